package com.lanrelio.dcms4droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cms.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void startKeepsInitDataSetsAlarmAndOpensNews() throws Exception {
		CmsServer server = new CmsServer();
		try {
			Constant.SERVER_HTTP = server.url();
			SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
			Intent next = TestSupport.waitForStarted(splash);
			assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
			String json = RuntimeEnvironment.getApplication()
					.getSharedPreferences(Constant.PREFERENCES_INITDATA_FILE, Context.MODE_PRIVATE)
					.getString(Constant.PREFERENCES_INITDATA_KEY, null);
			assertNotNull(json);
			AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
			assertNotNull(shadowOf(am).getNextScheduledAlarm());
		} finally {
			server.stop();
		}
	}
}
