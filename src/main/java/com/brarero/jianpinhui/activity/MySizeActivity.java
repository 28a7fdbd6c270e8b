/*
 * Shows and edits the signed-in user's body and garment measurements across four tabbed panels.
 * onCreate reads the user id from the "userInfo" preferences, builds the views, then GetUserdata
 * requests the stored record; jiexie2 copies the returned "data" object into USModel and fills
 * every EditText. On submit, onClick parses the fields into a map together with USModel's id,
 * serialises it with Gson, and EditUserdata sends it as a GET request. jiexie reports the result
 * and closes the screen on success. USModel links load and save, since the id sent on submit is
 * the one stored by the last successful load.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.model.UserSizeModel;
import com.brarero.jianpinhui.util.UrlHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 我的尺码
 */
public class MySizeActivity extends Activity implements View.OnClickListener {
	/**
	 * Tab labels: the selected tab's label is red and the other three are black.
	 */
	private TextView back_return_tv, figure_tv, shang_tv, xia_tv, qun_tv;
	/**
	 * Indicator under each tab, visible only for the selected tab.
	 */
	private ImageView figure_image, shang_image, xia_image, qun_image;
	/**
	 * The four tab containers plus the submit button, all routed to onClick.
	 */
	private FrameLayout figure_fra, shang_fra, xia_fra, qun_fra, submit;
	/**
	 * The four input panels; onClick keeps exactly one of them visible.
	 */
	private LinearLayout figure_show, coat, pants, skirt;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	/**
	 * Measurement inputs. Every one except chima_et is parsed with Long.parseLong on submit, and
	 * chima_et is sent as plain text.
	 */
	private EditText tizong_et, shengao_et, jiankuan_et, tunwei_et, yaowei_et,
			xiongwei_et, chima_et, yichang_et, jiaokou_et, xiuchang_et,
			chima2_et, kuchang_et, qianliang_et, houlang_et, chima3_et,
			qunchang_et, qunwei_et;
	private String addid, userid;
	private boolean fl = true;
	/**
	 * Filled field by field in jiexie2. Only its id is read back when submitting.
	 */
	UserSizeModel USModel = new UserSizeModel();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mysize_view);
		// The "id" key supplies the user id, which defaults to the empty string when nothing is
		// stored.
		shared = getApplicationContext()
				.getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = shared.edit();
		userid = shared.getString("id", "");
		// initView must run before GetUserdata, because the response handler writes into the
		// EditTexts that initView looks up.
		initView();
		GetUserdata();
	}

	@Override
	public void onClick(View v) {
		// Each tab case sets all four labels, indicators and panels, so the previous selection is
		// always cleared whichever tab was active before.
		switch (v.getId()) {
		case R.id.back_return_tv:
			finish();
			break;
		case R.id.figure_fra:
			figure_tv.setTextColor(getResources().getColor(R.color.red));
			figure_image.setVisibility(View.VISIBLE);
			shang_tv.setTextColor(Color.BLACK);
			shang_image.setVisibility(View.GONE);
			xia_tv.setTextColor(Color.BLACK);
			xia_image.setVisibility(View.GONE);
			qun_tv.setTextColor(Color.BLACK);
			qun_image.setVisibility(View.GONE);
			figure_show.setVisibility(View.VISIBLE);
			coat.setVisibility(View.GONE);
			pants.setVisibility(View.GONE);
			skirt.setVisibility(View.GONE);
			break;
		case R.id.shang_fra:
			figure_tv.setTextColor(Color.BLACK);
			figure_image.setVisibility(View.GONE);
			shang_tv.setTextColor(getResources().getColor(R.color.red));
			shang_image.setVisibility(View.VISIBLE);
			xia_tv.setTextColor(Color.BLACK);
			xia_image.setVisibility(View.GONE);
			qun_tv.setTextColor(Color.BLACK);
			qun_image.setVisibility(View.GONE);
			figure_show.setVisibility(View.GONE);
			coat.setVisibility(View.VISIBLE);
			pants.setVisibility(View.GONE);
			skirt.setVisibility(View.GONE);
			break;
		case R.id.xia_fra:
			figure_tv.setTextColor(Color.BLACK);
			figure_image.setVisibility(View.GONE);
			shang_tv.setTextColor(Color.BLACK);
			shang_image.setVisibility(View.GONE);
			xia_tv.setTextColor(getResources().getColor(R.color.red));
			xia_image.setVisibility(View.VISIBLE);
			qun_tv.setTextColor(Color.BLACK);
			qun_image.setVisibility(View.GONE);
			figure_show.setVisibility(View.GONE);
			coat.setVisibility(View.GONE);
			pants.setVisibility(View.VISIBLE);
			skirt.setVisibility(View.GONE);
			break;
		case R.id.qun_fra:
			figure_tv.setTextColor(Color.BLACK);
			figure_image.setVisibility(View.GONE);
			shang_tv.setTextColor(Color.BLACK);
			shang_image.setVisibility(View.GONE);
			xia_tv.setTextColor(Color.BLACK);
			xia_image.setVisibility(View.GONE);
			qun_tv.setTextColor(getResources().getColor(R.color.red));
			qun_image.setVisibility(View.VISIBLE);
			figure_show.setVisibility(View.GONE);
			coat.setVisibility(View.GONE);
			pants.setVisibility(View.GONE);
			skirt.setVisibility(View.VISIBLE);
			break;
		// Every numeric field must hold a whole number. An empty or non-integer entry such as
		// "65.5" throws NumberFormatException, which skips the request and shows a toast instead.
		// An empty stored user id fails the same way.
		case R.id.submit:
			try {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userid", Long.parseLong(shared.getString("id", "")));
				// Sends the id of the record that jiexie2 loaded, next to the user id.
				map.put("id", USModel.getId());
				map.put("weight", Long.parseLong(tizong_et.getText().toString()));
				map.put("height", Long.parseLong(shengao_et.getText().toString()));
				map.put("buttocks",
						Long.parseLong(tunwei_et.getText().toString()));
				map.put("waistline",
						Long.parseLong(yaowei_et.getText().toString()));
				map.put("chest", Long.parseLong(xiongwei_et.getText().toString()));
				map.put("shoulderWidth",
						Long.parseLong(jiankuan_et.getText().toString()));
				// sizecode is the only value sent as a string, so any text is accepted here.
				map.put("sizecode", chima_et.getText().toString());
				map.put("uplength", Long.parseLong(yichang_et.getText().toString()));
				map.put("sleeve", Long.parseLong(xiuchang_et.getText().toString()));
				map.put("pantssize",
						Long.parseLong(chima2_et.getText().toString()));
				map.put("pantslength",
						Long.parseLong(kuchang_et.getText().toString()));
				map.put("wavef", Long.parseLong(qianliang_et.getText().toString()));
				map.put("waveb", Long.parseLong(houlang_et.getText().toString()));
				map.put("pantsfoot",
						Long.parseLong(jiaokou_et.getText().toString()));
				map.put("skirtssize",
						Long.parseLong(chima3_et.getText().toString()));
				map.put("skirtslength",
						Long.parseLong(qunchang_et.getText().toString()));
				map.put("skuirtsC", Long.parseLong(qunwei_et.getText().toString()));
				Gson gson = new Gson();
				// Produces one flat JSON object such as {"weight":65,"height":170,...}. The key
				// order follows HashMap iteration and is not fixed.
				String json = gson.toJson(map);
				Log.d("参数转json串+++++++++++++++++", "++++++++++++++" + json);
				EditUserdata(json);
			} catch (NumberFormatException e) {
				Toast.makeText(getApplicationContext(), "请输入正确的数字", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Looks up every view and registers this activity as the click listener for the back button,
	 * the four tabs and submit. It then shows the figure tab as selected, matching the figure case
	 * in onClick.
	 */
	private void initView() {
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		figure_fra = (FrameLayout) findViewById(R.id.figure_fra);
		shang_fra = (FrameLayout) findViewById(R.id.shang_fra);
		xia_fra = (FrameLayout) findViewById(R.id.xia_fra);
		qun_fra = (FrameLayout) findViewById(R.id.qun_fra);
		submit = (FrameLayout) findViewById(R.id.submit);
		figure_show = (LinearLayout) findViewById(R.id.figure_show);
		coat = (LinearLayout) findViewById(R.id.coat);
		pants = (LinearLayout) findViewById(R.id.pants);
		skirt = (LinearLayout) findViewById(R.id.skirt);
		figure_tv = (TextView) findViewById(R.id.figure_tv);
		shang_tv = (TextView) findViewById(R.id.shang_tv);
		xia_tv = (TextView) findViewById(R.id.xia_tv);
		qun_tv = (TextView) findViewById(R.id.qun_tv);
		figure_image = (ImageView) findViewById(R.id.figure_image);
		shang_image = (ImageView) findViewById(R.id.shang_image);
		xia_image = (ImageView) findViewById(R.id.xia_image);
		qun_image = (ImageView) findViewById(R.id.qun_image);
		tizong_et = (EditText) findViewById(R.id.tizong_et);
		shengao_et = (EditText) findViewById(R.id.shengao_et);
		jiankuan_et = (EditText) findViewById(R.id.jiankuan_et);
		tunwei_et = (EditText) findViewById(R.id.tunwei_et);
		yaowei_et = (EditText) findViewById(R.id.yaowei_et);
		xiongwei_et = (EditText) findViewById(R.id.xiongwei_et);
		chima_et = (EditText) findViewById(R.id.chima_et);
		yichang_et = (EditText) findViewById(R.id.yichang_et);
		xiuchang_et = (EditText) findViewById(R.id.xiuchang_et);
		chima2_et = (EditText) findViewById(R.id.chima2_et);
		kuchang_et = (EditText) findViewById(R.id.kuchang_et);
		qianliang_et = (EditText) findViewById(R.id.qianliang_et);
		houlang_et = (EditText) findViewById(R.id.houlang_et);
		jiaokou_et = (EditText) findViewById(R.id.jiaokou_et);
		chima3_et = (EditText) findViewById(R.id.chima3_et);
		qunchang_et = (EditText) findViewById(R.id.qunchang_et);
		qunwei_et = (EditText) findViewById(R.id.qunwei_et);
		back_return_tv.setOnClickListener(this);
		figure_fra.setOnClickListener(this);
		shang_fra.setOnClickListener(this);
		xia_fra.setOnClickListener(this);
		qun_fra.setOnClickListener(this);
		submit.setOnClickListener(this);
		figure_tv.setTextColor(getResources().getColor(R.color.red));
		figure_image.setVisibility(View.VISIBLE);
		figure_show.setVisibility(View.VISIBLE);
	}

	// 获取我的尺码信息
	public void GetUserdata() {
		// The user id goes out as the raw preference string here, whereas submit sends it parsed
		// to a long.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userid);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		// The request URL is the base address plus the endpoint plus whatever UrlHelper.GetUrl
		// derives from the JSON, so the parameters travel in the URL of a GET request.
		String path = AppConstant.website + AppConstant.GetUserdata
				+ UrlHelper.GetUrl(json);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// The raw response body is handed to jiexie2, which parses it and fills the form.
				jiexie2(responseInfo.result);
			}
		});

	}

	// 添加编辑我的信息
	public void EditUserdata(String json) {
		// Saves use the same encoded-JSON-in-URL GET form as the load in GetUserdata.
		String path = AppConstant.website + AppConstant.EditUserdata
				+ UrlHelper.GetUrl(json);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				jiexie(responseInfo.result);
			}
		});

	}

	/**
	 * Handles the save response. If "success" is true, it shows a toast and finishes the activity.
	 * If false, it shows the server's "data" text. optBoolean yields false when the key is missing
	 * or not a boolean, and malformed JSON goes to the catch block.
	 */
	private void jiexie(String jsonStr) {
		if (jsonStr != null) {
			try {
				JSONObject allMess = new JSONObject(jsonStr);
				Boolean success = allMess.optBoolean("success");
				if (success) {
					Toast.makeText(getApplicationContext(), "操作成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(this, allMess.optString("data"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Handles the load response. getJSONObject("data") throws when "data" is absent or not an
	 * object, which sends control to the catch toast. Numbers are read with optLong, so a missing
	 * field becomes 0 and is shown as "0", and a missing sizecode becomes "".
	 */
	private void jiexie2(String jsonStr) {
		if (jsonStr != null) {
			try {
				JSONObject allMess = new JSONObject(jsonStr);
				Boolean success = allMess.optBoolean("success");
				if (success) {
					JSONObject js = allMess.getJSONObject("data");
					USModel.setId(js.optLong("id"));
					USModel.setUserid(js.optLong("userid"));
					USModel.setWeight(js.optLong("weight"));
					USModel.setHeight(js.optLong("height"));
					USModel.setButtocks(js.optLong("buttocks"));
					USModel.setWaistline(js.optLong("waistline"));
					USModel.setChest(js.optLong("chest"));
					USModel.setShoulderWidth(js.optLong("shoulderWidth"));
					USModel.setSizecode(js.optString("sizecode"));
					USModel.setUplength(js.optLong("uplength"));
					USModel.setSleeve(js.optLong("sleeve"));
					USModel.setPantssize(js.optLong("pantssize"));
					USModel.setPantslength(js.optLong("pantslength"));
					USModel.setWavef(js.optLong("wavef"));
					USModel.setWaveb(js.optLong("waveb"));
					USModel.setPantsfoot(js.optLong("pantsfoot"));
					USModel.setSkirtssize(js.optLong("skirtssize"));
					USModel.setSkirtslength(js.optLong("skirtslength"));
					USModel.setSkuirtsC(js.optLong("skuirtsC"));
					// The fields are filled from js directly rather than from USModel, and the
					// values are the same. For example, a weight of 65 becomes the text "65".
					tizong_et.setText(js.optLong("weight") + "");
					shengao_et.setText(js.optLong("height") + "");
					jiankuan_et.setText(js.optLong("shoulderWidth") + "");
					tunwei_et.setText(js.optLong("buttocks") + "");
					yaowei_et.setText(js.optLong("waistline") + "");
					xiongwei_et.setText(js.optLong("chest") + "");
					chima_et.setText(js.optString("sizecode"));
					yichang_et.setText(js.optLong("uplength") + "");
					xiuchang_et.setText(js.optLong("sleeve") + "");
					chima2_et.setText(js.optLong("pantssize") + "");
					kuchang_et.setText(js.optLong("pantslength") + "");
					qianliang_et.setText(js.optLong("wavef") + "");
					houlang_et.setText(js.optLong("waveb") + "");
					jiaokou_et.setText(js.optLong("pantsfoot") + "");
					chima3_et.setText(js.optLong("skirtssize") + "");
					qunchang_et.setText(js.optLong("skirtslength") + "");
					qunwei_et.setText(js.optLong("skuirtsC") + "");
				} else {
					// On failure the server's "data" value is shown as text, and the form keeps
					// whatever it held.
					Toast.makeText(this, allMess.optString("data"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "获取数据失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT).show();
		}
	}
}
