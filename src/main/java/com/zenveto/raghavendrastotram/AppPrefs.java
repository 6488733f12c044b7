package com.zenveto.raghavendrastotram;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings: the script of the stotra text, stored as the string "LanguageKey" ("0" to "4") in the
 * default shared preferences.
 */
public class AppPrefs extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The script list and its "LanguageKey" preference are defined in this XML resource.
		addPreferencesFromResource(R.xml.prefs);
	}
}
