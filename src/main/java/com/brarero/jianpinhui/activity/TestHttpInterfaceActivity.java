/*
 * Test screen for one server call: tapping the text view builds the JSON body {"id":1}, appends it
 * through UrlHelper.GetUrl to the product address and hands the request to the Https helper. The
 * callback from _InitLView passes the response to jiexie, which writes it into the same text view,
 * or shows a toast when no data arrived.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.async.Https;
import com.brarero.jianpinhui.util.UrlHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 测试网络接口
 * 
 * */
public class TestHttpInterfaceActivity extends Activity{

	private TextView test_tv;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.testinterface_view); 
		
		test_tv = (TextView) findViewById(R.id.test_tv);
		
		test_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GetData();
			}
		});
	}
	
	/*
	 * 接口数据
	 * */
	void GetData() {
		//json串参数
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", 1);
		Gson gson = new Gson();
		// Gson turns the one-entry map into the string {"id":1}, which GetUrl then folds into the
		// query part of the path.
		String json = gson.toJson(map);
		Log.d("参数转json串+++++++++++++++++", "++++++++++++++"+json);
		
		//地址URL，包括传递数据服务器处理后返回的信息（密钥等）
		String path = AppConstant.website + AppConstant.GetProduct+UrlHelper.GetUrl(json);
		Log.d("最终提交的URL+++++++++++++", "++++"+path);
		//传递的参数
		RequestParams pParams = new RequestParams();
		// Https is driven through static calls in this order: dismiss, then setParams with this
		// activity, the empty params, the callback and the path, then GetData to send.
		Https.dismiss();
		Https.setParams(this,pParams,_InitLView(),path);
		Https.GetData();
	}
	
	private Https.__callBack _InitLView(){
		return new Https.__callBack(){
			@Override
			public void _init(String data) {
				jiexie(data);
			}
		};
	}
	
	/** 返回成功后的数据处理
	 * 
	 * */
	private void jiexie(String data) {
		// A null response leaves the text view as it was and only shows the "没获取到数据" toast.
		if (data!=null) {
			test_tv.setText(data);
			Log.d("返回成功后的数据data+++++++++", "+++++"+data);
		} else {
			Toast.makeText(TestHttpInterfaceActivity.this, "没获取到数据", Toast.LENGTH_SHORT).show();
		}
	}
}
