// Stand-in for the mobile-ads SDK's interstitial: a request loads an ad at once, and show() shows
// nothing but tells the listener that the ad opened and closed.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private AdListener listener = new AdListener();
	private String adUnitId;
	private boolean loaded;
	
	public InterstitialAd(Context context) {
	}
	
	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}
	
	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}
	
	public void loadAd(AdRequest request) {
		loaded = true;
		listener.onAdLoaded();
	}
	
	public void show() {
		if (!loaded) {
			return;
		}
		loaded = false;
		listener.onAdOpened();
		listener.onAdClosed();
	}
}
