/*
 * Drives the my-orders, refund, address-list, address-form and area-picker screens under
 * Robolectric against the local shop server, and checks both what the screens show and what the
 * server holds afterwards. Orders are set up through CartOrderJobsTest.placeOrder, which calls the
 * HTTP API directly. Server state is read back with its myOrders and order helpers. Each test
 * first logs in as the seed user. The open helper builds a MyOrderActivity on one tab and waits
 * for it to load, and orderRow finds an order's row by the id tagged on its status text. A hop to
 * another screen is followed by taking the started intent from the shadow activity, building the
 * next activity from it, and handing its result back with receiveResult.
 */
package com.brarero.jianpinhui;

import static com.brarero.jianpinhui.CartOrderJobsTest.myOrders;
import static com.brarero.jianpinhui.CartOrderJobsTest.placeOrder;
import static com.brarero.jianpinhui.CartOrderJobsTest.row;
import static com.brarero.jianpinhui.CartOrderJobsTest.toastAfter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brarero.jianpinhui.activity.AddAddressActivity;
import com.brarero.jianpinhui.activity.ChooseAreaActivity;
import com.brarero.jianpinhui.activity.MyOrderActivity;
import com.brarero.jianpinhui.activity.OrderDetailsActivity;
import com.brarero.jianpinhui.activity.RefundActivity;
import com.brarero.jianpinhui.activity.ShopAddressActivity;

import java.net.URI;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

/** My orders (refund, delete, pay again, contact seller) and the addresses; their rules. */
public class AddressOrderJobsTest extends JobTestBase {

