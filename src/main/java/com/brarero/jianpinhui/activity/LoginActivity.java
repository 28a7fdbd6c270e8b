/*
 * Logs a user in by phone number and password. onClick checks that both fields are filled. Login
 * then sends the phone number and the upper-cased encryptMD5 text of the password as a GET
 * request. Jiexi_Login stores the returned profile in the userInfo preferences, and BackLogined
 * hands mobileno, ulevel and scores back to the caller with result code 8 and closes. Registration
 * is started with request code 8, and a result code 8 from it finishes this page the same way.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.util.SecrectUtils;
import com.brarero.jianpinhui.util.UrlHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 登录页面
 * */
public class LoginActivity extends Activity implements View.OnClickListener {
	private TextView back_return_tv;
	private EditText login_phone_et;		//手机号
	private EditText login_pwd_et;			//密码
	private FrameLayout login_btn;			//登录
	private TextView register_tv;			//注册
	private SharedPreferences shared;
	/**
	 * Created once in onCreate and reused; values put into it are saved only by the commit in
	 * Jiexi_Login.
	 */
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_view);

		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		login_phone_et = (EditText) findViewById(R.id.login_phone_et);
		login_pwd_et = (EditText) findViewById(R.id.login_pwd_et);
		login_btn = (FrameLayout) findViewById(R.id.login_btn);
		register_tv = (TextView) findViewById(R.id.register_tv);

		shared = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = shared.edit();

		back_return_tv.setOnClickListener(this);
		login_btn.setOnClickListener(this);
		register_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_return_tv:
			this.finish();
			break;
		case R.id.register_tv:
			Intent in = new Intent();
			in.setClass(this, RegisterActivity.class);
			// Request code 8 is the one onActivityResult checks for.
			startActivityForResult(in, 8);
			break;
		case R.id.login_btn:
			String phone = login_phone_et.getText().toString();
			String pwd = login_pwd_et.getText().toString();
			// Only an empty field is rejected, so input made of spaces still reaches the server.
			if (phone.equals("")) {
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			} else if (pwd.equals("")) {
				Toast.makeText(getApplicationContext(), "密码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				Login(phone, pwd);
			}
			break;
		}
	}

	/*
	 * 提交服务器登录
	 * */
	private void Login(String phone, String pwd) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("mobileno", phone);
		try {
			// If encryptMD5 throws, the request is sent without a pwd key.
			map.put("pwd", SecrectUtils.encryptMD5(pwd).toUpperCase());
		} catch (IOException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		String json = gson.toJson(map);
		String path = AppConstant.website + AppConstant.login + UrlHelper.GetUrl(json);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Jiexi_Login(responseInfo.result);
			}
		});
	}

	/**
	 * 解析返回的登录json数据, 与注册时一样保存用户信息
	 * @param result 返回json数据
	 */
	private void Jiexi_Login(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			if (jsonObject.optBoolean("success")) {
				JSONObject js = jsonObject.getJSONObject("data");
				// getString throws for any missing field, which skips the commit and the return to
				// the caller; the catch only prints the trace.
				editor.putString("id", js.getString("id"));
				editor.putString("mobileno", js.getString("mobileno"));
				editor.putString("scores", js.getString("scores"));
				if (js.has("sex")) {
					// Any sex value other than "M" is stored as "F", and a missing key is stored
					// as empty.
					if (js.getString("sex").equals("M")) {
						editor.putString("sex", "M");
					} else {
						editor.putString("sex", "F");
					}
				} else {
					editor.putString("sex", "");
				}
				editor.putString("username", js.getString("username"));
				editor.putString("ulevel", js.getString("ulevel"));
				// The server's headerpic field is kept under the key headurl.
				editor.putString("headurl", js.getString("headerpic"));
				editor.commit();		//提交保存
				Toast.makeText(getApplicationContext(), "登录成功", Toast.LENGTH_SHORT).show();
				BackLogined();
			} else {
				Toast.makeText(LoginActivity.this, jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 登录成功, 把用户信息返回给调用的界面 */
	private void BackLogined() {
		Intent intent = new Intent();
		// Values are read back from the preferences rather than from a response. That is why the
		// registration path can call this method too: it returns whatever userInfo last held.
		intent.putExtra("mobileno", shared.getString("mobileno", ""));
		intent.putExtra("ulevel", shared.getString("ulevel", ""));
		intent.putExtra("scores", shared.getString("scores", ""));
		setResult(8, intent);
		this.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//注册并设置密码后直接登录
		if (requestCode == 8 && resultCode == 8) {
			BackLogined();
		}
	}
}
