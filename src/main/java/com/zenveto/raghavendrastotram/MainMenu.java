/*
 * Main menu screen. Most buttons open another screen by intent action string; the audio button
 * instead loads a raw audio resource into a static MediaPlayer and shows a MediaController bound
 * to this activity. The activity implements MediaPlayerControl, so the controller's play, pause
 * and seek calls arrive at start, pause and seekTo, which also swap the audio button's right-hand
 * icon. A static flag in ScreenReceiver, set by screen on/off broadcasts, lets onPause release the
 * player only when the screen went off, and onResume builds a new player whenever the field is
 * null. Options-menu items open about, settings, store and share screens, and onRestart shows an
 * interstitial unless HelperFuncs reports the pro version.
 */
package com.zenveto.raghavendrastotram;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

public class MainMenu extends Activity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnPreparedListener, MediaController.MediaPlayerControl {

	private Button btIntro;
	private Button btGeeta;
	Button btAudioOthers;
	Button btGeetaAudio;
	private Button btYouTubeResources;
	Button btGeetaMeaning;
	private Button btWorks;
	/**
	 * Static, so every instance shares one player; onCreate releases it and makes a fresh one
	 * each time.
	 */
	private static MediaPlayer mediaPlayer;
	/**
	 * Store link chosen in onOptionsItemSelected and reused by the more-apps, rate and share
	 * cases.
	 */
	private String marketURL;

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted through it
	 * by onPrepared run on that thread.
	 */
	private Handler handler = new Handler();

	private InterstitialAd interstitial;

	private AdRequest adRequestInter;

	HelperFuncs helperFuncs = new HelperFuncs();

	MediaController mediaController;

	/**
	 * Button whose icon shows playback state. It is set when the audio button is pressed, and
	 * onCompletion, start and pause read it, so it must be non-null before playback begins.
	 */
	Button buttonVarPressed;

