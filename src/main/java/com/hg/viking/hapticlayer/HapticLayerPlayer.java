/*
 * Describes one haptic effect by id, priority and fallback time, and remembers the native handle
 * of its last playback; play and stop delegate to the shared HapticLayer, which writes the handle
 * back through setEffectHandle.
 */
package com.hg.viking.hapticlayer;

public class HapticLayerPlayer {
	/**
	 * Zero until the first play, and reset to zero by HapticLayer.stopAll.
	 */
	private int effectHandle_;
	private int effectId_;
	private int prioriy_;
	private float vibraFallbackTime_;

	private HapticLayerPlayer() {
	}

	/**
	 * As shown, initWithEffectId returns true, so this returns a player rather than null.
	 */
	public static HapticLayerPlayer createWithEffectId(int effectId,
			int priority, float vibraFallbackTime) {
		HapticLayerPlayer player = new HapticLayerPlayer();
		return (!player.initWithEffectId(effectId, priority, vibraFallbackTime) ? null
				: player);
	}

	public int getEffectHandle() {
		return effectHandle_;
	}

	public int getEffectId() {
		return effectId_;
	}

	public int getPriority() {
		return prioriy_;
	}

	public float getVibraFallbackTime() {
		return vibraFallbackTime_;
	}

	public boolean initWithEffectId(int effectId, int priority,
			float vibraFallbackTime) {
		prioriy_ = priority;
		effectId_ = effectId;
		vibraFallbackTime_ = vibraFallbackTime;

		return true;
	}

	public void play() {
		HapticLayer.sharedInstance().playEffect(this);
	}

	public void setEffectHandle(int effectHandle) {
		effectHandle_ = effectHandle;
	}

	public void stop() {
		HapticLayer.sharedInstance().stop(this);
	}
}
