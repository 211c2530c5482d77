/*
 * Builds a drag shadow from an ImageView. The constructor snapshots the view into a bitmap,
 * chooses a scale from the shadow type, window scale and screen size, and sets up padded bounds.
 * onProvideShadowMetrics reports those bounds and a touch point, and onDrawShadow paints three
 * blurred layers around the snapshot. Framework state is read and written by reflection. On the
 * first non-cached draw, the snapshot is composed into cachedBitmap and then dropped, so later
 * draws reuse that bitmap. A null context or zero-sized view leaves the builder without a snapshot
 * and with empty bounds.
 */
package app.pen.drag;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BlurMaskFilter;
import android.graphics.BlurMaskFilter.Blur;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.provider.Settings.Global;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.View.DragShadowBuilder;

import app.compat.ReflectUtil;
import app.util.LogUtil;

import com.hihonor.android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.Random;

public class HnDragShadowBuilder extends View.DragShadowBuilder {
    /**
     * Every bitmap made here uses ARGB_8888, which keeps the alpha channel that extractAlpha and
     * the blurred layers depend on.
     */
    private static final Config BITMAP_CONFIG;

    static {
        BITMAP_CONFIG = Config.ARGB_8888;
    }
    /**
     * Held weakly so the builder does not keep the context alive; readers must handle get()
     * returning null, as updateScreenMetrics does.
     */
    private WeakReference<Context> contextRef;
    /**
     * rawLayerCount capped at 3, matching the three slots of the per-layer arrays.
     */
    private int layerCount;
    /**
     * The view snapshot, cropped for types 3 and 4. It is set to null after the first non-cached
     * draw, once cachedBitmap holds the composed image.
     */
    private Bitmap dragBitmap;
    /**
     * Width and height per layer; only slot 0 is filled, from dragBitmap.
     */
    private final int[][] sizes;
    /**
     * Slot 0 is the snapshot's rectangle inside bounds, shifted by the pads; its centre becomes
     * the touch point.
     */
    private final Rect[] shadowRects;
    private final float[] layerAlphas;
    private int screenWidth;
    private int screenHeight;
    private float shadowScale;
    /**
     * The whole shadow area: the snapshot plus shadowPadX or shadowPadY on every side, with its
     * origin at 0,0.
     */
    private final Rect bounds;
    /**
     * Limits derived from the screen; for type 4 the roles swap, and width is taken from screen
     * height.
     */
    private int maxWidth;
    private int maxHeight;
    private int shadowAlpha;
    private int shadowColor;
    /**
     * Blur radii in pixels for the three layers, each half of 10, 30 and 60 dp.
     */
    private int smallBlur;
    private int mediumBlur;
    private int largeBlur;
    /**
     * Twice largeBlur, so the widest blur fits around the snapshot; shadowPadY takes the same
     * value.
     */
    private int shadowPadX;
    private int shadowPadY;
    private float cornerRadius;

    /**
     * Set to 1 in the constructor. It selects the scale rule, the crop rule and the drawing
     * branch.
     */
    private int shadowType;

    private final Matrix finalMatrix;

    /**
     * True only when rawLayerCount exceeds 1. Layers are then drawn straight onto the drag canvas
     * from cachedBitmaps, not through cachedBitmap.
     */
    private boolean cacheEnabled;

    private Paint finalPaint;

    /**
     * Taken from getStackScale, or 0.75 when single_hand_mode is set, or 1.0 on reflection
     * failure. It scales both the reported size and the drawing.
     */
    private float windowScale;

    /**
     * The padded composed shadow for non-cached mode. It is built on the first onDrawShadow call
     * and reused after that.
     */
    private Bitmap cachedBitmap;

    private final Bitmap[] cachedBitmaps;

    private final Matrix scaleMatrix;

    private int rawLayerCount;

    private Paint bitmapPaint;

    private Paint roundRectPaint;

    private Paint outlinePaint;

    private Paint contourPaint;

    private Paint blurPaint;

    private Paint maskPaint;

    private DisplayMetrics displayMetrics;

    private int viewWidth;
    private int viewHeight;

    /**
     * Per-layer scale about the bitmap centre; every entry is 1.0, so draws come out unscaled.
     */
    private final float[] layerScales;

