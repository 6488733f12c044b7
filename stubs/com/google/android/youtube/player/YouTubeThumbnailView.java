// Stand-in for the YouTube player API's thumbnail view: that library is not served here, and no
// thumbnail is fetched. initialize hands over a loader that reports each video or playlist it is
// set to as loaded; the view keeps the image the app gave it.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {

	public YouTubeThumbnailView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void initialize(String developerKey, OnInitializedListener listener) {
		listener.onInitializationSuccess(this, new YouTubeThumbnailLoader() {

			private OnThumbnailLoadedListener loadedListener;

			@Override
			public void setVideo(String videoId) {
				if (loadedListener != null) {
					// Reports loaded at once without setting an image, unlike the real loader.
					loadedListener.onThumbnailLoaded(YouTubeThumbnailView.this, videoId);
				}
			}

			@Override
			public void setPlaylist(String playlistId) {
				setVideo(playlistId);
			}

			@Override
			public void setOnThumbnailLoadedListener(OnThumbnailLoadedListener listener) {
				loadedListener = listener;
			}

			@Override
			public void release() {
				loadedListener = null;
			}
		});
	}

	public interface OnInitializedListener {
		void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

		void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult error);
	}
}
