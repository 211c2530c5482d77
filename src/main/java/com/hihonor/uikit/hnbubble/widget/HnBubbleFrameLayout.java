/*
 * Draws a speech bubble: a rounded rectangle with either a Bézier arrow or a corner-skewed arrow.
 * It also works out where the bubble must sit so the arrow tip points at an anchor view or an
 * explicit point. Callers set content and style through chained setters, then run
 * updateAndMeasureBubble followed by updateBubbleShowParams (bundled in updateBubbleLayout and the
 * requestUpdate methods). The first step reads window size, rotation, safe insets and the anchor,
 * picks the arrow side and measures. The second turns the measured size into arrow offset, outline
 * path and the offsets mBubblePopOffsetX, mBubbleOffsetX and mBubbleOffsetY. onDraw only paints
 * that path, and show/dismiss run paired scale and alpha animators whose listeners scale the view
 * and fade paint, shadow and children together.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.BadParcelableException;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.hnanimscene.AnimScene;
import com.hihonor.hnanimscene.ParameterInvalidException;
import com.hihonor.uikit.hnbubble.R;
import com.hihonor.uikit.hwbutton.widget.HwButton;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import anim.AnimParamLoader;

import layout.SafeInsetsHelper;
import layout.ShapeHelper;
import app.roundcorner.RoundCornerPaths;
import support.ThemeContextHelper;
import support.ViewInstantiator;

/**
 * The basic view used to display bubble. Composed by {@link HwImageView}, {@link HwTextView},
 * {@link android.widget.LinearLayout}.
 */
public class HnBubbleFrameLayout extends FrameLayout implements HnBubbleStyle {
    private static final int SHADOW_LEVEL_3 = 3;
    private static final int SHADOW_LEVEL_4 = 4;

    /**
     * Full bubble paint alpha. setBubbleAlpha multiplies this by the animated value, or multiplies
     * FADED_BUBBLE_ALPHA instead for the translucent color type; for example 0xE5 at value 0.5
     * gives 114.
     */
    private static final int MAX_ALPHA = 0xFF;
    private static final int FADED_BUBBLE_ALPHA = 0xE5;
    /**
     * Shift between an ARGB int and its alpha byte. shadowColor >>> 24 keeps the alpha, and alpha
     * << 24 rebuilds a shadow color with that alpha and zero RGB bits.
     */
    private static final int ALPHA_SHIFT_BITS = 24;
    private static final int ENABLED_FLAG = 1;
    /**
     * Sentinel meaning "not set" for the layout id, min size overrides, width limits, anchor
     * location and parent size. Every check compares against it, so -1 itself cannot be used as a
     * real value for these fields.
     */
    private static final int UNSET_VALUE = -1;
    /**
     * Added before truncation in dpToPx so the conversion rounds to the nearest pixel instead of
     * down.
     */
    private static final float HALF_FACTOR = 0.5f;

    /**
     * Compared against the window's layoutInDisplayCutoutMode, which getDisplayHeight copies into
     * cutoutMode. computeAnchorBounds and applySafeInsetsRects branch on these values.
     */
    private static final int CUTOUT_MODE_NONE = 0;

    private static final int CUTOUT_MODE_SHORT_EDGES = 1;

    private static final int CUTOUT_MODE_NEVER = 2;

    private static final int CUTOUT_MODE_DEFAULT = 1;

    private static final String LOG_TAG = "HnBubbleFrameLayout";

    private static final String ARROW_POSITION_KEY = "arrow_position";

    private static final String INSTANCE_STATE_KEY = "instanceState";

    /**
     * mLayoutId packs three fields: bits 8 to 11 give the layout type, bits 4 to 7 the color type,
     * and bits 0 to 3 the index into HnBubbleStyle.LAYOUTS. For example 0x312 decodes to
     * LAYOUT_TYPE_ALL (0x300), COLOR_TYPE_DARK (0x10) and index 2.
     */
    private static final int LAYOUT_TYPE_MASK = 0xF00;

    private static final int COLOR_TYPE_MASK = 0xF0;

    private static final int LAYOUT_INDEX_MASK = 0xF;

    private static final int LAYOUT_TYPE_NONE = 0x000;

    private static final int LAYOUT_TYPE_WITH_TITLE = 0x100;

    private static final int LAYOUT_TYPE_WITH_BUTTONS = 0x200;

    /**
     * LAYOUT_TYPE_ALL is the bitwise union of the title and buttons types. getColumnSuggestWidth
     * tests for it as a whole, while adjustCompensateViews and adjustButtonMaxWidth compare
     * against the single types.
     */
    private static final int LAYOUT_TYPE_ALL = 0x300;

    private static final int COLOR_TYPE_NORMAL = 0x00;

    private static final int COLOR_TYPE_DARK = 0x10;

    private static final int COLOR_TYPE_TRANSLUCENT = 0x20;

    /**
     * Only SHADOW_BASE_SOLID selects SOLID_CONFIG in setShadowParams. Every other accepted base
     * type, including 2, reads BLUR_CONFIG.
     */
    private static final int SHADOW_BASE_BLUR = 0;

    private static final int SHADOW_BASE_SOLID = 1;

    private static final float SHADOW_RATIO_SMALL = 0.75f;

    private static final float ZERO_RATIO = 0.0f;

    /**
     * getColumnSuggestWidth narrows a LAYOUT_TYPE_ALL bubble to three columns only when the grid
     * has eight columns and width divided by height exceeds this ratio.
     */
    private static final float ASPECT_RATIO_THRESHOLD = 1.33f;

    private static final int COLUMN_TYPE_EIGHT = 8;

    /**
     * Values as returned by Display.getRotation. applySafeInsetsRects rotates the inset array by
     * this many slots.
     */
    private static final int ROTATION_0 = 0;

    private static final int ROTATION_90 = 1;

    private static final int ROTATION_180 = 2;

    private static final int ROTATION_270 = 3;

    private static final int SHADOW_MODE_TWO = 2;

    private static final int BUTTON_COUNT_TWO = 2;
    /**
     * When false, onDraw skips the shadow pass; the shadow paint is still kept current by the
     * setters.
     */
    protected boolean mIsShadowEnabled;

    /**
     * Packed layout id decoded by inflateBubbleLayout. While it is UNSET nothing is inflated,
     * every child view field stays null, and the content setters return without effect.
     */
    protected int mLayoutId = UNSET_VALUE;

    protected int mShadowElevation;

    protected int mShadowOffsetX;
    protected boolean mIsShowAnim = true;
    protected int mShadowOffsetY;
    protected int mWidth;
    protected int mHeight;
    /**
     * Duration for show and dismiss. getParameters sets it to the short duration, and
     * updateBubbleShowParams re-picks it from the measured height.
     */
    protected int mAnimDuration;
    protected View mAnchorView;
    /**
     * Horizontal offset in the caller's direction. In RTL it is the distance from the bubble's
     * right edge to the right edge of screenSize[0]; otherwise it equals mBubblePopOffsetX, the
     * left-edge x that setX uses.
     */
    protected int mBubbleOffsetX;
    protected int mBubbleOffsetY;
    protected int mBubblePopOffsetX;
    /**
     * When set, its layout direction decides RTL in isRtlLayout instead of this view's own
     * direction.
     */
    protected FrameLayout mDecorView;
    protected boolean mIsSupportRtl;
    /**
     * Once setIsRtlLayout or setWhetherPortrait has been called, the caller's value replaces the
     * detected one in every later refreshScreenMetrics. No method clears these flags.
     */
    protected boolean mWhetherUserSetRtl;
    protected boolean mIsRtlLayoutFromUser;
    protected boolean mWhetherUserSetPortrait;
    protected boolean mIsPortraitFromUser;
    /**
     * Anchor bounds in window coordinates, refreshed by each refreshScreenMetrics. It is an empty
     * rect at 0,0 when no anchor view is set.
     */
    protected RectF mAnchorRectF;
    /**
     * The side actually used for padding, path and placement. configuredArrowDirection keeps the
     * requested value, which may be AUTO, START or END and is resolved into this field on each
     * update.
     */
    private HnBubbleStyle.ArrowDirection currentArrowDirection = HnBubbleStyle.ArrowDirection.BOTTOM;
    private int cutoutMode = CUTOUT_MODE_NONE;
    private int bubbleColor;
    /**
     * Caller overrides applied in onMeasure. The height override also permanently replaces
     * minHeight once a measure pass runs.
     */
    private int minWidthOverride = UNSET_VALUE;
    private int minHeightOverride = UNSET_VALUE;
    private int minHeight;
    private int verticalMinWidth;
    private int horizontalMinWidth;
    /**
     * Used as an exact width only when strictly between the current min width and the clamped max
     * width; otherwise measureBubble measures AT_MOST the clamped width.
     */
    private int defaultWidthValue = UNSET_VALUE;
    /**
     * Caps the width in clampWidth only when positive.
     */
    private int maxWidthLimit = UNSET_VALUE;
    /**
     * Added to the final position in the four update*Position methods after edge fitting, so these
     * offsets can push the bubble past the edge margins.
     */
    private int extraOffsetX = 0;
    private int extraOffsetY = 0;
    private boolean arrowInCenter;
    /**
     * Gap between the anchor's edge and the arrow tip, added to or subtracted from every position.
     */
    private int arrowPointSpace;
    /**
     * Requested arrow offset from the center of its side, before RTL negation and fitting. The XML
     * default Integer.MAX_VALUE always exceeds the available range, so by default
     * updateArrowLayout takes the fit path, which aims the arrow at the anchor.
     */
    private int arrowOffsetConfig;
    /**
     * When non-zero, converted to pixels against the fresh available range on every
     * updateArrowLayout, so the offset follows size changes.
     */
    private float arrowOffsetRatio;
    private int anchorLocationX = UNSET_VALUE;
    private int anchorLocationY = UNSET_VALUE;
    /**
     * True after setAnchorLocation and false after setAnchorView; decides whether the explicit
     * point or the anchor rect feeds positioning.
     */
    private boolean anchorLocationSet;
    /**
     * safeInsets and rawInsets are read once at construction, in left, top, right, bottom order.
     * computedInsets is the rotated or overridden copy rebuilt by applySafeInsetsRects. screenSize
     * holds the width and height the bubble must fit into.
     */
    private Rect safeInsets;
    private Rect safeInsetsOverride;
    private int[] rawInsets;
    private int[] computedInsets;
    private int[] screenSize;
    /**
     * When either is set, screenSize becomes the parent size, computed insets drop to zero unless
     * overridden, and the requestUpdate methods move the view with setX/setY.
     */
    private int parentWidth = UNSET_VALUE;
    private int parentHeight = UNSET_VALUE;
    private int defaultArrowHeight;
    private int bubbleEdgeSpace;
    private int verticalArrowWidth;
    private int horizontalArrowWidth;
    private int shadowColor;
    private int arrowSize;
    private int bubbleLeft;
    private int bubbleTop;
    private int bubbleRight;
    private int bubbleBottom;
    private int screenRotation;
    private int screenWidth;
    private int screenHeight;
    private int anchorCenterX;
    private int anchorCenterY;
    private boolean layoutPortrait;
    private boolean layoutRtl;
    /**
     * Effective arrow shift from the center of its side, positive toward the right or bottom. It
     * feeds the path's start point and the scale pivot.
     */
    private int arrowOffset;
    private int clickEffectColor;
    private AnimParamLoader animParams;
    private int bubbleRadius;
    private int verticalControlX1;
    private int verticalControlY1;
    private int verticalControlX2;
    private int verticalControlY2;
    private int verticalControlX3;
    private int verticalControlY3;
    private int horizontalControlX1;
    private int horizontalControlY1;
    private int horizontalControlX2;
    private int horizontalControlY2;
    private int horizontalControlX3;
    private int horizontalControlY3Value;
    private int skewVerticalControlX1;
    private int skewVerticalControlY1;
    private int skewVerticalControlX2;
    private int skewVerticalControlY2;
    private int skewVerticalControlX3;
    private int skewVerticalControlY3;
    private int horizontalTargetX1;
    private int verticalTargetX1;
    private int horizontalTargetX2;
    private int verticalTargetX2;
    private int horizontalTargetX3;
    private int verticalTargetX3;
    private int horizontalTargetX4;
    private int verticalTargetX4;
    private int horizontalTargetX5;
    private int verticalTargetX5;
    private int horizontalTargetY1;
    private int verticalTargetY1;
    private int horizontalTargetY2;
    private int verticalTargetY2;
    private int horizontalTargetY3;
    private int verticalTargetY3;
    private int horizontalTargetY4;
    private int verticalTargetY4;
    private int horizontalTargetY5;
    private int verticalTargetY5;
    private int skewVerticalTargetX1;
    private int skewVerticalTargetX2;
    private int skewVerticalTargetX3;
    private int skewVerticalTargetX4;
    private int skewVerticalTargetX5;
    private int skewVerticalTargetY1;
    private int skewVerticalTargetY2;
    private int skewVerticalTargetY3;
    private int skewVerticalTargetY4;
    private int skewVerticalTargetY5;
    /**
     * True for TOP and BOTTOM arrows. It selects width-based or height-based math, and the arrow
     * width, throughout placement.
     */
    private boolean arrowVertical;
    /**
     * Distance the body is moved away from being centered on the anchor so that it stays inside
     * the insets. The fit methods set it, the position methods add it, and resetArrowState clears
     * it.
     */
    private int arrowShiftX;
    private int arrowShiftY;
    private ValueAnimator showScaleAnimator;
    private ValueAnimator showAlphaAnimator;
    private ValueAnimator dismissScaleAnimator;
    private ValueAnimator dismissAlphaAnimator;
    private int shortDuration;
    private int longDuration;
    private Interpolator animInterpolator;
    private float animFromAlpha;
    private float animToAlpha;
    private float animFromScale;
    private float animToScale;
    private int columnMaxWidth = UNSET_VALUE;
    /**
     * Alpha byte of shadowColor, rescaled by setBubbleAlpha during fades.
     */
    private int shadowAlphaBits;
    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint bubblePaint;
    private HwTextView titleView;
    private HwTextView messageView;
    private HwImageView imageView;
    private HwImageView cancelButtonView;
    private HwButton firstButton;
    private HwButton secondButton;
    private LinearLayout buttonContainer;
    private LinearLayout textButtonContainer;
    private View centerCompensateView;
    private View buttonCompensateView;
    private int layoutType;
    private int colorType;
    private int layoutIndex;
    private int arrowOffsetLimit;
    private int skewArrowThreshold;
    private int horizontalArrowThreshold;
    /**
     * bubblePath holds just the arrow. outlinePath is the rounded body with that arrow appended,
     * and both onDraw passes paint only outlinePath.
     */
    private Path bubblePath;
    private Path outlinePath;
    private int columnSpacing;
    private int suggestedColumnType;
    private int columnGutterSize;
    private float screenAspectRatio;
    /**
     * Extra pixels added on every side of the cancel button's touch area by setCancelButton.
     */
    private int hotRectPlus;
    private PorterDuff.Mode colorBlendMode = PorterDuff.Mode.SRC_OVER;
    private int thresholdHeight;
    private int shadowLevel;
    private int shadowBaseType;
    /**
     * The caller's own context, kept apart from the theme-wrapped context given to super. Display
     * metrics, the column helper, inflation, rounded paths and animation parameters all use it.
     */
    private Context hostContext;
    private int shadowStartColor;
    /**
     * Starts as the display density and is replaced by configureColumn's baseSize. setShadowParams
     * converts dp with whichever value is current.
     */
    private float pixelDensity;
    private boolean hasSafeInsets = false;
    /**
     * Set during direction resolution when the anchor lies in a band near a side edge.
     * updateArrowLayout then draws a corner-skewed arrow, with skewArrow true meaning the left
     * corner. resetArrowState clears both at the end of each updateBubbleShowParams, so they last
     * one pass.
     */
    private boolean arrowHandled = false;
    private boolean skewArrow = false;
    /**
     * When false, computedInsets are zeroed unless an explicit override was set with
     * setSafeInsets.
     */
    private boolean applySafeInsets = true;
    /**
     * When true, computeAnchorBounds keeps width and height as the window reports them instead of
     * reordering them to match layoutPortrait.
     */
    private boolean configChangeRebuild = false;
    private boolean columnEnabled;
    private HnBubbleStyle.ArrowDirection configuredArrowDirection;
    private ShapeHelper columnHelper;
    /**
     * True while a valid grid from configureColumn is in effect; chooses updateConfigWithColumn
     * over the default grid everywhere the helper is refreshed.
     */
    private boolean columnConfigured;
    private int configColumnCount;
    private int configColumnGutter;

