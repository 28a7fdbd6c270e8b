package com.brarero.jianpinhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brarero.jianpinhui.activity.GoodsDetailsActivity;
import com.brarero.jianpinhui.activity.GuanYuActivity;
import com.brarero.jianpinhui.activity.LoginActivity;
import com.brarero.jianpinhui.activity.MainActivity;
import com.brarero.jianpinhui.activity.MyCollectionActivity;
import com.brarero.jianpinhui.activity.MySizeActivity;
import com.brarero.jianpinhui.activity.ProtocolActivity;
import com.brarero.jianpinhui.activity.RegisterActivity;
import com.brarero.jianpinhui.activity.SetActivity;
import com.brarero.jianpinhui.activity.UpdataPwdActivity;
import com.brarero.jianpinhui.activity.YouHuiQuanActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs, started from the 我的 tab (Tab4Fragment) against the server stand-in. */
public class AccountJobsTest extends JobTestBase {
	static final String SEED_PHONE = "13800000000";
	private static final String NOT_LOGGED_IN = "您尚未登录,请先登录";
	private static final String NEWEST = "当前版本:1.0 Code:1,已是最新版,欢迎您来到剪品会!";

	/** MainActivity on the 我的 tab, after the start-up version check has answered. */
	static MainActivity openMyTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitToast(NEWEST); // the start-up version check
		main.findViewById(R.id.tab_4).performClick();
		idleFor(100);
		return main;
	}

	/** A view of the 我的 tab (its layout shares some ids with activity_main). */
	static View mine(MainActivity main, int id) {
		return main.findViewById(R.id.fragment_view).findViewById(id);
	}

	static Intent nextStarted(Class<?> screen) {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing started, expected " + screen.getSimpleName(), i);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	static <T extends Activity> T start(Class<T> screen, Intent i) {
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void waitToast(String text) {
		idleUntil("toast " + text, () -> ShadowToast.showedToast(text));
	}

	/** Runs LoginActivity as a user does and waits until it has finished or toasted. */
	private static LoginActivity logIn(Intent started, String phone, String pwd) {
		LoginActivity login = start(LoginActivity.class, started);
		type(login, R.id.login_phone_et, phone);
		type(login, R.id.login_pwd_et, pwd);
		ShadowToast.reset();
		tap(login, R.id.login_btn);
		idleUntil("the log-in reply", () -> login.isFinishing() || latestToast() != null);
		return login;
	}

	/** UpdataPwdActivity with the two entries typed and 确定 tapped. */
	private static UpdataPwdActivity setPwd(Intent started, String pwd, String again) {
		UpdataPwdActivity upd = start(UpdataPwdActivity.class, started);
		type(upd, R.id.old_pwd_et, pwd);
		type(upd, R.id.new_pwd_et, again);
		ShadowToast.reset();
		tap(upd, R.id.confirm);
		return upd;
	}

	private static Intent forgotPwd(String id) {
		return new Intent(RuntimeEnvironment.getApplication(), UpdataPwdActivity.class).putExtra("id", id)
				.putExtra("isForget", "isForget");
	}

	private static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	// ---- log in ----

	@Test
	public void logInFromMyTabShowsTheUserAndStoresIt() {
		MainActivity main = openMyTab();
		assertEquals(View.VISIBLE, mine(main, R.id.login).getVisibility());
		assertEquals(View.GONE, mine(main, R.id.login_success).getVisibility());

		mine(main, R.id.login).performClick();
		Intent asked = nextStarted(LoginActivity.class);
		LoginActivity login = logIn(asked, SEED_PHONE, "123456");
		assertTrue(login.isFinishing());
		assertEquals(8, shadowOf(login).getResultCode());
		Intent back = shadowOf(login).getResultIntent();
		assertEquals(SEED_PHONE, back.getStringExtra("mobileno"));
		assertEquals("1", prefs().getString("id", ""));
		assertEquals("剪品会用户", prefs().getString("username", ""));
		assertEquals("M", prefs().getString("sex", ""));
		assertEquals("普通会员", prefs().getString("ulevel", ""));
		assertTrue(prefs().contains("headurl"));

		shadowOf(main).receiveResult(asked, 8, back);
		assertEquals(View.VISIBLE, mine(main, R.id.login_success).getVisibility());
		assertEquals(View.GONE, mine(main, R.id.login).getVisibility());
		assertEquals(SEED_PHONE, text(mine(main, R.id.phone_text)));
		assertEquals("普通会员", text(mine(main, R.id.user_level)));
		assertEquals("积分:100", text(mine(main, R.id.integral)));
	}

	@Test
	public void logInRefusesEmptyFieldsAndAWrongPassword() {
		LoginActivity login = open(LoginActivity.class);
		tap(login, R.id.login_btn);
		assertEquals("手机号不能为空", latestToast());
		type(login, R.id.login_phone_et, SEED_PHONE);
		tap(login, R.id.login_btn);
		assertEquals("密码不能为空", latestToast());

		LoginActivity wrong = logIn(login.getIntent(), SEED_PHONE, "654321");
		assertFalse(wrong.isFinishing());
		assertNotNull(latestToast());
		assertEquals("", prefs().getString("id", ""));
	}

	// ---- register ----

	@Test
	public void registerWithTheSmsCodeSetAPasswordAndLogInWithIt() {
		String phone = "13912345678";
		LoginActivity login = open(LoginActivity.class);
		tap(login, R.id.register_tv);
		Intent regAsked = nextStarted(RegisterActivity.class);
		RegisterActivity reg = start(RegisterActivity.class, regAsked);

		tap(reg, R.id.protocol);
		ProtocolActivity protocol = start(ProtocolActivity.class, nextStarted(ProtocolActivity.class));
		assertTrue(texts(protocol.getWindow().getDecorView()).toString().contains("剪品会用户协议"));
		tap(protocol, R.id.back_return_tv);
		assertTrue(protocol.isFinishing());

		type(reg, R.id.reg_user_phone, phone);
		tap(reg, R.id.verification_code);
		idleUntil("the SMS code", () -> server.smsCode(phone) != null && latestToast() != null);
		type(reg, R.id.userpsd, server.smsCode(phone));
		tap(reg, R.id.finish_register);
		waitToast("注册成功,请修改密码");
		Intent pwdAsked = nextStarted(UpdataPwdActivity.class);
		String id = prefs().getString("id", "");
		assertFalse(id.isEmpty());
		assertEquals(id, pwdAsked.getStringExtra("id"));
		assertEquals(phone, prefs().getString("mobileno", ""));

		UpdataPwdActivity upd = setPwd(pwdAsked, "654321", "654321");
		idleUntil("the password reply", upd::isFinishing);
		shadowOf(reg).receiveResult(pwdAsked, 8, shadowOf(upd).getResultIntent());
		assertTrue(reg.isFinishing());
		assertEquals(8, shadowOf(reg).getResultCode());
		shadowOf(login).receiveResult(regAsked, 8, shadowOf(reg).getResultIntent());
		assertTrue(login.isFinishing());
		assertEquals(8, shadowOf(login).getResultCode());
		assertEquals(phone, shadowOf(login).getResultIntent().getStringExtra("mobileno"));

		prefs().edit().clear().commit();
		LoginActivity again = logIn(login.getIntent(), phone, "654321");
		assertTrue(again.isFinishing());
		assertEquals(id, prefs().getString("id", ""));
	}

	// ---- passwords ----

	@Test
	public void passwordRulesAndForgottenPasswordUsesSetPassword() {
		UpdataPwdActivity upd = setPwd(forgotPwd("1"), "12345", "12345");
		assertEquals("密码不能少于6位", latestToast());
		assertFalse(upd.isFinishing());
		upd = setPwd(forgotPwd("1"), "abcdef", "abcdeg");
		assertEquals("两个密码必须保持一致", latestToast());
		assertFalse(upd.isFinishing());

		UpdataPwdActivity ok = setPwd(forgotPwd("1"), "abcdef", "abcdef");
		idleUntil("the setPassword reply", ok::isFinishing);
		assertEquals(8, shadowOf(ok).getResultCode());
		Intent login = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		assertFalse(logIn(login, SEED_PHONE, "123456").isFinishing());
		assertTrue(logIn(login, SEED_PHONE, "abcdef").isFinishing());

		// the seed password again, for the other tests on this server
		UpdataPwdActivity undo = setPwd(forgotPwd("1"), "123456", "123456");
		idleUntil("the setPassword reply", undo::isFinishing);
	}

	// ---- settings ----

	@Test
	public void settingsClearCacheCheckVersionAndLogOut() {
		loginAsSeedUser();
		MainActivity main = openMyTab();
		mine(main, R.id.main_site).performClick();
		Intent asked = nextStarted(SetActivity.class);
		SetActivity set = start(SetActivity.class, asked);

		tap(set, R.id.refresh);
		assertEquals("0.0", text(set, R.id.app_cache));
		assertEquals("清理完成", latestToast());

		ShadowToast.reset();
		tap(set, R.id.personal_data);
		waitToast(NEWEST);

		tap(set, R.id.logout);
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("你确定要退出吗", text(confirm.findViewById(R.id.tv_content)));
		confirm.findViewById(R.id.delete_confirm).performClick();
		assertEquals("", prefs().getString("id", "x"));
		assertEquals("", prefs().getString("mobileno", "x"));
		assertEquals(View.GONE, set.findViewById(R.id.logout_re).getVisibility());

		tap(set, R.id.back_return_tv);
		assertEquals(10, shadowOf(set).getResultCode());
		shadowOf(main).receiveResult(asked, 10, shadowOf(set).getResultIntent());
		assertEquals(View.VISIBLE, mine(main, R.id.login).getVisibility());
		assertEquals(View.GONE, mine(main, R.id.login_success).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.cart_num).getVisibility());
	}

	/** The two switches keep a flag each. */
	@Test
	public void settingsSwitchesToggleOnTheirOwn() {
		SetActivity set = open(SetActivity.class);
		assertEquals(R.drawable.default_2, icon(set, R.id.is_default));
		touch(set.findViewById(R.id.is_default2));
		assertEquals(R.drawable.default_1, icon(set, R.id.is_default2));
		touch(set.findViewById(R.id.is_default));
		assertEquals(R.drawable.default_1, icon(set, R.id.is_default));
		touch(set.findViewById(R.id.is_default2));
		assertEquals(R.drawable.default_2, icon(set, R.id.is_default2));
		assertEquals(R.drawable.default_1, icon(set, R.id.is_default));
	}

	// ---- my size, favourites, coupons ----

	@Test
	public void mySizeIsLoadedAndSaved() {
		loginAsSeedUser();
		MainActivity main = openMyTab();
		mine(main, R.id.my_size).performClick();
		MySizeActivity size = start(MySizeActivity.class, nextStarted(MySizeActivity.class));
		idleUntil("the size data", () -> text(size, R.id.tizong_et).equals("0"));
		int[] fields = { R.id.tizong_et, R.id.shengao_et, R.id.jiankuan_et, R.id.tunwei_et, R.id.yaowei_et,
				R.id.xiongwei_et, R.id.chima_et, R.id.yichang_et, R.id.jiaokou_et, R.id.xiuchang_et, R.id.chima2_et,
				R.id.kuchang_et, R.id.qianliang_et, R.id.houlang_et, R.id.chima3_et, R.id.qunchang_et, R.id.qunwei_et };
		for (int f : fields) {
			type(size, f, "80");
		}
		type(size, R.id.tizong_et, "52");
		type(size, R.id.shengao_et, "165");
		type(size, R.id.chima_et, "M"); // a size code is text
		ShadowToast.reset();
		tap(size, R.id.submit);
		waitToast("操作成功");
		assertTrue(size.isFinishing());

		MySizeActivity again = open(MySizeActivity.class);
		idleUntil("the saved size", () -> text(again, R.id.tizong_et).equals("52"));
		assertEquals("165", text(again, R.id.shengao_et));
		assertEquals("80", text(again, R.id.qunwei_et));
		assertEquals("M", text(again, R.id.chima_et));
		// a field left empty is refused and the screen stays open
		type(again, R.id.tizong_et, "");
		tap(again, R.id.submit);
		assertEquals("请输入正确的数字", latestToast());
		assertFalse(again.isFinishing());
	}

	@Test
	public void favouritesAreListedOpenedAndDeleted() {
		loginAsSeedUser();
		GoodsDetailsActivity goods = start(GoodsDetailsActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("goods_id", "101"));
		tap(goods, R.id.goods_collect);
		waitToast("收藏成功");
		MainActivity main = openMyTab();
		mine(main, R.id.my_collection).performClick();
		MyCollectionActivity fav = start(MyCollectionActivity.class, nextStarted(MyCollectionActivity.class));
		ListView list = (ListView) fav.findViewById(R.id.collection_listview);
		idleUntil("the favourites", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		shadowOf(list).populateItems();
		View row = list.getChildAt(0);
		assertEquals("法式碎花连衣裙", text(row.findViewById(R.id.collect_goods_name)));

		shadowOf(list).performItemClick(0);
		Intent details = nextStarted(GoodsDetailsActivity.class);
		assertEquals("101", details.getStringExtra("goods_id"));

		row.findViewById(R.id.collect_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm).performClick();
		idleUntil("the emptied favourites", () -> list.getAdapter().getCount() == 0);
	}

	@Test
	public void couponsOfTheUserAreListed() {
		loginAsSeedUser();
		MainActivity main = openMyTab();
		mine(main, R.id.coupon).performClick();
		YouHuiQuanActivity coupons = start(YouHuiQuanActivity.class, nextStarted(YouHuiQuanActivity.class));
		ListView list = (ListView) coupons.findViewById(R.id.youhui_listview);
		idleUntil("the coupons", () -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).populateItems();
		View first = list.getChildAt(0);
		assertEquals("20", text(first.findViewById(R.id.amount)));
		assertEquals("新人专享券", text(first.findViewById(R.id.coupon_title)));
		assertEquals("2015-06-01至2015-12-31", text(first.findViewById(R.id.start_end)));
		assertEquals(View.GONE, coupons.findViewById(R.id.data_no).getVisibility());
	}

	// ---- share and about ----

	@Test
	public void shareHandsTheLinkToAndroidAndAboutShowsTheVersion() {
		loginAsSeedUser();
		MainActivity main = openMyTab();
		mine(main, R.id.sharefriend).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.share-app.example/app.html"));

		mine(main, R.id.aboutprep).performClick();
		GuanYuActivity about = start(GuanYuActivity.class, nextStarted(GuanYuActivity.class));
		assertTrue(texts(about.getWindow().getDecorView()).contains("剪品会"));
		assertEquals("版本 1.0", text(about, R.id.version_tv));
		tap(about, R.id.back_return_tv);
		assertTrue(about.isFinishing());
	}

	// ---- logged-out users go to log in first ----

	@Test
	public void everyEntryNeedingAUserOpensLogInFirst() {
		MainActivity main = openMyTab();
		int[] entries = { R.id.login, R.id.login_touxiang, R.id.my_order, R.id.my_collection, R.id.my_size,
				R.id.no_payment, R.id.no_sendout, R.id.no_receiving, R.id.coupon, R.id.shipping_address,
				R.id.aboutprep, R.id.sharefriend };
		for (int e : entries) {
			ShadowToast.reset();
			mine(main, e).performClick();
			nextStarted(LoginActivity.class);
			if (e != R.id.login) {
				assertEquals(NOT_LOGGED_IN, latestToast());
			}
		}

		// settings: log in first (request 12), then the settings screen follows and 我的 shows the user
		mine(main, R.id.main_site).performClick();
		Intent asked = nextStarted(LoginActivity.class);
		LoginActivity login = logIn(asked, SEED_PHONE, "123456");
		shadowOf(main).receiveResult(asked, 8, shadowOf(login).getResultIntent());
		nextStarted(SetActivity.class);
		assertEquals(View.VISIBLE, mine(main, R.id.login_success).getVisibility());
	}
}
