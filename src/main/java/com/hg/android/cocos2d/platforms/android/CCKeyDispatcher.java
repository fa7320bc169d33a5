package com.hg.android.cocos2d.platforms.android;

import android.view.KeyEvent;

import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.support.GLRenderer;

import java.util.ArrayList;

/**
 * Key events are queued on the input thread and delivered on the frame thread in processEvents,
 * with both sides guarded by the same lock.
 */
public class CCKeyDispatcher extends NSObject  {

	/* Singleton stuff */

	public static final int XPERIA_PLAY_BACK_KEY_SCANCODE = 305;
	/**
	 * This code is passed to delegates in place of KEYCODE_BACK when the Xperia Play back key hack
	 * is active.
	 */
	public static final int XPERIA_PLAY_BACK_KEY_MAPPING = 101;

	static CCKeyDispatcher sharedDispatcher = null;

	/**
	 * Removes all allocated objects of this class.
	 */
	public static void destroy() {
		sharedDispatcher = null;
	}

	/**
	 * @return the singleton instance of the dispatcher
	 */
	public static CCKeyDispatcher sharedDispatcher() {
		if (sharedDispatcher==null) {
			sharedDispatcher = new CCKeyDispatcher();
			sharedDispatcher.init();
		}
		return sharedDispatcher;
	}

	/* ------------------------------------------ */

	/**
	 * Input events are delayed until the next frame processing. This will store
	 * preliminary the keys until processEvents is called.
	 */
	private ArrayList<KeyEvent> keyCache = new ArrayList<KeyEvent>(10);
	private final Object lock = new Object();

	/**
	 * Whether or not the events are going to be dispatched.
	 * Disabling the dispatcher can be useful when another view needs
	 * to receive input events during the same frame.
	 */
	boolean dispatchEvents;

	/**
	 * List of current handlers. Order is important.
	 */
	ArrayList<CCKeyHandler> handlers;

	/**
	 * Used for moving and removing objects while dispatching.
	 */
	ArrayList<CCKeyHandler> handlersToAdd;
	ArrayList<Object> handlersToRemove;

	/**
	 * Flags for deferring handler changes while events are dispatched.
	 */
	boolean toAdd, toRemove, toQuit, locked;

	/**
	 * Whether or not the current device has a key pad for controls.
	 */
	boolean hasPsxKeys;
	
	/**
	 * Sony Experia Play back key hack enabled?
	 */
	boolean enableXperiaBackKeyHack;


	/**
	 * While keys() is dispatching, additions are deferred until dispatch ends, so the handler list
	 * is never changed during iteration.
	 */
	public <T extends CCKeyDelegate> void addDelegate(T delegate, int priority, boolean swallowsTouches) {

		CCKeyHandler handler = (CCKeyHandler) CCKeyHandler.handlerWithDelegate(CCKeyHandler.class, delegate, priority, swallowsTouches);
		if (!locked) {
			forceAddHandler(handler, handlers);
		} else {
			handlersToAdd.add(handler);
			toAdd = true;
		}
	}

	/**
	 * Returns true if the dispatcher receives events and parses them to the delegates.
	 */
	public boolean dispatchEvents() {
		return dispatchEvents;
	}

	/**
	 * Internal forced add method.
	 */
	protected <T extends CCKeyHandler> void forceAddHandler(T handler, ArrayList<T> array) {
		// The insert position is counted past every handler with a strictly lower priority. A
		// handler with equal priority goes after the existing handlers only if they sort before
		// it. For example, with priorities [0, 5, 5] and a new 5, the index is 1.
		int index = 0;
		for(CCKeyHandler item : array) {
			if (item.priority() < handler.priority()) {
				index++;
			}
			// The duplicate check compares delegates by identity and throws, even when the match
			// comes after the insert position.
			if (item.delegate() == handler.delegate()) {
				throw new IllegalArgumentException("Delegate already added to touch dispatcher.");
			}
		}
		array.add(index, handler); //index is the insert position !
	}

	/**
	 * Internal forced quit method.
	 */
	protected void forceRemoveAllDelegates() {
		handlers.clear();
	}

