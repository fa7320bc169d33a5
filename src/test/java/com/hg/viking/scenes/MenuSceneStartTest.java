package com.hg.viking.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hg.android.CoreGraphics.CGGeometry;
import com.hg.android.CoreGraphics.CGGeometry.CGPoint;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCNode;
import com.hg.host.Device;
import com.hg.host.Haptics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuSceneStartTest {

    private static void tapPlay(Device device) {
        MenuScene menu = (MenuScene) CCDirector.sharedDirector().runningScene();
        CCNode play = menu.startGame;
        CGPoint ui = CCDirector.sharedDirector().convertToUI(play.convertToWorldSpace(
                CGGeometry.CGPointMake(play.contentSize().width / 2, play.contentSize().height / 2)));
        float pixels = device.renderer.canvasScale() * device.renderer.contentScaleFactor;
        device.tap(ui.x * pixels, ui.y * pixels);
    }

    @Test
    public void tapOnPlayOpensTheCampaigns() {
        Device device = Device.start(System.out);
        tapPlay(device);
        device.runFor(3000);

        assertTrue(CCDirector.sharedDirector().runningScene() instanceof CampaignScene);
    }

    @Test
    public void tapOnAMenuItemPlaysTheSelectorHapticEffect() {
        Device device = Device.start(System.out);
        int before = Haptics.playedEffects().length;
        tapPlay(device);
        device.runFor(500);

        // vibration is on by default; the game's menu items play effect 2 when they are chosen
        int[] played = Haptics.playedEffects();
        assertEquals(before + 1, played.length);
        assertEquals(2, played[played.length - 1]);
    }
}
