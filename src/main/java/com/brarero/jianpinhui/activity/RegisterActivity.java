/*
 * Registers a user by phone number through two server calls: one requests an SMS verification
 * code, the other submits the phone number with the entered code. Both calls are signed form POSTs
 * built the same way and answered asynchronously, and the parsed JSON decides which toast is
 * shown. Requesting a code greys out and locks the code button for a 60-second CountDownButton
 * run, which restores it when it ends. A successful registration saves the returned profile into
 * the "userInfo" preferences and opens the password-change screen with request code 8. When that
 * screen answers with result 8, this activity passes 8 back to its own caller and closes.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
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
import com.brarero.jianpinhui.util.UrlHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/*
 * 注册页面
 * */
public class RegisterActivity extends Activity implements View.OnClickListener { 
	private TextView back_return_tv;
	private EditText userpsd;		//验证码输入框
	private FrameLayout verification_code;		// 获取短信验证码
	private EditText reg_user_phone,user_pwd_et;			//输入用户手机号
	private TextView Invitefriend;			//是否添加朋友
	private FrameLayout finish_register;		//完成注册
	private TextView tv_back;
	private TextView verification_code_tv;
	private RelativeLayout protocol;	//协议
	
	private String u_phone;			//用户手机号
	private String registerVcode;		//注册的时获取到的验证码
	private SharedPreferences shared;	//声明共享参数
	/**
	 * Created once in onCreate and reused by Jiexi_Register, which commits the profile fields
	 * through it.
	 */
	private SharedPreferences.Editor editor;			//声明编辑器
	/**
	 * With the 1000 ms interval below, this gives a countdown of about 60 seconds whose label
	 * updates once per second.
	 */
	public static final int TIME_COUNT_FUTURE = 60000; //毫秒数 当然倒计时的总时间 如60s就写60000
	public static final int TIME_COUNT_INTERVAL = 1000; //毫秒数 隔多少时间 减1
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_view);
		
		back_return_tv=(TextView)findViewById(R.id.back_return_tv);
		userpsd=(EditText)findViewById(R.id.userpsd);
		verification_code=(FrameLayout)findViewById(R.id.verification_code);
		reg_user_phone=(EditText)findViewById(R.id.reg_user_phone);
		Invitefriend=(TextView)findViewById(R.id.Invitefriend);
		finish_register=(FrameLayout)findViewById(R.id.finish_register);
		tv_back=(TextView)findViewById(R.id.tv_back);
		user_pwd_et=(EditText)findViewById(R.id.user_pwd_et);
		verification_code_tv = (TextView) findViewById(R.id.verification_code_tv);
		protocol = (RelativeLayout)findViewById(R.id.protocol);
		
		shared=getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);  //获取共享参数
    	editor=shared.edit();		//获取共享参数编辑器
		
		back_return_tv.setOnClickListener(this);
		verification_code.setOnClickListener(this);
		Invitefriend.setOnClickListener(this);
		finish_register.setOnClickListener(this);
		tv_back.setOnClickListener(this);
		protocol.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back_return_tv:
			this.finish();
			break;
		case R.id.verification_code:
			Map<String,Object> map1=new HashMap<String, Object>();
			u_phone=reg_user_phone.getText().toString();
			if (u_phone.equals("")) {
				Toast.makeText(getApplicationContext(), "手机号不能为空", Toast.LENGTH_SHORT).show();
			}else {
				// Only the length is checked, so any 11-character entry is accepted and sent.
				if (u_phone.length()==11) {
					verification_code_tv.setTextColor(getResources().getColor(R.color.color_hui));  //设置颜色
					// The button is locked before the request is sent, so repeated taps cannot
					// send more requests until CountDownButton.onFinish unlocks it.
					verification_code.setClickable(false);		//禁用
					// The countdown runs whatever the request outcome, so a failed send still
					// keeps the button locked for the full minute.
					CountDownButton cdb = new CountDownButton(TIME_COUNT_FUTURE, TIME_COUNT_INTERVAL); //开始倒计时
					cdb.start();
					map1.put("mobileno", u_phone);
					Gson gson=new Gson();
					String json=gson.toJson(map1);

					String path = AppConstant.website + AppConstant.GetVcode;   //注册发送验证码地址
					String DateString=UrlHelper.GetDateString();     //时间戳
					HttpUtils http=new HttpUtils();					 //网络请求
					RequestParams params=new RequestParams();		 //网络请求参数
					
					params.addBodyParameter("key","YOUR_APP_KEY");				//参数1
					params.addBodyParameter("body",json);				//参数2
					params.addBodyParameter("requestdate",DateString);		//参数3
					// The signature is computed from the same json and DateString values sent as
					// "body" and "requestdate", so those two parameters must not be changed after
					// this point.
					params.addBodyParameter("sign",UrlHelper.CreateSign(json, DateString));	//参数4
					http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {	//发送POST请求

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							// Runs on the UI thread through the xUtils callback, so Jiexi_Vcode
							// can show toasts directly.
							Jiexi_Vcode(arg0.result);
						}
					});
				}else {
					Toast.makeText(getApplicationContext(), "请输入正确的手机号", Toast.LENGTH_SHORT).show();
				}
				
			}
			break;
		case R.id.finish_register:		//开始注册
			String user_pwd=user_pwd_et.getText().toString();   //登陆密码
			u_phone=reg_user_phone.getText().toString();			//获取手机号
			registerVcode = userpsd.getText().toString();
			
			// Only the code field is checked here; the phone number is not validated again before
			// it is sent.
			if (registerVcode.equals("")) {
					Toast.makeText(getApplicationContext(), "请先获取验证码", Toast.LENGTH_SHORT).show();
					
			}else {
					Map<String,Object> map2=new HashMap<String, Object>();
					map2.put("mobileno", u_phone);
					// The entered verification code is sent under the "username" key, alongside
					// the phone number.
					map2.put("username", registerVcode);
				Gson gson=new Gson();
				String json=gson.toJson(map2);

				String path = AppConstant.website + AppConstant.register;   //注册提交地址
				String DateString=UrlHelper.GetDateString();//时间戳
				HttpUtils http=new HttpUtils();			   //网络请求
				RequestParams params=new RequestParams();  //网络请求参数
				
				params.addBodyParameter("key","YOUR_APP_KEY");		//参数1
				params.addBodyParameter("body",json);			//参数2
				params.addBodyParameter("requestdate",DateString);	//参数3
				// Signed the same way as the code request: the sign covers exactly the json and
				// DateString strings sent with it.
				params.addBodyParameter("sign",  UrlHelper.CreateSign(json, DateString));
				http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {//发送POST请求

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), "提交失败", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Jiexi_Register(arg0.result);
					}
				});
			}
			break;
		case R.id.tv_back:
			this.finish();
			break;
		case R.id.protocol:
			Intent in=new Intent();
			in.setClass(getApplicationContext(), ProtocolActivity.class);
			startActivity(in);
			break;
		}
	}
	/**
	 * 解析返回的注册json数据
	 * @param result 返回json数据
	 */
	private void Jiexi_Register(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// optBoolean yields false when "success" is missing or not a boolean, so such replies
			// take the else branch and show the "data" text.
			if (jsonObject.optBoolean("success")) {
				//将用户的登陆信息保存到share中
				JSONObject js=jsonObject.getJSONObject("data");
				editor.putString("id", js.getString("id"));
				editor.putString("mobileno", js.getString("mobileno"));
				editor.putString("scores", js.getString("scores"));
				// Any value other than "M" is stored as "F" (for example "W" becomes "F"), and a
				// missing key is stored as an empty string.
				if (js.has("sex")) {
					if (js.getString("sex").equals("M")) {
						editor.putString("sex", "M");
					}else {
						editor.putString("sex", "F");
					}
				}else {
					editor.putString("sex", "");
				}
				editor.putString("username", js.getString("username"));
				editor.putString("ulevel", js.getString("ulevel"));
				// The server's "headerpic" value is stored under the preference key "headurl".
				editor.putString("headurl", js.getString("headerpic"));
				// commit writes synchronously, so the profile is saved before the password screen
				// opens.
				editor.commit();		//提交保存
				Toast.makeText(getApplicationContext(), "注册成功,请修改密码", Toast.LENGTH_SHORT).show();
				Intent in = new Intent();
				in.putExtra("id", js.getString("id"));
				in.setClass(getApplicationContext(), UpdataPwdActivity.class);
				// Request code 8 is matched in onActivityResult.
				startActivityForResult(in, 8);
			} else {
				Toast.makeText(RegisterActivity.this, jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 解析获取注册验证码的返回数据
	 * @param result	获取到的数据
	 */
	private void Jiexi_Vcode(String result) {
		try {
			JSONObject jsonObject = new JSONObject(result);
			// Both branches show the server's "data" text; a reply that is not JSON shows nothing,
			// while the countdown keeps running.
			if (jsonObject.optBoolean("success")) {
				Toast.makeText(RegisterActivity.this, jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(RegisterActivity.this, jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取验证码倒计时   计时器
	 *
	 */
	public class CountDownButton extends CountDownTimer {
		/**
		 * A non-static inner class, so its callbacks can reach the activity's code button and
		 * label.
		 */
		public CountDownButton(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {		//当倒计时内容结束，执行的操作
			verification_code_tv.setTextColor(getResources().getColor(R.color.red));  //设置颜色
			verification_code_tv.setText("获取验证码");
			verification_code.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {		//倒计时时间设置
			// Integer division drops the remainder, so 42500 ms left shows "42秒后重新获取".
			verification_code_tv.setText(millisUntilFinished / 1000+"秒后重新获取");
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the password screen started with code 8 and answering with result 8 triggers this;
		// the caller then receives result 8.
		if (requestCode==8&&resultCode==8) {
			Intent intent = new Intent();
			setResult(8, intent);			//返回activity设置的返回数据
			this.finish();
		}
	}
}
