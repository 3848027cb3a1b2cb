package com.lanrelio.dcms4droid.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.lanrelio.dcms4droid.Constant;

public class WebUtils {

	/**
	 * Whether the device has a connected network.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo() is null when there is no default network.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Whether the address is on the CMS or the trade server, whose pages alone may reach the app's
	 * script objects.
	 */
	public static boolean isServerUrl(String url) {
		// getHost() is null for relative or hostless addresses, and those never count. Only hosts
		// are compared, case-insensitively; scheme and port are ignored.
		String host = Uri.parse(url).getHost();
		return host != null && (host.equalsIgnoreCase(Uri.parse(Constant.SERVER_HTTP).getHost())
				|| host.equalsIgnoreCase(Uri.parse(Constant.TRADE_SERVER_HTTP).getHost()));
	}
}
