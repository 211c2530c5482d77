/*
 * Keeps fixed pools of 2000 sparks and 2000 drops, created from one bitmap, and reuses dead ones
 * on each launch. emit sends up to 10 drops out from one point. emitAlongPath places dead sparks
 * every 5 pixels along a path. update advances every slot once, and draw paints live sparks and
 * then drops, so drops appear on top. setTint applies one tint to the shared drop paint and to
 * each spark's paint.
 */
package brarevex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Path;
import android.graphics.PathMeasure;

public final class ParticleSystem
{
	private Drop[] drops;
	
	private int maxActive;
	
	private Spark[] sprites;
	
	public ParticleSystem(final Bitmap sprite)
	{
		super();
		
		this.sprites = new Spark[2000];
		
		this.drops = new Drop[2000];
		
		// The slots are filled only when a bitmap is given.
		if (sprite != null)
		{
			for (int i = 0; i < this.drops.length; ++i)
			{
				this.drops[i] = new Drop(sprite);
				this.sprites[i] = new Spark(sprite);
			}
		}
		
		this.maxActive = 10;
	}
	
	public final void emitAlongPath(
			final Path pathLoc, 
			final long color)
	{
		float distance = 0.0F;
		final PathMeasure pathMeasure = 
				new PathMeasure(pathLoc, false);
		final PathMeasure pathMeasure2 = 
				new PathMeasure(pathLoc, false);
		// Steps both measures through the contours together, so pathMeasure2 stops on the last
		// contour and only that contour is used below.
		while (pathMeasure.nextContour())
		{
			pathMeasure2.nextContour();
		}
		
		final float[] dest = { 0.0F, 0.0F };
		distance = pathMeasure2.getLength();
		
		// Number of 5-pixel steps: a 100-pixel contour gives 20.
		final float totalCount = 
				(float)Math.ceil(distance / 5.0f);
		
		float colorDelta;
		// Example: color 200 over 20 steps gives a delta of 10, so sparks get r = 200, 190, … down
		// to 0. Later sparks along the path therefore live longer, from 200 up to 400 ms.
		colorDelta = color / totalCount;
		
		float hsv = color;
		distance = 0;
		for (Spark s : this.sprites)
		{
			if (s == null)
			{
				continue;
			}
			
			if (! s.isDead())
			{
				continue;
			}
			
			// The check includes the end point, so a 100-pixel contour launches up to 21 sparks
			// (at 0, 5, …, 100), limited by how many are dead.
			if (distance <= pathMeasure2.getLength())
			{
				pathMeasure2.getPosTan(distance, dest, null);
				s.launch(dest[0], dest[1], hsv);
				
				distance += 5.0F;
				hsv -= colorDelta;
			}
		}
	}
	
	public final void clearDrops()
	{
		for (Drop d : this.drops)
		{
			if (d != null)
			{
				d.kill();
			}
		}
	}
	
	public final void draw(final Canvas c)
	{
		for (Spark s : this.sprites)
		{
			if (s == null)
			{
				continue;
			}
			
			s.draw(c);
		}
		
		for (Drop d : this.drops)
		{
			if (d == null || d.isDead())
			{
				continue;
			}
			
			d.draw(c);
		}
	}
	
	public final void emit(final double x0, final double y0)
	{
		int particlesLaunched = 0;
		for (Drop d : this.drops)
		{
			if (d == null || ! d.isDead())
			{
				continue;
			}
			
			//Launch no more than maxActive drops per call
			if (particlesLaunched < this.maxActive)
			{
				particlesLaunched++;
				d.launch(x0, y0);
			}
		}
	}
	
	public final void setTint(final int tint)
	{
		Drop.getPaint().setColorFilter(
				new LightingColorFilter(tint, 0x01));
		
		for (Spark s : this.sprites)
		{
			if (s == null)
			{
				continue;
			}
			
			s.setTint(tint);
		}
	}
	
	public final void update()
	{
		final int multipleTicks = 1;
		
		int i, j, count = this.sprites.length;
		// With multipleTicks 1, j equals i, so each spark and drop is updated exactly once per
		// call.
		for (i = 0; i < (count * multipleTicks); ++i)
		{
			j = i % count;
			if (this.sprites[j] != null)
			{
				this.sprites[j].update();
			}
			if (this.drops[j] != null)
			{
				this.drops[j].update();
			}
		}
	}
}