    /**
     * Every field gets a default before the argument check. A null context or empty view still
     * yields a builder, with dragBitmap null and empty bounds, so onProvideShadowMetrics then
     * reports 0x0 at 0,0.
     */
    public HnDragShadowBuilder(Context context, ImageView image) {
        new Random();
        this.cachedBitmap = null;
        this.cachedBitmaps = new Bitmap[3];
        this.sizes = new int[3][2];
        this.shadowRects = new Rect[] {new Rect(), null, null};
        this.bounds = new Rect();
        new ShadowParams(0, 0, 0f);
        this.scaleMatrix = new Matrix();
        this.bitmapPaint = new Paint();
        this.blurPaint = new Paint();
        this.maskPaint = new Paint();
        this.finalMatrix = new Matrix();
        this.cacheEnabled = false;
        this.shadowScale = 1.1f;
        this.windowScale = 1.0f;
        this.rawLayerCount = 0;
        this.layerCount = 0;
        this.shadowAlpha = 242;
        this.shadowColor = -1;
        this.layerAlphas = new float[] {1.0f, 1.0f, 1.0f};
        this.layerScales = new float[] {1.0f, 1.0f, 1.0f};
        if (context == null || image == null || image.getWidth() == 0 || image.getHeight() == 0) {
            return;
        }
        this.contextRef = new WeakReference<Context>(context);
        this.viewWidth = image.getWidth();
        this.viewHeight = image.getHeight();
        this.rawLayerCount = 1;
        boolean load = true;
        int value = -1;
        this.shadowType = 1;
        // Reads View.DragShadowBuilder's private mShadowType. If the field is missing or not
        // accessible, value stays -1 and the write-back below is skipped.
        try {
            Field f = View.DragShadowBuilder.class.getDeclaredField("mShadowType");
            f.setAccessible(true);
            value = f.getInt(this);
        } catch (NoSuchFieldException e1) {
            Log.e("HwReflectUtil", "In get int, No field in reflect " + "mShadowType");
        } catch (IllegalAccessException e1) {
            Log.e("HwReflectUtil", "In get int, IllegalAccessException in reflect " + "mShadowType");
        }
        // The mapping is 0→2, 2→3, 3→4, 4→5, 5→0, 6→7; any other value, including the current 1,
        // writes 1.
        if (value != -1) {
            // Translate our shadow type into the framework's shadow type value
            int newInt = 1;
            if (this.shadowType == 0) {
                newInt = 2;
            } else if (this.shadowType == 2) {
                newInt = 3;
            } else if (this.shadowType == 3) {
                newInt = 4;
            } else if (this.shadowType == 4) {
                newInt = 5;
            } else if (this.shadowType == 5) {
                newInt = 0;
            } else if (this.shadowType == 6) {
                newInt = 7;
            }
            try {
                Field f = View.DragShadowBuilder.class.getDeclaredField("mShadowType");
                f.setAccessible(true);
                f.setInt(this, newInt);
            } catch (NoSuchFieldException e2) {
                Log.e("HwReflectUtil", "In set int, No field in reflect " + "mShadowType");
            } catch (SecurityException e2) {
                Log.e("HwReflectUtil", "In set int, SecurityException in reflect " + "mShadowType");
            } catch (IllegalArgumentException e2) {
                Log.e("HwReflectUtil", "In set int, IllegalArgumentException in reflect " + "mShadowType");
            } catch (IllegalAccessException e2) {
                Log.e("HwReflectUtil", "In set int, IllegalAccessException in reflect " + "mShadowType");
            }
        }
        // displayMetrics must be set before any dpToPx call below.
        this.displayMetrics = context.getResources().getDisplayMetrics();
        // rawLayerCount is 1 here, so cacheEnabled ends up false and layerCount 1.
        this.cacheEnabled = this.rawLayerCount > 1 ? load : false;
        this.layerCount = this.rawLayerCount <= 3 ? this.rawLayerCount : 3;
        try {
            // getStackScale is invoked statically (null receiver) with argument -100. Any listed
            // reflection failure falls back to 1.0.
            Class<?> clazz = Class.forName("com.hihonor.android.app.HwActivityTaskManager");
            Method method = clazz.getMethod("getStackScale", Integer.TYPE);
            method.setAccessible(true);
            this.windowScale = (Float) method.invoke(null, -100);
        } catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException
                | SecurityException | ClassNotFoundException | NoSuchMethodException e) {
            LogUtil.error("HnDragShadowBuilder", new StringBuilder().append("initWindowScale Exception: ").append(e.getMessage()).toString(), null);
            this.windowScale = 1.0f;
        }
        Context ctx = this.contextRef.get();
        if (ctx == null) {
            LogUtil.error("HnDragShadowBuilder", "context is null", null);
        } else {
            // Any non-empty value of the single_hand_mode global setting triggers the override. It
            // replaces the stack scale rather than multiplying it.
            String fsgesturePlocy = Global.getString(ctx.getContentResolver(), "single_hand_mode");
            // One-handed mode shrinks the window
            if (!TextUtils.isEmpty(fsgesturePlocy)) {
                this.windowScale = 0.75f;
            }
        }
        switch (this.shadowType) {
        case 0:
            this.shadowScale = 1.1f * this.windowScale;
            break;
        case 2:
            this.shadowScale = this.windowScale * 0.45f;
            break;
        case 3:
            this.shadowScale = 1.0f;
            // Screen metrics must be read before the limits are computed. If the context has been
            // collected, screenWidth and screenHeight stay 0 and so do the limits.
            this.updateScreenMetrics();
            this.maxWidth = (int) (this.screenWidth * 0.15f);
            this.maxHeight = (int) (this.screenHeight * 0.25f);
            // The view's width is fitted to 15% of the screen width. For example, a 1080 px screen
            // gives maxWidth 162, and a 324 px wide view gets 0.5 × windowScale. viewWidth is
            // non-zero because of the early return.
            this.shadowScale = this.maxWidth / (float) this.viewWidth * this.windowScale;
            break;
        case 4:
            this.shadowScale = 1.0f;
            this.updateScreenMetrics();
            // Axes are swapped: the scale fits the view's height to maxHeight, which comes from
            // the screen width.
            this.maxWidth = (int) (this.screenHeight * 0.25f);
            this.maxHeight = (int) (this.screenWidth * 0.15f);
            this.shadowScale = this.maxHeight / (float) this.viewHeight * this.windowScale;
            break;
        case 1:
        case 5:
            this.shadowScale = 1.0f;
            this.updateScreenMetrics();
            this.maxWidth = (int) (this.screenWidth * 0.8f);
            this.maxHeight = (int) (this.screenHeight * 0.25f);
            // Example with a 1080x2340 screen: maxWidth 864, maxHeight 585. A 1000x300 view is
            // wider than 864 and shorter than 585, so it gets 0.85 × windowScale.
            if (this.viewWidth > this.maxWidth && this.viewHeight < this.maxHeight) {
                this.shadowScale = 0.85f * this.windowScale;
            }
            // This runs after the width rule and wins when both apply. A 500x1170 view gets
            // 585/1170 = 0.5 × windowScale.
            if (this.viewHeight != 0 && this.viewHeight > this.maxHeight) {
                this.shadowScale = this.maxHeight / (float) this.viewHeight * this.windowScale;
            }
            break;
        default:
            this.shadowScale = 1.0f;
            break;
        }
        // At density 3.0 this gives a corner of 36 px, blurs of 15, 45 and 90 px, and pads of 180
        // px.
        this.cornerRadius = dpToPx(12.0f);
        this.smallBlur = dpToPx(10.0f) / 2;
        this.mediumBlur = dpToPx(30.0f) / 2;
        this.largeBlur = dpToPx(60.0f) / 2;
        this.shadowPadX = this.largeBlur * 2;
        this.shadowPadY = this.shadowPadX;
        Bitmap bitmap = null;

