package com.hg.android.cocos2d.support;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;

import java.lang.reflect.Method;

import static com.hg.android.CoreGraphics.CGGeometry.CGPointMake;

/**
 * CGPoint Math Operations
 *
 */
public class CGPointExtension {

    /**
     * Smallest positive float, so the epsilon tests below only treat values at or next to zero as
     * zero.
     */
    public static final float kCGPointEpsilon = Float.MIN_VALUE;

    public static CGPoint ccp(float x, float y) {
        return CGPointMake(x,y);
    }

    public static CGPoint ccpAdd(CGPoint v1, CGPoint v2) {
        return ccp(v1.x + v2.x, v1.y + v2.y);
    }

    public static CGPoint ccpSub(CGPoint v1, CGPoint v2) {
        return CGGeometry.CGPointMake((float)(v1.x - v2.x), (float)(v1.y - v2.y));
    }
    public static CGPoint ccpMult(CGPoint v, float s) {
        return CGPointMake(v.x*s, v.y*s);
    }

    /**
     Calculates midpoint between two points.
     */
    public static CGPoint ccpMidpoint(CGPoint v1, CGPoint v2) {
        return ccpMult(ccpAdd(v1, v2), 0.5f);
    }

    /**
     Calculates dot product of two points.
     */
    public static float ccpDot(CGPoint v1, CGPoint v2) {
        return (v1.x * v2.x) + (v1.y * v2.y);
    }
    
    public static float ccpDot(float x1, float y1, float x2, float y2){
        return (x1 * x2) + (y1 * y2);
    }


    /**
     Calculates cross product of two points.
     */
    public static float ccpCross(CGPoint v1, CGPoint v2) {
        return (v1.x * v2.y) - (v1.y * v2.x);
    }

    /**
     Calculates perpendicular of v, rotated 90 degrees counter-clockwise -- cross(v, perp(v)) >= 0
     */
    public static CGPoint ccpPerp(CGPoint v) {
        return ccp(-v.y, v.x);
    }

    /**
     Calculates perpendicular of v, rotated 90 degrees clockwise -- cross(v, rperp(v)) <= 0
     */
    public static CGPoint ccpRPerp(CGPoint v) {
        return ccp(v.y, -v.x);
    }

    /**
     Calculates the projection of v1 over v2.
     */
    public static CGPoint ccpProject(CGPoint v1, CGPoint v2) {
        // Divides by the squared length of v2, so a zero v2 gives NaN components.
        return ccpMult(v2, ccpDot(v1, v2)/ccpDot(v2, v2));
    }

    /**
     Rotates two points.
     */
    public static CGPoint ccpRotate(CGPoint v1, CGPoint v2) {
        // Complex multiplication: lengths multiply and angles add. For example, v2 = (0,1) turns
        // (1,0) into (0,1).
        return ccp(v1.x*v2.x - v1.y*v2.y, v1.x*v2.y + v1.y*v2.x);
    }

    /**
     Unrotates two points.
     */
    public static CGPoint ccpUnrotate(CGPoint v1, CGPoint v2) {
        // Multiplies by the conjugate of v2, which undoes ccpRotate when v2 has unit length.
        return ccp(v1.x*v2.x + v1.y*v2.y, v1.y*v2.x - v1.x*v2.y);
    }

    /**
     Calculates the square length of a CGPoint (not calling sqrt() )
     */
    public static float ccpLengthSQ(CGPoint v) {
        return ccpDot(v, v);
    }

    public static float ccpLengthSQ(float x, float y){
        return ccpDot(x, y, x, y);
    }

    /**
     Calculates the distance between two points
     */
    public static float ccpDistance(CGPoint v1, CGPoint v2) {
        return ccpLength(ccpSub(v1, v2));
    }

    /**
     Returns the angle in radians between vector_1 and vector_2.
     */
    public static float ccpAngle(CGPoint v1, CGPoint v2) {
        // Both inputs are normalized so the dot product is the cosine. A zero-length input gives
        // NaN.
        float a2 = (float)Math.acos(ccpDot(ccpNormalize(v1), ccpNormalize(v2)));
        
        return (Math.abs(a2) < Float.MIN_VALUE? 0.0f : a2);
    }

    /**
     Returns the signed angle in radians between two vector directions
     */
    public static float ccpAngleSigned(CGPoint v1, CGPoint v2) {
        CGPoint a2 = ccpNormalize(v1);
        CGPoint b2 = ccpNormalize(v2);

        // atan2 of the cross and dot products gives a result in (-pi, pi], positive when v2 lies
        // counter-clockwise of v1.
        float angle = (float) Math.atan2(a2.x * b2.y - a2.y * b2.x, ccpDot(a2, b2));
        if( Math.abs(angle) < kCGPointEpsilon ) return 0.f;
        return angle;
    }

    /**
     Rotates a point counter clockwise by the angle around a pivot
     @param v is the point to rotate
     @param pivot is the pivot, naturally
     @param angle is the angle of rotation in radians
     @returns the rotated point
     */
    public static CGPoint ccpRotateByAngle(CGPoint v, CGPoint pivot, float angle) {
        CGPoint r = ccpSub(v, pivot);
        float cosa = (float)Math.cos(angle), sina = (float)Math.sin(angle);
        // Holds the old x, because r.x is overwritten before r.y is computed from it.
        float t = r.x;
        r.x = t*cosa - r.y*sina + pivot.x;
        r.y = t*sina + r.y*cosa + pivot.y;
        return r;
    }

