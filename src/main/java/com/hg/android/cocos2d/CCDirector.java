package com.hg.android.cocos2d;

import android.graphics.Paint;
import android.opengl.GLES10;
import android.opengl.GLU;
import android.util.Log;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.CoreGraphics.CGGeometry.CGSize;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.platforms.android.CCKeyDispatcher;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.GLRenderer;

import java.util.ArrayList;

public class CCDirector extends NSObject {

    static {
        System.loadLibrary("cocos2d");
    }

	public static enum ccDirectorProjection {
	    kCCDirectorProjection2D,      // sets a 2D projection (orthogonal projection)
	    kCCDirectorProjection3D,      // sets a 3D projection with a fovy=60, znear=0.5f and zfar=1500.
	    kCCDirectorProjectionCustom   // it calls "updateProjection" on the projection delegate.
	}
	
	// device orientations
	public static enum ccDeviceOrientation {
	    kCCDeviceOrientationPortrait,
	    kCCDeviceOrientationPortraitUpsideDown,
	    kCCDeviceOrientationLandscapeLeft,
	    kCCDeviceOrientationLandscapeRight,
	};

	// Director type
	public static enum ccDirectorType {
	    // Timer based, the default director
	    CCDirectorTypeNSTimer,

	    // not implemented
	    CCDirectorTypeMainLoop,

	    // not implemented
	    CCDirectorTypeThreadMainLoop,

	    // not implemented
	    CCDirectorTypeDisplayLink,
	};

	// interval in seconds after which the FPS value is recalculated
	public static final float CC_DIRECTOR_FPS_INTERVAL = 0.1f;

    // default fps is 60
    public static float kDefaultFPS	= 60.0f;

    private static CCDirector _sharedDirector = null;

    public ccDirectorProjection kCCDirectorProjectionDefault = ccDirectorProjection.kCCDirectorProjection3D;
    public ccDirectorType kCCDirectorTypeDefault = ccDirectorType.CCDirectorTypeNSTimer;

	// Last time the main loop was updated
	protected long lastUpdate_;

	// The OpenGLES view
	protected GLRenderer openGLView_;

	// Thread the director was initialized on
	protected Thread runningThread_;

	// Scheduled scenes
	protected CCScene runningScene_;
	protected CCScene nextScene_;
    protected ArrayList<CCScene> scenesStack_ = new ArrayList<CCScene>();
	
	// delta time since last tick to main loop
	protected float dt;

	// delta time since the beging of the frame (i.e. the same as dt, but constant durring the whole frame)
	// to be used by the scheduler.
	protected float frameDT;

	// projection used
	protected ccDirectorProjection projection_;

	// projection delegate if "Custom" projection is used
	protected CCProtocols.CCProjectionProtocol projectionDelegate_;

	// window size in points
	protected CGSize winSizeInPoints_;

	// window size in pixels
	protected CGSize winSizeInPixels_;

	// Should frame rate be draw
	protected boolean displayFPS_;

	// is the running scene paused
	protected boolean isPaused_;

	// frames counted since the last FPS update
	protected int frames_;

	// time accumulated since the last FPS update
	protected float accumDt_;

	// frames per second
	protected float frameRate_;

	// FPS label
	CCLabelAtlas FPSLabel_;

	// Orientation of the device
	protected ccDeviceOrientation deviceOrientation_;

	// seconds per frame
	protected float animationInterval;
	
	// Old animation interval
	protected float oldAnimationInterval;

	// The running scene should be cleaned up
	protected boolean sendCleanupToScene_;

	// this node will be visited after the scene. Useful to hook a notification node
	protected CCNode notificationNode_;

	// whether or not next dt should be zero
	protected boolean nextDeltaTimeZero_;

	protected boolean isContentScaleSupported_;
	
	protected static Class<? extends CCDirector> directorClass = null;

    public static float ccContentScaleFactor() { return __ccContentScaleFactor; }
    private static float __ccContentScaleFactor;

	//
	// Initializations
	//
	public CCDirector() {
		// Only an assert, so with assertions off a second instance can be built. It does not
		// replace _sharedDirector.
		assert _sharedDirector == null : "Attempted to allocate a second instance of a singleton.";
	}

	public static synchronized CCDirector sharedDirector() {
		if (_sharedDirector == null) {
			if (directorClass == null) {
				directorClass = CCTimerDirector.class;
			}
			try {
				// The director class needs a public no-argument constructor. On failure the error
				// is logged and null is returned, and the next call tries again.
				_sharedDirector = directorClass.newInstance();
				_sharedDirector.init();
			} catch (Exception e) {
				CCMacros.CCLOGERROR("Cannot create shared director", e);
			}
		}
		return _sharedDirector;
	}

