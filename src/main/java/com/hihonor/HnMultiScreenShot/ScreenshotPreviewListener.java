/*
 * Marks the service that the save and cancel buttons report to; the controllers cast it back to
 * MultiScreenShotService.
 */
package com.hihonor.HnMultiScreenShot;

public interface ScreenshotPreviewListener {
}
