/*
 * Marker for what a TouchStateTracker reports press and release to.
 */
package app.gesture;

interface GestureTarget {
}
