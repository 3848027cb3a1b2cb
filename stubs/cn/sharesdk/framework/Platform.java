// Stand-in for the share SDK's Platform: it only keeps what it is handed; nothing leaves the device.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.Map;

import android.content.Context;

public class Platform {

	private static final Map<String, ShareParams> lastShared = new HashMap<String, ShareParams>();

	private final String name;

	public Platform(Context context, String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/** Keeps the params as the last ones shared to this platform; nothing is sent anywhere. */
	public void share(ShareParams params) {
		synchronized (lastShared) {
			lastShared.put(name, params);
		}
	}

	/** The last params handed to share() for the given platform name, or null. */
	public static ShareParams getLastShared(String name) {
		synchronized (lastShared) {
			return lastShared.get(name);
		}
	}

	public static class ShareParams {

		private String text;
		private String imagePath;
		private String imageUrl;
		private String title;
		private String titleUrl;
		private String url;
		private String site;
		private String siteUrl;

		public void setText(String text) {
			this.text = text;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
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

		public String getText() {
			return text;
		}

		public String getImagePath() {
			return imagePath;
		}
	}
}
