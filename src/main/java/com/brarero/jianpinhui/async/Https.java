/*
 * Static helper for GET requests that show a loading dialog. Callers first store the context,
 * params, callback and URL through setParams, or setUrl and setpParams, then call GetData. GetData
 * runs the request on one lazily built AsyncHttpClient and passes the UTF-8 decoded body to the
 * callback. All of this state is shared statically, so each call to GetData uses whatever was set
 * last.
 */
package com.brarero.jianpinhui.async;

import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;
import com.brarero.jianpinhui.view.CustomProgressDialog;

import org.apache.http.Header;

//使用Http框架的类
public class Https {
	/**
	 * Receives the whole response body as a string on success.
	 */
	public static interface __callBack{
		public void _init(String data);
	};
	private static Context _gContext=null;
	private static RequestParams _gParams=null;
	private static int _gFuncId=0;
	private static __callBack _ck=null;
	private static String _url=null;
	private static AsyncHttpClient _client=null;
	private static CustomProgressDialog _gdialog=null;
	public static void setUrl(String value) {
		_url=value;
	}
	/**
	 * Built once and reused. Its PersistentCookieStore uses _gContext at creation, so a context
	 * must be set before the first call. Timeouts are 10000 ms.
	 */
	public static AsyncHttpClient GetInstance(){
		if (_client == null ){
			_client=new AsyncHttpClient();
			//设置超时时间
			PersistentCookieStore myCookieStore = new PersistentCookieStore(_gContext);
			_client.setCookieStore(myCookieStore);
			_client.setTimeout(10000);
		}
		return _client;
	};
	public static void setpParams(RequestParams pParams){
		_gParams=pParams;
		
	};
	/**
	 * Only closes the dialog of the most recent GetData, because each request overwrites _gdialog.
	 */
	public static void dismiss() {
		if(_gdialog!=null){
			_gdialog.dismiss();
		}
		
	}
	//_ck是回调接口
	public static void setParams(Context pContext,RequestParams pParams,__callBack pCk,String url){
		_gContext=pContext;
		_gParams=pParams;
		_ck=pCk;
		_url=url;
	}
	public static void GetData(){
		AsyncHttpClient client=GetInstance();
		//每个请求用自己的回调和对话框
		final __callBack ck=_ck;
		final Context context=_gContext;
		final CustomProgressDialog dialog=CustomProgressDialog.createDialog(_gContext);
		_gdialog=dialog;
		_gdialog.setMessage("加载中,请稍后....");
		_gdialog.show();
		client.get(_url, _gParams, new AsyncHttpResponseHandler() {
		
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				try {
					// An exception thrown by the callback is also caught, shown as a toast, and
					// the dialog is still dismissed.
					ck._init(new String(responseBody, "UTF-8"));
					dialog.dismiss();
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(context, "请求成功，但是出现故障："+ex.getMessage(), Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}

			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				// The status code and body are ignored, and the user sees only a generic failure
				// message.
				Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
				dialog.dismiss();
			}
		
		});
		
	}
}
