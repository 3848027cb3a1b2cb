/*
 * Turns one pushed item into a system notification that opens the related content. The constructor
 * reads the one-time channel data from shared preferences and parses it with Gson. notify then
 * asks ChannelUtil which ViewPager type and item index the pushed channel maps to, and packs them
 * into a two-activity intent stack. The notification is built with Notification.Builder on API 17
 * and up, or with the older field-based API below that, and is posted under a fixed id.
 */
package com.lanrelio.dcms4droid.polling;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.lanrelio.dcms4droid.Constant;
import com.lanrelio.dcms4droid.MainActivity;
import com.lanrelio.dcms4droid.R;
import com.lanrelio.dcms4droid.entity.InitData;
import com.lanrelio.dcms4droid.utils.ChannelUtil;

/**
 * 通知器
 *
 * <p>用于拼装通知内容，可以声音和振动等
 */
public class Notifier {


    private Context context;
    private NotificationManager notificationManager;
    // 新、图片、视频频道的初始化JSON数据model类
    private InitData initData;
    // 频道所用ViewPager的item下标
    private int itemIndex;
    /**
     * Both item fields are overwritten on every notify call and only carry values into the intents
     * built there.
     */
    private int itemFlag;

    public Notifier(Context context){
        this.context = context;
        notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        SharedPreferences sp = context.getSharedPreferences(
                    Constant.PREFERENCES_INITDATA_FILE, Context.MODE_PRIVATE);
        String json = sp
                .getString(Constant.PREFERENCES_INITDATA_KEY, null);
        // 使用JSON字符串构造相应的model：InitData
        Gson gson = new Gson();
        // If nothing was saved under the key, json is null and Gson returns null, so initData is
        // null when it reaches the ChannelUtil calls.
        initData = gson.fromJson(json, InitData.class);
    }

    /**
     * 推送
     */
    @SuppressLint("NewApi")
    public void notify(PullInfo pullInfo) {

        // 获取所推送的频道在当中分别拥有什么类型的ViewPager
        itemFlag = ChannelUtil.getItemFlag(pullInfo.getChannelId(), initData);
        itemIndex = ChannelUtil.getItemIndex(pullInfo.getChannelId(), initData);


        // 定义Notification的各种属性
        PendingIntent pi = null;
        Intent[] intents  = new Intent[2];
            try {
                // The first intent restarts MainActivity's task with the channel position. The
                // second sits on top of it and opens the content page for the server base plus the
                // item's URL, so Back from the content returns to the matching channel.
                intents[0] = Intent.makeRestartActivityTask(new ComponentName(
                        context, MainActivity.class));
                intents[0].putExtra("channel_item_flag", itemFlag);
                intents[0].putExtra("channel_item_index", itemIndex);
                intents[1] = new Intent(context,
                        Class.forName("com.lanrelio.dcms4droid.ContentActivity"));
                intents[1].putExtra("clicked_url", Constant.SERVER_HTTP + pullInfo.getUrl());
                intents[1].putExtra("channel_item_flag", itemFlag);
                intents[1].putExtra("channel_item_index", itemIndex);
                Log.i("aaa",Constant.SERVER_HTTP + pullInfo.getUrl());
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and replaces
                // its extras, so only the latest item's targets stay reachable.
                pi = PendingIntent.getActivities(context, 0, intents,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            } catch (ClassNotFoundException e) {
                // If ContentActivity cannot be found, pi stays null.
                e.printStackTrace();
            }

        // 创建一个Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.drawable.ic_launcher) // 设置顶部小图标
                    .setWhen(System.currentTimeMillis())
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setContentTitle(pullInfo.getTitle())
                    .setContentText(pullInfo.getDesc())
                    // 设置在下拉列表中打开的程序
                    .setContentIntent(pi).setTicker(pullInfo.getTitle());
            Notification notification = builder.build();
            // 表示该Notification在被点击后自动取消
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // Both branches use id 0, so each new notification replaces the previous one instead
            // of stacking.
            notificationManager.notify(0, notification);
        } else {
            Notification notification = new Notification();
            // 设置Notification的一些属性
            notification.defaults = Notification.DEFAULT_ALL;
            notification.icon = R.drawable.ic_launcher; // 设置图标
            // Unlike the builder branch, the ticker here shows the description rather than the
            // title.
            notification.tickerText = pullInfo.getDesc(); // 显示在Status bar上的通知文本
            // 表示该Notification在被点击后自动取消
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            // 设置顶部通知名称和通知点击后下拉窗口中所显示的通知标题和内容。
            notification.setLatestEventInfo(context, pullInfo.getTitle(),
                    pullInfo.getDesc(), pi);
            // 发出通知
            notificationManager.notify(0, notification);
        }
    }
}
