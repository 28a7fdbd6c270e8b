/*
 * Shows the signed-in user's orders under five tabs, and lets the user delete unpaid orders, open
 * order details and start refunds for single goods. onCreate reads the user id from the "userInfo"
 * preferences and the starting tab from the "type" extra. GetOrder then posts a signed request,
 * and jiexi parses the response into orderModel. DataSorting filters orderModel into the list
 * field by status and picks one of two adapters; each order row nests a GoodAdapter that reads the
 * same list by index. Deleting goes through DeleteGoodsDialog, delete, DeleteCartGoods and jiexi2,
 * which refetches on success; returning from the details screen with request code 8 also refetches
 * under the All tab.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.app.JianPinHuiApp;
import com.brarero.jianpinhui.model.OrderModel;
import com.brarero.jianpinhui.model.OrderResultModel;
import com.brarero.jianpinhui.model.TempitemsModel;
import com.brarero.jianpinhui.util.ListViewHelper;
import com.brarero.jianpinhui.util.OtherUtils;
import com.brarero.jianpinhui.util.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button and the five tab frames; onClick dispatches
 * on the clicked view's id.
 */
public class MyOrderActivity extends Activity implements OnClickListener {

	// 返回按钮
	private TextView back_return_tv;
	// 全部布局
	private FrameLayout quanbu_fra;
	// 付款布局
	private FrameLayout fukuan_fra;
	// 发货布局
	private FrameLayout fahuo_fra;
	// 收货布局
	private FrameLayout shouhuo_fra;
	// 评价布局
	private FrameLayout pingjia_fra;
	// 全部条目
	private TextView quanbu_tv;
	// 付款条目
	private TextView fukuan_tv;
	// 发货条目
	private TextView fahuo_tv;
	// 收货条目
	private TextView shouhuo_tv;
	// 评价条目
	private TextView pingjia_tv;
	// 全部小图标
	private ImageView quanbu_image;
	// 付款小图标
	private ImageView fukuan_image;
	// 发货小图标
	private ImageView fahuo_image;
	// 收货小图标
	private ImageView shouhuo_image;
	// 评价小图标
	private ImageView pingjia_image;
	// 无数据布局
	private RelativeLayout data_nothava;
	// 订单列表
	private ListView myorder_listview;
	/**
	 * Universal Image Loader singleton used by the nested goods rows; onCreate initialises it with
	 * the default configuration before any row can call displayImage.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	// 数据解析生成的实体类
	private OrderModel orderModel;
	// 筛选后的集合
	private List<OrderResultModel> list;
	// 获取本地数据
	private SharedPreferences shared;
	// 编辑数据
	private Editor editor;
	// 用户id
	private String userid;
	// 跳转数据类型(quanbu代表全部，fukuan代表付款，fahuo代表发货，shouhuo代表收货，pingjia代表评价)
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myorder_view);

		// userid falls back to an empty string when no "id" was stored, and that empty value is
		// then sent in every request this screen makes.
		shared = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = shared.edit();
		userid = shared.getString("id", "");
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// Views are bound before the request starts because the response handler writes to the tab
		// views and the list, and type is read before GetOrder so jiexi can pick the initial tab
		// from it.
		initview();
		type = getIntent().getStringExtra("type");
		GetOrder();
	}

	/**
	 * 数据筛选
	 */
	private void DataSorting(String type) {
		// Replaces the list field on every call, and all adapters and click handlers index that
		// field by row position at the moment they run, so a refilter changes what an existing row
		// listener refers to.
		list = new ArrayList<OrderResultModel>();
		// The null check on orderModel makes the loop do nothing before the first successful
		// response, so tapping a tab at that point just shows the empty layout.
		for (int i = 0; orderModel != null && i < orderModel.getOrder_result().size(); i++) {
			// Orders with no goods are skipped under every filter. An empty type keeps every
			// remaining order; otherwise the status must match exactly, e.g.
			// DataSorting("TRADE_FINISHED") keeps an order whose status is TRADE_FINISHED and
			// drops one with WAIT_BUYER_PAY.
			if (orderModel.getOrder_result().get(i).getList().size() != 0) {
				// 全部
				if (type.equals("")) {
					list.add(orderModel.getOrder_result().get(i));
				} else {
					// 其他数据
					if (orderModel.getOrder_result().get(i).getStatus().equals(type)) {
						list.add(orderModel.getOrder_result().get(i));
					}
				}
			}
		}
		if (list.size() <= 0 || list.size() == 0) {
			myorder_listview.setVisibility(View.GONE);
			data_nothava.setVisibility(View.VISIBLE);
		} else {
			myorder_listview.setVisibility(View.VISIBLE);
			data_nothava.setVisibility(View.GONE);
			// Only the pending-payment filter gets MyOrderPayAdapter with address, price and pay
			// button; the All tab passes "" and so uses MyOrderAdapter even for the unpaid orders
			// it contains.
			if (type.equals("WAIT_BUYER_PAY")) {
				myorder_listview.setAdapter(new MyOrderPayAdapter());
			} else {
				myorder_listview.setAdapter(new MyOrderAdapter());
			}

		}
	}

