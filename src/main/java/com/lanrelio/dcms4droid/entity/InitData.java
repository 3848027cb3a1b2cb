/*
 * Holds data that needs to be loaded only once: an index channel, the news, picture and video
 * channel lists, and an updater. Notifier rebuilds this object with Gson from JSON kept in shared
 * preferences, so these field names act as the JSON keys.
 */
package com.lanrelio.dcms4droid.entity;

import java.util.List;

/**
 * 封装仅需初始化一次的相关数据
 */
public class InitData {
	private Channel index;
	/**
	 * Each list is stored as given, without copying, and stays null until it is set.
	 */
	private List<Channel> newsChannelList;
	private List<Channel> picsChannelList;
	private List<Channel> videosChannelList;
	private Updater updater;

	/** Getter Setter **/
	public List<Channel> getNewsChannelList() {
		return newsChannelList;
	}

	public void setNewsChannelList(List<Channel> newsChannelList) {
		this.newsChannelList = newsChannelList;
	}

	public List<Channel> getPicsChannelList() {
		return picsChannelList;
	}

	public void setPicsChannelList(List<Channel> picsChannelList) {
		this.picsChannelList = picsChannelList;
	}

	public Updater getUpdater() {
		return updater;
	}

	public void setUpdater(Updater updater) {
		this.updater = updater;
	}

	public List<Channel> getVideosChannelList() {
		return videosChannelList;
	}

	public void setVideosChannelList(List<Channel> videosChannelList) {
		this.videosChannelList = videosChannelList;
	}

	public Channel getIndex() {
		return index;
	}

	public void setIndex(Channel index) {
		this.index = index;
	}

}
