/*
 * Shows a list of today's activities loaded from the server once, when the view is created.
 * onCreateView starts GetData, opens ClassifyActivity when a row is tapped, and adds a footer.
 * GetData sends a GET request and passes the body to jiexie. jiexie rebuilds list_tm and sets a
 * new JinRiZhuangAdapter that reads it by position. Pull-to-refresh and the footer tap fetch
 * nothing: each waits 1.5 s on a worker thread and then posts a code to myHandler, which only
 * resets the refresh header or the footer spinner.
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

/**
 *          主页今日活动列表
 */
public class HomeTab4Fragment extends Fragment {

    private static final int LOAD_SUCCESS = 1;
    /**
     * Of these message codes, handleMessage acts on LOAD_MORE_SUCCESS and LOAD_NEW_INFO; any other
     * code falls through the switch and does nothing.
     */
    private static final int LOAD_MORE_SUCCESS = 3;
    private static final int NO_MORE_INFO = 4;
    private static final int LOAD_NEW_INFO = 5;
    private static final int INTERNET_FAILURE = -1;
    private RTPullListView jinri_listview;
    private ProgressBar moreProgressBar;			//列表底部加载更多进度条
    private static CustomProgressDialog _gdialog = null;		//加载动画
    /**
     * Shared between jiexie, which clears and refills it, and the adapter, whose getCount and
     * getView read it by position; after each successful parse it holds only entries whose
     * pagecode is B2CP_TODAY.
     */
    private List<PictureInfo> list_tm = new ArrayList<>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.home_tab4, null);
        // The loader is initialised before any request is sent, so it is ready when the adapter's
        // getView calls displayImage.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        jinri_listview = (RTPullListView) mainView.findViewById(R.id.jinri_listview);
        // The request is asynchronous, so the list has no adapter until the response is parsed;
        // the listeners below are attached before any rows exist.
        GetData();
        //点击跳转到二级页面列表
        jinri_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView jrtm_image = (ImageView) view.findViewById(R.id.jrtm_image);
                // The tag is the row's market id, set in getView; jiexie turns a server value of
                // "null" into "", and that empty id selects the toast branch below.
                String actId= jrtm_image.getTag().toString();
                if(!actId.equals("")){
                    Intent in=new Intent();
                    in.setClass(getActivity(),ClassifyActivity.class);
                    in.putExtra("actId",actId);
                    // Only the activity id carries data; the name extra is always sent empty.
                    in.putExtra("name","");
                    startActivity(in);
                }else{
                    Toast.makeText(getActivity(),"此活动还没开始奥，请耐心等待啊",Toast.LENGTH_SHORT).show();
                }
            }
        });
        //列表底部加载更多
        LayoutInflater.from(getActivity());
        View view = inflater.inflate(R.layout.list_footview, null);
        RelativeLayout footerView = (RelativeLayout) view.findViewById(R.id.list_footview);
        moreProgressBar = (ProgressBar) view.findViewById(R.id.footer_progress);
        // The footer is added to the list itself, so it sits below the last row and takes its own
        // click listener rather than the item listener.
        jinri_listview.addFooterView(footerView);
        //下拉刷新
        jinri_listview.setonRefreshListener(new RTPullListView.OnRefreshListener() {
            public void onRefresh() {
                // A background thread is used so that the 1.5 s sleep does not block the UI
                // thread; the result goes back through myHandler, which does the view work.
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(1500);
                            myHandler.sendEmptyMessage(LOAD_NEW_INFO);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
        //点击底部加载更多
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner shown here is hidden again by myHandler when the LOAD_MORE_SUCCESS
                // message arrives 1.5 s later.
                moreProgressBar.setVisibility(View.VISIBLE);
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            Thread.sleep(1500);
                            myHandler.sendEmptyMessage(LOAD_MORE_SUCCESS);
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
     */
    private void GetData() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The only parameter is the page code. Gson turns the map into {"pagecode":"B2CP_TODAY"},
        // UrlHelper.GetUrl converts that JSON, and the result is appended to the site address and
        // list path.
        map.put("pagecode", "B2CP_TODAY");
        Gson gson = new Gson();
        String json = gson.toJson(map);
        Log.d("HomeTab1Fragment参数转json串+++++++++++++++++", "++++++++++++++" + json);
        String htttpvalue_gh = UrlHelper.GetUrl(json);
        String myString = AppConstant.website + AppConstant.ListAct + htttpvalue_gh;
        Log.d("最终提交的URL+++++++++++++", "++++" + myString);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.GET, myString, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }
            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The raw response body goes straight to jiexie, which does all parsing and list
                // updates.
                jiexie(responseInfo.result);
            }
            @Override
            public void onFailure(HttpException error, String msg) {
                // The callback may arrive after the fragment is detached, when getActivity() can
                // be null; then no toast is shown.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "请求数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解析请求到的数据结果并输出到列表中
     *
     * @param json
     */
    private void jiexie(String json) {
        if (json != null) {		//判断是否请求到数据
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optBoolean yields false when "success" is absent or not a boolean, so such a
                // response takes the else branch and shows its "data" text as a toast.
                Boolean isSuccess = jsonObject.optBoolean("success");
                if (isSuccess) {
                    // getJSONArray throws if "data" is missing or not an array; the catch below
                    // then shows "没获取到数据", and the list keeps its previous contents.
                    JSONArray js = jsonObject.getJSONArray("data");
                    // Clearing first makes each response replace the list rather than append to
                    // it.
                    list_tm.clear();
                    for (int i = 0; i < js.length(); i++) {
                        PictureInfo model = new PictureInfo();
                        // Entries with another pagecode are skipped, so the row count can be
                        // smaller than the array length; for example, 5 entries with 3 marked
                        // B2CP_TODAY give 3 rows. A non-object entry makes optJSONObject return
                        // null, and the exception goes to the catch.
                        if (js.optJSONObject(i).optString("pagecode").equals("B2CP_TODAY")) {
                            // The image URL is the image host followed by the server's relative
                            // mainpic path.
                            String myString = AppConstant.website_image + js.getJSONObject(i).optString("mainpic");
                            model.setUrl(myString);
                            model.setId(js.optJSONObject(i).optString("id"));
                            model.setName(js.optJSONObject(i).optString("name"));
                            model.setBegindate(js.optJSONObject(i).optString("begindate"));
                            model.setCpcount(js.optJSONObject(i).optString("cpcount"));
                            model.setCreated(js.optJSONObject(i).optString("created"));
                            model.setDesc_(js.optJSONObject(i).optString("desc_"));
                            // optString returns the text "null" for a JSON null value, so that
                            // text is stored as "". The row's tag then holds "", which the click
                            // handler treats as an activity that has not started.
                            if(js.optJSONObject(i).optString("marketId").equals("null")){
                                model.setMarketId("");
                            }else{
                                model.setMarketId(js.optJSONObject(i).optString("marketId"));
                            }
                            if(js.optJSONObject(i).optString("marketname").equals("null")){
                                model.setMarketname("");
                            }else{
                                model.setMarketname(js.optJSONObject(i).optString("marketname"));
                            }
                            model.setEnddate(js.optJSONObject(i).optString("enddate"));
                            model.setIdexno(js.optJSONObject(i).optString("idexno"));
                            model.setMainpic(js.optJSONObject(i).optString("mainpic"));
                            model.setOptname(js.optJSONObject(i).optString("optname"));
                            model.setPagecode(js.optJSONObject(i).optString("pagecode"));
                            model.setPosition(js.optJSONObject(i).optString("position"));
                            model.setStatus(js.optJSONObject(i).optString("status"));
                            model.setType(js.optJSONObject(i).optString("type"));
                            model.setVcount(js.optJSONObject(i).optString("vcount"));
                            model.setTopic(js.optJSONObject(i).optString("topic"));
                            list_tm.add(model);
                        }
                    }
                    // A fresh adapter is set after every parse; it reads list_tm directly, so it
                    // needs no data passed in.
                    jinri_listview.setAdapter(new JinRiZhuangAdapter());
                } else {
                    Toast.makeText(getActivity(), jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The check stops Toast.makeText from running without a context when the fragment
                // is no longer attached.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "没获取到数据", Toast.LENGTH_SHORT).show();
            }
            Log.d("HomeTab1Fragment返回成功后的数据data+++++++++", "+++++" + json);
        } else {
            Toast.makeText(getActivity(), "没获取到数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 加载更多和下拉刷新完成后更新UI
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_MORE_SUCCESS:
                    moreProgressBar.setVisibility(View.GONE);
                    // This runs after the footer spinner is hidden, and no rows are added in this
                    // path.
                    jinri_listview.setSelectionfoot();
                    break;
                case LOAD_NEW_INFO:
                    // Only the pull-to-refresh header state is reset; list_tm is not reloaded
                    // here.
                    jinri_listview.onRefreshComplete();
                    break;
            }
        }
    };


    /**
     * 今日活动列表的adapter
     */
    class JinRiZhuangAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list_tm.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns no item; the click handler reads the id from the row's image tag instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated for every call and convertView is not reused, so every row
            // gets fresh views and a fresh tag.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.jrtm_listview, null);
            ImageView jrtm_image = (ImageView) view.findViewById(R.id.jrtm_image);
            TextView jrtm_name = (TextView) view.findViewById(R.id.jrtm_name);
            jrtm_name.setText(list_tm.get(position).getDesc_());
            //加载指定url的图片到ImageView
            ImageLoader.getInstance().displayImage(list_tm.get(position).getUrl(), jrtm_image, JianPinHuiApp.options);
            // The market id is stored on the image so that onItemClick can read it from the tapped
            // row's view.
            jrtm_image.setTag(list_tm.get(position).getMarketId());
            return view;
        }
    }
}
