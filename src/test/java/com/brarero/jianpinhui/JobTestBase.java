package com.brarero.jianpinhui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.URI;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Starts a fresh server stand-in for each test class, on the address of the jianpinhui.server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
	/**
	 * Shared by every test in the class; the failure test replaces it with a new one.
	 */
	protected static ShopServer server;

	@BeforeClass
	public static void startServer() {
		server = ShopServer.start(URI.create(System.getProperty("jianpinhui.server")).getPort());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** Runs the main looper, with its clock following real time, until cond holds (10 s at most). */
	protected static void idleUntil(String what, BooleanSupplier cond) {
		// The deadline is in real time, 10 s. Each round moves the looper clock 20 ms and sleeps
		// 20 ms real, so server replies on other threads can arrive. fail throws, which ends the
		// loop.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (cond.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Moves only the looper's clock and runs what falls due; no real time passes.
	 */
	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** The preferences that a log-in of the seed user writes. */
	protected static void loginAsSeedUser() {
		// commit writes at once, so a screen opened next reads the logged-in user.
		prefs().edit().putString("id", "1").putString("mobileno", "13800000000").putString("scores", "100")
				.putString("sex", "M").putString("username", "剪品会用户").putString("ulevel", "普通会员")
				.putString("headurl", "").commit();
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Opens a screen the way the manifest declares it: an Intent to it. */
	protected static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)).setup().get();
	}

	protected static void tap(Activity a, int id) {
		// Runs the work the click posted to the main looper.
		a.findViewById(id).performClick();
		idleFor(10);
	}

	protected static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	protected static String text(View root, int id) {
		return text(root.findViewById(id));
	}

	protected static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	/** The resource of the drawable that the ImageView id shows. */
	protected static int icon(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** The texts shown under root, in layout order (a label laid out at no size, over a hidden button, shows nothing). */
	protected static List<String> texts(View root) {
		List<String> t = new ArrayList<>();
		// A TextView is checked before ViewGroup, so a button's own label counts. A label already
		// laid out at zero width is skipped, and hidden subtrees add nothing.
		if (root.isShown() && root instanceof TextView && !(root.isLaidOut() && root.getWidth() == 0)) {
			t.add(text(root));
		} else if (root.isShown() && root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				t.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return t;
	}

	/** The text textId of each shown row or cell of the list or grid listId. */
	protected static List<String> names(Activity a, int listId, int textId) {
		List<String> t = new ArrayList<>();
		View list = a.findViewById(listId);
		// A missing or hidden list gives an empty list. Only laid-out children count, and rows
		// without textId, such as a header or footer, are skipped.
		for (int i = 0; list != null && list.isShown() && i < ((ViewGroup) list).getChildCount(); i++) {
			TextView name = ((ViewGroup) list).getChildAt(i).findViewById(textId);
			if (name != null) {
				t.add(text(name));
			}
		}
		return t;
	}
}
