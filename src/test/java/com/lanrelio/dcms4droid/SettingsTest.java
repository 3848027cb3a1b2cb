/*
 * Covers the settings path and what it changes: reaching SettingActivity from the trade screen
 * through MeActivity, the push checkbox that schedules or cancels polling, clearing the saved
 * login, changing the trade server address, the login button and the IP-address rule of
 * StringUtils. Tests that use a dialog go through confirm(), and tests that change the trade
 * server leave the shared static to be restored after each test.
 */
package com.lanrelio.dcms4droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.lanrelio.dcms4droid.utils.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Read once when the test instance is made, before the test changes it, so restoreTradeServer
	 * can put back whatever changeIp wrote to the shared static.
	 */
	private final String tradeServer = Constant.TRADE_SERVER_HTTP;

	@After
	public void restoreTradeServer() {
		Constant.setTradeServer(tradeServer);
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static void confirm() {
		// Idling before the click lets a dialog posted to the main looper appear so
		// getLatestAlertDialog finds it; idling afterwards runs whatever the click posted before
		// the caller asserts.
		ShadowLooper.idleMainLooper();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void settingsAreReachedFromTheTradeScreenAndLeftWithTheUpArrow() {
		// BUTTON_TYPE is set before setup because SubscribeActivity reads it while being built;
		// "1" gives the trade page.
		WXAppllication.BUTTON_TYPE = "1";
		SubscribeActivity trade = Robolectric.setupActivity(SubscribeActivity.class);
		RoboMenu menu = new RoboMenu(trade);
		trade.onCreateOptionsMenu(menu);
		assertEquals("设置", menu.findItem(R.id.action_settings).getTitle().toString());
		shadowOf(trade).getNextStartedActivity(); // the Bluetooth request of onStart
		// Selecting the item is expected to start MeActivity, whose started intent is then used to
		// build it.
		assertTrue(trade.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(R.id.action_settings)));
		MeActivity me = Robolectric.buildActivity(MeActivity.class, shadowOf(trade).getNextStartedActivity()).setup().get();

		ListView list = (ListView) me.findViewById(android.R.id.list);
		assertEquals(me.getResources().getStringArray(R.array.me_options).length, list.getAdapter().getCount());
		assertEquals("系统设置", list.getAdapter().getItem(0));
		// The options menu and the first list row both lead to SettingActivity, and each started
		// intent is consumed in turn so the next check reads the right one.
		assertTrue(shadowOf(me).clickMenuItem(R.id.action_settings));
		assertEquals(SettingActivity.class.getName(), shadowOf(me).getNextStartedActivity().getComponent().getClassName());
		list.performItemClick(null, 0, 0);
		Intent toSettings = shadowOf(me).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), toSettings.getComponent().getClassName());
		SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
		assertTrue(shadowOf(settings).clickMenuItem(android.R.id.home));
		assertTrue(settings.isFinishing());
		// After settings closes with the up arrow, MeActivity still shows its own menu label in
		// the selected red.
		assertEquals(Color.parseColor("#e11414"), ((TextView) me.findViewById(R.id.menu_me_text)).getCurrentTextColor());

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// Back needs two presses here: the first leaves the activity running and the second
		// finishes it.
		me.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertFalse(me.isFinishing());
		me.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(me.isFinishing());
	}

	@Test
	public void pushBoxStartsAndStopsPollingAndKeepsTheChoice() {
		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ALARM_SERVICE));
		CheckBox push = (CheckBox) Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.ifPushCb);
		assertTrue(push.isChecked());

		// Unchecking cancels the polling alarm and stores false under IF_PUSH; a new
		// SettingActivity then shows the stored choice, and checking again reschedules the alarm
		// and stores true.
		push.performClick();
		assertNull(alarms.getNextScheduledAlarm());
		assertFalse(prefs("IF_PUSH").getBoolean("IF_PUSH", true));
		assertFalse(((CheckBox) Robolectric.setupActivity(SettingActivity.class).findViewById(R.id.ifPushCb)).isChecked());

		push.performClick();
		assertNotNull(alarms.getNextScheduledAlarm());
		assertTrue(prefs("IF_PUSH").getBoolean("IF_PUSH", false));
	}

	@Test
	public void clearCacheRemovesTheSavedLogin() {
		// The saved credentials are written before setup so that SettingActivity fills the user
		// field from them while it is created.
		prefs("login_info").edit().putString("login_user", "zhangsan").putString("login_password", "pw").commit();
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		EditText user = (EditText) settings.findViewById(R.id.user);
		assertEquals("zhangsan", user.getText().toString());
		settings.findViewById(R.id.clearBufferTv).performClick();
		confirm();
		assertFalse(prefs("login_info").contains("login_user"));
		assertFalse(prefs("login_info").contains("login_password"));
		// Clearing also empties the visible user field, not only the stored keys.
		assertEquals("", user.getText().toString());
	}

	/**
	 * Opens the change-IP dialog, types into the EditText that is its view, and confirms it
	 * through the positive button.
	 */
	private static void changeIp(SettingActivity settings, String ip) {
		settings.findViewById(R.id.changIpTv).performClick();
		((EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).setText(ip);
		confirm();
	}

	@Test
	public void changeIpPointsTheTradePagesAtAValidAddressOnly() {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		String before = Constant.TRADE_HTTP;
		// An octet above 255 is refused with a toast, and TRADE_HTTP keeps the value it had
		// before.
		changeIp(settings, "300.1.1.1");
		assertEquals("您输入的ip地址不合法！", ShadowToast.getTextOfLatestToast());
		assertEquals(before, Constant.TRADE_HTTP);

		changeIp(settings, "127.0.0.1");
		// A valid address rebuilds every derived address from it: the trade server, the CA page,
		// the version file and, as a new SubscribeActivity shows, the trade notice page.
		assertEquals("http://127.0.0.1", Constant.TRADE_SERVER_HTTP);
		assertEquals("http://127.0.0.1/android/myTrade.do?method=toMe", Constant.CA_HTTP);
		assertEquals("http://127.0.0.1/android/app_version.xml", Constant.APK_VERSION);
		WXAppllication.BUTTON_TYPE = "1";
		Activity trade = Robolectric.setupActivity(SubscribeActivity.class);
		assertEquals("http://127.0.0.1/android/monitor.do?method=toNoticeList",
				shadowOf((WebView) trade.findViewById(R.id.subscribe_web_view)).getLastLoadedUrl());
	}

	@Test
	public void loginSavesANonEmptyNameOnly() {
		SettingActivity settings = Robolectric.setupActivity(SettingActivity.class);
		// With an empty name the button only toasts and keeps the activity open; once a name is
		// entered it is saved under login_user and the activity finishes.
		settings.findViewById(R.id.loginBtn).performClick();
		assertEquals("请输入用户名！", ShadowToast.getTextOfLatestToast());
		assertFalse(settings.isFinishing());
		((EditText) settings.findViewById(R.id.user)).setText("lisi");
		settings.findViewById(R.id.loginBtn).performClick();
		assertEquals("lisi", prefs("login_info").getString("login_user", null));
		assertTrue(settings.isFinishing());
	}

	@Test
	public void ipAddressRule() {
		// The rule accepts exactly four dot-separated decimal octets from 0 to 255; three or five
		// parts, an empty part, letters, a minus sign and null are all refused.
		assertTrue(StringUtils.isIpAddress("0.0.0.0"));
		assertTrue(StringUtils.isIpAddress("255.255.255.255"));
		assertFalse(StringUtils.isIpAddress("256.1.1.1"));
		assertFalse(StringUtils.isIpAddress("1.2.3"));
		assertFalse(StringUtils.isIpAddress("1.2.3.4.5"));
		assertFalse(StringUtils.isIpAddress("1.2..4"));
		assertFalse(StringUtils.isIpAddress("a.b.c.d"));
		assertFalse(StringUtils.isIpAddress("1.2.3.-4"));
		assertFalse(StringUtils.isIpAddress(null));
	}
}
