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
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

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

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * A landscape phone with the game installed. {@link #start} taps the launcher icon and brings the
 * game to its first scene; {@link #frame} is one turn of the GL thread. As a test class, run()
 * is the start command: it plays the script named by -Ddevice.script (lines "tap X Y" in surface
 * pixels from the top left, "key NAME" with NAME a KeyEvent KEYCODE_ name with or without the
 * prefix, "wait MS"; '#' starts a comment), then runs -Ddevice.seconds more seconds (default 5),
 * printing the running scene's class each time it changes.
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

    @Test
    public void run() throws Exception {
        Device device = start(System.out);
        String script = System.getProperty("device.script", "");
        if (script.length() > 0) {
            device.play(Files.readAllLines(Paths.get(script)));
        }
        device.runFor((long) (Float.parseFloat(System.getProperty("device.seconds", "5")) * 1000));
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

    /** Gives every raw sound of the app media info, so MediaPlayer.create answers a player for it. */
    private static void supplyMediaInfo(Application app) {
        Resources res = app.getResources();
        for (Field f : R.raw.class.getFields()) {
            try {
                int id = f.getInt(null);
                if ("raw".equals(res.getResourceTypeName(id))) {
                    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + id),
                            new ShadowMediaPlayer.MediaInfo(1000, 0));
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

    private void touch(int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(lastMotionDown, SystemClock.uptimeMillis(), action, x, y, 0);
        main.glView.dispatchTouchEvent(event);
    }

    /**
     * A key pressed and released, with a frame after each. The game view has the focus, so it sees
     * the key first; a key it leaves goes to the activity, as Android hands it on.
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
        if (!main.glView.dispatchKeyEvent(event)) {
            event.dispatch(main, main.glView.getKeyDispatcherState(), main);
        }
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
