/*
 * Creates one analytics helper and one promotion helper when the process starts, then hands the
 * same two instances to every caller through the getters, which return null if called before
 * onCreate has run.
 */
package com.bravimex.hand.grenade;

import android.app.Application;

import com.bravimex.apps.library.AnalyticsHelper;
import com.bravimex.apps.library.ApeAppsPromotion;

/**
 * The application: holds the analytics and promotion helpers that the activities share.
 */
public class GrenadeApp extends Application {

	private AnalyticsHelper analyticsHelper;
	private ApeAppsPromotion apeAppsPromotion;

	@Override
	public void onCreate() {
		super.onCreate();
		analyticsHelper = new AnalyticsHelper();
		apeAppsPromotion = new ApeAppsPromotion(this);
	}

	public AnalyticsHelper getAnalyticsHelper() {
		return analyticsHelper;
	}

	public ApeAppsPromotion getApeAppsPromotion() {
		return apeAppsPromotion;
	}
}
