/*
 * Reads redirect-share parameters from a launching intent, keeps them in a lazily created
 * singleton, and later sends a scroll screenshot's URI to the named system component.
 * readShareExtras must succeed before shareScrollShot. shareScrollShot checks hasShareParams and
 * builds the intent in getShareIntent. Depending on shareType, it then starts the intent as an
 * activity or as a service for the current user. The four string fields carry state between these
 * calls. clearParams resets them after every share attempt and after a rejected target, so each
 * accepted intent allows one share.
 */
package app.screenshot;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.net.Uri;
import android.os.BadParcelableException;
import android.os.OperationCanceledException;
import android.os.UserHandle;
import android.text.TextUtils;

import com.hihonor.android.app.ActivityManagerEx;
import com.hihonor.android.content.ContextEx;
import com.hihonor.android.os.UserHandleEx;

import util.ScreenShotLog;

/*
 * Description:Read share extras from the intent and start the share intent.
 */
public final class ScrollShotShareManager {
    /**
     * Log tag used for every message from this class.
     */
    private static final String TAG = "ShareScrollShot";

    // share scrollshot intent action
    private String shareAction;

    // share scrollshot intent rediract package and class
    private String redirectPackage;

    /**
     * Passed with redirectPackage to setClassName, which makes the share intent explicit.
     */
    private String redirectComponent;

    // mode of share
    private String shareType;

    /**
     * Created on the first getInstance call. The synchronized accessor stops two threads from
     * creating separate instances, but the fields are read and written without locking.
     */
    private static ScrollShotShareManager instance;

    private ScrollShotShareManager() {}

    /**
     * 创建实例
     *
     * @return 当前实例
     */
    public static synchronized ScrollShotShareManager getInstance() {
        if (instance == null) {
            instance = new ScrollShotShareManager();
        }
        return instance;
    }

