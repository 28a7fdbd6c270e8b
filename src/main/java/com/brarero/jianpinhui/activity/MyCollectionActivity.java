/*
 * Shows the signed-in user's saved products as a list and lets the user open or remove each one.
 * On creation it reads the user id from shared preferences and posts a signed query for the first
 * page. The JSON reply is parsed into collectModel, which the inner adapter reads for every row.
 * Each row carries two ids in view tags: the product id opens the details screen, and the
 * saved-entry id is posted as a delete request from a confirm dialog. A successful delete, or a
 * return from the details screen with request code 8, reloads the whole list.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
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
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.app.JianPinHuiApp;
import com.brarero.jianpinhui.model.CollectModel;
import com.brarero.jianpinhui.model.CollectResultModel;
import com.brarero.jianpinhui.util.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectionActivity extends Activity implements View.OnClickListener {
	private TextView back_return_tv;
	private TextView collection_edit;
	/**
	 * Latest parsed page of saved items, replaced on every successful load and read live by
	 * CollectionAdapter.
	 */
	private CollectModel collectModel;
	private ListView collection_listview;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private String userid;
	 /**
	  * Shared loader singleton; onCreate initialises it before any row calls displayImage.
	  */
	 protected ImageLoader imageLoader = ImageLoader.getInstance();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycollection_view);
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		collection_edit = (TextView) findViewById(R.id.collection_edit);
		collection_listview = (ListView) findViewById(R.id.collection_listview);

		shared = getApplicationContext().getSharedPreferences("userInfo",
				MODE_PRIVATE);
		editor = shared.edit();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		// Empty string when nothing is stored under "id"; the value is sent as-is in every request
		// body.
		userid = shared.getString("id", "");
		back_return_tv.setOnClickListener(this);
		collection_edit.setOnClickListener(this);
		// Loads asynchronously, so the list stays empty until the reply arrives.
		GetCollectData();
		collection_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The image view's tag holds the product id set by getView, so the details
						// screen receives the product id rather than the saved-entry id.
						ImageView collect_goods_image =  (ImageView) view
								.findViewById(R.id.collect_goods_image);
						Intent in = new Intent();
						in.putExtra("goods_id", collect_goods_image.getTag().toString());
						in.setClass(getApplicationContext(), GoodsDetailsActivity.class);
						// Request code 8 is matched in onActivityResult to refresh the list when
						// the details screen returns, whatever its result code.
						startActivityForResult(in, 8);
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the back label has a case; it closes this screen.
		switch (v.getId()) {
		case R.id.back_return_tv:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 查询收藏的商品列表
	 */
	private void GetCollectData() {
		List<String> list = new ArrayList<String>();
		String filter = "filter_EQ_L_userid:" + userid;
		list.add(filter);
		// For user id 42 the body holds userid "42", limit "30", page "1" and filters
		// ["filter_EQ_L_userid:42"], so only the first 30 items are asked for; key order follows
		// HashMap iteration.
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("userid", userid);
		map1.put("limit", "30");
		map1.put("page", "1");
		map1.put("filters", list);
		Gson gson = new Gson();
		String json = gson.toJson(map1);
		Log.d("filter_EQ_L_useridfilter_EQ_L_userid",
				"filter_EQ_L_userid" + json);
		String path = AppConstant.website + AppConstant.ListMypros;
		// One date string is both sent as requestdate and passed to CreateSign, so the signature
		// is computed from the same body and date the request carries.
		String DateString = UrlHelper.GetDateString();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", "APP_KEY_PLACEHOLDER");
		params.addBodyParameter("body", json);
		params.addBodyParameter("requestdate", DateString);
		params.addBodyParameter("sign", UrlHelper.CreateSign(json, DateString));
		// Runs asynchronously; a reply goes to ListCollect, while a transport failure only shows a
		// toast and leaves the current list as it is.
		http.send(HttpRequest.HttpMethod.POST, path, params,
				new RequestCallBack<String>() {

					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(), "提交失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						ListCollect(responseInfo.result);
					}
				});
	}

	/**
	 * 解析收藏的商品列表
	 * 
	 * @param result
	 */
	private void ListCollect(String result) {
		if (result != null) {
			try {
				// Any parse error below is caught and only printed, so no new adapter is set from
				// that reply.
				JSONObject jsonObject = new JSONObject(result);
				Boolean isSuccess = jsonObject.optBoolean("success");
				// optBoolean gives false when success is absent, which sends the reply to the else
				// branch and shows the server's data text.
				if (isSuccess) {
					JSONObject js = jsonObject.getJSONObject("data");
					collectModel = new CollectModel();
					collectModel.setNextPage(js.optLong("nextPage"));
					collectModel.setOffset(js.optLong("offset"));
					collectModel.setOrderBySetted(js
							.optBoolean("orderBySetted"));
					collectModel
							.setOrderSortString(js.optString("orderSortString"));
					collectModel.setPrePage(js.optLong("prePage"));
					JSONArray jsarr = js.getJSONArray("result");
					List<CollectResultModel> listtem = new ArrayList<CollectResultModel>();
					for (int i = 0; i < jsarr.length(); i++) {
						JSONObject item = jsarr.optJSONObject(i);
						CollectResultModel collectResultModel = new CollectResultModel();
						collectResultModel.setUserid(item.optLong("userid"));
						collectResultModel.setCreated(item.optString("created"));
						collectResultModel.setProid(item.optLong("proid"));
						collectResultModel.setId(item.optLong("id"));
						collectResultModel.setProname(item.optString("proname"));
						collectResultModel.setPropic(item.optString("propic"));
						// For example, propic "//a.jpg" contains "//", so it becomes
						// pic=/pro/a.jpg (replace turns every "//" into "/"). Propic "img/a.jpg"
						// is appended unchanged as pic=img/a.jpg.
						if (item.optString("propic").contains("//")) {
							String url = AppConstant.website + "actsrvice/showActPic.do?pic=/pro" + item.optString("propic").replace("//", "/");
							collectResultModel.setImageurl(url);
						} else {
							String url = AppConstant.website + "actsrvice/showActPic.do?pic=" + item.optString("propic");
							collectResultModel.setImageurl(url);
						}
				
						listtem.add(collectResultModel);
					}
					collectModel.setList(listtem);

					collectModel.setTotalItems(js.optLong("totalItems"));
					collectModel.setTotalPages(js.optLong("totalPages"));
					// A fresh adapter rebinds the list to the collectModel just assigned above.
					collection_listview.setAdapter(new CollectionAdapter());
				} else {
					String str = jsonObject.optString("data");
					Toast.makeText(MyCollectionActivity.this, str,
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			Toast.makeText(MyCollectionActivity.this, "未获取到数据",
					Toast.LENGTH_SHORT).show();
		}

	}
	/**
	 * 删除收藏中的商品
	 */
	private void DelCollectGoods(String goods_id){
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("userid", userid);
		// This is the saved-entry id read from the delete button's tag, not the product id.
		map.put("id", goods_id);
		Gson gson = new Gson();
		String json = gson.toJson(map);
		HttpUtils http = new HttpUtils();
		String DateString = UrlHelper.GetDateString();
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", "APP_KEY_PLACEHOLDER");
		params.addBodyParameter("body", json);
		params.addBodyParameter("requestdate", DateString);
		params.addBodyParameter("sign",UrlHelper.CreateSign(json, DateString));
		String path = AppConstant.website + AppConstant.DelMypros;
		http.send(HttpRequest.HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "提交数据失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				DelCollectDataResolve(responseInfo.result);
			
			}
		});
	}
	/**
	 * 删除收藏后的返回数据解析
	 * @param result
	 */
	private void DelCollectDataResolve(String result){
		if (result!=null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				Boolean isSuccess = jsonObject.optBoolean("success");
				// Reloading is asynchronous, so this toast appears before the refreshed list does.
				if (isSuccess) {
					GetCollectData();
					Toast.makeText(getApplicationContext(), jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(), "未获取到数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Serves rows straight from collectModel.getList(); it is only attached after that list has
	 * been set.
	 */
	class CollectionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Row count equals the size of the parsed result array, at most the 30 requested.
			return collectModel.getList().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call, so its tags and listeners are always set
			// on a fresh view.
			View view = View.inflate(getApplicationContext(),
					R.layout.collection_listview, null);
			ImageView collect_goods_image = (ImageView) view
					.findViewById(R.id.collect_goods_image);
			TextView collect_goods_name = (TextView) view
					.findViewById(R.id.collect_goods_name);
			// Final so the confirm listener created later can read this row's tag.
			final FrameLayout collect_delete = (FrameLayout) view
					.findViewById(R.id.collect_delete);
			// Boxed long saved-entry id; toString at confirm time turns 17 into "17" for the
			// delete request.
			collect_delete.setTag(collectModel.getList().get(position).getId());
			imageLoader.displayImage(collectModel.getList().get(position).getImageurl(), collect_goods_image, JianPinHuiApp.options);
			collect_goods_name.setText(collectModel.getList().get(position)
					.getProname());
			
			// Read back by the list's item click listener to open the details screen.
			collect_goods_image.setTag(collectModel.getList().get(position)
					.getProid());// 这是商品的id

			collect_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A new confirmation dialog is built on each click; cancel only dismisses it.
					final Dialog dialog = new Dialog(MyCollectionActivity.this, R.style.Theme_dialog);
					View view = View.inflate(getApplicationContext(), R.layout.dialog_view2, null);
					TextView tv_content = (TextView) view.findViewById(R.id.tv_content);
					FrameLayout delete_cancel = (FrameLayout) view.findViewById(R.id.delete_cancel);
					FrameLayout delete_confirm = (FrameLayout) view.findViewById(R.id.delete_confirm);
					tv_content.setText("是否要删除此商品");
					delete_cancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
					
					delete_confirm.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// The delete is started before the dialog closes; its result arrives
							// later in DelCollectDataResolve.
							String goods_id = collect_delete.getTag().toString();
							DelCollectGoods(goods_id);
							dialog.dismiss();
						}
					});
					dialog.setContentView(view);
					dialog.show();
				}
			});
			return view;
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only code 8, set by the item click, triggers a reload.
		if (requestCode==8) {
			GetCollectData();
		}
	}

}
