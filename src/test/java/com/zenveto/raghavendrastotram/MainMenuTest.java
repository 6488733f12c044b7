package com.zenveto.raghavendrastotram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	private MainMenu launch() {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(launcher, 0);
		assertEquals(MainMenu.class.getName(), info.activityInfo.name);
		return Robolectric.buildActivity(MainMenu.class, launcher).setup().get();
	}

	private String resolvedClass(Intent intent) {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0);
		return info == null ? null : info.activityInfo.name;
	}

	@Test
	public void startsFromLauncherAndEachButtonOpensItsScreen() {
		MainMenu menu = launch();
		int[] ids = { R.id.btIntro, R.id.btGeeta, R.id.btGeetaMeaning, R.id.btAudioOthers,
				R.id.btWorks, R.id.btYouTubeResources };
		Class<?>[] screens = { StotraIntro.class, StotraText.class, StotraMeaning.class,
				TubePlaylistPage_NOTUSED.class, Works.class, YouTubePlaylistPage.class };
		for (int i = 0; i < ids.length; i++) {
			Button button = menu.findViewById(ids[i]);
			assertTrue(button.getText().length() > 0);
			assertTrue(button.performClick());
			Intent started = shadowOf(menu).getNextStartedActivity();
			assertNotNull(button.getText().toString(), started);
			assertEquals(screens[i].getName(), resolvedClass(started));
		}
		Button audio = menu.findViewById(R.id.btGeetaAudio);
		assertEquals("Stotra Audio", audio.getText().toString());
		assertNull(shadowOf(menu).getNextStartedActivity());
	}
}
