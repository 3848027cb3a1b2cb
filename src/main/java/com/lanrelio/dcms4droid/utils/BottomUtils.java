/*
 * Marks one of three bottom menu items as selected inside this activity's own window. Five
 * parallel lists hold, at the same position, one item's layout id, icon view id, text view id and
 * its two icon drawables. setBottomMenu highlights the chosen position and drops it from every
 * list. It then paints the remaining items with the unselected background, icon and text colour,
 * and gives every item a third of the screen width.
 */
package com.lanrelio.dcms4droid.utils;

import android.app.Activity;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lanrelio.dcms4droid.R;

import java.util.ArrayList;
import java.util.List;

public class BottomUtils extends Activity{

	/**
	 * Field initializers fill these lists at construction, so positions 0 to 2 line up across all
	 * five until setBottomMenu removes an entry.
	 */
	private List<Integer> menuLayouts = initLayouts();
	private List<Integer> menuIconIds = initIconIds();
	private List<Integer> menuTexts = initTexts();
	
	private int unselectedBg = Color.parseColor("#e6e6e6");
	private int selectedBg = Color.parseColor("#f2f2f2");
	private int unselectedTextColor = Color.parseColor("#bdbdbd");
	private int selectedTextColor = Color.parseColor("#e11414");
	
	private List<Integer> unselectedIcons = initUnselectedIcons();
	private List<Integer> selectedIcons = initSelectedIcons();

	public  BottomUtils() {}
	
	/**
	 * 当底部菜单改变时，初始化各种UI
	 * @param index
	 */
	public void setBottomMenu(int index){
		
		DisplayMetrics metrics = new DisplayMetrics();
		// Needs this activity's window and a layout holding the menu ids already set; otherwise
		// findViewById returns null and the calls on its result throw.
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		LinearLayout.LayoutParams params = new TableLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Example: a 1080-pixel-wide display gives each item 360 pixels.
		params.width=(metrics.widthPixels / 3);
		
		LinearLayout selectH = (LinearLayout) findViewById(menuLayouts.get(index));
		selectH.setBackgroundColor(selectedBg);
		selectH.setLayoutParams(params);
		
		TextView tvBottom = (TextView)findViewById(menuTexts.get(index));
		tvBottom.setTextColor(selectedTextColor);
		
		// remove(int) removes by position, not by value, so the same item leaves all five lists
		// and the loop below sees only the other items.
		menuLayouts.remove(index);
		menuIconIds.remove(index);
		menuTexts.remove(index);
		
		unselectedIcons.remove(index);
		selectedIcons.remove(index);
		
		for (int i = 0; i < menuLayouts.size(); i++) {
			LinearLayout h = (LinearLayout) findViewById(menuLayouts.get(i));
			h.setBackgroundColor(unselectedBg);
			h.setLayoutParams(params);
			
			ImageView iv = (ImageView) findViewById(menuIconIds.get(i));
			iv.setImageResource(unselectedIcons.get(i));
			
			TextView tvBottom1 = (TextView)findViewById(menuTexts.get(i));
			tvBottom1.setTextColor(unselectedTextColor);
		}	
	}
	
	private List<Integer> initLayouts(){
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(R.id.buttom1);
		ids.add(R.id.buttom2);
		ids.add(R.id.buttom3);
		return ids;
	}
	
	private List<Integer> initIconIds(){
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(R.id.menu_index);
		ids.add(R.id.menu_subscribe);
		ids.add(R.id.menu_me);
		return ids;
	}
	
	private List<Integer> initTexts(){
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(R.id.menu_index_text);
		ids.add(R.id.menu_subscribe_text);
		ids.add(R.id.menu_me_text);
		return ids;
	}
	
	private List<Integer> initSelectedIcons(){
		List<Integer> icons = new ArrayList<Integer>();
		icons.add(R.drawable.icon_1);
		icons.add(R.drawable.icon_2);
		icons.add(R.drawable.icon_3);
		return icons;
	}
	
	private List<Integer> initUnselectedIcons(){
		List<Integer> icons = new ArrayList<Integer>();
		icons.add(R.drawable.icon_1_a);
		icons.add(R.drawable.icon_2_a);
		icons.add(R.drawable.icon_3_a);
		return icons;
	}
}
