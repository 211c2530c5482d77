/*
 * Shows a growing long screenshot as a scaled, scrollable stack of bitmap tiles, and can crop what
 * has been scrolled into view back out as one bitmap. appendBitmaps adds each new pair of tiles,
 * replacing the previous tail tile, updates the content height and scroll range, and starts auto
 * scrolling once the content is taller than the viewport. computeScroll drives auto scroll, fling
 * and spring-back from one OverScroller, and all of them feed the shared scrollOffset that onDraw
 * and cropScreenshot read. A touch stops the scroller and hands scrolling to the finger.
 * Reach-bottom and stop events go to the callback, which must be a MultiScreenShotService because
 * it is cast to that type.
 */
package com.hihonor.HnMultiScreenShot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import app.screenshot.BitmapHelper;
import app.screenshot.LogHelper;
import app.screenshot.ScreenshotCallback;
import app.screenshot.ScreenshotData;
import app.screenshot.ShotBitmapHolder;
import app.screenshot.StringBuilderLogger;
import app.compat.StringUtils;
import app.screenshot.DispatchRunnable;
import util.ScreenShotLog;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Two coordinate spaces are mixed here: tile index and sequence are unscaled bitmap pixels, while
 * offsetY, offsetX, contentHeight and scrollOffset are screen pixels, that is, bitmap pixels
 * multiplied by scale.
 */
public class BitmapContainerView extends View {
    private int contentWidth;

    private Rect screenRect;

    /**
     * Sum of the scaled heights (offsetX) of all tiles in the list, kept in step with totalHeight
     * by appendBitmaps.
     */
    private float contentHeight;

    private int screenHeight;

    private int tipHeight;

    /**
     * Visible height for content: screenHeight minus tipHeight, recomputed by setTipHeight.
     */
    private int viewportHeight;

    private Paint paint;

    /**
     * Sum of the unscaled heights (index) of all tiles; onDraw shows the single screenshot instead
     * of tiles while this is at most screenHeight.
     */
    private int totalHeight;

    private float scale;

    /**
     * Scaled distance from the content top to the viewport top; it may go below zero or past
     * scrollableDistance while overscrolled, and springBack pulls it back.
     */
    private float scrollOffset;

    /**
     * Auto-scroll distance per frame, set from scrollStep and the display refresh rate on the
     * first auto scroll.
     */
    float frameScrollStep;

    private boolean isTouched;

    private boolean autoReachedBottom;

    private float lastX;

    private float lastY;

    private float deltaY;

    /**
     * contentHeight minus viewportHeight truncated to int; zero or less means everything fits and
     * bitmapOverScreen is false.
     */
    private int scrollableDistance;

    private float maxFlingVelocity;

    /**
     * Scroller Y seen on the previous frame, so a fling moves scrollOffset by deltas and the
     * scroller's absolute position never matters.
     */
    private float lastScrollY;

    private float touchSlop;

    private float downY;

    private float scrollFriction;

    private Context context;

    private OverScroller scroller;

    private VelocityTracker velocityTracker;

    private SwipeState swipeState;

    private Bitmap screenshotBitmap;

    private ScreenshotCallback scrollCallback;

    private boolean touchEnabled;

    float scrollStep;

    /**
     * Cleared after the first auto scroll has set up the display listener and posted its delayed
     * start.
     */
    private boolean firstAutoScroll = true;

    private boolean autoScrolling;

    /**
     * Makes setScreenshotBitmap capture only once per view.
     */
    private boolean bitmapRequested;

    int refreshRate;

    Display display;

    private DisplayManager.DisplayListener displayListener;

    private DisplayManager displayManager;

    /**
     * A copy-on-write list, so the for-each in recycleAllBitmap works on a snapshot even if
     * appendBitmaps changes the list meanwhile.
     */
    private CopyOnWriteArrayList<ShotBitmapHolder> tiles = new CopyOnWriteArrayList<>();
    private boolean bitmapOverScreen;

