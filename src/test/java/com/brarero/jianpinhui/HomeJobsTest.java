/*
 * Robolectric tests that drive MainActivity, and the screens it starts, against the ShopServer
 * that JobTestBase starts, checking shown texts, started intents, toasts and saved preferences.
 * Screens are opened through open(), which records each controller in opened so closeScreens can
 * destroy it after the test. started() reads the intent that the last tap queued, and next() also
 * opens it. Replies arrive asynchronously, so assertions follow idleUntil with a condition on the
 * visible rows; openMain first lets the 1.5 s loading overlay go, then waits for the nine hot
 * items. pullUp and pullDown send made-up MotionEvent sequences to trigger the pull-to-refresh
 * views.
 */
package com.brarero.jianpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brarero.jianpinhui.activity.ChooseProvinceActivity;
import com.brarero.jianpinhui.activity.ClassifyActivity;
import com.brarero.jianpinhui.activity.EventActivity;
import com.brarero.jianpinhui.activity.GoodsDetailsActivity;
import com.brarero.jianpinhui.activity.InvintFriendActivity;
import com.brarero.jianpinhui.activity.KuZhuangActivity;
import com.brarero.jianpinhui.activity.LoginActivity;
import com.brarero.jianpinhui.activity.MainActivity;
import com.brarero.jianpinhui.activity.NanTongActivity;
import com.brarero.jianpinhui.activity.NvQunActivity;
import com.brarero.jianpinhui.activity.NvTongActivity;
import com.brarero.jianpinhui.activity.NvZhuangActivity;
import com.brarero.jianpinhui.activity.OpenVipActivity;
import com.brarero.jianpinhui.activity.SetActivity;
import com.brarero.jianpinhui.activity.SpecialActivity;
import com.brarero.jianpinhui.activity.YouHuiActivity;
import com.brarero.jianpinhui.activity.YouHuiJiHuiActivity;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** Home and browsing, driven from MainActivity against the server stand-in. */
public class HomeJobsTest extends JobTestBase {
	/**
	 * The nine hot items the home grid shows on first load, in the server's order; homeShown waits
	 * for exactly this count, and a pull-up later adds three more, making 12.
	 */
	static final List<String> HOT9 = List.of("法式碎花连衣裙", "韩版宽松纯棉T恤", "高腰阔腿裤", "雪纺印花衬衫", "儿童卡通卫衣",
			"女童蓬蓬公主裙", "男童弹力牛仔裤", "儿童纯棉睡衣套装", "V领针织开衫");
	/**
	 * Toast shown when a row whose activity has not started is tapped; the tests check that no
	 * screen is started along with it.
	 */
	static final String NOT_STARTED = "此活动还没开始奥，请耐心等待啊";
	/**
	 * An instance field, so JUnit's new instance for each test starts with an empty list.
	 */
	private final List<ActivityController<?>> opened = new ArrayList<>();

	/** MainActivity keeps its fragments and handlers alive, so every screen a test opens is closed after it. */
	@After
	public void closeScreens() {
		// Destroys the screens in the order they were opened.
		for (ActivityController<?> c : opened) {
			c.pause().stop().destroy();
		}
	}

