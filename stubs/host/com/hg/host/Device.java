// Device stand-in and the start of the game: launches the launcher activity, gives sound, billing and the GL thread's part, plays an input script.
package com.hg.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCScene;
import com.hg.android.cocos2d.support.GLRenderer;
import com.hg.viking.Main;
import com.hg.viking.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A landscape phone with the game installed. {@link #start} taps the launcher icon and brings the
 * game to its first scene; {@link #frame} is one turn of the GL thread. As a test class, run()
 * is the start command: it plays the script named by -Ddevice.script (lines "tap X Y" in surface
 * pixels from the top left, "drag X1 Y1 X2 Y2", "key NAME" with NAME a KeyEvent KEYCODE_ name with
 * or without the prefix, "wait MS"; '#' starts a comment), then runs -Ddevice.seconds more seconds
 * (default 5), printing the running scene's class each time it changes and each window shown over
 * the game as it opens; at its end it prints the game's stored options.
 */
@RunWith(RobolectricTestRunner.class)
public class Device {
    /** Screen of the device in pixels (landscape, mdpi). */
    public static final int SCREEN_WIDTH = 480;
    public static final int SCREEN_HEIGHT = 320;

    public Main main;
    public GLRenderer renderer;
    public final GL10 gl = HostGL.gl();
    /** Class names of the scenes that ran, in order. */
    public final List<String> scenes = new ArrayList<String>();

    private PrintStream out;
    private final Canvas screen = new Canvas(Bitmap.createBitmap(SCREEN_WIDTH, SCREEN_HEIGHT, Bitmap.Config.ARGB_8888));
    private CCScene lastScene;
    private long lastMotionDown;
    /** The windows shown over the game's, bottom first, as the last frame saw them. */
    private List<View> lastWindows = new ArrayList<View>();

    @Test
    public void run() throws Exception {
        Device device = start(System.out);
        String script = System.getProperty("device.script", "");
        if (script.length() > 0) {
            device.play(Files.readAllLines(Paths.get(script)));
        }
        device.runFor((long) (Float.parseFloat(System.getProperty("device.seconds", "5")) * 1000));
        System.out.println("options stored: " + new TreeMap<String, Object>(device.main.getSharedPreferences("options", 0).getAll()));
    }

    /**
     * Turns the device on with the game installed and launches it as the home screen does: the
     * launcher activity, then each activity it starts while finishing, then the GL surface
     * (created, then sized to the game view), which launches the game; returns when the game
     * shows its first scene.
     */
    public static Device start(PrintStream out) {
        Device device = new Device();
        device.out = out;
        RuntimeEnvironment.setQualifiers("w" + SCREEN_WIDTH + "dp-h" + SCREEN_HEIGHT + "dp-land-mdpi");
        Application app = RuntimeEnvironment.getApplication();
        supplyMediaInfo(app);
        MarketBillingStandIn.install(app);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Activity activity = device.launch(launch);
        while (activity.isFinishing()) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                throw new IllegalStateException(activity.getClass().getName() + " finished without starting an activity");
            }
            activity = device.launch(next);
        }
        device.main = (Main) activity;
        device.renderer = GLRenderer.sharedInstance();

        // The GL thread's part: a surface of the view's size (the screen until laid out).
        int w = device.main.glView.getWidth() > 0 ? device.main.glView.getWidth() : SCREEN_WIDTH;
        int h = device.main.glView.getHeight() > 0 ? device.main.glView.getHeight() : SCREEN_HEIGHT;
        out.println("surface: " + w + "x" + h);
        device.renderer.onSurfaceCreated(device.gl, new EGLConfig() { });
        device.renderer.onSurfaceChanged(device.gl, w, h);
        // The loader shows while the game starts; the start ends with its first scene on screen.
        for (long until = SystemClock.uptimeMillis() + 10000; device.scenes.isEmpty(); ) {
            if (SystemClock.uptimeMillis() > until) {
                throw new IllegalStateException("the game showed no scene");
            }
            device.frame();
        }
        return device;
    }

    /**
     * The end of a sound: a looping player starts it over, any other stops and tells its listener.
     * The host's own end event schedules the next end twice for a looping player (once as it
     * starts over, once after each event), so their count doubled with each loop; this one leaves
     * one scheduled.
     */
    private static final ShadowMediaPlayer.MediaEvent SOUND_END = (MediaPlayer player, ShadowMediaPlayer shadow) -> {
        if (player.isLooping()) {
            shadow.setCurrentPosition(0);
            shadow.doStart();
            // the host schedules the next end after this event
            shadow.getHandler().removeMessages(ShadowMediaPlayer.MEDIA_EVENT);
        } else {
            shadow.doStop();
            shadow.invokeCompletionListener();
        }
    };

    /** Gives every raw sound of the app media info, so MediaPlayer.create answers a player for it. */
    private static void supplyMediaInfo(Application app) {
        Resources res = app.getResources();
        for (Field f : R.raw.class.getFields()) {
            try {
                int id = f.getInt(null);
                if ("raw".equals(res.getResourceTypeName(id))) {
                    ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1000, 0);
                    info.events.clear();
                    info.scheduleEventAtOffset(info.duration, SOUND_END);
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id), info);
                }
            } catch (IllegalAccessException | Resources.NotFoundException e) {
                // not a sound the app holds: MediaPlayer.create answers null for it, as on a device
            }
        }
    }

    /** Starts the activity the intent names in this app, through create and, unless it finishes there, to the screen. */
    private Activity launch(Intent intent) {
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0);
            if (found.isEmpty()) {
                throw new IllegalStateException("no activity for " + intent);
            }
            name = found.get(0).activityInfo.name;
        }
        out.println("start: " + name);
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(name).asSubclass(Activity.class);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).create();
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible().windowFocusChanged(true);
        }
        return controller.get();
    }

    /**
     * One turn of the GL thread: a frame, then the delay the view asks for, with the main looper
     * running meanwhile and the window drawn on the screen (the host shows no window by itself).
     */
    public void frame() {
        renderer.onDrawFrame(gl);
        CCScene scene = CCDirector.sharedDirector().runningScene();
        if (scene != lastScene && scene != null) {
            scenes.add(scene.getClass().getName());
            out.println("scene: " + scene.getClass().getName());
        }
        lastScene = scene;
        int delay = Math.max(1, main.glView.getDelay());
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(delay));
        main.getWindow().getDecorView().draw(screen);
        List<View> windows = windows();
        for (View window : windows) {
            if (!lastWindows.contains(window)) {
                out.println("window: " + describe(window, new StringBuilder()));
            }
        }
        for (View window : lastWindows) {
            if (!windows.contains(window)) {
                out.println("window closed");
                // The host keeps a closed options panel without the view of its items and opens it
                // no more; a device shows it anew at each MENU, so it is built anew.
                if (((WindowManager.LayoutParams) window.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG) {
                    main.getWindow().invalidatePanelMenu(Window.FEATURE_OPTIONS_PANEL);
                }
            }
        }
        // The window on top has the focus: the game's loses it to a dialog or menu and gets it back.
        View top = top(windows);
        View lastTop = top(lastWindows);
        if (top != lastTop) {
            if (lastTop.getViewRootImpl() != null) {
                lastTop.getViewRootImpl().windowFocusChanged(false);
            }
            top.getViewRootImpl().windowFocusChanged(true);
        }
        lastWindows = windows;
    }

    /** Runs frames for ms milliseconds of frame delays. */
    public void runFor(long ms) {
        long until = SystemClock.uptimeMillis() + ms;
        while (SystemClock.uptimeMillis() < until) {
            frame();
        }
    }

    /** A finger down and up at (x, y) in surface pixels from the top left, with a frame after each. */
    public void tap(float x, float y) {
        lastMotionDown = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y);
        frame();
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    /** A finger drawn from (x1, y1) to (x2, y2) in surface pixels from the top left, with a frame after each of its moves. */
    public void drag(float x1, float y1, float x2, float y2) {
        lastMotionDown = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x1, y1);
        frame();
        int steps = 5;
        for (int i = 1; i <= steps; i++) {
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / steps, y1 + (y2 - y1) * i / steps);
            frame();
        }
        touch(MotionEvent.ACTION_UP, x2, y2);
        frame();
    }

    /** A touch goes to the top window, in its own coordinates: the game's, or a dialog or menu shown over it. */
    private void touch(int action, float x, float y) {
        View window = top(windows());
        int[] at = new int[2];
        window.getLocationOnScreen(at);
        window.dispatchTouchEvent(MotionEvent.obtain(lastMotionDown, SystemClock.uptimeMillis(), action, x - at[0], y - at[1], 0));
    }

    /** The windows shown over the game's, bottom first: its dialogs, options menu and popups. */
    private List<View> windows() {
        List<View> shown = new ArrayList<View>();
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (window != main.getWindow().getDecorView() && window.isShown()) {
                shown.add(window);
            }
        }
        return shown;
    }

    /** The top window of the given ones shown over the game's, or the game's. */
    private View top(List<View> windows) {
        return windows.isEmpty() ? main.getWindow().getDecorView() : windows.get(windows.size() - 1);
    }

    /** What a window shows a reader: its texts and sliders, each with where it is on the screen. */
    private static String describe(View view, StringBuilder line) {
        if (!view.isShown()) {
            return line.toString();
        }
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        if (view instanceof SeekBar) {
            SeekBar slider = (SeekBar) view;
            line.append(" [slider ").append(slider.getProgress()).append('/').append(slider.getMax()).append(" from ")
                    .append(at[0]).append(',').append(at[1] + view.getHeight() / 2).append(" to ")
                    .append(at[0] + view.getWidth()).append(',').append(at[1] + view.getHeight() / 2).append(']');
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            line.append(" [\"").append(((TextView) view).getText().toString().replace('\n', '/')).append("\" at ")
                    .append(at[0] + view.getWidth() / 2).append(',').append(at[1] + view.getHeight() / 2).append(']');
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), line);
            }
        }
        return line.toString();
    }

    /**
     * A key pressed and released, with a frame after each. It goes to the top window: a dialog or
     * menu shown over the game, else the game's window, where the game view has the focus and sees
     * it first; a key it leaves goes to the activity and then the window (MENU opens the options
     * menu), as Android hands it on.
     */
    public void key(String name) {
        int code;
        try {
            code = KeyEvent.class.getField(name.startsWith("KEYCODE_") ? name : "KEYCODE_" + name).getInt(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("no key " + name);
        }
        long down = SystemClock.uptimeMillis();
        sendKey(new KeyEvent(down, down, KeyEvent.ACTION_DOWN, code, 0));
        frame();
        sendKey(new KeyEvent(down, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, 0));
        frame();
    }

    private void sendKey(KeyEvent event) {
        top(windows()).dispatchKeyEvent(event);
    }

    /** Plays an input script, one command a line. */
    public void play(List<String> lines) {
        for (String line : lines) {
            int hash = line.indexOf('#');
            String[] words = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
            if (words[0].isEmpty()) {
                continue;
            }
            out.println("> " + line.trim());
            if (words[0].equals("tap") && words.length == 3) {
                tap(Float.parseFloat(words[1]), Float.parseFloat(words[2]));
            } else if (words[0].equals("drag") && words.length == 5) {
                drag(Float.parseFloat(words[1]), Float.parseFloat(words[2]), Float.parseFloat(words[3]), Float.parseFloat(words[4]));
            } else if (words[0].equals("key") && words.length == 2) {
                key(words[1]);
            } else if (words[0].equals("wait") && words.length == 2) {
                runFor(Long.parseLong(words[1]));
            } else {
                throw new IllegalArgumentException("script line not understood: " + line);
            }
        }
    }
}
