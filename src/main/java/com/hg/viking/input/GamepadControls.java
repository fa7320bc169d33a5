/*
 * On-screen gamepad with left and right direction buttons and pick-up and jump buttons, which init
 * builds and places on the game layer. A touch start hit-tests both button pairs and steers the
 * player through gameScene.touchX and its pick and jump calls. touchIDs records which sprite each
 * pointer pressed, so the matching release clears that action. Sliding a pointer moves it between
 * the direction buttons. Without multitouch, the last direction is remembered briefly after
 * release, so a following pick-up still goes sideways.
 */
package com.hg.viking.input;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.viking.Globals;
import com.hg.viking.Main;
import com.hg.viking.game.Direction;
import com.hg.viking.scenes.GameScene;

import java.util.HashMap;

public class GamepadControls extends Controls {

    /**
     * Milliseconds a released direction still counts on single-touch devices.
     */
    private static int SINGLE_TOUCH_TIMEOUT = 650;

    protected CCSprite dpadLeft, dpadRight;
    protected CCSprite pull, wing;

    protected boolean isSingleTouch = false;
    /**
     * -1 for left, 1 for right, 0 before any direction press.
     */
    protected int lastPressedDirection = 0;
    protected long lastPressedDirectionTime = 0;

    /**
     * Maps each pointer ID to the sprite it pressed, so ccTouchEnded releases the right action
     * when several fingers are down.
     */
    private HashMap<Integer, CCSprite> touchIDs = new HashMap<Integer, CCSprite>();

    private float getLastPressedDirection() {
        float direction = 0;
        // Example: a right press released at 1000 ms, then a pick-up at 1500 ms, gives 500 < 650
        // and direction 1; at 1700 ms it gives 0 and the pick goes down.
        if (gameScene.touchX != 0) {
            // multitouch: still touching
            direction = gameScene.touchX;
        } else if (isSingleTouch
                && (System.currentTimeMillis() - lastPressedDirectionTime) < SINGLE_TOUCH_TIMEOUT) {
            // singleTouch: last direction
            direction = lastPressedDirection;
        }
        return direction;
    }

    @Override
    public boolean ccTouchBegan(UITouch touch, float x, float y) {
        if (keypadActive && gameScene != null) {
            float gameX = x;

            {
                // buttonTouchDistance returns -1 unless the state is Ingame, so no button reacts
                // in GameOver.
                float distanceLeft = buttonTouchDistance(gameX, y, dpadLeft);
                float distanceRight = buttonTouchDistance(gameX, y, dpadRight);

                boolean touchedLeft = distanceLeft != -1;
                boolean touchedRight = distanceRight != -1;

                // The enlarged hit boxes of neighbouring buttons can overlap; the touch goes to
                // the button whose centre is nearer.
                if (touchedLeft && touchedRight) {
                    touchedLeft = distanceLeft < distanceRight;
                    touchedRight = !touchedLeft;
                }

                if (touchedLeft) {
                    touchIDs.put(touch.getPointerID(), dpadLeft);
                    lastPressedDirection = -1;
                    gameScene.touchX = -1;
                    // Shrinking the opposite button keeps only the active direction enlarged.
                    releasedFeedback(dpadRight, false);
                } else if (touchedRight) {
                    touchIDs.put(touch.getPointerID(), dpadRight);
                    lastPressedDirection = 1;
                    gameScene.touchX = 1;
                    releasedFeedback(dpadLeft, false);
                }
            }

            {
                // Direction and action buttons are tested separately, so one touch inside both hit
                // boxes can steer and act at once.
                float distanceWing = buttonTouchDistance(gameX, y, wing);
                float distancePull = buttonTouchDistance(gameX, y, pull);
                boolean touchedWing = distanceWing != -1;
                boolean touchedPull = distancePull != -1;
                if (touchedWing && touchedPull) {
                    touchedWing = distanceWing < distancePull;
                    touchedPull = !touchedWing;
                }

                if (touchedPull) {
                    // The pick direction follows the held or recently released direction button,
                    // and is Down when none applies.
                    if (getLastPressedDirection() < 0)
                        gameScene.player.pickObject(Direction.Left);
                    else if (getLastPressedDirection() > 0)
                        gameScene.player.pickObject(Direction.Right);
                    else
                        gameScene.player.pickObject(Direction.Down);
                    touchIDs.put(touch.getPointerID(), pull);
                    releasedFeedback(wing, false);
                } else if (touchedWing) {
                    gameScene.player.jump();
                    touchIDs.put(touch.getPointerID(), wing);
                    releasedFeedback(pull, false);
                }
            }
        }
        // The touch is claimed even when it hits no button.
        return true;
    }

