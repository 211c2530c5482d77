/*
 * Accessibility service that inspects the active window to find the main vertical scroller and
 * sorts on-screen view rectangles into regions for a multi-part screenshot. analyzeLayoutUniform
 * walks the node tree through findVerticalScrollableView, picks the largest scrollable node inside
 * the screen width and passes its bounds, or null, to ScreenShotRegions.calculateRelatedRect.
 * updateViewRectList then takes view bounds from SwipeByInjectEvent and builds resultRects,
 * relative to the compare rect, through addTrimmedRect, markOverlaps and addResultRect. The node
 * lists belong to each instance and are cleared at the start of every pass, while scrollRects,
 * displayId and serviceListener are static and shared.
 */
package com.hihonor.HnMultiScreenShot;

import android.accessibilityservice.AccessibilityService;
import android.graphics.Rect;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import app.screenshot.CompatBoxConfig;
import app.screenshot.ExceptionText;
import app.screenshot.ScreenRegion;
import app.screenshot.ScreenShotHost;
import app.screenshot.ScreenShotRegions;
import app.screenshot.ScreenshotData;
import util.ScreenShotLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ViewAnalysisService extends AccessibilityService {
    /**
     * A node from a listed package sets scrollMissing during the traversal, which also stops the
     * class-name check for every later node.
     */
    private static final ArrayList blockedPackages = new ArrayList(10);
    /**
     * Static and shared by all instances: view rects kept sorted by ascending top by
     * addTrimmedRect, cleared at the start of each pass and handed out live by getScrollRects.
     */
    private static ArrayList scrollRects = new ArrayList(10);
    private static ScreenShotHost serviceListener = null;
    private AccessibilityNodeInfo rootInfo;
    /**
     * Exclusive lower bound on a scrollable candidate's height, set in onServiceConnected as twice
     * the edge margin plus 60 (a margin of 20 gives 100) and 0 until then.
     */
    private int minHeight;
    /**
     * Starts at 0, which turns off the doubling in findVerticalScrollableView because both tests
     * need at least 1; a map-page config resets it to 1, and two doublings (4) make
     * analyzeLayoutUniform use fullScrollRect instead of the chosen node's bounds.
     */
    private int scrollFactor;
    /**
     * Set only by detectHwScrollView and never cleared, so once true it stays true for the life of
     * this instance.
     */
    private boolean forbidSwipe;
    private ArrayList scrollableNodes = new ArrayList(10);
    /**
     * Nodes entered in the current traversal, compared with equals, so a child that was already
     * seen is treated as a broken tree rather than walked again.
     */
    private ArrayList visitedNodes = new ArrayList(10);
    private ArrayList layoutRects = new ArrayList(10);
    private ArrayList resultRects = new ArrayList(10);
    private AccessibilityNodeInfo scrollableNode = null;
    /**
     * Bounds of the node picked by analyzeLayoutUniform; updateViewRectList fills it from its
     * first rect only while it is null or empty, and measures every other rect against it.
     */
    private Rect scrollableBounds = null;
    /**
     * Cleared before each traversal and set again when a scrollable is found or when a web,
     * scroll, list or recycler view, an unnamed node or a blocked package is met; once it is set,
     * later nodes skip those checks, and the final log message depends on it.
     */
    private boolean scrollMissing = true;
    /**
     * Bounds of a list view whose top lies above half its own bottom, recorded only while
     * scrollFactor is at least 1.
     */
    private Rect fullScrollRect = null;
    /**
     * Static display index passed to every ScreenshotData and ScreenShotRegions lookup; set it
     * before running an analysis.
     */
    private static int displayId = 0;

    static {
        blockedPackages.add("com.android.deskclock");
    }

    /**
     * Forbids swiping if the first child of the root node is a HwScrollView
     *
     * @param rootInfo root view node
     */
    private void detectHwScrollView(AccessibilityNodeInfo rootInfo) {
        String message;
        if (rootInfo == null) {
            message = "rootInfo is null";
        } else {
            // Only child 0 is examined; a null at any step just picks a log message and leaves
            // forbidSwipe unchanged.
            AccessibilityNodeInfo childInfo = rootInfo.getChild(0);
            if (childInfo == null) {
                message = "childInfo is null";
            } else {
                CharSequence childViewName = childInfo.getClassName();
                if (childViewName == null) {
                    message = "name is null";
                } else {
                    // The name is lowered with a fixed English locale, so the substring match
                    // ignores case.
                    String name = childViewName.toString().toLowerCase(Locale.ENGLISH);
                    ScreenShotLog.logDebug("ViewAnalysisService", "childViewName:" + name);
                    if (name.contains("hwscrollview")) {
                        forbidSwipe = true;
                    }
                    message = new StringBuilder("mIsForbidSwipe:").append(forbidSwipe).toString();
                }
            }
        }
        ScreenShotLog.logDebug("ViewAnalysisService", message);
    }

    /**
     * Recursively collects the vertically scrollable views below the given node
     *
     * @param info  the view AccessibilityNodeInfo, include view property
     * @param depth the view level
     */
    private void findVerticalScrollableView(AccessibilityNodeInfo info, int depth) {
        int childCount;

        // Nodes more than 20 levels below the root are ignored, which bounds the recursion.
        if (depth > 20) {
            return;
        }
        // The node is recorded before its children are visited, so a child that points back to any
        // ancestor is caught by the contains check below.
        visitedNodes.add(info);
        CharSequence charSequence = info.getClassName();
        boolean haveFound = false;
        if (info.isScrollable() && charSequence != null) {
            String name = charSequence.toString();
            // Excluding class names with ViewPager, HorizontalScrollView or Spinner leaves only
            // vertical scrollers as candidates.
            if (!name.contains("ViewPager")
                    && !name.contains("HorizontalScrollView")
                    && !name.contains("Spinner")) {
                Rect viewRect = new Rect();
                info.getBoundsInScreen(viewRect);
                boolean isVerticalScroll;
                // The node qualifies only if it is non-empty, lies fully inside the display rect,
                // is wider than half the display width (more than 540 px on a 1080 px display) and
                // is taller than minHeight.
                if (viewRect.bottom > 0 && viewRect.bottom <= ScreenshotData.getRectHeight(displayId)
                        && viewRect.top >= 0 && viewRect.top < viewRect.bottom && viewRect.right > 0
                        && viewRect.right <= ScreenshotData.getScreenRect(displayId).right && viewRect.left >= 0
                        && viewRect.left < viewRect.right && viewRect.width() > ScreenshotData.getRectWidth(displayId) / 2
                        && viewRect.height() > minHeight) {
                    isVerticalScroll = true;
                } else {
                    isVerticalScroll = false;
                }
                if (isVerticalScroll) {
                    ScreenShotHost listener = serviceListener;
                    // Once onServiceConnected has cleared serviceListener, this test passes for
                    // every node; before that, the host's isPackageAllowed check on the class name
                    // must return false.
                    if (listener == null
                            || !((MultiScreenShotService) listener).isPackageAllowed(name)) {

                        boolean isListView = name.contains("ListView")
                                || name.contains("RecyclerView");
                        // viewRect.bottom >> 1 halves the bottom, so a list spanning 200..1800
                        // (top 200 < 900) counts as starting in the upper part; its bounds are
                        // kept and scrollFactor doubles, for example from 1 to 2.
                        if (scrollFactor >= 1 && isListView && viewRect.top < viewRect.bottom >> 1) {
                            fullScrollRect = new Rect(viewRect);
                            scrollFactor <<= 1;
                        }
                        // A class name containing ScrollView doubles scrollFactor again, so a list
                        // followed by a scroll view takes it from 1 to 4.
                        if (scrollFactor >= 1 && charSequence.toString().contains("ScrollView")) {
                            scrollFactor <<= 1;
                        }
                        ScreenShotLog.logDebug("ViewAnalysisService",
                                "Finally get the scrollable view. className:" + charSequence + " viewBounds:" + viewRect);
                        haveFound = true;
                    }
                }
            }
        }
        // A found node is stored and its subtree is not walked, so scrollables nested inside it
        // are never collected.
        if (haveFound) {
            scrollMissing = true;
            scrollableNodes.add(info);
            return;
        } else if (!scrollMissing) {
            // Reached only while scrollMissing is still false.
            if (blockedPackages.contains(info.getPackageName())) {
                scrollMissing = true;
            } else {
                CharSequence viewName = info.getClassName();
                boolean isPartView = false;
                if (viewName != null) {
                    String lowerCaseViewId = viewName.toString().toLowerCase(Locale.ENGLISH);
                    if (lowerCaseViewId.contains("webview")
                            || lowerCaseViewId.contains("scrollview") || lowerCaseViewId.contains("listview")
                            || lowerCaseViewId.contains("recyclerview") || lowerCaseViewId
                            .contains("org.chromium.content.browser.contentview")) {
                        ScreenShotLog.logDebug("ViewAnalysisService", "has scrollable node: " + lowerCaseViewId);
                        isPartView = true;
                    }
                } else {
                    isPartView = true;
                }
                if (isPartView) {
                    scrollMissing = true;
                }
            }
        }
        childCount = info.getChildCount();
        for (int index = 0; index < childCount; ++index) {
            try {
                AccessibilityNodeInfo child = info.getChild(index);
                // A child equal to its own parent is skipped, which keeps the recursion from
                // looping on itself.
                if (child != null && !child.equals(info)) {
                    if (!visitedNodes.contains(child)) {
                        findVerticalScrollableView(child, depth + 1);
                        continue;
                    }
                    // a node seen before means the tree is inconsistent, so drop all results
                    scrollMissing = true;
                    ScreenShotLog.logDebug("ViewAnalysisService",
                            "findVerticalScrollableView get wrong AccessibilityNodeInfo");
                    visitedNodes.clear();
                    scrollableNodes.clear();
                    // The return ends only this node's loop; ancestors go on with their remaining
                    // children, adding to the now-empty lists.
                    return;
                }
            } catch (ArrayIndexOutOfBoundsException e) {
                // An out-of-range child index also clears both lists, but the loop carries on with
                // the next index.
                ScreenShotLog.logDebug("ViewAnalysisService", "ArrayIndexOutOfBoundsException when getChild()");
                visitedNodes.clear();
                scrollableNodes.clear();
            }
        }
    }

    public static ArrayList getScrollRects() {
        // Returns the live static list, so callers see later clears and insertions.
        return scrollRects;
    }

    public static int getShotDisplayId() {
        return displayId;
    }

    public static void setDisplayId(int displayIdValue) {
        displayId = displayIdValue;
    }

    public static void setServiceListener(ScreenShotHost service) {
        // Must be set before the service connects; onServiceConnected consumes it and then clears
        // it.
        serviceListener = service;
    }

    /**
     * Save area of Component in resultRects
     *
     * @param area One area of rendered component
     */
    public final void addResultRect(Rect area) {
        // The area is copied, so later changes to the caller's rect do not reach the stored
        // region; regions added here get mode 0 and a true first flag.
        Rect rect = new Rect(area);
        ScreenRegion scrollRegion = new ScreenRegion(true, 0, rect);
        resultRects.add(scrollRegion);
    }

    /**
     * analyze the whole window layout with accessibility tech
     *
     * @param isForceFulScreen True will skip the rootInActiveWindow
     */
    public final void analyzeLayoutUniform(boolean isForceFulScreen, CompatBoxConfig config) {
        // highest and index track the largest in-screen area found so far; index stays -1 when no
        // node fits.
        int highest = 0;
        int index = -1;
        // All lists are cleared before the early return below, so results from an earlier pass
        // never survive into a new one.
        scrollableNodes.clear();
        visitedNodes.clear();
        layoutRects.clear();
        resultRects.clear();
        scrollRects.clear();
        // A config that needs view rects returns before any region is calculated, including the
        // null fallback at the end.
        if (config != null && config.isNeedViewRect()) {
            return;
        }
        if (!isForceFulScreen) {
            // rootInfo is fetched again on every call, so the current active window is analysed.
            rootInfo = null;
            if (rootInfo == null) {
                try {
                    rootInfo = getRootInActiveWindow();
                    if (config != null && config.isUniHomeLauncher()) {
                        detectHwScrollView(rootInfo);
                    }
                    // If getRootInActiveWindow returned null, this log call throws, the general
                    // catch below logs it, and rootInfo stays null.
                    ScreenShotLog.logDebug("ViewAnalysisService", "rootInActiveWindow:" + rootInfo.getClassName());
                } catch (IllegalArgumentException e) {
                    ScreenShotLog.logDebug("ViewAnalysisService",
                            "analyzeLayoutUniform .getRootInActiveWindow catch IllegalArgumentException");
                } catch (Exception exception) {
                    ScreenShotLog.logDebug("ViewAnalysisService",
                            ExceptionText.appendExceptionClass(exception,
                                    new StringBuilder("AccessibilityNodeInfo .getRootInActiveWindow error:")));
                }
            } else {
                ScreenShotLog.logDebug("ViewAnalysisService",
                        new StringBuilder("mRootInActiveWindow:").append((Object) rootInfo.getClassName())
                                .toString());
            }
            if (rootInfo != null) {
                Rect rootRect = new Rect();
                rootInfo.getBoundsInScreen(rootRect);
                // The root bounds become the capture bounds for SwipeByInjectEvent before the
                // search for a scrollable node.
                SwipeByInjectEvent.setCaptureBounds(rootRect);
                ScreenShotLog.logDebug("ViewAnalysisService", "rootRect:" + rootRect);
                if (config != null && config.isMapPage()) {
                    // Map pages reset scrollFactor to 1 and other pages to 0, which turns off the
                    // doubling; both drop any earlier fullScrollRect.
                    scrollFactor = 1;
                } else {
                    scrollFactor = 0;
                }
                fullScrollRect = null;
                // Must be false before the walk so the traversal can record whether a scroll-like
                // node was met.
                scrollMissing = false;
                findVerticalScrollableView(rootInfo, 0);
                if (!scrollableNodes.isEmpty()) {
                    ArrayList nodes = scrollableNodes;
                    int screenLeft = ScreenshotData.getScreenRect(displayId).left;
                    int screenRight = ScreenshotData.getScreenRect(displayId).right;
                    Rect boundingRect = new Rect();
                    // pick the largest scrollable node inside the screen width
                    for (int i = 0; i < nodes.size(); ++i) {
                        AccessibilityNodeInfo info = (AccessibilityNodeInfo) (nodes.get(i));
                        info.getBoundsInScreen(boundingRect);
                        // Ties keep the earlier node because the area must be strictly larger; for
                        // example 1080x1500 beats 1080x800 (1,620,000 against 864,000).
                        if (boundingRect.left >= screenLeft && boundingRect.right <= screenRight) {
                            int area = boundingRect.width() * boundingRect.height();
                            if (area > highest) {
                                highest = area;
                                index = i;
                            }
                        }
                    }
                    scrollableNode = index != -1 ? (AccessibilityNodeInfo) (nodes.get(index)) : null;
                    if (scrollableNode != null) {
                        scrollableBounds = new Rect();
                        scrollableNode.getBoundsInScreen(scrollableBounds);
                        ScreenShotRegions
                                .calculateRelatedRect(displayId, scrollFactor >= 4 ? fullScrollRect : scrollableBounds);
                        return;
                    }
                } else {
                    ScreenShotLog.logDebug("ViewAnalysisService",
                            !scrollMissing ? "AccessibilityNodeInfo has no scroll child" : " no scrollable nodes! ");
                }
            }
        }
        // Reached when full screen is forced, when no root is available, or when no node fits the
        // screen width; null is passed instead of a rect.
        ScreenShotRegions.calculateRelatedRect(displayId, null);
    }

    /**
     * Exterior services can use this method to get the visual area classification of the scrolling
     * view
     *
     * @return Analyzed rectangle information list
     */
    public final ArrayList getResultRects() {
        return resultRects;
    }

    public final boolean isForbidSwipe() {
        return forbidSwipe;
    }

    /**
     * Rebuilds the result regions, marking each region that lies inside an earlier one
     */
    public final void markOverlaps() {
        // Works on a copy so the list can be rebuilt in place; each region is re-created with a
        // false first flag and its old mode.
        ArrayList results = new ArrayList(resultRects);
        resultRects.clear();
        for (ScreenRegion screenRegion : (ArrayList<ScreenRegion>) results) {
            Rect rect = new Rect(screenRegion.getBounds());
            int mode = screenRegion.getMode();
            ScreenRegion region = new ScreenRegion(false, mode, rect);
            if (!resultRects.isEmpty()) {
                // Only regions already re-added, which are the earlier ones, are checked, and the
                // last one that contains the region decides: inside a mode-1 region gives 2,
                // inside any other gives 1. For A, B inside A, and C inside B, B becomes 1, and C
                // gets 1 from A and then 2 from B.
                for (ScreenRegion finalRect : (ArrayList<ScreenRegion>) resultRects) {
                    if (finalRect.getBounds().contains(region.getBounds())) {
                        if (finalRect.getMode() == 1) {
                            region.setMode(2);
                            continue;
                        }
                        region.setMode(1);
                    }
                }
            }
            resultRects.add(region);
        }
    }

    /**
     * Adds the rect to the scroll rect list sorted by top and, if it overlaps the compare rect,
     * adds the overlapping part relative to the compare rect to the result list
     *
     * @param rect view's rect
     */
    public final void addTrimmedRect(Rect rect) {
        Rect rectTagert = new Rect(rect);
        Rect scrollRegions = ScreenShotRegions.getCompareRect(displayId);
        // Nothing happens when the rect is empty or the compare rect for displayId is null or
        // empty.
        if ((!rectTagert.isEmpty()) && (scrollRegions != null) && (!scrollRegions.isEmpty())) {
            Rect currentRect = new Rect(rectTagert);
            int size = 0;
            int index = 0;
            if (scrollRects.isEmpty()) {
                scrollRects.add(currentRect);
            } else {
                Iterator targetIterator = scrollRects.iterator();
                // Counts the leading entries whose top is at or above the new top, so equal tops
                // keep insertion order; with tops 100, 300, 500, a new 300 is inserted at position
                // 2.
                while (targetIterator.hasNext() && (currentRect.top >= ((Rect) (targetIterator
                        .next())).top)) {
                    ++size;
                }
                scrollRects.add(size, currentRect);
            }
            // Both tests need a real overlap with the compare rect; edges that only touch do not
            // count.
            if ((rectTagert.left < scrollRegions.right) && (rectTagert.right > scrollRegions.left)) {
                if ((rectTagert.top < scrollRegions.bottom) && (rectTagert.bottom > scrollRegions.top)) {
                    // Coordinates become relative to the compare rect's corner, and parts outside
                    // it are clamped; for example, compare (0,200,1080,2000) and rect
                    // (40,150,1040,400) give (40,0,1040,200).
                    rectTagert.left = rectTagert.left < scrollRegions.left ? 0 : rectTagert.left - scrollRegions.left;
                    rectTagert.top = rectTagert.top < scrollRegions.top ? 0 : rectTagert.top - scrollRegions.top;
                    rectTagert.right = rectTagert.right > scrollRegions.right ? scrollRegions.right : rectTagert.right;

                    rectTagert.bottom =
                            rectTagert.bottom > scrollRegions.bottom ? scrollRegions.bottom : rectTagert.bottom;

                    // Each assignment updates the rect and also keeps the new right and bottom as
                    // the limits for the non-empty test.
                    int area =
                            rectTagert.right = rectTagert.right - scrollRegions.left;
                    int area1 =
                            rectTagert.bottom = rectTagert.bottom - scrollRegions.top;
                    if ((rectTagert.top < area1) && (rectTagert.left < area)) {
                        Rect rect1 = new Rect(rectTagert);
                        ScreenRegion scrollRegion = new ScreenRegion(false, 1, rect1);
                        if (resultRects.isEmpty()) {
                            resultRects.add(scrollRegion);
                        } else {
                            Iterator iterator1 = resultRects.iterator();

                            // resultRects stays ordered by descending height; the new region goes
                            // after every leading entry that is at least as tall.
                            while (iterator1.hasNext() && rect1.height() <= ((ScreenRegion) (
                                    iterator1.next()))
                                    .getBounds().height()) {
                                ++index;
                            }

                            resultRects.add(index, scrollRegion);
                        }
                    }
                }
            }
        }
    }

    /**
     * get the scrollable view and handle view info
     */
    public final void updateViewRectList() {
        ScreenShotLog.logDebug("ViewAnalysisService", "updateViewRectList");
        scrollableNodes.clear();
        visitedNodes.clear();
        layoutRects.clear();
        resultRects.clear();
        scrollRects.clear();
        // The first rect of the fetched list is read as the scrollable area, and the rest as views
        // inside it.
        List<Rect> rectList = SwipeByInjectEvent.fetchViewBounds();
        if (rectList == null) {
            ScreenShotLog.logError("ViewAnalysisService", "rectList is null");
        } else if (rectList.size() == 0) {
            ScreenShotLog.logError("ViewAnalysisService", "rectList size is 0");
        } else {
            ScreenShotLog.logDebug("ViewAnalysisService",
                    new StringBuilder("listSize:").append(rectList.size()).toString());
            Rect scrollableRect = rectList.get(0);
            // get scrollable node
            if ((scrollableBounds == null) || (scrollableBounds.isEmpty())) {
                if (scrollableRect == null || scrollableRect.isEmpty()) {
                    ScreenShotRegions.calculateRelatedRect(displayId, null);
                    scrollableBounds = ScreenShotRegions.getScreenShotRect(displayId);
                } else {
                    ScreenShotLog.logDebug("ViewAnalysisService", "scrollableRect:" + scrollableRect);

                    scrollableBounds = scrollableRect;
                    ScreenShotRegions.calculateRelatedRect(displayId, scrollableRect);
                }
            }
            Iterator listIterator = rectList.iterator();

            while (listIterator.hasNext()) {
                Rect viewRect = (Rect) (listIterator.next());
                // Only views strictly smaller than the scroll area in both directions are
                // classified, which also drops the first rect when it equals the bounds.
                if ((viewRect.width() < scrollableBounds.width()) && (viewRect.height() < scrollableBounds.height())) {
                    ScreenRegion viewRegion;
                    // Width parity is passed as the region's first constructor flag; the later
                    // isVisible checks decide which regions may become candidates.
                    boolean isEvenView = ((viewRect.width() & 1) == 0);
                    // views centered horizontally in the scrollable rect
                    if (Math.abs((viewRect.left - scrollableBounds.left)
                            - (scrollableBounds.right - viewRect.right)) < 2) {
                        addTrimmedRect(viewRect);
                    } else {
                        viewRegion = new ScreenRegion(isEvenView, 0, viewRect);
                        layoutRects.add(viewRegion);
                    }
                }
            }
        }
        // displayId is read once, so every compare-rect lookup in this pass uses the same display.
        int count = displayId;
        ArrayList bottomRects = new ArrayList(10);
        ArrayList splitRects = new ArrayList(10);
        ArrayList candidateRects = new ArrayList(10);
        int index = 0;
        ScreenRegion lastRegion = null;
        while (index < layoutRects.size()) {
            ScreenRegion currentRegion = (ScreenRegion) layoutRects.get(index);
            Rect currentBounds = currentRegion.getBounds();
            // Empty rects are skipped and never become lastRegion.
            if (currentBounds.top >= currentBounds.bottom || currentBounds.left >= currentBounds.right) {
                index++;
            } else {
                addTrimmedRect(currentBounds);
                if (lastRegion != null) {
                    // A row with the same vertical bounds keeps only its widest region: a narrower
                    // or equal one is skipped, and a wider one replaces lastRegion without being
                    // classified.
                    if (lastRegion.hasSameVerticalBounds(currentRegion)) {
                        if (lastRegion.getBounds().width() >= currentBounds.width()) {
                            index++;
                            continue;
                        }
                    } else {
                        // On a new row, the previous row is classified: if taller than the bottom
                        // height it goes to bottomRects, and also to candidates when visible; if
                        // shorter but visible it goes to splitRects.
                        if (lastRegion.getBounds().height() > ScreenshotData.getBottomHeight()) {
                            if (lastRegion.isVisible()) {
                                candidateRects.add(lastRegion.getBounds());
                            }
                            bottomRects.add(lastRegion.getBounds());
                        } else if (lastRegion.isVisible()) {
                            splitRects.add(lastRegion);
                        }
                    }
                }
                lastRegion = currentRegion;
                index++;
            }
        }
        // The final row never meets a successor, so it is classified here by the same rule.
        if (lastRegion != null) {
            if (ScreenshotData.getBottomHeight() < lastRegion.getBounds().height()) {
                if (lastRegion.isVisible()) {
                    candidateRects.add(lastRegion.getBounds());
                }
                bottomRects.add(lastRegion.getBounds());
            } else if (lastRegion.isVisible()) {
                splitRects.add(lastRegion);
            }
        }
        int splitCount = splitRects.size();
        int bottomCount = bottomRects.size();
        for (int i = 0; splitCount > i; i++) {
            boolean overlap = false;
            for (int j = 0; bottomCount > j; j++) {
                Rect topRect = ((ScreenRegion) splitRects.get(i)).getBounds();
                Rect bottomRect = (Rect) bottomRects.get(j);
                // Only vertical distance counts: a split rect is near a bottom rect when the gaps
                // on both sides are within the small padding, for example a split bottom of 500
                // against a bottom top of 505 with padding 10.
                boolean overlapNear = topRect != null && bottomRect != null
                        && ((topRect.bottom >= bottomRect.top
                        || bottomRect.top - topRect.bottom <= ScreenshotData.getSmallPaddingValue())
                        && (topRect.top <= bottomRect.bottom
                        || topRect.top - bottomRect.bottom <= ScreenshotData.getSmallPaddingValue()));
                if (overlapNear) {
                    overlap = true;
                    break;
                }
            }
            // Split rects that are near no bottom rect also become candidates.
            if (!overlap) {
                candidateRects.add(((ScreenRegion) splitRects.get(i)).getBounds());
            }
        }
        // Runs before the candidates are added, so regions added below keep mode 0 and are not
        // checked for containment.
        markOverlaps();
        int candidateCount = candidateRects.size();
        for (int i = 0; i < candidateCount; i++) {
            Rect candidateRect = (Rect) candidateRects.get(i);
            Rect resultRect = null;
            if (candidateRect != null) {
                Rect target = new Rect(candidateRect);
                Rect originalRect = new Rect(candidateRect);
                Rect compareRect = ScreenShotRegions.getCompareRect(count);
                boolean overlap = false;
                if (!target.isEmpty() && compareRect != null && !compareRect.isEmpty()) {
                    overlap = target.left < compareRect.right && target.right > compareRect.left;
                    boolean inRangeVertically = target.top < compareRect.bottom && target.bottom > compareRect.top;
                    overlap = overlap && inRangeVertically;
                }
                if (overlap) {
                    // Short rects get small margins and taller ones get larger insets from
                    // ScreenshotData, pulling the region in from its edges.
                    if (target.height() < ScreenshotData.getMidWidth()) {
                        target.top += ScreenshotData.getMarginSmall();
                        target.bottom -= ScreenshotData.getMarginSmall();
                        target.left += ScreenshotData.getMarginTiny();
                        target.right -= ScreenshotData.getMarginTiny();
                    } else {
                        target.top += ScreenshotData.getTitleHeight();
                        target.bottom -= ScreenshotData.getTitleHeight();
                        target.left += ScreenshotData.getActionHeight();
                        target.right -= ScreenshotData.getActionHeight();
                    }
                    // if the inset collapses the rect, fall back to a small centered strip
                    if (target.left >= target.right) {
                        // A width of 100 becomes an 8 px strip from 46 to 54, and widths of 8 or
                        // less stay as they are; since target then points to originalRect, the
                        // vertical inset is dropped as well.
                        if (originalRect.width() > 8) {
                            int half = originalRect.width() >> 1;
                            originalRect.left += half - 4;
                            originalRect.right = originalRect.left + 8;
                        }
                        target = originalRect;
                    }
                    if (target.top >= target.bottom) {
                        // A collapsed height becomes a 16 px strip around the middle that keeps
                        // the width without inset; otherwise the inset target is used.
                        if (originalRect.height() > 16) {
                            int half = originalRect.height() >> 1;
                            originalRect.top += half - 8;
                            originalRect.bottom = originalRect.top + 16;
                        }
                    } else {
                        originalRect = target;
                    }

                    // The rect is clamped to the compare rect and shifted to its corner, the same
                    // frame addTrimmedRect uses; a rect left empty is discarded.
                    originalRect.left = originalRect.left < compareRect.left ? compareRect.left : originalRect.left;
                    originalRect.top = originalRect.top < compareRect.top ? compareRect.top : originalRect.top;
                    originalRect.right =
                            originalRect.right > compareRect.right ? compareRect.right : originalRect.right;
                    originalRect.bottom =
                            originalRect.bottom > compareRect.bottom ? compareRect.bottom : originalRect.bottom;

                    originalRect.left -= compareRect.left;
                    originalRect.top -= compareRect.top;
                    originalRect.right -= compareRect.left;
                    originalRect.bottom -= compareRect.top;

                    if (originalRect.top < originalRect.bottom && originalRect.left < originalRect.right) {
                        resultRect = originalRect;
                    }
                }
            }
            if (resultRect != null) {
                addResultRect(resultRect);
            }
        }
    }

    /**
     * Events are ignored; analysis runs only when the host calls the public methods.
     */
    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
    }

    @Override
    public final void onDestroy() {
        ScreenShotLog.logDebug("ViewAnalysisService", "onDestroy");
        super.onDestroy();
    }

    @Override
    public final void onInterrupt() {
        ScreenShotLog.logInfo("ViewAnalysisService", "onInterrupt");
    }

    @Override
    protected final void onServiceConnected() {
        ScreenShotHost listener = serviceListener;
        // Only the first connection after setServiceListener registers this instance, because the
        // listener is then cleared; minHeight is set only on this path and stays 0 otherwise.
        if (listener != null) {
            ((MultiScreenShotService) listener).setViewAnalysisService(this);
            serviceListener = null;
            minHeight = (ScreenshotData.getEdgeMargin() * 2) + 60;
        }
    }
}
