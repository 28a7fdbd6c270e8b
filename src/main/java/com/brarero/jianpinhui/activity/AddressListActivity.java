/*
 * Lists the user's shipping addresses from the server and lets one be picked and returned to the
 * caller. GetAddr requests the list for the stored user id. jiexi rebuilds the shared list field
 * and sets a fresh AddressAdapter. A row tap matches the row's tag against the list ids and
 * returns that AddrModel under "addrmodel" with result code 8. Adding goes through
 * AddAddressActivity, and any return on request code 1 or 2 reloads the list.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.model.AddrModel;
import com.brarero.jianpinhui.util.UrlHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddressListActivity extends Activity implements View.OnClickListener {

	private TextView back_return_tv;

	private ImageView address_add;

	private ListView chooseaddress_listview;

	private SharedPreferences shared;

	private SharedPreferences.Editor editor;

	/**
	 * Backs both the adapter and the tap lookup; jiexi clears and refills it on every successful
	 * load.
	 */
	private List<AddrModel> list = new ArrayList<AddrModel>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addresslist_view);
		shared = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = shared.edit();
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		address_add = (ImageView) findViewById(R.id.address_add);
		chooseaddress_listview = (ListView) findViewById(R.id.chooseaddress_listview);
		back_return_tv.setOnClickListener(this);
		address_add.setOnClickListener(this);
		GetAddr();
		// The row's shr_name tag holds the address id set in getView. Comparing its string to "" +
		// getId() finds the model, so the rows and the list must come from the same load.
		chooseaddress_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView shr_name = (TextView) view.findViewById(R.id.shr_name);
				String addr_id = shr_name.getTag().toString();
				for (int i = 0; i < list.size(); i++) {
					if (addr_id.equals("" + list.get(i).getId())) {
						Intent intent = new Intent();
						intent.putExtra("addrmodel", (Serializable) list.get(i));
						// Result code 8, with the model under "addrmodel", is how the caller
						// receives the chosen address.
						setResult(8, intent);
						finish();
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_return_tv:
			finish();
			break;
		case R.id.address_add:
			Intent in = new Intent();
			in.setClass(getApplicationContext(), AddAddressActivity.class);
			startActivityForResult(in, 1);
			break;
		default:
			break;
		}
	}

	/**
	 * Reloads on request code 1 or 2 without checking the result code, so even backing out of
	 * AddAddressActivity refreshes the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1) {
			GetAddr();
		}
		if (requestCode == 2) {
			GetAddr();
		}
	}

	/**
	 * The userid map is turned into JSON, converted by UrlHelper.GetUrl and appended to the list
	 * endpoint for a GET.
	 */
	public void GetAddr() {
		HttpUtils http = new HttpUtils();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", shared.getString("id", ""));
		Gson gson = new Gson();
		String json = gson.toJson(map);
		String path = AppConstant.website + AppConstant.AddrList + UrlHelper.GetUrl(json);
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "请求数据失败",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				jiexi(arg0.result);
			}
		});
	}

	/**
	 * Copies only flag, id, receiver address, city, district, mobile, name, province, zip and
	 * userid, so models from here carry no receiver phone or town. Clearing first keeps reloads
	 * from duplicating rows; a false "success" shows the server's "data" text.
	 */
	private void jiexi(String json) {
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.optBoolean("success")) {
					JSONArray js = jsonObject.getJSONArray("data");
					list.clear();
					for (int i = 0; i < js.length(); i++) {
						AddrModel addModel = new AddrModel();
						addModel.setFlag(js.optJSONObject(i).optString("flag"));
						addModel.setId(js.optJSONObject(i).optLong("id"));
						addModel.setReceiverAddress(js.optJSONObject(i)
								.optString("receiverAddress"));
						addModel.setReceiverCity(js.optJSONObject(i).optString(
								"receiverCity"));
						addModel.setReceiverDistrict(js.optJSONObject(i)
								.optString("receiverDistrict"));
						addModel.setReceiverMobile(js.optJSONObject(i)
								.optString("receiverMobile"));
						addModel.setReceiverName(js.optJSONObject(i).optString(
								"receiverName"));
						addModel.setReceiverProvince(js.optJSONObject(i)
								.optString("receiverProvince"));
						addModel.setReceiverZip(js.optJSONObject(i).optString(
								"receiverZip"));
						addModel.setUserid(js.optJSONObject(i).optLong("userid"));
						list.add(addModel);
					}
					AddressAdapter adapter = new AddressAdapter();
					chooseaddress_listview.setAdapter(adapter);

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

	class AddressAdapter extends BaseAdapter {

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

		/**
		 * Inflates a new row for every position without reusing convertView. The default badge is
		 * hidden only when flag is "N", so any other flag shows it.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.chooseaddress_listview, null);
			TextView shr_name = (TextView) view.findViewById(R.id.shr_name);// 收货人名字
			TextView shr_phone = (TextView) view.findViewById(R.id.shr_phone);// 收货人电话
			FrameLayout add_default = (FrameLayout) view
					.findViewById(R.id.add_default);// 是否是默认地址
			TextView shr_addr = (TextView) view.findViewById(R.id.shr_addr);// 具体地址
			shr_name.setText(list.get(position).getReceiverName());
			// This id tag is what the item click listener reads back to find the model.
			shr_name.setTag(list.get(position).getId());
			shr_phone.setText(list.get(position).getReceiverMobile());
			if (list.get(position).getFlag().equals("N")) {
				add_default.setVisibility(View.GONE);
			}
			shr_addr.setText(list.get(position).getReceiverAddress());
			return view;
		}
	}

}
