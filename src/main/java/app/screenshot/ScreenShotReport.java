/*
 * Reports the end of a multi-screenshot session. It resolves the captured app's label from the
 * package name held by ScreenshotData. It then builds a JSON object with the manual flag, stop
 * reason, height, activity name and app name, logs it and hands its string to BigDataReporter. A
 * failed label lookup sends an empty app name rather than skipping the report.
 */
package app.screenshot;

import android.content.Context;
import android.content.pm.PackageManager;

import com.hihonor.HnMultiScreenShot.R;

import org.json.JSONException;
import org.json.JSONObject;

import util.BigDataReporter;
import util.ScreenShotLog;

public final class ScreenShotReport {
    public static final int[] CAPSULE_ATTRS = {R.attr.CapsuleIcon, R.attr.CapsuleText};
    public static final int[] LAYER_COLOR_LIST_ATTRS =
            {R.attr.firstLayerColorList, R.attr.secondLayerColorList, R.attr.thirdLayerColorList};

    public static void reportMultiScreenShotStop(int stopReason, int screenHeight, Context context, boolean isManual) {
        String screenShotTopPackageName = ScreenshotData.getPackageName();
        String appName;
        try {
            PackageManager packageManager = context.getPackageManager();
            appName = packageManager.getApplicationLabel(
                    packageManager.getApplicationInfo(screenShotTopPackageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            ScreenShotLog.logError("PackageUtils", "getAppNameFromPackageName catch NameNotFoundException");
            appName = "";
        } catch (Exception e) {
            ScreenShotLog.logError("PackageUtils", "getAppNameFromPackageName catch Exception");
            appName = "";
        }
        // The JSON is built only after the label lookup has finished, so every branch above
        // reaches this point with appName set.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("Manual", isManual);
            jsonObject.put("reasonId", stopReason);
            jsonObject.put("Height", screenHeight);
            jsonObject.put("ActivityName", ScreenshotData.getActivityName());
            jsonObject.put("AppName", appName);
            ScreenShotLog.logInfo("MultiScreenShotBigDataReport", "reportMultiScreenShotStop->" + jsonObject.toString());
            BigDataReporter.report(5, context, jsonObject.toString());
        } catch (JSONException e) {
            ScreenShotLog.logError("MultiScreenShotBigDataReport", "JSONException !");
        }
    }
}
