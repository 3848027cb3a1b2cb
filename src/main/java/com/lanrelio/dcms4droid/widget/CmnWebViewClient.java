package com.lanrelio.dcms4droid.widget;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

/**
 * Shows progress and errors as SubscribeWebClient does; a tapped link goes into the given intent
 * under CLICKED_URL and that intent is started.
 */
public class CmnWebViewClient extends SubscribeWebClient {

	// Intent extra-key
	public static String CLICKED_URL = "clicked_url";

	private Context context;
	private Intent intent;

	public CmnWebViewClient(WebView wv, ProgressBar pb, ImageView iv, Context context, Intent intent) {
		super(wv, pb, iv, context, intent);
		this.context = context;
		this.intent = intent;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The same intent object is reused, so each tap overwrites the previous CLICKED_URL.
		intent.putExtra(CLICKED_URL, url);
		context.startActivity(intent);
		return true;
	}
}
