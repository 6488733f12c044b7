/*
 * Tests the stotra text screen. open() stores a script key under "LanguageKey" in the default
 * shared preferences, starts StotraText by its action and idles, so each test sees the verses,
 * document link, audio button and top image for that script. Keys "0" to "4" map in order to the
 * Sanskrit, English, Kannada, Tamil and Telugu texts and PDF links. Any other key leaves the text
 * empty with no document. Each media source is given 3000 ms, so completion can be reached by
 * idling. The static wasScreenOn flag is reset after each test.
 */
package com.zenveto.raghavendrastotram;

import static com.zenveto.raghavendrastotram.MainMenuTest.app;
import static com.zenveto.raghavendrastotram.MainMenuTest.iconOf;
import static com.zenveto.raghavendrastotram.MainMenuTest.idle;
import static com.zenveto.raghavendrastotram.MainMenuTest.resolvedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StotraTextTest {

	private ActivityController<StotraText> controller;

	@Before
	public void knowTheMedia() {
		// The same 3000 ms media as in MainMenuTest, for the same completion timing.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@After
	public void reset() {
		// Otherwise a screen-off broadcast in one test would make the next test's pause keep audio
		// playing.
		StotraText.ScreenReceiver.wasScreenOn = true;
	}

	private StotraText open(String languageKey) {
		// commit() writes synchronously, so the key is stored before onCreate reads it.
		PreferenceManager.getDefaultSharedPreferences(app()).edit()
				.putString("LanguageKey", languageKey).commit();
		Intent intent = new Intent("com.zenveto.raghavendrastotram.STOTRATEXT");
		assertEquals(StotraText.class.getName(), resolvedClass(intent));
		controller = Robolectric.buildActivity(StotraText.class, intent).setup();
		// Lets work posted during setup finish before the page is inspected.
		idle();
		return controller.get();
	}

	@Test
	public void settingsChoiceGivesThatScriptsVersesAndDocument() {
		// The settings ListPreference writes the same key that StotraText reads. setValue persists
		// it, so the next StotraText built picks it up.
		AppPrefs prefs = Robolectric.buildActivity(AppPrefs.class,
				new Intent("com.zenveto.raghavendrastotram.APPPREFS")).setup().get();
		ListPreference language = (ListPreference) prefs.findPreference("LanguageKey");
		assertEquals("Sanskrit", language.getEntries()[0]);
		int[] texts = { R.string.text_sanskrit, R.string.text_english, R.string.text_kannada,
				R.string.text_tamil, R.string.text_telugu };
		int[] links = { R.string.pdf_link_sanskrit, R.string.pdf_link_english,
				R.string.pdf_link_kannada, R.string.pdf_link_tamil, R.string.pdf_link_telugu };
		for (int script = 0; script < texts.length; script++) {
			language.setValue(String.valueOf(script));
			StotraText page = Robolectric.buildActivity(StotraText.class).setup().get();
			assertEquals(app().getString(texts[script]), page.tvGeetaText.getText().toString());
			shadowOf(page).clickMenuItem(R.id.menu_btPDF);
			// The PDF menu item loads that script's link into myWebView.
			assertEquals(app().getString(links[script]), shadowOf(page.myWebView).getLastLoadedUrl());
		}
	}

	@Test
	public void unknownScriptLeavesTextEmptyAndNoDocument() {
		// Key 7 lies outside 0 to 4.
		StotraText page = open("7");
		assertEquals("", page.tvGeetaText.getText().toString());
		shadowOf(page).clickMenuItem(R.id.menu_btPDF);
		// With no link, a doc_not_found toast shows and the web view stays hidden.
		assertEquals(app().getString(R.string.doc_not_found_text), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, page.myWebView.getVisibility());
	}

	@Test
	public void documentLoadsOnceAndSwapsWithTheText() {
		StotraText page = open("0");
		// Showing the document hides the text holder and the controls.
		shadowOf(page).clickMenuItem(R.id.menu_btPDF);
		assertEquals(View.VISIBLE, page.myWebView.getVisibility());
		assertEquals(View.GONE, page.svTextHolder.getVisibility());
		assertEquals(View.GONE, page.rlControls.getVisibility());
		// Replaces the page's URL, so the later check can tell whether showing the document again
		// reloads the link.
		page.myWebView.loadUrl("about:blank");
		shadowOf(page).clickMenuItem(R.id.menu_btPDF);
		assertEquals(View.GONE, page.myWebView.getVisibility());
		assertEquals(View.VISIBLE, page.svTextHolder.getVisibility());
		assertEquals(View.VISIBLE, page.rlControls.getVisibility());
		shadowOf(page).clickMenuItem(R.id.menu_btPDF);
		assertEquals(View.VISIBLE, page.myWebView.getVisibility());
		// Still about:blank, so the link was loaded only the first time.
		assertEquals("about:blank", shadowOf(page.myWebView).getLastLoadedUrl());
	}

	@Test
	public void audioPlaysPausesResumesAndStartsAfreshAfterCompletion() {
		StotraText page = open("0");
		// The first tap creates a player and plays; the icon becomes stop.
		page.btAudio.performClick();
		MediaPlayer first = page.gitaAudio;
		assertTrue(first.isPlaying());
		assertEquals(R.drawable.stop_48, iconOf(page.btAudio.getDrawable()));
		// The second tap pauses and shows the red speaker.
		page.btAudio.performClick();
		assertFalse(first.isPlaying());
		assertEquals(R.drawable.speaker_red_48, iconOf(page.btAudio.getDrawable()));
		// The third tap resumes the same player rather than creating one.
		page.btAudio.performClick();
		assertSame(first, page.gitaAudio);
		assertTrue(first.isPlaying());
		// Four seconds pass the 3000 ms length; completion sets the plain speaker icon.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(R.drawable.speaker_48, iconOf(page.btAudio.getDrawable()));
		// After completion, a tap builds a new player.
		page.btAudio.performClick();
		assertNotSame(first, page.gitaAudio);
		assertTrue(page.gitaAudio.isPlaying());
	}

	@Test
	public void leavingReleasesAudioThatPlaysAgainOnReturnButScreenOffKeepsIt() {
		StotraText page = open("0");
		page.btAudio.performClick();
		MediaPlayer left = page.gitaAudio;
		// Leaving with the screen on releases the player (END) and resets the icon.
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(left).getState());
		assertEquals(R.drawable.speaker_48, iconOf(page.btAudio.getDrawable()));
		// A released player throws, as on a device
		shadowOf(left).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// On return a tap plays again, which works only with a new player, because the released
		// one throws.
		controller.resume();
		page.btAudio.performClick();
		assertTrue(page.gitaAudio.isPlaying());
		// Once the screen goes off, pause keeps audio playing.
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		controller.pause();
		assertTrue(page.gitaAudio.isPlaying());
	}

	@Test
	public void infoBubbleOpensGuideForEnglishOnly() {
		// English (key 1) shows the info bubble on the top image, and tapping it opens the
		// pronunciation guide.
		StotraText english = open("1");
		assertEquals(R.drawable.info_bubble, iconOf(english.ivTop.getDrawable()));
		english.ivTop.performClick();
		Intent guide = shadowOf(english).getNextStartedActivity();
		assertEquals(EnglishPronGuide.class.getName(), resolvedClass(guide));
		EnglishPronGuide page = Robolectric.buildActivity(EnglishPronGuide.class, guide).setup().get();
		String text = ((TextView) page.findViewById(R.id.tvText)).getText().toString();
		// The guide text must contain a transliteration diacritic.
		assertTrue(text, text.contains("ṃ"));

		StotraText kannada = open("2");
		// For other scripts the top image is not clickable.
		assertFalse(kannada.ivTop.isClickable());
	}

	@Test
	public void textSizeNightModeAndHome() {
		StotraText page = open("0");
		// The same size, night-mode and home checks as for the intro and meaning screens.
		StotraScreensTest.assertSizeCycleAndNightMode(page.tvGeetaText, page.svTextHolder,
				page.findViewById(R.id.btTextSize), page.findViewById(R.id.btNightMode));
		StotraScreensTest.assertGoesHome(page, R.id.ivHome);
	}
}
