/*
 * Text view that shrinks its font step by step during measurement until the text fits. The
 * constructor reads a minimum size, a step and a sizing mode from the themed style, and copies the
 * view's paint for trial measurements. onMeasure lowers the size from the size saved at
 * construction until the text fits either one line's width or the maximum line count. When the
 * laid-out block is too tall, calculateMultiLines can then cut maxLines. setText requests a new
 * layout, so every text change reruns the shrink, and the manual shrink runs only while the
 * style's auto-size flag is off.
 */
package com.hihonor.uikit.hwtextview.widget;

import textstyle.HwTextViewStyleable;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.hihonor.HnMultiScreenShot.R;

import themecontext.ThemeContextHelper;

/**
 * TextView
 */
@RemoteViews.RemoteView
public class HwTextView extends TextView {

    /**
     * Mandatory Constructor
     *
     * @param context   context
     * @param attrs     AttributeSet
     */
    public HwTextView(Context context, AttributeSet attrs) {
        // Delegates with hwTextViewStyle as the default style attribute, so theme-level styling
        // applies when the layout gives none.
        this(context, attrs, R.attr.hwTextViewStyle);
    }

    /**
     * This constructor should call
     *
     * @param context   context
     * @param attrs     attrSet
     * @param defStyle  defStyle
     */
    public HwTextView(Context context, AttributeSet attrs, int defStyle) {
        super(ThemeContextHelper.wrapContext(context, defStyle, R.style.Theme_Magic_HwTextView), attrs, defStyle);
        // Uses the wrapped context from super, so attribute lookups see the theme overlay applied
        // above.
        Context ctx = super.getContext();
        TypedArray typedArray = ctx.obtainStyledAttributes(attrs, HwTextViewStyleable.styleable, defStyle,
            R.style.Widget_Magic_HwTextView);

        autoSizeEnabled = typedArray.getBoolean(3, false);
        minTextSize = typedArray.getDimension(0, 0);
        stepGranularity = typedArray.getDimension(1, 0);
        lineBasedSizing = typedArray.getInt(2, 0) == 1;
        typedArray.recycle();
        // Both values zero means the style supplied neither, so TextView's own auto-size minimum
        // and step are used instead. This gives the shrink loop positive bounds.
        if (minTextSize == 0 && stepGranularity == 0) {
            minTextSize = getAutoSizeMinTextSize();
            stepGranularity = getAutoSizeStepGranularity();
        }

        // Turns the platform auto-size off when the flag is off; in that case the manual shrink in
        // onMeasure does the sizing instead.
        if (!autoSizeEnabled) {
            setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
        }

        // A separate paint is used for trial measurements, so changing its size never touches the
        // paint the view draws with. currentTextSize keeps the starting size that every shrink
        // restarts from.
        measurePaint = new TextPaint();
        measurePaint.set(getPaint());
        currentTextSize = getTextSize();

        getResources().getColor(R.color.magic_accent);
    }

