/*
 * Drives the player from on-screen sprite buttons: an arrow and a wing on each side, plus pick
 * buttons. init lays out the sprites and must run before any touch. ccTouchBegan maps a touch to a
 * button, records the pointer ID against that button and sets the pressed flags, the scene's
 * touchX and player actions. ccTouchEnded uses the same map to release the right flag and then
 * recomputes touchX from whatever is still held. lastPressedDirection lets the newest held
 * direction win when both sides are down.
 */
package com.hg.viking.input;

import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.viking.Globals;
import com.hg.viking.game.GameObject;
import com.hg.viking.scenes.GameScene;

import java.util.HashMap;

public class SideControls extends Controls {
	/* Buttons */
	protected CCSprite arrowLeft;
	protected CCSprite wingLeft;
	protected CCSprite pickLeft;
	protected CCSprite arrowRight;
	protected CCSprite wingRight;
	protected CCSprite pickRight;

	/* Touch handling */
	private HashMap<Integer, CCSprite> touchIDs = new HashMap<Integer, CCSprite>();
	private boolean arrowLeftPressed = false;
	private boolean arrowRightPressed = false;
	private boolean wingLeftPressed = false;
	private boolean wingRightPressed = false;
	/* 0 -> neither, 1 -> right, -1 -> left */
	private int lastPressedDirection = 0;

	@Override
	public boolean ccTouchBegan(UITouch pointer, float x, float y) {
		// Touches are ignored while the keypad is inactive, but are still reported as handled.
		if (keypadActive) {
			if (isButtonTouched(x, y, arrowLeft)) {
				gameScene.touchX = -1;
				touchIDs.put(pointer.getPointerID(), arrowLeft);
				lastPressedDirection = -1;
				arrowLeftPressed = true;
			}
			else if (isButtonTouched(x, y, arrowRight)) {
				gameScene.touchX = 1;
				touchIDs.put(pointer.getPointerID(), arrowRight);
				lastPressedDirection = 1;
				arrowRightPressed = true;
			}
			else if (isButtonTouched(x, y, wingLeft)) {
				if (!arrowRightPressed && !wingRightPressed) {
					gameScene.player.setMovement(-1, 0);
					gameScene.touchX = -1;
					gameScene.player.jump();
				} else {
					gameScene.player.setMovement(0, 0);
					gameScene.touchX = 0;
					if (!wingRightPressed || gameScene.player.getState() != GameObject.State.Jumping) {
						gameScene.player.jump();
					}
				}

	            touchIDs.put(pointer.getPointerID(), wingLeft);
				lastPressedDirection = -1;
				wingLeftPressed = true;
			}
			else if (isButtonTouched(x, y, wingRight)) {
				if (!arrowLeftPressed && !wingLeftPressed) {
					gameScene.player.setMovement(1, 0);
					gameScene.touchX = 1;
					gameScene.player.jump();
				} else {
					gameScene.player.setMovement(0, 0);
					gameScene.touchX = 0;
					if (!wingLeftPressed || gameScene.player.getState() != GameObject.State.Jumping) {
						gameScene.player.jump();
					}
				}

	            touchIDs.put(pointer.getPointerID(), wingRight);
				lastPressedDirection = 1;
				wingRightPressed = true;
			}
			else if (!isButtonTouched(x, y, pickLeft)) {
				if (isButtonTouched(x, y, pickRight)) {
					gameScene.player.dropGrabbedObject();
				}
			}
		}
		return true;
	}

