/*
 * Schedules and cancels a repeating alarm that broadcasts an explicit intent for the given class,
 * using PendingIntent.getBroadcast with request code 0. The action argument is only logged when
 * starting.
 */
package com.lanrelio.dcms4droid.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Calendar;

public class PollingUtils {
	/**
	 * 开启轮询服务
	 * 
	 * @param context
	 * @param seconds
	 *            轮询间隔时间，单位秒
	 * @param cls
	 * @param action
	 */
	public static void startPollingService(Context context, int seconds,
			Class<?> cls, String action) {
		Log.i("aaa", action);
		// 获取AlarmManager系统服务
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// 包装需要执行Service的Intent
		Intent intent = new Intent(context, cls);
		// 创建PendingIntent，但不执行
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		// 广播发送的时间
		manager.set(AlarmManager.RTC, Calendar.getInstance()
				.getTimeInMillis(), pendingIntent);
		// Starts now and repeats every seconds * 1000 milliseconds, so 30 gives 30000. Because it
		// reuses the same PendingIntent, it replaces the one-shot alarm set just above.
		manager.setRepeating(AlarmManager.RTC, Calendar.getInstance()
				.getTimeInMillis(), seconds * 1000, pendingIntent);
		Log.i("aaa", "startPollingService");
	}

	/**
	 * 停止轮询服务
	 * 
	 * @param context
	 * @param cls
	 * @param action
	 *            其中cls和action与开启时保持一致
	 */
	public static void stopPollingService(Context context, Class<?> cls,
			String action) {
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Rebuilding an intent for the same context and class with request code 0 yields a
		// matching PendingIntent, which is what lets cancel remove the alarm.
		Intent intent = new Intent(context, cls);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		manager.cancel(pendingIntent);
	}
}
