/*
 * Shows one product and lets a logged-in user save it or put one unit of a chosen size in the
 * cart. onCreate reads goods_id from the Intent and calls GetData. Its response goes to jiexi,
 * which uses ClassifyActivity.jiexiGoods for the name, prices and picture and turns each skuinfos
 * entry into a RadioButton tagged with the sku id. onClick reads the user id that LoginActivity
 * stores under "id" in the userInfo preferences. With no id it opens LoginActivity; otherwise
 * PostData sends a signed POST and toasts the server's reply.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.app.JianPinHuiApp;
import com.brarero.jianpinhui.async.Https;
import com.brarero.jianpinhui.model.Goods;
import com.brarero.jianpinhui.model.Skuinfos;
import com.brarero.jianpinhui.util.UrlHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 商品详情：图片、名称、价格、颜色尺码，加入购物车和收藏
 */
public class GoodsDetailsActivity extends Activity implements View.OnClickListener {
	private TextView back_return_tv, goods_name, goods_price, goods_tagprice;
	private TextView add_cart, goods_collect;
	private ImageView goods_image;
	private RadioGroup sku_group;
	private String goods_id;
	private SharedPreferences shared;
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goodsdetails_view);
		shared = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
		goods_id = getIntent().getStringExtra("goods_id");
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		goods_image = (ImageView) findViewById(R.id.goods_image);
		goods_name = (TextView) findViewById(R.id.goods_name);
		goods_price = (TextView) findViewById(R.id.goods_price);
		goods_tagprice = (TextView) findViewById(R.id.goods_tagprice);
		sku_group = (RadioGroup) findViewById(R.id.sku_group);
		add_cart = (TextView) findViewById(R.id.add_cart);
		goods_collect = (TextView) findViewById(R.id.goods_collect);
		back_return_tv.setOnClickListener(this);
		add_cart.setOnClickListener(this);
		goods_collect.setOnClickListener(this);
		GetData();
	}

	@Override
	public void onClick(View v) {
		// Read again on every click, so a login completed in LoginActivity takes effect as soon as
		// the user comes back here.
		String userid = shared.getString("id", "");
		switch (v.getId()) {
		case R.id.back_return_tv:
			finish();
			break;
		case R.id.add_cart:// 加入购物车
		case R.id.goods_collect:// 收藏
			// Both actions need a user; an empty id opens the login page and sends nothing.
			if (userid.equals("")) {
				Intent in = new Intent();
				in.setClass(getApplicationContext(), LoginActivity.class);
				startActivity(in);
			} else if (v.getId() == R.id.goods_collect) {
				// Collecting needs no size, so it is handled before the sku check.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userid", userid);
				map.put("proid", goods_id);
				PostData(AppConstant.CollectPro, map);
			} else if (sku_group.getCheckedRadioButtonId() == -1) {
				Toast.makeText(getApplicationContext(), "请选择颜色和尺码", Toast.LENGTH_SHORT).show();
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userid", userid);
				// The checked button's tag is the sku id string set in jiexi.
				map.put("skuid", findViewById(sku_group.getCheckedRadioButtonId()).getTag());
				map.put("num", 1);
				PostData(AppConstant.AddCart, map);
			}
			break;
		default:
			break;
		}
	}

	/*
	 * 商品信息
	 */
	void GetData() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", goods_id);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		String path = AppConstant.website + AppConstant.GetProduct + UrlHelper.GetUrl(json);
		// The static Https helper is called in order: dismiss, then setParams with this page, an
		// empty parameter set, the callback and the path, then GetData. The callback passes the
		// response text to jiexi.
		Https.dismiss();
		Https.setParams(this, new com.loopj.android.http.RequestParams(), new Https.__callBack() {
			@Override
			public void _init(String data) {
				jiexi(data);
			}
		}, path);
		Https.GetData();
	}

	private void jiexi(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.optBoolean("success")) {
				// getJSONObject throws when data is missing, so nothing is shown and the catch
				// prints the trace.
				JSONObject js_data = jsonObject.getJSONObject("data");
				Goods goods = ClassifyActivity.jiexiGoods(js_data);
				goods_name.setText(goods.getProname());
				goods_price.setText("￥" + goods.getPrice());
				goods_tagprice.setText("原价：￥" + goods.getTagprice());
				imageLoader.displayImage(goods.getMainPic(), goods_image, JianPinHuiApp.options);
				// If skuinfos is absent, js is null and the loop throws after the name, prices and
				// image are already shown.
				JSONArray js = js_data.optJSONArray("skuinfos");
				for (int i = 0; i < js.length(); i++) {
					Skuinfos sku = new Skuinfos();
					sku.setId(js.optJSONObject(i).optString("id"));
					sku.setColorname(js.optJSONObject(i).optString("colorname"));
					sku.setSizename(js.optJSONObject(i).optString("sizename"));
					sku.setLeftcount(js.optJSONObject(i).optString("leftcount"));
					// Buttons are appended without clearing sku_group, so each parse adds to any
					// buttons already there.
					RadioButton rb = new RadioButton(this);
					rb.setTag(sku.getId());
					// Colour 红, size M and leftcount 5 give the label "红 M（库存5）".
					rb.setText(sku.getColorname() + " " + sku.getSizename() + "（库存" + sku.getLeftcount() + "）");
					sku_group.addView(rb);
				}
			} else {
				Toast.makeText(getApplicationContext(), jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 加入购物车、收藏，提示服务器返回的信息
	 */
	private void PostData(String url, Map<String, Object> map) {
		Gson gson = new Gson();
		String json = gson.toJson(map);
		// The same date string goes into requestdate and, together with the JSON body, into
		// CreateSign.
		String DateString = UrlHelper.GetDateString();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", "YOUR_APP_KEY");
		params.addBodyParameter("body", json);
		params.addBodyParameter("requestdate", DateString);
		params.addBodyParameter("sign", UrlHelper.CreateSign(json, DateString));
		http.send(HttpRequest.HttpMethod.POST, AppConstant.website + url, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(responseInfo.result);
							// The data text is shown whether success is true or false, so the
							// server's message is the only feedback.
							Toast.makeText(getApplicationContext(), jsonObject.optString("data"),
									Toast.LENGTH_SHORT).show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
