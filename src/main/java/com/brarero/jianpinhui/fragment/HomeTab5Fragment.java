/*
 * Shows a grid of featured goods loaded from the server once, when the view is created.
 * onCreateView creates list_bp_new if needed, opens GoodsDetailsActivity when a cell is tapped,
 * and calls GetDataBp. GetDataBp sends a GET request with a fixed id. Its success callback passes
 * the body to jiexi, which rebuilds list_bp_new and sets a new JingXuanAdapter over it. The tap
 * handler reads the product id from the tag that getView puts on each cell's image.
 */
package com.brarero.jianpinhui.fragment;

import com.brarero.jianpinhui.app.AppConstant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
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
import com.brarero.jianpinhui.activity.GoodsDetailsActivity;
import com.brarero.jianpinhui.app.JianPinHuiApp;
import com.brarero.jianpinhui.model.Goods;
import com.brarero.jianpinhui.util.UrlHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *         主页精选商品
 */
public class HomeTab5Fragment extends Fragment {

    private GridView jingxuan_gridview;
    /**
     * Created only when null in onCreateView, so it survives a rebuilt view of the same fragment;
     * jiexi clears it before refilling.
     */
    List<Goods> list_bp_new;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.home_tab5, null);
        jingxuan_gridview = (GridView) mainView.findViewById(R.id.jingxuan_gridview);
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        if (list_bp_new == null) {
            list_bp_new = new ArrayList<Goods>();
        }
        //点击跳转到商品详情
        jingxuan_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageView goods_phone = (ImageView) view.findViewById(R.id.goods_phone);
                // The tag is the product id set in getView; toString turns it into the string
                // passed as the goods_id extra.
                String goods_id= goods_phone.getTag().toString();
                Intent in=new Intent();
                in.setClass(getActivity(),GoodsDetailsActivity.class);
                in.putExtra("goods_id",goods_id);
                startActivity(in);
            }
        });
        // This is called after the grid and the click listener exist; the adapter is attached
        // later, when the response is parsed.
        GetDataBp();	//请求精选商品数据
        return mainView;
    }

    /**
     * 请求数据
     */
    private void GetDataBp() {
        Map<String, Object> map = new HashMap<String, Object>();
        // The request always asks for id "1", sent as {"id":"1"} through UrlHelper.GetUrl and
        // appended to the site address and product-list path.
        map.put("id", "1");
        Gson gson = new Gson();
        String json = gson.toJson(map);
        String htttpvalue_bp = UrlHelper.GetUrl(json);
        String myString_bp = AppConstant.website + AppConstant.ListActPros + htttpvalue_bp;
        HttpUtils httpbp = new HttpUtils();
        httpbp.send(HttpRequest.HttpMethod.GET, myString_bp, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                jiexi(responseInfo.result);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // As in the other tab, getActivity() can be null if the response comes after the
                // fragment is detached; then no toast is shown.
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), "未获取到数据", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 解析返回的结果并输出到精选商品表格
     *
     * @param json
     */
    private void jiexi(String json) {
        if (json != null) {		//判断是否请求到数据
            try {
                JSONObject jsonObject = new JSONObject(json);
                // optBoolean gives false when "success" is missing, which leads to the else branch
                // showing the "data" text.
                Boolean isSuccess = jsonObject.optBoolean("success");
                if (isSuccess) {
                    JSONArray js = jsonObject.optJSONArray("data");
                    // Clearing before the loop makes each response replace the grid's contents.
                    list_bp_new.clear();
                    // If "data" is missing, optJSONArray returns null and length() throws, which
                    // the catch below reports; a null array entry fails the same way at optLong.
                    for (int i = 0; i < js.length(); i++) {
                        JSONObject js_data = js.optJSONObject(i);
                        Goods goods = new Goods();
                        // Each numeric field uses an opt getter, so a missing id or indexno
                        // becomes 0 and a missing price becomes NaN instead of throwing.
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
                        // Paths that contain "//" get a "pro" prefix and every "//" collapsed to
                        // "/"; for example, "/x//a.jpg" becomes the image host plus "pro/x/a.jpg".
                        // Other paths are appended to the host unchanged.
                        if (js.getJSONObject(i).optString("mainPic").contains("//")) {
                            String myString = AppConstant.website_image + "pro" + js.getJSONObject(i).optString("mainPic").replace("//", "/");
                            goods.setMainPic(myString);
                            Log.d("@@@@@@@@@@@+++++++++++++++", "++++++++" + myString);
                        } else {
                            String myString = AppConstant.website_image + js.getJSONObject(i).optString("mainPic");
                            goods.setMainPic(myString);
                        }
                        // The product id, not the id field, is what getView puts on the image tag
                        // and the click handler sends.
                        goods.setProductId(js_data.optLong("productId"));
                        list_bp_new.add(goods);
                    }
                    // A new adapter over the shared list is set after each successful parse.
                    jingxuan_gridview.setAdapter(new JingXuanAdapter());
                } else {
                    // On a reply whose success is false, the server's "data" text is shown and the
                    // grid is left as it was.
                    Toast.makeText(getActivity(), jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The list may already be cleared, so the grid is set to what it holds now.
                jingxuan_gridview.setAdapter(new JingXuanAdapter());
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "没获取到数据", Toast.LENGTH_SHORT).show();
            }
            Log.d("返回成功后的数据data+++++++++", "+++++" + json);
        } else {
            Toast.makeText(getActivity(), "没获取到数据", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 精选商品列表的适配器
     */
    public class JingXuanAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return list_bp_new.size();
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
            // Every cell is inflated fresh and convertView is ignored, so each cell's tag is
            // always set by this call.
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.jingxuan_gridview, null);
            ImageView goods_phone = (ImageView) view.findViewById(R.id.goods_phone);//产品图片
            TextView goods_name = (TextView) view.findViewById(R.id.goods_name);//产品名称
            TextView original_price = (TextView) view.findViewById(R.id.original_price);//原价
            TextView present_price = (TextView) view.findViewById(R.id.present_price);//现价
            TextView discount = (TextView) view.findViewById(R.id.discount);//折扣
            TextView volume = (TextView) view.findViewById(R.id.volume);//成交量
            goods_name.setText(list_bp_new.get(position).getProname());
            // The original-price label shows the price field and the present-price label shows
            // tagprice, each prefixed with "￥".
            original_price.setText("￥" + list_bp_new.get(position).getPrice());
            present_price.setText("￥" + list_bp_new.get(position).getTagprice());
            discount.setText("95折");
            //加载指定url的图片到ImageView
            imageLoader.displayImage(list_bp_new.get(position).getMainPic(), goods_phone, JianPinHuiApp.options);
            // This tag is the only link between a cell and its product; onItemClick reads it back
            // to build the details intent.
            goods_phone.setTag(list_bp_new.get(position).getProductId());
            volume .setText("1252");
            return view;
        }
    }
}
