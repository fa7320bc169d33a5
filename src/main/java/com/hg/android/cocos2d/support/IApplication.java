/*
 * Callbacks that GLRenderer makes into the game for launch, touches, loader display and GL context
 * recovery.
 */
package com.hg.android.cocos2d.support;

import javax.microedition.khronos.opengles.GL10;

public interface IApplication {

	public void setLoaderVisibility(boolean visibility);
	public void userInteraction();
	public void applicationDidFinishLaunching();
	public void onContextLost( GL10 gl );
	public void onAppResumed();

}
