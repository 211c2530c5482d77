/*
 * Scans the visible tasks to decide whether to connect to the parallel space service. When
 * parallel space is enabled, each visible task's top activity is checked. A parallelspace class
 * other than the launcher guide, or a task whose userId passes isErrorCodeRange, turns saveFlag
 * on and ends the scan. After the scan the manager connects only if saveFlag is set.
 */
package app.screenshot;

import android.app.ActivityManager;

import com.hihonor.android.app.ActivityManagerEx;

import java.lang.reflect.Field;
import java.util.Iterator;
import java.util.List;

import util.ScreenShotLog;

final class VisibleTaskCheckTask  implements Runnable {
    final ParallelSpaceManager owner;

    VisibleTaskCheckTask(ParallelSpaceManager parallelSpaceManager) {
        this.owner = parallelSpaceManager;
    }

    @Override
    public final void run() {
        Field declaredField;
        if (!ParallelSpaceManager.isParallelSpaceEnabled(this.owner)) {
            ScreenShotLog.logInfo("ParallelSpaceManager", "parallel is not create");
            return;
        }
        List visibleTasks = ActivityManagerEx.getVisibleTasks();
        // No visible tasks ends the run without any connection attempt.
        if (visibleTasks == null || visibleTasks.size() == 0) {
            ScreenShotLog.logError("ParallelSpaceManager", "visibleTask is null or size is 0");
            return;
        }
        Iterator it = visibleTasks.iterator();
        while (it.hasNext()) {
            ActivityManager.RunningTaskInfo runningTaskInfo = (ActivityManager.RunningTaskInfo) it.next();
            if (!(runningTaskInfo == null || runningTaskInfo.topActivity == null)) {
                String className = runningTaskInfo.topActivity.getClassName();
                // The guide activity is skipped completely, including the userId check.
                if (!className.equals("com.hihonor.parallelspace.launcher.ParallelLauncherGuideActivity")) {
                    if (className.startsWith("com.hihonor.parallelspace")) {
                        ScreenShotLog.logInfo("ParallelSpaceManager", "pacakgename is viable");
                        ParallelSpaceManager.enableSaveFlag(this.owner);
                        break;
                    }
                    try {
                        // userId is read by reflection from the superclass of the RunningTaskInfo
                        // class, not from the class itself.
                        declaredField = runningTaskInfo.getClass().getSuperclass().getDeclaredField("userId");
                        if (ParallelSpaceManager.isErrorCodeRange(this.owner, ((Integer) declaredField.get(runningTaskInfo)).intValue())) {
                            ScreenShotLog.logInfo("ParallelSpaceManager", "userid is viable");
                            ParallelSpaceManager.enableSaveFlag(this.owner);
                            break;
                        }
                    } catch (NoSuchFieldException | IllegalAccessException e) {
                        ScreenShotLog.logError("ParallelSpaceManager", "get task userid exception");
                        return;
                    }
                }
            }
        }
        // Reached after a match or after all tasks are checked; a match has already turned
        // saveFlag on before this test.
        if (this.owner.saveFlag) {
            ParallelSpaceManager.connectWithRetry(this.owner);
        }
    }
}
