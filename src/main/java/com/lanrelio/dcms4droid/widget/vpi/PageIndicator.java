/*
 * Contract for a ViewPager page indicator: it follows page changes, can forward them to another
 * listener, and redraws on notifyDataSetChanged.
 */
package com.lanrelio.dcms4droid.widget.vpi;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
    void setViewPager(ViewPager view);
    
    void setViewPager(ViewPager view, int initialPosition);
   
    void setCurrentItem(int item);

    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    void notifyDataSetChanged();
}
