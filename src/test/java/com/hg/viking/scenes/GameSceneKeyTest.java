/*
 * Opens campaign 1 through Globals, taps the first level button, taps through the intro and hint,
 * waits out the countdown, then checks that a DPAD_UP key press puts the player into the Jumping
 * state. Every wait is a loop bounded by device time, so a scene that never arrives ends in a
 * failed cast or assertion rather than a hang.
 */
package com.hg.viking.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCNode;
import com.hg.host.Device;
import com.hg.viking.Globals;
import com.hg.viking.game.Campaigns;
import com.hg.viking.game.GameObject;
import com.hg.viking.game.Playfield;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSceneKeyTest {

    @Test
    public void dpadUpMakesTheVikingJump() {
        Screen screen = Screen.start();
        Device device = screen.device;
        Globals.openCampaign(Campaigns.getCampaign(1));
        // the in-game loader shows for a second at least
        for (int i = 0; i < 10 && !(CCDirector.sharedDirector().runningScene() instanceof LevelScene); i++) {
            device.runFor(500);
        }
        device.runFor(1000);
        // The first child of the first menu is taken as the first level's button; the cast fails
        // if the level scene is not running.
        CCNode first = ((LevelScene) CCDirector.sharedDirector().runningScene()).menus[0].children().get(0);
        screen.tap(first);
        // the level's intro and hint go on with a tap
        for (int i = 0; i < 4 && !(CCDirector.sharedDirector().runningScene() instanceof GameScene); i++) {
            device.runFor(2000);
            device.tap(240, 160);
        }
        GameScene game = (GameScene) CCDirector.sharedDirector().runningScene();
        for (int i = 0; i < 20 && game.playfield.getState() == Playfield.State.Countdown; i++) {
            device.runFor(500);
        }
        device.runFor(1000);
        // Checked first, so the jump is shown to come from the key.
        assertNotEquals(GameObject.State.Jumping, game.player.getState());

        device.key("DPAD_UP");

        // No frames run between the key and this check, so the state must change while the key is
        // handled.
        assertEquals(GameObject.State.Jumping, game.player.getState());
    }
}