    public BitmapContainerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScreenShotLog.logDebug("BitmapView", "BitmapView: constructed with 2 params!");
        this.context = context;
        autoScrolling = false;
        scroller = new OverScroller(context);
        velocityTracker = VelocityTracker.obtain();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scrollFriction = ViewConfiguration.getScrollFriction();
        swipeState = SwipeState.STOP;
        tipHeight = 0;
        screenRect = ScreenshotData.getDisplayRect();
        ScreenShotLog.logInfo("BitmapContainerView", "mScreenRect:" + screenRect);

        int margin = this.context.getResources()
                .getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
        contentWidth = screenRect.width() - margin * 2;
        screenHeight = screenRect.height();
        // The tip starts at 0, so the viewport at first equals the full screen height.
        viewportHeight = screenHeight - tipHeight +0;

        float screenDpi = ScreenshotData.getDensityDpi();
        // Scales the per-frame step with density: 480 dpi gives 4.5, while 240 dpi gives 2.25,
        // which is raised to the floor of 2.4.
        scrollStep = Math.max(((screenDpi * 4.5f) / 480f), 2.4f);
        ScreenShotLog.logInfo("BitmapContainerView", "screenDpi:" + screenDpi + " scrollStep:" + scrollStep);

        float widthScale = screenRect.width() == 0 ? 0.92f : contentWidth * 1.0f / screenRect.width();
        // Rounds to two decimals with HALF_UP, e.g. width 1080 with 24 px margins gives 1032 /
        // 1080 = 0.9555… which becomes 0.96; a zero width falls back to 0.92.
        scale = new BigDecimal(widthScale).setScale(2, RoundingMode.HALF_UP).floatValue();
        // Starts negative so that the scaled screenshot is bottom-aligned, e.g. scale 0.96 and
        // height 2340 give -93.6, and onDraw shifts the image down by 93.6 screen pixels; 0.96 ×
        // 2340 + 93.6 = 2340.
        scrollOffset = (scale - 1) * screenHeight;

        // Set the fling velocity limit
        maxFlingVelocity = 10000;

