package com.hg.android.cocos2d.platforms.android;

import android.util.Log;
import android.view.MotionEvent;

import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.support.GLRenderer;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * This will capture all of the joystick events of the Sony Ericsson XPeriaPlay
 * and distribute them to the handlers/delegates based on their rules and
 * priority.
 */
public class CCSonyJoystickDispatcher extends NSObject {

	/**
	 * This holds the state of one pointer on the touch pads. Instances are pooled and reused, and
	 * pointerID is -1 while an instance is in the pool.
	 */
	public static class PointerData {
		public static final int POINTER_DATA_TOUCH_CENTER = 127;
		public int padID;
		public int pointerID;
		public int action;
		public float touchX, touchY;
		public float prevTouchX, prevTouchY;
		
		/**
		 * @return the pointer action; pointer down/up are reported as {@link MotionEvent#ACTION_DOWN}/{@link MotionEvent#ACTION_UP}
		 */
		public int action() {
			return action;
		}
		public boolean calculateJoystickData(int pointerIndex, MotionEvent event) {

			// The pads sit at 1/5 and 4/5 of a 966-wide area, with a vertical center of 180 and a
			// radius of 180.
			int PAD_SIZE = 966;
			float LEFT_X = PAD_SIZE / 5.0f;
			float RIGHT_X =  PAD_SIZE - PAD_SIZE / 5.0f;

			float CENTER_Y = 360 / 2.0f;

			int ACTIVE_RADIUS = 360 / 2;

			int pad = -1;
			
			float x = event.getX(pointerIndex); // get the touch point x
			float y = event.getY(pointerIndex); // get the touch point y

			// These are single-axis distances. The active region is a 360 by 360 square around
			// each pad center, not a circle.
			float pointerLeftDist = (float)Math.sqrt((x-LEFT_X)*(x-LEFT_X));
			float pointerRightDist = (float)Math.sqrt((x-RIGHT_X)*(x-RIGHT_X));
			float pointerCenterDist = (float)Math.sqrt((y-CENTER_Y)*(y-CENTER_Y));

			float newX = 0;
			float newY = 0;
			
			if (pointerLeftDist < pointerRightDist) {
				// left wins
				if (pointerLeftDist < ACTIVE_RADIUS && pointerCenterDist < ACTIVE_RADIUS) {
					// x,y is in radius
					pad = 0; // left pad
					newX = (float)(x - LEFT_X);
					newY = (float)(y - CENTER_Y);
				}
			} else {
				// right wins
				if (pointerRightDist <= ACTIVE_RADIUS && pointerCenterDist <= ACTIVE_RADIUS) {
					// x,y is in radius
					pad = 1; // right pad
					newX = (float)(x - RIGHT_X);
					newY = (float)(y - CENTER_Y);
				}
			}

			// The offset is mapped to about 0..254, with 127 at the center, and Y is inverted so
			// up is larger. For example, x = 373.2 on the left pad gives newX = 180 and touchX =
			// 254. Outside a pad, both values are 127.
			touchX = (newX / ACTIVE_RADIUS) * PointerData.POINTER_DATA_TOUCH_CENTER + PointerData.POINTER_DATA_TOUCH_CENTER;
			touchY = -(newY / ACTIVE_RADIUS) * PointerData.POINTER_DATA_TOUCH_CENTER + PointerData.POINTER_DATA_TOUCH_CENTER;

			// On a miss, padID keeps its previous value.
			if (pad>=0) this.padID = pad;

			return pad>=0;
		}
		public void dispose() {
			pointerID = -1;
		}
		/**
		 * Sets the ID of the pointer tracked by this data.
		 */
		public void setPointerId(int id) {
			pointerID = id;
		}
		public boolean updateFromMotionEvent(int pointerIndex, MotionEvent event) {
			if (event.getAction() != MotionEvent.ACTION_MOVE) {
				// The pointer index is packed in the action. For non-move events that belong to
				// another pointer, the data is left unchanged and false is returned.
				int pID = (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT;
				if (pointerID >= 0) {
					if (pointerIndex != pID) {
						Log.w("PointerData", "Ignoreing pointer event with invalid ID: "+pID + " Expected: "+pointerID);
						return false;
					}
				}
			}
			
			this.prevTouchX = this.touchX;
			this.prevTouchY = this.touchY;

			boolean newPad = calculateJoystickData(pointerIndex, event);
			
			// convert the pointer events into DOWN or UP
			action = event.getAction() & MotionEvent.ACTION_MASK;
			if (action == MotionEvent.ACTION_POINTER_DOWN) action = MotionEvent.ACTION_DOWN;
			else if (action == MotionEvent.ACTION_POINTER_UP) action = MotionEvent.ACTION_UP;

			return newPad;
					
		}
	}
	/*
	 * --------------------------------------------------------------------------
	 * Joystick event distribution
	 * --------------------------------------------------------------------------
	 */

