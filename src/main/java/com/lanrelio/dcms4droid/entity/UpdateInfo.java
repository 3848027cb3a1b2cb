package com.lanrelio.dcms4droid.entity;

/**
 * The app's update file: its version, what is new and where to download it.
 */
public class UpdateInfo {
	/**
	 * A field the update file lacks stays null; the setters add no default.
	 */
	private String version;
	private String description;
	private String url;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
