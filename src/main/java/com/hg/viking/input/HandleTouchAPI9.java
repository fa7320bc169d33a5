/*
 * Maps each touch pointer of a MotionEvent onto one of two virtual joysticks, left and right, both
 * centred vertically on a fixed 966x360 area. handleTouchpad runs calculateJoystickData for every
 * pointer, using the shared static scratch object temp. It then copies the normalised offset into
 * the matching slot of the caller's InputEvent and notifies the scene. Pointers outside both
 * joysticks are ignored.
 */
package com.hg.viking.input;

import android.view.MotionEvent;

import com.hg.viking.scenes.GameScene;

public class HandleTouchAPI9 implements InputAPI {



	@Override
	public int getSource(MotionEvent event) {
		// Returns the input-source bitmask that Android attached to the event.
		return event.getSource();
	}
	
    /**
     * Scratch buffer reused for every pointer; because it is static, all instances and calls share
     * it, so its contents are valid only until the next calculateJoystickData call.
     */
    private static GameScene.InputEvent.PointerData temp = new GameScene.InputEvent.PointerData();
    
    /**
     * Picks the nearer horizontal centre, then accepts the touch only if both axis distances are
     * under 180, so each hit zone is a 360x360 square. Example: a touch at (300, 100) is 106.8
     * from the left centre at 193.2 and 80 from the vertical centre, giving joystick 0 with touchX
     * 0.593 and touchY +0.444 after the sign flip. A miss returns -1 and writes 0 to both node
     * fields.
     */
    public static int calculateJoystickData(GameScene.InputEvent.PointerData node, MotionEvent event, int pointerIndex) {
        // setting defaults:
        float touchX = 0, touchY = 0;
        int joystickID = -1;
        // joystick centers for a fixed 966x360 touch area
        float touchLeftX = 966 / 5.0f;
        float touchRightX = 966 - 966 / 5.0f;
        float touchCenterY = 360 / 2.0f;
        float touchEventX = (float)event.getX(pointerIndex);
        float touchEventY = (float)event.getY(pointerIndex);

        // distance along each axis:
        float distLeftX = (float) Math.sqrt((touchEventX - touchLeftX) * (touchEventX - touchLeftX));
        float distRightX = (float) Math.sqrt((touchEventX - touchRightX) * (touchEventX - touchRightX));
        float distCenterY = (float) Math.sqrt((touchEventY - touchCenterY)
                * (touchEventY - touchCenterY));

        if (distLeftX < distRightX) {
            if (distLeftX < 180 && distCenterY < 180) {
                joystickID = 0;
                touchX = touchEventX - touchLeftX;
                touchY = touchEventY - touchCenterY;
            }
        } else {
            if (distRightX < 180 && distCenterY < 180) {
                joystickID = 1;
                touchX = touchEventX - touchRightX;
                touchY = touchEventY - touchCenterY;
            }

        }

        // save touch position data to vars:
        node.touchX = touchX / 180;
        node.touchY = touchY / 180;
        // Flips the sign so that moving up the screen (smaller Y) gives a positive value.
        node.touchY *= -1;

        return joystickID;
    }

	@Override
	public void handleTouchpad(GameScene scene, MotionEvent event, GameScene.InputEvent pointerData) {
        // Holds the number of active pointers in the event, not historical samples.
        final int historySize = event.getPointerCount();

        // reset pointer count of last frame
        pointerData.pointerCount = 0;
        // handle joystick events and perform action on directional joysticks
        // if they have been touched in this call
        for (int i = 0; i < historySize; i++) {
            int joystickID = HandleTouchAPI9.calculateJoystickData(temp,
                    event, i);
            // check if joysticks were touched in this event
            if (joystickID >= 0) {
                // copy data to global
                pointerData.pointerData[joystickID].action = event.getAction();
                pointerData.pointerData[joystickID].pointerID = event
                        .getPointerId(i);
                // Keeps the previous position before overwriting it, so the scene can compare
                // frames; if two pointers land on the same joystick, the later one wins.
                pointerData.pointerData[joystickID].prevTouchX = pointerData.pointerData[joystickID].touchX;
                pointerData.pointerData[joystickID].prevTouchY = pointerData.pointerData[joystickID].touchY;
                pointerData.pointerData[joystickID].touchX = temp.touchX;
                pointerData.pointerData[joystickID].touchY = temp.touchY;
                pointerData.pointerCount++;
                scene.handleJoystick(joystickID,
                        pointerData.pointerData[joystickID]);
            }
        }		
	}

}
