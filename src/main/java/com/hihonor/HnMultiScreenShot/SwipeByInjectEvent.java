/*
 * Drives the page scrolling for long screenshots, either by injecting swipe gestures or by asking
 * a framework scroll-capture listener to scroll. All state is static and shared.
 * updateScreenMetrics and updateScrollParams set the geometry and step sizes. requestScrollCapture
 * creates the listener, which startCapture, fetchViewBounds, makeSwipeByDispatch and endCapture
 * all need: until it exists they do nothing, return null or return 0. makeSwipe works without the
 * listener, using points from getStartPoint and getEndPoint and the optional one-shot fold flags.
 */
package com.hihonor.HnMultiScreenShot;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.view.Display;
import android.view.Surface;
import android.view.View;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;

import app.screenshot.DisplayUtils;
import app.screenshot.ScreenShotRegions;
import app.screenshot.ScreenshotData;
import app.screenshot.StringBuilderLogger;
import util.DisplayHelper;
import util.ScreenShotLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public final class SwipeByInjectEvent {
   /**
    * Defaults stay in effect until updateScrollParams rescales them for the screen density;
    * minScrollHeight is the shortest shifted distance makeSwipeByDispatch accepts.
    */
   private static int scrollStep = 40;
   private static int minScrollHeight = 300;
   /**
    * Written by updateScreenMetrics and read only by the navigation bar clamp in getEndPoint.
    */
   private static int navBarHeight = 0;
   private static boolean portrait = true;
   private static int screenHeight = 1920;
   /**
    * One-shot flags: set through setFoldMode and setFoldExpanded, read by the point getters, and
    * cleared again by every makeSwipe call.
    */
   private static boolean foldMode = false;
   private static boolean foldExpanded = false;
   // Framework scroll-capture listener, only reachable through reflection
   private static Class<?> captureListenerClass;
   /**
    * Created once by requestScrollCapture and reused afterwards; while it is null, every listener
    * call is skipped.
    */
   private static Object captureListener;
   /**
    * Looked up lazily on first use and cached, unlike startCapture and endCapture, which look up
    * their method on every call.
    */
   private static Method requestScrollMethod;
   private static Method viewBoundsMethod;
   /**
    * Reused and overwritten by each makeSwipeByDispatch call, then handed to the listener.
    */
   private static Point startPoint;
   private static Point endPoint;
   /**
    * Set by setCaptureBounds and cleared by updateScrollParams.
    */
   private static Rect captureBounds;

   /**
    * Failures are only logged, so callers cannot tell whether capture actually ended.
    */
   public static void endCapture() {
      ScreenShotLog.logInfo("SwipeByInjectEvent", "endCapture");
      if (captureListenerClass == null || captureListener == null) {
         return;
      }

      try {
         Method method = captureListenerClass.getMethod("endCapture");
         method.setAccessible(true);
         method.invoke(captureListener);
      } catch (NoSuchMethodException e) {
         ScreenShotLog.logInfo("SwipeByInjectEvent", "NoSuchMethodException");
      } catch (IllegalAccessException | InvocationTargetException e) {
         ScreenShotLog.logInfo("SwipeByInjectEvent", "IllegalAccessException");
      }
   }

   /**
    * Returns (0,0) when swipeRect is null. x depends on the fold flags: expanded uses a tenth of
    * the compare-rect width, folded a sixteenth, otherwise the centre minus the icon size (left 0,
    * width 1080, icon 100 gives 440).
    */
   public static Point getStartPoint(int displayId, Rect swipeRect) {
      Point startPoint = new Point();
      if (swipeRect == null) {
         return startPoint;
      }

      final Rect targetRect = ScreenShotRegions.getCompareRect(displayId);
      if (foldMode) {
         if (foldExpanded) {
            startPoint.x = targetRect.left + targetRect.width() / 10;
         } else {
            startPoint.x = targetRect.left + targetRect.width() / 16;
         }
      } else {
         startPoint.x = targetRect.left + targetRect.width() / 2 - ScreenshotData.getIconSize();
      }

      // The top of the swipe rect is where makeSwipe's drag ends.
      startPoint.y = swipeRect.top;
      return startPoint;
   }

   /**
    * x uses the same rule as getStartPoint; y is the bottom of the swipe rect, where makeSwipe's
    * drag begins.
    */
   public static Point getEndPoint(int displayId, Rect swipeRect) {
      Point endPoint = new Point();

      final Rect targetRect = ScreenShotRegions.getCompareRect(displayId);
      if (foldMode) {
         if (foldExpanded) {
            endPoint.x = targetRect.left + targetRect.width() / 10;
         } else {
            endPoint.x = targetRect.left + targetRect.width() / 16;
         }
      } else {
         endPoint.x = targetRect.left + targetRect.width() / 2 - ScreenshotData.getIconSize();
      }

      endPoint.y = swipeRect.bottom;
      // Keep the touch point clear of the navigation bar in portrait
      if (portrait && endPoint.y > screenHeight - navBarHeight) {
         endPoint.y = screenHeight - navBarHeight;
      }

      return endPoint;
   }

   /**
    * Loads the listener class and creates the listener only once, then registers it with the view
    * on every call through a static framework method. All failures are only logged, leaving the
    * listener possibly null.
    */
   public static void requestScrollCapture(View view) {
      try {
         if (captureListenerClass == null) {
            captureListenerClass =
                    Class.forName("com.hihonor.android.app.ScrollCaptureListenerEx");
         }

         if (captureListener == null) {
            Constructor<?> constructor =
                    captureListenerClass.getConstructor();
            captureListener = constructor.newInstance();
         }

         Class<?> windowManagerExClass = Class.forName(
                 "com.hihonor.android.app.WindowManagerEx");
         Method requestScroll = windowManagerExClass.getMethod("requestScrollCapture",
                 View.class, captureListenerClass);
         requestScroll.setAccessible(true);
         // The receiver is null because the invoked method is static.
         requestScroll.invoke(null, view, captureListener);
      } catch (ClassNotFoundException e) {
         ScreenShotLog.logInfo("SwipeByInjectEvent", "ClassNotFoundException");
      } catch (NoSuchMethodException e) {
         ScreenShotLog.logInfo("SwipeByInjectEvent", "NoSuchMethodException");
      } catch (InstantiationException e) {
         ScreenShotLog.logInfo("SwipeByInjectEvent", "InstantiationException");
      } catch (IllegalAccessException | InvocationTargetException e) {
         ScreenShotLog.logInfo("SwipeByInjectEvent", "NoSuchMethodException");
      }

   }

   /**
    * Returns the listener's list as a raw, unchecked List, or null when there is no listener, the
    * call fails, or the result is not a List.
    */
   public static List<Rect> fetchViewBounds() {
      ScreenShotLog.logInfo("SwipeByInjectEvent", "getViewBoundsList");
      if (captureListenerClass == null || captureListener == null) {
         return null;
      }

      try {
         if (viewBoundsMethod == null) {
            viewBoundsMethod = captureListenerClass.getMethod("getViewBoundsList");
            viewBoundsMethod.setAccessible(true);
         }

         Object object = viewBoundsMethod.invoke(captureListener);
         if (object instanceof List) {
            return (List) object;
         }

         ScreenShotLog.logInfo("SwipeByInjectEvent", "object is not instance of List");
      } catch (NoSuchMethodException e) {
         ScreenShotLog.logError("SwipeByInjectEvent", "NoSuchMethodException");
      } catch (IllegalAccessException | InvocationTargetException e) {
         ScreenShotLog.logError("SwipeByInjectEvent", "IllegalAccessException");
      } catch (Exception e) {
         ScreenShotLog.logError("SwipeByInjectEvent", "Exception:" + e.getClass().getSimpleName());
      }

      return null;
   }

   public static void updateScreenMetrics(Context context) {
      if (context == null) {
         return;
      }

      // Only a quarter of the platform navigation bar height is kept, so the clamp in getEndPoint
      // allows points partly over the bar.
      navBarHeight = (int) (context.getResources()
          .getDimensionPixelSize(context.getResources().
              getIdentifier("navigation_bar_height", "dimen", "android")) / 4.0F);
      // 1 is Configuration.ORIENTATION_PORTRAIT.
      portrait = context.getResources().getConfiguration().orientation == 1;
      screenHeight = context.getResources().getDisplayMetrics().heightPixels;
   }

   /**
    * Both setters stay in effect only until the next makeSwipe, which clears the flags.
    */
   public static synchronized void setFoldExpanded() {
      foldExpanded = true;
   }

   public static synchronized void setFoldMode() {
      foldMode = true;
   }

   /**
    * Ends the capture and drops the listener, so the next window that attaches registers a new
    * one.
    */
   public static void release() {
      endCapture();
      captureListener = null;
   }

   public static void setCaptureBounds(Rect bounds) {
      captureBounds = bounds;
   }

   /**
    * Like endCapture, this is skipped without a listener and only logs failures.
    */
   public static void startCapture() {
      ScreenShotLog.logInfo("SwipeByInjectEvent", "startCapture");
      if (captureListenerClass == null || captureListener == null) {
         return;
      }

      try {
         Method method = captureListenerClass.getMethod("startCapture");
         method.setAccessible(true);
         method.invoke(captureListener);
      } catch (NoSuchMethodException e) {
         ScreenShotLog.logInfo("SwipeByInjectEvent", "NoSuchMethodException");
      } catch (IllegalAccessException | InvocationTargetException e) {
         ScreenShotLog.logInfo("SwipeByInjectEvent", "IllegalAccessException");
      }
   }

   /**
    * Builds a bottom-to-top scroll through the middle of the default display's compare rect and
    * asks the listener to perform it. Returns the listener's Integer result, or 0 on null context,
    * empty swipe rect, missing listener, failure or a non-Integer result.
    */
   public static int makeSwipeByDispatch(int displayId, Context context) {
      if (context == null) {
         return 0;
      }

      Rect scrollRect = ScreenShotRegions.getSwipeRect(displayId);
      if (scrollRect == null || scrollRect.isEmpty()) {
         return 0;
      }

      ScreenShotLog.logInfo("SwipeByInjectEvent",
          "makeSwipeByDispatch swipeRect = " + scrollRect.toString());
      if (startPoint == null) {
         startPoint = new Point();
      }

      if (endPoint == null) {
         endPoint = new Point();
      }

      final Rect targetRect = ScreenShotRegions.getCompareRect(Display.DEFAULT_DISPLAY);
      // Clamped to at least the left edge; for example, left 0 and width 1080 give 540.
      startPoint.x = targetRect.left + targetRect.width() / 2;
      if (startPoint.x < targetRect.left) {
         startPoint.x = targetRect.left;
      }

      endPoint.x = startPoint.x;
      // Shift into capture-bounds coordinates when that still leaves a long enough scroll
      if (captureBounds != null) {
         // Example: with captureBounds.top 100 and swipe rect 300..1500, the shifted points are
         // 1400 and 200; the distance of 1200 is at least minScrollHeight, so they are used. With
         // top 1400 they become 100 and 0, which is too short, so the raw rect is used.
         final int diffValue = Math.max(captureBounds.top, 0);
         final int startYItem = Math.max(scrollRect.bottom - diffValue, 0);
         final int endYItem = Math.max(scrollRect.top - diffValue, 0);
         ScreenShotLog.logInfo("SwipeByInjectEvent",
             "diffValue:" + diffValue + " startY:" + startYItem + " endY:" + endYItem);
         if (startYItem - endYItem >= minScrollHeight) {
             startPoint.y = startYItem;
             endPoint.y = endYItem;
         } else {
             startPoint.y = scrollRect.bottom;
             endPoint.y = scrollRect.top;
         }
      } else {
         startPoint.y = scrollRect.bottom;
         endPoint.y = scrollRect.top;
      }

      // Passed to the listener, so the gesture-avoid setting picks its scrolling mode.
      boolean emulateScroll = ScreenShotRegions.isGestureAvoidEnabled();
      ScreenShotLog.logInfo("SwipeByInjectEvent",
          "sp:" + startPoint + " ep:" + endPoint + " isEmulateSwipe:" + emulateScroll);
      // The static points are already updated even when this returns 0.
      if (captureListenerClass == null || captureListener == null) {
         return 0;
      }

      try {
         if (requestScrollMethod == null) {
            requestScrollMethod = captureListenerClass.getMethod("requestScroll",
                    Point.class, Point.class, Integer.TYPE, Boolean.TYPE);
            requestScrollMethod.setAccessible(true);
         }

         Object object = requestScrollMethod.invoke(captureListener,
                 startPoint, endPoint, scrollStep, emulateScroll);
         if (object instanceof Integer) {
            return (int) object;
         }
      } catch (NoSuchMethodException e) {
         ScreenShotLog.logInfo("SwipeByInjectEvent","NoSuchMethodException");
      } catch (IllegalAccessException | InvocationTargetException e) {
         ScreenShotLog.logInfo("SwipeByInjectEvent", "IllegalAccessException");
      }

      return 0;
   }



   /**
    * Drags from the bottom point to the top point, so the content moves up. With gesture avoidance
    * it returns SwipeInjector.emulateSwipe's result; otherwise it scrolls in steps through
    * InputManager and always returns true. Returns false for a null context or an empty swipe
    * rect.
    */
   public static boolean makeSwipe(int displayId, Context context, boolean isPageEnd) {
      if (context == null) {
         return false;
      }

      final InputManager inputManager = context.getSystemService(InputManager.class);
      Rect swipeRect = ScreenShotRegions.getSwipeRect(displayId);
      if (swipeRect == null || swipeRect.isEmpty()) {
         return false;
      }

      ScreenShotLog.logInfo("SwipeByInjectEvent",
          "makeSwipe swipeRect = " + swipeRect.toString());

      final Point endPoint = getEndPoint(displayId, swipeRect);
      final Point startPoint = getStartPoint(displayId, swipeRect);
      // On a foldable notched device rotated 90 degrees, both x values move right by the status
      // bar height.
      if (HwFoldScreenManagerEx.isFoldable() && DisplayUtils.hasNotch()
              && DisplayHelper.getRotation2(context) == Surface.ROTATION_90) {
         final int statusBarHeight = DisplayHelper.getStatusBarHeight(context);
         endPoint.x = endPoint.x + statusBarHeight;
         startPoint.x = startPoint.x + statusBarHeight;
      }

      // Clears the one-shot fold flags after they have shaped this swipe's points.
      foldMode = false;
      foldExpanded = false;
      if (ScreenShotRegions.isGestureAvoidEnabled()) {
         ScreenShotLog.logInfo("SwipeByInjectEvent",
             "makeSwipe emulateSwipeTouch from startPoint:" + endPoint + " to :" + startPoint);
         // Note the argument order: endPoint (bottom) is passed as the start of the swipe.
         return SwipeInjector.emulateSwipe(context, endPoint, startPoint);
      } else {
         ScreenShotLog.logInfo("SwipeByInjectEvent",
             "makeSwipe sendSwipeByStep from startPoint:" + endPoint + " to :" + startPoint);
         // The result of the stepped scroll is not checked.
         SwipeInjector.emulateScroll(inputManager, endPoint, startPoint,
             ScreenshotData.getSwipeStep(), isPageEnd);
         return true;
      }
   }

   /**
    * Scales the step and the minimum scroll height from values tuned for 480 dpi. At 320 dpi, fast
    * gives max(40, 40) = 40, slow gives max(20, 20) = 20, and minScrollHeight is 200.
    */
   public static void updateScrollParams() {
      float screenDpi = ScreenshotData.getDensityDpi();
      // Values are tuned for 480 dpi and scaled to the current density
      if (ScreenshotData.isSwipeStepSlow()) {
         scrollStep = (int) Math.max(30.0f * screenDpi / 480.0f, 20.0f);
      } else {
         scrollStep = (int) Math.max(60.0f * screenDpi / 480.0f, 40.0f);
      }

      minScrollHeight = (int) (300.0f * screenDpi / 480.0f);
      // Forces makeSwipeByDispatch to use the raw swipe rect until setCaptureBounds is called
      // again.
      captureBounds = null;
      StringBuilderLogger.appendAndLog(new StringBuilder().append("screenDpi:").append(screenDpi)
              .append(" scrollStep:").append(scrollStep).append(" sMinScrollHeight:"),
          minScrollHeight, "SwipeByInjectEvent");
   }
}
