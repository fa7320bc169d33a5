package com.hg.android.mg;

import android.app.Activity;
import android.webkit.WebView;

/**
 * Optional hook into the more-games intro screen, named by the string resource
 * moregames_webview_activity_listener ("none" for no hook) and created through its public
 * no-argument constructor.
 */
public interface MoreGamesActivityListener {

    /**
     * @return true if the hook took care of the button, so the game activity is not started
     */
    boolean onWebviewButton(Activity activity);

    /**
     * @return true if the hook filled the web view itself, so the default page is not loaded
     */
    boolean onCreate(WebView webView);

    void dispose();
}