    @Override
    public boolean ccTouchEnded(UITouch touch) {
        if (gameScene != null) {
            if (keypadActive && state == State.Ingame) {
                CCSprite touchedSprite = touchIDs.get(touch.getPointerID());
                touchIDs.remove(touch.getPointerID());

                // The release time starts the single-touch window of getLastPressedDirection, and
                // touchX 0 stops movement.
                if (touchedSprite == dpadLeft || touchedSprite == dpadRight) {
                    lastPressedDirectionTime = System.currentTimeMillis();
                    gameScene.touchX = 0;
                    releasedFeedback(dpadLeft, false);
                    releasedFeedback(dpadRight, false);
                }

                if (touchedSprite == wing) {
                    gameScene.player.setJumpKeyDown(false);
                    releasedFeedback(wing, false);
                }

                if (touchedSprite == pull) {
                    gameScene.player.setGrabKeyDown(false);
                    releasedFeedback(pull, false);
                }
            } else {
                // Outside Ingame or with the keypad off, all presses are dropped and every button
                // is scaled back, so nothing stays held after a state change.
                touchIDs.clear();
                gameScene.touchX = 0;
                lastPressedDirectionTime = System.currentTimeMillis();
                releasedFeedback(dpadLeft, false);
                releasedFeedback(dpadRight, false);
                releasedFeedback(wing, false);
                releasedFeedback(pull, false);
            }
        }
        return true;
    }

    @Override
    public void ccTouchMoved(UITouch touch) {
        super.ccTouchMoved(touch);

        CGGeometry.CGPoint location = touch.locationInView();
        CGGeometry.CGPoint ccpLocation = CCDirector.sharedDirector().convertToGL(location);
        float x = ccpLocation.x;
        float y = ccpLocation.y;

        {
            // Left is tested first with no distance tie-break, and a pointer that leaves both
            // buttons keeps the last direction until it ends.
            if (isButtonTouched(x, y, dpadLeft)) {
                touchIDs.put(touch.getPointerID(), dpadLeft);
                lastPressedDirection = -1;
                gameScene.touchX = -1;
                releasedFeedback(dpadRight, false);
            } else if (isButtonTouched(x, y, dpadRight)) {
                touchIDs.put(touch.getPointerID(), dpadRight);
                lastPressedDirection = 1;
                gameScene.touchX = 1;
                releasedFeedback(dpadLeft, false);
            }
        }
    }

    @Override
    public void fadeButtons(float time, int opacity) {
        // stopAllActions also cancels any running press scaling, so only the new fade runs on each
        // sprite.
        dpadLeft.stopAllActions();
        dpadLeft.runAction(CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class, time, opacity));
        dpadRight.stopAllActions();
        dpadRight.runAction(CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class, time, opacity));
        pull.stopAllActions();
        pull.runAction(CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class, time, opacity));
        wing.stopAllActions();
        wing.runAction(CCActionInterval.CCFadeTo.actionWithDuration(CCActionInterval.CCFadeTo.class, time, opacity));
    }

    @Override
    public void init(CCNode gameLayer, GameScene gameScene) {
        super.init(gameLayer, gameScene);

        // Decides whether getLastPressedDirection uses the remembered direction after release.
        isSingleTouch = !Main.instance.getPackageManager().hasSystemFeature(
                "android.hardware.touchscreen.multitouch");

        buttonsShowed = true;
        // Ingame must be set here because buttonTouchDistance rejects every touch in any other
        // state.
        state = State.Ingame;

        dpadLeft = CCSprite.spriteWithSpriteFrameName("pad_lft.png");
        // Positions derive from the left pad's size w and h: left pad at (0.5w, 0.7h), right pad
        // at 1.4w, pick-up at screen width minus 1.05w, and jump at screen width minus 0.5w,
        // raised to 1.05h.
        dpadLeft.setPosition(dpadLeft.contentSize().width * 0.5f,
                dpadLeft.contentSize().height * 0.7f);

        dpadRight = CCSprite.spriteWithSpriteFrameName("pad_rt.png");
        dpadRight.setPosition(dpadLeft.contentSize().width * 1.4f,
                dpadRight.contentSize().height * 0.5f);

        pull = CCSprite.spriteWithSpriteFrameName("pad_pickup.png");
        pull.setPosition(Globals.getScreenW() - dpadLeft.contentSize().width * 1.05f,
                dpadLeft.contentSize().height * 0.5f);

        wing = CCSprite.spriteWithSpriteFrameName("pad_jump.png");
        wing.setPosition(Globals.getScreenW() - dpadLeft.contentSize().width * 0.5f,
                dpadLeft.contentSize().height * 1.05f);

        gameLayer.addChild(dpadLeft);
        gameLayer.addChild(dpadRight);
        gameLayer.addChild(pull);
        gameLayer.addChild(wing);
    }
}
