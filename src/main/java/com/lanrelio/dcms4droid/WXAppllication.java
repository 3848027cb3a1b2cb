package com.lanrelio.dcms4droid;

import android.app.Application;

import org.xutils.x;

/**
 * The application: starts xUtils for the http calls and keeps which bottom menu item the trade
 * screen shows.
 */
public class WXAppllication extends Application {

	/** "1" the trade notices, "2" my trade / CA, "3" keep the page after a picture upload. */
	public static String BUTTON_TYPE;

	@Override
	public void onCreate() {
		super.onCreate();
		// This must run before any x.http() or x.image() call, such as the one SplashActivity
		// makes.
		x.Ext.init(this);
	}
}
