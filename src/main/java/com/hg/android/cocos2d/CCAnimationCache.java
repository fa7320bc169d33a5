package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

import java.util.HashMap;

/** Singleton that manages the Animations.
 * Saves in a cache the animations. If an animation is requested, it will return a cached data.
 */
public final class CCAnimationCache extends NSObject {
	/** CCAnimationCache - Constructor */
	private CCAnimationCache() {
		// The check only runs with assertions enabled; without them a second instance is created
		// silently.
		assert sharedAnimationCache_ == null : "Attempted to allocate a second instance of a singleton.";
	}

	private static CCAnimationCache sharedAnimationCache_ = null;

	/**
	 * Purges the cache. It releases the retained instance.
	 */
	public static void purgeSharedAnimationCache() {
		// Dropping the reference clears nothing; animations that callers still hold stay usable,
		// and the next sharedAnimationCache() call builds a new, empty cache.
		sharedAnimationCache_ = null;
	}

	/**
	 * Retruns ths shared instance 
	 * @return sharedAnimationCache_
	 */
	public static CCAnimationCache sharedAnimationCache() {
		// Lazy creation is unsynchronized, so callers on two threads could each build an instance.
		if (sharedAnimationCache_ == null) {
			sharedAnimationCache_ = new CCAnimationCache();
			sharedAnimationCache_.init();
		}
		return sharedAnimationCache_;
	}
	
	private HashMap<String /*key*/, CCAnimation /*animation*/> animations_;

	@Override
	public void dealloc() {
		// The map is cleared after the base dealloc, so it must not depend on state that the base
		// dealloc resets.
		super.dealloc();
		animations_.clear();
	}
	
	@Override
	public void init() {
		super.init();
		animations_ = new HashMap<String, CCAnimation>(20);
    }
	
	/**
	 * Adds an animation with a name.
	 * @param animation
	 * @param name
	 */
	public void addAnimation(final CCAnimation animation, final String name) {
		// A name already present is replaced, and the previous animation is dropped from the
		// cache.
		animations_.put(name, animation);
	};
	
	/**
	 * Deletes a CCAnimation from the cache.
	 * @param name
	 */
	public void removeAnimationByName(final String name) {
		// Null names are ignored here, although addAnimation and animationByName pass null on to
		// the HashMap.
		if (name == null) {
			return;
		}
		animations_.remove(name);
	}
	
	/**
	 * Returns a CCAnimation that was previously added.
	 * If the animation was not added, then it returns null.
	 * @param name
	 * @return animation
	 */
	public CCAnimation animationByName(final String name) {
		// Returns null for unknown names.
		return animations_.get(name);
	};
	
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("<").append(getClass()).append(" = ").append(hashCode()).append(" | num of animations =  ").append(animations_.size()).append(">");
		return s.toString();
	}
}
