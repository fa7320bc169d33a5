/*
 * Plays its actions one after another on a single target. startWithTarget starts the first action,
 * and each step call advances the current one. Once that action reports done, step starts the next
 * action and steps it straight away with a carried-over time. The sequence is done when index
 * passes the last action. update is empty because step does all the work.
 */
package com.hg.viking.extra;

import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCAction;
import com.hg.android.cocos2d.CCActionInterval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CCInfiniteSequence extends CCAction {

	protected List<CCAction> actions;
	protected int index;

	public static CCInfiniteSequence actions(CCAction... actions) {
		CCInfiniteSequence infiniteSequence = NSObject.alloc(CCInfiniteSequence.class);
		infiniteSequence.initWithActions(actions);
		return infiniteSequence;
	}

	@Override
	public void dealloc() {
		for (CCAction action : actions) {
			action.release();
		}

		actions.clear();
		super.dealloc();
	}

	public void initWithActions(CCAction... actions) {
		super.init();
		// The list is a resizable copy of the passed array, so the clear() in dealloc can empty it.
		this.actions = new ArrayList<CCAction>(Arrays.asList(actions));
	}

	@Override
	public boolean isDone() {
		return index >= actions.size();
	}

	@Override
	public void startWithTarget(NSObject target) {
		super.startWithTarget(target);
		index = 0;
		// At least one action is required, since get(0) on an empty list throws.
		actions.get(index).startWithTarget(target);
	}

	@Override
	public void step(float dt) {
		CCAction current = actions.get(index);
		current.step(dt);

		if (current.isDone()) {
			index++;

			if (index < actions.size()) {
				float overflow = 0;

				if (current instanceof CCActionInterval) {
					CCActionInterval currentInterval = (CCActionInterval) current;
					// For an interval action with dt 0.1, duration 1.0 and elapsed 1.05, the next
					// action's first step receives 0.05. Actions that are not intervals pass 0.
					overflow = dt + currentInterval.duration() - currentInterval.elapsed();
				}

				current = actions.get(index);

				current.startWithTarget(target());
				current.step(overflow);
			}
		}
	}

	@Override
	public void update(float dt) {}
}
