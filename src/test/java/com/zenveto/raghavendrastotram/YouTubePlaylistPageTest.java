/*
 * Tests the online video list. Each test starts an HTTP server on loopback port 8765 that answers
 * /videos.json, then reaches YouTubePlaylistPage through MainMenu's button, so the page loads its
 * list from that server. The player is a TextView reporting what was cued. The options menu is
 * built through a PopupMenu and driven by calling onOptionsItemSelected, so item visibility can be
 * read back. Favourites persist in the MyVideoFavsPref preferences file, so later pages in a test
 * see earlier stars. stopServer() frees the port after each test so the next one can bind it.
 */
package com.zenveto.raghavendrastotram;

import static com.zenveto.raghavendrastotram.MainMenuTest.app;
import static com.zenveto.raghavendrastotram.MainMenuTest.idle;
import static com.zenveto.raghavendrastotram.MainMenuTest.iconOf;
import static com.zenveto.raghavendrastotram.MainMenuTest.resolvedClass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class YouTubePlaylistPageTest {

	private HttpServer server;
	private ActivityController<YouTubePlaylistPage> controller;

	/** Serves the stand-in server's video list on the port that video_url names. */
	static HttpServer serveVideoList(String body) throws Exception {
		// Encoded once, so the length given to sendResponseHeaders matches the bytes written.
		byte[] bytes = body.getBytes("UTF-8");
		// The port is fixed, so a server left running would make the next create fail to bind.
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), 8765), 0);
		server.createContext("/videos.json", exchange -> {
			// Sends 200 with the exact length; close() ends the exchange, so the client's read
			// reaches end of stream.
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
			exchange.close();
		});
		server.start();
		return server;
	}

	@After
	public void stopServer() {
		if (server != null) {
			// A delay of zero stops the server at once, so the port is free for the next test.
			server.stop(0);
		}
	}

	private YouTubePlaylistPage open() throws Exception {
		// Reads the sample list from a path relative to the directory the tests run in.
		server = serveVideoList(new String(Files.readAllBytes(Paths.get("stubs/server/videos.json")),
				"UTF-8"));
		return openPage();
	}

	private YouTubePlaylistPage openPage() {
		// Goes through MainMenu, so the page receives the same intent a user's tap gives.
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		menu.findViewById(R.id.btYouTubeResources).performClick();
		Intent intent = shadowOf(menu).getNextStartedActivity();
		assertEquals(YouTubePlaylistPage.class.getName(), resolvedClass(intent));
		controller = Robolectric.buildActivity(YouTubePlaylistPage.class, intent).setup();
		// Runs posted work so the loaded list is in place before any assertion.
		idle();
		return controller.get();
	}

	static ListView list(Activity page) {
		return page.findViewById(R.id.lvYouTubeRes);
	}

	static View row(Activity page, int position) {
		// Builds a new view each call, made by the adapter for that position.
		return list(page).getAdapter().getView(position, null, list(page));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static String player(Activity page) {
		return ((TextView) page.findViewById(R.id.youtube_view)).getText().toString();
	}

	/** The options menu as the system makes it: created by the page, then its items selected. */
	static Menu menu(Activity page) {
		// A PopupMenu supplies a real Menu. onCreateOptionsMenu must return true for the menu to
		// be shown.
		Menu menu = new PopupMenu(page, page.getWindow().getDecorView()).getMenu();
		assertTrue(page.onCreateOptionsMenu(menu));
		return menu;
	}

	static void clickMenu(Activity page, Menu menu, int id) {
		// Passes an item from this same menu, so changes the page makes to its items, such as
		// hiding auto-play, show up in later reads.
		page.onOptionsItemSelected(menu.findItem(id));
	}

	static String sharedText(Activity page) {
		Intent chooser = shadowOf(page).getNextStartedActivity();
		// The shared text sits in the intent that the chooser wraps.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT))
				.getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void listsServerVideosAndPlaysTheTappedOne() throws Exception {
		YouTubePlaylistPage page = open();
		Menu menu = menu(page);
		// The sample list has four entries.
		assertEquals(4, list(page).getCount());
		String[] titles = { "Raghavendra Stotra, temple chanting", "Raghavendra Stotra renditions",
				"Raghavendra Stotra with veena", "Guru Raghavendra bhajans" };
		// An entry with no artist shows an empty string.
		String[] artists = { "Temple chanting group", "", "Veena ensemble", "Bhajan mandali" };
		String[] languages = { "Sanskrit", "Kannada", "Telugu", "Kannada" };
		for (int i = 0; i < 4; i++) {
			View row = row(page, i);
			assertEquals(titles[i], text(row, R.id.tvYTText));
			assertEquals(artists[i], text(row, R.id.tvYTArtist));
			assertEquals(languages[i], text(row, R.id.tvYTLanguage));
		}
		// The player stays hidden until a row is tapped.
		assertEquals(View.GONE, page.findViewById(R.id.youtube_view).getVisibility());
		shadowOf(list(page)).performItemClick(0);
		assertEquals(View.VISIBLE, page.findViewById(R.id.youtube_view).getVisibility());
		// Single videos are cued as "video", playlists as "playlist".
		assertEquals("playing video stotraTemple12", player(page));
		shadowOf(list(page)).performItemClick(3);
		assertEquals("playing playlist PLguruBhajans78", player(page));

		clickMenu(page, menu, R.id.menu_video_share);
		assertEquals("Guru Raghavendra bhajans: " + app().getString(R.string.share_video_sub_prefix_text)
				+ "PLguruBhajans78", sharedText(page));
		clickMenu(page, menu, R.id.menu_about);
		assertEquals(AppAbout.class.getName(), resolvedClass(shadowOf(page).getNextStartedActivity()));

		// Re-created from its saved state, the page plays through the restored player
		controller.recreate();
		shadowOf(list(controller.get())).performItemClick(2);
		assertEquals("playing video stotraVeena56", player(controller.get()));
	}

	@Test
	public void starStoresFavouritesAndFavouritesViewShowsOnlyThem() throws Exception {
		YouTubePlaylistPage page = open();
		Menu menu = menu(page);
		row(page, 0).findViewById(R.id.ivFav).performClick();
		ImageView second = row(page, 1).findViewById(R.id.ivFav);
		second.performClick();
		String stored = app().getSharedPreferences("MyVideoFavsPref", Context.MODE_PRIVATE)
				.getString("MyVideoFavList", "");
		// After starring rows 0 and 1, the stored string ends with "12;34;".
		assertTrue(stored, stored.endsWith("12;34;"));
		// A second tap on the same star takes the favourite back
		second.performClick();
		second.performClick();
		// Removing and re-adding the same favourite leaves the star yellow and the stored string
		// as it was.
		assertEquals(R.drawable.star_yellow_32, iconOf(second.getDrawable()));
		assertEquals(stored, app().getSharedPreferences("MyVideoFavsPref", Context.MODE_PRIVATE)
				.getString("MyVideoFavList", ""));

		YouTubePlaylistPage next = openPage();
		Menu nextMenu = menu(next);
		ImageView star = row(next, 0).findViewById(R.id.ivFav);
		// A new page reads the stored favourites: row 0 is starred and row 2 is grey.
		assertEquals(R.drawable.star_yellow_32, iconOf(star.getDrawable()));
		assertEquals(R.drawable.star_grey_32, iconOf(((ImageView) row(next, 2)
				.findViewById(R.id.ivFav)).getDrawable()));
		clickMenu(next, nextMenu, R.id.menu_favorites);
		// The favourites view lists only the two starred entries, in list order.
		assertEquals(2, list(next).getCount());
		assertEquals("Raghavendra Stotra renditions", text(row(next, 1), R.id.tvYTText));
		shadowOf(list(next)).performItemClick(1);
		assertEquals("playing playlist PLstotraRenditions34", player(next));

		// Unstarring the first leaves one favourite for the next page
		star.performClick();
		clickMenu(next, nextMenu, R.id.menu_favorites);
		// Selecting favourites again switches back to all four entries.
		assertEquals(4, list(next).getCount());
		YouTubePlaylistPage third = openPage();
		Menu thirdMenu = menu(third);
		clickMenu(third, thirdMenu, R.id.menu_favorites);
		// The new page lists the one remaining favourite, and auto-play stays visible.
		assertEquals(1, list(third).getCount());
		assertTrue(thirdMenu.findItem(R.id.menu_auto_play).isVisible());
	}

	@Test
	public void noFavouritesHidesAutoPlay() throws Exception {
		YouTubePlaylistPage page = open();
		Menu menu = menu(page);
		clickMenu(page, menu, R.id.menu_favorites);
		// With no favourites stored, the view is empty and auto-play is hidden; switching back
		// restores all four entries and the item.
		assertEquals(0, list(page).getCount());
		assertFalse(menu.findItem(R.id.menu_auto_play).isVisible());
		clickMenu(page, menu, R.id.menu_favorites);
		assertEquals(4, list(page).getCount());
		assertTrue(menu.findItem(R.id.menu_auto_play).isVisible());
	}

	@Test
	public void autoPlayCuesFromTheTappedEntryAndOffRecuesIt() throws Exception {
		YouTubePlaylistPage page = open();
		Menu menu = menu(page);
		shadowOf(list(page)).performItemClick(2);
		clickMenu(page, menu, R.id.menu_auto_play);
		// Rows 0 and 2 are the single videos, so tapping row 2 queues both and starts at its index
		// among them, 1.
		assertEquals("playing videos [stotraTemple12, stotraVeena56] from 1", player(page));
		assertEquals(app().getString(R.string.auto_play_on), ShadowToast.getTextOfLatestToast());
		clickMenu(page, menu, R.id.menu_auto_play);
		// Turning auto-play off re-cues just the tapped video.
		assertEquals("playing video stotraVeena56", player(page));
		assertEquals(app().getString(R.string.auto_play_off), ShadowToast.getTextOfLatestToast());
		// A playlist is cued as one, with auto-play on and off
		shadowOf(list(page)).performItemClick(3);
		clickMenu(page, menu, R.id.menu_auto_play);
		assertEquals("playing playlist PLguruBhajans78", player(page));
		clickMenu(page, menu, R.id.menu_auto_play);
		assertEquals("playing playlist PLguruBhajans78", player(page));
	}

	@Test
	public void failedLoadShowsErrorAndAnEmptyList() throws Exception {
		// A body that is not JSON makes the load fail.
		server = serveVideoList("not json");
		YouTubePlaylistPage page = openPage();
		Menu menu = menu(page);
		// A failed load shows message_error, leaves the list empty and hides auto-play, and share
		// then starts nothing.
		assertEquals(app().getString(R.string.message_error), ShadowToast.getTextOfLatestToast());
		assertEquals(0, list(page).getCount());
		assertFalse(menu.findItem(R.id.menu_auto_play).isVisible());
		clickMenu(page, menu, R.id.menu_video_share);
		assertNull(shadowOf(page).getNextStartedActivity());
		clickMenu(page, menu, R.id.menu_favorites);
		assertEquals(0, list(page).getCount());
		server.stop(0);
		// Cleared so that stopServer() skips the server already stopped; with nothing listening,
		// the new page's list is empty as well.
		server = null;
		assertEquals(0, list(openPage()).getCount());
	}
}
