/*
 * One-method callback, with no arguments or result, for image touches.
 */
package com.lanrelio.dcms4droid.widget;

public interface OnImageTouchedListener {
	
	public void onImageTouched();
}
