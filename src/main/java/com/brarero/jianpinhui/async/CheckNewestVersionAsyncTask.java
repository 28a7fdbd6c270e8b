/*
 * Checks whether the server offers a newer app build and, if so, offers to download and install
 * it. doInBackground calls Common.post_to_server, parses the JSON reply into VersionEntity and
 * compares the server's version code with the installed one. onPostExecute then shows either an
 * update dialog or a toast. Accepting the dialog starts a plain thread that streams the APK to a
 * fixed file on external storage while a progress dialog runs. Results are posted back through the
 * supplied Handler, which on success launches the package installer. The m_new* fields carry the
 * server's answer from the background step to the UI step, and m_newVerCode "-1" marks a failed
 * check.
 */
package com.brarero.jianpinhui.async;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.Gson;
import com.brarero.jianpinhui.model.VersionEntity;
import com.brarero.jianpinhui.util.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class CheckNewestVersionAsyncTask extends
		AsyncTask<Void, Void, Boolean> {
	private Context mContext;
	/**
	 * Used to run dialog, toast and installer work posted from the download thread.
	 */
	private Handler m_mainHandler;
	private ProgressDialog m_progressDlg;
	private String m_appNameStr;
	private String m_newVerName;
	/**
	 * Kept as the server's string and parsed only in doInBackground; "-1" is written when the
	 * check fails.
	 */
	private String m_newVerCode;
	private String m_newApkUrl;

	public CheckNewestVersionAsyncTask(Context ctx, Handler mainHandler) {
		mContext = ctx;
		m_mainHandler = mainHandler;

		m_progressDlg = new ProgressDialog(ctx);
		m_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		m_progressDlg.setIndeterminate(false);
		// downFile writes and update reads the same file name under the external storage root, so
		// both rely on this one field.
		m_appNameStr = "haha.apk";
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		Boolean ret = false;
		if (postCheckNewestVersionCommand2Server()) {
			int vercode = Common.getVerCode(mContext.getApplicationContext());

			// Strict comparison: a server code of 12 against an installed 11 gives true, while
			// equal codes give false and lead to the up-to-date toast.
			if (Integer.parseInt(m_newVerCode) > vercode) {
				ret = true;
			} else {
				ret = false;
			}
		} else {
			ret = false;
		}
		return ret;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		// true here means the server reported success and a strictly higher version code.
		if (result == true) {
			doNewVersionUpdate();// 更新版本
		} else {
			notNewVersionDlgShow();// 提示当前为最新版本
		}
		super.onPostExecute(result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Sends an empty parameter list and treats the reply as JSON. success must be the string
	 * "true". Any exception, including a missing data object or unparsable text, ends in the catch
	 * and sets the "-1" sentinel.
	 */
	private Boolean postCheckNewestVersionCommand2Server() {
		Boolean ret = false;
		StringBuilder builder = new StringBuilder();
		try {
			// 在这里我们用自己写的获取string的函数
			List<NameValuePair> vps=new ArrayList<NameValuePair>();
			builder =Common.post_to_server(vps);
			 Gson gson=new Gson();
			 VersionEntity version=gson.fromJson(builder.toString(), VersionEntity.class);
			 VersionEntity.Data data=version.getData();
			if(version.getSuccess().equals("true")){
				m_newVerName=data.getVerName();
				m_newVerCode=data.getVerCode();
				m_newApkUrl=data.getUrl();
				ret = true;
			}else{
				m_newVerCode = "-1";
				ret = false;
			}
			
		} catch (Exception ex) {
			m_newVerName = "";
			m_newVerCode = "-1";
			ret = false;
		}
		return ret;
	}

	private void doNewVersionUpdate() { // do upgrade
		int verCode = Common.getVerCode(mContext.getApplicationContext());
		String verName = Common.getVerName(mContext.getApplicationContext());
		// Example: installed 1.0 code 3 and server 1.1 code 4 gives "当前版本：1.0 Code:3 ,发现新版本：1.1
		// Code:4 ,是否更新？".
		String str = "当前版本："+verName +" Code:"+ verCode+" ,发现新版本："+m_newVerName +" Code:"+m_newVerCode +" ,是否更新？";
		Dialog dialog = new AlertDialog.Builder(mContext)
		    .setTitle("软件更新")
		    .setMessage(str)
		    .setPositiveButton("更新", new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        m_progressDlg.setTitle("正在下载");
		        m_progressDlg.setMessage("请稍候...");
		        // The title and message are set before downFile, which shows the progress dialog
		        // and then starts the network thread.
		        downFile(m_newApkUrl);
		        }
		    })
		    .setNegativeButton("暂不更新", new DialogInterface.OnClickListener() {
		        // Does nothing beyond the dialog's own dismissal, so no download starts.
		        public void onClick(DialogInterface dialog, int whichButton) {
		        }
		    }).create();// 创建
		// 显示对话框
		dialog.show();
	}

	private void notNewVersionDlgShow() {
		int verCode = Common.getVerCode(mContext);
		String verName = Common.getVerName(mContext);		
		// "-1" separates a failed check, which gets a network warning, from a successful check
		// that found no newer code.
		if (m_newVerCode.equals("-1")) {
			Toast.makeText(mContext, "当前网络状态不好，请稍后再试！", Toast.LENGTH_LONG).show();			
		} else {
			String str = "当前版本:" + verName + " Code:" + verCode+",已是最新版,欢迎您来到剪品会!";
			Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
		}

	}

	private void downFile(final String url) {
		m_progressDlg.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(url);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// getContentLength is -1 when the size is unknown; the length > 0 check below
					// then skips progress updates.
					long length = entity.getContentLength();
					m_progressDlg.setMax((int) length);
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					if (is != null) {

						File file = new File(
								Environment.getExternalStorageDirectory(),
								m_appNameStr);
						fileOutputStream = new FileOutputStream(file);

						byte[] buf = new byte[1024];
						int ch = -1;
						int count = 0;
						// Copies in 1024-byte chunks, and count holds the total bytes written so
						// far to drive the progress bar.
						while ((ch = is.read(buf)) != -1) {
							fileOutputStream.write(buf, 0, ch);
							count += ch;
							if (length > 0) {
								m_progressDlg.setProgress(count);
							}
						}
					}
					if (fileOutputStream != null) {
						fileOutputStream.flush();
						fileOutputStream.close();
					}
					// Reached after the copy whether or not a body stream was returned.
					down();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					downFailed();
				} catch (IOException e) {
					e.printStackTrace();
					downFailed();
				} finally {
					// Runs after both success and failure, so the client's connections are
					// released either way.
					client.getConnectionManager().shutdown();
				}
			}
		}.start();
	}

	/**
	 * Posts to the handler so the progress dialog is cancelled and the installer is started from
	 * the handler's thread.
	 */
	private void down() {
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				update();
			}
		});
	}

	private void downFailed() {
		m_mainHandler.post(new Runnable() {
			public void run() {
				m_progressDlg.cancel();
				Toast.makeText(mContext, "下载失败，请稍后再试！", Toast.LENGTH_LONG).show();
			}
		});
	}

	void update() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Needed because mContext may not be an Activity, and starting an activity from a
		// non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(new File(
				Environment.getExternalStorageDirectory(), m_appNameStr)),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
