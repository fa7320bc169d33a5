/*
 * Plays haptic effects through native libraries, keeping one effect as current and using priority
 * to decide whether a new request may replace it. HapticLayerPlayer instances call play and stop
 * on the shared instance, which passes effect handles to the native layer and records the handle
 * it returns. The native device is opened lazily, and playEffect and resume reopen it on demand.
 * So a pause followed by a resume continues the current effect on a freshly opened device.
 */
package com.hg.viking.hapticlayer;

import android.content.Context;

import com.hg.viking.Globals;
import com.hg.viking.Main;

public class HapticLayer {
	private static HapticLayer sharedInstance;

	private HapticLayerPlayer currentPlayer;
	/**
	 * Records whether jniOpenDevice succeeded; openDevice calls it again only while this is false.
	 */
	private boolean hasDeviceHandle;

	private HapticLayer() {
		System.loadLibrary("ImmEmulatorJ");
		System.loadLibrary("hg_haptic");
		openDevice();
	}

	private void closeDevice() {
		jniCloseDevice();
		hasDeviceHandle = false;
	}
	
	private native void jniCloseDevice();
	private native boolean jniIsPaused(int effectHandle);
	private native boolean jniIsPlaying(int effectHandle);
	private native boolean jniOpenDevice(Context context);
	private native void jniPause(int effectHandle);
	private native int jniPlayEffect(int handle, int priority, int effectId);
	private native void jniResume(int effectHandle);
	private native void jniStop(int effectHandle);
	@SuppressWarnings("unused")
	private native void jniTerminate();
	
	private boolean openDevice() {
		if (!hasDeviceHandle) {
			hasDeviceHandle = jniOpenDevice(Main.instance); 
		}
		return hasDeviceHandle;
	}

	public static HapticLayer sharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new HapticLayer();
		}
		return sharedInstance;
	} 
	
	public void close() {
		hasDeviceHandle = false;
		currentPlayer = null;
	}

	public void pause() {
		if (currentPlayer != null) { 
			jniPause(currentPlayer.getEffectHandle());
		}
		closeDevice();
	}
	
	public void playEffect(HapticLayerPlayer lhs) {
		if (openDevice() && Globals.vibrate) {
			if (currentPlayer != null && jniIsPlaying(currentPlayer.getEffectHandle())) {
				// Equal priority preempts: with a current priority of 5, a request of 3 is
				// ignored, while a request of 5 stops the current effect and starts the new one.
				if (currentPlayer == lhs || currentPlayer.getPriority() > lhs.getPriority()) {
					return;
				}
				jniStop(currentPlayer.getEffectHandle());
				currentPlayer = null;
			}
			// The native call gets the player's previous handle and its return value replaces it,
			// so the player keeps the live handle for later stop or pause.
			lhs.setEffectHandle(jniPlayEffect(lhs.getEffectHandle(), lhs.getPriority(), lhs.getEffectId()));
			currentPlayer = lhs;
		}
	}
	
	public void resume() {
		if (openDevice() && hasDeviceHandle && currentPlayer != null) {
			jniResume(currentPlayer.getEffectHandle());
		}
	}
	
	public void stop(HapticLayerPlayer lhs) {
		jniStop(lhs.getEffectHandle());
		if (lhs == currentPlayer) {
			currentPlayer = null;
		}
	}
	
	public void stopAll() {
		if (currentPlayer != null) {
			jniStop(currentPlayer.getEffectHandle());
			currentPlayer.setEffectHandle(0);
			currentPlayer = null;
		}
	}
}
