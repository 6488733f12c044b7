package com.zenveto.raghavendrastotram;

/**
 * Explains how to read the diacritics of the English transliteration.
 */
public class EnglishPronGuide extends AppAbout {

	public EnglishPronGuide() {
		// Runs before onCreate, so the inherited onCreate shows this string instead of about_text.
		textId = R.string.pron_guide_text;
	}
}
