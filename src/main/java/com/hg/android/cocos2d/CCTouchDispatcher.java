/*
 * Collects Android MotionEvents into a cache and later turns them into UITouch objects that are
 * offered to registered touch handlers in priority order. touch() copies events into touchCache
 * under a lock and merges runs of moves. processEvents() drains that cache through
 * touches(ArrayList), which first feeds targeted handlers pointer by pointer and then passes the
 * events that were not swallowed to standard handlers. While a dispatch runs, the locked flag
 * sends add, remove and remove-all requests to queues that are applied once it finishes, so the
 * handler lists are not changed while they are being iterated. On devices flagged by
 * CCDeviceConfig.is_SonyEricsson_XPeriaPlay, joystick events are routed to
 * CCSonyJoystickDispatcher instead.
 */
package com.hg.android.cocos2d;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;

import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.CoreTypes.NSObject;
import com.hg.android.cocos2d.platforms.android.CCDeviceConfig;
import com.hg.android.cocos2d.platforms.android.CCSonyJoystickDispatcher;
import com.hg.android.cocos2d.platforms.android.CCSonyJoystickEvent;
import com.hg.android.cocos2d.support.CCScaleGestureDetector;
import com.hg.android.cocos2d.support.GLRenderer;
import com.hg.android.cocos2d.support.UITouch;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class CCTouchDispatcher extends NSObject {

	/**
	 * Phase codes 0 to 4; touchesBegan and touchesCancelled pass these constants to
	 * touches(UITouch, int).
	 */
	public static final int ccTouchBegan = 0;
	public static final int ccTouchMoved = 1;
	public static final int ccTouchEnded = 2;
	public static final int ccTouchCancelled = 3;
	public static final int ccTouchMax = 4;

	/**
	 * Number of UITouch objects created up front in sharedDispatcher(); the pool grows past this
	 * only when it runs dry during a dispatch.
	 */
	private static final int MAX_UITOUCH_OBJECTS = 10;

	/**
	 * Lazily created singleton; after destroy() clears it, the next sharedDispatcher() call builds
	 * a fresh dispatcher with a full pool.
	 */
	static CCTouchDispatcher sharedDispatcher = null;
	/**
	 * Coordinates of the last processed pointer event, reset to 0 on each ACTION_DOWN.
	 */
	public float touchPrevX = 0;
	public float touchPrevY = 0;
	/**
	 * UITouch objects in use, keyed by MotionEvent pointer id, so later events for the same finger
	 * update the same UITouch until it is recycled.
	 */
	private HashMap<Integer, UITouch> activeTouches = new HashMap<Integer, UITouch>();
	private ArrayList<UITouch> touchPool = new ArrayList<UITouch>(MAX_UITOUCH_OBJECTS);
	/**
	 * Wall-clock milliseconds of the last non-joystick event accepted by touch(); stays 0 until
	 * the first one.
	 */
	private long lastTouchTime = 0;
	/**
	 * Copies of incoming events waiting for processEvents(); read and written only while holding
	 * lock.
	 */
	private ArrayList<MotionEvent> touchCache = new ArrayList<MotionEvent>(MAX_UITOUCH_OBJECTS);
	private final Object lock = new Object();
	CCScaleGestureDetector scaleDetector;

	public static CCTouchDispatcher allocWithZone() {
		throw new UnsupportedOperationException("CCTouchDispatcher::allocWithZone not implemented");
	}

	public static void destroy() {
		sharedDispatcher = null;
	}

	/**
	 * Returns true only when a dispatcher exists, touchpad mode is on, a joystick API was set up
	 * and that API classifies the event as a joystick event, in which case touch() routes it.
	 */
	public static boolean handleActivityEvent(MotionEvent event) {
		boolean handled = false;
		if (sharedDispatcher != null && sharedDispatcher.enableSETouchPad && sharedDispatcher.eventAPI != null
				&& sharedDispatcher.eventAPI.isJoystickEvent(event)) {
			sharedDispatcher.touch(event);
			handled = true;
		}
		return handled;
	}

	public static CCTouchDispatcher sharedDispatcher() {
		if (sharedDispatcher == null) {
			sharedDispatcher = new CCTouchDispatcher();
			for (int i = 0; i < MAX_UITOUCH_OBJECTS; i++) {
				sharedDispatcher.touchPool.add(new UITouch());
			}
		}
		return sharedDispatcher;
	}

	boolean handleGesture;
	boolean multiTouchSupported;
	boolean dispatchEvents;
	boolean enableMultiTouch;
	boolean enableSETouchPad;
	ArrayList<CCTouchHandler.CCTargetedTouchHandler> targetedHandlers;
	ArrayList<CCTouchHandler.CCStandardTouchHandler> standardHandlers;
	ArrayList<CCTouchHandler> handlersToAdd;
	ArrayList<Object> handlersToRemove;
	/**
	 * Set when a change was queued while locked; touches(ArrayList) checks them after the event
	 * loop.
	 */
	boolean toRemove;
	boolean toAdd;
	boolean toQuit;
	/**
	 * True only while touches(ArrayList) is iterating the handler lists.
	 */
	boolean locked;
	CCSonyJoystickEvent eventAPI;

	protected CCTouchDispatcher() {
		// touch
		multiTouchSupported = ResHandler.getContext().getPackageManager()
				.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
		dispatchEvents = true;
		enableMultiTouch = false;
		// for SonyEricsson
		enableSETouchPad = false;
		// enableSETouchPad must be true before setProcessTouchpadAsPointer runs, because that
		// method does nothing while the flag is false.
		if(CCDeviceConfig.is_SonyEricsson_XPeriaPlay()) {
			enableSETouchPad = true;
			setProcessTouchpadAsPointer(true);
			try {
				// The API-9 implementation is loaded by name only when the SDK level is at least
				// Gingerbread; if the class cannot be found, the base CCSonyJoystickEvent is used.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
					eventAPI = (CCSonyJoystickEvent) NSObject.alloc(
							Class.forName("com.hg.android.cocos2d.platforms.android.CCSonyJoystickEventAPI9"));
				}
			} catch (ClassNotFoundException e) {
				eventAPI = new CCSonyJoystickEvent();
			}
		} else {
			eventAPI = new CCSonyJoystickEvent();
		}

		targetedHandlers = new ArrayList<CCTouchHandler.CCTargetedTouchHandler>(8);
		standardHandlers = new ArrayList<CCTouchHandler.CCStandardTouchHandler>(4);

		handlersToAdd = new ArrayList<CCTouchHandler>(8);
		handlersToRemove = new ArrayList<Object>(8);

		toRemove = false;
		toAdd = false;
		toQuit = false;
		locked = false;
	}

	/**
	 * Outside a dispatch the handler is inserted at once by priority; during a dispatch it is
	 * queued in handlersToAdd and inserted after the event loop ends.
	 */
	public <T extends CCTouchDelegateProtocol.CCStandardTouchDelegate> void addStandardDelegate(T delegate,
			int priority) {
		CCTouchHandler handler = CCTouchHandler.CCStandardTouchHandler.handlerWithDelegate(
				CCTouchHandler.CCStandardTouchHandler.class, delegate, priority);
		if (!locked) {
			forceAddHandler((CCTouchHandler.CCStandardTouchHandler) handler, standardHandlers);
		} else {
			handlersToAdd.add(handler);
			toAdd = true;
		}
	}

	/**
	 * Same deferral as addStandardDelegate; swallowsTouches stops touches this delegate claims
	 * from reaching handlers later in the list.
	 */
	public <T extends CCTouchDelegateProtocol.CCTargetedTouchDelegate> void addTargetedDelegate(T delegate,
			int priority, boolean swallowsTouches) {
		CCTouchHandler handler = CCTouchHandler.CCTargetedTouchHandler.handlerWithDelegate(
				CCTouchHandler.CCTargetedTouchHandler.class, delegate, priority, swallowsTouches);
		if (!locked) {
			forceAddHandler((CCTouchHandler.CCTargetedTouchHandler) handler, targetedHandlers);
		} else {
			handlersToAdd.add(handler);
			toAdd = true;
		}
	}

	public boolean dispatchEvents() {
		return dispatchEvents;
	}

	/**
	 * Keeps the list sorted by ascending priority value, so lower values are dispatched first. The
	 * insert index is the count of handlers with a strictly lower priority, so a new handler goes
	 * ahead of existing ones with equal priority: with priorities [-1, 0, 5], adding 0 gives index
	 * 1, before the old 0. If the delegate is already present (compared by identity),
	 * IllegalArgumentException is thrown and nothing is added.
	 */
	protected <T extends CCTouchHandler> void forceAddHandler(T handler, ArrayList<T> array) {
		int u = 0;
		for (T h : array) {
			if (h.priority() < handler.priority()) {
				++u;
			}
			if (h.delegate() == handler.delegate()) {
				throw new IllegalArgumentException("Delegate already added to touch dispatcher.");
			}
		}

		array.add(u, handler);
	}

	protected void forceRemoveAllDelegates() {
		standardHandlers.clear();
		targetedHandlers.clear();
	}

	/**
	 * Removes at most one handler per list whose delegate is the same object; the loop breaks
	 * right after remove, so the iterator is never advanced over the modified list.
	 */
	protected void forceRemoveDelegate(Object delegate) {
		CCTouchHandler handler = null;
		for (Iterator<CCTouchHandler.CCTargetedTouchHandler> i = targetedHandlers.iterator(); i.hasNext();) {
			handler = i.next();
			if (handler.delegate() == delegate) {
				targetedHandlers.remove(handler);
				break;
			}
		}
		for (Iterator<CCTouchHandler.CCStandardTouchHandler> i = standardHandlers.iterator(); i.hasNext();) {
			handler = i.next();
			if (handler.delegate() == delegate) {
				standardHandlers.remove(handler);
				break;
			}
		}
	}

	/**
	 * Before any touch this equals the current epoch time in milliseconds, because lastTouchTime
	 * is still 0.
	 */
	public long getLastTouchAge() {
		return System.currentTimeMillis() - getLastTouchTime();
	}

	public long getLastTouchTime() {
		return lastTouchTime;
	}

	/**
	 * The cache is cleared even when dispatching is off, so events queued before
	 * setDispatchEvents(false) are dropped rather than delivered later.
	 */
	public void processEvents() {
		synchronized (lock) {
			if (dispatchEvents) {
				touches(touchCache);
			}
			touchCache.clear();
			if (dispatchEvents && enableSETouchPad) {
				CCSonyJoystickDispatcher.sharedDispatcher().processEvents();
			}
		}
	}

	/**
	 * The pointer-id mapping is removed first, so the next event with that id takes a fresh
	 * UITouch from the pool.
	 */
	public void recycleTouch(UITouch t) {
		activeTouches.remove(t.getPointerID());
		t.dispose();
		touchPool.add(t);
	}

	/**
	 * During a dispatch this only sets toQuit. The wipe then runs after the queued removals and
	 * additions, so handlers added during the same dispatch are removed as well.
	 */
	public void removeAllDelegates() {
		if (!locked) {
			forceRemoveAllDelegates();
		} else {
			toQuit = true;
		}
	}

	/**
	 * A null delegate is ignored; during a dispatch a non-null delegate is queued and removed
	 * after the event loop.
	 */
	public void removeDelegate(Object delegate) {
		if (delegate != null) {
			if (!locked) {
				forceRemoveDelegate(delegate);
			} else {
				handlersToRemove.add(delegate);
				toRemove = true;
			}
		}
	}

	public void setDispatchEvents(boolean dispatchEvents) {
		this.dispatchEvents = dispatchEvents;
	}

	public void setEnableSETouchPad(boolean enableSETouchPad) {
		this.enableSETouchPad = enableSETouchPad;
	}

	public void setHandleGeture(boolean flag) {
		handleGesture = flag;
	}

	/**
	 * Ignored on devices without the multitouch feature, so enableMultiTouch stays false there.
	 */
	public void setMultipleTouchEnable(boolean value) {
		if (multiTouchSupported) {
			enableMultiTouch = value;
		}
	}

	public void setPriority(int newPriority, Object delegate) {
		throw new UnsupportedOperationException("Set priority no implemented yet. Don't forget to report this bug!");
	}

	/**
	 * Enables or disables whether the SE Xperia Play touchpad is used as a
	 * pointer controler. Only used on the SE Xperia Play.
	 * 
	 * @param processTouchpadAsPointer
	 *            passed to the root view parent's setProcessPositionEvents
	 */
	public void setProcessTouchpadAsPointer(boolean processTouchpadAsPointer) {
		if (enableSETouchPad) {
			try {
				Activity activity = (Activity) CCDirector.sharedDirector().openGLView().app;
				Window appWindow = activity.getWindow();
				View decorView = appWindow.getDecorView();
				View androidContentView = decorView.getRootView();	
				if(androidContentView != null) {
					ViewParent parent = androidContentView.getParent();
					if(parent != null) {
						// If the parent's class has no public setProcessPositionEvents, the
						// resulting NoSuchMethodException is caught and logged like any other
						// failure.
						Class<? extends ViewParent> cls = parent.getClass();
						Method toggleMethod = cls.getMethod("setProcessPositionEvents", boolean.class);
						toggleMethod.invoke(parent, new Object[]{processTouchpadAsPointer});
					}
				}			
			} catch (Exception e) {
				Log.e("cocos2d", "Unable to set processTouchpadAsPointer: " + e.toString());
			}
		}
	}

	/**
	 * Ignored without multitouch, so scaleDetector stays null and touches(ArrayList) skips gesture
	 * detection.
	 */
	public void setScaleDetector(CCScaleGestureDetector scaleDetector) {
		if (multiTouchSupported) {
			this.scaleDetector = scaleDetector;
		}
	}

	public ArrayList<CCTouchHandler.CCTargetedTouchHandler> targetedHandlers() {
		return targetedHandlers;
	}

	public void touch(MotionEvent event) {
		synchronized (lock) {
			if (dispatchEvents) {
				// Joystick events skip the cache and go straight to the joystick dispatcher.
				if (eventAPI.isJoystickEvent(event)) {
					CCSonyJoystickDispatcher.sharedDispatcher().touch(event);
				} else {
					GLRenderer glView = CCDirector.sharedDirector().openGLView_;
					if (glView != null) {
						glView.setIsInTouchMode(true);
						// An event outside the GL view's pixel size is rewritten in place to
						// ACTION_UP, which ends the touch at the edge. For example, x = 800 on a
						// view 800 pixels wide counts as outside.
						if (event.getY() >= glView.sizeInPixels().height || event.getX() >= glView.sizeInPixels().width
								|| event.getY() < 0 || event.getX() < 0) {
							event.setAction(MotionEvent.ACTION_UP);
						}
					}
					// When both this event and the last cached one are ACTION_MOVE, the newer copy
					// replaces the older, so only the latest position of a run of moves is
					// dispatched. MotionEvent.obtain stores a copy because the framework may reuse
					// the original event object.
					if (touchCache.size() > 0 && event.getAction() == MotionEvent.ACTION_MOVE
							&& touchCache.get(touchCache.size() - 1).getAction() == MotionEvent.ACTION_MOVE) {
						touchCache.set(touchCache.size() - 1, MotionEvent.obtain(event));
					} else {
						touchCache.add(MotionEvent.obtain(event));
					}
					lastTouchTime = System.currentTimeMillis();
				}
			}
		}
	}

	/**
	 * Single-touch path used by the touchesX methods. It offers the touch to targeted handlers in
	 * list order with the same claim rules as the batch path, but it neither recycles the touch
	 * nor reaches standard handlers.
	 */
	protected void touches(UITouch touch, int type) {
		for (CCTouchHandler.CCTargetedTouchHandler handler : targetedHandlers) {
			boolean claimed = false;
			// cc2d targeted
			if (type == ccTouchBegan) {
				claimed = ((CCTouchDelegateProtocol.CCTargetedTouchDelegate) handler.delegate()).ccTouchBegan(touch);
				if (claimed) {
					handler.claimedTouches().add(touch.getPointerID());
				}
			} else if (handler.claimedTouches.contains(touch.getPointerID())) {
				claimed = true;

				switch (type) {
				case 1:
					((CCTouchDelegateProtocol.CCTargetedTouchDelegate) handler.delegate()).ccTouchEnded(touch);
					// Integer.valueOf makes this remove by value; remove(int) would treat the id
					// as a list index.
					handler.claimedTouches().remove(Integer.valueOf(touch.getPointerID()));
					break;
				case 2:
					((CCTouchDelegateProtocol.CCTargetedTouchDelegate) handler.delegate()).ccTouchMoved(touch);
					break;
				case 3:
				case 4:
					((CCTouchDelegateProtocol.CCTargetedTouchDelegate) handler.delegate()).ccTouchCancelled(touch);
					handler.claimedTouches().remove(Integer.valueOf(touch.getPointerID()));
					break;
				default:
					break;
				}
			}

			if (claimed && handler.swallowsTouches()) {
				break;
			}
		}
	}

	/**
	 * Handles one batch: it locks the handler lists, feeds targeted handlers, then standard
	 * handlers, and finally applies the handler changes queued meanwhile.
	 */
	protected void touches(ArrayList<MotionEvent> events) {
		locked = true;

		int targetedHandlerCount = targetedHandlers.size();
		int standardHandlerCount = standardHandlers.size();

		// A separate list is needed only when both kinds of handler exist, because swallowed
		// events are removed from it; with one kind, the cache list itself is used.
		boolean needCopy = targetedHandlerCount > 0 && standardHandlerCount > 0;

		ArrayList<MotionEvent> copyEvents = events;
		if (needCopy) {
			copyEvents = new ArrayList<MotionEvent>(events.size());
			copyEvents.addAll(events);
		}

		// handler by priority
		if (targetedHandlerCount > 0) {
			MotionEvent event = null;

			// first targeted
			int count = events.size();
			for (int intIdx = 0; intIdx < count; ++intIdx) {
				event = events.get(intIdx);

				// let the gesture detector see every event first
				if (multiTouchSupported && scaleDetector != null) {
					// handleGesture is cleared before the detector sees the event. If it is set
					// again during onTouchEvent, the pointer's UITouch is still updated but
					// targeted handlers are skipped for it.
					handleGesture = false;
					scaleDetector.onTouchEvent(event);
				}
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					touchPrevX = 0.0f;
					touchPrevY = 0.0f;
				}

				// With multitouch off only pointer index 0 is examined, so secondary-pointer
				// actions whose index is 1 or more never pass the check below.
				int numPointers = enableMultiTouch ? event.getPointerCount() : 1;
				for (int touchIdx = 0; touchIdx < numPointers; touchIdx++) {
					int touchId = event.getPointerId(touchIdx);
					// For actions other than move and cancel, only the pointer whose index is
					// encoded in bits 8 and up of the action is processed. For example, action
					// 0x0105 selects index 1.
					if (event.getAction() == MotionEvent.ACTION_MOVE || event.getAction() == MotionEvent.ACTION_CANCEL
							|| touchIdx == (event.getAction() & MotionEvent.ACTION_POINTER_ID_MASK) >> MotionEvent.ACTION_POINTER_ID_SHIFT) {
						// find a UITouch with the required pointerID
						UITouch foundTouch = null;
						foundTouch = activeTouches.get(touchId);
						// A new pointer takes the first pooled UITouch; if the pool is empty, one
						// is allocated so dispatch goes on, and it joins the pool when recycled.
						if (foundTouch == null) {
							if (touchPool.size() == 0) {
								Log.w("cc", "Running out of UITouch events, this is possibly a leak in the framework");
								touchPool.add(new UITouch());
							}
							foundTouch = touchPool.remove(0);
							foundTouch.setPointerId(touchId);
						}

						// setup the UITouch with this pointer's data.
						foundTouch.updateFromMotionEvent(touchIdx, event);
						activeTouches.put(touchId, foundTouch);

						// gesture don't handle touch event
						if (handleGesture) {
							// This also skips recycling and the touchPrev update for this pointer.
							continue;
						}

						for (CCTouchHandler.CCTargetedTouchHandler handler : targetedHandlers) {
							boolean claimed = false;
							// A began touch goes to each handler in order until a swallowing
							// handler claims it. Later phases reach only the handlers that claimed
							// this pointer id, and phases 1, 3 and 4 release that claim.
							int type = foundTouch.phase();
							// cc2d targeted
							if (type == ccTouchBegan) {
								claimed = ((CCTouchDelegateProtocol.CCTargetedTouchDelegate) handler.delegate())
										.ccTouchBegan(foundTouch);
								if (claimed) {
									handler.claimedTouches().add(touchId);
								}
							} else if (handler.claimedTouches.contains(touchId)) {
								claimed = true;

								switch (type) {
								case 1:
									((CCTouchDelegateProtocol.CCTargetedTouchDelegate) handler.delegate())
											.ccTouchEnded(foundTouch);
									handler.claimedTouches().remove(Integer.valueOf(touchId));
									break;
								case 2:
									((CCTouchDelegateProtocol.CCTargetedTouchDelegate) handler.delegate())
											.ccTouchMoved(foundTouch);
									break;
								case 3:
								case 4:
									((CCTouchDelegateProtocol.CCTargetedTouchDelegate) handler.delegate())
											.ccTouchCancelled(foundTouch);
									handler.claimedTouches().remove(Integer.valueOf(touchId));
									break;
								default:
									break;
								}
							}

							if (claimed && handler.swallowsTouches()) {
								// skip next time
								if (needCopy) {
									// A swallowed event is taken out of the standard handlers'
									// list; remove(Object) matches this same event object.
									copyEvents.remove(event);
								}
								break;
							}
						}

						// Phases 1, 3 and 4 end the touch, so its UITouch goes back to the pool;
						// other phases keep it in activeTouches for the next event.
						switch (foundTouch.phase()) {
						case 1:
						case 3:
						case 4:
							recycleTouch(foundTouch);
							break;
						default:
							break;
						}

						// getX and getY with no index read pointer index 0, whichever pointer was
						// just processed.
						touchPrevX = event.getX();
						touchPrevY = event.getY();
					}
				}
			}
		}

		// left prioritized
		if (standardHandlerCount > 0 && copyEvents.size() > 0) {
			for (CCTouchHandler.CCStandardTouchHandler handler : standardHandlers) {
				for (MotionEvent event : copyEvents) {
					switch (event.getAction()) {
					case 0:
						((CCTouchDelegateProtocol.CCStandardTouchDelegate) handler.delegate())
								.ccTouchBegan(copyEvents);
						break;
					case 2:
						((CCTouchDelegateProtocol.CCStandardTouchDelegate) handler.delegate())
								.ccTouchMoved(copyEvents);
						break;
					case 1:
						((CCTouchDelegateProtocol.CCStandardTouchDelegate) handler.delegate())
								.ccTouchEnded(copyEvents);
						break;
					case 3:
						((CCTouchDelegateProtocol.CCStandardTouchDelegate) handler.delegate())
								.ccTouchCancelled(copyEvents);
						break;
					default:
						break;
					}
				}
			}
		}

		if (needCopy) {
			copyEvents.clear();
		}

		// The lists are unlocked first because forceRemoveDelegate and forceAddHandler change them
		// directly. Queued changes run in this order: removals, then additions, then a full clear
		// if removeAllDelegates was called; a queued duplicate delegate throws here.
		locked = false;

		if (toRemove) {
			toRemove = false;
			for (Object h : handlersToRemove) {
				forceRemoveDelegate(h);
			}
			handlersToRemove.clear();
		}

		if (toAdd) {
			toAdd = false;
			for (CCTouchHandler h : handlersToAdd) {
				if (h instanceof CCTouchHandler.CCTargetedTouchHandler) {
					forceAddHandler((CCTouchHandler.CCTargetedTouchHandler) h, targetedHandlers);
				} else {
					forceAddHandler((CCTouchHandler.CCStandardTouchHandler) h, standardHandlers);
				}
			}
			handlersToAdd.clear();
		}

		if (toQuit) {
			toQuit = false;
			forceRemoveAllDelegates();
		}
	}

	public void touchesBegan(UITouch touch) {
		if (dispatchEvents) {
			touches(touch, ccTouchBegan);
		}
	}

	public void touchesCancelled(UITouch touch) {
		if (dispatchEvents) {
			touches(touch, ccTouchCancelled);
		}
	}

	public void touchesEnded(UITouch touch) {
		if (dispatchEvents) {
			// touchesEnded passes 1 and touchesMoved passes 2; in the switch of touches(UITouch,
			// int), 1 calls ccTouchEnded and 2 calls ccTouchMoved.
			touches(touch, 1);
		}
	}

	public void touchesMoved(UITouch touch) {
		if (dispatchEvents) {
			touches(touch, 2);
		}
	}
}
