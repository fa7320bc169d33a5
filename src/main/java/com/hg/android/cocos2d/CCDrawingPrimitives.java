/*
 * Draws lines, points, polygons, circles and Bezier curves through native routines. Each public
 * overload forwards its arguments to a private native method of the same name and appends
 * CCMacros.CC_CONTENT_SCALE_FACTOR() as the trailing scale argument. Callers therefore work in
 * unscaled coordinates while the native side receives the current scale. CGPoint overloads unpack
 * x and y before forwarding, so a null point fails with a NullPointerException in Java before any
 * native call.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreGraphics.CGGeometry;

public class CCDrawingPrimitives {
	
    /** Draws a circle around (x, y)
     @param radius radius of the circle
     @param a angle of the circle
     @param segments number of segments of the circle
     @param drawLineToCenter Whether or not to draw the line from circle to center
     */
    native private static void ccDrawCircle( float x, float y, float radius, float a, int segments, boolean drawLineToCenter, float scaleX );
        
	public static void ccDrawCircle( float x, float y, float radius, float a, int segments, boolean drawLineToCenter )
	{
		// The scale factor is read on every call and nothing is cached here, so a change to it
		// applies to the next shape drawn.
		ccDrawCircle( x, y, radius, a, segments, drawLineToCenter, CCMacros.CC_CONTENT_SCALE_FACTOR() );
	}
	
	public static void ccDrawCircle( CGGeometry.CGPoint center, float radius, float angle, int segments, boolean drawLineToCenter )
	{
		ccDrawCircle( center.x, center.y, radius, angle, segments, drawLineToCenter, CCMacros.CC_CONTENT_SCALE_FACTOR() );
	}
	
	/**
     * draws a cubic bezier path
     */
    native private static void ccDrawCubicBezier( float ox, float oy, float cx1, float cy1, float cx2, float cy2, float tx, float ty, int segments, float scaleX );
	
	/**
	 * Arguments go in the order origin, first control, second control, destination, each as an x
	 * then y pair.
	 */
	public static void ccDrawCubicBezier( float ox, float oy, float cx1, float cy1, float cx2, float cy2, float tx, float ty, int segments )
	{
		ccDrawCubicBezier( ox, oy, cx1, cy1, cx2, cy2, tx, ty, segments, CCMacros.CC_CONTENT_SCALE_FACTOR() );
	}

	public static void ccDrawCubicBezier( CGGeometry.CGPoint origin, CGGeometry.CGPoint control1, CGGeometry.CGPoint control2, CGGeometry.CGPoint destination, int segements )
	{
		ccDrawCubicBezier( origin.x, origin.y, control1.x, control1.y, control2.x, control2.y, destination.x, destination.y, segements, CCMacros.CC_CONTENT_SCALE_FACTOR()  );
	}
	
	native private static void ccDrawLine( float fromX, float fromY, float toX, float toY, float scaleX );
	
	public static void ccDrawLine( float fromX, float fromY, float toX, float toY )
	{
		ccDrawLine( fromX, fromY, toX, toY, CCMacros.CC_CONTENT_SCALE_FACTOR() );
	}
	
	public static void ccDrawLine( CGGeometry.CGPoint origin, CGGeometry.CGPoint destination )
	{
		// Routes through the float overload above, which supplies the scale factor, rather than
		// calling the native method directly.
		ccDrawLine( origin.x, origin.y, destination.x, destination.y );
	}
	
	/** draw a POINT at a given position
    */
	native private static void ccDrawPoint(float x, float y, float scaleX );
	public static void ccDrawPoint( float x, float y )
	{
		ccDrawPoint( x, y, CCMacros.CC_CONTENT_SCALE_FACTOR() );
	}
	
	/**
     draw a point at a given position
     @param point Point
     */
	public static void ccDrawPoint(CGGeometry.CGPoint point)
    {
		ccDrawPoint(point.x, point.y, CCMacros.CC_CONTENT_SCALE_FACTOR());
    }

	native private void nativeCCDrawPoint(float x, float y);
	
	native private static void ccDrawPoints(CGGeometry.CGPoint[] points, int numberOfPoints, float scaleX );
	
	/**
	 * The point count travels separately from the array, so the caller keeps numberOfPoints
	 * consistent with points.length; CCLabelAtlas, for example, passes a four-element array with a
	 * count of 4.
	 */
	public static void ccDrawPoints(CGGeometry.CGPoint[] points, int numberOfPoints)
	{
		ccDrawPoints( points, numberOfPoints, CCMacros.CC_CONTENT_SCALE_FACTOR() );
	}
	
	native private static void ccDrawPoly(CGGeometry.CGPoint[] poli, int numberOfPoints, boolean closePolygon, float scaleX );
	
	public static void ccDrawPoly(CGGeometry.CGPoint[] poli, int numberOfPoints, boolean closePolygon)
	{
		ccDrawPoly( poli, numberOfPoints, closePolygon, CCMacros.CC_CONTENT_SCALE_FACTOR() );
	}
	
	native private static void ccDrawQuadBezier( float ox, float oy, float cx1, float cy2, float tx, float ty, int segments, float scaleX );
	
	/**
	 * Takes a single control point: cx1 and cy2 are its x and y, as the CGPoint overload below
	 * shows by passing control.x and control.y.
	 */
	public static void ccDrawQuadBezier( float ox, float oy, float cx1, float cy2, float tx, float ty, int segments )
	{
		ccDrawQuadBezier( ox, oy, cx1, cy2, tx, ty, segments, CCMacros.CC_CONTENT_SCALE_FACTOR() );
	}

	
	public static void ccDrawQuadBezier( CGGeometry.CGPoint origin, CGGeometry.CGPoint control, CGGeometry.CGPoint destination, int segments )
	{
		ccDrawQuadBezier( origin.x, origin.y, control.x, control.y, destination.x, destination.y, segments, CCMacros.CC_CONTENT_SCALE_FACTOR() );
	}
	
	native private static void ccFillCircleDroid( float x, float y, float radius, float a, int segments, float scaleX );
	
	/**
	 * Filled counterpart of ccDrawCircle with no drawLineToCenter option; the a argument is
	 * forwarded unchanged, like the angle of ccDrawCircle.
	 */
	public static void ccFillCircleDroid( float x, float y, float radius, float a, int segments )
	{
		ccFillCircleDroid( x, y, radius, a, segments, CCMacros.CC_CONTENT_SCALE_FACTOR() );
	}

	public static void ccFillCircleDroid( CGGeometry.CGPoint center, float radius, float a, int segments )
	{
		ccFillCircleDroid( center.x, center.y, radius, a, segments, CCMacros.CC_CONTENT_SCALE_FACTOR() );
	}
}