	public void init() {
		CCMacros.CCLOG("cocos2d: "+Cocos2D.cocos2dVersion());

		super.init();
		CCMacros.CCLOG("Using Director Type: " + String.valueOf(this.getClass()));

		runningScene_ = null;
		nextScene_ = null;

		notificationNode_ = null;

		oldAnimationInterval = animationInterval = 1.0f / kDefaultFPS;
		scenesStack_ = new ArrayList<CCScene>(10);

		// Set default projection (3D)
		projection_ = kCCDirectorProjectionDefault;

		// projection delegate if "Custom Projection" is used
		projectionDelegate_ = null;

		// FPS
		displayFPS_ = false;
		frames_ = 0;
		
		// paused ?
		isPaused_ = false;

		// Running thread
		runningThread_ = null;

		winSizeInPixels_ = CGGeometry.CGSizeMake(0, 0);
		winSizeInPoints_ = CGGeometry.CGSizeMake(0, 0);

		// portrait mode default
		deviceOrientation_ = ccDeviceOrientation.kCCDeviceOrientationPortrait;

		__ccContentScaleFactor = 1;
		isContentScaleSupported_ = false;

		// The thread that first builds the director is recorded as the running thread.
		runningThread_ = Thread.currentThread();
	}

	//
	// Draw the Scene
	//
	public void drawScene() {
        // The loader wait is checked both before and after dispatching input, so a frame that
        // starts waiting during event handling is dropped before the scheduler ticks or anything
        // is drawn.
        if (Cocos2D.waitForLoaderTimeout()) {
            return;
        }

		// dispatch events
		CCKeyDispatcher.sharedDispatcher().processEvents();
		CCTouchDispatcher.sharedDispatcher().processEvents();
		
        if (Cocos2D.waitForLoaderTimeout()) {
            return;
        }

		// calculate "global" dt
		calculateDeltaTime();

		//tick before glClear
		if( ! isPaused_ ) {            
            // The scheduler ticks before the clear and before a pending scene swap, so scheduled
            // code that replaces or pushes a scene takes effect in this same frame.
            CCScheduler.sharedScheduler().tick( dt );
        }

		// Clear buffers
        GLES10.glClear(GLES10.GL_COLOR_BUFFER_BIT | GLES10.GL_DEPTH_BUFFER_BIT);

		// Check for a scene change
		if( nextScene_ != null ) {
			// The scene swap happens before the scene is visited, so a scene set during events or
			// the tick is the one drawn now.
			setNextScene();
        }

		// Scale the renderer by the view's canvas scale
		GLES10.glPushMatrix();
		if (openGLView_!=null) {
			float s = openGLView_. canvasScale();
			if (s != 1.0f)
				GLES10.glScalef(s, s, 1.0f);
		}
        
        // Orientation is applied after the canvas scale, on top of it, so the rotation pivots
        // around the centre in pixel coordinates.
        applyOrientation();
        
		// draw the scene
        CCMacros.CC_ENABLE_DEFAULT_GL_STATES();
		if( runningScene_ != null ) {
			runningScene_.visit();
        }

		// draw the notifications node
		if( notificationNode_ != null ) {
			notificationNode_.visit();
        }

		// FPS is drawn while the default GL states are still enabled and the orientation transform
		// still applies. The atlas path depends on that.
		if( displayFPS_ ) {
			showFPS();
        }
        
        CCMacros.CC_DISABLE_DEFAULT_GL_STATES();

		GLES10.glPopMatrix();
		
        // Called every frame that gets this far, after drawing. Frames dropped by the
        // loader-timeout returns never call it.
        Cocos2D.onHideLoader();
	}

	//
	// Projection methods
	//
	
	// get the current projection
	public ccDirectorProjection projection(){
		return projection_;
	}

