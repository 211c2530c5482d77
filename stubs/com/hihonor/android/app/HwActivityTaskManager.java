/*
 * Stands in for the vendor platform class com.hihonor.android.app.HwActivityTaskManager (reached by
 * reflection): this device does not scale task stacks (no one-handed or scaled windows of its own),
 * so every stack is drawn at scale 1.
 */
package com.hihonor.android.app;

public final class HwActivityTaskManager {
    private HwActivityTaskManager() {
    }

    public static float getStackScale(int stackId) {
        return 1.0f;
    }
}
