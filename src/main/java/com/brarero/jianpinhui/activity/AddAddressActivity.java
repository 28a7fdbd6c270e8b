/*
 * Shows a form for adding a shipping address, or for editing one when an AddrModel arrives in the
 * "model" extra, and sends it to the server. Save gathers the fields and stops with a toast at the
 * first empty required one. Otherwise it builds a JSON map that AddAddr signs and POSTs to the add
 * or edit endpoint, chosen by whether model is null. jiexie reads the reply and, on success,
 * returns result code 1 and closes. Province, city, district and zip come back from
 * ChooseAreaActivity under request code 1. A swipe or tap on the default switch sets isDefault,
 * which is sent as the "Y"/"N" flag.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.model.AddrModel;
import com.brarero.jianpinhui.model.CityModel;
import com.brarero.jianpinhui.model.DistrictModel;
import com.brarero.jianpinhui.model.ProvinceModel;
import com.brarero.jianpinhui.util.UrlHelper;
import com.brarero.jianpinhui.view.CustomProgressDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddAddressActivity extends Activity implements View.OnClickListener {

	private TextView back_return_tv;

	private TextView add_address_save;

	private ImageView is_default;

	private LinearLayout province_li;

	/**
	 * Touch coordinates stored on ACTION_DOWN and ACTION_UP and shared between the two events, so
	 * the switch's listener can tell a swipe from a tap.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	/**
	 * New addresses start as the default. onCreate turns this off only for an edited address whose
	 * flag is "N", and the touch listener changes it after that.
	 */
	private boolean isDefault = true;
	private String s_receiving;
	private String s_user_phone;
	private String s_user_dianhua;
	private String s_user_address;
	private String s_detail_address;
	private String s_postal_code;
	private EditText receiving;
	private EditText user_phone;
	private EditText user_dianhua;
	private TextView user_province;
	private EditText user_city;
	private EditText user_district;
	private EditText user_address;
	private EditText detail_address;
	private EditText postal_code;
	private String s_user_province;
	private String s_user_city;
	private String s_user_district;

	/**
	 * Preferences file "userInfo"; its "id" value is sent as the userid that owns the address.
	 */
	private SharedPreferences shared;

	private SharedPreferences.Editor editor;

	private String id;

	private String flag;

	/**
	 * Null means add mode. Besides filling the form, it selects the edit endpoint, adds "id" to
	 * the request and picks the success message.
	 */
	private AddrModel model;// 编辑时传入的地址

	/**
	 * Progress dialog created and shown by GetArea and dismissed in jiexie2 once the area tree is
	 * parsed and the chooser started. It is static, so one reference is shared by every instance
	 * of this activity.
	 */
	private static CustomProgressDialog _gdialog = null;

	/**
	 * Province tree filled by jiexie2 and handed to ChooseAreaActivity as the "list" extra;
	 * jiexie2 appends to it.
	 */
	List<ProvinceModel> list_p = new ArrayList<ProvinceModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addaddress_view);
		shared = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = shared.edit();
		id = shared.getString("id", "");
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		add_address_save = (TextView) findViewById(R.id.add_address_save);
		is_default = (ImageView) findViewById(R.id.is_default);
		province_li = (LinearLayout) findViewById(R.id.province_li);

		receiving = (EditText) findViewById(R.id.receiving);
		user_phone = (EditText) findViewById(R.id.user_phone);
		user_dianhua = (EditText) findViewById(R.id.user_dianhua);
		user_province = (TextView) findViewById(R.id.user_province);
		user_city = (EditText) findViewById(R.id.user_city);
		user_district = (EditText) findViewById(R.id.user_district);
		user_address = (EditText) findViewById(R.id.user_address);
		detail_address = (EditText) findViewById(R.id.detail_address);
		postal_code = (EditText) findViewById(R.id.postal_code);
		// default_2 is the image paired with isDefault true and default_1 with false, as in the
		// touch listener, so the switch starts in the "default" look.
		is_default.setImageResource(R.drawable.default_2);
		model = (AddrModel) getIntent().getSerializableExtra("model");
		if (model != null) {// 编辑地址
			receiving.setText(model.getReceiverName());
			user_phone.setText(model.getReceiverMobile());
			user_dianhua.setText(model.getReceiverPhone());
			user_province.setText(model.getReceiverProvince());
			user_city.setText(model.getReceiverCity());
			user_district.setText(model.getReceiverDistrict());
			user_address.setText(model.getReceiverAddress());
			detail_address.setText(model.getReceiverTown());
			postal_code.setText(model.getReceiverZip());
			// getFlag() is dereferenced here, so an edited model needs a non-null flag; any value
			// other than "N" leaves the switch on.
			if (model.getFlag().equals("N")) {
				is_default.setImageResource(R.drawable.default_1);
				isDefault = false;
			}
		}
		back_return_tv.setOnClickListener(this);
		add_address_save.setOnClickListener(this);
		// Opens the area chooser with request code 1; onActivityResult fills the area fields only
		// when it answers with result code 1.
		province_li.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				in.setClass(getApplicationContext(), ChooseAreaActivity.class);
				startActivityForResult(in, 1);
			}
		});
		// Reads a whole gesture on the switch: the down position is kept, and on up the movement
		// decides. Vertical movement over 50 px is ignored, horizontal movement over 40 px sets
		// the state by direction, and under 20 px either way is a tap that toggles. For example,
		// down at (100, 10) and up at (55, 20) moves 10 vertically and 45 leftward, so the switch
		// turns off; a 30 px horizontal move falls between the thresholds and changes nothing.
		is_default.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 获得x，y坐标
					x1 = event.getX();
					y1 = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = event.getX();
					y2 = event.getY();
					// The vertical checks come first, so a diagonal drag with a large vertical
					// part never counts as a swipe.
					if (y1 - y2 > 50) {// y方向变化过大拦截
						return true;

					} else if (y2 - y1 > 50) {// y方向变化过大拦截
						return true;
					} else if (x1 - x2 > 40) {
						// 向左侧滑
						is_default.setImageResource(R.drawable.default_1);
						isDefault = false;
					} else if (x2 - x1 > 40) {
						// 向右侧滑
						is_default.setImageResource(R.drawable.default_2);
						isDefault = true;
					} else if (x1 - x2 < 20 && x2 - x1 < 20) {
						// 点击切换
						if (isDefault) {
							is_default.setImageResource(R.drawable.default_1);
							isDefault = false;
						} else {
							is_default.setImageResource(R.drawable.default_2);
							isDefault = true;
						}
					}
				}
				// Consuming ACTION_DOWN too is what makes the framework keep delivering this
				// gesture's ACTION_UP to the view.
				return true;// 返回true会将event消费
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_return_tv:// 返回
			finish();
			break;
		case R.id.add_address_save:// 保存
			s_receiving = receiving.getText().toString();
			s_user_phone = user_phone.getText().toString();
			s_user_dianhua = user_dianhua.getText().toString();
			s_user_province = user_province.getText().toString();
			s_user_city = user_city.getText().toString();
			s_user_district = user_district.getText().toString();
			s_user_address = user_address.getText().toString();
			s_detail_address = detail_address.getText().toString();
			s_postal_code = postal_code.getText().toString();
			// The switch state goes out as a string flag: "Y" for the default address, "N"
			// otherwise.
			if (isDefault) {
				flag = "Y";
			} else {
				flag = "N";
			}
			Map<String, Object> map = new HashMap<String, Object>();
			// Only an edit sends an id, converted to a string; a new address is told apart by the
			// add endpoint alone.
			if (model != null) {
				map.put("id", "" + model.getId());
			}
			map.put("userid", shared.getString("id", ""));
			map.put("flag", flag);
			// Required fields are checked in form order. break leaves the switch at the first
			// empty one, so only one toast shows and no request is sent. Phone, town and zip are
			// optional and are sent even when empty.
			if (s_receiving.equals("")) {
				Toast.makeText(getApplicationContext(), "收货人昵称不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			map.put("receiverName", s_receiving);
			if (s_user_phone.equals("")) {
				Toast.makeText(getApplicationContext(), "收货人手机不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			map.put("receiverMobile", s_user_phone);
			if (s_user_province.equals("")) {
				Toast.makeText(getApplicationContext(), "省份不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			map.put("receiverProvince", s_user_province);
			if (s_user_city.equals("")) {
				Toast.makeText(getApplicationContext(), "城市不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			map.put("receiverCity", s_user_city);
			if (s_user_district.equals("")) {
				Toast.makeText(getApplicationContext(), "区县不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			map.put("receiverDistrict", s_user_district);
			if (s_user_address.equals("")) {
				Toast.makeText(getApplicationContext(), "详细地址不能为空",
						Toast.LENGTH_SHORT).show();
				break;
			}
			map.put("receiverAddress", s_user_address);
			map.put("receiverPhone", s_user_dianhua);
			map.put("receiverTown", s_detail_address);
			map.put("receiverZip", s_postal_code);
			// Gson serializes the map into the request body, and AddAddr signs exactly this
			// string.
			Gson gson = new Gson();
			String json = gson.toJson(map);
			Log.d("参数转json串+++++++++++++++++", "++++++++++++++" + json);
			AddAddr(json);
			break;
		default:
			break;
		}
	}

	public void AddAddr(String json) {
		// Both modes send the same request; only the endpoint differs, by whether model is set.
		String path = AppConstant.website + (model == null ? AppConstant.AddAddr : AppConstant.EditAddr);
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The date string is sent as requestdate and also passed to CreateSign with the body, so
		// the signature covers this exact body and date.
		String DateString = UrlHelper.GetDateString();
		params.addBodyParameter("key", "YOUR_APP_KEY");
		params.addBodyParameter("body", json);
		params.addBodyParameter("requestdate", DateString);
		params.addBodyParameter("sign", UrlHelper.CreateSign(json, DateString));
		http.send(HttpRequest.HttpMethod.POST, path, params,
				new RequestCallBack<String>() {
					// A network or HTTP failure only shows a toast; the form stays open so the
					// user can save again.
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), "提交失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						jiexie(arg0.result);
					}
				});
	}

	/**
	 * Handles the save reply. A true "success" shows a toast, returns result code 1 with an empty
	 * Intent and closes; otherwise the server's "data" text is shown. JSON that cannot be parsed
	 * is only printed.
	 */
	private void jiexie(String json) {
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.optBoolean("success")) {
					Toast.makeText(getApplicationContext(), model == null ? "添加成功" : "修改成功",
							Toast.LENGTH_SHORT).show();
					Intent in = new Intent();
					// AddressListActivity reloads its list for request code 1 whatever the result
					// code is.
					setResult(1, in);
					finish();
				} else {
					Toast.makeText(this, jsonObject.optString("data"),
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must match, so a cancelled chooser or any other request leaves the fields
		// alone. The chooser's "region" extra fills the district field, and "zipcode" overwrites
		// any typed postal code.
		if (requestCode == 1 && resultCode == 1) {
			user_province.setText(data.getStringExtra("province"));
			user_city.setText(data.getStringExtra("city"));
			user_district.setText(data.getStringExtra("region"));
			postal_code.setText(data.getStringExtra("zipcode"));
		}
	}

	/**
	 * Fetches the full province, city and district tree with a GET whose URL ends with what
	 * UrlHelper.GetUrl builds from the JSON. The progress dialog stays up until jiexie2 handles
	 * the reply.
	 */
	private void GetArea() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("", "");
		Gson gson = new Gson();
		String json = gson.toJson(map);

		String path = AppConstant.website + AppConstant.GetProvince + UrlHelper.GetUrl(json);
		HttpUtils http = new HttpUtils();
		_gdialog = CustomProgressDialog.createDialog(this);
		_gdialog.show();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "请求数据失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				jiexie2(arg0.result);
			}

		});
	}

	/**
	 * Builds the three-level area tree: data.areas holds provinces, each province's areas holds
	 * cities, and each city's areas holds districts, copied field by field into the models. It
	 * then opens ChooseAreaActivity with the tree under request code 1, so the choice returns
	 * through onActivityResult just as after a direct open from province_li.
	 */
	private void jiexie2(String json) {
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.optBoolean("success")) {
					JSONObject js = jsonObject.getJSONObject("data");
					JSONArray js_pros = js.getJSONArray("areas");
					for (int i = 0; i < js_pros.length(); i++) {
						JSONObject js_pro = js_pros.optJSONObject(i);
						ProvinceModel proModel = new ProvinceModel();
						proModel.setChecked(js_pro.optBoolean("checked"));
						proModel.setCode(js_pro.optString("code"));
						proModel.setId(js_pro.optInt("id"));
						proModel.setLevel(js_pro.optInt("level"));
						proModel.setName(js_pro.optString("name"));
						proModel.setParentId(js_pro.optString("parentId"));
						// If "areas" is missing at province or city level, parsing ends with an
						// exception that the catch below only prints, so no chooser opens and the
						// dialog stays up.
						JSONArray js_citys = js_pro.optJSONArray("areas");
						List<CityModel> list_cc = new ArrayList<CityModel>();
						for (int j = 0; j < js_citys.length(); j++) {
							JSONObject js_city = js_citys.optJSONObject(j);
							CityModel cityModel = new CityModel();
							cityModel.setChecked(js_city.optBoolean("checked"));
							cityModel.setCode(js_city.optString("code"));
							cityModel.setId(js_city.optInt("id"));
							cityModel.setLevel(js_city.optInt("level"));
							cityModel.setName(js_city.optString("name"));
							cityModel.setParentId(js_city
									.optString("parentId"));
							JSONArray js_diss= js_city.getJSONArray("areas");
							List<DistrictModel> list_dd = new ArrayList<DistrictModel>();
							for (int d = 0; d < js_diss.length(); d++) {
								JSONObject js_dis = js_diss.getJSONObject(d);
								DistrictModel disModel = new DistrictModel();
								disModel.setChecked(js_dis.optBoolean("checked"));
								disModel.setCode(js_dis.optString("code"));
								disModel.setId(js_dis.optInt("id"));
								disModel.setLevel(js_dis.optInt("level"));
								disModel.setName(js_dis.optString("name"));
								disModel.setParentId(js_dis
										.optString("parentId"));
								list_dd.add(disModel);
							}
							cityModel.setDistrictList(list_dd);
							list_cc.add(cityModel);
						}
						proModel.setCityList(list_cc);
						list_p.add(proModel);
					}
					Intent in = new Intent();
					in.setClass(getApplicationContext(),
							ChooseAreaActivity.class);
					in.putExtra("list", (Serializable) list_p);
					startActivityForResult(in, 1);
					_gdialog.dismiss();
				} else {
					Toast.makeText(this, jsonObject.optString("data"),
							Toast.LENGTH_SHORT).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT).show();
		}
	}

}
