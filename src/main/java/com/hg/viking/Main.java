/*
 * Hosts the game as one Android activity that wires an OpenGL surface, the cocos2d director, ads,
 * billing, sound settings and the options menu together. onCreateMain builds the views and the GL
 * renderer. The renderer then calls applicationDidFinishLaunching, which picks rendering quality
 * and input mode from the device and starts the first scene. After that, isStarted lets pause,
 * resume, focus and context-loss events reach the director. Settings changed through dialogs and
 * menu items are written to the "options" shared preferences and mirrored in static Globals
 * fields. Game code reaches back into the activity through the static instance field, for example
 * to show ads, loaders or the input dialog.
 */
package com.hg.viking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.hg.android.Configuration;
import com.hg.android.CoreGraphics.ResHandler;
import com.hg.android.UI.UIAccelerometer;
import com.hg.android.cocos2d.CCDirector;
import com.hg.android.cocos2d.CCTexture2D;
import com.hg.android.cocos2d.CCTouchDispatcher;
import com.hg.android.cocos2d.Cocos2D;
import com.hg.android.cocos2d.support.GLRenderer;
import com.hg.android.cocos2d.support.GLSurfaceView;
import com.hg.android.cocos2d.support.IApplication;
import com.hg.android.mg.MoreGames;
import com.hg.viking.debug.DebugMenu;
import com.hg.viking.highscores.HighscoreHandler;
import com.hg.viking.scenes.MenuScene;

import java.util.Hashtable;

import javax.microedition.khronos.opengles.GL10;

public class Main extends Activity implements IApplication {
	/**
	 * Clear colour used both at launch and after a GL context loss; as fractions of 255 these are
	 * about 0.278, 0.808 and 0.965.
	 */
	static final float BG_RED	= 0x47/255.0f;
	static final float BG_GREEN	= 0xce/255.0f;
	static final float BG_BLUE	= 0xf6/255.0f;
	static final float BG_ALPHA = 1.0f;

	public final static String TAG 											= "Viking";
	/**
	 * Set to true when the back key goes down; nothing in this class reads it, so any effect
	 * depends on code that checks it.
	 */
	public boolean isFinishing = false;
	public static final int DIALOG_ID_SOUND_SETTINGS = 1;
	public static final int DIALOG_ID_ACCL_SETTINGS = 2;
	public static final int DIALOG_DEBUG_MENU = 3;
	public static final int DIALOG_ID_ADJUST_SETTINGS = 4;
	/**
	 * Shared across all activity instances because it is static; filled by createFonts and read by
	 * getTypeface.
	 */
	private static Hashtable<String, Typeface> fontTable
		= new Hashtable<String, Typeface>();

	/**
	 * Left empty so the default back handling, which would finish the activity, does not run.
	 */
	public void onBackPressed(){
	}
	/**
	 * Returning false for volume, menu and back tells the framework the key-up was not consumed
	 * here; every other key reports true as consumed.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean shouldProcessEvent = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			shouldProcessEvent = false;
			break;
		case KeyEvent.KEYCODE_MENU:
			shouldProcessEvent = false;
			break;

		case KeyEvent.KEYCODE_BACK:
			shouldProcessEvent = false;
			break;
		}

		return shouldProcessEvent;
	}
	
	/**
	 * Volume and menu return false so the framework can act on them, which lets volume keys drive
	 * the music stream chosen in onCreateMain; back is consumed after flagging isFinishing.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean shouldProcessEvent = true;

		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			shouldProcessEvent = false;
			break;
		case KeyEvent.KEYCODE_MENU:
			shouldProcessEvent = false;
			break;

		case KeyEvent.KEYCODE_BACK:
			this.isFinishing = true;
			break;
		}

		return shouldProcessEvent;
	}
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		return super.onKeyMultiple(keyCode, repeatCount, event);
	}
	public void userInteraction() {
	}
	/**
	 * Set in onCreateMain before anything else uses it; static helpers and the listener classes
	 * below reach the activity through it.
	 */
	public static Main instance;

	/**
	 * Stays false until onPauseMain runs on a started game, so onResumeMain skips the GL and
	 * director resume on the first launch.
	 */
	private boolean isPaused;// avoid handling resume called on initial startup

	/**
	 * Any failure to load the asset is swallowed, so getTypeface("Slackey") then returns null and
	 * callers fall back to the default typeface behaviour of setTypeface.
	 */
	public static void createFonts(AssetManager am){
		try{
			fontTable.put("Slackey", Typeface.createFromAsset(am, "fonts/Slackey.ttf"));
		}catch (Exception e) {
		}
	}
	public static Typeface getTypeface(String font){
		return Main.fontTable.get(font);
	}

