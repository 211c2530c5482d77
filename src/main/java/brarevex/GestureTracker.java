/*
 * Follows a single touch stroke and decides whether it traces a closed region. startStroke clears
 * all state and opens a Gesture. addPoint keeps only moves of at least 3 pixels and adds up the
 * path length. Once the stroke passes 200 pixels, addPoint checks the points' oriented bounding
 * box squareness. endStroke turns the collected points into a GestureStroke on the gesture. After
 * that, recognizeRegion tests how close the stroke's end points are, and toPath gives the raw
 * points as a Path for drawing.
 */
package brarevex;

import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.gesture.GestureUtils;
import android.graphics.Path;
import android.graphics.RectF;

import util.ScreenShotLog;

import java.util.ArrayList;

public final class GestureTracker
{
	/**
	 * reset leaves this flag as it is; only startStroke sets it and only endStroke clears it, and
	 * addPoint ignores input while it is false.
	 */
	private boolean strokeActive;
	
	private Gesture gesture = null;
	
	private float lastX = 0F;
	private float lastY = 0F;
	
	private float length = 0F;
	
	private final ArrayList<GesturePoint> points;
	
	/**
	 * Set once the summed distance between kept points exceeds 200 and never cleared before the
	 * next reset; after that, length stops growing.
	 */
	private boolean longEnough = false;
	/**
	 * Squareness result from addPoint; recognizeRegion does not read it and uses the end-point
	 * test instead.
	 */
	private boolean isRegion = false;
	
	public GestureTracker()
	{
		this.points = new ArrayList<GesturePoint>(100);
		this.reset();
	}
	
	// True when the first stroke's end points lie closer than threshold times the bounding box diagonal.
	private boolean isClosedShape(final float threshold)
	{
		if (this.gesture == null)
		{
			return false;
		}
		
		float endPointDistance = 0F;
		if (this.gesture != null &&
				this.gesture.getStrokes().size() > 0)
		{
			final float[] gesturePoints = this.gesture.getStrokes().get(0).points;
			if (gesturePoints.length >= 4)
			{
				final float x0 = gesturePoints[0];
				final float y0 = gesturePoints[1];
				final float xn = gesturePoints[gesturePoints.length - 2];
				final float yn = gesturePoints[gesturePoints.length - 1];
				
				final float xD = x0 - xn;
				final float yD = y0 - yn;
				
				endPointDistance = (float) 
						Math.sqrt((xD * xD) + (yD * yD));
			}
		}
		
		// With fewer than two points the distance stays 0, so the test passes whenever the
		// bounding box has a nonzero size.
		final RectF bbox = this.gesture.getBoundingBox();
		final float h = bbox.height();
		final float w = bbox.width();
		
		// Example: a 300 by 400 box has a diagonal of 500; an end-point gap of 200 fails at
		// threshold 0.25 (125) but passes at 0.6 (300).
		return (endPointDistance < (float) Math.sqrt((w * w) + (h * h)) * threshold);
	}

	public final Path toPath()
	{
		final Path p = new Path();
		// Fewer than four kept points gives an empty path.
		if (this.points == null ||
				this.points.size() < 4)
		{
			return p;
		}
		
		for (GesturePoint pt : points)
		{
			if (pt == null)
			{
				continue;
			}
			
			// moveTo is used while the path still reports empty and lineTo after that, joining the
			// points in the order they were recorded.
			if (p.isEmpty())
			{
				p.moveTo(pt.x, pt.y);
			}
			
			else
			{
				p.lineTo(pt.x, pt.y);
			}
		}

		return p;
	}
	
	public final boolean recognizeRegion()
	{
		// Only meaningful after endStroke, because strokes are added to the gesture there.
		if (this.gesture == null ||
				this.gesture.getStrokesCount() <= 0)
		{
			return false;
		}
		
		if (this.isClosedShape(0.25f))
		{
			ScreenShotLog.logInfo("GestureState", "Recognized Region Gesture, "
					+ "Threshold = 0.25f");
			return true;
		}
		
		else if (this.isClosedShape(0.6f))
		{
			ScreenShotLog.logInfo("GestureState", "Recognized Region Gesture, "
					+ "Threshold = 0.6f");
			return true;
		}
		
		return false;
	}
	
	public final void reset()
	{
		this.lastX = 0F;
		this.lastY = 0F;
		this.length = 0F;
		this.longEnough = false;
		this.isRegion = false;
		this.gesture = null;
		this.points.clear();
	}
	
	public final void startStroke(
			final float x,
			final float y, 
			final long eventTime)
	{
		// Each stroke starts a fresh gesture, so a gesture never holds more than one stroke.
		this.reset();
		this.strokeActive = true;
		this.lastX = x;
		this.lastY = y;
		this.gesture = new Gesture();
		this.points.add(new GesturePoint(x, y, eventTime));
	}
	
	public final void addPoint(
			final float x, 
			final float y, 
			final long eventTime)
	{
		if (! this.strokeActive)
		{
			return;
		}
		
		final float lX = this.lastX;
		final float lY = this.lastY;
		
		final float dX = Math.abs(x - lX);
		final float dY = Math.abs(y - lY);
		// Moves under 3 pixels on both axes are dropped and do not update lastX and lastY, so
		// small jitter adds up until it crosses the limit.
		if (dX >= (3F) || dY >= (3F))
		{
			this.lastX = x;
			this.lastY = y;
			this.points.add(new GesturePoint(x, y, eventTime));
			if (! this.longEnough)
			{
				// Adds the straight-line distance between kept points; a move of (3, 4) adds 5.
				this.length += (float) Math.sqrt((dX * dX) + (dY * dY));
				
				if (this.length > 200F)
				{
					this.longEnough = true;
				}
			}
			
			if (this.longEnough && ! this.isRegion)
			{
				if (GestureUtils.computeOrientedBoundingBox(this.points).squareness > 0.15F)
				{
					this.isRegion = true;
				}
			}
		}
	}
	
	public final void endStroke()
	{
		this.strokeActive = false;
		
		if (this.gesture != null)
		{
			// Built from the live point list, which the next reset clears.
			final GestureStroke gp = new GestureStroke(this.points);
			this.gesture.addStroke(gp);
		}
	}
}
