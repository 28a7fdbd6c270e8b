/*
 * Collects a refund or return request for one order item and posts it to the refund endpoint.
 * onCreate reads the price, order numbers and user id from the launching intent. The reason row
 * opens a chooser dialog, and the submit button runs judgeWay, which checks the shipping fields
 * and builds the request map for submitRefuse. submitRefuse sends a signed form POST and closes
 * the screen when the server reports success.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextMenu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.util.UrlHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 退款退货
 * 
 */
public class RefundActivity extends BaseActivity implements View.OnClickListener {

	private TextView back_tv;
	/**
	 * Refund amount from the "refusePrice" extra, 0.0 when absent; shown with a yen sign, so 12.5
	 * displays as "¥12.5".
	 */
	private Double price;
	private String company;
	private String logistics;
	private TextView refuse_reason_tv;
	private TextView refuse_money_tv;
	private EditText refuse_company_ll_ev;
	private EditText refuse_logistics_ev;
	private EditText refuse_explain_ev;
	private Button submit_refuse;
	private String userId;
	private LinearLayout refuse_reason_ll;
	/**
	 * Parent order number from "orderNum", sent as "tid"; 0 when the extra is missing.
	 */
	long orderNum;
	/**
	 * Item-level order number from "chirldNum", sent as "orderId"; 0 when the extra is missing.
	 */
	long chirldNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refund);

		Intent in = getIntent();
		price = in.getDoubleExtra("refusePrice", 0.0);
		orderNum = in.getLongExtra("orderNum", 0);
		chirldNum = in.getLongExtra("chirldNum", 0);
		userId = in.getStringExtra("userId");
		initView();
		setListener();
		initData();
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	private void initView() {
		back_tv = (TextView) findViewById(R.id.back_return_tv);
		refuse_reason_tv = (TextView) findViewById(R.id.refuse_reason_tv);
		refuse_money_tv = (TextView) findViewById(R.id.refuse_money_tv);
		refuse_money_tv.setText("¥" + price);
		refuse_company_ll_ev = (EditText) findViewById(R.id.refuse_company_ll_ev);
		refuse_logistics_ev = (EditText) findViewById(R.id.refuse_logistics_ev);
		refuse_explain_ev = (EditText) findViewById(R.id.refuse_explain_ev);
		submit_refuse = (Button) findViewById(R.id.submit_refuse);
		refuse_reason_ll = (LinearLayout) findViewById(R.id.refuse_reason_ll);
	}

	private void setListener() {
		back_tv.setOnClickListener(this);
		submit_refuse.setOnClickListener(this);
		refuse_reason_ll.setOnClickListener(this);
	}

	private void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_return_tv:
			finish();
			break;
		case R.id.refuse_reason_ll:
			createRefuseDialog();
			break;
		case R.id.submit_refuse:
			judgeWay();
			break;
		}
	}

	private void createRefuseDialog() {
		// Choosing an item writes its text into the reason field; "which" is the array position,
		// so each added reason needs a matching case.
		final String[] reason = { "商品错发/漏发", "七天无理由退货", "收到商品破损" };
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("退款原因")
				.setItems(reason, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							refuse_reason_tv.setText(reason[0]);
							dialog.dismiss();
							break;
						case 1:
							refuse_reason_tv.setText(reason[1]);
							dialog.dismiss();
							break;
						case 2:
							refuse_reason_tv.setText(reason[2]);
							dialog.dismiss();
							break;

						}
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * Decides the request from the two shipping fields. Both empty submits a refund with only the
	 * user and order ids. Company and tracking number both filled adds them as expresscode and
	 * postcode. A company without a tracking number prompts for the number, and a tracking number
	 * without a company prompts for the company name.
	 */
	private void judgeWay() {
		company = refuse_company_ll_ev.getText().toString();
		logistics = refuse_logistics_ev.getText().toString();
		Log.d("jph", "company=" + company + "logistics" + logistics);
		Map<String, Object> map = new HashMap<String, Object>();
		if (company.equals("") && logistics.equals("")) {
			map.put("userid", userId);
			map.put("tid", orderNum);
			map.put("orderId", chirldNum);
			submitRefuse(map);
		} else if (!company.equals("") && logistics.endsWith("")) {
			if (company.endsWith("") && !logistics.equals("")) {
				map.put("userid", userId);
				map.put("tid", orderNum);
				map.put("orderId", chirldNum);
				map.put("expresscode", company);
				map.put("postcode", logistics);
				submitRefuse(map);
			}else{
				Toast.makeText(getApplicationContext(), "请填写物流单号", Toast.LENGTH_SHORT).show();
			}

		} else {
			Toast.makeText(getApplicationContext(), "请填写物流公司名", Toast.LENGTH_SHORT).show();
		}

	}

	public void submitRefuse(Map<String, Object> map) {
		Log.d("jph", "userid=" + map.get("userid") + "tid=" + map.get("tid")
				+ "orderId=" + map.get("orderId"));
		Gson gson = new Gson();
		String json = gson.toJson(map);
		// Fields go out as form body parameters, and the JSON body is signed with the same date
		// string that is sent as requestdate.
		String path = AppConstant.website + AppConstant.REFUSE_URL;
		String DateString = UrlHelper.GetDateString();
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", "YOUR_APP_KEY");
		params.addBodyParameter("body", json);
		params.addBodyParameter("requestdate", DateString);
		params.addBodyParameter("sign", UrlHelper.CreateSign(json, DateString));
		Log.d("jph", path);
		http.send(HttpRequest.HttpMethod.POST, path, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Toast.makeText(getApplicationContext(),
								"网络不好提交失败，请重新提交", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						try {
							JSONObject jsonObject = new JSONObject(arg0.result);
							// optBoolean treats a missing "success" as false, so the server's
							// "data" text is shown; unparsable JSON falls into the catch and shows
							// the generic failure message.
							if (jsonObject.optBoolean("success")) {
								Toast.makeText(getApplicationContext(), "提交成功，请客官等待", Toast.LENGTH_SHORT)
										.show();
								finish();
							} else {
								Toast.makeText(getApplicationContext(), jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
							}
						} catch (Exception e) {
							e.printStackTrace();
							Toast.makeText(getApplicationContext(), "提交失败，请重新提交", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
