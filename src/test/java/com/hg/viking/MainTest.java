/*
 * Starts the whole game on the Device host, logging to standard output, and checks that the
 * director's running scene is the menu.
 */
package com.hg.viking;

import static org.junit.Assert.assertTrue;

import com.hg.android.cocos2d.CCDirector;
import com.hg.host.Device;
import com.hg.viking.scenes.MenuScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    @Test
    public void launchFromTheLauncherReachesTheMenu() {
        Device device = Device.start(System.out);

        assertTrue(CCDirector.sharedDirector().runningScene() instanceof MenuScene);
    }
}
