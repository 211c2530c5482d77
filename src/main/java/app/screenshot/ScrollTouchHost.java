/*
 * Marks the service that the stop regions of a multi-column shot report to; the touch listeners
 * cast it back to MultiScreenShotService.
 */
package app.screenshot;

public interface ScrollTouchHost {
}
