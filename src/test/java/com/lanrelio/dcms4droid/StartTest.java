/*
 * Checks the launch path from SplashActivity with a reachable CmsServer and with a stopped one.
 * TestSupport.start runs the splash screen and returns the intent it starts. With the server up,
 * that intent leads to MainActivity, with channel data saved and the polling alarm set; with the
 * server down, a failure toast appears and MainActivity closes itself.
 */
package com.lanrelio.dcms4droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.lanrelio.dcms4droid.entity.InitData;
import com.lanrelio.dcms4droid.polling.PollingReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cms.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void launcherKeepsTheChannelsStartsPollingAndOpensTheNews() throws Exception {
		// The manifest's launcher entry is expected to be SplashActivity.
		assertEquals(SplashActivity.class.getName(),
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent().getClassName());
		CmsServer server = new CmsServer();
		try {
			Intent next = TestSupport.start(server);
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			String json = app.getSharedPreferences(Constant.PREFERENCES_INITDATA_FILE, Context.MODE_PRIVATE)
					.getString(Constant.PREFERENCES_INITDATA_KEY, null);
			InitData initData = new Gson().fromJson(json, InitData.class);
			// The saved JSON must read back through Gson as InitData with the server's channel
			// lists.
			assertEquals("工作动态", initData.getNewsChannelList().get(0).getChannelName());
			assertEquals(2, initData.getPicsChannelList().size());
			AlarmManager am = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
			// The pending intent of the next scheduled alarm must target PollingReceiver.
			assertEquals(PollingReceiver.class.getName(), shadowOf(shadowOf(am).getNextScheduledAlarm().operation)
					.getSavedIntent().getComponent().getClassName());
		} finally {
			server.stop();
		}
	}

	@Test
	public void unreachableServerShowsTheFailureAndNewsRefusesWithoutData() throws Exception {
		CmsServer server = new CmsServer();
		server.stop();
		Intent next = TestSupport.start(server);
		assertEquals(app.getString(R.string.message_init_failure), ShadowToast.getTextOfLatestToast());
		assertNotNull(next);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		// Without saved init data, MainActivity is expected to finish during setup instead of
		// showing empty channels.
		assertTrue(main.isFinishing());
	}
}
