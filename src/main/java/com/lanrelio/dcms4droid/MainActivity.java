/*
 * Builds the home screen: a ViewPager with one ChannelFragment per news channel, under
 * TabPageIndicator tabs. The channels come from init JSON stored in preferences and parsed with
 * Gson into InitData. Each page gets a map holding SERVER_HTTP plus the channel path, the channel
 * id, the item flag and the id of the shared progress bar. A bottom bar highlights the home
 * button; the other two buttons set WXAppllication.BUTTON_TYPE and open SubscribeActivity. Back
 * must be pressed twice within two seconds to exit, and destroying the activity clears the app
 * caches.
 */
package com.lanrelio.dcms4droid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lanrelio.dcms4droid.entity.Channel;
import com.lanrelio.dcms4droid.entity.InitData;
import com.lanrelio.dcms4droid.utils.DataCleanManager;
import com.lanrelio.dcms4droid.widget.SlideView;
import com.lanrelio.dcms4droid.widget.vpi.ChannelFragment;
import com.lanrelio.dcms4droid.widget.vpi.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity which offers tab-titled views, one page per channel.
 * 
 */
public class MainActivity extends FragmentActivity  {

	protected static final String TAG = "main";
	private List<Channel> channelList;
	
	private ViewPager pager;
	private TabPageIndicator indicator;
	private SlideView slideView;
	private int itemFlag;
	private int itemIndex;
	private ProgressBar mProgressBar;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Store item-flag & item-index
		Intent intent = getIntent();
		// Both values default to 0: the news flag and the first tab.
		itemFlag = intent.getIntExtra(Constant.ITEM_FLAG, 0);
		itemIndex = intent.getIntExtra(Constant.ITEM_INDEX, 0);
		
		setContentView(R.layout.activity_main);
		// The slide-show view is declared in layout-xml, not codes.
		slideView = (SlideView) findViewById(R.id.slideview);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		mProgressBar = (ProgressBar) findViewById(R.id.channel_loading);

		// Get channel-info for pages' title and url addr
		channelList = initChannelList();
		
		FragmentStatePagerAdapter adapter = new PageFragmentAdapter(
				getSupportFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		// Opens on the tab index passed in by the caller.
		indicator.setCurrentItem(itemIndex);
		setBottomMenu();
	}
	
	@Override
	public void onDestroy(){
		// Clears both caches on every destroy, before the base class tears down.
		DataCleanManager.cleanInternalCache(this);
		DataCleanManager.cleanExternalCache(this);
		super.onDestroy();
	}
	
