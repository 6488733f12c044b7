// Stand-in for the YouTube player API's player view: that library is not served here, and no
// video is fetched or rendered. initialize hands over a player that keeps what is cued and
// whether it plays, and the view shows that as text in the video's place. In an activity
// re-created from a saved state the player is reported as restored.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.List;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

	public YouTubePlayerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.BLACK);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
	}

	@Override
	public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
		// Reports success synchronously; the real view initializes asynchronously and can fail.
		listener.onInitializationSuccess(this, new Player(),
				((YouTubeBaseActivity) getContext()).restored);
	}

	private class Player implements YouTubePlayer {

		private String cued = "";
		private boolean playing;
		private PlayerStateChangeListener stateListener;
		private PlaybackEventListener playbackListener;

		private void cue(String what) {
			cued = what;
			playing = false;
			show();
			if (stateListener != null) {
				// Gets the label, such as "video " plus the ID, not the bare ID.
				stateListener.onLoaded(what);
			}
		}

		private void show() {
			setText((playing ? "playing " : "cued ") + cued);
		}

		@Override
		public void cueVideo(String videoId) {
			cue("video " + videoId);
		}

		@Override
		public void cuePlaylist(String playlistId) {
			cue("playlist " + playlistId);
		}

		@Override
		public void cueVideos(List<String> videoIds, int startIndex, int timeMillis) {
			cue("videos " + videoIds + " from " + startIndex);
		}

		@Override
		public void play() {
			playing = true;
			show();
			if (playbackListener != null) {
				playbackListener.onPlaying();
			}
		}

		@Override
		public void pause() {
			playing = false;
			show();
			if (playbackListener != null) {
				playbackListener.onPaused();
			}
		}

		@Override
		public boolean isPlaying() {
			return playing;
		}

		@Override
		public void release() {
			playing = false;
		}

		@Override
		public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
			stateListener = listener;
		}

		@Override
		public void setPlaybackEventListener(PlaybackEventListener listener) {
			playbackListener = listener;
		}
	}
}
