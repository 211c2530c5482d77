/*
 * What a BaseTask's background run hands to its deliverResult on the main thread.
 */
package app.popup;

public interface Result {
}
