package com.brarero.jianpinhui;

import static org.junit.Assert.assertEquals;

import com.brarero.jianpinhui.activity.MainActivity;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import shopserver.ShopServer;

/** A 爆品 list of fewer than ten items (this class's server keeps only the first five products). */
public class HomeFewHotItemsTest extends JobTestBase {
	/**
	 * The first five products in the server's order; the grid must show exactly these, in this
	 * order, once.
	 */
	static final List<String> HOT5 = List.of("法式碎花连衣裙", "韩版宽松纯棉T恤", "高腰阔腿裤", "雪纺印花衬衫", "儿童卡通卫衣");

	@BeforeClass
	public static void keepFiveProducts() throws Exception {
		// The server's fields are read by reflection, so the names "shop" and "products" must
		// match the server's private fields.
		Field shop = ShopServer.class.getDeclaredField("shop");
		shop.setAccessible(true);
		Object state = shop.get(server);
		Field products = state.getClass().getDeclaredField("products");
		products.setAccessible(true);
		List<?> all = (List<?>) products.get(state);
		// This clears the list in place from index 5 on, so the server itself keeps five. It runs
		// after JobTestBase.startServer because JUnit runs a superclass's @BeforeClass first.
		all.subList(5, all.size()).clear();
	}

	@Test
	public void fewHotItemsAreShownOnceWhenTheHomePageIsBuiltAgain() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		idleFor(1500);
		idleUntil("爆品", () -> names(main, R.id.baopin_gridview, R.id.goods_name).size() == 5);
		// 女装 and back to 首页 builds the home page again, and it asks for the hot items again.
		tap(main, R.id.home_tab_nz);
		tap(main, R.id.home_tab_sy);
		idleFor(1500);
		// Waiting for any cell and then idling 100 ms more lets a second, repeated reply land, so
		// the next check catches a doubled list.
		idleUntil("爆品 again", () -> names(main, R.id.baopin_gridview, R.id.goods_name).size() > 0);
		idleFor(100);
		assertEquals(HOT5, names(main, R.id.baopin_gridview, R.id.goods_name));
		// All five are shown, so a pull-up has nothing more.
		HomeJobsTest.pullUp(main);
		idleUntil("没有更多数据了", () -> "没有更多数据了".equals(latestToast()));
		assertEquals(HOT5, names(main, R.id.baopin_gridview, R.id.goods_name));
		c.pause().stop().destroy();
	}
}