        try {
            // The snapshot uses the measured size. createBitmap throws IllegalArgumentException
            // for a zero width or height; that is caught here and leaves bitmap null, so
            // dragBitmap also ends up null.
            bitmap = Bitmap.createBitmap(image.getMeasuredWidth(), image.getMeasuredHeight(), BITMAP_CONFIG);
            image.draw(new Canvas(bitmap));
        } catch (IllegalArgumentException e) {
            LogUtil.error("HnDragShadowBuilder", "Create bitmap failed when get bitmap from view", null);
        }

        Optional<Bitmap> optBmp;
        if (bitmap != null && !bitmap.isRecycled()) {
            Matrix matrix = new Matrix();
            matrix.setScale(1.0F, 1.0F);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            boolean sizeChanged = false;
            if (this.shadowType == 3 || this.shadowType == 4) {
                sizeChanged = true;
            }
            // Only types 1, 3, 4 and 5 go through the screen-area check; sizeChanged marks types 3
            // and 4.
            if (sizeChanged || this.shadowType == 1 || this.shadowType == 5) {
                int screenArea = this.screenWidth * this.screenHeight;
                int bitmapArea = width * height;
                // Shrink bitmaps larger than the screen area
                if (bitmapArea > screenArea) {
                    // The area ratio is applied to each axis, so the area shrinks by its square. A
                    // bitmap of twice the screen area gets 0.5 per side and ends at half the
                    // screen area.
                    float scale = (float) screenArea * 1.0F / (float) bitmapArea;
                    Matrix shrinkMatrix = new Matrix();
                    shrinkMatrix.setScale(scale, scale);
                    Bitmap bitmapScaled;
                    bitmapScaled = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), shrinkMatrix, true);
                    if (bitmapScaled != null) {
                        // The source is recycled only after the scaled copy exists. The new size
                        // is then passed by reflection to updateBitmapSize on DragShadowBuilder.
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }

                        width = bitmapScaled.getWidth();
                        height = bitmapScaled.getHeight();
                        Class<?>[] parameterTypes = new Class[] {Integer.TYPE, Integer.TYPE};
                        Object[] arguments = new Object[] {width, height};
                        ReflectUtil.invokeMethod(this, "updateBitmapSize", parameterTypes, arguments, DragShadowBuilder.class);
                        bitmap = bitmapScaled;
                    }
                }
            }

            // Crops height so that height × shadowScale fits maxHeight. For example, maxHeight 585
            // with scale 0.5 turns a height of 1500 into 1170. The copy starts at 0,0, so the top
            // part is kept.
            if (this.shadowType == 3 && this.shadowScale * (float) height > (float) this.maxHeight) {
                int bitmapScaled = (int) ((float) this.maxHeight / this.shadowScale);
                if (bitmapScaled < height) {
                    height = bitmapScaled;
                }
            } else if (this.shadowType == 4 && this.shadowScale * (float) width > (float) this.maxWidth) {
                int bitmapScaled = (int) ((float) this.maxWidth / this.shadowScale);
                if (bitmapScaled < width) {
                    width = bitmapScaled;
                }
            }

            Bitmap newBitmap;
            // A HARDWARE bitmap is copied by recording it into a Picture and rendering that into a
            // new ARGB_8888 bitmap of the cropped size. Other configs are copied with the identity
            // matrix, which also applies the crop.
            if (bitmap.getConfig() == Config.HARDWARE) {
                Picture newPicture = new Picture();
                newPicture.beginRecording(width, height).drawBitmap(bitmap, 0.0F, 0.0F, (Paint) null);
                newPicture.endRecording();
                newBitmap = Bitmap.createBitmap(newPicture, width, height, BITMAP_CONFIG);
            } else {
                newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
            }

            optBmp = Optional.ofNullable(newBitmap);
        } else {
            LogUtil.error("HnDragShadowBuilder", "bitmap is null or recycled", null);
            optBmp = Optional.empty();
        }

        // Slot 0 and bounds are filled only when a snapshot exists. A 300x200 snapshot with a 180
        // pad gives shadowRects[0] (180,180,480,380) and bounds 660x560.
        this.dragBitmap = (Bitmap)optBmp.orElse((Bitmap)null);
        if (this.dragBitmap != null) {
            this.sizes[0][0] = this.dragBitmap.getWidth();
            this.sizes[0][1] = this.dragBitmap.getHeight();
            this.shadowRects[0] = new Rect(0, 0, this.dragBitmap.getWidth(), this.dragBitmap.getHeight());
            this.shadowRects[0].offset(this.shadowPadX, this.shadowPadY);
            this.bounds.set(0, 0, 2 * this.shadowPadX + this.dragBitmap.getWidth(), 2 * this.shadowPadY + this.dragBitmap.getHeight());
        }

    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP. Adding 0.5 and then truncating rounds positive
     * values; -6 dp at density 3.0 gives -17.5, which truncates to -17.
     */
    private int dpToPx(float dp) {
        return (int) (TypedValue.applyDimension((int) 1, (float) dp, (DisplayMetrics) this.displayMetrics) + 0.5f);
    }

    /**
     * Builds an outer-blurred alpha mask of the bitmap. The colour comes from blurPaint, which the
     * caller sets first. No offset is read back from extractAlpha, so the mask is placed up and
     * left of the pad origin by 1.65 × radius; with pad 180 and radius 15 it lands at 155.
     */
    private void drawBlurShadow(Canvas canvas, Bitmap bitmap, int radius) {
        this.maskPaint.setMaskFilter(new BlurMaskFilter(radius, Blur.OUTER));
        Bitmap maskedBitmap = bitmap.extractAlpha(this.maskPaint, null);
        int drawX = this.shadowPadX;
        float halfRadius = radius;
        float right = (int) (drawX - halfRadius * 1.65f + 0f);
        float bottom = (int) (this.shadowPadY - halfRadius * 1.65f + 0f);
        canvas.drawBitmap(maskedBitmap, right, bottom, this.blurPaint);
    }

    /**
     * contourPaint is created only in the type-2 branch of onDrawShadow, so this must run after
     * that branch has built it.
     */
    private void drawBitmapAt(Canvas canvas, Bitmap bitmap, int left, int top) {
        this.contourPaint.setAntiAlias(true);
        this.contourPaint.setAlpha(242);
        canvas.drawBitmap(bitmap, (float)left, (float)top, this.contourPaint);
    }

    /**
     * Three outer blurs of the rounded rect, from small to large, each with its own colour.
     * outlinePaint must already exist, since it is also made in the type-2 branch.
     */
    private void drawAmbientShadows(Canvas canvas, RectF rect) {
        this.drawBlurRoundRect(canvas, rect, 1358954496, this.smallBlur);
        this.drawBlurRoundRect(canvas, rect, 318767104, this.mediumBlur);
        this.drawBlurRoundRect(canvas, rect, 637534208, this.largeBlur);
    }

    private void fillRoundRect(Canvas canvas, RectF rect, int color) {
        this.roundRectPaint.setColor(color);
        canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, this.roundRectPaint);
    }

    private void drawBlurRoundRect(Canvas canvas, RectF rect, int color, int radius) {
        this.outlinePaint.setColor(color);
        this.outlinePaint.setMaskFilter(new BlurMaskFilter(radius, Blur.OUTER));
        canvas.drawRoundRect(rect, this.cornerRadius, this.cornerRadius, this.outlinePaint);
    }

    /**
     * blurPaint's colour is set before each layer because drawBlurShadow reads it. Later, wider
     * layers are painted over earlier ones.
     */
    private void drawBitmapShadows(Canvas canvas, Bitmap bitmap) {
        this.blurPaint.setColor(1358954496);
        this.drawBlurShadow(canvas, bitmap, this.smallBlur);
        this.blurPaint.setColor(318767104);
        this.drawBlurShadow(canvas, bitmap, this.mediumBlur);
        this.blurPaint.setColor(637534208);
        this.drawBlurShadow(canvas, bitmap, this.largeBlur);
    }

    /**
     * Leaves the previous values, which are 0 until first set, when the context is gone.
     */
    private void updateScreenMetrics() {
        Context ctx = this.contextRef.get();
        if (ctx == null) {
            LogUtil.error("HnDragShadowBuilder", "context is null", null);
            return;
        }
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        this.screenWidth = dm.widthPixels;
        this.screenHeight = dm.heightPixels;
    }

    /**
     * Calls DragShadowBuilder's setNeedStateIcon(false) by reflection.
     */
    public final void hideStateIcon() {
        ReflectUtil.invokeMethod(this, "setNeedStateIcon", new Class[] {Boolean.TYPE}, new Object[] {Boolean.FALSE}, DragShadowBuilder.class);
    }

    @Override
    public final void onDrawShadow(Canvas canvas) {
        // shadowRects[0] was offset by exactly the pads and bounds starts at 0,0, so dx and dy are
        // 0 with the constructor's values. The final translate reverses this one.
        int dx = this.shadowRects[0].left - this.shadowPadX - this.bounds.left;
        int dy = this.shadowRects[0].top - this.shadowPadY - this.bounds.top;
        // Scaling by windowScale matches the size reported by onProvideShadowMetrics.
        canvas.scale(this.windowScale, this.windowScale);
        canvas.translate(dx, dy);
        // Composition happens once. In non-cached mode cachedBitmap stays set afterwards, so later
        // calls go straight to drawing it.
        if (this.cachedBitmap == null) {
            try {
                if (!this.cacheEnabled) {
                    this.cachedBitmap = Bitmap.createBitmap(this.dragBitmap.getWidth() + 2 * this.shadowPadX,
                            this.dragBitmap.getHeight() + 2 * this.shadowPadY, BITMAP_CONFIG);
                }
            } catch (IllegalArgumentException e) {
                LogUtil.error("HnDragShadowBuilder", "Create bitmap failed when calling onDrawShadow()", null);
                return;
            }

            // In cached mode the layers go straight onto the drag canvas; otherwise they go into
            // cachedBitmap.
            Canvas targetCanvas = this.cacheEnabled ? canvas : new Canvas(this.cachedBitmap);
            targetCanvas.drawARGB(0, 0, 0, 0);
            switch (this.shadowType) {
            case 0:
            case 1:
            case 3:
            case 4:
            case 5:
            case 6:

                int innerPad = 0;
                int outerPad = 0;
                if (this.cacheEnabled) {
                    innerPad = this.dpToPx(6.0F);
                    outerPad = this.dpToPx(-6.0F);
                }

                this.bitmapPaint.setAlpha(this.shadowAlpha);
                if (this.cacheEnabled) {
                    // cachedBitmaps[0] is built once from the shadows plus the snapshot at the pad
                    // offset. Later calls only rescale and redraw it.
                    if (this.cachedBitmaps[0] == null && this.dragBitmap != null && !this.dragBitmap.isRecycled()) {
                        Bitmap shadowBitmap = Bitmap.createBitmap(this.dragBitmap.getWidth() + 2 * this.shadowPadX,
                                this.dragBitmap.getHeight() + 2 * this.shadowPadY, BITMAP_CONFIG);
                        Canvas shadowCanvas = new Canvas(shadowBitmap);
                        this.drawBitmapShadows(shadowCanvas, this.dragBitmap);
                        shadowCanvas.drawBitmap(this.dragBitmap, (float) this.shadowPadX, (float) this.shadowPadY, null);
                        this.cachedBitmaps[0] = shadowBitmap;
                    }

                    this.scaleMatrix.reset();
                    this.scaleMatrix.postScale(this.layerScales[0], this.layerScales[0], this.cachedBitmaps[0].getWidth() / 2, this.cachedBitmaps[0].getHeight() / 2);
                    // With layerAlphas[0] at 1.0, this gives the full shadowAlpha of 242.
                    this.bitmapPaint.setAlpha((int)(this.shadowAlpha * this.layerAlphas[0]));
                    targetCanvas.drawBitmap(this.cachedBitmaps[0], this.scaleMatrix, this.bitmapPaint);
                } else if (this.dragBitmap != null  && !this.dragBitmap.isRecycled()) {
                    // Non-cached mode draws the shadows first, then the snapshot on top with
                    // bitmapPaint at shadowAlpha.
                    this.drawBitmapShadows(targetCanvas, this.dragBitmap);
                    targetCanvas.drawBitmap(this.dragBitmap, (float) this.shadowPadX, (float) this.shadowPadY, this.bitmapPaint);
                }
                break;
            case 2:
                // Night mode is read from the system Resources configuration. shadowColor changes
                // from its default only when night mode is active.
                Resources res = Resources.getSystem();
                Configuration config = res.getConfiguration();
                if (config.isNightModeActive()) {
                    this.shadowColor = -14277082;
                }
                // New paints are created on each composition. The three helper methods below
                // depend on them existing.
                this.roundRectPaint = new Paint();
                this.outlinePaint = new Paint();
                this.contourPaint = new Paint();
                // ambientRect covers exactly the snapshot area inside the padding; with pad 180
                // and a 300x200 snapshot it is (180,180,480,380).
                int right = this.sizes[0][0] + this.shadowPadX;
                int bottom = this.sizes[0][1] + this.shadowPadY;
                this.roundRectPaint.setAlpha(242);
                this.roundRectPaint.setAntiAlias(true);
                RectF ambientRect = new RectF((float) this.shadowPadX, (float) this.shadowPadY, (float) right, (float) bottom);
                if (this.cacheEnabled) {
                    if (this.cachedBitmaps[0] == null && this.dragBitmap != null && !this.dragBitmap.isRecycled()) {
                        this.cachedBitmaps[0] = Bitmap.createBitmap(this.dragBitmap.getWidth() + 2 * this.shadowPadX,
                                this.dragBitmap.getHeight() + 2 * this.shadowPadY, BITMAP_CONFIG);
                        Canvas ambientCanvas = new Canvas(this.cachedBitmaps[0]);
                        // Drawing order is ambient blurs, then the filled rounded rect, then the
                        // snapshot on top.
                        this.drawAmbientShadows(ambientCanvas, ambientRect);
                        this.fillRoundRect(ambientCanvas, ambientRect, this.shadowColor);
                        this.drawBitmapAt(ambientCanvas, this.dragBitmap, this.shadowPadX, this.shadowPadY);
                    }

                    this.scaleMatrix.reset();
                    this.scaleMatrix.postScale(this.layerScales[0], this.layerScales[0], this.cachedBitmaps[0].getWidth() / 2, this.cachedBitmaps[0].getHeight() / 2);
                    this.contourPaint.setAlpha((int)(this.shadowAlpha * this.layerAlphas[0]));
                    targetCanvas.drawBitmap(this.cachedBitmaps[0], this.scaleMatrix, this.contourPaint);
                } else if (this.dragBitmap != null && !this.dragBitmap.isRecycled()) {
                    this.drawAmbientShadows(targetCanvas, ambientRect);
                    this.fillRoundRect(targetCanvas, ambientRect, this.shadowColor);
                    this.drawBitmapAt(targetCanvas, this.dragBitmap, this.shadowPadX, this.shadowPadY);
                }
                break;
            default:
                LogUtil.error("HnDragShadowBuilder", "invalid shadow type", null);
            }
        }

        // Once cachedBitmap holds the composed image, dragBitmap is set to null, and every later
        // call draws only the cache.
        if (!this.cacheEnabled && this.cachedBitmap != null) {
            this.dragBitmap = null;
            if (this.finalPaint == null) {
                this.finalPaint = new Paint();
            }
            this.finalMatrix.reset();
            // Scales about the cache's centre by layerScales[0], which is 1.0.
            this.finalMatrix.postScale(this.layerScales[0], this.layerScales[0], this.cachedBitmap.getWidth() / 2, this.cachedBitmap.getHeight() / 2);
            canvas.drawBitmap(this.cachedBitmap, this.finalMatrix, this.finalPaint);
        }
        canvas.translate((float) (-dx), (float) (-dy));
    }

    /**
     * Reports bounds × windowScale as the size and the snapshot's centre × windowScale as the
     * touch point, both truncated. Bounds of 660x560 at 0.75 give 495x420, and the centre
     * (330,280) gives (247,210).
     */
    @Override
    public final void onProvideShadowMetrics(Point outShadowSize, Point outTouchPoint) {
        outShadowSize.set((int)((float)this.bounds.width() * this.windowScale), (int)((float)this.bounds.height() * this.windowScale));
        outTouchPoint.set((int)((float)this.shadowRects[0].centerX() * this.windowScale), (int)((float)this.shadowRects[0].centerY() * this.windowScale));
    }
}
