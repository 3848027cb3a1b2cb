/*
 * Exercises SubscribeActivity in its two modes, chosen through the static
 * WXAppllication.BUTTON_TYPE before setup: "1" shows the trade page and "2" the CA page. Before
 * each test the trade server is set to a fixed local address and SOF_DeviceLib is given a device
 * list. The tests call the page's script objects through TestSupport.callFromPage, drive the web
 * view clients through their shadows, and feed activity results and broadcasts back in to check
 * what the page receives.
 */
package com.lanrelio.dcms4droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.longmai.security.plugin.SOF_DeviceLib;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class TradeTest {

	private static final int RED = Color.parseColor("#e11414");

	@Before
	public void pointTradeServerHere() {
		Constant.setTradeServer("http://127.0.0.1:9");
		SOF_DeviceLib.setDevices("K5-SIM-0001");
	}

	/**
	 * BUTTON_TYPE must be set before setup, because the activity reads it while being created.
	 */
	private static SubscribeActivity open(String buttonType) {
		WXAppllication.BUTTON_TYPE = buttonType;
		return Robolectric.setupActivity(SubscribeActivity.class);
	}

	private static WebView page(Activity activity) {
		return (WebView) activity.findViewById(R.id.subscribe_web_view);
	}

	private static int textColor(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getCurrentTextColor();
	}

	@Test
	public void bothPagesWithTheirMenuMarks() throws Exception {
		SubscribeActivity trade = open("1");
		assertEquals(Constant.TRADE_HTTP, shadowOf(page(trade)).getLastLoadedUrl());
		assertEquals(RED, textColor(trade, R.id.menu_subscribe_text));
		assertFalse(RED == textColor(trade, R.id.menu_me_text));
		// Bluetooth is off: onStart asks to switch it on
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(trade).getNextStartedActivity().getAction());

		// toMe starts another SubscribeActivity, and one set up without that intent shows the CA
		// page, so toMe switches the mode through the static value rather than through the intent.
		trade.toMe(null);
		assertEquals(SubscribeActivity.class.getName(), shadowOf(trade).getNextStartedActivity().getComponent().getClassName());
		SubscribeActivity ca = Robolectric.setupActivity(SubscribeActivity.class);
		assertEquals(Constant.CA_HTTP, shadowOf(page(ca)).getLastLoadedUrl());
		assertEquals(RED, textColor(ca, R.id.menu_me_text));
		assertFalse(RED == textColor(ca, R.id.menu_subscribe_text));
		ca.toIndex(null);
		assertEquals(MainActivity.class.getName(), shadowOf(ca).getNextStartedActivity().getComponent().getClassName());

		// A volume key leaves the history alone; back goes back in the web view while it can, and
		// once there is no history the first back shows the exit prompt and the second finishes.
		shadowOf(page(ca)).setCanGoBack(true);
		ca.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertEquals(0, shadowOf(page(ca)).getGoBackInvocations());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		ca.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(1, shadowOf(page(ca)).getGoBackInvocations());
		shadowOf(page(ca)).setCanGoBack(false);
		ca.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(ca.getString(R.string.message_exit_confirm), ShadowToast.getTextOfLatestToast());
		ca.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(ca.isFinishing());
	}

	@Test
	public void pageScriptAndLinksLoadTheTradeServersAddresses() throws Exception {
		SubscribeActivity trade = open("1");
		// The call is expected to hand its load to the main looper; with a condition that is
		// already true, waitUntil just idles the looper once before the check.
		TestSupport.callFromPage(page(trade), "content", "loadUrl", "http://127.0.0.1:9/android/notice.do?id=7");
		TestSupport.waitUntil(() -> true);
		assertEquals("http://127.0.0.1:9/android/notice.do?id=7", shadowOf(page(trade)).getLastLoadedUrl());

		// a link elsewhere opens in the browser, away from the key's script object
		WebViewClient client = shadowOf(page(trade)).getWebViewClient();
		client.shouldOverrideUrlLoading(page(trade), "http://127.0.0.1:9/android/notice.do?id=8");
		assertEquals("http://127.0.0.1:9/android/notice.do?id=8", shadowOf(page(trade)).getLastLoadedUrl());
		// Intents started earlier, such as the Bluetooth request, are cleared so that the next one
		// read is the browser's.
		shadowOf(trade).clearNextStartedActivities();
		client.shouldOverrideUrlLoading(page(trade), "http://foreign.example/");
		assertEquals("http://127.0.0.1:9/android/notice.do?id=8", shadowOf(page(trade)).getLastLoadedUrl());
		Intent browser = shadowOf(trade).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://foreign.example/", browser.getDataString());
	}

	@Test
	public void caLoginAndSigningWithTheBluetoothKey() throws Exception {
		SOF_DeviceLib.setDevices("K5-A", "K5-B");
		WebView page = page(open("2"));
		// With two devices listed, the enumeration joins their names with a double bar.
		assertEquals("K5-A||K5-B", TestSupport.callFromPage(page, "longmai", "SOF_EnumDevice"));
		assertEquals(0, TestSupport.callFromPage(page, "longmai", "SOF_Connect", "K5-B"));
		// Only the second PIN is expected to return 0.
		assertEquals(14, TestSupport.callFromPage(page, "longmai", "SOF_Login", "000000"));
		assertEquals(0, TestSupport.callFromPage(page, "longmai", "SOF_Login", "123456"));
		String container = (String) TestSupport.callFromPage(page, "longmai", "SOF_EnumContainers");
		assertEquals("SIGN_CONTAINER", container);

		String signature = (String) TestSupport.callFromPage(page, "longmai", "SOF_SignData", container, "订单 42: 100.00");
		assertNotNull(signature);
		// Verifying the same text returns 0, while the text with a changed amount returns 4, so
		// the signature is tied to the exact data.
		assertEquals(0, TestSupport.callFromPage(page, "longmai", "SOF_Verify", container, "订单 42: 100.00", signature));
		assertEquals(4, TestSupport.callFromPage(page, "longmai", "SOF_Verify", container, "订单 42: 100.09", signature));

		String cert = (String) TestSupport.callFromPage(page, "longmai", "SOF_ExportUserCert", container);
		// The exported certificate is Base64 text, decoded with the MIME decoder so line breaks
		// are tolerated, and must parse as X.509 with a subject starting with CN=.
		X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(Base64.getMimeDecoder().decode(cert)));
		assertTrue(x509.getSubjectX500Principal().getName().startsWith("CN="));
	}

	/** The album's answer: a picture whose file is the uri's last segment. */
	public static class Album extends ContentProvider {
		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The cursor uses the caller's projection as its columns and adds a single value, so
			// the projection is expected to name one column; a uri ending in photo.jpg yields the
			// path /sdcard/DCIM/photo.jpg.
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "/sdcard/DCIM/" + uri.getLastPathSegment() });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/*";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Runs one file-chooser round trip: the chrome client shows a dialog whose item 1 is expected
	 * to be the album, the chooser intent gets back a result with the picked uri, and whatever the
	 * page's callback received is returned.
	 */
	private static Uri[] pickFromAlbum(SubscribeActivity trade, String picked) {
		// A one-slot array lets the lambda store what the callback receives.
		final Uri[][] handedBack = new Uri[1][];
		ValueCallback<Uri[]> callback = uris -> handedBack[0] = uris;
		shadowOf(page(trade)).getWebChromeClient().onShowFileChooser(page(trade), callback, null);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent chooser = shadowOf(trade).getNextStartedActivity();
		shadowOf(trade).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://album/" + picked)));
		return handedBack[0];
	}

	@Test
	public void albumPictureGoesBackToThePage() throws Exception {
		// External storage is reported as mounted, and the provider is registered under the album
		// authority before the activity exists, so the picked uri can be resolved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildContentProvider(Album.class).create("album");
		SubscribeActivity trade = open("2");

		Uri[] jpg = pickFromAlbum(trade, "photo.jpg");
		assertEquals(Uri.parse("file:///sdcard/DCIM/photo.jpg"), jpg[0]);
		// A gif is refused: the page still gets a one-element array holding null, and a toast
		// names the formats that are accepted.
		Uri[] gif = pickFromAlbum(trade, "anim.gif");
		assertEquals(1, gif.length);
		assertNull(gif[0]);
		assertEquals("上传的图片仅支持png或jpg格式", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bluetoothDisconnectAsksToLogInAgainAndLogsOut() throws Exception {
		SubscribeActivity ca = open("2");
		// A disconnect broadcast sent to the application reaches the activity once the looper is
		// idled; it is expected to show the CA login dialog and run the page's logout script.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
		TestSupport.waitUntil(() -> true);
		assertEquals("CA登录", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertEquals("javascript:logout()", shadowOf(page(ca)).getLastLoadedUrl());
	}
}
