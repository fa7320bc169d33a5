package com.hg.android.cocos2d;

import com.hg.android.CoreTypes.NSObject;

import java.util.ArrayList;

/**
 * Tracks running actions per target node and steps them on every scheduler update.
 */
public class CCActionManager extends NSObject implements CCProtocols.CCUpdateProtocol {
	
	private static CCActionManager sharedManager_ = null;
	public CCActionManager() {
		// Only an assertion, so a second instance is caught only when assertions are enabled.
		assert sharedManager_ == null : "Attempted to allocate a second instance of a singleton.";
	}
	
	/** Gets the shared ActionManager
	 *  Uses lazy initialization
	 */
	public static CCActionManager sharedManager() {
		if (sharedManager_ == null) {
			CCActionManager manager = new CCActionManager();
			manager.init();
			sharedManager_ = manager;
		}
		return sharedManager_;   
	}
	/** Purges the shared action manager. It releases the retained instance.
	 */
	public static void purgeSharedManager() {
		// Throws NullPointerException if called when no shared manager exists.
		CCScheduler.sharedScheduler().unscheduleUpdateForTarget(sharedManager_); 
		sharedManager_.release();
		sharedManager_ = null;
	}
	
	protected ArrayList<tHashElement> targets;

	protected tHashElement currentTarget;
	/**
	 * Set when the target being updated loses all its actions; update deletes it once its loop
	 * ends instead of removing it mid-iteration.
	 */
	protected boolean              currentTargetSalvaged;
	
	private void actionAllocWithHashElement(tHashElement element) {
		// 4 actions per Node by default
		if (element.actions == null) {
			element.actions = new ArrayList<CCAction>(4);
		}
	}
		
	/**
	 * Releases the retain taken in addAction.
	 */
	private void deleteHashElement( tHashElement element) {
		element.actions.clear();
		this.targets.remove(element);
		element.target.release();
	}
	
	private void removeActionAtIndex(int index, tHashElement element) {
		
		CCAction action = element.actions.get(index);
		
		// The action now stepping is retained so it outlives its removal until update releases it.
		if( action == element.currentAction && ! element.currentActionSalvaged ) {
			element.currentAction.retain();
			element.currentActionSalvaged = true;
		}
		
		element.actions.remove(index);
		
		// update actionIndex in case we are in tick., looping over the actions
		if( element.actionIndex >= index )
			element.actionIndex--;
		
		// Removing the element while update is looping over it would shift the targets list, so
		// that is deferred.
		if( element.actions.size() == 0 ) {
			if( currentTarget == element )
				currentTargetSalvaged = true;
			else
				deleteHashElement(element);
		}
		
	}
	
	// pause / resume
	
	/** Pauses the target: all running actions and newly added actions will be paused.
	 */
	public void pauseTarget(NSObject target) {
		tHashElement element = null;
		for (int i = 0; i < targets.size(); ++i)
			if (targets.get(i).target == target) {
				element = targets.get(i);
				break;
			}
		if (element != null)
			element.paused = true;
	}
	
	/** Resumes the target. All queued actions will be resumed.
	 */
	public void resumeTarget(NSObject target) {
		
		tHashElement element = null;
		for (int i = 0; i < targets.size(); ++i) {
			if (targets.get(i).target == target) {
				element = targets.get(i);
				break;
			}
		}

		if( element != null )
			element.paused = false;
	}
	
	// run
	
	/** Adds an action with a target.
	 If the target is already present, then the action will be added to the existing target.
	 If the target is not present, a new instance of this target will be created either paused or not, and the action will be added to the newly created target.
	 When the target is paused, the queued actions won't be 'ticked'.
	 */
	public synchronized void addAction(CCAction action, NSObject target, boolean paused) {
		assert action != null : "Argument action must be non-nil";
		assert target != null : "Argument target must be non-nil";

		tHashElement element = null;
				
		for (int i = 0; i < targets.size(); ++i) {
			if (targets.get(i).target == target) {
				element = targets.get(i);
				break;
			}
		}
		if (element == null) {
			element = new tHashElement();
			element.paused = paused;
			element.target = target.retain();
			targets.add(element);
		}

		actionAllocWithHashElement(element);

		// Adding the same action twice is caught only when assertions are on; otherwise it would
		// be stepped twice each frame.
		assert( !element.actions.contains(action) ) : "runAction: Action already running";
		
		element.actions.add(action);
		
		// Starts at once; instant actions such as CCCallFunc run their effect here, before any
		// update.
		action.startWithTarget(target);
		
	}
	
	// remove
	
