/*
 * Holds a line segment as a start and an end PointF; the constructors that take a PointF keep the
 * caller's object by reference, while set always puts in fresh points.
 */
package com.ralrozo.an.unblockball;

import android.graphics.PointF;

public class LineSegment {

	PointF start = new PointF();
	PointF end = new PointF();
	
	public LineSegment(float x1, float y1, float x2, float y2)
	{
		start.x = x1;
		start.y = y1;
		
		end.x = x2;
		end.y = y2;
		
		
	}
	
	public void set(float x1, float y1, float x2, float y2)
	{
		start = new PointF();
		end = new PointF();
		start.set(x1, y1);
		end.set(x2, y2);
	}
	
	public LineSegment(PointF start1, float x2, float y2)
	{
		start = start1;
		
		end.x = x2;
		end.y = y2;
	}
	
	public LineSegment(PointF start2, PointF end2) {
			start = start2;
			end = end2;

	}
}
