/*
 * Exercises three separate pieces of the app under Robolectric: the update-info XML parser, the
 * bottom-menu highlighting of BottomUtils, and the link routing of JyWebViewClient. Each test
 * builds its own input or activity, so the tests share no state.
 */
package com.lanrelio.dcms4droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrelio.dcms4droid.entity.UpdateInfo;
import com.lanrelio.dcms4droid.updata.UpdateInfoParser;
import com.lanrelio.dcms4droid.utils.BottomUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PartsTest {

	/**
	 * The XML text becomes a UTF-8 byte stream, as a download would be, which keeps the non-ASCII
	 * description intact and matches the encoding the XML declaration names.
	 */
	private static UpdateInfo parse(String xml) throws Exception {
		return UpdateInfoParser.getUpdateInfo(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void updateFileIsReadInAnyOrderSkippingUnknownTags() throws Exception {
		// The tags come in a different order from the getters and include a size tag that no
		// assertion reads, so fields must be matched by tag name rather than by position.
		UpdateInfo info = parse("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<info>\n"
				+ "  <url>http://127.0.0.1/app.apk</url>\n  <size>2048</size>\n"
				+ "  <version>2.1</version>\n  <description>修复若干问题</description>\n</info>");
		assertEquals("2.1", info.getVersion());
		assertEquals("修复若干问题", info.getDescription());
		assertEquals("http://127.0.0.1/app.apk", info.getUrl());
		// A document with no url tag is expected to give null for the URL, not an empty string or
		// an exception.
		assertNull(parse("<info><version>1.0</version></info>").getUrl());
	}

	/** An activity built on BottomUtils that shows the bottom menu. */
	public static class BottomHost extends BottomUtils {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The superclass setup runs first, and the bottom layout then supplies the ids that
			// setBottomMenu looks up.
			super.onCreate(savedInstanceState);
			setContentView(R.layout.bottom);
		}
	}

	@Test
	public void bottomMenuMarksTheChosenItemAndGreysTheOthers() {
		BottomHost host = Robolectric.setupActivity(BottomHost.class);
		// Index 1 is expected to select the second item, buttom2, so menu indices count from zero.
		host.setBottomMenu(1);
		assertEquals(Color.parseColor("#f2f2f2"), ((ColorDrawable) host.findViewById(R.id.buttom2).getBackground()).getColor());
		assertEquals(Color.parseColor("#e11414"), ((TextView) host.findViewById(R.id.menu_subscribe_text)).getCurrentTextColor());
		// Each row holds one unselected item's container, icon view, label and the drawable
		// resource its icon should show, read in the loop as other[0] to other[3].
		int[][] others = { { R.id.buttom1, R.id.menu_index, R.id.menu_index_text, R.drawable.icon_1_a },
				{ R.id.buttom3, R.id.menu_me, R.id.menu_me_text, R.drawable.icon_3_a } };
		for (int[] other : others) {
			assertEquals(Color.parseColor("#e6e6e6"), ((ColorDrawable) host.findViewById(other[0]).getBackground()).getColor());
			assertEquals(other[3], shadowOf(((ImageView) host.findViewById(other[1])).getDrawable()).getCreatedFromResId());
			assertEquals(Color.parseColor("#bdbdbd"), ((TextView) host.findViewById(other[2])).getCurrentTextColor());
		}
	}

	@Test
	public void tradeLinksGoToTheIntentOthersLoadInPlace() {
		BottomHost host = Robolectric.setupActivity(BottomHost.class);
		WebView webView = new WebView(host);
		Intent target = new Intent(host, ContentActivity.class);
		JyWebViewClient client = new JyWebViewClient(webView, host, target);

		// Both URLs return true, meaning the client handles them itself: the order-detail one is
		// expected to start the given intent with the URL as an extra, while the order-list one
		// loads in the web view and starts nothing.
		String order = "http://127.0.0.1/android/myTrade.do?method=toMyOrderInfo&id=3";
		assertTrue(client.shouldOverrideUrlLoading(webView, order));
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(order, started.getStringExtra(JyWebViewClient.CLICKED_URL));

		String list = "http://127.0.0.1/android/myTrade.do?method=toMyOrderList";
		assertTrue(client.shouldOverrideUrlLoading(webView, list));
		assertNull(shadowOf(host).getNextStartedActivity());
		assertEquals(list, shadowOf(webView).getLastLoadedUrl());
	}
}
