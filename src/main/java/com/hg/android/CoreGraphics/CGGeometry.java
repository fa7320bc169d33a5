/*
 * Points, sizes and rectangles are plain mutable objects, so code that keeps one it did not create
 * should copy it with set or the copy constructor. A CGRect owns its origin and size, and every
 * set or make call fills them in place. The make functions return fresh objects, and the equality
 * helpers compare floats exactly.
 */
package com.hg.android.CoreGraphics;

import java.util.Random;

/**
 * Points, sizes and rectangles of CoreGraphics as mutable value holders, with the make and
 * compare helpers of CGGeometry.h.
 */
public class CGGeometry
{
	public static class CGPoint
	{
		public float x, y;

		public CGPoint()
		{
		}

		/**
		 * Copies the coordinates, so later changes to src do not reach the new point.
		 */
		public CGPoint(CGPoint src)
		{
			x = src.x;
			y = src.y;
		}

		public void set(CGPoint src)
		{
			x = src.x;
			y = src.y;
		}

		public void set(float x, float y)
		{
			this.x = x;
			this.y = y;
		}

		public void add(CGPoint p)
		{
			x += p.x;
			y += p.y;
		}

		public void sub(CGPoint p)
		{
			x -= p.x;
			y -= p.y;
		}

		public void mult(float s)
		{
			x *= s;
			y *= s;
		}

		/** Scales to length 1; the zero vector stays as it is. */
		public void normalize()
		{
			// For example (3, 4) has length 5 and becomes (0.6, 0.8); the check below avoids
			// dividing by zero, which would give NaN.
			float len = (float) Math.sqrt(x * x + y * y);
			if (len != 0)
			{
				x /= len;
				y /= len;
			}
		}

		public void clear()
		{
			x = 0;
			y = 0;
		}
	}

	public static class CGSize
	{
		public float width, height;

		public CGSize()
		{
		}

		public void set(CGSize src)
		{
			width = src.width;
			height = src.height;
		}

		public void set(float width, float height)
		{
			this.width = width;
			this.height = height;
		}
	}

	public static class CGRect
	{
		/**
		 * Both parts are created with the rectangle and are final, so copying into a rect changes
		 * these objects and never shares them with another rect.
		 */
		public final CGPoint origin = new CGPoint();
		public final CGSize size = new CGSize();

		public CGRect()
		{
		}

		public void set(CGRect src)
		{
			origin.set(src.origin);
			size.set(src.size);
		}
	}

	public static final CGPoint CGPointZero = new CGPoint();
	public static final CGSize CGSizeZero = new CGSize();
	public static final CGRect CGRectZero = new CGRect();

	/** The random source shared by the grid and tile actions. */
	public static Random rand = new Random();

	public static CGPoint CGPointMake(float x, float y)
	{
		CGPoint p = new CGPoint();
		p.x = x;
		p.y = y;
		return p;
	}

	public static CGSize CGSizeMake(float width, float height)
	{
		CGSize s = new CGSize();
		s.width = width;
		s.height = height;
		return s;
	}

	public static CGRect CGRectMake(float x, float y, float width, float height)
	{
		CGRect r = new CGRect();
		r.origin.set(x, y);
		r.size.set(width, height);
		return r;
	}

	public static CGRect CGRectMake(CGPoint origin, CGSize size)
	{
		// The values are copied, so the new rect does not follow later changes to origin or size.
		CGRect r = new CGRect();
		r.origin.set(origin);
		r.size.set(size);
		return r;
	}

	public static boolean CGPointEqualToPoint(CGPoint p1, CGPoint p2)
	{
		// Exact comparison: values that differ only by rounding count as unequal.
		return p1.x == p2.x && p1.y == p2.y;
	}

	public static boolean CGPointEqualToPoint(float x1, float y1, float x2, float y2)
	{
		return x1 == x2 && y1 == y2;
	}

	public static boolean CGSizeEqualToSize(CGSize s1, CGSize s2)
	{
		return s1.width == s2.width && s1.height == s2.height;
	}

	public static boolean CGSizeEqualToSize(CGSize s, float width, float height)
	{
		return s.width == width && s.height == height;
	}

	public static boolean CGRectEqualToRect(CGRect r1, CGRect r2)
	{
		return CGPointEqualToPoint(r1.origin, r2.origin) && CGSizeEqualToSize(r1.size, r2.size);
	}
}
