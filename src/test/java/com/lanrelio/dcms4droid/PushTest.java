/*
 * Drives the polling receiver against a local CmsServer and checks which notification it posts and
 * where tapping it leads. Before each test TestSupport.start runs the launcher so init data is
 * saved, and the last-poll time is set one second back. Each poll() call then runs PollingReceiver
 * the way the alarm broadcast would, and the assertions wait for background results to reach the
 * main looper.
 */
package com.lanrelio.dcms4droid;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.lanrelio.dcms4droid.entity.InitData;
import com.lanrelio.dcms4droid.polling.PollingReceiver;
import com.lanrelio.dcms4droid.utils.ChannelUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import cms.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private NotificationManager manager;
	private ShadowNotificationManager notifications;
	private CmsServer server;

	@Before
	public void keepInitDataAndLastPoll() throws Exception {
		server = new CmsServer();
		TestSupport.start(server);
		manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		notifications = shadowOf(manager);
		// The stored time is 1000 ms before now, so items published right afterwards in each test
		// are newer than the last poll.
		app.getSharedPreferences("PULL_TIMESTAMP", Context.MODE_PRIVATE).edit()
				.putLong("PULL_TIMESTAMP", System.currentTimeMillis() - 1000).commit();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** What the polling alarm's broadcast does on a device: a new receiver of the manifest gets it. */
	private void poll() {
		Intent alarm = new Intent(app, PollingReceiver.class);
		// The manifest must declare exactly one receiver for this intent, so calling a fresh
		// PollingReceiver matches what the broadcast would reach.
		assertEquals(1, app.getPackageManager().queryBroadcastReceivers(alarm, 0).size());
		new PollingReceiver().onReceive(app, alarm);
	}

	@Test
	public void newContentIsNotifiedAndLeadsToItsChannelAndPage() throws Exception {
		server.publish(12, "/wxcms/android/news/notice/content_8.jhtml", "停电通知", "周六上午检修线路");
		// The 5 ms sleeps keep the two publish times apart; with two new items only one
		// notification is expected, and it carries the later item.
		Thread.sleep(5);
		server.publish(13, "/wxcms/android/news/manual/content_9.jhtml", "新版办事指南", "证照办理流程更新");
		Thread.sleep(5);
		poll();
		TestSupport.waitUntil(() -> notifications.size() > 0);

		assertEquals(1, notifications.size());
		Notification notification = notifications.getAllNotifications().get(0);
		assertEquals("新版办事指南", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("证照办理流程更新", notification.extras.getString(Notification.EXTRA_TEXT));
		Intent[] intents = shadowOf(notification.contentIntent).getSavedIntents();
		assertEquals(MainActivity.class.getName(), intents[0].getComponent().getClassName());
		// The first saved intent opens MainActivity at channel index 2 with the news flag, and the
		// second opens the item's page in ContentActivity above it.
		assertEquals(2, intents[0].getIntExtra(Constant.ITEM_INDEX, -1));
		assertEquals(Constant.FLAG_NEWS_ACTIVITY, intents[0].getIntExtra(Constant.ITEM_FLAG, -1));
		assertEquals(ContentActivity.class.getName(), intents[1].getComponent().getClassName());
		assertEquals(server.url() + "/wxcms/android/news/manual/content_9.jhtml",
				intents[1].getStringExtra("clicked_url"));

		// nothing new since that poll: no notification
		manager.cancelAll();
		poll();
		// With the shorter 1500 ms limit the wait gives up quietly, and its final idle still runs
		// pending work before the zero count is checked.
		TestSupport.waitUntil(() -> notifications.size() > 0, 1500);
		assertEquals(0, notifications.size());
	}

	@Test
	public void noNotificationWhenTheServerIsDown() throws Exception {
		server.publish(12, "/wxcms/android/news/notice/content_8.jhtml", "停电通知", "周六上午检修线路");
		// Stopping the server after publishing makes the poll unable to connect, and that must
		// post nothing.
		server.stop();
		Thread.sleep(5);
		poll();
		TestSupport.waitUntil(() -> notifications.size() > 0, 1500);
		assertEquals(0, notifications.size());
	}

	@Test
	public void channelFlagAndIndexComeFromItsList() {
		InitData initData = new Gson().fromJson(app.getSharedPreferences(Constant.PREFERENCES_INITDATA_FILE,
				Context.MODE_PRIVATE).getString(Constant.PREFERENCES_INITDATA_KEY, null), InitData.class);
		// Channel 22 is expected in the picture list at index 1 and 31 in the videos list, while
		// id 99, found in no list, falls back to the news flag and index 0.
		assertEquals(Constant.FLAG_PICS_ACTIVITY, ChannelUtil.getItemFlag(22, initData));
		assertEquals(1, ChannelUtil.getItemIndex(22, initData));
		assertEquals(Constant.FLAG_VIDEOS_ACTIVITY, ChannelUtil.getItemFlag(31, initData));
		assertEquals(Constant.FLAG_NEWS_ACTIVITY, ChannelUtil.getItemFlag(99, initData));
		assertEquals(0, ChannelUtil.getItemIndex(99, initData));
	}
}
