package com.lanrelio.dcms4droid.entity;

/**
 * A channel of the init data, filled in by Gson.
 */
public class Channel {
	/**
	 * Gson fills these by name, so they must match the init data's keys.
	 */
	private int channelId;
	private String channelName;
	private String channelUrl;

	public int getChannelId() {
		return channelId;
	}

	public String getChannelName() {
		return channelName;
	}

	public String getChannelUrl() {
		return channelUrl;
	}
}
