/*
 * Sprite that hides itself whenever it sits below y = -50, rechecking on every setPosition(x, y).
 */
package com.hg.viking.sprites;

import com.hg.android.cocos2d.CCSprite;

public class ShadowSprite extends CCSprite {
    public static ShadowSprite spriteWithSpriteFrameName(String name) {
        ShadowSprite sprite = new ShadowSprite();
        sprite.initWithSpriteFrameName(name);
        return sprite;
    }

    public void checkVisibility() {
        setVisible(position.y > -50.0f);
    }

    @Override
    public void setPosition(float x, float y) {
        // The super call runs first so checkVisibility reads the new position.
        super.setPosition(x, y);
        checkVisibility();
    }
}
