/*
 * Coupon list screen: onCreate reads the user id from the "userInfo" preferences and sends a GET
 * whose JSON parameters {"userid":...} are folded into the URL by UrlHelper.GetUrl. On a response,
 * jiexie turns each element of the "data" array into a CouponModel, appends it to the shared list,
 * then either swaps the list for an empty-state view or attaches YouHuiAdapter. The adapter reads
 * that same list for its row count and each row's amount, title, id and validity range.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.model.CouponModel;
import com.brarero.jianpinhui.util.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 优惠券页面
 * 
 * */
public class YouHuiQuanActivity extends Activity implements View.OnClickListener{
	private RelativeLayout data_no;
	private ListView youhui_listview;
	private TextView back_return_tv;
	/**
	 * Shared by jiexie, which appends, and YouHuiAdapter, which reads it; nothing here clears it,
	 * so each successful GetData adds to the rows already there.
	 */
	private List<CouponModel> list = new ArrayList<CouponModel>();
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private String userid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youhuiquan_view);

		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		youhui_listview = (ListView) findViewById(R.id.youhui_listview);
		data_no = (RelativeLayout) findViewById(R.id.data_no);
		shared = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = shared.edit();
		// Defaults to an empty string when no id is stored, and the request is still sent with
		// that value.
		userid = shared.getString("id", "");
		back_return_tv.setOnClickListener(this);
		
		GetData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_return_tv:		//返回
			finish();
			break;
		}
	}
	
	/*
	 * 获取优惠券列表
	 * */
	public void GetData() {
		//json串参数
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", userid);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		Log.d("参数转json串+++++++++++++++++", "++++++++++++++"+json);
		//地址URL，包括传递数据服务器处理后返回的信息（密钥等）
		String path = AppConstant.website + AppConstant.GetCoupon+UrlHelper.GetUrl(json);
		HttpUtils http = new HttpUtils();
		// A GET with no body: all parameters travel in the path built above, and failures only
		// show a toast.
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				jiexie(arg0.result);
			}
		});
	}
	
	/** 返回成功后的json数据处理
	 * 
	 * */
	private void jiexie(String data) {
		if (data!=null) {
			try {
				JSONObject jsonObject = new JSONObject(data);
				if (jsonObject.optBoolean("success")) {
					JSONArray js = jsonObject.optJSONArray("data");
					// A missing or non-array "data" gives null, so the loop runs zero times and
					// the empty-state branch below takes over.
					for (int i = 0; js != null && i < js.length(); i++) {
						// A non-object element yields null here and the next call throws, which
						// the catch below absorbs before the adapter is attached.
						JSONObject js_data = js.optJSONObject(i);
						CouponModel couModel = new CouponModel();
						couModel.setId(js_data.optLong("id"));				//编号
						couModel.setAmount(js_data.optLong("amount"));		//优惠券面值
						couModel.setCouponno(js_data.optString("couponno"));//优惠券号
						couModel.setCreater(js_data.optString("creater"));
						couModel.setCteated(js_data.optString("cteated"));
						couModel.setDesc_(js_data.optString("desc_"));
						couModel.setMobileno(js_data.optString("mobileno"));//适用手机号
						couModel.setOrderdate(js_data.optString("orderdate"));
						couModel.setSource(js_data.optString("source"));
						couModel.setStatus(js_data.optString("status"));	//优惠券是否被使用
						couModel.setTitle(js_data.optString("title"));		//优惠券标题
						couModel.setUserid(js_data.optLong("userid"));
						couModel.setValidBdate(js_data.optString("validBdate"));//优惠券有效期开始时间
						couModel.setValidEdate(js_data.optString("validEdate"));//优惠券有效期结束时间
						list.add(couModel);
					}
					// An empty list hides the ListView and shows data_no; the adapter is still
					// attached, reporting zero rows.
					if (list.size() == 0) {
						youhui_listview.setVisibility(View.GONE);
						data_no.setVisibility(View.VISIBLE);
					}
					youhui_listview.setAdapter(new YouHuiAdapter());
				} else {
					Toast.makeText(YouHuiQuanActivity.this, jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			Log.d("返回成功后的数据data+++++++++", "+++++"+data);
		} else {
			Toast.makeText(YouHuiQuanActivity.this, "没获取到数据", Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * 优惠券列表数据显示
	 * */
	class YouHuiAdapter extends BaseAdapter{

		/**
		 * Reads list.size() on each call, so the count follows whatever jiexie has appended.
		 */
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
			// A new row is inflated per call with no parent; convertView is not reused.
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.youhuiquan_listview, null);
			TextView amount = (TextView) view.findViewById(R.id.amount);
			final TextView claim = (TextView) view.findViewById(R.id.claim);
			TextView coupon_title = (TextView) view.findViewById(R.id.coupon_title);
			TextView start_end = (TextView) view.findViewById(R.id.start_end);
			//---数据显示----
			amount.setText(list.get(position).getAmount()+"");
			coupon_title.setText(list.get(position).getTitle());
			//优惠券编号
			claim.setTag(list.get(position).getId());
			// Shows the validity range as begin date, then "至", then end date, both taken as
			// strings from the server.
			start_end.setText(list.get(position).getValidBdate()+"至"+list.get(position).getValidEdate());
			claim.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//TODO 领取优惠券
					claim.getTag().toString();
				}
			});
			return view;
		}
		
	}
}
