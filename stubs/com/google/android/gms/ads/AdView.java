// Stand-in for the mobile-ads SDK's banner view: it takes the size that the layout gives it,
// keeps the last request and fetches nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdRequest request;
	
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void loadAd(AdRequest request) {
		this.request = request;
	}
}
