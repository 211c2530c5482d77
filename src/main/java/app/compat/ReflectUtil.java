/*
 * Wraps Java reflection to reach framework members that may be absent, turning every failed lookup
 * or call into a log entry and a null result. Callers such as the animated pointer icon lookup
 * test that result and fall back to a plain system value. The class also holds attribute id
 * arrays, a night-mode mask helper, a hover-only state drawable builder and fixed-tag log helpers.
 */
package app.compat;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.PointerIcon;
import android.view.View;

import com.hihonor.HnMultiScreenShot.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ReflectUtil {
    /**
     * The order of ids in each array fixes the index at which any styled-attribute lookup built
     * from it reports that attribute, so reorder only together with its readers.
     */
    public static final int[] hoverAttrs = {
        R.attr.hnhoverColor, R.attr.hnhoverConerRadius, R.attr.hwButtonWaitIconColor, R.attr.hwButtonWaitTextColor, R.attr.hwClickAnimationEnabled, R.attr.hwFocusedElevationEnabled, R.attr.hwFocusedGradientAnimEnabled, R.attr.hwFocusedPathColor, R.attr.hwFocusedScaleAnimEnabled, R.attr.hwIsVibrationEnabled
    };
    public static final int[] clickEffectAttrs = {
        R.attr.hwBlurEffectEnable, R.attr.hwClickEffectAlpha, R.attr.hwClickEffectColor, R.attr.hwClickEffectCornerRadius, R.attr.hwClickEffectForceDoScaleAnim, R.attr.hwClickEffectMaxRecScale, R.attr.hwClickEffectMinRecScale
    };
    public static final int[] deltaAttrs = {
        R.attr.hwFromXDelta, R.attr.hwFromYDelta, R.attr.hwToXDelta, R.attr.hwToYDelta
    };
    /**
     * Shares five ids with hoverAttrs, but at different indexes.
     */
    public static final int[] focusAttrs = {
        R.attr.hwClickAnimationEnabled, R.attr.hwFocusedElevationEnabled, R.attr.hwFocusedGradientAnimEnabled, R.attr.hwFocusedPathColor, R.attr.hwFocusedScaleAnimEnabled, R.attr.hwImageButtonWaitingIconColor
    };
    public static final int[] parallaxAttrs = {
        R.attr.hwClickEffect, R.attr.hwClipToOutline, R.attr.hwParallaxStyle
    };

    /**
     * Looks the method up only among those declared on clazz itself, so inherited methods are not
     * found; pass a null receiver for static methods. A null return means either failure or a
     * method that returned null or void.
     */
    public static Object invokeMethod(Object receiver, String name, Class<?>[] paramTypes, Object[] args, Class<?> clazz) {
        try {
            Method m = clazz.getDeclaredMethod(name, paramTypes);
            m.setAccessible(true);
            return m.invoke(receiver, args);
        } catch (NoSuchMethodException e) {
            Log.e("HwReflectUtil", "there is no " + name + " method");
            return null;
        } catch (IllegalArgumentException e) {
            Log.e("HwReflectUtil", "IllegalArgumentException in reflect call " + name);
            return null;
        } catch (IllegalAccessException e) {
            Log.e("HwReflectUtil", "IllegalAccessException in reflect call " + name);
            return null;
        } catch (InvocationTargetException e) {
            Log.e("HwReflectUtil", "InvocationTargetException in reflect call " + name);
            return null;
        }
    }

    /**
     * Resolves the class by name and calls a static method on it; a missing class yields null just
     * like a missing method.
     */
    public static Object invokeStaticByName(String name, Class<?>[] paramTypes, Object[] args, String className) {
        Class<?> clazz;
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            Log.e("HwReflectUtil", "callMethod: class not fount " + className);
            return null;
        }
        return invokeMethod(null, name, paramTypes, args, clazz);
    }

    /**
     * Prefixes the message with the caller's tag under one shared log tag.
     */
    public static void logBrainError(String tag, String message) {
        Log.e("BrainClient", tag + ": " + message);
    }

    /**
     * Builds the animated icon through the static getAnimateIcon call when the platform exposes
     * TYPE_VENDOR_ANIMATION; otherwise, or when that call yields anything but a PointerIcon,
     * returns the system icon of type 1000.
     */
    public static PointerIcon getAnimatedPointerIcon(View view, int startX, int startY, int endX, int endY) {
        int type;
        try {
            Field f = PointerIcon.class.getField("TYPE_VENDOR_ANIMATION");
            type = (int) f.get(null);
        } catch (Exception e) {
            return PointerIcon.getSystemIcon(view.getContext(), 1000);
        }
        Class<?>[] sig = {
            View.class, int.class, float.class, int.class, int.class, int.class, int.class
        };
        Object[] args = {view, type, 1.0f, startX, startY, endX, endY};
        Object icon = invokeMethod(null, "getAnimateIcon", sig, args, PointerIcon.class);
        if (icon instanceof PointerIcon) {
            return (PointerIcon) icon;
        }
        return PointerIcon.getSystemIcon(view.getContext(), 1000);
    }

    /**
     * Uses the declared constructor matching paramTypes, so private constructors work too; any
     * reflective failure is logged and gives null.
     */
    public static Object newInstance(Class<?> clazz, Class<?>[] paramTypes, Object[] args) {
        try {
            Constructor<?> c = clazz.getDeclaredConstructor(paramTypes);
            c.setAccessible(true);
            return c.newInstance(args);
        } catch (NoSuchMethodException e) {
            Log.e("HwReflectUtil", "there is no " + clazz + " construct method");
            return null;
        } catch (InvocationTargetException e) {
            Log.e("HwReflectUtil", "InvocationTargetException in reflect call " + clazz);
            return null;
        } catch (IllegalAccessException | InstantiationException e) {
            Log.e("HwReflectUtil", "IllegalAccessException in reflect call " + clazz);
            return null;
        }
    }

    /**
     * Keeps only the night bits of uiMode. Example: uiMode 0x21 gives 0x20 and returns 0x0DFFFFFF;
     * 0x11 gives 0x10 and returns 0x07000000; an undefined mode, 0x00, also returns 0x0DFFFFFF.
     */
    public static int getUiModeMask(Context context) {
        int mode = context.getResources().getConfiguration().uiMode & 0x30;
        if (mode == 0x20) {
            return 0x0DFFFFFF;
        }
        return (mode == 0x10) ? 0x07000000 : 0x0DFFFFFF;
    }

    /**
     * Reads a static field from one fixed class found by name; a missing class or field is logged
     * and gives null.
     */
    public static Object getStaticField(String fieldName) {
        Class<?> clazz;
        try {
            clazz = Class.forName("com.hihonor.uikit.hncompatibletools.utils.NameConstants");
        } catch (ClassNotFoundException e) {
            Log.e("HwReflectUtil", "ClassNotFoundException in reflect call " + fieldName + "in class com.hihonor.uikit.hncompatibletools.utils.NameConstants");
            return null;
        }
        try {
            Field f = clazz.getDeclaredField(fieldName);
            f.setAccessible(true);
            return f.get(null);
        } catch (NoSuchFieldException e) {
            Log.e("HwReflectUtil", "In get object, No field in reflect " + fieldName);
        } catch (IllegalAccessException e) {
            Log.e("HwReflectUtil", "In get object, IllegalAccessException in reflect " + fieldName);
        }
        return null;
    }

    /**
     * Only the enabled-and-hovered state gets a drawable, so in every other state the list shows
     * nothing; the hover drawable is initialized and updated before it is added.
     */
    public static StateListDrawable createStateDrawable(Context context, float cornerRadius, int fillColor) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        hover.HoverStateDrawable hoverDrawable = new hover.HoverStateDrawable(cornerRadius, fillColor, context);
        hoverDrawable.initialize();
        hoverDrawable.update();

        int[] hoverState = new int[]{android.R.attr.state_enabled, android.R.attr.state_hovered};
        stateListDrawable.addState(hoverState, hoverDrawable);
        // Hover fades in over 100 ms and out over 50 ms.
        stateListDrawable.setEnterFadeDuration(100);
        stateListDrawable.setExitFadeDuration(50);

        return stateListDrawable;
    }

    public static void logBrainInfo(String tag, String message) {
        Log.i("BrainClient", tag + ": " + message);
    }

    public static void logBrainWarn(String message) {
        Log.w("BrainClient", "BrainClient: " + message);
    }
}
