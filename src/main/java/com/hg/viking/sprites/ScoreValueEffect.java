/*
 * Shows a score as one CCLabelAtlas per character, including a leading ';' glyph. The labels pop
 * in one after another, hold, rise while fading, and then each calls remove() through CCCallFunc.
 * Because every label schedules remove(), it runs once per character. The destructed flag makes
 * only the first call detach the whole group. spawnAt must run before remove(), since labels is
 * only assigned there.
 */
package com.hg.viking.sprites;

import static com.hg.android.cocos2d.support.CGPointExtension.ccp;

import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineIn;
import com.hg.android.cocos2d.CCActionEase.CCEaseSineInOut;
import com.hg.android.cocos2d.CCActionInstant.CCCallFunc;
import com.hg.android.cocos2d.CCActionInterval.CCDelayTime;
import com.hg.android.cocos2d.CCActionInterval.CCFadeOut;
import com.hg.android.cocos2d.CCActionInterval.CCMoveBy;
import com.hg.android.cocos2d.CCActionInterval.CCScaleTo;
import com.hg.android.cocos2d.CCActionInterval.CCSequence;
import com.hg.android.cocos2d.CCActionInterval.CCSpawn;
import com.hg.android.cocos2d.CCLabelAtlas;
import com.hg.android.cocos2d.CCNode;

public class ScoreValueEffect {
    /**
     * One label per character of the shown text, in left-to-right order; null until spawnAt runs.
     */
    CCLabelAtlas[]                  labels;
    /**
     * Set by the first remove() so the later remove() calls from the other labels do nothing.
     */
    boolean                         destructed = false;

    // prepare object for removal
    public void remove() {
        if (!destructed) {
            // clean up
            for (CCLabelAtlas label : labels) {
                // Passing true also has cocos2d clean up the label's running actions.
                label.parent().removeChild(label, true);
            }

            destructed = true;
        }
    }

    // spawn label which animates upwards and fades away
    public void spawnAt(CCNode parent, CGPoint position, float scale, int score) {
        String textPlus = ";" + Integer.toString(score); // leading ';' is drawn from the score font before the digits

        final int    len   = textPlus.length();
        // Example: score 50 gives ";50", so len is 3 and three labels are created.
        labels             = new CCLabelAtlas[len];

        final float  size   = 0.25f * scale;

        for (int i = 0; i < len; ++i) {
            CCLabelAtlas label = CCLabelAtlas.labelAtlasWithString(textPlus.substring(i, i + 1), "fonts/scorefont.png", 80, 92, '0');
            label.setAnchorPoint(0.5f, 0.5f);
            // Each label is offset by (i - len/2) glyph widths scaled by size; for len 3 the
            // offsets are -1.5, -0.5 and 0.5 widths.
            label.setPosition(position.x + (i - len / 2.0f) * label.contentSize().width * size, position.y);
            // Starts invisible at scale 0 so the scale-up step reveals it.
            label.setScale(0.0f);

            // Every label ends at the same moment: 0.1i + 0.2 + 2.0 + 0.3 + 0.1(0.1 + len - i) =
            // 2.51 + 0.1·len seconds, which is 2.81 s for len 3. The first label rises 1.25 times
            // its height; the others rise one height.
            label.runAction(CCSequence.actions(CCDelayTime.actionWithDuration(CCDelayTime.class, 0.1f * i),
                                               CCEaseSineInOut.actionWithAction(CCEaseSineInOut.class, CCScaleTo.actionWithDuration(CCScaleTo.class, 0.2f, 1.1f * size)),
                                               CCDelayTime.actionWithDuration(CCDelayTime.class, 2.0f),
                                               CCEaseSineIn.actionWithAction(CCEaseSineIn.class,
                                                                             CCSpawn.actions(CCMoveBy.actionWithDuration(CCMoveBy.class, 0.3f, ccp(0.0f, label.contentSize().height * size * (i == 0 ? 1.25f : 1.0f))),
                                                                                             CCFadeOut.actionWithDuration(CCFadeOut.class, 0.3f))),
                                               CCDelayTime.actionWithDuration(CCDelayTime.class, 0.1f * (0.1f + len - i)),
                                               CCCallFunc.actionWithTarget(CCCallFunc.class, this, "remove")));

            labels[i] = label;
            parent.addChild(label, 1000);
        }
    }

    /**
     * Uses the default scale of 1, which gives a glyph size factor of 0.25.
     */
    public void spawnAt(CCNode parent, CGPoint position, int score) {
        spawnAt(parent, position, 1.0f, score);
    }
}
