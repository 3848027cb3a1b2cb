/*
 * Robolectric tests of the news screen, MainActivity, run against a local CMS server that is
 * started before each test and stopped after it, and whose init data yields three channels. They
 * check that the tab row and the pager follow each other, that a pull past the header reloads a
 * channel page and keeps its time per channel, that links open articles, that channel fragments
 * are rebuilt after recreation, and what the bottom menu, a double Back and destruction do.
 */
package com.lanrelio.dcms4droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lanrelio.dcms4droid.widget.CmnWebViewClient;
import com.lanrelio.dcms4droid.widget.refview.RefreshableWebView;
import com.lanrelio.dcms4droid.widget.vpi.SubscribeFragment;
import com.lanrelio.dcms4droid.widget.vpi.SubscribeFrament;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cms.CmsServer;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	private CmsServer server;
	private ActivityController<MainActivity> controller;
	private MainActivity main;

	@Before
	public void startApp() throws Exception {
		server = new CmsServer();
		Intent intent = TestSupport.start(server);
		controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
		main = controller.get();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private ViewGroup tabs() {
		// The indicator's only child is its tab row, whose child i is tab i.
		return (ViewGroup) ((ViewGroup) main.findViewById(R.id.indicator)).getChildAt(0);
	}

	private String loadedUrl(int page) {
		// Channel index addresses in tab order; pager page 1 loads the second one.
		return server.url() + new String[] { "/wxcms/android/news/work/index.jhtml",
				"/wxcms/android/news/notice/index.jhtml", "/wxcms/android/news/manual/index.jhtml" }[page];
	}

	/** The pull-to-refresh view whose page loaded that address. */
	private RefreshableWebView page(String url) {
		for (RefreshableWebView view : TestSupport.find(main.findViewById(R.id.pager), RefreshableWebView.class)) {
			// Child 1 is the body under the header at child 0, so its last loaded address
			// identifies the channel.
			if (url.equals(shadowOf((WebView) view.getChildAt(1)).getLastLoadedUrl())) {
				return view;
			}
		}
		throw new AssertionError("no page loaded " + url);
	}

	@Test
	public void tabsFollowTheChannelsAndSelectTheirPages() throws Exception {
		assertEquals(3, tabs().getChildCount());
		assertEquals("工作动态", ((TextView) tabs().getChildAt(0)).getText().toString());
		assertEquals("通知公告", ((TextView) tabs().getChildAt(1)).getText().toString());
		assertTrue(tabs().getChildAt(0).isSelected());

		// A tab click calls setCurrentItem with the tab's index, which moves the pager and
		// reselects the tabs.
		tabs().getChildAt(1).performClick();
		TestSupport.waitUntil(() -> true);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(tabs().getChildAt(1).isSelected());
		assertFalse(tabs().getChildAt(0).isSelected());
		page(loadedUrl(1));

		// Moving the pager directly reaches the indicator through onPageSelected, so the tab
		// follows.
		pager.setCurrentItem(2);
		TestSupport.waitUntil(() -> true);
		assertTrue(tabs().getChildAt(2).isSelected());
		page(loadedUrl(2));

		// a notification's channel_item_index picks the first tab shown
		MainActivity other = Robolectric.buildActivity(MainActivity.class,
				new Intent(main, MainActivity.class).putExtra(Constant.ITEM_INDEX, 2)).setup().get();
		assertEquals(2, ((ViewPager) other.findViewById(R.id.pager)).getCurrentItem());
	}

	private static boolean touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Down time and event time are both now; x stays at 10 and only y varies, so the pull
		// distance is the difference in y.
		return view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, y, 0));
	}

	@Test
	public void pullPastTheHeaderReloadsAndKeepsTheTime() throws Exception {
		RefreshableWebView refview = page(loadedUrl(0));
		WebView webView = (WebView) refview.getChildAt(1);
		TextView description = (TextView) refview.findViewById(R.id.description);
		TextView updatedAt = (TextView) refview.findViewById(R.id.updated_at);
		// No time is stored yet under this channel's key, so the label reads not-updated.
		assertEquals(main.getString(R.string.not_updated_yet), updatedAt.getText().toString());

		touch(refview, MotionEvent.ACTION_DOWN, 100);
		// A 30 px drag, past the slop, lowers the header 15 px, which still shows the pull text.
		touch(refview, MotionEvent.ACTION_MOVE, 130);
		assertEquals(main.getString(R.string.pull_to_refresh), description.getText().toString());
		// A 400 px drag lowers it 200 px, past the header's height, so the text asks the user to
		// release.
		touch(refview, MotionEvent.ACTION_MOVE, 500);
		assertEquals(main.getString(R.string.release_to_refresh), description.getText().toString());
		// Release starts the refresh on its own thread; the progress bar hides once
		// finishRefreshing's posted update runs, by which time the page has been reloaded once and
		// the time has been stored.
		touch(refview, MotionEvent.ACTION_UP, 500);
		assertEquals(main.getString(R.string.refreshing), description.getText().toString());
		View progress = refview.findViewById(R.id.progress_bar);
		assertEquals(View.VISIBLE, progress.getVisibility());
		TestSupport.waitUntil(() -> progress.getVisibility() == View.GONE);
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		assertEquals(main.getString(R.string.updated_just_now), updatedAt.getText().toString());

		// a short pull is let go: no refresh; the other channel's time is its own
		touch(refview, MotionEvent.ACTION_DOWN, 100);
		// A 40 px drag lowers the header only 20 px, so letting go just hides it.
		touch(refview, MotionEvent.ACTION_MOVE, 140);
		touch(refview, MotionEvent.ACTION_UP, 140);
		// The sleep gives a refresh thread, had one started, time to reload; the count staying at
		// 1 shows that none did.
		Thread.sleep(1200);
		TestSupport.waitUntil(() -> true);
		assertEquals(1, shadowOf(webView).getReloadInvocations());
		RefreshableWebView other = page(loadedUrl(1));
		// A move on the second channel rewrites its header labels from its own key, which no
		// refresh has written.
		touch(other, MotionEvent.ACTION_DOWN, 100);
		touch(other, MotionEvent.ACTION_MOVE, 140);
		assertEquals(main.getString(R.string.not_updated_yet),
				((TextView) other.findViewById(R.id.updated_at)).getText().toString());
	}

	@Test
	public void linkOpensTheArticleAndLoadingShows() throws Exception {
		WebView webView = (WebView) page(loadedUrl(0)).getChildAt(1);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		View loading = main.findViewById(R.id.channel_loading);
		client.onPageStarted(webView, loadedUrl(0), null);
		assertEquals(View.VISIBLE, loading.getVisibility());
		client.onPageFinished(webView, loadedUrl(0));
		assertEquals(View.GONE, loading.getVisibility());

		String link = server.url() + "/wxcms/android/news/work/content_1.jhtml";
		// The client consumes the link by returning true and starts the article screen with the
		// link and the news flag.
		assertTrue(client.shouldOverrideUrlLoading(webView, link));
		Intent article = shadowOf(main).getNextStartedActivity();
		assertEquals(ContentActivity.class.getName(), article.getComponent().getClassName());
		assertEquals(link, article.getStringExtra(CmnWebViewClient.CLICKED_URL));
		assertEquals(Constant.FLAG_NEWS_ACTIVITY, article.getIntExtra(Constant.ITEM_FLAG, -1));
	}

	@Test
	public void pagesAreBuiltAgainWhenTheScreenIsRecreated() throws Exception {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(SubscribeFragment.URL_FROM_ACTIVITY, loadedUrl(1));
		map.put(SubscribeFragment.ITEM_FLAG_FROM_ACTIVITY, 0);
		map.put(SubscribeFragment.PB_RES_FROM_ACTIVITY, R.id.channel_loading);
		map.put(SubscribeFragment.CHANNEL_ID_FROM_ACTIVITY, 2);
		// Both fragment classes, including the one spelt SubscribeFrament, are built from the same
		// argument map and added under tags so they can be found after recreation.
		main.getSupportFragmentManager().beginTransaction().add(SubscribeFragment.newInstance(map), "subscribe")
				.add(SubscribeFrament.newInstance(map), "frament").commit();
		TestSupport.waitUntil(() -> true);

		// recreate() tears the activity down and builds it again; the fragment manager restores
		// the tagged fragments, whose pages must load the map's address again.
		main = controller.recreate().get();
		TestSupport.waitUntil(() -> true);
		page(loadedUrl(0));
		for (String tag : new String[] { "subscribe", "frament" }) {
			View view = main.getSupportFragmentManager().findFragmentByTag(tag).getView();
			assertEquals(loadedUrl(1), shadowOf(TestSupport.find(view, WebView.class).get(0)).getLastLoadedUrl());
		}
	}

	@Test
	public void bottomMenuAndBackTwiceLeaveAndEmptyTheCache() throws Exception {
		// toSubscribe and toMe both open SubscribeActivity and tell it apart through the static
		// BUTTON_TYPE they leave behind, "1" or "2".
		main.toSubscribe(null);
		assertEquals(SubscribeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("1", WXAppllication.BUTTON_TYPE);
		main.toMe(null);
		assertEquals(SubscribeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals("2", WXAppllication.BUTTON_TYPE);
		main.toIndex(null);
		assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// A file placed in the cache folder must be gone once the screen is destroyed after the
		// confirmed exit.
		File cached = new File(main.getCacheDir(), "page.cache");
		assertTrue(cached.createNewFile());
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals(main.getString(R.string.message_exit_confirm), ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertTrue(main.isFinishing());
		controller.pause().stop().destroy();
		assertFalse(cached.exists());
	}
}
