/*
 * Runs rendering on a thread of its own that owns an EGL context bound to this view's surface. The
 * UI-thread callbacks (surface changes, pause, resume, queued events, detach) only set fields
 * under the shared lock and wake the thread. The thread's loop waits until it has an event to run,
 * a context to release or a drawable state. It then runs the event, releases the context and
 * reports onSurfaceLost, or creates the context if needed and draws one frame. surfaceDestroyed
 * blocks until the context is gone, and onDetachedFromWindow stops the thread and joins it.
 */
package com.hg.android.cocos2d.support;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The view the game draws into. Once its surface exists, a GL thread creates an OpenGL ES 1 context
 * on it and draws a frame every delay ms through the renderer. Touches and keys sent to the view go
 * to the renderer given by setEventDelegate.
 */
public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * Callbacks of the GL thread; all of them run on it.
	 */
	public interface Renderer {
		void onSurfaceCreated(GL10 gl, EGLConfig config);

		void onSurfaceChanged(GL10 gl, int width, int height);

		void onDrawFrame(GL10 gl);

		/** The context and with it every GL object are gone; a later onSurfaceCreated starts anew. */
		void onSurfaceLost();
	}

	/**
	 * Read by the GL thread, which draws nothing while it is null; written under the lock in
	 * setEventDelegate.
	 */
	private Renderer renderer;
	/**
	 * Volatile because the GL thread reads it outside the lock after each frame; zero or less
	 * means frames follow each other without a wait.
	 */
	private volatile int delay;

	// State shared with the GL thread, guarded by this view's lock.
	private final Object lock = new Object();
	/**
	 * Null until the first surfaceCreated, and set back to null by onDetachedFromWindow, so a
	 * later surfaceCreated starts a fresh thread.
	 */
	private GLThread glThread;
	private boolean hasSurface;
	private boolean paused;
	/**
	 * Set by onPause and cleared by the loop's next check, even when no context exists then, so
	 * nothing stays pending.
	 */
	private boolean releaseRequested;
	/**
	 * Set by every surfaceChanged and cleared only by a draw pass, so a resize that comes while
	 * paused still reaches the renderer later.
	 */
	private boolean sizeChanged;
	/**
	 * Both stay 0 until the first surfaceChanged, and the loop draws only once they are positive.
	 */
	private int width, height;
	/**
	 * First in, first out; the loop takes one event per pass, ahead of any release or drawing.
	 */
	private final ArrayList<Runnable> eventQueue = new ArrayList<Runnable>();

	public GLSurfaceView(Context context) {
		super(context);
		getHolder().addCallback(this);
	}

	public GLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	/**
	 * The renderer draws the frames and receives the touches and keys of this view.
	 */
	public void setEventDelegate(GLRenderer delegate) {
		// notifyAll wakes a loop that is waiting only for a renderer to be set.
		synchronized (lock) {
			renderer = delegate;
			lock.notifyAll();
		}
		setTouchDelegate(delegate);
		setOnKeyListener(delegate);
		// Focus is requested so that key events reach the listener set just above.
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	/** Sets the pause in ms between two frames. */
	public void setDelay(int delay) {
		this.delay = delay;
	}

	public int getDelay() {
		return delay;
	}

	/**
	 * Stops drawing and releases the context; the renderer hears onSurfaceLost from the GL thread.
	 */
	public void onPause() {
		synchronized (lock) {
			paused = true;
			// Pausing alone only stops drawing; the release request also makes the next pass
			// destroy an existing context.
			releaseRequested = true;
			lock.notifyAll();
		}
	}

	/** Draws again, from a new context. */
	public void onResume() {
		synchronized (lock) {
			// releaseRequested is left alone; the next pass finds no context, so onSurfaceCreated
			// and then onSurfaceChanged run again before drawing.
			paused = false;
			lock.notifyAll();
		}
	}

	/** Runs r on the GL thread. */
	public void queueEvent(Runnable r) {
		synchronized (lock) {
			// notifyAll also cuts short a frame delay the GL thread may be waiting out.
			eventQueue.add(r);
			lock.notifyAll();
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (lock) {
			hasSurface = true;
			// Only one thread at a time; a surface created again while the thread lives reuses it.
			if (glThread == null) {
				glThread = new GLThread();
				glThread.start();
			}
			lock.notifyAll();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		synchronized (lock) {
			width = w;
			height = h;
			// For example surfaceChanged(…, 480, 320) makes the next draw pass call
			// onSurfaceChanged(gl, 480, 320) before onDrawFrame.
			sizeChanged = true;
			lock.notifyAll();
		}
	}

	/**
	 * Returns only when the GL thread has let go of the surface, which is invalid afterwards.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (lock) {
			hasSurface = false;
			lock.notifyAll();
			// Released by releaseContext's notifyAll once the loop sees hasSurface false; with no
			// thread left it returns at once, and on interrupt it returns early with the flag
			// restored.
			while (glThread != null && glThread.hasContext) {
				try {
					lock.wait();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		GLThread thread;
		synchronized (lock) {
			thread = glThread;
			// Cleared under the lock so that surfaceDestroyed stops waiting on this thread and a
			// later surfaceCreated starts a new one.
			glThread = null;
			if (thread != null) {
				thread.exit = true;
			}
			lock.notifyAll();
		}
		if (thread != null) {
			try {
				// The join happens outside the lock, because the thread's finally block needs the
				// lock to release its context.
				thread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		super.onDetachedFromWindow();
	}

	private class GLThread extends Thread {

		boolean exit;
		/**
		 * Guarded by the view's lock; surfaceDestroyed waits on it from the UI thread.
		 */
		boolean hasContext;

		private EGL10 egl;
		private EGLDisplay display;
		private EGLConfig config;
		private EGLContext context;
		private EGLSurface surface;

		GLThread() {
			super("GLThread");
		}

		@Override
		public void run() {
			try {
				loop();
			} catch (InterruptedException e) {
				// ends the thread
			} finally {
				// Every way out of the loop, including an exception from the renderer, releases a
				// context that is still held.
				synchronized (lock) {
					if (hasContext) {
						releaseContext();
					}
				}
			}
		}

		private void loop() throws InterruptedException {
			while (true) {
				Runnable event = null;
				boolean lost = false;
				boolean changed = false;
				int w, h;
				synchronized (lock) {
					// Checks in order of priority: exit, queued events, release, the drawing
					// condition; if none holds, it waits for a notify.
					while (true) {
						if (exit) {
							return;
						}
						if (!eventQueue.isEmpty()) {
							event = eventQueue.remove(0);
							break;
						}
						// A pause or a lost surface releases the context.
						if (releaseRequested || !hasSurface) {
							releaseRequested = false;
							if (hasContext) {
								releaseContext();
								// Breaks out so that onSurfaceLost is called after the lock is let
								// go.
								lost = true;
								break;
							}
						}
						if (hasSurface && !paused && renderer != null && width > 0 && height > 0) {
							break;
						}
						lock.wait();
					}
					if (event == null && !lost) {
						// A missing context always counts as a change, so the first frame of each
						// new context is preceded by onSurfaceChanged.
						changed = sizeChanged || !hasContext;
						sizeChanged = false;
					}
					// Width and height are copied together under the lock, so the renderer never
					// sees one old value beside one new.
					w = width;
					h = height;
				}

				if (event != null) {
					// Runs without the lock, so the UI-thread calls that take it are not held up
					// while the event runs.
					event.run();
					continue;
				}
				// The renderer rebuilds its GL objects in the next onSurfaceCreated.
				if (lost) {
					renderer.onSurfaceLost();
					continue;
				}

				if (!hasContext) {
					synchronized (lock) {
						// The surface may have gone since the lock was let go; checking again
						// under the lock keeps createContext from binding to a destroyed surface.
						if (!hasSurface) {
							continue;
						}
						createContext();
					}
					// Called after the lock is let go; createContext's own synchronized block is
					// reentrant for the lock held above it.
					renderer.onSurfaceCreated((GL10) context.getGL(), config);
				}
				GL10 gl = (GL10) context.getGL();
				if (changed) {
					renderer.onSurfaceChanged(gl, w, h);
				}
				renderer.onDrawFrame(gl);
				egl.eglSwapBuffers(display, surface);

				int ms = delay;
				if (ms > 0) {
					synchronized (lock) {
						// Skips the wait when a request is already pending. With delay 16 it waits
						// up to 16 ms, and any notifyAll ends the wait early.
						if (!exit && eventQueue.isEmpty() && !releaseRequested && !paused && hasSurface) {
							lock.wait(ms);
						}
					}
				}
			}
		}

		private void createContext() {
			egl = (EGL10) EGLContext.getEGL();
			display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
			egl.eglInitialize(display, new int[2]);

			// Asks for a depth buffer of at least 16 bits and takes the first matching config.
			int[] attribs = { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
			EGLConfig[] configs = new EGLConfig[1];
			int[] numConfigs = new int[1];
			if (!egl.eglChooseConfig(display, attribs, configs, 1, numConfigs) || numConfigs[0] == 0) {
				throw new IllegalStateException("GLSurfaceView: no EGL config with a depth buffer");
			}
			config = configs[0];

			// With no attribute list, EGL creates an OpenGL ES 1.x context.
			context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, null);
			surface = egl.eglCreateWindowSurface(display, config, getHolder(), null);
			if (surface == null || surface == EGL10.EGL_NO_SURFACE
					|| !egl.eglMakeCurrent(display, surface, surface, context)) {
				// A throw here ends the thread through run's finally block; hasContext is still
				// false there, so nothing is released.
				throw new IllegalStateException("GLSurfaceView: cannot make the context current, error " + egl.eglGetError());
			}
			synchronized (lock) {
				hasContext = true;
			}
		}

		/** Called with the lock held; wakes a surfaceDestroyed waiting for it. */
		private void releaseContext() {
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			egl.eglDestroySurface(display, surface);
			egl.eglDestroyContext(display, context);
			// The display is terminated too, so the next createContext initializes it again.
			egl.eglTerminate(display);
			surface = null;
			context = null;
			// With hasContext false, the notifyAll lets a waiting surfaceDestroyed return.
			hasContext = false;
			lock.notifyAll();
		}
	}
}