	// sets a new projection
	public void setProjection(ccDirectorProjection projection) {
	    CGSize size = winSizeInPixels_;

		switch (projection)
		{
            case kCCDirectorProjection2D:
                GLES10.glViewport(0, 0, (int) size.width,
                (int) size.height);
                GLES10.glMatrixMode(GLES10.GL_PROJECTION);
                GLES10.glLoadIdentity();
                // Ortho depth range scales with the content scale factor, for example ±2048 at
                // factor 2.
                GLES10.glOrthof(0.0f,
                    size.width,
                    0.0f,
                    size.height,
                    -1024.0f * CCMacros.CC_CONTENT_SCALE_FACTOR(),
                    1024.0f * CCMacros.CC_CONTENT_SCALE_FACTOR());
                GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
                GLES10.glLoadIdentity();
                break;

            case kCCDirectorProjection3D:
                GLES10.glViewport(0, 0, (int) size.width,
                (int) size.height);
                GLES10.glMatrixMode(GLES10.GL_PROJECTION);
                GLES10.glLoadIdentity();
                // 60 degree field of view, aspect ratio from pixels, near plane 0.5 and far plane
                // 1500, as the enum describes. A zero height here gives a division by zero in the
                // aspect ratio.
                GLU.gluPerspective(openGLView().gl(), 60, (float) size.width / size.height,
                0.5f, 1500.0f);

                GLES10.glMatrixMode(GLES10.GL_MODELVIEW);
                GLES10.glLoadIdentity();
                // The eye sits above the centre of the window at getZEye(), looking straight down
                // the z axis with +y up. At that distance the z=0 plane roughly fills the 60
                // degree view.
                GLU.gluLookAt(openGLView().gl(),
                        size.width / 2, size.height / 2, getZEye(),
                        size.width / 2, size.height / 2, 0,
                        0.0f, 1.0f, 0.0f);
                break;

            case kCCDirectorProjectionCustom:
                if (projectionDelegate_ != null) {
                    projectionDelegate_.updateProjection();
                }
                break;

            default:
                CCMacros.CCLOG("Director: unrecognized projecgtion");
                break;
		}
		
		// The stored projection is updated even for Custom with no delegate, where GL state is
		// left unchanged.
		projection_ = projection;
	}

	// reshaped the view
	public void reshapeProjection(CGSize sizeInPixels, CGSize sizeInPoints) {
        winSizeInPixels_.width = sizeInPixels.width;
        winSizeInPixels_.height = sizeInPixels.height;
        winSizeInPoints_.width = sizeInPoints.width;
        winSizeInPoints_.height = sizeInPoints.height;
		
		setProjection(projection_);

		// Only one scene is told about the change: the running scene, or the pending one if
		// nothing is running yet.
		if( runningScene_ != null )
			runningScene_.onViewChanged();
		else if ( nextScene_ != null )
			nextScene_.onViewChanged();
	}

	// Build a custom projection
	public void setProjectionDelegate(CCProtocols.CCProjectionProtocol projectionDelegate) {
		projectionDelegate_ = projectionDelegate;
	}

	public CCProtocols.CCProjectionProtocol projectionDelegate() {
		return projectionDelegate_;
	}

	// calculates delta time since last time it was called
	public void calculateDeltaTime() {
	    long now = System.currentTimeMillis();
		// new delta time
		if( nextDeltaTimeZero_ ) {
			// A zero-delta frame is not written into the averaging table, so the pause it hides
			// never pulls down the later average. frameDT also keeps its previous value on this
			// path.
			dt = 0;
			nextDeltaTimeZero_ = false;
		} else {
			// average the capped delta time over the last frames
			dt = Math.min(100L, now - lastUpdate_) / 1000.0f;
			// totalDT is a running sum over the 32-slot ring: the value being overwritten is
			// subtracted and the new one added, so no loop over the table is needed per frame.
			totalDT = totalDT - dtTable[dtTableIndex] + dt;
			dtTable[dtTableIndex] = dt;
			dtTableIndex++;
			if (dtTableIndex == dtTable.length) {
				dtTableIndex = 0;
			}
			// The smoothed dt is the sum divided by all 32 slots, including slots still zero at
			// startup. After one 16 ms frame dt is 0.016/32 = 0.0005, and it only reaches the true
			// frame time once the table has filled.
			dt = totalDT / dtTable.length;
			frameDT = dt;
		}
		// lastUpdate_ is refreshed on both paths so the next delta is measured from this frame,
		// not from before a zeroed gap.
		lastUpdate_ = now;
	}
    /**
     * Ring buffer of the last 32 capped deltas in seconds. dtTableIndex always stays in 0..31, and
     * totalDT is meant to equal the sum of the table.
     */
    private float[] dtTable = new float[32];
    private int dtTableIndex = 0;
    private float totalDT = 0;

