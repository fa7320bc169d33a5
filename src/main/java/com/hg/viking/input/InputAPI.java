/*
 * Contract for routing a MotionEvent's touches into a GameScene and for reading the event's input
 * source.
 */
package com.hg.viking.input;

import android.view.MotionEvent;

import com.hg.viking.scenes.GameScene;

public interface InputAPI {

	public void handleTouchpad(GameScene scene, MotionEvent event, GameScene.InputEvent pointerData);

	public int getSource(MotionEvent event);
}
