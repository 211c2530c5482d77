/*
 * A shrinking, fading particle whose lifetime is counted in wall-clock milliseconds. launch sets
 * life to 400 minus the given value. Each update takes the milliseconds since the previous update
 * off life and rebuilds the matrix, so that the bitmap is centred at the launch point with a width
 * of life/400 × 100 pixels. It also sets alpha to life/400 × 255. Each spark owns its own Paint,
 * so tints can differ per spark.
 */
package brarevex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

public final class Spark
{
	private double life = -1F;
	
	private Bitmap bitmap;
	
	private Matrix matrix;
	
	private Paint paint = new Paint();
	
	private double x;
	private double y;
	private float scale;
	private long startTime;
	
	public Spark(final Bitmap bmp)
	{
		super();
		
		this.bitmap = bmp;
		this.matrix = new Matrix();
	}
	
	public final void draw(final Canvas canvas)
	{
		if (null == canvas)
		{
			return;
		}
		
		if (isDead() || x <= 0F || y <= 0F)
		{
			return;
		}
		
		// Uses the matrix built by the most recent update, so right after launch it still holds
		// the placement from before.
		canvas.drawBitmap(bitmap, this.matrix, paint);
	}
	
	public final boolean isDead()
	{
		return (life < 0);
	}
	
	public final void launch(
			final double x0, 
			final double y0,
			final float r)
	{
		x = x0;
		y = y0;
		// Example: r = 100 gives life 300 ms; the first update then gives a width of about 75 px
		// and alpha about 191.
		life = (400 - r);
		
		scale = 100.0F;
		startTime = System.currentTimeMillis();
	}
	
	public final void setTint(final int tint)
	{
		paint.setColorFilter(
				new LightingColorFilter(tint, 0x01));
	}
	
	public final void update()
	{
		if (isDead())
		{
			return;
		}
		
		final long curTime = System.currentTimeMillis();
        // Negative elapsed time, for example after a clock change, counts as 0, so life never
        // grows.
        long deltaTime = curTime - startTime;
        if (deltaTime < 0)
		{
            deltaTime = 0;
        }
		// Resets the reference time, so each update subtracts only the time since the last one.
		startTime = curTime;
		
		life -= (deltaTime);
		double r = ((life / 400.0) * 100.0);
		
		this.scale = (float) r;
		
		this.matrix.reset();
		this.matrix.postTranslate(
				-(this.bitmap.getWidth() / 2F), 
				-(this.bitmap.getHeight() / 2F));
		
		float adjSF = this.scale / (float) this.bitmap.getWidth();
		this.matrix.postScale(adjSF, adjSF);
		
		this.matrix.postTranslate((float) x, (float) y);
		
		r = 255.0 * (life / 400.0);
		this.paint.setAlpha((int) r);
	}
}