	/**
	 * Internal forced remove method.
	 */
	protected void forceRemoveDelegate(Object delegate) {
		// Only the first handler for the delegate is removed, and the loop breaks at once, so
		// removing during the for-each loop does not throw.
		for(CCKeyHandler item : handlers) {
			if (item.delegate() == delegate) {
				handlers.remove(item);
				break;
			}
		}
	}

	public boolean hasPsxKeys() {
		return hasPsxKeys;
	}

	@Override
	public void init() {
		super.init();
		dispatchEvents = true;
		handlers = new ArrayList<CCKeyHandler>(8);
		handlersToAdd = new ArrayList<CCKeyHandler>(8);
		handlersToRemove = new ArrayList<Object>(8);
		toRemove = toAdd = toQuit = locked = false;

		hasPsxKeys = false;

		// presume every SonyEricsson XPeriaPlay is actually a Play ;)
		if (CCDeviceConfig.is_SonyEricsson_XPeriaPlay()) {
			hasPsxKeys = true;
			enableXperiaBackKeyHack = true;
		}
	}

	/**
	 * The View calls this when following events happen: - On a key event.
	 * - Queues it until processEvents.
	 */
	public void keyPress(KeyEvent event) {
		synchronized(lock) {
			// While dispatching is disabled, events are dropped rather than queued.
			if (dispatchEvents) {

				int keyCode = event.getKeyCode();
				boolean leaveTouchMode = true;
				// Any key other than the listed system keys takes the renderer out of touch mode.
				switch (keyCode) {
				// system keys keep the current touch mode
				case KeyEvent.KEYCODE_BACK: 
				case KeyEvent.KEYCODE_CALL: 
				case KeyEvent.KEYCODE_ENDCALL: 
				case KeyEvent.KEYCODE_VOLUME_UP: 
				case KeyEvent.KEYCODE_VOLUME_DOWN: 
				case KeyEvent.KEYCODE_POWER: 
				case KeyEvent.KEYCODE_CAMERA: 
				case KeyEvent.KEYCODE_EXPLORER:
				case KeyEvent.KEYCODE_ENVELOPE:
				case KeyEvent.KEYCODE_FOCUS: 
				case KeyEvent.KEYCODE_MENU: 
				case KeyEvent.KEYCODE_SEARCH: 
					// except for the Xperia Play back key
					if (!(hasPsxKeys && enableXperiaBackKeyHack && event.getKeyCode()==KeyEvent.KEYCODE_BACK && event.getScanCode()==XPERIA_PLAY_BACK_KEY_SCANCODE)) {
						leaveTouchMode = false;
					}
					break;
				}
				if (leaveTouchMode) {
					GLRenderer renderer = CCDirector.sharedDirector().openGLView();
					if (renderer != null) {
						renderer.setIsInTouchMode(false);
					}
				}
				// a new press drops a queued release of the same key
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Only the first matching queued ACTION_UP is removed. The press is then
					// queued after it, so a quick up and down within one frame does not end with a
					// stale release.
					for (int i = 0; i<keyCache.size(); i++) {
						KeyEvent e = keyCache.get(i);
						if (e.getKeyCode()==keyCode && e.getAction()==KeyEvent.ACTION_UP) {
							keyCache.remove(i);
							break;
						}
					}
				}

				// queue the event
				keyCache.add(event);
			}
		}
	}

	/**
	 * Distributes the cached key events to the handlers in priority order.
	 */
	@SuppressWarnings("unchecked")
	protected void keys(ArrayList<KeyEvent> events) {
		// The locked flag makes add and remove calls made from delegate callbacks deferred instead
		// of changing handlers during the loop.
		locked = true;
		if (handlers.size()>0) {
			//loop through all the events
			int len2 = events.size();
			for(int j=0; j<len2; j++) {
				KeyEvent event = events.get(j);
				int keyCode = event.getKeyCode();
				
				// the Xperia Play back key is reported under its own key code
				if (hasPsxKeys && enableXperiaBackKeyHack && event.getKeyCode()==KeyEvent.KEYCODE_BACK && event.getScanCode()==XPERIA_PLAY_BACK_KEY_SCANCODE) {
					keyCode = XPERIA_PLAY_BACK_KEY_MAPPING;
				}
				
				for (CCKeyHandler handler : handlers) {
					boolean claimed = false;

					// Repeated ACTION_DOWN events, with a repeat count above 0, are not offered
					// for claiming. They reach only handlers that already claimed that scan code.
					int action = event.getAction();
					// start delegating event depening on event action
					if (action == KeyEvent.ACTION_DOWN && event.getRepeatCount()==0) {
						//claim the event by returning true
						claimed = ((CCKeyDelegate)handler.delegate()).ccKeyDown(event, keyCode);
						//add to list of touches if it was claimed
						if (claimed) {
							// Claims are tracked by scan code, not key code, so the matching up
							// event is routed by the same scan code.
							handler.claimedEvents().add(event.getScanCode());
						}

					} else if (handler.claimedEvents().contains(event.getScanCode())) {
						//only events this handler claimed are passed on
						switch (action) {
						case KeyEvent.ACTION_DOWN: ((CCKeyDelegate)handler.delegate()).ccKeyDown(event, keyCode); break;
						//received up, reset the claim
						case KeyEvent.ACTION_UP: ((CCKeyDelegate)handler.delegate()).ccKeyUp(event, keyCode);
						handler.claimedEvents().remove(Integer.valueOf(event.getScanCode())); break;
						}
					}

					// Only a fresh claim can stop propagation. Events forwarded to an existing
					// claimant never do, because claimed stays false in that branch.
					if (claimed) {
						//consume event
						if (handler.swallowsTouches()) break;
					}
				}
			}
		}
		locked = false;
		//update all of the handler array information
		if (toRemove) {
			toRemove = false;
			for(Object item : handlersToRemove) {
				forceRemoveDelegate(item);
			}
			handlersToRemove.clear();
		}
		if (toAdd) {
			toAdd = false;
			for(CCKeyHandler item : handlersToAdd) {
				forceAddHandler(item, handlers);
			}
			handlersToAdd.clear();
		}
		if (toQuit) {
			toQuit = false;
			forceRemoveAllDelegates();
		}
	}

	/**
	 * Call processEvents to trigger a frame update.
	 */
	public void processEvents() {
		synchronized(lock) {
			if (dispatchEvents) {
				// process cached events
				keys(keyCache);
			}
			// The queue is cleared even when dispatching is disabled, so stale events are not
			// delivered later.
			keyCache.clear();
		}
	}

	/**
	 * Removes all active delegates.
	 */
	public void removeAllDelegates() {
		// This is deferred during dispatch and applied after any queued add and remove operations.
		if (!locked) forceRemoveAllDelegates();
		else toQuit = true;
	}

	/**
	 * Removes a specific delegate. If the delegate is nil, null or not in the
	 * dispatcher then the method will silently fall through.
	 */
	public void removeDelegate(Object delegate) {
		if (delegate!=null) {
			if (!locked) {
				forceRemoveDelegate(delegate);
			} else {
				handlersToRemove.add(delegate);
				toRemove = true;
			}
		}
	}

	/**
	 * Setting to false will now disable the key dispatcher.
	 */
	public void setDispatchEvents(boolean value) {
		dispatchEvents = value;
	}

	/**
	 * Enables reporting the Sony Ericsson XPeria Play back key as {@link #XPERIA_PLAY_BACK_KEY_MAPPING}.
	 */
	public void setEnableXperiaBackKeyHack(boolean enableXperiaBackKeyHack) {
		this.enableXperiaBackKeyHack = enableXperiaBackKeyHack;
	}

	public void setHasPsxKeys(boolean hasPsxKeys) {
		this.hasPsxKeys = hasPsxKeys;
		// Clearing hasPsxKeys also turns off the back key hack. Setting it back to true does not
		// turn the hack on again.
		if (! this.hasPsxKeys) {
			this.enableXperiaBackKeyHack = false;
		}
	}

	/**
	 * Not implemented yet; always throws.
	 */
	public void setPriority(int priority, Object delegate) {
		throw new UnsupportedOperationException("Set priority no implemented yet. Don't forget to report this bug!");
	}
}
