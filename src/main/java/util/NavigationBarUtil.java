/*
 * Reads the navigation bar height and the orientation from a Context stored statically by
 * setContext. setContext must run first, because until then both getters throw
 * NullPointerException.
 */
package util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import com.hihonor.HnMultiScreenShot.R;
import com.hihonor.android.os.SystemPropertiesEx;

/**
 * 底部导航栏工具类
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public final class NavigationBarUtil {
    private static Context appContext;

    static {
        SystemPropertiesEx.getBoolean("ro.config.navbar_force_bottom", false);
    }

    /**
     * 获取底部导航栏的高度
     *
     * @return 底部导航栏高度
     */
    public static int getNavBarHeight() {
        Resources res = appContext.getResources();
        int navibarHeight = 0;
        // The height comes from this app's own navigation_bar_height dimension, not the
        // framework's, and is converted to whole pixels.
        navibarHeight = res.getDimensionPixelSize(R.dimen.navigation_bar_height);
        return navibarHeight;
    }

    /**
     * 设置工具类的上下文
     *
     * @param context 上下文
     */
    public static void setContext(Context context) {
        // Stores the reference as given, so later calls use whichever Context was set last.
        appContext = context;
    }

    /**
     * 判断是竖屏方向还是横屏方向
     *
     * @return 为 true 时是竖屏方向，否则是横屏方向
     */
    public static boolean isPortrait() {
        return appContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
