// Stand-in for the maker's analytics helper: the analytics service can't be had here, so
// what would be sent is logged.
package com.bravimex.apps.library;

import android.util.Log;

public class AnalyticsHelper {

	private static final String TAG = "AnalyticsHelper";

	public void trackInstall(String market) {
		Log.i(TAG, "install from " + market);
	}

	public void trackScreen(String screen, boolean newSession) {
		Log.i(TAG, "screen " + screen);
	}
}
