/*
 * Holds a timed effect that has a key, a type and a strength value. update counts its remaining
 * duration down, and an infinite duration never expires. isStrongerThan compares the strength
 * first and the remaining time second.
 */
package com.hg.viking.game;

public class Buff {

	private final Object key;
	private final String type;
	
	private final float value;
	private float duration;
	private float originalDuration;
	
	protected Buff(Object key, String type, float duration, float value) {
		this.key = key;
		this.type = type;
		this.duration = originalDuration = duration;
		this.value = value;
	}
	
	public float getDuration() {
		return duration;
	}
	
	public Object getKey() {
		return key;
	}
	
	/**
	 * Returns the starting duration divided by the remaining one, so a 4-second buff with 2
	 * seconds left gives 2.
	 */
	public float getProgress() {
		return Float.isInfinite(duration) ? Float.POSITIVE_INFINITY : originalDuration / duration;
	}
	
	public String getType() {
		return type;
	}
	
	public float getValue() {
		return value;
	}
	
	public boolean isStrongerThan(Buff other) {
		return getValue() > other.getValue() || (getValue() == other.getValue() && getDuration() > other.getDuration());
	}
	
	/**
	 * Returns true once the remaining time has dropped below zero, so the caller knows the buff
	 * has run out.
	 */
	public boolean update(float dtime) {
		if (!Float.isInfinite(duration)) {
			duration -= dtime;
			if (duration < 0) {
				return true;
			}
		}
		return false;
	}
}