	/* Singleton stuff */
	static CCSonyJoystickDispatcher sharedDispatcher = null;

	/**
	 * Removes all allocated objects of this class.
	 */
	public static void destroy() {
		sharedDispatcher = null;
	}
	public static CCSonyJoystickDispatcher sharedDispatcher() {
		if (sharedDispatcher==null) {
			sharedDispatcher = new CCSonyJoystickDispatcher();
			sharedDispatcher.init();
		}
		return sharedDispatcher;
	}

	/* ------------------------------------------ */

	/**
	 * Input events are delayed until the next frame processing. This will store
	 * preliminary the touches until processEvents is called.
	 */
	private ArrayList<MotionEvent> touchCache = new ArrayList<MotionEvent>(10);
	private final Object lock = new Object();

	/**
	 * Maps a pointer ID to its live data. An entry exists only from a down on a pad until the up
	 * or cancel.
	 */
	private HashMap<Integer, PointerData> activeTouches = new HashMap<Integer, PointerData>();

	private ArrayList<PointerData> touchPool = new ArrayList<PointerData>(10);

	
	/**
	 * List of current handlers. Order is important.
	 */
	ArrayList<CCSonyJoystickHandler> handlers;

	/**
	 * Used for moving and removing objects while dispatching.
	 */
	ArrayList<CCSonyJoystickHandler> handlersToAdd;
	ArrayList<Object> handlersToRemove;

	/**
	 * Flags for deferring handler changes while events are dispatched.
	 */
	boolean toAdd, toRemove, toQuit, locked;

	public <T extends CCSonyJoystickDelegate> void addDelegate(T delegate, int priority, boolean swallowsTouches) {
		CCSonyJoystickHandler handler = (CCSonyJoystickHandler) CCSonyJoystickHandler.handlerWithDelegate(CCSonyJoystickHandler.class, delegate, priority, swallowsTouches);
		if (!locked) {
			forceAddHandler(handler, handlers);
		} else {
			handlersToAdd.add(handler);
			toAdd = true;
		}
	}

