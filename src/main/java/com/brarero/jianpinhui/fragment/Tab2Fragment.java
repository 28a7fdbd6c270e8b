/*
 * Shows newly listed goods in a grid. onCreateView wires item clicks and then starts GetData,
 * which sends a GET request with an empty parameter map. On success, jiexi parses the reply into
 * list_new and sets a fresh adapter. A tap opens the detail screen for the goods at that position.
 * list_new is the shared state between parser, adapter and click handler.
 */
package com.brarero.jianpinhui.fragment;

import com.brarero.jianpinhui.app.AppConstant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.activity.ClassifyActivity;
import com.brarero.jianpinhui.activity.GoodsDetailsActivity;
import com.brarero.jianpinhui.model.Goods;
import com.brarero.jianpinhui.util.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 上新：最新上架的商品
 */
public class Tab2Fragment extends Fragment {

	private GridView shangxin_gridview;
	/**
	 * Its order is the adapter's order, so a click position indexes it directly; jiexi clears it
	 * before refilling, so a reload replaces rather than appends.
	 */
	List<Goods> list_new = new ArrayList<Goods>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.tab2_fragment, null);
		shangxin_gridview = (GridView) mainView.findViewById(R.id.shangxin_gridview);
		shangxin_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent in = new Intent();
				in.setClass(getActivity(), GoodsDetailsActivity.class);
				// Sends the product id, not the record id, as a string extra.
				in.putExtra("goods_id", list_new.get(position).getProductId() + "");
				startActivity(in);
			}
		});
		GetData();
		return mainView;
	}

	// 不带专场 id 时，服务器按上架时间返回全部商品，最新的在前
	private void GetData() {
		Map<String, Object> map = new HashMap<String, Object>();
		Gson gson = new Gson();
		String json = gson.toJson(map);
		String path = AppConstant.website + AppConstant.ListActPros
				+ UrlHelper.GetUrl(json);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				jiexi(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				if (getActivity() == null) return;// 已离开此页
				Toast.makeText(getActivity(), "未获取到数据", Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void jiexi(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// A reply whose success is not true shows its data value as the toast text and leaves
			// the grid as it was.
			if (jsonObject.optBoolean("success")) {
				JSONArray js = jsonObject.optJSONArray("data");
				list_new.clear();
				for (int i = 0; i < js.length(); i++) {
					list_new.add(ClassifyActivity.jiexiGoods(js.optJSONObject(i)));
				}
				// A new adapter is built on every successful load, always over the same list
				// instance.
				shangxin_gridview.setAdapter(new ClassifyActivity.GoodsAdapter(getActivity(), list_new));
			} else {
				Toast.makeText(getActivity(), jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Malformed JSON or a missing data array ends here; the error is only printed and
			// nothing is shown to the user.
			e.printStackTrace();
		}
	}
}
