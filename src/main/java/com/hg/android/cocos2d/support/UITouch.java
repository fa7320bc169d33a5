package com.hg.android.cocos2d.support;

import android.util.Log;
import android.view.MotionEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;

/**
 * Tracks one pointer. pointerID -1 means no pointer is bound, and then every event is accepted.
 */
public class UITouch {
    private int         pointerID = -1;
    private float       pointerX;
    private float       pointerY;
    private float       prevPointerX;
    private float       prevPointerY;
    private int         phase;
    private CGPoint     locationCache = new CGGeometry.CGPoint();
    private CGPoint     prevLocationCache;
    
    /**
     * Setting pointerID back to -1 turns off the pointer filter. The current location and phase
     * are kept.
     */
    public void dispose() {
        pointerID = -1;
        prevPointerX = 0;
        prevPointerY = 0;
    }
    
    public int getPointerID() {
        return pointerID;
    }

    /**
     * Returns the location of the touch in view coordinates.
     * 
     * @return Coordinates of the touch event.
     */
    public CGPoint locationInView() {
        // Returns one shared CGPoint that is overwritten on each call, so copy it to keep a
        // location.
        locationCache.x = pointerX;
        locationCache.y = pointerY;
        return locationCache;
    }

    /**
     * Returns the phase of the touch event.
     * 
     * @return (Filter) phase of the event
     */
    public int phase() {
        return phase;
    }

    /**
     * Return the previous location of the touch in view coordinates.
     * 
     * @return View coordinates of the old touch event or the last touch event of the same location.
     */
    public CGPoint previousLocationInView() {
        if (prevLocationCache == null) {
            prevLocationCache = new CGPoint();
        }
        prevLocationCache.x = prevPointerX;
        prevLocationCache.y = prevPointerY;
        return prevLocationCache;
    }
    
    public void setPointerId(int id) {
        pointerID = id;
    }

    /**
     * Updates the UITouch object with information from a {@link MotionEvent}.
     * 
     * <p>
     * The pointer index is used to identify the location value from the event. Pointer down and up events
     * are reported as {@code MotionEvent#ACTION_DOWN} and {@code MotionEvent#ACTION_UP} phases.
     * </p>
     * 
     * @param pointerIndex
     *            Index of the pointer.
     * @param event
     *            MotionEvent from a Touch event.
     */
    public void updateFromMotionEvent(int pointerIndex, MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_MOVE && event.getAction() != MotionEvent.ACTION_CANCEL) {
            // Only down and up actions encode a pointer index in their bits. Moves and cancels
            // carry every pointer and always pass.
            final int eventPointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
            if (pointerID >= 0) {
                // check if this is the correct pointer
                if (pointerIndex != eventPointerIndex) {
                    // ignore pointer (but accept moves for all pointers)
                    Log.w("UITouch", "Ignoreing pointer event with invalid ID: " + eventPointerIndex + " Expected: " + pointerID);
                    return;
                }
            }
        }
        
        // The old location moves into the previous slot before the new one is read.
        prevPointerX = pointerX;
        prevPointerY = pointerY;
        
        final float scale = GLRenderer.sharedInstance().canvasScale();
        final float factor = GLRenderer.sharedInstance().contentScaleFactor;
        // Pixels are divided by canvas scale, then by content scale: x 600 with scale 2 and factor
        // 1.5 gives 200.
        pointerX = event.getX(pointerIndex) / scale / factor;
        pointerY = event.getY(pointerIndex) / scale / factor;

        // Secondary pointer down and up are folded into ACTION_DOWN and ACTION_UP.
        phase = event.getAction() & MotionEvent.ACTION_MASK;
        if (phase == MotionEvent.ACTION_POINTER_DOWN){
            phase = MotionEvent.ACTION_DOWN;
        }
        else if (phase == MotionEvent.ACTION_POINTER_UP){
            phase = MotionEvent.ACTION_UP;
        }

        // A fresh touch starts with previous equal to current, so its first delta is zero.
        if (phase == MotionEvent.ACTION_DOWN) {
            prevPointerX = pointerX;
            prevPointerY = pointerY;
        }
    }

}
