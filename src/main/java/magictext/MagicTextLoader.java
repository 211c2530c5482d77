/*
 * Bridges to an engine class that lives in another installed package, loading it at run time and
 * calling its methods by reflection. createEngine builds one shared class loader over that
 * package's code and instantiates the engine. Every other method takes that engine object, looks
 * up a method by name and exact parameter types among those declared on the engine's own class,
 * and invokes it through invokeMethod. Checked reflection failures are caught and logged, so a
 * missing or changed engine method makes a call a no-op, and the value-returning calls fall back
 * to an empty string or false.
 */
package magictext;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.ViewGroup;

import app.compat.MagicTextLogger;

import app.magictext.MessageConsumer;

import dalvik.system.PathClassLoader;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.function.Consumer;
import java.util.function.Function;

public final class MagicTextLoader {

    /**
     * Shared by all engines, this loader is created lazily under the class lock in createEngine
     * and kept for the process; it is volatile so its assignment is visible to other threads.
     */
    private static volatile PathClassLoader engineLoader;

    /**
     * The private constructor means only the static methods are used.
     */
    private MagicTextLoader() {
    }
    
    public static void clearMask(Object engine, String sessionId) {
        try {
            // getDeclaredMethod only sees methods declared directly on the engine's class, not
            // inherited ones, and needs the exact parameter types.
            Method method = engine.getClass().getDeclaredMethod("clearMask", new Class[]{String.class});
            invokeMethod(method, engine, sessionId);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            MagicTextLogger.logWarn("MagicTextLoader", e.getMessage());
        }
    }
    
    public static String createSession(Object engine, ViewGroup viewGroup) {
        // Fallback returned when the lookup or the call fails.
        String str = "";
        try {
            Method method = engine.getClass().getDeclaredMethod("createSession", new Class[]{ViewGroup.class, Boolean.TYPE, Boolean.TYPE});
            // Both boolean parameters are always passed as true, and the engine's result is cast
            // to String as the session id.
            Object obj = invokeMethod(method, engine, viewGroup, Boolean.valueOf(true), Boolean.valueOf(true));
            return (String) obj;
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            MagicTextLogger.logWarn("MagicTextLoader", e.getMessage());
        }
        return str;
    }
    
    public static void destroySession(Object engine, String sessionId) {
        try {
            Method method = engine.getClass().getDeclaredMethod("destroySession", new Class[]{String.class});
            invokeMethod(method, engine, sessionId);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            MagicTextLogger.logWarn("MagicTextLoader", e.getMessage());
        }
    }
    
    public static void detectWithUi(Object engine, String sessionId, Bitmap bitmap, String sourceId) {
        try {
            Method method = engine.getClass().getDeclaredMethod("detectWithUi", new Class[]{String.class, Bitmap.class, String.class, Integer.TYPE, Function.class, Consumer.class, Boolean.TYPE});
            // Only the session, bitmap and source id come from the caller; the int, the Function,
            // the Consumer and the final boolean are fixed at 0, null, null and true.
            invokeMethod(method, engine, sessionId, bitmap, sourceId, Integer.valueOf(0), null, null, Boolean.valueOf(true));
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            MagicTextLogger.logWarn("MagicTextLoader", e.getMessage());
        }
    }
    
    public static void handleOnTouchEvent(Object engine, String sessionId, MotionEvent motionEvent) {
        try {
            Method method = engine.getClass().getDeclaredMethod("handleOnTouchEvent", new Class[]{String.class, MotionEvent.class});
            invokeMethod(method, engine, sessionId, motionEvent);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            MagicTextLogger.logWarn("MagicTextLoader", e.getMessage());
        }
    }
    
    public static void init(Object engine, Context context) {
        try {
            Method method = engine.getClass().getDeclaredMethod("init", new Class[]{Context.class, String.class});
            // The second parameter is a fixed string, not taken from the caller.
            invokeMethod(method, engine, context, "1.0");
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            MagicTextLogger.logWarn("MagicTextLoader", e.getMessage());
        }
    }
    
    public static void release(Object engine) {
        try {
            // An empty parameter array selects the no-argument overload.
            Method method = engine.getClass().getDeclaredMethod("release", new Class[0]);
            invokeMethod(method, engine, new Object[0]);
        } catch (NoSuchMethodException | SecurityException | InvocationTargetException | IllegalAccessException e) {
            MagicTextLogger.logWarn("MagicTextLoader", e.getMessage());
        }
    }
    
    public static void selectAll(Object engine, String sessionId, boolean isSelectAll) {
        try {
            Method method = engine.getClass().getDeclaredMethod("selectAll", new Class[]{String.class, Boolean.TYPE});
            invokeMethod(method, engine, sessionId, Boolean.valueOf(isSelectAll));
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            MagicTextLogger.logWarn("MagicTextLoader", e.getMessage());
        }
    }
    
