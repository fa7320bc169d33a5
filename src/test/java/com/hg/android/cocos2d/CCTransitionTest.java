/*
 * Drives a MenuTransition to its end with a stand-alone frame loop and checks the scene state it
 * leaves behind. Touch dispatch must be off during the transition and back on afterwards. The loop
 * only ticks the scheduler and performs a pending scene swap, which is the part of a director
 * frame that transitions need.
 */
package com.hg.android.cocos2d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.viking.scenes.MenuTransition;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CCTransitionTest {

    /** The scene part of a director frame: scheduler tick, then a pending scene swap. */
    private static void frame(CCDirector director, float dt) {
        // The tick runs scheduled actions first, so a scene requested during it is swapped in
        // within the same frame.
        CCScheduler.sharedScheduler().tick(dt);
        if (director.nextScene_ != null)
            director.setNextScene();
    }

    @Test
    public void menuTransitionEndsWithItsInSceneRunning() {
        ResHandler.setup(RuntimeEnvironment.getApplication(), "com.hg.viking");
        CCDirector director = CCDirector.sharedDirector();
        // replaceScene needs a running scene to replace, so one is pushed and swapped in if none
        // is running.
        if (director.runningScene() == null) {
            director.pushScene(CCScene.node(CCScene.class));
            director.setNextScene();
        }
        CCScene out = director.runningScene();
        CCScene in = CCScene.node(CCScene.class);

        director.replaceScene(MenuTransition.transition(in));
        // A zero-length frame only swaps the transition in, without advancing it.
        frame(director, 0);
        assertTrue(director.runningScene() instanceof MenuTransition);
        assertFalse(CCTouchDispatcher.sharedDispatcher().dispatchEvents());
        // The incoming scene runs from the start of the transition, under the transition's
        // control.
        assertTrue(in.isRunning());

        // Fifteen frames of 0.1 give 1.5 seconds of scheduler time, which must cover the whole
        // transition.
        for (int i = 0; i < 15; i++)
            frame(director, 0.1f);

        assertSame(in, director.runningScene());
        assertTrue(in.isRunning());
        assertTrue(in.visible());
        // The incoming scene must be left at full scale and visible once the transition hands
        // over.
        assertEquals(1f, in.scale(), 0.0001f);
        assertFalse(out.isRunning());
        assertTrue(CCTouchDispatcher.sharedDispatcher().dispatchEvents());
    }
}