	/**
	 * 获取组件id
	 */
	void initview() {
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		quanbu_fra = (FrameLayout) findViewById(R.id.quanbu_fra);
		fukuan_fra = (FrameLayout) findViewById(R.id.fukuan_fra);
		fahuo_fra = (FrameLayout) findViewById(R.id.fahuo_fra);
		shouhuo_fra = (FrameLayout) findViewById(R.id.shouhuo_fra);
		pingjia_fra = (FrameLayout) findViewById(R.id.pingjia_fra);
		quanbu_tv = (TextView) findViewById(R.id.quanbu_tv);
		fukuan_tv = (TextView) findViewById(R.id.fukuan_tv);
		fahuo_tv = (TextView) findViewById(R.id.fahuo_tv);
		shouhuo_tv = (TextView) findViewById(R.id.shouhuo_tv);
		pingjia_tv = (TextView) findViewById(R.id.pingjia_tv);
		quanbu_image = (ImageView) findViewById(R.id.quanbu_image);
		fukuan_image = (ImageView) findViewById(R.id.fukuan_image);
		fahuo_image = (ImageView) findViewById(R.id.fahuo_image);
		shouhuo_image = (ImageView) findViewById(R.id.shouhuo_image);
		pingjia_image = (ImageView) findViewById(R.id.pingjia_image);
		data_nothava = (RelativeLayout) findViewById(R.id.data_nothava);
		myorder_listview = (ListView) findViewById(R.id.myorder_listview);

		// Only the back button and the five tab frames take clicks; the tab text views and icons
		// only change their look.
		back_return_tv.setOnClickListener(this);
		quanbu_fra.setOnClickListener(this);
		fukuan_fra.setOnClickListener(this);
		fahuo_fra.setOnClickListener(this);
		shouhuo_fra.setOnClickListener(this);
		pingjia_fra.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Each tab case paints its own label red and shows its icon, resets the other four to
		// black with hidden icons, then refilters the orderModel already loaded, without a new
		// request.
		switch (v.getId()) {
		// 返回按钮
		case R.id.back_return_tv:
			this.finish();
			break;
		// 全部
		case R.id.quanbu_fra:
			quanbu_tv.setTextColor(getResources().getColor(R.color.red));
			quanbu_image.setVisibility(View.VISIBLE);
			fukuan_tv.setTextColor(Color.BLACK);
			fukuan_image.setVisibility(View.GONE);
			fahuo_tv.setTextColor(Color.BLACK);
			fahuo_image.setVisibility(View.GONE);
			shouhuo_tv.setTextColor(Color.BLACK);
			shouhuo_image.setVisibility(View.GONE);
			pingjia_tv.setTextColor(Color.BLACK);
			pingjia_image.setVisibility(View.GONE);
			DataSorting("");
			break;
		// 付款
		case R.id.fukuan_fra:
			quanbu_tv.setTextColor(Color.BLACK);
			quanbu_image.setVisibility(View.GONE);
			fukuan_tv.setTextColor(getResources().getColor(R.color.red));
			fukuan_image.setVisibility(View.VISIBLE);
			fahuo_tv.setTextColor(Color.BLACK);
			fahuo_image.setVisibility(View.GONE);
			shouhuo_tv.setTextColor(Color.BLACK);
			shouhuo_image.setVisibility(View.GONE);
			pingjia_tv.setTextColor(Color.BLACK);
			pingjia_image.setVisibility(View.GONE);
			DataSorting("WAIT_BUYER_PAY");
			break;
		// 发货
		case R.id.fahuo_fra:
			quanbu_tv.setTextColor(Color.BLACK);
			quanbu_image.setVisibility(View.GONE);
			fukuan_tv.setTextColor(Color.BLACK);
			fukuan_image.setVisibility(View.GONE);
			fahuo_tv.setTextColor(getResources().getColor(R.color.red));
			fahuo_image.setVisibility(View.VISIBLE);
			shouhuo_tv.setTextColor(Color.BLACK);
			shouhuo_image.setVisibility(View.GONE);
			pingjia_tv.setTextColor(Color.BLACK);
			pingjia_image.setVisibility(View.GONE);
			DataSorting("WAIT_SELLER_SEND_GOODS");
			break;
		// 收货
		case R.id.shouhuo_fra:
			quanbu_tv.setTextColor(Color.BLACK);
			quanbu_image.setVisibility(View.GONE);
			fukuan_tv.setTextColor(Color.BLACK);
			fukuan_image.setVisibility(View.GONE);
			fahuo_tv.setTextColor(Color.BLACK);
			fahuo_image.setVisibility(View.GONE);
			shouhuo_tv.setTextColor(getResources().getColor(R.color.red));
			shouhuo_image.setVisibility(View.VISIBLE);
			pingjia_tv.setTextColor(Color.BLACK);
			pingjia_image.setVisibility(View.GONE);
			DataSorting("TRADE_FINISHED");
			break;
		// 评价
		case R.id.pingjia_fra:
			quanbu_tv.setTextColor(Color.BLACK);
			quanbu_image.setVisibility(View.GONE);
			fukuan_tv.setTextColor(Color.BLACK);
			fukuan_image.setVisibility(View.GONE);
			fahuo_tv.setTextColor(Color.BLACK);
			fahuo_image.setVisibility(View.GONE);
			shouhuo_tv.setTextColor(Color.BLACK);
			shouhuo_image.setVisibility(View.GONE);
			pingjia_tv.setTextColor(getResources().getColor(R.color.red));
			pingjia_image.setVisibility(View.VISIBLE);
			// The review tab does no filtering: it hides the list and shows the empty layout
			// whatever orders are loaded.
			myorder_listview.setVisibility(View.GONE);
			data_nothava.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 获取订单
	 */
	private void GetOrder() {

		// The body is serialised by Gson from a HashMap, so key order is not fixed, e.g.
		// {"limit":"30","page":"1","userid":"42","filters":["filter_EQ_L_userid:42"]} for user id
		// 42; only page 1 with a limit of 30 is asked for.
		List<String> list = new ArrayList<String>();
		String filter = "filter_EQ_L_userid:" + userid;
		list.add(filter);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("limit", "30");
		map.put("page", "1");
		map.put("userid", userid);
		map.put("filters", list);

		Gson gson = new Gson();
		String json = gson.toJson(map);
		String path = AppConstant.website + AppConstant.MyOrder;
		RequestParams params = new RequestParams();
		// The same json string and date string go into both the body and CreateSign, so any change
		// to the body has to be made before the sign is computed.
		String DateString = UrlHelper.GetDateString();
		params.addBodyParameter("key", "YOUR_APP_KEY");
		params.addBodyParameter("body", json);
		params.addBodyParameter("requestdate", DateString);
		params.addBodyParameter("sign", UrlHelper.CreateSign(json, DateString));

		HttpUtils http = new HttpUtils();
		// Failure only shows a toast; success hands the raw response text to jiexi, which parses
		// it and updates the tabs and list.
		http.send(HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				jiexi(responseInfo.result);
			}
		});

	}

