/*
 * Intercepts every link the WebView would follow. Order and trade detail links go to a
 * caller-supplied activity intent, with the URL put in the CLICKED_URL extra. All other links
 * reload in the same WebView.
 */
package com.lanrelio.dcms4droid;

import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class JyWebViewClient extends WebViewClient {
	
	private WebView wv;
	private Context context;
	private Intent intent;
	private ProgressBar pb;
	
	private boolean hasError = false;
	
	// Intent extra-key
	public static String CLICKED_URL = "clicked_url";

	private TextView title;
	

	/**
	 * Leaves context and intent null, so a detail link would fail here; only the other
	 * constructors support that path.
	 */
	public JyWebViewClient(WebView wv) {
		this.wv = wv;
	}

	public JyWebViewClient(WebView wv, Context context, Intent intent) {
		this.wv = wv;
		this.context = context;
		this.intent = intent;
	}
	
	public JyWebViewClient(WebView wv, Context context,
			Intent intent, TextView title) {
		super();
		this.wv = wv;
		this.context = context;
		this.intent = intent;
		this.title = title;
	}
	
	public JyWebViewClient(WebView wv, ProgressBar pb,Context context,
			Intent intent) {
		super();
		this.wv = wv;
		this.pb=pb;
		this.context = context;
		this.intent = intent;
	}
	
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {

		if (url.contains("toMyOrderInfo")||url.contains("toMyTradeInfo")) {
			// 订单和交易详情链接交给目标Activity打开
			intent.putExtra(CLICKED_URL, url);
			context.startActivity(intent);
		} else {
			// 其他链接在当前WebView中打开
			wv.loadUrl(url);
		}
		// Returning true stops the WebView from loading the URL itself; both branches have already
		// dealt with it.
		return true;
	}
	
}
