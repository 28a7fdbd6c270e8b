/*
 * Shows the signed-in user's shopping cart, which is loaded from a server and kept in the single
 * shoppingCartModel field that the requests, the list adapter and the total-price label all read.
 * When the "userInfo" preferences hold a user id, getCartDate runs, and jiexi parses its reply
 * into the model before attaching CartAdapter and updating the total. Row buttons send signed
 * update or delete requests. Update replies go through jiexi1, which may resubmit a different
 * quantity, and delete replies go back through jiexi. The pay button turns the active items into
 * JSON with Gson for the order screen, and coming back from a product detail screen reloads the
 * cart.
 */
package com.brarero.jianpinhui.fragment;

import com.brarero.jianpinhui.app.AppConstant;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.brarero.jianpinhui.activity.GoodsDetailsActivity;
import com.brarero.jianpinhui.activity.MainActivity;
import com.brarero.jianpinhui.activity.OrderDetailsActivity;
import com.brarero.jianpinhui.app.JianPinHuiApp;
import com.brarero.jianpinhui.interfacepackage.SetHomeInterface;
import com.brarero.jianpinhui.model.ShoppingCartModel;
import com.brarero.jianpinhui.model.TempitemsModel;
import com.brarero.jianpinhui.util.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 购物车模块
 *
 */
@SuppressLint("ValidFragment")
public class Tab3Fragment extends Fragment implements OnClickListener {

	/**
	 * Shared ImageLoader instance; onCreateView initializes it with a default configuration before
	 * any row asks it to display an image.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private TextView price_total;// 总价钱
	private ListView cart_listview;
	private LinearLayout cart_empty;
	private CartAdapter cartAdapter;
	private LinearLayout button;
	private FrameLayout cart_quguang;
	private FrameLayout pay_money;
	private boolean quanxuan = true;
	private String userid;
	/**
	 * Holds the last parsed cart and stays null until a successful load, so the pay button tests
	 * for null before reading the list; the adapter is attached to the list only after this field
	 * is assigned.
	 */
	private ShoppingCartModel shoppingCartModel;
	/**
	 * Callback the browse button uses to switch to the home tab; only the one-argument constructor
	 * sets it.
	 */
	private SetHomeInterface set;
	private ImageView quanxuan_active;
	/**
	 * Holds the remaining-quantity text taken from the last failed update reply in jiexi1.
	 */
	private String remainCount;

	public Tab3Fragment() {

	}

	public Tab3Fragment(SetHomeInterface set) {
		this.set = set;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.tab_3, null);

		shared = getActivity().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(getActivity());
		// Initialized here so that images can load when rows are drawn later.
		imageLoader.init(configuration);

		editor = shared.edit();

		// An empty string, which is the default when no "id" entry exists, is treated as not
		// signed in throughout this class.
		userid = shared.getString("id", "");
		cartAdapter = new CartAdapter();

		price_total = (TextView) mainView.findViewById(R.id.price_total);
		cart_empty = (LinearLayout) mainView.findViewById(R.id.cart_empty);
		cart_quguang = (FrameLayout) mainView.findViewById(R.id.cart_quguang);
		cart_listview = (ListView) mainView.findViewById(R.id.cart_listview);
		button = (LinearLayout) mainView.findViewById(R.id.button);
		pay_money = (FrameLayout) mainView.findViewById(R.id.pay_money);

		cart_quguang.setOnClickListener(this);
		pay_money.setOnClickListener(this);

		// Only a signed-in user triggers a network load; otherwise the empty-cart layout is shown
		// and shoppingCartModel stays null.
		if (!userid.equals("")) {
			getCartDate();
		} else {
			cart_listview.setVisibility(View.GONE);
			cart_empty.setVisibility(View.VISIBLE);
		}