    /**
     * onMeasure
     *
     * @param widthMeasureSpec  widthMeasureSpec
     * @param heightSpec        heightSpec
     */
    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightSpec) {
        if (!autoSizeEnabled) {
            int widthSize = MeasureSpec.getSize(widthMeasureSpec);
            int heightSize = MeasureSpec.getSize(heightSpec);
            int heightMode = MeasureSpec.getMode(heightSpec);

            int maxWidth = getMaxWidth();
            int maxHeight = getMaxHeight();
            if (maxWidth != -1 && maxWidth < widthSize) {
                widthSize = maxWidth;
            }

            if (maxHeight != -1 && maxHeight < heightSize) {
                heightSize = maxHeight;
            }

            // When padding leaves no room, nothing can be fitted, so measurement is left entirely
            // to TextView.
            int textWidth = widthSize - getTotalPaddingLeft() - getTotalPaddingRight();
            if (textWidth < 0) {
                super.onMeasure(widthMeasureSpec, heightSpec);
                return;
            }
            if (measurePaint == null) {
                measurePaint = new TextPaint();
            }
            // Refreshed from the view paint on each pass to pick up typeface or style changes made
            // since construction.
            measurePaint.set(getPaint());
            boolean needScale;

            // Skipped only when line-based sizing is on and max lines is unbounded, since no line
            // count can exceed an unlimited maximum.
            if (!lineBasedSizing || getMaxLines() != Integer.MAX_VALUE) {
                if (minTextSize > 0 && stepGranularity > 0) {
                    // Starting from the saved size on every pass lets text grow back after it gets
                    // shorter. Example: start 40, minimum 20 and step 6 tries 40, 34, 28 and 22,
                    // then 16 ends the loop because it is not above 20, and the clamp below sets
                    // 20.
                    float textSize = currentTextSize;
                    CharSequence text = getText();
                    TransformationMethod method = getTransformationMethod();
                    if (method != null) {
                        text = method.getTransformation(text, this);
                    }
                    do {
                        measurePaint.setTextSize(textSize);
                        float textLength = measurePaint.measureText(text.toString());
                        // Multi-line mode lays out the untransformed text at the trial size and
                        // shrinks while the lines exceed max lines. Otherwise the transformed
                        // text's single-line width is compared with the available width.
                        if (lineBasedSizing && getMaxLines() != 1) {
                            CharSequence tempText = getText();
                            int lineCount = tempText == null
                                    ? 0
                                    : StaticLayout.Builder.obtain(
                                                    tempText, 0, tempText.length(), measurePaint, textWidth)
                                            .build()
                                            .getLineCount();
                            needScale = (lineCount > getMaxLines() && textSize > minTextSize);
                        } else {
                            needScale = (textLength > textWidth && textSize > minTextSize);
                        }
                        if (needScale) {
                            textSize -= stepGranularity;
                        }
                    } while (needScale);
                    if (textSize < minTextSize) {
                        textSize = minTextSize;
                    }
                    measurePaint.setTextSize(textSize);
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                    // Height mode 0 is MeasureSpec.UNSPECIFIED, which gives no height to fit; the
                    // trim also needs more than one allowed line.
                    if (autoSizeMultiLine && heightMode != 0 && getMaxLines() > 1) {
                        calculateMultiLines(widthSize, heightSize);
                    }
                }
            }
        }
        super.onMeasure(widthMeasureSpec, heightSpec);
    }

    @Override
    public final boolean onTextContextMenuItem(int id) {
        return super.onTextContextMenuItem(id);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Same guard as in onMeasure; the new layout pass makes the shrink rerun against the new
        // text.
        if (minTextSize > 0 && stepGranularity > 0) {
            requestLayout();
        }
    }

    /**
     * Reduces the max lines by one when the laid out text is taller than the available height.
     *
     * @param widthMeasureSpec  measured width
     * @param heightMeasureSpec measured height
     */
    private void calculateMultiLines(int widthMeasureSpec, int heightMeasureSpec) {
        // Receives plain sizes, not measure specs, from onMeasure; the vertical space subtracts
        // the extended padding.
        int availableWidth = widthMeasureSpec - getTotalPaddingLeft() - getTotalPaddingRight();
        int availableHeight = heightMeasureSpec - getExtendedPaddingBottom() - getExtendedPaddingTop();
        if (availableHeight <= 0) {
            return;
        }
        layout = new StaticLayout(getText(), measurePaint, availableWidth, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        int lineCount = layout.getLineCount();
        int maxLineNum = getMaxLines();

        if (layout.getHeight() > availableHeight) {
            if (lineCount > 1 && lineCount <= maxLineNum + 1) {
                setMaxLines(lineCount - 1);
            }
        }
    }

    @Override
    public final void setTextAppearance(int resid) {
        super.setTextAppearance(resid);
    }

    /**
     * Read from the style; when true, the manual shrink in onMeasure is skipped.
     */
    private boolean autoSizeEnabled;
    /**
     * Amount subtracted from the text size per shrink step, in pixels.
     */
    private float stepGranularity;
    private float minTextSize;
    private float currentTextSize;
    private boolean lineBasedSizing;
    /**
     * Always true as shown, so calculateMultiLines runs whenever its other conditions hold.
     */
    private boolean autoSizeMultiLine = true;
    /**
     * Last layout built by calculateMultiLines, the only method that writes it.
     */
    private StaticLayout layout;
    private TextPaint measurePaint;

}
