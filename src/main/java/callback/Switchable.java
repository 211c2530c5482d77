/*
 * Declares a single query that reports whether an implementer is currently active.
 */
package callback;

public interface Switchable {
    boolean isActive();
}
