/*
 * Lets the user view and edit a profile held in the "userInfo" preferences. onCreate fills the
 * avatar, nickname, sex and phone from those preferences, and Save sends the nickname and sex to
 * the server, writing them back to preferences only when the reply reports success. The avatar
 * changes through a chain of activity results: a chooser window (request 1) leads to the gallery
 * (6) or the camera (9), both lead to the crop screen (8), and the cropped bitmap is written to
 * the cache and uploaded as a multipart POST. The upload reply stores the new picture name under
 * "headurl", which onCreate uses to build the avatar URL next time.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.app.JianPinHuiApp;
import com.brarero.jianpinhui.async.Https;
import com.brarero.jianpinhui.util.UrlHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

public class PersonalDataActivity extends Activity implements
		android.view.View.OnClickListener {
	private TextView back_return_tv;
	private TextView people_save;
	private RelativeLayout people_head;
	private RelativeLayout people_sex;
	private ImageView head_hp;
	private EditText name_et;
	private TextView sex_ed;
	private TextView phone_tv;
	/**
	 * Cropped avatar from request 8, kept so the upload success handler can show the same image
	 * that was sent.
	 */
	private Bitmap bitmap;
	/**
	 * Filesystem path of the picked or captured source image, set in the request 6 and 9 branches.
	 */
	private String path;
	private File tempFile;
	/**
	 * Camera output file name, set when the capture starts and read again when request 9 returns,
	 * so that branch can rebuild the same path.
	 */
	private String filename;
	ProgressDialog progressDialog;
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private String id;
	Bitmap photo;
	/**
	 * Values sent with Save, held in fields because jiexie writes them to preferences only after
	 * the server answers.
	 */
	private String user_name;
	private String user_sex;
	private ProgressBar progress;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_data_view);
		progress = new ProgressBar(this);
		progressDialog = new ProgressDialog(this);
		initView();
		shared = getApplicationContext().getSharedPreferences("userInfo",
				Context.MODE_PRIVATE);
		editor = shared.edit();

		id = shared.getString("id", "");

		imageLoader.init(ImageLoaderConfiguration
				.createDefault(getApplicationContext()));
		// Builds the avatar URL from the stored picture name; with no "headurl" stored the query
		// parameter is empty.
		String url = AppConstant.website + "userservice/showPic.do?headpic="
				+ shared.getString("headurl", "");
		imageLoader.displayImage(url, head_hp, JianPinHuiApp.options);

		String username = shared.getString("username", "");
		name_et.setText(username);

		// Stored sex codes map to display text: "F" becomes 女, "M" becomes 男, and an empty code
		// leaves the field blank; any other code leaves the layout's text unchanged.
		if (shared.getString("sex", "").equals("F")) {
			sex_ed.setText("女");
		} else if (shared.getString("sex", "").equals("M")) {
			sex_ed.setText("男");
		} else if (shared.getString("sex", "").equals("")) {
			sex_ed.setText("");
		}
		phone_tv.setText(shared.getString("mobileno", ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_return_tv:
			finish();
			break;
		case R.id.people_save:
			// Reverse of the onCreate mapping: display text 男 sends "M", 女 sends "F", and anything
			// else, including a blank field, sends an empty code.
			String sex;
			if (sex_ed.getText().toString().equals("男")) {
				sex = "M";
			} else if (sex_ed.getText().toString().equals("女")) {
				sex = "F";
			} else {
				sex = "";
			}
			user_name = name_et.getText().toString();
			// An empty nickname stops here with a toast and sends no request; a nickname of only
			// spaces passes this check.
			if (user_name.equals("")) {
				Toast.makeText(getApplicationContext(), "昵称不能为空奥", Toast.LENGTH_SHORT).show();
			} else {
				user_sex = sex;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("username", user_name);
				map.put("sex", user_sex);
				map.put("id", shared.getString("id", ""));
				Gson gson = new Gson();
				// The map serializes to one JSON object with username, sex and id, and
				// UrlHelper.GetUrl's result for it is appended to the settings endpoint.
				String json = gson.toJson(map);
				String path = AppConstant.website + AppConstant.personal_settings
						+ UrlHelper.GetUrl(json);
				Log.d("PersonalDataActivity最终提交的URL++++++++++", "++++" + path);
				RequestParams pParams = new RequestParams();
				// The Https helper is driven by static calls in this order: dismiss, then
				// setParams with this activity, empty params, the callback and the URL, then
				// GetData to start the request; the reply reaches jiexie through the callback.
				Https.dismiss();
				Https.setParams(this, pParams, _InitLView(), path);
				Https.GetData();
			}

			break;
		case R.id.people_head:
			// Request code 1 opens the avatar chooser; its result names the source in the "data"
			// extra.
			Intent in1 = new Intent();
			in1.setClass(this, IconWindow.class);
			startActivityForResult(in1, 1);
			break;
		case R.id.people_sex:
			// Request code 2 opens the sex chooser, whose result text is written straight into the
			// sex field.
			Intent in2 = new Intent();
			in2.setClass(this, SexWindow.class);
			startActivityForResult(in2, 2);
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 2 from request 2 carries the chosen display text, for example 男, which the
		// Save handler later maps to a code.
		if (requestCode == 2 && resultCode == 2) {
			sex_ed.setText(data.getStringExtra("data"));
		} else if (requestCode == 1 && resultCode == 1) {

			// "pick_photo" starts the system image picker under request 6; "take_photo" starts the
			// camera under request 9.
			if (data.getStringExtra("data").equals("pick_photo")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 6);
			}

			if (data.getStringExtra("data").equals("take_photo")) {
				Intent data2 = new Intent();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				// A timestamped name gives each capture its own file in external storage, and
				// EXTRA_OUTPUT makes the camera write the full image there.
				filename = "head" + System.currentTimeMillis() + ".jpg";
				System.out.println(filename);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(Environment
								.getExternalStorageDirectory(), filename)));
				startActivityForResult(intent, 9);
			}
		} else if (requestCode == 6) {
			// A cancelled picker returns no data and falls through to the "image not found" toast.
			if (data != null) {
				Uri uri = data.getData();
				// Cropping starts before the file path is resolved; the crop result arrives later
				// under request 8.
				crop(uri);

				// Content URIs carry an authority and are resolved through the media store's DATA
				// column; URIs without one give their path directly.
				if (!TextUtils.isEmpty(uri.getAuthority())) {
					Cursor cursor = getContentResolver().query(uri,
							new String[] { MediaStore.Images.Media.DATA },
							null, null, null);
					// When the query returns no cursor a toast is shown and path keeps its
					// previous value.
					if (null == cursor) {
						Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
						return;
					}
					// path is set only when a row exists and the DATA column is present.
					if (cursor.moveToFirst() && cursor.getColumnIndex(MediaStore.Images.Media.DATA) >= 0) {
						path = cursor.getString(cursor
								.getColumnIndex(MediaStore.Images.Media.DATA));
					}
					cursor.close();

					Log.d("path+++++++++++++++++++", "++++" + path);

				} else {

					path = uri.getPath();
					Log.d("path+++++++++++++++++++", "++++" + path);
				}

			} else {
				Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 8) {
			try {
				// The crop screen returns the bitmap in the "data" extra because crop() asks for
				// return-data; if the crop was cancelled data is null, the resulting exception is
				// caught and printed, and nothing is uploaded.
				bitmap = data.getParcelableExtra("data");
				// 上传裁剪后的图片,与显示的头像一致
				File head = new File(getCacheDir(), "head_crop.jpg");
				FileOutputStream out = new FileOutputStream(head);
				// Quality 100 is the highest JPEG setting; the same cache file is overwritten on
				// each crop, so it only ever holds the latest avatar.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
				out.close();
				uphead(head.getPath());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if (requestCode == 9) {
			// Only a successful capture continues; the file is rebuilt from the name chosen when
			// the camera started and is cropped only if the camera actually wrote it.
			if (resultCode == Activity.RESULT_OK) {
				Toast.makeText(getApplicationContext(), "拍照成功请点击上传", Toast.LENGTH_SHORT).show();
				File file = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/" + filename);
				path = Environment.getExternalStorageDirectory().getPath()
						+ "/" + filename;
				if (file.exists()) {
					crop(Uri.fromFile(file));
				}
			}
		}
	}

	/**
	 * Uploads the file only when it exists and is non-empty; otherwise a "file does not exist"
	 * toast is shown.
	 */
	private void uphead(String phoneUrl) {
		File file = new File(phoneUrl);
		if (file.exists() && file.length() > 0) {
			AsyncHttpClient client = new AsyncHttpClient();
			RequestParams params = new RequestParams();

			Map<String, Object> map1 = new HashMap<String, Object>();
			// The id JSON is signed together with this date string, so body, requestdate and sign
			// must all come from the same two values.
			String DateString = UrlHelper.GetDateString();
			map1.put("id", shared.getString("id", ""));

			Gson gson1 = new Gson();
			String json1 = gson1.toJson(map1);
			try {
				params.put("key", "YOUR_APP_KEY");
				params.put("body", json1);
				params.put("requestdate", DateString);
				params.put("sign", UrlHelper.CreateSign(json1, DateString));
				params.put("secret", "YOUR_APP_SECRET");
				// Putting a File throws FileNotFoundException if it cannot be opened, which aborts
				// the upload with a toast.
				params.put("file", file);

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), "未发现文件", Toast.LENGTH_SHORT).show();
				return;
			}

			String path = AppConstant.website + AppConstant.uphead;
			Log.d("上传头像+++++++++++++", "++++++++++++++" + path);
			client.post(path, params, new AsyncHttpResponseHandler() {
				@Override
				public void onProgress(int bytesWritten, int totalSize) {
					super.onProgress(bytesWritten, totalSize);
					// 这里bytesWritten是文件上传的进度当前值，totalSize是文件大小
					int count = (int) ((bytesWritten * 1.0 / totalSize) * 100);
					Log.d("上传进度count++++++++++++++++", "++++++++++++++++" + count);
					progress.setProgress(count);
					// The dialog is configured and shown again on every progress callback.
					progressDialog.setTitle("上传");
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setProgress(count);
					progressDialog.setMessage("正在上传.......");
					progressDialog.setIndeterminate(false);
					progressDialog.setCancelable(true);
					progressDialog.show();

					Log.e("上传 Progress>>>>>", bytesWritten + " / " + totalSize);
				}

				@Override
				public void onRetry(int retryNo) {
					super.onRetry(retryNo);
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					String s = null;
					try {
						s = new String(arg2, "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// The image view gets the cropped bitmap kept from request 8, and jiexie2 then
					// records the server's picture name.
					head_hp.setImageBitmap(bitmap);
					progressDialog.cancel();
					jiexie2(s);
					progress.setProgress(0);

				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					progressDialog.cancel();
					String s = null;
					try {
						// a failed request may carry no response body
						if (arg2 != null) {
							s = new String(arg2, "utf-8");
						}
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Toast.makeText(getApplicationContext(), s,
							Toast.LENGTH_LONG).show();
				}

			});

		} else {
			Toast.makeText(getApplicationContext(), "文件不存在",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Wraps jiexie in the callback type the Https helper expects, so the Save reply is parsed by
	 * this activity.
	 */
	private Https.__callBack _InitLView() {
		return new Https.__callBack() {
			@Override
			public void _init(String json) {
				jiexie(json);
			}
		};
	}

	private void jiexie(String json) {
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				// optBoolean returns false when "success" is missing, so such a reply is treated
				// as a failure and its "data" text is shown.
				boolean success = jsonObject.optBoolean("success");
				if (success) {
					editor.putString("sex", user_sex);
					editor.putString("username", user_name);
					editor.commit();
					Intent intent = new Intent();
					// Result code 9 tells the calling activity that the profile changed; the new
					// values are committed before finishing.
					setResult(9, intent);
					Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(this, jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, "没获取到数据", Toast.LENGTH_SHORT).show();
			}
		} else {
			Toast.makeText(this, "没获取到数据", Toast.LENGTH_SHORT).show();
		}
	}

	private void jiexie2(String json) {
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				boolean success = jsonObject.optBoolean("success");
				if (success) {
					// A successful upload reply must hold a "data" object with "headerpic"; if
					// either is missing the lookup throws, the exception is only printed, and
					// "headurl" stays unchanged.
					JSONObject js = jsonObject.getJSONObject("data");
					editor.putString("headurl", js.getString("headerpic"));
					editor.commit();
					Toast.makeText(getApplicationContext(), "上传成功",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, "没获取到数据", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Asks the device's crop activity for a square 1:1 crop scaled to 250 by 250 pixels, returned
	 * inline as a bitmap under request 8.
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 8);
	}

	/**
	 * Binds the views and routes the back, save, avatar and sex rows to onClick.
	 */
	private void initView() {
		back_return_tv = (TextView) this.findViewById(R.id.back_return_tv);
		people_save = (TextView) this.findViewById(R.id.people_save);
		people_head = (RelativeLayout) this.findViewById(R.id.people_head);
		people_sex = (RelativeLayout) this.findViewById(R.id.people_sex);
		name_et = (EditText) this.findViewById(R.id.name_et);
		sex_ed = (TextView) this.findViewById(R.id.sex_ed);
		phone_tv = (TextView) this.findViewById(R.id.phone_tv);
		head_hp = (ImageView) this.findViewById(R.id.head_hp);
		back_return_tv.setOnClickListener(this);
		people_save.setOnClickListener(this);
		people_head.setOnClickListener(this);
		people_sex.setOnClickListener(this);
	}
}
