// Stand-in for the legacy AdMob SDK's com.google.ads.InterstitialAd (retired, not served): a full-screen ad; no ad server here, so every load fails.
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private Runnable pending;

    public InterstitialAd(Activity activity, String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * No ad server can be reached: the listener hears of a failure on the UI thread, unless the
     * load is stopped first.
     */
    public void loadAd(AdRequest request) {
        stopLoading();
        pending = new Runnable() {
            public void run() {
                pending = null;
                if (listener != null) {
                    listener.onFailedToReceiveAd(InterstitialAd.this, AdRequest.ErrorCode.NETWORK_ERROR);
                }
            }
        };
        handler.post(pending);
    }

    /**
     * Nothing was received, so there is nothing to show.
     */
    public void show() {
    }

    public void stopLoading() {
        if (pending != null) {
            handler.removeCallbacks(pending);
            pending = null;
        }
    }
}
