/*
 * Lists videos and playlists from string-array resources with YouTube thumbnails, and plays the
 * tapped entry in an embedded YouTube player. onCreate builds an unmodifiable list of VideoEntry
 * from three parallel arrays, hands it to PageAdapter and starts player initialization. The player
 * only arrives later, in onInitializationSuccess, so list taps and auto-play cue nothing until
 * then. PageAdapter starts one thumbnail loader per inflated row and passes each row's id through
 * the view tag until that loader is ready. The options menu offers auto-play, sharing, store links
 * and an about page, while a banner and an interstitial ad are set up around the lifecycle.
 */
package com.zenveto.raghavendrastotram;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TubePlaylistPage_NOTUSED extends YouTubeBaseActivity
    implements YouTubePlayer.OnInitializedListener
{

  /**
   * Static so that the static nested PageAdapter can read it. onCreate fills it from resources
   * before the list is given its adapter, so rows never see it unset.
   */
  static String YoutubeDeveloperKey = ""; 

  /**
   * Request code for the recovery dialog. onActivityResult retries initialization when a result
   * with this code comes back.
   */
  private static final int RECOVERY_DIALOG_REQUEST = 1;

  AdView adview;
  private AdRequest adRequestInter;
  private InterstitialAd interstitial;
  
  private MenuItem shareMenuItem;
  private String marketURL;
  
  /**
   * Parallel arrays read from resources. Entry i is built from index i of each array, so the URL
   * and type arrays need at least as many items as the names array.
   */
  private String[] youtubeLinkNames, youtubeLinkURLs;
  private int[] youtubeLinkTypes;

  // YouTube player view
  YouTubePlayerView youTubeView;
  String videoId = "";
  /**
   * Index of the last tapped list entry, or -1 before any tap. Auto-play clamps it to 0, while
   * video share reads it as it is.
   */
  int listPosition = -1;

  private YouTubePlayer YPlayer;

  /**
   * Separator used when building the thumbnail tag. onInitializationSuccess reads only the first
   * two parts after splitting on it.
   */
  private static final String STRING_SPLITTER = ":";

  List<VideoEntry> VIDEO_LIST, FAV_VIDEO_LIST;
  /**
   * Built on the first auto-play and kept for later ones.
   */
  List<String> videoIDList = null;
  PageAdapter adapter;
  HelperFuncs helperFuncs = new HelperFuncs();
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.youtube_res);
    
    adview = (AdView) this.findViewById(R.id.ad);
    helperFuncs.showBannerAdifFree(TubePlaylistPage_NOTUSED.this, adview);
    // Prepares the interstitial and its request. displayInterstitial, called from onPause, relies
    // on both being set here.
    interAdSetup();
    
    YoutubeDeveloperKey = getResources().getString(R.string.youtube_api_key);
    
    // The YouTube player view
    youTubeView = (YouTubePlayerView) findViewById(R.id.youtube_view);
    // Hidden until an entry is chosen, either by a tap or by auto-play.
    youTubeView.setVisibility(View.GONE);
    // initialize with the API key from the string resources
    youTubeView.initialize(YoutubeDeveloperKey, this);
    
    
    youtubeLinkNames = getResources().getStringArray(R.array.YouTubeLinkNames);
    youtubeLinkURLs = getResources().getStringArray(R.array.YouTubeLinkURLs);
    youtubeLinkTypes= getResources().getIntArray(R.array.YouTubeLinkTypes);

    List<VideoEntry> list = new ArrayList<VideoEntry>();
    for(int i = 0; i < youtubeLinkNames.length; i++)
    	list.add(new VideoEntry(youtubeLinkNames[i],youtubeLinkURLs[i], youtubeLinkTypes[i] != 0));

    // The adapter and click handlers share this one fixed list, whose positions match the ListView
    // rows.
    VIDEO_LIST = Collections.unmodifiableList(list);

    adapter = new PageAdapter(this, VIDEO_LIST);

    ListView listView = (ListView) findViewById(R.id.lvYouTubeRes);
    listView.setTextFilterEnabled(true);
    
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {
      @Override
      public void onItemClick(AdapterView<?> parentView, View childView,
          int position, long id)
      {
        listPosition = position;
        // In landscape the banner is hidden to leave room for the player, and in portrait it is
        // shown. onConfigurationChanged applies the same rule on rotation.
        if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
       	 adview.setVisibility(View.GONE);
        else
          adview.setVisibility(View.VISIBLE);
        
        videoId = VIDEO_LIST.get(position).videoId;
        youTubeView.setVisibility(View.VISIBLE);

        // Makes the video share item available once an entry has been picked. That item reads the
        // listPosition stored above.
        shareMenuItem.setVisible(true);
        // YPlayer is set only in onInitializationSuccess. A tap before the player has
        // initialized, or after it failed, has no player to use.
        if(YPlayer == null)
          return;
        // Pausing first, then cueing and calling play, switches from whatever is playing to the
        // tapped entry.
        if(YPlayer.isPlaying())
          YPlayer.pause();
        
        // Playlist entries hold a playlist id in videoId, so they go to cuePlaylist instead of
        // cueVideo.
        if(VIDEO_LIST.get(position).isPlayList)
          YPlayer.cuePlaylist(videoId);
        else
          YPlayer.cueVideo(videoId);
        
        YPlayer.play(); 
      }
    });

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) 
  {
    // Any result for the recovery request, whatever its resultCode, starts a new initialization
    // with the same key and listener.
    if (requestCode == RECOVERY_DIALOG_REQUEST) 
    {
      // Retry initialization if user performed a recovery action
      getYouTubePlayerProvider().initialize(YoutubeDeveloperKey, this);
    }
  }

  protected YouTubePlayer.Provider getYouTubePlayerProvider() 
  {
    // Returns the same player view that onCreate used, looked up again by id.
    return (YouTubePlayerView) findViewById(R.id.youtube_view);
  }

  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) 
  {
    // Recoverable errors show the library's dialog, whose result returns through onActivityResult.
    // Other errors only show a toast naming the result.
    if (result.isUserRecoverableError()) 
    {
      result.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
    } 
    else 
    {
      String errorMessage = String.format(
          "There was an error initializing the YouTube Player (%1$s)", result
              .toString());
      Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
    }
  }


  @Override
  public void onInitializationSuccess(YouTubePlayer.Provider provider,
      YouTubePlayer player, boolean restored)
  {
    // A restored player keeps its own state, and is kept like a fresh one.
    YPlayer = player;
  }

  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
    
    if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
     // In landscape the banner is hidden only while the player is showing. In portrait it is
     // always shown.
     if(youTubeView.getVisibility() == View.VISIBLE)
       adview.setVisibility(View.GONE);
    }
    else if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
    {
        adview.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onPause() 
  {
    super.onPause();
    // Every pause of a non-pro install tries to show the interstitial.
    if(!helperFuncs.getIsProVersion(this))
    	displayInterstitial();
  }
  
  @Override
  public void onDestroy() 
  {
    super.onDestroy();
    if (YPlayer != null)
      YPlayer.release();
    // Each loader holds resources until it is released. The map contains every loader that
    // finished initializing, so all of them are freed here.
    adapter.releaseLoaders();
  }

  /**
   * Because this class is static nested, it can reach only the activity's static members, such as
   * YoutubeDeveloperKey and STRING_SPLITTER.
   */
  private static final class PageAdapter extends BaseAdapter
  {

    private final List<VideoEntry> entries;
    private final List<View> entryViews;

    private final LayoutInflater inflater;
    private final ThumbnailListener thumbnailListener;
    /**
     * Filled only in ThumbnailListener.onInitializationSuccess. A view missing from the map is
     * still initializing or has failed.
     */
    private final Map<YouTubeThumbnailView, YouTubeThumbnailLoader> thumbnailViewToLoaderMap;

    private boolean labelsVisible;

    public PageAdapter(Context context, List<VideoEntry> entries)
    {
      this.entries = entries;
      entryViews = new ArrayList<View>();
      thumbnailViewToLoaderMap = new HashMap<YouTubeThumbnailView, YouTubeThumbnailLoader>();
      inflater = LayoutInflater.from(context);
      thumbnailListener = new ThumbnailListener();
      
      labelsVisible = true;
    }

    public void releaseLoaders()
    {
      for (YouTubeThumbnailLoader loader : thumbnailViewToLoaderMap.values()) 
      {
        loader.release();
      }
    }

    public void setLabelVisibility(boolean visible)
    {
      labelsVisible = visible;
      for (View view : entryViews) 
      {
        view.findViewById(R.id.tvYTText).setVisibility(visible ? View.VISIBLE : View.GONE);
      }
    }

    @Override
    public int getCount() 
    {
      return entries.size();
    }

    @Override
    public VideoEntry getItem(int position) 
    {
      return entries.get(position);
    }

    @Override
    public long getItemId(int position) 
    {
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) 
    {
      
        VideoEntry entry = entries.get(position);
      View view = convertView;
      // A new row starts its own thumbnail initialization, and the loader arrives asynchronously
      // in ThumbnailListener.
      if (view == null)
      {
        view = inflater.inflate(R.layout.youtube_row, parent, false);
        YouTubeThumbnailView thumbnail = (YouTubeThumbnailView) view.findViewById(R.id.youtube_thumbnail);
        // The tag has the form "videoId:isPlayList", joined by STRING_SPLITTER.
        // ThumbnailListener splits it after initialization to decide between a playlist and a
        // video.
        thumbnail.setTag(entry.videoId+STRING_SPLITTER+entry.isPlayList);
        thumbnail.initialize(YoutubeDeveloperKey, thumbnailListener);
      }
      else
      {
        YouTubeThumbnailView thumbnail = (YouTubeThumbnailView) view.findViewById(R.id.youtube_thumbnail);
        // A recycled row whose loader exists can switch videos at once. Otherwise only its tag is
        // updated.
        YouTubeThumbnailLoader loader = thumbnailViewToLoaderMap.get(thumbnail);
        if (loader == null) 
        {
          // The view is already created, but is initializing. 
          // Store the video info in the tag of the view, so the ThumbnailListener
          // knows what video to load for this view when its initialization finishes.
          thumbnail.setTag(entry.videoId+ STRING_SPLITTER +entry.isPlayList);
        } 
        else 
        {
          // The view is already created and already initialized.  Simply set
          // the right video on the loader.
          thumbnail.setImageResource(R.drawable.loading_thumbnail);
          // The placeholder stays until the loader delivers the new thumbnail or reports an error.
          if(entry.isPlayList)
            loader.setPlaylist(entry.videoId);
          else
            loader.setVideo(entry.videoId);
        }
      }
      TextView label = ((TextView) view.findViewById(R.id.tvYTText));
      // The label is set on every call, for new and recycled rows alike.
      label.setText(entry.text);
      
     
      return view;
    }

    /**
     * One listener instance serves all rows, both for view initialization and for thumbnail loads.
     */
    private final class ThumbnailListener implements
        YouTubeThumbnailView.OnInitializedListener,
        YouTubeThumbnailLoader.OnThumbnailLoadedListener 
    {
 
      @Override
      public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) 
      {
        loader.setOnThumbnailLoadedListener(this);
        // Registering the loader lets getView reuse it for recycled rows and lets releaseLoaders
        // free it.
        thumbnailViewToLoaderMap.put(view, loader);
        view.setImageResource(R.drawable.loading_thumbnail);
        // The tag read here is the one current when initialization ends, which getView may have
        // replaced while the row was recycled. For example, a tag "abc:true" splits into "abc" and
        // "true", so the playlist abc is loaded.
        String[] videoInfo = ((String) view.getTag()).split(STRING_SPLITTER);
        String videoId = videoInfo[0];
        if(videoInfo[1].contentEquals("true"))
          loader.setPlaylist(videoId);
        else
          loader.setVideo(videoId);
      }

      @Override
      public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result) 
      {
        // Both kinds of failure show the same no_thumbnail image. A failed view never enters the
        // loader map, so getView only updates its tag on later calls.
        view.setImageResource(R.drawable.no_thumbnail);
      }

      @Override
      public void onThumbnailLoaded(YouTubeThumbnailView view, String videoId) 
      {
      }

      @Override
      public void onThumbnailError(YouTubeThumbnailView view, YouTubeThumbnailLoader.ErrorReason errorReason) 
      {
        view.setImageResource(R.drawable.no_thumbnail);
      }
    }
  }

  /**
   * Holds one list row: the label, the id given to the player, and whether that id names a
   * playlist.
   */
  private static final class VideoEntry 
  {
    private final String text;
    private final String videoId;
    private final boolean isPlayList;

    public VideoEntry(String text, String videoId, boolean isPlayList)
    {
      this.text = text;
      this.videoId = videoId;
      this.isPlayList = isPlayList;
    }

  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu) 
  {
      // Inflate the menu; this adds items to the action bar if it is present.
      getMenuInflater().inflate(R.menu.internalmenu, menu);
      // Kept so that list taps and auto-play can reveal the video share item.
      shareMenuItem = menu.findItem(R.id.menu_video_share);
      return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) 
  {
      // Handle item selection
      switch (item.getItemId()) 
      {
              case R.id.menu_auto_play:
            	  // Does nothing until the player has initialized.
            	  if(YPlayer == null)
            		  break;
            	  // The list is built once from the URL array and reused. cueVideos takes video
            	  // ids only: playlists leave the list, and a tapped playlist is cued as one.
            	  // Auto-play starts at the tapped entry, or the first before any tap, with a
            	  // start time of 0.
            	  if(videoIDList == null)
            		  videoIDList = new ArrayList<String>(Arrays.asList(youtubeLinkURLs));
            	  // For example, tapping position 2 with no playlists in the list cues all ids
            	  // starting at index 2. With no tap yet, max(-1, 0) starts at 0.
            	  VideoEntry selected = VIDEO_LIST.get(Math.max(listPosition, 0));
            	  // The removal runs on every auto-play. After the first pass the playlist ids are
            	  // already gone, and removing a missing id leaves the list unchanged.
            	  for(VideoEntry entry : VIDEO_LIST)
            		  if(entry.isPlayList)
            			  videoIDList.remove(entry.videoId);
            	  if(selected.isPlayList)
            		  YPlayer.cuePlaylist(selected.videoId);
            	  else
            		  YPlayer.cueVideos(videoIDList,videoIDList.indexOf(selected.videoId),0);
                  youTubeView.setVisibility(View.VISIBLE);
                  shareMenuItem.setVisible(true);
                  
                  if(YPlayer.isPlaying())
                    YPlayer.pause();
                
                  YPlayer.play(); 
                  break;
            	 
              case R.id.menu_more_apps:
              	//Open market/play url to show list of publisher's apps              	
              	marketURL = getResources().getString(R.string.google_play_mantra_link);
              	// The deployment_market resource decides which store link opens. Any value other
              	// than the one compared here keeps the first link.
              	if(getResources().getString(R.string.deployment_market).contentEquals("Amazon"))
                	marketURL = getResources().getString(R.string.amazon_mantra_link);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL)));
                  break;

              case R.id.menu_rate_app:
              	//Open market/play url to rate this app              	
              	marketURL = getResources().getString(R.string.google_play_link);
              	if(getResources().getString(R.string.deployment_market).contentEquals("Amazon"))
                	marketURL = getResources().getString(R.string.amazon_link);
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketURL)));
				break;

				
              case R.id.menu_share_app:              
    				try
    				{
                       //Open an intent with the url for all existing sharing apps on this device
    				   Intent shareIntent = new Intent(Intent.ACTION_SEND);
    				   shareIntent.setType("text/plain");
    				   shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_app_sub_prefix_text) + getResources().getString(R.string.app_name));
    				   String recommendText = getResources().getString(R.string.recommend_text);
    			       marketURL = getResources().getString(R.string.google_play_link);
    				   if(getResources().getString(R.string.deployment_market).contentEquals("Amazon"))
    				     marketURL = getResources().getString(R.string.amazon_link);
    				   
    				   // The store URL follows the recommendation text, and two newlines come
    				   // after it.
    				   shareIntent.putExtra(Intent.EXTRA_TEXT, recommendText+marketURL+"\n\n");
    					startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_app_chooser_text)));
    				}
    				catch(Exception e){}
    				break;
    
              case R.id.menu_about:
            	  startActivity(new Intent("com.zenveto.raghavendrastotram.APPABOUT"));
            	  break;
            	  
              case R.id.menu_video_share:
            	  
            	  try
  				{
            		// Before any tap, listPosition is -1 and get throws. The catch below then ends
            		// the share without any message.
            		VideoEntry vidEntry = VIDEO_LIST.get(listPosition);
            		videoId = vidEntry.videoId;
            		String videoTitle = vidEntry.text;
            		
            		//Open an intent with the url for all existing sharing apps on this device
                     Intent shareVideoIntent = new Intent(Intent.ACTION_SEND);
                     shareVideoIntent.setType("text/plain");
                     shareVideoIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name)+": "+videoTitle);
                     // The text is the title, then the prefix resource text, then the raw id
                     // appended to it.
                     String shareText = videoTitle+": "+getResources().getString(R.string.share_video_sub_prefix_text)+videoId;
  				     shareVideoIntent.putExtra(Intent.EXTRA_TEXT, shareText);
  				     startActivity(Intent.createChooser(shareVideoIntent, getResources().getString(R.string.share_app_chooser_text)));
  				}
  				catch(Exception e){}
  				break;
  				
              default:
                  break;
      }
      return false;
  }
  
  // Interstitial Ad Section  
  public void interAdSetup()
  {
	// Create the interstitial.
      interstitial = new InterstitialAd(this);
      interstitial.setAdUnitId(getString(R.string.admob_inter_id));
      // One AdRequest is built here and reused for every loadAd call.
      adRequestInter = new AdRequest.Builder().build();
  }

  public void displayInterstitial() 
  {
      // Loading runs asynchronously, so show happens only if an ad is already loaded at this
      // check, such as one requested on an earlier pause.
      interstitial.loadAd(adRequestInter);
      if (interstitial.isLoaded())
    	 interstitial.show();
  }
  
}
