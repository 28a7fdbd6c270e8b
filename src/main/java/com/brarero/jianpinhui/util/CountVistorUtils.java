/*
 * Reports a visit to the server. The caller's map is turned into JSON, wrapped in a signed query
 * string by UrlHelper.GetUrl, and sent as an asynchronous GET through xUtils HttpUtils. The
 * outcome is only logged and nothing comes back to the caller.
 */
package com.brarero.jianpinhui.util;

import com.brarero.jianpinhui.app.AppConstant;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Map;

public class CountVistorUtils {

	/**
	 * Returns as soon as the request is queued; success and failure are reported later through the
	 * callback.
	 */
	public static void countNum(Context context,Map body) {

		Gson hjps1 = new Gson(); 
        String body1 = hjps1.toJson(body);

		// The body's JSON becomes part of the URL, so a larger map yields a longer query string.
		String path = AppConstant.website + AppConstant.COUNT_VISITOR + UrlHelper.GetUrl(body1);
		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.GET, path,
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
						// Failures are logged and dropped, with no retry and no signal to the
						// caller.
						Log.d("jph", "失败了！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {

						Log.d("jph", "成功了！" + arg0.result);

					}

				});
	}
}
