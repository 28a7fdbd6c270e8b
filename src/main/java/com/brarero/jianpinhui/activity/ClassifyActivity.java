/*
 * Shows the products of one special sale in a grid. onCreate reads actId and the title from the
 * launching Intent, wires the back text and item taps, then GetData requests the list with actId
 * as the id parameter. On success jiexi rebuilds list_goods from the response's data array and
 * binds a GoodsAdapter over that same list. A tapped grid position therefore indexes list_goods
 * directly to open GoodsDetailsActivity with the product id and actId. jiexiGoods and GoodsAdapter
 * are public and static, and GoodsDetailsActivity reuses jiexiGoods to parse its single product.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.app.JianPinHuiApp;
import com.brarero.jianpinhui.model.Goods;
import com.brarero.jianpinhui.util.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专场商品列表，actId 为专场(market)id，name 为标题
 */
public class ClassifyActivity extends Activity implements View.OnClickListener {
	private TextView back_return_tv, classify_title;
	private GridView classify_gridview;
	/**
	 * Null when the Intent has no actId extra; it is both the id sent to the server and the
	 * marketid handed on to the details page.
	 */
	private String actId;
	/**
	 * Filled only by jiexi and given by reference to the adapter, so grid positions and list
	 * indexes match.
	 */
	List<Goods> list_goods = new ArrayList<Goods>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.classify_view);
		actId = getIntent().getStringExtra("actId");
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		classify_title = (TextView) findViewById(R.id.classify_title);
		classify_gridview = (GridView) findViewById(R.id.classify_gridview);
		classify_title.setText(getIntent().getStringExtra("name"));
		back_return_tv.setOnClickListener(this);
		classify_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent();
				in.setClass(getApplicationContext(), GoodsDetailsActivity.class);
				// The long product id becomes a string by concatenation, so 1024 is sent as
				// "1024".
				in.putExtra("goods_id", list_goods.get(position).getProductId() + "");
				in.putExtra("marketid", actId);
				startActivity(in);
			}
		});
		GetData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_return_tv:
			finish();
			break;
		default:
			break;
		}
	}

	// 专场商品
	private void GetData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", actId);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		// The output of UrlHelper.GetUrl for the one-key JSON is appended straight after the
		// endpoint path.
		String path = AppConstant.website + AppConstant.ListActPros
				+ UrlHelper.GetUrl(json);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String message) {
				Toast.makeText(getApplicationContext(), "未获取到数据", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				jiexi(response.result);
			}
		});
	}

	private void jiexi(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A missing or false success flag shows the server's data text as a toast and leaves
			// the list and grid as they were.
			if (jsonObject.optBoolean("success")) {
				JSONArray js = jsonObject.optJSONArray("data");
				// The list is cleared before the loop. If data is absent, js is null and
				// js.length() throws into the catch, leaving the list empty and no new adapter
				// set.
				list_goods.clear();
				for (int i = 0; i < js.length(); i++) {
					list_goods.add(jiexiGoods(js.optJSONObject(i)));
				}
				classify_gridview.setAdapter(new GoodsAdapter(this, list_goods));
			} else {
				Toast.makeText(getApplicationContext(), jsonObject.optString("data"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One listActPros item; the picture path follows the same rule as HomeTab1Fragment's 爆品.
	 */
	public static Goods jiexiGoods(JSONObject js_data) {
		// Missing keys fall back to the opt defaults: an empty name, NaN prices and product id 0.
		Goods goods = new Goods();
		goods.setProname(js_data.optString("proname"));
		goods.setPrice(js_data.optDouble("price"));
		goods.setTagprice(js_data.optDouble("tagprice"));
		goods.setProductId(js_data.optLong("productId"));
		String pic = js_data.optString("mainPic");
		// Paths holding "//" get a "pro" prefix and every "//" collapsed, so "a//b.jpg" becomes
		// website_image + "proa/b.jpg". Other paths are appended unchanged.
		if (pic.contains("//")) {
			goods.setMainPic(AppConstant.website_image + "pro" + pic.replace("//", "/"));
		} else {
			goods.setMainPic(AppConstant.website_image + pic);
		}
		return goods;
	}

	/**
	 * The products in baopin_gridview cells; also the grid of Tab2Fragment.
	 */
	public static class GoodsAdapter extends BaseAdapter {
		private Context context;
		private List<Goods> list;

		public GoodsAdapter(Context context, List<Goods> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null, so callers look rows up by position in their own list, as the item
			// click does with list_goods.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a fresh cell and does not use convertView, so no recycled view
			// carries text or an image from another row.
			View view = LayoutInflater.from(context).inflate(R.layout.baopin_gridview, null);
			ImageView goods_phone = (ImageView) view.findViewById(R.id.goods_phone);
			TextView goods_name = (TextView) view.findViewById(R.id.goods_name);
			TextView original_price = (TextView) view.findViewById(R.id.original_price);
			TextView present_price = (TextView) view.findViewById(R.id.present_price);
			TextView discount = (TextView) view.findViewById(R.id.discount);
			Goods goods = list.get(position);
			goods_name.setText(goods.getProname());
			original_price.setText("￥" + goods.getPrice());
			// The discount line below divides price by tagprice. A missing tagprice gives NaN,
			// which Math.round turns into 0, so that cell shows "0.0折".
			present_price.setText("￥" + goods.getTagprice());
			// price / tagprice on a ten-point scale, rounded to one decimal, as in HomeTab1Fragment
			discount.setText(Math.round(goods.getPrice() / goods.getTagprice() * 100.0) / 10.0 + "折");
			ImageLoader.getInstance().displayImage(goods.getMainPic(), goods_phone,
					JianPinHuiApp.options);
			return view;
		}
	}
}
