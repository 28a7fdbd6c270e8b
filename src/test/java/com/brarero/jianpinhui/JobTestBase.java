package com.brarero.jianpinhui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Starts a fresh server stand-in for each test class, on the address of the jianpinhui.server setting. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {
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

	protected static void idleFor(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	protected static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	/** The preferences that a log-in of the seed user writes. */
	protected static void loginAsSeedUser() {
		prefs().edit().putString("id", "1").putString("mobileno", "13800000000").putString("scores", "100")
				.putString("sex", "M").putString("username", "剪品会用户").putString("ulevel", "普通会员")
				.putString("headurl", "").commit();
	}

	protected static String latestToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
