// Stand-in for the YouTube player API's base activity: that library is not served here.
// It notes whether it is re-created from a saved state, so its player views hand over a restored
// player then.
package com.google.android.youtube.player;

import android.app.Activity;
import android.os.Bundle;

public class YouTubeBaseActivity extends Activity {

	boolean restored;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		restored = savedInstanceState != null;
	}
}
