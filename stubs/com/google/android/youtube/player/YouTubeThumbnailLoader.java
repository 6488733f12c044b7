// Stand-in for the YouTube player API's thumbnail loader: that library is not served here.
// Only the members the app calls.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

	void setVideo(String videoId);

	void setPlaylist(String playlistId);

	void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener);

	void release();

	interface OnThumbnailLoadedListener {
		void onThumbnailLoaded(YouTubeThumbnailView view, String videoId);

		void onThumbnailError(YouTubeThumbnailView view, ErrorReason errorReason);
	}

	enum ErrorReason {
		/**
		 * Real enum has more reasons.
		 */
		UNKNOWN
	}
}