    public static void setEntityResultFunction(Object engine, Consumer<String> consumer) {
        try {
            Method method = engine.getClass().getDeclaredMethod("setEntityResultFunction", new Class[]{Consumer.class});
            invokeMethod(method, engine, consumer);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            MagicTextLogger.logWarn("MagicTextLoader", e.getMessage());
        }
    }
    
    public static void setOcrResultFunction(Object engine, Consumer<String> consumer) {
        try {
            Method method = engine.getClass().getDeclaredMethod("setOcrResultFunction", new Class[]{Consumer.class});
            invokeMethod(method, engine, consumer);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            MagicTextLogger.logWarn("MagicTextLoader", e.getMessage());
        }
    }
    
    public static void setSelectAllFunction(Object engine, MessageConsumer messageConsumer, String sessionId) {
        try {
            Method method = engine.getClass().getDeclaredMethod("setSelectAllFunction", new Class[]{Consumer.class, String.class});
            invokeMethod(method, engine, messageConsumer, sessionId);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            MagicTextLogger.logWarn("MagicTextLoader", e.getMessage());
        }
    }
    
    public static void updateMaskViewRect(Object engine, String sessionId, Rect visualRect, Rect iconRect) {
        try {
            Method method = engine.getClass().getDeclaredMethod("updateMaskViewRect", new Class[]{String.class, Rect.class, Rect.class});
            invokeMethod(method, engine, sessionId, visualRect, iconRect);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            MagicTextLogger.logWarn("MagicTextLoader", e.getMessage());
        }
    }
    
    public static boolean isNeedInterruption(Object engine, String sessionId, MotionEvent motionEvent) {
        boolean result = false;
        try {
            Method method = engine.getClass().getDeclaredMethod("isNeedInterruption", new Class[]{String.class, MotionEvent.class});
            Object obj = invokeMethod(method, engine, sessionId, motionEvent);
            // Any non-Boolean result, including null from the engine, falls through to false.
            if (obj instanceof Boolean) {
                return ((Boolean) obj).booleanValue();
            }
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            // This branch logs a fixed message naming the exception types instead of the caught
            // exception's message.
            MagicTextLogger.logWarn("MagicTextLoader", "NoSuchMethodException 、IllegalAccessException、InvocationTargetException");
        }
        return result;
    }

    /**
     * setAccessible(true) lets non-public engine methods be called. An exception thrown inside the
     * engine reaches callers wrapped in InvocationTargetException, which each caller catches and
     * logs.
     */
    private static Object invokeMethod(Method method, Object engine, Object... params) throws IllegalAccessException, InvocationTargetException {
        method.setAccessible(true);
        return method.invoke(engine, params);
    }
    
    public static void putExtraInfo(Object engine, String key, String value, String type) {
        try {
            Method method = engine.getClass().getDeclaredMethod("putExtraInfo", new Class[]{String.class, String.class, Object.class});
            // The engine method's third parameter is declared as Object, and the type string is
            // passed there after key and value.
            invokeMethod(method, engine, key, value, type);
        } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            MagicTextLogger.logWarn("MagicTextLoader", e.getMessage());
        }
    }

    // Loads the engine class from the code of the lens package and instantiates it.
    public static Object createEngine(Context context) {
        // The whole load-and-instantiate sequence runs under the class lock, so concurrent callers
        // build at most one class loader; each call still returns a new engine instance.
        Class<?> clazz;
        Object newInstance;
        synchronized (MagicTextLoader.class) {
            try {
                // The loader is built once and reused; if the package lookup fails it stays null
                // and a later call tries again.
                if (engineLoader == null) {
                    // CONTEXT_INCLUDE_CODE makes the package's code loadable and
                    // CONTEXT_IGNORE_SECURITY allows this regardless of security checks. The new
                    // loader reads the package's code path and delegates to the caller's class
                    // loader as parent.
                    engineLoader = new PathClassLoader(context.createPackageContext("com.hihonor.lens", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY).getPackageCodePath(), context.getClassLoader());
                }
                clazz = engineLoader.loadClass("com.hihonor.magictext.MagicTextEngine");
            } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                MagicTextLogger.logWarn("MagicTextLoader", e.getMessage());
                // A null class skips instantiation, so createEngine returns null and the agent
                // stays disabled.
                clazz = null;
            }
            newInstance = null;
            if (clazz != null) {
                try {
                    // This needs a public no-argument constructor on the engine class.
                    newInstance = clazz.getConstructor().newInstance();
                } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
                    MagicTextLogger.logWarn("MagicTextLoader", e.getMessage());
                }
            }
        }
        return newInstance;
    }
}
