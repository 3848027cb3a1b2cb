/*
 * Shows one web page whose URL comes from the CmnWebViewClient.CLICKED_URL extra, under a custom
 * action bar with a back button and a title. The title is chosen by matching keywords in the URL.
 * The item flag decides both the options menu and which activity the prepared intent targets; that
 * intent goes to CmnWebViewClient together with the loading and reload views. Only for URLs
 * accepted by WebUtils.isServerUrl, page scripts get two bridges: "imagelistner" to open an image
 * viewer and "content" to open the video player. The back key steps through web history before
 * leaving the screen.
 */
package com.lanrelio.dcms4droid;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrelio.dcms4droid.share.ShareHelper;
import com.lanrelio.dcms4droid.utils.WebUtils;
import com.lanrelio.dcms4droid.widget.CmnWebViewClient;

/**
 * Content Activity main-flag is 0,1,2,3.
 * 
 */

public class ContentActivity extends Activity {
	private static final String tag = "contentact";
	/**
	 * Defaults to 0, the news flag, when the extra is absent.
	 */
	private int item_flag;
	private WebView wv = null;
	
	private ProgressBar pb;
	private ImageView iv;
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface", "NewApi" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_content);
		

		// Get intent data
		item_flag = getIntent().getIntExtra(Constant.ITEM_FLAG, 0);
		
		ActionBar actionBar = getActionBar();
		// Must be present, because the keyword checks below call contains on it.
		String url = getIntent().getStringExtra(CmnWebViewClient.CLICKED_URL);
		
		View actionbarLayout = LayoutInflater.from(this).inflate(R.layout.actionbar, null);
		actionBar.setCustomView(actionbarLayout);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		
       
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_topbar));

		ImageView back = (ImageView) findViewById(R.id.title_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.ab_title);
		
		
		// The checks are independent and run in order, so a later match overrides an earlier one.
		// A URL containing both "work" and "notice" gets the notice title. If nothing matches, the
		// title keeps its layout text.
		if(url.contains("work")){
			title.setText(R.string.news_work);
		}
		if(url.contains("recommand")){
			title.setText(R.string.news_recommand);
		}
		if(url.contains("notice")){
			title.setText(R.string.news_notice);
		}
		if(url.contains("manual")){
			title.setText(R.string.news_manual);
		}
		
		
		wv = (WebView) findViewById(R.id.content_web_view);

		Intent intent;
		// Only the videos flag targets VideoActivity; every other flag targets a new
		// ContentActivity. The intent is handed to CmnWebViewClient below.
		if (Constant.FLAG_VIDEOS_ACTIVITY != item_flag)
			intent = new Intent(ContentActivity.this, ContentActivity.class);
		else
			intent = new Intent(ContentActivity.this, VideoActivity.class);
		
		pb = (ProgressBar) findViewById(R.id.content_loading);
		iv = (ImageView) findViewById(R.id.reload_iv);
		wv.setWebViewClient(new CmnWebViewClient(wv, pb, iv,ContentActivity.this, intent));
		wv.getSettings().setJavaScriptEnabled(true);
		// Online, pages load normally. Offline, cached copies are preferred, so pages loaded
		// before can still appear.
		if (WebUtils.isNetworkAvailable(this)) {
			wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}

		// The bridges are attached only for URLs that pass this check. They are registered before
		// loadUrl so the first page can use them.
		if (WebUtils.isServerUrl(url)) {
			wv.addJavascriptInterface(new JsImage(this), "imagelistner");
			// Exposes this activity to page scripts as "content", which makes openVideo callable
			// from JavaScript.
			wv.addJavascriptInterface(this, "content");
		}

		
		
		wv.loadUrl(url);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		switch (item_flag) {
		// Only the pics flag gets the content_pic menu; all other flags fall through to the
		// default menu.
		case Constant.FLAG_PICS_ACTIVITY:
			getMenuInflater().inflate(R.menu.content_pic, menu);
			break;
		default:
			getMenuInflater().inflate(R.menu.content, menu);
			break;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return false;
		case R.id.content_share:
			// Shares through ShareHelper, passing null and the current WebView.
			ShareHelper.oneKeyShare(this, null, wv);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// JS method to open video player
	@JavascriptInterface
	public void openVideo(String videoUrl) {
		// Called from page JavaScript; starts VideoActivity with the given address in the
		// VIDEO_URL extra.
		Intent intent = new Intent(ContentActivity.this, VideoActivity.class);
		intent.putExtra(Constant.VIDEO_URL, videoUrl);
		startActivity(intent);
	}
	/**
	 * Script bridge that holds the Context it needs to start ShowWebImageActivity, with the
	 * clicked image passed in the "image" extra.
	 */
	public class JsImage {
		private Context context;
		public JsImage(Context context) {
			this.context = context;
		}
		// 点击图片事件代码
		@JavascriptInterface
		public void openImage(String img) {
			System.out.println(img);
			Intent intent = new Intent();
			intent.putExtra("image", img);
			intent.setClass(context, ShowWebImageActivity.class);
			context.startActivity(intent);
			System.out.println(img);
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.i("asd", keyCode+"");
		// Goes back within the WebView while it has history. Otherwise the default handling runs,
		// which leaves the activity.
		if(keyCode == KeyEvent.KEYCODE_BACK&&wv.canGoBack()){
			wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
