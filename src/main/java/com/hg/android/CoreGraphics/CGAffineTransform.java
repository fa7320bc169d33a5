package com.hg.android.CoreGraphics;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;

/**
 * A mutable 2D affine transform in CoreGraphics order: a point (x, y) maps to
 * (a*x + c*y + tx, b*x + d*y + ty). The in-place translate, rotate and scale act before the
 * current transform, as CGAffineTransformTranslate/Rotate/Scale do, and concat(t) applies t after it.
 */
public class CGAffineTransform
{
	private float a, b, c, d, tx, ty;

	/** Starts as the identity. */
	public CGAffineTransform()
	{
		// b, c, tx and ty keep their default 0.
		a = d = 1;
	}

	public static CGAffineTransform CGAffineTransformMake(float a, float b, float c, float d, float tx, float ty)
	{
		CGAffineTransform t = new CGAffineTransform();
		t.setValues(a, b, c, d, tx, ty);
		return t;
	}

	/** Returns a new inverted transform; a singular transform comes back as an unchanged copy. */
	public static CGAffineTransform CGAffineTransformInvert(CGAffineTransform t)
	{
		float det = t.a * t.d - t.b * t.c;
		if (det == 0)
		{
			// Dividing by a zero determinant would give infinities or NaN, so the values are
			// returned as they are.
			return CGAffineTransformMake(t.a, t.b, t.c, t.d, t.tx, t.ty);
		}
		// Example: a = d = 2, tx = 4 gives det 4 and the inverse a = d = 0.5, tx = -2; x = 1 maps
		// to 6 and back to 1.
		return CGAffineTransformMake(t.d / det, -t.b / det, -t.c / det, t.a / det,
				(t.c * t.ty - t.d * t.tx) / det, (t.b * t.tx - t.a * t.ty) / det);
	}

	public static CGPoint CGPointApplyAffineTransform(CGPoint point, CGAffineTransform t)
	{
		CGPoint result = new CGPoint();
		CGPointApplyAffineTransform(point, t, result);
		return result;
	}

	/** Writes the transformed point to out, which may be the input point itself. */
	public static void CGPointApplyAffineTransform(CGPoint point, CGAffineTransform t, CGPoint out)
	{
		// x and y are read before out is written, so out may be the same object as point.
		float x = point.x;
		float y = point.y;
		out.x = t.a * x + t.c * y + t.tx;
		out.y = t.b * x + t.d * y + t.ty;
	}

	/** Returns the axis-aligned bounding box of the transformed rectangle. */
	public static CGRect CGRectApplyAffineTransform(CGRect rect, CGAffineTransform t)
	{
		float left = rect.origin.x;
		float bottom = rect.origin.y;
		float right = left + rect.size.width;
		float top = bottom + rect.size.height;

		float[] xs = { t.a * left + t.c * bottom, t.a * right + t.c * bottom, t.a * left + t.c * top, t.a * right + t.c * top };
		float[] ys = { t.b * left + t.d * bottom, t.b * right + t.d * bottom, t.b * left + t.d * top, t.b * right + t.d * top };

		float minX = Math.min(Math.min(xs[0], xs[1]), Math.min(xs[2], xs[3]));
		float maxX = Math.max(Math.max(xs[0], xs[1]), Math.max(xs[2], xs[3]));
		float minY = Math.min(Math.min(ys[0], ys[1]), Math.min(ys[2], ys[3]));
		float maxY = Math.max(Math.max(ys[0], ys[1]), Math.max(ys[2], ys[3]));

		// The translation moves all four corners alike, so it is added after the min and max.
		return CGGeometry.CGRectMake(minX + t.tx, minY + t.ty, maxX - minX, maxY - minY);
	}

	public void setIdentity()
	{
		setValues(1, 0, 0, 1, 0, 0);
	}

	public void set(CGAffineTransform t)
	{
		setValues(t.a, t.b, t.c, t.d, t.tx, t.ty);
	}

	public void setValues(float a, float b, float c, float d, float tx, float ty)
	{
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		this.tx = tx;
		this.ty = ty;
	}

	public void translate(float x, float y)
	{
		// The offset is taken in the input space and mapped through the linear part: after
		// scale(2, 2), translate(3, 0) adds 6 to tx.
		tx += a * x + c * y;
		ty += b * x + d * y;
	}

	public void rotate(float angle)
	{
		float sin = (float) Math.sin(angle);
		float cos = (float) Math.cos(angle);
		// The rotation acts on the input side, so only the linear part changes; tx and ty stay.
		setValues(cos * a + sin * c, cos * b + sin * d, cos * c - sin * a, cos * d - sin * b, tx, ty);
	}

	public void scale(float sx, float sy)
	{
		a *= sx;
		b *= sx;
		c *= sy;
		d *= sy;
	}

	/** Makes this transform this one followed by t. */
	public void concat(CGAffineTransform t)
	{
		// The translation goes through t's linear part and then gains t's own: translate(1, 0)
		// followed by a scale of 2 gives tx = 2.
		setValues(a * t.a + b * t.c, a * t.b + b * t.d,
				c * t.a + d * t.c, c * t.b + d * t.d,
				tx * t.a + ty * t.c + t.tx, tx * t.b + ty * t.d + t.ty);
	}

	public float a()
	{
		return a;
	}

	public float b()
	{
		return b;
	}

	public float c()
	{
		return c;
	}

	public float d()
	{
		return d;
	}

	public float tx()
	{
		return tx;
	}

	public float ty()
	{
		return ty;
	}
}
