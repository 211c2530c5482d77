/*
 * Lets the tracker reach its owning GestureManager through the GestureTarget type.
 */
package app.gesture;

final class TouchCallbackAdapter implements GestureTarget {
    final GestureManager owner;

    TouchCallbackAdapter(GestureManager m) {
        this.owner = m;
    }
}
