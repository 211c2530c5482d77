/*
 * Caches drawables by resource id behind soft references, so entries may be cleared under memory
 * pressure and are then reloaded on demand.
 */
package util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * helper for loading resources
 */
public final class DrawableCache {

    /**
     * {@link SoftReference} cache for drawable resources
     */
    private static HashMap cache = new HashMap();

    /**
     * Get drawable resource by resource id.
     *
     * @param     res the resources
     * @param     drawableResId the drawable id
     * @return Drawable the loaded drawable
     */
    public static synchronized Drawable getDrawable(Resources res, Integer drawableResId) {
        // The method is synchronized, so concurrent callers share one cache, and every caller of
        // an id receives the same Drawable instance.
        SoftReference ref = (SoftReference) cache.get(drawableResId);
        if (ref != null) {
            Drawable d = (Drawable) ref.get();
            ScreenShotLog.logDebug("ResourceUtils", "cached drawable: " + d);
            if (d != null) {
                return d;
            }
        }
        Drawable drawable = null;
        // With null Resources nothing is loaded or cached, and null is returned unless a live
        // entry already exists.
        if (res != null) {
            drawable = res.getDrawable(drawableResId);
            cache.put(drawableResId, new SoftReference(drawable));
        }
        return drawable;
    }
}
