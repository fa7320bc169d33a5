/*
 * Declares the two touch-callback contracts. Targeted delegates get one UITouch per call, and
 * their began call returns a boolean. Standard delegates get the whole list of MotionEvents.
 */
package com.hg.android.cocos2d;

import android.view.MotionEvent;

import com.hg.android.cocos2d.support.UITouch;

import java.util.ArrayList;

public class CCTouchDelegateProtocol
{

	public interface CCTargetedTouchDelegate {
	    boolean ccTouchBegan(UITouch pTouch);
	    
	    void ccTouchMoved(UITouch pTouch);
	    void ccTouchEnded(UITouch pTouch);
	    void ccTouchCancelled(UITouch pTouch);
	}
	
	public interface CCStandardTouchDelegate {
	    boolean ccTouchBegan(ArrayList<MotionEvent> pTouches);
	
	    void ccTouchMoved(ArrayList<MotionEvent> pTouches);
	    void ccTouchEnded(ArrayList<MotionEvent> pTouches);
	    void ccTouchCancelled(ArrayList<MotionEvent> pTouches);
	}
}