	<T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup() runs create through resume and makes the window visible, so views are laid out
		// and findViewById finds them. openMain passes a null intent.
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		// Recorded before returning, so closeScreens destroys the screen even when a later
		// assertion fails.
		opened.add(c);
		return c.get();
	}

	/** MainActivity with the home tab loaded (the loading overlay goes after 1.5 s). */
	MainActivity openMain() {
		MainActivity main = open(MainActivity.class, null);
		homeShown(main);
		return main;
	}

	/**
	 * The 1500 ms lets the overlay go; the grid then has to hold exactly nine cells. The test
	 * calls this again whenever the home page is rebuilt.
	 */
	static void homeShown(Activity main) {
		idleFor(1500);
		idleUntil("爆品 grid", () -> names(main, R.id.baopin_gridview, R.id.goods_name).size() == 9);
	}

	/** Opens the screen that a tap on `from` started (or the started intent's screen). */
	<T extends Activity> T next(Activity from, Class<T> screen) {
		// getNextStartedActivity removes the intent from the queue, so each started intent is read
		// once; after that the call returns null, which the assertNull checks rely on.
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), in.getComponent().getClassName());
		return open(screen, in);
	}

	/**
	 * Like next() but only returns the intent, for screens the test does not need to open.
	 */
	static Intent started(Activity from, Class<?> screen) {
		Intent in = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), in.getComponent().getClassName());
		return in;
	}

	/**
	 * isShown is false unless the view and every ancestor are visible, so a view inside a hidden
	 * tab counts as not shown.
	 */
	static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.isShown();
	}

	/**
	 * An id that is not in the layout gives an empty list, so the assertion fails by comparing
	 * lists.
	 */
	static List<String> texts(Activity a, int id) {
		View v = a.findViewById(id);
		return v == null ? List.of() : texts(v);
	}

	/** Taps the row or cell of listId that shows text. */
	static void tapRow(Activity a, int listId, String text) {
		// Only rows currently laid out as children are searched, not adapter items scrolled out of
		// view.
		AdapterView<?> list = a.findViewById(listId);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (texts(row).contains(text)) {
				// getPositionForView maps the child back to its adapter position, which differs
				// from i once the list is scrolled or has a header row.
				list.performItemClick(row, list.getPositionForView(row), 0);
				// Lets the click's posted work run on the main looper.
				idleFor(10);
				return;
			}
		}
		// The message lists every visible text, so a failure shows what was on screen instead.
		throw new AssertionError("no row " + text + " in " + texts(list));
	}

	// 1
	@Test
	public void startsOnHomeAndTheBottomTabsSwitchTitleIconsAndPage() {
		MainActivity main = openMain();
		TextView title = main.findViewById(R.id.title_tv);
		assertEquals("剪品会", title.getText().toString());
		// icon() compares the resource id the drawable was created from, so each tab's selected
		// icon is checked by resource.
		assertEquals(R.drawable.home, icon(main, R.id.toolbar_tabone));
		tap(main, R.id.tab_2);
		assertEquals("上新", title.getText().toString());
		assertEquals(R.drawable.new_1, icon(main, R.id.toolbar_tabtwo));
		// The menu button belongs to the home tab only.
		assertFalse(shown(main, R.id.main_memu));
		tap(main, R.id.tab_3);
		assertEquals("购物车", title.getText().toString());
		assertEquals(R.drawable.shopping_cart, icon(main, R.id.toolbar_tabthree));
		assertTrue(shown(main, R.id.cart_empty));
		tap(main, R.id.tab_4);
		// On the fourth tab the whole title is hidden.
		assertFalse(shown(main, R.id.title_tv));
		assertEquals(R.drawable.my, icon(main, R.id.toolbar_tabfour));
		tap(main, R.id.tab_1);
		assertEquals("剪品会", title.getText().toString());
		assertEquals(R.drawable.home, icon(main, R.id.toolbar_tabone));
		// The home tab gets its menu button, province and arrow back.
		assertTrue(shown(main, R.id.main_memu) && shown(main, R.id.title_place) && shown(main, R.id.jiantou));
	}

	// 2
	@Test
	public void homeStripHostsFiveTabsAndComesBackWhole() {
		MainActivity main = openMain();
		// The parent of home_tab_sy is the tab strip, and texts() lists its labels in layout
		// order.
		assertEquals(List.of("首页", "女装", "童装", "今日特卖", "精选"),
				texts((View) main.findViewById(R.id.home_tab_sy).getParent()));
		tap(main, R.id.tab_2);
		assertFalse(shown(main, R.id.home_tab_sy));
		tap(main, R.id.tab_1);
		// Returning to the first tab rebuilds the page, so the hot items have to load again.
		homeShown(main);
		assertEquals(HOT9, names(main, R.id.baopin_gridview, R.id.goods_name));
		// 购物车 → 去逛逛 comes back through setHome(), with the menu button.
		tap(main, R.id.tab_3);
		tap(main, R.id.cart_quguang);
		// 去逛逛 shows this toast and switches back to the home tab.
		assertEquals("可以去首页逛逛哦", latestToast());
		homeShown(main);
		assertTrue(shown(main, R.id.home_tab_sy) && shown(main, R.id.main_memu) && shown(main, R.id.jiantou));
		assertEquals("剪品会", ((TextView) main.findViewById(R.id.title_tv)).getText().toString());
	}

	// 3
	@Test
	public void homePageListsAndButtonsOpenTheirScreens() {
		MainActivity main = openMain();
		// Both 特卖 rows and the 开抢 row are shown, not just one.
		assertEquals(List.of("女装专场", "3折起", "童装专场", "4折起"), texts(main, R.id.temai_listview));
		assertEquals(List.of("明天10点开抢"), texts(main, R.id.kaiqiang_listview));
		// Three dots for the carousel's five pages: pages 0 and 4 are wrap-around edges, leaving
		// three real items.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.llyt_welcome_dot)).getChildCount());
		tapRow(main, R.id.temai_listview, "童装专场");
		Intent in = started(main, ClassifyActivity.class);
		// actId and name come from the tapped 特卖 row.
		assertEquals("3", in.getStringExtra("actId"));
		assertEquals("童装专场", in.getStringExtra("name"));
		tapRow(main, R.id.kaiqiang_listview, "明天10点开抢");
		assertEquals(NOT_STARTED, latestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		tap(main, R.id.zhuankan);
		started(main, SpecialActivity.class);
		tap(main, R.id.huodong);
		started(main, EventActivity.class);
		tap(main, R.id.huiyuan);
		started(main, OpenVipActivity.class);
		tap(main, R.id.gengduo);
		// 更多 starts product 3, which is then opened to check that its reply arrives.
		GoodsDetailsActivity more = next(main, GoodsDetailsActivity.class);
		assertEquals("3", more.getIntent().getStringExtra("goods_id"));
		idleUntil("更多's product", () -> "真丝印花长围巾".equals(text(more, R.id.goods_name)));
		tapRow(main, R.id.baopin_gridview, "韩版宽松纯棉T恤");
		in = started(main, GoodsDetailsActivity.class);
		assertEquals("102", in.getStringExtra("goods_id"));
		// The hot grid passes marketid 1; the classify screen passes 2 for the same product.
		assertEquals("1", in.getStringExtra("marketid"));
		assertEquals("39.0", in.getStringExtra("goods_price"));
		// The discount text: 39 / 99 = 0.394, shown as 3.9折; 89 / 199 = 0.447 as 4.5折.
		assertEquals(List.of("4.5折", "3.9折"), names(main, R.id.baopin_gridview, R.id.discount).subList(0, 2));
	}

	/** Scrolls the carousel to page and draws frames until the scroll has settled. */
	static void swipeTo(Activity a, android.support.v4.view.ViewPager pager, int page) {
		// With the pager already laid out, setCurrentItem scrolls smoothly. Drawing frames drives
		// the scroller, and the page-change callback, where the wrap happens, only fires once the
		// scroll settles.
		pager.setCurrentItem(page);
		// Any non-zero size works; the bitmap only gives draw() a target.
		Canvas frame = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// 50 frames of 16 ms is about 800 ms of scrolling.
		for (int i = 0; i < 50; i++) {
			idleFor(16);
			a.getWindow().getDecorView().draw(frame);
		}
	}

	/**
	 * The selected dot is the one disabled child; the assertEquals fails if a second one is
	 * disabled too, and -1 means none is.
	 */
	static int selectedDot(Activity a) {
		ViewGroup dots = a.findViewById(R.id.llyt_welcome_dot);
		int selected = -1;
		for (int i = 0; i < dots.getChildCount(); i++) {
			if (!dots.getChildAt(i).isEnabled()) {
				assertEquals(-1, selected);
				selected = i;
			}
		}
		return selected;
	}

	@Test
	public void carouselWrapsAroundAndItsDotFollows() {
		MainActivity main = openMain();
		android.support.v4.view.ViewPager pager = main.findViewById(R.id.home_tab1_viewpager);
		assertEquals(5, pager.getAdapter().getCount());
		// Page 1 is the first real item, so the dot index is the page minus one.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(0, selectedDot(main));
		swipeTo(main, pager, 2);
		assertEquals(1, selectedDot(main));
		swipeTo(main, pager, 3);
		// Page 4 is the edge copy after item 3, so the pager jumps to page 1 and dot 0.
		swipeTo(main, pager, 4);
		// The edge page after the last item jumps to the first item.
		assertEquals(1, pager.getCurrentItem());
		assertEquals(0, selectedDot(main));
		// Page 0 is the edge copy before item 1, so the pager lands on page 3, dot 2.
		swipeTo(main, pager, 0);
		assertEquals(3, pager.getCurrentItem());
		assertEquals(2, selectedDot(main));
	}

	/** Drags the home page up from its bottom, as a finger pulls for more. */
	static void pullUp(Activity a) {
		// The inner ScrollView is first scrolled to its end, so the drag counts as a pull from the
		// bottom.
		com.handmark.pulltorefresh.library.PullToRefreshScrollView sv = a.findViewById(R.id.main_sv);
		android.widget.ScrollView inner = sv.getRefreshableView();
		inner.scrollTo(0, inner.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		// The finger starts 10 px above the bottom edge, centred across.
		float x = sv.getWidth() / 2f, y = sv.getHeight() - 10;
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Ten moves of 40 px, 10 ms apart, make a 400 px upward drag before the up at 120 ms.
		for (int i = 1; i <= 10; i++) {
			sv.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 40, 0));
		}
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
	}

	@Test
	public void hotItemsPageInByPullUpUpToTheLastOne() {
		MainActivity main = openMain();
		pullUp(main);
		idleUntil("加载成功", () -> "加载成功！".equals(latestToast()));
		idleUntil("12 hot items", () -> names(main, R.id.baopin_gridview, R.id.goods_name).size() == 12);
		assertEquals(List.of("休闲连帽运动套装", "真丝印花长围巾"), names(main, R.id.baopin_gridview, R.id.goods_name).subList(10, 12));
		pullUp(main);
		idleUntil("没有更多数据了", () -> "没有更多数据了".equals(latestToast()));
		assertEquals(12, names(main, R.id.baopin_gridview, R.id.goods_name).size());
	}

	/** Drags the list down from its top, as a finger pulls to refresh. */
	static void pullDown(View list) {
		// One move from y 10 to 400 drags 390 px down, far enough to start a refresh; x 50 only
		// has to fall inside the list.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
	}

	// 4
	@Test
	public void homeSubTabsListTheirActivitiesRefreshAndLoadMore() {
		// touch mode, as on a phone: the list selects no row, so its pull header stays at the top
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		MainActivity main = openMain();
		tap(main, R.id.home_tab_nz);
		// Waits for the two event rows the 女装 tab loads.
		idleUntil("女装 rows", () -> names(main, R.id.nvzhuang_listview, R.id.event_name).size() == 2);
		assertEquals(List.of("女装专场", "爆品专区"), names(main, R.id.nvzhuang_listview, R.id.event_name));
		tapRow(main, R.id.nvzhuang_listview, "爆品专区");
		Intent in = started(main, ClassifyActivity.class);
		assertEquals("1", in.getStringExtra("actId"));
		// This row passes an empty name.
		assertEquals("", in.getStringExtra("name"));
		// Refresh and load-more only wait 1.5 s, then put the list back.
		AdapterView<?> list = main.findViewById(R.id.nvzhuang_listview);
		// At the top of the list, the first child is the pull header's TextView.
		TextView head = (TextView) list.getChildAt(0);
		pullDown(list);
		// The header text changes when the finger lifts, before any idling.
		assertEquals("正在刷新...", head.getText().toString());
		idleUntil("refresh ends", () -> "下拉刷新".equals(head.getText().toString()));
		// Scrolling to the last item lays out the footer view so it can be tapped.
		list.setSelection(list.getCount() - 1);// scrolled to the end
		idleFor(10);
		// Tapping the footer starts load-more; the progress shows at once and is hidden when it
		// ends.
		tap(main, R.id.list_footview);
		assertTrue(shown(main, R.id.footer_progress));
		idleUntil("load-more ends", () -> !shown(main, R.id.footer_progress));

		tap(main, R.id.home_tab_tz);
		idleUntil("童装 rows", () -> names(main, R.id.tongzhuang_listview, R.id.tztm_name).size() == 2);
		tapRow(main, R.id.tongzhuang_listview, "童装专场");
		in = started(main, ClassifyActivity.class);
		assertEquals("3", in.getStringExtra("actId"));
		// This tab passes the name 分类名称, not the row's own name.
		assertEquals("分类名称", in.getStringExtra("name"));

		tap(main, R.id.home_tab_tm);
		idleUntil("今日特卖 rows", () -> names(main, R.id.jinri_listview, R.id.jrtm_name).size() == 2);
		assertEquals(List.of("限时24小时", "敬请期待"), names(main, R.id.jinri_listview, R.id.jrtm_name));
		tapRow(main, R.id.jinri_listview, "敬请期待");
		assertEquals(NOT_STARTED, latestToast());
		assertNull(shadowOf(main).getNextStartedActivity());

		tap(main, R.id.home_tab_jx);
		idleUntil("精选 cells", () -> names(main, R.id.jingxuan_gridview, R.id.goods_name).size() > 0);
		// getCount counts every adapter item, while names() only sees laid-out cells, hence the
		// wait for any cell first.
		assertEquals(12, ((AdapterView<?>) main.findViewById(R.id.jingxuan_gridview)).getCount());
		tapRow(main, R.id.jingxuan_gridview, "高腰阔腿裤");
		assertEquals("103", started(main, GoodsDetailsActivity.class).getStringExtra("goods_id"));
	}

	// 5
	@Test
	public void classifyShowsItsMarketsProductsAndOpensTheirDetails() {
		MainActivity main = openMain();
		tapRow(main, R.id.temai_listview, "女装专场");
		ClassifyActivity c = next(main, ClassifyActivity.class);
		assertEquals("女装专场", text(c, R.id.classify_title));
		// Five products in this market, counted on the adapter.
		idleUntil("女装专场 products", () -> ((AdapterView<?>) c.findViewById(R.id.classify_gridview)).getCount() == 5);
		assertEquals(List.of("法式碎花连衣裙", "韩版宽松纯棉T恤"), names(c, R.id.classify_gridview, R.id.goods_name).subList(0, 2));
		tapRow(c, R.id.classify_gridview, "韩版宽松纯棉T恤");
		Intent in = started(c, GoodsDetailsActivity.class);
		assertEquals("102", in.getStringExtra("goods_id"));
		assertEquals("2", in.getStringExtra("marketid"));
		tap(c, R.id.back_return_tv);
		// The back button finishes the screen.
		assertTrue(c.isFinishing());
		// 专场's rows open the same screen.
		tap(main, R.id.zhuankan);
		SpecialActivity special = next(main, SpecialActivity.class);
		AdapterView<?> rows = special.findViewById(R.id.special_listview);
		// The row is clicked directly at position 0, without tapRow's text lookup.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals("10", started(special, ClassifyActivity.class).getStringExtra("actId"));
	}

	// 6
	@Test
	public void goodsDetailsShowsTheProductAndAsksALoggedOutUserToLogIn() {
		MainActivity main = openMain();
		tapRow(main, R.id.baopin_gridview, "法式碎花连衣裙");
		GoodsDetailsActivity g = next(main, GoodsDetailsActivity.class);
		// Three SKU buttons appear only once the product reply is in.
		idleUntil("product", () -> ((ViewGroup) g.findViewById(R.id.sku_group)).getChildCount() == 3);
		assertEquals("法式碎花连衣裙", text(g, R.id.goods_name));
		assertEquals("￥89.0", text(g, R.id.goods_price));
		assertEquals("原价：￥199.0", text(g, R.id.goods_tagprice));
		assertEquals(List.of("红色 S（库存20）", "红色 M（库存20）", "白色 M（库存2）"), texts(g, R.id.sku_group));
		// Logged out, both add-to-cart and collect start LoginActivity instead of sending a
		// request.
		tap(g, R.id.add_cart);
		started(g, LoginActivity.class);
		tap(g, R.id.goods_collect);
		started(g, LoginActivity.class);
		tap(g, R.id.back_return_tv);
		assertTrue(g.isFinishing());
	}

	@Test
	public void goodsDetailsAddsTheChosenSkuAndCollectsAndTheCartReloadsAfterIt() {
		// The preferences are written before MainActivity opens, so every screen reads the
		// logged-in user.
		loginAsSeedUser();
		MainActivity main = openMain();
		tap(main, R.id.tab_2);
		idleUntil("上新", () -> names(main, R.id.shangxin_gridview, R.id.goods_name).size() > 0);
		tapRow(main, R.id.shangxin_gridview, "修身小西装外套");
		GoodsDetailsActivity g = next(main, GoodsDetailsActivity.class);
		RadioGroup skus = g.findViewById(R.id.sku_group);
		idleUntil("skus", () -> skus.getChildCount() == 2);
		tap(g, R.id.add_cart);
		// With no SKU chosen, add-to-cart only shows this toast.
		assertEquals("请选择颜色和尺码", latestToast());
		skus.getChildAt(1).performClick();
		tap(g, R.id.add_cart);
		idleUntil("added", () -> "已加入购物车".equals(latestToast()));
		tap(g, R.id.goods_collect);
		idleUntil("collected", () -> "收藏成功".equals(latestToast()));
		// Collecting the same product a second time gives the already-collected toast.
		tap(g, R.id.goods_collect);
		idleUntil("collected once", () -> "您已收藏过该商品".equals(latestToast()));
		tap(g, R.id.back_return_tv);

		tap(main, R.id.tab_3);
		// The cart shows quantity 1 after the single add.
		idleUntil("cart", () -> names(main, R.id.cart_listview, R.id.cart_goods_number).equals(List.of("1")));
		tapRow(main, R.id.cart_listview, "修身小西装外套");
		// The cart starts details for a result, so the intent sits in the for-result queue.
		Intent in = shadowOf(main).getNextStartedActivityForResult().intent;
		GoodsDetailsActivity again = open(GoodsDetailsActivity.class, in);
		idleUntil("skus", () -> ((ViewGroup) again.findViewById(R.id.sku_group)).getChildCount() == 2);
		((ViewGroup) again.findViewById(R.id.sku_group)).getChildAt(1).performClick();
		tap(again, R.id.add_cart);
		idleUntil("added again", () -> "已加入购物车".equals(latestToast()));
		tap(again, R.id.back_return_tv);
		// Delivering a result, here a canceled one, makes the cart reload; the same SKU added
		// again raises its quantity from 1 to 2.
		shadowOf(main).receiveResult(in, Activity.RESULT_CANCELED, null);
		idleUntil("cart reloaded", () -> names(main, R.id.cart_listview, R.id.cart_goods_number).equals(List.of("2")));
	}

	// 7
	@Test
	public void eventShowsTheCurrentDiscountAndVipIsAPlainScreen() {
		MainActivity main = openMain();
		tap(main, R.id.huodong);
		EventActivity e = next(main, EventActivity.class);
		// Waits for the event reply, then checks its time and rule texts.
		idleUntil("活动", () -> "满199减30".equals(text(e, R.id.event_title)));
		assertEquals("活动时间：2015-06-01 00:00:00 至 2015-12-31 23:59:59", text(e, R.id.event_time));
		assertEquals("满199元减30元；满399元加10元可换购", text(e, R.id.event_rule));
		tap(main, R.id.huiyuan);
		OpenVipActivity vip = next(main, OpenVipActivity.class);
		// The VIP screen is only checked for its title text.
		assertTrue(texts(vip.getWindow().getDecorView()).contains("开通会员"));
		tap(vip, R.id.back_return_tv);
		assertTrue(vip.isFinishing());
	}

	// 8
	@Test
	public void newArrivalsShowEveryProductNewestFirst() {
		MainActivity main = openMain();
		tap(main, R.id.tab_2);
		idleUntil("上新", () -> names(main, R.id.shangxin_gridview, R.id.goods_name).size() > 0);
		// All 14 products are in the adapter, newest first.
		assertEquals(14, ((AdapterView<?>) main.findViewById(R.id.shangxin_gridview)).getCount());
		assertEquals(List.of("儿童轻薄防晒衣", "修身小西装外套"), names(main, R.id.shangxin_gridview, R.id.goods_name).subList(0, 2));
		// Index 0 of the first cell is the name; then price, original price and discount, 39 / 99
		// = 0.394 shown as 3.9折.
		assertEquals(List.of("￥39.0", "￥99.0", "3.9折"), texts(((ViewGroup) main.findViewById(R.id.shangxin_gridview)).getChildAt(0)).subList(1, 4));
		tapRow(main, R.id.shangxin_gridview, "儿童轻薄防晒衣");
		assertEquals("114", started(main, GoodsDetailsActivity.class).getStringExtra("goods_id"));
	}

	// 9
	@Test
	public void provinceChosenInTheListIsShownAndKept() {
		MainActivity main = openMain();
		tap(main, R.id.title_place);
		Intent in = started(main, ChooseProvinceActivity.class);
		ChooseProvinceActivity p = open(ChooseProvinceActivity.class, in);
		// Four section titles, one per province.
		idleUntil("provinces", () -> names(p, R.id.country_lvcountry, R.id.sort_title).size() == 4);
		assertEquals(List.of("北京市", "广东省", "上海市", "浙江省"), names(p, R.id.country_lvcountry, R.id.sort_title));
		tapRow(p, R.id.country_lvcountry, "广东省");
		tap(p, R.id.back_return_tv);
		// The picker's result is handed back by hand, since activities built separately by
		// Robolectric do not return results to each other.
		shadowOf(main).receiveResult(in, shadowOf(p).getResultCode(), shadowOf(p).getResultIntent());
		assertEquals("广东省", text(main, R.id.title_place));
		// The choice is saved under province in userInfo, and a fresh MainActivity shows it.
		assertEquals("广东省", prefs().getString("province", ""));
		assertEquals("广东省", text(open(MainActivity.class, null), R.id.title_place));
	}

	// 10
	@Test
	public void menuButtonShowsTheMenuWhoseEntriesOpenTheirScreens() {
		MainActivity main = openMain();
		assertFalse(shown(main, R.id.menu_panel));
		tap(main, R.id.main_memu);
		assertTrue(shown(main, R.id.menu_panel));
		// entries and screens are paired by index: a tap on entries[i] must start screens[i].
		int[] entries = {R.id.re_women_clothes, R.id.re_women_clothes_2, R.id.re_women_clothes_3, R.id.re_boy, R.id.re_girl,
				R.id.re_youhui, R.id.re_youhui_2, R.id.re_yaoqing, R.id.user_site, R.id.dredge_vip};
		Class<?>[] screens = {NvZhuangActivity.class, NvQunActivity.class, KuZhuangActivity.class, NanTongActivity.class,
				NvTongActivity.class, YouHuiJiHuiActivity.class, YouHuiActivity.class, InvintFriendActivity.class, SetActivity.class,
				OpenVipActivity.class};
		// This local list of intents hides the field of the same name for the rest of the test.
		List<Intent> opened = new ArrayList<>();
		for (int i = 0; i < entries.length; i++) {
			tap(main, entries[i]);
			opened.add(started(main, screens[i]));
		}
		// 女装 opens.
		assertTrue(shown(open(NvZhuangActivity.class, opened.get(0)), R.id.youhuo_active));
		// Index 5 is the 优惠机会 screen and index 7 the invite screen.
		Activity chance = open(YouHuiJiHuiActivity.class, opened.get(5));
		assertTrue(texts(chance.getWindow().getDecorView()).contains("优惠机会"));
		Activity invite = open(InvintFriendActivity.class, opened.get(7));
		assertTrue(texts(invite.getWindow().getDecorView()).contains("邀请好友"));
		tap(invite, R.id.back_return_tv);
		assertTrue(invite.isFinishing());
		// A second tap on the menu button hides the panel again.
		tap(main, R.id.main_memu);
		assertFalse(shown(main, R.id.menu_panel));
		// choosing another tab closes it
		tap(main, R.id.main_memu);
		tap(main, R.id.tab_2);
		// Switching tabs sets the panel to GONE, not only hides it.
		assertEquals(View.GONE, main.findViewById(R.id.menu_panel).getVisibility());
	}

	/** Two product screens opened one right after the other each get their own product's reply. */
	@Test
	public void goodsDetailsOpenedTogetherEachShowTheirOwnProduct() {
		// Each screen gets its own copy of the base intent, so the two goods_id extras stay apart.
		Intent in = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class);
		// Only create() runs, so both product requests are in flight together.
		opened.add(Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent(in).putExtra("goods_id", "101")).create());
		opened.add(Robolectric.buildActivity(GoodsDetailsActivity.class, new Intent(in).putExtra("goods_id", "3")).create());
		Activity first = opened.get(0).get(), second = opened.get(1).get();
		idleUntil("both products", () -> !text(first, R.id.goods_name).isEmpty() && !text(second, R.id.goods_name).isEmpty());
		assertEquals("法式碎花连衣裙", text(first, R.id.goods_name));
		assertEquals("真丝印花长围巾", text(second, R.id.goods_name));
	}

	// Failed requests and the pull's message that reach the tabs after the screen closed
	@Test
	public void failuresAndPullMessagesAfterTheScreenClosedAreDropped() throws Exception {
		// The same setting JobTestBase reads, so the app still sends its requests to this port.
		int port = URI.create(System.getProperty("jianpinhui.server")).getPort();
		// Stopping the server frees the port for the silent socket.
		server.stop();
		try {
			// a server that takes the requests and answers none; they fail when it goes
			try (ServerSocket mute = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
				ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
				MainActivity main = c.get();
				// 1600 ms outlasts the 1.5 s overlay.
				idleFor(1600);
				pullUp(main); // nothing more to load: its message comes after 2 s
				// Each tab sends its own request to the silent server.
				for (int tab : new int[] {R.id.home_tab_nz, R.id.home_tab_tz, R.id.home_tab_tm, R.id.home_tab_jx, R.id.tab_2}) {
					tap(main, tab);
				}
				// The screen is destroyed while the requests still hang, so their failures arrive
				// afterwards.
				c.pause().stop().destroy();
			}
			// A real 2.5 s wait outlasts the pull's 2 s delayed message; idleFor then runs
			// whatever was posted.
			Thread.sleep(2500);
			idleFor(100);
			// No failure, empty-data or no-more toast may appear from the closed screen.
			assertFalse(ShadowToast.showedToast("请求数据失败") || ShadowToast.showedToast("未获取到数据")
					|| ShadowToast.showedToast("没有更多数据了"));
		} finally {
			// Restarts the server on the same port, so the rest of the class and stopServer still
			// have one.
			server = ShopServer.start(port);
		}
	}
}
