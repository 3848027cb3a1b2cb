/*
 * Adjusts share content per platform just before sharing. Each listed platform gets the app's
 * share text plus the page's URL, and two of them also get an image saved from the WebView.
 */
package com.lanrelio.dcms4droid.share;

import android.content.Context;
import android.webkit.WebView;

import cn.sharesdk.framework.Platform;

import com.lanrelio.dcms4droid.R;
import com.lanrelio.dcms4droid.share.oks.ShareContentCustomizeCallback;

public class DefaultCusCallback implements ShareContentCustomizeCallback {

	private Context context;

	private WebView shareView;

	private String[] cusConPfs = { "SinaWeibo", "TencentWeibo", "QZone",
			"Email", "NetEaseMicroBlog" };

	/**
	 * Package-private, so it is created from within this package, as ShareHelper does.
	 */
	DefaultCusCallback(Context context, WebView shareView) {
		this.context = context;
		this.shareView = shareView;
	}

	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

		if (contains(cusConPfs, platform.getName())) {
			paramsToShare.setText(context.getString(R.string.share_text)
					+ "原文地址：" + shareView.getUrl());
		}

		if ("TencentWeibo".equals(platform.getName())
				|| "QZone".equals(platform.getName())) {

			String shot = cn.sharesdk.framework.utils.R
					.saveViewToImage(shareView);
			paramsToShare.setImagePath(shot);
			paramsToShare.setImageUrl(shot);

		}
	}

	/**
	 * Null-safe linear search using equals. For example, contains(cusConPfs, "QZone") is true, and
	 * a null value gives false because no entry is null.
	 */
	public static <T> boolean contains(final T[] array, final T v) {
		for (final T e : array)
			if (e == null ? v == null : v != null && e.equals(v))
				return true;

		return false;
	}
}
