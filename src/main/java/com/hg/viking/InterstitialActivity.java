/*
 * Shows a full-screen AdMob interstitial as soon as it loads. On creation the activity reads a
 * publisher id from the app's manifest meta-data, builds an InterstitialAd with it, starts a
 * generic load and registers itself as the listener. When the ad arrives, onReceiveAd shows it,
 * and destruction stops any pending load. The other lifecycle methods only pass through to
 * Activity.
 */
package com.hg.viking;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.InterstitialAd;

public class InterstitialActivity extends Activity implements AdListener 
{ 	
	private InterstitialAd interstitialAd;        
    
	/**
	 * super.onCreate is called inside onCreateInterstitialActivity, so this delegation is the only
	 * path that satisfies the Activity contract.
	 */
	public void onCreate(Bundle savedInstanceState)
	{
		onCreateInterstitialActivity(savedInstanceState);
	}
	
	public void 	onDestroy () 
	{
		onDestroyInterstitialActivity();		
	}

	public void 	onPause() 
	{
		super.onPause();
	}
	
	public void 	onResume() 
	{
		super.onResume();
	}
	
	public void 	onStart() 
	{
		super.onStart();
	}
	
	public void 	onStop() 
	{
		super.onStop();
	}
	
	public void 	onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	public Dialog 	onCreateDialog(int id) 
	{
		return super.onCreateDialog(id);
	}
	
	public Dialog 	onCreateDialog(int id, Bundle args) 
	{
		return super.onCreateDialog(id, args);
	}
	
	public void onCreateInterstitialActivity(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);		
			
		// Stays null when the manifest has no such meta-data or the package lookup fails, and is
		// then passed unchanged to the ad constructor.
		String publisherId = null;
		
		try 
		{
			// metaData is null when the manifest declares no meta-data, so it is checked before use.
			Bundle bundle = this.getPackageManager().getApplicationInfo(this.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (bundle != null)
			{
				publisherId = bundle.getString("ADMOB_INTERSTITIAL_PUBLISHER_ID");
			}
		} catch (PackageManager.NameNotFoundException e) 
		{		
		}
       
        // Create the interstitial.
        interstitialAd = new InterstitialAd(this, publisherId);
    
        // Initiate a generic request to load it with an ad.
        AdRequest adRequest = new AdRequest();
        interstitialAd.loadAd(adRequest);
        
        interstitialAd.setAdListener(this);
    }
	
	public void 	onDestroyInterstitialActivity() 
	{
		// Halts a load still in progress before Activity teardown runs.
		interstitialAd.stopLoading();
		
		super.onDestroy();
	}
	
	/**
	 * AdMob delegates.
	 */

	@Override
	public void onDismissScreen(Ad ad) 
	{	
	}
	@Override
	public void onFailedToReceiveAd(Ad ad, AdRequest.ErrorCode errorCode) 
	{
	}
	@Override
	public void onLeaveApplication(Ad ad) 
	{
	}
	@Override
	public void onPresentScreen(Ad ad) 
	{
	}
	@Override
	public void onReceiveAd(Ad ad) 
	{
		// Only the interstitial this activity created is shown; callbacks for any other ad are
		// ignored.
		if( ad == interstitialAd )
		{
			interstitialAd.show();
		}
	}	
}