	public void end() {
	    CCTouchDispatcher.sharedDispatcher().removeAllDelegates();

		runningScene_.onExit();
		runningScene_.cleanup();
		runningScene_.release();

		runningScene_ = null;
		nextScene_ = null;

		// remove all scenes, the list is kept.
		// runWithScene might be executed after 'end'.
		scenesStack_.clear();
		
		stopAnimation();

		if (FPSLabel_!=null) {
			FPSLabel_.release();
		}

		FPSLabel_ = null;

		projectionDelegate_ = null;

		// Purge bitmap cache
		CCLabelBMFont.purgeCachedData();

		// Purge all managers
		CCAnimationCache.purgeSharedAnimationCache();
		CCSpriteFrameCache.purgeSharedSpriteFrameCache();
		CCScheduler.purgeSharedScheduler();
		CCActionManager.purgeSharedManager();
	    CCTextureCache.purgeSharedTextureCache();

		// OpenGL view
		openGLView_ = null;
	}
	
	/**
	 * height/1.1566 is about half the height divided by tan(30°) (0.577), so the full window
	 * height fits the 60 degree field of view at z=0. For 480 px the eye sits at about 415.
	 */
	public float getZEye() {
		return (winSizeInPixels_.height)/1.1566f;
	}

	public void dealloc() {
		CCMacros.CCLOGINFO("deallocing "+this);
		
		if( FPSLabel_ != null )	FPSLabel_.release();
		
		if( runningScene_ != null ) runningScene_.release();

		CCTouchDispatcher.destroy();

	    _sharedDirector = null;

		super.dealloc();
	}

	//
	// Director Scene Management
	//
	public void runWithScene(CCScene scene) {
		assert scene != null : "Argument must be non-nil";
        assert runningScene_ == null : "You can't run an scene if another Scene is running. Use replaceScene or pushScene instead";
		
		pushScene( scene );
		startAnimation();

	}
	
	/**
	 * The top of the stack is replaced rather than added to, so stack depth stays the same. An
	 * empty stack makes index-1 equal -1 and set throws.
	 */
	public void replaceScene(CCScene scene) {
		assert scene != null : "Argument must be non-nil";
		
		int index = scenesStack_.size();

		// Replaced scenes get cleanup when swapped out. Pushed scenes keep their state for a later
		// pop.
		sendCleanupToScene_ = true;
		scenesStack_.set(index - 1, scene);	
        
		nextScene_ = scene;
	}

	public void pushScene(CCScene scene) {
		assert scene != null : "Argument must be non-nil";
        
        sendCleanupToScene_ = false;
        
        scenesStack_.add(scene);
		nextScene_ = scene;
	}

	/**
	 * The top entry is removed at once, but the scene stays running until setNextScene runs on the
	 * next drawScene. Emptying the stack ends the director directly.
	 */
	public void popScene() {
		assert (runningScene_ != null) : "A running Scene is needed";
        
        //Remove the current scene in the scenesStack_ list
        scenesStack_.remove(scenesStack_.size() - 1);
		int c = scenesStack_.size();
        //Check if it's empty after drop
        if(c == 0) {
            end();
        } else {
            sendCleanupToScene_ = true;
            //Get the last object in scenesStack_ list
            nextScene_ = scenesStack_.get(c-1);
        }
	}

	// pauses the running scene
	// the running scene will be "drawed" but all scheduled timers will be paused
	// While paused, the draw rate will be 4 FPS to reduce CPU consuption
	public void pause() {
		if (isPaused_)
			return;

		// The current interval is saved before the 4 FPS interval is set, so resume can restore
		// it. The early return keeps a double pause from saving 0.25 s as the interval to restore.
		oldAnimationInterval = animationInterval;
			
		// when paused, don't consume CPU
		setAnimationInterval(1/4.0f);
		CCTouchDispatcher.sharedDispatcher().setProcessTouchpadAsPointer(false);
		
		isPaused_ = true;
	}

	// resumes a paused scene
	// the scheduled timers will be activated again
	// the "delta time" will be 0 (as if the game wasn't paused)
	public void resume() {
		if (! isPaused_)
			return;

		setAnimationInterval( oldAnimationInterval );

		CCTouchDispatcher.sharedDispatcher().setProcessTouchpadAsPointer(true);

        // Resetting lastUpdate_ keeps the paused time out of the next delta. That delta is capped
        // at 100 ms anyway.
        lastUpdate_ = System.currentTimeMillis();
	    isPaused_ = false;
		dt = 0;
	}

