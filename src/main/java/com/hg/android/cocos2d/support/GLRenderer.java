/*
 * Connects a GLSurfaceView to the cocos2d director: the renderer callbacks compute the screen
 * scale, start the game once, pass size changes to the projection and draw each frame, while touch
 * and key events from the view go to the dispatchers. The flag created is set in onSurfaceCreated
 * and consumed by the next onSurfaceChanged, which calls applicationDidFinishLaunching the first
 * time. recoverSurface is set by onSurfaceLost, so the next onSurfaceCreated restores GL state and
 * reloads textures. directorRegistered is toggled by NSTimer through registerTimer and
 * removeTimer, and it decides whether a frame draws the scene or only clears the buffers.
 */
package com.hg.android.cocos2d.support;

import android.graphics.Rect;
import android.opengl.GLES10;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;

import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCTextureCache;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.ccConfig;
import com.hg.android.cocos2d.platforms.android.CCKeyDispatcher;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * This class is the renderer for the OpenGL context
 */
public class GLRenderer extends TouchDelegate implements GLSurfaceView.Renderer, View.OnKeyListener {

	/**
	 * Set by each constructor call, so sharedInstance returns the most recently built renderer.
	 */
	private static GLRenderer sharedInstance_;

	public IApplication app;

	private float canvasScale;
	public float defaultScale;
	private GLSurfaceView glView;
	private GL10 gl;
	public int delay;

	private boolean created, recoverSurface;

	private CGSize sizeInPixels, sizeInPoints;


	private boolean gameStarted = false;
	private boolean directorRegistered;

	public float contentScaleFactor;
	private boolean manualScaleEnable;

	private CCTouchDispatcher touchDelegate;
	private CCKeyDispatcher keyDelegate;
	private boolean inTouchMode;
	 
	public GLRenderer( IApplication a, Rect visibleBounds, GLSurfaceView v)
	{
		super(visibleBounds, v);

		sizeInPixels = new CGSize();
		sizeInPoints = new CGSize();

		app = a;
		glView = v;

		directorRegistered = false;
		sharedInstance_ = this;
		manualScaleEnable = false;
		contentScaleFactor = 1.0f;
		setIsInTouchMode(true);
	}

	public void onSurfaceChanged(GL10 gl, final int w, final int h) {
		// stores parameters
		//  avoid change when pause-resume
		if (!gameStarted) {

			// The scale is fixed only before the game starts, so pause and resume keep it; the
			// long side is measured against 480 and the short side against 320 whatever the
			// orientation.
			DisplayMetrics disp = ResHandler.getResources().getDisplayMetrics();
			// fixed default scale
			final float width = Math.max(w, h);
			final float height = Math.min(w, h);

			final float scaleX = width / 480.0f;
			final float scaleY = height / 320.0f;
			if(ccConfig.CC_DROID_DISABLE_LDPI_SCALING_FIX){
				defaultScale = canvasScale = Math.min(scaleX, scaleY);
			}else{
				// The scale nearer to the display density wins; an 800x480 surface gives scaleX
				// 1.667 and scaleY 1.5, so density 2.0 picks 1.667 and density 1.5 picks 1.5.
				if(Math.abs(scaleX - disp.density) < Math.abs(scaleY - disp.density)){
					canvasScale = defaultScale = scaleX;
				}else{
					canvasScale = defaultScale = scaleY;
				}
			}
		}

		sizeInPixels.width = w;
		sizeInPixels.height = h;

		// With scale 1.5, 800x480 pixels become about 533x320 points.
		sizeInPoints.width = w / defaultScale;
		sizeInPoints.height = h / defaultScale;

		this.gl = gl;

		// Only the first change after a surface creation goes here; the launch call happens at
		// most once, guarded by gameStarted.
		if ( this.created == true )
		{
			if (!gameStarted) {
				app.applicationDidFinishLaunching();
				gameStarted = true;
			}

			this.created = false;
		}
		else if (directorRegistered)
		{
			// only refresh if there was an update before
			CCDirector.sharedDirector().reshapeProjection( sizeInPixels, sizeInPoints );
		}
	}

