/*
 * Runs the per-frame callbacks. tick scales dt, then calls update on registered targets in three
 * buckets: negative priorities in ascending order, priority zero in insertion order, and positive
 * priorities in ascending order. After that it fires each target's reflective timers.
 * hashForUpdates and hashForSelectors are lists searched linearly by identity, and each of their
 * entries holds a retain on its target. When a target is unscheduled while it is being ticked,
 * removal is deferred through the salvaged flags. init creates every list, so instances come from
 * sharedScheduler(), which runs it.
 */
package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class CCScheduler extends NSObject {

	/**
	 * One argument array shared by both reflective call sites; each invoke gets the value written
	 * into slot 0 just before it.
	 */
	private static Object[] invokeArgs = new Object[1];
	private static CCScheduler sharedScheduler;

	/**
	 * Multiplies dt in tick; with 0.5 and a frame dt of 0.02, callbacks receive 0.01.
	 */
	float timeScale_;
	
	/**
	 * Priority-zero entries, appended in call order by appendIn.
	 */
	ArrayList<tListEntry> updates0;
	// list of priority < 0
	ArrayList<tListEntry> updatesNeg;
	// list priority > 0
	ArrayList<tListEntry> updatesPos;

	/**
	 * Each entry pairs a target with the bucket and entry it sits in; lookup is a linear identity
	 * scan, not hashing.
	 */
	ArrayList<tHashUpdateEntry> hashForUpdates; // Hash used to fetch quickly
												// the list entries for
												// pause,delete,etc

	ArrayList<tHashSelectorEntry> hashForSelectors;

	// Used during a "selectors" tick
	tHashSelectorEntry currentTarget;
	/**
	 * Set when the target currently being ticked loses all its timers, so tick removes it only
	 * after its timer loop ends.
	 */
	boolean currentTargetSalvaged;

	String updateSelector;
	/**
	 * CCTimer.update(float), resolved once in init and invoked reflectively on every timer in
	 * tick.
	 */
	Method impMethod;

	// data structures
	public static class tListEntry {
		public CCProtocols.CCUpdateProtocol target; // not retained : (it is
													// retained by the
													// hashUpdateEntry)
		public int priority;
		/**
		 * A paused entry stays in its bucket; tick just skips calling update on it.
		 */
		public boolean paused;
		public Method impMethod;

		/**
		 * Bucket order comes from ArrayList position; these links are only ever cleared, in
		 * priorityIn.
		 */
		public tListEntry next;
		public tListEntry prev;
	}

	/**
	 * Registry record for one update registration; unscheduleUpdateForTarget uses it to drop the
	 * entry from its bucket and release the target.
	 */
	static class tHashUpdateEntry {
		public ArrayList<tListEntry> list; // Which list does it belong to ?
		public tListEntry entry; // entry in the list
		public NSObject target; // hash key (retained)
	}

	/**
	 * One per target. timerIndex is the live loop index of tick, so unscheduleSelector can shift
	 * it when removing timers; currentTimer and currentTimerSalvaged keep a timer that is removed
	 * during its own callback retained until the loop finishes with it.
	 */
	static class tHashSelectorEntry {
		public NSObject target; // hash key (retained)
		ArrayList<CCTimer> timers;
		public int timerIndex;
		public CCTimer currentTimer;
		public boolean currentTimerSalvaged;
		public boolean paused;

		public tHashSelectorEntry() {
			timers = new ArrayList<CCTimer>(10);
		}
	}

	public CCScheduler() {
		// Only checked when assertions are enabled.
		assert sharedScheduler == null : "Attempted to allocate a second instance of a singleton.";
	}

	public static void purgeSharedScheduler() {
		// Throws NullPointerException if no shared instance exists yet.
		sharedScheduler.release();
		sharedScheduler = null;
	}

	/**
	 * Releases the retain taken in scheduleSelector; callers first check that the element is not
	 * currentTarget, since tick is still using it.
	 */
	private void removeHashElement(tHashSelectorEntry element) {
		element.timers.clear();
		element.target.release();
		hashForSelectors.remove(element);
	}

	public static CCScheduler sharedScheduler() {
		if (sharedScheduler == null) {
			sharedScheduler = new CCScheduler();
			sharedScheduler.init();
		}
		return sharedScheduler;
	}

	/**
	 * No check for an existing entry is made, so each call appends one more entry and takes one
	 * more retain.
	 */
	public <T extends NSObject & CCProtocols.CCUpdateProtocol> ArrayList<tListEntry> appendIn(
			ArrayList<tListEntry> list, T target, boolean paused) {
		tListEntry listElement = new tListEntry();

		listElement.target = target;
		listElement.paused = paused;
		listElement.impMethod = null;

		list.add(listElement);

		// update hash entry for quicker access
		tHashUpdateEntry hashElement = new tHashUpdateEntry();
		hashElement.target = target.retain();
		hashElement.list = list;
		hashElement.entry = listElement;
		hashForUpdates.add(hashElement);

		return list;
	}

	@Override
	public void dealloc() {
		CCMacros.CCLOG("deallocing " + this);

		// Everything is unscheduled, releasing all held targets, before the singleton reference is
		// cleared.
		unscheduleAllSelectors();
		sharedScheduler = null;

		super.dealloc();
	}

	@Override
	public void init() {
		super.init();

		timeScale_ = 1.0f;

		// updates selector
		updateSelector = "update";
		try {
			// A failed lookup surfaces as IllegalStateException during init.
			this.impMethod = CCTimer.class.getMethod(updateSelector,
					float.class);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		updates0 = new ArrayList<tListEntry>();

		updatesNeg = new ArrayList<tListEntry>();
		updatesPos = new ArrayList<tListEntry>();
		hashForUpdates = new ArrayList<tHashUpdateEntry>();

		// selectors
		currentTarget = null;
		currentTargetSalvaged = false;

		hashForSelectors = new ArrayList<tHashSelectorEntry>();
	}

	/**
	 * Only the first matching entry in each registry is flagged; an unknown target is a no-op.
	 */
	public void pauseTarget(NSObject target) {
		assert target != null : "target must be non nil";

		// Speed up the check by only iterating over elements with the correct
		// class (tHashSelectorEntry)
		tHashSelectorEntry elementForSelectors = null;
		for (int i = 0, ln = hashForSelectors.size(); i < ln; ++i) {
			if (hashForSelectors.get(i).target == target) {
				elementForSelectors = hashForSelectors.get(i);
				break;
			}
		}
		if (elementForSelectors != null)
			elementForSelectors.paused = true;

		// Speed up the check by only iterating over elements with the correct
		// class (tHashUpdateEntry)
		tHashUpdateEntry elementForUpdates = null;
		for (int i = 0, ln = hashForUpdates.size(); i < ln; ++i) {
			if (hashForUpdates.get(i).target == target) {
				elementForUpdates = hashForUpdates.get(i);
				break;
			}
		}
		if (elementForUpdates != null) {
			assert elementForUpdates.entry != null : "pauseTarget: unknown error";
			elementForUpdates.entry.paused = true;
		}
	}

	/**
	 * Inserts before the first entry with a strictly greater priority, so equal priorities keep
	 * call order: into [1,3,3], priority 2 goes to index 1 and priority 3 goes to the end. With a
	 * null list, a new list is created and is referenced only by the return value and the hash
	 * entry.
	 */
	public <T extends NSObject & CCProtocols.CCUpdateProtocol> ArrayList<tListEntry> priorityIn(
			ArrayList<tListEntry> list, T target, int priority, boolean paused) {
		tListEntry listElement = new tListEntry();

		listElement.target = target;
		listElement.priority = priority;
		listElement.paused = paused;
		listElement.impMethod = null;
		listElement.next = listElement.prev = null;

		// empty list ?
		if (list != null) {
			boolean found = false;
			for (int i = 0, ln = list.size(); i < ln; ++i) {
				tListEntry elem = list.get(i);
				if (priority < elem.priority) {
					list.add(i, listElement);
					found = true;
					break;
				}
			}

			// Not found, append it
			if (!found) {
				list.add(listElement);
			}
		} else {
			list = new ArrayList<tListEntry>();
			list.add(listElement);
		}

		// update hash entry for quicker access
		tHashUpdateEntry hashElement = new tHashUpdateEntry();
		hashElement.target = target.retain();
		hashElement.list = list;
		hashElement.entry = listElement;
		hashForUpdates.add(hashElement);

		return list;
	}

	/**
	 * Mirror of pauseTarget: clears the first matching flag in each registry.
	 */
	public void resumeTarget(NSObject target) {
		assert target != null : "target must be non nil";

		// Speed up the check by only iterating over elements with the correct
		// class (tHashSelectorEntry)
		tHashSelectorEntry elementForSelectors = null;
		for (int i = 0, ln = hashForSelectors.size(); i < ln; ++i) {
			if (hashForSelectors.get(i).target == target) {
				elementForSelectors = hashForSelectors.get(i);
				break;
			}
		}
		if (elementForSelectors != null)
			elementForSelectors.paused = false;

		// Speed up the check by only iterating over elements with the correct
		// class (tHashUpdateEntry)
		tHashUpdateEntry elementForUpdates = null;
		for (int i = 0, ln = hashForUpdates.size(); i < ln; ++i) {
			if (hashForUpdates.get(i).target == target) {
				elementForUpdates = hashForUpdates.get(i);
				break;
			}
		}
		if (elementForUpdates != null) {
			assert elementForUpdates.entry != null : "resumeTarget: unknown error";
			elementForUpdates.entry.paused = false;
		}
	}

	/**
	 * One element per target holds all its timers; its paused state is fixed by the first call,
	 * and later calls only assert that they match it.
	 */
	public void scheduleSelector(String selector, NSObject target,
			float interval, boolean paused) {
		assert selector != null : "Argument selector must be non-nil";
		assert target != null : "Argument target must be non-nil";

		tHashSelectorEntry element = null;

		// Speed up the check by only iterating over elements with the correct
		// class (tHashSelectorEntry)
		for (tHashSelectorEntry elem : hashForSelectors) {
			if (elem.target == target) {
				element = elem;
				break;
			}
		}

		if (element == null) {
			element = new tHashSelectorEntry();

			element.target = target.retain();

			hashForSelectors.add(element);
			element.paused = paused;
		} else {
			assert element.paused == paused : "CCScheduler. Trying to schedule a selector with a pause value different than the target";
		}

		boolean found = false;
		for (int i = 0; i < element.timers.size(); i++) {
			CCTimer timer = element.timers.get(i);
			if (selector == timer.selector) {
				CCMacros.CCLOG("CCScheduler#scheduleSelector. Selector already scheduled. Updating interval from: "
						+ timer.interval + " to " + interval);
				timer.interval = interval;
				// A matching timer only gets its new interval; its elapsed time is kept.
				found = true;
			}
		}

		if (!found) {
			CCTimer timer = new CCTimer();
			timer.initWithTarget(target, selector, interval);
			element.timers.add(timer);
			timer.release();
		}

	}

	/**
	 * Without assertions enabled this does nothing.
	 */
	public void scheduleTimer(CCTimer timer) {
		assert false : "Not implemented. Use scheduleSelector:forTarget:";
	}

	public <T extends NSObject & CCProtocols.CCUpdateProtocol> void scheduleUpdateForTarget(
			T target, int priority, boolean paused) {
		// The sign of priority picks the bucket; zero skips the sorted insert.
		if (priority == 0) {
			appendIn(updates0, target, paused);
		} else if (priority < 0) {
			priorityIn(updatesNeg, target, priority, paused);
		} else {
			// priority > 0
			priorityIn(updatesPos, target, priority, paused);
		}
	}

	public void setTimeScale(float ts) {
		timeScale_ = ts;
	}

	public void tick(float dt) {
		if (timeScale_ != 1.0f)
			dt *= timeScale_;

		// Iterate over all the Updates' selectors
		tListEntry entry;
		// updates with priority < 0
		for (int i = 0; i < updatesNeg.size(); ++i) {
			entry = updatesNeg.get(i);
			if (!entry.paused)
				entry.target.update(dt);

			// If the callback removed this entry, the next one has shifted into slot i, so i is
			// held back. From [A,B,C], where A removes itself, get(0) is B, i becomes -1, and the
			// increment revisits 0.
			if (updatesNeg.size() <= i || updatesNeg.get(i) != entry)
				--i;
		}

		// updates with priority == 0
		for (int i = 0; i < updates0.size(); ++i) {
			entry = updates0.get(i);
			if (!entry.paused)
				entry.target.update(dt);

			if (updates0.size() <= i || updates0.get(i) != entry)
				--i;
		}

		// updates with priority > 0
		for (int i = 0; i < updatesPos.size(); ++i) {
			entry = updatesPos.get(i);
			if (!entry.paused)
				entry.target.update(dt);

			if (updatesPos.size() <= i || updatesPos.get(i) != entry)
				--i;
		}

		// Iterate over all the custom selectors
		for (int i = 0; i < hashForSelectors.size(); ++i) {
			tHashSelectorEntry elt = hashForSelectors.get(i);

			// Lets unschedule calls made from inside callbacks see that this element is in use and
			// defer its removal.
			currentTarget = elt;
			currentTargetSalvaged = false;

			if (!currentTarget.paused) {

				// The 'timers' array may change while inside this loop
				for (elt.timerIndex = 0; elt.timerIndex < elt.timers.size(); ++elt.timerIndex) {
					elt.currentTimer = elt.timers.get(elt.timerIndex);
					elt.currentTimerSalvaged = false;

					try {
						invokeArgs[0] = dt;
						// Calls CCTimer.update(dt) reflectively; any reflection failure, including
						// an exception from the callback, is rethrown as IllegalStateException.
						impMethod.invoke(elt.currentTimer,
								invokeArgs);
					} catch (IllegalArgumentException e) {
						throw new IllegalStateException(e);
					} catch (IllegalAccessException e) {
						throw new IllegalStateException(e);
					} catch (InvocationTargetException e) {
						throw new IllegalStateException(e);
					}

					// Drops the extra retain taken when this timer was unscheduled during its own
					// call.
					if (elt.currentTimerSalvaged)
						elt.currentTimer.release();
					elt.currentTimer = null;
				}
			}

			// only delete currentTarget if no actions were scheduled during the
			// cycle
			if (currentTargetSalvaged && currentTarget.timers.size() == 0) {
				removeHashElement(currentTarget);
				--i;
			}
		}

		// Cleared so unschedules outside tick remove elements immediately.
		currentTarget = null;
	}

	public float timeScale() {
		return timeScale_;
	}

	public void unscheduleAllSelectors() {
		// Works on a copy because each unscheduleAllSelectorsForTarget call removes from
		// hashForSelectors.
		ArrayList<tHashSelectorEntry> eltsCopy = new ArrayList<tHashSelectorEntry>();
		eltsCopy.addAll(hashForSelectors);

		for (int i = 0; i < eltsCopy.size(); ++i) {
			unscheduleAllSelectorsForTarget(eltsCopy.get(i).target);
		}

		// Updates selectors
		for (int i = updates0.size() - 1; i >= 0; --i) {
			unscheduleUpdateForTarget(updates0.get(i).target);
		}

		for (int i = updatesNeg.size() - 1; i >= 0; --i) {
			unscheduleUpdateForTarget(updatesNeg.get(i).target);
		}

		for (int i = updatesPos.size() - 1; i >= 0; --i) {
			unscheduleUpdateForTarget(updatesPos.get(i).target);
		}
	}

	/**
	 * Clears the target's timers and also its update registration; null is ignored.
	 */
	public void unscheduleAllSelectorsForTarget(NSObject target) {
		if (target == null) {
			return;
		}

		// Custom Selectors
		tHashSelectorEntry element = null;
		for (int i = 0, ln = hashForSelectors.size(); i < ln; ++i) {
			if (hashForSelectors.get(i).target == target) {
				element = hashForSelectors.get(i);
				break;
			}
		}

		if (element != null) {
			// If the running timer belongs to this target, it is retained once so tick can finish
			// its call; a null currentTimer fails contains().
			if (element.timers.contains(element.currentTimer)
					&& !(element.currentTimerSalvaged)) {

				element.currentTimer.retain();
				element.currentTimerSalvaged = true;
			}
			element.timers.clear();

			if (currentTarget == element) {
				currentTargetSalvaged = true;
			} else {
				removeHashElement(element);
			}
		}

		// Targets that also implement the update protocol lose their update entry too.
		if (target instanceof CCProtocols.CCUpdateProtocol) {
			// update selector
			unscheduleUpdateForTarget((CCProtocols.CCUpdateProtocol) target);
		}
	}

	public void unscheduleAllTimers() {
		assert false : "Not implemented. Use unscheduleAllSelectors:";
	}

	/**
	 * Removes at most one timer, the last one in the list whose selector matches, then returns.
	 */
	public void unscheduleSelector(String selector, NSObject target) {
		// explicity handle nil arguments when removing an object
		if (target == null && selector == null) {
			return;
		}

		assert target != null : "Target MUST not be nil";
		assert selector != null : "Selector MUST not be NULL";

		// Speed up the check by only iterating over elements with the correct
		// class (tHashSelectorEntry)
		tHashSelectorEntry element = null;
		for (tHashSelectorEntry elem : hashForSelectors) {
			if (elem.target == target) {
				element = elem;
				break;
			}
		}

		if (element != null) {
			for (int i = element.timers.size() - 1; i >= 0; --i) {
				CCTimer timer = element.timers.get(i);
				if (selector == timer.selector) {
					if (timer == element.currentTimer
							&& !element.currentTimerSalvaged) {
						element.currentTimer.retain();
						element.currentTimerSalvaged = true;
					}

					element.timers.remove(i);

					// update timerIndex in case we are in tick:,looping over
					// the actions
					if (element.timerIndex >= i) {
						element.timerIndex--;
					}

					// An element left without timers is removed now, or flagged for tick if it is
					// the one running.
					if (element.timers.size() == 0) {
						if (currentTarget == element) {
							currentTargetSalvaged = true;
						} else {
							removeHashElement(element);
						}
					}
					return;
				}
			}
		}
	}

	public void unscheduleTimer(CCScheduler.CCTimer timer) {
		assert false : "Not implemented. Use unscheduleSelector:forTarget:";
	}

	/**
	 * Removes the first registry entry for this target from its bucket and releases it; unknown or
	 * null targets are ignored.
	 */
	public void unscheduleUpdateForTarget(CCProtocols.CCUpdateProtocol target) {
		if (target == null) {
			return;
		}

		tHashUpdateEntry element = null;
		for (tHashUpdateEntry elem : hashForUpdates) {
			if (elem.target == target) {
				element = elem;
				break;
			}
		}

		if (element != null) {
			element.list.remove(element.entry);
			element.target.release();
			hashForUpdates.remove(element);
		}
	}

	/**
	 * Calls a named public one-float method on its target through reflection, once per interval of
	 * accumulated time.
	 */
	public static class CCTimer extends NSObject {
		float elapsed;

		float interval;

		String selector;
		Method impMethod;

		NSObject target; // target not retained

		/**
		 * Interval 0 makes the callback fire on every update.
		 */
		public static CCTimer timerWithTarget(
				NSObject target,
				String selector) {
			CCScheduler.CCTimer timer = new CCScheduler.CCTimer();
			timer.initWithTarget(target, selector);
			return timer;
		}

		public static CCTimer timerWithTarget(NSObject t, String s,
				float interval) {
			CCScheduler.CCTimer timer = new CCScheduler.CCTimer();
			timer.initWithTarget(t, s, interval);
			return timer;
		}

		@Override
		public void dealloc() {
			CCMacros.CCLOGINFO("deallocing " + this);
			super.dealloc();
		}

		@Override
		public void init() {
			// Timers need a target and selector, so plain init is rejected.
			throw new UnsupportedOperationException(
					"Invalid init for Timer. Use initWithTarget:sel:");
		}

		public void initWithTarget(NSObject target, String selector) {
			initWithTarget(target, selector, 0);
		}

		public void initWithTarget(NSObject target, String selector,
				float seconds) {
			super.init();

			this.target = target;
			this.selector = selector;

			try {
				// Needs a public method with that name taking a float; if none is found,
				// IllegalArgumentException is thrown.
				this.impMethod = target.getClass().getMethod(selector,
						float.class);
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}

			// -1 marks "never updated", so the first update only starts the count at zero.
			elapsed = -1;
			interval = seconds;
		}

		public float interval() {
			return interval;
		}

		public void setInterval(float interval) {
			this.interval = interval;
		}

		@Override
		public String toString() {
			return "<" + this.getClass() + " = " + hashCode() + " | target:"
					+ target.getClass() + " selector:(" + selector + ")>";
		}

		/**
		 * With interval 0.5 and steps of 0.2, elapsed goes 0, 0.2, 0.4, 0.6; the callback fires
		 * with 0.6 and elapsed resets to 0.
		 */
		public void update(float d) {
			if (elapsed == -1) {
				elapsed = 0;
			} else {
				elapsed += d;
			}

			if (elapsed >= interval) {
				try {
					// The callback receives the accumulated time, not the frame dt, and the reset
					// afterwards drops any overshoot past interval.
					invokeArgs[0] = elapsed;
					impMethod.invoke(target, invokeArgs);
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}

				elapsed = 0;
			}
		}
	}
}
