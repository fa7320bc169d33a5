/*
 * Switches a banner ad view and a fallback background image between visible and hidden as ad
 * requests succeed or fail. Ads are allowed only in ad scenes and only while the remove-ads
 * purchase has not been made. A failed request shows the background as a clickable placeholder. A
 * received ad is shown over the background, which then stops responding to taps.
 */
package com.hg.viking;

import android.view.View;
import android.widget.ImageView;

import com.google.ads.Ad;
import com.google.ads.AdRequest;
import com.google.ads.AdView;

class AdListener implements com.google.ads.AdListener {
    static final String LOG_TAG = "Viking";

    ImageView background;
    AdView view;

    public AdListener(ImageView background, AdView view) {
        this.background = background;
        this.view = view;
    }

    public boolean isAdAllowed() {
        // Check if the In-App Billing is supported
        boolean inAppBillingSupported = InAppBilling.isBillingSupported();
        // When billing is unsupported the purchase cannot be checked, so adsRemoved stays false
        // and ads depend only on Globals.isAdScene.
        boolean adsRemoved = false;
        if (inAppBillingSupported) {
            // Check if purchase "remove_ads" has been done
            adsRemoved = (InAppBilling.isItemPurchased(Config.INAPP_PURCHASE_REMOVE_ADS)) ? true:false;
        }

        return (adsRemoved == false && Globals.isAdScene);
    }

    @Override
    public void onDismissScreen(Ad ad) {
        // nothing happens here
    }

    @Override
    public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode code) {
        // The ad view is hidden on every failure, whatever the background or purchase state.
        this.view.setVisibility(View.INVISIBLE);
        if(background != null)
        {
            if (isAdAllowed() == true)
            {
                background.setVisibility(View.VISIBLE);
                background.setClickable(true);
                this.view.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onLeaveApplication(Ad ad) {
        // nothing happens here
    }

    @Override
    public void onPresentScreen(Ad ad) {
        // nothing happens here
    }

    @Override
    public void onReceiveAd(Ad ad) {
        // Without a background image nothing is changed, not even the ad view's visibility.
        if(background != null)
        {
            if (isAdAllowed() == true)
            {
                background.setVisibility(View.VISIBLE);
                background.setClickable(false);
                this.view.setVisibility(View.VISIBLE);
            }
            else
            {
                background.setVisibility(View.INVISIBLE);
                this.view.setVisibility(View.INVISIBLE);
            }
        }
    }

}
