/*
 * Maps a channel id to the category that lists it (news, pictures or videos) and to its position
 * in that category's list. It searches the three lists held by an InitData in that order.
 */
package com.lanrelio.dcms4droid.utils;

import com.lanrelio.dcms4droid.Constant;
import com.lanrelio.dcms4droid.entity.Channel;
import com.lanrelio.dcms4droid.entity.InitData;

import java.util.List;

public class ChannelUtil {
	/**
	 * 受否属于类别0 新闻 1 图片 2视频
	 * @param channelId
	 * @param initData
	 * @return
	 */
	public static int getItemFlag(int channelId,InitData initData){
		// News is the default, so an id found in no list, or in news and another list, still
		// yields the news flag.
		int flag = Constant.FLAG_NEWS_ACTIVITY;
		
		List<Channel> newsList = initData.getNewsChannelList();
		List<Channel> picsList = initData.getPicsChannelList();
		List<Channel> videosList = initData.getVideosChannelList();
		
		if(!listContainChannelId(newsList, channelId)){
			if(listContainChannelId(picsList, channelId)){
				flag = Constant.FLAG_PICS_ACTIVITY;
			}else if(listContainChannelId(videosList, channelId)){
				flag = Constant.FLAG_VIDEOS_ACTIVITY;
			}
		}
		
		return flag;
	}
	
	private static boolean listContainChannelId(List<Channel> list,int channelId){
		// A null or empty list counts as not containing the id.
		if(list != null && list.size() > 0){
			for(int i=0;i<list.size();i++){
				Channel channel = list.get(i); 
				if(channelId == channel.getChannelId()){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 获取channelId在其所属类别中的索引值
	 * @param channelId
	 * @param initData
	 * @return
	 */
	public static int getItemIndex(int channelId,InitData initData){
		
		List<Channel> newsList = initData.getNewsChannelList();
		List<Channel> picsList = initData.getPicsChannelList();
		List<Channel> videosList = initData.getVideosChannelList();
		
		// Uses the same news, pictures, videos order as getItemFlag, so an id in several lists is
		// indexed in the first one.
		if(listContainChannelId(newsList, channelId)){
			return getChannelIndex(newsList, channelId);
		}else if(listContainChannelId(picsList, channelId)){
			return getChannelIndex(picsList, channelId);
		}else if(listContainChannelId(videosList, channelId)){
			return getChannelIndex(videosList, channelId);
		}
		
		// Zero is returned both for an unknown id and for the first entry, so the result alone
		// does not tell them apart.
		return 0;
	}
	
	private static int getChannelIndex(List<Channel> list,int channelId){
		if(list!=null && list.size() > 0){
			for(int i =0;i<list.size();i++){
				Channel channel = list.get(i);
				if(channel.getChannelId() == channelId){
					return i;
				}
			}
		}
		return 0;
	}
}
