// Stand-in for the legacy AdMob SDK's com.google.ads.AdView (retired, not served): a banner view; no ad server here, so every load fails.
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View implements Ad {
    private AdListener listener;
    private boolean destroyed;

    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No ad server can be reached, so the listener hears of a failure on the UI thread.
     */
    public void loadAd(AdRequest request) {
        post(new Runnable() {
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NETWORK_ERROR);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
