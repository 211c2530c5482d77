/*
 * Bitmap helpers for the screenshot flow. They capture a screen rect through a reflected
 * SurfaceControlEx method that leaves out overlay and shade window types, and they mask, crop and
 * vertically join captures. They also query the GPU maximum texture size and free external
 * storage. The reflected class, the method and the excluded window types are cached in static
 * fields on first use and shared by both capture methods. Methods that join or recapture bitmaps
 * recycle their inputs, so callers own only the returned bitmap.
 */
package app.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES10;
import android.os.Environment;
import android.os.StatFs;
import android.view.WindowManager;

import com.hihonor.android.libcore.io.ExternalStorageFile;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.microedition.khronos.egl.EGL;
import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

import util.ScreenShotLog;

/**
 * The lazily filled static caches have no synchronization, so first calls from several threads may
 * each fill them.
 */
public final class BitmapHelper {
    /**
     * 硬件支持的最大纹理尺寸，当图片大于此尺寸时，无法通过硬件加速将其渲染成纹理
     */
    private static int sMaxTextureSize;

    /**
     * 需要过滤掉的窗口类型
     */
    private static int[] hideWindowTypes;
    /**
     * 状态栏子面板窗口类型
     */
    private static int statusBarSubPanelType;
    /**
     * 通知栏面板窗口类型
     */
    private static int notificationShadeType;

    private static Class<?> sSurfaceControlClazz = null;

    private static Method sCaptureMethod = null;

    /**
     * 根据区域列表绘制新图片
     *
     * @param regions     屏幕区域
     * @param srcBitmap   原图
     * @param bitmapRect  指定区域的矩形
     * @param keepOldArea 是否需要保留可见区域的原图内容
     * @return 绘制后的图片
     */
    public static Bitmap composeMaskedBitmap(List<ScreenRegion> regions, Bitmap srcBitmap,
        Rect bitmapRect, boolean keepOldArea) {
        // Every rejected input returns srcBitmap itself instead of null, so a skipped compose is
        // recognisable only by identity with the input.
        if (srcBitmap == null || srcBitmap.isRecycled() || bitmapRect == null
            || bitmapRect.isEmpty() || regions == null) {
            return srcBitmap;
        }
        // The output has bitmapRect's size, but region bounds serve as both source and destination
        // coordinates, with no shift by bitmapRect's origin.
        Bitmap out = Bitmap
            .createBitmap(bitmapRect.width(), bitmapRect.height(), Bitmap.Config.ARGB_8888,
                srcBitmap.hasAlpha(), srcBitmap.getColorSpace());
        if (out == null || out.isRecycled()) {
            return srcBitmap;
        }
        Rect dst;
        Canvas drawCanvas = new Canvas(out);
        // Green fills whatever no region covers. Hidden regions are painted blue for mode 1 and
        // red otherwise. Visible regions copy source pixels only when keepOldArea is set. Regions
        // are drawn in list order, so later ones paint over earlier ones.
        drawCanvas.drawColor(Color.GREEN);
        for (ScreenRegion region : regions) {
            dst = region.getBounds();
            if (region.isVisible()) { //绘制可见区域
                if (keepOldArea) {
                    drawCanvas.drawBitmap(srcBitmap, dst, dst, null);
                }
            } else { // 绘制非可见区域颜色
                Paint paint = new Paint();
                paint.setColor(region.getMode() == 1 ? Color.BLUE : Color.RED);
                drawCanvas.drawRect(dst, paint);
            }
        }
        return out;
    }

