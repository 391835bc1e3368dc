/*
 * Drives MainActivity under Robolectric and checks, through shadows and logs, what a user would
 * see and hear: the start screen, the timed sequence a tap sets off, the dialogs, and how the
 * lifecycle reaches the ad helpers and wake lock. setUp installs the media hooks and pauses the
 * choreographer before any activity exists. Each test then calls start, which must come before
 * image and the click calls because it fills ivGrenade. Time moves only through idle, so every
 * assertion about timing is tied to a count of milliseconds since the tap.
 */
package com.bravimex.hand.grenade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.*;
import android.view.*;
import android.widget.*;

import java.time.Duration;
import java.util.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Filled by the create listener in the order players are made, which is what lets sounds
	 * report order and lets a test count every player created, started or not.
	 */
	private final List<ShadowMediaPlayer> players = new ArrayList<>();
	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private ImageView ivGrenade;

	@Before
	public void setUp() {
		// Every source claims a 100 ms length and prepares with no delay, so no test has to wait
		// on preparation.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		//Frames come from the looper and leave the clock alone
		ShadowChoreographer.setPaused(true);
	}

	//Start the app as its host does: GrenadeApp, then MainActivity
	private void start() {
		// Each call builds a fresh activity, while the preferences and installer name set during
		// the test stay in place between calls; the launch and market tests depend on this.
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		ivGrenade = activity.findViewById(R.id.ivGrenade);
	}

	//Let time pass a millisecond at a time, so that each delay counts from when it was posted
	private void idle(long millis) {
		// The loop runs one step per millisecond, so idle(8200) is 8200 steps and idle(0) does
		// nothing.
		for(long i = 0; i < millis; i++) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
	}

	private int image() {
		return shadowOf(ivGrenade.getDrawable()).getCreatedFromResId();
	}

	//The sounds started so far, in order
	private List<Integer> sounds() {
		// Players still in PREPARED state are left out, so a sound created ahead of time is listed
		// only once it has moved on, for example by being started; a player that has finished
		// stays in the list.
		return players.stream().filter(p -> p.getState() != ShadowMediaPlayer.State.PREPARED).map(p -> p.getSourceResId()).toList();
	}

	private List<String> messages(String tag) {
		return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).toList();
	}

	private String dialogMessage(int index) {
		// The index counts every dialog shown so far in the test, in the order shown, and the cast
		// fails if that dialog is not an AlertDialog.
		return shadowOf((AlertDialog) ShadowDialog.getShownDialogs().get(index)).getMessage().toString();
	}

	@Test
	public void startShowsTheGrenadeScreen() {
		start();
		assertTrue(activity.getWindow().hasFeature(Window.FEATURE_NO_TITLE));
		assertEquals(R.drawable.gren1, image());
		assertEquals(View.GONE, activity.findViewById(R.id.vFlash).getVisibility());
		RelativeLayout adContainer = activity.findViewById(R.id.adContainer);
		assertEquals("Advertisement", ((TextView) adContainer.getChildAt(0)).getText());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertEquals(AudioManager.STREAM_MUSIC, activity.getVolumeControlStream());
	}

	@Test
	public void startTracksTheMarketAndTheScreen() {
		start();
		// The installer is set only after the first launch, so the expected log has two
		// install-then-screen pairs: the first reports unknown, the second the store.
		activity.getPackageManager().setInstallerPackageName(activity.getPackageName(), "com.android.vending");
		start();
		String screen = "screen Hand Grenade v1.0 for Android";
		assertEquals(List.of("install from unknown", screen, "install from com.android.vending", screen), messages("AnalyticsHelper"));
	}

	@Test
	public void startPresentsTheUpdateWhenReadyAndTheRatePromptOnTheFifthLaunch() {
		// Launches one to four show nothing; the fifth, with a stored latest version code of 2,
		// shows the update dialog first and the rate dialog second.
		for(int i = 0; i < 4; i++) start();
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		activity.getSharedPreferences("ApeAppsPromotion", Context.MODE_PRIVATE).edit().putInt("latestVersionCode", 2).commit();
		start();
		assertEquals("A new version is ready. Update now?", dialogMessage(0));
		assertEquals("Enjoying the app? Please rate it.", dialogMessage(1));
	}

	@Test
	public void tapRunsTheBoomSequence() {
		start();
		View vFlash = activity.findViewById(R.id.vFlash);
		// Timeline from the tap at 0 ms: click sound and gren2 at once; bang, gren3 and a 2000 ms
		// vibration at 5000; grenade hidden and a white flash by 5200; flash fading by 5700 and
		// gone by 6200; grenade back as gren1 by 8200.
		ivGrenade.performClick();
		assertEquals(List.of(R.raw.click), sounds());
		assertEquals(R.drawable.gren2, image());
		idle(4999);
		assertEquals(List.of(R.raw.click), sounds());
		idle(1);
		assertEquals(List.of(R.raw.click, R.raw.bang), sounds());
		assertEquals(R.drawable.gren3, image());
		assertEquals(2000, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		idle(200);
		assertEquals(View.GONE, ivGrenade.getVisibility());
		assertEquals(View.VISIBLE, vFlash.getVisibility());
		assertEquals(Color.WHITE, ((ColorDrawable) vFlash.getBackground()).getColor());
		idle(500);
		assertTrue(vFlash.getAlpha() < 1);
		idle(500);
		assertEquals(View.GONE, vFlash.getVisibility());
		idle(2000);
		assertEquals(View.VISIBLE, ivGrenade.getVisibility());
		assertEquals(R.drawable.gren1, image());
	}

	@Test
	public void tapWhileTheSequenceRunsIsIgnored() {
		start();
		ivGrenade.performClick();
		// Taps at 5100 and at 8199 ms (5100 + 3099) both fall before the sequence ends at 8200, so
		// only that run's two players exist. The tap at 13200 starts a new run.
		idle(5100);
		ivGrenade.performClick();
		idle(3099);
		ivGrenade.performClick();
		idle(5001);
		assertEquals(R.drawable.gren1, image());
		assertEquals(2, players.size());
		ivGrenade.performClick();
		assertEquals(R.drawable.gren2, image());
	}

	@Test
	public void interstitialShowsAfterTheFirstSequenceOnly() {
		start();
		ivGrenade.performClick();
		// The interstitial appears exactly at 8200 ms, when the first run ends. A second full run
		// of 8200 ms adds no dialog.
		idle(8199);
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		idle(1);
		assertEquals("Advertisement", dialogMessage(0));
		ivGrenade.performClick();
		idle(8200);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void lifecycleReachesTheHelpers() {
		start();
		RelativeLayout adContainer = activity.findViewById(R.id.adContainer);
		PowerManager.WakeLock wl = ShadowPowerManager.getLatestWakeLock();
		// Clears the log so that only the pause and resume calls below are counted.
		ShadowLog.clear();
		controller.pause();
		assertFalse(wl.isHeld());
		controller.resume();
		assertTrue(wl.isHeld());
		assertEquals(List.of("onPause", "onResume"), messages("InterstitialHelper"));
		assertEquals(List.of("onPause", "onResume"), messages("BannerAdHelper"));
		// After destroy the banner is gone from its container and the wake lock is no longer held.
		controller.pause().stop().destroy();
		assertEquals(0, adContainer.getChildCount());
		assertFalse(wl.isHeld());
	}

	@Test
	public void optionsMenuHasNoItems() {
		start();
		// An empty menu: the activity returns true from onCreateOptionsMenu but adds no items to
		// it.
		Menu menu = new RoboMenu(activity);
		assertTrue(activity.onCreateOptionsMenu(menu));
		assertEquals(0, menu.size());
	}
}
