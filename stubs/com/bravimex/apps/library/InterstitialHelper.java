// Stand-in for the maker's interstitial ad helper: no ad service here, so the interstitial is
// a plain dialog and the lifecycle calls are logged.
package com.bravimex.apps.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

public class InterstitialHelper {

	private static final String TAG = "InterstitialHelper";

	private final Activity activity;

	public InterstitialHelper(Activity activity, String platform, String marketId, String adUnitId, String a, String b) {
		this.activity = activity;
	}

	public void onCreate() {
		Log.i(TAG, "onCreate");
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void showInterstitial() {
		new AlertDialog.Builder(activity).setMessage("Advertisement").setPositiveButton("Close", null).show();
	}
}
