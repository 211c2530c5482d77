/*
 * Base for font-loading results. The dispatch methods post the outcome to the main looper, so a
 * typeface or failure report is delivered on the main thread, whichever thread calls them.
 */
package font;

import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;

public abstract class FontCallback
{
	public abstract void onTypefaceResult(Typeface typeface);
	
	public final void dispatchFailure()
	{
		new Handler(Looper.getMainLooper()).post(new FailureRunnable(this));
	}
	
	public final void dispatchTypeface(final Typeface tf)
	{
		// Wraps this callback and the typeface in a TypefaceRunnable, which runs later on the main
		// thread.
		new Handler(Looper.getMainLooper()).post(new TypefaceRunnable(this, tf));
	}
}