    /**
     * Constructs the bubble.
     *
     * @param context which context will the bubble inflate in.
     */
    public HnBubbleFrameLayout(Context context) {
        this(context, null);
    }

    /**
     * Constructs the bubble from an xml file.
     *
     * @param context operating environment
     * @param attrs   {@link AttributeSet}
     */
    public HnBubbleFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hnBubbleStyle);
    }

    /**
     * Constructs the bubble from an xml file with the style attribute, styles can give default value
     *
     * @param context  operating environment
     * @param attrs    {@link AttributeSet}
     * @param defStyle style attr
     */
    public HnBubbleFrameLayout(Context context, AttributeSet attrs,
            int defStyle) {
        // super gets the theme-wrapped context so styled attributes resolve against the bubble
        // theme, while hostContext keeps the caller's context. The order below matters:
        // readStyleAttributes must run before the paints take bubbleColor and the shadow values,
        // and hostContext must be set before initAnimators reads animation parameters.
        super(wrapThemeContext(context, defStyle), attrs, defStyle);
        this.hostContext = context;
        bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        bubblePath = new Path();
        outlinePath = new Path();
        columnHelper = new ShapeHelper(context);
        columnHelper.setColumnType(16);
        columnConfigured = false;
        columnHelper.updateConfig(context, false);
        // A FrameLayout skips onDraw by default; clearing this flag is what lets the bubble path
        // be painted.
        setWillNotDraw(false);
        readStyleAttributes(context, attrs, defStyle);
        bubblePaint.setStyle(Paint.Style.FILL);
        bubblePaint.setColor(bubbleColor);
        // The shadow paint is fully transparent, so drawing outlinePath with it shows only its
        // shadow layer. The first layer uses shadowStartColor; shadowColor replaces it on the next
        // shadow setter, fade frame, or show without animation.
        shadowPaint.setColor(Color.TRANSPARENT);
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowStartColor);
        initRects();
        initAnimators();
    }

    private static Context wrapThemeContext(Context context, int defStyle) {
        return ThemeContextHelper.wrapContext(context, defStyle, R.style.Theme_Magic_HnBubble);
    }

    /**
     * Chooses between the grid from configureColumn and the helper's default grid. onMeasure calls
     * it on every pass when columns are enabled, and configureColumn calls it after changing the
     * grid.
     */
    private void applyThemeConfig(Context context) {
        if (columnConfigured) {
            applyColumnConfig(context);
        } else {
            applyDefaultConfig(context);
        }
    }

    @Override
    public View getAnchorView() {
        return mAnchorView;
    }

    @Override
    public int getAnimDuration() {
        return mAnimDuration;
    }

    @Override
    public HnBubbleFrameLayout setBubbleOffsetX(int offsetX) {
        extraOffsetX = offsetX;
        return this;
    }

    @Override
    public HnBubbleFrameLayout setBubbleOffsetY(int offsetY) {
        extraOffsetY = offsetY;
        return this;
    }

    @Override
    public int getArrowOffset() {
        return arrowOffset;
    }

    public int getArrowPointSpace() {
        return arrowPointSpace;
    }

    @Override
    public int getMinHeight() {
        return minHeight;
    }

    /**
     * Follows the current arrow axis; minWidthOverride is not reflected here, only in onMeasure.
     */
    @Override
    public int getMinWidth() {
        return arrowVertical ? verticalMinWidth : horizontalMinWidth;
    }

    public int getCutoutMode() {
        return cutoutMode;
    }

    @Override
    public int getShadowElevation() {
        return mShadowElevation;
    }

    @Override
    public int getShadowOffsetX() {
        return mShadowOffsetX;
    }

    @Override
    public int getShadowOffsetY() {
        return mShadowOffsetY;
    }

    @Override
    public int getBubbleRadius() {
        return bubbleRadius;
    }

    @Override
    public boolean isShowShadow() {
        return mIsShadowEnabled;
    }

    public boolean isShowAnim() {
        return mIsShowAnim;
    }

    @Override
    public HnBubbleFrameLayout setIsShowAnim(boolean isShowAnim) {
        mIsShowAnim = isShowAnim;
        return this;
    }

    public HnBubbleFrameLayout setImage(int resourceId) {
        // Both setImage overloads make the image visible and do nothing when the inflated layout
        // has no image view.
        if (imageView != null) {
            imageView.setVisibility(VISIBLE);
            imageView.setImageDrawable(getResources().getDrawable(resourceId));
        }
        return this;
    }

    public HnBubbleFrameLayout setImage(Drawable icon) {
        if (imageView != null) {
            imageView.setVisibility(VISIBLE);
            imageView.setImageDrawable(icon);
        }
        return this;
    }

    /**
     * when to pop cancel button, you can set onclick listener
     *
     * @param listener listener you want to set to cancel button
     * @return this View
     */
    public HnBubbleFrameLayout setCancelButton(OnClickListener listener) {
        if (cancelButtonView == null) {
            return this;
        }
        cancelButtonView.setVisibility(VISIBLE);
        cancelButtonView.setOnClickListener(listener);
        // The enlarged hit area is installed as the parent's TouchDelegate after a post. It
        // replaces any delegate already on that parent.
        expandTouchArea(cancelButtonView, hotRectPlus, hotRectPlus, hotRectPlus, hotRectPlus);
        return this;
    }

    public HnBubbleFrameLayout setMessage(CharSequence message) {
        if (messageView == null) {
            return this;
        }
        // Null or empty text hides the message instead of leaving an empty line in the layout.
        if (TextUtils.isEmpty(message)) {
            messageView.setVisibility(GONE);
        } else {
            messageView.setVisibility(VISIBLE);
            messageView.setText(message);
        }
        return this;
    }

    public HnBubbleFrameLayout setTitle(CharSequence title) {
        if (titleView == null) {
            return this;
        }
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            titleView.setText(title);
            // Showing a title switches the message to the secondary text color, using the dark
            // variant for the dark color type. Hiding the title leaves the message color as it
            // was.
            Resources res;
            if (colorType == COLOR_TYPE_DARK) {
                res = getResources();
                setMessageColor(res.getColor(R.color.magic_color_text_secondary_dark));
            } else {
                res = getResources();
                setMessageColor(res.getColor(R.color.magic_color_text_secondary));
            }
        }
        return this;
    }

    @Override
    public HnBubbleFrameLayout setAnchorView(View targetView) {
        // Clears anchorLocationSet so the next update uses this view's window rect. Nothing is
        // recomputed until an update method runs.
        mAnchorView = targetView;
        anchorLocationSet = false;
        return this;
    }

    @Override
    public HnBubbleFrameLayout setAnchorLocation(int x, int y) {
        // The point is in the same window coordinates as getLocationInWindow. It serves both as
        // the anchor center and as the edge the arrow points at.
        anchorLocationSet = true;
        anchorLocationX = x;
        anchorLocationY = y;
        return this;
    }

    @Override
    public HnBubbleFrameLayout setArrowOffset(int offset) {
        // Stores the request and applies it at once, negated for a vertical arrow under supported
        // RTL so that a positive offset moves toward the end side. For example, 30 becomes -30 in
        // RTL and the arrow is drawn 30 px left of center; the next updateArrowLayout re-applies
        // or refits it.
        arrowOffsetConfig = offset;
        setArrowOffsetInternal(layoutRtl && mIsSupportRtl && arrowVertical
                ? -offset : offset);
        return this;
    }

    @Override
    public HnBubbleFrameLayout setArrowOffsetRatio(float ratio) {
        // Keeps the ratio and clears arrowOffsetConfig so the ratio wins. For example, 0.5 with
        // 156 px of room gives 78 px now, and updateArrowLayout recomputes it from the new size.
        arrowOffsetRatio = ratio;
        arrowOffsetConfig = 0;
        int offset = (int) (getArrowAvailableOffset() * ratio);
        setArrowOffsetInternal(layoutRtl && mIsSupportRtl && arrowVertical ? -offset : offset);
        return this;
    }

    public HnBubbleFrameLayout setArrowPointSpace(int space) {
        arrowPointSpace = space;
        return this;
    }

    public HnBubbleFrameLayout setBubbleEdgeSpace(int space) {
        bubbleEdgeSpace = space;
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowElevation(int elevation) {
        // Clamped to at least 1 because a zero shadow radius removes the paint's shadow layer; for
        // example 0 becomes 1.
        mShadowElevation = Math.max(elevation, 1);
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        invalidate();
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowOffsetX(int offsetX) {
        // Unlike setShadowElevation, this setter and setShadowOffsetY do not invalidate, so the
        // change appears on the next redraw.
        mShadowOffsetX = offsetX;
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowOffsetY(int offsetY) {
        mShadowOffsetY = offsetY;
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShowShadow(boolean enable) {
        mIsShadowEnabled = enable;
        invalidate();
        return this;
    }

    @Override
    public HnBubbleFrameLayout setArrowDirection(ArrowDirection direction) {
        // Null is ignored. AUTO is only stored and resolved from the anchor on each
        // updateAndMeasureBubble; any other value is applied at once, which also moves the arrow
        // padding to that side.
        if (direction == null) {
            return this;
        }
        configuredArrowDirection = direction;
        if (direction != ArrowDirection.AUTO) {
            setArrowDirectionInternal(direction);
        }
        return this;
    }

    @Override
    public HnBubbleFrameLayout setMaxWidth(int maxWidth) {
        maxWidthLimit = maxWidth;
        return this;
    }

    @Override
    public HnBubbleFrameLayout setDefaultWidth(int defaultWidth) {
        defaultWidthValue = defaultWidth;
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowLevel(int level) {
        // The level is bounded by BLUR_CONFIG's length even when the solid base type is active.
        // Out-of-range values throw rather than clamp.
        if (level < 0 || level >= HnBubbleStyle.BLUR_CONFIG.length) {
            throw new IllegalArgumentException("Level not valid");
        }
        shadowLevel = level;
        setShadowParams(shadowLevel);
        return this;
    }

    @Override
    public HnBubbleFrameLayout setShadowBaseType(int baseType) {
        // Accepts 0 to 2 and throws otherwise. The shadow values are then reloaded for the current
        // level from the table this type selects.
        if (baseType < 0 || baseType > 2) {
            throw new IllegalArgumentException("BaseType not valid");
        }
        shadowBaseType = baseType;
        setShadowParams(shadowLevel);
        return this;
    }

    @Override
    public HnBubbleFrameLayout setSupportRTL(boolean enable) {
        mIsSupportRtl = enable;
        return this;
    }

    public HnBubbleFrameLayout setIsRtlLayout(boolean layoutRtl) {
        mWhetherUserSetRtl = true;
        mIsRtlLayoutFromUser = layoutRtl;
        return this;
    }

    public void setWhetherPortrait(boolean isPortrait) {
        mWhetherUserSetPortrait = true;
        mIsPortraitFromUser = isPortrait;
    }

    @Override
    public HnBubbleFrameLayout setShadowColor(int color) {
        shadowColor = color;
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        // Keeps the alpha byte so fades can rescale it; for example 0x33000000 stores 0x33.
        shadowAlphaBits = shadowColor >>> ALPHA_SHIFT_BITS;
        invalidate();
        return this;
    }

    @Override
    public HnBubbleFrameLayout setBubbleColor(int color) {
        bubbleColor = color;
        bubblePaint.setColor(color);
        invalidate();
        return this;
    }

    public void show() {
        // Any running dismiss is ended first so its final alpha and scale cannot land after the
        // show. With animation on, a show that is already running is left alone rather than
        // restarted. With animation off, end() jumps straight to the shown scale and alpha, and
        // the full shadow color is restored.
        interruptExitAnim();
        if (mIsShowAnim && !isShowAnimRunning()) {
            // mAnimDuration was chosen by updateBubbleShowParams from the measured height, so an
            // update should precede show.
            showScaleAnimator.setDuration(mAnimDuration);
            showAlphaAnimator.setDuration(mAnimDuration);
            showScaleAnimator.start();
            showAlphaAnimator.start();
        } else if (!mIsShowAnim) {
            showScaleAnimator.end();
            showAlphaAnimator.end();
            shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        }
    }

    public void dismiss() {
        // Mirror of show: the enter animation is ended first, then the exit animators run from the
        // shown values back to the start values, or jump there when animation is off.
        interruptEnterAnim();
        if (mIsShowAnim && !isDismissAnimRunning()) {
            dismissScaleAnimator.setDuration(mAnimDuration);
            dismissAlphaAnimator.setDuration(mAnimDuration);
            dismissScaleAnimator.start();
            dismissAlphaAnimator.start();
        } else if (!mIsShowAnim) {
            dismissScaleAnimator.end();
            dismissAlphaAnimator.end();
        }
    }

    /**
     * Request sub views to updating layout
     */
    public void requestUpdateLayout() {
        // Measures and resolves the arrow side now, then posts the positioning so it runs later on
        // the UI thread rather than inside this call.
        updateAndMeasureBubble();
        post(this::refreshBubblePosition);
    }

    /**
     * 不使用post,立刻请求更新子view
     * Request sub views to updating layout without post
     */
    public void requestUpdateWithoutPost() {
        // Runs the same steps as requestUpdateLayout synchronously. The view is moved with
        // setX/setY only when a parent size was supplied; otherwise callers read the computed
        // offset fields.
        updateAndMeasureBubble();
        updateBubbleShowParams(false);
        if (parentWidth != UNSET_VALUE || parentHeight != UNSET_VALUE) {
            setX(mBubblePopOffsetX);
            setY(mBubbleOffsetY);
        }
    }

    public void interruptEnterAnim() {
        // end() rather than cancel() so each animator's final value still reaches its listener,
        // leaving scale and alpha at the animation's end state.
        if (showAlphaAnimator != null && showAlphaAnimator.isRunning()) {
            showAlphaAnimator.end();
        }
        if (showScaleAnimator != null && showScaleAnimator.isRunning()) {
            showScaleAnimator.end();
        }
    }

    public void interruptExitAnim() {
        if (dismissAlphaAnimator != null && dismissAlphaAnimator.isRunning()) {
            dismissAlphaAnimator.end();
        }
        if (dismissScaleAnimator != null && dismissScaleAnimator.isRunning()) {
            dismissScaleAnimator.end();
        }
    }

    /**
     * Bubble background color
     *
     * @return bubble color
     */
    @Override
    public int getBubbleColor() {
        return bubbleColor;
    }

    /**
     * Get {@link HwTextView} in bubble
     *
     * @return message view
     */
    public HwTextView getBubbleMessageView() {
        return messageView;
    }

    /**
     * Get {@link HwTextView} in bubble
     *
     * @return View
     */
    public HwTextView getBubbleTitleView() {
        return titleView;
    }

    /**
     * Get {@link HwImageView} in bubble
     *
     * @return image of bubble
     */
    public HwImageView getBubbleImageView() {
        return imageView;
    }

    /**
     * Get {@link HwImageView} in bubble
     *
     * @return cancel button in bubble
     */
    public HwImageView getCancelButtonView() {
        return cancelButtonView;
    }

    /**
     * Get 1st {@link HwButton} in bubble
     *
     * @return The 1st button in bubble if exist
     */
    public HwButton getFirstButton() {
        return firstButton;
    }

    /**
     * Get 2nd {@link HwButton} in bubble
     *
     * @return The 2nd button in bubble if exist
     */
    public HwButton getSecondButton() {
        return secondButton;
    }

    public void setIsPressed(boolean isPressed) {
        if (isPressed) {
            // blendColors composes the pressed color on a 1×1 bitmap on every press. Releasing
            // restores the plain bubbleColor.
            int blendColor = blendColors(bubbleColor, clickEffectColor, colorBlendMode);
            bubblePaint.setColor(blendColor);
        } else {
            bubblePaint.setColor(bubbleColor);
        }
        invalidate();
    }

    public void setClickEffectColor(int clickEffectColor) {
        this.clickEffectColor = clickEffectColor;
    }

    public void setColorBlendMode(PorterDuff.Mode colorBlendMode) {
        this.colorBlendMode = colorBlendMode;
    }

    /**
     * Set bubble min height
     *
     * @param minHeight minimum height
     */
    public void setMinHeight(int minHeight) {
        // Takes effect on the next onMeasure, which then overwrites minHeight with this value.
        this.minHeightOverride = minHeight;
    }

    /**
     * Set bubble min width
     *
     * @param minWidth minimum width
     */
    public void setMinWidth(int minWidth) {
        this.minWidthOverride = minWidth;
    }

    public void setHorizontalArrowThreshold(int horizontalArrowThreshold) {
        this.horizontalArrowThreshold = horizontalArrowThreshold;
    }

    public void setSkewArrowThreshold(int skewArrowThreshold) {
        this.skewArrowThreshold = skewArrowThreshold;
    }

    public void setCutoutMode(int cutoutMode) {
        this.cutoutMode = cutoutMode;
    }

    public void setSafeInsets(Rect safeInsets) {
        // The override wins over both rotation handling and the parent-size rule in
        // applySafeInsetsRects. A null rect leaves the flag set, but the other branches then
        // apply.
        hasSafeInsets = true;
        this.safeInsetsOverride = safeInsets;
    }

    public void setParentWidthAndHeight(int parentWidth, int parentHeight) {
        // Either value being non-UNSET switches computeAnchorBounds and applySafeInsetsRects to
        // parent mode and makes the requestUpdate methods call setX/setY.
        this.parentWidth = parentWidth;
        this.parentHeight = parentHeight;
    }

    public void setApplySafeInsets(boolean applySafeInsets) {
        this.applySafeInsets = applySafeInsets;
    }

    public void setConfigChangeWhetherRebuild(boolean rebuild) {
        configChangeRebuild = rebuild;
    }

    public void setArrowInCenter(boolean center) {
        // Only true has an effect, pinning the offset to 0; false leaves the current offset
        // untouched.
        if (center) {
            setArrowOffset(0);
        }
    }

    /**
     * Set the column parameters
     *
     * @param column     column Count
     * @param gutterSize gutter Size
     * @param baseSize   base size
     */
    public void configureColumn(int column, int gutterSize, float baseSize) {
        // A valid triple stores the grid and also replaces pixelDensity with baseSize. An invalid
        // triple is ignored when no grid is configured and otherwise reverts to the default grid.
        // Either change then refreshes the helper and requests layout through the whole tree; for
        // example (4, 16, 2.0f) then (0, 16, 2.0f) ends on the default grid.
        boolean validColumn = isValidColumn(column, gutterSize, baseSize);
        if (validColumn) {
            columnConfigured = true;
            configColumnCount = column;
            configColumnGutter = gutterSize;
            pixelDensity = baseSize;
        } else if (!columnConfigured) {
            return;
        } else {
            columnConfigured = false;
        }
        applyThemeConfig(getContext());
        requestLayoutRecursive(this);
    }

    public static HnBubbleFrameLayout instantiate(Context context) {
        Object obj = ViewInstantiator.instantiate(context,
                ViewInstantiator.resolveClass(HnBubbleFrameLayout.class, ViewInstantiator.getArgument(context, 1)),
                HnBubbleFrameLayout.class);
        // Returns null when the instantiator yields anything other than this class or a subclass.
        return (obj instanceof HnBubbleFrameLayout) ? (HnBubbleFrameLayout) obj : null;
    }

    /**
     * Looks only at the last line, where ellipsizing shows. A view that has not been laid out has
     * no Layout and counts as not ellipsized.
     */
    private static boolean isEllipsized(TextView textView) {
        Layout layout = textView.getLayout();
        if (layout != null) {
            int lines = layout.getLineCount();
            if (lines > 0 && layout.getEllipsisCount(lines - 1) > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rounds to the nearest pixel: 5 dp at density 2.75 is 13.75, plus 0.5 gives 14 px, whereas
     * dpToPxOffset truncates the same value to 13.
     */
    protected int dpToPx(int dp, float density) {
        return (int) (dp * density + HALF_FACTOR);
    }

    protected int dpToPxOffset(int dp, float density) {
        return (int) (dp * density);
    }

    /**
     * Requests layout and a redraw on every leaf and on every empty group. A non-empty group is
     * not asked directly, but a leaf's requestLayout propagates up through its parents.
     */
    private static void requestLayoutRecursive(ViewGroup parent) {
        final int count = parent.getChildCount();
        if (count == 0) {
            parent.requestLayout();
            parent.invalidate();
            return;
        }
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                requestLayoutRecursive((ViewGroup) child);
            } else if (child != null) {
                child.requestLayout();
                child.invalidate();
            }
        }
    }

    private static boolean isValidColumn(int column, int gutterSize, float baseSize) {
        return column > 0 && gutterSize > 0 && baseSize > 0;
    }

    private void applyDefaultConfig(Context context) {
        columnHelper.setColumnType(16);
        columnHelper.updateConfig(context, false);
    }

    private void applyColumnConfig(Context context) {
        columnHelper.setColumnType(16);
        columnHelper.updateConfigWithColumn(context, configColumnCount, configColumnGutter, pixelDensity);
    }

    /**
     * Returns 0 to 3 as Display.getRotation does, and 0 when there is no context or window
     * manager.
     */
    public int getScreenRotate(Context context) {
        if (context != null) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                return display.getRotation();
            }
        }
        return 0;
    }

    @Override
    public int getBubbleOffsetX() {
        return extraOffsetX;
    }

    @Override
    public int getBubbleOffsetY() {
        return extraOffsetY;
    }

    @Override
    public ArrowDirection getArrowDirection() {
        return currentArrowDirection;
    }

    @Override
    public int getColumnSuggestWidth() {
        // Before computeAnchorBounds has filled screenSize both entries are 0, so the ratio is NaN
        // and the narrow-width branch cannot trigger.
        screenAspectRatio = Float.valueOf(screenSize[0]) / screenSize[1];
        boolean fixedLayoutFlag = layoutType == LAYOUT_TYPE_ALL;
        suggestedColumnType = columnHelper.getTotalColumnCount();
        columnGutterSize = columnHelper.getGutter();
        columnSpacing = (int) columnHelper.getSingleColumnWidth();
        // For example, an eight-column grid on a 2400×1080 area (ratio about 2.2) for a
        // LAYOUT_TYPE_ALL bubble, with 80 px columns and 24 px gutters, suggests 3×80 + 2×24 = 288
        // px.
        boolean maxWidthFlag = (suggestedColumnType == COLUMN_TYPE_EIGHT)
                && (screenAspectRatio > ASPECT_RATIO_THRESHOLD) && fixedLayoutFlag;
        if (maxWidthFlag) {
            return columnSpacing * 3 + columnGutterSize * 2;
        }
        return columnHelper.getSuggestWidth();
    }

    /**
     * Set bubble message color
     *
     * @param color message text color
     */
    @Override
    public HnBubbleFrameLayout setMessageColor(int color) {
        if (messageView != null) {
            messageView.setTextColor(color);
        }
        return this;
    }

    /**
     * The secondary button and the correlation callback which will show in the bubble if necessary
     *
     * @param text     The button text
     * @param listener The callback
     * @return The View
     */
    public HnBubbleFrameLayout setSecondButton(final CharSequence text,
            final OnClickListener listener) {
        if (secondButton == null) {
            return this;
        }
        // A button is shown only with both non-empty text and a listener; otherwise it is hidden
        // and its listener cleared. The button container is made visible here but never hidden
        // again.
        OnClickListener clickListener = listener;
        if (!TextUtils.isEmpty(text) && clickListener != null) {
            buttonContainer.setVisibility(View.VISIBLE);
            secondButton.setVisibility(View.VISIBLE);
            secondButton.setText(text);
        } else {
            secondButton.setVisibility(View.GONE);
            clickListener = null;
        }
        secondButton.setOnClickListener(clickListener);
        hideEmptyButtons();
        return this;
    }

    /**
     * Hides any button whose text is still empty, whichever setter ran. For example, after
     * setFirstButton alone the second button is hidden too.
     */
    private void hideEmptyButtons() {
        if (firstButton != null) {
            if (TextUtils.isEmpty(firstButton.getText())) {
                firstButton.setVisibility(GONE);
            }
        }
        if (secondButton != null) {
            if (TextUtils.isEmpty(secondButton.getText())) {
                secondButton.setVisibility(GONE);
            }
        }
    }

    /**
     * The primary button and the correlation callback which will show in the bubble if necessary
     *
     * @param text     The button text
     * @param listener The callback
     * @return The View
     */
    public HnBubbleFrameLayout setFirstButton(final CharSequence text,
            final OnClickListener listener) {
        if (firstButton == null) {
            return this;
        }
        OnClickListener clickListener = listener;
        if (!TextUtils.isEmpty(text) && clickListener != null) {
            buttonContainer.setVisibility(View.VISIBLE);
            firstButton.setVisibility(View.VISIBLE);
            firstButton.setText(text);
        } else {
            firstButton.setVisibility(View.GONE);
            clickListener = null;
        }
        firstButton.setOnClickListener(clickListener);
        hideEmptyButtons();
        return this;
    }

    protected int getDisplayWidth(Context context) {
        if (context == null) {
            return 0;
        }
        // Uses the current window bounds, which follow rotation and window resizing, and falls
        // back to resource display metrics only without a window manager.
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            return windowManager.getCurrentWindowMetrics().getBounds().width();
        } else {
            return context.getResources().getDisplayMetrics().widthPixels;
        }
    }

    protected int getDisplayHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Reading the height also refreshes cutoutMode from an Activity's window, overwriting any
        // value from setCutoutMode. refreshScreenMetrics calls this before computeAnchorBounds, so
        // the inset logic sees the current mode.
        if (context instanceof Activity) {
            // 当前的CutoutMode
            cutoutMode = ((Activity) context).getWindow().getAttributes().layoutInDisplayCutoutMode;
        }
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
            return bounds.height();
        } else {
            return context.getResources().getDisplayMetrics().heightPixels;
        }
    }

    protected RectF getViewWindowLocation(View view) {
        // A null anchor yields an empty rect at 0,0, so the anchor center becomes 0,0 unless
        // setAnchorLocation supplied a point.
        if (view == null) {
            Log.w(LOG_TAG, "you need set an anchor view");
            return new RectF();
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }

    protected void inflateBubbleLayout() {
        if (mLayoutId != UNSET_VALUE) {
            // Decodes the packed id, for example 0x312 gives type 0x300, color 0x10 and layout
            // index 2, then inflates that layout into this view.
            layoutType = mLayoutId & LAYOUT_TYPE_MASK;
            colorType = mLayoutId & COLOR_TYPE_MASK;
            layoutIndex = mLayoutId & LAYOUT_INDEX_MASK;
            inflate(hostContext, HnBubbleStyle.LAYOUTS[layoutIndex], this);
            // An unrecognized color type keeps the current bubble color.
            switch (colorType) {
                case COLOR_TYPE_NORMAL:
                    setBubbleColor(getResources().getColor(R.color.magic_color_tooltips_bg));
                    break;
                case COLOR_TYPE_DARK:
                    setBubbleColor(getResources().getColor(R.color.magic_color_tooltips_bg_dark));
                    break;
                case COLOR_TYPE_TRANSLUCENT:
                    setBubbleColor(
                            getResources().getColor(R.color.magic_color_tooltips_bg_translucent));
                    break;
                default:
                    break;
            }
            // Any of these lookups returns null when the chosen layout lacks that view, which is
            // why the content setters check for null.
            messageView = findViewById(R.id.hnbubble_message);
            titleView = findViewById(R.id.hnbubble_title);
            imageView = findViewById(R.id.hnbubble_image);
            firstButton = findViewById(R.id.hnbubble_first_button);
            secondButton = findViewById(R.id.hnbubble_second_button);
            buttonContainer = findViewById(R.id.hnbubble_button_container);
            textButtonContainer = findViewById(R.id.hnbubble_text_button_container);
            cancelButtonView = findViewById(R.id.hnbubble_cancel_button);
            centerCompensateView = findViewById(R.id.hnbubble_center_compensate_view);
            buttonCompensateView = findViewById(R.id.hnbubble_button_compensate_view);
        }
    }

    protected boolean isShowAnimRunning() {
        return showAlphaAnimator.isRunning() || showScaleAnimator.isRunning();
    }

    protected boolean isDismissAnimRunning() {
        return dismissAlphaAnimator.isRunning() || dismissScaleAnimator.isRunning();
    }

    /**
     * Full update in the required order: measure and resolve the arrow side first, then derive the
     * path and position from that measurement. needAnim also starts the show animators.
     */
    protected void updateBubbleLayout(boolean needAnim) {
        updateAndMeasureBubble();
        updateBubbleShowParams(needAnim);
    }

    protected void updateAndMeasureBubble() {
        // Order matters: window size and rotation feed the insets, insets and screenSize feed the
        // direction choice, the direction decides min width and column limit for measuring, and
        // the compensate views need the measured children.
        refreshScreenMetrics();
        applySafeInsetsRects();
        // AUTO re-picks the side from the anchor every time. A fixed vertical side only checks for
        // the skewed-corner band, and a fixed horizontal side maps START and END according to
        // layout direction.
        if (configuredArrowDirection == ArrowDirection.AUTO) {
            updateArrowDirectionByAnchor();
        } else if (arrowVertical) {
            checkRtlArrowRange();
        } else {
            updateArrowDirectionByStartEnd();
        }
        measureBubble();
        adjustCompensateViews();
    }

    private void refreshScreenMetrics() {
        screenWidth = getDisplayWidth(hostContext);
        screenHeight = getDisplayHeight(hostContext);
        screenRotation = getScreenRotate(hostContext);
        mAnchorRectF = getViewWindowLocation(mAnchorView);
        layoutRtl = mWhetherUserSetRtl ? mIsRtlLayoutFromUser : isRtlLayout();
        layoutPortrait = mWhetherUserSetPortrait ? mIsPortraitFromUser : isPortrait();
        // The cast applies to the sum before the integer division, so a rect from 100.0 to 301.0
        // gives 401 / 2 = 200.
        anchorCenterX = (anchorLocationSet) ? anchorLocationX
                : (int) (mAnchorRectF.right + mAnchorRectF.left) / 2;
        anchorCenterY = (anchorLocationSet) ? anchorLocationY
                : (int) (mAnchorRectF.bottom + mAnchorRectF.top) / 2;
        computeAnchorBounds();
    }

    private void computeAnchorBounds() {
        // Without a parent size, width and height are reordered to match layoutPortrait (a
        // 2400×1080 window in portrait becomes 1080×2400) unless configChangeRebuild keeps them as
        // reported. The top safe inset is then removed from the dimension it lies along, which is
        // the width in landscape. A parent size is taken as is.
        if (parentWidth == UNSET_VALUE && parentHeight == UNSET_VALUE) {
            if (configChangeRebuild) {
                screenSize[0] = screenWidth;
                screenSize[1] = screenHeight;
            } else if (layoutPortrait) {
                screenSize[0] = Math.min(screenWidth, screenHeight);
                screenSize[1] = Math.max(screenWidth, screenHeight);
            } else {
                screenSize[0] = Math.max(screenWidth, screenHeight);
                screenSize[1] = Math.min(screenWidth, screenHeight);
            }
            if (cutoutMode == CUTOUT_MODE_NEVER) {
                if (layoutPortrait) {
                    screenSize[1] -= safeInsets.top;
                } else {
                    screenSize[0] -= safeInsets.top;
                }
            } else if (cutoutMode == CUTOUT_MODE_NONE && !layoutPortrait) {
                screenSize[0] -= safeInsets.top;
            }
        } else {
            screenSize[0] = parentWidth;
            screenSize[1] = parentHeight;
        }
    }

    private void applySafeInsetsRects() {
        // computedInsets is ordered left, top, right, bottom. An explicit override always wins;
        // otherwise insets apply only in screen mode, without a parent size.
        if (hasSafeInsets && safeInsetsOverride != null) {
            computedInsets[0] = safeInsetsOverride.left;
            computedInsets[1] = safeInsetsOverride.top;
            computedInsets[2] = safeInsetsOverride.right;
            computedInsets[3] = safeInsetsOverride.bottom;
        } else if (applySafeInsets && parentWidth == UNSET_VALUE && parentHeight == UNSET_VALUE) {
            // Each rotation step moves the raw values one slot. At ROTATION_90 left takes the raw
            // top, so raw {0, 100, 0, 0} becomes {100, 0, 0, 0}; at ROTATION_270 the same cutout
            // lands on the right. The side that held the raw top is then zeroed for the cutout
            // modes tested in each case.
            switch (screenRotation) {
                case ROTATION_0 -> {
                    for (int i = 0; i < 4; i++) {
                        computedInsets[i] = rawInsets[i];
                    }
                    if (cutoutMode == CUTOUT_MODE_NEVER) {
                        computedInsets[1] = 0;
                    }
                }
                case ROTATION_90 -> {
                    for (int i = 0; i < 4; i++) {
                        computedInsets[i] = rawInsets[(i + 1) % 4];
                    }
                    if (cutoutMode != 3 && cutoutMode != CUTOUT_MODE_SHORT_EDGES) {
                        computedInsets[0] = 0;
                    }
                }
                case ROTATION_180 -> {
                    for (int i = 0; i < 4; i++) {
                        computedInsets[i] = rawInsets[(i + 2) % 4];
                    }
                    if (cutoutMode == CUTOUT_MODE_NEVER) {
                        computedInsets[3] = 0;
                    }
                }
                case ROTATION_270 -> {
                    for (int i = 0; i < 4; i++) {
                        computedInsets[i] = rawInsets[(i + 3) % 4];
                    }
                    if (cutoutMode != 3 && cutoutMode != CUTOUT_MODE_SHORT_EDGES) {
                        computedInsets[2] = 0;
                    }
                }
                default -> {
                }
            }
        } else {
            // Insets count as zero when applySafeInsets is off or a parent size is given.
            for (int i = 0; i < 4; i++) {
                computedInsets[i] = 0;
            }
        }
    }

    /**
     * Rotations 0 and 2 count as portrait; the test is relative to the display's natural
     * orientation, not to the measured width and height.
     */
    public boolean isPortrait() {
        return screenRotation == 0 || screenRotation == 2;
    }

    /**
     * Start of the arrow along its side, measured from the body's edge. For example, with width
     * 400, arrow 40, offset 30 and bubbleLeft 0 it is 200 − 20 + 30 = 210. An offset of 0, or one
     * beyond the available range, falls back to the centered 180.
     */
    private int getReferencePosition() {
        int offset = getArrowAvailableOffset();
        if (Math.abs(arrowOffset) <= offset && arrowOffset != 0) {
            return arrowVertical ? (mWidth / 2 - arrowSize / 2 + arrowOffset) + bubbleLeft
                    : (mHeight / 2 - arrowSize / 2 + arrowOffset) + bubbleTop;
        } else {
            return arrowVertical ? mWidth / 2 - arrowSize / 2 + bubbleLeft
                    : mHeight / 2 - arrowSize / 2 + bubbleTop;
        }
    }

    /**
     * Room the arrow may move either way from center without reaching the rounded corners. For
     * example (400 − 40) / 2 − 16 − 8 = 156 px; a bubble narrow enough makes this negative,
     * leaving no valid offset.
     */
    private int getArrowAvailableOffset() {
        return arrowVertical
                ? (mWidth - verticalArrowWidth) / 2 - bubbleRadius - arrowOffsetLimit
                : (mHeight - horizontalArrowWidth) / 2 - bubbleRadius - arrowOffsetLimit;
    }

    /**
     * columnMaxWidth is reset each pass so a limit computed for a side arrow does not carry over
     * to a vertical one.
     */
    private void measureBubble() {
        int minWidth = arrowVertical ? verticalMinWidth : horizontalMinWidth;
        columnMaxWidth = UNSET_VALUE;
        if (currentArrowDirection == ArrowDirection.LEFT) {
            int anchorX = anchorLocationSet ? anchorLocationX : (int) mAnchorRectF.right;
            // Room between the anchor and the far edge; for example 1080 − 700 − 8 − 0 − 24 = 348
            // px for an anchor whose right edge is at 700.
            columnMaxWidth = screenSize[0] - anchorX - arrowPointSpace - computedInsets[2] - bubbleEdgeSpace;
        } else if (currentArrowDirection == ArrowDirection.RIGHT) {
            int anchorX = anchorLocationSet ? anchorLocationX : (int) mAnchorRectF.left;
            columnMaxWidth = anchorX - arrowPointSpace - computedInsets[0] - bubbleEdgeSpace;
        }
        int maxWidth = clampWidth(screenSize[0]);
        int widthSpec = (defaultWidthValue > minWidth && defaultWidthValue < maxWidth)
                ? MeasureSpec.makeMeasureSpec(defaultWidthValue, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
        // Height is unconstrained so the content decides it; onMeasure then raises it to the
        // minimum.
        measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Applies the limits in turn: the column suggestion (when it fits), then maxWidthLimit, then
     * columnMaxWidth. For example, 1080 with suggestion 600, limit 500 and column room 700 gives
     * 500.
     */
    private int clampWidth(int maxWidth) {
        int max = maxWidth;
        int suggestWidth = getColumnSuggestWidth();
        if (suggestWidth >= 0 && suggestWidth <= max) {
            max = suggestWidth;
        }
        if (maxWidthLimit > 0 && max > maxWidthLimit) {
            max = maxWidthLimit;
        }
        if (columnMaxWidth > 0 && max > columnMaxWidth) {
            max = columnMaxWidth;
        }
        return max;
    }

    /**
     * Only the buttons layout with a visible image is adjusted. When the text column is shorter
     * than the image, spacer views are grown to center the text and push the buttons down.
     */
    private void adjustCompensateViews() {
        if (layoutType == LAYOUT_TYPE_WITH_BUTTONS && imageView != null
                && imageView.getVisibility() == View.VISIBLE) {
            int imgHeight = imageView.getMeasuredHeight();
            int titleHeight = 0;
            if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
                titleHeight = titleView.getMeasuredHeight() + getResources()
                        .getDimensionPixelSize(R.dimen.hnbubble_text_vertical_margin);
            }

            int messageHeight = 0;
            if (messageView != null && messageView.getVisibility() == View.VISIBLE) {
                messageHeight = messageView.getMeasuredHeight();
            }

            int buttonHeight = 0;
            int buttonMargin = 0;
            if (firstButton != null && firstButton.getVisibility() == View.VISIBLE) {
                buttonMargin = getResources()
                        .getDimensionPixelSize(R.dimen.hnbubble_button_container_vertical_margin);
                buttonHeight = firstButton.getMeasuredHeight() - (buttonMargin * 2);
            }
            // The margins added back make this the title block plus the message plus the full
            // first-button height.
            int totalHeight = titleHeight + messageHeight + buttonHeight + buttonMargin * 2;
            if (totalHeight < imgHeight && centerCompensateView != null && buttonCompensateView != null) {
                // For example, image 200, title 40, message 60 and a button of 80 with 12 px
                // margins gives a total of 180. The center spacer is then (200 − 180 + 24) / 2 =
                // 22, and the button spacer is max(22 − 24, 0) = 0.
                int compensateHeight = (imgHeight - totalHeight + buttonMargin * 2) / 2;
                LinearLayout.LayoutParams textLp = (LinearLayout.LayoutParams) centerCompensateView.getLayoutParams();
                textLp.height = compensateHeight;
                centerCompensateView.setVisibility(View.VISIBLE);
                centerCompensateView.setLayoutParams(textLp);

                LinearLayout.LayoutParams buttonLp = (LinearLayout.LayoutParams) buttonCompensateView.getLayoutParams();
                buttonLp.height = (compensateHeight - buttonMargin * 2 > 0)
                        ? (compensateHeight - buttonMargin * 2) : 0;
                buttonCompensateView.setVisibility(View.VISIBLE);
                buttonCompensateView.setLayoutParams(buttonLp);
            } else {
                centerCompensateView.setVisibility(View.GONE);
                buttonCompensateView.setVisibility(View.GONE);
            }
            // Spacer heights changed, so the bubble is measured again to include them.
            measureBubble();
        }
    }

    /**
     * Uses two bands at each side of the fit area. An anchor inside the outer horizontal threshold
     * gets a side arrow; one between that and the skew threshold gets a skewed corner arrow. For
     * example, with inset 0, thresholds 40 and 120 and width 1080: x 30 gives LEFT, x 80 a left
     * skew, x 1000 a right skew, and x 1060 RIGHT.
     */
    private void updateArrowDirectionByAnchor() {
        int leftPos = computedInsets[0] + skewArrowThreshold;
        int leftPosTwo = computedInsets[0] + horizontalArrowThreshold;
        int rightPos = screenSize[0] - computedInsets[2] - skewArrowThreshold;
        int rightPosTwo = screenSize[0] - computedInsets[2] - horizontalArrowThreshold;
        if (anchorCenterX >= leftPosTwo && anchorCenterX <= leftPos) {
            arrowHandled = true;
            skewArrow = true;
        } else if (anchorCenterX >= rightPos && anchorCenterX <= rightPosTwo) {
            arrowHandled = true;
            skewArrow = false;
        } else if (anchorCenterX < leftPosTwo) {
            setArrowDirectionInternal(ArrowDirection.LEFT);
            return;
        } else if (anchorCenterX > rightPosTwo) {
            setArrowDirectionInternal(ArrowDirection.RIGHT);
            return;
        }
        // Skew and central anchors then get a vertical arrow. In portrait an anchor in the top
        // third gets a TOP arrow (bubble below it), in landscape one in the top half does; for
        // example y 700 on a 2400 px height gives TOP.
        ArrowDirection direction = layoutPortrait
                ? (anchorCenterY < screenSize[1] / 3 ? ArrowDirection.TOP : ArrowDirection.BOTTOM)
                : (anchorCenterY < screenSize[1] / 2 ? ArrowDirection.TOP : ArrowDirection.BOTTOM);
        setArrowDirectionInternal(direction);
    }

    /**
     * Explicit LEFT or RIGHT is left as set. START and END map to physical sides, swapped when the
     * layout is RTL and RTL support is on.
     */
    private void updateArrowDirectionByStartEnd() {
        if (layoutRtl && mIsSupportRtl) {
            if (configuredArrowDirection == ArrowDirection.START) {
                setArrowDirectionInternal(ArrowDirection.RIGHT);
            } else if (configuredArrowDirection == ArrowDirection.END) {
                setArrowDirectionInternal(ArrowDirection.LEFT);
            }
        } else if (configuredArrowDirection == ArrowDirection.START) {
            setArrowDirectionInternal(ArrowDirection.LEFT);
        } else if (configuredArrowDirection == ArrowDirection.END) {
            setArrowDirectionInternal(ArrowDirection.RIGHT);
        }
    }

    /**
     * Same skew-band test as updateArrowDirectionByAnchor, used when a vertical side is fixed; it
     * may only add skew, never change the side.
     */
    private void checkRtlArrowRange() {
        int leftPos = computedInsets[0] + skewArrowThreshold;
        int leftPosTwo = computedInsets[0] + horizontalArrowThreshold;
        int rightPos = screenSize[0] - computedInsets[2] - skewArrowThreshold;
        int rightPosTwo = screenSize[0] - computedInsets[2] - horizontalArrowThreshold;
        if (anchorCenterX >= leftPosTwo && anchorCenterX <= leftPos) {
            arrowHandled = true;
            skewArrow = true;
        } else if (anchorCenterX >= rightPos && anchorCenterX <= rightPosTwo) {
            arrowHandled = true;
            skewArrow = false;
        }
    }

    private void resetArrowState() {
        arrowHandled = false;
        skewArrow = false;
        arrowShiftX = 0;
        arrowShiftY = 0;
    }

    /**
     * Switches the arrow axis and width and moves the arrow-height padding to that side, so
     * children never overlap the arrow strip.
     */
    private void setArrowDirectionInternal(ArrowDirection direction) {
        currentArrowDirection = direction;
        if (direction == ArrowDirection.BOTTOM || direction == ArrowDirection.TOP) {
            arrowVertical = true;
            arrowSize = verticalArrowWidth;
        } else {
            arrowVertical = false;
            arrowSize = horizontalArrowWidth;
        }
        setArrowPadding(defaultArrowHeight);
    }

    /**
     * Every offset change rebuilds the path immediately and redraws.
     */
    private void setArrowOffsetInternal(int offset) {
        arrowOffset = offset;
        updateArrowPath();
        invalidate();
    }

    /**
     * Traces the arrow from getReferencePosition along its side, then makes outlinePath the
     * rounded body with the arrow appended. It reads the body rect from the last updateBubbleRect.
     */
    private void updateArrowPath() {
        bubblePaint.setColor(bubbleColor);
        bubblePath.reset();
        int startLine = getReferencePosition();
        switch (currentArrowDirection) {
            case TOP -> drawTopArrowPath(startLine);
            case LEFT -> drawLeftArrowPath(startLine);
            case RIGHT -> drawRightArrowPath(startLine);
            case BOTTOM -> drawBottomArrowPath(startLine);
            default -> {
            }
        }
        bubblePath.close();
        RectF bound = new RectF(bubbleLeft, bubbleTop, bubbleRight, bubbleBottom);
        outlinePath = RoundCornerPaths.getRoundRectPath(hostContext, bound, bubbleRadius);
        outlinePath.addPath(bubblePath);
    }

    /**
     * Path for the skewed corner arrow. Only TOP draws upward; every other side falls to the
     * bottom variant, since skew is only chosen for vertical arrows.
     */
    private void buildBubblePath() {
        bubblePaint.setColor(bubbleColor);
        bubblePath.reset();
        if (currentArrowDirection == ArrowDirection.TOP) {
            buildTopPath();
        } else {
            buildBottomPath();
        }
        bubblePath.close();
        RectF bound = new RectF(bubbleLeft, bubbleTop, bubbleRight, bubbleBottom);
        outlinePath = RoundCornerPaths.getRoundRectPath(hostContext, bound, bubbleRadius);
        outlinePath.addPath(bubblePath);
    }

    /**
     * With skewArrow the arrow starts bubbleRadius in from the left edge and bends rightward;
     * otherwise it starts bubbleRadius in from the right edge, mirrored by subtracting the same
     * offsets.
     */
    private void buildBottomPath() {
        if (skewArrow) {
            int startPoint = bubbleLeft + bubbleRadius;
            bubblePath.moveTo(startPoint, bubbleBottom);
            bubblePath.quadTo(startPoint + skewVerticalControlX1, bubbleBottom,
                    startPoint + skewVerticalTargetX1, bubbleBottom + skewVerticalTargetY1);
            bubblePath.lineTo(startPoint + skewVerticalTargetX2,
                    bubbleBottom + skewVerticalTargetY2);
            bubblePath.quadTo(startPoint + skewVerticalControlX2,
                    bubbleBottom + skewVerticalControlY2,
                    startPoint + skewVerticalTargetX3, bubbleBottom + skewVerticalTargetY3);
            bubblePath.lineTo(startPoint + skewVerticalTargetX4,
                    bubbleBottom + skewVerticalTargetY4);
            bubblePath.quadTo(startPoint + skewVerticalControlX3, bubbleBottom,
                    startPoint + skewVerticalTargetX5, bubbleBottom);
        } else {
            int endPoint = bubbleRight - bubbleRadius;
            bubblePath.moveTo(endPoint, bubbleBottom);
            bubblePath.quadTo(endPoint - skewVerticalControlX1, bubbleBottom,
                    endPoint - skewVerticalTargetX1,
                    bubbleBottom + skewVerticalTargetY1);
            bubblePath.lineTo(endPoint - skewVerticalTargetX2,
                    bubbleBottom + skewVerticalTargetY2);
            bubblePath.quadTo(endPoint - skewVerticalControlX2,
                    bubbleBottom + skewVerticalControlY2,
                    endPoint - skewVerticalTargetX3, bubbleBottom + skewVerticalTargetY3);
            bubblePath.lineTo(endPoint - skewVerticalTargetX4,
                    bubbleBottom + skewVerticalTargetY4);
            bubblePath.quadTo(endPoint - skewVerticalControlX3, bubbleBottom,
                    endPoint - skewVerticalTargetX5, bubbleBottom);
        }
    }

    /**
     * Same shapes as buildBottomPath, but the y offsets are subtracted so the arrow rises above
     * bubbleTop into the top padding.
     */
    private void buildTopPath() {
        if (skewArrow) {
            int startPoint = bubbleLeft + bubbleRadius;
            bubblePath.moveTo(startPoint, bubbleTop);
            bubblePath.quadTo(startPoint + skewVerticalControlX1, bubbleTop,
                    startPoint + skewVerticalTargetX1, bubbleTop - skewVerticalTargetY1);
            bubblePath.lineTo(startPoint + skewVerticalTargetX2, bubbleTop - skewVerticalTargetY2);
            bubblePath.quadTo(startPoint + skewVerticalControlX2, bubbleTop - skewVerticalControlY2,
                    startPoint + skewVerticalTargetX3, bubbleTop - skewVerticalTargetY3);
            bubblePath.lineTo(startPoint + skewVerticalTargetX4, bubbleTop - skewVerticalTargetY4);
            bubblePath.quadTo(startPoint + skewVerticalControlX3, bubbleTop,
                    startPoint + skewVerticalTargetX5, bubbleTop);
        } else {
            int endPoint = bubbleRight - bubbleRadius;
            bubblePath.moveTo(endPoint, bubbleTop);
            bubblePath.quadTo(endPoint - skewVerticalControlX1, bubbleTop,
                    endPoint - skewVerticalTargetX1, bubbleTop - skewVerticalTargetY1);
            bubblePath.lineTo(endPoint - skewVerticalTargetX2, bubbleTop - skewVerticalTargetY2);
            bubblePath.quadTo(endPoint - skewVerticalControlX2, bubbleTop - skewVerticalControlY2,
                    endPoint - skewVerticalTargetX3, bubbleTop - skewVerticalTargetY3);
            bubblePath.lineTo(endPoint - skewVerticalTargetX4, bubbleTop - skewVerticalTargetY4);
            bubblePath.quadTo(endPoint - skewVerticalControlX3, bubbleTop,
                    endPoint - skewVerticalTargetX5, bubbleTop);
        }
    }

    /**
     * Body rect with the arrow strip excluded. For example, 400×200 with a BOTTOM arrow and arrow
     * height 20 gives (0, 0, 400, 180).
     */
    private void updateBubbleRect() {
        bubbleLeft = (currentArrowDirection == ArrowDirection.LEFT) ? defaultArrowHeight : 0;
        bubbleTop = (currentArrowDirection == ArrowDirection.TOP) ? defaultArrowHeight : 0;
        bubbleRight = mWidth - ((currentArrowDirection == ArrowDirection.RIGHT) ? defaultArrowHeight
                : 0);
        bubbleBottom = mHeight - ((currentArrowDirection == ArrowDirection.BOTTOM)
                ? defaultArrowHeight : 0);
    }

    /**
     * The padding reserves the arrow strip on the arrow's side, matching the body rect from
     * updateBubbleRect.
     */
    private void setArrowPadding(int padding) {
        switch (currentArrowDirection) {
            case TOP -> setPadding(0, padding, 0, 0);
            case LEFT -> setPadding(padding, 0, 0, 0);
            case RIGHT -> setPadding(0, 0, padding, 0);
            case BOTTOM -> setPadding(0, 0, 0, padding);
            default -> setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Arrow of three quadratic curves joined by two straight lines, all offset from startPoint
     * along x and upward from bubbleTop, ending back on the top edge verticalTargetX5 further
     * along.
     */
    private void drawTopArrowPath(int startPoint) {
        bubblePath.moveTo(startPoint, bubbleTop);
        bubblePath.quadTo(startPoint + verticalControlX1, bubbleTop,
                startPoint + verticalTargetX1,
                bubbleTop - verticalTargetY1);
        bubblePath.lineTo(0 + startPoint + verticalTargetX2,
                bubbleTop - verticalTargetY2);
        bubblePath.quadTo(startPoint + verticalControlX2, bubbleTop - verticalControlY2,
                startPoint + verticalTargetX3, bubbleTop - verticalTargetY3);
        bubblePath.lineTo(startPoint + verticalTargetX4, bubbleTop - verticalTargetY4);
        bubblePath.quadTo(startPoint + verticalControlX3, bubbleTop,
                startPoint + verticalTargetX5, bubbleTop);
    }

    /**
     * The horizontal counterpart: offsets run down y from startPoint, and the tip extends left of
     * bubbleLeft into the left padding.
     */
    private void drawLeftArrowPath(int startPoint) {
        bubblePath.moveTo(bubbleLeft, startPoint);
        bubblePath.quadTo(bubbleLeft, startPoint + horizontalControlY1,
                bubbleLeft - horizontalTargetX1, startPoint + horizontalTargetY1);
        bubblePath.lineTo(bubbleLeft - horizontalTargetX2, startPoint + horizontalTargetY2);
        bubblePath.quadTo(bubbleLeft - horizontalControlX2, startPoint + horizontalControlY2,
                bubbleLeft - horizontalTargetX3, startPoint + horizontalTargetY3);
        bubblePath.lineTo(bubbleLeft - horizontalTargetX4, startPoint + horizontalTargetY4);
        bubblePath.quadTo(bubbleLeft - horizontalControlX3, startPoint + horizontalControlY3Value,
                bubbleLeft, startPoint + horizontalTargetY5);
    }

    /**
     * Mirror of drawLeftArrowPath, with the x offsets added so the tip extends right of
     * bubbleRight.
     */
    private void drawRightArrowPath(int startPoint) {
        bubblePath.moveTo(bubbleRight, startPoint);
        bubblePath.quadTo(bubbleRight, startPoint + horizontalControlY1,
                bubbleRight + horizontalTargetX1, startPoint + horizontalTargetY1);
        bubblePath.lineTo(bubbleRight + horizontalTargetX2, startPoint + horizontalTargetY2);
        bubblePath.quadTo(bubbleRight + horizontalControlX2, startPoint + horizontalControlY2,
                bubbleRight + horizontalTargetX3, startPoint + horizontalTargetY3);
        bubblePath.lineTo(bubbleRight + horizontalTargetX4, startPoint + horizontalTargetY4);
        bubblePath.quadTo(bubbleRight + horizontalControlX3, startPoint + horizontalControlY3Value,
                bubbleRight, startPoint + horizontalTargetY5);
    }

    /**
     * Mirror of drawTopArrowPath, with the y offsets added so the tip hangs below bubbleBottom.
     */
    private void drawBottomArrowPath(int startPoint) {
        bubblePath.moveTo(startPoint, bubbleBottom);
        bubblePath.quadTo(startPoint + verticalControlX1, bubbleBottom,
                startPoint + verticalTargetX1,
                bubbleBottom + verticalTargetY1);
        bubblePath.lineTo(startPoint + verticalTargetX2, bubbleBottom + verticalTargetY2);
        bubblePath.quadTo(startPoint + verticalControlX2, bubbleBottom + verticalControlY2,
                startPoint + verticalTargetX3, bubbleBottom + verticalTargetY3);
        bubblePath.lineTo(startPoint + verticalTargetX4, bubbleBottom + verticalTargetY4);
        bubblePath.quadTo(startPoint + verticalControlX3, bubbleBottom,
                startPoint + verticalTargetX5, bubbleBottom);
    }

    /**
     * Each table row gives the y offset in dp, the blur radius in dp and a color resource id,
     * converted with truncation at pixelDensity. For example, a row starting 4, 12 gives at
     * density 3.0 an offset of 12 px and a radius of 36 px; mShadowOffsetX is left unchanged.
     */
    private void setShadowParams(int level) {
        Resources res;
        int currentColor;
        if (shadowBaseType != SHADOW_BASE_SOLID) {
            mShadowOffsetY = dpToPxOffset(HnBubbleStyle.BLUR_CONFIG[level][0], pixelDensity);
            mShadowElevation = dpToPxOffset(HnBubbleStyle.BLUR_CONFIG[level][1], pixelDensity);
            res = getResources();
            currentColor = HnBubbleStyle.BLUR_CONFIG[level][2];
        } else {
            mShadowOffsetY = dpToPxOffset(HnBubbleStyle.SOLID_CONFIG[level][0], pixelDensity);
            mShadowElevation = dpToPxOffset(HnBubbleStyle.SOLID_CONFIG[level][1], pixelDensity);
            res = getResources();
            currentColor = HnBubbleStyle.SOLID_CONFIG[level][2];
        }
        shadowColor = res.getColor(currentColor);
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY, shadowColor);
        shadowAlphaBits = shadowColor >>> ALPHA_SHIFT_BITS;
    }

    /**
     * Reads the size from the last measure, so updateAndMeasureBubble must run first. Button
     * widths are balanced, the duration is chosen by height (short below thresholdHeight), the
     * arrow is placed, and the one-pass skew flags are cleared. Without animation the show
     * animators are ended so the bubble appears at full scale and alpha.
     */
    protected void updateBubbleShowParams(boolean isShowAnim) {
        mWidth = getMeasuredWidth();
        mHeight = getMeasuredHeight();
        adjustButtonMaxWidth();
        if (mHeight < thresholdHeight) {
            mAnimDuration = shortDuration;
        } else {
            mAnimDuration = longDuration;
        }
        updateArrowLayout();
        resetArrowState();
        if (isShowAnim && mIsShowAnim) {
            showScaleAnimator.setDuration(mAnimDuration);
            showAlphaAnimator.setDuration(mAnimDuration);
            showScaleAnimator.start();
            showAlphaAnimator.start();
        } else {
            showScaleAnimator.end();
            showAlphaAnimator.end();
        }
    }

    private void updateArrowLayout() {
        // The body rect comes first because the path and reference position read it. A skewed
        // arrow skips offset fitting and uses its own placement.
        updateBubbleRect();
        if (arrowHandled) {
            updateBubbleOffsets();
            buildBubblePath();
            return;
        }
        int available = getArrowAvailableOffset();
        if (Float.compare(arrowOffsetRatio, ZERO_RATIO) != 0) {
            arrowOffsetConfig = (int) (arrowOffsetRatio * available);
        }
        // A request beyond the available room moves the bubble and arrow together to fit.
        // Otherwise the requested offset is kept, and the body is shifted so that the offset arrow
        // still meets the anchor.
        if (Math.abs(arrowOffsetConfig) > available) {
            adjustArrowOffsetToFit();
        } else {
            setArrowOffsetInternal(layoutRtl && mIsSupportRtl && arrowVertical ? -arrowOffsetConfig : arrowOffsetConfig);
            adjustArrowEdgeOffset();
        }
        switch (currentArrowDirection) {
            case LEFT -> updateLeftPosition();
            case TOP -> updateTopPosition();
            case RIGHT -> updateRightPosition();
            case BOTTOM -> updateBottomPosition();
            default -> {
            }
        }
    }

    // Shifts the bubble back inside the screen and moves the arrow the other way, within its range.
    private void adjustArrowOffsetToFit() {
        int available = getArrowAvailableOffset();
        if (arrowVertical) {
            int halfWidth = mWidth / 2;
            // Negative means the centered bubble would cross the left margin. For example, anchor
            // x 100 and width 400 give 100 − 200 − 0 − 24 = −124; with 156 px of room the arrow
            // moves 124 left and the bubble 124 right, so the tip stays on the anchor. With −200
            // the arrow stops at −156.
            int diffLeft = anchorCenterX - halfWidth - computedInsets[0] - bubbleEdgeSpace;
            int diffRight = screenSize[0] - anchorCenterX - halfWidth - computedInsets[2] - bubbleEdgeSpace;
            if (diffLeft < 0) {
                if (diffLeft + available >= 0) {
                    setArrowOffsetInternal(diffLeft);
                } else {
                    setArrowOffsetInternal(-available);
                }
                arrowShiftX = -diffLeft;
            } else if (diffRight < 0) {
                setArrowOffsetInternal(diffRight + available >= 0 ? -diffRight : available);
                arrowShiftX = diffRight;
            } else {
                setArrowOffsetInternal(0);
                arrowShiftX = 0;
            }
        } else {
            int halfHeight = mHeight / 2;
            int diffTop = anchorCenterY - halfHeight - computedInsets[1] - bubbleEdgeSpace;
            int diffBottom = screenSize[1] - anchorCenterY - halfHeight - computedInsets[3] - bubbleEdgeSpace;
            if (diffTop < 0) {
                if (diffTop + available >= 0) {
                    setArrowOffsetInternal(diffTop);
                } else {
                    setArrowOffsetInternal(-available);
                }
                arrowShiftY = -diffTop;
            } else if (diffBottom < 0) {
                setArrowOffsetInternal(diffBottom + available >= 0 ? -diffBottom : available);
                arrowShiftY = diffBottom;
            } else {
                setArrowOffsetInternal(0);
                arrowShiftY = 0;
            }
        }
    }

    /**
     * Keeps a requested offset and shifts the body by −arrowOffset so the arrow stays on the
     * anchor, plus any overflow correction. For example, width 400, offset 50 and anchor x 300
     * leave both margins clear, so the shift is −50: the bubble starts at 50 and its arrow center
     * lands at 50 + 200 + 50 = 300.
     */
    private void adjustArrowEdgeOffset() {
        if (arrowVertical) {
            int halfWidth = mWidth / 2 + arrowOffset;
            int diffLeft = anchorCenterX - halfWidth - computedInsets[0] - bubbleEdgeSpace;
            int diffRight = screenSize[0] - anchorCenterX - (mWidth - halfWidth)
                    - computedInsets[2] - bubbleEdgeSpace;
            int shift = -arrowOffset;
            if (diffLeft < 0) {
                shift += -diffLeft;
            } else if (diffRight < 0) {
                shift += diffRight;
            }
            arrowShiftX = shift;
        } else {
            int halfHeight = mHeight / 2 + arrowOffset;
            int diffTop = anchorCenterY - halfHeight - computedInsets[1] - bubbleEdgeSpace;
            int diffBottom = screenSize[1] - anchorCenterY - (mHeight - halfHeight)
                    - computedInsets[3] - bubbleEdgeSpace;
            int shift = 0;
            if (diffTop < 0) {
                shift = -diffTop - arrowOffset;
            } else if (diffBottom < 0) {
                shift = diffBottom - arrowOffset;
            } else {
                shift = -arrowOffset;
            }
            arrowShiftY = shift;
        }
    }

    /**
     * Skewed placement puts the arrow's corner bubbleRadius from the anchor. For example, a right
     * skew with screen 1080, anchor x 1000 and radius 16 gives a right margin of 64 and x = 1080 −
     * 64 − 400 = 616, so the right edge is at 1016. Edge space and insets bound the margin from
     * below.
     */
    private void updateBubbleOffsets() {
        int right;
        if (skewArrow) {
            mBubblePopOffsetX = Math.max(anchorCenterX - bubbleRadius,
                    bubbleEdgeSpace + computedInsets[0]);
            if (layoutRtl) {
                mBubbleOffsetX = screenSize[0] - mBubblePopOffsetX - mWidth;
            } else {
                mBubbleOffsetX = mBubblePopOffsetX;
            }
            right = bubbleRadius;
        } else {
            int rightMargin = screenSize[0] - anchorCenterX - bubbleRadius;
            int minMargin = computedInsets[2] + bubbleEdgeSpace;
            mBubblePopOffsetX = screenSize[0] - Math.max(rightMargin, minMargin) - mWidth;
            if (layoutRtl) {
                mBubbleOffsetX = Math.max(rightMargin, minMargin);
            } else {
                mBubbleOffsetX = mBubblePopOffsetX;
            }
            right = mWidth - bubbleRadius;
        }
        // The scale pivot sits at the corner where the skewed arrow starts, so the bubble grows
        // out of the arrow.
        setPivotX(right);
        int bottom;
        if (currentArrowDirection == ArrowDirection.TOP) {
            bottom = !anchorLocationSet ? (int) mAnchorRectF.bottom : anchorLocationY;
            mBubbleOffsetY = bottom + arrowPointSpace;
            setPivotY(0);
        } else {
            bottom = !anchorLocationSet ? (int) mAnchorRectF.top : anchorLocationY;
            mBubbleOffsetY = bottom - mHeight - arrowPointSpace;
            setPivotY(mHeight);
        }
    }

    private void refreshBubblePosition() {
        // Same body as requestUpdateWithoutPost, run from the posted message.
        updateBubbleShowParams(false);
        if (parentWidth != UNSET_VALUE || parentHeight != UNSET_VALUE) {
            setX(mBubblePopOffsetX);
            setY(mBubbleOffsetY);
        }
    }

    /**
     * Runs only when both buttons are visible and one is ellipsized. The second button is measured
     * alone at the container limit, then widths are split: both get half when both are wide or
     * both ellipsized, otherwise the narrower keeps its width. For example, in a 600 px container,
     * 200 and 450 give the second a max of 400.
     */
    private void adjustButtonMaxWidth() {
        if (firstButton == null || secondButton == null) {
            return;
        }
        if (firstButton.getVisibility() == View.GONE || secondButton.getVisibility() == View.GONE) {
            return;
        }
        boolean isFirstOne = isEllipsized(firstButton);
        boolean isSecondOne = isEllipsized(secondButton);
        if (!isFirstOne && !isSecondOne) {
            return;
        }
        int firstButtonWidth = firstButton.getMeasuredWidth();
        firstButton.setVisibility(View.GONE);
        int containerLimit;
        if (layoutType == LAYOUT_TYPE_WITH_BUTTONS) {
            containerLimit = textButtonContainer.getMeasuredWidth() - getResources()
                    .getDimensionPixelSize(R.dimen.hnbubble_button_total_margin_horizontal);
        } else if (layoutType == LAYOUT_TYPE_WITH_TITLE) {
            containerLimit = mWidth - getResources()
                    .getDimensionPixelSize(R.dimen.hnbubble_button_total_margin);
        } else if (cancelButtonView != null && cancelButtonView.getVisibility() == View.VISIBLE) {
            containerLimit = mWidth - getResources()
                    .getDimensionPixelSize(R.dimen.hnbubble_button_total_margin_vertical2);
        } else {
            containerLimit = mWidth - getResources()
                    .getDimensionPixelSize(R.dimen.hnbubble_button_total_margin_vertical);
        }
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(containerLimit, MeasureSpec.EXACTLY);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(buttonContainer.getMeasuredHeight(),
                MeasureSpec.EXACTLY);
        buttonContainer.measure(widthMeasureSpec, heightMeasureSpec);
        isSecondOne = isEllipsized(secondButton);
        int secondButtonWidth = secondButton.getMeasuredWidth();
        firstButton.setVisibility(View.VISIBLE);
        containerLimit = buttonContainer.getMeasuredWidth();
        int halfContainer = containerLimit / 2;
        if ((isFirstOne && isSecondOne)
                || (firstButtonWidth >= halfContainer && secondButtonWidth >= halfContainer)) {
            secondButton.setMaxWidth(halfContainer);
            firstButton.setMaxWidth(halfContainer);
        } else if (firstButtonWidth < secondButtonWidth) {
            secondButton.setMaxWidth(containerLimit - firstButtonWidth);
        } else {
            firstButton.setMaxWidth(containerLimit - secondButtonWidth);
        }
    }

    /**
     * Fades shadow, fill and children together. For example, a stored shadow alpha of 0x33 at
     * value 0.5 gives alpha 25, rebuilt with zero RGB bits; each child's own alpha is overwritten
     * with the value.
     */
    final void setBubbleAlpha(float value) {
        int shadowAlpha = (int) (shadowAlphaBits * value);
        shadowPaint.setShadowLayer(mShadowElevation, mShadowOffsetX, mShadowOffsetY,
                shadowAlpha << ALPHA_SHIFT_BITS);
        int transparent = colorType == COLOR_TYPE_TRANSLUCENT ? FADED_BUBBLE_ALPHA : MAX_ALPHA;
        bubblePaint.setAlpha((int) (transparent * value));
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).setAlpha(value);
        }
    }

    /**
     * Draws the base color and then the overlay onto a 1×1 bitmap and redraws it through a
     * transparent PorterDuffColorFilter in the given mode. The resulting pixel is the pressed
     * color.
     */
    private int blendColors(int base, int overlay, PorterDuff.Mode mode) {
        Paint bottomPaint = new Paint();
        Paint topPaint = new Paint();
        bottomPaint.setColor(base);
        bottomPaint.setStyle(Paint.Style.FILL);
        topPaint.setColor(overlay);
        topPaint.setStyle(Paint.Style.FILL);
        Bitmap blendBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Canvas targetCanvas = new Canvas(blendBitmap);
        targetCanvas.drawRect(0.0f, 0.0f, 1.0f, 1.0f, bottomPaint);
        targetCanvas.drawRect(0.0f, 0.0f, 1.0f, 1.0f, topPaint);
        bottomPaint.setColorFilter(new PorterDuffColorFilter(Color.TRANSPARENT, mode));
        targetCanvas.drawBitmap(blendBitmap, 0.0f, 0.0f, bottomPaint);
        return blendBitmap.getPixel(0, 0);
    }

    /**
     * Works only when the parent is a View. The delegate is built in a posted runnable so the
     * child's hit rect reflects a finished layout.
     */
    private void expandTouchArea(View view, int left, int top, int right, int bottom) {
        if (!(view.getParent() instanceof View)) {
            return;
        }
        final View parentView = (View) view.getParent();
        parentView.post(new TouchAreaRunnable(this, view, left, top, right, bottom, parentView));
    }

    /**
     * The decor view's direction takes precedence when one is set; otherwise this view's resolved
     * layout direction decides.
     */
    private boolean isRtlLayout() {
        if (mDecorView != null) {
            return mDecorView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        } else {
            return mDecorView == null
                    && getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
        }
    }

    /**
     * A LEFT arrow puts the bubble right of the anchor. For example, anchor right 300, no shift
     * and point space 8 give x 308; in RTL with screen width 1080 and width 400 the offset is 1080
     * − 300 − 400 − 8 = 372, the gap from the bubble's right edge to the screen's right edge.
     */
    private void updateLeftPosition() {
        int availableWidth;
        int anchorX = anchorLocationSet
                ? anchorLocationX
                : (int) mAnchorRectF.right;
        if (layoutRtl) {
            availableWidth = screenSize[0];
            mBubblePopOffsetX = anchorX + arrowShiftX + arrowPointSpace + extraOffsetX;
            mBubbleOffsetX = availableWidth - anchorX - mWidth - arrowShiftX
                    - arrowPointSpace + extraOffsetX;
        } else {
            mBubblePopOffsetX = anchorX + arrowShiftX + arrowPointSpace + extraOffsetX;
            mBubbleOffsetX = mBubblePopOffsetX;
        }
        mBubbleOffsetY = anchorCenterY - mHeight / 2 + arrowShiftY + extraOffsetY;
        setPivotX(0);
        // The pivot sits on the arrow so the scale animation grows out of it.
        setPivotY(mHeight / 2 + arrowOffset);
    }

    /**
     * A TOP arrow puts the bubble below the anchor. For example, anchor center 540 and width 400
     * give x 340 before shifts, and y is the anchor bottom plus the point space.
     */
    private void updateTopPosition() {
        int anchorCentralX = anchorCenterX;
        mBubblePopOffsetX = anchorCentralX - mWidth / 2 + arrowShiftX + extraOffsetX;
        if (layoutRtl) {
            mBubbleOffsetX = screenSize[0] - anchorCentralX - mWidth / 2 - arrowShiftX
                    + extraOffsetX;
        } else {
            mBubbleOffsetX = mBubblePopOffsetX;
        }
        int bottom = anchorLocationSet ? anchorLocationY : (int) mAnchorRectF.bottom;
        mBubbleOffsetY = bottom + arrowShiftY + arrowPointSpace + extraOffsetY;
        setPivotX(mWidth / 2 + arrowOffset);
        setPivotY(0);
    }

    /**
     * A RIGHT arrow puts the bubble left of the anchor, with its right edge arrowPointSpace before
     * the anchor's left edge. The RTL value is that edge's distance from the screen's right side.
     */
    private void updateRightPosition() {
        int right = anchorLocationSet
                ? anchorLocationX
                : (int) mAnchorRectF.left;
        if (layoutRtl) {
            mBubblePopOffsetX = right - mWidth + arrowShiftX - arrowPointSpace + extraOffsetX;
            mBubbleOffsetX = screenSize[0] - right - arrowShiftX + arrowPointSpace + extraOffsetX;
        } else {
            mBubblePopOffsetX = right - mWidth + arrowShiftX - arrowPointSpace + extraOffsetX;
            mBubbleOffsetX = mBubblePopOffsetX;
        }
        mBubbleOffsetY = anchorCenterY - mHeight / 2 + arrowShiftY + extraOffsetY;
        setPivotX(mWidth);
        setPivotY(mHeight / 2 + arrowOffset);
    }

    /**
     * A BOTTOM arrow puts the bubble above the anchor. For example, anchor top 900 and height 200
     * with point space 8 give y 692, so the arrow tip stops 8 px above the anchor.
     */
    private void updateBottomPosition() {
        int centerX = anchorCenterX;
        mBubblePopOffsetX = centerX - mWidth / 2 + arrowShiftX + extraOffsetX;
        if (layoutRtl) {
            mBubbleOffsetX = screenSize[0] - centerX - mWidth / 2 - arrowShiftX + extraOffsetX;
        } else {
            mBubbleOffsetX = mBubblePopOffsetX;
        }
        int top = anchorLocationSet ? anchorLocationY : (int) mAnchorRectF.top;
        mBubbleOffsetY = top - mHeight + arrowShiftY - arrowPointSpace + extraOffsetY;
        setPivotX(mWidth / 2 + arrowOffset);
        setPivotY(mHeight);
    }

    /**
     * Show animators run from the loaded start values to the end values, and dismiss animators run
     * the same ranges backward. If getParameters failed, unread endpoints and durations stay 0.
     */
    private void initAnimators() {
        getParameters();
        showScaleAnimator = ValueAnimator.ofFloat(animFromScale, animToScale);
        showScaleAnimator.setDuration(mAnimDuration);
        showScaleAnimator.setInterpolator(animInterpolator);
        showScaleAnimator.addUpdateListener(new BubbleScaleUpdateListener(this));
        showAlphaAnimator = ValueAnimator.ofFloat(animFromAlpha, animToAlpha);
        showAlphaAnimator.setDuration(mAnimDuration);
        showAlphaAnimator.setInterpolator(animInterpolator);
        showAlphaAnimator.addUpdateListener(new BubbleAlphaUpdateListener(this));
        dismissScaleAnimator = ValueAnimator.ofFloat(animToScale, animFromScale);
        dismissScaleAnimator.setDuration(mAnimDuration);
        dismissScaleAnimator.setInterpolator(animInterpolator);
        dismissScaleAnimator.addUpdateListener(new BubbleScaleListener(this));
        dismissAlphaAnimator = ValueAnimator.ofFloat(animToAlpha, animFromAlpha);
        dismissAlphaAnimator.setDuration(mAnimDuration);
        dismissAlphaAnimator.setInterpolator(animInterpolator);
        dismissAlphaAnimator.addUpdateListener(new BubbleAlphaListener(this));
    }

    /**
     * Insets are sampled once here. Later rotations are handled by reindexing rawInsets rather
     * than by reading them again.
     */
    private void initRects() {
        safeInsets = SafeInsetsHelper.getSafeInsets();
        rawInsets = new int[4];
        computedInsets = new int[4];
        screenSize = new int[2];
        rawInsets[0] = safeInsets.left;
        rawInsets[1] = safeInsets.top;
        rawInsets[2] = safeInsets.right;
        rawInsets[3] = safeInsets.bottom;
    }

    /**
     * pixelDensity must be read before the shadow defaults are converted. The attribute array is
     * recycled after its last read, and everything after that comes from plain resources.
     */
    private void readStyleAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.HnBubble, defStyleAttr,
                R.style.Widget_Magic_HnBubble);
        Resources res = getResources();
        // 阴影起始颜色
        shadowStartColor = res.getColor(R.color.shadow_paint_start_color);
        pixelDensity = res.getDisplayMetrics().density;
        arrowDirection(arr);
        // Integer.MAX_VALUE marks "not set". It always exceeds the available range, so
        // updateArrowLayout takes the fit path.
        arrowOffsetConfig = arr.getDimensionPixelOffset(R.styleable.HnBubble_hnArrowOffset,
                Integer.MAX_VALUE);

        float ratio = arr.getFloat(R.styleable.HnBubble_hnArrowOffsetRatio, 0.0f);
        arrowOffsetRatio = ratio;

        bubbleColor = arr.getColor(R.styleable.HnBubble_hnBubbleColor,
                res.getColor(R.color.magic_color_tooltips_bg));

        maxWidthLimit = arr.getDimensionPixelOffset(R.styleable.HnBubble_hnBubbleMaxWidth,
                UNSET_VALUE);

        defaultWidthValue = arr.getDimensionPixelOffset(R.styleable.HnBubble_hnBubbleDefaultWidth,
                UNSET_VALUE);
        arrowInCenter = arr.getBoolean(R.styleable.HnBubble_hnArrowInCenter, false);

        arrowPointSpace = arr.getDimensionPixelSize(R.styleable.HnBubble_hnArrowPointSpace,
                res.getDimensionPixelSize(R.dimen.hnbubble_arrow_point_space));
        // Applies the centered offset immediately. The path built here is redrawn by the next
        // updateArrowLayout.
        if (arrowInCenter) {
            setArrowOffset(0);
        }
        columnEnabled = arr.getBoolean(R.styleable.HnBubble_hnColumnEnabled, true);
        // 是否支持RTL
        mIsSupportRtl = arr.getBoolean(R.styleable.HnBubble_hnSupportRTL, true);
        mIsShadowEnabled = arr.getBoolean(R.styleable.HnBubble_hnShadowEnabled, true);
        shadowLevel = arr.getInt(R.styleable.HnBubble_hnShadowLevel, SHADOW_MODE_TWO);
        shadowBaseType = arr
                .getInt(R.styleable.HnBubble_hnShadowBaseType, SHADOW_BASE_BLUR);
        // Shadow defaults come from level 2 of the blur table, matching the default shadowLevel
        // and base type.
        mShadowElevation = arr
                .getDimensionPixelOffset(R.styleable.HnBubble_hnShadowElevation,
                        dpToPxOffset(HnBubbleStyle.BLUR_CONFIG[SHADOW_MODE_TWO][1],
                                pixelDensity));
        mShadowOffsetX = arr
                .getDimensionPixelOffset(R.styleable.HnBubble_hnShadowOffsetX, 0);
        mShadowOffsetY = arr
                .getDimensionPixelOffset(R.styleable.HnBubble_hnShadowOffsetY,
                        dpToPxOffset(HnBubbleStyle.BLUR_CONFIG[SHADOW_MODE_TWO][0],
                                pixelDensity));
        shadowColor = arr
                .getColor(R.styleable.HnBubble_hnShadowColor, res.getColor(
                        HnBubbleStyle.BLUR_CONFIG[SHADOW_MODE_TWO][2]));
        shadowAlphaBits = shadowColor >>> ALPHA_SHIFT_BITS;
        arr.recycle();
        bubbleRadius = res.getDimensionPixelOffset(R.dimen.hnbubble_bubble_radius);
        arrowOffsetLimit = res.getDimensionPixelSize(R.dimen.hnbubble_arrow_offset_limit_value);
        skewArrowThreshold = res.getDimensionPixelSize(
                R.dimen.hnbubble_bubble_offset_limit_value);
        horizontalArrowThreshold = res.getDimensionPixelSize(
                R.dimen.hnbubble_skew_bubble_offset_limit_value);
        verticalArrowWidth = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_arrow_width);
        horizontalArrowWidth = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_arrow_width);
        defaultArrowHeight = res.getDimensionPixelSize(R.dimen.hnbubble_default_arrow_height);
        bubbleEdgeSpace = res.getDimensionPixelSize(R.dimen.hnbubble_bubble_edge_space);
        verticalMinWidth = res.getDimensionPixelSize(R.dimen.hnbubble_vertical_min_width);
        horizontalMinWidth = res.getDimensionPixelSize(R.dimen.hnbubble_horizontal_min_width);
        minHeight = res.getDimensionPixelSize(R.dimen.hnbubble_min_height);
        thresholdHeight = res.getDimensionPixelSize(R.dimen.hnbubble_threshold_height);
        hotRectPlus = res.getDimensionPixelSize(R.dimen.hnbubble_hot_rect_plus);
        clickEffectColor = res.getColor(R.color.magic_clickeffic_default_color);
        loadBezierDimens(res);
        loadSkewBezierDimens(res);
    }

    private void arrowDirection(TypedArray arr) {
        // Defaults to AUTO, so without the attribute the side is chosen from the anchor's
        // position.
        configuredArrowDirection = HnBubbleStyle.ArrowDirection.getDirection(
                arr.getInt(R.styleable.HnBubble_hnArrowDirection, HnBubbleStyle.ArrowDirection.AUTO.value));
    }

    /**
     * Pixel offsets that the draw*ArrowPath methods add to or subtract from the arrow's start
     * point. Changing these dimens reshapes the side and vertical arrows without code changes.
     */
    private void loadBezierDimens(Resources res) {
        verticalControlX1 = res.getDimensionPixelSize(
                R.dimen.hnbubble_vertical_bezier_control_offset_x1);
        verticalControlY1 = res.getDimensionPixelSize(
                R.dimen.hnbubble_vertical_bezier_control_offset_y1);
        verticalControlX2 = res.getDimensionPixelSize(
                R.dimen.hnbubble_vertical_bezier_control_offset_x2);
        verticalControlY2 = res.getDimensionPixelSize(
                R.dimen.hnbubble_vertical_bezier_control_offset_y2);
        verticalControlX3 = res.getDimensionPixelSize(
                R.dimen.hnbubble_vertical_bezier_control_offset_x3);
        verticalControlY3 = res.getDimensionPixelSize(
                R.dimen.hnbubble_vertical_bezier_control_offset_y3);
        verticalTargetX1 = res.getDimensionPixelSize(
                R.dimen.hnbubble_vertical_bezier_target_offset_x1);
        verticalTargetY1 = res.getDimensionPixelSize(
                R.dimen.hnbubble_vertical_bezier_target_offset_y1);
        verticalTargetX2 = res.getDimensionPixelSize(
                R.dimen.hnbubble_vertical_bezier_target_offset_x2);
        verticalTargetY2 = res.getDimensionPixelSize(
                R.dimen.hnbubble_vertical_bezier_target_offset_y2);
        verticalTargetX3 = res.getDimensionPixelSize(
                R.dimen.hnbubble_vertical_bezier_target_offset_x3);
        verticalTargetY3 = res.getDimensionPixelSize(
                R.dimen.hnbubble_vertical_bezier_target_offset_y3);
        verticalTargetX4 = res.getDimensionPixelSize(
                R.dimen.hnbubble_vertical_bezier_target_offset_x4);
        verticalTargetY4 = res.getDimensionPixelSize(
                R.dimen.hnbubble_vertical_bezier_target_offset_y4);
        verticalTargetX5 = res.getDimensionPixelSize(
                R.dimen.hnbubble_vertical_bezier_target_offset_x5);
        verticalTargetY5 = res.getDimensionPixelSize(
                R.dimen.hnbubble_vertical_bezier_target_offset_y5);
        horizontalControlX1 = res.getDimensionPixelSize(
                R.dimen.hnbubble_horizontal_bezier_control_offset_x1);
        horizontalControlY1 = res.getDimensionPixelSize(
                R.dimen.hnbubble_horizontal_bezier_control_offset_y1);
        horizontalControlX2 = res.getDimensionPixelSize(
                R.dimen.hnbubble_horizontal_bezier_control_offset_x2);
        horizontalControlY2 = res.getDimensionPixelSize(
                R.dimen.hnbubble_horizontal_bezier_control_offset_y2);
        horizontalControlX3 = res.getDimensionPixelSize(
                R.dimen.hnbubble_horizontal_bezier_control_offset_x3);
        horizontalControlY3Value = res.getDimensionPixelSize(
                R.dimen.hnbubble_horizontal_bezier_control_offset_y3);
        horizontalTargetX1 = res.getDimensionPixelSize(
                R.dimen.hnbubble_horizontal_bezier_target_offset_x1);
        horizontalTargetY1 = res.getDimensionPixelSize(
                R.dimen.hnbubble_horizontal_bezier_target_offset_y1);
        horizontalTargetX2 = res.getDimensionPixelSize(
                R.dimen.hnbubble_horizontal_bezier_target_offset_x2);
        horizontalTargetY2 = res.getDimensionPixelSize(
                R.dimen.hnbubble_horizontal_bezier_target_offset_y2);
        horizontalTargetX3 = res.getDimensionPixelSize(
                R.dimen.hnbubble_horizontal_bezier_target_offset_x3);
        horizontalTargetY3 = res.getDimensionPixelSize(
                R.dimen.hnbubble_horizontal_bezier_target_offset_y3);
        horizontalTargetX4 = res.getDimensionPixelSize(
                R.dimen.hnbubble_horizontal_bezier_target_offset_x4);
        horizontalTargetY4 = res.getDimensionPixelSize(
                R.dimen.hnbubble_horizontal_bezier_target_offset_y4);
        horizontalTargetX5 = res.getDimensionPixelSize(
                R.dimen.hnbubble_horizontal_bezier_target_offset_x5);
        horizontalTargetY5 = res.getDimensionPixelSize(
                R.dimen.hnbubble_horizontal_bezier_target_offset_y5);
    }

    /**
     * Offsets for the corner-skewed arrow used by buildTopPath and buildBottomPath, applied from a
     * point bubbleRadius in from a corner.
     */
    private void loadSkewBezierDimens(Resources res) {
        skewVerticalControlX1 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_x1);
        skewVerticalControlY1 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_y1);
        skewVerticalControlX2 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_x2);
        skewVerticalControlY2 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_y2);
        skewVerticalControlX3 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_x3);
        skewVerticalControlY3 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_control_offset_y3);
        skewVerticalTargetX1 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x1);
        skewVerticalTargetY1 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y1);
        skewVerticalTargetX2 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x2);
        skewVerticalTargetY2 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y2);
        skewVerticalTargetX3 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x3);
        skewVerticalTargetY3 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y3);
        skewVerticalTargetX4 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x4);
        skewVerticalTargetY4 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y4);
        skewVerticalTargetX5 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_x5);
        skewVerticalTargetY5 = res.getDimensionPixelSize(R.dimen.hnbubble_skew_vertical_bezier_target_offset_y5);
    }

    /**
     * If a parameter is invalid the exception is logged, and fields not yet read keep their
     * defaults of 0 or null for the animators built next.
     */
    private void getParameters() {
        try {
            animParams = new AnimParamLoader(hostContext);
            animFromAlpha = (Float) animParams.getValue("fromAlpha", AnimScene.TypeValue.TYPE_FLOAT);
            animToAlpha = (Float) animParams.getValue("toAlpha", AnimScene.TypeValue.TYPE_FLOAT);
            animFromScale = (Float) animParams.getValue("fromScale", AnimScene.TypeValue.TYPE_FLOAT);
            animToScale = (Float) animParams.getValue("toScale", AnimScene.TypeValue.TYPE_FLOAT);
            shortDuration = (Integer) animParams.getValue("shortDuration", AnimScene.TypeValue.TYPE_INT);
            longDuration = (Integer) animParams.getValue("longDuration", AnimScene.TypeValue.TYPE_INT);
            animInterpolator = (Interpolator) animParams
                    .getValue("interpolator", AnimScene.TypeValue.TYPE_INTERPOLATOR);
            // The short duration is the starting value; updateBubbleShowParams switches to the
            // long one for taller bubbles.
            mAnimDuration = shortDuration;
        } catch (ParameterInvalidException exception) {
            Log.e(LOG_TAG, exception.getMessage());
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The parent's clipping is turned off so that the shadow layer drawn around outlinePath
        // and the scaled bubble are not cut at the view's bounds.
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(false);
            ((ViewGroup) parent).setClipToPadding(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With columns enabled, the grid is refreshed and the offered width clamped on every pass,
        // keeping the parent's measure mode.
        if (columnEnabled) {
            applyThemeConfig(hostContext);
            int requestedWidth = MeasureSpec.getSize(widthMeasureSpec);
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec
                    .makeMeasureSpec(clampWidth(requestedWidth), widthMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        int widthLimit =
                arrowVertical ? verticalMinWidth : horizontalMinWidth;
        // The minimum width follows the arrow axis unless setMinWidth overrode it; for example, a
        // 90 px result against a 120 px minimum is raised to 120.
        if (minWidthOverride != UNSET_VALUE) {
            widthLimit = minWidthOverride;
        }
        minHeight = (minHeightOverride == UNSET_VALUE) ? minHeight : minHeightOverride;
        if (measuredWidth < widthLimit || measuredHeight < minHeight) {
            measuredWidth = Math.max(measuredWidth, widthLimit);
            measuredHeight = Math.max(measuredHeight, minHeight);
            setMeasuredDimension(measuredWidth, measuredHeight);
            if ((arrowVertical && measuredWidth < widthLimit)
                    || (!arrowVertical && measuredHeight < minHeight)) {
                setArrowOffsetInternal(0);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The canvas is drawn first, then the shadow, then the fill, so the fill covers the shadow
        // inside the outline. outlinePath is an empty Path until the first arrow path is built, so
        // nothing is painted before that.
        if (canvas == null) {
            return;
        }
        super.onDraw(canvas);
        if (mIsShadowEnabled) {
            canvas.drawPath(outlinePath, shadowPaint);
        }
        canvas.drawPath(outlinePath, bubblePaint);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Only the column grid is refreshed here; the position is not recomputed until an update
        // method runs.
        super.onConfigurationChanged(newConfig);
        if (columnConfigured) {
            columnHelper.setColumnType(16);
            columnHelper.updateConfigWithColumn(hostContext, configColumnCount, configColumnGutter, pixelDensity);
        } else {
            columnHelper.setColumnType(16);
            columnHelper.updateConfig(hostContext, false);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Wraps the parent's state together with the current arrow offset. On a
        // BadParcelableException the Bundle is returned holding whatever was stored before the
        // failure.
        Bundle outState = new Bundle();
        try {
            outState.putParcelable(INSTANCE_STATE_KEY, super.onSaveInstanceState());
            outState.putInt(ARROW_POSITION_KEY, arrowOffset);
        } catch (BadParcelableException exception) {
            Log.e(LOG_TAG, "Parcelable, onSaveInstanceState error");
        }
        return outState;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // A Bundle restores the arrow offset only when its key is present. Any other Parcelable is
        // passed straight to the parent.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            try {
                if (bundle.containsKey(ARROW_POSITION_KEY)) {
                    arrowOffset =
                            bundle.getInt(ARROW_POSITION_KEY, UNSET_VALUE);
                }
                Parcelable parcelable = bundle.getParcelable(INSTANCE_STATE_KEY);
                if (parcelable != null) {
                    super.onRestoreInstanceState(parcelable);
                }
            } catch (BadParcelableException exception) {
                Log.e(LOG_TAG, "Parcelable, onRestoreInstanceState error");
            }
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Built by expandTouchArea and run after a post. It widens the child's hit rect by each
     * margin, for example (10, 10, 40, 40) expanded by 12 becomes (−2, −2, 52, 52), and makes it
     * the parent's touch delegate.
     */
    private static final class TouchAreaRunnable implements Runnable {
        private final HnBubbleFrameLayout bubbleView;
        private final View parentView;
        private final View childView;
        private final int expandLeft;
        private final int expandTop;
        private final int expandRight;
        private final int expandBottom;

        TouchAreaRunnable(HnBubbleFrameLayout bubbleView, View child, int left, int top, int right, int bottom, View parent) {
            this.bubbleView = bubbleView;
            this.childView = child;
            this.expandLeft = left;
            this.expandTop = top;
            this.expandRight = right;
            this.expandBottom = bottom;
            this.parentView = parent;
        }

        @Override
        public void run() {
            Rect rect = new Rect();
            childView.getHitRect(rect);
            rect.left -= expandLeft;
            rect.top -= expandTop;
            rect.right += expandRight;
            rect.bottom += expandBottom;
            parentView.setTouchDelegate(new TouchDelegate(rect, childView));
        }
    }

    /**
     * Scales uniformly around the pivot the position methods set at the arrow, so the bubble grows
     * out of its arrow during show.
     */
    private static final class BubbleScaleUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final HnBubbleFrameLayout bubble;

        BubbleScaleUpdateListener(HnBubbleFrameLayout bubble) {
            this.bubble = bubble;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            bubble.setScaleX(value);
            bubble.setScaleY(value);
        }
    }

    /**
     * Routes each show frame to setBubbleAlpha, which fades fill, shadow and children together.
     */
    private static final class BubbleAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        private final HnBubbleFrameLayout bubble;

        BubbleAlphaUpdateListener(HnBubbleFrameLayout bubble) {
            this.bubble = bubble;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float alpha = (float) animation.getAnimatedValue();
            bubble.setBubbleAlpha(alpha);
        }
    }

    /**
     * Same behavior as BubbleScaleUpdateListener, attached to the dismiss scale animator.
     */
    private static final class BubbleScaleListener implements ValueAnimator.AnimatorUpdateListener {
        private final HnBubbleFrameLayout bubble;

        BubbleScaleListener(HnBubbleFrameLayout bubble) {
            this.bubble = bubble;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            bubble.setScaleX(value);
            bubble.setScaleY(value);
        }
    }

    /**
     * Same behavior as BubbleAlphaUpdateListener, attached to the dismiss alpha animator.
     */
    private static final class BubbleAlphaListener implements ValueAnimator.AnimatorUpdateListener {
        private final HnBubbleFrameLayout bubble;

        BubbleAlphaListener(HnBubbleFrameLayout bubble) {
            this.bubble = bubble;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float alpha = (float) animation.getAnimatedValue();
            bubble.setBubbleAlpha(alpha);
        }
    }
}
