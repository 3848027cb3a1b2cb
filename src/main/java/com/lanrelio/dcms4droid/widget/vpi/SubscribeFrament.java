/*
 * Shows a page in a bare WebView, with no refresh wrapper, and exposes a JavaScript bridge named
 * jscall. Through this bridge the page switches the app between three sections and opens the
 * camera. Setup and state saving follow the same path as the other fragments: newInstance or
 * onCreate supply actDataMap and url, and onCreateView builds the WebView and loads url. When the
 * page calls jsToApi, the bridge stores a Constant URL in the static MSG and posts indicator
 * changes to the UI thread. It then posts a load of MSG into the WebView.
 */
package com.lanrelio.dcms4droid.widget.vpi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrelio.dcms4droid.Constant;
import com.lanrelio.dcms4droid.ContentActivity;
import com.lanrelio.dcms4droid.R;
import com.lanrelio.dcms4droid.utils.WebUtils;
import com.lanrelio.dcms4droid.widget.FragmentWebViewClient;

import java.util.HashMap;
import java.util.Map;

public class SubscribeFrament extends Fragment {

	// 需要从activity传来的值

	public static final String URL_FROM_ACTIVITY = "url_from_activity";
	public static final String ITEM_FLAG_FROM_ACTIVITY = "item_flag_from_activity";
	public static final String PB_RES_FROM_ACTIVITY = "pb_res_from_activity";
	public static final String CHANNEL_ID_FROM_ACTIVITY = "channel_id_from_activity";
	/**
	 * Static, so the URL chosen by jsToApi is shared by every instance of this class and kept
	 * between calls.
	 */
	public static String MSG = "";

	public static final String LAST_URL_BEFORE_CRASH = "last_url_before_crash";
	public static final String DATA_MAP_BEFORE_CRASH = "data_map_before_crash";
	private ImageView imageView;

	private Map<String, Object> actDataMap;
	private String url;
	private WebView mWebView;
	private TextView title;
	private TabPageIndicator tpi;

	public static SubscribeFrament newInstance(Map<String, Object> map) {
		SubscribeFrament pageFragment = new SubscribeFrament();
		pageFragment.actDataMap = map;
		pageFragment.url = (String) map.get(URL_FROM_ACTIVITY);
		return pageFragment;
	}

	// 重建时恢复之前保存的url
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(LAST_URL_BEFORE_CRASH)) {
				url = savedInstanceState.getString(LAST_URL_BEFORE_CRASH);
			}
			if (savedInstanceState.containsKey(DATA_MAP_BEFORE_CRASH)) {
				actDataMap = (Map<String, Object>) savedInstanceState.getSerializable(DATA_MAP_BEFORE_CRASH);
			}
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		mWebView = new WebView(getActivity());
		// title is looked up in the activity's layout; jsToApi reads its text when the page sends
		// "2".
		title = (TextView)getActivity().findViewById(R.id.title);
		imageView= (ImageView)getActivity().findViewById(R.id.title_back);

		mWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		mWebView.setVerticalScrollBarEnabled(false);
		// 禁止长按webview
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 联网情况下采用最新缓存模式，否则采用网络不可用缓存模式
		if (WebUtils.isNetworkAvailable(getActivity())) {
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		Intent intent = new Intent(getActivity(), ContentActivity.class);
		intent.putExtra("channel_item_flag",
				(Integer) actDataMap.get(ITEM_FLAG_FROM_ACTIVITY));
		ProgressBar pb = (ProgressBar) getActivity().findViewById(
				(Integer) actDataMap.get(PB_RES_FROM_ACTIVITY));
		
		mWebView.setWebViewClient(new FragmentWebViewClient(mWebView, pb, getActivity(), intent));
		// Registered before the first load so the page's script can reach jsToApi and useCom as
		// jscall; only methods marked @JavascriptInterface are callable from JavaScript.
		mWebView.addJavascriptInterface(new JsCall(), "jscall");
		Log.i("asd", "ttt***********************"+this.url);
		mWebView.loadUrl(this.url);

		// Here the WebView itself is the root view.
		return mWebView;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(LAST_URL_BEFORE_CRASH, url);
		outState.putSerializable(DATA_MAP_BEFORE_CRASH, new HashMap<String, Object>(actDataMap));

	}
	/**
	 * Inner, non-static class, so its methods can reach the fragment's fields and getActivity().
	 */
	public class JsCall {
        @JavascriptInterface
        public void jsToApi(String msg) {
        	// The indicator is looked up again on every call, so the activity's layout must
        	// contain R.id.indicator.
        	tpi = (TabPageIndicator) getActivity().findViewById(R.id.indicator);
            
        	if("1".equals(msg)){
        		tpi.post(new Runnable() {
					
					@Override
					public void run() {
						// Message "1" goes back to the first tab, shows the indicator and installs
						// a new FragmentWebViewClient built as in onCreateView.
						tpi.setCurrentItem(0);
                        tpi.setVisibility(View.VISIBLE);
						Intent intent = new Intent(getActivity(), ContentActivity.class);
						intent.putExtra("channel_item_flag",
								(Integer) actDataMap.get(ITEM_FLAG_FROM_ACTIVITY));
						ProgressBar pb = (ProgressBar) getActivity().findViewById(
								(Integer) actDataMap.get(PB_RES_FROM_ACTIVITY));
						mWebView.setWebViewClient(new FragmentWebViewClient(mWebView, pb, getActivity(), intent));
						
					}
				});
        	MSG = Constant.MAIN_HTTP;
        	}else if("2".equals(msg)){
        		Log.i("asd", title.getText().toString());
        		tpi.post(new Runnable() {
					
					@Override
					public void run() {
                        // Messages "2" and "3" set the indicator to GONE, so it takes no space in
                        // the layout.
                        tpi.setVisibility(View.GONE);
						Intent intent = new Intent(getActivity(), ContentActivity.class);
						intent.putExtra("channel_item_flag",
								(Integer) actDataMap.get(ITEM_FLAG_FROM_ACTIVITY));
						ProgressBar pb = (ProgressBar) getActivity().findViewById(
								(Integer) actDataMap.get(PB_RES_FROM_ACTIVITY));
					}
				});
        		MSG = Constant.TRADE_HTTP;
        	}else if("3".equals(msg)){
        		tpi.post(new Runnable() {
					
					@Override
					public void run() {
						tpi.setVisibility(View.GONE);
						Intent intent = new Intent(getActivity(), ContentActivity.class);
						intent.putExtra("channel_item_flag",
								(Integer) actDataMap.get(ITEM_FLAG_FROM_ACTIVITY));
						ProgressBar pb = (ProgressBar) getActivity().findViewById(
								(Integer) actDataMap.get(PB_RES_FROM_ACTIVITY));
					}
				});
        		MSG = Constant.CA_HTTP;
        	}
        	
        	// MSG is read when this runnable runs on the UI thread, where loadUrl must be called.
        	mWebView.post(new Runnable() {
				
				@Override
				public void run() {
					mWebView.loadUrl(MSG);
				}
			});
        }
        
        @JavascriptInterface
        public void useCom() {
        	Intent intent = new Intent();
        	//使用手机内置相机
        	intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			// Starts the camera with request code 1; the result comes back to this fragment's
			// onActivityResult.
			startActivityForResult(intent, 1);
        }
    }
}
