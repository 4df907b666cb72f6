/*
 * Shared helpers for the tests: one PrintShopServer on port 8089 serves the whole JVM run, login()
 * writes the member's config as the login screen would, and open, click and waitFor drive
 * activities by idling the main looper. start() must come before anything that reaches the server,
 * and whileServiceIsDown always brings it back on the same port.
 */
package com.brivofen.yintuan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.brivofen.yintuan.server.PrintShopServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Starts stubs/server where strings.xml points, and drives the app's screens as a user does. */
public class Shop {

	public static final String MEMBER = "13800000000";
	public static final String PASSWORD = "123456";
	public static PrintShopServer server;

	public static synchronized void start() throws Exception {
		// Only the first call builds and starts the server; later calls reuse it, so the port is
		// bound once per run.
		if (server == null) {
			server = new PrintShopServer("stubs/server/data.json");
			server.start(8089);
		}
		// Cleared on every start() so assertNoPasswordInUrls sees only the current test's
		// requests.
		server.queries.clear();
	}

	/** Runs the steps with the service stopped, as when the shop's server can't be reached. */
	public static void whileServiceIsDown(Callable<?> steps) throws Exception {
		server.stop();
		try {
			steps.call();
		} finally {
			server.start(8089);
		}
	}

	/** Passwords travel in POST bodies: no query string since start() may hold one. */
	public static void assertNoPasswordInUrls() {
		for (String query : server.queries) {
			assertFalse(query, query.contains("password=") || query.contains("newpwd="));
		}
	}

	/** Saves what LoginActivity saves for the demo member. */
	public static CMYApp login() {
		CMYApp app = (CMYApp) RuntimeEnvironment.getApplication();
		app.SaveConfigData("username", MEMBER);
		app.SaveConfigData("password", PASSWORD);
		app.SaveConfigData("area", "1");
		return app;
	}

	/** Idles the main looper, where the screens' background threads post, until the check holds. */
	public static void waitFor(Callable<Boolean> check) throws Exception {
		// 400 rounds of 25 ms give roughly ten seconds before the test fails.
		for (int i = 0; i < 400; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (check.call()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	public static void waitForToast(final String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
		return c.get();
	}

	/** Clicks the view and returns the screen it started. */
	public static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the click started no activity.
		return shadowOf(activity).getNextStartedActivity();
	}

	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A direct request to the service, for what a test sets up beside the screen under test. */
	public static String get(String pathAndQuery) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8089/" + pathAndQuery).openConnection();
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body.
			return s.useDelimiter("\\A").next();
		}
	}
}