	/**
	 * Starts at 0, so the first back press is always more than DURATION_EXIT past it and shows the
	 * prompt.
	 */
	private long lastExitTime = 0;
	private final int DURATION_EXIT = 2000;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final boolean ret;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Example: a press at time t shows the toast and records t. A second press at t+1500
			// ms finishes the activity. One at t+2500 ms shows the toast again and resets the
			// time.
			if (System.currentTimeMillis() - lastExitTime > DURATION_EXIT) {
				ret = true;
				Toast.makeText(getApplicationContext(),
						R.string.message_exit_confirm, Toast.LENGTH_SHORT)
						.show();
				lastExitTime = System.currentTimeMillis();
			} else {
				finish();
				ret = true;
			}
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
		}

		return ret;
	}
	
	/**
	 * Every flag currently yields the news channel list. With no stored JSON, it shows a failure
	 * toast, finishes, and returns an empty list.
	 */
	private List<Channel> initChannelList(){
		List<Channel> list = new ArrayList<Channel>();
		SharedPreferences sharedPreferences = getSharedPreferences(Constant.PREFERENCES_INITDATA_FILE, Context.MODE_PRIVATE); 
		String initDataJson = sharedPreferences.getString(Constant.PREFERENCES_INITDATA_KEY,null);
		
		if(initDataJson!=null){
			InitData initData = new Gson().fromJson(initDataJson, InitData.class);
			switch (itemFlag) {
			case Constant.FLAG_NEWS_ACTIVITY:
				list = initData.getNewsChannelList();
				break;
			default:
				list = initData.getNewsChannelList();
				break;
			}	
			
		}else{
			Toast.makeText(this, R.string.message_init_failure, Toast.LENGTH_LONG).show();
			// finish does not stop onCreate: setup continues with an empty list, and the pager
			// shows no pages.
			finish();
		}
		
		return list;
	}

	// The normal url-page loading process for each channel
	class PageFragmentAdapter extends FragmentStatePagerAdapter {

		public PageFragmentAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			// The adapter also creates neighbouring pages ahead of time. The spinner is shown only
			// when the page being built is the one on screen.
			if (position == pager.getCurrentItem()) {
				mProgressBar.setVisibility(View.VISIBLE);
			}

			
			// The channel URL is appended to SERVER_HTTP, so it is expected to be a path on that
			// server.
			String url = Constant.SERVER_HTTP
					+ channelList.get(position).getChannelUrl();
			Map<String, Object> actDataMap = new HashMap<String, Object>();
			actDataMap.put("url_from_activity", url);
			
			int channelId = channelList.get(position).getChannelId();
			
			actDataMap.put("channel_id_from_activity", channelId);
			actDataMap.put("item_flag_from_activity", itemFlag);
			// Passes the resource id rather than the view, so the fragment has to look the
			// progress bar up itself.
			actDataMap.put("pb_res_from_activity", R.id.channel_loading);
			return ChannelFragment.newInstance(actDataMap);
		}

		@Override
		public CharSequence getPageTitle(int position) {

			return channelList.get(position).getChannelName();
		}

		@Override
		public int getCount() {
			// A null list, for example when parsing yields none, gives zero pages instead of an
			// exception.
			return channelList != null ? channelList.size() : 0;
		}
	}
	
	private void setBottomMenu(){
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		LinearLayout.LayoutParams p = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
		// Each of the three buttons gets a third of the screen width. On a 1080-pixel-wide screen,
		// that is 360 pixels each. One LayoutParams object is shared by all three.
		p.width = dm.widthPixels/3;
		
		LinearLayout b1 = (LinearLayout) findViewById(R.id.buttom1);
		// The lighter background and red text mark this screen's button; the other two get grey.
		b1.setBackgroundColor(Color.parseColor("#f2f2f2"));
		b1.setLayoutParams(p);
		TextView textIndex =(TextView) findViewById(R.id.menu_index_text);
		textIndex.setTextColor(Color.parseColor("#e11414"));
		
		LinearLayout b2 =(LinearLayout) findViewById(R.id.buttom2);
		b2.setBackgroundColor(Color.parseColor("#e6e6e6"));
		b2.setLayoutParams(p);
		ImageView iconSubscribet =(ImageView) findViewById(R.id.menu_subscribe);
		iconSubscribet.setImageResource(R.drawable.icon_2_a);
		TextView textS =(TextView) findViewById(R.id.menu_subscribe_text);
		textS.setTextColor(Color.parseColor("#bdbdbd"));
		
		LinearLayout b3 =(LinearLayout) findViewById(R.id.buttom3);
		b3.setBackgroundColor(Color.parseColor("#e6e6e6"));
		b3.setLayoutParams(p);
		ImageView icon =(ImageView) findViewById(R.id.menu_me);
		icon.setImageResource(R.drawable.icon_3_a);
		TextView textM =(TextView) findViewById(R.id.menu_me_text);
		textM.setTextColor(Color.parseColor("#bdbdbd"));
		
		
	}
	
	public void toIndex(View v){
		this.onPause();
		Intent intent = new Intent(MainActivity.this,
				MainActivity.class);
		// Brings an existing instance to the front instead of stacking a new one. The zero
		// transition below removes the switch animation.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	public void toSubscribe(View v){
		this.onPause();
		Intent intent = new Intent(MainActivity.this,
				SubscribeActivity.class);
		// Set before startActivity, so SubscribeActivity can read it. "1" and "2" are the only
		// values set here, and they distinguish the two buttons that open the same activity.
		WXAppllication.BUTTON_TYPE ="1";
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
	public void toMe(View v){
		this.onPause();
		Intent intent = new Intent(this, SubscribeActivity.class);
		WXAppllication.BUTTON_TYPE ="2";
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		overridePendingTransition(0, 0);
	}
}
