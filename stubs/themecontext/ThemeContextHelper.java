/*
 * Stands in for the uikit helper themecontext.ThemeContextHelper: gives a widget a context whose
 * theme has the widget's default style. A theme that already resolves the style attribute is
 * kept; otherwise the widget's theme is laid over it.
 */
package themecontext;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

public final class ThemeContextHelper {
    private ThemeContextHelper() {
    }

    public static Context wrapContext(Context context, int defStyleAttr, int themeResId) {
        TypedValue value = new TypedValue();
        if (defStyleAttr != 0 && context.getTheme().resolveAttribute(defStyleAttr, value, true)) {
            return context;
        }
        return new ContextThemeWrapper(context, themeResId);
    }
}
