// Stand-in for the mobile-ads SDK's AdListener, which no registry here serves: the callbacks
// that the screen overrides, doing nothing by default.
package com.google.android.gms.ads;

public class AdListener {
	public void onAdLoaded() {
	}
	
	public void onAdFailedToLoad(int errorCode) {
	}
	
	public void onAdOpened() {
	}
	
	public void onAdClosed() {
	}
}
