/*
 * Shows the stotra text in the script chosen in preferences, with buttons for audio playback, text
 * size and a night colour scheme, and a menu item that swaps the text for the matching PDF page in
 * a WebView. onCreate reads the LanguageKey preference once and picks both the verses and the PDF
 * link from it, and onClick and onOptionsItemSelected then toggle state kept in fields. The
 * gitaAudio field holds one MediaPlayer at a time: onClick recreates it unless a pause is pending,
 * onPause may release it and set it to null, and onResume rebuilds it. A static flag in
 * ScreenReceiver, set from screen broadcasts, decides whether onPause releases the player.
 */
package com.zenveto.raghavendrastotram;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

/**
 * Implementing OnCompletionListener lets each player report the end of the track through
 * onCompletion, which resets the pause state and the button icon.
 */
public class StotraText extends Activity implements MediaPlayer.OnCompletionListener 
{
	ImageView btAudio;
	float curTextSize;
	MediaPlayer gitaAudio;
	boolean isNightMode;
	int pageNo = 1;
	ScrollView svTextHolder;
	TextView tvGeetaText;
	/**
	 * True only between a pause from the audio button and the next completion. While it is false,
	 * the next play tap releases and recreates the player, so playback starts from the beginning.
	 */
	boolean isPaused = false;
	/**
	 * Sizes are in sp and used by the text size button.
	 */
	float MAX_TEXT_SIZE = 40, MIN_TEXT_SIZE = 20, INCR_TEXT_SIZE = 3;
	String verses = "";
	HelperFuncs helperFuncs = new HelperFuncs();
	/**
	 * Index from the LanguageKey preference, mapped in onCreate: 0 Sanskrit, 1 English, 2 Kannada,
	 * 3 Tamil, 4 Telugu.
	 */
	int prefLanguageScript;	
	ImageView ivTop;
	PopupWindow popupWindow;
	WebView myWebView;
	RelativeLayout rlControls;
	private String pdfLink = null;
	/**
	 * isPDFLoaded makes the PDF URL load only once per activity instance. isPDFButClicked records
	 * whether the WebView is showing in place of the text.
	 */
	private boolean isPDFLoaded = false, isPDFButClicked = false;
	private MenuItem menu_btPDF;
	private ScreenReceiver screenReceiver = new ScreenReceiver();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stotra_text);
		
		AdView adView = (AdView) this.findViewById(R.id.ad);
		helperFuncs.showBannerAdifFree(StotraText.this, adView);
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());		
		// The preference is stored as a string, and the default "0" selects Sanskrit. A
		// non-numeric value makes parseInt throw. A number outside 0 to 4 leaves verses at its
		// initial value and pdfLink null, so the PDF item only shows the not-found toast.
		prefLanguageScript = Integer.parseInt(prefs.getString("LanguageKey", "0"));
		
		//MediaPlayer Initialization
		gitaAudio = MediaPlayer.create(this, R.raw.raghavendra_stotra);
		gitaAudio.setOnCompletionListener(this);
		
		// Screen on/off broadcasts tell onPause whether the screen went off
		IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
		// The receiver is unregistered in onDestroy, so it lives as long as this activity
		// instance.
		registerReceiver(screenReceiver, screenFilter);
		
		ivTop = (ImageView)findViewById(R.id.ivTop);
		rlControls = (RelativeLayout) findViewById(R.id.rlControls);
		myWebView = (WebView) findViewById(R.id.webview);
		myWebView.getSettings().setJavaScriptEnabled(true);
		
		// A plain WebViewClient keeps navigation inside this WebView instead of handing URLs to
		// another app.
		myWebView.setWebViewClient(new WebViewClient());
		
		// Only the English script gets the info bubble that opens the pronunciation guide. Every
		// other script makes the image unclickable.
		if(prefLanguageScript == 1)
			ivTop.setImageDrawable(getResources().getDrawable(R.drawable.info_bubble));
		else
			ivTop.setClickable(false);

		
		if(prefLanguageScript == 0)
        {
        	verses = getResources().getString(R.string.text_sanskrit);
        	pdfLink = getResources().getString(R.string.pdf_link_sanskrit);
        }
        else if(prefLanguageScript == 1)
        {
        	verses = getResources().getString(R.string.text_english);
        	pdfLink = getResources().getString(R.string.pdf_link_english);
        }
        else if(prefLanguageScript == 2)
        {
        	verses = getResources().getString(R.string.text_kannada);
        	pdfLink = getResources().getString(R.string.pdf_link_kannada);
        }
        else if(prefLanguageScript == 3)
        {
        	verses = getResources().getString(R.string.text_tamil);
        	pdfLink = getResources().getString(R.string.pdf_link_tamil);
        }
        else if(prefLanguageScript == 4)
        {
        	verses = getResources().getString(R.string.text_telugu);
        	pdfLink = getResources().getString(R.string.pdf_link_telugu);
        }

        tvGeetaText = (TextView)findViewById(R.id.tvGeetaText);
        svTextHolder = (ScrollView)findViewById(R.id.svTextHolder);
        btAudio = (ImageView)findViewById(R.id.btAudio);
        
        //Initialize Text Size, color to normal
        tvGeetaText.setTextSize(MIN_TEXT_SIZE);
        tvGeetaText.setTextColor(Color.BLACK);
        svTextHolder.setBackgroundColor(Color.WHITE);
        isNightMode = false;
        
        //display page content
       tvGeetaText.setText(verses);
	}
	
	public void onClick(View v)
    {
        switch(v.getId())
        {
        
        case R.id.btAudio:
        	// Works as a play/pause toggle. Pausing sets isPaused so that the next tap resumes
        	// from the same position.
        	if(gitaAudio.isPlaying())
        	{
        		gitaAudio.pause();
        		isPaused = true;
        		btAudio.setImageResource(R.drawable.speaker_red_48);
        	}
        	else
        	{
        		if(!isPaused)
        		{
        			//MediaPlayer Initialization, in place of the finished or unused player
        			gitaAudio.release();
            		gitaAudio = MediaPlayer.create(this, R.raw.raghavendra_stotra);
        		}
        		// The listener is set on both paths because a newly created player starts without
        		// one.
        		gitaAudio.setOnCompletionListener(this);
        		gitaAudio.start();
        		btAudio.setImageResource(R.drawable.stop_48);
        	}
        	break;
        	
        case R.id.btTextSize:
        	// getTextSize() is in pixels, setTextSize() expects sp
        	curTextSize = tvGeetaText.getTextSize() / getResources().getDisplayMetrics().scaledDensity;
        	// The loop runs 20, 23, 26, 29, 32, 35, 38, then 41, because 38 is still at most 40.
        	// At 41 the check fails and the size wraps back to 20.
        	if(curTextSize <= MAX_TEXT_SIZE)
        		tvGeetaText.setTextSize(curTextSize + INCR_TEXT_SIZE);
        	else
        		tvGeetaText.setTextSize(MIN_TEXT_SIZE);
        	break;
        	
        case R.id.btNightMode:
        	if(!isNightMode)
        	{
        		tvGeetaText.setTextColor(Color.WHITE);
        		svTextHolder.setBackgroundColor(Color.BLACK);
        		isNightMode = true;
        	}
        	else
        	{
        		tvGeetaText.setTextColor(Color.BLACK);
        		svTextHolder.setBackgroundColor(Color.WHITE);
        		isNightMode = false;
        	}
        	break;
        
        case R.id.ivHome:
        	Intent i = new Intent(this, MainMenu.class);
        	// CLEAR_TOP brings back an existing MainMenu and finishes the activities above it,
        	// this one included, instead of stacking a new menu.
        	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        	startActivity(i);
        	break;
        
        case R.id.ivTop:
        	// Opens the pronunciation guide through an implicit action string. This case is
        	// reachable only while ivTop is clickable, which onCreate allows for script 1.
        	startActivity(new Intent("com.zenveto.raghavendrastotram.ENGLISHPRONGUIDE"));
        	break;
        	
        }
    }
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.stotratext_menu, menu);
		// Kept so that onOptionsItemSelected can swap its icon between the PDF and text states.
		menu_btPDF = menu.findItem(R.id.menu_btPDF);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		switch(menuItem.getItemId())
		{
		case R.id.menu_btPDF:
			if(pdfLink != null)
			{
				// The URL loads on the first press only. Later presses just switch visibility, so
				// the WebView keeps its page.
				if(!isPDFLoaded)
				{
					myWebView.loadUrl(pdfLink);
					isPDFLoaded = true;
				}
				// Alternates between the WebView and the text with its controls. The icon shows
				// the view that the next press switches to.
				if(!isPDFButClicked)
				{
					svTextHolder.setVisibility(View.GONE);
					rlControls.setVisibility(View.GONE);
					myWebView.setVisibility(View.VISIBLE);
					menu_btPDF.setIcon(R.drawable.textbox_48);
					isPDFButClicked = true;
				}
				else
				{
					svTextHolder.setVisibility(View.VISIBLE);
					rlControls.setVisibility(View.VISIBLE);
					myWebView.setVisibility(View.GONE);
					menu_btPDF.setIcon(R.drawable.pdf_icon_48);
					isPDFButClicked = false;
				}
			}
			else
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.doc_not_found_text), Toast.LENGTH_LONG).show();
			break;
		}
		return false;
	}

	@Override
	protected void onPause()
	{
		// wasScreenOn is false only after a screen-off broadcast. A pause caused by the screen
		// turning off leaves the audio playing. Any other pause stops and releases the player,
		// and onResume makes a new one.
		if(!ScreenReceiver.wasScreenOn)
		{
			//Do Nothing
		}
		else
		{
			gitaAudio.stop();
			gitaAudio.release();
			gitaAudio = null;
			// The player is gone, so the button goes back to its idle speaker icon.
			btAudio.setImageResource(R.drawable.speaker_48);
		}
		super.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// gitaAudio is null only after onPause has released it. onResume also runs right after
		// onCreate, when a player already exists, so the check avoids creating a second one.
		if(gitaAudio == null)
		{
			gitaAudio = MediaPlayer.create(this, R.raw.raghavendra_stotra);
			gitaAudio.setOnCompletionListener(this);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		unregisterReceiver(screenReceiver);
		super.onDestroy();
	}
	
	public static class ScreenReceiver extends BroadcastReceiver 
	{

	    /**
	     * Because this is static, it is shared across instances and survives activity recreation.
	     * It starts true, so any pause before the first broadcast releases the player.
	     */
	    public static boolean wasScreenOn = true;

	    @Override
	    public void onReceive(Context context, Intent intent) 
	    {
	        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) 
	        {
	            wasScreenOn = false;
	        } 
	        else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) 
	        {
	            wasScreenOn = true;
	        }
	    }
	} // end ScreenReceiver

	@Override
	public void onCompletion(MediaPlayer arg0) 
	{
		// Clearing isPaused makes the next play tap recreate the player and start from the
		// beginning.
		isPaused = false;
		btAudio.setImageResource(R.drawable.speaker_48);
	}
}
