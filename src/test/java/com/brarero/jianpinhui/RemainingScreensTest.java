/*
 * Robolectric tests that drive single screens and a few public calls by clicking their views and
 * checking the toasts, window gravity, background drawables, finishing state and returned results.
 * Several tests go over real HTTP: the test-http screen, the visit counter, the cart badge and
 * `addToCart`, which sends a shop request from the test itself. The visit test reads
 * `server.visitCount()` before and after its call, so it checks only the change. `pressBack` swaps
 * in a `SecurityManager` for a single key press, so an exit request from `MainActivity` becomes a
 * boolean instead of ending the JVM.
 */
package com.brarero.jianpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.brarero.jianpinhui.activity.BankCardActivity;
import com.brarero.jianpinhui.activity.BankCardNextActivity;
import com.brarero.jianpinhui.activity.BrowsingHistoryActivity;
import com.brarero.jianpinhui.activity.KuZhuangActivity;
import com.brarero.jianpinhui.activity.MainActivity;
import com.brarero.jianpinhui.activity.NanTongActivity;
import com.brarero.jianpinhui.activity.NvQunActivity;
import com.brarero.jianpinhui.activity.NvTongActivity;
import com.brarero.jianpinhui.activity.NvZhuangActivity;
import com.brarero.jianpinhui.activity.ScreeningActivity;
import com.brarero.jianpinhui.activity.ShareFriendActivity;
import com.brarero.jianpinhui.activity.SigninActivity;
import com.brarero.jianpinhui.activity.SuggestActivity;
import com.brarero.jianpinhui.activity.TestHttpInterfaceActivity;
import com.brarero.jianpinhui.activity.YouHuiActivity;
import com.brarero.jianpinhui.app.AppConstant;
import com.brarero.jianpinhui.util.CountVistorUtils;
import com.brarero.jianpinhui.util.UrlHelper;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The screens nothing else opens, and the public calls with no caller. */
public class RemainingScreensTest extends JobTestBase {

