/*
 * Lets the user pick a district by drilling down through province, city and district from one tree
 * fetched at start. GetArea sends a GET while a progress dialog is shown, and jiexie parses the
 * reply into list_p and shows the provinces. Every row holds a level tag ("2", "3" or "4") on
 * re_level and the node id in a hidden area_id text. The one item-click listener uses the tag to
 * decide whether to load the next level into list_c or list_d, or to finish. The province and city
 * strings build up across taps, so the levels must be tapped in order. The last tap returns
 * province, city, region and the district code with result code 1.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import com.brarero.jianpinhui.model.CityModel;
import com.brarero.jianpinhui.model.DistrictModel;
import com.brarero.jianpinhui.model.ProvinceModel;
import com.brarero.jianpinhui.util.UrlHelper;
import com.brarero.jianpinhui.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseAreaActivity extends Activity implements View.OnClickListener
{
	private TextView back_return_tv ;
	private TextView active_area;
	private ListView choosearea_listview;
	
	/**
	 * list_p holds the whole tree. list_c and list_d are not copies: they are swapped to point at
	 * the child list of the province or city last tapped.
	 */
	private List<ProvinceModel> list_p = new ArrayList<ProvinceModel>();
	private List<CityModel> list_c = new ArrayList<CityModel>();
	private List<DistrictModel> list_d = new ArrayList<DistrictModel>();
	/**
	 * These fill in one tap at a time and go into the result Intent when a district is tapped.
	 */
	private String city;
	private String region;
	private String province;
	private String zipcode;
	/**
	 * Created in GetArea and dismissed once the request has failed or its answer has been read.
	 */
	private CustomProgressDialog _gdialog = null;//加载等待进度框
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choosearea_view);
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		active_area = (TextView) findViewById(R.id.active_area);
		
		choosearea_listview = (ListView) findViewById(R.id.choosearea_listview);
		choosearea_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
			{
				RelativeLayout re_level = (RelativeLayout) view.findViewById(R.id.re_level);
				TextView tv = (TextView) view.findViewById(R.id.choose_area);
				TextView area_id = (TextView) view.findViewById(R.id.area_id);
				// The tag was set by the adapter that drew the row, so it tells which level is on
				// screen. A province row carries "2" and loads that province's cities.
				if(re_level.getTag().toString().equals("2"))
				{
					province = tv.getText().toString();
					active_area.setText(province);
					for(int p = 0 ; p < list_p.size();p++)
					{
						// area_id holds the id as text (id+""), so the id is compared as a string.
						// For example, a row showing "12" matches the province whose getId() is
						// 12. If nothing matches, list_c keeps its previous contents.
						if(area_id.getText().toString().equals(list_p.get(p).getId()+""))
						{
							list_c =list_p.get(p).getCityList();
							break;
						}
					}
					choosearea_listview.setAdapter(new CityAdapter());
				}
				else if(re_level.getTag().toString().equals("3"))
				{
					city = tv.getText().toString();
					// This relies on province having been set by an earlier tap at province level.
					active_area.setText(province+"--"+city);
					for(int p = 0 ; p < list_c.size();p++)
					{
						if(area_id.getText().toString().equals(list_c.get(p).getId()+""))
						{
							list_d =list_c.get(p).getDistrictList();
							break;
						}
					}
					choosearea_listview.setAdapter(new RegAdapter());
				}
				else if(re_level.getTag().toString().equals("4"))
				{
					region = tv.getText().toString();
					// RegAdapter puts the district's code in the text view's tag. That code is
					// what gets returned as "zipcode".
					zipcode = tv.getTag().toString();
					active_area.setText(province+"--"+city+"--"+region+"--"+zipcode);
					Intent intent = new Intent();
					intent.putExtra("province", province);
					intent.putExtra("city", city);
					intent.putExtra("region", region);
					intent.putExtra("zipcode", zipcode);
					// The caller reads the four extras under result code 1. The activity then
					// closes.
					setResult(1, intent);
					finish();
				}
			}
		});
		back_return_tv.setOnClickListener(this);
		GetArea();
	}


	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) {
		case R.id.back_return_tv:
			finish();
			break;
		default:
			break;
		}
		
	}

	
	/**
	 * Draws province rows. The tag "2" marks the level, the text view's tag holds the code, and
	 * area_id holds the id that the click listener looks up.
	 */
	class ProAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return list_p.size();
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
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.choosearea_listview, null);
			RelativeLayout re_level = (RelativeLayout) view.findViewById(R.id.re_level);
			TextView tv = (TextView)view.findViewById(R.id.choose_area);
			TextView area_id = (TextView) view.findViewById(R.id.area_id);
			re_level.setTag("2");
			tv.setTag(list_p.get(position).getCode());
			tv.setText(list_p.get(position).getName());
			area_id.setText(list_p.get(position).getId()+"");
			return view;
		}
	}
	/**
	 * Reads list_c, which the click listener has just pointed at the cities of the tapped
	 * province. The rows are tagged "3".
	 */
	class CityAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return list_c.size();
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
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.choosearea_listview, null);
			RelativeLayout re_level = (RelativeLayout) view.findViewById(R.id.re_level);
			TextView tv = (TextView)view.findViewById(R.id.choose_area);
			TextView area_id = (TextView) view.findViewById(R.id.area_id);
			re_level.setTag("3");
			tv.setTag(list_c.get(position).getCode());
			tv.setText(list_c.get(position).getName());
			area_id.setText(list_c.get(position).getId()+"");
			return view;
		}
	}
	/**
	 * Reads list_d, which holds the districts of the tapped city. The rows are tagged "4", so a
	 * tap ends the selection.
	 */
	class RegAdapter extends BaseAdapter
	{
		@Override
		public int getCount() {
			return list_d.size();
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
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.choosearea_listview, null);
			RelativeLayout re_level = (RelativeLayout) view.findViewById(R.id.re_level);
			TextView tv = (TextView)view.findViewById(R.id.choose_area);
			TextView area_id = (TextView) view.findViewById(R.id.area_id);
			re_level.setTag("4");
			tv.setTag(list_d.get(position).getCode());
			tv.setText(list_d.get(position).getName());
			area_id.setText(list_d.get(position).getId()+"");
			return view;
		}
	}
	
	/**
	 * Serializes a one-entry map to JSON and appends it, as passed through UrlHelper.GetUrl, to
	 * the base address and the GetProvince path. The progress dialog is created before the request
	 * so that both callbacks can dismiss it.
	 */
	private void GetArea()
	{
			Map<String,Object> map = new HashMap<String, Object>();
			map.put("", "");
			Gson gson = new Gson();
			String json = gson.toJson(map);
			String URL=AppConstant.website + AppConstant.GetProvince+UrlHelper.GetUrl(json);
			HttpUtils http = new HttpUtils();
			_gdialog = CustomProgressDialog.createDialog(this);
			_gdialog.show();
			// The request is asynchronous. On failure the dialog is closed and a toast shown. On
			// success the raw body goes to jiexie, which takes care of the dialog on every path.
			http.send(HttpRequest.HttpMethod.GET, URL,new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					_gdialog.dismiss();
					Toast.makeText(getApplicationContext(), "请求数据失败", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					String result = arg0.result;
					jiexie(result);
				}
			});
	}
	
	/**
	 * Builds the full province, city and district tree into list_p, then shows the province level.
	 * A province or city without "areas" gets no cities or districts. On a parse error or a
	 * failure reply the progress dialog is dismissed and a message shown.
	 */
	private void jiexie(String result)
	{
		if(result!=null)
		{
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				// optBoolean gives false when "success" is missing or not a boolean, so such
				// replies take the failure branch, which shows the "data" field as the message.
				if(jsonObject.optBoolean("success"))
				{
					JSONObject js = jsonObject.getJSONObject("data");
					// getJSONArray throws when "data" or "areas" is missing. The catch below turns
					// that into the "no data" toast.
					JSONArray js_pros = js.getJSONArray("areas");
					for(int i = 0;i<js_pros.length();i++)
					{
						JSONObject js_pro =js_pros.optJSONObject(i);
						ProvinceModel proModel = new ProvinceModel();
						proModel.setChecked(js_pro.optBoolean("checked"));
						proModel.setCode(js_pro.optString("code"));
						proModel.setId(js_pro.optInt("id"));
						proModel.setLevel(js_pro.optInt("level"));
						proModel.setName(js_pro.optString("name"));
						proModel.setParentId(js_pro.optString("parentId"));
						JSONArray js_citys = js_pro.optJSONArray("areas");
						List<CityModel> list_cc = new ArrayList<CityModel>();
						// optJSONArray returns null when a province has no "areas" key: it then
						// has no cities.
						for(int j = 0;js_citys != null && j < js_citys.length();j++)
						{
							JSONObject js_city = js_citys.optJSONObject(j);
							CityModel cityModel = new CityModel();
							cityModel.setChecked(js_city.optBoolean("checked"));
							cityModel.setCode(js_city.optString("code"));
							cityModel.setId(js_city.optInt("id"));
							cityModel.setLevel(js_city.optInt("level"));
							cityModel.setName(js_city.optString("name"));
							cityModel.setParentId(js_city.optString("parentId"));
							// A city without an "areas" key has no districts.
							JSONArray js_diss = js_city.optJSONArray("areas");
							List<DistrictModel> list_dd = new ArrayList<DistrictModel>();
							for(int d = 0;js_diss != null && d < js_diss.length();d++)
							{
								// Unlike the opt calls, getJSONObject throws on an entry that is
								// not an object, which sends the whole parse to the catch below.
								JSONObject js_dis = js_diss.getJSONObject(d);
								DistrictModel disModel = new DistrictModel();
								disModel.setChecked(js_dis.optBoolean("checked"));
								disModel.setCode(js_dis.optString("code"));
								disModel.setId(js_dis.optInt("id"));
								disModel.setLevel(js_dis.optInt("level"));
								disModel.setName(js_dis.optString("name"));
								disModel.setParentId(js_dis.optString("parentId"));
								list_dd.add(disModel);
							}
							cityModel.setDistrictList(list_dd);
							list_cc.add(cityModel);
						}
						proModel.setCityList(list_cc);
						// list_p is only ever appended to. GetArea runs once, from onCreate.
						list_p.add(proModel);
					}
					// The adapter is set only after the whole tree is built, so each province row
					// already has its city and district lists.
					choosearea_listview.setAdapter(new ProAdapter());
					_gdialog.dismiss();
				}else
				{
					_gdialog.dismiss();
					Toast.makeText(this, jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				_gdialog.dismiss();
				Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT).show();
			}
		}else
		{
			_gdialog.dismiss();
			Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT).show();
		}
	}
}
