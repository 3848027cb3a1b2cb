/*
 * Opens the one-key share UI for the page shown in a WebView. It fills the title, text, links and
 * site from string resources and the WebView's current URL, then attaches DefaultCusCallback for
 * per-platform changes.
 */
package com.lanrelio.dcms4droid.share;

import android.content.Context;
import android.webkit.WebView;

import com.lanrelio.dcms4droid.R;
import com.lanrelio.dcms4droid.share.oks.OnekeyShare;

public class ShareHelper {

	static final String baseUrl = "http://203.0.113.10:7007/cms/android/index.jhtml";

	public static void oneKeyShare(Context context, String platform,
			WebView shareView) {

		OnekeyShare oks = new OnekeyShare();
		// 使用快捷分享功能
		if (platform != null) {
			// Only a non-null platform is passed on; otherwise no platform is set on oks.
			oks.setPlatform(platform);
		}

		// 分享时Notification的图标和文字
		oks.setNotification(R.drawable.ic_launcher,
				context.getString(R.string.app_name));
		// title标题，在印象笔记、邮箱、信息、微信（包括好友、朋友圈和收藏）和QQ空间使用
		oks.setTitle(context.getString(R.string.share));
		// titleUrl是标题的网络链接，仅在人人网和QQ空间使用
		oks.setTitleUrl(shareView.getUrl());
		// text是分享文本，所有平台都需要这个字段
		oks.setText(context.getString(R.string.share_text));
		// imageUrl是图片的网络路径，新浪微博、人人网、QQ空间和Linked-In支持此字段
		oks.setImageUrl(shareView.getUrl());
		// url在微信（包括好友、朋友圈收藏）和Facebook使用，同时也是微信公众平台分享需要用到的
		oks.setUrl(shareView.getUrl());
		// site是分享此内容的网站名称，仅在QQ空间使用
		oks.setSite(context.getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在QQ空间使用
		oks.setSiteUrl(baseUrl);

		// is是否是直接分享（true则直接分享）
		oks.setSilent(false);

		oks.setViewToShare(shareView);

		// The callback receives the same WebView and uses its URL and rendered image per platform.
		oks.setShareContentCustomizeCallback(new DefaultCusCallback(context,
				shareView));

		oks.show(context);

	}

}
