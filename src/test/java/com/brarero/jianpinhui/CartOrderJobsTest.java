/*
 * Drives the cart tab of the main screen, the product page's add-to-cart, and the order details
 * screen with address choice and payment, under Robolectric against the local shop server. It also
 * holds the static helpers that AddressOrderJobsTest imports. api posts a signed form body
 * straight to the server; cart, myOrders, order, emptyCart and placeOrder build on it to set up
 * and read back server state. toastAfter and row work on the UI: toastAfter waits for a new toast
 * after an action, and row builds a list row through its adapter. Some tests stop the server or
 * change its stock through reflection, then restart it on the same port.
 */
package com.brarero.jianpinhui;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alipay.sdk.app.PayTask;
import com.brarero.jianpinhui.activity.AddressListActivity;
import com.brarero.jianpinhui.activity.GoodsDetailsActivity;
import com.brarero.jianpinhui.activity.MainActivity;
import com.brarero.jianpinhui.activity.MyOrderActivity;
import com.brarero.jianpinhui.activity.OrderDetailsActivity;
import com.brarero.jianpinhui.app.AppConstant;
import com.brarero.jianpinhui.model.AddrModel;
import com.brarero.jianpinhui.util.UrlHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

/** The cart tab and the order details screen with payment; rules of the cart and of the pay result. */
public class CartOrderJobsTest extends JobTestBase {

	/**
	 * Adds two items at 89 and 39, which gives a total of 128.0 and a badge of 2. The plus button
	 * on the dress gives 2×89+39 = 217.0 and a badge of 3, and the minus button brings back 128.0.
	 * Minus at quantity 1 asks before deleting. Settling then hands the cart to the order details,
	 * and deleting the last item leaves the empty view.
	 */
	@Test
	public void cartTabShowsChangesDeletesAndSettlesTheCart() throws Exception {
		loginAsSeedUser();
		// Emptying the server cart first makes the two added items the whole cart, so the list has
		// exactly 2 rows and the totals start from zero.
		emptyCart();
		addThroughDetails("101", "红色 M"); // 法式碎花连衣裙 ￥89
		addThroughDetails("102", "白色 M"); // 韩版宽松纯棉T恤 ￥39

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idleUntil("cart badge", () -> main.findViewById(R.id.cart_num).getVisibility() == View.VISIBLE
				&& text(main, R.id.cart_num_tv).equals("2"));
		ListView list = cartTab(main);
		idleUntil("cart list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View dress = row(list, 0);
		assertEquals("法式碎花连衣裙", text(dress, R.id.cart_goods_name));
		assertEquals("颜色: 红色", text(dress, R.id.cart_goods_color));
		assertEquals("尺码: M", text(dress, R.id.cart_goods_size));
		assertEquals("￥89.0", text(dress, R.id.cart_goods_price));
		assertEquals("1", text(dress, R.id.cart_goods_number));
		// 89.0 + 39.0 = 128.0 for one of each.
		assertEquals("￥128.0", text(main, R.id.price_total));

		// the total and the badge follow the quantities: + then −
		dress.findViewById(R.id.cart_add).performClick();
		idleUntil("dress x2", () -> text(row(list, 0), R.id.cart_goods_number).equals("2"));
		assertEquals("￥217.0", text(main, R.id.price_total));
		assertEquals("3", text(main, R.id.cart_num_tv));
		row(list, 0).findViewById(R.id.cart_subduction).performClick();
		// The wait is on the total, which shows the decrease has been applied on both the row and
		// the summary.
		idleUntil("dress x1", () -> text(main, R.id.price_total).equals("￥128.0"));

		// − at 1 asks first, then deletes
		row(list, 0).findViewById(R.id.cart_subduction).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否要删除此商品", text(ask.findViewById(R.id.tv_content)));
		// The item goes only after the dialog is confirmed; the list then shrinks to the one
		// T-shirt, total 39.0.
		ask.findViewById(R.id.delete_confirm).performClick();
		idleUntil("dress deleted", () -> list.getAdapter().getCount() == 1);
		assertEquals("韩版宽松纯棉T恤", text(row(list, 0), R.id.cart_goods_name));
		assertEquals("￥39.0", text(main, R.id.price_total));
		assertEquals("1", text(main, R.id.cart_num_tv));

		// 结算 opens the order details with the cart as json
		main.findViewById(R.id.pay_money).performClick();
		// Settling starts the details screen as a plain start, not for a result.
		Intent toOrder = shadowOf(main).getNextStartedActivity();
		assertEquals(OrderDetailsActivity.class.getName(), toOrder.getComponent().getClassName());
		JSONObject json = new JSONObject(toOrder.getStringExtra("json"));
		JSONObject cart = cart();
		assertEquals("1", json.getString("userid"));
		// The json carries the server cart's own id, the same id that order() later finds the
		// placed order by.
		assertEquals(cart.getLong("id"), json.getLong("id"));
		JSONObject item = json.getJSONArray("tempitems").getJSONObject(0);
		assertEquals(cart.getJSONArray("tempitems").getJSONObject(0).getLong("id"), item.getLong("id"));
		assertEquals(1, item.getInt("num"));

		// the delete button asks too; an empty cart shows its empty view
		row(list, 0).findViewById(R.id.cart_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm).performClick();
		idleUntil("empty cart", () -> main.findViewById(R.id.cart_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());
		// With the cart empty, the list is hidden and the badge is hidden too, not shown as 0.
		assertEquals(View.GONE, main.findViewById(R.id.cart_num).getVisibility());

		// 去逛逛 goes back to the home tab
		main.findViewById(R.id.cart_quguang).performClick();
		assertEquals("可以去首页逛逛哦", latestToast());
		// The title switches back to the home tab's.
		assertEquals("剪品会", text(main, R.id.title_tv));
	}

	/**
	 * Clearing the shared preferences logs the user out. idleFor gives any cart request time to
	 * finish; the cart stays empty, and settling is refused with the login message.
	 */
	@Test
	public void loggedOutCartIsEmptyAndCannotBeSettled() {
		prefs().edit().clear().commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.tab_3).performClick();
		idleFor(100);
		assertEquals(View.VISIBLE, main.findViewById(R.id.cart_empty).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.cart_listview).getVisibility());
		main.findViewById(R.id.pay_money).performClick();
		assertEquals("请先登录哦", latestToast());
	}

