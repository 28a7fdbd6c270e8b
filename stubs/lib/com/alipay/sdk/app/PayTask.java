// Stand-in for the Alipay SDK's PayTask. Billing is not rebuilt: pay() answers unpaid (6001, user cancelled)
// unless a test called PayTask.setPaid(true); then it sends the notify_url of the order the trade notice
// Alipay would send (out_trade_no, trade_status=TRADE_SUCCESS) and answers 9000. Not the real library.
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

	private static volatile boolean paid;

	/**
	 * The activity is ignored here. The real PayTask uses it to show Alipay's payment screen.
	 */
	public PayTask(Activity activity) {
	}

	/** Only for tests: whether the next payments succeed. */
	public static void setPaid(boolean p) {
		paid = p;
	}

	public String pay(String orderInfo) {
		if (!paid) {
			return "resultStatus={6001};result={};memo={用户取消}";
		}
		String tradeNo = field(orderInfo, "out_trade_no");
		String notifyUrl = field(orderInfo, "notify_url");
		try {
			String form = "out_trade_no=" + URLEncoder.encode(tradeNo, "UTF-8") + "&trade_status=TRADE_SUCCESS";
			HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.getBytes("UTF-8"));
			out.close();
			conn.getResponseCode();
			conn.disconnect();
		} catch (IOException e) {
			Log.w("PayTask", "notify failed", e);
		}
		return "resultStatus={9000};result={" + orderInfo + "&success=\"true\"};memo={}";
	}

	private static String field(String orderInfo, String name) {
		Matcher m = Pattern.compile("(?:^|&)" + name + "=\"?([^\"&]*)\"?").matcher(orderInfo);
		return m.find() ? m.group(1) : "";
	}
}
