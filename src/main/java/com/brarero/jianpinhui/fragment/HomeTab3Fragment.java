/*
 * Loads the activity list for page code B2CP_TZ over one HTTP GET at view creation, keeps the
 * matching entries in list_tz, and shows them through TongZhuangAdapter in a pull-to-refresh list.
 * A row tap takes the marketId that getView left on the image tag and opens ClassifyActivity with
 * a fixed name extra, or shows a toast when it is empty. The refresh gesture and the footer click
 * each sleep 1500 ms on a new thread and then message myHandler, which ends the refresh or hides
 * the footer progress without fetching again. jiexie writes list_tz and sets a new adapter, and
 * the adapter reads the list by position.
 */
package com.brarero.jianpinhui.fragment;

import com.brarero.jianpinhui.app.AppConstant;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.activity.ClassifyActivity;
import com.brarero.jianpinhui.app.JianPinHuiApp;
import com.brarero.jianpinhui.model.PictureInfo;
import com.brarero.jianpinhui.util.RTPullListView;
import com.brarero.jianpinhui.util.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTab3Fragment extends Fragment {
	/**
	 * Codes for myHandler messages; handleMessage acts only on 3 (LOAD_MORE_SUCCESS) and 5
	 * (LOAD_NEW_INFO).
	 */
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_MORE_SUCCESS = 3;
	private static final int NO_MORE_INFO = 4;
	private static final int INTERNET_FAILURE = -1;
	private static final int LOAD_NEW_INFO = 5;
	private RTPullListView tongzhuang_listview;
	private ProgressBar moreProgressBar;
	/**
	 * Rows for TongZhuangAdapter, written only by jiexie.
	 */
	private List<PictureInfo> list_tz = new ArrayList<PictureInfo>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.home_tab3, null);
		tongzhuang_listview = (RTPullListView) mainView.findViewById(R.id.tongzhuang_listview);
		// The loader singleton must be configured before getView calls displayImage on any row.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// The reply comes back later, so until jiexie runs the list has no adapter.
		GetData();

		tongzhuang_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ImageView tongzhuang_image = (ImageView) view
						.findViewById(R.id.tongzhuang_image);
				// The image tag carries the row's marketId; an empty string means jiexie found
				// none, or a JSON null.
				String actId = tongzhuang_image.getTag().toString();
				if (!actId.equals("")) {
					Intent in = new Intent();
					in.setClass(getActivity(), ClassifyActivity.class);
					in.putExtra("actId", actId);
					// Unlike the row tap in the other home tabs, a fixed category label is passed
					// as the name extra.
					in.putExtra("name", "分类名称");
					startActivity(in);
				} else {
					Toast.makeText(getActivity(), "此活动还没开始奥，请耐心等待啊",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

		View view = inflater.inflate(R.layout.list_footview, null);

		RelativeLayout footerView = (RelativeLayout) view
				.findViewById(R.id.list_footview);
		moreProgressBar = (ProgressBar) view.findViewById(R.id.footer_progress);

		// This happens before the adapter is set, which occurs only when the reply reaches jiexie.
		tongzhuang_listview.addFooterView(footerView);
		tongzhuang_listview
				.setonRefreshListener(new RTPullListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						new Thread(new Runnable() {
							public void run() {
								try {
									Thread.sleep(1500);
									myHandler
											.sendEmptyMessage(HomeTab3Fragment.LOAD_NEW_INFO);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}).start();

					}
				});

		// The footer spinner appears immediately and disappears when LOAD_MORE_SUCCESS arrives
		// 1500 ms later; no further data is loaded.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreProgressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1500);
							myHandler
									.sendEmptyMessage(HomeTab3Fragment.LOAD_MORE_SUCCESS);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();
			}
		});
		return mainView;
	}

	/**
	 * 请求数据
	 * 
	 */
	private void GetData() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Gson turns this single entry into {"pagecode":"B2CP_TZ"}, which is then passed to
		// UrlHelper.GetUrl.
		map.put("pagecode", "B2CP_TZ");
		Gson gson = new Gson();
		String json = gson.toJson(map).toString();
		Log.d("HomeTab1Fragment参数转json串+++++++++++++++++", "++++++++++++++"
				+ json);

		final String path = AppConstant.website + AppConstant.ListAct
				+ UrlHelper.GetUrl(json);
		// The complete request URL is logged before the send.
		Log.d("最终提交的URL+++++++++++++", "++++" + path);

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// getActivity() may be null if the reply arrives after the fragment
						// detaches; then no toast is shown.
						if (getActivity() == null) return;
						Toast.makeText(getActivity(), "请求数据失败",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// jiexie receives the raw body and handles both parsing and the display.
						jiexie(arg0.result);
					}
				});
	}

	/**
	 * 数据解析
	 */
	private void jiexie(String json) {
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// A missing or non-boolean "success" reads as false, and the "data" field is then
				// shown as the toast text.
				if (jsonObject.optBoolean("success")) {
					// If "data" is not an array this throws, the catch shows a toast, and the old
					// rows stay.
					JSONArray js = jsonObject.getJSONArray("data");
					// Each good reply replaces the previous rows rather than adding to them.
					list_tz.clear();
					for (int i = 0; i < js.length(); i++) {
						PictureInfo picModel = new PictureInfo();
						// Entries with another pagecode are dropped. A non-object element gives a
						// null from optJSONObject, and the resulting exception ends the loop
						// before setAdapter.
						if (js.optJSONObject(i).optString("pagecode")
								.equals("B2CP_TZ")) {
							String url = AppConstant.website_image
									+ js.getJSONObject(i).optString("mainpic");
							picModel.setUrl(url);
							picModel.setId(js.optJSONObject(i).optString("id"));
							picModel.setName(js.optJSONObject(i).optString(
									"name"));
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
							// optString gives the text "null" for a JSON null on Android, which is
							// stored as ""; marketname gets the same treatment.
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
							picModel.setType(js.optJSONObject(i).optString(
									"type"));
							picModel.setVcount(js.optJSONObject(i).optString(
									"vcount"));
							picModel.setTopic(js.optJSONObject(i).optString(
									"topic"));
							list_tz.add(picModel);
						}
					}
					// A new adapter is attached after each successful parse so the rebuilt list_tz
					// is shown.
					tongzhuang_listview.setAdapter(new TongZhuangAdapter());
				} else {
					Toast.makeText(getActivity(), jsonObject.optString("data"),
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The toast is skipped once the fragment is detached.
				if (getActivity() != null)
					Toast.makeText(getActivity(), "没获取到数据", Toast.LENGTH_SHORT).show();
			}
			// Logged after both a good and a failed parse.
			Log.d("HomeTab1Fragment返回成功后的数据data+++++++++", "+++++" + json);
		} else {
			Toast.makeText(getActivity(), "没获取到数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * The default Handler constructor binds it to the looper of the thread that constructs the
	 * fragment.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_MORE_SUCCESS:
				moreProgressBar.setVisibility(View.GONE);
				tongzhuang_listview.setSelectionfoot();
				break;
			case LOAD_NEW_INFO:
				tongzhuang_listview.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

	// 童装adapter
	class TongZhuangAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports whatever list_tz holds right now; jiexie rebuilds it on each reply.
			return list_tz.size();
		}

		@Override
		public Object getItem(int position) {
			// This adapter does not return items; list_tz is read directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and ignores convertView.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.tongzhuang_listview, null);
			ImageView tongzhuang_image = (ImageView) view
					.findViewById(R.id.tongzhuang_image);
			TextView tztm_name = (TextView) view.findViewById(R.id.tztm_name);
			TextView tztm_desc = (TextView) view.findViewById(R.id.tztm_desc);
			tztm_name.setText(list_tz.get(position).getMarketname());
			tztm_desc.setText(list_tz.get(position).getDesc_());
			imageLoader.displayImage(list_tz.get(position).getUrl(),
					tongzhuang_image, JianPinHuiApp.options);
			// onItemClick reads this tag to pick between opening ClassifyActivity and the toast.
			tongzhuang_image.setTag(list_tz.get(position).getMarketId());
			return view;
		}

	}

}