	/**
	 * 数据解析
	 */
	private void jiexi(String json) {
		// A null body shows a "no data" toast; a body whose "success" is false shows its "data"
		// string as the message.
		if (json != null) {

			// getJSONObject, getJSONArray and getString throw when "data", "result", "tempitems"
			// or "receiverAddress" is missing; the catch only prints the trace, so no toast
			// appears and the list keeps what it showed, though orderModel has already been
			// replaced by a partly filled object.
			try {
				JSONObject jsonObject = new JSONObject(json);
				boolean success = jsonObject.optBoolean("success");
				if (success) {
					JSONObject js = jsonObject.getJSONObject("data");
					// 订单对象的封装
					orderModel = new OrderModel();
					orderModel.setNextPage(js.optLong("nextPage"));
					orderModel.setOffset(js.optLong("offset"));
					orderModel.setOrderBySetted(js.optBoolean("orderBySetted"));
					orderModel.setOrderSortString(js.optString("orderSortString"));
					orderModel.setPrePage(js.optLong("prePage"));
					// 订单实体类存放集合的解析
					JSONArray jsarr = js.getJSONArray("result");
					List<OrderResultModel> listres = new ArrayList<OrderResultModel>();
					// Each element of "result" becomes one OrderResultModel holding its goods in a
					// nested list; the opt getters give 0, NaN, false or an empty string for
					// missing fields instead of throwing.
					for (int i = 0; i < jsarr.length(); i++) {
						// 订单实体类对象封装
						JSONObject js_city = jsarr.optJSONObject(i);
						OrderResultModel resModel = new OrderResultModel();
						resModel.setAmmount(js_city.optDouble("ammount"));
						resModel.setCounpon(js_city.optLong("counpon"));
						resModel.setCreated(js_city.optString("created"));
						resModel.setId(js_city.optLong("id"));
						resModel.setFee(js_city.optDouble("fee"));
						resModel.setId(js_city.optLong("id"));
						resModel.setModified(js_city.optString("modified"));
						resModel.setNum(js_city.optLong("num"));
						resModel.setPayDate(js_city.optString("payDate"));
						resModel.setPayment(js_city.optDouble("payment"));
						resModel.setPaytype(js_city.optString("paytype"));
						resModel.setPlusStock(js_city.optBoolean("plusStock"));
						resModel.setPostfee(js_city.optDouble("postfee"));
						resModel.setReceiverAddress(js_city.getString("receiverAddress"));
						resModel.setReceiverArea(js_city.optString("receiverArea"));
						resModel.setReceiverCity(js_city.optString("receiverCity"));
						resModel.setReceiverMobile(js_city.optString("receiverMobile"));
						resModel.setReceiverName(js_city.optString("receiverName"));
						resModel.setReceiverPhone(js_city.optString("receiverPhone"));
						resModel.setReceiverState(js_city.optString("receiverState"));
						resModel.setReceiverZip(js_city.optString("receiverZip"));
						resModel.setScores(js_city.optLong("scores"));
						resModel.setStatus(js_city.optString("status"));
						// 商品集合的解析
						JSONArray jstem = js_city.getJSONArray("tempitems");
						List<TempitemsModel> listtem = new ArrayList<TempitemsModel>();
						for (int j = 0; j < jstem.length(); j++) {
							// 商品集合实体类对象封装
							JSONObject order_temp = jstem.getJSONObject(j);
							TempitemsModel tempitemsModel = new TempitemsModel();
							tempitemsModel.setColorcode(order_temp.optString("colorcode"));
							tempitemsModel.setColorname(order_temp.optString("colorname"));
							tempitemsModel.setCreated(order_temp.optString("created"));
							tempitemsModel.setDiscount(order_temp.optLong("discount"));
							tempitemsModel.setId(order_temp.optLong("id"));
							tempitemsModel.setMarketID(order_temp.optLong("marketID"));
							tempitemsModel.setMarketTitle(order_temp.optString("marketTitle"));
							tempitemsModel.setNum(order_temp.optLong("num"));
							tempitemsModel.setPayment(order_temp.optDouble("payment"));
							tempitemsModel.setPrice(order_temp.optDouble("price"));
							tempitemsModel.setProcode(order_temp.optString("procode"));
							tempitemsModel.setProid(order_temp.optLong("proid"));
							tempitemsModel.setProname(order_temp.optString("proname"));
							tempitemsModel.setPropic(order_temp.optString("propic"));
							// A picture path containing "//" gets "pro" inserted and the double
							// slash collapsed, e.g. "a//b.jpg" becomes website_image +
							// "proa/b.jpg"; any other path is appended to website_image unchanged.
							if (order_temp.optString("propic").contains("//")) {
								String url = AppConstant.website_image + "pro"
										+ order_temp.optString("propic").replace("//", "/");
								tempitemsModel.setImageurl(url);
							} else {
								String url = AppConstant.website_image + order_temp.optString("propic");
								tempitemsModel.setImageurl(url);
							}
							tempitemsModel.setRealAmmount(order_temp.optDouble("realAmmount"));
							tempitemsModel.setRealPrice(order_temp.optDouble("realPrice"));
							tempitemsModel.setSizecode(order_temp.optString("sizecode"));
							tempitemsModel.setSkuid(order_temp.optInt("skuid"));
							tempitemsModel.setSkuname(order_temp.optString("skuname"));
							tempitemsModel.setSkuoid(order_temp.optString("skuoid"));
							tempitemsModel.setStatus(order_temp.optString("status"));
							tempitemsModel.setTradecode(order_temp.optString("tradecode"));
							// Every parsed item starts active, so the edit and pay handlers, which
							// copy only active items, send all goods of the order.
							tempitemsModel.setActive(true);
							listtem.add(tempitemsModel);
						}
						resModel.setList(listtem);
						resModel.setTradecode(js_city.optString("tradecode"));
						resModel.setUserid(js_city.optLong("userid"));
						listres.add(resModel);
					}

					// The order list is attached only after every order has parsed, so the filter
					// below never sees a list cut short by this response.
					orderModel.setOrder_result(listres);

					orderModel.setTotalItems(js.optLong("totalItems"));
					orderModel.setTotalPages(js.optLong("totalPages"));
					// 数据筛选
					if (type.equals("quanbu")) {
						quanbu_tv.setTextColor(getResources().getColor(R.color.red));
						quanbu_image.setVisibility(View.VISIBLE);
						DataSorting("");
					} else if (type.equals("fukuan")) {
						fukuan_tv.setTextColor(getResources().getColor(R.color.red));
						fukuan_image.setVisibility(View.VISIBLE);
						DataSorting("WAIT_BUYER_PAY");
					} else if (type.equals("fahuo")) {
						fahuo_tv.setTextColor(getResources().getColor(R.color.red));
						fahuo_image.setVisibility(View.VISIBLE);
						DataSorting("WAIT_SELLER_SEND_GOODS");
					} else if (type.equals("shouhuo")) {
						shouhuo_tv.setTextColor(getResources().getColor(R.color.red));
						shouhuo_image.setVisibility(View.VISIBLE);
						DataSorting("TRADE_FINISHED");
					} else if (type.equals("pingjia")) {
						pingjia_tv.setTextColor(getResources().getColor(R.color.red));
						pingjia_image.setVisibility(View.VISIBLE);
						myorder_listview.setVisibility(View.GONE);
						data_nothava.setVisibility(View.VISIBLE);
					}

				} else {
					Toast.makeText(getApplicationContext(), jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(), "未获取到数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 删除商品提示框
	 */
	private void DeleteGoodsDialog(final String temid, final String res_id) {
		// Confirm runs delete and then dismisses; cancel only dismisses. temid is the "@"-joined
		// goods ids and res_id the order id, both read from view tags set in MyOrderAdapter.
		final Dialog dialog = new Dialog(this, R.style.Theme_dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_view2, null);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		FrameLayout delete_cancel = (FrameLayout) view.findViewById(R.id.delete_cancel);
		FrameLayout delete_confirm = (FrameLayout) view.findViewById(R.id.delete_confirm);
		tv_content.setText("是否要删除此商品");
		delete_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		delete_confirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				delete(temid, res_id);
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * 删除商品数据处理
	 */
	private void delete(String temid, String res_id) {
		// String.split drops trailing empty strings, so the tag "12@34@" yields ["12","34"] and
		// one request per goods id.
		String[] arry = temid.split("@");
		for (int i = 0; i < arry.length; i++) {
			// The requests run independently and each successful one triggers its own GetOrder, so
			// deleting an order with three goods reloads the orders three times.
			DeleteCartGoods(arry[i], res_id);
		}
	}

	/**
	 * 删除订单
	 */
	private void DeleteCartGoods(String tem_id, String id) {

		// Builds a body such as {"userid":"42","id":"7","tempitems":[{"id":"12"}]}, with both ids
		// as strings because they come from view tags.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", tem_id);
		List<Map> list = new ArrayList<Map>();
		list.add(map);
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("userid", userid);
		map1.put("id", id);
		map1.put("tempitems", list);
		Gson gson = new Gson();
		String json = gson.toJson(map1);
		String path = AppConstant.website + AppConstant.DelCart;
		String DateString = UrlHelper.GetDateString();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", "YOUR_APP_KEY");
		params.addBodyParameter("body", json);
		params.addBodyParameter("requestdate", DateString);
		params.addBodyParameter("sign", UrlHelper.CreateSign(json, DateString));

		http.send(HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(MyOrderActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				jiexi2(responseInfo.result);
			}
		});

	}

	/**
	 * 数据解析
	 */
	private void jiexi2(String json) {
		if (json != null) {

			try {
				JSONObject jsonObject = new JSONObject(json);
				boolean success = jsonObject.optBoolean("success");
				if (success) {
					// A successful delete reloads the orders, and jiexi then filters by the
					// current type field, not by the tab the user last tapped.
					GetOrder();
				} else {
					Toast.makeText(getApplicationContext(), jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {

				e.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(), "未获取到数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 跳转回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Code 8 matches the startActivityForResult calls in both order adapters; resultCode and
		// data are not checked, so any return from the details screen resets to the All tab and
		// reloads.
		if (requestCode == 8) {
			quanbu_tv.setTextColor(getResources().getColor(R.color.red));
			quanbu_image.setVisibility(View.VISIBLE);
			fukuan_tv.setTextColor(Color.BLACK);
			fukuan_image.setVisibility(View.GONE);
			fahuo_tv.setTextColor(Color.BLACK);
			fahuo_image.setVisibility(View.GONE);
			shouhuo_tv.setTextColor(Color.BLACK);
			shouhuo_image.setVisibility(View.GONE);
			pingjia_tv.setTextColor(Color.BLACK);
			pingjia_image.setVisibility(View.GONE);
			// Setting type here makes jiexi select the All filter once the reload arrives.
			type = "quanbu";
			GetOrder();
		}
	}

	
	
	
	/**
	 * 商品列表适配器
	 */
	private class GoodAdapter extends BaseAdapter {
		/**
		 * Index into list of the order whose goods this adapter shows; getCount and getView read
		 * it, so the outer adapters assign it before the height helper runs over the nested list.
		 */
		private int selectedPosition = 0;

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		@Override
		public int getCount() {
			return list.get(selectedPosition).getList().size();
		}

		@Override
		public Object getItem(int position) {
			return "";
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not used, so the visibility
			// and text set below never carry over from another goods item.
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.orderlistview_item, null);
			ImageView order_tems_image = (ImageView) view.findViewById(R.id.order_tems_image);
			TextView order_tems_name = (TextView) view.findViewById(R.id.order_tems_name);
			TextView order_tems_price = (TextView) view.findViewById(R.id.order_tems_price);
			TextView order_tems_size = (TextView) view.findViewById(R.id.order_tems_size);
			TextView order_tems_num = (TextView) view.findViewById(R.id.order_tems_num);
			TextView refund_money = (TextView) view.findViewById(R.id.refund_money);
			TextView refund_already = (TextView) view.findViewById(R.id.refund_already);
			imageLoader.displayImage(list.get(selectedPosition).getList().get(position).getImageurl(), order_tems_image, JianPinHuiApp.options);
			order_tems_name.setText(list.get(selectedPosition).getList().get(position).getProname());
			order_tems_price.setText("￥" + list.get(selectedPosition).getList().get(position).getRealPrice());
			order_tems_size.setText("颜色: " + list.get(selectedPosition).getList().get(position).getColorname()
					+ "  尺码: " + list.get(selectedPosition).getList().get(position).getSizecode());
			order_tems_num.setText("X" + list.get(selectedPosition).getList().get(position).getNum());
			String orderStatue = list.get(selectedPosition).getList().get(position).getStatus();
			Log.d("jph","订单状态="+orderStatue);
			//退款，退货操作
			// 申请退款
			if (orderStatue.equals("APPLY_RETURN")) {
				refund_already.setVisibility(View.VISIBLE);
			//交易完成，已发货
			} else if(orderStatue.equals("TRADE_FINISHED")){
				refund_already.setVisibility(View.VISIBLE);
				refund_already.setText("卖家已发货");
			// 等待卖家发货
			} else if (orderStatue.equals("WAIT_SELLER_SEND_GOODS") ) {
				refund_money.setVisibility(View.VISIBLE);
			//交易关闭
			}else if(orderStatue.equals("TRADE_CLOSED")){
				refund_already.setVisibility(View.VISIBLE);
				refund_already.setText("交易关闭");
			}
			
			// The listener is attached whatever the status and reads the order and goods at click
			// time through selectedPosition and position. It passes the order id, goods id, real
			// price as a Double and the user id string to RefundActivity.
			refund_money.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					long orderNum = list.get(selectedPosition).getId();//订单单号
					long chirldNum = list.get(selectedPosition).getList().get(position).getId();//子订单编号
					Double refusePrice = list.get(selectedPosition).getList().get(position).getRealPrice();//获取退款金额
					Intent refuseIn = new Intent(getApplicationContext(), RefundActivity.class);
					refuseIn.putExtra("orderNum", orderNum);
					refuseIn.putExtra("chirldNum", chirldNum);
					refuseIn.putExtra("refusePrice", refusePrice);
					refuseIn.putExtra("userId", userid);
					startActivity(refuseIn);
				}
			});
			return view;
		}
	}

	/**
	 * 订单列表适配器
	 */
	class MyOrderAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.myorder_listview, null);
			final TextView order_status = (TextView) view.findViewById(R.id.order_status);
			ListView orderlistview_item = (ListView) view.findViewById(R.id.orderlistview_item);
			final FrameLayout order_status_delete = (FrameLayout) view.findViewById(R.id.order_status_delete);
			FrameLayout order_status_edit = (FrameLayout) view.findViewById(R.id.order_status_edit);
			TextView delete_order = (TextView) view.findViewById(R.id.delete_order);
			// Status text covers four values; a status outside them keeps the layout's default
			// text and leaves the edit button visible.
			if (list.get(position).getStatus().equals("WAIT_BUYER_PAY")) {
				order_status.setText("等待付款");
			} else if (list.get(position).getStatus().equals("WAIT_SELLER_SEND_GOODS")) {
				order_status.setText("已经付款");
				order_status_edit.setVisibility(View.GONE);
			} else if (list.get(position).getStatus().equals("TRADE_FINISHED")) {
				order_status.setText("交易完成");
				order_status_edit.setVisibility(View.GONE);
			} else if (list.get(position).getStatus().equals("CLOSE")) {
				order_status.setText("自动关闭");
				order_status_edit.setVisibility(View.GONE);
			}
			// The order id and the goods ids are stored as view tags for the delete click, e.g.
			// goods 12 and 34 give the tag "12@34@", which delete splits back apart.
			order_status.setTag(list.get(position).getId());
			String id_str = "";
			for (int i = 0; i < list.get(position).getList().size(); i++) {
				id_str += list.get(position).getList().get(i).getId() + "@";
			}
			order_status_delete.setTag(id_str);
			// Only unpaid orders get the delete dialog; for every other status the same button
			// opens the contact-seller dialog, and delete_order keeps its layout text.
			if (list.get(position).getStatus().equals("WAIT_BUYER_PAY")) {
				delete_order.setText("删除订单");
				order_status_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						DeleteGoodsDialog(order_status_delete.getTag().toString(), order_status.getTag().toString());
					}
				});
			} else {
				order_status_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						OtherUtils.callSellerDialog(MyOrderActivity.this);
					}
				});
			}

			order_status_edit.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Collects num and id of the active goods into the JSON that
					// OrderDetailsActivity receives as the "json" extra; request code 8 makes
					// onActivityResult reload when that screen returns.
					List<Map> js_list = new ArrayList<Map>();
					for (int i = 0; i < list.get(position).getList().size(); i++) {
						if (list.get(position).getList().get(i).isActive()) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("num", list.get(position).getList().get(i).getNum());
							map.put("id", list.get(position).getList().get(i).getId());
							js_list.add(map);
						}
					}
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("userid", userid);
					map1.put("id", list.get(position).getId());
					map1.put("tempitems", js_list);
					Gson gson = new Gson();
					String json = gson.toJson(map1);
					Intent in = new Intent();
					in.setClass(getApplicationContext(), OrderDetailsActivity.class);
					in.putExtra("json", json);
					startActivityForResult(in, 8);
				}
			});
			GoodAdapter goodadapter = new GoodAdapter();
			orderlistview_item.setAdapter(goodadapter);
			// Set after setAdapter but before the height helper, which measures the nested rows
			// that this index selects.
			goodadapter.selectedPosition = position;
			ListViewHelper.setListViewHeightBasedOnChildren(orderlistview_item);
			return view;
		}
	}

	/**
	 * 等待付款适配器
	 */
	class MyOrderPayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.myorderpay_listview, null);
			TextView order_status = (TextView) view.findViewById(R.id.order_status);
			TextView order_name = (TextView) view.findViewById(R.id.order_name);
			TextView order_phone = (TextView) view.findViewById(R.id.order_phone);
			TextView order_address = (TextView) view.findViewById(R.id.order_address);
			TextView order_freight = (TextView) view.findViewById(R.id.order_freight);
			TextView order_realprice = (TextView) view.findViewById(R.id.order_realprice);
			TextView order_number = (TextView) view.findViewById(R.id.order_number);
			TextView order_time = (TextView) view.findViewById(R.id.order_time);
			TextView order_price = (TextView) view.findViewById(R.id.order_price);
			ListView orderlistview_item = (ListView) view.findViewById(R.id.orderlistview_item);
			FrameLayout goto_pay = (FrameLayout) view.findViewById(R.id.goto_pay);
			FrameLayout order_status_edit = (FrameLayout) view.findViewById(R.id.order_status_edit);
			// DataSorting uses this adapter only for the WAIT_BUYER_PAY filter, so only the first
			// branch is reached by rows it builds.
			if (list.get(position).getStatus().equals("WAIT_BUYER_PAY")) {
				order_status.setText("等待付款");
			} else if (list.get(position).getStatus().equals("WAIT_SELLER_SEND_GOODS")) {
				order_status.setText("已经付款");
				order_status_edit.setVisibility(View.GONE);
			} else if (list.get(position).getStatus().equals("TRADE_FINISHED")) {
				order_status.setText("交易完成");
				order_status_edit.setVisibility(View.GONE);
			} else if (list.get(position).getStatus().equals("CLOSE")) {
				order_status.setText("自动关闭");
				order_status_edit.setVisibility(View.GONE);
			}
			// Sends the same body shape as the edit button in MyOrderAdapter: the active goods'
			// num and id plus the order id, under request code 8.
			goto_pay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					List<Map> js_list = new ArrayList<Map>();
					for (int i = 0; i < list.get(position).getList().size(); i++) {
						if (list.get(position).getList().get(i).isActive()) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("num", list.get(position).getList().get(i).getNum());
							map.put("id", list.get(position).getList().get(i).getId());
							js_list.add(map);
						}
					}
					Map<String, Object> map1 = new HashMap<String, Object>();
					map1.put("userid", userid);
					map1.put("id", list.get(position).getId());
					map1.put("tempitems", js_list);
					Gson gson = new Gson();
					String json = gson.toJson(map1);
					Intent in = new Intent();
					in.setClass(getApplicationContext(), OrderDetailsActivity.class);
					in.putExtra("json", json);
					startActivityForResult(in, 8);
				}
			});
			order_name.setText(list.get(position).getReceiverName());
			order_phone.setText(list.get(position).getReceiverMobile());
			// City, area and address are joined with no separator.
			order_address.setText(list.get(position).getReceiverCity() + list.get(position).getReceiverArea()
					+ list.get(position).getReceiverAddress());
			// The fee fills the freight field, and the payment value fills both the real-price and
			// the price fields.
			order_freight.setText("￥" + list.get(position).getFee());
			order_realprice.setText("￥" + list.get(position).getPayment());
			order_number.setText(list.get(position).getTradecode());
			order_time.setText(list.get(position).getCreated());
			order_price.setText("￥" + list.get(position).getPayment());
			GoodAdapter goodadapter = new GoodAdapter();
			orderlistview_item.setAdapter(goodadapter);
			goodadapter.selectedPosition = position;
			// The nested goods list is sized through ListViewHelper after its adapter and
			// selectedPosition are set, the same order as in MyOrderAdapter.
			ListViewHelper.setListViewHeightBasedOnChildren(orderlistview_item);
			return view;
		}
	}
}