	/**
	 * The jacket size has 8 in stock. After the unpaid order is raised to 4, only 8−4 = 4 are left
	 * for the cart, which already holds 5. Pressing plus asks for 6; the server refuses and
	 * reports 4 left, and the app resubmits 4. That gives 4 on the row and the badge, and 636.0 =
	 * 4×159 as the total.
	 */
	@Test
	public void quantityOverStockIsResubmittedWithTheCountLeft() throws Exception {
		loginAsSeedUser();
		emptyCart();
		// 修身小西装外套 黑色 M has 8: an unpaid order holds 2, the cart takes 5, then the order is raised to 4
		JSONObject order = placeOrder(1131, 2, false);
		// Added through the API, not the product page; 5 was allowed then, since the order held 2
		// and 2+5 = 7 is within 8.
		api("trade/addShoppingCart.do", Map.of("userid", "1", "skuid", 1131, "num", 5));
		long orderItem = order.getJSONArray("tempitems").getJSONObject(0).getLong("id");
		// Raising the order's item to 4 means the stock check now covers 4+5 = 9 against 8; the
		// edit itself must succeed.
		assertTrue(api("trade/editCartItem.do", Map.of("userid", "1", "id", order.getLong("id"),
				"tempitems", List.of(Map.of("id", orderItem, "num", 4)))).getBoolean("success"));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = cartTab(main);
		idleUntil("cart list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		assertEquals("5", text(row(list, 0), R.id.cart_goods_number));
		row(list, 0).findViewById(R.id.cart_add).performClick();
		idleUntil("resubmitted", () -> text(row(list, 0), R.id.cart_goods_number).equals("4"));
		assertEquals("库存不足,剩余:4", latestToast());
		assertEquals("￥636.0", text(main, R.id.price_total));
		assertEquals("4", text(main, R.id.cart_num_tv));
		assertEquals(4, cart().getJSONArray("tempitems").getJSONObject(0).getInt("num"));
	}

	/**
	 * The details screen opens with no address, so it warns, and both the address row and the
	 * submit button lead to the address list. The second of these uses request code 8. An address
	 * added through the API is picked there and saved into the server cart. The first payment
	 * fails and leaves the order unpaid. With PayTask.setPaid(true) the payment succeeds, and the
	 * screen hands over to my-orders, where the order shows as paid.
	 */
	@Test
	public void orderDetailsTakesAnAddressAndPays() throws Exception {
		loginAsSeedUser();
		emptyCart();
		addThroughDetails("103", "黑色 L"); // 高腰阔腿裤 ￥69
		JSONObject cart = cart();
		OrderDetailsActivity od = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent().putExtra("json", settle(cart))).setup().get();
		idleUntil("preview", () -> text(od, R.id.order_goods_pay).equals("￥69.0"));
		assertEquals("您还没有收货地址奥，请记得去添加啊", latestToast());
		assertEquals("￥69.0", text(od, R.id.orderprice_amount));
		ListView items = od.findViewById(R.id.order_listView);
		assertEquals(1, items.getAdapter().getCount());

		// without an address both 选择地址 and 提交订单 lead to the address list
		od.findViewById(R.id.order_address).performClick();
		assertEquals(AddressListActivity.class.getName(),
				shadowOf(od).getNextStartedActivityForResult().intent.getComponent().getClassName());
		od.findViewById(R.id.order_pay).performClick();
		assertEquals("请先去添加收货地址", latestToast());
		IntentForResult toList = shadowOf(od).getNextStartedActivityForResult();
		assertEquals(8, toList.requestCode);

		// Added straight on the server, as from another phone of the same user, so the list screen
		// loads it as its only address.
		api("userservice/addAddr.do", address("张三", "13911112222", "文三路100号"));
		AddressListActivity al = Robolectric.buildActivity(AddressListActivity.class, toList.intent).setup().get();
		ListView addrs = al.findViewById(R.id.chooseaddress_listview);
		idleUntil("addresses", () -> addrs.getAdapter() != null && addrs.getAdapter().getCount() == 1);
		addrs.performItemClick(row(addrs, 0), 0, 0);
		assertEquals(8, shadowOf(al).getResultCode());
		assertTrue(al.isFinishing());
		// Result code 8 with the list's result intent is what the details screen reads the chosen
		// address from.
		shadowOf(od).receiveResult(toList.intent, 8, shadowOf(al).getResultIntent());
		idleUntil("address shown", () -> text(od, R.id.shouhuoren_name).equals("张三"));
		assertEquals("修改成功", latestToast());
		assertEquals("13911112222", text(od, R.id.shouhuoren_phone));
		assertEquals("文三路100号", text(od, R.id.receiving_address));
		// The receiver name is stored on the server cart, not only shown on screen.
		assertEquals("张三", cart().getString("receiverName"));

		// the payment stand-in answers unpaid by default: the order waits for payment
		assertEquals("支付失败", toastAfter(() -> od.findViewById(R.id.order_pay).performClick()));
		// A failed payment leaves the order in WAIT_BUYER_PAY, under the cart's id.
		assertEquals("WAIT_BUYER_PAY", order(cart.getLong("id")).getString("status"));

		PayTask.setPaid(true);
		try {
			assertEquals("支付成功", toastAfter(() -> od.findViewById(R.id.order_pay).performClick()));
		} finally {
			// Reset in finally, so later tests get unpaid answers even if this check fails.
			PayTask.setPaid(false);
		}
		assertTrue(od.isFinishing());
		Intent toOrders = shadowOf(od).getNextStartedActivity();
		// After success the details screen opens my-orders on the all tab.
		assertEquals("quanbu", toOrders.getStringExtra("type"));
		MyOrderActivity mo = Robolectric.buildActivity(MyOrderActivity.class, toOrders).setup().get();
		ListView orders = mo.findViewById(R.id.myorder_listview);
		idleUntil("orders", () -> orders.getAdapter() != null);
		mo.findViewById(R.id.fahuo_fra).performClick();
		// The cart was emptied at the start, so this one paid order is the only row on the paid
		// tab.
		assertEquals(1, orders.getAdapter().getCount());
		assertEquals("已经付款", text(row(orders, 0), R.id.order_status));
		assertEquals("WAIT_SELLER_SEND_GOODS", order(cart.getLong("id")).getString("status"));
	}

