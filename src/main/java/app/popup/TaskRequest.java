/*
 * Queue entry for one ImageTask; TaskCache.enqueue always sets priority to zero.
 */
package app.popup;

final class TaskRequest implements Request {
    ImageTask task;
    int priority;
}
