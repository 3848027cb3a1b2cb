/*
 * Builds a subscription page the same way ChannelFragment builds a channel page: a WebView inside
 * a RefreshableWebView, set up from a settings map. Either newInstance or a restored Bundle in
 * onCreate supplies actDataMap and url. onCreateView uses both to configure the refresh wrapper,
 * cache mode and FragmentWebViewClient, then loads the page. onSaveInstanceState saves the URL and
 * a copy of the map under the same keys that onCreate reads.
 */
package com.lanrelio.dcms4droid.widget.vpi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanrelio.dcms4droid.ContentActivity;
import com.lanrelio.dcms4droid.R;
import com.lanrelio.dcms4droid.utils.WebUtils;
import com.lanrelio.dcms4droid.widget.FragmentWebViewClient;
import com.lanrelio.dcms4droid.widget.refview.RefreshableWebView;

import java.util.HashMap;
import java.util.Map;

public class SubscribeFragment extends Fragment {

	// 需要从activity传来的值

	public static final String URL_FROM_ACTIVITY = "url_from_activity";
	public static final String ITEM_FLAG_FROM_ACTIVITY = "item_flag_from_activity";
	public static final String PB_RES_FROM_ACTIVITY = "pb_res_from_activity";
	public static final String CHANNEL_ID_FROM_ACTIVITY = "channel_id_from_activity";
	public static String MSG = "";

	/**
	 * Keys shared by onSaveInstanceState and onCreate; both methods must use the same names for
	 * restoring to work.
	 */
	public static final String LAST_URL_BEFORE_CRASH = "last_url_before_crash";
	public static final String DATA_MAP_BEFORE_CRASH = "data_map_before_crash";
	private ImageView imageView;

	private Map<String, Object> actDataMap;
	private String url;
	private WebView mWebView;
	private TextView title;
	private TabPageIndicator tpi;

	/**
	 * The map is held by reference; after system recreation onCreate takes back the copy saved with
	 * the URL.
	 */
	public static SubscribeFragment newInstance(Map<String, Object> map) {
		SubscribeFragment pageFragment = new SubscribeFragment();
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

		RefreshableWebView refview = new RefreshableWebView(getActivity(), null);
		// The channel id must be stored as an Integer, or this cast throws ClassCastException
		// before any view is built.
		refview.setOnRefreshListener((Integer) actDataMap.get(CHANNEL_ID_FROM_ACTIVITY));

		mWebView = new WebView(getActivity());
		imageView= (ImageView)getActivity().findViewById(R.id.title_back);
		refview.addView(mWebView);

		mWebView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		mWebView.setVerticalScrollBarEnabled(false);
		// 禁止长按webview
		mWebView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consuming the long press keeps the WebView's own long-press behaviour from
				// running.
				return true;
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 联网情况下采用最新缓存模式，否则采用网络不可用缓存模式
		if (WebUtils.isNetworkAvailable(getActivity())) {
			// The mode is set only when the view is created; it does not change if the network
			// comes or goes while the page is open.
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		// The Intent is built here but not started; it goes to FragmentWebViewClient carrying the
		// item flag for ContentActivity.
		Intent intent = new Intent(getActivity(), ContentActivity.class);
		intent.putExtra("channel_item_flag",
				(Integer) actDataMap.get(ITEM_FLAG_FROM_ACTIVITY));
		// findViewById runs on the activity, so the id in the map must belong to a view in the
		// activity's layout, not the fragment's.
		ProgressBar pb = (ProgressBar) getActivity().findViewById(
				(Integer) actDataMap.get(PB_RES_FROM_ACTIVITY));
		
		mWebView.setWebViewClient(new FragmentWebViewClient(mWebView, pb, getActivity(), intent));
		Log.i("asd", "ttt***********************"+this.url);
		// Loads the url from the map, or the one restored in onCreate.
		mWebView.loadUrl(this.url);

		// The refresh wrapper, not the WebView, becomes the fragment's root view.
		return refview;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The saved value is the url field, not the page currently shown, so recreation returns to
		// the starting URL.
		outState.putString(LAST_URL_BEFORE_CRASH, url);
		// A HashMap copy is stored so the Bundle always receives a Serializable map; saving works
		// only if every value in it is serializable.
		outState.putSerializable(DATA_MAP_BEFORE_CRASH, new HashMap<String, Object>(actDataMap));

	}
}
