/*
 * Each screen is built from the intent the previous one started, given up to ten seconds to start
 * another activity or to finish, and then printed: a toast if one exists, the visible texts, tab
 * titles and web view URLs in layout order, and a PNG of its window under target/screens when the
 * window has a size. The walk stops at the first screen that starts nothing.
 */
package com.lanrelio.dcms4droid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanrelio.dcms4droid.widget.vpi.TabPageIndicator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import cms.CmsServer;

/**
 * The README's start command (mvn test -Pstart): starts the stand-in CMS server on 127.0.0.1
 * (-Dcms=stopped: stops it first), points the app at it, has Robolectric start the app as Android
 * would, follows each activity it starts and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		CmsServer server = new CmsServer();
		// Both the content and the trade addresses point at the server before any screen is
		// launched, so every request made during the run goes to it.
		Constant.SERVER_HTTP = server.url();
		Constant.setTradeServer(server.url());
		// The server is created before this check so that its URL is known even when it is then
		// stopped.
		if ("stopped".equals(System.getProperty("cms"))) {
			server.stop();
		}
		System.out.println("CMS stand-in: " + Constant.SERVER_HTTP + ("stopped".equals(System.getProperty("cms")) ? " (stopped)" : ""));
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application: " + app.getClass().getName());
		Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		for (int screen = 1; next != null; screen++) {
			Activity activity = Robolectric.buildActivity(
					Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			final Activity shown = activity;
			final Intent[] started = new Intent[1];
			// The assignment inside the condition keeps the started intent, because
			// getNextStartedActivity consumes it; an activity that finishes without starting
			// anything ends the wait early.
			TestSupport.waitUntil(() -> (started[0] = shadowOf(shown).getNextStartedActivity()) != null || shown.isFinishing());
			print(screen, activity);
			// Null here, after a timeout or a finish with no start, ends the loop.
			next = started[0];
		}
		server.stop();
	}

	private static void print(int screen, Activity activity) throws Exception {
		System.out.println("== screen " + screen + ": " + activity.getClass().getSimpleName()
				+ (activity.isFinishing() ? " (finishing)" : ""));
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		List<String> lines = new ArrayList<String>();
		View root = activity.getWindow().getDecorView();
		describe(root, lines);
		for (String line : lines) {
			System.out.println("  " + line);
		}
		// A window that was never measured has zero width or height and cannot back a bitmap, so
		// it is only described in text.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			// Drawing gives real pixels because the class runs in the native graphics mode.
			root.draw(new Canvas(bitmap));
			File file = new File("target/screens/" + screen + "-" + activity.getClass().getSimpleName() + ".png");
			file.getParentFile().mkdirs();
			try (OutputStream out = new FileOutputStream(file)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("  picture: " + file.getPath());
		}
	}

	private static void describe(View view, List<String> lines) {
		// Hidden or gone views are skipped together with everything under them.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TabPageIndicator) {
			// The indicator's first child is expected to hold one TextView per tab, and the
			// selected tab gets an asterisk, for example "tabs: [A*] [B]".
			ViewGroup tabs = (ViewGroup) ((ViewGroup) view).getChildAt(0);
			StringBuilder titles = new StringBuilder("tabs:");
			for (int i = 0; i < tabs.getChildCount(); i++) {
				TextView tab = (TextView) tabs.getChildAt(i);
				titles.append(" [").append(tab.getText()).append(tab.isSelected() ? "*]" : "]");
			}
			lines.add(titles.toString());
		} else if (view instanceof WebView) {
			lines.add("web view: " + shadowOf((WebView) view).getLastLoadedUrl());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0
				&& view.getGlobalVisibleRect(new Rect())) {
			lines.add("text: " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), lines);
			}
		}
	}
}
