/*
 * Shows one promotion. onCreate wires the back text and calls GetActivity, which asks the
 * GetActivity endpoint for id "1". On success jiexi_activity copies the data object into
 * activityModel and fills the title, the date range and the rule sentence built by guize. A
 * failure ends in a toast or a printed stack trace, with the views left as inflated.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.model.ActivityModel;
import com.brarero.jianpinhui.util.UrlHelper;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动页面
 * 
 * */
public class EventActivity extends Activity implements View.OnClickListener {

	private TextView back_return_tv, event_title, event_time, event_rule;
	/**
	 * One model is reused for every parse, and each successful response overwrites all of its
	 * fields.
	 */
	private ActivityModel activityModel = new ActivityModel();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_view);
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		event_title = (TextView) findViewById(R.id.event_title);
		event_time = (TextView) findViewById(R.id.event_time);
		event_rule = (TextView) findViewById(R.id.event_rule);
		back_return_tv.setOnClickListener(this);
		GetActivity();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_return_tv:		//返回
			finish();
			break;
		}
	}

	// 获取活动信息
	private void GetActivity() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The requested id is fixed at "1", and nothing in the Intent changes it.
		map.put("id", "1");
		Gson gson = new Gson();
		String json = gson.toJson(map);
		String path = AppConstant.website + AppConstant.GetActivity
				+ UrlHelper.GetUrl(json);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.GET, path, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String message) {
				Toast.makeText(getApplicationContext(), "未获取到数据", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				jiexi_activity(response.result);
			}
		});
	}

	// 活动解析，与 HomeTab1Fragment.jiexi_activity 相同
	private void jiexi_activity(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			if (jsonObject.optBoolean("success")) {
				// If data is absent, js_data is null and the first setter call throws into the
				// catch before any view changes.
				JSONObject js_data = jsonObject.optJSONObject("data");
				activityModel.setBegindate(js_data.optString("begindate"));
				// A missing fee key yields NaN through optDouble. A missing discount or plusfee
				// yields 0 through optLong.
				activityModel.setConsumefee1(js_data.optDouble("consumefee1"));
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
				event_title.setText(activityModel.getTitle());
				// Both dates are shown as the server's strings, without parsing.
				event_time.setText("活动时间：" + activityModel.getBegindate() + " 至 "
						+ activityModel.getEnddate());
				event_rule.setText(guize(activityModel));
			} else {
				Toast.makeText(getApplicationContext(), jsonObject.optString("data"),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The rule in words: spending consumefee1 takes discount yuan off; spending cosumefee2 lets
	 * the buyer add plusfee yuan for an extra item. For example 199/399/30/10 gives
	 * "满199元减30元；满399元加10元可换购".
	 */
	static String guize(ActivityModel model) {
		// "0.##" drops a zero fraction and keeps at most two decimals, so 199.0 prints "199" and
		// 199.5 prints "199.5". Discount and plusfee are longs and print as whole numbers.
		DecimalFormat df = new DecimalFormat("0.##");
		return "满" + df.format(model.getConsumefee1()) + "元减" + model.getDiscount() + "元；满"
				+ df.format(model.getCosumefee2()) + "元加" + model.getPlusfee() + "元可换购";
	}
}
