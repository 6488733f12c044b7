/*
 * Shows a list of YouTube videos and playlists downloaded as JSON, plays the tapped entry in an
 * embedded player, and lets the user star entries as favorites kept in SharedPreferences. onCreate
 * runs GetVideoInfo, waits for its JSON, copies each record into parallel arrays, and wraps them
 * as VideoEntry objects for PageAdapter. The player arrives asynchronously in
 * onInitializationSuccess, and taps and auto-play cue nothing until it has. The options menu
 * switches between the full list and a favorites list rebuilt from the same arrays, toggles
 * queueing of the whole list, and shares the app or the selected entry. isViewFavOnly,
 * listPosition and videoIDList are shared by the click handler and the menu to decide which list
 * and entry they act on.
 */
package com.zenveto.raghavendrastotram;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity passes itself to the player view's initialize call, so its two
 * OnInitializedListener callbacks receive the player. YouTubePlayerView must live inside a
 * YouTubeBaseActivity.
 */
public class YouTubePlaylistPage extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * Request code given to the recovery error dialog. onActivityResult matches it to retry player
     * initialization after the user acts on the dialog.
     */
    private static final int RECOVERY_DIALOG_REQUEST = 1;

    // loaded from resources in onCreate
    static String YoutubeDeveloperKey = "";

    private YouTubePlayerView youTubeView;


    /**
     * Null until onInitializationSuccess stores the player. Each use in this class checks for null
     * first.
     */
    private YouTubePlayer YPlayer;
    private ListView listView;
    /**
     * JSON keys read from each record object inside the array stored under TAG_VIDEOS.
     * TAG_VIDEOLANGUAGE is read as an int and used as an index into languagesArray.
     */
    private static final String TAG_ARTISTNAME = "artistName";
    private static final String TAG_VIDEOURL = "videoURL";
    private static final String TAG_VIDEONAME = "videoName";
    private static final String TAG_VIDEOLANGUAGE = "FK_languageCode";
    private static final String TAG_VIDEOTYPE = "videoType";
    private static final String TAG_VIDEOGENRE = "videoGenre";
    private static final String TAG_VIDEOYEAR = "videoYear";
    private static final String TAG_RECID = "recid";
    private static final String TAG_VIDCREATEDATE = "recCreateDate";
    private static final String TAG_VIDEOS = "qrecords";
    /**
     * Separates the video id from the playlist flag in the tag stored on each thumbnail view,
     * because the thumbnail loader arrives later and reads the entry back from that tag.
     */
    private static final String STRING_SPLITTER = ":";
    /**
     * These are static because the static nested PageAdapter reads and writes them. favVideoList
     * holds favorite record ids as strings. favVideoRecValues holds the same ids as an array; it
     * is rebuilt on each star tap and read when the favorites view is built.
     */
    private static SharedPreferences videoFavPref;
    private static String[] favVideoRecValues;
    private static ArrayList<String> favVideoList;
    private String prefFavVideoList;
    private JSONObject objListNode;
    private JSONObject videoObj;
    private JSONArray nodeListArray;
    private String nodeArtistName;
    private String nodeVideoURL;
    private String nodeVideoName;
    private String nodeVideoType;
    // Empty until the video list loads, so a failed load shows an empty list
    private String[] youtubeLinkNames = new String[0];
    private String[] youtubeLinkURLs = new String[0];
    private int[] youtubeLinkTypes = new int[0];
    private String[] youtubeArtistNames = new String[0];
    private String nodeLanguage;
    private String[] languagesArray;
    private String[] youtubeVideoLanguages = new String[0];
    PageAdapter adapter;
    GetVideoInfo getvideoinfo;
    String vidDbURL;
    HelperFuncs helperFuncs = new HelperFuncs();
    private ProgressDialog pDialog;
    private String prefLanguageKey;
    private SharedPreferences WorldFamousSpeechPrefs;
    /**
     * Parallel to the youtube* arrays, so index i in all of them describes one record. Favorites
     * are matched against these ids.
     */
    private int[] dbRecId = new int[0];
    private MenuItem shareMenuItem;
    private MenuItem autoPlayMenuItem;
    private String marketURL;
    AdView adview;
    /**
     * A regex character class that matches a single semicolon. getFavString writes this same
     * separator.
     */
    final String DELIMS = "[" + ";" + "]";
    private MenuItem menu_favorites;
    /**
     * Selects which list a position refers to: FAV_VIDEO_LIST when true, VIDEO_LIST when false.
     * The click handler, auto-play and video share all read it.
     */
    boolean isViewFavOnly = false;
    /**
     * Unmodifiable list of all downloaded entries. FAV_VIDEO_LIST is built separately when the
     * favorites view is switched on.
     */
    List<VideoEntry> VIDEO_LIST;
    List<VideoEntry> FAV_VIDEO_LIST;
    String videoId = "";
    /**
     * Row last tapped in the list now shown. It is reset to 0 whenever the list is swapped, and
     * read by auto-play and video share.
     */
    int listPosition = 0;
    /**
     * Ids queued by auto-play. It is null until auto-play is first turned on in the full list, or
     * until the favorites menu item fills it.
     */
    List<String> videoIDList = null;
    private int speechCategory;
    /**
     * Tracks the auto-play menu toggle. Its state is shown by the item's icon.
     */
    private boolean isAutoPlay = false;
    String artistname;
    private int nodeLanguageCode;
    private int nodeRecId;

    public YouTubePlaylistPage() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.youtube_res);

        if (!helperFuncs.isOnline(this)) {
            Toast.makeText(this, getBaseContext().getResources().getString(R.string.data_con_error),
                    Toast.LENGTH_LONG).show();
            finish();
        }

        // The dialog must exist before GetVideoInfo runs, because its onPreExecute shows it.
        pDialog = new ProgressDialog(this);

        YoutubeDeveloperKey = getResources().getString(R.string.youtube_api_key);

        WorldFamousSpeechPrefs = getSharedPreferences("WorldFamousSpeechPrefs",
                MODE_PRIVATE);

        prefLanguageKey = WorldFamousSpeechPrefs.getString(
                "prefLanguageKey", "0");

        // Indexed by each record's numeric language code.
        languagesArray = getResources().getStringArray(R.array.languagesArray);
        vidDbURL = getResources().getString(R.string.video_url);
        adview = (AdView) this.findViewById(R.id.ad);
        videoFavPref = getSharedPreferences("MyVideoFavsPref",
                MODE_PRIVATE);
        //get previous favorites from prefs
        prefFavVideoList = videoFavPref.getString("MyVideoFavList", "");
        favVideoList = new ArrayList<String>();
        // With a stored value of "12;7;", the split gives ["12","7"], because String.split drops
        // trailing empty strings.
        favVideoRecValues = prefFavVideoList.split(DELIMS);
        for (int i=0; i<favVideoRecValues.length;i++) {
            favVideoList.add(favVideoRecValues[i]);
        }

        // The player stays hidden until a row is tapped. initialize reports back through
        // onInitializationSuccess or onInitializationFailure.
        youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
        youTubeView.setVisibility(View.GONE);
        youTubeView.initialize(YoutubeDeveloperKey, this);

        getvideoinfo = new GetVideoInfo();
        // execute starts the download in the background. get() then waits for doInBackground's
        // result, so the list below is built from it within onCreate. If get() throws, videoObj
        // stays null.
        getvideoinfo.execute();
        try {
            videoObj = getvideoinfo.get();
        } catch (InterruptedException | ExecutionException ie) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.message_error),
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.message_error),
                    Toast.LENGTH_LONG).show();
        }

        try {
            // When the download failed, videoObj is null. The NullPointerException lands in the
            // generic catch below, and the arrays keep the zero length they were declared with.
            nodeListArray = videoObj.getJSONArray(TAG_VIDEOS);

            int noDbValues = nodeListArray.length();
            // All six arrays are sized here, before any record is parsed, and each index i holds
            // the same record across them.
            youtubeLinkNames = new String[noDbValues];
            youtubeLinkURLs = new String[noDbValues];
            youtubeLinkTypes = new int[noDbValues];
            youtubeArtistNames = new String[noDbValues];
            youtubeVideoLanguages = new String[noDbValues];
            dbRecId = new int[noDbValues];

            for (int i = 0; i < noDbValues; i++) {
                objListNode = nodeListArray.getJSONObject(i);
                // recid is read as text and parsed. A non-numeric value throws
                // NumberFormatException, which is caught by the generic catch.
                nodeRecId = Integer.parseInt(objListNode.getString(TAG_RECID));
                nodeVideoName = objListNode.getString(TAG_VIDEONAME);
                nodeVideoURL = objListNode.getString(TAG_VIDEOURL);
                nodeVideoType = objListNode.getString(TAG_VIDEOTYPE);
                nodeArtistName = objListNode.getString(TAG_ARTISTNAME);
                nodeLanguageCode = objListNode.getInt(TAG_VIDEOLANGUAGE);

                youtubeLinkNames[i] = nodeVideoName;
                youtubeLinkURLs[i] = nodeVideoURL;
                dbRecId[i] = nodeRecId;

                // contains matches the text anywhere in the name, so any artist text containing
                // "null" is shown blank.
                if (nodeArtistName.contains("null"))
                    youtubeArtistNames[i] = "";
                else
                    youtubeArtistNames[i] = nodeArtistName;
                // The language code is used directly as an array index. A code outside the
                // resource array throws and is caught below.
                youtubeVideoLanguages[i] = languagesArray[nodeLanguageCode];
                // "S" maps to 0 and every other type maps to 1. Later, youtubeLinkTypes[i] != 0
                // becomes isPlayList, so only "S" records are cued as single videos.
                if (nodeVideoType.contentEquals("S"))
                    youtubeLinkTypes[i] = 0;
                else
                    youtubeLinkTypes[i] = 1;
            }

        } catch (JSONException e) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.message_error),
                    Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            Toast.makeText(getBaseContext(), getResources().getString(R.string.message_error),
                    Toast.LENGTH_LONG).show();
        }

        List<VideoEntry> videos = new ArrayList<VideoEntry>();
        // If getJSONArray failed, the arrays are still empty and so is the list.
        for (int i = 0; i < youtubeLinkNames.length; i++)
            videos.add(new VideoEntry(youtubeLinkNames[i], youtubeLinkURLs[i], youtubeArtistNames[i],
                    youtubeVideoLanguages[i], youtubeLinkTypes[i] != 0,
                    dbRecId[i]));
        // Wrapped read-only. The favorites view builds new VideoEntry objects instead of changing
        // this list.
        VIDEO_LIST = Collections.unmodifiableList(videos);

        adapter = new PageAdapter(this, VIDEO_LIST);

        listView = (ListView) this.findViewById(R.id.lvYouTubeRes);
        listView.setTextFilterEnabled(true);
        listView.setAdapter(adapter);
        // Plays the tapped row. The position indexes whichever list the adapter currently shows.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //position is the array position of the clicked item
                listPosition = position;

                //have the adview not show up if the device is in landscape mode
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
                    adview.setVisibility(View.GONE);
                else
                    adview.setVisibility(View.VISIBLE);

                // Shows the player and the share item. shareMenuItem is assigned in
                // onCreateOptionsMenu.
                youTubeView.setVisibility(View.VISIBLE);
                shareMenuItem.setVisible(true);

                // YPlayer is set only in onInitializationSuccess. A tap before the player has
                // initialized, or after it failed, has no player to use.
                if (YPlayer == null)
                    return;
                // Pauses the current video before a new one is cued in its place.
                if (YPlayer.isPlaying()) {
                    YPlayer.pause();
                }

                //check whether fav vids are to be played or complete list is being played
                if (isViewFavOnly) {
                    // Uses the favorites list when it is the one shown, so the position matches
                    // the tapped row.
                    videoId = FAV_VIDEO_LIST.get(position).videoId;
                    //check whether ordinary video or playlist is to be played
                    if (FAV_VIDEO_LIST.get(position).isPlayList)
                        YPlayer.cuePlaylist(videoId);
                    else
                        YPlayer.cueVideo(videoId);
                }
                else {
                    videoId = VIDEO_LIST.get(position).videoId;
                    //check whether ordinary video or playlist is to be played
                    if (VIDEO_LIST.get(position).isPlayList)
                        YPlayer.cuePlaylist(videoId);
                    else
                        YPlayer.cueVideo(videoId);
                }
                // cueVideo and cuePlaylist only load the entry, and play starts it.
                YPlayer.play();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the recovery dialog's request code triggers a retry. The provider is the same
        // player view, and it is initialized again with this activity as listener.
        if (requestCode == RECOVERY_DIALOG_REQUEST) {
            // Retry initialization if user performed a recovery action
            getYouTubePlayerProvider().initialize(YoutubeDeveloperKey, this);
        }
    }

    /**
     * The player view itself acts as the provider that is re-initialized after recovery.
     */
    protected YouTubePlayer.Provider getYouTubePlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult errorReason) {
        // A recoverable error shows the library's own dialog, whose result returns through
        // onActivityResult. Any other error only shows a toast, and YPlayer stays null.
        if (errorReason.isUserRecoverableError()) {
            errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
        } else {
            Toast.makeText(this, R.string.message_youtube_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player,
                                        boolean wasRestored) {
        // Both listeners registered here have empty callbacks.
        player.setPlayerStateChangeListener(playerStateChangeListener);
        player.setPlaybackEventListener(playbackEventListener);
        // A restored player keeps its own state, and is kept like a fresh one.
        YPlayer = player;
    }

    /**
     * Receives playback events from the player. All callbacks are empty.
     */
    private YouTubePlayer.PlaybackEventListener playbackEventListener = new YouTubePlayer.PlaybackEventListener() {

		@Override
		public void onBuffering(boolean isBuffering) {
		}

        @Override
        public void onPaused() {
        }

        @Override
        public void onPlaying() {
        }

        @Override
        public void onSeekTo(int newPositionMillis) {
        }

		@Override
		public void onStopped() {
		}
	};

    /**
     * Receives player state changes. The callbacks are empty.
     */
    private YouTubePlayer.PlayerStateChangeListener playerStateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
        }

        public void onError(YouTubeThumbnailLoader.ErrorReason reason) {
        }

        @Override
        public void onLoaded(String loadedVideoId) {
        }

        @Override
        public void onLoading() {
        }

        @Override
        public void onVideoEnded() {
        }

        @Override
        public void onVideoStarted() {
        }
    };

    /**
     * In landscape, hides the ad only while the player is showing. In portrait, shows it again.
     * This matches the orientation check in the click handler.
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (youTubeView.getVisibility() == View.VISIBLE)
                adview.setVisibility(View.GONE);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            adview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Static nested class, so it cannot reach the activity's instance fields. It uses the static
     * favorites state and the static developer key instead.
     */
    private static final class PageAdapter extends BaseAdapter {

        private final List<VideoEntry> entries;
        private final List<View> entryViews;
        /**
         * Maps each thumbnail view to its loader once initialization succeeds. getView reuses the
         * loader for recycled rows, and releaseLoaders frees them all.
         */
        private final Map<YouTubeThumbnailView, YouTubeThumbnailLoader> thumbnailViewToLoaderMap;
        private final LayoutInflater inflater;
        private final ThumbnailListener thumbnailListener;
        Context context;
        private boolean labelsVisible;

        public PageAdapter(Context context, List<VideoEntry> entries) {
            this.entries = entries;
            this.context = context;

            entryViews = new ArrayList<View>();
            thumbnailViewToLoaderMap = new HashMap<YouTubeThumbnailView, YouTubeThumbnailLoader>();
            inflater = LayoutInflater.from(context);
            thumbnailListener = new ThumbnailListener();

            labelsVisible = true;
        }

        /**
         * Releases every loader this adapter created. onDestroy calls it, and so does the
         * favorites switch before it replaces the adapter.
         */
        public void releaseLoaders() {
            for (YouTubeThumbnailLoader loader : thumbnailViewToLoaderMap.values()) {
                loader.release();
            }
        }

        public void setLabelVisibility(boolean visible) {
            labelsVisible = visible;
            for (View view : entryViews) {
                view.findViewById(R.id.tvYTText).setVisibility(
                        visible ? View.VISIBLE : View.GONE);
            }
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public VideoEntry getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            // Binds one row: the thumbnail, the three text fields, and the favorite star with its
            // tap handler.
            final VideoEntry entry = entries.get(position);

            // For a new row, thumbnail initialization is asynchronous, so the entry to load is
            // carried in the view's tag until ThumbnailListener reads it.
            if (view == null) {
                view = inflater.inflate(R.layout.youtube_row, parent, false);

                YouTubeThumbnailView thumbnail = (YouTubeThumbnailView) view
                        .findViewById(R.id.youtube_thumbnail);
                // For example, a single video with id abc gets the tag "abc:false".
                thumbnail.setTag(entry.videoId + STRING_SPLITTER + entry.isPlayList);
                thumbnail.initialize(YoutubeDeveloperKey, thumbnailListener);
            } else {
                YouTubeThumbnailView thumbnail = ((YouTubeThumbnailView) view
                        .findViewById(R.id.youtube_thumbnail));
                YouTubeThumbnailLoader loader = thumbnailViewToLoaderMap.get(thumbnail);
                // The row is recycled but its loader has not arrived yet. Retagging makes
                // initialization load this entry instead of the row's previous one.
                if (loader == null) {
                    thumbnail.setTag(entry.videoId + STRING_SPLITTER + entry.isPlayList);
                } else {
                    // The loader is ready, so the placeholder is shown and the new entry is loaded
                    // directly.
                    thumbnail.setImageResource(R.drawable.loading_thumbnail);
                    if (entry.isPlayList)
                        loader.setPlaylist(entry.videoId);
                    else
                        loader.setVideo(entry.videoId);
                }

            }

            TextView titleTV = ((TextView) view.findViewById(R.id.tvYTText));
            TextView artistTV = ((TextView) view.findViewById(R.id.tvYTArtist));
            TextView languageTV = ((TextView) view.findViewById(R.id.tvYTLanguage));
            final ImageView ivFav = ((ImageView) view.findViewById(R.id.ivFav));

            titleTV.setText(entry.text);
            artistTV.setText(entry.artistName);
            languageTV.setText(entry.videoLanguage);

            // The star shows the favorite state when the row is bound. A tap reads the current
            // state, so taps on the same row toggle it.
            final boolean isFavVideo =
                favVideoList.contains(String.valueOf(entry.favVideoId));

            if (isFavVideo)
                ivFav.setImageResource(R.drawable.star_yellow_32);
            else
                ivFav.setImageResource(R.drawable.star_grey_32);

            ivFav.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the current state again rather than the value captured at bind time,
                    // so repeated taps alternate between adding and removing.
                    if (favVideoList.contains(String.valueOf(entry.favVideoId))) {
                        ivFav.setImageResource(R.drawable.star_grey_32);
                        //remove entry from array list
                        favVideoList.remove(String.valueOf(entry.favVideoId));
                    } else {
                        ivFav.setImageResource(R.drawable.star_yellow_32);
                        //add entry to array list
                        favVideoList.add(String.valueOf(entry.favVideoId));
                    }
                    //propogate shared prefs
                    SharedPreferences.Editor editor = videoFavPref.edit();
                    //rebuild string array with updated values
                    favVideoRecValues = favVideoList.toArray(new String[favVideoList.size()]);
                    // The whole list is rewritten each time. For example, ids 12 and 7 are saved
                    // as "12;7;". apply writes in the background. favVideoRecValues was refreshed
                    // above, so the favorites view sees the new set.
                    editor.putString("MyVideoFavList", getFavString(favVideoRecValues));
                    editor.apply();
                }
            });
            return view;
        }

        /**
         * One instance is shared by all thumbnails of this adapter. It handles both view
         * initialization and thumbnail load results.
         */
        private final class ThumbnailListener implements
                YouTubeThumbnailView.OnInitializedListener,
                YouTubeThumbnailLoader.OnThumbnailLoadedListener {

            @Override
            public void onInitializationSuccess(YouTubeThumbnailView view,
                                                YouTubeThumbnailLoader loader) {
                loader.setOnThumbnailLoadedListener(this);
                // Registering the loader lets getView reuse it for recycled rows, and lets
                // releaseLoaders free it.
                thumbnailViewToLoaderMap.put(view, loader);
                view.setImageResource(R.drawable.loading_thumbnail);
                String videoId = (String) view.getTag();
                // A tag "PLx:true" splits into ["PLx","true"], and the id is then loaded as a
                // playlist. Any other flag text loads a single video.
                String[] vals = videoId.split(STRING_SPLITTER);
                videoId = vals[0];
                if (vals[1].contentEquals("true"))
                    loader.setPlaylist(videoId);
                else
                    loader.setVideo(videoId);
            }

            @Override
            public void onInitializationFailure(YouTubeThumbnailView view,
                                                YouTubeInitializationResult result) {
                // Shows a fallback image when the thumbnail view cannot initialize. That view gets
                // no loader in the map.
                view.setImageResource(R.drawable.no_thumbnail);
            }

            @Override
            public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) {
            }

            @Override
            public void onThumbnailError(YouTubeThumbnailView view,
                                         YouTubeThumbnailLoader.ErrorReason errorReason) {
                // Shows the same fallback image when one thumbnail fails to load.
                view.setImageResource(R.drawable.no_thumbnail);
            }
        }

    }

    /**
     * Immutable row model. videoId holds the record's videoURL value, which is passed to the
     * player and the thumbnail loader as an id. favVideoId is the record id stored in favorites.
     */
    private static final class VideoEntry {
        private final String text;
        private final String videoId;
        private final String artistName;
        private final String videoLanguage;
        private final boolean isPlayList;
        private final int favVideoId;

        public VideoEntry(String text, String videoId, String artistName, String videoLanguage,
                          boolean isPlayList, int favVideoId) {
            this.text = text;
            this.videoId = videoId;
            this.artistName = artistName;
            this.videoLanguage = videoLanguage;
            this.isPlayList = isPlayList;
            this.favVideoId = favVideoId;
        }
    }

    /**
     * Frees the player, if one was created, and the current adapter's thumbnail loaders.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (YPlayer != null)
            YPlayer.release();
        adapter.releaseLoaders();
    }

    /**
     * Downloads the video list and parses it as JSON. It shows the progress dialog while it runs,
     * then reports errors through isError.
     */
    private class GetVideoInfo extends AsyncTask<Void, Void, JSONObject> {

        /**
         * Set on the background thread and read in onPostExecute, which runs on the main thread
         * after doInBackground finishes.
         */
        Boolean isError = false;

        @Override
        protected void onPreExecute() {
            pDialog.setMessage(getResources().getString(
                    R.string.please_wait));
            pDialog.show();
        }

        protected JSONObject doInBackground(Void... args) {
            // getResponseText fetches the response body from the URL taken from resources in
            // onCreate.
            JSONParser jsonParser = new JSONParser();
            JSONObject jObjVideoList = null;

            String videoListJson = null;

            try {
                // Any failure leaves videoListJson null and sets isError. The method then returns
                // null, and onCreate handles that null.
                videoListJson = jsonParser.getResponseText(vidDbURL);
            } catch (IOException ie) {
                isError = true;
            } catch (Exception e) {
                isError = true;
            }

            // A body that is not a valid JSON object sets isError and leaves the result null.
            if (videoListJson != null) {
                try {
                    jObjVideoList = new JSONObject(videoListJson);
                } catch (JSONException je) {
                    isError = true;
                } catch (Exception e) {
                    isError = true;
                }
            } else {
                isError = true;
            }

            // Returns null on any failure. onCreate receives this value through get().
            return jObjVideoList;
        }

        /**
         * Because onCreate waits in get(), this runs only after onCreate has returned. A failed
         * download shows this toast as well as the one from onCreate's catch.
         */
        protected void onPostExecute(JSONObject jObjVideoList) {
            // Dismiss the progress dialog
            if (pDialog.isShowing())
                pDialog.dismiss();

            if (isError) {
                Toast.makeText(
                        getBaseContext(),
                        getResources().getString(
                                R.string.message_error), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Joins the values with a trailing semicolon after each one. For example, ["12","7"] becomes
     * "12;7;", which the split in onCreate reads back as the same two ids.
     */
    private static String getFavString(String[] inputArray) {
        StringBuilder sb = new StringBuilder();
        for (String s : inputArray) {
            sb.append(s);
            sb.append(";");
        }
        return sb.toString();
    }

    /**
     * Looks up the three items that later code toggles. Share stays hidden until an entry has been
     * chosen, and auto-play is offered only when the downloaded list has entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.internalmenu, menu);

        shareMenuItem = menu.findItem(R.id.menu_video_share);
        autoPlayMenuItem = menu.findItem(R.id.menu_auto_play);
        menu_favorites = menu.findItem(R.id.menu_favorites);
        shareMenuItem.setVisible(false);
        menu_favorites.setVisible(true);
        autoPlayMenuItem.setVisible(!VIDEO_LIST.isEmpty());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            // Toggles between cueing only the selected entry and queueing the whole shown list.
            // Nothing happens until the player exists.
            case R.id.menu_auto_play:
                if (YPlayer == null)
                    break;
                // Turning auto-play off re-cues just the selected entry, which replaces the queue
                // of videos cued earlier. A playlist is cued as one.
                VideoEntry selected = (isViewFavOnly ? FAV_VIDEO_LIST : VIDEO_LIST).get(listPosition);
                // Turning auto-play off re-cues only the selected entry.
                if (isAutoPlay) {
                    autoPlayMenuItem.setIcon(R.drawable.multiplay_32);
                    isAutoPlay = false;
                    Toast.makeText(this, getResources().getString(R.string.auto_play_off),
                        Toast.LENGTH_LONG).show();
                    //call cueVideo to replace the cued multiple videos with the currently
                    //cued video

                    if (selected.isPlayList)
                        YPlayer.cuePlaylist(selected.videoId);
                    else
                        YPlayer.cueVideo(selected.videoId);
                } else {

                    // Turning auto-play on queues the shown list, starting at the selected entry.
                    autoPlayMenuItem.setIcon(R.drawable.multiplay_on_32);
                    isAutoPlay = true;
                    Toast.makeText(this, getResources().getString(R.string.auto_play_on),
                            Toast.LENGTH_LONG).show();

                    //check if complete list or fav list is to be cued
                    if (isViewFavOnly) {
                        //videoIDList already holds the ids of the favorite videos
                    }
                    else {
                        // In the full list, the queue is built once from all record URLs and then
                        // reused.
                        if (videoIDList == null)
                            videoIDList = new ArrayList<String>(Arrays.asList(youtubeLinkURLs));
                    }
                    // cueVideos takes video ids only: playlists leave the queue, and a selected
                    // playlist is cued as one.
                    for (VideoEntry entry : VIDEO_LIST)
                        if (entry.isPlayList)
                            videoIDList.remove(entry.videoId);
                    // For example, with ids [a, P, b] where P is a playlist, the queue becomes [a,
                    // b]. Selecting b starts at index 1 at time 0 ms. List.remove takes out one
                    // occurrence per playlist entry.
                    if (selected.isPlayList)
                        YPlayer.cuePlaylist(selected.videoId);
                    else
                        YPlayer.cueVideos(videoIDList, videoIDList.indexOf(selected.videoId), 0);
                }

                // Shows the player and share item, then restarts playback of whatever was just
                // cued.
                youTubeView.setVisibility(View.VISIBLE);
                shareMenuItem.setVisible(true);

                //pause any current run
                if (YPlayer.isPlaying()) {
                    // Pauses any current run before play starts the new cue.
                    YPlayer.pause();
                }
                YPlayer.play();
                break;

            // Swaps the adapter between the full list and the favorites. The icon is the only
            // record of which one is showing.
            case R.id.menu_favorites:
                //check whether current list is favorites - if yes, switch to full list and vice versa
                if (item.getIcon().getConstantState()
                        .equals(getResources().getDrawable(R.drawable.star_grey_32).getConstantState())) {
                    // A grey star icon means the full list is showing. Drawables are compared by
                    // constant state, because each getDrawable call returns a new object.
                    isViewFavOnly = true;
                    item.setIcon(getResources().getDrawable(R.drawable.star_yellow_32));
                    //load the fav videos into the ListView
                    videoIDList = new ArrayList<String>();
                    List<VideoEntry> videos = new ArrayList<VideoEntry>();
                    //collect the entries whose record id is among the favorites
                    for (int j=0; j<favVideoRecValues.length; j++) {
                        // The outer loop follows favorite order. With favorites "12;7;" and
                        // records 7 and 12, the list shows 12 first, then 7.
                        for (int i=0; i<dbRecId.length;i++) {
                            try {
                                //favorite values that are not numbers are skipped
                                if (dbRecId[i] == Integer.parseInt(
                                        favVideoRecValues[j].trim())) {
                                    // Builds a new entry from the same parallel arrays, using
                                    // index i of the matching record.
                                    videos.add(new VideoEntry(youtubeLinkNames[i],
                                            youtubeLinkURLs[i], youtubeArtistNames[i],
                                            youtubeVideoLanguages[i],
                                            youtubeLinkTypes[i] != 0, dbRecId[i]));
                                    videoIDList.add(youtubeLinkURLs[i]);
                                    // Stops at the first record with this id, so each favorite
                                    // value adds at most one entry.
                                    break;
                                }
                            }
                            catch (Exception ex) {
                            }
                        }
                        // The adapter is rebuilt after each favorite value is checked, and the
                        // last pass leaves it showing every match. The old loaders are released
                        // before the adapter is replaced.
                        FAV_VIDEO_LIST = Collections.unmodifiableList(videos);
                        adapter.releaseLoaders();
                        adapter = new PageAdapter(this, FAV_VIDEO_LIST);
                        listView = (ListView) this.findViewById(R.id.lvYouTubeRes);
                        listView.setAdapter(adapter);
                        listPosition = 0;
                    }
                } else {
                    //current list is fav, switch to the original list
                    isViewFavOnly = false;
                    // Switching back restores the full list and grey icon. The old adapter's
                    // loaders are released first.
                    item.setIcon(getResources().getDrawable(R.drawable.star_grey_32));
                    adapter.releaseLoaders();
                    adapter = new PageAdapter(this, VIDEO_LIST);
                    listView = (ListView) this.findViewById(R.id.lvYouTubeRes);
                    listView.setTextFilterEnabled(true);
                    listView.setAdapter(adapter);
                    // Resets the queue to every record URL, playlists included. Auto-play removes
                    // the playlists again when it is switched on.
                    videoIDList = new ArrayList<String>(Arrays.asList(youtubeLinkURLs));
                    listPosition = 0;
                }

                // Hides the player and share item, because listPosition now points into the new
                // list.
                youTubeView.setVisibility(View.GONE);
                shareMenuItem.setVisible(false);

                // Auto-play is offered only when the list now shown has rows.
                if (listView.getCount() == 0) {
                    autoPlayMenuItem.setVisible(false);
                } else {
                    autoPlayMenuItem.setVisible(true);
                }
                break;

            case R.id.menu_about:
                // Opens the about screen through an implicit intent with this action string.
                Intent i = new Intent("com.zenveto.raghavendrastotram.APPABOUT");
                startActivity(i);
                break;

            case R.id.menu_more_apps:
                marketURL = getResources().getString(R.string.google_play_mantra_link);

                // The deployment_market resource selects the Amazon link in place of the Google
                // Play one.
                if (getResources().getString(R.string.deployment_market).contentEquals("Amazon"))
                    marketURL = getResources().getString(R.string.amazon_mantra_link);

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(marketURL)));
                break;
            case R.id.menu_rate_app:
                marketURL = getResources().getString(R.string.google_play_link);

                if (getResources().getString(R.string.deployment_market).contentEquals("Amazon"))
                    marketURL = getResources().getString(R.string.amazon_link);

                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(marketURL)));
                break;

            // Builds a plain-text share with a subject and a store link. Any exception is
            // swallowed, so a failure does nothing.
            case R.id.menu_share_app:
                try {
                    Intent shareApp = new Intent(Intent.ACTION_SEND);
                    shareApp.setType("text/plain");
                    shareApp.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.
                            share_app_sub_prefix_text) + getResources().getString(R.string.app_name));

                    String recommendText = getResources().getString(R.string.recommend_text);
                    marketURL = getResources().getString(R.string.google_play_link);

                    if (getResources().getString(R.string.deployment_market).contentEquals("Amazon"))
                        marketURL = getResources().getString(R.string.amazon_link);

                    shareApp.putExtra(Intent.EXTRA_TEXT, (recommendText + marketURL + "\n\n"));
                    startActivity(Intent.createChooser(shareApp, getResources().getString(R.string.share_app_chooser_text)));
                } catch (Exception e) {
                }
                break;

            // Shares the entry at listPosition in the shown list. The text is the entry name, a
            // prefix resource and the id.
            case R.id.menu_video_share:
                try {
                    String videoName = "";
                    //check whether fav vids are to be shared or complete list is being shared
                    if (isViewFavOnly) {
                        videoId = FAV_VIDEO_LIST.get(listPosition).videoId;
                        videoName = FAV_VIDEO_LIST.get(listPosition).text;
                    }
                    else {
                        videoId = VIDEO_LIST.get(listPosition).videoId;
                        videoName = VIDEO_LIST.get(listPosition).text;
                    }
                    Intent shareVideo = new Intent(Intent.ACTION_SEND);
                    shareVideo.setType("text/plain");
                    shareVideo.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(
                            R.string.app_name) +  ": " + videoName);
                    shareVideo.putExtra(Intent.EXTRA_TEXT, videoName + ": " + getResources().getString(
                            R.string.share_video_sub_prefix_text) + videoId);
                    startActivity(Intent.createChooser(shareVideo, getResources().getString(
                            R.string.share_app_chooser_text)));
                } catch (Exception e) {
                }
                break;

            default:
                break;
        }
        // Returns false for every item, including the handled ones.
        return false;
    }

}