	/**
	 * Places one unpaid order and one paid order of a single item each. On the all-orders tab, the
	 * paid row hides its edit control, and its delete-slot button opens the seller contact dialog.
	 * A refund turns the item's button into the refunded label, and pay-again starts the order
	 * details for a result. Deleting the unpaid order removes it from the list and from the
	 * server, while the paid order keeps its status.
	 */
	@Test
	public void myOrdersDeletesPaysAgainRefundsAndCallsTheSeller() throws Exception {
		loginAsSeedUser();
		JSONObject unpaid = placeOrder(1021, 1, false); // 韩版宽松纯棉T恤
		JSONObject paid = placeOrder(1031, 1, true); // 高腰阔腿裤 ￥69
		MyOrderActivity mo = open("quanbu");
		ListView list = mo.findViewById(R.id.myorder_listview);
		// Rows are matched by order id, not by position, so the test does not depend on how many
		// other orders the seed user's list holds.
		View paidRow = orderRow(list, paid.getLong("id"));
		assertEquals("已经付款", text(paidRow, R.id.order_status));
		assertEquals(View.GONE, paidRow.findViewById(R.id.order_status_edit).getVisibility());
		assertEquals("等待付款", text(orderRow(list, unpaid.getLong("id")), R.id.order_status));

		// 联系卖家 on a paid order
		paidRow.findViewById(R.id.order_status_delete).performClick();
		// On a paid order the button in the delete slot opens the contact dialog, not the delete
		// question that the unpaid order gets further down.
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("联系卖家", shadowOf(call).getTitle().toString());
		assertTrue(shadowOf(call).getMessage().toString().contains("400-000-0000"));

		// 申请退款 on the paid item
		ListView items = paidRow.findViewById(R.id.orderlistview_item);
		// Each order row has its own nested list of items; the paid order has one item, so
		// position 0 is that item.
		View item = row(items, 0);
		assertEquals("高腰阔腿裤", text(item, R.id.order_tems_name));
		assertEquals(View.VISIBLE, item.findViewById(R.id.refund_money).getVisibility());
		item.findViewById(R.id.refund_money).performClick();
		Intent toRefund = shadowOf(mo).getNextStartedActivity();
		// The refund screen is started with the order's id under orderNum, and the test builds the
		// screen from that same intent.
		assertEquals(paid.getLong("id"), toRefund.getLongExtra("orderNum", 0));
		RefundActivity refund = Robolectric.buildActivity(RefundActivity.class, toRefund).setup().get();
		// One trouser at 69 with quantity 1 gives 69.0 as the refundable amount.
		assertEquals("¥69.0", text(refund, R.id.refuse_money_tv));
		assertEquals("提交成功，请客官等待", toastAfter(() -> refund.findViewById(R.id.submit_refuse).performClick()));
		assertTrue(refund.isFinishing());
		// A fresh screen opened on the shipping tab loads the orders again from the server, so the
		// refunded label here comes from stored state, not from the earlier screen.
		View refunded = row(orderRow(open("fahuo").findViewById(R.id.myorder_listview), paid.getLong("id"))
				.findViewById(R.id.orderlistview_item), 0);
		assertEquals(View.VISIBLE, refunded.findViewById(R.id.refund_already).getVisibility());
		assertEquals("已申请退款", text(refunded, R.id.refund_already));
		assertEquals(View.GONE, refunded.findViewById(R.id.refund_money).getVisibility());

		// 去付款 on the unpaid order reopens the order details with it
		mo.findViewById(R.id.fukuan_fra).performClick();
		// After switching to the pay tab, the unpaid order is found by the trade code shown in its
		// row; its pay button starts the details screen for a result.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (text(row(list, i), R.id.order_number).equals(unpaid.getString("tradecode"))) {
				row(list, i).findViewById(R.id.goto_pay).performClick();
			}
		}
		IntentForResult toPay = shadowOf(mo).getNextStartedActivityForResult();
		assertEquals(OrderDetailsActivity.class.getName(), toPay.intent.getComponent().getClassName());
		// Pay-again uses request code 8, the same code the order details use for the address list
		// in CartOrderJobsTest.
		assertEquals(8, toPay.requestCode);
		// The whole order is handed over as a json string extra, so its id can be read straight
		// from it.
		assertEquals(unpaid.getLong("id"), new JSONObject(toPay.intent.getStringExtra("json")).getLong("id"));

		// 删除订单 asks first, then the unpaid order is gone
		mo.findViewById(R.id.quanbu_fra).performClick();
		// The test returns to the all tab first, so the unpaid order's row is in the list again.
		orderRow(list, unpaid.getLong("id")).findViewById(R.id.order_status_delete).performClick();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("是否要删除此商品", text(ask.findViewById(R.id.tv_content)));
		ask.findViewById(R.id.delete_confirm).performClick();
		// The id is read once before waiting, and the wait condition only compares longs.
		long unpaidId = unpaid.getLong("id");
		// Deletion answers asynchronously, so the test polls until no row carries the unpaid id.
		idleUntil("order deleted", () -> orderRow(list, unpaidId) == null);
		assertEquals("WAIT_SELLER_SEND_GOODS", CartOrderJobsTest.order(paid.getLong("id")).getString("status"));
		// order() scans the server's order list and gives null when the id is absent, so this
		// shows the delete reached the server.
		assertNull(CartOrderJobsTest.order(unpaid.getLong("id")));
	}

	/**
	 * Each tab's row count is compared with counts taken from the server's own order list. This
	 * way, orders the seed user already had do not change the expected numbers.
	 */
	@Test
	public void orderTabsFilterByStatus() throws Exception {
		loginAsSeedUser();
		placeOrder(1041, 1, false);
		placeOrder(1051, 1, true);
		JSONArray all = myOrders();
		int unpaid = 0, paid = 0;
		for (int i = 0; i < all.length(); i++) {
			String s = all.getJSONObject(i).getString("status");
			// Each order adds 1 to at most one of the two counters; any other status counts only
			// toward the all tab.
			unpaid += s.equals("WAIT_BUYER_PAY") ? 1 : 0;
			paid += s.equals("WAIT_SELLER_SEND_GOODS") ? 1 : 0;
		}
		// 未收货 from 我的: nothing has been shipped, so paid orders are not listed
		MyOrderActivity mo = open("shouhuo");
		ListView list = mo.findViewById(R.id.myorder_listview);
		// Opened with type shouhuo, the received tab is marked, and because nothing has been
		// shipped the empty view shows.
		assertEquals(View.VISIBLE, mo.findViewById(R.id.shouhuo_image).getVisibility());
		assertEquals(View.VISIBLE, mo.findViewById(R.id.data_nothava).getVisibility());
		// assertShows clicks the tab, then checks the row count and, when given, the status text
		// of every row.
		assertShows(mo, R.id.fukuan_fra, unpaid, "等待付款");
		assertShows(mo, R.id.fahuo_fra, paid, "已经付款");
		// The status is null for the all tab because that tab mixes paid and unpaid rows.
		assertShows(mo, R.id.quanbu_fra, all.length(), null);
		mo.findViewById(R.id.shouhuo_fra).performClick();
		// A tab with no orders hides the list itself instead of showing it empty.
		assertEquals(View.GONE, list.getVisibility());
		assertEquals(View.VISIBLE, mo.findViewById(R.id.data_nothava).getVisibility());
		mo.findViewById(R.id.pingjia_fra).performClick(); // no evaluations
		assertEquals(View.GONE, list.getVisibility());

		// back from 去付款 the screen shows 全部 only
		mo.findViewById(R.id.fukuan_fra).performClick();
		// Row 0 of the pay tab is an unpaid order, since assertShows checked every row there.
		row(list, 0).findViewById(R.id.goto_pay).performClick();
		// Result code 0 with no data, as when the details screen is left without paying; the
		// screen then reloads every order and marks only the all tab.
		shadowOf(mo).receiveResult(shadowOf(mo).getNextStartedActivityForResult().intent, 0, null);
		idleUntil("all orders again", () -> list.getAdapter().getCount() == all.length());
		assertEquals(View.VISIBLE, mo.findViewById(R.id.quanbu_image).getVisibility());
		assertEquals(View.GONE, mo.findViewById(R.id.fukuan_image).getVisibility());
	}

	/**
	 * Takes one address through add, area picking, edit and delete. The new address is expected at
	 * index before, the end of the list as it was first loaded.
	 */
	@Test
	public void addressesAreListedAddedEditedAndDeleted() throws Exception {
		loginAsSeedUser();
		ShopAddressActivity sa = Robolectric.buildActivity(ShopAddressActivity.class).setup().get();
		ListView list = sa.findViewById(R.id.address_listview);
		idleUntil("address list", () -> list.getAdapter() != null);
		// Counted after the first load, so the later checks are relative to whatever addresses the
		// seed user already has.
		int before = list.getAdapter().getCount();

		sa.findViewById(R.id.address_add).performClick();
		IntentForResult toAdd = shadowOf(sa).getNextStartedActivityForResult();
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, toAdd.intent).setup().get();
		type(add.findViewById(R.id.receiving), "李四");
		type(add.findViewById(R.id.user_phone), "13900000000");
		type(add.findViewById(R.id.user_address), "文三路1号");
		type(add.findViewById(R.id.user_dianhua), "0571-88880000");
		type(add.findViewById(R.id.detail_address), "西溪街道");

		// the area picker: province, then city, then district
		add.findViewById(R.id.province_li).performClick();
		IntentForResult toArea = shadowOf(add).getNextStartedActivityForResult();
		// The area picker is started with request code 1 and answers with result code 1; that pair
		// is what fills the province, city and district fields.
		assertEquals(1, toArea.requestCode);
		ChooseAreaActivity area = Robolectric.buildActivity(ChooseAreaActivity.class, toArea.intent).setup().get();
		ListView areas = area.findViewById(R.id.choosearea_listview);
		idleUntil("provinces", () -> areas.getAdapter() != null);
		// pick clicks the row whose text matches. The city and district are then found in the same
		// list view, and the third pick ends the picker with its result.
		pick(areas, "浙江省");
		assertEquals("浙江省", text(area, R.id.active_area));
		pick(areas, "杭州市");
		pick(areas, "西湖区");
		assertEquals(1, shadowOf(area).getResultCode());
		shadowOf(add).receiveResult(toArea.intent, 1, shadowOf(area).getResultIntent());
		assertEquals("浙江省", text(add, R.id.user_province));
		assertEquals("杭州市", text(add, R.id.user_city));
		assertEquals("西湖区", text(add, R.id.user_district));
		// The postal code was never typed, so it reaches the form only through the area picker's
		// result.
		assertEquals("330106", text(add, R.id.postal_code));
		assertEquals("添加成功", toastAfter(() -> add.findViewById(R.id.add_address_save).performClick()));
		// Saving answers result code 1; the list screen is given null data and is expected to load
		// its list again on its own.
		assertEquals(1, shadowOf(add).getResultCode());
		assertTrue(add.isFinishing());
		shadowOf(sa).receiveResult(toAdd.intent, 1, null);
		idleUntil("added address", () -> list.getAdapter().getCount() == before + 1);
		View added = row(list, before);
		assertEquals("李四", text(added, R.id.shr_name));
		assertEquals("文三路1号", text(added, R.id.shr_addr));

		// edit: the form comes filled in; saving changes the list
		added.findViewById(R.id.address_edit).performClick();
		IntentForResult toEdit = shadowOf(sa).getNextStartedActivityForResult();
		// Edit uses request code 2, and the test passes back whatever result code the edit form
		// set.
		assertEquals(2, toEdit.requestCode);
		AddAddressActivity edit = Robolectric.buildActivity(AddAddressActivity.class, toEdit.intent).setup().get();
		assertEquals("李四", text(edit, R.id.receiving));
		assertEquals("13900000000", text(edit, R.id.user_phone));
		assertEquals("浙江省", text(edit, R.id.user_province));
		assertEquals("西湖区", text(edit, R.id.user_district));
		assertEquals("文三路1号", text(edit, R.id.user_address));
		assertEquals("0571-88880000", text(edit, R.id.user_dianhua)); // the landline typed, not the mobile
		assertEquals("西溪街道", text(edit, R.id.detail_address));
		assertEquals("330106", text(edit, R.id.postal_code));
		type(edit.findViewById(R.id.receiving), "王五");
		assertEquals("修改成功", toastAfter(() -> edit.findViewById(R.id.add_address_save).performClick()));
		assertTrue(edit.isFinishing());
		shadowOf(sa).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), null);
		idleUntil("edited address", () -> text(row(list, before), R.id.shr_name).equals("王五"));
		// Only the name was changed, so the street must survive the save.
		assertEquals("文三路1号", text(row(list, before), R.id.shr_addr));

		// delete asks first
		row(list, before).findViewById(R.id.address_delete).performClick();
		// The delete dialog must be confirmed; the address goes only after that.
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_confirm).performClick();
		idleUntil("deleted address", () -> list.getAdapter().getCount() == before);
		assertEquals("删除成功", latestToast());
	}

	/**
	 * Presses save with every field empty, then fills the required fields one at a time in the
	 * order the form checks them. Each press must name the first field still empty. Because every
	 * press is refused, the form never finishes.
	 */
	@Test
	public void addressFormsNeedEveryRequiredField() {
		loginAsSeedUser();
		AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
		int[] fields = { R.id.receiving, R.id.user_phone, R.id.user_province, R.id.user_city, R.id.user_district,
				R.id.user_address };
		// This array runs parallel to fields, so an empty fields[i] must give the message
		// missing[i].
		String[] missing = { "收货人昵称不能为空", "收货人手机不能为空", "省份不能为空", "城市不能为空", "区县不能为空", "详细地址不能为空" };
		for (int i = 0; i < fields.length; i++) {
			add.findViewById(R.id.add_address_save).performClick();
			assertEquals(missing[i], latestToast());
			// A single x is enough, because the form is only checked for empty fields here.
			type(add.findViewById(fields[i]), "x");
		}
		assertFalse(add.isFinishing());
	}

	private static MyOrderActivity open(String type) {
		MyOrderActivity mo = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("type", type))
				.setup().get();
		ListView list = mo.findViewById(R.id.myorder_listview);
		// Either outcome ends the wait: a loaded list, or the empty view shown for a tab with no
		// orders.
		idleUntil("orders", () -> list.getAdapter() != null || mo.findViewById(R.id.data_nothava).getVisibility() == View.VISIBLE);
		return mo;
	}

	/** The row of the order in the 全部/发货 list (its status text is tagged with the order id), or null. */
	private static View orderRow(ListView list, long id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View r = row(list, i);
			// The id is boxed to a Long, so a row matches only if its tag is a Long of the same
			// value; an Integer tag would never be equal.
			if (r.findViewById(R.id.order_status).getTag().equals(id)) {
				return r;
			}
		}
		return null;
	}

	private static void assertShows(MyOrderActivity mo, int tab, int count, String status) {
		// The tab click must update the same list view, because the count is read right after the
		// click with no wait.
		mo.findViewById(tab).performClick();
		ListView list = mo.findViewById(R.id.myorder_listview);
		assertEquals(count, list.getAdapter().getCount());
		// With a null status the loop is skipped, and only the count is checked.
		for (int i = 0; status != null && i < count; i++) {
			assertEquals(status, text(row(list, i), R.id.order_status));
		}
	}

	private static void pick(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View r = row(list, i);
			if (text(r, R.id.choose_area).equals(name)) {
				// The item id passed is just the position, and the method returns after the first
				// match.
				list.performItemClick(r, i, i);
				return;
			}
		}
		// Fails with the missing area's name, not with a later null lookup.
		throw new AssertionError(name + " not listed");
	}

	/**
	 * Setting the text directly skips key events; EditText fields work too, since EditText extends
	 * TextView.
	 */
	private static void type(View field, String text) {
		((TextView) field).setText(text);
	}

	/**
	 * create() runs only onCreate, so the order request has not been answered when the paid tab is
	 * tapped; the empty view must show instead of a failure. A screen opened on the evaluation tab
	 * must hide its list even though a paid order exists.
	 */
	@Test
	public void orderTabsBeforeTheOrdersLoadAndTheReviewLaunch() throws Exception {
		loginAsSeedUser();
		placeOrder(1071, 1, true);
		// created only: the order request is not answered yet when a tab is tapped
		MyOrderActivity mo = Robolectric.buildActivity(MyOrderActivity.class, new Intent().putExtra("type", "quanbu"))
				.create().get();
		mo.findViewById(R.id.fahuo_fra).performClick();
		assertEquals(View.VISIBLE, mo.findViewById(R.id.data_nothava).getVisibility());
		// opened on 评价, paid orders are not listed there
		assertEquals(View.GONE, open("pingjia").findViewById(R.id.myorder_listview).getVisibility());
	}

	/**
	 * With the server stopped, the area picker's request fails. The progress dialog captured right
	 * after setup must close, and the picker stays open. The finally block restarts the server on
	 * the port from the jianpinhui.server property, so later tests find it again.
	 */
	@Test
	public void areaPickerWithoutNetworkClosesItsProgressDialog() {
		server.stop();
		try {
			ChooseAreaActivity area = Robolectric.buildActivity(ChooseAreaActivity.class).setup().get();
			Dialog progress = ShadowDialog.getLatestDialog();
			idleUntil("the failure", () -> "请求数据失败".equals(latestToast()));
			assertFalse(progress.isShowing());
			assertFalse(area.isFinishing());
		} finally {
			server = ShopServer.start(URI.create(System.getProperty("jianpinhui.server")).getPort());
		}
	}

	/**
	 * The same paid item is refunded twice from two screens built on one intent. The server
	 * refuses the second submission, and that screen must stay open with the refusal message.
	 */
	@Test
	public void refundTheServerRefusesIsNotShownAsSubmitted() throws Exception {
		loginAsSeedUser();
		JSONObject paid = placeOrder(1081, 1, true);
		// The intent is built by hand: chirldNum carries the id of the order's first item,
		// together with orderNum and userId.
		Intent toRefund = new Intent().putExtra("orderNum", paid.getLong("id")).putExtra("userId", "1")
				.putExtra("chirldNum", paid.getJSONArray("tempitems").getJSONObject(0).getLong("id"));
		RefundActivity first = Robolectric.buildActivity(RefundActivity.class, toRefund).setup().get();
		assertEquals("提交成功，请客官等待", toastAfter(() -> first.findViewById(R.id.submit_refuse).performClick()));
		// a list not reloaded yet still offers 申请退款 on that item
		RefundActivity again = Robolectric.buildActivity(RefundActivity.class, toRefund).setup().get();
		assertEquals("该商品不能申请退款", toastAfter(() -> again.findViewById(R.id.submit_refuse).performClick()));
		assertFalse(again.isFinishing());
	}
}
