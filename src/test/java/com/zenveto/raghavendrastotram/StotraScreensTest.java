/*
 * Checks the intro and meaning screens. Each is opened by its custom action after asserting that
 * the manifest resolves it to that screen. Two static helpers, also used by StotraTextTest, hold
 * the checks common to the text screens: the text-size cycle with day and night switching, and the
 * home control that returns to MainMenu.
 */
package com.zenveto.raghavendrastotram;

import static com.zenveto.raghavendrastotram.MainMenuTest.app;
import static com.zenveto.raghavendrastotram.MainMenuTest.resolvedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StotraScreensTest {

	static void assertSizeCycleAndNightMode(TextView text, View holder, View sizeButton,
			View nightButton) {
		// getTextSize is in pixels; dividing by scaledDensity gives sp.
		float density = app().getResources().getDisplayMetrics().scaledDensity;
		assertEquals(20f, text.getTextSize() / density, 0.01f);
		// Each click adds 3 sp, from 20 up to 41; the eighth click wraps back to 20.
		for (float expected : new float[] { 23, 26, 29, 32, 35, 38, 41, 20 }) {
			sizeButton.performClick();
			assertEquals(expected, text.getTextSize() / density, 0.01f);
		}
		// Day is black text on a white holder. Night swaps to white on black, and a second press
		// restores day.
		assertEquals(Color.BLACK, text.getCurrentTextColor());
		nightButton.performClick();
		assertEquals(Color.WHITE, text.getCurrentTextColor());
		assertEquals(Color.BLACK, ((ColorDrawable) holder.getBackground()).getColor());
		nightButton.performClick();
		assertEquals(Color.BLACK, text.getCurrentTextColor());
		assertEquals(Color.WHITE, ((ColorDrawable) holder.getBackground()).getColor());
	}

	static void assertGoesHome(Activity page, int homeId) {
		page.findViewById(homeId).performClick();
		Intent home = shadowOf(page).getNextStartedActivity();
		assertEquals(MainMenu.class.getName(), home.getComponent().getClassName());
		// With FLAG_ACTIVITY_CLEAR_TOP, the existing menu is reused and the screens above it are
		// cleared.
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	private <T extends Activity> T open(Class<T> screen, String action) {
		Intent intent = new Intent("com.zenveto.raghavendrastotram." + action);
		assertEquals(screen.getName(), resolvedClass(intent));
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static String html(int id) {
		// Expected text is the HTML resource rendered to plain text, as the screen shows it.
		return Html.fromHtml(app().getString(id)).toString();
	}

	@Test
	public void introShowsTextWithNightModeSizeAndHome() {
		StotraIntro page = open(StotraIntro.class, "STOTRAINTRO");
		assertEquals(html(R.string.stotra_intro_text), page.tvGeetaIntroText.getText().toString());
		assertSizeCycleAndNightMode(page.tvGeetaIntroText, page.svTextHolder,
				page.findViewById(R.id.btTextSize), page.findViewById(R.id.btNightMode));
		assertGoesHome(page, R.id.ivTop);
	}

	@Test
	public void meaningSwitchesBetweenDetailAndSummary() {
		StotraMeaning page = open(StotraMeaning.class, "STOTRAMEANING");
		assertEquals(html(R.string.meaning_english), page.tvGeetaText.getText().toString());
		page.findViewById(R.id.btSummaryMeaning).performClick();
		// The summary replaces the detail text and scrolls the holder back to the top.
		assertEquals(html(R.string.simple_meaning_english), page.tvGeetaText.getText().toString());
		assertEquals(0, page.svTextHolder.getScrollY());
		page.findViewById(R.id.btDetailMeaning).performClick();
		assertEquals(html(R.string.meaning_english), page.tvGeetaText.getText().toString());
		assertSizeCycleAndNightMode(page.tvGeetaText, page.svTextHolder,
				page.findViewById(R.id.btTextSize), page.findViewById(R.id.btNightMode));
		assertGoesHome(page, R.id.ivHome);
	}
}