	/**
	 * Internal forced add method.
	 */
	protected <T extends CCSonyJoystickHandler> void forceAddHandler(T handler, ArrayList<T> array) {
		int index = 0;
		for(CCSonyJoystickHandler item : array) {
			if (item.priority() < handler.priority()) {
				index++;
			}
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
		for(CCSonyJoystickHandler item : handlers) {
			if (item.delegate() == delegate) {
				handlers.remove(item);
				break;
			}
		}
	}

	@Override
	public void init() {
		super.init();
		handlers = new ArrayList<CCSonyJoystickHandler>(8);
		handlersToAdd = new ArrayList<CCSonyJoystickHandler>(8);
		handlersToRemove = new ArrayList<Object>(8);
		toRemove = toAdd = toQuit = locked = false;
	}

	public void processEvents() {
		synchronized(lock) {
			//process cached events
			touch(touchCache);
			touchCache.clear();
		}
	}

	/**
	 * Removes all active delegates.
	 */
	public void removeAllDelegates() {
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
	 * Not implemented yet; always throws.
	 */
	public void setPriority(int priority, Object delegate) {
		throw new UnsupportedOperationException("Set priority no implemented yet. Don't forget to report this bug!");
	}


	/**
	 * The View calls this when following events happen: - On a touch event, -
	 * Queues it until event processing.
	 */
	public void touch(MotionEvent event) {
		synchronized(lock) {
			// leave touch mode on any joystick event
			GLRenderer renderer = CCDirector.sharedDirector().openGLView();
			if (renderer != null) {
				renderer.setIsInTouchMode(false);
			}

			// Check if we're moving
			if (touchCache.size()>0 && event.getAction() ==  MotionEvent.ACTION_MOVE) {
				MotionEvent last = touchCache.get(touchCache.size()-1); // last event coming in
				// grab the last action and check for moving
				if (last.getAction() ==  MotionEvent.ACTION_MOVE) {
					// if the last event was a move too, it's just a move, don't queue it
					touchCache.set(touchCache.size()-1, MotionEvent.obtain(event)); //No need to process them both
				} else {
					// grab the down/up action and queue it
					touchCache.add(MotionEvent.obtain(event));		 // we'll queue this move event because it's a real move
				}
			} else {
				// do not drop any unhandled actions
				touchCache.add(MotionEvent.obtain(event));
			}
		}
	}
	/**
	 * Distributes the cached motion events to the handlers in priority order.
	 */
	@SuppressWarnings("unchecked")
	protected void touch(ArrayList<MotionEvent> touches) {
		locked = true;
		if (handlers.size()>0) {
			//loop through all the touches
			int len2 = touches.size();
			for(int j=0; j<len2; j++) {
				MotionEvent event = touches.get(j);
				// The pointer count still includes the pointer going up in a POINTER_UP event.
				int pointerCount = event.getPointerCount(); // Important Note: the total size does NOT decline if touches are going up!
				
				// loop through all touche points in the motion event
				for (int pIndex = 0; pIndex<pointerCount; pIndex++) {

					int pointerID = event.getPointerId(pIndex);

					// only process relevant pointer events, filter out NONE concerning our pointer index
					if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_CANCEL || pIndex == ((event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT)) {

						PointerData pointer = activeTouches.get(pointerID);
						if (pointer == null) {
							// The pool starts empty, so it grows on demand, and a warning is
							// logged each time it does.
							if (touchPool.size() == 0) {
								Log.w("cc", "Running out of PointerData events, this is possibly a leak in the framework");
								touchPool.add(new PointerData());
							}
							pointer = touchPool.remove(0);
							pointer.setPointerId(pointerID);
							// this pointer wasn't active, tell us if it will be be activated
							if (!pointer.updateFromMotionEvent(pIndex, event)) {
								// not on a pad, return it to the pool
								pointer.dispose();
								touchPool.add(pointer);
								continue;
							}
						} else {
							// active pointer, update touch data
							boolean isActive = pointer.updateFromMotionEvent(pIndex, event);
							// An active pointer that slides off its pad is reported as UP, which
							// ends the touch below.
							if (!isActive) {
								pointer.action = MotionEvent.ACTION_UP;
							}
						}
						// save pointer 
						activeTouches.put(pointerID, pointer);

						for (CCSonyJoystickHandler handler : handlers) {
							boolean claimed = false;

							// start delegating event depening on event action
							if (pointer.action() == MotionEvent.ACTION_DOWN) {
								//claim the event by returning true
								claimed = ((CCSonyJoystickDelegate)handler.delegate()).ccJoystickDown(pointer);

								//add to list of touches if it was claimed
								if (claimed) {
									handler.claimedTouches().add(pointerID);
								}

							} else if (handler.claimedTouches.contains(pointerID)){ //only pointers claimed by this handler
								// Unlike key dispatch, forwarded events to a claimant count as
								// claimed, so a swallowing claimant stops later handlers.
								claimed = true;

								//convert event type to cocos2d
								switch (pointer.action()) {
								//received up/cancel reset the claim
								case MotionEvent.ACTION_UP: 
								case MotionEvent.ACTION_CANCEL:
								case MotionEvent.ACTION_OUTSIDE: ((CCSonyJoystickDelegate)handler.delegate()).ccJoystickUp(pointer);
								handler.claimedTouches().remove(Integer.valueOf(pointerID)); break;
								case MotionEvent.ACTION_MOVE: { // always let move events come through
									((CCSonyJoystickDelegate)handler.delegate()).ccJoystickMoved(pointer);
								} break;
								}
							}
							if (claimed) {
								//consume event
								if (handler.swallowsTouches()) break;
							}
						}
						// This runs after all handlers have seen the pointer, so delegates still
						// get the final data before the pointer is pooled again.
						switch (pointer.action()) {
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_OUTSIDE: {
							// the touch has ended and should be removed
							pointer.dispose();
							activeTouches.remove(pointerID);
							touchPool.add(pointer);
						} break;
						default: {
							// do nothing
						}
						}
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
			for(CCSonyJoystickHandler item : handlersToAdd) {
				forceAddHandler(item, handlers);
			}
			handlersToAdd.clear();
		}
		if (toQuit) {
			toQuit = false;
			forceRemoveAllDelegates();
		}
	}

}
