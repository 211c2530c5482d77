/*
 * One gravity-affected particle drawn as a scaled bitmap. launch places it at a point with a
 * random direction and speed and gives it 15 ticks of life. Each update moves it by its velocity,
 * adds downward acceleration and uses up one tick. draw fades it out as life runs down. All drops
 * share one static Paint, so alpha and tint set on it apply to every drop.
 */
package brarevex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.security.SecureRandom;

public final class Drop
{
	private Bitmap bitmap;
	private Matrix matrix;
	private static SecureRandom RANDOM = new SecureRandom();
	/**
	 * Negative means dead; a new Drop is dead until launch.
	 */
	private double life = -1F;
	private double x;
	private double y;
	private double vx;
	private double vy;
	private static Paint PAINT = new Paint();
	
	Drop(final Bitmap bmp)
	{
		super();
		
		this.bitmap = bmp;
		this.matrix = new Matrix();
		// Moves the bitmap centre to the origin first, so later scaling and translation act about
		// the centre.
		matrix.postTranslate(-(bmp.getWidth() / 2F), -(bmp.getHeight() / 2F));
		
		// Target width in pixels, 20 to 99; the scale maps the bitmap width to it, and a
		// zero-width bitmap gets scale 0.
		final float desiredSize = RANDOM.nextInt(80) + 20;
		final int w = bmp.getWidth();
		final float adjSF = w != 0 ? (desiredSize / w) : 0F;
		matrix.postScale(adjSF, adjSF);
	}
	
	public static Paint getPaint()
	{
		return PAINT;
	}
	
	public final void kill()
	{
		//Kill particle now.
		life = -1F;
	}
	
	public final void draw(final Canvas canvas)
	{
		if (null == canvas)
		{
			return;
		}
		
		// Particles at or left of or above the zero axes are not drawn.
		if (isDead() || x <= 0F || y <= 0F)
		{
			return;
		}
		
		// Fades linearly: life 15 gives alpha 255, 14 gives 238, and 0 gives 0.
		PAINT.setAlpha((int)((life / 15F) * 255));
		
		// Copies the base matrix so the stored centre-and-scale transform is not changed by the
		// per-frame translation.
		Matrix actualMatrix = new Matrix(this.matrix);
		actualMatrix.postTranslate((float) x, (float) y);
		canvas.drawBitmap(bitmap, actualMatrix, PAINT);
	}
	
	public final boolean isDead()
	{
		return (life < 0);
	}
	
	public final void launch(
			final double x0, 
			final double y0)
	{
		x = x0;
		y = y0;
		life = 15;
		
		final double angle = RANDOM.nextDouble() * 2 * Math.PI;
		// Speed is 8 to 15 pixels per update, split into vx and vy by the random angle.
		final double speed = (RANDOM.nextInt(8) + 8);
		vx = speed * Math.cos(angle);
		vy = speed * Math.sin(angle);
	}
	
	public final void update()
	{
		if (isDead())
		{
			return;
		}
		
		// Fifteen updates after launch life is 0, which is still alive but invisible; the
		// sixteenth makes it dead.
		--life;
		
		x += vx;
		y += vy;
		
		// Adds 0.5 to the downward speed on each update, so the path curves down on screen.
		vy += 0.5F;
	}
}
