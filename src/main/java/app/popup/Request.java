/*
 * What a BaseTask is asked to run; a null request is allowed and means "the latest state".
 */
package app.popup;

public interface Request {
}
