/*
 * Tests the other-renditions list (TubePlaylistPage_NOTUSED) and the works list, each reached as a
 * user does. openFromMenu clicks a MainMenu button, checks that the started intent resolves to the
 * expected screen, and builds that screen from it. Renditions come from the YouTubeLinkNames
 * array. The player is a TextView whose text reports what was cued, read through helpers from
 * YouTubePlaylistPageTest. One test sets the static pro flag, so reset() clears it after each
 * test.
 */
package com.zenveto.raghavendrastotram;

import static com.zenveto.raghavendrastotram.MainMenuTest.app;
import static com.zenveto.raghavendrastotram.MainMenuTest.iconOf;
import static com.zenveto.raghavendrastotram.MainMenuTest.resolvedClass;
import static com.zenveto.raghavendrastotram.YouTubePlaylistPageTest.clickMenu;
import static com.zenveto.raghavendrastotram.YouTubePlaylistPageTest.list;
import static com.zenveto.raghavendrastotram.YouTubePlaylistPageTest.menu;
import static com.zenveto.raghavendrastotram.YouTubePlaylistPageTest.player;
import static com.zenveto.raghavendrastotram.YouTubePlaylistPageTest.row;
import static com.zenveto.raghavendrastotram.YouTubePlaylistPageTest.sharedText;
import static com.zenveto.raghavendrastotram.YouTubePlaylistPageTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class OtherRenditionsAndWorksTest {

	@After
	public void reset() {
		HelperFuncs.isProVersion = false;
	}

	/**
	 * Builds a fresh MainMenu on each call, so two calls in one test use independent menus.
	 */
	private <T extends Activity> ActivityController<T> openFromMenu(Class<T> screen, int button) {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(button).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(screen.getName(), resolvedClass(intent));
		// Builds the screen from the very intent the menu started, so whatever the menu put in it
		// reaches the screen.
		return Robolectric.buildActivity(screen, intent).setup();
	}

	@Test
	public void renditionsListPlaysTappedEntryAndAutoPlaysFromIt() {
		ActivityController<TubePlaylistPage_NOTUSED> controller = openFromMenu(
				TubePlaylistPage_NOTUSED.class, R.id.btAudioOthers);
		TubePlaylistPage_NOTUSED page = controller.get();
		String[] names = app().getResources().getStringArray(R.array.YouTubeLinkNames);
		// Row count and titles must match the resource array one to one.
		assertEquals(names.length, list(page).getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(row(page, i), R.id.tvYTText));
		}
		Menu menu = menu(page);
		clickMenu(page, menu, R.id.menu_video_share);
		// Before any entry is tapped, share starts nothing.
		assertNull(shadowOf(page).getNextStartedActivity());
		// Before any tap, auto-play starts at the first entry; it queues single videos only
		clickMenu(page, menu, R.id.menu_auto_play);
		assertEquals("playing videos [stotraChant01, stotraVeena02] from 0", player(page));

		shadowOf(list(page)).performItemClick(0);
		assertEquals("playing video stotraChant01", player(page));
		// Entry 2 is a playlist and is cued as one; share then names it.
		shadowOf(list(page)).performItemClick(2);
		assertEquals("playing playlist PLstotraRenditions", player(page));
		clickMenu(page, menu, R.id.menu_video_share);
		// The shared text is the entry name, ": ", the share prefix string and then the playlist
		// id.
		assertEquals(names[2] + ": " + app().getString(R.string.share_video_sub_prefix_text)
				+ "PLstotraRenditions", sharedText(page));
		shadowOf(list(page)).performItemClick(1);
		// With entry 1 tapped, auto-play queues the same two single videos but starts from index
		// 1.
		clickMenu(page, menu, R.id.menu_auto_play);
		assertEquals("playing videos [stotraChant01, stotraVeena02] from 1", player(page));

		clickMenu(page, menu, R.id.menu_about);
		assertEquals(AppAbout.class.getName(), resolvedClass(shadowOf(page).getNextStartedActivity()));
		clickMenu(page, menu, R.id.menu_rate_app);
		// Rate app opens the google_play_link string.
		assertEquals(app().getString(R.string.google_play_link),
				shadowOf(page).getNextStartedActivity().getDataString());

		// Re-created from its saved state, the page plays through the restored player and closes
		controller.recreate();
		shadowOf(list(controller.get())).performItemClick(0);
		assertEquals("playing video stotraChant01", player(controller.get()));
		// Tears down the re-created instance, so its pause and destroy paths run too.
		controller.pause().stop().destroy();
	}

	@Test
	public void renditionsPauseShowsInterstitialUnlessPro() {
		openFromMenu(TubePlaylistPage_NOTUSED.class, R.id.btAudioOthers).pause();
		// In the free version, pausing the page shows the interstitial dialog.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		// Clears the recorded dialog, so the check below sees only what the pro run shows.
		ShadowAlertDialog.reset();
		HelperFuncs.isProVersion = true;
		ActivityController<TubePlaylistPage_NOTUSED> pro = openFromMenu(
				TubePlaylistPage_NOTUSED.class, R.id.btAudioOthers);
		// Pro hides the banner.
		assertEquals(View.GONE, pro.get().findViewById(R.id.ad).getVisibility());
		pro.pause();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void worksListOpensTheFirstTappedWorksDocument() {
		Works page = openFromMenu(Works.class, R.id.btWorks).get();
		ListView list = page.findViewById(R.id.lvWorkItems);
		String[] names = app().getResources().getStringArray(R.array.work_names);
		String[] summaries = app().getResources().getStringArray(R.array.work_summary);
		String[] links = app().getResources().getStringArray(R.array.work_links);
		assertEquals(names.length, list.getCount());
		for (int i = 0; i < names.length; i++) {
			// Asks the adapter for each row directly, independent of what the ListView has laid
			// out.
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(names[i], text(row, R.id.tvWorkName));
			assertEquals(summaries[i], text(row, R.id.tvWorkSummary));
			assertEquals(R.drawable.pdf_icon_48,
					iconOf(((ImageView) row.findViewById(R.id.ivWork)).getDrawable()));
		}
		WebView web = page.findViewById(R.id.webview);
		// The web view stays hidden until a work is tapped.
		assertEquals(View.GONE, web.getVisibility());
		shadowOf(list).performItemClick(1);
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(links[1], shadowOf(web).getLastLoadedUrl());
		// A later tap on another row loads nothing new; the first tapped document stays.
		shadowOf(list).performItemClick(0);
		assertEquals(links[1], shadowOf(web).getLastLoadedUrl());
	}
}