		cart_listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The row image's tag carries the product id (proid) set in getView, which is
				// passed to the detail screen as "goods_id".
				ImageView cart_goods_image = (ImageView) view
						.findViewById(R.id.cart_goods_image);
				Intent in = new Intent();
				in.putExtra("goods_id", cart_goods_image.getTag().toString());
				in.setClass(getActivity(), GoodsDetailsActivity.class);
				// Request code 8 is matched in onActivityResult, which reloads the cart whatever
				// result comes back, so changes made on the detail screen appear here.
				startActivityForResult(in, 8);
			}
		});
		return mainView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cart_quguang:// 去逛逛
			Toast.makeText(getActivity(), "可以去首页逛逛哦", Toast.LENGTH_SHORT)
					.show();
			set.setHome();
			break;
		case R.id.pay_money:

			// The checks run in order: no user id, then no model or an empty item list; only after
			// both pass is the order payload built.
			if (userid.equals("")) {
				Toast.makeText(getActivity(), "请先登录哦", Toast.LENGTH_SHORT)
						.show();
			} else if (shoppingCartModel == null
					|| shoppingCartModel.getList().size() == 0) {
				Toast.makeText(getActivity(), "购物车内没有商品哦，请先去挑选吧",
						Toast.LENGTH_SHORT).show();
			} else {
				// Each entry maps an item's quantity and item id; items are marked active when
				// jiexi and jiexi1 parse them, and only active ones are added here.
				List<Map> list = new ArrayList<Map>();
				for (int i = 0; i < shoppingCartModel.getList().size(); i++) {
					if (shoppingCartModel.getList().get(i).isActive()) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("num",
								shoppingCartModel.getList().get(i).getNum());
						map.put("id", shoppingCartModel.getList().get(i)
								.getId());
						list.add(map);
					} else {
						Toast.makeText(
								getActivity(),
								shoppingCartModel.getList().get(i).getProname()
										+ "已失效", 0);
					}
				}
				// The outer payload holds the user id, the cart's own id and the item list under
				// "tempitems"; one item with num 2 and id 5 becomes the single entry
				// {"num":2,"id":5} in that list.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userid", userid);
				map.put("id", shoppingCartModel.getId());
				map.put("tempitems", list);
				Gson gson = new Gson();
				String json = gson.toJson(map);
				Intent in = new Intent();
				in.setClass(getActivity(), OrderDetailsActivity.class);
				// OrderDetailsActivity receives the serialized payload as a String extra named
				// "json".
				in.putExtra("json", json);
				startActivity(in);
			}
		}
	}

	/**
	 * Writes the rounded cart payment to the total label; callers must have set shoppingCartModel
	 * first.
	 */
	private void UpdataView() {
		price_total.setText("￥" + shoppingCartModel.getPayment());
	}

	/**
	 * List adapter over shoppingCartModel's items; it reads the field on every call, so replacing
	 * the model and setting the adapter again shows the new data.
	 */
	class CartAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Needs a non-null model; the adapter is set on the list only after jiexi or jiexi1
			// assigns one.
			return shoppingCartModel.getList().size();
		}

		@Override
		public Object getItem(int position) {
			// No item object is returned, so row data is always looked up by position in
			// shoppingCartModel.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				final ViewGroup parent) {

			// A fresh row is inflated on every call and convertView is not reused, so each row's
			// listeners capture that row's own views.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.cart_listview, null);

			final ImageView cart_goods_image = (ImageView) view
					.findViewById(R.id.cart_goods_image);
			final TextView cart_goods_name = (TextView) view
					.findViewById(R.id.cart_goods_name);
			final TextView cart_goods_color = (TextView) view
					.findViewById(R.id.cart_goods_color);
			final TextView cart_goods_size = (TextView) view
					.findViewById(R.id.cart_goods_size);
			final TextView cart_goods_price = (TextView) view
					.findViewById(R.id.cart_goods_price);
			final TextView cart_goods_number = (TextView) view
					.findViewById(R.id.cart_goods_number);
			final FrameLayout cart_delete = (FrameLayout) view
					.findViewById(R.id.cart_delete);
			final ImageView cart_subduction = (ImageView) view
					.findViewById(R.id.cart_subduction);
			final ImageView cart_add = (ImageView) view
					.findViewById(R.id.cart_add);

			imageLoader.displayImage(shoppingCartModel.getList()
					.get(position).getImageurl(), cart_goods_image,
					JianPinHuiApp.options);
			// The image tag holds the product id for the item click handler; the three button tags
			// below hold the cart item id used by the update and delete requests.
			cart_goods_image.setTag(shoppingCartModel.getList().get(position)
					.getProid());

			// Names of 18 or more characters are cut to their first 17 characters plus "..."; a
			// 20-character name shows 17 characters and the ellipsis, while a 17-character name is
			// shown whole.
			if (shoppingCartModel.getList().get(position).getProname().length() >= 18) {
				cart_goods_name.setText(shoppingCartModel.getList()
						.get(position).getProname().substring(0, 17)
						+ "...");
			} else {
				cart_goods_name.setText(shoppingCartModel.getList()
						.get(position).getProname());
			}

			cart_goods_color.setText("颜色: "
					+ shoppingCartModel.getList().get(position).getColorname());
			cart_goods_size.setText("尺码: "
					+ shoppingCartModel.getList().get(position).getSizecode());
			cart_goods_price.setText("￥"
					+ shoppingCartModel.getList().get(position).getRealPrice());
			cart_goods_number.setText(shoppingCartModel.getList()
					.get(position).getNum() + "");

			cart_delete.setTag(shoppingCartModel.getList().get(position)
					.getId());
			cart_subduction.setTag(shoppingCartModel.getList().get(position)
					.getId());
			cart_add.setTag(shoppingCartModel.getList().get(position).getId());

			cart_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deleting asks for confirmation first; the num argument passed here is 0.
					String temid = cart_delete.getTag().toString();
					DeleteGoodsDialog(temid, 0);
				}
			});

			cart_subduction.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The quantity comes from the number shown in the row, not from the model, so
					// it matches what the user sees.
					String goods_num = cart_goods_number.getText().toString();
					String temid = cart_subduction.getTag().toString();
					int num = Integer.parseInt(goods_num);
					// At quantity 1 a decrement would reach 0, so the delete dialog appears
					// instead; at 3 an update with 2 is sent.
					if (num == 1) {
						DeleteGoodsDialog(temid, 0);
					} else {
						UpdataCartGoods(temid, num - 1);
					}
				}
			});

			cart_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String temid = cart_add.getTag().toString();
					String goods_num = cart_goods_number.getText().toString();
					int num = Integer.parseInt(goods_num);
					// Sends the shown count plus one; the row changes only after jiexi1 parses the
					// reply and sets the adapter again.
					UpdataCartGoods(temid, num + 1);
				}
			});

			return view;
		}
	}

	/** 获取购物车列表 */
	private void getCartDate() {
		// Loads the cart by posting a JSON body that holds only the user id.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userid);
		Gson gson = new Gson();
		String json = gson.toJson(map);

		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		String DateString = UrlHelper.GetDateString();

		// Every request in this class sends the same four form fields: key, the JSON body, the
		// request date string, and a sign that UrlHelper computes from that same JSON and date.
		params.addBodyParameter("key", "YOUR_APP_KEY");
		params.addBodyParameter("body", json);
		params.addBodyParameter("requestdate", DateString);
		params.addBodyParameter("sign", UrlHelper.CreateSign(json, DateString));

		String path = AppConstant.website + AppConstant.GetmyShoppingCart;

		http.send(HttpMethod.POST, path, params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				// The callback may arrive after the fragment has left its activity, when
				// getActivity() returns null; returning early keeps the toast and view updates
				// from running without a context.
				if (getActivity() == null) return;// 已离开此页
				Toast.makeText(getActivity(), "获取数据失败", Toast.LENGTH_SHORT).show();
				cart_empty.setVisibility(View.VISIBLE);

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw response string is parsed and applied to the views by jiexi.
				jiexi(responseInfo.result);
			}
		});
	}

	/** 解析购物车数据 */
	private void jiexi(String json) {
		// Builds a new ShoppingCartModel from a reply shaped like {"success":..., "data":{...,
		// "tempitems":[...]}} and replaces the field with it; a missing "data", "modified" or
		// "tempitems" key makes the get accessors throw, which lands in the catch block.
		if (json != null)
			try {
				JSONObject jsonObject = new JSONObject(json);

				// optBoolean gives false when "success" is absent, which sends the reply down the
				// error branch.
				boolean success = jsonObject.optBoolean("success");

				if (success) {
					JSONObject js = jsonObject.getJSONObject("data");
					shoppingCartModel = new ShoppingCartModel();

					double ammount = js.optDouble("ammount");
					// Money values are rounded to one decimal place: 12.36 becomes 123.6,
					// Math.round gives 124, and dividing by 10.0 gives 12.4.
					ammount = Math.round(ammount * 10) / 10.0;

					shoppingCartModel.setAmmount(ammount);
					shoppingCartModel.setCounpon(js.optLong("counpon"));
					shoppingCartModel.setCreated(js.optString("created"));
					shoppingCartModel.setFee(js.optDouble("fee"));
					shoppingCartModel.setId(js.optLong("id"));
					shoppingCartModel.setModified(js.getString("modified"));
					shoppingCartModel.setNum(js.optInt("num"));

					double payment = js.optDouble("payment");
					payment = Math.round(payment * 10) / 10.0;

					shoppingCartModel.setPayment(payment);
					shoppingCartModel.setPlusStock(js.optBoolean("plusStock"));
					shoppingCartModel.setPostfee(js.optDouble("postfee"));
					shoppingCartModel.setReceiverAddress(js
							.optString("receiverAddress"));
					shoppingCartModel
							.setReceiverMobile(js.optString("receiverMobile"));
					shoppingCartModel
							.setReceiverName(js.optString("receiverName"));
					shoppingCartModel.setReceiverState(js
							.optString("receiverState"));
					shoppingCartModel.setReceiverZip(js
							.optString("receiverZip"));
					shoppingCartModel.setScores(js.optLong("scores"));
					shoppingCartModel.setStatus(js.optString("status"));
					JSONArray jsarr = js.getJSONArray("tempitems");
					List<TempitemsModel> listtem = new ArrayList<TempitemsModel>();
					for (int i = 0; i < jsarr.length(); i++) {
						// A null element from optJSONObject would throw on the first field read
						// and be caught below.
						JSONObject js_city = jsarr.optJSONObject(i);
						TempitemsModel tempitemsModel = new TempitemsModel();
						tempitemsModel.setColorcode(js_city
								.optString("colorcode"));
						tempitemsModel.setColorname(js_city
								.optString("colorname"));
						tempitemsModel.setCreated(js_city.optString("created"));
						tempitemsModel.setDiscount(js_city.optLong("discount"));
						tempitemsModel.setId(js_city.optLong("id"));
						tempitemsModel.setMarketID(js_city.optLong("marketID"));
						tempitemsModel
								.setMarketTitle(js_city
										.optString("marketTitle"));
						tempitemsModel.setNum(js_city.optLong("num"));
						tempitemsModel.setPayment(js_city.optDouble("payment"));
						tempitemsModel.setPrice(js_city.optDouble("price"));
						tempitemsModel.setProcode(js_city.optString("procode"));
						tempitemsModel.setProid(js_city.optLong("proid"));
						tempitemsModel.setProname(js_city.optString("proname"));
						tempitemsModel.setPropic(js_city.optString("propic"));
						// A picture path containing "//" gets a "pro" segment after the image base
						// and each "//" collapsed to "/", so "a//b.jpg" becomes the base plus
						// "pro" plus "a/b.jpg"; other paths are appended to the base unchanged.
						if (js_city.optString("propic").contains("//")) {
							String url = AppConstant.website_image
									+ "pro"
									+ js_city.optString("propic").replace("//",
											"/");
							tempitemsModel.setImageurl(url);
						} else {
							String url = AppConstant.website_image
									+ js_city.optString("propic");
							tempitemsModel.setImageurl(url);
						}

						double realAmmount = js_city.optDouble("realAmmount");
						// Uses the same one-decimal rounding as the cart totals.
						realAmmount = Math.round(realAmmount * 10) / 10.0;

						tempitemsModel.setRealAmmount(realAmmount);
						tempitemsModel.setRealPrice(js_city
								.optDouble("realPrice"));
						tempitemsModel.setSizecode(js_city
								.optString("sizecode"));
						tempitemsModel.setSkuid(js_city.optInt("skuid"));
						tempitemsModel.setSkuname(js_city.optString("skuname"));
						tempitemsModel.setSkuoid(js_city.optString("skuoid"));
						tempitemsModel.setStatus(js_city.optString("status"));
						tempitemsModel
								.setTradecode(js_city.optString("tradecode"));
						// Every parsed item starts active, and that flag is what the pay button
						// uses to pick items.
						tempitemsModel.setActive(true);
						listtem.add(tempitemsModel);
					}
					shoppingCartModel.setList(listtem);
					shoppingCartModel.setTradecode(js.optString("tradecode"));
					shoppingCartModel.setUserid(js.optLong("userid"));

					// An empty item list hides the list and shows the empty layout; otherwise the
					// adapter is attached again, which makes the list redraw from the new model.
					if (shoppingCartModel.getList().size() == 0) {
						cart_listview.setVisibility(View.GONE);
						cart_empty.setVisibility(View.VISIBLE);
					} else {
						cart_listview.setVisibility(View.VISIBLE);
						cart_empty.setVisibility(View.GONE);
						cart_listview.setAdapter(cartAdapter);
					}
					UpdataView();

					// The cart-level "num" from the reply, not the size of the item list, is
					// passed to MainActivity's static setter.
					MainActivity.setShoppingcartNum(shoppingCartModel.getNum());

				} else {
					// On an unsuccessful reply the "data" field is shown as the message and the
					// previous model is kept.
					Toast.makeText(getActivity(), jsonObject.optString("data"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// Parse errors are logged and reported with a toast only while the fragment still
				// has an activity.
				e.printStackTrace();
				if (getActivity() != null)
					Toast.makeText(getActivity(), "未获取到数据", Toast.LENGTH_SHORT).show();
			}
		else {
			Toast.makeText(getActivity(), "未获取到数据", Toast.LENGTH_SHORT).show();
		}
	}
	
	/** 解析修改数量的结果，失败时按返回的剩余数量重新提交（与本次提交的数量相同则不再提交） */
	private void jiexi1(String json, final String id, final int num) {
		// Parses an update reply with the same field mapping as jiexi; id and num are the item id
		// and quantity that were submitted, and they are used only on the failure branch.
		if (json != null)
			try {
				JSONObject jsonObject = new JSONObject(json);

				boolean success = jsonObject.optBoolean("success");

				if (success) {
					JSONObject js = jsonObject.getJSONObject("data");
					shoppingCartModel = new ShoppingCartModel();

					double ammount = js.optDouble("ammount");
					ammount = Math.round(ammount * 10) / 10.0;

					shoppingCartModel.setAmmount(ammount);
					shoppingCartModel.setCounpon(js.optLong("counpon"));
					shoppingCartModel.setCreated(js.optString("created"));
					shoppingCartModel.setFee(js.optDouble("fee"));
					shoppingCartModel.setId(js.optLong("id"));
					shoppingCartModel.setModified(js.getString("modified"));
					shoppingCartModel.setNum(js.optInt("num"));

					double payment = js.optDouble("payment");
					payment = Math.round(payment * 10) / 10.0;

					shoppingCartModel.setPayment(payment);
					shoppingCartModel.setPlusStock(js.optBoolean("plusStock"));
					shoppingCartModel.setPostfee(js.optDouble("postfee"));
					shoppingCartModel.setReceiverAddress(js
							.optString("receiverAddress"));
					shoppingCartModel
							.setReceiverMobile(js.optString("receiverMobile"));
					shoppingCartModel
							.setReceiverName(js.optString("receiverName"));
					shoppingCartModel.setReceiverState(js
							.optString("receiverState"));
					shoppingCartModel.setReceiverZip(js
							.optString("receiverZip"));
					shoppingCartModel.setScores(js.optLong("scores"));
					shoppingCartModel.setStatus(js.optString("status"));
					JSONArray jsarr = js.getJSONArray("tempitems");
					List<TempitemsModel> listtem = new ArrayList<TempitemsModel>();
					for (int i = 0; i < jsarr.length(); i++) {
						JSONObject js_city = jsarr.optJSONObject(i);
						TempitemsModel tempitemsModel = new TempitemsModel();
						tempitemsModel.setColorcode(js_city
								.optString("colorcode"));
						tempitemsModel.setColorname(js_city
								.optString("colorname"));
						tempitemsModel.setCreated(js_city.optString("created"));
						tempitemsModel.setDiscount(js_city.optLong("discount"));
						tempitemsModel.setId(js_city.optLong("id"));
						tempitemsModel.setMarketID(js_city.optLong("marketID"));
						tempitemsModel
								.setMarketTitle(js_city
										.optString("marketTitle"));
						tempitemsModel.setNum(js_city.optLong("num"));
						tempitemsModel.setPayment(js_city.optDouble("payment"));
						tempitemsModel.setPrice(js_city.optDouble("price"));
						tempitemsModel.setProcode(js_city.optString("procode"));
						tempitemsModel.setProid(js_city.optLong("proid"));
						tempitemsModel.setProname(js_city.optString("proname"));
						tempitemsModel.setPropic(js_city.optString("propic"));
						if (js_city.optString("propic").contains("//")) {
							String url = AppConstant.website_image
									+ "pro"
									+ js_city.optString("propic").replace("//",
											"/");
							tempitemsModel.setImageurl(url);
						} else {
							String url = AppConstant.website_image
									+ js_city.optString("propic");
							tempitemsModel.setImageurl(url);
						}

						double realAmmount = js_city.optDouble("realAmmount");
						realAmmount = Math.round(realAmmount * 10) / 10.0;

						tempitemsModel.setRealAmmount(realAmmount);
						tempitemsModel.setRealPrice(js_city
								.optDouble("realPrice"));
						tempitemsModel.setSizecode(js_city
								.optString("sizecode"));
						tempitemsModel.setSkuid(js_city.optInt("skuid"));
						tempitemsModel.setSkuname(js_city.optString("skuname"));
						tempitemsModel.setSkuoid(js_city.optString("skuoid"));
						tempitemsModel.setStatus(js_city.optString("status"));
						tempitemsModel
								.setTradecode(js_city.optString("tradecode"));
						tempitemsModel.setActive(true);
						listtem.add(tempitemsModel);
					}
					shoppingCartModel.setList(listtem);
					shoppingCartModel.setTradecode(js.optString("tradecode"));
					shoppingCartModel.setUserid(js.optLong("userid"));

					// When items remain, only the adapter is attached again; the list's visibility
					// is left as it was.
					if (shoppingCartModel.getList().size() == 0) {
						cart_listview.setVisibility(View.GONE);
						cart_empty.setVisibility(View.VISIBLE);
					} else {
						cart_listview.setAdapter(cartAdapter);
					}
					UpdataView();

					MainActivity.setShoppingcartNum(shoppingCartModel.getNum());

				} else {
					String data = jsonObject.optString("data");
					Toast.makeText(getActivity(), data, Toast.LENGTH_SHORT).show();
					// The remaining quantity is the text after the last colon in "data"; a message
					// ending in ":3" after submitting 5 resubmits 3, but after submitting 3 it
					// stops, so a reply repeating the same number does not loop.
					String[] split = data.split(":");
					remainCount = split[split.length - 1];

					// If the text after the colon is not an integer, parseInt throws and the catch
					// block ends the attempt with only a stack trace.
					int remainCount1 = Integer.parseInt(remainCount);
					if (remainCount1 != num) {
						UpdataCartGoods(id, remainCount1);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		else {
			Toast.makeText(getActivity(), "未获取到数据", Toast.LENGTH_SHORT).show();
		}
	}

	/** 弹出Dialog */
	private void DeleteGoodsDialog(final String temid, final int num) {
		// Confirmation dialog: only the confirm button sends the delete request, and cancel just
		// dismisses it.
		final Dialog dialog = new Dialog(getActivity(), R.style.Theme_dialog);
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.dialog_view2, null);
		TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
		FrameLayout delete_cancel = (FrameLayout) view
				.findViewById(R.id.delete_cancel);
		FrameLayout delete_confirm = (FrameLayout) view
				.findViewById(R.id.delete_confirm);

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
				// The delete is sent before the dialog closes; its reply arrives later through
				// DeleteCartGoods's callback.
				DeleteCartGoods(temid, 0);
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		dialog.show();
	}

	/** 修改购物车商品数量 */
	private void UpdataCartGoods(final String id, final int num) {
		// The update payload carries a single item with its new quantity, wrapped with the user id
		// and cart id; shoppingCartModel must be non-null here, which holds because rows exist
		// only once a model is loaded.
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("num", num);
		map2.put("id", id);
		List<Map> list = new ArrayList<Map>();
		list.add(map2);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userid);
		map.put("id", shoppingCartModel.getId());
		map.put("tempitems", list);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		String path = AppConstant.website + AppConstant.UpdataCart;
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
				if (getActivity() == null) return;// 已离开此页
				Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Passes the submitted id and num so that jiexi1 can compare them with a remaining
				// count on failure.
				jiexi1(responseInfo.result, id, num);
			}
		});
	}

	/** 删除购物车里面的该商品 */
	private void DeleteCartGoods(String id, int num) {
		// The delete payload carries only the item id, with no quantity, wrapped with the user id
		// and cart id.
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("id", id);
		List<Map> list = new ArrayList<Map>();
		list.add(map2);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userid);
		map.put("id", shoppingCartModel.getId());
		map.put("tempitems", list);

		Gson gson = new Gson();
		String json = gson.toJson(map);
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
				if (getActivity() == null) return;// 已离开此页
				Toast.makeText(getActivity(), "提交失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Delete replies carry the whole cart and go through jiexi, which rebuilds the
				// model and switches the empty layout.
				jiexi(responseInfo.result);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 8, used by the item click handler, triggers a reload; the result code
		// and data are ignored.
		switch (requestCode) {
		case 8:
			getCartDate();
			break;
		}
	}
}
