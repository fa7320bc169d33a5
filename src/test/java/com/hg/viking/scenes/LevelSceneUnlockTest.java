/*
 * Opens the level selection of campaign 1 with the market billing object installed and taps the
 * unlock-all-levels offer. With no purchase queued, the market is asked but the levels stay locked
 * and the offer stays attached. With purchaseNext queuing "unlock_all_levels" before the tap,
 * every level unlocks and the offer is taken off the scene. @Before starts a new Screen for each
 * test.
 */
package com.hg.viking.scenes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.hg.android.cocos2d.CCDirector;
import com.hg.host.Device;
import com.hg.host.MarketBillingStandIn;
import com.hg.viking.Globals;
import com.hg.viking.InAppBilling;
import com.hg.viking.game.Campaign;
import com.hg.viking.game.Campaigns;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class LevelSceneUnlockTest {
    private Screen screen;
    private MarketBillingStandIn market;
    private Campaign campaign;
    private LevelScene scene;

    @Before
    public void openTheFirstCampaign() {
        screen = Screen.start();
        Device device = screen.device;
        market = MarketBillingStandIn.install(RuntimeEnvironment.getApplication()); // the one the device installed
        device.runFor(4000);
        campaign = Campaigns.getCampaign(1);
        Globals.openCampaign(campaign);
        device.runFor(2000);
        // The cast fails unless the level selection is running after these two seconds.
        scene = (LevelScene) CCDirector.sharedDirector().runningScene();
    }

    private void tapUnlockAllLevels() {
        // The first child of unlockMenu is taken as the offer's button; half a second is run
        // afterwards for the answer to arrive.
        screen.tap(scene.unlockMenu.children().get(0));
        screen.device.runFor(500);
    }

    @Test
    public void unpaidPurchaseLeavesTheLevelsLocked() {
        assertTrue(InAppBilling.isBillingSupported());
        assertNotNull("offer shown", scene.unlockMenu);

        tapUnlockAllLevels();

        assertTrue("asked the market", market.requests.contains("REQUEST_PURCHASE"));
        assertTrue(campaign.getUnlockedLevelCount() < campaign.getLevelCount());
        // A parent shows the offer is still in the scene tree.
        assertNotNull("offer still shown", scene.unlockMenu.parent());
    }

    @Test
    public void purchaseSetByTheTestUnlocksEveryLevel() {
        // Must come before the tap, so that the request the tap makes is answered with this
        // purchase.
        MarketBillingStandIn.purchaseNext("unlock_all_levels");
        tapUnlockAllLevels();

        assertEquals(campaign.getLevelCount(), campaign.getUnlockedLevelCount());
        // A null parent means the offer was removed from the scene.
        assertNull("offer gone", scene.unlockMenu.parent());
    }
}