	/**
	 * Puts a pay result with status 8000 straight into the details screen's private handler. The
	 * screen must report the result as still being confirmed, not as success or failure.
	 */
	@Test
	public void payResultBeingConfirmedIsToldApart() throws Exception {
		loginAsSeedUser();
		OrderDetailsActivity od = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent().putExtra("json", settle(cart()))).setup().get();
		idleUntil("preview", () -> text(od, R.id.order_goods_pay).startsWith("￥"));
		// Lets the preview request settle, so its toasts cannot become the latest one checked
		// below.
		idleFor(100);
		Field f = OrderDetailsActivity.class.getDeclaredField("mHandler");
		f.setAccessible(true);
		// what 1 is the message kind this test expects the handler to treat as a pay result; the
		// object is the result string.
		Handler h = (Handler) f.get(od);
		// 9000 and 6001 come from the payment stand-in in orderDetailsTakesAnAddressAndPays
		h.sendMessage(Message.obtain(h, 1, "resultStatus={8000};result={};memo={处理中}"));
		idleFor(10);
		assertEquals("支付结果确认中", latestToast());
	}

	// ---- helpers shared with AddressOrderJobsTest

	private static ListView cartTab(MainActivity main) {
		// tab_3 is the cart tab; the wait covers the list view being created after the tab is
		// selected.
		main.findViewById(R.id.tab_3).performClick();
		idleUntil("cart tab", () -> main.findViewById(R.id.cart_listview) != null);
		return main.findViewById(R.id.cart_listview);
	}

	/** Picks the size on the product page and presses 加入购物车, as a user does. */
	static void addThroughDetails(String goodsId, String sku) {
		GoodsDetailsActivity g = Robolectric.buildActivity(GoodsDetailsActivity.class,
				new Intent().putExtra("goods_id", goodsId)).setup().get();
		RadioGroup group = g.findViewById(R.id.sku_group);
		// The size buttons appear only after the product loads, so the test polls for the first
		// child.
		idleUntil("sizes of " + goodsId, () -> group.getChildCount() > 0);
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton b = (RadioButton) group.getChildAt(i);
			// The button text must begin with the given colour and size, such as 红色 M; every
			// matching button is clicked.
			if (b.getText().toString().startsWith(sku)) {
				b.performClick();
			}
		}
		assertEquals("已加入购物车", toastAfter(() -> g.findViewById(R.id.add_cart).performClick()));
	}

	/** Runs the action and waits for the toast it brings. */
	static String toastAfter(Runnable action) {
		// Counting before the action ensures an older toast is never taken as the answer.
		int n = ShadowToast.shownToastCount();
		action.run();
		idleUntil("a toast", () -> ShadowToast.shownToastCount() > n);
		return latestToast();
	}

	static View row(ListView list, int i) {
		// A new row is built through the adapter each time, with no recycled view; clicks on it
		// run the adapter's listeners, and its text reflects the adapter's current data.
		return list.getAdapter().getView(i, null, list);
	}

	/** The json that 结算 hands to the order details for this cart or order. */
	static String settle(JSONObject trade) throws Exception {
		// Only num and id of each item are copied, with userid 1 and the trade's id, which is the
		// shape the settle test checks at the cart tab.
		JSONArray items = new JSONArray();
		for (int i = 0; i < trade.getJSONArray("tempitems").length(); i++) {
			JSONObject it = trade.getJSONArray("tempitems").getJSONObject(i);
			items.put(new JSONObject().put("num", it.getLong("num")).put("id", it.getLong("id")));
		}
		return new JSONObject().put("userid", "1").put("id", trade.getLong("id")).put("tempitems", items).toString();
	}

	static Map<String, Object> address(String name, String mobile, String street) {
		// Every address built here is the same province, city and district with postal code
		// 330106, flag Y and user 1; only the name, mobile and street vary.
		return Map.of("userid", "1", "flag", "Y", "receiverName", name, "receiverMobile", mobile, "receiverProvince", "浙江省",
				"receiverCity", "杭州市", "receiverDistrict", "西湖区", "receiverAddress", street, "receiverZip", "330106");
	}

	/** Posts a signed body to the server the way the app does (another phone of the same user). */
	static JSONObject api(String path, Map<String, Object> body) throws Exception {
		// The body is the Gson json of the map. The sign is computed by UrlHelper.CreateSign over
		// that json and the date. body and requestdate are URL-encoded; the sign is appended as
		// computed.
		String json = new Gson().toJson(body), date = UrlHelper.GetDateString();
		String form = "key=YOUR_APP_KEY&body=" + URLEncoder.encode(json, "UTF-8") + "&requestdate="
				+ URLEncoder.encode(date, "UTF-8") + "&sign=" + UrlHelper.CreateSign(json, date);
		HttpURLConnection c = (HttpURLConnection) new URL(AppConstant.website + path).openConnection();
		// setDoOutput turns the request into a POST. getInputStream throws for an error status, so
		// a rejected call fails the test instead of returning json.
		c.setDoOutput(true);
		c.getOutputStream().write(form.getBytes(UTF_8));
		return new JSONObject(new String(c.getInputStream().readAllBytes(), UTF_8));
	}

	static JSONObject cart() throws Exception {
		// Only the data object of the answer is returned, which is the cart with its id and
		// tempitems.
		return api("trade/myShoppingCart.do", Map.of("userid", "1")).getJSONObject("data");
	}

	static JSONArray myOrders() throws Exception {
		// Reads the first page, up to 30 orders.
		return api("trade/myOrder.do", Map.of("userid", "1", "limit", "30", "page", "1"))
				.getJSONObject("data").getJSONArray("result");
	}

	static JSONObject order(long id) throws Exception {
		JSONArray all = myOrders();
		for (int i = 0; i < all.length(); i++) {
			// A linear scan by id; null when no order on that page matches.
			if (all.getJSONObject(i).getLong("id") == id) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	static void emptyCart() throws Exception {
		// The cart is read once, and each item is deleted with its own request that names the cart
		// id and that one item id.
		JSONObject cart = cart();
		for (int i = 0; i < cart.getJSONArray("tempitems").length(); i++) {
			long item = cart.getJSONArray("tempitems").getJSONObject(i).getLong("id");
			api("trade/delCartItem.do", Map.of("userid", "1", "id", cart.getLong("id"), "tempitems", List.of(Map.of("id", item))));
		}
	}

	/** Orders num of the SKU from a fresh cart with an address; paid, it gets Alipay's notice. Answers the order. */
	static JSONObject placeOrder(long sku, int num, boolean paid) throws Exception {
		// Empties the cart, adds num of the SKU, sets the receiver, and asks for a payment number.
		// editCartAdress answers the order that is returned. When paid, a notice with that number
		// and TRADE_SUCCESS is posted to AppConstant.PayAfter. The cart's id is the id the order
		// keeps.
		emptyCart();
		api("trade/addShoppingCart.do", Map.of("userid", "1", "skuid", sku, "num", num));
		long id = cart().getLong("id");
		Map<String, Object> to = Map.of("id", id, "userid", 1, "receiverName", "张三", "receiverMobile", "13911112222",
				"receiverAddress", "文三路100号");
		JSONObject order = api("trade/editCartAdress.do", to).getJSONObject("data");
		String payNo = api("trade/beforePay.do", Map.of("id", id, "userid", 1, "paytype", "ALIPAY"))
				.getJSONObject("data").getString("tradepayno");
		if (paid) {
			HttpURLConnection c = (HttpURLConnection) new URL(AppConstant.website + AppConstant.PayAfter).openConnection();
			c.setDoOutput(true);
			c.getOutputStream().write(("out_trade_no=" + payNo + "&trade_status=TRADE_SUCCESS").getBytes(UTF_8));
			// The server must answer the payment notice with the plain text success.
			assertEquals("success", new String(c.getInputStream().readAllBytes(), UTF_8));
		}
		return order;
	}

	/**
	 * create() runs only onCreate, so the order request is unanswered. Pressing pay, and handing
	 * back a chosen address with result code 8, must each give the no-data message, not act on
	 * missing data.
	 */
	@Test
	public void orderDetailsTappedBeforeTheOrderLoadsSaySo() throws Exception {
		loginAsSeedUser();
		// created only: the order request is not answered yet when pay or an address is chosen
		OrderDetailsActivity od = Robolectric.buildActivity(OrderDetailsActivity.class,
				new Intent().putExtra("json", settle(cart()))).create().get();
		od.findViewById(R.id.order_pay).performClick();
		assertEquals("未获取到数据", latestToast());
		od.findViewById(R.id.order_address).performClick();
		int shown = ShadowToast.shownToastCount();
		shadowOf(od).receiveResult(shadowOf(od).getNextStartedActivityForResult().intent, 8,
				new Intent().putExtra("addrmodel", new AddrModel()));
		// Exactly one toast for the address result, so it is reported once and nothing more
		// happens.
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertEquals("未获取到数据", latestToast());
	}

	// A cart loaded again after a failed load shows its items, not the empty view
	@Test
	public void cartLoadedAgainAfterAFailedLoadShowsItsItems() throws Exception {
		// A cart reload fails while the server is stopped. Once the server is back and a second
		// item has been added, the next reload must show the items and hide the empty view left by
		// the failure.
		loginAsSeedUser();
		emptyCart();
		addThroughDetails("101", "红色 M");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = cartTab(main);
		idleUntil("cart list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// back from a product's page opened from the cart, the cart is loaded again
		Runnable back = () -> {
			list.performItemClick(row(list, 0), 0, 0);
			shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		};
		// The port is read before stopping, so the same address is restarted in finally.
		int port = URI.create(System.getProperty("jianpinhui.server")).getPort();
		server.stop();
		try {
			back.run();
			idleUntil("failed load", () -> "获取数据失败".equals(latestToast()));
		} finally {
			server = ShopServer.start(port);
		}
		addThroughDetails("102", "白色 M");
		back.run();
		idleUntil("loaded", () -> text(row(list, 0), R.id.cart_goods_name).equals("韩版宽松纯棉T恤"));
		assertEquals(View.GONE, main.findViewById(R.id.cart_empty).getVisibility());
	}

	// A count that the server refuses again is not sent again and again
	@Test
	public void quantityRefusedAgainIsNotResubmittedForever() throws Exception {
		loginAsSeedUser();
		emptyCart();
		addThroughDetails("101", "红色 S");
		// that size is oversold: the server reports -1 left and refuses that count too
		Field f = ShopServer.class.getDeclaredField("shop");
		f.setAccessible(true);
		Object shop = f.get(server);
		Field skus = shop.getClass().getDeclaredField("skus");
		skus.setAccessible(true);
		long sku = cart().getJSONArray("tempitems").getJSONObject(0).getLong("skuid");
		synchronized (shop) {
			((JsonObject) ((Map<?, ?>) skus.get(shop)).get(sku)).addProperty("leftcount", -1);
		}
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = cartTab(main);
		idleUntil("cart list", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		int n = ShadowToast.shownToastCount();
		row(list, 0).findViewById(R.id.cart_add).performClick();
		// One press gives two refusals: the first for count 2, and the second for the resubmitted
		// count of −1.
		idleUntil("refused twice", () -> ShadowToast.shownToastCount() >= n + 2);
		// Real time passes, and then the looper runs, so a third resubmission would have had the
		// chance to show a toast.
		Thread.sleep(1000);
		idleFor(100);
		assertEquals(n + 2, ShadowToast.shownToastCount());
		assertEquals("库存不足,剩余:-1", latestToast());
		// Both counts were refused, so the row keeps its original quantity of 1.
		assertEquals("1", text(row(list, 0), R.id.cart_goods_number));
	}
}