        touchEnabled = true;
        paint = new Paint();
    }

    public static void triggerAutoScroll(BitmapContainerView bitmapContainerView) {
        bitmapContainerView.startAutoScrollImmediate();
    }

    /**
     * Applies a scroll delta with rubber-band damping outside the range 0..scrollableDistance, or
     * during spring-back copies the scroller's Y directly, since there the scroller already holds
     * the absolute target.
     */
    private void updateScrollOffset(float yVelocity) {
        if (swipeState == SwipeState.SPRINGBACK) {
            scrollOffset = scroller.getCurrY();
            lastScrollY = scrollOffset;
        } else {
            float y2Y1 = 1000;
            float ratio = 1;
            // Above the top the ratio shrinks with the overshoot, e.g. scrollOffset -300 gives 700
            // / 1000 = 0.7 of the delta.
            if (Float.compare(scrollOffset, 0) <= 0) {
                y2Y1 = y2Y1 + scrollOffset;
                ratio = y2Y1 / 1000;
            } else if (Float.compare(scrollOffset, scrollableDistance) >= 0) {
                if (scrollCallback != null) {
                    ((MultiScreenShotService) scrollCallback).onTouchReachBottom();
                }
                y2Y1 = y2Y1 - (scrollOffset - scrollableDistance);
                ratio = y2Y1 / 1000;
            }
            // Deep overscroll never freezes movement completely: 980 past an edge would give 0.02,
            // which is raised to 0.05.
            if (ratio < 0.05f) {
                ratio = 0.05f;
            }
            y2Y1 = yVelocity * ratio;
            scrollOffset = scrollOffset + y2Y1;
        }
    }

    /**
     * Moves one auto-scroll step per frame; the clamp and the bottom report apply only when the
     * content is taller than the viewport.
     */
    private void advanceAutoScroll() {
        scrollOffset = scrollOffset + frameScrollStep;

        if (bitmapOverScreen && (scrollOffset >= scrollableDistance)) {
                ScreenShotLog.logInfo("BitmapContainerView", "there is no available content to scroll");
                if (scrollCallback != null) {
                    // The flag is set only when a callback exists, so isAutoReachedBottom stays
                    // false without one.
                    autoReachedBottom = true;
                    ((MultiScreenShotService) scrollCallback).onAutoReachBottom();
                }
                scrollOffset = scrollableDistance;
                autoScrolling = false;
                swipeState = SwipeState.STOP;
        }
    }

    /**
     * Starts a 300 px, 1000 ms scroll on the scroller only so that computeScrollOffset keeps
     * reporting motion; the real movement comes from frameScrollStep in advanceAutoScroll.
     */
    private void startAutoScrollImmediate() {
        ScreenShotLog.logInfo("BitmapContainerView", "startAutoScrollImmediate");
        scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), 0, 300, 1000);
        autoScrolling = true;
        autoReachedBottom = false;
        swipeState = SwipeState.AUTOSCROLL;
        invalidate();
    }

    /**
     * Runs once per frame after invalidate and routes the scroller's progress by swipeState;
     * postInvalidate keeps the frames coming while any motion is left.
     */
    @Override
    public final void computeScroll() {
        if (scroller.computeScrollOffset()) {
            if (swipeState == SwipeState.AUTOSCROLL) {
                advanceAutoScroll();
            } else if (swipeState == SwipeState.FLINGING) {
                // Takes only the change in scroller Y since the previous frame and passes it
                // through the damping in updateScrollOffset.
                float delta = scroller.getCurrY() - lastScrollY;
                lastScrollY = scroller.getCurrY();
                updateScrollOffset(delta);
                // Checked each fling frame, so a fling that overshoots an edge by more than 200
                // turns into a spring-back.
                springBack();
            } else if (swipeState == SwipeState.SPRINGBACK) {
                updateScrollOffset(0);
            }
            postInvalidate();
        } else if (swipeState == SwipeState.AUTOSCROLL) {
            advanceAutoScroll();
            scroller.startScroll(scroller.getCurrX(), scroller.getCurrY(), 0, 300, 1000);
            postInvalidate();
        } else {
            swipeState = SwipeState.STOP;
        }
    }

    /**
     * Adds a new top and bottom tile. After the first call the previous bottom tile is dropped and
     * recycled, and the new pair is chained after the tile that is now last. Each holder's index
     * is taken as its unscaled height; sequence and offsetY get its unscaled and scaled top, and
     * offsetX its scaled height.
     */
    public final void appendBitmaps(ShotBitmapHolder topBitmap, ShotBitmapHolder bottomBitmap) {
        int listSize = tiles.size();
        // If either bitmap is missing, nothing is added and no totals change.
        if (topBitmap.bitmap == null || bottomBitmap.bitmap == null) {
            ScreenShotLog.logError("BitmapContainerView", "midBitmap or tailBitmap is null");
            return;
        }

        final float topBitmapHeight = topBitmap.index * scale;
        final float bottomBitmapHeight = bottomBitmap.index * scale;

        // First pair, e.g. index 1000 and 800 at scale 0.96: top gets sequence 0, offsetY 0,
        // offsetX 960; bottom gets sequence 999, offsetY 959.04, offsetX 768, so they overlap by
        // one pixel.
        if (listSize == 0) {
            topBitmap.sequence = 0;
            topBitmap.offsetY = 0;
            topBitmap.offsetX = topBitmapHeight;

            int sequence = topBitmap.index - 1;
            float yMul = topBitmapHeight - scale;

            bottomBitmap.sequence = sequence;
            bottomBitmap.offsetY = yMul;
            bottomBitmap.offsetX = bottomBitmapHeight;
        } else {
            // Replace the previous tail tile with the new pair
            ShotBitmapHolder midBitmapWithOldOffset = tiles.get(listSize - 1);
            // The dropped tile's height is taken off both totals before the new pair's heights are
            // added back below.
            totalHeight = totalHeight - midBitmapWithOldOffset.index;
            contentHeight = contentHeight - midBitmapWithOldOffset.offsetX;
            tiles.remove(listSize - 1);

            midBitmapWithOldOffset.recycleBitmap();

            // Every earlier call has left at least two tiles, so at least one remains after the
            // removal to chain from.
            int newListSize = tiles.size();
            ShotBitmapHolder middleBottomBitmap = tiles.get(newListSize - 1);

            topBitmap.offsetX = topBitmapHeight;

            // Chains with the same one-pixel overlap: a last tile at sequence 999 with index 800
            // puts the new top at 1798, and its scaled top at the last tile's scaled bottom minus
            // scale.
            int yMul = middleBottomBitmap.sequence + middleBottomBitmap.index - 1;
            float newTopY = middleBottomBitmap.offsetY + middleBottomBitmap.offsetX - scale;

            topBitmap.sequence = yMul;
            topBitmap.offsetY = newTopY;
            bottomBitmap.offsetX = bottomBitmapHeight;

            int tailBitmapHeight = yMul + topBitmap.index - 1;

            bottomBitmap.sequence = tailBitmapHeight;
            bottomBitmap.offsetY = topBitmap.offsetY + topBitmap.offsetX - scale;
        }

        totalHeight += topBitmap.index + bottomBitmap.index;
        contentHeight += topBitmapHeight + bottomBitmapHeight;
        scrollableDistance = (int) (contentHeight - viewportHeight);
        bitmapOverScreen = scrollableDistance > 0;
        topBitmap.bitmap.prepareToDraw();
        bottomBitmap.bitmap.prepareToDraw();
        tiles.add(topBitmap);
        tiles.add(bottomBitmap);

        StringUtils.appendAndLog(new StringBuilder().append("mTotalHeight:").append(totalHeight)
                        .append(" mScrollableDistance:").append(scrollableDistance)
                        .append(" listSize:").append(listSize)
                        .append(" mBitmapOverScreen:").append(bitmapOverScreen)
                        .append(" mIsTouched:").append(isTouched)
                        .append(" mIsAutoScroll:"), autoScrolling,
                "BitmapContainerView");
        // Auto scroll starts only when content overflows, the user is not touching and no auto
        // scroll is active or pending.
        if (bitmapOverScreen && !isTouched && !autoScrolling) {
            StringUtils.appendAndLog(new StringBuilder().append("startAutoScroll-mIsFirstAutoScroll"),
                    firstAutoScroll, "BitmapContainerView");
            if (firstAutoScroll) {
                displayManager = context.getSystemService(DisplayManager.class);
                if (displayManager != null) {
                    displayListener = new DisplayRefreshListener(this);
                    displayManager.registerDisplayListener(displayListener, null);
                    // Reads display 0 and assumes 60 Hz if it is missing; frameScrollStep then
                    // keeps the speed per second the same, e.g. step 4.5 at 120 Hz gives 2.25 per
                    // frame.
                    display = displayManager.getDisplay(0);
                    refreshRate = display != null ? (int) display.getRefreshRate() : 60;
                    frameScrollStep = scrollStep * 60 / refreshRate;
                    ScreenShotLog.logInfo("BitmapContainerView", "mDisplayFreshRate:"
                            + refreshRate + " mScrollStep:" + scrollStep
                            + " mStep:" + frameScrollStep);
                }
                // The first auto scroll starts after a 900 ms delay; autoScrolling is set at once
                // so that appends arriving in that window do not start another one.
                postDelayed(new DispatchRunnable(0, this), 900);
                firstAutoScroll = false;
                autoScrolling = true;
            } else {
                startAutoScrollImmediate();
            }
        }
        invalidate();
    }

    public final float getTotalHeight() {
        return totalHeight;
    }

    /**
     * Returns the content from its top down to the bottom of the viewport, unscaled: the height is
     * (screenHeight - tipHeight + scrollOffset) / scale rounded up, e.g. (2340 - 0 + 1000) / 0.96
     * = 3479.2, giving 3480 rows.
     */
    public final Bitmap cropScreenshot() {
        if (Float.compare(scale, 0) == 0) {
            return null;
        }
        int cropHeight = (int) Math.ceil((screenHeight - tipHeight + scrollOffset) / scale);
        // When the single screenshot is tall enough, a full copy of it is returned instead of
        // stitching tiles.
        if (screenshotBitmap != null && !screenshotBitmap.isRecycled() && cropHeight <= screenshotBitmap.getHeight()) {
            return Bitmap.createBitmap(screenshotBitmap, 0, 0, screenshotBitmap.getWidth(), screenshotBitmap.getHeight());
        }
        // Capped at the real content height; zero, no tiles, or a missing or recycled first tile
        // gives null.
        int minHeight = Math.min(totalHeight, cropHeight);
        StringBuilderLogger.appendAndLog(new StringBuilder().append("cropHeight:").append(cropHeight).append(", mTotalHeight: "),
                totalHeight, "BitmapContainerView");
        if (minHeight == 0) {
            return null;
        }
        int listSize = tiles.size();
        LogHelper.logWithValue("size:", listSize, "BitmapContainerView");
        if (listSize == 0) {
            return null;
        }

        Bitmap firstTile = tiles.get(0).bitmap;
        if (firstTile != null && !firstTile.isRecycled()) {
            // Width, config, alpha and color space come from the first tile, so all tiles are
            // drawn onto a canvas shaped like it.
            Bitmap result = Bitmap.createBitmap(firstTile.getWidth(), minHeight, firstTile.getConfig(), firstTile.hasAlpha(), firstTile.getColorSpace());
            Canvas canvas = new Canvas(result);
            int yMul = 0;
            for (int i = 0; i < listSize; i++) {
                Bitmap tileBitmap = tiles.get(i).bitmap;
                if (tileBitmap != null && !tileBitmap.isRecycled()) {
                    // Tiles are stacked at their own bitmap heights, one after the other, ignoring
                    // the one-pixel overlap kept in sequence; this also turns off alpha on the
                    // stored tiles themselves.
                    tileBitmap.setHasAlpha(false);
                    tileBitmap.prepareToDraw();
                    canvas.drawBitmap(tileBitmap, 0f, yMul, null);
                    yMul += tileBitmap.getHeight();
                }
                // Stops once the result is full; rows past minHeight would fall outside the
                // bitmap.
                if (yMul >= minHeight) {
                    break;
                }
            }
            return result;
        }
        return null;
    }

    /**
     * Captures the screen region once per view and keeps it for onDraw and cropScreenshot.
     */
    public final void setScreenshotBitmap() {
        if (bitmapRequested) {
            return;
        }
        bitmapRequested = true;
        screenshotBitmap = BitmapHelper.captureScreenRegion(screenRect);
        if (screenshotBitmap != null) {
            int bitmapWidth = screenshotBitmap.getWidth();
            ScreenShotLog.logInfo("BitmapContainerView", "setScreenshotBitmap-bitmapWidth:" + bitmapWidth);
            screenshotBitmap.getHeight();
        }
        bitmapRequested = true;

        invalidate();
    }

    public final boolean isAutoReachedBottom() {
        StringUtils.appendAndLog(new StringBuilder().append("mIsAutoReachedBottom:"), autoReachedBottom,
                "BitmapContainerView");
        return autoReachedBottom;
    }

    public final boolean isViewTouched() {
        StringUtils.appendAndLog(new StringBuilder().append("isViewTouched:"), isTouched, "BitmapContainerView");
        return isTouched;
    }

    /**
     * Recycles every tile bitmap and the screenshot but leaves the holders in the list.
     */
    public final void recycleAllBitmap() {
        ScreenShotLog.logInfo("BitmapContainerView", "recycleAllBitmap");
        for (ShotBitmapHolder holder : tiles) {
            if (holder != null) {
                holder.recycleBitmap();
            }
        }
        if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
            screenshotBitmap.recycle();
        }
    }

    @Override
    protected final void onDetachedFromWindow() {
        ScreenShotLog.logInfo("BitmapContainerView", "onDetachedFromWindow");
        super.onDetachedFromWindow();
        // The listener exists only if the first auto scroll registered one.
        if (displayManager != null) {
            displayManager.unregisterDisplayListener(displayListener);
        }
    }

    /**
     * Draws in unscaled bitmap coordinates on a canvas scaled by scale, so a y of -scrollOffset /
     * scale moves content by exactly scrollOffset on screen.
     */
    @Override
    protected final void onDraw(Canvas canvas) {
        canvas.save();
        canvas.scale(scale, scale);
        float bottomOffset = (0 - scrollOffset) / scale;
        if (totalHeight <= screenHeight) {
            if (screenshotBitmap != null && !screenshotBitmap.isRecycled()) {
                canvas.drawBitmap(screenshotBitmap, 0f, bottomOffset, paint);
            }
            canvas.restore();
            return;
        }
        for (int i = 0; i < tiles.size(); i++) {
            ShotBitmapHolder currentBitmap = tiles.get(i);
            // Scaled bottom of the tile: its scaled top plus its scaled height.
            float currentTop = currentBitmap.offsetY + currentBitmap.offsetX;

            // Draw visible tiles starting at the first one that reaches into the viewport
            if (currentTop > scrollOffset) {
                float currentY = bottomOffset;
                while (i < tiles.size()) {
                    currentBitmap = tiles.get(i);
                    if (currentBitmap.offsetY < scrollOffset + screenHeight && currentBitmap.bitmap != null && !currentBitmap.bitmap.isRecycled()) {
                        // sequence is the tile's unscaled top, so adding it to the scaled-canvas
                        // offset places the tile in content position.
                        canvas.drawBitmap(currentBitmap.bitmap, 0f, currentY + currentBitmap.sequence, paint);
                        i++;
                    } else {
                        if (currentBitmap.bitmap == null) {
                            ScreenShotLog.logError("BitmapContainerView", "bitmap is null");
                        } else if (currentBitmap.bitmap.isRecycled()) {
                            ScreenShotLog.logError("BitmapContainerView", "bitmap is recycled");
                        }
                        break;
                    }
                }
                // All visible tiles have been drawn or drawing was stopped, so the outer search
                // ends too.
                break;
            }
        }
        canvas.restore();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Always consumes the event, even when touch is off, so it never passes to views behind.
        if (!touchEnabled || velocityTracker == null) {
            return true;
        }
        velocityTracker.addMovement(event);

        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                isTouched = true;
                downY = event.getY();
                lastX = event.getX();
                lastY = event.getY();
                ScreenShotLog.logInfo("BitmapContainerView", "ACTION_DOWN-eventX:" + lastX + " eventY:" + lastY);
                // Stops any fling, spring-back or auto-scroll run; swipeState STOP keeps
                // computeScroll from moving content while the finger is down.
                scroller.forceFinished(true);
                swipeState = SwipeState.STOP;
                return true;

            case MotionEvent.ACTION_MOVE:
                // The delta is positive when the finger moves up, which increases scrollOffset and
                // shows lower content.
                deltaY = lastY - event.getY();
                lastX = event.getX();
                lastY = event.getY();

                // Movement within touch slop of the down point is tracked but not applied, so a
                // tap does not scroll.
                if (!(Math.abs(event.getY() - downY) > touchSlop)) {
                        return true;
                }
                swipeState = SwipeState.FOLLOWSCROLL;
                updateScrollOffset(deltaY);
                break;

            case MotionEvent.ACTION_UP:
                lastX = event.getX();
                lastY = event.getY();
                ScreenShotLog.logInfo("BitmapContainerView", "ACTION_UP-eventX:" + lastX + " eventY:" + lastY);

                // Velocity in pixels per second, then clamped to ±10000.
                velocityTracker.computeCurrentVelocity(1000);
                lastScrollY = (float) scroller.getCurrY();

                scroller.setFriction(scrollFriction);

                float yVelocity = Math.min(maxFlingVelocity, Math.max(velocityTracker.getYVelocity(), -maxFlingVelocity ));

                // Faster than 1000 px/s flings with the sign flipped, since upward finger motion
                // means increasing offset; the bounds allow 1000 past either end, and
                // updateScrollOffset plus springBack handle the overshoot.
                if (Math.abs(yVelocity) > 1000) {
                    swipeState = SwipeState.FLINGING;
                    scroller.fling(0, (int) lastScrollY, 0, -(int) yVelocity,
                            0, 0, -1000, scrollableDistance + 1000);
                } else {
                    swipeState = SwipeState.STOP;
                    springBack();
                }
                // Every lift reports stop and ends auto scroll, whether it flings or springs back.
                if (scrollCallback != null) {
                    ((MultiScreenShotService) scrollCallback).onStopScroll();
                }
                autoScrolling = false;
                break;

            default:
                return true;
        }
        invalidate();

        return true;
    }

    public final void setScrollCallback(ScreenshotCallback callback) {
        scrollCallback = callback;
    }

    /**
     * Recomputes the viewport and scroll range only when the tip height changes; contentHeight is
     * unchanged.
     */
    public final void setTipHeight(int tip) {
        if (tip != tipHeight) {
            tipHeight = tip;
            viewportHeight = screenHeight - tip + 0;
            int distance = (int) (contentHeight - viewportHeight);
            scrollableDistance = distance;
            bitmapOverScreen = scrollableDistance > 0;
            StringBuilderLogger.appendAndLog(new StringBuilder().append("tip:").append(tipHeight)
                    .append("distance:").append(scrollableDistance).append("height:"), viewportHeight,
                    "BitmapContainerView");
        }
    }

    /**
     * Animates scrollOffset back into range when it is out of bounds; computeScroll then copies
     * the scroller's Y each frame in the SPRINGBACK state.
     */
    public final void springBack() {
        if (swipeState == SwipeState.SPRINGBACK) {
            ScreenShotLog.logWarn("BitmapContainerView", "spring back is running");
            return;
        }
        int end = 0;
        boolean needSpringBack = false;
        if (bitmapOverScreen) {
            // During a fling, overshoot up to 200 past either edge is left to the fling and its
            // damping; beyond that it springs to the nearer edge.
            if (swipeState == SwipeState.FLINGING) {
                if (scrollOffset <= -200F) {
                    end = 0;
                    needSpringBack = true;
                } else if (scrollOffset >= scrollableDistance + 200F) {
                    end = scrollableDistance;
                    needSpringBack = true;
                }
            } else if (scrollOffset < 0) {
                end = 0;
                needSpringBack = true;
            } else if (scrollOffset > scrollableDistance) {
                end = scrollableDistance;
                needSpringBack = true;
            }
        } else if (scrollOffset < 0F || scrollOffset > 0F) {
            end = 0;
            needSpringBack = true;
        }
        if (needSpringBack) {
            scroller.forceFinished(true);
            swipeState = SwipeState.SPRINGBACK;
            scroller.springBack(0, (int) scrollOffset, 0, 0, end, end);
            invalidate();
        }
    }

    /**
     * Clears the flag that appendBitmaps checks and ends the AUTOSCROLL state, so computeScroll
     * stops advancing; the scroller is left to finish on its own.
     */
    public final void stopAutoScroll() {
        autoScrolling = false;
        swipeState = SwipeState.STOP;
    }
}