	/**
	 * Looks up setProcessPositionEvents by reflection on the root view's parent; where the method
	 * does not exist, the exception is caught and only logged.
	 */
	private void setProcessTouchpadAsPointer(boolean enabled) {
		try {
			View rootView = getWindow().getDecorView().getRootView();
			if (rootView != null) {
				ViewParent parent = rootView.getParent();
				if (parent != null) {
					parent.getClass().getMethod("setProcessPositionEvents", boolean.class).invoke(parent,
							new Object[]{enabled});
				}
			}
		} catch (Exception e) {
			Log.e("Main", "Unable to set processTouchpadAsPointer: " + e.toString());
		}
	}

	/**
	 * Textures are reloaded only after the first scene has started, because before that the
	 * director has nothing loaded; the clear colour is always reset since a new context forgets
	 * it.
	 */
	@Override
	public void onContextLost(GL10 gl) {
		if (isStarted) {
			CCDirector.sharedDirector().reloadTextures();
		}
		gl.glClearColor(BG_RED, BG_GREEN, BG_BLUE, BG_ALPHA);
	}

	public GLSurfaceView glView;
	private GLRenderer renderer;

	private boolean isStarted;

	ImageView imageView;

	/**
	 * Any one condition is enough; for example a 160 dpi, 480x320 screen fails all three and stays
	 * non-HD. The result is also stored in Config.HD_VERSION for other code.
	 */
	private boolean checkIfHdMode() {
		DisplayMetrics metrics = new DisplayMetrics();
		Display display = getWindowManager().getDefaultDisplay();
		display.getMetrics(metrics);
		Config.HD_VERSION = false;
		if (metrics.densityDpi >= 240 || metrics.widthPixels >= 800 || metrics.heightPixels >= 480) {
			Config.HD_VERSION = true;
		}
		return Config.HD_VERSION;
	}



	/**
	 * Called by the GL renderer once the surface exists; the order matters because the content
	 * scale must be set before winSizeInPixels is read and the scene is run.
	 */
	public void applicationDidFinishLaunching() {
		// Falls back to the timer-driven director when the display-link type cannot be set.
		if (!CCDirector.setDirectorType(CCDirector.ccDirectorType.CCDirectorTypeDisplayLink)) {
			CCDirector.setDirectorType(CCDirector.ccDirectorType.CCDirectorTypeNSTimer);
		}
		// The surface delay set in onCreateMain is 15, which gives an animation interval of 0.015.
		CCDirector.sharedDirector().setAnimationInterval(
				glView.getDelay() / 1000f);
		// Attach our renderer to the director

		CCDirector.sharedDirector().setOpenGLView(renderer);

		CCDirector.sharedDirector().setDisplayFPS(false);

		CCDirector.sharedDirector().enableRetinaDisplay(checkIfHdMode());
		// HD screens draw at 1.5 times the content scale, for example 100 points become 150
		// pixels.
		CCDirector.sharedDirector().setContentScaleFactor((Config.HD_VERSION) ? 1.5f : 1.0f);

		GL10 gl = CCDirector.sharedDirector().openGLView().gl();
		//Hack to detect smaller screen sizes
		Config.SMALL_VERSION = (CCDirector.sharedDirector().winSizeInPixels()).width < 480;

		gl.glClearColor(BG_RED, BG_GREEN, BG_BLUE, BG_ALPHA);
		// Keyboard control is chosen by device: one specific device and manufacturer pair forces
		// key control on, three model prefixes force it off, and otherwise it follows whether the
		// configuration reports a keyboard. Exceptions leave the flags as they were.
		try{
		Config.XPERIA_PLAY_CONTROL = false;
		// set input controllers flags
			if (Build.DEVICE.startsWith("R800") && Build.MANUFACTURER.equals("Sony Ericsson")) {// if Xperia Play
				Config.XPERIA_PLAY_CONTROL = true;
				Config.KEY_CONTROL = true;
			} else if (Build.MODEL.startsWith("folio 100")
					|| Build.MODEL.startsWith("TOSHIBA_FOLIO_AND_A")
					|| Build.MODEL.startsWith("SGH-T849")
					) {
					Config.KEY_CONTROL = false;// ignore the folio keyboard

			} // some other device, and it has keyboard or dPad - keyboard control
			  // anyhow (if present)
			else if (instance.getResources().getConfiguration().keyboard == android.content.res.Configuration.KEYBOARD_NOKEYS
					|| instance.getResources().getConfiguration().keyboard == android.content.res.Configuration.KEYBOARD_UNDEFINED) {
				Config.KEY_CONTROL = false;
			} else {
				Config.KEY_CONTROL = true;
			} // keypad controls
		}catch (Exception e) {
		}
		// An exact match of the GL renderer string against four listed names marks the device as
		// low performance.
		Config.LOW_PERFORMANCE = false;
		//Switch to 4444 mode and disable Retina for low performance devices
		Config.LOW_PERFORMANCE =
				gl.glGetString(gl.GL_RENDERER).equals("Q3Dimension MSM7500 01.02.08 0 4.0.0")
        		|| gl.glGetString(gl.GL_RENDERER).equals("Android PixelFlinger 1.0")
        		|| gl.glGetString(gl.GL_RENDERER).equals("AMD Z430")
        		|| gl.glGetString(gl.GL_RENDERER).equals("PowerVR SGX 530");
		// Low-performance devices use 16-bit RGBA4444 textures and have HD turned back off, so the
		// retina flag and 1.0 scale set earlier are overridden here; otherwise textures stay at
		// RGBA8888.
		if (Config.LOW_PERFORMANCE) {
			CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA4444);
			Config.HD_VERSION = false;
			CCDirector.sharedDirector().enableRetinaDisplay(Config.HD_VERSION);
			CCDirector.sharedDirector().setContentScaleFactor(Config.HD_VERSION ? 1.5f : 1.0f);}
		else{CCTexture2D.setDefaultAlphaPixelFormat(CCTexture2D.Texture2DPixelFormat.kTexture2DPixelFormat_RGBA8888);}
		Globals.sharedInstance();
		// Scales the distance by screen density, for example 10 becomes 15 at density 1.5; it
		// multiplies again on every call, so this method is expected to run once.
		Config.POINTER_MOVE_DISTANCE *= ResHandler.getResources().getDisplayMetrics().density;
		CCTouchDispatcher.sharedDispatcher().setMultipleTouchEnable(true);
		// Create a scene and run it

