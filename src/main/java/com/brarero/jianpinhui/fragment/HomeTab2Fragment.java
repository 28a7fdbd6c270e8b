/*
 * Fetches the activity list for page code B2CP_NZ with one HTTP GET when the view is built, parses
 * the JSON reply into list_nz, and shows it through NvZhuangAdapter in a pull-to-refresh list.
 * Tapping a row reads the marketId that getView stored as the image tag and opens ClassifyActivity
 * with it, or shows a toast when it is empty. Pull-to-refresh and the footer click do not reload
 * anything: each starts a thread that sleeps 1500 ms and then posts a message to myHandler. The
 * handler resets the widgets on the thread that owns it. list_nz is shared state: jiexie clears
 * and refills it, and the adapter reads it by position.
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
import com.brarero.jianpinhui.view.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeTab2Fragment extends Fragment {
	/**
	 * Message codes for myHandler; only LOAD_MORE_SUCCESS (3) and LOAD_NEW_INFO (5) have cases in
	 * handleMessage.
	 */
	private static final int LOAD_SUCCESS = 1;
	private static final int LOAD_MORE_SUCCESS = 3;
	private static final int NO_MORE_INFO = 4;
	private static final int INTERNET_FAILURE = -1;
	private static final int LOAD_NEW_INFO = 5;
	private RTPullListView nvzhuang_listview;
	private ProgressBar moreProgressBar;
	private static CustomProgressDialog _gdialog = null;
	/**
	 * Rows backing NvZhuangAdapter; it stays empty until a successful reply reaches jiexie.
	 */
	List<PictureInfo> list_nz = new ArrayList<PictureInfo>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View  mainView = inflater.inflate(R.layout.home_tab2, null);
		nvzhuang_listview = (RTPullListView) mainView
				.findViewById(R.id.nvzhuang_listview);
		// The shared loader is configured here, before any row can call displayImage in getView.
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		// The request is asynchronous, so the list shows no adapter until the reply arrives and
		// jiexie sets one.
		GetData();
		nvzhuang_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ImageView nvzhuang_image = (ImageView) view.findViewById(R.id.nvzhuang_image);
				// The tag holds the row's marketId, set in getView; jiexie has already turned a
				// JSON null into "", so "" means the row has no market to open.
				String actId = nvzhuang_image.getTag().toString();
				if (!actId.equals("")){
					Intent in = new Intent();
					in.setClass(getActivity(), ClassifyActivity.class);
					in.putExtra("actId", actId);
					in.putExtra("name", "");
					startActivity(in);	
				}else{
					Toast.makeText(getActivity(), "此活动还没开始奥，请耐心等待啊", Toast.LENGTH_SHORT).show();
				}
			}
		});

		LayoutInflater layoutInflater = LayoutInflater.from(getActivity());

		View view = inflater.inflate(R.layout.list_footview, null);

		RelativeLayout footerView = (RelativeLayout) view
				.findViewById(R.id.list_footview);
		moreProgressBar = (ProgressBar) view
				.findViewById(R.id.footer_progress);

		// The footer is added here, before jiexie sets the adapter when the reply arrives.
		nvzhuang_listview.addFooterView(footerView);
		// The background thread only waits; widget calls must run on the handler's thread, so
		// onRefreshComplete is reached through a LOAD_NEW_INFO message.
		nvzhuang_listview.setonRefreshListener(new RTPullListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1500);
							myHandler
									.sendEmptyMessage(HomeTab2Fragment.LOAD_NEW_INFO);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}).start();

			}
		});

		// The progress bar is shown at once and is hidden 1500 ms later when LOAD_MORE_SUCCESS
		// reaches the handler; no further page is requested.
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moreProgressBar.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(1500);
							myHandler
									.sendEmptyMessage(HomeTab2Fragment.LOAD_MORE_SUCCESS);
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
		// The request parameters are one key, serialized by Gson, for example
		// {"pagecode":"B2CP_NZ"}.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("pagecode", "B2CP_NZ");
		Gson gson = new Gson();
		String json = gson.toJson(map).toString();
		Log.d("HomeTab1Fragment参数转json串+++++++++++++++++", "++++++++++++++"
				+ json);

		// The final URL joins the base address, the list path and whatever UrlHelper.GetUrl
		// returns for that JSON text.
		final String path = AppConstant.website + AppConstant.ListAct
				+ UrlHelper.GetUrl(json);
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
						// The callback can fire after the fragment has detached, and then
						// getActivity() returns null and no toast is shown.
						if (getActivity() == null) return;
						Toast.makeText(getActivity(), "请求数据失败", Toast.LENGTH_SHORT)
								.show();
						
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						// The raw body goes to jiexie, which both parses it and sets the adapter.
						jiexie(arg0.result);

			}});
	}
	/**
	 * 数据解析
	 */
	private void jiexie(String json) {
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// optBoolean yields false when "success" is missing or not a boolean, so such
				// replies take the else branch and show the "data" field as the toast text.
				if (jsonObject.optBoolean("success")) {
					// getJSONArray throws if "data" is missing or not an array; the catch below
					// then shows a toast and leaves list_nz unchanged.
					JSONArray js = jsonObject.getJSONArray("data");
					// Clearing first means each successful reply replaces the rows instead of
					// appending to them.
					list_nz.clear();
					for (int i = 0; i < js.length(); i++) {
						PictureInfo picModel = new PictureInfo();
						// Only entries whose pagecode is B2CP_NZ become rows; others are skipped.
						// A non-object element makes optJSONObject return null, which throws, so
						// the rest of the loop and the setAdapter call are skipped.
						if (js.optJSONObject(i).optString("pagecode")
								.equals("B2CP_NZ")) {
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
							// On Android, optString returns the text "null" for a JSON null value,
							// so this maps null to "" (a missing key already yields "");
							// marketname below is handled the same way.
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
							list_nz.add(picModel);
						}
					}
					// A fresh adapter is set after every successful parse, so the list shows the
					// rebuilt list_nz.
					nvzhuang_listview.setAdapter(new NvZhuangAdapter());
				} else {
					Toast.makeText(
							getActivity(),
							jsonObject.optString("data"),
							Toast.LENGTH_SHORT)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// The toast is shown only while the fragment is still attached.
				if (getActivity() != null)
					Toast.makeText(getActivity(), "没获取到数据", Toast.LENGTH_SHORT).show();
			}
			// This log runs whether parsing succeeded or failed.
			Log.d("HomeTab1Fragment返回成功后的数据data+++++++++", "+++++" + json);
		} else {
			Toast.makeText(getActivity(),
					"没获取到数据", Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Built with the default constructor, so messages run on the looper of the thread that creates
	 * the fragment.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD_MORE_SUCCESS:
				moreProgressBar.setVisibility(View.GONE);
				nvzhuang_listview.setSelectionfoot();
				break;
			case LOAD_NEW_INFO:
				nvzhuang_listview.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};
	// 女装adapter
	class NvZhuangAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The row count is the current size of list_nz, which jiexie may have just rebuilt.
			return list_nz.size();
		}

		@Override
		public Object getItem(int position) {
			// No item object is returned; callers read list_nz by position instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(getActivity()).inflate(
					R.layout.nvzhuang_listview, null);
			ImageView nvzhuang_image = (ImageView) view
					.findViewById(R.id.nvzhuang_image);
			TextView event_name = (TextView) view
					.findViewById(R.id.event_name);
			TextView shangxin_shengyu = (TextView) view
					.findViewById(R.id.shangxin_shengyu);
			event_name.setText(list_nz.get(position)
					.getMarketname());
			shangxin_shengyu.setText(list_nz.get(position)
					.getDesc_());
			imageLoader
					.displayImage(list_nz.get(position)
							.getUrl(), nvzhuang_image,
							JianPinHuiApp.options);
			// This tag is what onItemClick reads to decide between opening ClassifyActivity and
			// showing a toast.
			nvzhuang_image.setTag(list_nz.get(position).getMarketId());
			return view;
		}

	}
}
