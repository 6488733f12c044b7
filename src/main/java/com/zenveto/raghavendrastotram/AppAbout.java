package com.zenveto.raghavendrastotram;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

/**
 * Shows the app's name and what it offers; other screens of plain text reuse it with their own
 * text.
 */
public class AppAbout extends Activity {

	/**
	 * Subclasses set this in their constructor, before onCreate reads it, to show a different
	 * string.
	 */
	int textId = R.string.about_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.text_page);
		((TextView) findViewById(R.id.tvText)).setText(Html.fromHtml(getResources().getString(
				textId)));
	}
}