    /**
     * 截取指定矩形区域的图片
     *
     * @param rect 屏幕区间
     * @return shot
     */
    public static Bitmap captureScreenRegion(Rect rect) {
        Bitmap tempBitmap = null;
        if (rect == null || rect.isEmpty()) {
            return null;
        }
        ScreenShotLog.logInfo("BitmapHelper", "shotScreen rect:" + rect);
        // The window types are resolved before the first capture, so the excluded list passed on
        // every call includes the overlay type.
        if (hideWindowTypes == null) {
            initWindowTypes();
        }
        try {
            if (sSurfaceControlClazz == null) {
                sSurfaceControlClazz =
                    Class.forName("com.hihonor.android.screenrecorder.activities.SurfaceControlEx");
            }
            if (sCaptureMethod == null) {
                sCaptureMethod = sSurfaceControlClazz
                    .getMethod("captureLayersExcluded", new Class[]{Rect.class, float.class,
                        int.class, int[].class});
                sCaptureMethod.setAccessible(true);
            }
            // The static method receives the rect, scale 1.0, the int 1 and the excluded types. A
            // null or non-Bitmap result leaves tempBitmap null, as do the logged reflection
            // failures.
            Object obj = sCaptureMethod.invoke(null, rect, 1.0f, 1, hideWindowTypes);
            if (obj instanceof Bitmap) {
                tempBitmap = (Bitmap) obj;
            }
        } catch (ClassNotFoundException e) {
            ScreenShotLog.logInfo("BitmapHelper", "ClassNotFoundException");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            ScreenShotLog.logInfo("BitmapHelper", "NoSuchMethodException");
        }
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            // The capture is copied into a mutable ARGB_8888 bitmap and the original is recycled,
            // so the caller gets an editable bitmap of its own.
            final Bitmap newBitmap = tempBitmap.copy(Bitmap.Config.ARGB_8888, true);
            recycleBitmap(tempBitmap);
            return newBitmap;
        } else {
            ScreenShotLog.logInfo("BitmapHelper", "shotScreen failed, rect:" + rect);
            // Reached only when tempBitmap is null or already recycled.
            return tempBitmap;
        }
    }

    /**
     * 裁剪图片
     *
     * @param bitmap  位图
     * @param compare 截图对比区域
     * @return bitmap
     */
    public static Bitmap cropBitmap(Bitmap bitmap, Rect compare) {
        if (bitmap == null || compare == null || bitmap.isRecycled()) {
            return null;
        }
        // The compare rect's left and right are amounts cut from each side, not coordinates: a
        // 1080-wide bitmap with left 100 and right 80 yields a 900-wide crop starting at x 100,
        // keeping full height. When both are 0, or no width remains, the input bitmap is returned.
        if (compare.left != 0 || compare.right != 0) {
            int width = bitmap.getWidth() - compare.left - compare.right;
            int height = bitmap.getHeight();
            if (width > 0) {
                return Bitmap.createBitmap(bitmap, compare.left, 0, width, height);
            }
        }
        return bitmap;
    }

    /**
     * 截取指定矩形区域的图片
     *
     * @param rect 屏幕区间
     * @return shot
     */
    public static Bitmap captureScreenRegionFallback(Rect rect) {
        // Performs the same steps as captureScreenRegion, with the same cached class, method and
        // window types.
        Bitmap tempBitmap = null;
        if (rect == null || rect.isEmpty()) {
            return null;
        }
        ScreenShotLog.logInfo("BitmapHelper", "shotScreen rect:" + rect);
        if (hideWindowTypes == null) {
            initWindowTypes();
        }
        try {
            if (sSurfaceControlClazz == null) {
                sSurfaceControlClazz =
                    Class.forName("com.hihonor.android.screenrecorder.activities.SurfaceControlEx");
            }
            if (sCaptureMethod == null) {
                sCaptureMethod = sSurfaceControlClazz
                    .getMethod("captureLayersExcluded", new Class[] {Rect.class, float.class,
                        int.class, int[].class});
                sCaptureMethod.setAccessible(true);
            }
            Object obj = sCaptureMethod.invoke(null, rect, 1.0f, 1, hideWindowTypes);
            if (obj instanceof Bitmap) {
                tempBitmap = (Bitmap) obj;
            }
        } catch (ClassNotFoundException e) {
            ScreenShotLog.logInfo("BitmapHelper", "ClassNotFoundException");
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            ScreenShotLog.logInfo("BitmapHelper", "NoSuchMethodException");
        }
        if (tempBitmap != null && !tempBitmap.isRecycled()) {
            final Bitmap newBitmap = tempBitmap.copy(Bitmap.Config.ARGB_8888, true);
            recycleBitmap(tempBitmap);
            return newBitmap;
        } else {
            ScreenShotLog.logInfo("BitmapHelper", "shotScreen failed, rect:" + rect);
            return tempBitmap;
        }
    }

    /**
     * GPU硬件支持的最大纹理尺寸
     *
     * @return 最大纹理尺寸
     */
    public static int getMaxTextureSize() {
        // 0 means not yet queried. A successful query is cached, but the 4096 fallback below is
        // not, so later calls query again. A non-EGL10 implementation yields 0.
        if (sMaxTextureSize != 0) {
            return sMaxTextureSize;
        }
        final EGL egl = EGLContext.getEGL();
        if (!(egl instanceof EGL10)) {
            return sMaxTextureSize;
        }
        EGL10 egl10 = (EGL10) egl;
        EGLDisplay display = egl10.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        // The display must be initialized before choosing a config; the version array filled here
        // is not read.
        egl10.eglInitialize(display, new int[2]);

        // 颜色缓冲类型为RGB、层级为0、支持pbuffer的配置
        int[] config_ = {12351, 12430, 12329, 0, 12339, 1, 12344};
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfig = new int[1];
        egl10.eglChooseConfig(display, config_, configs, 1, numConfig);
        if (numConfig[0] == 0) {
            return 4096;
        }
        EGLConfig cfg = configs[0];
        int[] attribs = {EGL10.EGL_WIDTH, 64, EGL10.EGL_HEIGHT, 64, EGL10.EGL_NONE};
        // A 64 by 64 pbuffer surface and a context are made current only so that glGetIntegerv has
        // a current context to read the limit from.
        EGLSurface surf = egl10.eglCreatePbufferSurface(display, cfg, attribs);

        // 12440: EGL_CONTEXT_CLIENT_VERSION
        int[] ctxAttrib = {12440, 1, EGL10.EGL_NONE};
        EGLContext ctx = egl10.eglCreateContext(display, cfg, EGL10.EGL_NO_CONTEXT, ctxAttrib);

        egl10.eglMakeCurrent(display, surf, surf, ctx);
        int[] maxSize = new int[1];
        GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxSize, 0);
        egl10.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
            EGL10.EGL_NO_CONTEXT);
        egl10.eglDestroySurface(display, surf);
        egl10.eglDestroyContext(display, ctx);
        egl10.eglTerminate(display);
        sMaxTextureSize = maxSize[0];
        return sMaxTextureSize;
    }

    /**
     * 获取外部存储剩余大小
     *
     * @return 容量(MB)
     */
    public static long getAvailableStorageMb() {
        // Bytes are divided by 1024 twice with truncation: 5,000,000,000 bytes gives 4768 MB. An
        // IllegalArgumentException from StatFs yields 0.
        ExternalStorageFile storageFile =
            new ExternalStorageFile(Environment.getExternalStorageDirectory().getAbsolutePath());
        long avail;
        try {
            ScreenShotLog.logInfo("BitmapHelper", "path:" + storageFile.getPath());
            StatFs sf = new StatFs(storageFile.getPath());
            avail = sf.getAvailableBytes() / 1024;
            return avail / 1024;
        } catch (IllegalArgumentException e) {
            avail = 0;
        }

        return avail;
    }

    /**
     * Reads the two window type constants by reflection; any type that does not resolve stays 0
     * and is left out. Both lookups share one try block, so if the first field is missing the
     * second is never read.
     */
    private static void initWindowTypes() {
        ScreenShotLog.logInfo("BitmapHelper", "initRelatedWindowType");
        try {
            Field statusBarSubPanelTypeField =
                WindowManager.LayoutParams.class.getField("TYPE_STATUS_BAR_SUB_PANEL");
            statusBarSubPanelTypeField.setAccessible(true);
            Object subPanelObj = statusBarSubPanelTypeField.get(null);
            if (subPanelObj instanceof Integer) {
                BitmapHelper.statusBarSubPanelType = (Integer) subPanelObj;
            }
            Field notificationShadeField =
                WindowManager.LayoutParams.class.getField("TYPE_NOTIFICATION_SHADE");
            Object notificationObj = notificationShadeField.get(null);
            if (notificationObj instanceof Integer) {
                BitmapHelper.notificationShadeType = (Integer) notificationObj;
            }
        } catch (NoSuchFieldException e) {
            ScreenShotLog.logInfo("BitmapHelper", "NoSuchFieldException");
        } catch (IllegalAccessException e) {
            ScreenShotLog.logInfo("BitmapHelper", "IllegalAccessException");
        }
        // 0 doubles as not-found, and TYPE_APPLICATION_OVERLAY is always in the list.
        if (statusBarSubPanelType != 0 && notificationShadeType != 0) {
            hideWindowTypes = new int[] {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                statusBarSubPanelType, notificationShadeType};
        } else if (statusBarSubPanelType != 0) {
            hideWindowTypes = new int[] {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, statusBarSubPanelType};
        } else if (notificationShadeType != 0) {
            hideWindowTypes = new int[] {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, notificationShadeType};
        } else {
            hideWindowTypes = new int[] {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY};
        }
    }

    /**
     * 合并两张Bitmap
     *
     * @param bitmapUp 上面的图
     * @param bitmapDown 下面的图
     * @return 合并之后的图
     */
    public static Bitmap concatBitmapsVertical(Bitmap bitmapUp, Bitmap bitmapDown) {
        if (bitmapUp == null) {
            return null;
        }
        // The output is as wide as bitmapUp and as tall as both inputs together, with bitmapDown
        // drawn at bitmapUp's height; a null bitmapUp returns null.
        int width = bitmapUp.getWidth();
        int heightUp = bitmapUp.getHeight();
        int heightDown = bitmapDown.getHeight();

        Bitmap concat = Bitmap.createBitmap(
            width, heightUp + heightDown, Bitmap.Config.ARGB_8888,
            bitmapUp.hasAlpha(), bitmapUp.getColorSpace());

        Canvas concateCanvase = new Canvas(concat);
        // Clearing hasAlpha makes both inputs draw as opaque onto the output.
        bitmapUp.setHasAlpha(false);
        bitmapUp.prepareToDraw();
        concateCanvase.drawBitmap(bitmapUp, 0, 0, null);

        bitmapDown.setHasAlpha(false);
        bitmapDown.prepareToDraw();
        concateCanvase.drawBitmap(bitmapDown, 0, bitmapUp.getHeight(), null);
        // Both inputs are recycled here, so they must not be used after this call.
        bitmapUp.recycle();
        bitmapDown.recycle();
        ScreenShotLog.logInfo("BitmapHelper", "bitmapDown.recycle()");
        concateCanvase.save();
        concateCanvase.restore();
        return concat;
    }

    /**
     * 回收bitmap
     *
     * @param bitmap 待回收的bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        // Null and already recycled bitmaps are ignored, and any exception from recycle is logged
        // by class name instead of being thrown.
        if (bitmap != null && !bitmap.isRecycled()) {
            ScreenShotLog.logInfo("BitmapHelper", "recycleBitmap:" + bitmap);
            try {
                bitmap.recycle();
            } catch (Exception ex) {
                ScreenShotLog.logError("BitmapHelper", "recycleBitmap Exception:" + ex.getClass());
            }
        }
    }
}
