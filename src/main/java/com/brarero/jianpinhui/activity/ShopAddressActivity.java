/*
 * Lists the signed-in user's shipping addresses and lets the user add, edit or delete them.
 * GetAddr and DelAddr each send a GET whose query comes from UrlHelper.GetUrl applied to a
 * Gson-encoded map holding the stored user id. GetAddr's response goes to jiexie1, which refills
 * list and attaches a new AddressAdapter. DelAddr's response goes to jiexie2, which reports the
 * outcome and reloads through GetAddr. Adding and editing open AddAddressActivity for a result,
 * and onActivityResult reloads the list when it returns.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.model.AddrModel;
import com.brarero.jianpinhui.util.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopAddressActivity extends Activity implements OnClickListener {
	private TextView back_return_tv;
	private ListView address_listview;
	private ImageView address_add;
	/**
	 * Backing data for AddressAdapter, which reads rows by position; jiexie1 clears and refills it
	 * on each successful load.
	 */
	private List<AddrModel> list = new ArrayList<AddrModel>();
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopaddress_view);
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		address_listview = (ListView) findViewById(R.id.address_listview);
		address_add = (ImageView) findViewById(R.id.address_add);
		// The same "userInfo" file that SetActivity blanks on logout; only its "id" key is read
		// here, with an empty fallback.
		shared = getApplicationContext().getSharedPreferences("userInfo",
				MODE_PRIVATE);
		editor = shared.edit();
		// The first load starts before the click listeners are set, and the ListView stays empty
		// until the request answers.
		GetAddr();
		back_return_tv.setOnClickListener(this);
		address_add.setOnClickListener(this);
		
	}
	public void DelAddr(String addrid){
		// Both values are Strings here, so Gson writes them as JSON strings under "userid" and
		// "id".
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid",shared.getString("id", ""));
		map.put("id", addrid);
		Gson gson = new Gson();
		String gsonString = gson.toJson(map);
		String url = AppConstant.website + AppConstant.DelAddr
				+ UrlHelper.GetUrl(gsonString);
		HttpUtils http = new HttpUtils();
		// Nothing changes on screen until the server answers; on success jiexie2 reloads the whole
		// list rather than removing one row.
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				jiexie2(arg0.result);

			}
		});
	}
	public void GetAddr() {
		HttpUtils http = new HttpUtils();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid",shared.getString("id", ""));
		Gson gson = new Gson();
		String gsonString = gson.toJson(map);
		String url = AppConstant.website + AppConstant.AddrList
				+ UrlHelper.GetUrl(gsonString);
		// On failure only a toast is shown; the current list and adapter stay as they were.
		http.send(HttpMethod.GET, url, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				jiexie1(arg0.result);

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
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the add flow from onClick and 2 the edit flow from the adapter. Either
		// one refetches whatever resultCode is, so backing out unchanged still reloads.
		if(requestCode ==1){
			GetAddr();
		}
		if(requestCode ==2){
			GetAddr();
		}
	}
	/**
	 * Binds each AddrModel in list to a freshly inflated address_listview row; convertView is not
	 * reused, so every row shown inflates a new view.
	 */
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

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.address_listview, null);
			final FrameLayout address_delete = (FrameLayout) view
					.findViewById(R.id.address_delete);
			final FrameLayout address_edit = (FrameLayout) view
					.findViewById(R.id.address_edit);
			TextView shr_name = (TextView) view.findViewById(R.id.shr_name);
			TextView shr_phone = (TextView) view.findViewById(R.id.shr_phone);
			FrameLayout add_default = (FrameLayout) view
					.findViewById(R.id.add_default);
			TextView shr_addr = (TextView) view.findViewById(R.id.shr_addr);
			// The delete tag holds this row's address id (the long filled by jiexie1) and the edit
			// tag the whole model; the click handlers read them back later.
			address_delete.setTag(list.get(position).getId());
			address_edit.setTag(list.get(position));
			shr_name.setText(list.get(position).getReceiverName());
			shr_phone.setText(list.get(position).getReceiverMobile());
			// Only flag "N" hides the default marker; any other value, including the empty string
			// optString gives for a missing key, leaves it visible.
			if(list.get(position).getFlag().equals("N")){
				add_default.setVisibility(View.GONE);
			}
			
			shr_addr.setText(list.get(position).getReceiverAddress());
			address_delete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					final Dialog dialog = new Dialog(ShopAddressActivity.this,
							R.style.Theme_dialog);
					View delete_view = LayoutInflater.from(
							getApplicationContext()).inflate(
							R.layout.dialog_view2, null);
					FrameLayout delete_cancel = (FrameLayout) delete_view
							.findViewById(R.id.delete_cancel);
					FrameLayout delete_confirm = (FrameLayout) delete_view
							.findViewById(R.id.delete_confirm);
					delete_cancel.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Toast.makeText(getApplicationContext(), "取消", Toast.LENGTH_SHORT)
									.show();
							dialog.dismiss();
						}
					});
					delete_confirm.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The id comes from the tag set when this row was bound, turned into
							// text for the request.
							String addrid = address_delete.getTag().toString();
							DelAddr(addrid);
							dialog.dismiss();
						}
					});
					dialog.setContentView(delete_view);
					dialog.show();
				}
			});
			address_edit.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent in = new Intent();
					in.setClass(getApplicationContext(),
							AddAddressActivity.class);
					// The model goes to AddAddressActivity under "model", and request code 2 marks
					// this as an edit for onActivityResult.
					in.putExtra("model", (AddrModel)address_edit.getTag());
					startActivityForResult(in,2);
				}
			});

			return view;
		}

	}
	/**
	 * Handles a delete response. A true "success" shows the server's "data" text and reloads;
	 * false shows the same text without reloading; a null body shows a not-received toast;
	 * unparseable text is only printed.
	 */
	private void jiexie2(String o) {
		if (o != null) {
			try {
				JSONObject jsonObject = new JSONObject(o);
				boolean success = jsonObject.optBoolean("success");
				if (success) {
					Toast.makeText(this, jsonObject.optString("data"), Toast.LENGTH_SHORT)
							.show();
					GetAddr();
				} else {
					Toast.makeText(this, jsonObject.optString("data"), Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * Handles the list response. If "success" is true but "data" is not an array, getJSONArray
	 * throws before list is cleared, so the list and adapter stay as they were. Each element
	 * becomes one AddrModel, and optLong gives 0 for a missing id or userid.
	 */
	private void jiexie1(String o) {
		if (o != null) {
			try {
				JSONObject jsonObject = new JSONObject(o);
				boolean success = jsonObject.optBoolean("success");
				if (success) {
					JSONArray js = jsonObject.getJSONArray("data");
					list.clear();
					for (int i = 0; i < js.length(); i++) {
						AddrModel addModel = new AddrModel();
						addModel.setFlag(js.optJSONObject(i).optString("flag"));
						addModel.setId(js.optJSONObject(i).optLong("id"));
						addModel.setReceiverAddress(js.optJSONObject(i).
								optString("receiverAddress"));
						addModel.setReceiverCity(js.optJSONObject(i).
								optString("receiverCity"));
						addModel.setReceiverDistrict(js.optJSONObject(i)
								.optString("receiverDistrict"));
						addModel.setReceiverMobile(js.optJSONObject(i)
								.optString("receiverMobile"));
						addModel.setReceiverName(js.optJSONObject(i)
								.optString("receiverName"));
						addModel.setReceiverProvince(js.optJSONObject(i)
								.optString("receiverProvince"));
						addModel.setReceiverPhone(js.optJSONObject(i)
								.optString("receiverPhone"));
						addModel.setReceiverTown(js.optJSONObject(i)
								.optString("receiverTown"));
						addModel.setReceiverZip(js.optJSONObject(i)
								.optString("receiverZip"));
						addModel.setUserid(js.optJSONObject(i).optLong("userid"));
						list.add(addModel);
					}
					// A new adapter is set instead of notifying the old one, so the ListView is
					// rebuilt from the refilled list.
					address_listview.setAdapter(new AddressAdapter());
				} else {
					Toast.makeText(this, jsonObject.optString("data"), Toast.LENGTH_SHORT)
							.show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT).show();
		}

	}
}
