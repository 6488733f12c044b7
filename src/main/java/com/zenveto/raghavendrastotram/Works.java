/*
 * Shows a list of works, each row built from parallel name and summary string arrays, with a fixed
 * PDF icon. Tapping a row loads the URL at the same index in the links array into the embedded
 * WebView and makes the view visible. The isPDFLoaded flag lets this happen once per activity
 * instance, so later taps do nothing. The names, links and summaries arrays are indexed by the
 * same position and must line up entry for entry.
 */
package com.zenveto.raghavendrastotram;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

public class Works extends Activity {
    private String[] workNamesArray;
    private String[] workLinksArray;
    private String[] workSummaryArray;
    /**
     * Starts false and is set only after the first load; nothing here resets it.
     */
    private boolean isPDFLoaded;
    WebView myWebView;
    HelperFuncs helperFuncs = new HelperFuncs();
    private ItemsAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.works);

        helperFuncs.showBannerAdifFree(this, (AdView) findViewById(R.id.ad));

        ListView list = (ListView) findViewById(R.id.lvWorkItems);
        myWebView = (WebView) findViewById(R.id.webview);
        myWebView.getSettings().setJavaScriptEnabled(true);

        // A plain WebViewClient keeps link navigation inside this WebView instead of passing it to
        // an external browser.
        myWebView.setWebViewClient(new WebViewClient());

        Resources resources = getResources();
        workNamesArray = resources.getStringArray(R.array.work_names);
        workLinksArray = resources.getStringArray(R.array.work_links);
        workSummaryArray = resources.getStringArray(R.array.work_summary);

        // The base ArrayAdapter receives only the names, so the row count comes from the names
        // array, and the summary array must be at least that long or getView throws.
        adapter = new ItemsAdapter(this,R.layout.works_row, workNamesArray,workSummaryArray);
        list.setAdapter(adapter);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                // Only the first selected work is opened in the web view
                if (!isPDFLoaded) {
                    // The clicked position indexes the links array, so row 2 opens the third link.
                    myWebView.loadUrl(workLinksArray[position]);
                    isPDFLoaded = true;
                    myWebView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private class ItemsAdapter extends ArrayAdapter<String> {

        private int layoutResourceId;

        private String[] worknames, worksummary;

        public ItemsAdapter(Context context,int layoutResourceId, String[] worknames, String[] worksummary) {
            super(context,layoutResourceId, worknames);
            this.worknames = worknames;
            this.worksummary = worksummary;
            this.layoutResourceId = layoutResourceId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Context context = getContext();
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A new row is inflated on each call and convertView is not reused; with a null root
            // the attach flag has no effect.
            View rowView = inflater.inflate(layoutResourceId, null, true);

            TextView txtworkName = (TextView) rowView.findViewById(R.id.tvWorkName);
            TextView txtworkSummary = (TextView) rowView.findViewById(R.id.tvWorkSummary);
            ImageView iv = (ImageView) rowView.findViewById(R.id.ivWork);

            txtworkName.setText(worknames[position]);
            txtworkSummary.setText(worksummary[position]);
            // Each row shows the same PDF icon whatever the work.
            iv.setImageResource(R.drawable.pdf_icon_48);
            return rowView;
        }
    }
}