		CCDirector.sharedDirector().runWithScene(MenuScene.scene());
		// From here on pause, resume, focus and context-loss handlers act on the director.
		isStarted = true;
	}
    /**
     * Runs on the UI thread because it changes views; zeroing adWidth and adHeight signals that no
     * ad area covers the game any more.
     */
    public void hideAd() {
        if (mAdView != null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    mAdLayout.removeView(mAdView);
                    mAdLayout.setVisibility(View.INVISIBLE);
                    mAdView = null;
                    adWidth = 0;
                    adHeight = 0;
                }
            });
        }
    }
    public static boolean MORE_GAMES = false;
    /**
     * Holds the callback passed to showInputDialog until the dialog uses it.
     */
    static private Object inputCallback;
    static private final int DIALOG_ID_INPUT = 0;
    private RelativeLayout mAdLayout = null;    // Sub layout which contains the ad view
    private AdSize mAdSize = AdSize.BANNER;     // Size of the requested ad
    private ImageView mAdBackground = null;     // Background image behind the ad view
    com.google.ads.AdView mAdView;                     // The admob ad view
    private String mPublisherId = null;         // Admob publisher ID
    /**
     * Ad size converted into game canvas units by showAd; zero while no ad is shown.
     */
    private float adWidth, adHeight;
    /**
     * Cleared in onCreateMain when the package name contains "nobilling" or the feature config
     * lacks in-app purchase; every billing call checks it.
     */
    private boolean inappBillingAllowed = true;					// Enables inapp billing
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!false){
				super.onActivityResult(requestCode, resultCode, data);
			
		}
	}

	/**
	 * Resumes audio only when the audio bundle has been created.
	 */
	@Override
	public void onAppResumed() {
		if(Globals.audiobundle != null) Globals.audiobundle.resume();
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		if (false) return null;
		return super.onCreateDialog(id, args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (!false)
		onCreateMain(savedInstanceState);

	}

	@Override
	public Dialog onCreateDialog(int id) {
		if (false) return null;
		return onCreateDialogMain(id);
	}

	/**
	 * Returns null for ids it does not build, including the input id and the sound id when no
	 * audio bundle exists.
	 */
	protected Dialog onCreateDialogMain(int id) {
		Dialog dialog = null;
		switch (id) {
		case DIALOG_ID_INPUT:
			break;
		case DIALOG_ID_SOUND_SETTINGS:
			if (Globals.audiobundle == null) break;
			// Both seek bars are sized to half the screen width and scaled 0 to 100, so progress
			// 75 maps to a volume of 0.75 in SettingsChanged; one listener serves both and tells
			// them apart by view id.
			dialog = new Dialog(this);
			dialog.setTitle(R.string.T_DEVICE_MENU_SOUND);
			dialog.setContentView(R.layout.sound_settings);
			SettingsChanged sc=new SettingsChanged();
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			SeekBar seekbar=(SeekBar)dialog.findViewById(R.id.seekbar_sfx);
			ViewGroup.LayoutParams params = seekbar.getLayoutParams();
			params.width = metrics.widthPixels / 2;
			seekbar.setLayoutParams(params);
			seekbar.setMax(100);
			seekbar.setOnSeekBarChangeListener(sc);

			seekbar=(SeekBar)dialog.findViewById(R.id.seekbar_music);
			params = seekbar.getLayoutParams();
			params.width = metrics.widthPixels / 2;
			seekbar.setLayoutParams(params);
			seekbar.setMax(100);
			seekbar.setOnSeekBarChangeListener(sc);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
            }
        });
			break;
		case DIALOG_DEBUG_MENU:
			dialog = new DebugMenu(this);
			break;
		}
		return dialog;
	}

	/**
	 * Order matters here: the static instance and ResHandler must be set up before anything that
	 * reads them, Configuration.init must run before getFeature is queried, and fonts must exist
	 * before the ingame loader text asks for "Slackey".
	 */
	public void onCreateMain(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		ResHandler.setup(this, getApplication().getPackageName());
		Configuration.init(this);
		MoreGames.init(this);

		final String packageName = getPackageName() ;
		// Billing is disabled either by package name or by a missing feature entry.
		if ((packageName.contains("nobilling") ||
				Configuration.getFeature("inapp.purchase") == null)) {
			inappBillingAllowed = false;
		}

		if(inappBillingAllowed){
		InAppBilling.init(this);
		}
		MoreGames.Notifications.updateCounters();
		// Initialize HighScoreHandler
		HighscoreHandler.init(this);
		// Volume buttons changes volume level of the game sounds
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		createFonts(getAssets());

		// The view set-up runs only while glView is still null, so a repeated call reuses the
		// existing surface and renderer.
		if (this.glView == null) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			WindowManager manager = this.getWindowManager();
			Display display = manager.getDefaultDisplay();
			display.getMetrics(outMetrics);
			// The renderer gets the full screen size in pixels at creation time.
			Rect rct = new Rect(0, 0, outMetrics.widthPixels,
					outMetrics.heightPixels);

			this.setContentView(R.layout.main);
			/*
			 * Loader
			 */
			loader = Cocos2D.createLoaderView(this, R.drawable.loader,-1);
			loaderIngame = Cocos2D.createLoaderView(this, R.layout.ingame_loader);
			TextView IngameLoaderText = (TextView) loaderIngame.findViewById(R.id.IngameLoaderText);
			IngameLoaderText.setTypeface(getTypeface("Slackey"));
			// The start-up loader is shown before the GL surface is wired, so it covers the screen
			// until something hides it.
			setLoaderVisibility(true);
			/*
			 * <END> Loader
			 */
			this.glView = (GLSurfaceView) this.findViewById(R.id.GLSurface);
			this.renderer = new GLRenderer(this, rct, this.glView);
			// The renderer receives the surface's events and later calls back into this class
			// through IApplication.
			this.glView.setEventDelegate(this.renderer);
			this.glView.setDelay(15);
			this.glView.setKeepScreenOn(true);
			RelativeLayout layout = (RelativeLayout)instance.findViewById(R.id.rootView);



			/*
			 * Ad
			 */
			this.mAdBackground  = (ImageView) this.findViewById(R.id.ad_background);
			this.mAdLayout      = (RelativeLayout)this.findViewById(R.id.ad_layout);
			// Blocks focus from reaching the ad so key or trackball focus stays with the game.
			this.mAdLayout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			// When a banner is configured, the background image stays hidden until showAd makes it
			// visible.
			if (Globals.hasAdBanner()) {
				this.mAdBackground.setVisibility(View.INVISIBLE);
			}
			// <END> Ad
		}
		this.isPaused = false;
	}

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.options_menu,menu);
		return true;
	}

	@Override
	public void onDestroy() {
		onDestroyMain();
	}

	/**
	 * The ad is destroyed before the activity's own onDestroy, billing and audio are torn down
	 * afterwards, and the process is then killed, so no static state such as instance or fontTable
	 * survives to the next launch.
	 */
	protected void onDestroyMain() {

		if (mAdView != null) {
			mAdView.destroy();
		}
		
		super.onDestroy();
		if(inappBillingAllowed){
		InAppBilling.onDestroy();
		}
		if(Globals.audiobundle != null){
		Globals.audiobundle.stopLoop();
		AudioBundle.destroy();
		}
		this.renderer = null;
		this.glView = null;
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * When both options exist, the button URL replaces the intro URL; with neither, nothing
	 * happens. A missing URL falls back to a store search, and if no activity handles that URI an
	 * http store link is opened instead.
	 */
	public void onMoreGamesClicked() {
    	String url = null;

		if (MoreGames.hasMoreGamesIntro()) {
			url = Configuration.getFeatureConfigString("moregames.intro", "url");
		}
		if (MoreGames.hasMoreGamesButton()) {
			url = Configuration.getFeatureConfigString("moregames.button", "url");
		}
		if (MoreGames.hasMoreGamesIntro() || MoreGames.hasMoreGamesButton()) {
			try {
				if (url==null) url = "market://search?q=pub:SamplePublisher";
				Intent marketIntent =
						new Intent(android.content.Intent.ACTION_VIEW,
								Uri.parse(url));
				startActivity(marketIntent);
			} catch (android.content.ActivityNotFoundException anfe) {
				Intent marketIntent =
						new Intent(android.content.Intent.ACTION_VIEW,
								Uri.parse("http://market.android.com/search?q=pub:SamplePublisher"));
				startActivity(marketIntent);
			}
    	}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Each toggle flips a Globals flag, updates the item's icon and title, and commits the new
		// value to the "options" preferences so onPrepareOptionsMenu can restore it.
		switch(item.getItemId()) {
		case R.id.settings_sound:
			showDialog(DIALOG_ID_SOUND_SETTINGS);
			return true;
		case R.id.vibra:
			if(Globals.vibrate){
				item.setIcon(R.drawable.settings_vibra_on);
				item.setTitle(this.getResources().getString(R.string.T_DEVICE_MENU_VIBRATION)
						+" "+this.getResources().getString(R.string.T_DEVICE_MENU_ON));
				Globals.vibrate = false;
				}else{
					item.setIcon(R.drawable.settings_vibra_off);
					item.setTitle(this.getResources().getString(R.string.T_DEVICE_MENU_VIBRATION)
							+" "+this.getResources().getString(R.string.T_DEVICE_MENU_OFF));
					Globals.vibrate = true;
				}
				SharedPreferences.Editor editor = getSharedPreferences("options", Activity.MODE_PRIVATE).edit();
				editor.putBoolean("vibrate",Globals.vibrate);
				editor.commit();
			return true;
		case R.id.accel:
			if(Globals.hasAccelerometer){
				item.setIcon(R.drawable.settings_vibra_on);
				item.setTitle(this.getResources().getString(R.string.T_DEVICE_MENU_ACCELEROMETER)
						+" "+this.getResources().getString(R.string.T_DEVICE_MENU_ON));
				Globals.hasAccelerometer = false;
				}else{
					item.setIcon(R.drawable.settings_backlight_off);
					item.setTitle(this.getResources().getString(R.string.T_DEVICE_MENU_ACCELEROMETER)
							+" "+this.getResources().getString(R.string.T_DEVICE_MENU_OFF));
					Globals.hasAccelerometer = true;
				}
			editor = getSharedPreferences("options", Activity.MODE_PRIVATE).edit();
			editor.putBoolean("accel",Globals.hasAccelerometer);
			editor.commit();
			return true;
		case R.id.info:
			Resources res = getResources();
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			// The app name is chosen by whether the package name contains "free".
			builder.setMessage("© 2011 " + res.getString(R.string.T_VENDOR) + "\n"
					+ res.getString((getPackageName().contains("free") ? R.string.T_APPNAME_FREE : R.string.T_APPNAME)) + "\n"
					+ res.getString(R.string.T_VERSION));
			builder.setCancelable(false);
			builder.setPositiveButton(res.getString(R.string.T_MENU_OK), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.setNeutralButton(res.getString(R.string.T_PRIVACY_POLICY), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse("http://play.publisher.example/privacy/"));
					startActivity(intent);
				}
			});
			builder.show();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		onPauseMain();
	}

	/**
	 * Only a started game pauses the director and surface; setting isPaused here is what lets
	 * onResumeMain resume them.
	 */
	protected void onPauseMain() {
		if (this.isStarted) {
			isPaused = true;
			CCDirector.sharedDirector().pause();
			this.glView.onPause();
            if(Globals.audiobundle != null) {
                Globals.audiobundle.pause();
            }
		}
		super.onPause();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case DIALOG_ID_SOUND_SETTINGS:
			SeekBar seekbar=(SeekBar)dialog.findViewById(R.id.seekbar_sfx);
			// Converts the stored volume back to a 0–100 position, for example 0.4 becomes 40; it
			// reads the audio bundle directly, which onCreateDialogMain only builds this dialog
			// for when that bundle exists.
			seekbar.setProgress((int)(100.0f*Globals.audiobundle.volumeSfx()));
			seekbar=(SeekBar)dialog.findViewById(R.id.seekbar_music);
			seekbar.setProgress((int)(100.0f*Globals.audiobundle.volumeMusic()));
			break;
		case DIALOG_DEBUG_MENU:
			((DebugMenu)dialog).prepareValues();
			break;
		}
	}
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		// Returning false keeps the menu from opening while getLastTouchAge() is below 1000, so a
		// touch that was just made does not also open the menu.
		if(CCTouchDispatcher.sharedDispatcher().getLastTouchAge() < 1000) return false;

		SharedPreferences sp = instance.getSharedPreferences("options", Activity.MODE_PRIVATE);
		Globals.vibrate = sp.getBoolean("vibrate", Globals.vibrate);
		MenuItem vibraItem = menu.findItem(R.id.vibra);
		Vibrator m_Vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		// hasVibrator exists only from API level 11; older devices are assumed to have a vibrator.
		if (Build.VERSION.SDK_INT >= 11 ? m_Vibrator.hasVibrator() : true) {
			if(Globals.vibrate){
				vibraItem.setIcon(R.drawable.settings_vibra_on);
				vibraItem.setTitle(this.getResources().getString(R.string.T_DEVICE_MENU_VIBRATION)
						+" "+this.getResources().getString(R.string.T_DEVICE_MENU_ON));
			}else{
				vibraItem.setIcon(R.drawable.settings_vibra_off);
				vibraItem.setTitle(this.getResources().getString(R.string.T_DEVICE_MENU_VIBRATION)
						+" "+this.getResources().getString(R.string.T_DEVICE_MENU_OFF));
			}
		} else {
			//no vibration support
			Globals.vibrate = false;
			vibraItem.setIcon(R.drawable.settings_vibra_off);
			vibraItem.setTitle(this.getResources().getString(R.string.T_DEVICE_MENU_VIBRATION)
					+" "+this.getResources().getString(R.string.T_DEVICE_MENU_OFF));
			vibraItem.setEnabled(false);
			vibraItem.setVisible(false);

		}

		MenuItem accelItem = menu.findItem(R.id.accel);
		// The saved accelerometer choice is only applied when the hardware exists; otherwise the
		// item stays disabled and shows "off".
		if (UIAccelerometer.sharedAccelerometer().hasAccelerometer()) {  //accelerometer check
			Globals.hasAccelerometer = sp.getBoolean("accel", Globals.hasAccelerometer);
			if(Globals.hasAccelerometer){
					accelItem.setIcon(R.drawable.settings_acc);
					menu.findItem(R.id.accel).setTitle(this.getResources().getString(R.string.T_DEVICE_MENU_ACCELEROMETER)
						+" "+this.getResources().getString(R.string.T_DEVICE_MENU_ON));
			}else{
				accelItem.setIcon(R.drawable.settings_backlight_off);
				menu.findItem(R.id.accel).setTitle(this.getResources().getString(R.string.T_DEVICE_MENU_ACCELEROMETER)
							+" "+this.getResources().getString(R.string.T_DEVICE_MENU_OFF));
			}
		} else {
			Globals.hasAccelerometer = false;
			accelItem.setIcon(R.drawable.settings_acc);
			menu.findItem(R.id.accel).setTitle(this.getResources().getString(R.string.T_DEVICE_MENU_ACCELEROMETER)
					+" "+this.getResources().getString(R.string.T_DEVICE_MENU_OFF));
			menu.findItem(R.id.accel).setEnabled(false);
		}

		// Reloads the saved value once more, so after this line the flag always reflects the
		// preference, even when the hardware check above set it to false.
		Globals.hasAccelerometer = sp.getBoolean("accel", Globals.hasAccelerometer);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onResume() {
		onResumeMain();
	}

	/**
	 * super.onResume always runs; the GL surface and director only resume after a real pause
	 * recorded by onPauseMain.
	 */
	public void onResumeMain() {
		super.onResume();
		if (isPaused) {
			isPaused = false;
			this.glView.onResume();
			CCDirector.sharedDirector().resume();
		}
	}

	@Override
	public void onStart() {
		onStartMain();
	}

	/**
	 * Billing start and stop are tied to the activity's visible lifetime and skipped when billing
	 * was disabled in onCreateMain.
	 */
	protected void onStartMain() {
		super.onStart();
		if(inappBillingAllowed){
		InAppBilling.onStart();
		}
	}
	
	@Override
	public void onStop() {
		onStopMain();
	}

	protected void onStopMain() {
		super.onStop();
		if(inappBillingAllowed){
		InAppBilling.onStop();
		}
	}

	/**
	 * Losing window focus, for example to a dialog or the options menu, pauses the director, and
	 * regaining it resumes it; before the first scene starts these events are ignored.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (this.isStarted) {
			if (hasFocus) {
				CCDirector.sharedDirector().resume();
			} else {
				CCDirector.sharedDirector().pause();
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
	/**
	 * Shared by both sound seek bars and any difficulty seek bar; each change is applied to the
	 * game state and saved to preferences at once.
	 */
	private static class SettingsChanged implements SeekBar.OnSeekBarChangeListener{

	@Override
	public void onProgressChanged (SeekBar seekBar,
             int progress,
             boolean fromUser){
		boolean on;
		// Ignores programmatic changes such as the setProgress calls in onPrepareDialog, so
		// opening the dialog does not rewrite the settings.
		if(!fromUser){
			return;
		}
		switch (seekBar.getId()) {
		case R.id.seekbar_music:
            // Progress 0–100 becomes a volume 0.0–1.0; music is switched off exactly when its
            // volume reaches 0, and the last loop is restarted so the change can be heard.
            Globals.audiobundle.setVolumeMusic(seekBar.getProgress()/100.0f);
            SharedPreferences.Editor editor = Main.instance.getSharedPreferences("options", Activity.MODE_PRIVATE).edit();
            editor.putFloat("volumeSfx",Globals.audiobundle.volumeSfx());
            editor.putFloat("volumeMusic",Globals.audiobundle.volumeMusic());
            editor.commit();
			on = Globals.audiobundle.volumeMusic() > 0;
			Globals.audiobundle.setMusic(on);
			Globals.audiobundle.playLastLoop();
			Globals.soundTurned = true;
			break;
		case R.id.seekbar_sfx:
            // Saves only the sfx volume, then updates both the sfx and music on/off flags from
            // their current volumes.
            Globals.audiobundle.setVolumeSfx(seekBar.getProgress()/100.0f);
            editor = Main.instance.getSharedPreferences("options", Activity.MODE_PRIVATE).edit();
            editor.putFloat("volumeSfx",Globals.audiobundle.volumeSfx());
            editor.commit();
             on = Globals.audiobundle.volumeSfx() > 0;
            Globals.audiobundle.setSfx(on);
			on = Globals.audiobundle.volumeMusic() > 0;
			Globals.audiobundle.setMusic(on);
			Globals.audiobundle.playLastLoop();
			Globals.soundTurned = true;
			break;
		case R.id.seekbar_difficulty:
			// Difficulty is stored as a fraction, for example progress 30 becomes 0.3.
			Globals.levelConfig.difficulty = seekBar.getProgress()/100.0f;
            editor = Main.instance.getSharedPreferences("options", Activity.MODE_PRIVATE).edit();
            editor.putFloat("difficulty",Globals.levelConfig.difficulty);
            editor.commit();
			break;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	}

    /**
     * Reads three numeric fields when the dialog closes and saves them; a field that is empty or
     * not a number makes Float.valueOf or Integer.valueOf throw from inside the dismiss callback.
     */
    private static class SettingsEditTextChanged implements DialogInterface.OnDismissListener {
        public void onDismiss(DialogInterface dialog) {
            if (dialog instanceof Dialog) {
                Dialog d = (Dialog) dialog;
                EditText edt = (EditText) d.findViewById(R.id.spawnRateEdit);
                Globals.levelConfig.spawnRate = Float.valueOf(edt.getText().toString());

                edt = (EditText) d.findViewById(R.id.fallingSpeedEdit);
                Globals.levelConfig.fallingSpeed = Float.valueOf(edt.getText().toString());

                edt = (EditText) d.findViewById(R.id.cratesEdit);
                Globals.levelConfig.numberOfCrates = Integer.valueOf(edt.getText().toString());

                SharedPreferences.Editor editor = Main.instance.getSharedPreferences("options", Activity.MODE_PRIVATE).edit();
                editor.putFloat("spawnRate", Globals.levelConfig.spawnRate);
                editor.putFloat("fallingSpeed", Globals.levelConfig.fallingSpeed);
                editor.putFloat("numberOfCrates", Globals.levelConfig.numberOfCrates);
                editor.commit();

                Log.e("cc", "onDismiss");
            }
        }
    }


	/**
	 * Static so game code can call it from any thread; the dialog itself is shown on the UI thread
	 * through the stored instance.
	 */
	static public void showInputDialog(Object callback, String callbackHash) {
		inputCallback = callback;
		instance.runOnUiThread(new Runnable() {
			public void run() {
				instance.showDialog(DIALOG_ID_INPUT);
			}
		});
	}
	private Cocos2D.LoaderView loader;
	private Cocos2D.LoaderView loaderIngame;
	/**
	 * Both loaders are shown over the root view, and hiding either calls the same hideLoader, so
	 * hiding one also hides whichever loader is showing.
	 */
	public void setLoaderVisibility(final boolean visible) {
		if (visible) {
			Cocos2D.displayLoader( Main.this, (ViewGroup) Main.this.findViewById(R.id.rootView), loader,  3000);
		} else {
			Cocos2D.hideLoader();
		}
	}
	
	public void setIngameLoaderVisibility(boolean visible){
		if(visible){
			Cocos2D.displayLoader( Main.this, (ViewGroup) Main.this.findViewById(R.id.rootView), loaderIngame,  1000);
		}else{
		    Cocos2D.hideLoader();
		}
	}

	/**
     * Returns the publisher ID from the feature config, falling back to the manifest meta-data.
     */
    public String getAdmobPublisherId () {
        String pubId = null;
        try {
            pubId = com.hg.android.Configuration.getFeatureConfigString(
                com.hg.android.Configuration.getConfigString("ad.distributor"),
                "publisher.id");
            if (pubId == null) {
                ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                pubId = bundle != null ? bundle.getString("ADMOB_PUBLISHER_ID") : null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            pubId = null;
        }
        return pubId;
    }

    /**
     * Returns the tablet publisher ID from the feature config or the manifest meta-data,
     * falling back to the regular publisher ID.
     */
    public String getAdmobPublisherIdTablet() {
        String tabletPubId = null;
        try {
            tabletPubId = com.hg.android.Configuration.getFeatureConfigString(
                com.hg.android.Configuration.getConfigString("ad.distributor"),
                "publisher.id.tablet");
            if (tabletPubId == null) {
                ApplicationInfo ai = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
                Bundle bundle = ai.metaData;
                tabletPubId = bundle != null ? bundle.getString("ADMOB_PUBLISHER_ID_TABLET") : null;
            }
        } catch (PackageManager.NameNotFoundException e) {
            tabletPubId = null;
        }
        if (tabletPubId == null) {
            tabletPubId = getAdmobPublisherId();
        }
        return tabletPubId;
    }


    /**
     * Does nothing unless a banner is configured; the ad view is created once and reused, and
     * later calls only make it visible and refresh the overlay size.
     */
    public void showAd() {
        if (Globals.hasAdBanner()) {
            runOnUiThread(new Runnable() {
                public void run() {
                    DisplayMetrics metrics = new DisplayMetrics();
                    WindowManager manager = getWindowManager();
                    Display display = manager.getDefaultDisplay();
                    display.getMetrics(metrics);
                    float density = metrics.density;

                    // The publisher ID is looked up once and cached for later calls.
                    if (mPublisherId == null) {
                        mPublisherId = getAdmobPublisherId();
                    }

                    if (mAdView == null) {
                        // Switches to the leaderboard size on wide screens: with density 1.5 and a
                        // 1280-pixel-wide window, the 320-wide banner takes 480 pixels, a ratio of
                        // 0.375, and the 728-wide leaderboard needs 1092 pixels, which fits, so
                        // the tablet size, tablet background and tablet ID are used.
                        float ratio = (mAdSize.getWidth() * density) / getWindow().getDecorView().getWidth();
                        if (ratio < 0.5f &&
                            mAdSize == AdSize.BANNER &&
                            AdSize.IAB_LEADERBOARD.getWidth()*density < metrics.widthPixels) {
                            mAdSize = AdSize.IAB_LEADERBOARD;
                            mAdBackground.setImageResource(R.drawable.banner_tablet);
                            mAdLayout.requestLayout();
                            mPublisherId = getAdmobPublisherIdTablet();
                        }
                        mAdView = new com.google.ads.AdView(Main.this, mAdSize, mPublisherId);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        mAdLayout.addView(mAdView, params);

                        //load the ad on the given view
                        AdRequest adRequest = new AdRequest();
                        // The listener receives both the background and the ad view so it can
                        // react to load results.
                        mAdView.setAdListener(new AdListener(mAdBackground, mAdView));
                        mAdView.loadAd(adRequest);
                    }

                    // Clicking the background image opens the more-games link, so it acts as a
                    // house ad behind or instead of the real one.
                    if (mAdLayout.getVisibility() != View.VISIBLE) {
                        mAdBackground.setVisibility(View.VISIBLE);
                        mAdLayout.setVisibility(View.VISIBLE);
                        mAdBackground.requestLayout();
                        mAdBackground.setClickable(true);
                        mAdBackground.setOnClickListener(new View.OnClickListener(){
                                public void onClick(View v) {
                                    Main.this.onMoreGamesClicked();
                                }
                            });
                    }

                    // Update overlay word pixels
                    if (mAdSize != null) {
                        // Converts the ad size into canvas units, for example a 50-high banner
                        // with canvas scale 1.5 and density 1.5 gives 50 / 1.5 * 1.5 = 50; without
                        // a GL view the raw size is kept.
                        adHeight = mAdSize.getHeight();
                        adWidth = mAdSize.getWidth();
                        if (CCDirector.sharedDirector().openGLView() != null) {
                            float canvasScale = CCDirector.sharedDirector().openGLView().canvasScale();
                            float screenDensity = ResHandler.getResources().getDisplayMetrics().density;
                            adWidth = adWidth / canvasScale * screenDensity;
                            adHeight = adHeight / canvasScale * screenDensity;
                        }
                    }
                }
            });

        }
    }
}