	/**
	 * Gives the resource id that the view's background was inflated from, read through
	 * Robolectric's drawable shadow, so backgrounds can be compared against `R.drawable` ids.
	 */
	private static int drawableOf(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	// 1
	@Test
	public void signinAndYouHuiOpenAndBackCloses() {
		for (Class<? extends Activity> screen : List.of(SigninActivity.class, YouHuiActivity.class)) {
			Activity a = open(screen);
			assertTrue(a.findViewById(R.id.back_return_tv).isShown());
			// Checked before the tap, so the later `isFinishing()` shows that the back tap itself
			// closed the screen.
			assertFalse(a.isFinishing());
			tap(a, R.id.back_return_tv);
			// The screen's simple name is the failure message, so a failure names which of the two
			// screens did not close.
			assertTrue(screen.getSimpleName(), a.isFinishing());
		}
	}

	// 2
	@Test
	public void bankCardNextOpensNextScreenWhoseOkToasts() {
		BankCardActivity card = open(BankCardActivity.class);
		tap(card, R.id.backcard_next);
		// The next screen is built from this same intent, so it receives whatever extras the card
		// screen put into it.
		Intent next = shadowOf(card).getNextStartedActivity();
		assertEquals(BankCardNextActivity.class.getName(), next.getComponent().getClassName());
		BankCardNextActivity nextScreen = Robolectric.buildActivity(BankCardNextActivity.class, next).setup().get();
		tap(nextScreen, R.id.backcard_ok);
		assertEquals("backcard_ok", latestToast());
	}

	// 3
	@Test
	public void suggestShowsFiveTypesAndSubmitToasts() {
		SuggestActivity a = open(SuggestActivity.class);
		assertEquals(List.of("软件问题", "物流问题", "商品问题", "退换货问题", "其他问题"),
				names(a, R.id.suggest_gridview, R.id.suggest_neirong));
		tap(a, R.id.suggest_submit);
		// The expected toast is the literal text the submit button shows.
		assertEquals("asdasdasd", latestToast());
	}

	@Test
	public void shareFriendIsABottomWindowWhoseButtonsToastAndCancelCloses() {
		ShareFriendActivity a = open(ShareFriendActivity.class);
		assertEquals(Gravity.BOTTOM, a.getWindow().getAttributes().gravity);
		int[] ids = {R.id.share_weixin, R.id.share_qq, R.id.share_email, R.id.share_weibo, R.id.share_pengyouquan,
				R.id.share_lianjie, R.id.share_note, R.id.share_kongjian};
		// Each share button is expected to toast its own id's entry name, e.g. `R.id.share_qq`
		// gives "share_qq". None of them may close the window; only cancel does.
		for (int id : ids) {
			tap(a, id);
			assertEquals(a.getResources().getResourceEntryName(id), latestToast());
		}
		assertFalse(a.isFinishing());
		tap(a, R.id.cancel);
		assertTrue(a.isFinishing());
	}

	// 4
	@Test
	public void browsingHistoryClearAsksAndBothButtonsToastAndClose() {
		BrowsingHistoryActivity a = open(BrowsingHistoryActivity.class);
		GridView grid = a.findViewById(R.id.browsing_gridview);
		// The adapter holds 9 items, but only the rows laid out become children, so the child
		// count is only required to be above zero.
		assertEquals(9, grid.getAdapter().getCount());
		assertTrue(grid.getChildCount() > 0);
		// Each pass taps delete again, because the previous button closed the dialog.
		// `getLatestDialog` then returns the dialog just shown.
		for (int button : new int[] {R.id.delete_cancel, R.id.delete_confirm}) {
			tap(a, R.id.browsing_delete);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(button).performClick();
			idleFor(10);
			assertEquals(button == R.id.delete_cancel ? "取消" : "确定", latestToast());
			assertFalse(dialog.isShowing());
		}
		// Neither dialog button finishes the screen.
		assertFalse(a.isFinishing());
	}

	// 5 (on a 640 dp high phone, where the 0.6 high window shows both grids whole)
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void screeningSelectsOneChipPerGridAndReturnsThem() {
		ScreeningActivity a = open(ScreeningActivity.class);
		assertEquals(Gravity.BOTTOM, a.getWindow().getAttributes().gravity);
		ViewGroup classify = a.findViewById(R.id.goods_classify);
		ViewGroup styles = a.findViewById(R.id.goods_styles);
		assertEquals(List.of("全部", "T恤", "套头毛衫", "针织衫", "呢大衣", "外套"), names(a, R.id.goods_classify, R.id.suggest_neirong));
		assertEquals(List.of("百搭", "韩版", "淑女", "简约", "运动休闲", "通勤"), names(a, R.id.goods_styles, R.id.suggest_neirong));
		// Child 2 of classify is "套头毛衫" and child 4 of styles is "运动休闲"; these are the values the
		// result extras must carry.
		classify.getChildAt(2).findViewById(R.id.screening_shoose).performClick();
		styles.getChildAt(4).findViewById(R.id.screening_shoose).performClick();
		idleFor(50);
		for (int i = 0; i < 6; i++) {
			View c = classify.getChildAt(i).findViewById(R.id.screening_shoose);
			View s = styles.getChildAt(i).findViewById(R.id.screening_shoose);
			// Exactly one chip per grid is marked: `select_type` in classify, `selected_c` in
			// styles, and `difference_items` for every other chip.
			assertEquals(i == 2 ? R.drawable.select_type : R.drawable.difference_items, drawableOf(c));
			assertEquals(i == 4 ? R.drawable.selected_c : R.drawable.difference_items, drawableOf(s));
		}
		tap(a, R.id.screen_ok);
		assertTrue(a.isFinishing());
		// The screen answers result code 1, not `RESULT_OK` (-1).
		assertEquals(1, shadowOf(a).getResultCode());
		assertEquals("套头毛衫", shadowOf(a).getResultIntent().getStringExtra("classify"));
		assertEquals("运动休闲", shadowOf(a).getResultIntent().getStringExtra("styles"));
	}

	@Test
	public void screeningCancelReturnsNothing() {
		ScreeningActivity a = open(ScreeningActivity.class);
		tap(a, R.id.screen_cancel);
		assertTrue(a.isFinishing());
		// `RESULT_CANCELED` is 0, which is also what Robolectric reports when no result was set.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(a).getResultCode());
	}

	// 6
	@Test
	public void testHttpInterfaceTapShowsTheRawProductReply() {
		TestHttpInterfaceActivity a = open(TestHttpInterfaceActivity.class);
		TextView tv = a.findViewById(R.id.test_tv);
		tv.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing()); // 加载中
		// The screen asks for product id 1, which the shop does not have: its raw reply is shown as it came.
		idleUntil("the raw reply of getProduct.do", () -> tv.getText().toString().startsWith("{\"success\":"));
		assertEquals("{\"success\":false,\"data\":\"商品不存在\"}", tv.getText().toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	// 7
	@Test
	public void categoryScreensShowSixCellGridsAndNvZhuangToggles() {
		Object[][] screens = {{NvZhuangActivity.class, R.id.nvzhuang_gridview}, {NvQunActivity.class, R.id.nvqun_gridview},
				{NanTongActivity.class, R.id.nantong_gridview}, {NvTongActivity.class, R.id.nvtong_gridview},
				{KuZhuangActivity.class, R.id.kuzhuang_gridview}};
		for (Object[] s : screens) {
			@SuppressWarnings("unchecked")
			Activity a = open((Class<? extends Activity>) s[0]);
			GridView grid = a.findViewById((Integer) s[1]);
			// `s[0].toString()` names the class in the failure message.
			assertEquals(s[0].toString(), 6, grid.getAdapter().getCount());
			assertTrue(s[0].toString(), grid.getChildAt(0).isShown());
		}
		NvZhuangActivity a = open(NvZhuangActivity.class);
		View mark = a.findViewById(R.id.youhuo_active);
		tap(a, R.id.youhuo);
		assertEquals(R.drawable.have, drawableOf(mark));
		// A second tap must undo the first, switching the mark from `have` back to `unhave`.
		tap(a, R.id.youhuo);
		assertEquals(R.drawable.unhave, drawableOf(mark));
	}

	// 8
	@Test
	public void countNumReachesLeavenowAndTheServerCountsTheVisit() {
		// The count is read first, so earlier visits in the same server do not affect the check.
		int before = server.visitCount();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", "1");
		CountVistorUtils.countNum(RuntimeEnvironment.getApplication(), map);
		// Passes only when the count rises by exactly one.
		idleUntil("the visit counted", () -> server.visitCount() == before + 1);
	}

	/** The shop call that GoodsDetailsActivity's 加入购物车 makes, sent by the test itself. */
	private static String addToCart(String json) {
		try {
			URL url = new URL(AppConstant.website + AppConstant.AddCart + UrlHelper.GetUrl(json));
			try (InputStream in = url.openStream()) {
				// The reply is read whole as UTF-8 and returned, so a failure message can show it.
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			// Wrapping the exception lets a network failure fail the test without declaring
			// `IOException`.
			throw new UncheckedIOException(e);
		}
	}

	@Test
	public void getCartNumSetsTheCartBadge() {
		MainActivity a = open(MainActivity.class);
		View badge = a.findViewById(R.id.cart_num);
		TextView num = a.findViewById(R.id.cart_num_tv);
		// Adds 2 of SKU 1011 for user 1, so the badge must read "2"; this holds only if user 1's
		// cart was empty before.
		String added = addToCart("{\"userid\":\"1\",\"skuid\":1011,\"num\":2}");
		assertTrue(added, added.contains("已加入购物车"));
		a.GetCartNum("1");
		idleUntil("the cart badge", () -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", num.getText().toString());
	}

	/** Presses back; true when the app asked to end its process (System.exit, caught here to keep the test JVM). */
	@SuppressWarnings("removal")
	private static boolean pressBack(Activity a) {
		// `System.setSecurityManager` is deprecated for removal; on recent JDKs it throws unless
		// the JVM allows a security manager.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				// Turns `System.exit` into an exception that rises out of `dispatchKeyEvent`, so
				// the JVM keeps running and the caller learns that an exit was requested.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			return false;
		} catch (SecurityException exit) {
			return true;
		} finally {
			// Runs on both paths, so the replacement manager never outlives this one key press.
			System.setSecurityManager(old);
		}
	}

	@Test
	public void backTwiceWithinTwoSecondsLeavesMainOnceToasts() {
		MainActivity a = open(MainActivity.class);
		// The first back press only toasts. The second follows at once, well within two seconds,
		// and must request the exit.
		assertFalse(pressBack(a));
		assertEquals("再按一次退出程序", latestToast());
		assertFalse(a.isFinishing());
		assertTrue(pressBack(a));
		assertTrue(a.isFinishing());
	}
}