	public void onDrawFrame(GL10 unused) {

		// Until a timer is registered, frames only clear the color and depth buffers.
		if (directorRegistered) {
			CCDirector.sharedDirector().drawScene();

		} else
		{
			GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT);
		}
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		// The surface was lost earlier, so the new context lacks the old GL state; defaults and
		// projection are reset before the app callback and the texture reload, and the loader is
		// hidden last.
		if (recoverSurface) {
			CCDirector.sharedDirector().setGLDefaultValues();
			CCDirector.sharedDirector().setProjection( CCDirector.sharedDirector().projection() );
			app.onContextLost( gl );			
			CCTextureCache.sharedTextureCache().reloadTextures();
			app.onAppResumed();
			app.setLoaderVisibility(false);
			recoverSurface = false;

		}
		else {
			if (gameStarted) {
				app.onAppResumed();
			}
			// initializes opengl context
			created = true;

			// raise the priority of the render thread
			android.os.Process.setThreadPriority(-8);
		}
	}

	public void onSurfaceLost()
	{
		// when the app is paused, the context, display, and surface are lost
		recoverSurface = true;
		// The loader stays visible until onSurfaceCreated finishes recovery and hides it.
		app.setLoaderVisibility(true);
		Thread.yield();
	}

    /**
     * Key event dispatcher
     *
     */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if (keyDelegate != null) {
			keyDelegate.keyPress(event);
		}
		// Returning false lets the view handle the key as well.
		return false;
	}

	
	
   /**
    * Touch event dispatcher
    */
	public boolean onTouchEvent(MotionEvent event) {
			// Only a press-down counts as user interaction; moves and releases do not.
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				app.userInteraction();
			}
			if (touchDelegate != null) {
				touchDelegate.touch(event);
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					try {
						Thread.sleep(5);
					} catch (Exception e) {
						;
					}
				}
			}
		// Every touch is reported as consumed, even when no dispatcher is set.
		return true;
	}
	
	/**
	 * Callback when director is added or removed of the render loop
	 */
	public void	registerTimer (NSTimer timer){
		// The timer argument is not kept; the flag records only the latest register or remove
		// call.
		directorRegistered  = true;
	}
	public void	removeTimer (NSTimer timer){
		directorRegistered = false;
	}
	
	public void setAnimationInterval(float interval){
		// Seconds become whole milliseconds, so an interval of 1/60 gives 16.
		delay = (int) (interval * 1000);
		glView.setDelay(delay);
	}
	
	public CGSize size() {
		return sizeInPoints;
	}

	public CGSize sizeInPixels() {
		return sizeInPixels;
	}
	
	public GL10	gl(){
		return gl;
	}
	
	public void setTouchDelegate(CCTouchDispatcher delegate) {
		this.touchDelegate = delegate;
	}
	
	/**
	 * Set delegate to handle key events.
	 * @param delegate the key dispatcher
	 */
	public void setKeyDelegate(CCKeyDispatcher delegate) {
		this.keyDelegate = delegate;
	}
	
	public float canvasScale(){
		return canvasScale;
	}
	
	public static GLRenderer sharedInstance(){
		return sharedInstance_;
	}

	public void setScale(final float s) {
		contentScaleFactor = s;
		if(s == 1.0f){
			// A factor of 1 restores the scale computed in onSurfaceChanged.
			canvasScale = defaultScale;
		}else{
			// calculate the best scalex/scaley
			if(manualScaleEnable){
				canvasScale = 1.0f;
			}else{
				// With 800x480 pixels, about 533x320 points and s = 2, both ratios come out near
				// 0.75, so canvasScale becomes 0.75.
				final float scaledWidth = sizeInPoints.width * s;
				final float scaledHeight = sizeInPoints.height * s;
				if(ccConfig.CC_DROID_DISABLE_LDPI_SCALING_FIX){
					canvasScale = Math.min(sizeInPixels.width / scaledWidth ,sizeInPixels.height / scaledHeight );
				}else{
					DisplayMetrics disp = ResHandler.getResources().getDisplayMetrics();
					float scaleX = sizeInPixels.width / scaledWidth;
					float scaleY = sizeInPixels.height / scaledHeight;
					if(Math.abs(scaleX - disp.density) < Math.abs(scaleY - disp.density)){
						canvasScale = scaleX;
					}else{
						canvasScale = scaleY;
					}
				}
			}
		}
	}
	
	
	public void setManualScale(final boolean s){
		manualScaleEnable = s;
	}


	public boolean isInTouchMode() {
		return inTouchMode;
	}


	public void setIsInTouchMode(boolean inTouchMode) {
		this.inTouchMode = inTouchMode;
	}


	/**
	 * Queue an event to be run on the GL rendering thread.
	 *
	 * @param r the runnable to be run on the GL rendering thread.
	 */
	public void queueEvent(Runnable r) {
		glView.queueEvent(r);
	}

	public GLSurfaceView view() {
		return glView;
	}
};