	@Override
	public boolean ccTouchEnded(UITouch pointer) {
		// Leaving the Ingame state or disabling the keypad clears every flag and mapping, so no
		// button stays stuck down.
		if (!keypadActive || state != State.Ingame) {
			arrowLeftPressed = false;
			arrowRightPressed = false;
			wingLeftPressed = false;
			wingRightPressed = false;
			touchIDs.clear();
		} else {
			CCSprite key = touchIDs.get(pointer.getPointerID());
			touchIDs.remove(pointer.getPointerID());
			if (key == arrowLeft) {
				arrowLeftPressed = false;
			} else if (key == wingLeft) {
				wingLeftPressed = false;
			} else if (key == arrowRight) {
				arrowRightPressed = false;
			} else if (key == wingRight) {
				wingRightPressed = false;
			}
		}

		// Direction priority: the last pressed side if it is still held, otherwise any held side,
		// otherwise stop. Example: hold the left arrow, then press the right arrow (last becomes
		// 1), then release the right arrow. Right is no longer held, so the third branch sets
		// touchX to -1.
		if (lastPressedDirection == -1 & (arrowLeftPressed | wingLeftPressed)) {
			gameScene.touchX = -1;
		} else if (lastPressedDirection == 1
				& (arrowRightPressed | wingRightPressed)) {
			gameScene.touchX = 1;
		} else if (arrowLeftPressed | wingLeftPressed) {
			gameScene.touchX = -1;
		} else if (arrowRightPressed | wingRightPressed) {
			gameScene.touchX = 1;
		} else {
			gameScene.touchX = 0;
		}

		return true;
	}

	@Override
	public void fadeButtons(float duration, int opacity) {
		// Each button's running actions are stopped first, so a new fade does not compete with an
		// earlier one.
		arrowLeft.stopAllActions();
		arrowLeft.runAction(CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class, duration, opacity));
		wingLeft.stopAllActions();
		wingLeft.runAction(CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class, duration, opacity));
		arrowRight.stopAllActions();
		arrowRight.runAction(CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class, duration, opacity));
		wingRight.stopAllActions();
		wingRight.runAction(CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class, duration, opacity));
		pickLeft.stopAllActions();
		pickLeft.runAction(CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class, duration, opacity));
		pickRight.stopAllActions();
		pickRight.runAction(CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class, duration, opacity));
	}
	
	@Override
	public void init(CCNode parrent, GameScene scene) {
		super.init(parrent, scene);
		buttonsShowed = true;
		state = State.Ingame;

		// Anchor (0,0) makes every position the sprite's bottom-left corner. The arrows sit at the
		// bottom corners with the wings stacked directly above them. The right-hand sprites are
		// flipped copies, offset by their own width from the screen edge.
		arrowLeft = CCSprite.spriteWithSpriteFrameName("arrow.png");
		arrowLeft.setPosition(0, 0);
		arrowLeft.setAnchorPoint(0, 0);

		wingLeft = CCSprite.spriteWithSpriteFrameName("jump.png");
		wingLeft.setPosition(0, arrowLeft.contentSize().height);
		wingLeft.setAnchorPoint(0, 0);

		pickLeft = CCSprite.spriteWithSpriteFrameName("dummy.png");
		pickLeft.setPosition(arrowLeft.contentSize().width, 0);
		pickLeft.setAnchorPoint(0, 0);

		arrowRight = CCSprite.spriteWithSpriteFrameName("arrow.png");
		arrowRight.setFlipX(true);
		arrowRight.setPosition(Globals.getScreenW() - arrowRight.contentSize().width,	0);
		arrowRight.setAnchorPoint(0, 0);

		wingRight = CCSprite.spriteWithSpriteFrameName("jump.png");
		wingRight.setFlipX(true);
		wingRight.setPosition(Globals.getScreenW() - wingRight.contentSize().width,	arrowRight.contentSize().height);
		wingRight.setAnchorPoint(0, 0);

		pickRight = CCSprite.spriteWithSpriteFrameName("pick_up.png");
		pickRight.setFlipX(true);
		// Placed immediately left of the right arrow and wing column, using the wing's width as
		// that column's width.
		pickRight.setPosition(Globals.getScreenW() - wingRight.contentSize().width	- pickRight.contentSize().width, 0);
		pickRight.setAnchorPoint(0, 0);

		parrent.addChild(arrowLeft);
		parrent.addChild(wingLeft);
		parrent.addChild(arrowRight);
		parrent.addChild(wingRight);
		parrent.addChild(pickRight);
		
	}

}
