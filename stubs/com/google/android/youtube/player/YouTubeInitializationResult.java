// Stand-in for the YouTube player API's initialization result: that library is not served here.
// The stand-in views always initialize, so SUCCESS is the only result.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public enum YouTubeInitializationResult {
	SUCCESS;

	public boolean isUserRecoverableError() {
		// Always false; real results can be recoverable.
		return false;
	}

	public Dialog getErrorDialog(Activity activity, int requestCode) {
		return new AlertDialog.Builder(activity).setMessage(name()).create();
	}
}
