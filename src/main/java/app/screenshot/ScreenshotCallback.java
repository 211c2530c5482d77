/*
 * Marks the target of the preview's scroll events; BitmapContainerView casts it back to
 * MultiScreenShotService.
 */
package app.screenshot;

public interface ScreenshotCallback {
}
