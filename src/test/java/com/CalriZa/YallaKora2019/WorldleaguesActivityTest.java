/*
 * Robolectric tests drive the league-browsing screen and check the pages it loads, the click
 * sound, the progress bar, its ads and its teardown. A HeldTimer is put into the activity's
 * "_timer" field before setup, so each task the screen schedules is recorded with its delay and
 * period and runs only when a test calls tick. The interstitial's listener is wrapped so that
 * opens and loads are counted, while the screen's own listener still receives each callback. Tests
 * then click buttons, fire WebViewClient callbacks and back presses, and read private fields
 * through ReflectionHelpers.
 */
package com.CalriZa.YallaKora2019;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WorldleaguesActivityTest {
	
	/** Keeps each task that the screen schedules and holds it back a day, so only the test runs it. */
	static class HeldTimer extends Timer {
		/**
		 * Tasks are kept in scheduling order; the tests read index 0 as the timed interstitial and
		 * index 1 as the progress step.
		 */
		final List<TimerTask> tasks = new ArrayList<>();
		/**
		 * Delay and period are appended as a pair, so task i's delay sits at 2i and its period at
		 * 2i+1; subList(2, 4) is therefore the progress step's pair.
		 */
		final List<Long> times = new ArrayList<>();
		boolean cancelled;
		
		@Override
		public void scheduleAtFixedRate(TimerTask task, long delay, long period) {
			tasks.add(task);
			times.addAll(Arrays.asList(delay, period));
			// Scheduling a day ahead means Timer's own thread never fires the task during a test.
			// The task still counts as scheduled, so TimerTask.cancel() on it returns true until
			// something else cancels it.
			schedule(task, 86_400_000L);
		}
		
		@Override
		public void cancel() {
			// Recorded so the teardown test can see that the screen stopped its timer.
			cancelled = true;
			super.cancel();
		}
	}
	
	private final HeldTimer timer = new HeldTimer();
	private ActivityController<WorldleaguesActivity> controller;
	private WorldleaguesActivity activity;
	private WebView web;
	private InterstitialAd ia;
	private int opened, loaded;
	
	@Before
	public void launch() {
		controller = Robolectric.buildActivity(WorldleaguesActivity.class);
		activity = controller.get();
		// Set before setup() so that the lifecycle calls setup drives use this timer, not the
		// activity's own.
		ReflectionHelpers.setField(activity, "_timer", timer);
		controller.setup();
		web = activity.findViewById(R.id.webview2);
		ia = ReflectionHelpers.getField(activity, "ia");
		final AdListener screen = ReflectionHelpers.getField(activity, "_ia_ad_listener");
		// Confirms that the screen installed its listener on the interstitial before the wrapper
		// replaces it, so the wrapper forwards to the right object.
		assertSame(screen, ReflectionHelpers.getField(ia, "listener"));
		// Counts what the interstitial tells the screen's own listener, which still hears all of it.
		ia.setAdListener(new AdListener() {
			@Override public void onAdLoaded() { loaded++; screen.onAdLoaded(); }
			@Override public void onAdOpened() { opened++; screen.onAdOpened(); }
			@Override public void onAdClosed() { screen.onAdClosed(); }
		});
	}
	
	private ShadowSoundPool sound() {
		return shadowOf((SoundPool) ReflectionHelpers.getField(activity, "sound1"));
	}
	
	@Test
	public void opensOnTheEgyptianLeagueWithAdsAndSound() {
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.yallakora.com/egyptian-league/2544/"));
		assertNotNull(ReflectionHelpers.getField(activity.findViewById(R.id.adview8), "request"));
		assertEquals("ca-app-pub-0000000000000000/0000000000", ReflectionHelpers.getField(ia, "adUnitId"));
		assertTrue((Boolean) ReflectionHelpers.getField(ia, "loaded"));
		// soundId is read as a Double; a value above zero means the sound load returned an id.
		assertTrue((Double) ReflectionHelpers.getField(activity, "soundId") > 0);
		// AppCompat's theme is in force, and the row of buttons and the WebView sit below the banner.
		assertTrue(activity.findViewById(R.id.eg) instanceof AppCompatButton);
		int[] banner = new int[2], button = new int[2];
		activity.findViewById(R.id.adview8).getLocationInWindow(banner);
		activity.findViewById(R.id.back).getLocationInWindow(button);
		int bar = activity.getSupportActionBar().getHeight();
		// The banner starts at or below the action bar, and the button row starts at least 50 px
		// below the banner's top.
		assertTrue(bar > 0 && banner[1] >= bar && button[1] >= banner[1] + 50);
		// Robolectric's WebView is measured but not placed: it is the last row and gets the rest.
		assertEquals(2, ((android.view.ViewGroup) web.getParent()).indexOfChild(web));
		assertTrue(web.getMeasuredHeight() > 0);
	}
	
	@Test
	public void eachLeagueButtonClicksAndLoadsItsPage() {
		int[] ids = {R.id.erl, R.id.chl, R.id.fr, R.id.gr, R.id.it, R.id.sp, R.id.pl, R.id.eg};
		String[] leagues = {"europa-league", "uefa", "ligue1", "bundesliga", "serie-a", "la-liga", "epl", "egyptian-league"};
		for (int i = 0; i < ids.length; i++) {
			// Clearing the played sounds and the URL first means each pass checks only its own
			// click.
			sound().clearPlayed();
			web.loadUrl("about:blank");
			activity.findViewById(ids[i]).performClick();
			assertTrue(leagues[i], shadowOf(web).getLastLoadedUrl().startsWith("https://www.yallakora.com/" + leagues[i] + "/"));
			assertTrue(leagues[i], sound().wasResourcePlayed(R.raw.click1));
		}
	}
	
	/** Runs a task on a thread of its own, as the Timer does, and then what it posted. */
	private void tick(TimerTask task) throws InterruptedException {
		Thread thread = new Thread(task);
		thread.start();
		thread.join();
		// Joining and then idling the main looper runs whatever the task posted from its thread,
		// before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}
	
	@Test
	public void progressBarStepsWhileAPageLoadsAndHidesAfter() throws InterruptedException {
		ProgressBar bar = activity.findViewById(R.id.progressbar1);
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, "https://www.yallakora.com/", null);
		assertEquals(View.VISIBLE, bar.getVisibility());
		TimerTask step = timer.tasks.get(1);
		assertEquals(Arrays.asList(200L, 200L), timer.times.subList(2, 4));
		// After two ticks the bar reads 1 while the field reads 2, so the bar shows the value from
		// before each step's increment.
		tick(step);
		tick(step);
		assertEquals(1, bar.getProgress());
		assertEquals(2.0, (double) ReflectionHelpers.getField(activity, "progress"), 0);
		// Forcing the field past the end: the bar clamps to its maximum of 100, and the field
		// starts again at 1.
		ReflectionHelpers.setField(activity, "progress", 101.0);
		tick(step);
		assertEquals(100, bar.getProgress());
		assertEquals(1.0, (double) ReflectionHelpers.getField(activity, "progress"), 0);
		client.onPageFinished(web, "https://www.yallakora.com/");
		assertEquals(View.GONE, bar.getVisibility());
		// cancel() returns false for a task that is already cancelled, so false shows that the
		// page finishing stopped the step. True on the next line shows that the interstitial task
		// was still scheduled.
		assertFalse("the step was not cancelled", step.cancel());
		assertTrue("the timed interstitial is still on", timer.tasks.get(0).cancel());
	}
	
	@Test
	public void backButtonShowsTheInterstitialAndLeaves() {
		activity.findViewById(R.id.back).performClick();
		assertTrue(sound().wasResourcePlayed(R.raw.click1));
		assertEquals(1, opened);
		assertTrue(activity.isFinishing());
		// Once the screen is gone, no interstitial comes back and the click sound is freed.
		SoundPool pool = ReflectionHelpers.getField(activity, "sound1");
		controller.destroy();
		assertTrue(timer.cancelled);
		// A released state means release() was called on the pool when the activity was destroyed.
		assertEquals(android.media.AudioPlaybackConfiguration.PLAYER_STATE_RELEASED, (int) ReflectionHelpers.getField(pool, "mState"));
	}
	
	@Test
	public void backKeyStepsBackThroughHistoryFirst() {
		shadowOf(web).pushEntryToHistory("https://www.yallakora.com/epl/");
		shadowOf(web).pushEntryToHistory("https://www.yallakora.com/uefa/");
		// With history present, back goes back one page in the WebView, and the screen neither
		// leaves nor shows an ad.
		activity.onBackPressed();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		assertEquals(0, opened);
		// With no history left, back falls through to the interstitial and finishes the activity.
		shadowOf(web).setCanGoBack(false);
		activity.onBackPressed();
		assertEquals(1, opened);
		assertTrue(activity.isFinishing());
	}
	
	@Test
	public void closingAnInterstitialRequestsTheNext() {
		// The wrapper was installed after setup, so the first load is not counted. A load count of
		// 1 after show() means closing the ad requested a new one.
		ia.show();
		assertEquals(1, opened);
		assertEquals(1, loaded);
	}
	
	@Test
	public void interstitialShowsTenSecondsInThenEveryNinety() throws InterruptedException {
		// The first pair is the interstitial task: a first run after 10000 ms, then every 90000
		// ms.
		assertEquals(Arrays.asList(10000L, 90000L), timer.times.subList(0, 2));
		tick(timer.tasks.get(0));
		assertEquals(1, opened);
	}
	
	@Test
	public void helpers() {
		activity.showMessage("Hello");
		assertEquals("Hello", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getLocationX(activity.findViewById(R.id.erl)) > activity.getLocationX(activity.findViewById(R.id.back)));
		assertTrue(activity.getLocationY(activity.findViewById(R.id.back)) > activity.getLocationY(activity.findViewById(R.id.adview8)));
		HashSet<Integer> drawn = new HashSet<>();
		// After 200 draws from 3 to 5 inclusive, all three values appear; the chance that one is
		// missing is about 3·(2/3)^200.
		for (int i = 0; i < 200; i++) {
			drawn.add(activity.getRandom(3, 5));
		}
		assertEquals(new HashSet<>(Arrays.asList(3, 4, 5)), drawn);
		ListView list = new ListView(activity);
		list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_multiple_choice, new String[] {"a", "b", "c"}));
		list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		list.setItemChecked(2, true);
		list.setItemChecked(0, true);
		list.setItemChecked(0, false);
		// Positions come back as doubles, and unchecking 0 removes it, which leaves only 2.0.
		assertEquals(Arrays.asList(2.0), activity.getCheckedItemPositionsToArray(list));
		float density = activity.getResources().getDisplayMetrics().density;
		assertEquals(16 * density, activity.getDip(16), 0.001);
		// The screen's display size is expected to match the decor view's measured width and
		// height.
		assertEquals(activity.getWindow().getDecorView().getWidth(), activity.getDisplayWidthPixels());
		assertEquals(activity.getWindow().getDecorView().getHeight(), activity.getDisplayHeightPixels());
	}
}
