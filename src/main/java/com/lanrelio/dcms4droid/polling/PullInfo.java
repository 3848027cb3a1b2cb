/*
 * Holds one pulled content item (its channel id, link, title and description); with no setters the
 * fields are filled only by reflection-based deserialization, and toString prints all four.
 */
package com.lanrelio.dcms4droid.polling;

/**
 * A content item of the pull answer, filled in by Gson.
 */
public class PullInfo {
    private int channelId;
    private String url;
    private String title;
    private String desc;

    public int getChannelId() {
        return channelId;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "PullInfo [channelId=" + channelId + ", url=" + url + ", title=" + title + ", desc=" + desc + "]";
    }
}
