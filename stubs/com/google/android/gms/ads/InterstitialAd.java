// Stand-in for Google Mobile Ads' interstitial: that SDK is not served here, and no ad service is
// reached. A load completes at once; showing opens a plain dialog in the ad's place.
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;

public class InterstitialAd {

	private final Context context;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void loadAd(AdRequest adRequest) {
		// Loaded at once; the real load is asynchronous.
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		new AlertDialog.Builder(context).setMessage("Ad").setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
