/*
 * Controls a WebView's visibility around page loads. The page is hidden while loading and shown
 * when loading finishes, unless an error was recorded. On error, a tappable image retries the load
 * and a toast reports the failure. Navigation inside the WebView is decided per URL.
 */
package com.lanrelio.dcms4droid.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.lanrelio.dcms4droid.R;
import com.lanrelio.dcms4droid.utils.WebUtils;

public class SubscribeWebClient extends WebViewClient {

	private WebView wv;
	private ProgressBar pb;
	private ImageView iv;
	private Context context;
	private Intent intent;
	/**
	 * Set on a load error and read in onPageFinished to keep the failed page hidden; cleared by
	 * the retry tap.
	 */
	private boolean hasError = false;
	public SubscribeWebClient(WebView wv,ProgressBar pb,ImageView iv,Context context,Intent intent){
		this.wv = wv;
		this.pb = pb;
		this.iv = iv;
		this.context = context;
		this.intent = intent;
	}
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// The progress bar and retry image may be null, but the WebView and context are used
		// without checks.
		if(pb!=null){
			pb.setVisibility(View.VISIBLE);
		}
		wv.setVisibility(View.GONE);
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		if(pb != null){
			pb.setVisibility(View.GONE);
		}
		if (!hasError) {

			wv.setVisibility(View.VISIBLE);

		}
	}
	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		wv.setVisibility(View.GONE);
		if(iv != null){
			iv.setVisibility(View.VISIBLE);
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Cleared before the reload so the reloaded page can become visible when it
					// finishes.
					hasError = false;
					iv.setVisibility(View.GONE);
					wv.reload();
				}
			});
		}
		Toast.makeText(context, R.string.message_init_failure,
				Toast.LENGTH_SHORT).show();
		hasError = true;
		super.onReceivedError(view, errorCode, description, failingUrl);
	}
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// The page holds the key's script object, so a link off the servers opens in the browser.
		if (WebUtils.isServerUrl(url)) {
			wv.loadUrl(url);
		} else {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		}
		// Returning true keeps the WebView from loading the URL itself in either branch.
		return true;
	}
}