    public static boolean ccpFuzzyEqual(CGPoint a, CGPoint b, float var){
        // Both bounds are inclusive, so a difference of exactly var still counts as equal.
        if(a.x - var <= b.x && b.x <= a.x + var)
            if(a.y - var <= b.y && b.y <= a.y + var)
                return true;
        return false;
    }

    /**
     Multiplies a and b componentwise.
     */
    public static CGPoint ccpCompMult(CGPoint a, CGPoint b) {
        return ccp(a.x * b.x, a.y * b.y);
    }

    /**
     Linear interpolation between a and b by alpha.
     */
    public static CGPoint ccpLerp(CGPoint a, CGPoint b, float alpha) {
        // An alpha of 0 gives a and 1 gives b. Values outside 0..1 extrapolate along the line.
        return ccpAdd(ccpMult(a, 1.f - alpha), ccpMult(b, alpha));
    }

    /**
     converts radians to a normalized vector.
     */
    public static CGPoint ccpForAngle(float a) {
        return ccp((float)Math.cos(a), (float)Math.sin(a));
    }

    /**
     converts a vector to radians.
     */
    public static float ccpToAngle(CGPoint v) {
        return (float)Math.atan2(v.y, v.x);
    }

    // Clamp a value between from and to.
    public static float clampf(float value, float min_inclusive, float max_inclusive)
    {		
        float minInclusive = min_inclusive, maxInclusive = max_inclusive;
        // Reversed bounds are swapped, so clampf(5, 10, 0) returns 5.
        if (minInclusive > maxInclusive) {
            float ftemp = minInclusive;
            minInclusive = maxInclusive;
            maxInclusive = ftemp;
        }

        if(value < minInclusive)
            return minInclusive;
        else if(value < maxInclusive)
            return  value;

        return maxInclusive;
    }

    /** 
     returns true if line AB intersects line CD
     and stores the intersection parameters in result
     */
    public static boolean ccpLineIntersect( CGPoint A, CGPoint B, CGPoint C, CGPoint D, float[] result)
    {
        CGPoint ac = ccpSub(A, C);
        CGPoint cd = ccpSub(D, C);
        boolean a = ccpFuzzyEqual(cd, CGGeometry.CGPointZero, Float.MIN_VALUE);

        if (a == true){
            return false;
        }

        CGPoint ab = ccpSub(B, A);
        if( ccpFuzzyEqual(ab, CGGeometry.CGPointZero, Float.MIN_VALUE) )
            return false;

        float ac_cd = ccpDot(ac, cd);
        float cd_ab = ccpDot(cd, ab);
        float ac_ab = ccpDot(ac, ab);
        float cd_cd = ccpDot(cd, cd);
        float ab_ab = ccpDot(ab, ab);

        // deno is zero when AB and CD are parallel, in which case no parameters are written.
        float deno = (ab_ab * cd_cd) - (cd_ab * cd_ab);
        if( Math.abs(deno) < Float.MIN_VALUE )
            return false;

        // result must hold at least two floats. result[0] is the parameter s along AB (A +
        // s*(B-A)) and result[1] is the parameter t along CD.
        result[0] = (ac_cd * cd_ab - ac_ab * cd_cd) / deno;
        result[1] = (result[0] * cd_ab + ac_cd) / cd_cd;
        return true;
    }

    public static CGPoint ccpFromSize(CGSize sz){
        return ccp( sz.width, sz.height);
    }


    /** Normalizes the point.
     */
    public static CGPoint ccpNormalize(CGPoint v){
        // A zero-length v makes the scale infinite, so the result is not finite.
        return ccpMult(v, 1.0f / ccpLength(v));
    }

    public static void ccpNormalize(float x, float y, CGPoint modify){
        float magnitude = 1.0f / ccpLength(x, y);
        modify.x = x * magnitude;
        modify.y = y * magnitude;
    }

    /** Returns the length of the CGPoint.
     */
    public static float ccpLength(CGPoint v) {
        return (float) Math.sqrt((double) ccpLengthSQ(v));
    }

    public static float ccpLength(float x, float y){
        return (float) Math.sqrt((double) ccpLengthSQ(x, y));
    }

    /** Clamp a point between from and to.
     */
    public static CGPoint ccpClamp(CGPoint p, CGPoint min_inclusive, CGPoint max_inclusive) {
        return ccp(clampf(p.x,min_inclusive.x,max_inclusive.x), clampf(p.y, min_inclusive.y, max_inclusive.y));
    }

    /** Runs a static float method on each point component */
    public static CGPoint ccpCompOp(CGPoint p, Method op){
        try{
        	// op must be static (the target is null), take one float and return a Float. Any
        	// failure is rethrown as IllegalArgumentException.
        	Float opx = (Float) op.invoke(null, new Object[] {p.x});
            Float opy = (Float) op.invoke(null, new Object[] {p.y});
            CGPoint result = ccp(opx, opy);
            return result;
        } 
        catch (Exception e)
        {
            throw new IllegalArgumentException("ccpCompOp Cannot invoke op Method", e);
        }
        
    }
    
    public static CGPoint ccpNeg(CGPoint v){
        return ccp(-v.x, -v.y);
    }

}
