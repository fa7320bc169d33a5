/*
 * Base touch controls for the game scene. It hit-tests on-screen button sprites, plays press and
 * release scaling, and tracks whether the buttons are faded in. Touches count only while the
 * keypad is active and the state is Ingame. The touch and fade hooks are empty here; subclasses
 * such as GamepadControls fill them and call buttonTouchDistance to decide which button a touch
 * hits.
 */
package com.hg.viking.input;

import com.hg.android.cocos2d.CCActionInterval;
import com.hg.android.cocos2d.CCNode;
import com.hg.android.cocos2d.CCSprite;
import com.hg.android.cocos2d.support.CGPointExtension;
import com.hg.android.cocos2d.support.UITouch;
import com.hg.viking.Globals;
import com.hg.viking.scenes.GameScene;

public class Controls {

    public static enum State {
        Ingame, GameOver
    }

    protected GameScene gameScene;

    protected State state;
    protected boolean keypadActive = true;
    /**
     * Reset to 0 on every button hit.
     */
    public float timeWithoutTouch = 0;
    /**
     * True after fadeInButtons and false after fadeOutButtons.
     */
    public boolean buttonsShowed;

    /**
     * determine the distance of the button to the point. Positive numbers mean
     * "inside button", -1 means outside
     */
    public float buttonTouchDistance(float x, float y, CCSprite sprite) {
        float result = -1;
        if (keypadActive && state == State.Ingame) {
            // The hit box grows by 10% of the width on every side. For example, a 100x80 sprite
            // anchored at its centre at (200,100) accepts x from 140 to 260 and y from 50 to 150,
            // and a touch at (200,100) returns 0.
            float border = sprite.contentSize().width * 0.1f;
            float left = sprite.position.x - sprite.contentSize().width
                    * sprite.anchorPoint().x;
            float bottom = sprite.position.y - sprite.contentSize().height
                    * sprite.anchorPoint().y;
            boolean buttonPressed = (x >= left - border
                    && x <= left + sprite.contentSize().width + border
                    && y >= bottom - border && y <= bottom
                    + sprite.contentSize().height + border);
            if (buttonPressed) {
                // A hit also dims visible buttons, resets the idle timer and starts the press
                // animation, so this is not a pure query.
                if (buttonsShowed) {
                    fadeOutButtons();
                }
                timeWithoutTouch = 0;
                touchedFeedback(sprite);
                result = Math.abs(CGPointExtension.ccpDistance(CGPointExtension.ccp(sprite.contentSize().width / 2 + left,
                        sprite.contentSize().height / 2 + bottom), CGPointExtension.ccp(x, y)));
            }
        }
        return result;
    }

    public boolean ccTouchBegan(UITouch touch, float disabledX, float y) {
        return false;
    }

    public boolean ccTouchEnded(UITouch touch) {
        return false;
    }

    public void ccTouchMoved(UITouch touch) {
    }

    public void fadeButtons(float time, int opacity) {
    }

    public void fadeInButtons() {
        if (Globals.showTouchPad) {
            buttonsShowed = true;
            fadeButtons(0.5f, 200);
        }
    }

    public void fadeOutButtons() {
        if (Globals.showTouchPad) {
            buttonsShowed = false;
            fadeButtons(0.5f, 100);
        }
    }

    public State getState() {
        return state;
    }

    public void init(CCNode gameLayer, GameScene gameScene) {
        this.gameScene = gameScene;
    }

    /**
     * Shares the side effects of buttonTouchDistance.
     */
    public boolean isButtonTouched(float gameX, float resultY, CCSprite sprite) {
        return (buttonTouchDistance(gameX, resultY, sprite) != -1);
    }

    public void releasedFeedback(CCSprite button, boolean xfactorScaled) {
        // With xfactorScaled true, the button shrinks back only once it is exactly 1.2; otherwise
        // it always tweens to 1.0 over 0.1 seconds.
        if (!xfactorScaled || button.scale() == 1.2f) {
            button.runAction(CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, 0.1f, 1.0f));
        }
    }

    public void setEnabled(boolean enabled) {
        keypadActive = enabled;
    }

    public void setKeypadStatus(boolean isEnabled) {
        if (isEnabled) {
            keypadActive = true;
            fadeInButtons();
        } else {
            keypadActive = false;
            // Disabling hides the buttons fully even when the touch pad is not shown, while
            // setEnabled only changes the flag.
            fadeButtons(0.1f, 0);
        }
    }

    public void setState(State state) {
        this.state = state;
    }

    public void touchedFeedback(CCSprite button) {
        if (button.scale() == 1.0f) {
            // The 1.01 scale marks the button as pressing, so further touches during the 0.1
            // second grow to 1.2 do not restart it.
            button.setScale(1.01f);
            button.runAction(CCActionInterval.CCScaleTo.actionWithDuration(CCActionInterval.CCScaleTo.class, 0.1f, 1.2f));
        }
    }
}
