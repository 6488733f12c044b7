// Stand-in for Google Mobile Ads' AdRequest: that SDK is not served here, and no ad service is
// reached. Only the members the app calls.
package com.google.android.gms.ads;

public class AdRequest {

	private AdRequest() {
	}

	public static class Builder {

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
