/*
 * Drives the launcher screen under Robolectric. Each test starts MainMenu through launch(), then
 * clicks buttons, menu items or lifecycle steps and reads back several results: which activity was
 * started, what a dialog, toast or ad view shows, and the state of the shadowed media player.
 * HelperFuncs.isProVersion and MainMenu.ScreenReceiver.wasScreenOn are static and outlive a test,
 * so reset() restores both after each one. knowTheMedia() gives every data source a 3000 ms
 * length, so idling the main looper past that point completes playback. The static helpers app,
 * resolvedClass, iconOf and idle are also used by the other test classes in this package.
 */
package com.zenveto.raghavendrastotram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	/**
	 * The Robolectric application, used as the Context for resources, broadcasts and system
	 * services in every test class here.
	 */
	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void knowTheMedia() {
		// Every data source reports 3000 ms with no preparation delay, so a four-second idleFor
		// runs past the end and fires completion.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(3000, 0));
	}

	@After
	public void reset() {
		// A test that set pro or sent a screen-off broadcast would otherwise leave the next test
		// running as pro or with the screen marked off.
		HelperFuncs.isProVersion = false;
		MainMenu.ScreenReceiver.wasScreenOn = true;
	}

	static Intent launcherIntent() {
		// The intent the home screen sends; launch() checks that it resolves to MainMenu, which
		// exercises the manifest's launcher filter.
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(app().getPackageName());
	}

	static String resolvedClass(Intent intent) {
		// Asks the package manager which activity would take the intent. When nothing matches it
		// returns null, so a wrong filter fails an equality check instead of throwing.
		ResolveInfo info = app().getPackageManager().resolveActivity(intent, 0);
		return info == null ? null : info.activityInfo.name;
	}

	static int iconOf(Drawable drawable) {
		// Resource id the drawable was inflated from, so a compound or image drawable can be
		// compared with R.drawable constants.
		return shadowOf(drawable).getCreatedFromResId();
	}

	static void idle() {
		// Runs the main looper's pending tasks, such as posted callbacks and delivered broadcasts,
		// before the test reads their effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Set by launch() and kept so that a test can step the same activity through pause, stop,
	 * restart, resume and recreate.
	 */
	private ActivityController<MainMenu> controller;

	private MainMenu launch() {
		assertEquals(MainMenu.class.getName(), resolvedClass(launcherIntent()));
		// setup() drives create, start, postCreate, resume and visible, so the menu is on screen
		// with its onCreate wiring done.
		controller = Robolectric.buildActivity(MainMenu.class, launcherIntent()).setup();
		return controller.get();
	}

	@Test
	public void startsFromLauncherAndEachButtonOpensItsScreen() {
		MainMenu menu = launch();
		int[] ids = { R.id.btIntro, R.id.btGeeta, R.id.btGeetaMeaning, R.id.btAudioOthers,
				R.id.btWorks, R.id.btYouTubeResources };
		// Ordered to match ids: clicking ids[i] must start an intent that resolves to screens[i].
		Class<?>[] screens = { StotraIntro.class, StotraText.class, StotraMeaning.class,
				TubePlaylistPage_NOTUSED.class, Works.class, YouTubePlaylistPage.class };
		// The audio button's typeface is taken as the custom font. It must differ from the
		// default, and every other button must share that very instance.
		Typeface font = ((Button) menu.findViewById(R.id.btGeetaAudio)).getTypeface();
		assertFalse(Typeface.DEFAULT.equals(font));
		for (int i = 0; i < ids.length; i++) {
			Button button = menu.findViewById(ids[i]);
			assertTrue(button.getText().length() > 0);
			assertSame(font, button.getTypeface());
			// performClick returns true only when a click listener is attached.
			assertTrue(button.performClick());
			Intent started = shadowOf(menu).getNextStartedActivity();
			// Uses the button label as the message, so a failure names the button that started
			// nothing.
			assertNotNull(button.getText().toString(), started);
			assertEquals(screens[i].getName(), resolvedClass(started));
		}
		AdView ad = menu.findViewById(R.id.ad);
		// Free is the state after reset(), so the banner must stay visible.
		assertEquals(View.VISIBLE, ad.getVisibility());
		assertEquals("Ad", ad.getText().toString());
	}

	@Test
	public void proHidesBannerAndSkipsInterstitial() {
		// Set before launch so that onCreate already sees pro.
		HelperFuncs.isProVersion = true;
		MainMenu menu = launch();
		assertEquals(View.GONE, menu.findViewById(R.id.ad).getVisibility());
		// A full leave-and-return cycle. In pro no dialog may appear, whereas the free version
		// shows one (next test).
		controller.pause().stop().restart().start().resume();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void interstitialShowsOnReturnToMenu() {
		launch();
		// The first launch shows no interstitial; only coming back through restart shows one.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		controller.pause().stop().restart().start().resume();
		AlertDialog ad = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ad.isShowing());
	}

	/**
	 * Clicks the audio button and idles so the media controller appears, then presses the
	 * controller's play/pause button. Afterwards audio is playing and the button's right-hand
	 * compound drawable (index 2 of left, top, right, bottom) is the stop icon.
	 */
	private Button playAudio(MainMenu menu) {
		Button audio = menu.findViewById(R.id.btGeetaAudio);
		audio.performClick();
		idle();
		assertTrue(menu.mediaController.isShowing());
		// The controller's own play/pause button drives MainMenu.start() and pause()
		menu.mediaController.findViewById(
				app().getResources().getSystem().getIdentifier("pause", "id", "android")).performClick();
		assertTrue(menu.isPlaying());
		assertEquals(R.drawable.stop_48, iconOf(audio.getCompoundDrawables()[2]));
		return audio;
	}

	@Test
	public void audioPlaysPausesAndRewindsOnCompletion() {
		MainMenu menu = launch();
		Button audio = playAudio(menu);
		View pauseButton = menu.mediaController.findViewById(
				app().getResources().getSystem().getIdentifier("pause", "id", "android"));
		// The same control toggles: pressing it now pauses, and the icon turns to the red speaker.
		pauseButton.performClick();
		assertFalse(menu.isPlaying());
		assertEquals(R.drawable.speaker_red_48, iconOf(audio.getCompoundDrawables()[2]));
		// Playing again and idling 4 s passes the 3000 ms length, so completion fires. Playback
		// stops, the position is rewound to 0 and the icon becomes the plain speaker.
		pauseButton.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(menu.isPlaying());
		assertEquals(0, menu.getCurrentPosition());
		assertEquals(R.drawable.speaker_48, iconOf(audio.getCompoundDrawables()[2]));

		menu.mediaController.hide();
		// A down event at (1, 1) with zero times and meta state; with the controller hidden, the
		// touch must bring it back.
		menu.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertTrue(menu.mediaController.isShowing());
	}

	@Test
	public void pauseStopsAudioOnlyAfterScreenWentOffAndRecreationReleasesIt() {
		MainMenu menu = launch();
		Button audio = playAudio(menu);
		// Pausing while the screen is on keeps audio playing.
		controller.pause();
		assertTrue(menu.isPlaying());
		controller.resume();
		// Delivered to MainMenu's receiver once idle() runs. It marks the screen off, so the next
		// pause stops audio.
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle();
		// Read before pause, because pause releases this very player.
		MediaPlayer released = player();
		controller.pause();
		assertEquals(R.drawable.speaker_48, iconOf(audio.getCompoundDrawables()[2]));
		assertFalse(menu.mediaController.isShowing());
		// END is the shadow state after release().
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(released).getState());
		// A released player throws, as on a device; back on, the button plays again
		shadowOf(released).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// Screen back on, then resume. playAudio must succeed again, which needs a new player
		// because the released one now throws.
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		controller.resume();
		playAudio(menu);

		// Re-created, as on a rotation (its window takes the controller along)
		MediaPlayer playing = player();
		menu.mediaController.hide();
		controller.recreate();
		// The old instance's player, which was playing, must be released by the re-creation.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(playing).getState());
	}

	private static MediaPlayer player() {
		// MainMenu's static mediaPlayer field, read by reflection.
		return ReflectionHelpers.getStaticField(MainMenu.class, "mediaPlayer");
	}

	@Test
	public void optionsMenuOpensItsTargets() {
		MainMenu menu = launch();
		// clickMenuItem routes the item id through the activity's option-item handling.
		shadowOf(menu).clickMenuItem(R.id.menu_about);
		assertEquals(AppAbout.class.getName(), resolvedClass(shadowOf(menu).getNextStartedActivity()));
		shadowOf(menu).clickMenuItem(R.id.menu_settings);
		assertEquals(AppPrefs.class.getName(), resolvedClass(shadowOf(menu).getNextStartedActivity()));
		shadowOf(menu).clickMenuItem(R.id.menu_more_apps);
		// More apps and rate app open market: URIs with ACTION_VIEW.
		Intent store = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://search?q=com.zenveto", store.getDataString());
		shadowOf(menu).clickMenuItem(R.id.menu_rate_app);
		assertEquals("market://details?id=com.zenveto.raghavendrastotram",
				shadowOf(menu).getNextStartedActivity().getDataString());
		shadowOf(menu).clickMenuItem(R.id.menu_share_app);
		// Sharing wraps the share intent in a chooser, which carries it under EXTRA_INTENT.
		Intent chooser = shadowOf(menu).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("Try this app: Raghavendra Stotram", share.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body ends with two newlines after the store link.
		assertEquals("I recommend Raghavendra Stotram, the stotra with its meaning, audio and videos: "
				+ "market://details?id=com.zenveto.raghavendrastotram\n\n",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void offlineYouTubeResourcesShowsToastAndStaysOnMenu() {
		MainMenu menu = launch();
		// With no active network info, HelperFuncs.isOnline returns false.
		shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		menu.findViewById(R.id.btYouTubeResources).performClick();
		// When offline, the button starts nothing and shows the data_con_error toast instead.
		assertNull(shadowOf(menu).getNextStartedActivity());
		assertEquals(app().getString(R.string.data_con_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aboutShowsAppNameAndText() {
		Intent about = new Intent("com.zenveto.raghavendrastotram.APPABOUT");
		AppAbout page = Robolectric.buildActivity(AppAbout.class, about).setup().get();
		String text = ((android.widget.TextView) page.findViewById(R.id.tvText)).getText().toString();
		// The about text is HTML. After Html.fromHtml it must begin with the app name.
		assertTrue(text, text.startsWith(app().getString(R.string.app_name)));
	}
}
