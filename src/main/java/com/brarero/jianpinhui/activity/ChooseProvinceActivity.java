/*
 * Fetches provinces and shows them in a list sorted by the first letter of their pinyin, with a
 * letter SideBar to jump to a section. GetProvince starts the request, and the callback from
 * _InitLView passes the body to jiexie. jiexie fills list, preselects the first province and only
 * then calls initViews, because filledData reads list and the SideBar listener needs adapter.
 * Tapping a row updates province_name and province_code. The back control returns these with
 * result code 11.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.async.Https;
import com.brarero.jianpinhui.model.ProvinceModel;
import com.brarero.jianpinhui.sortlistview.CharacterParser;
import com.brarero.jianpinhui.sortlistview.ClearEditText;
import com.brarero.jianpinhui.sortlistview.PinyinComparator;
import com.brarero.jianpinhui.sortlistview.SideBar;
import com.brarero.jianpinhui.sortlistview.SortAdapter;
import com.brarero.jianpinhui.sortlistview.SortModel;
import com.brarero.jianpinhui.util.UrlHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChooseProvinceActivity extends Activity
{
	private TextView back_return_tv ;
	private TextView active_province;
	
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private SortAdapter adapter;
	private ClearEditText mClearEditText;
	private ProvinceModel carpinpaiModel;
	private String province_name;
	private String province_code;
	/**
	 * 汉字转换成拼音的类
	 */
	private CharacterParser characterParser;
	private List<SortModel> SourceDateList;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chooseprovince);
		
		
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		active_province = (TextView) findViewById(R.id.active_province);
		
		// Returns result code 11 even if no row was tapped. The values are then those of the first
		// province after loading, or null if loading has not finished.
		back_return_tv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("province_name", province_name);
				data.putExtra("province_code", province_code);
				setResult(11, data);
				finish();
			}
		});
		GetProvince();
	}
	private void initViews() 
	{
		//实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();
		
		pinyinComparator = new PinyinComparator();
		
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);
		
		//设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			
			// getPositionForSection returns -1 when no row starts with that letter. In that case
			// the list does not move.
			@Override
			public void onTouchingLetterChanged(String s) {
				//该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				if(position != -1){
					sortListView.setSelection(position);
				}
				
			}
		});
		
		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// SortModel's brandId field holds the province code, set in filledData.
				province_name = ((SortModel)adapter.getItem(position)).getName();
				province_code = ((SortModel)adapter.getItem(position)).getBrandId();
				active_province.setText(province_name);
			}
		});
		
		SourceDateList = filledData(list);
		
		// 根据a-z进行排序源数据
		Collections.sort(SourceDateList, pinyinComparator);
		adapter = new SortAdapter(ChooseProvinceActivity.this, SourceDateList);
		sortListView.setAdapter(adapter);
	}
	
	/**
	 * 为ListView填充数据
	 */
	private List<SortModel> filledData(ArrayList<ProvinceModel> carpinpais){
		List<SortModel> mSortList = new ArrayList<SortModel>();
		
		for(int i=0; i<carpinpais.size(); i++){
			SortModel sortModel = new SortModel();
			sortModel.setName(carpinpais.get(i).getName());
			sortModel.setBrandId(carpinpais.get(i).getCode());
			//汉字转换成拼音
			String pinyin = characterParser.getSelling(carpinpais.get(i).getName());
			// Only the first character of the pinyin is kept. For a pinyin string starting with
			// "b", sortString is "B". Any character outside A–Z falls into the "#" group.
			String sortString = pinyin.substring(0,1).toUpperCase();
			
			// 正则表达式，判断首字母是否是英文字母
			if(sortString.matches("[A-Z]")){
				sortModel.setSortLetters(sortString.toUpperCase());
			}else{
				sortModel.setSortLetters("#");
			}
			
			mSortList.add(sortModel);
		}
		return mSortList;
		
	}
	/**
	 * Filled by jiexie and read by filledData when initViews runs.
	 */
	ArrayList<ProvinceModel> list = new ArrayList<ProvinceModel>();
	/***
	 * 获取省份
	 */
	private void GetProvince()
	{
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("parentId", "1100");
		Gson gson = new Gson();
		String json = gson.toJson(map);
		Log.d("参数转json串+++++++++++++++++", "++++++++++++++"+json);
		// The map is sent as JSON in the URL through UrlHelper.GetUrl, after the base address and
		// the GetProvince path.
		String URL=AppConstant.website + AppConstant.GetProvince+UrlHelper.GetUrl(json);
		Log.d("最终提交的URL+++++++++++++", "++++"+URL);
		RequestParams pParams = new RequestParams();
		// The calls run in this order: dismiss, then setParams with this activity, empty
		// RequestParams, the callback and the URL, then GetData.
		Https.dismiss();
		Https.setParams(this,pParams, _InitLView(), URL);
		Https.GetData();
	}
	/**
	 * Wraps jiexie as the callback, so the parsing runs when Https delivers the response text.
	 */
	private Https.__callBack  _InitLView()
	{
		Https.__callBack  back = new Https.__callBack() {
			
			@Override
			public void _init(String result) {
				jiexie(result);
			}
		};
		return back;
		
	}
	private void jiexie(String result)
	{
		if(result!=null)
		{
			 JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(result);
				if(jsonObject.optBoolean("success"))
				{
					JSONArray js_pros=jsonObject.getJSONObject("data").getJSONArray("areas");
					// Clearing first means a repeated load replaces the list instead of adding to
					// it.
					list.clear();
					for(int i = 0;i<js_pros.length();i++)
					{
						ProvinceModel proModel = new ProvinceModel();
						proModel.setChecked(js_pros.optJSONObject(i).optBoolean("checked"));
						proModel.setCode(js_pros.optJSONObject(i).optString("code"));
						proModel.setId(js_pros.optJSONObject(i).optInt("id"));
						proModel.setLevel(js_pros.optJSONObject(i).optInt("level"));
						proModel.setName(js_pros.optJSONObject(i).optString("name"));
						proModel.setParentId(js_pros.optJSONObject(i).optString("parentId"));						
						list.add(proModel);
					}
					// The first province is preselected. If the array is empty, get(0) throws and
					// the catch below only logs the error, so no list is shown.
					province_name = list.get(0).getName();
					province_code = list.get(0).getCode();
					// initViews runs after each successful load. It rebuilds the sorted list from
					// list and sets a new adapter.
					initViews();
				}else
				{
					Toast.makeText(this, jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else
		{
			Toast.makeText(this, "未获取到数据", Toast.LENGTH_SHORT).show();
		}
	}
}
