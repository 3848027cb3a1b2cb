/*
 * Lists the options from the me_options array and highlights the third bottom-bar button. Tapping
 * the entry whose text matches a fixed label, or choosing action_settings from the menu, opens
 * SettingActivity. Each bottom-bar method starts its target and then finishes this activity, so
 * this screen does not stay on the back stack. Back must be pressed twice within two seconds to
 * exit.
 */
package com.lanrelio.dcms4droid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;

public class MeActivity extends Activity {

	private ListView mylistview;

	/**
	 * Backs the adapter and is also looked up by position to get the tapped item's text.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me);
		mylistview = (ListView) findViewById(android.R.id.list);
		Collections.addAll(list, getResources().getStringArray(R.array.me_options));

		setBottomMenu();

		ArrayAdapter<String> myArrayAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, list);
		mylistview.setAdapter(myArrayAdapter);

		mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Matches by exact text, so if the me_options entry is changed or translated, the
				// tap does nothing. All other entries are ignored.
				if (list.get(position).equals("系统设置")) {
					Intent intent = new Intent(MeActivity.this, SettingActivity.class);
					startActivity(intent);
				}
			}

		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.me, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// A second way into settings, through the menu, independent of the list text.
		case R.id.action_settings:
			startActivity(new Intent(MeActivity.this, SettingActivity.class));
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void setBottomMenu(){
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm); 
		LinearLayout.LayoutParams p = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT);
		// Gives each button a third of the screen width, shared through one LayoutParams object.
		p.width = dm.widthPixels/3;
		
		LinearLayout b1 = (LinearLayout) findViewById(R.id.buttom1);
		b1.setBackgroundColor(Color.parseColor("#e6e6e6"));
		b1.setLayoutParams(p);
		ImageView iconIndext =(ImageView) findViewById(R.id.menu_index);
		iconIndext.setImageResource(R.drawable.icon_1_a);
		TextView textIndex =(TextView) findViewById(R.id.menu_index_text);
		textIndex.setTextColor(Color.parseColor("#bdbdbd"));
		
		LinearLayout b2 =(LinearLayout) findViewById(R.id.buttom2);
		b2.setBackgroundColor(Color.parseColor("#e6e6e6"));
		b2.setLayoutParams(p);
		ImageView iconSubscribet =(ImageView) findViewById(R.id.menu_subscribe);
		iconSubscribet.setImageResource(R.drawable.icon_2_a);
		TextView textS =(TextView) findViewById(R.id.menu_subscribe_text);
		textS.setTextColor(Color.parseColor("#bdbdbd"));
		
		LinearLayout b3 =(LinearLayout) findViewById(R.id.buttom3);
		// The lighter background and red text on the third button mark this screen; the first two
		// are greyed.
		b3.setBackgroundColor(Color.parseColor("#f2f2f2"));
		b3.setLayoutParams(p);
		TextView textM =(TextView) findViewById(R.id.menu_me_text);
		textM.setTextColor(Color.parseColor("#e11414"));
	}
	
	public void toIndex(View v){
		Intent intent = new Intent(MeActivity.this,
				MainActivity.class);
		startActivity(intent);
		// Finishing after the start keeps just one bottom-bar screen on the stack. The zero
		// transition that follows disables the animation.
		finish();
		overridePendingTransition(0, 0);
	}
	public void toSubscribe(View v){
		Intent intent = new Intent(MeActivity.this,
				SubscribeActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	/**
	 * Starts a fresh copy of this same screen and finishes the current one, which in effect
	 * reloads it.
	 */
	public void toMe(View v){
		
		
		Intent intent = new Intent(MeActivity.this,
				MeActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(0, 0);
	}
	
	private long lastExitTime = 0;
	/**
	 * Two presses within 2000 ms exit. The first press after a longer gap only shows the prompt
	 * and records its time.
	 */
	private final int DURATION_EXIT = 2000;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		final boolean ret;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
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
}
