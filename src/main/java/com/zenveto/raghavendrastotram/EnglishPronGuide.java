package com.zenveto.raghavendrastotram;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

/**
 * Explains how to read the diacritics of the English transliteration.
 */
public class EnglishPronGuide extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.text_page);
		((TextView) findViewById(R.id.tvText)).setText(Html.fromHtml(getResources().getString(
				R.string.pron_guide_text)));
	}
}
