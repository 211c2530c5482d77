/*
 * Static helper that turns a resource id into a Drawable by delegating the lookup to a class from
 * the AppCompat widget package; it keeps no per-call state of its own.
 */
package app.drawable;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.q1;

import java.util.WeakHashMap;

/**
 * Loads drawables through the AppCompat resource manager.
 */
@SuppressLint("RestrictedAPI")
public final class DrawableLoader {
    public static final int DEFAULT_FLAG;
    private static final Object LOCK;

    static {
        DEFAULT_FLAG = 0;
        new ThreadLocal<>();
        new WeakHashMap<>(0);
        LOCK = new Object();
    }

    /**
     * Gets drawable.
     *
     * @param context    the context
     * @param resourceId the resource id
     * @return the drawable
     */
    public static Drawable getDrawable(Context context, int resourceId) {
        // Returns exactly what q1.c().f gives for this context and id; no caching or id checks are
        // added here.
        return q1.c().f(context, resourceId);
    }
}
