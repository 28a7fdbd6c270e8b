/*
 * Password change screen: it reads the user id and a forget-password flag from the intent, and on
 * confirm checks both fields before sending. A valid pair is MD5-hashed, uppercased, wrapped in a
 * JSON body and POSTed with a request date and a sign built from that body and date. The response
 * is parsed in JiexiRes, which on success shows the server's message, returns result code 8 and
 * finishes.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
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

/**
 * 修改密码
 * */
public class UpdataPwdActivity extends Activity implements View.OnClickListener{
	private EditText old_pwd_et,new_pwd_et;
	private FrameLayout confirm;
	/**
	 * Both come from intent extras "id" and "isForget" in onCreate, and either may be null when
	 * the caller did not set it.
	 */
	private String userid,isFoget;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.updatapwd_view);
		userid = getIntent().getStringExtra("id");
		isFoget = getIntent().getStringExtra("isForget");
		
		old_pwd_et = (EditText) findViewById(R.id.old_pwd_et);
		new_pwd_et = (EditText) findViewById(R.id.new_pwd_et);
		confirm = (FrameLayout) findViewById(R.id.confirm);
		
		confirm.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.confirm:
			String pwd = old_pwd_et.getText().toString();
			String newpwd = new_pwd_et.getText().toString();
			// Length is checked before equality, so a 5-character entry such as "abc12" gets the
			// length toast whatever the other field holds; a pair that passes both checks is
			// always identical, so "pwd" and "newpwd" carry the same hash.
			if (pwd.length()<6 || newpwd.length()<6) {
				Toast.makeText(getApplicationContext(), "密码不能少于6位", Toast.LENGTH_SHORT).show();
			} else if (!pwd.equals(newpwd)) {
				Toast.makeText(getApplicationContext(), "两个密码必须保持一致", Toast.LENGTH_SHORT).show();
			} else {
				UpdataPwd(pwd,newpwd);
			}
			break;
		}
	}
	
	/*
	 * 提交服务器修改密码
	 * */
	private void UpdataPwd(String pwd, String newpwd) {
		Map<String, Object> map = new HashMap<String, Object>();
		// An IOException from encryptMD5 is only printed; the request still goes out with
		// whichever keys were put before it.
		try {
			map.put("id", userid);
			map.put("pwd", SecrectUtils.encryptMD5(pwd).toUpperCase());
			map.put("newpwd", SecrectUtils.encryptMD5(newpwd).toUpperCase());
		} catch (IOException e) {
			e.printStackTrace();
		}
		Gson gson = new Gson();
		String json = gson.toJson(map);
		HttpUtils http = new HttpUtils();
		String path = "";
		Log.d("jph", "isFoget="+isFoget);
		// Only the exact string "isForget" selects the ForgetUpdataPwd address; a null flag or any
		// other value uses UpdataPwd.
		if (isFoget != null) {
			if (isFoget.equals("isForget")) {
				path = AppConstant.website + AppConstant.ForgetUpdataPwd;
				Log.d("jph", "path=1");
			} else {
				path = AppConstant.website + AppConstant.UpdataPwd;
				Log.d("jph", "path=2");
			}
		} else {
			path = AppConstant.website + AppConstant.UpdataPwd;
			Log.d("jph", "path=3");
		}
		Log.d("jph", "path="+path);
		// One date string is both sent as "requestdate" and fed to CreateSign, so the sign is
		// computed over the same body and date the server receives.
		String DateString = UrlHelper.GetDateString();
		
		//传递的参数
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", "YOUR_APP_KEY");
		params.addBodyParameter("body", json);
		params.addBodyParameter("requestdate", DateString);
		params.addBodyParameter("sign", UrlHelper.CreateSign(json,DateString));
		// The callback runs after the POST finishes; a transport failure only toasts "提交失败", and
		// any response body goes to JiexiRes.
		http.send(HttpRequest.HttpMethod.POST,path,params,new RequestCallBack<String>() {

			@Override 
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Log.d("jph", arg0.result);
				JiexiRes(arg0.result);
			}
		});
		
	}

	/** 解析返回的json串
	* 
	* */
	private void JiexiRes(String data) {
		if (data!=null) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				// optBoolean gives false when "success" is missing or not a boolean, so such
				// replies take the error branch and show the "data" text.
				if (jsonObject.optBoolean("success")) {
					Toast.makeText(getApplicationContext(), jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
					Intent intent = new Intent();
					// Result code 8 with an empty intent tells the caller the change succeeded
					// before this screen closes.
					setResult(8, intent);
					finish();
				} else {
					Toast.makeText(UpdataPwdActivity.this, jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(UpdataPwdActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(UpdataPwdActivity.this, "没获取到数据", Toast.LENGTH_SHORT).show();
		}
	}
}
