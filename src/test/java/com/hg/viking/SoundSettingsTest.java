/*
 * Starts the game on Device with its output discarded and turns the music off through the options
 * menu's sound dialog. It then starts an Egypt level and raises the music during its intro.
 * Finally it checks that the intro hands over to a loop that is playing.
 */
package com.hg.viking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.SeekBar;

import com.hg.android.cocos2d.CCDirector;
import com.hg.host.Device;
import com.hg.viking.game.Campaigns;
import com.hg.viking.scenes.GameScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * The sound dialog of the device's options menu, while a level's music starts.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingsTest
{
	private static Device start()
	{
		return Device.start(new PrintStream(OutputStream.nullOutputStream()));
	}

	/** The music slider of the sound dialog, drawn to the given percentage. */
	private static void slideMusic(Device device, int percent)
	{
		// Opens the sound dialog through the options menu item, as a user would.
		shadowOf(device.main).clickMenuItem(R.id.settings_sound);
		Dialog dialog = ShadowDialog.getLatestDialog();
		SeekBar music = (SeekBar) dialog.findViewById(R.id.seekbar_music);
		music.setProgress(percent);
		// Calls the slider's listener directly with fromUser true, as a drag would; the dialog is
		// then dismissed so the game goes on.
		shadowOf(music).getOnSeekBarChangeListener().onProgressChanged(music, percent, true);
		dialog.dismiss();
	}

	@Test
	public void theEgyptMusicGoesOnAfterItsIntroWhenTurnedUpMeanwhile()
	{
		Device device = start();
		slideMusic(device, 0);
		assertFalse(Globals.audiobundle.music());

		// an Egypt level begins with the music off
		Globals.startLevel(Campaigns.getCampaign(Campaigns.EGYPT).createLevel(2));
		// Advances frames until the game scene runs, at most 1000.
		for (int frame = 0; frame < 1000 && !(CCDirector.sharedDirector().runningScene() instanceof GameScene); frame++)
		{
			device.frame();
		}
		// The music is raised while the intro is still the current loop.
		slideMusic(device, 80);
		assertEquals(AudioBundle.SOUNDKEY_EGYPT_INTRO, Globals.audiobundle.getCurrentLoopKey());

		// the intro ends
		device.runFor(2000);
		// After 2000 ms of game time the current loop has moved from intro to loop and is playing.
		assertEquals(AudioBundle.SOUNDKEY_EGYPT_LOOP, Globals.audiobundle.getCurrentLoopKey());
		assertTrue(Globals.audiobundle.getCurrentLoop().isPlaying());
	}
}
