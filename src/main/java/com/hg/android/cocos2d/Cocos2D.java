package com.hg.android.cocos2d;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class Cocos2D {
    static String version = "cocos2d v0.99.5-beta";

    public static String cocos2dVersion() {
        return version;
    }
	
	public static final int COCOS2D_DEBUG = 1;
	
	/**
	 * Creates a loader view with the given layout XML.
	 * 
	 * @param context
	 *            The view context, usually the Activity
	 * @param layoutResId
	 *            Identifier of the layout to load/inflate
	 * @return The created LoaderView
	 */
	public static LoaderView createLoaderView(Context context, int layoutResId) {
        return (LoaderView) LayoutInflater.from(context).inflate(layoutResId, null);
    }
	
	/**
	 * Creates a loader view programmatically with an image resource to display
	 * and a background color.
	 * 
	 * @param context
	 *            The view context, usually the Activity
	 * @param imageResId
	 *            Resource ID of the image to display
	 * @param bgColor
	 *            Background color to show.
	 * @return The created LoaderView
	 */
	public static LoaderView createLoaderView(Context context, int imageResId, int bgColor) {
    	LoaderView loader = new LoaderView(context);
    	ImageView imageView = new ImageView(context);
    	imageView.setImageResource(imageResId);
    	imageView.setBackgroundColor(bgColor);
    	RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
    			RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
    	p.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
    	imageView.setLayoutParams(p);
    	loader.addView(imageView);
    	
    	return loader;
    	
    }
	
	/**
	 * Fills the display and restarts any animated child backgrounds on its first draw after
	 * attaching.
	 */
	public static class LoaderView extends RelativeLayout {
		boolean animStarted = false;
		
		public LoaderView(Context context) {
			super(context);
		}
		
		public LoaderView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public LoaderView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}
		
		@Override
		protected void dispatchDraw(Canvas canvas) {
			// On the first draw, animations are restarted and the minimum display period starts
			// from that draw, not from creation.
			if(!animStarted) {
				for(int i = 0, size = getChildCount(); i < size; ++i) {
					Drawable background = getChildAt(i).getBackground();
					if(background instanceof AnimationDrawable) {
						((AnimationDrawable)background).stop();
						((AnimationDrawable)background).start();
					}
				}
				
				animStarted = true;
				// This replaces the Long.MAX_VALUE set by displayLoader, so the hide deadline only
				// exists once the loader is visible.
				loaderHideTime = System.currentTimeMillis() + loaderTimeout;
			}
			
			super.dispatchDraw(canvas);
		}

		@Override
		protected void onAttachedToWindow() {
			super.onAttachedToWindow();
			
			// Reattaching restarts the animations and the timeout on the next draw.
			animStarted = false;
		}
		
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The view is forced to the full display pixel size regardless of its parent.
			DisplayMetrics m = getResources().getDisplayMetrics();
	    	ViewGroup.LayoutParams p = getLayoutParams();
	    	p.width = m.widthPixels;
	    	p.height = m.heightPixels;
	    	setLayoutParams(p);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	private static long loaderTimeout;
	private static long loaderHideTime;
	private static ViewGroup rootView;
	private static View loader;
	private static boolean requestHideLoader;
	private static int renderCount = 0;
	
	/**
	 * Displays the given loader view on the given activity. The activity
	 * has to be the owner of the GL surface view!
	 * 
	 * @param activity
	 *            The activity that contains the container view to add the
	 *            loader.
	 * @param rootView
	 *            The container view the loader is added to
	 * @param loader
	 *            The loader view to show
	 * @param timeoutMs
	 *            Specifies how long the loader has to be displayed minimum in
	 *            ms.
	 */
	public static void displayLoader(final Activity activity, final ViewGroup rootView, final LoaderView loader, int timeoutMs) {
		// Ignored while a loader is already shown; only one loader exists at a time.
		if(Cocos2D.loader == null) {
			loaderTimeout = timeoutMs;
			// MAX_VALUE keeps the loader up, and waitForLoaderTimeout true, until it is first
			// drawn.
			loaderHideTime = Long.MAX_VALUE;
			Cocos2D.loader = loader;
			Cocos2D.rootView = rootView;
			renderCount = 0;
			// Views may only be changed on the UI thread, so the add is posted there.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Cocos2D.rootView.addView(Cocos2D.loader);
					Cocos2D.loader.bringToFront();
				}
			});
			Thread.yield();
		}
	}
	
	public static void hideLoader() {
		// The request is only a flag; the removal happens in onHideLoader once the deadline has
		// passed.
		requestHideLoader = true;
	}
	
	/**
	 * Lets the loader hide as soon as it is requested, without waiting
	 * for the minimum display time.
	 */
	public static void ignoreTimeout() {
		// Zero means any current time already exceeds the deadline, but a later first draw still
		// sets a new one.
		loaderHideTime = 0;
	}
	
	static void onHideLoader() {
		// Does nothing until a hide is requested and the minimum display time has elapsed.
		if(requestHideLoader && System.currentTimeMillis() > loaderHideTime) {
			// wait for two render cycles before removing the loader
			++renderCount;
			// Counts calls while the condition holds; the second qualifying call removes the
			// loader.
			if(renderCount >= 2) {
				// Assumes the GL view's app is an Activity, as displayLoader requires.
				Activity activity = (Activity)CCDirector.sharedDirector().openGLView().app;
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Guards against a second queued removal after the fields have been
						// cleared.
						if(loader != null && rootView != null) {
							rootView.removeView(loader);
							rootView = null;
							loader = null;
						}
					}
				});
				Thread.yield();
				// State is reset immediately, although the view removal runs later on the UI
				// thread.
				requestHideLoader = false;
				renderCount = 0;
				loaderTimeout = 0;
				loaderHideTime = 0;
			}
		}
	}
	
	public static boolean waitForLoaderTimeout() {
		// True while a loader is shown and either not yet drawn or inside its minimum display
		// period.
		return loader != null && (System.currentTimeMillis() < loaderHideTime || loaderHideTime == Long.MAX_VALUE);
	}
	
}
