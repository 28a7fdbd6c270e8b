/*
 * Builds the signed query strings the app appends to its server paths. GetUrl reads the current
 * local time once, has CreateSign compute a sign over the body, app key and that time, and
 * URL-encodes the four values as key, body, requestdate and sign. CreateSign joins the secret,
 * then label-value pairs in a fixed order, then the secret again. It returns the upper-case MD5 of
 * that string, as produced by SecrectUtils.
 */
package com.brarero.jianpinhui.util;

import android.util.Log;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class UrlHelper {
	/**
	 * 返回请求地址
	 * 
	 * @param body1
	 *            :请求主体
	 * @return 拼接好的签名请求参数字符串
	 */
	public static String GetUrl(String body1) {

		String keystr = "APP_KEY_PLACEHOLDER";
		// The time is read once and passed to both the query and CreateSign, so the two always
		// match; reading it twice could cross a second boundary.
		String daterequst = GetDateString();
		String url = "";

		try {
			url = "key="
					+ URLEncoder.encode(keystr, "utf-8")
					+ "&body="
					+ URLEncoder.encode(body1, "utf-8")
					+ "&requestdate="
					+ URLEncoder.encode(daterequst, "utf-8")
					+ "&sign="
					+ URLEncoder.encode(
							CreateSign(body1, daterequst), "utf-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is always supported, but if encoding failed the stack trace is printed and an
			// empty string is returned.
			e.printStackTrace();
		}

		return url;
	}

	/**
	 * 创建数字签名
	 * 
	 * @param body
	 * @param daterequest
	 * @return 加密好的数字签名
	 */
	public static String CreateSign(String body, String daterequest) {
		String SignCreate_s = "";
		// 密钥
		String key = "SIGN_SECRET_PLACEHOLDER";

		// The order is fixed: secret + "body" + body + "key" + app key + "requestdate" + date +
		// secret. Swapping any part changes the hash.
		SignCreate_s += key;
		// body
		SignCreate_s += "body";
		SignCreate_s += body;

		// key
		String keystr = "APP_KEY_PLACEHOLDER";
		SignCreate_s += "key";
		SignCreate_s += keystr;

		// requestdate
		SignCreate_s += "requestdate";
		SignCreate_s += daterequest;
		// 密钥key

		SignCreate_s += key;
		try {
			// The hash is computed twice, once for this log line and once for the result.
			Log.d("MD5加密后转换成大写++++++++++++++++++", "+++" + SecrectUtils.encryptMD5(SignCreate_s)
					.toUpperCase());
			SignCreate_s = SecrectUtils.encryptMD5(SignCreate_s)
					.toUpperCase();
		} catch (IOException e) {
			e.printStackTrace();
			// On IOException the sign falls back to an empty string rather than failing the call.
			SignCreate_s = "";
		}

		return SignCreate_s;
	}

	/**
	 * 获取当前系统时间
	 */
	public static String GetDateString() {
		String daterequest = "";
		// A new formatter per call avoids sharing a SimpleDateFormat across threads. It uses the
		// device's default time zone and a 24-hour clock to the second, so 9:05:07 pm prints as
		// 21:05:07.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		daterequest = formatter.format(curDate);
		return daterequest;
	}

}
