// Stand-in for the YouTube player API's player interface: that library is not served here.
// Only the members the app calls.
package com.google.android.youtube.player;

import java.util.List;

public interface YouTubePlayer {

	void cueVideo(String videoId);

	void cuePlaylist(String playlistId);

	void cueVideos(List<String> videoIds, int startIndex, int timeMillis);

	void play();

	void pause();

	boolean isPlaying();

	void release();

	void setPlayerStateChangeListener(PlayerStateChangeListener listener);

	void setPlaybackEventListener(PlaybackEventListener listener);

	interface Provider {
		void initialize(String developerKey, OnInitializedListener listener);
	}

	interface OnInitializedListener {
		void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

		void onInitializationFailure(Provider provider, YouTubeInitializationResult error);
	}

	interface PlaybackEventListener {
		void onPlaying();

		void onPaused();

		void onStopped();

		void onBuffering(boolean isBuffering);

		void onSeekTo(int newPositionMillis);
	}

	interface PlayerStateChangeListener {
		void onLoading();

		void onLoaded(String videoId);

		void onAdStarted();

		void onVideoStarted();

		void onVideoEnded();

		void onError(ErrorReason reason);
	}

	/**
	 * UNKNOWN is the only reason in this stub, while the real YouTube player API names several
	 * distinct playback failure reasons.
	 */
	enum ErrorReason {
		UNKNOWN
	}
}
