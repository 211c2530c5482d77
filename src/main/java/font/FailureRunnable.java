/*
 * Runnable that a FontCallback posts to report a failure.
 */
package font;

final class FailureRunnable implements Runnable
{
	final FontCallback callback;
	
	FailureRunnable(final FontCallback cb)
	{
		super();
		this.callback = cb;
	}
	
	@Override
	public final void run()
	{
		// Failure is not passed on to the callback.
	}
}
