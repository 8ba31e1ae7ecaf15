/*
 * Shows football league pages from yallakora.com in an embedded WebView, with a row of buttons
 * that each play a click sound and load one league's page, starting on the Egyptian league page.
 * One Timer runs two kinds of tasks: a repeating interstitial-ad task set up at start, and, for
 * each page load, a task that steps a progress bar until the page finishes. Both kinds are kept in
 * the same timeworldleagues field, so the newest task replaces the reference to the one before.
 * initialize must run before initializeLogic, since the ad listener and views it sets are used by
 * the second. Back first walks WebView history, then shows the interstitial and closes.
 */
package com.CalriZa.YallaKora2019;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class WorldleaguesActivity extends AppCompatActivity {
	
	/**
	 * Single Timer thread that runs both the ad task and the progress tasks; onDestroy cancels it,
	 * which stops all of them at once.
	 */
	private Timer _timer = new Timer();
	
	private double soundId = 0;
	/**
	 * Current progress-bar step, changed only on the UI thread by the progress task and reset to 0
	 * when each page starts.
	 */
	private double progress = 0;
	private double streamId = 0;
	
	private Intent intentworldleague = new Intent();
	
	private AdView adview8;
	private LinearLayout linear10;
	private HorizontalScrollView hscroll2;
	private ProgressBar progressbar1;
	private WebView webview2;
	private LinearLayout linear9;
	private Button back;
	private Button erl;
	private Button chl;
	private Button fr;
	private Button gr;
	private Button it;
	private Button sp;
	private Button pl;
	private Button eg;
	
	private InterstitialAd ia;
	private SoundPool sound1;
	/**
	 * Holds the ad task after initializeLogic, then whichever progress task onPageStarted made
	 * last; each cancel call acts on the task the field holds at that moment.
	 */
	private TimerTask timeworldleagues;
	private AdListener _ia_ad_listener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.worldleagues);
		initialize(savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle savedInstanceState) {
		adview8 = findViewById(R.id.adview8);
		linear10 = findViewById(R.id.linear10);
		hscroll2 = findViewById(R.id.hscroll2);
		progressbar1 = findViewById(R.id.progressbar1);
		webview2 = findViewById(R.id.webview2);
		// JavaScript is switched on so the loaded pages can run their own scripts.
		webview2.getSettings().setJavaScriptEnabled(true);
		webview2.getSettings().setSupportZoom(true);
		linear9 = findViewById(R.id.linear9);
		back = findViewById(R.id.back);
		erl = findViewById(R.id.erl);
		chl = findViewById(R.id.chl);
		fr = findViewById(R.id.fr);
		gr = findViewById(R.id.gr);
		it = findViewById(R.id.it);
		sp = findViewById(R.id.sp);
		pl = findViewById(R.id.pl);
		eg = findViewById(R.id.eg);
		
		webview2.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView _view, String _url, Bitmap _favicon) {
				// The bar still shows while the last page has not finished: its progress task is
				// stopped before the field takes the new one.
				if (progressbar1.getVisibility() == View.VISIBLE) {
					timeworldleagues.cancel();
				}
				progressbar1.setVisibility(View.VISIBLE);
				progress = 0;
				timeworldleagues = new TimerTask() {
					@Override
					public void run() {
						// Timer tasks run on the Timer's background thread, so each tick posts the
						// view update to the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								progressbar1.setProgress((int)progress);
								// The bar loops instead of stopping: it shows 0, 1, up to 101,
								// then jumps back to 1, so after the first pass each loop is 101
								// ticks, about 20.2 seconds at 200 ms per tick.
								if (progress == 101) {
									progress = 1;
								}
								else {
									progress++;
								}
							}
						});
					}
				};
				// First tick after 200 ms, then every 200 ms until onPageFinished cancels it.
				_timer.scheduleAtFixedRate(timeworldleagues, 200, 200);
				super.onPageStarted(_view, _url, _favicon);
			}
			
			@Override
			public void onPageFinished(WebView _view, String _url) {
				// Stops the bar's task and hides the bar, so a later onPageStarted sees the bar
				// gone and skips its own cancel.
				timeworldleagues.cancel();
				progressbar1.setVisibility(View.GONE);
				super.onPageFinished(_view, _url);
			}
		});
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// Plays sample ID 1 at full volume on both channels, priority 1, no loop, normal
				// rate; the returned stream ID is kept in streamId.
				streamId = sound1.play(1, 1.0f, 1.0f, 1, 0, 1.0f);
				// show is called right before finish, so the interstitial is requested as the
				// screen closes.
				ia.show();
				finish();
			}
		});
		
		erl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				streamId = sound1.play(1, 1.0f, 1.0f, 1, 0, 1.0f);
				webview2.loadUrl("https://www.yallakora.com/europa-league/2568/Tour-Hp/\u0627\u0644\u062f\u0648\u0631\u064a-\u0627\u0644\u0623\u0648\u0631\u0648\u0628\u064a#nav-burgermenu");
			}
		});
		
		chl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				streamId = sound1.play(1, 1.0f, 1.0f, 1, 0, 1.0f);
				webview2.loadUrl("https://www.yallakora.com/uefa/2562/Tour-Hp/\u062f\u0648\u0631\u064a-\u0623\u0628\u0637\u0627\u0644-\u0623\u0648\u0631\u0648\u0628\u0627#nav-burgermenu");
			}
		});
		
		fr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				streamId = sound1.play(1, 1.0f, 1.0f, 1, 0, 1.0f);
				webview2.loadUrl("https://www.yallakora.com/ligue1/2547/Tour-Hp/\u0627\u0644\u062f\u0648\u0631\u064a-\u0627\u0644\u0641\u0631\u0646\u0633\u064a#nav-burgermenu");
			}
		});
		
		gr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				streamId = sound1.play(1, 1.0f, 1.0f, 1, 0, 1.0f);
				webview2.loadUrl("https://www.yallakora.com/bundesliga/2548/Tour-Hp/\u0627\u0644\u062f\u0648\u0631\u064a-\u0627\u0644\u0623\u0644\u0645\u0627\u0646\u064a#nav-burgermenu");
			}
		});
		
		it.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				streamId = sound1.play(1, 1.0f, 1.0f, 1, 0, 1.0f);
				webview2.loadUrl("https://www.yallakora.com/serie-a/2551/Tour-Hp/\u0627\u0644\u062f\u0648\u0631\u064a-\u0627\u0644\u0625\u064a\u0637\u0627\u0644\u064a#nav-burgermenu");
			}
		});
		
		sp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				streamId = sound1.play(1, 1.0f, 1.0f, 1, 0, 1.0f);
				webview2.loadUrl("https://www.yallakora.com/la-liga/2550/Tour-Hp/\u0627\u0644\u062f\u0648\u0631\u064a-\u0627\u0644\u0625\u0633\u0628\u0627\u0646\u064a#nav-burgermenu");
			}
		});
		
		pl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				streamId = sound1.play(1, 1.0f, 1.0f, 1, 0, 1.0f);
				webview2.loadUrl("https://www.yallakora.com/epl/2545/Tour-Hp/\u0627\u0644\u062f\u0648\u0631\u064a-\u0627\u0644\u0625\u0646\u062c\u0644\u064a\u0632\u064a#nav-burgermenu");
			}
		});
		
		eg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				streamId = sound1.play(1, 1.0f, 1.0f, 1, 0, 1.0f);
				// Same page that initializeLogic loads at start.
				webview2.loadUrl("https://www.yallakora.com/egyptian-league/2544/Tour-Hp/\u0627\u0644\u062f\u0648\u0631\u064a-\u0627\u0644\u0645\u0635\u0631\u064a#nav-burgermenu");
			}
		});
		
		_ia_ad_listener = new AdListener() {
			@Override
			public void onAdLoaded() {
			}
			
			@Override
			public void onAdFailedToLoad(int _errorCode) {
			}
			
			@Override
			public void onAdOpened() {
			}
			
			@Override
			public void onAdClosed() {
				// Requests a fresh ad each time one is closed, so the next timed or exit show has
				// an ad to display.
				ia.loadAd(new AdRequest.Builder().build());
			}
		};
	}
	
	/**
	 * sound1 is only made here, so the button handlers and onDestroy depend on this running in
	 * onCreate before any click.
	 */
	private void initializeLogic() {
		webview2.loadUrl("https://www.yallakora.com/egyptian-league/2544/Tour-Hp/\u0627\u0644\u062f\u0648\u0631\u064a-\u0627\u0644\u0645\u0635\u0631\u064a#nav-burgermenu");
		adview8.loadAd(new AdRequest.Builder().build());
		ia = new InterstitialAd(getApplicationContext());
		// The listener built in initialize is attached before the first loadAd, so its onAdClosed
		// reload applies from the start.
		ia.setAdListener(_ia_ad_listener);
		ia.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		ia.loadAd(new AdRequest.Builder().build());
		// Pool that plays at most one stream at a time, on the music audio stream.
		sound1 = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundId = sound1.load(getApplicationContext(), R.raw.click1, 1);
		timeworldleagues = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ia.show();
					}
				});
			}
		};
		// First ad show after 10 seconds, then every 90 seconds, for example at 10 s, 100 s and
		// 190 s, until the Timer is cancelled.
		_timer.scheduleAtFixedRate(timeworldleagues, 10000, 90000);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onDestroy() {
		// Stops the timed interstitial and any progress task with the screen, and frees the sound.
		_timer.cancel();
		sound1.release();
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Pages opened inside the WebView are stepped back through first; only with no history
		// left does back show the interstitial and close the screen.
		if (webview2.canGoBack()) {
			webview2.goBack();
		} else {
			ia.show();
			finish();
		}
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// Filled with x at index 0 and y at index 1, in window coordinates.
		int[] _location = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int[] _location = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// Both bounds are inclusive: with _min 3 and _max 5, nextInt(3) gives 0 to 2, so the
		// result is 3 to 5.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx))
			_result.add((double)_arr.keyAt(_iIdx));
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input){
		// Converts a dp size to pixels with the screen density, for example 10 dp on a density-2
		// screen gives 20.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels(){
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels(){
		return getResources().getDisplayMetrics().heightPixels;
	}
}
