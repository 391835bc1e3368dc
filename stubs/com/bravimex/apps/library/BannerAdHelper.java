// Stand-in for the maker's banner ad helper: no ad service here, so the banner is a plain
// placeholder view and the lifecycle calls are logged.
package com.bravimex.apps.library;

import android.app.Activity;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BannerAdHelper {

	private static final String TAG = "BannerAdHelper";

	private final TextView banner;
	private RelativeLayout container;

	public BannerAdHelper(Activity activity, String platform, String marketId, String adUnitId, String a, String b) {
		banner = new TextView(activity);
		banner.setText("Advertisement");
	}

	public void showBanner(RelativeLayout container) {
		this.container = container;
		container.addView(banner);
	}

	public void onResume() {
		Log.i(TAG, "onResume");
	}

	public void onPause() {
		Log.i(TAG, "onPause");
	}

	public void onDestroy() {
		container.removeView(banner);
	}
}
