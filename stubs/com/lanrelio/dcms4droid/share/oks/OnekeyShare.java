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
	private ShareContentCustomizeCallback customizeCallback;
	// what is set goes straight into the params handed to the platform
	private final Platform.ShareParams params = new Platform.ShareParams();

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/** The stand-in shows no notification while sharing. */
	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
		params.setTitle(title);
	}

	public void setTitleUrl(String titleUrl) {
		params.setTitleUrl(titleUrl);
	}

	public void setText(String text) {
		params.setText(text);
	}

	public void setImageUrl(String imageUrl) {
		params.setImageUrl(imageUrl);
	}

	public void setUrl(String url) {
		params.setUrl(url);
	}

	public void setSite(String site) {
		params.setSite(site);
	}

	public void setSiteUrl(String siteUrl) {
		params.setSiteUrl(siteUrl);
	}

	/** The stand-in has no share editor to skip. */
	public void setSilent(boolean silent) {
	}

	/** The view reaches the platforms through the ShareContentCustomizeCallback. */
	public void setViewToShare(View viewToShare) {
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
		if (customizeCallback != null) {
			customizeCallback.onShare(plat, params);
		}
		plat.share(params);
		Toast.makeText(context, R.string.share_completed, Toast.LENGTH_SHORT)
				.show();
	}
}
