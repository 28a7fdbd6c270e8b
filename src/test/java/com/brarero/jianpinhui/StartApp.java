package com.brarero.jianpinhui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brarero.jianpinhui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start command (mvn -B -q -Pstart test): MainActivity against the server stand-in, printing what the screen shows. */
public class StartApp extends JobTestBase {

	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil("the home tab", () -> {
			ListView temai = (ListView) main.findViewById(R.id.temai_listview);
			return temai != null && temai.getAdapter() != null && temai.getAdapter().getCount() > 0;
		});
		idleFor(2000);
		StringBuilder screen = new StringBuilder("==== 剪品会: the screen shows ====\n");
		print(main.getWindow().getDecorView(), screen);
		System.out.println(screen);
	}

	private static void print(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
