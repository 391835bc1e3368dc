// Stand-in for the maker's promotion service. Its update feed comes from the maker's server,
// which can't be had here: the latest version code stays where that feed would leave it, under
// "latestVersionCode" in the "ApeAppsPromotion" preferences.
package com.bravimex.apps.library;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

public class ApeAppsPromotion {

	private final Context context;
	private final SharedPreferences prefs;

	public ApeAppsPromotion(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences("ApeAppsPromotion", Context.MODE_PRIVATE);
	}

	//The installer package name of the store the app came from
	public String getMarketName() {
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		return installer == null ? "unknown" : installer;
	}

	public boolean updateReady() {
		try {
			int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			return prefs.getInt("latestVersionCode", 0) > installed;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void presentUpdate(Activity activity) {
		present(activity, "A new version is ready. Update now?", "Update");
	}

	//Counts the launches and asks for a rating on the fifth
	public void presentRateIfTime(Activity activity) {
		int launches = prefs.getInt("launches", 0) + 1;
		prefs.edit().putInt("launches", launches).commit();
		if(launches == 5) present(activity, "Enjoying the app? Please rate it.", "Rate");
	}

	//A dialog whose button opens the app's market page
	private void present(final Activity activity, String message, String button) {
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
			}
		}).setNegativeButton("Later", null).show();
	}
}
