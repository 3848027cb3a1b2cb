/*
 * Plain holder pairing a logo bitmap and label with a click listener.
 */
package com.lanrelio.dcms4droid.share.oks;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {

	public Bitmap logo;
	public String label;
	public View.OnClickListener listener;

}
