/*
 * Element type of the manager's pending queue; it declares no fields or methods.
 */
package app.broadcast;

final class PendingBroadcast {
}