	public void popSceneWithTransition( Class<? extends CCTransition.CCTransitionScene> c, float t ) {
		assert (runningScene_ != null) : "A running Scene is needed";
        
        scenesStack_.remove(scenesStack_.size() - 1);
		int c2 = scenesStack_.size();
        
        if(c2 == 0) {
            end();
        } else {
            // The scene beneath is wrapped in a transition. The stack slot holds the transition,
            // not the bare scene.
            CCTransition.CCTransitionScene tScene = CCTransition.CCTransitionScene.transitionWithDuration( c, t, scenesStack_.get(c2 - 1) );
            scenesStack_.set(c2 - 1, tScene);
            nextScene_ = tScene;
        }                
	}

	// purges the texture cache
	public void purgeCachedData()
	{
		CCTextureCache.purgeSharedTextureCache();
	}

	// reloads the textures of all scenes on the stack
	public void reloadTextures() {
		int count = scenesStack_.size();
		for (int i = 0; i < count; i++) {
			scenesStack_.get(i).reloadTextures();
		}
	}

	// OpenGL Helper

	// enable/disable OpenGL alpha blending
	public void setAlphaBlending(boolean on) {
		if (on) {
			GLES10.glEnable(GLES10.GL_BLEND);
			GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);
		} else
			GLES10.glDisable(GLES10.GL_BLEND);
	}

	// sets the OpenGL default values
	public void setGLDefaultValues() {
		assert openGLView_ != null : "openGLView_ must be initialized";

		setAlphaBlending(true);
		setDepthTest(false);
		setProjection(projection_);

		// set other opengl default values
		GLES10.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

		if (ccConfig.CC_DIRECTOR_FAST_FPS)
		{
			if (FPSLabel_ == null)
			{
                CCTexture2D.Texture2DPixelFormat format = CCTexture2D.defaultAlphaPixelFormat();
                // The pixel format default is changed only while the FPS atlas is created, then
                // put back, so other textures keep the caller's format.
                CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
                FPSLabel_ = (CCLabelAtlas) CCLabelAtlas.labelWithString(CCLabelAtlas.class, "00.0", "fps_images.png", 16, 24, '.').retain();
				CCTexture2D.setDefaultAlphaPixelFormat(format);
			}
		}
	}

	// enables/disables OpenGL depth test
	public void setDepthTest(boolean on) {
		if (on) {
			GLES10.glClearDepthf(1.0f);
			GLES10.glEnable(GLES10.GL_DEPTH_TEST);
			GLES10.glDepthFunc(GLES10.GL_LEQUAL);
			GLES10.glHint(GLES10.GL_PERSPECTIVE_CORRECTION_HINT,
					GLES10.GL_NICEST);
		} else {
			GLES10.glDisable(GLES10.GL_DEPTH_TEST);
		}
	}

	//
	// Director integration with a CCxxxView
	//
	public void setOpenGLView(GLRenderer view) {
		assert view != null : "OpenGLView must be non-nil";
		
		if( view != openGLView_ ) {

			openGLView_ = view;

			// set size
			winSizeInPixels_.width = openGLView_.sizeInPixels().width;
			winSizeInPixels_.height = openGLView_.sizeInPixels().height;

			winSizeInPoints_.width = openGLView_.size().width;
			winSizeInPoints_.height = openGLView_.size().height;

			setGLDefaultValues();

			// apply a non-default content scale factor to the new view
			if (__ccContentScaleFactor != 1)
				updateContentScaleFactor();

			// attach delegate
			CCTouchDispatcher touchDispatcher = CCTouchDispatcher.sharedDispatcher();				
			openGLView_.setTouchDelegate(touchDispatcher);
			touchDispatcher.setDispatchEvents(true);
			
			CCKeyDispatcher keyDispatcher = CCKeyDispatcher.sharedDispatcher();
			openGLView_.setKeyDelegate(keyDispatcher);
			keyDispatcher.setDispatchEvents(true);
			
			openGLView_.setAnimationInterval(animationInterval);
		}
	}

	public GLRenderer openGLView() {
		return openGLView_;
	}

	// Director Helpers

	// switches to the next scene. Should NOT be called manually
	public void setNextScene() {
        
        // Both flags are read before the swap. A transition that is the new scene keeps the old
        // scene alive without onExit, since the transition exits it itself. A transition that was
        // running has already entered the new scene, so onEnter is not called twice.
        boolean runningIsTransition = runningScene_ instanceof CCTransition.CCTransitionScene;
        boolean newIsTransition = nextScene_ instanceof CCTransition.CCTransitionScene;
        
        if( runningScene_ != null ) {
            // If it is not a transition, call onExit/cleanup
            if( !newIsTransition ) {
                runningScene_.onExit();

                // the root node (scene) should receive the cleanup message too
                if( sendCleanupToScene_ ) {
                    runningScene_.cleanup();
                }
            }

            // The old scene is released on every swap. This matches the retain the stack or
            // transition holds on it.
            runningScene_.release();
        }

	    runningScene_ = nextScene_;
	    nextScene_ = null;

        if( !runningIsTransition ) {
            // If the runningScene_ assigned just above is null, this dereference fails. nextScene_
            // must be non-null when setNextScene is called, as drawScene ensures.
            runningScene_.onEnter();
            runningScene_.onEnterTransitionDidFinish();
        }
	}

	private void showFPS() {
		if (ccConfig.CC_DIRECTOR_FAST_FPS) {
			
			if ( FPSLabel_!=null) {

                frames_++;
                accumDt_ += frameDT;

                // The rate is the frames counted divided by the time summed since the last update,
                // recomputed once more than 0.1 s has gathered. For example, 7 frames over 0.116 s
                // gives about 60.3.
                if (accumDt_ > CC_DIRECTOR_FPS_INTERVAL)  {
					frameRate_ = frames_/accumDt_;
					frames_ = 0;
	                accumDt_ = 0;
					
					String text = getFrameRateString(frameRate_);
					FPSLabel_.setString(text);
				}
			
				FPSLabel_.draw();
			}

		} else {
            frames_++;
            accumDt_ += frameDT;
            
            if(accumDt_ > CC_DIRECTOR_FPS_INTERVAL) {
				frameRate_ = frames_/accumDt_;
                frames_ = 0;
                accumDt_ = 0;
            }
			
			String text = String.format("%.2f", frameRate_);
			
			// A new string texture is built every frame on this path.
			CCTexture2D texture2d = new CCTexture2D();
			texture2d.initWithString(text, CGGeometry.CGSizeMake(100, 30), Paint.Align.LEFT, null, 24);

			GLES10.glDisableClientState(GLES10.GL_COLOR_ARRAY);
			
			GLES10.glBlendFunc(GLES10.GL_SRC_ALPHA, GLES10.GL_ONE_MINUS_SRC_ALPHA);			
            
			GLES10.glLoadIdentity();
            // glColor4x takes 16.16 fixed-point values, so 224 here is a very small fraction of
            // full intensity, not 224/255.
            GLES10.glColor4x(224,224,224,200);
			texture2d.drawAtPoint(CGGeometry.CGPointMake(5,2));
			texture2d.dealloc();
            
			// Restores the premultiplied blend func that setAlphaBlending(true) installs.
			GLES10.glBlendFunc(GLES10.GL_ONE, GLES10.GL_ONE_MINUS_SRC_ALPHA);			
			GLES10.glEnableClientState(GLES10.GL_COLOR_ARRAY);
		}
	}
	private native String getFrameRateString(float fps);
    
    public void applyOrientation() {
        CGSize s = winSizeInPixels_;
        float w = s.width / 2;
        float h = s.height / 2;
        
        switch(deviceOrientation_) {
            case kCCDeviceOrientationPortrait:
                //nothing
                break;
            case kCCDeviceOrientationPortraitUpsideDown:
                // upside down
                GLES10.glTranslatef(w,h,0);
                GLES10.glRotatef(180,0,0,1);
                GLES10.glTranslatef(-w,-h,0);
                break;
            case kCCDeviceOrientationLandscapeRight:
                GLES10.glTranslatef(w,h,0);
                GLES10.glRotatef(90,0,0,1);
                // After the 90 degree rotation the axes are swapped, so the translate back uses
                // (h,w) rather than (w,h).
                GLES10.glTranslatef(-h,-w,0);
                break;
            case kCCDeviceOrientationLandscapeLeft:
                GLES10.glTranslatef(w,h,0);
                GLES10.glRotatef(-90,0,0,1);
                GLES10.glTranslatef(-h,-w,0);
                break; 
        }
    }

    // Convert view coordinate to Cocos2D
    public CGPoint convertToGL(CGPoint uiPoint) {
        //top left origin (Android) to bottom left origin for GL        
        CGSize winSize = winSizeInPoints_;
        // Android's origin is top-left and GL's is bottom-left, so y is flipped against the height
        // in points.
        float oppositeY = winSize.height - uiPoint.y;
        float oppositeX = winSize.width - uiPoint.x;
        
        CGPoint ret = new CGPoint(CGGeometry.CGPointZero);
        
        switch(deviceOrientation_) {
            case kCCDeviceOrientationPortrait:
                ret.x = uiPoint.x;
                ret.y = oppositeY;
                break;
            case kCCDeviceOrientationPortraitUpsideDown:
                ret.x = oppositeX;
                ret.y = uiPoint.y;
                break;
            case kCCDeviceOrientationLandscapeLeft:
                ret.x = uiPoint.y;
                ret.y = uiPoint.x;
                break;
            case kCCDeviceOrientationLandscapeRight:
                ret.x = oppositeY;
                ret.y = oppositeX;
                break;
        }
            
        return ret;
    }
    
    // Convert Cocos2D coordinate to view coordinate
    public CGPoint convertToUI(CGPoint glPoint) {
        CGSize winSize = winSizeInPoints_;
        // The flipped values are truncated to int before use, so fractional GL coordinates lose
        // precision in these cases only.
        int oppositeY = (int) (winSize.height - glPoint.y);
        int oppositeX = (int) (winSize.width - glPoint.x);

        CGPoint uiPoint = new CGPoint(CGGeometry.CGPointZero);
        
        switch(deviceOrientation_) {
            case kCCDeviceOrientationPortrait:
                uiPoint.x = glPoint.x;
                uiPoint.y = oppositeY;
                break;
            case kCCDeviceOrientationPortraitUpsideDown:
                uiPoint.x = oppositeX;
                uiPoint.y = glPoint.y;
                break;
            case kCCDeviceOrientationLandscapeLeft:
                uiPoint.x = glPoint.y;
                uiPoint.y = glPoint.x;
                break;
            case kCCDeviceOrientationLandscapeRight:
                uiPoint.x = winSize.width - glPoint.y;
                uiPoint.y = winSize.height - glPoint.x;
                break;
        }
            
        
        // Apply scale factor
        uiPoint = CGPointExtension.ccpMult(uiPoint, 1 / ccContentScaleFactor());
        
        return uiPoint;
    }
    
    // Convert Cocos2D coordinate to view coordinate
    public void convertToUI(CGPoint glPoint, CGPoint uiPoint) {
        CGSize winSize = winSizeInPoints_;
        int oppositeY = (int) (winSize.height - glPoint.y);
        int oppositeX = (int) (winSize.width - glPoint.x);

        
        switch(deviceOrientation_) {
            case kCCDeviceOrientationPortrait:
                uiPoint.x = glPoint.x;
                uiPoint.y = oppositeY;
                break;
            case kCCDeviceOrientationPortraitUpsideDown:
                uiPoint.x = oppositeX;
                uiPoint.y = glPoint.y;
                break;
            case kCCDeviceOrientationLandscapeLeft:
                uiPoint.x = glPoint.y;
                uiPoint.y = glPoint.x;
                break;
            case kCCDeviceOrientationLandscapeRight:
                uiPoint.x = winSize.width - glPoint.y;
                uiPoint.y = winSize.height - glPoint.x;
                break;
        }
            
        
        // Apply scale factor
        uiPoint.mult(1 / ccContentScaleFactor());
    }

	//
    // Scheduled scenes
	//
	public boolean isPaused() {
		return isPaused_;
	}
	public Thread runningThread() {
		return runningThread_;
	}	
	public CCScene runningScene() {
		return runningScene_;
	};

	public boolean sendCleanupToScene() {
		return sendCleanupToScene_;
	}

	public CCNode notificationNode() {
		return notificationNode_;
	}

	public void setNotificatonNode(CCNode node) {
		notificationNode_ = node;
	}
	
	//
	// properties
	//
	public float animationInterval() {
		return animationInterval;
	}

	public void setAnimationInterval(float interval) {
		CCMacros.CCLOG("Director#setAnimationInterval. Override me");
	}

	public void startAnimation() {
		CCMacros.CCLOG("Director#startAnimation. Override me");
	}

	public void stopAnimation() {
		CCMacros.CCLOG("Director#stopAnimation. Override me");
	}

	// current device orientation
	public ccDeviceOrientation deviceOrientation() {
		return deviceOrientation_;
	};

	// returns the size of the OpenGL view in points
	public CGSize winSize() {
		CGSize s = winSizeInPoints_;
		
		// Landscape swaps width and height in a new object. Portrait returns the stored instance
		// itself.
		if( deviceOrientation_ == ccDeviceOrientation.kCCDeviceOrientationLandscapeLeft || deviceOrientation_ == ccDeviceOrientation.kCCDeviceOrientationLandscapeRight ) {
			// swap x,y in landscape mode
			return CGGeometry.CGSizeMake(s.height, s.width);
		}
		
		return s;
	}

	// returns the size of the OpenGL view in pixels
	public CGSize winSizeInPixels() {
		return winSizeInPixels_;
	}

	// returns display size in pixels
	public CGSize displaySizeInPixels() {
		return winSizeInPixels();
	}

	// Retina Display Methods
    
    // Switches the content scale factor between 1 and 2; always returns true.
    public boolean enableRetinaDisplay(boolean enabled) {
        // Only returns early when the requested state already holds. Any factor other than 1
        // counts as enabled.
        if( (enabled && __ccContentScaleFactor != 1.0f) || (!enabled && __ccContentScaleFactor == 1.0f) )
            return true;
        
        float newScale = 1.0f;
        if( enabled )
            newScale = 2.0f;
        setContentScaleFactor( newScale );
        
        return true;
    }

	public void setContentScaleFactor(float scaleFactor) {
		if (scaleFactor != __ccContentScaleFactor) {
			__ccContentScaleFactor = scaleFactor;
			// openGLView_ is dereferenced here before the null check below, so this method needs a
			// view to be set.
			winSizeInPixels_ = openGLView_.sizeInPixels();
			winSizeInPoints_ = openGLView_.size();

			if (openGLView_ != null)
				updateContentScaleFactor();

			// update projection
			setProjection(projection_);
		}
	}

	public void updateContentScaleFactor() {
		if (openGLView_ != null) {
			openGLView_.setScale(__ccContentScaleFactor);
		}
		// Marked as supported even when there is no view to scale.
		isContentScaleSupported_ = true;
	}

    // whether the next delta time will be zero
	public boolean nextDeltaTimeZero() {
		return nextDeltaTimeZero_;
	}

	// make the next delta time zero
	public void setNextDeltaTimeZero(boolean nextDeltaTimeZero) {
		nextDeltaTimeZero_ = nextDeltaTimeZero;
	}

	// shows/hides the FPS every frame
	public void setDisplayFPS(boolean displayFPS) {
		displayFPS_ = displayFPS;
	}
	
	public boolean displayFPS() {
		return displayFPS_;
	} 

	public static class CCTimerDirector extends CCDirector {
		public void setAnimationInterval(float interval) {
			this.animationInterval = interval;
			if (openGLView_ != null) {
				openGLView_.setAnimationInterval(interval);
			}
		}
		
		public void startAnimation () {
			// These need openGLView_ set. Calling runWithScene before setOpenGLView throws here.
			openGLView_.registerTimer(null);
		}
		
		public void stopAnimation() {
			openGLView_.removeTimer(null);
		}

		public void dealloc() {
			super.dealloc();
		}
	}
	
	/** sets the Device orientation of the device. Reverse orientations are supported. */
	public void setDeviceOrientation(ccDeviceOrientation o) {
		// The switch only logs for an unknown value. No transform is applied here; drawScene
		// applies it every frame.
		if (deviceOrientation_ != o)
			{
			deviceOrientation_ = o;
			
			switch(deviceOrientation_) {
                case kCCDeviceOrientationPortrait:
                case kCCDeviceOrientationPortraitUpsideDown:
                case kCCDeviceOrientationLandscapeLeft:
                case kCCDeviceOrientationLandscapeRight:
                    break;
                default:
                	Log.w("cocos2d", "Director: Unknown device orientation");
                    break;
			}
		}
	}

	public static boolean setDirectorType(ccDirectorType type) {
	    boolean result = false;
		// sanity check. Cannot set type after creating the Director
	    assert (_sharedDirector == null) : "A Director was alloced. setDirectorType must be the first call to Director";

		switch (type) {
            case CCDirectorTypeNSTimer:
                directorClass = CCTimerDirector.class;
                result = true;
                break;
            case CCDirectorTypeDisplayLink:
                CCMacros.CCLOGERROR("CCDirectorTypeDisplayLink not implemented");
                break;
            case CCDirectorTypeMainLoop:
                CCMacros.CCLOGERROR("CCDirectorTypeMainLoop not implemented");
                break;
            case CCDirectorTypeThreadMainLoop:
                CCMacros.CCLOGERROR("CCDirectorTypeThreadMainLoop not implemented");
                break;
            default:
                assert(false) : "Unknown director type";
                break;
		}
		
		return result;
	}
}
