package com.zenveto.raghavendrastotram;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Checks shared by the screens: network state, the pro version and the banner ad.
 */
public class HelperFuncs {

	/**
	 * Pro is a purchase that this build cannot make, so nothing in the app sets this and every
	 * screen runs as the free version.
	 */
	static boolean isProVersion = false;

	// Check for internet connection and return connectivity status as boolean
	public boolean isOnline(Context context) {
		// getActiveNetworkInfo returns null when no network is active, so the null check must come
		// before isConnected.
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		return netInfo != null && netInfo.isConnected();
	}

	// Loads the banner for the free version and hides it for the pro version
	public void showBannerAdifFree(Activity activity, AdView adView) {
		// While isProVersion stays false the banner always loads; GONE also frees its layout
		// space.
		if (getIsProVersion(activity)) {
			adView.setVisibility(View.GONE);
		} else {
			adView.loadAd(new AdRequest.Builder().build());
		}
	}

	/**
	 * The context is not used; the answer comes only from the static flag.
	 */
	public boolean getIsProVersion(Context context) {
		return isProVersion;
	}
}
