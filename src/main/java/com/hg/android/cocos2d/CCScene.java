/*
 * A node sized to the director's window that listens for keys through the shared key dispatcher
 * whenever it is running and key input is enabled. onEnter registers it before calling
 * super.onEnter, and onExit removes it before calling super.onExit. setIsKeyEnabled adds or
 * removes it immediately only while the scene is running. The back key ends the app: ccKeyDown
 * claims it, and ccKeyUp finishes the renderer's activity and ends the director.
 */
package com.hg.android.cocos2d;

import android.app.Activity;
import android.view.KeyEvent;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.cocos2d.platforms.android.CCKeyDelegate;
import com.hg.android.cocos2d.platforms.android.CCKeyDispatcher;
import com.hg.android.cocos2d.support.GLRenderer;

public class CCScene extends com.hg.android.cocos2d.CCNode implements CCKeyDelegate {
	
	protected boolean isKeyEnabled;
	
	public CCScene() {
		super();
	}
	
	public void init() {
		super.init();
		
		CGGeometry.CGSize s = CCDirector.sharedDirector().winSize();
		this.setIsRelativeAnchorPoint(false);
		// The anchor is centred but has no effect on position, because relative anchor point is
		// turned off.
		this.anchorPoint_ = CGGeometry.CGPointMake(0.5f, 0.5f);
		this.setContentSize(s);
		this.isKeyEnabled = true;
	}

	
	public void onExit() {
		if (this.isKeyEnabled) {
			// unregister key listening
			CCKeyDispatcher ccKeyDispatcher = CCKeyDispatcher.sharedDispatcher();
			ccKeyDispatcher.removeDelegate(this);
		}
		
		super.onExit();
	}
	
	/**
	 * Hook for subclasses; does nothing by default.
	 */
	public void onViewChanged() {
		// Do nothing 
	}
	
	public void onEnter() {
		if (this.isKeyEnabled) {
			registerWithKeyDispatcher();
		}
		
		super.onEnter();
	}
	
	/**
	 * Called by onEnter, this method does the actual registration with the CCKeyDispatcher.
	 */
	public void registerWithKeyDispatcher() {
		CCKeyDispatcher ccKeyDispatcher = CCKeyDispatcher.sharedDispatcher();
		// Registers with priority 500.
		ccKeyDispatcher.addDelegate(this, 500, true);
	}
	
	public void setIsKeyEnabled(boolean enabled) {
		if (isKeyEnabled != enabled) {
			isKeyEnabled = enabled;
			// When the scene is not running, only the flag changes, and onEnter registers later if
			// it is enabled.
			if (isRunning_) {
				if (enabled) {
					registerWithKeyDispatcher();
				} else {
					CCKeyDispatcher ccKeyDispatcher = CCKeyDispatcher.sharedDispatcher();
					ccKeyDispatcher.removeDelegate(this);
				}
			}
		}
	}
	
	public boolean isKeyEnabled() {
		return isKeyEnabled;
	}

	public boolean ccKeyDown(KeyEvent ev, int keyCode) {
		// Returns true only for back, so other keys are reported as unhandled.
		return keyCode == KeyEvent.KEYCODE_BACK;
	}

	public void ccKeyUp(KeyEvent ev, int keyCode) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			GLRenderer glRenderer = CCDirector.sharedDirector().openGLView();
			// If there is no GL view, the activity is not finished but the director still ends.
			if (glRenderer != null) {
				((Activity) glRenderer.app).finish();
			}
			CCDirector.sharedDirector().end();
		}
	}


}