	/**
	 * Registered in onCreate and unregistered in onDestroy, so it receives screen broadcasts for
	 * as long as this activity exists.
	 */
	private ScreenReceiver screenReceiver = new ScreenReceiver();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.main_menu);

		// Locate the menu buttons
		btIntro = (Button) findViewById(R.id.btIntro);
		btGeeta = (Button) findViewById(R.id.btGeeta);
		btWorks = (Button) findViewById(R.id.btWorks);
		btAudioOthers = (Button) findViewById(R.id.btAudioOthers);
		btGeetaAudio = (Button) findViewById(R.id.btGeetaAudio);
		btGeetaMeaning = (Button) findViewById(R.id.btGeetaMeaning);
		btYouTubeResources = (Button) findViewById(R.id.btYouTubeResources);

		btIntro.setAllCaps(false);
		btGeeta.setAllCaps(false);
		btWorks.setAllCaps(false);
		btAudioOthers.setAllCaps(false);
		btGeetaAudio.setAllCaps(false);
		btGeetaMeaning.setAllCaps(false);
		btYouTubeResources.setAllCaps(false);

		helperFuncs.showBannerAdifFree(this, (AdView) findViewById(R.id.ad));
		interAdSetup();

		// Screen on/off broadcasts tell onPause whether the screen went off
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenReceiver, screenFilter);

		// Releases any player left by an earlier instance before the shared static field is
		// replaced.
		if (mediaPlayer != null)
			mediaPlayer.release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreparedListener(this);
		// The controller drives this activity, not the player directly, through the
		// MediaPlayerControl methods further down.
		mediaController = new MediaController(this);
		mediaController.setMediaPlayer(this);
		mediaController.setEnabled(true);

		// One typeface, loaded from assets, is applied to all seven menu buttons.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/RomeoDN.ttf");
		btIntro.setTypeface(font);
		btGeeta.setTypeface(font);
		btGeetaAudio.setTypeface(font);
		btGeetaMeaning.setTypeface(font);
		btAudioOthers.setTypeface(font);
		btYouTubeResources.setTypeface(font);
		btWorks.setTypeface(font);
	}

	// OnClick for buttons
	public void onClickMenu(View v) {
		// Dispatches on the clicked view's id, and ids with no case do nothing.
		switch (v.getId()) {
		case R.id.btIntro:
			Intent intent = new Intent("com.zenveto.raghavendrastotram.STOTRAINTRO");
			startActivity(intent);
			break;
		case R.id.btGeeta:
			Intent stotraIntent = new Intent(
					"com.zenveto.raghavendrastotram.STOTRATEXT");
			startActivity(stotraIntent);
			break;
		case R.id.btGeetaMeaning:
			Intent stotraMeaningIntent = new Intent(
					"com.zenveto.raghavendrastotram.STOTRAMEANING");
			startActivity(stotraMeaningIntent);
			break;
		case R.id.btAudioOthers:
			Intent audioOthersIntent = new Intent(
					"com.zenveto.raghavendrastotram.AUDIOOTHERS");
			startActivity(audioOthersIntent);
			break;
		case R.id.btGeetaAudio:
			// Reset on every press, so setDataSource gets a player without a source and the audio
			// is prepared again from the start.
			mediaPlayer.reset();
			// Reset the background of the previously played audio button
			btGeetaAudio.setCompoundDrawablesWithIntrinsicBounds(null,
					null, getResources()
							.getDrawable(R.drawable.speaker_48), null);
			// Records the button whose icon start, pause and onCompletion will change.
			buttonVarPressed = btGeetaAudio;
			// The raw resource is opened as a descriptor with a start offset and a length, and
			// setDataSource takes all three to read only that region.
			AssetFileDescriptor afd = getResources().openRawResourceFd(
					R.raw.raghavendra_stotra);
			try {
				mediaPlayer.setDataSource(afd.getFileDescriptor(),
						afd.getStartOffset(), afd.getLength());
				// Returns at once. Playback is not started here; onPrepared shows the controller
				// and the user starts it from there.
				mediaPlayer.prepareAsync();
			} catch (IllegalArgumentException e) {
				Toast.makeText(MainMenu.this,
						getResources().getString(R.string.message_error),
						Toast.LENGTH_LONG).show();
			} catch (IllegalStateException e) {
				Toast.makeText(MainMenu.this,
						getResources().getString(R.string.message_error),
						Toast.LENGTH_LONG).show();
			} catch (IOException e) {
				Toast.makeText(MainMenu.this,
						getResources().getString(R.string.message_error),
						Toast.LENGTH_LONG).show();
			} catch (Exception e) {
				Toast.makeText(MainMenu.this,
						getResources().getString(R.string.message_error),
						Toast.LENGTH_LONG).show();
			} finally {
				try {
					// Runs after setDataSource whether it succeeded or not, and any error from
					// closing is ignored.
					afd.close();
				} catch (IOException e) {
				}
			}
			// The controller is anchored to the audio button and shown right away; onPrepared
			// shows it again once preparation finishes.
			mediaController.setAnchorView(findViewById(R.id.btGeetaAudio));
			mediaController.show();

			break;
		case R.id.btWorks:
			Intent worksIntent = new Intent("com.zenveto.raghavendrastotram.WORKS");
			startActivity(worksIntent);
			break;
		case R.id.btYouTubeResources:
			// The connectivity check goes through HelperFuncs. When offline, a toast appears
			// instead of the playlist screen.
			if (helperFuncs.isOnline(MainMenu.this)) {
				Intent resourcesIntent = new Intent("com.zenveto.raghavendrastotram.YOUTUBEPLAYLISTPAGE");
				startActivity(resourcesIntent);
			} else {
				Toast.makeText(MainMenu.this,
						getResources().getString(R.string.data_con_error),
						Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	// Creating Menu
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.mainmenu, menu);
		return true;
	}

	// Menu Click Listeners
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Handle presses on the action bar items
		switch (item.getItemId()) {
		case R.id.menu_about:
			Intent aboutMenuIntent = new Intent(
					"com.zenveto.raghavendrastotram.APPABOUT");
			startActivity(aboutMenuIntent);
			break;
		case R.id.menu_more_apps:
			// The Google Play link is the default. It is replaced by the Amazon link only when
			// deployment_market equals "Amazon" exactly, since contentEquals is case-sensitive.
			marketURL = getResources().getString(
					R.string.google_play_mantra_link);
			if (getResources().getString(R.string.deployment_market)
					.contentEquals("Amazon"))
				marketURL = getResources().getString(R.string.amazon_mantra_link);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL)));

			break;
		case R.id.menu_rate_app:
			marketURL = getResources().getString(R.string.google_play_link);
			if (getResources().getString(R.string.deployment_market)
					.contentEquals("Amazon"))
				marketURL = getResources().getString(R.string.amazon_link);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL)));
			break;
		case R.id.menu_share_app:
			// Any exception thrown while building or starting the share chooser is caught and
			// ignored.
			try {
				Intent shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("text/plain");
				// Add data to the intent, the receiving app will decide what to
				// do with it.
				shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources()
						.getString(R.string.share_app_sub_prefix_text)
						+ getResources().getString(R.string.app_name));

				String recommendText = getResources().getString(
						R.string.recommend_text);
				marketURL = getResources().getString(
						R.string.google_play_link);
				if (getResources().getString(R.string.deployment_market)
						.contentEquals("Amazon"))
					marketURL = getResources().getString(
							R.string.amazon_link);
				// The shared text is recommend_text, then the store link, then two newlines.
				shareIntent.putExtra(Intent.EXTRA_TEXT, recommendText
						+ marketURL + "\n\n");
				startActivity(Intent.createChooser(shareIntent, getResources()
						.getString(R.string.share_app_chooser_text)));

			} catch (Exception e) {
			}
			break;
		case R.id.menu_settings:
			Intent settingsMenuIntent = new Intent(
					"com.zenveto.raghavendrastotram.APPPREFS");
			startActivity(settingsMenuIntent);
			break;
		default:
			break;
		}
		// Returns false for every item, including the ones handled above.
		return false;
	}

	// Check for internet connection and return connectivity status as boolean
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected()) {
			return true;
		}
		return false;
	}

	/**
	 * When the screen went off, playback is stopped and the player released. When the screen
	 * stayed on, for example because another screen of the app was opened, the audio keeps
	 * playing.
	 */
	@Override
	protected void onPause() {
		// If screen is locked, wasScreenOn would be false. If screen is
		// unlocked, it would be true.
		if (!ScreenReceiver.wasScreenOn) {
			mediaController.hide();
			mediaPlayer.stop();
			// After release the player cannot be used again, so onResume builds a new one.
			mediaPlayer.release();
			mediaPlayer = null;

			// Puts back the idle speaker icon, because the released player no longer plays.
			btGeetaAudio.setCompoundDrawablesWithIntrinsicBounds(null,
					null, getResources().getDrawable(R.drawable.speaker_48),
					null);
		}
		super.onPause();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// The interstitial is requested only when HelperFuncs reports that this is not the pro
		// version.
		if(!helperFuncs.getIsProVersion(this))
		{
			displayInterstitial();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilds the player after onPause released it. The new player has no data source until
		// the audio button loads one again.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}

	/**
	 * The flag is static, so it is shared by every receiver instance and read without one. It
	 * starts true, so onPause keeps playback running until the first screen-off broadcast arrives.
	 */
	public static class ScreenReceiver extends BroadcastReceiver {

		public static boolean wasScreenOn = true;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions other than screen off and screen on leave the flag unchanged.
			if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
				wasScreenOn = false;
			} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				wasScreenOn = true;
			}

		}

	}

	/**
	 * The parameter is the player that finished. It is rewound to 0 so the next play starts from
	 * the beginning, and the icon returns to the idle speaker.
	 */
	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		mediaPlayer.seekTo(0);
		buttonVarPressed.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.speaker_48), null);
	}

	/**
	 * Every touch that reaches the activity shows the controller, and returning false leaves the
	 * event unconsumed.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mediaController.show();
		return false;
	}

	/**
	 * This and the next delegating methods call the static player directly, so they rely on
	 * onResume having replaced it after any release in onPause.
	 */
	@Override
	public int getCurrentPosition() {
		return mediaPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mediaPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer.isPlaying();
	}

	/**
	 * The red speaker icon marks the paused state.
	 */
	@Override
	public void pause() {
		mediaPlayer.pause();
		buttonVarPressed.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.speaker_red_48), null);
	}

	@Override
	public void seekTo(int i) {
		mediaPlayer.seekTo(i);
	}

	/**
	 * The stop icon marks the playing state.
	 */
	@Override
	public void start() {
		mediaPlayer.start();
		buttonVarPressed.setCompoundDrawablesWithIntrinsicBounds(null, null,
				getResources().getDrawable(R.drawable.stop_48), null);
	}

	/**
	 * Rebinds the controller, then posts enabling and showing it as a later message on the main
	 * thread.
	 */
	@Override
	public void onPrepared(MediaPlayer player) {
		mediaController.setMediaPlayer(this);
		handler.post(new Runnable() {

			@Override
			public void run() {
				mediaController.setEnabled(true);
				mediaController.show();
			}
		});

	}

	/**
	 * Builds the ad object and one request in onCreate; displayInterstitial reuses that same
	 * request each time.
	 */
	public void interAdSetup() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_inter_id));
		adRequestInter = new AdRequest.Builder().build();
	}

	/**
	 * Shows the ad only if isLoaded is already true right after loadAd is called; otherwise this
	 * call shows nothing.
	 */
	public void displayInterstitial() {
		interstitial.loadAd(adRequestInter);
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}

	/**
	 * Returning true here and in both seek methods enables the controller's pause, rewind and
	 * fast-forward controls.
	 */
	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return 0;
	}

	/**
	 * Fixed at 0, since the audio comes from a local raw resource with no download progress to
	 * report.
	 */
	@Override
	public int getBufferPercentage() {
		return 0;
	}
}