	/** Removes all actions from all the targets.
	 */
	public void removeAllActions() {
		// Works on a copy because removing targets changes the targets list while it is walked.
		ArrayList<tHashElement> data = new ArrayList<tHashElement>();
		data.addAll(targets);
		int length = data.size();
		for (int i=0; i<length; ++i) {
			removeAllActionsFromTarget(data.get(i).target);
		}
	 }
	/** Removes all actions from a certain target.
	 All the actions that belongs to the target will be removed.
	 */
	public void removeAllActionsFromTarget(Object target) {
		// explicit null handling
		if (target == null)
			return;
		
		tHashElement element = null;

		int targetsSize = targets.size();		
		for (int i = 0; i < targetsSize; ++i) {
			if (targets.get(i).target == target) {
				element = targets.get(i);
				break;
			}
		}

		if (element != null) {
			if (element.actions.contains(element.currentAction) && !element.currentActionSalvaged) {
				element.currentAction.retain();
				element.currentActionSalvaged = true;
			}
			
			element.actions.clear();
			
			if( currentTarget == element )
				currentTargetSalvaged = true;
			else
				deleteHashElement(element);
		}
	}
	
	public void removeAction(CCAction action) {
		
		if( action == null )
			return;
		
		tHashElement element = null;
		
		// Looks the action up by its original target, so an action whose target was changed is
		// found under the node it was added to.
		NSObject target = action.originalTarget();
		
		for (tHashElement e : targets)
			if (e.target == target) {
				element = e;
				break;
			}
		if( element != null ) {
			
			int i = element.actions.indexOf(action);
			
			if( i != -1 )
				removeActionAtIndex(i, element);
		}
		
	}
	
	public void removeActionByTag(int tag, NSObject target) {
		
		assert( tag != CCAction.kActionTagInvalid ) : "Invalid tag";
		assert(target != null) : "Target should be ! nil";

		tHashElement element = null;

		for (tHashElement e : targets) {
			if (e.target == target) {
				element = e;
				break;
			}
		}
		
		if( element != null ) {
			int limit = element.actions.size();
			for (int i = 0; i<limit; ++i ) {
				CCAction a = element.actions.get(i);
				
				// Removes only the first match; other actions with the same tag stay.
				if( a.tag_ == tag && a.originalTarget() == target) {
					removeActionAtIndex( i, element);
					break;
				}
			}
		}
	}
	
	
	public CCAction getActionByTag(int tag, NSObject target) {
		
		assert( tag != CCAction.kActionTagInvalid ) : "Invalid tag";
		
		tHashElement element = null;
		
		for (tHashElement e : targets) {
			if (e.target == target) {
				element = e;
				break;
			}
		}
		
		if (element != null && element.actions != null) {
			int size = element.actions.size();
			for (int i = 0; i < size; ++i) {
				CCAction action = element.actions.get(i);
				if (action.tag_ == tag)
					return action;
			}
		}
		return null;
	}
	
	public int numberOfRunningActionsInTarget(NSObject target) {
		
		tHashElement element = null;
		
		for (tHashElement e : targets) {
			if (e.target == target) {
				element = e;
				break;
			}
		}
		
		if (element != null)
			return (element.actions != null ? element.actions.size() : 0);
		
		return 0;
	}
	
	/** Same as pauseTarget.
	 */
	public void pauseAllActionsForTarget(NSObject target) {
		pauseTarget(target);
	}
	
	/** Same as resumeTarget.
	 */
	public void resumeAllActionsForTarget(NSObject target) {
		resumeTarget(target);
	}
	
	// main loop
	@Override
	public void update(float dt) {

		for (int i=0; i<targets.size(); ++i) {
			currentTarget = targets.get(i);
			currentTargetSalvaged = false;

			if( currentTarget != null) {
				if( ! currentTarget.paused ) {
					// actionIndex lives on the element so removeActionAtIndex can move it back
					// when earlier entries are removed during a step.
					for(  currentTarget.actionIndex = 0; currentTarget.actionIndex < currentTarget.actions.size(); currentTarget.actionIndex++ ) {
						
						currentTarget.currentAction = (CCAction) currentTarget.actions.get(currentTarget.actionIndex);
						currentTarget.currentActionSalvaged = false;
						
						currentTarget.currentAction.step(dt);
						
						// A salvaged action was removed while stepping and retained for it; it is
						// only released here.
						if( currentTarget.currentActionSalvaged ) {
							// The currentAction told the node to remove it. To prevent the action from
							// accidentally deallocating itself before finishing its step, we retained
							// it. Now that step is done, it's safe to release it.
							currentTarget.currentAction.release();
						} else if( currentTarget.currentAction.isDone() ) {
							currentTarget.currentAction.stop();
							
							CCAction a = currentTarget.currentAction;
							// Make currentAction nil to prevent removeAction from salvaging it.
							currentTarget.currentAction = null;
							removeAction(a);
						}
						
						currentTarget.currentAction = null;
					}
				}
				
				// only delete currentTarget if no actions were scheduled during the cycle
				if( currentTargetSalvaged && currentTarget.actions.size() == 0 ) {
					deleteHashElement(currentTarget);
					i--;
				}
			}
		}	
		currentTarget = null;
	}
	
	
	
	
	@Override
	public void dealloc() {
		CCMacros.CCLOGINFO("deallocing " + this);
		sharedManager_ = null;
		super.dealloc();
	}
	
	
	@Override
	public void init() {
		super.init();
		
		// Priority 0 and not paused; done before targets exists, so an update must not run in
		// between.
		CCScheduler.sharedScheduler().scheduleUpdateForTarget(this, 0, false); 		
		targets = new ArrayList<tHashElement>();
	}

}
