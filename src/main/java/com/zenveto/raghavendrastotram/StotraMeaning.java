/*
 * Shows the stotra's meaning as HTML text, beginning with the detailed version. Two buttons switch
 * between the summary and detailed meanings and scroll back to the top each time. Night-mode
 * toggling, text-size cycling and the home button work as in the introduction screen, with the
 * same size limits and steps.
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

public class StotraMeaning extends Activity {

	TextView tvGeetaText;
	ScrollView svTextHolder;
	boolean isNightMode = false;
	int prefLanguageScript;

	float curTextSize;
	float MAX_TEXT_SIZE = 40;
	float MIN_TEXT_SIZE = 20;
	float INCR_TEXT_SIZE = 3;
	
	/**
	 * Holds the HTML currently displayed; the summary and detail buttons replace it.
	 */
	String verses = "";

	HelperFuncs helperFuncs = new HelperFuncs();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.stotra_meaning);

		helperFuncs.showBannerAdifFree(this, (AdView) findViewById(R.id.ad));
		
		// Get Language preference
		prefLanguageScript = Integer
				.parseInt(PreferenceManager
						.getDefaultSharedPreferences(this.getBaseContext())
						.getString("LanguageKey", "0"));
		
		// The detailed meaning is the initial content, the same resource that btDetailMeaning
		// reloads.
		verses = getResources().getString(R.string.meaning_english);

		tvGeetaText = (TextView) findViewById(R.id.tvGeetaText);
		svTextHolder = (ScrollView) findViewById(R.id.svTextHolder);
		
		// Set Text Size and Color
		tvGeetaText.setTextSize(MIN_TEXT_SIZE);
		tvGeetaText.setTextColor(Color.BLACK);
		svTextHolder.setBackgroundColor(Color.WHITE);
		
		isNightMode = false;

		tvGeetaText.setText(Html.fromHtml(verses));
	}

	public void onClick(View v) {
		// Handle button clicks on this Activity
		switch (v.getId()) {
		case R.id.ivHome:
			Intent launchNewIntent = new Intent(this, MainMenu.class);
			// CLEAR_TOP returns to the existing MainMenu by finishing the activities above it.
			launchNewIntent
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(launchNewIntent);
			break;

		case R.id.btNightMode:
			if (!isNightMode) {
				tvGeetaText.setTextColor(Color.WHITE);
				svTextHolder.setBackgroundColor(Color.BLACK);
				isNightMode = true;
			} else {
				tvGeetaText.setTextColor(Color.BLACK);
				svTextHolder.setBackgroundColor(Color.WHITE);
				isNightMode = false;
			}
			break;

		case R.id.btTextSize:
			// getTextSize() is in pixels; convert to sp to match setTextSize()
			curTextSize = tvGeetaText.getTextSize()
					/ getResources().getDisplayMetrics().scaledDensity;
			// With the step of 3, sizes go 20, 23 … 38, 41, and the press after 41 resets to 20
			// because 41 is above MAX_TEXT_SIZE.
			if (curTextSize <= MAX_TEXT_SIZE) {
				tvGeetaText.setTextSize(curTextSize + INCR_TEXT_SIZE);
			} else {
				tvGeetaText.setTextSize(MIN_TEXT_SIZE);
			}
			break;
		case R.id.btSummaryMeaning:
			verses = getResources().getString(R.string.simple_meaning_english);
			tvGeetaText.setText(Html.fromHtml(verses));
			// Scrolls to the top so the new text does not open at the previous text's scroll
			// offset.
			svTextHolder.smoothScrollTo(0, 0);
			break;
		case R.id.btDetailMeaning:
			verses = getResources().getString(R.string.meaning_english);
			tvGeetaText.setText(Html.fromHtml(verses));
			svTextHolder.smoothScrollTo(0, 0);
			break;
		}

	}

}
