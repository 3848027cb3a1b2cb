/*
 * Keeps a row of tab text views in step with a ViewPager in both directions: a tab click moves the
 * pager, and page changes, received because the indicator registers itself as the pager's
 * listener, select and center the matching tab. selectedIndex survives tab rebuilds, and an
 * outside listener set through setOnPageChangeListener still gets every pager event passed on.
 */
package com.lanrelio.dcms4droid.widget.vpi;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrelio.dcms4droid.R;

/**
 * A horizontally scrolling row of tabs, one per page title of the pager's adapter. Tabs are
 * styled through the theme's vpiTabPageIndicatorStyle; the tab of the current page is selected.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	/**
	 * The scroll view's single child; tab i sits at child index i, which the click handler relies
	 * on.
	 */
	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selectedIndex;

	private final View.OnClickListener tabClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			setCurrentItem(tabLayout.indexOfChild(view));
		}
	};

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// This replaces any listener already on the pager; the pager must already have its
		// adapter, which notifyDataSetChanged reads.
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager.getAdapter();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			TextView tab = new TextView(getContext(), null, R.attr.vpiTabPageIndicatorStyle);
			tab.setText(adapter.getPageTitle(i));
			tab.setFocusable(true);
			tab.setOnClickListener(tabClick);
			tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (count > 0) {
			// The kept selection is clamped to the new tab count: index 4 with three pages selects
			// tab 2; with no pages nothing is selected.
			setCurrentItem(Math.min(selectedIndex, count - 1));
		}
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		selectedIndex = item;
		viewPager.setCurrentItem(item);
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			tabLayout.getChildAt(i).setSelected(i == item);
		}
		final View tab = tabLayout.getChildAt(item);
		if (tab != null) {
			// Posted so the tab has its laid-out position; the scroll centers it, e.g. left 300
			// and width 100 in a 400 px row give 300 - (400 - 100) / 2 = 150.
			post(new Runnable() {
				@Override
				public void run() {
					smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		setCurrentItem(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
