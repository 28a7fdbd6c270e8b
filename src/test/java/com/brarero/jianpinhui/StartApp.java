package com.brarero.jianpinhui;

import android.widget.ListView;

import com.brarero.jianpinhui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start command (mvn -B -q -Pstart test): MainActivity against the server stand-in, printing what the screen shows. */
public class StartApp extends JobTestBase {

	@Test
	public void start() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The null checks let the wait start before the home tab's list or its adapter exists.
		idleUntil("the home tab", () -> {
			ListView temai = (ListView) main.findViewById(R.id.temai_listview);
			return temai != null && temai.getAdapter() != null && temai.getAdapter().getCount() > 0;
		});
		idleFor(2000);
		StringBuilder screen = new StringBuilder("==== 剪品会: the screen shows ====\n");
		for (String t : texts(main.getWindow().getDecorView())) {
			// Empty texts add nothing, not even a blank line.
			screen.append(t.isEmpty() ? "" : t + "\n");
		}
		System.out.println(screen);
	}
}
