/*
 * Static helpers for a multi-screenshot feature: device and display checks read from system
 * properties, settings and vendor framework classes, a small XML config parser, and UI, broadcast
 * and provider helpers. Several values are cached at class load: notch, lite mode, HDR support,
 * tablet profile, region and foldability. The display size and density are filled only when
 * initScreenMetrics runs, so dpToPx, dpToPxInt, getLongerEdge and getShorterEdge depend on that
 * call coming first. Config parsing runs loadConfigXml → parseConfigMap → readComplexValue ↔
 * readValue, where readValue recurses through readComplexValue for nested dict and array elements.
 * Every parse failure collapses to the shared empty map.
 */
package util;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.UserManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Xml;
import android.view.WindowManager;
import android.widget.Toast;

import app.screenshot.ExceptionText;
import app.screenshot.LogHelper;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.pm.UserInfoEx;
import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.os.UserManagerEx;
import com.hihonor.android.provider.SettingsEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.android.widget.ToastEx;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This Utils class provide some common method.
 */
public final class Utils {
    /**
     * True when the notch-size property holds any non-empty text; its value is not read.
     */
    public static final boolean HAS_NOTCH =
            !"".equals(SystemPropertiesEx.get("msc.config.notch_size", ""));
    public static final boolean magicLiteEnabled =
            SystemPropertiesEx.getBoolean("ro.build.magic_lite.enable", false);
    public static final boolean HDR_PHOTO_SUPPORTED =
            SystemPropertiesEx.getInt("msc.display.hdrphoto.feature", 0) != 0;
    /**
     * Cached once at class load; isTabletDevice reads the same property again on every call.
     */
    private static final boolean IS_TABLET_PROFILE =
            "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics", "default"));
    /**
     * Case-insensitive, so a region value of "cn" also counts.
     */
    private static final boolean IS_CHINA_REGION =
            "CN".equalsIgnoreCase(SystemPropertiesEx.get("ro.product.locale.region", ""));
    /**
     * Case-insensitive and anchored at the start, so only paths under /storage match; group 1 is
     * the first path segment after it.
     */
    private static final Pattern STORAGE_PATH_PATTERN =
            Pattern.compile("(?i)^/storage/([^/]+)");
    /**
     * The value -1 means initScreenMetrics has not run yet; until then dpToPx returns the negated
     * input, e.g. dpToPx(4) gives -4.
     */
    private static float sDensity = -1;
    /**
     * Both edges stay 0 until initScreenMetrics fills them.
     */
    private static int sLongerEdge;
    private static int sShorterEdge;
    /**
     * Set once by the static block below; when the lookup fails it stays false, so isInFoldedMode
     * always returns false.
     */
    private static boolean foldableFlag = false;

    static {
        // Any failure is logged and leaves foldableFlag false.
        try {
            foldableFlag = HwFoldScreenManagerEx.isFoldable();
            ScreenShotLog.logInfo("Utils", "Is tahiti product:" + foldableFlag);
        } catch (Exception e) {
            ScreenShotLog.logError("Utils", ExceptionText.appendExceptionClass(
                    e, new StringBuilder("HwFoldScreenManagerEx Exception:")));
        }
    }

    /**
     * One shared instance is returned by loadConfigXml for every missing, unreadable or unparsable
     * file, and merged when a section fails.
     */
    private static final HashMap EMPTYMAP = new HashMap();

    /**
     * Opening the URI for reading is the whole check. Nothing is read from it, and
     * try-with-resources closes the descriptor right away.
     */
    public static boolean isUriReadable(Context context, Uri uri) {
        if (uri == null) {
            ScreenShotLog.logInfo("Utils", "the uri is null.");
            return false;
        }
        // An IOException, which includes FileNotFoundException for a missing or unopenable URI,
        // makes the result false.
        try (ParcelFileDescriptor pfd = context.getContentResolver().openFileDescriptor(uri, "r")) {
            if (pfd == null) {
                ScreenShotLog.logInfo("Utils", "the pfd is null");
                return false;
            }
        } catch (IOException e) {
            ScreenShotLog.logInfo("Utils", "the uri is invalid");
            return false;
        }
        ScreenShotLog.logInfo("Utils", "the uri is valid");
        return true;
    }

    /**
     * check work profile task visible
     *
     * @param c Context
     */
    public static boolean isWorkProfileTaskVisible(Context c) {
        // Only tasks currently visible are checked, so a work app running in the background does
        // not count.
        List<ActivityManager.RunningTaskInfo> taskInfoList =
                ActivityManagerEx.getVisibleTasks();
        if ((taskInfoList == null) || taskInfoList.isEmpty()) {
            ScreenShotLog.logError("Utils", "isWFTaskVisible, visible tasks is null");
            return false;
        }

        // Without a UserManager no task's profile can be resolved, so the answer is false.
        UserManager userManager = c.getSystemService(UserManager.class);
        if (userManager == null) {
            return false;
        }

        // Returns at the first visible task whose user is a managed profile. Tasks with no top
        // activity, unknown users or an unreadable user id are skipped.
        for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
            if ((taskInfo == null) || (taskInfo.topActivity == null)) {
                ScreenShotLog.logError("Utils", "isWFTaskVisible, failed to get taskInfo");
                continue;
            }

            try {
                // The user id is read by reflection from the field declared on the task info's
                // direct superclass. getDeclaredField does not make it accessible, so an
                // IllegalAccessException only logs and skips that task.
                Field field = taskInfo.getClass().getSuperclass().getDeclaredField("userId");
                int userId = (int) field.get(taskInfo);
                UserInfoEx userInfoEx = UserManagerEx.getUserInfoEx(userManager, userId);
                if (userInfoEx == null) {
                    Log.e("Utils", "isWFTaskVisible, user info is null ");
                    continue;
                }
                if (!userInfoEx.isManagedProfile()) {
                    continue;
                }
                ScreenShotLog.logInfo("Utils",
                        "isWFTaskVisible, work file visible: " + taskInfo.topActivity);
                return true;
            } catch (NoSuchFieldException | IllegalAccessException e) {
                ScreenShotLog.logError("Utils", "isWFTaskVisible, get userid exception");
            }
        }

        return false;
    }

    /**
     * All three must hold: the top package equals the fixed gallery package, the device supports
     * HDR photos, and the global setting is 1. A missing setting defaults to 1, so it counts as
     * enabled.
     */
    public static boolean isEhdrEnabledForGallery(Context context, String actTopPkg) {
        return "com.hihonor.photos".equals(actTopPkg)
                && Utils.HDR_PHOTO_SUPPORTED
                && 1 == Settings.Global.getInt(
                    context.getContentResolver(), "gallery_ehdr_enable", 1);
    }

    /**
     * Never returns null: a missing file, a file that fails to open and any parse exception all
     * yield the shared empty map.
     */
    public static HashMap loadConfigXml(File file) {
        HashMap hashMap = null;
        XmlPullParser parser = null;
        InputStream inputStream = null;
        try {
            // A missing file is handled here without an exception; the FileNotFoundException catch
            // only covers the file vanishing or failing to open after this check.
            if (file.exists()) {
                ScreenShotLog.logWarn("Utils", "find config xml:" + file);
                parser = Xml.newPullParser();
                inputStream = new FileInputStream(file);
                try {
                    // Passing a null encoding lets the parser detect it. A parse exception leaves
                    // hashMap null rather than returning a partly filled map.
                    parser.setInput(inputStream, null);
                    hashMap = parseConfigMap(parser);
                } catch (Exception e) {
                    ScreenShotLog.logWarn("Utils", "parseFile " + file + " catch Exception");
                }
            } else {
                ScreenShotLog.logWarn("Utils", "File not found");
            }
            return hashMap != null ? hashMap : EMPTYMAP;
        } catch (FileNotFoundException e) {
            ScreenShotLog.logWarn("Utils", "Exception in Loading"
                + " Config because the file is not found");
            return EMPTYMAP;
        } finally {
            // Detaching the parser input and closing the stream both run on every path, and their
            // own failures are only logged.
            if (parser != null) {
                try {
                    parser.setInput(null);
                } catch (XmlPullParserException e2) {
                    ScreenShotLog.logWarn("Utils", "Loading Config failed"
                        + " because exception in Xml Pull Parser");
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e3) {
                    ScreenShotLog.logWarn("Utils", "IOException in closing inputStream");
                }
            }
        }
    }

    /**
     * Walks the whole document. A root or nested element named "config" (in any case) contributes
     * only its hashvalue attribute. Any other element is a section whose first child element
     * starts a run of typed values collected until the section's end tag.
     */
    private static HashMap parseConfigMap(XmlPullParser xml) throws IOException, XmlPullParserException {
        HashMap<String, Object> configMap = new HashMap<>();
        while (true) {
            int eventType = xml.next();
            if (eventType == XmlPullParser.END_DOCUMENT) {
                break;
            } else if (eventType != XmlPullParser.START_TAG) {
            } else {
                // Only the attribute is taken; the config element's children are still visited by
                // the outer loop as sections of their own.
                if ("config".equalsIgnoreCase(xml.getName())) {
                    String hashvalue = xml.getAttributeValue(null,"hashvalue");
                    if (!TextUtils.isEmpty(hashvalue)) {
                        configMap.put("hashvalue", hashvalue);
                        ScreenShotLog.logWarn("Utils", "parse hashvalue attribute = " + hashvalue);
                    }
                } else {
                    ScreenShotLog.logWarn("Utils", "begin parse name " + xml.getName());
                    // The section's depth is remembered so the scan for its first child stops at
                    // an end tag, e.g. an empty <foo></foo> ends the scan with nothing parsed.
                    int outerDepth = xml.getDepth();
                    String name = xml.getName();
                    String[] value = new String[1];
                    // Skips text and other events until the first child start tag, the end of the
                    // document or an end tag.
                    do {
                        eventType = xml.next();
                        if (eventType == XmlPullParser.END_DOCUMENT || (eventType == XmlPullParser.END_TAG && xml.getDepth() >= outerDepth)) {
                            break;
                        }
                    } while (eventType != XmlPullParser.START_TAG);
                    // readComplexValue begins at this child start tag and consumes up to the
                    // section's end tag. For <foo><int key="n">5</int></foo> it collects n → 5 and
                    // stops on </foo>.
                    if (eventType == XmlPullParser.START_TAG) {
                        MapCollector mapCollector = new MapCollector();
                        boolean parsed = readComplexValue(xml, name, value, mapCollector);
                        if (!parsed) {
                            ScreenShotLog.logWarn("Utils", "readXml tagName " + name + " is error");
                        }
                        // If any value in the section fails, everything collected from that
                        // section is dropped, not just the bad entry.
                        configMap.putAll(parsed ? mapCollector.getValue() : EMPTYMAP);
                    }
                }
            }
        }
        return configMap;
    }

    /**
     * Reads one typed element at the current start tag and returns its value; the element's key
     * attribute is written into name[0] as a second result. Any failure, including a bad number,
     * is rethrown as XmlPullParserException, which aborts the enclosing readComplexValue.
     */
    private static Object readValue(XmlPullParser parser, String[] name) throws XmlPullParserException {
        String key = parser.getAttributeValue(null, "key");
        String elementName = parser.getName();
        try {
            int type;
            // Element names are matched case-sensitively, so "Int" falls to the unknown-type
            // branch and throws.
            switch (elementName) {
                case "double":
                    type = 3;
                    break;
                case "string":
                    type = 0;
                    break;
                case "int":
                    type = 1;
                    break;
                case "bool":
                    type = 2;
                    break;
                case "dict":
                    type = 4;
                    break;
                case "array":
                    type = 5;
                    break;
                default:
                    type = -1;
                    break;
            }
            MapCollector mapCollector;
            ListCollector listCollector;
            Object val2;
            // For scalars nextText leaves the parser on the element's own end tag, which the
            // caller's loop then steps past.
            switch (type) {
                case 0:
                    name[0] = key;
                    return parser.nextText();
                case 1:
                    name[0] = key;
                    return Integer.parseInt(parser.nextText().trim());
                case 2:
                    name[0] = key;
                    return Boolean.valueOf(parser.nextText().trim());
                case 3:
                    name[0] = key;
                    return Double.valueOf(parser.nextText().trim());
                case 4:
                    // Steps past the dict start tag so readComplexValue begins on its first child
                    // and ends at the matching </dict>.
                    parser.next();
                    mapCollector = new MapCollector();
                    if (readComplexValue(parser, "dict", name, mapCollector)) {
                        val2 = mapCollector.getValue();
                        // The key was read before recursing because the inner reads overwrite
                        // name[0]; assigning it only now gives the caller this dict's key.
                        name[0] = key;
                        return val2;
                    }
                    throw new XmlPullParserException("readComplexValueXml is Error for"
                            + " <" + elementName + ">");
                case 5:
                    parser.next();
                    listCollector = new ListCollector();
                    if (readComplexValue(parser, "array", name, listCollector)) {
                        val2 = listCollector.getValue();
                        name[0] = key;
                        return val2;
                    }
                    throw new XmlPullParserException("readComplexValueXml is Error for"
                            + " <" + elementName + ">");
                default:
                    ScreenShotLog.logWarn("Utils", "No unknown type for parse " + elementName);
                    throw new XmlPullParserException("No unknown type for parse"
                            + " <" + elementName + ">");
            }
        } catch (Exception e) {
            // This catch also wraps the exceptions thrown just above, so callers only ever see
            // this generic message.
            ScreenShotLog.logError("Utils", "It is Error for parse" + " <"
                    + elementName + ">");
            throw new XmlPullParserException("It is Error for parse" + " <"
                    + elementName + ">");
        }
    }

    /**
     * Loops over events from the parser's current one, hands each child's value and its key to the
     * collector, and returns true only on an end tag whose name equals name. Any other end tag,
     * the end of the document or an exception returns false.
     */
    private static boolean readComplexValue(XmlPullParser xml, String name, String[] value, ValueCollector<?> collector) {
        try {
            int eventType = xml.getEventType();
            do {
                if (eventType == XmlPullParser.START_TAG) {
                    // readValue fills value[0] before returning, so the key passed here belongs to
                    // the value just read.
                    collector.put(readValue(xml, value), value[0]);
                } else if (eventType == XmlPullParser.END_TAG) {
                    // A mismatched end tag stops the read at once, e.g. an <array> block closed by
                    // </dict> returns false.
                    if (xml.getName().equals(name)) {
                        return true;
                    }
                    ScreenShotLog.logWarn("Utils", "Expected " + name + " end tag, but it is " + xml.getName());
                    return false;
                }
                // After a nested dict or array, the parser sits on that block's end tag, so this
                // step moves past it and not past the parent's end tag.
                eventType = xml.next();
            } while (eventType != XmlPullParser.END_DOCUMENT);
        } catch (Exception e) {
            ScreenShotLog.logError("Utils", "readComplexValueXml catch Exception in  " + name);
        }

        // Reached when the document ends or an exception occurs before the expected end tag.
        ScreenShotLog.logWarn("Utils", "no found ended before " + name + " end tag");
        return false;
    }

    public static void sendScrollScreenshotInfo(Context context) {
        if (null == context) {
            ScreenShotLog.logError("Utils", "sendScrollScreenshotInfo failed with null context!");
            return;
        }
        ScreenShotLog.logInfo("Utils", "send scrollscreenshot information to HoDecision");
        // Sends one fixed two-entry parameter map with a fixed action name to
        // DecisionUtil.evaluate; nothing from the caller except the context goes into it.
        DecisionUtil decisionUtil = new DecisionUtil(context);
        ArrayMap<String, String> param = new ArrayMap<String, String>();
        String eventOperator = "Used";
        String eventItem = "MultiScreenShot";
        param.put("eventOperator", String.valueOf(eventOperator));
        param.put("eventItem", String.valueOf(eventItem));
        decisionUtil.evaluate("com.hihonor.HnMultiScreenShot.SEND_INFO", param);
    }

    /**
     * Sets a persistent private preference flag to true; later calls write the same value again.
     */
    public static void markScreenshotUsed(Context context) {
        if (null == context) {
            return;
        }
        SharedPreferences.Editor preferenceEditor = context.getSharedPreferences("multi_screenshot_pref",
            Context.MODE_PRIVATE).edit();
        if (null == preferenceEditor) {
            return;
        }
        // commit writes synchronously on the calling thread and its result is ignored.
        preferenceEditor.putBoolean("multi_screenshot_used", true).commit();
    }

    /**
     * Uses the application context, so the toast does not hold a reference to the caller's
     * activity.
     */
    public static void showToast(Context ctx, int resId) {
        if (ctx == null) {
            return;
        }
        Context context = ctx.getApplicationContext();
        if (context == null) {
            return;
        }
        // The theme is set before the toast view is built, so the toast is styled with
        // EditorTheme.
        context.setTheme(R.style.EditorTheme);
        Toast toast = Toast.makeText(context, context.getResources().getString(resId),
                Toast.LENGTH_SHORT);
        // The extra window flag is added only when the toast's window params are available;
        // otherwise the toast shows without it.
        WindowManager.LayoutParams layoutParams = ToastEx.getWindowParams(toast);
        if (layoutParams != null) {
            WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(layoutParams);
            layoutParamsEx.addHwFlags(128);
        }
        toast.show();
    }

    /**
     * Upper bound is checked first, so clamp(5, 0, 3) returns 3 and clamp(-1, 0, 3) returns 0.
     */
    public static float clamp(float x, float min, float max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Lower bound is fixed at 0: clampInt(-4, 10) gives 0 and clampInt(12, 10) gives 10.
     */
    public static int clampInt(int x, int max) {
        if (x > max) {
            return max;
        }
        if (x < 0) {
            return 0;
        }
        return x;
    }

    /**
     * A null target is ignored. name only labels the log line when close throws an IOException.
     */
    public static void closeQuietly(Closeable target, String name) {
        if (target != null) {
            try {
                target.close();
            } catch (IOException e) {
                ScreenShotLog.logError("Utils", name + " close failed, catch IOException");
            }
        }
    }

    /**
     * Sends a package-targeted broadcast carrying the full-screen state and a request not to show
     * a toast.
     */
    public static void disableFloatTask(Context context, boolean fullscreen) {
        if (null == context) {
            ScreenShotLog.logError("Utils", "disableFloatTask failed with null context");
            return;
        }
        final Intent floatTaskStatus =
                new Intent("hihonor.action.floattasks.STATUS_BAR_STATE_CHANGED");
        floatTaskStatus.putExtra("immersiveFullScreen", fullscreen);
        floatTaskStatus.putExtra("notShowToast", true);
        floatTaskStatus.setPackage("com.hihonor.android.FloatTasks");
        // Only receivers that hold the named permission get the broadcast.
        context.sendBroadcast(floatTaskStatus,
                "com.hihonor.android.FloatTasks.readPermission");
    }

    public static void dismissDialog(ProgressDialog dialog) {
        if (dialog == null) {
            ScreenShotLog.logInfo("Utils", "try to dismiss null dialog");
            return;
        }
        // An IllegalArgumentException from dismiss is logged instead of propagating to the caller.
        try {
            dialog.dismiss();
        } catch (IllegalArgumentException e) {
            ScreenShotLog.logError("Utils", "IllegalArgumentException when dismissDialog : " + dialog);
        }
    }

    /**
     * Needs initScreenMetrics first; with density 3, dpToPx(4) gives 12.
     */
    public static float dpToPx(float dp) {
        return sDensity * dp;
    }

    /**
     * Rounds to the nearest pixel: with density 2.75, dpToPxInt(5) is 13.75 and becomes 14.
     */
    public static int dpToPxInt(int dp) {
        return Math.round(sDensity * dp);
    }

    /**
     * Fixed absolute tolerance of 1e-7, so for large magnitudes it amounts to exact equality.
     */
    public static boolean approxEquals(float a, float b) {
        return Math.abs(a - b) < 0.0000001f;
    }

    /**
     * Maps a /storage path to a volume name: "/storage/emulated/0/Pictures" gives "external",
     * "/storage/1A2B-3C4D/DCIM" gives "1a2b-3c4d", and a path outside /storage gives null.
     */
    public static String getStorageVolumeName(String path) {
        Matcher matcher = STORAGE_PATH_PATTERN.matcher(path);
        if (matcher.find()) {
            String volumeId = matcher.group(1);
            if (volumeId == null) {
                return null;
            } else if (volumeId.equals("emulated")) {
                return "external";
            } else {
                return volumeId.toLowerCase(Locale.ROOT);
            }
        }
        return null;
    }

    public static boolean isChinaRegionFlag() {
        return IS_CHINA_REGION;
    }

    /**
     * Returns the stack ids of visible tasks whose windowMode equals 102. It returns an empty
     * array when the visible-task list is null.
     */
    public static int[] getFreeformStackIds() {
        List<ActivityManager.RunningTaskInfo> taskList = ActivityManagerEx.getVisibleTasks();
        List<Integer> freeformStackIds = new ArrayList<>();
        if (taskList == null) {
            return new int[0];
        }
        Field winStk = null;
        try {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : taskList) {
                // windowMode is read by reflection as a public field. On failure the loop stops,
                // but ids collected before it are still returned.
                winStk = runningTaskInfo.getClass().getField("windowMode");
                int winMode = winStk.getInt(runningTaskInfo);
                if (winMode == 102) {
                    freeformStackIds.add(ActivityManagerEx.getStackId(runningTaskInfo));
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            ScreenShotLog.logError("Utils", "getFreeFromWindowStacks exception:"
                    + e.getClass());
        }
        // Copies the boxed list into a primitive array in the same order as the visible tasks.
        int[] result = new int[freeformStackIds.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = freeformStackIds.get(i);
        }
        return result;
    }

    /**
     * Returns the part after the last dot: "com.example.MainActivity" gives "MainActivity" and
     * "Main" gives "Main". Null or empty input gives "".
     */
    public static String getLastSegment(String activityName) {
        String simpleName = "";
        // A name ending in a dot yields "", e.g. "foo." splits to ["foo"], whose single element
        // fails the length check.
        if (TextUtils.isEmpty(activityName) || activityName.contains(".")) {
            if (!TextUtils.isEmpty(activityName)) {
                String[] names = activityName.split("\\.");
                if (names.length > 1) {
                    simpleName = names[names.length - 1];
                }
            }
            return simpleName;
        }
        return activityName;
    }

    /**
     * Reports true while either the user-setup-complete or the device-provisioned secure setting
     * is 0.
     */
    public static boolean isOobeMode(Context context) {
        if (null == context) {
            return false;
        }
        try {
            // If the first setting is missing, the exception skips the second read and the method
            // returns false.
            int setupComplete = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    SettingsEx.Secure.getUserSetupComplete());
            int deviceProvisioned = Settings.Secure.getInt(
                    context.getApplicationContext().getContentResolver(),
                    "device_provisioned");
            ScreenShotLog.logInfo("Utils", " userSetupComplete = "
                    + setupComplete + " deviceProvisioned = " + deviceProvisioned);
            if (0 == setupComplete || 0 == deviceProvisioned) {
                return true;
            }
        } catch (Settings.SettingNotFoundException e) {
            ScreenShotLog.logError("Utils", "isOOBEMode SettingNotFoundException.");
        }
        return false;
    }

    /**
     * Parses the comma-separated fold display property into a six-slot array: "1,2,3" gives
     * [1,2,3,0,0,0]. An empty or unset property gives an empty array.
     */
    public static int[] getFoldDisplayConfig() {
        String config = SystemPropertiesEx.get("msc.config.fold_disp", "");
        ScreenShotLog.logInfo("Utils", "fold_disp:" + config);
        if (TextUtils.isEmpty(config)) {
            return new int[0];
        }
        int[] result = new int[6];
        String[] strNumList = config.split(",");
        for (int i = 0; i < strNumList.length; i++) {
            result[i] = Integer.valueOf(strNumList[i]);
        }
        return result;
    }

    /**
     * Shortens the text until its UTF-8 size is at most 225 bytes, then to at most 82 chars.
     */
    public static String truncateText(String text) {
        // Drops one char from the end per pass until the UTF-8 size is within the byte limit. If
        // getBytes throws, the char count stands in for the byte size.
        while (true) {
            boolean byteExceeds = false;
            if (text != null && !text.isEmpty()) {
                int byteLength = -1;
                try {
                    byteLength = text.getBytes(StandardCharsets.UTF_8).length;
                } catch (Exception e) {
                    Log.d("Utils", "Exception: " + e.getMessage());
                    byteLength = text.length();
                }

                // Example: 100 three-byte chars are 300 bytes, so 25 passes remove chars until 75
                // chars equal 225 bytes.
                if (byteLength > 225) {
                    byteExceeds = true;
                }
            }

            if (!byteExceeds) {
                break;
            }

            text = text.substring(0, text.length() - 1);
        }

        String retStr = text;
        // The char cap applies after the byte trim: 200 ASCII chars fit in 225 bytes but are then
        // cut to 82.
        if (text != null && text.length() > 82) {
            retStr = text.substring(0, 82);
        }

        return retStr;
    }

    /**
     * True if any check holds: a resource flag, DisplayHelper.isPortrait, or the tablet property.
     * A null context gives false.
     */
    public static boolean isLargeScreenDevice(Context context) {
        if (null == context) {
            return false;
        }
        return context.getResources().getBoolean(R.bool.screen_FoldInward_or_Pad)
                || DisplayHelper.isPortrait(context)
                || isTabletDevice();
    }

    /**
     * This function is to get tablet devices flag
     *
     * @return type of devices is tablet
     */
    public static boolean isTabletDevice() {
        // Reads the property on every call, unlike isTabletFlag, which returns the value cached at
        // class load.
        return "tablet".equals(SystemPropertiesEx.get("ro.build.characteristics",
                "default"));
    }

    /**
     * check now folder state
     *
     * @return  true tahiti state
     */
    public static boolean isInFoldedMode() {
        // The framework is queried only on devices found foldable at class load. Both the fold
        // state and the display mode must equal 1 for a true result.
        if (foldableFlag) {
            try {
                int state = HwFoldScreenManagerEx.getFoldableState();
                if ((state == 1)
                        && (HwFoldScreenManagerEx.getDisplayMode()
                                == 1)) {
                    return true;
                }
            } catch (Resources.NotFoundException e) {
                ScreenShotLog.logError("Utils", "HwFoldScreenManagerEx Resources NotFoundException");
            } catch (Exception e) {
                ScreenShotLog.logError("Utils", ExceptionText.appendExceptionClass(
                        e, new StringBuilder("HwFoldScreenManagerEx Exception:")));
            }
        }
        return false;
    }

    /**
     * Get the longer edge of the display.
     * @return the longer edge of the display.
     */
    public static int getLongerEdge() {
        // 0 until initScreenMetrics has run; the value is the larger real display dimension,
        // independent of rotation.
        return sLongerEdge;
    }

    /**
     * Get the shorter edge of the display.
     * @return the shorter edge of the display.
     */
    public static int getShorterEdge() {
        // 0 until initScreenMetrics has run; the value is the smaller real display dimension.
        return sShorterEdge;
    }

    /**
     * replace dots with underscore.
     */
    public static String replaceDotsWithUnderscore(String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
          // Every dot is replaced: "a.b.c" gives "a_b_c". A null or empty name gives "".
          return packageName.replaceAll("\\.", "_");
        }
        return "";
    }

    /**
     * notify gallery that capture start or end.
     */
    public static void notifyHdrCapture(Context context, boolean on) {
        // The start or end of a capture is signalled by the method name passed to the provider
        // call, with no extras.
        String method = on ? "capture_start" : "capture_end";
        String hdr2sdrException = "open hdr2sdr Exception";
        final String hdrCaptureUri =
                "content://com.hihonor.gallery.tonemapping.provider.CaptureNotifyProvider";

        try {
            // Returns straight away on success, so the warning below is logged only when the call
            // fails.
            context.getContentResolver().call(Uri.parse(hdrCaptureUri), method, null, null);
            return;
        } catch (IllegalArgumentException e) {
            hdr2sdrException = "open hdr2sdr IllegalArgumentException";
        } catch (Exception e) {
            // do nothing
        }
        // An IllegalArgumentException, such as an unknown provider authority, gets its own
        // message; any other exception logs the default text.
        ScreenShotLog.logWarn("Utils", hdr2sdrException);
    }

    /**
     * initScreenMetrics.
     */
    public static void initScreenMetrics(Context context) {
        // Must run before the dp conversions and edge getters give real values; a null context
        // leaves them unchanged.
        if (null == context) {
            ScreenShotLog.logInfo("Utils","initialize with invalid context.");
            return;
        }
        DisplayMetrics outMetrics = new DisplayMetrics();
        Object object = context.getSystemService(Context.WINDOW_SERVICE);
        // getRealMetrics reports the full display size including system decorations.
        if (object instanceof WindowManager) {
            ((WindowManager) object).getDefaultDisplay().getRealMetrics(outMetrics);
        }
        // Replaces the -1 sentinel that dpToPx and dpToPxInt depend on.
        sDensity = outMetrics.density;

        final int height = outMetrics.heightPixels;
        final int width = outMetrics.widthPixels;
        // Edges are stored by length, not by axis: 1080×2400 in either orientation gives longer
        // 2400 and shorter 1080.
        boolean verticalDisplay = height > width;
        if (verticalDisplay) {
            sLongerEdge = height;
            sShorterEdge = width;
        } else {
            sLongerEdge = width;
            sShorterEdge = height;
        }
    }

    /**
     * get switch indicate the recommended book for ScrollShot guide.
     */
    public static boolean isGuideRecommended(Context context) {
        // A null context counts as recommended.
        if (null == context) {
            return true;
        }

        final String indicateFlag =
                Settings.System.getString(context.getContentResolver(), "smartshot_guide_recommend");
        ScreenShotLog.logInfo("Utils", "isGuideRecommend:" + indicateFlag);
        // Only the exact string "false" disables the guide; a missing setting (null) or any other
        // value keeps it on.
        return !"false".equals(indicateFlag);
    }

    /**
     * is tablet device.
     */
    public static boolean isTabletFlag() {
        // Value cached at class load from the build-characteristics property.
        return IS_TABLET_PROFILE;
    }

    /**
     * is support high freq.
     */
    public static boolean isHighFreqSupported(Context context) {
        if (context == null) {
            return false;
        }
        // A missing setting defaults to 60, which fails the check, so only a stored value above
        // 60, such as 90, counts as supported.
        int screenHighFreq = Settings.Global.getInt(context.getContentResolver(),
                "hw_screen_high_freq", 60);
        boolean isSupport = false;
        LogHelper.logWithValue("isSupportHighFreq screenHighFreq:", screenHighFreq, "Utils");
        if (screenHighFreq > 60) {
            isSupport = true;
        }
        return isSupport;
    }
}
