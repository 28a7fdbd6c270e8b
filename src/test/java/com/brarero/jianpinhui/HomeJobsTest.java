package com.brarero.jianpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.brarero.jianpinhui.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Issue 4: home and browsing, from MainActivity against the server stand-in. */
public class HomeJobsTest extends JobTestBase {
	private ActivityController<MainActivity> controller;

	@After
	public void closeMain() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private MainActivity openMain() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		idleFor(1500);
		idleUntil("爆品", () -> count(main, R.id.baopin_gridview) == 9);
		return main;
	}

	private static int count(android.app.Activity a, int id) {
		View v = a.findViewById(id);
		return v == null || !v.isShown() ? -1 : ((ViewGroup) v).getChildCount();
	}

	/** The texts shown under root, in layout order. */
	private static List<String> texts(View root) {
		List<String> t = new ArrayList<String>();
		if (root.isShown() && root instanceof TextView) {
			t.add(((TextView) root).getText().toString());
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				t.addAll(texts(((ViewGroup) root).getChildAt(i)));
			}
		}
		return t;
	}

	@Test
	public void explore() {
		MainActivity main = openMain();
		System.out.println("TEXTS " + texts(main.getWindow().getDecorView()));
		System.out.println("temai " + count(main, R.id.temai_listview) + " kq " + count(main, R.id.kaiqiang_listview));
	}
}
