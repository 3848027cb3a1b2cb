package com.lanrelio.dcms4droid;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cms.CmsServer;

/** Starts the app against the stand-in CMS, and waits for what other threads hand to the main looper. */
public class TestSupport {

	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		waitUntil(done, 10000);
	}

	public static void waitUntil(BooleanSupplier done, int millis) throws InterruptedException {
		// Checks every 20 ms until done or millis pass, e.g. 10000 gives 500 rounds; idling each
		// round runs what other threads posted. A timeout does not fail, so callers assert
		// afterwards.
		for (int i = 0; i < millis / 20 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		// One last idle runs work posted after the final check, and is the only one when done is
		// already true.
		ShadowLooper.idleMainLooper();
	}

	public static Intent waitForStarted(Activity activity) throws InterruptedException {
		final Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent, so it is stored while checking.
		waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Runs the launcher against the server and returns the intent it opens the news screen with. */
	public static Intent start(CmsServer server) throws InterruptedException {
		// The server address must be set before the splash is created.
		Constant.SERVER_HTTP = server.url();
		return waitForStarted(Robolectric.setupActivity(SplashActivity.class));
	}

	/** The views of that type under root, in layout order. */
	public static <T extends View> List<T> find(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// A matching view is not searched further, so matches nested inside it are not returned.
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(find(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** Calls a method of a script object the way a page reaches it: by the names, and only if exposed. */
	public static Object callFromPage(WebView webView, String object, String method, Object... args) throws Exception {
		Object bridge = shadowOf(webView).getJavascriptInterface(object);
		for (Method m : bridge.getClass().getMethods()) {
			// The first public method with that name and argument count is taken.
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				// Pages can only call methods annotated with JavascriptInterface, so a missing
				// annotation fails here even though reflection could call it.
				assertNotNull(method + " is not exposed to pages", m.getAnnotation(JavascriptInterface.class));
				return m.invoke(bridge, args);
			}
		}
		throw new AssertionError("no " + object + "." + method);
	}
}
