package com.lanrelio.dcms4droid.widget;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * The channel pages' client: a CmnWebViewClient without a reload image.
 */
public class FragmentWebViewClient extends CmnWebViewClient {

	public FragmentWebViewClient(WebView wv, ProgressBar pb, Context context, Intent intent) {
		// No reload image is given. Tapped links still go into intent and start it.
		super(wv, pb, null, context, intent);
	}
}
