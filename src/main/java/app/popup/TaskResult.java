/*
 * Result wrapper that carries the processed ImageTask back so deliverResult can release its
 * bitmap.
 */
package app.popup;

final class TaskResult implements Result {
    ImageTask task;
}
