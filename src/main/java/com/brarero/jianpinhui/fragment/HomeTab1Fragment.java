/*
 * Builds the first home tab: an image carousel that wraps around at both ends, with page dots, two
 * campaign lists and a grid of hot items, all filled from two GET requests. GetData's response is
 * split by pagecode into datas for the carousel, list_tm and list_yg, which the pager and the two
 * list adapters read. GetDataBp's response fills list_bp_new, and list_bp_new_temporary holds the
 * part of it that the grid shows. A pull-down only waits and reports success, while a pull-up
 * copies the next batch from list_bp_new into list_bp_new_temporary. Worker threads and the
 * startup timer report back through mHandler, which updates the views and closes the pull
 * indicator.
 */
package com.brarero.jianpinhui.fragment;

import com.brarero.jianpinhui.app.AppConstant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.activity.ClassifyActivity;
import com.brarero.jianpinhui.activity.EventActivity;
import com.brarero.jianpinhui.activity.GoodsDetailsActivity;
import com.brarero.jianpinhui.activity.OpenVipActivity;
import com.brarero.jianpinhui.activity.SpecialActivity;
import com.brarero.jianpinhui.adapter.MyfragmentAdapter;
import com.brarero.jianpinhui.app.JianPinHuiApp;
import com.brarero.jianpinhui.model.ActivityModel;
import com.brarero.jianpinhui.model.Goods;
import com.brarero.jianpinhui.model.PictureInfo;
import com.brarero.jianpinhui.util.ListViewHelper;
import com.brarero.jianpinhui.util.UrlHelper;
import com.brarero.jianpinhui.view.CustomProgressDialog;
import com.brarero.jianpinhui.view.MyGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTab1Fragment extends Fragment implements View.OnClickListener {
	/**
	 * Rebuilt around datas on each successful GetData response and set on mPager.
	 */
	MyfragmentAdapter<PictureInfo> mAdapter;
	ViewPager mPager;
	/**
	 * Carousel entries, those with pagecode B2CP_SY; its size also sizes the dots array and sets
	 * the wrap bounds that setCurrentItem and setCurrentDot use.
	 */
	List<PictureInfo> datas;
	View mainView;
	/**
	 * One dot per carousel entry, made by initDots; the single disabled dot marks the current
	 * page.
	 */
	ImageView[] dots;
	/**
	 * Entries with pagecode B2CP_TM, read by TemaiAdapter.
	 */
	List<PictureInfo> list_tm;// 特卖
	private BaoPinAdapter baopinAdapter;
	/**
	 * Entries with pagecode B2CP_YG, read by KaiQiangAdapter.
	 */
	List<PictureInfo> list_yg;// 开抢
	private ListView temai_listview;// 特卖
	/**
	 * Main scroll view; every pull in either direction ends in a mHandler message that calls
	 * onRefreshComplete on it.
	 */
	private PullToRefreshScrollView ptsv;
	private ListView kaiqiang_listview;// 开抢
	private MyGridView baopin_gridview;// 爆品
	private FrameLayout zhuankan;
	private FrameLayout huodong;// 活动
	private FrameLayout huiyuan;// 会员
	private FrameLayout gengduo;// 更多

	/**
	 * Overlay with the loading animation, hidden by message 1 about 1.5 s after the view is
	 * created.
	 */
	private LinearLayout loadingLv;
	private LinearLayout tab1_ll;
	private ImageView loadingIv;
	private AnimationDrawable animationDrawable;

	private SharedPreferences shared;
	/**
	 * Read from the "userInfo" preferences under "id", "" when nothing is stored, and sent with
	 * the GetData request.
	 */
	private String userid;
	private static CustomProgressDialog _gdialog = null;
	/**
	 * The full hot-item list from the last successful GetDataBp response.
	 */
	List<Goods> list_bp_new;
	/**
	 * The leading part of list_bp_new that BaoPinAdapter shows; it grows with each pull-up batch.
	 */
	List<Goods> list_bp_new_temporary;
	TemaiAdapter temaiAdapter = new TemaiAdapter();
	KaiQiangAdapter kaiqianAdapter = new KaiQiangAdapter();
	private ActivityModel activityModel;
	// 初始化ImageLoader,加载图片
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Number of hot items already copied into list_bp_new_temporary, which is also the index in
	 * list_bp_new where the next batch starts.
	 */
	private int nowNum;
	private boolean isLoad = false;
	private boolean isSecond = false;// list_bp_new不少于10条时为true

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * The lists are allocated only while datas is null, so when the fragment instance survives and
	 * only its view is rebuilt, the same list objects are reused and the parsers clear them before
	 * refilling. Both requests are sent before the views are looked up, and their callbacks use
	 * mPager, the list views and the grid, so all of those fields must be assigned before any
	 * response is handled.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		shared = getActivity().getApplicationContext().getSharedPreferences(
				"userInfo", Context.MODE_PRIVATE);
		userid = shared.getString("id", "");
		// Sets up the ImageLoader that all three adapters use to load their pictures.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		if (datas == null) {
			datas = new ArrayList<PictureInfo>();
			list_tm = new ArrayList<PictureInfo>();
			list_yg = new ArrayList<PictureInfo>();
			list_bp_new = new ArrayList<Goods>();
			list_bp_new_temporary = new ArrayList<Goods>();
		}
		activityModel = new ActivityModel();
		// 获得专区信息
		GetData();
		GetDataBp();
		mainView = inflater.inflate(R.layout.home_tab1, null);
		loadingLv = (LinearLayout) mainView.findViewById(R.id.loading_lv);
		loadingIv = (ImageView) mainView.findViewById(R.id.loading_iv);
		loadingIv.setBackgroundResource(R.drawable.anim_loading);
		animationDrawable = (AnimationDrawable) loadingIv.getBackground();
		animationDrawable.start();
		// Hides the loading overlay after a fixed 1.5 s, whether or not either response has
		// arrived yet.
		mHandler.sendEmptyMessageDelayed(1, 1500);
		zhuankan = (FrameLayout) mainView.findViewById(R.id.zhuankan);
		huodong = (FrameLayout) mainView.findViewById(R.id.huodong);
		huiyuan = (FrameLayout) mainView.findViewById(R.id.huiyuan);
		gengduo = (FrameLayout) mainView.findViewById(R.id.gengduo);
		temai_listview = (ListView) mainView.findViewById(R.id.temai_listview);

		ptsv = (PullToRefreshScrollView) mainView.findViewById(R.id.main_sv);
		// Both pull directions are routed in refresh(): pull-down to downToRefreshData and pull-up
		// to pullToAddData.
		ptsv.setMode(PullToRefreshBase.Mode.BOTH);// 同时支持上拉、下拉
		kaiqiang_listview = (ListView) mainView
				.findViewById(R.id.kaiqiang_listview);
		baopin_gridview = (MyGridView) mainView
				.findViewById(R.id.baopin_gridview);

		mPager = (ViewPager) mainView.findViewById(R.id.home_tab1_viewpager);
		tab1_ll = (LinearLayout) mainView.findViewById(R.id.tab1_ll);

		// The row's data comes from view tags set in TemaiAdapter.getView, since getItem returns
		// null: the image tag holds marketId and the name tag holds marketname. An empty marketId,
		// which jiexie stores when the server sends null, shows a not-started toast instead of
		// opening ClassifyActivity.
		temai_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ImageView temai_image = (ImageView) view
						.findViewById(R.id.temai_image);

				TextView clothes_name = (TextView) view
						.findViewById(R.id.clothes_name);

				String actId = temai_image.getTag().toString();
				if (!actId.equals("")) {
					Intent in = new Intent();
					in.setClass(getActivity(), ClassifyActivity.class);
					in.putExtra("actId", actId);
					in.putExtra("name", clothes_name.getTag().toString());
					startActivity(in);
				} else {
					Toast.makeText(getActivity(), "此活动还没开始奥，请耐心等待啊",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		// Uses the same tag scheme as the 特卖 list, with the tags set in KaiQiangAdapter.getView.
		kaiqiang_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				ImageView kaiqing_image = (ImageView) view
						.findViewById(R.id.kaiqing_image);
				TextView goods_kaiqiang = (TextView) view
						.findViewById(R.id.goods_kaiqiang);

				String actId = kaiqing_image.getTag().toString();
				if (!actId.equals("")) {
					Intent in = new Intent();
					in.setClass(getActivity(), ClassifyActivity.class);
					in.putExtra("actId", actId);
					in.putExtra("name", goods_kaiqiang.getTag().toString());
					startActivity(in);
				} else {
					Toast.makeText(getActivity(), "此活动还没开始奥，请耐心等待啊",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		// goods_phone's tag is the item's productId (a long) and original_price's tag is its price
		// (a double), both set in BaoPinAdapter.getView and turned into strings here. The product
		// id is sent as goods_id with a fixed marketid of 1.
		baopin_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView goods_phone = (ImageView) view
						.findViewById(R.id.goods_phone);
				TextView original_price = (TextView) view
						.findViewById(R.id.original_price);
				String Goods_Id = goods_phone.getTag().toString();
				String Goods_price = original_price.getTag().toString();
				Intent in = new Intent();
				in.putExtra("goods_id", Goods_Id);
				in.putExtra("marketid", "1");
				in.putExtra("pagecode", "B2CP_SY");
				in.putExtra("goods_price", Goods_price);
				in.setClass(getActivity(), GoodsDetailsActivity.class);

				startActivity(in);
			}
		});

		zhuankan.setOnClickListener(this);
		huodong.setOnClickListener(this);
		huiyuan.setOnClickListener(this);
		gengduo.setOnClickListener(this);

		// Installs the pull listeners once per created view; the argument is the ptsv field
		// assigned above.
		refresh(ptsv);
		return mainView;
	}

	/**
	 * Pager position of the carousel, starting at 1 to match the setCurrentItem(1) call in jiexie.
	 * The positions 0 and datas.size() + 1 are the edge positions that setCurrentItem wraps.
	 */
	int pageIndex = 1;

	/**
	 * Jumps without animation from an edge position to the real page it mirrors. With 3 entries,
	 * position 0 becomes 3 and position 4 becomes 1, and any other position is set again
	 * unchanged. It runs only once scrolling goes idle, so the jump is not seen during a swipe.
	 */
	private void setCurrentItem() {
		if (pageIndex == 0) {
			pageIndex = datas.size();
		} else if (pageIndex == datas.size() + 1) {
			pageIndex = 1;
		}
		mPager.setCurrentItem(pageIndex, false);
	}

	/**
	 * Maps pageIndex to a dot index. With 3 entries, position 0 gives dot 2, position 4 gives dot
	 * 0, and position 2 gives dot 1.
	 */
	private void setCurrentDot() {
		if (pageIndex == 0) {
			setCurrentDot(datas.size() - 1);
		} else if (pageIndex == datas.size() + 1) {
			setCurrentDot(0);
		} else {
			setCurrentDot(pageIndex - 1);
		}
	}

	private void setCurrentDot(int position) {
		Log.d("dddd", "dot index-----:" + position);
		// Ignores indexes outside dots, for example -1 when datas is empty and pageIndex is 0.
		if (position < 0 || position > dots.length - 1) {
			return;
		}

		// Disables the current dot and enables every other one, so an in-range call leaves exactly
		// one dot disabled.
		dots[position].setEnabled(false);
		for (int i = 0; i < dots.length; i++) {
			if (i != position) {
				dots[i].setEnabled(true);
			}
		}
	}

	/**
	 * Adds one dot per carousel entry to llyt_welcome_dot. The first dot starts disabled to match
	 * the initial page at position 1, and each dot gets a 10-pixel right margin. It must run after
	 * datas is filled, because the array is sized from it.
	 */
	private void initDots() {
		if (datas == null) {
			throw new RuntimeException("you should init datas parameter");
		}
		LinearLayout mLinearLayout = (LinearLayout) mainView
				.findViewById(R.id.llyt_welcome_dot);

		dots = new ImageView[datas.size()];
		for (int i = 0; i < dots.length; i++) {
			if (i == 0) {
				dots[i] = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = 10;
				dots[i].setLayoutParams(params);
				dots[i].setBackgroundResource(R.drawable.welcome_dot);
				dots[i].setEnabled(false);
				mLinearLayout.addView(dots[i]);

			} else {
				dots[i] = new ImageView(getActivity());
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.rightMargin = 10;
				dots[i].setLayoutParams(params);
				dots[i].setBackgroundResource(R.drawable.welcome_dot);
				dots[i].setEnabled(true);
				mLinearLayout.addView(dots[i]);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each of the four tiles opens a fixed screen; the 更多 tile opens the goods details with
		// the fixed goods_id 3 and pagecode B2CP_SY.
		switch (v.getId()) {
		case R.id.zhuankan:
			Intent in1 = new Intent();
			in1.setClass(getActivity(), SpecialActivity.class);
			startActivity(in1);
			break;
		case R.id.huodong:// 活动
			Intent in2 = new Intent();
			in2.setClass(getActivity(), EventActivity.class);
			startActivity(in2);
			break;
		case R.id.huiyuan:// 会员
			Intent in3 = new Intent();
			in3.setClass(getActivity(), OpenVipActivity.class);
			startActivity(in3);
			break;
		case R.id.gengduo:// 更多
			Intent intent=new Intent();
			intent.putExtra("goods_id", "3");
			intent.putExtra("pagecode", "B2CP_SY");
			intent.setClass(getActivity(), GoodsDetailsActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// 专区信息
	private void GetData() {
		Log.d("jph", "userid="+userid);
			// Serializes the parameters to JSON with Gson, appends them to the ListAct path
			// through UrlHelper.GetUrl and hands the response body to jiexie.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("","");
			map.put("userid", userid);
			Gson gson = new Gson();
			String json = gson.toJson(map);
			Log.d("HomeTab1Fragment参数转json串+++++++++++++++++", "++++++++++++++" + json);
			String path = AppConstant.website + AppConstant.ListAct
					+ UrlHelper.GetUrl(json);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {
				@Override
				public void onStart() {
				}

				// 请求进度更新后的回调.
				@Override
				public void onLoading(long total, long current,
						boolean isUploading) {
				}

				// 收到请求失败的回调.onFailure(HttpException error, String msg)。
				@Override
				public void onFailure(HttpException error, String message) {
					// The response can arrive after the screen has closed, and Toast then has no
					// context to use.
					if (getActivity() == null) return;// 界面已关闭
					Toast.makeText(getActivity(), "请求数据失败", Toast.LENGTH_SHORT)
							.show();
				}

				// 收到服务器端数据后的回调.onSuccess(ResponseInfo<T> responseInfo)。
				@Override
				public void onSuccess(ResponseInfo<String> response) {
					// jiexie refills the carousel and both campaign lists from this body.
					jiexie(response.result);
				}
			});
	}

	// 爆品
	private void GetDataBp() {
		// Requests the hot items with the fixed id 1; jiexi parses the result.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", "1");
		Gson gson = new Gson();
		String json = gson.toJson(map);
		String path = AppConstant.website + AppConstant.ListActPros
				+ UrlHelper.GetUrl(json);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			// 收到请求失败的回调.onFailure(HttpException error, String msg)。
			@Override
			public void onFailure(HttpException error, String message) {
				if (getActivity() == null) return;// 界面已关闭
				Toast.makeText(getActivity(), "未获取到数据", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				jiexi(response.result);
			}
		});
	}

	// 获取活动信息
	private void GetActivity() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", "1");
		Gson gson = new Gson();
		String json = gson.toJson(map);
		String path = AppConstant.website + AppConstant.GetActivity
				+ UrlHelper.GetUrl(json);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			// 收到请求失败的回调.onFailure(HttpException error, String msg)。
			@Override
			public void onFailure(HttpException error, String message) {
				if (getActivity() == null) return;// 界面已关闭
				Toast.makeText(getActivity(), "未获取到数据", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				jiexi_activity(response.result);
			}
		});
	}

	/**
	 * Parses the campaign response. On success all three lists are cleared, and each entry of data
	 * goes to datas, list_tm or list_yg by its pagecode; entries with any other pagecode are
	 * dropped. The carousel, its dots and both list adapters are then rebuilt. When success is
	 * false, the server's data text is shown and the lists keep their earlier contents.
	 */
	private void jiexie(String json) {
		if (json == null) {
			Toast.makeText(getActivity(), "没获取到数据", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.optBoolean("success")) {
					JSONArray js = jsonObject.getJSONArray("data");
					datas.clear();
					list_tm.clear();
					list_yg.clear();
					// 轮播广告页控件
					for (int i = 0; i < js.length(); i++) {
						PictureInfo picModel = new PictureInfo();
						// A new PictureInfo is made for every entry, but it is only added when its
						// pagecode matches one of the three codes.
						if (js.optJSONObject(i).optString("pagecode")
								.equals("B2CP_SY")) {
							String url = AppConstant.website_image
									+ js.getJSONObject(i).optString("mainpic");
							picModel.setUrl(url);
							picModel.setId(js.optJSONObject(i).optString("id"));
							picModel.setName(js.optJSONObject(i).optString(
									"name"));
							// org.json's optString turns a JSON null into the text "null", so that
							// text is mapped to "" here. The click listeners treat an empty
							// marketId as a campaign that has not started.
							if (js.optJSONObject(i).optString("marketId")
									.equals("null")) {
								picModel.setMarketId("");
							} else {
								picModel.setMarketId(js.optJSONObject(i)
										.optString("marketId"));
							}
							if (js.optJSONObject(i).optString("marketname")
									.equals("null")) {
								picModel.setMarketname("");
							} else {
								picModel.setMarketname(js.optJSONObject(i)
										.optString("marketname"));
							}

							picModel.setBegindate(js.optJSONObject(i)
									.optString("begindate"));
							picModel.setCpcount(js.optJSONObject(i).optString(
									"cpcount"));
							picModel.setCreated(js.optJSONObject(i).optString(
									"created"));
							picModel.setDesc_(js.optJSONObject(i).optString(
									"desc_"));
							picModel.setEnddate(js.optJSONObject(i).optString(
									"enddate"));
							picModel.setIdexno(js.optJSONObject(i).optString(
									"idexno"));
							picModel.setMainpic(js.optJSONObject(i).optString(
									"mainpic"));
							picModel.setOptname(js.optJSONObject(i).optString(
									"optname"));
							picModel.setPagecode(js.optJSONObject(i).optString(
									"pagecode"));
							picModel.setPosition(js.optJSONObject(i).optString(
									"position"));
							picModel.setStatus(js.optJSONObject(i).optString(
									"status"));
							picModel.setType(js.optJSONObject(i)
									.optString("type"));
							picModel.setVcount(js.optJSONObject(i).optString(
									"vcount"));
							// Carousel entries are not given a topic; the two list kinds are.
							datas.add(picModel);
						} else if (js.optJSONObject(i).optString("pagecode")
								.equals("B2CP_TM")) {
							String url = AppConstant.website_image
									+ js.getJSONObject(i).optString("mainpic");
							picModel.setUrl(url);
							picModel.setId(js.optJSONObject(i).optString("id"));
							picModel.setName(js.optJSONObject(i).optString(
									"name"));
							picModel.setBegindate(js.optJSONObject(i)
									.optString("begindate"));
							if (js.optJSONObject(i).optString("marketId")
									.equals("null")) {
								picModel.setMarketId("");
							} else {
								picModel.setMarketId(js.optJSONObject(i)
										.optString("marketId"));
							}
							if (js.optJSONObject(i).optString("marketname")
									.equals("null")) {
								picModel.setMarketname("");
							} else {
								picModel.setMarketname(js.optJSONObject(i)
										.optString("marketname"));
							}
							picModel.setCpcount(js.optJSONObject(i).optString(
									"cpcount"));
							picModel.setCreated(js.optJSONObject(i).optString(
									"created"));
							picModel.setDesc_(js.optJSONObject(i).optString(
									"desc_"));
							picModel.setEnddate(js.optJSONObject(i).optString(
									"enddate"));
							picModel.setIdexno(js.optJSONObject(i).optString(
									"idexno"));
							picModel.setMainpic(js.optJSONObject(i).optString(
									"mainpic"));
							picModel.setOptname(js.optJSONObject(i).optString(
									"optname"));
							picModel.setPagecode(js.optJSONObject(i).optString(
									"pagecode"));
							picModel.setPosition(js.optJSONObject(i).optString(
									"position"));
							picModel.setStatus(js.optJSONObject(i).optString(
									"status"));
							picModel.setType(js.optJSONObject(i)
									.optString("type"));
							picModel.setVcount(js.optJSONObject(i).optString(
									"vcount"));
							picModel.setTopic(js.optJSONObject(i).optString(
									"topic"));
							list_tm.add(picModel);
						} else if (js.optJSONObject(i).optString("pagecode")
								.equals("B2CP_YG")) {
							String url = AppConstant.website_image
									+ js.getJSONObject(i).optString("mainpic");
							picModel.setUrl(url);
							picModel.setId(js.optJSONObject(i).optString("id"));
							picModel.setName(js.optJSONObject(i).optString(
									"name"));
							if (js.optJSONObject(i).optString("marketId")
									.equals("null")) {
								picModel.setMarketId("");
							} else {
								picModel.setMarketId(js.optJSONObject(i)
										.optString("marketId"));
							}
							if (js.optJSONObject(i).optString("marketname")
									.equals("null")) {
								picModel.setMarketname("");
							} else {
								picModel.setMarketname(js.optJSONObject(i)
										.optString("marketname"));
							}
							picModel.setBegindate(js.optJSONObject(i)
									.optString("begindate"));
							picModel.setCpcount(js.optJSONObject(i).optString(
									"cpcount"));
							picModel.setCreated(js.optJSONObject(i).optString(
									"created"));
							picModel.setDesc_(js.optJSONObject(i).optString(
									"desc_"));
							picModel.setEnddate(js.optJSONObject(i).optString(
									"enddate"));
							picModel.setIdexno(js.optJSONObject(i).optString(
									"idexno"));
							picModel.setMainpic(js.optJSONObject(i).optString(
									"mainpic"));
							picModel.setOptname(js.optJSONObject(i).optString(
									"optname"));
							picModel.setPagecode(js.optJSONObject(i).optString(
									"pagecode"));
							picModel.setPosition(js.optJSONObject(i).optString(
									"position"));
							picModel.setStatus(js.optJSONObject(i).optString(
									"status"));
							picModel.setType(js.optJSONObject(i)
									.optString("type"));
							picModel.setVcount(js.optJSONObject(i).optString(
									"vcount"));
							picModel.setTopic(js.optJSONObject(i).optString(
									"topic"));
							list_yg.add(picModel);
						}
					}

					// A new adapter is built around datas on every success. Position 1 is selected
					// so that, with pageIndex also starting at 1, the first entry shows and dot 0
					// is current.
					mAdapter = new MyfragmentAdapter<PictureInfo>(
							getFragmentManager(), datas);
					mPager.setAdapter(mAdapter);
					mPager.setCurrentItem(1);
					// Keeps up to five pages on each side of the current page alive.
					mPager.setOffscreenPageLimit(5);
					mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						public void onPageSelected(int position) {
							pageIndex = position;
							Log.d("dddd", "-----:" + position);
							setCurrentDot();
						}

						public void onPageScrolled(int position,
								float positionOffset, int positionOffsetPixels) {

						}

						@Override
						public void onPageScrollStateChanged(int state) {
							System.out.println("state:" + state);
							// 0 is ViewPager's idle state, so wrapping only then keeps the jump
							// out of a running scroll.
							if (state == 0) {
								setCurrentItem();
							}
						}
					});
					initDots();
					temai_listview.setAdapter(new TemaiAdapter());
					kaiqiang_listview.setAdapter(new KaiQiangAdapter());
					ListViewHelper.setListViewHeightBasedOnChildren(temai_listview);
					ListViewHelper.setListViewHeightBasedOnChildren(kaiqiang_listview);

				} else {
					Toast.makeText(getActivity(), jsonObject.optString("data"),
							Toast.LENGTH_SHORT).show();

				}
			} catch (Exception e) {
				// 输出异常信息
				e.printStackTrace();
				// Any parse error ends here, including a missing data array; the toast is skipped
				// once the screen has closed.
				if (getActivity() != null)
					Toast.makeText(getActivity(), "没获取到数据", Toast.LENGTH_SHORT).show();
			}
			Log.d("返回成功后的数据data+++++++++", "+++++" + json);
		}
	}

	// 爆品解析
	private void jiexi(String json) {
		if (json == null) {
			Toast.makeText(getActivity(), "没获取到数据", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.optBoolean("success")) {
					list_bp_new.clear();
					JSONArray js = jsonObject.optJSONArray("data");
					for (int i = 0; i < js.length(); i++) {
						JSONObject js_data = js.optJSONObject(i);
						Goods goods = new Goods();
						goods.setId(js_data.optLong("id"));
						goods.setActmarketid(js_data.optLong("actmarketid"));
						goods.setIndexno(js_data.optInt("indexno"));
						goods.setTitle(js_data.optString("title"));
						goods.setPrice(js_data.optDouble("price"));
						goods.setTagprice(js_data.optDouble("tagprice"));
						goods.setActprice(js_data.optDouble("actprice"));
						goods.setCreated(js_data.optString("created"));
						goods.setProcode(js_data.optString("procode"));
						goods.setProname(js_data.optString("proname"));
						// A mainPic containing "//" gets "pro" after website_image, and every "//"
						// in it becomes "/": for example "//img/x.jpg" becomes website_image +
						// "pro/img/x.jpg". Any other path is appended to website_image as it is.
						if (js.getJSONObject(i).optString("mainPic")
								.contains("//")) {
							String url = AppConstant.website_image + "pro"
									+ js.getJSONObject(i).optString("mainPic")
											.replace("//", "/");
							goods.setMainPic(url);
							Log.d("@@@@@@@@@@@+++++++++++++++", "++++++++" + url);
						} else {
							String url = AppConstant.website_image
									+ js.getJSONObject(i).optString("mainPic");
							goods.setMainPic(url);
						}
						// The grid tags each cell with this productId, and the click listener
						// sends it as goods_id.
						goods.setProductId(js_data.optLong("productId"));
						list_bp_new.add(goods);
					}
					// BaoPinAdapter reads list_bp_new_temporary on each call, so the list assigned
					// just below is what the grid shows.
					baopinAdapter = new BaoPinAdapter();
					baopin_gridview.setAdapter(baopinAdapter);
				} else {
					Toast.makeText(getActivity(), jsonObject.optString("data"),
							Toast.LENGTH_SHORT).show();
				}
				Log.d("jph", "list_bp_new=" + list_bp_new.size());
				// Ten or more items show only the first nine (subList(0, 9) takes indices 0 to 8),
				// and the rest are paged in by pull-up. Fewer items are all shown.
				if (list_bp_new != null && list_bp_new.size() >= 10) {
					// The subList view is copied because addAll on a view would also insert into
					// list_bp_new, and pullToAddData appends to this list later.
					list_bp_new_temporary = new ArrayList<Goods>(
							list_bp_new.subList(0, 9));
					isSecond = true;
					nowNum = 9;
				} else if (list_bp_new != null) {
					// Here nowNum is the full size, so no items are left for a pull-up to copy.
					list_bp_new_temporary = new ArrayList<Goods>(list_bp_new);
					nowNum =  list_bp_new.size();
				}
			} catch (Exception e) {
				// 输出异常信息
				e.printStackTrace();
			}
			Log.d("返回成功后的数据data+++++++++", "+++++" + json);
		}
	}
	
	private List<Goods> subListFromTo(int from, int to){
		List<Goods> sublist = new ArrayList<Goods>();
		boolean validRange, enoughItems;
		if(from<to){
			 validRange = true;
		}else{
			validRange = false;
		}
		if(list_bp_new.size() > to+1){
			enoughItems = true;
		}else{
			enoughItems = false;
		}
		for(int i=from; list_bp_new!=null && validRange && enoughItems && i<=to; i++){
			sublist.add(list_bp_new.get(i));
		}
		return list_bp_new;
	}
	// 活动解析
	private void jiexi_activity(String json) {
		if (json == null) {
			Toast.makeText(getActivity(), "没获取到数据", Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject.optBoolean("success")) {
					JSONObject js_data = jsonObject.optJSONObject("data");
					activityModel
							.setBegindate(js_data.optString("begindate"));
					activityModel.setConsumefee1(js_data
							.optDouble("consumefee1"));
					activityModel.setCosumefee2(js_data.optDouble("cosumefee2"));
					activityModel.setCreated(js_data.optString("created"));
					activityModel.setDiscount(js_data.optLong("discount"));
					activityModel.setEnddate(js_data.optString("enddate"));
					activityModel.setId(js_data.optLong("id"));
					activityModel.setLevel(js_data.optString("level"));
					activityModel.setPlusfee(js_data.optLong("plusfee"));
					activityModel.setStatus(js_data.optString("status"));
					activityModel.setTitle(js_data.optString("title"));
					activityModel.setType(js_data.optString("type"));

					GetDataBp();

				} else {
					Toast.makeText(getActivity(), jsonObject.optString("data"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				// 输出异常信息
				e.printStackTrace();
			}
		}
	}

	/**
	 * Binds list_tm rows. getItem returns null, so a row's data reaches the click listener only
	 * through the tags set in getView.
	 */
	class TemaiAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_tm.size();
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
			// 获取布局加载类
			LayoutInflater inflater = LayoutInflater.from(getActivity());// 获取布局封装类
			View view = inflater.inflate(R.layout.temai_listview, null);
			ImageView temai_image = (ImageView) view
					.findViewById(R.id.temai_image);

			TextView zhekou = (TextView) view.findViewById(R.id.zhekou);
			TextView clothes_name = (TextView) view
					.findViewById(R.id.clothes_name);

			imageLoader.displayImage(list_tm.get(position).getUrl(),
					temai_image, JianPinHuiApp.options);
			// marketId goes on the image and marketname on the name, the two values the 特卖 click
			// listener reads back.
			temai_image.setTag(list_tm.get(position).getMarketId());
			zhekou.setText(list_tm.get(position).getDesc_());
			clothes_name.setText(list_tm.get(position).getName());
			clothes_name.setTag(list_tm.get(position).getMarketname());
			return view;
		}
	}

	/**
	 * Same row building and tag scheme as TemaiAdapter, but for list_yg.
	 */
	class KaiQiangAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_yg.size();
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
			// 获取布局加载类
			LayoutInflater inflater = LayoutInflater.from(getActivity());// 获取布局封装类
			View view = inflater.inflate(R.layout.kaiqiang_listview, null);
			TextView goods_kaiqiang = (TextView) view
					.findViewById(R.id.goods_kaiqiang);
			ImageView kaiqing_image = (ImageView) view
					.findViewById(R.id.kaiqing_image);
			imageLoader.displayImage(list_yg.get(position).getUrl(),
					kaiqing_image, JianPinHuiApp.options);
			Log.d("ImageLoad@@@", "++" + list_yg.get(position).getUrl());
			kaiqing_image.setTag(list_yg.get(position).getMarketId());
			// desc_ is placed inside the fixed 明天…点开抢 text rather than shown on its own.
			goods_kaiqiang.setText("明天"
					+ list_yg.get(position).getDesc_() + "点开抢");
			goods_kaiqiang.setTag(list_yg.get(position).getMarketname());
			return view;
		}
	}

	/**
	 * Binds list_bp_new_temporary rather than the full list, so the grid grows only as
	 * pullToAddData appends to it. convertView is reused together with a ViewHolder, so
	 * findViewById runs only for newly inflated cells.
	 */
	public class BaoPinAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_bp_new_temporary.size();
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
		 * Called by message 3 after pullToAddData has appended a batch, so the grid reads the new
		 * count.
		 */
		public void addRes() {
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.baopin_gridview, null);
				holder = new ViewHolder();
				holder.goods_phone = (ImageView) convertView
						.findViewById(R.id.goods_phone);

				holder.goods_name = (TextView) convertView
						.findViewById(R.id.goods_name);
				holder.original_price = (TextView) convertView
						.findViewById(R.id.original_price);
				holder.present_price = (TextView) convertView
						.findViewById(R.id.present_price);
				holder.discount = (TextView) convertView
						.findViewById(R.id.discount);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Names longer than 18 characters are cut to 17 characters plus "...". A 20-character
			// name shows its first 17 characters, while an 18-character name shows in full.
			if (list_bp_new_temporary.get(position).getProname().length() > 18) {
				holder.goods_name.setText(list_bp_new_temporary.get(position)
						.getProname().substring(0, 17)
						+ "...");
			} else {
				holder.goods_name.setText(list_bp_new_temporary.get(position)
						.getProname());
			}

			holder.original_price.setText(""
					+ "￥"
					+ list_bp_new_temporary.get(position).getPrice());
			// This price tag is what the grid click listener sends as goods_price.
			holder.original_price.setTag(list_bp_new_temporary.get(position)
					.getPrice());
			holder.present_price.setText(""
					+ "￥"
					+ list_bp_new_temporary.get(position)
							.getTagprice());
			// The discount shown is price / tagprice in tenths, rounded to one decimal. Price 59
			// with tagprice 99 gives a ratio of 0.596; times 100 that is 59.6, which rounds to 60,
			// and 60 / 10.0 shows as 6.0折.
			double ratio = list_bp_new_temporary
					.get(position).getPrice()
					/ list_bp_new_temporary.get(position)
							.getTagprice();
			// 要进行 四舍五入
			double discount = Math.round(ratio * 100.0) / 10.0;
			holder.discount.setText(discount + "折");

			imageLoader.displayImage(list_bp_new_temporary.get(position)
					.getMainPic(), holder.goods_phone, JianPinHuiApp.options);
			// The productId tag is read by the grid click listener as the goods id.
			holder.goods_phone.setTag(list_bp_new_temporary.get(position)
					.getProductId());

			return convertView;
		}

		/**
		 * Caches the five child views of one grid cell, and is stored as that cell's tag.
		 */
		class ViewHolder {
			ImageView goods_phone;
			TextView goods_name;
			TextView original_price;
			TextView present_price;
			TextView discount;
		}

	}

	
	/**
	 * Message codes: 1 hides the loading overlay, 2 ends a pull-down refresh, 3 shows the next
	 * batch of hot items, 4 reports there is nothing more to load. Every case that ends a refresh
	 * calls onRefreshComplete, or the pull header or footer stays visible. Once the screen has
	 * closed (getActivity() is null), a message that still arrives does nothing.
	 */
	private Handler mHandler = new Handler() {
		// 刷新和加载出来数据就会走这里的代码 handleMessage
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (getActivity() == null) return;// 界面已关闭，不再提示
				// Handler() binds to the looper of the thread that constructs the fragment, and
				// messages are handled there. The worker threads below therefore only send codes
				// and never touch views.
				switch (msg.what) {
				case 1:
					animationDrawable.stop();
					tab1_ll.setVisibility(View.VISIBLE);
					loadingLv.setVisibility(View.GONE);
					break;
				case 2:
					Toast.makeText(getActivity().getApplicationContext(), "刷新成功",
							Toast.LENGTH_SHORT).show();
					// 更新完数据 之后 ， 关闭头部刷新视图
					ptsv.onRefreshComplete();
					break;
				case 3:
					// list_bp_new_temporary was already extended before this message was sent;
					// this step only redraws the grid.
					baopinAdapter.addRes();
					// 更新完数据 之后 ， 关闭底部刷新视图
					Toast.makeText(getActivity().getApplicationContext(), "加载成功！", Toast.LENGTH_SHORT).show();
					ptsv.onRefreshComplete();
					break;
				case 4:
					Toast.makeText(getActivity().getApplicationContext(), "没有更多数据了", Toast.LENGTH_SHORT).show();
					ptsv.onRefreshComplete();
					break;
				default:
					break;
				}
			}
		};
	/**
	 * Routes pull-down to downToRefreshData and pull-up to pullToAddData with the next range of
	 * list_bp_new. Every path ends with a mHandler message that closes the pull indicator.
	 */
	private void refresh(PullToRefreshScrollView ptsv) {
		
		ptsv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				downToRefreshData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// 上拉时把 list_bp_new 中的下一批数据追加到 list_bp_new_temporary
				if(nowNum+11<list_bp_new.size()){
					pullToAddData(nowNum, nowNum+10);
				}else{
					pullToAddData(nowNum, list_bp_new.size());
					// Cleared only after pullToAddData has already used isSecond to copy this last
					// batch.
					isSecond = false;
				}
			}
		});

	}
	
	/*
	 * 下拉刷新数据
	 */
	private void downToRefreshData() {
		// 当前线程用于刷新 ，暂停的时间 模拟 一定的时间消耗了 。
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					// No request is made and no data changes. After the wait, message 2 shows the
					// success toast and closes the pull header on the Handler's thread.
					Thread.sleep(3000);//睡眠3秒
					mHandler.sendEmptyMessage(2);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/*
	 * 上拉加载更多数据
	 */
	private void pullToAddData(final int from, final int to) {
		// When isSecond is set, this copies list_bp_new from index from up to, but not including,
		// to into the shown list, and advances nowNum at once on the calling thread. Otherwise it
		// waits 2 s on a worker thread and then sends message 4.
		if(isSecond){
			// subList excludes to, so the range (9, 19) adds ten items, indices 9 to 18. Copying
			// the range keeps list_bp_new_temporary separate from list_bp_new.
			list_bp_new_temporary.addAll(new ArrayList<Goods>(list_bp_new.subList(from, to)));
			nowNum = to;
			Log.d("jph", "list_bp_new_temporary+"+list_bp_new_temporary.size()+"list_bp_new="+list_bp_new.size());
			// Message 3 redraws the grid, shows the loaded toast and closes the footer.
			mHandler.sendEmptyMessage(3);
		} else{
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);//睡眠2秒
					// Message 4 reports that nothing more is left and closes the footer.
					mHandler.sendEmptyMessage(4);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		}
	}


}
