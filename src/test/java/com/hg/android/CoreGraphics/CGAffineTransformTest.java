/*
 * Checks CGAffineTransform's point, inverse, concatenation and rectangle operations on transforms
 * built like a node's local-to-parent transform. nodeTransform builds each transform from
 * position, rotation, scale and anchor, and every test applies points to it and compares the
 * results with hand-computed coordinates. Rotations are negated, so positive degrees turn
 * clockwise in y-up space.
 */
package com.hg.android.CoreGraphics;

import static org.junit.Assert.assertEquals;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGRect;

import org.junit.Test;

public class CGAffineTransformTest
{
	/**
	 * Float tolerance, needed because rotating through Math.toRadians leaves small rounding
	 * errors, such as a cosine of 90 degrees that is not exactly zero.
	 */
	private static final float EPS = 1e-4f;

	/** Builds a transform the way CCNode.nodeToParentTransform does. */
	private static CGAffineTransform nodeTransform(float posX, float posY, float degrees, float scaleX, float scaleY,
			float anchorX, float anchorY)
	{
		// Each later call acts on a point before the earlier ones do, so a point is shifted by
		// minus the anchor, then scaled, turned, and finally moved to the position.
		CGAffineTransform t = new CGAffineTransform();
		t.setIdentity();
		t.translate(posX, posY);
		t.rotate(-(float) Math.toRadians(degrees));
		t.scale(scaleX, scaleY);
		t.translate(-anchorX, -anchorY);
		return t;
	}

	private static void assertPoint(float x, float y, CGPoint p)
	{
		assertEquals(x, p.x, EPS);
		assertEquals(y, p.y, EPS);
	}

	@Test
	public void nodeTransformPutsAnchorOnPositionAndTurnsClockwise()
	{
		// The anchor (10,20) becomes (0,0) after the first shift, so it lands exactly on the
		// position (100,50).
		CGAffineTransform t = nodeTransform(100, 50, 90, 2, 3, 10, 20);

		assertPoint(100, 50, CGAffineTransform.CGPointApplyAffineTransform(CGGeometry.CGPointMake(10, 20), t));
		// one unit right of the anchor: scaled by 2, then turned 90 degrees clockwise (down in y-up space)
		assertPoint(100, 48, CGAffineTransform.CGPointApplyAffineTransform(CGGeometry.CGPointMake(11, 20), t));
		// one unit above the anchor: scaled by 3, then turned to the right
		assertPoint(103, 50, CGAffineTransform.CGPointApplyAffineTransform(CGGeometry.CGPointMake(10, 21), t));
	}

	@Test
	public void invertMapsPointsBack()
	{
		CGAffineTransform t = nodeTransform(100, 50, 30, 2, 0.5f, 10, 20);
		// The inverse must undo scale, rotation and translation together, including the uneven
		// scale of 2 by 0.5.
		CGAffineTransform inverse = CGAffineTransform.CGAffineTransformInvert(t);

		CGPoint p = CGGeometry.CGPointMake(-7, 13);
		CGPoint world = CGAffineTransform.CGPointApplyAffineTransform(p, t);
		// in and out the same point, as CCNode.convertToWorldSpace passes it
		CGAffineTransform.CGPointApplyAffineTransform(world, inverse, world);

		assertPoint(-7, 13, world);
	}

	@Test
	public void concatAppliesTheParentAfterTheChild()
	{
		CGAffineTransform child = nodeTransform(10, 0, 0, 1, 1, 0, 0);
		CGAffineTransform parent = nodeTransform(5, 5, 0, 2, 2, 0, 0);

		// The result maps child-space points to the parent's parent: (1,1) goes to (11,1) in the
		// child, then is scaled by 2 to (22,2) and moved by (5,5) to (27,7).
		child.concat(parent);

		assertPoint(27, 7, CGAffineTransform.CGPointApplyAffineTransform(CGGeometry.CGPointMake(1, 1), child));
	}

	@Test
	public void rectApplyGivesTheBoundingBox()
	{
		CGAffineTransform t = nodeTransform(100, 50, 90, 1, 1, 0, 0);

		// Turning clockwise by 90 degrees sends the corners to (0,0), (0,-10), (20,0) and
		// (20,-10); after moving by (100,50) they span x 100 to 120 and y 40 to 50.
		CGRect r = CGAffineTransform.CGRectApplyAffineTransform(CGGeometry.CGRectMake(0, 0, 10, 20), t);

		assertPoint(100, 40, r.origin);
		assertEquals(20, r.size.width, EPS);
		assertEquals(10, r.size.height, EPS);
	}
}
