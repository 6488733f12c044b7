/*
 * Shows the stotra introduction, an HTML string resource rendered with Html.fromHtml, in a
 * scrolling text view under a banner ad. The onClick buttons return to the main menu, toggle
 * between black-on-white and white-on-black, and grow the text in steps until it wraps back to the
 * minimum size.
 */
package com.zenveto.raghavendrastotram;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

public class StotraIntro extends Activity {

	TextView tvGeetaIntroText;
	ScrollView svTextHolder;
	int pageNo = 1;
	float curTextSize;
	/**
	 * Sizes are in sp. Text starts at MIN, grows by INCR on each press and wraps back to MIN once
	 * it is past MAX.
	 */
	float MAX_TEXT_SIZE = 40;
	float MIN_TEXT_SIZE = 20;
	float INCR_TEXT_SIZE = 3;
	boolean isNightMode;

	int prefLanguageScript;

	HelperFuncs helperFuncs = new HelperFuncs();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		

		this.setContentView(R.layout.stotra_intro);
		
		helperFuncs.showBannerAdifFree(this, (AdView) findViewById(R.id.ad));

		// Get Language preference
		prefLanguageScript = Integer
				.parseInt(PreferenceManager
						.getDefaultSharedPreferences(this.getBaseContext())
						.getString("LanguageKey", "0"));

		tvGeetaIntroText = (TextView) findViewById(R.id.tvGeetaIntroText);
		svTextHolder = (ScrollView) findViewById(R.id.svTextHolder);

		// Set Text Size and Color
		tvGeetaIntroText.setTextSize(MIN_TEXT_SIZE);
		tvGeetaIntroText.setTextColor(Color.BLACK);
		svTextHolder.setBackgroundColor(Color.WHITE);

		// Tracks which colour scheme is shown, so each btNightMode press flips to the other one.
		isNightMode = false;
		tvGeetaIntroText.setText(Html.fromHtml(getResources().getString(
				R.string.stotra_intro_text)));
	}

	public void onClick(View v) {
		// Handle button clicks on this Activity
		switch (v.getId()) {

		case R.id.ivTop:
			Intent launchNewIntent = new Intent(this, MainMenu.class);
			// CLEAR_TOP finishes the activities above an existing MainMenu and brings it to the
			// front, instead of stacking a new copy.
			launchNewIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(launchNewIntent);
			break;

		case R.id.btNightMode:
			if (!isNightMode) {
				tvGeetaIntroText.setTextColor(Color.WHITE);
				svTextHolder.setBackgroundColor(Color.BLACK);
				isNightMode = true;
			} else {
				tvGeetaIntroText.setTextColor(Color.BLACK);
				svTextHolder.setBackgroundColor(Color.WHITE);
				isNightMode = false;
			}
			break;

		case R.id.btTextSize:
			// getTextSize() is in pixels; convert to sp to match setTextSize()
			curTextSize = tvGeetaIntroText.getTextSize()
					/ getResources().getDisplayMetrics().scaledDensity;
			// Starting from 20, presses give 23, 26, 29, 32, 35, 38 and then 41. Because 41 is
			// above 40, the next press returns the size to 20.
			if (curTextSize <= MAX_TEXT_SIZE) {
				tvGeetaIntroText.setTextSize(curTextSize + INCR_TEXT_SIZE);
			} else {
				tvGeetaIntroText.setTextSize(MIN_TEXT_SIZE);
			}
			break;
		}

	}
}
