/*
 * Marks the service that hosts a long screenshot; ViewAnalysisService keeps its host under this
 * type and casts it back to MultiScreenShotService.
 */
package app.screenshot;

public interface ScreenShotHost {
}
