/*
 * Robolectric tests of the article screen, ContentActivity, each opened with an intent shaped like
 * a tapped link. They cover the title chosen from the address, links inside an article, the
 * load-error reload image, back handling, which pages get the script objects, the video and image
 * viewers reached by link or by page script, and the share menu. A local HTTP server supplies a
 * real picture so that the viewer's decoded pixels can be checked.
 */
package com.lanrelio.dcms4droid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.lanrelio.dcms4droid.widget.CmnWebViewClient;

import cn.sharesdk.framework.Platform;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	/**
	 * Its host matches the SERVER_HTTP value set before each test, so WebUtils.isServerUrl treats
	 * it as a server page.
	 */
	private static final String NOTICE = "http://127.0.0.1:8/wxcms/android/news/notice/content_2.jhtml";

	@Before
	public void pointServerHere() {
		// Set again before each test because it is a shared static field.
		Constant.SERVER_HTTP = "http://127.0.0.1:8";
	}

	/**
	 * setup() drives the activity through create, start and resume, so its page is already loading
	 * when the test looks.
	 */
	private static ContentActivity open(String url, int itemFlag) {
		Intent intent = new Intent().putExtra(CmnWebViewClient.CLICKED_URL, url).putExtra(Constant.ITEM_FLAG, itemFlag);
		return Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
	}

	private static WebView page(ContentActivity activity) {
		return (WebView) activity.findViewById(R.id.content_web_view);
	}

	@Test
	public void articleShowsItsPageTitleLinksAndErrors() throws Exception {
		ContentActivity notice = open(NOTICE, Constant.FLAG_NEWS_ACTIVITY);
		assertEquals(NOTICE, shadowOf(page(notice)).getLastLoadedUrl());
		assertEquals(notice.getString(R.string.news_notice),
				((TextView) notice.findViewById(R.id.ab_title)).getText().toString());
		// Flag 0 with a manual address still gets the manual title, so the title here follows the
		// address rather than the flag.
		ContentActivity manual = open("http://127.0.0.1:8/wxcms/android/news/manual/c.jhtml", 0);
		assertEquals(manual.getString(R.string.news_manual),
				((TextView) manual.findViewById(R.id.ab_title)).getText().toString());

		WebView webView = page(notice);
		WebViewClient client = shadowOf(webView).getWebViewClient();
		client.shouldOverrideUrlLoading(webView, "http://127.0.0.1:8/next.jhtml");
		Intent next = shadowOf(notice).getNextStartedActivity();
		// Inside an article a tapped link opens another article screen, with the link under
		// CLICKED_URL.
		assertEquals(ContentActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://127.0.0.1:8/next.jhtml", next.getStringExtra(CmnWebViewClient.CLICKED_URL));

		// a load error hides the page behind the reload image; tapping it reloads
		client.onPageStarted(webView, NOTICE, null);
		assertEquals(View.VISIBLE, notice.findViewById(R.id.content_loading).getVisibility());
		// The same start, error, finish order that a WebView reports; -2 is WebViewClient's
		// host-lookup error code.
		client.onReceivedError(webView, -2, "down", NOTICE);
		client.onPageFinished(webView, NOTICE);
		assertEquals(View.GONE, webView.getVisibility());
		View reload = notice.findViewById(R.id.reload_iv);
		assertEquals(View.VISIBLE, reload.getVisibility());
		reload.performClick();
		assertEquals(1, shadowOf(webView).getReloadInvocations());

		// With history available, Back steps the page back once instead of closing the screen.
		shadowOf(webView).setCanGoBack(true);
		notice.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadowOf(webView).getGoBackInvocations());

		notice.findViewById(R.id.title_back).performClick();
		assertTrue(notice.isFinishing());

		// a page from elsewhere is shown without the app's script objects
		WebView foreign = page(open("http://foreign.example/work/page.html", 0));
		assertNull(shadowOf(foreign).getJavascriptInterface("content"));
		assertNull(shadowOf(foreign).getJavascriptInterface("imagelistner"));
	}

	@Test
	public void videoChannelLinkAndPageScriptOpenTheVideoPlayer() throws Exception {
		// With the video flag a tapped link opens VideoActivity, and the player reads the address
		// from whichever of its two extras is set.
		ContentActivity video = open("http://127.0.0.1:8/wxcms/android/videos/c.jhtml", Constant.FLAG_VIDEOS_ACTIVITY);
		WebView webView = page(video);
		shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:8/v1.mp4");
		Intent byLink = shadowOf(video).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), byLink.getComponent().getClassName());
		VideoActivity player = Robolectric.buildActivity(VideoActivity.class, byLink).setup().get();
		assertEquals("http://127.0.0.1:8/v1.mp4",
				shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());

		// callFromPage invokes openVideo on the object registered as "content", as a page script
		// would.
		TestSupport.callFromPage(webView, "content", "openVideo", "http://127.0.0.1:8/v2.mp4");
		Intent byScript = shadowOf(video).getNextStartedActivity();
		player = Robolectric.buildActivity(VideoActivity.class, byScript).setup().get();
		assertEquals("http://127.0.0.1:8/v2.mp4",
				shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoURIString());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as the start run, which draws its screens
	public void pageScriptOpensTheImageViewer() throws Exception {
		// A 3 by 2 picture, black except pixel (1,1), which is red; the asserts check that the
		// size and both colors survive encoding, serving and decoding.
		BufferedImage picture = new BufferedImage(3, 2, BufferedImage.TYPE_INT_RGB);
		picture.setRGB(1, 1, 0xff0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(picture, "png", png);
		// Port 0 lets the system pick a free port, which is read back to build the address.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/pic.png", exchange -> {
			exchange.sendResponseHeaders(200, png.size());
			exchange.getResponseBody().write(png.toByteArray());
			exchange.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/pic.png";

		ContentActivity article = open(NOTICE, 0);
		TestSupport.callFromPage(page(article), "imagelistner", "openImage", url);
		Intent intent = shadowOf(article).getNextStartedActivity();
		ShowWebImageActivity viewer = Robolectric.buildActivity(ShowWebImageActivity.class, intent).setup().get();
		assertEquals(url, ((TextView) viewer.findViewById(R.id.show_webimage_imagepath_textview)).getText().toString());
		ImageView image = (ImageView) viewer.findViewById(R.id.show_webimage_imageview);
		// The picture arrives asynchronously, so the server stays up until the view holds a
		// bitmap.
		TestSupport.waitUntil(() -> image.getDrawable() instanceof BitmapDrawable);
		server.stop(0);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(3, shown.getWidth());
		assertEquals(2, shown.getHeight());
		assertEquals(Color.RED, shown.getPixel(1, 1));
		assertEquals(Color.BLACK, shown.getPixel(0, 0));
		viewer.findViewById(R.id.image_back).performClick();
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void shareMenuHandsThePageToTheChosenPlatform() throws Exception {
		ContentActivity article = open(NOTICE, 0);
		String shareText = article.getString(R.string.share_text);

		assertTrue(article.onOptionsItemSelected(new RoboMenuItem(R.id.content_share)));
		// Item 1 of the share dialog gets the share text, a label and the article's address, plus
		// an image file that must exist on disk.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Platform.ShareParams weibo = Platform.getLastShared("TencentWeibo");
		assertEquals(shareText + "原文地址：" + NOTICE, weibo.getText());
		assertTrue(new File(weibo.getImagePath()).isFile());

		assertTrue(article.onOptionsItemSelected(new RoboMenuItem(R.id.content_share)));
		// Item 4 gets the share text alone.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
		assertEquals(shareText, Platform.getLastShared("Wechat").getText());
	}
}
