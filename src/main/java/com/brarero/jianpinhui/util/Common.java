/*
 * App-level helpers: a blocking HTTP POST that reads the whole response body into one builder, and
 * lookups of the installed package's version code and name. post_to_server builds a signed query
 * from a fixed JSON body through UrlHelper.GetUrl and appends it to the version-control path. It
 * sends the caller's pairs as a UTF-8 form body and joins the response lines. The version helpers
 * query PackageManager for a hard-coded package name and fall back to -1 or an empty string when
 * it is not found.
 */
package com.brarero.jianpinhui.util;

import com.brarero.jianpinhui.app.AppConstant;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class Common {

	public static final String SERVER_ADDRESS=AppConstant.website + "userservice/checkVersion.do？";
	public static final String UPDATESOFTADDRESS=AppConstant.server + "/erp/jianpinhui.apk";
	 public static StringBuilder post_to_server(List<NameValuePair> params)
	 {
		 // A new client is made on each call and shut down in finally, so its connections are
		 // released on every path, failures included.
		 DefaultHttpClient httpclient = new DefaultHttpClient();  
		 
		 Map<String, Object> urlmap2=new HashMap<String, Object>();
		 // The signed query always carries {"mobiletype":"A"}, whatever params the caller passes;
		 // the caller's pairs travel only in the form body.
		 String Appvision="A";
		 urlmap2.put("mobiletype", Appvision);
		 Gson hjps1 = new Gson(); 
		 String body1 = hjps1.toJson(urlmap2);
		 
		 // GetUrl stamps the current time and a fresh sign into the query, so each call yields a
		 // different URL.
		 String path = AppConstant.website + AppConstant.VERSIONCONTROLL + UrlHelper.GetUrl(body1);
			
	        try {  
	        	   
	            HttpPost httpost = new HttpPost(path);  
	            StringBuilder stringBuilder = new StringBuilder();
	            UrlEncodedFormEntity encoder = new UrlEncodedFormEntity(params, "UTF-8");  
	            httpost.setEntity(encoder); 
	            // Runs synchronously on the calling thread. Android refuses network work on the
	            // main thread, so call this from a background thread.
	            HttpResponse response = httpclient.execute(httpost);  
	            
	            if (response.getEntity() != null) { 
	            	
	            	BufferedReader rd = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));  
	            	
	            	String line = rd.readLine();
	            	// readLine strips line breaks, so a multi-line body comes back joined without
	            	// separators: "a\nb" becomes "ab".
	            	while (line != null) {
	            		stringBuilder.append(line);
	            		line = rd.readLine();
	            	}
	            }  
	            // When the response has no entity, the result is an empty builder, not null.
	            return stringBuilder;  
	        } catch (Exception e) {  
	        	// Any failure, whether network, encoding or reading, yields null, so callers must
	        	// check for null before use.
	        	return null;
	        }finally {  
	          try {  
	            httpclient.getConnectionManager().shutdown();  
	          } catch (Exception ignore) {  
	          }  
	        }  
	 }
	

	public static int getVerCode(Context context) {
		// Stays -1 when the package is not found.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					"com.brarero.jianpinhui", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verCode;
	}

	public static String getVerName(Context context) {
		// Stays empty when the package is not found.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					"com.brarero.jianpinhui", 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return verName;
	}
}