    /**
     * Builds an explicit intent from the stored action and component and attaches the URI with its
     * MIME type. It grants the redirect package read and write access to the URI before returning.
     * It relies on hasShareParams having passed, because the action and class come straight from
     * the fields.
     */
    private Intent getShareIntent(Context context, Uri contentUri) {
        Intent intent = new Intent(shareAction);
        intent.setClassName(redirectPackage, redirectComponent);
        String type = null;
        try {
            // If the type lookup throws, the failure is logged and the intent carries the URI with
            // a null type.
            type = context.getContentResolver().getType(contentUri);
        } catch (SQLException | IllegalStateException | OperationCanceledException e) {
            ScreenShotLog.logError(TAG, "getShareIntent getType catch " + e.getClass());
        } catch (Exception e) {
            ScreenShotLog.logError(TAG, "getShareIntent catch " + e.getClass());
        }
        intent.setDataAndType(contentUri, type);
        context.grantUriPermission(
                redirectPackage,
                contentUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // NEW_TASK lets an activity start from a non-activity context. It is added on the service
        // path as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * 判断当前的导流长截屏截屏任务，并获取截屏参数
     *
     * @param context 应用上下文
     * @param intent  intent
     * @return 是否为导流截屏任务
     */
    public boolean readShareExtras(Context context, Intent intent) {
        // Returns true only when all four extras are present and the redirect package is an
        // installed system app. A missing key returns false and leaves the stored fields
        // unchanged; a non-system target clears them.
        if (context == null || intent == null) {
            ScreenShotLog.logError(TAG, "isShareScroolShot context or intent is invalid.");
            return false;
        }
        try {
            // hasExtra checks only that a key is present. An empty value passes here and is caught
            // later, when hasShareParams returns false.
            if (!intent.hasExtra("shareType")) {
                ScreenShotLog.logInfo(TAG, "isShareScroolShot intent has no share type");
                return false;
            }
            if (!intent.hasExtra("shareAction")) {
                ScreenShotLog.logInfo(TAG, "isShareScroolShot intent has no share action");
                return false;
            }
            if (!intent.hasExtra("packageName")) {
                ScreenShotLog.logInfo(TAG, "isShareScroolShot intent has no package name");
                return false;
            }
            if (!intent.hasExtra("componentName")) {
                ScreenShotLog.logInfo(TAG, "isShareScroolShot intent has no component name");
                return false;
            }

            // The fields are overwritten only after all four keys are confirmed, so an intent
            // missing a key never mixes new values with old ones.
            shareType = intent.getStringExtra("shareType");
            shareAction = intent.getStringExtra("shareAction");
            redirectPackage = intent.getStringExtra("packageName");
            redirectComponent = intent.getStringExtra("componentName");
            ScreenShotLog.logInfo(
                    TAG,
                    "isShareScroolShot mShareType:"
                            + shareType
                            + " mShareAction:"
                            + shareAction
                            + " mRedirectPackage:"
                            + redirectPackage
                            + " mRedirectComponent:"
                            + redirectComponent);

            // 仅接受系统应用作为分享目标
            if (!isSystemPackage(context, redirectPackage)) {
                ScreenShotLog.logError(TAG, "isShareScroolShot redirect package is not a system app");
                // Clearing here stops a later shareScrollShot from using the rejected target.
                clearParams();
                return false;
            }
            return true;
        } catch (BadParcelableException e) {
            ScreenShotLog.logInfo(TAG, "isShareScroolShot BadParcelableException");
        } catch (Exception e) {
            ScreenShotLog.logInfo(TAG, "isShareScroolShot catch : " + e.getClass());
        }
        ScreenShotLog.logInfo(TAG, "isShareScroolShot read intent share extra failed.");
        return false;
    }

    /**
     * A null or empty name, or a missing PackageManager, counts as non-system. Otherwise the
     * FLAG_SYSTEM bit decides, and a package that is not installed gives false.
     */
    private static boolean isSystemPackage(Context context, String pkgName) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            return (packageManager.getApplicationInfo(pkgName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            ScreenShotLog.logError(TAG, "package not found !");
            return false;
        }
    }

    /**
     * 判断是否有效的导流截屏参数
     *
     * @return 是否有效的导流截屏参数
     */
    public boolean hasShareParams() {
        ScreenShotLog.logInfo(
                TAG,
                "isShareScroolShot mShareType:"
                        + shareType
                        + " mShareAction:"
                        + shareAction
                        + " mRedirectPackage:"
                        + redirectPackage
                        + " mRedirectComponent:"
                        + redirectComponent);
        // All four values must be non-empty. For example, an intent whose shareType extra is an
        // empty string passes readShareExtras but fails here.
        return !TextUtils.isEmpty(shareType)
                && !TextUtils.isEmpty(shareAction)
                && !TextUtils.isEmpty(redirectPackage)
                && !TextUtils.isEmpty(redirectComponent);
    }

    /**
     * 清理导流截屏参数
     */
    public void clearParams() {
        ScreenShotLog.logInfo(TAG, "release share scrollshot params");
        shareAction = null;
        redirectPackage = null;
        redirectComponent = null;
        shareType = null;
    }

    /**
     * 分享长截屏图片到目标应用
     *
     * @param context 应用上下文
     * @param uri     截屏图片的uri
     */
    public void shareScrollShot(Context context, Uri uri) {
        if (context == null || uri == null) {
            ScreenShotLog.logError(TAG, "shareScrollShot context or uri is invalid.");
            return;
        }
        if (!hasShareParams()) {
            ScreenShotLog.logError(TAG, "shareScrollShot not ready for share");
            return;
        }
        // shareToActivity starts an activity and shareToService starts a service. Any other value
        // is only logged, getShareIntent is never called, and no URI permission is granted.
        switch (shareType) {
            case "shareToActivity":
                Intent i = getShareIntent(context, uri);
                try {
                    ScreenShotLog.logInfo(TAG, "startShareActivity share scroolshot image");
                    context.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    ScreenShotLog.logError(TAG, "startShareActivity ActivityNotFoundException: " + "start share activity error ");
                } catch (Exception e) {
                    ScreenShotLog.logError(TAG, "startShareActivity catch " + e.getClass());
                }
                break;
            case "shareToService":
                Intent intent = getShareIntent(context, uri);
                try {
                    // The service is started under the user handle built from getCurrentUser,
                    // through ContextEx rather than context.startService.
                    int currUserId = ActivityManagerEx.getCurrentUser();
                    UserHandle currUser = UserHandleEx.getUserHandle(currUserId);
                    ScreenShotLog.logInfo(TAG, "startShareService share scroolshot image");
                    ContextEx.startServiceAsUser(context, intent, currUser);
                } catch (IllegalStateException e) {
                    ScreenShotLog.logError(TAG, "startShareService IllegalStateException");
                } catch (Exception e) {
                    ScreenShotLog.logError(TAG, "startShareService catch : " + e.getClass());
                }
                break;
            default:
                ScreenShotLog.logInfo(TAG, "shareScrollShot not support share type:" + shareType);
                break;
        }
        // Runs on every path, including failed launches and unknown types, so a retry needs a new
        // readShareExtras call.
        clearParams();
    }
}
