/*
 * Holds the provider success code, and static holders for a thread-local TypedValue, a weak
 * per-Context cache of them, and a lock object.
 */
package font;

import android.content.Context;
import android.util.TypedValue;

import java.util.WeakHashMap;

public final class FontProviderConstants
{
	final public static int RESULT_OK = 0;
	
	final private static ThreadLocal<TypedValue> TL_TYPED_VALUE = 
			new ThreadLocal<TypedValue>();
	
	final private static WeakHashMap<Context, ThreadLocal<TypedValue>> TYPED_VALUE_CACHE =
			new WeakHashMap<Context, ThreadLocal<TypedValue>>(0);
	
	final private static Object LOCK = new Object();
}
