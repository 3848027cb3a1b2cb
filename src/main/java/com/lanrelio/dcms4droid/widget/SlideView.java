package com.lanrelio.dcms4droid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The news screen's container, declared in activity_main.
 */
public class SlideView extends LinearLayout {

	/**
	 * Layout inflation from activity_main calls this two-argument constructor.
	 */
	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
