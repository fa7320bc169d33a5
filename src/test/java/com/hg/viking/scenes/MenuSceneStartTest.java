/*
 * Taps the main menu's startGame item through Screen and checks two results: after three seconds
 * the campaign scene runs, and the tap records exactly one more effect in Haptics, the selector
 * effect.
 */
package com.hg.viking.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.android.cocos2d.CCDirector;
import com.hg.host.Haptics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuSceneStartTest {

    @Test
    public void tapOnPlayOpensTheCampaigns() {
        Screen screen = Screen.start();
        screen.tap(((MenuScene) screen.scene()).startGame);
        screen.device.runFor(3000);

        assertTrue(CCDirector.sharedDirector().runningScene() instanceof CampaignScene);
    }

    @Test
    public void tapOnAMenuItemPlaysTheSelectorHapticEffect() {
        Screen screen = Screen.start();
        // Counted before the tap, so effects recorded while starting do not affect the check.
        int before = Haptics.playedEffects().length;
        screen.tap(((MenuScene) screen.scene()).startGame);
        screen.device.runFor(500);

        // vibration is on by default; the game's menu items play effect 2 when they are chosen
        int[] played = Haptics.playedEffects();
        assertEquals(before + 1, played.length);
        // The newest effect is the last element.
        assertEquals(2, played[played.length - 1]);
    }
}
