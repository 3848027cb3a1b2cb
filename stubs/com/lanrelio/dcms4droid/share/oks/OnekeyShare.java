// Stand-in for the share SDK's one-key share front end: shares only to stand-in platforms; nothing leaves the device.
package com.lanrelio.dcms4droid.share.oks;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;

import com.lanrelio.dcms4droid.R;

public class OnekeyShare {

	private static final String[] PLATFORMS = { "SinaWeibo", "TencentWeibo",
			"QZone", "Email", "Wechat" };

	private static final int[] LABELS = { R.string.sinaweibo,
			R.string.tencentweibo, R.string.qzone, R.string.email,
			R.string.wechat };

	private String platform;
	private int notifyIcon;
	private String notifyTitle;
	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String site;
	private String siteUrl;
	private boolean silent;
	private View viewToShare;
	private ShareContentCustomizeCallback customizeCallback;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setNotification(int icon, String title) {
		this.notifyIcon = icon;
		this.notifyTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setViewToShare(View viewToShare) {
		this.viewToShare = viewToShare;
	}

	public void setShareContentCustomizeCallback(
			ShareContentCustomizeCallback callback) {
		this.customizeCallback = callback;
	}

	/** Shares to the set platform, or first asks for one with a list dialog. */
	public void show(final Context context) {
		if (platform != null) {
			share(context, platform);
			return;
		}
		CharSequence[] items = new CharSequence[LABELS.length];
		for (int i = 0; i < LABELS.length; i++) {
			items[i] = context.getString(LABELS[i]);
		}
		new AlertDialog.Builder(context).setTitle(R.string.share_to)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						share(context, PLATFORMS[which]);
					}
				}).show();
	}

	private void share(Context context, String name) {
		Platform plat = new Platform(context, name);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setTitleUrl(titleUrl);
		params.setText(text);
		params.setImageUrl(imageUrl);
		params.setUrl(url);
		params.setSite(site);
		params.setSiteUrl(siteUrl);
		if (customizeCallback != null) {
			customizeCallback.onShare(plat, params);
		}
		plat.share(params);
		Toast.makeText(context, R.string.share_completed, Toast.LENGTH_SHORT)
				.show();
	}
}
