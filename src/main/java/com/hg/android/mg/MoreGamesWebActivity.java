/*
 * Shows a "more games" intro screen: an image button that leads on to the game, plus a WebView
 * that shows either a remote page or a cached copy of a zip bundle. onCreate picks the orientation
 * from string resources and may build a listener class named in resources. When
 * MoreGames.hasMoreGamesIntro() is false it goes straight to the game through onWebviewButton. For
 * a zip location it shows the cache, or goes to the game when there is none, and starts a
 * low-priority thread that compares a downloaded .md5 file with the cached one and, when they
 * differ, downloads, verifies and unpacks the zip for later launches.
 */
package com.hg.android.mg;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.hg.android.Configuration;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class MoreGamesWebActivity
    extends Activity
{
    public static final String TAG = "MoreGames";
    /**
     * Folder under the app's cache directory that holds the unpacked bundle, its index.html and
     * the md5 file.
     */
    public static final String CACHE_SUBDIR = "moregames";

    /**
     * Created only when the intro is shown; it stays null when onCreate skips straight to the
     * game, which onKeyDown checks for.
     */
    private WebView webView;
    /**
     * Optional hook built by reflection in onCreate; null when the resource is "none" or creation
     * fails. It is disposed and cleared in onDestroy.
     */
    private MoreGamesActivityListener mgListener;

    /**
     * Set on every onStart and cleared by the first onResume after it, so the intro page view is
     * tracked once per start rather than on every resume.
     */
    private boolean mJustStarted = true;

    /**
     * Formats each digest byte as two lowercase hex digits, so a byte 0x0a becomes "0a" and an MD5
     * gives 32 characters. Returns an empty string if the algorithm is unavailable.
     */
    private String computeMd5(byte[] input_)
    {
        String hash;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input_);
            StringBuilder sb = new StringBuilder();
            for (byte mdByte: md.digest()) {
                sb.append(String.format("%02x", mdByte));
            }
            hash = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "compute MD5 Hash", e);
            hash = "";
        }
        return hash;
    }

    /**
     * Issues a GET and buffers the whole body in memory through readFromStream. Returns null on
     * any IOException from connecting or reading, which the updater thread treats as a reason to
     * stop.
     */
    private byte[] download(String urlLoc_)
    {
        byte[] result;

        try {
            URL url = new URL(urlLoc_);
            HttpURLConnection c = (HttpURLConnection) url.openConnection();
            c.setRequestMethod("GET");
            c.connect();

            InputStream is = c.getInputStream();
            result = readFromStream(is);
            is.close();
        }
        catch (IOException e) {
            Log.e(TAG, "MoreGames WebActivity: download " + urlLoc_, e);
            result = null;
        }

        return result;
    }

    private File getMoreGamesCacheDir()
    {
        return new File(getCacheDir(), CACHE_SUBDIR);
    }

    /**
     * The cache counts as usable only when index.html exists and not merely the folder, because
     * loadWebViewWithCache redirects to index.html.
     */
    private boolean isCacheAvailable()
    {
        File cache = getMoreGamesCacheDir();

        return cache.exists() &&
               (new File(cache, "index.html")).exists();
    }

    /**
     * xperiaPlayHack related code
     * used to determine the device is Sony Ericsson Xperia Play
     * returns true, if xperia Play is found
     * Sony Ericsson Xperia Play hack!
     */
    public static boolean is_SonyEricsson_XPeriaPlay()
    {
        // Returns true only when Build.DEVICE starts with "R800" and Build.MANUFACTURER matches
        // the string exactly. The catch keeps this check from throwing inside onCreate or
        // onWebviewButton.
        try
        {
            return ( Build.DEVICE.startsWith("R800") && Build.MANUFACTURER.equals("Sony Ericsson"));
        }
        catch(Exception e)
        {
            // never ever fail
           return false;
        }
    }

    /**
     * Loads a tiny page whose meta refresh, with zero delay, sends the WebView to
     * index.html?source= followed by the package name. Because the base URL is the cache
     * directory, that link and the back.gif background resolve to cached files. Returns false
     * without touching webView when the cache is absent, so the caller can fall back to the game.
     */
    private boolean loadWebViewWithCache()
    {
        boolean result = false;

        if (isCacheAvailable()) {
            String link = "index.html?source=" + getPackageName();

            String data = "<html><head><meta http-equiv=\"refresh\" content=\"0 ; URL=" + link + "\"></head>" +
                          "<body style=\"background-image: url('back.gif');\"></body></html>";

            webView.loadDataWithBaseURL("file://" + getMoreGamesCacheDir() + "/", data, "text/html", "UTF-8", null);

            result = true;
        }

        return result;
    }

    /**
     * Always reports success; unlike the cache variant, there is no fallback when the remote page
     * fails, only the error toast from the WebViewClient.
     */
    private boolean loadWebViewWithUrl(String url_)
    {
        webView.loadUrl(url_);
        return true;
    }

    /**
     * Each lifecycle override hands off to a protected onXxxMoreGamesWebActivity method that calls
     * super itself. A subclass overriding one of those methods must keep that super call.
     */
    @Override
    public void onCreate(Bundle savedInstanceState_)
    {
        boolean handled = false;

        if (!handled) { onCreateMoreGamesWebActivity(savedInstanceState_); }
    }

    @Override
    public void onStart()
    {
        boolean handled = false;

        if (!handled) { onStartMoreGamesWebActivity(); }
    }

    @Override
    public void onResume()
    {
        boolean handled = false;

        if (!handled) { onResumeMoreGamesWebActivity(); }
    }

    @Override
    public void onDestroy()
    {
        boolean handled = false;

        if (!handled) { onDestroyMoreGamesWebActivity(); }
    }

    /**
     * Back first walks the WebView's history. Only when there is no history, or the WebView was
     * never created, does Activity's default back handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode_, KeyEvent event_)
    {
        boolean handled = false;

        if (webView != null) {

            if (keyCode_ == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                handled = true;
            }
        }

        if (!handled)
        {
            handled = super.onKeyDown(keyCode_, event_);
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        boolean handled = false;

        if (!handled) { super.onActivityResult(requestCode, resultCode, data); }
    }

    @Override
    public Dialog onCreateDialog(int id)
    {
        boolean handled = false;
        Dialog result = null;

        if (!handled) { result = super.onCreateDialog(id); }
        return result;
    }

    @Override
    public Dialog onCreateDialog(int id, Bundle args)
    {
        boolean handled = false;
        Dialog result = null;

        if (!handled) { result = super.onCreateDialog(id, args); }
        return result;
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onPause() 
    {
        super.onPause();
    }
    
    /**
     * The listener gets the first chance; returning true ends processing here, while an exception
     * is logged and treated as false. Otherwise this sets the requested orientation, starts the
     * game activity named in resources and finishes this one. It is reached from the button and
     * directly from onCreate when there is no intro or no cache.
     */
    final void onWebviewButton(View v)
    {
        boolean handled = false;
        if (mgListener != null) {
            try {
                handled = mgListener.onWebviewButton(this);
            }
            catch (Exception e) {
                Log.e(TAG, "Error in MoreGamesActivityListener:onWebviewButton(), continue normal processing", e);
                handled = false;
            }
        }

        if (!handled) {
            // Must be a fully qualified class name, since it is passed to Class.forName below.
            final String gameName = this.getResources().getString(R.string.moregames_webview_game_activity_class);

            try {
                //fetch the optinal xperiaplay orientation flag
                final String  xperiaOrientation = getString(R.string.xperiaplay_moregames_webview_activity_orientation);

                //check if we found a xperia play and if the orientation string tells us to force a landscape layout
                if ((is_SonyEricsson_XPeriaPlay() == true) && ("landscape".equals(xperiaOrientation) == true))
                {
                        // The landscape override for the device matched by
                        // is_SonyEricsson_XPeriaPlay takes precedence over the generic game
                        // orientation string.
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                else 
                {
                    //standard handling, get orientation by normal strings
                    String orientation = getString(R.string.moregames_webview_game_orientation);

                        if ("portrait".equals(orientation)) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                        else if ("landscape".equals(orientation)) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                        else {
                            Log.w(TAG, "Unknown orientation: "+orientation);
                            // Any value other than "portrait" or "landscape" falls back to
                            // portrait, the same default onCreate uses.
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    
                    
                }
                // The game class is chosen per app through the resource string. If it cannot be
                // found, only a log entry is written and this activity stays open.
                final Class<?> gameCls = Class.forName(gameName);
                startActivity(new Intent(this, gameCls));
                // Finishing removes the intro from the back stack once the game has been started.
                finish();
            }
            catch (ClassNotFoundException e) {
                Log.e(TAG, "Cannot find game activity class: " + gameName, e);
            }
        }
    }

    /**
     * isPortrait drives both the requested orientation and the button and WebView layout. Without
     * a cache, no orientation is requested and the layout takes the landscape branch.
     */
    protected void onCreateMoreGamesWebActivity(Bundle savedInstanceState_)
    {
        super.onCreate(savedInstanceState_);

        //fetch the optinal xperiaplay orientation flag
        final String  xperiaOrientation = getString(R.string.xperiaplay_moregames_webview_activity_orientation);
        
        
        final boolean isPortrait;
        // The device override wins; otherwise the source orientation string is used only when a
        // cached bundle exists.
        if ((is_SonyEricsson_XPeriaPlay() == true) && ("landscape".equals(xperiaOrientation) == true))
        {
            isPortrait = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else if (isCacheAvailable()) {

            String orientation = getString(R.string.moregames_webview_source_orientation);
            
            if ("portrait".equals(orientation)) {
                isPortrait = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else if ("landscape".equals(orientation)) {
                isPortrait = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            else {
                Log.w(TAG, "Unknown orientation: "+orientation);
                isPortrait = true;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
        else {
            isPortrait = false;
        }
        
        // Volume keys adjust the media stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        final String listenerName = this.getResources().getString(R.string.moregames_webview_activity_listener);
        // The literal "none" disables the listener. Otherwise the class needs an accessible
        // no-argument constructor for newInstance, and every caught failure leaves mgListener null
        // so the screen works without it.
        if (!"none".equals(listenerName)) {

            try {
                mgListener = (MoreGamesActivityListener) Class.forName(listenerName).newInstance();
            }
            catch (ClassCastException e) {
                mgListener = null;
                Log.e(TAG, "The listener defined by moregames_webview_activity_listener must implement MoreGamesActivityListener or set to none", e);
            }
            catch (ClassNotFoundException e) {
                mgListener = null;
                Log.e(TAG, "Cannot find listener class: " + listenerName, e);
            }
            catch (IllegalAccessException e) {
                mgListener = null;
                Log.e(TAG, "Cannot access listener class: " + listenerName, e);
            }
            catch (InstantiationException e) {
                mgListener = null;
                Log.e(TAG, "Cannot create listener class instance (Classname: " + listenerName + ")", e);
            }
        }

        // Initialized lazily before the getFeature and getFeatureConfigString calls further down
        // and in the WebViewClient and onResume.
        if (Configuration.getConfigutation() == null) {
            Configuration.init(this);
        }

        if (!MoreGames.hasMoreGamesIntro()) {
            // No intro: jump straight to the game. No content view is set and webView stays null.
            onWebviewButton(null);

        } else {

            // create the main view
            final RelativeLayout layout = new RelativeLayout(this);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                                                                   LayoutParams.FILL_PARENT));

            // create the button
            final ImageButton button = new ImageButton(this);

            // The rotated drawable is paired with the separate button id set below, under the same
            // device-and-orientation condition.
            Drawable d;
             //check for xperiaplay device
            if (is_SonyEricsson_XPeriaPlay() && ("landscape".equals(xperiaOrientation) == true))  {
             
                    //select special rotated graphics
                    d = getResources().getDrawable(R.drawable.land_moregames_button);
                    
            }
            else d = getResources().getDrawable(R.drawable.moregames_button);

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            final int width, height;

            // Assigns the longer screen side by isPortrait rather than by the current rotation.
            // Metrics of 480x800 give width 480 and height 800 when portrait, and width 800 and
            // height 480 otherwise.
            if (isPortrait) {
                width = Math.min(metrics.widthPixels, metrics.heightPixels);
                height = Math.max(metrics.widthPixels, metrics.heightPixels);
            } else {
                width = Math.max(metrics.widthPixels, metrics.heightPixels);
                height = Math.min(metrics.widthPixels, metrics.heightPixels);
            }

            final RelativeLayout.LayoutParams buttonParams;
            if (isPortrait) {
                // Portrait keeps the drawable's aspect across the full width: a 320x100 drawable
                // on width 480 gets height round(480*100/320) = 150. Landscape scales width from
                // full height instead, so a 100x320 drawable on height 480 gets width 150, and the
                // button is pinned to the right edge.
                buttonParams = new RelativeLayout.LayoutParams(width, Math.round((width*(float)d.getIntrinsicHeight())/d.getIntrinsicWidth()));
            } else {
                // set position and size for the button
                buttonParams = new RelativeLayout.LayoutParams(Math.round((height*(float)d.getIntrinsicWidth())/d.getIntrinsicHeight()), height);
                buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            }

            // The id is required because the WebView's BELOW or LEFT_OF rule refers to the button
            // by the same id chosen here.
            if (is_SonyEricsson_XPeriaPlay() && ("landscape".equals(xperiaOrientation) == true)) button.setId(R.id.land_moregames_button);
            else button.setId(R.id.moregames_button);

            button.setLayoutParams(buttonParams);
            button.setBackgroundDrawable(d);
            button.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v)
                {
                    onWebviewButton(v);
                }
            });

            // The button is added first and the WebView is positioned relative to it: below it in
            // portrait, to its left otherwise.
            layout.addView(button);

            webView = new WebView(this);

            // set up the webview
            final RelativeLayout.LayoutParams webViewParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                                                                                              LayoutParams.FILL_PARENT);

           if (is_SonyEricsson_XPeriaPlay() && ("landscape".equals(xperiaOrientation) == true)) {
                    // place the webview left of the button
                    webViewParams.addRule(RelativeLayout.LEFT_OF, R.id.land_moregames_button);
               
            } else {
                    if (isPortrait) {
                        // place the webview below the button
                        webViewParams.addRule(RelativeLayout.BELOW, R.id.moregames_button);
                    } else {
                        // place the webview left of the button
                        webViewParams.addRule(RelativeLayout.LEFT_OF, R.id.moregames_button);
                    }
            }

            webView.setLayoutParams(webViewParams);

            WebSettings webSettings = webView.getSettings();
            // JavaScript is turned on for the loaded pages, whether cached or remote.
            webSettings.setJavaScriptEnabled(true);
            webView.setVerticalScrollbarOverlay(true);
            webView.setHorizontalScrollbarOverlay(true);
            webView.setWebViewClient(new WebViewClient() {

                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
                {
                    // Load errors only show the WebView's description as a short toast; nothing is
                    // retried and no fallback page is loaded.
                    Toast.makeText(MoreGamesWebActivity.this, description, Toast.LENGTH_SHORT).show();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {
                    boolean R = false;
                    if (url == null || !url.startsWith("file://")) {

                        // Null becomes an empty string only for the analytics labels; the Intent
                        // below still parses the original url.
                        String moreGamesUrl = (url != null) ? url : "";
                        
                        try {
                            // Google Analytics is used when its feature is configured, and Flurry
                            // only when it is not. The empty catch keeps any tracking failure from
                            // blocking the link.
                            if (Configuration.getFeature("google.analytics") != null) {
                                GoogleAnalyticsTracker.getInstance().trackPageView(moreGamesUrl);
                                GoogleAnalyticsTracker.getInstance().trackEvent("CAT_MOREGAMES", "ACTION_INTRO_TAP", moreGamesUrl, 0);
                            }
                            else if (Configuration.getFeature("flurry.analytics") != null) {
                                HashMap<String, String> flurryParam = new HashMap<String, String>();
                                flurryParam.put("BANNER TAPPED", moreGamesUrl);
                                FlurryAgent.logEvent("EVENT_MG_INTRO", flurryParam);
                            }
                        }
                        catch (Exception e) { }

                        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // NEW_TASK makes the external app start in its own task rather than on top
                        // of this activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        // Intent to open the link externally, falling back to http for market links
                        try {
                            // Start it!
                            startActivity(i);
                            R = true;
                        }
                        catch (ActivityNotFoundException e) {
                            if (url != null && url.startsWith("market://")) {
                                String tmp = url.replace("market://", "http://");
                                Intent i2 = new Intent(Intent.ACTION_VIEW, Uri.parse(tmp));
                                i2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                                try {
                                    startActivity(i2);
                                    R = true;
                                }
                                catch (ActivityNotFoundException e2) {
                                }
                            }
                        }
                    }
                    return R;
                }
            });

            layout.addView(webView);

            // The content view is set only after both children and their layout rules are
            // configured.
            setContentView(layout);

            boolean handled = false;

            if (mgListener != null) {
                try {
                    // The listener receives the WebView; returning true means it has supplied the
                    // content, and the default URL loading below is skipped.
                    handled = mgListener.onCreate(webView);
                }
                catch (Exception e) {
                    Log.e(TAG, "Error in MoreGamesActivityListener:onCreate(), continue normal processing", e);
                    handled = false;
                }
            }

            if (!handled) {
                // The resource is a format string filled with the package name. A
                // "moregames.intro" url feature overrides it and is formatted the same way with
                // Locale.US.
                String moreGamesLocation = getResources().getString(R.string.moregames_webview_url_prefix, this.getPackageName());

                final String feature = Configuration.getFeatureConfigString("moregames.intro", "url");
                if (feature != null) {
                    moreGamesLocation = String.format(Locale.US, feature, this.getPackageName());
                }

                // The suffix test ignores case. The cached copy is shown now, or the game starts
                // when none exists, and the updater still runs either way so a later launch can
                // use the refreshed cache.
                if (moreGamesLocation.toLowerCase().endsWith(".zip")) {
                    if (!loadWebViewWithCache()) {
                        onWebviewButton(null);
                    }
                    MoreGamesCacheUpdater cacheUpdater = new MoreGamesCacheUpdater(moreGamesLocation);
                    cacheUpdater.start();
                }
                else {
                    loadWebViewWithUrl(moreGamesLocation);
                }
            }
        }
    }

    protected void onStartMoreGamesWebActivity()
    {
        // Resetting the flag here makes the next onResume count as a fresh visit.
        super.onStart();

        mJustStarted = true;
    }

    protected void onResumeMoreGamesWebActivity()
    {
        super.onResume();

        // Tracks the "moregames/intro" page view only on the first resume after a start, only when
        // the Google Analytics feature is configured, and ignores any tracking error.
        if (mJustStarted) {
            mJustStarted = false;

            final String feature = Configuration.getFeature("google.analytics");
            if (feature != null) {
                try {
                    GoogleAnalyticsTracker.getInstance().trackPageView("moregames/intro");
                }
                catch (Exception e) { }
            }
        }
    }

    protected void onDestroyMoreGamesWebActivity()
    {
        super.onDestroy();

        // Clearing the field after dispose keeps the listener from being disposed twice.
        if (mgListener != null) {
            mgListener.dispose();
            mgListener = null;
        }
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1 at its end, then returns
     * everything read; an empty stream gives an empty array.
     */
    private byte[] readFromStream(InputStream istream_) throws IOException
    {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();

        int read;
        byte[] buffer = new byte[1024];
        while ((read = istream_.read(buffer)) > 0) {
            bout.write(buffer, 0, read);
        }

        byte[] result = bout.toByteArray();
        bout.close();
        return result;
    }

    /**
     * Returns an empty string when the cache folder is missing or the md5 file cannot be read, for
     * example before the updater has finished. Otherwise it lowercases and trims the contents, the
     * same normalization applied to the downloaded hash, so the updater's comparison works.
     */
    public String getCachedHash()
    {
        String result;

        File cacheDir = getMoreGamesCacheDir();
        if (!cacheDir.exists()) {
            result = "";
        }
        else {
            try {
                FileInputStream istream = new FileInputStream(new File(cacheDir, "md5"));

                byte[] cachedHashData = readFromStream(istream);
                istream.close();

                result = new String(cachedHashData).toLowerCase().trim();
            }
            catch (IOException e) {
                Log.e(TAG, "get cached hash", e);
                result = "";
            }
        }

        return result;
    }

    /**
     * Background thread that refreshes the cache folder: md5 check, zip download, verification,
     * clearing the folder, unpacking, and finally writing the md5 file.
     */
    private class MoreGamesCacheUpdater
        extends Thread
    {
        private final String url;

        public MoreGamesCacheUpdater(String url_)
        {
            // Runs at minimum thread priority so the download is scheduled behind the UI thread.
            this.setPriority(Thread.MIN_PRIORITY);
            this.url = url_;
        }

        public void run()
        {
            Log.i(TAG, "start downloading " + url);

            String expectedMd5Hash;
            String hash;
            byte[] md5Hash;
            byte[] data;

            // load md5 hash
            md5Hash = download(url.toLowerCase().replace(".zip", ".md5"));
            if (md5Hash == null) {
                Log.e(TAG, "failed to load moregames md5 hash.");
                return;
            }
            expectedMd5Hash = new String(md5Hash).toLowerCase().trim();

            // update if outdated hash
            hash = getCachedHash();
            // Only a hash that differs from the cached one triggers a download; an equal hash ends
            // the thread without checking the folder's other files.
            if (!expectedMd5Hash.equals(hash)) {

                // load new data
                data = download(url);
                if (data == null) {
                    Log.e(TAG, "failed to load moregames cache.");
                    return;
                }

                // check hash
                hash = computeMd5(data).toLowerCase().trim();
                // The downloaded bytes are verified before the cache is touched, so a bad download
                // leaves the old cache in place.
                if (!expectedMd5Hash.equals(hash)) {
                    Log.e(TAG, "md5 hash failed. Has " + hash + ", expected: " + expectedMd5Hash);
                    return;
                }

                File cacheDir = getMoreGamesCacheDir();
                // Deletes the files directly inside the folder and then the folder itself, before
                // recreating it empty.
                if (cacheDir.exists()) {
                    File[] files = cacheDir.listFiles();
                    if (files != null) {
                        for (File file: files) {
                            file.delete();
                        }
                    }
                    cacheDir.delete();
                }
                cacheDir.mkdirs();

                // store data
                try {
                    ZipEntry entry;
                    ZipInputStream zin = new ZipInputStream(new ByteArrayInputStream(data));
                    while ((entry = zin.getNextEntry()) != null) {

                        // Directory entries are skipped; each file entry is written to the cache
                        // folder under its entry name.
                        if (!entry.isDirectory()) {
                            final byte[] ZIP_CACHE = new byte[1024];

                            try {
                                final File f = new File(cacheDir, entry.getName());
                                // skip entries that would end up outside the cache directory
                                if (!f.getCanonicalPath().startsWith(cacheDir.getCanonicalPath() + File.separator)) {
                                    Log.e(TAG, "skip moregames zip entry outside cache #" + entry.getName());
                                }
                                else {
                                    final FileOutputStream out = new FileOutputStream(f);
                                    int count;
                                    // zin.read stops at the end of the current entry, so only that
                                    // entry's bytes go into the file.
                                    while ((count = zin.read(ZIP_CACHE)) > 0) {
                                        out.write(ZIP_CACHE, 0, count);
                                    }
                                    out.close();
                                }
                            }
                            catch (IllegalArgumentException e) {
                                // A failure on one entry is logged and the loop moves on to the
                                // next entry.
                                Log.e(TAG, "store moregames zip #" + entry.getName(), e);
                            }
                            catch (IOException e) {
                                Log.e(TAG, "store moregames zip #" + entry.getName(), e);
                            }
                        }

                        zin.closeEntry();
                    }
                }
                catch (IOException e) {
                    Log.e(TAG, "store moregames zip", e);
                    // A failure of the zip stream aborts before the md5 file is written, so
                    // getCachedHash returns an empty string and the next launch downloads the
                    // bundle again.
                    return;
                }

                try {
                    // The md5 file is written last, as the raw downloaded bytes, so it exists only
                    // after a complete unpack; getCachedHash normalizes it when read.
                    FileOutputStream md5Out = new FileOutputStream(new File(cacheDir, "md5"));
                    md5Out.write(md5Hash);
                    md5Out.close();
                }
                catch (IOException e) {
                    Log.e(TAG, "store moregames md5", e);
                    return;
                }

                Log.i(TAG, "stored moregames cache. hash=" + hash + ", size=" + data.length);
            }
            else {
                Log.i(TAG, "moregames hash is up to date.");
            }
        }
    }
}
