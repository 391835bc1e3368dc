package com.bravimex.hand.grenade;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bravimex.apps.library.AnalyticsHelper;
import com.bravimex.apps.library.ApeAppsPromotion;
import com.bravimex.apps.library.BannerAdHelper;
import com.bravimex.apps.library.InterstitialHelper;

@SuppressLint("Wakelock")
public class MainActivity extends Activity {

	private GrenadeApp application;
	private AnalyticsHelper ah;
	private ApeAppsPromotion aap;
	private InterstitialHelper ih;
	private BannerAdHelper bah;
	private RelativeLayout adContainer;
	
	private PowerManager pm;
	private PowerManager.WakeLock wl;

	private ImageView ivGrenade;
	private View vFlash;
	
	private boolean inProgress;
	private float flashAlpha;
	private int runCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (GrenadeApp) getApplication();

		ah = application.getAnalyticsHelper();
		aap = application.getApeAppsPromotion();

		/*
		 * Initialize the advertisement helpers which prepare the
		 * interstitial and banner
		 */
		bah = new BannerAdHelper(this, this.getString(R.string.current_platform), this.getString(R.string.ape_market_id), "ca-app-pub-XXXXXXXXXXXXXXXX/BANNER_AD_UNIT_ID", "0", "0");
		ih = new InterstitialHelper(this, this.getString(R.string.current_platform), "0", "ca-app-pub-XXXXXXXXXXXXXXXX/INTERSTITIAL_AD_UNIT_ID", "0", "0");
		// The interstitial helper needs its own onCreate call before onResume and showInterstitial
		// are used.
		ih.onCreate();
		
		/*
		 * Track the market the app was installed from
		 */
		ah.trackInstall(aap.getMarketName());

		//Track current activity (MainActivity)
		ah.trackScreen(this.getString(R.string.app_name) + " v" + this.getString(R.string.app_version) + " for Android", true);

		//Keep the screen on (dimmed) while the activity runs
		pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
		// onPause releases it and onResume acquires it again, so it is not held in the background.
		// It is not reference counted, so a release while it is not held does nothing.
		wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
		wl.setReferenceCounted(false);
		wl.acquire();
	
		//Let the volume keys control the music (media) stream
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		//Hide the title bar
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		//Present promotion and update info
		if(aap.updateReady()) {
			aap.presentUpdate(this);
		}
		aap.presentRateIfTime(this);

		//Loading the content view
		setContentView(R.layout.activity_main);
		
		//Binding the content views with their ids
		ivGrenade = findViewById(R.id.ivGrenade);
		vFlash = findViewById(R.id.vFlash);
		adContainer = findViewById(R.id.adContainer);
		//Show the advertisement banner in its container
		bah.showBanner(adContainer);

		//Set click listener on the grenade image
		ivGrenade.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//Only do this if grenade is not in the middle of boom sequence
				if(!inProgress) startCycle();
			}
		});
		inProgress = false;
	}

	/**
	 * Resume the interstitials and banners, and keep the screen on again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		ih.onResume();
		bah.onResume();
		wl.acquire();
	}

	/**
	 * Pause the interstitials and banners, and release the screen wake lock.
	 */
	@Override
	public void onPause() {
		// The helpers pause before the superclass, the reverse of onResume, where the superclass
		// resumes first.
		ih.onPause();
		bah.onPause();
		wl.release();
		
		super.onPause();
	}
	
	/**
	 * Destroy the banner and release the screen wake lock.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		bah.onDestroy();
		wl.release();
		wl = null;
	}
	
	/**
	 * Grenade boom sequence starts here
	 */
	private void startCycle() {
		//Flag variable to prevent duplicate boom
		inProgress = true;
		
		//Create and prepare the pin pull sound
		MediaPlayer mp = MediaPlayer.create(this, R.raw.click);
		// Each tap creates its own player, which frees itself once its sound completes.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				//Release the mediaPlayer
				mp.release();
			}
		});
		//Play the sound
		mp.start();
		
		//Change grenade picture to the pin pulled state
		ivGrenade.setImageResource(R.drawable.gren2);
		
		//Have handler to process the delayed boom
		Handler handler = new Handler();
		// A Handler built with no arguments uses this thread's looper. startCycle runs from a
		// click on the UI thread, so every delayed step touches views and inProgress on that
		// thread.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				startBoom();
			}
		}, 5000); //5 seconds later
	}
	
	private void startBoom() {
		//Create and prepare the boom sound
		MediaPlayer mp = MediaPlayer.create(this, R.raw.bang);
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				//Release the MediaPlayer
				mp.release();
			}
		});
		//Play the sound
		mp.start();
		
		//Change grenade picture to boom
		ivGrenade.setImageResource(R.drawable.gren3);
		//Vibrate
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(2000);
		
		//Have a handler to process delayed boom flash
		Handler handler = new Handler();
		// The 200 ms delay keeps the exploded image visible briefly before the grenade is hidden.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {

				//Make the grenade disappear after boom
				ivGrenade.setVisibility(View.GONE);
				//Flash a white flash
				vFlash.setBackgroundColor(Color.WHITE);
				// A 1000 ms run with 100 ms ticks gives up to ten ticks, each lowering alpha by
				// 0.1 from 1.0. onFinish hides the view anyway, so fewer ticks still end cleanly.
				FlashTimer ft = new FlashTimer(1000, 100);
				ft.start();
			}
		}, 200); //0.2 seconds later
	}
	
	/**
	 * Timer class
	 * Use to fade the white flash and put the grenade back to 'pin not pulled' state.
	 *
	 */
	public class FlashTimer extends CountDownTimer {

		/**
		 * CountDownTimer constructor.
		 * 
		 * @param totalTimeMillis the total time in millisecond this timer would count.
		 * @param tickTimeMillis the interval in millisecond between ticks.
		 */
		@SuppressLint("NewApi")
		public FlashTimer(long totalTimeMillis, long tickTimeMillis) {
			super(totalTimeMillis, tickTimeMillis);
			//Set alpha and show the view only in android API 11 or higher
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// Reset to fully opaque for every new timer, because the previous run left
				// flashAlpha near zero.
				flashAlpha = 1.0f;
				vFlash.setAlpha(flashAlpha);
				vFlash.setVisibility(View.VISIBLE);
			}
		}

		/**
		 * Event processed when the timer finishes.
		 */
		@Override
		public void onFinish() {
			//Hide the flash view 
			vFlash.setVisibility(View.GONE);
			
			//Processed delayed grenade being reset
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					//Reset the grenade to 'pin not pulled' state
					ivGrenade.setVisibility(View.VISIBLE);
					ivGrenade.setImageResource(R.drawable.gren1);
					// Cleared only at the end of the full sequence, about 8.2 seconds after the
					// tap (5000 + 200 + 1000 + 2000 ms), so taps during the boom, the flash or the
					// pause after it are ignored.
					inProgress = false;
					
					//Display the interstitial only after the first run
					runCount++;
					// runCount keeps growing, so the interstitial appears once per activity
					// instance, after the first completed boom only.
					if(runCount==1) ih.showInterstitial();
				}
			}, 2000); //2 seconds later
		}

		/**
		 * Event processed on every tick.
		 * 
		 * @param countTimeMillis the remaining time in millisecond on this timer.
		 */
		@SuppressLint("NewApi")
		@Override
		public void onTick(long countTimeMillis) {
			//Fade the flash only in android API 11 or higher
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				flashAlpha -= 0.1f;
				vFlash.setAlpha(flashAlpha);
			}
		}

	}
	
	/**
	 * No options menu is shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
