/*
 * Drives the settings screen. onCreate binds the rows and two toggle images, sends row clicks to
 * onClick, and gives each toggle its own swipe-or-tap listener. onClick can return to the caller,
 * reset the cache label, start a CheckNewestVersionAsyncTask with a main-thread handler, or open a
 * confirm dialog that blanks the stored user fields in the "userInfo" preferences. The toggle
 * states live only in isDefault and isDefault2, and both listeners share the x1..y2 coordinate
 * fields.
 */
package com.brarero.jianpinhui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.async.CheckNewestVersionAsyncTask;

public class SetActivity extends Activity implements OnClickListener {
	private TextView back_return_tv;
	private RelativeLayout personal_data, account_and_security, message_1,
			refresh,logout_re;
	private LinearLayout logout;
	private TextView app_cache;
	private ImageView is_default,is_default2;
	/**
	 * Shared by both listener instances; each gesture's ACTION_DOWN overwrites x1 and y1 before
	 * its ACTION_UP reads them.
	 */
	float x1 = 0;
	float x2 = 0;
	float y1 = 0;
	float y2 = 0;
	/**
	 * True while default_2 is shown and false while default_1 is shown; every branch in
	 * SlideOnTouchListener changes the image and the flag together to keep this pairing.
	 */
	private boolean isDefault = true;
	private boolean isDefault2 = true;
	/**
	 * The single editor made from these preferences in onCreate is reused later by the logout
	 * confirm handler.
	 */
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	private Handler m_mainHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_view);
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		personal_data = (RelativeLayout) findViewById(R.id.personal_data);
		account_and_security = (RelativeLayout) findViewById(R.id.account_and_security);
		message_1 = (RelativeLayout) findViewById(R.id.message_1);
		refresh = (RelativeLayout) findViewById(R.id.refresh);
		logout_re = (RelativeLayout) findViewById(R.id.logout_re);
		app_cache = (TextView) findViewById(R.id.app_cache);
		logout = (LinearLayout) findViewById(R.id.logout);
		is_default = (ImageView) findViewById(R.id.is_default);
		is_default2 = (ImageView) findViewById(R.id.is_default2);
		back_return_tv.setOnClickListener(this);
		personal_data.setOnClickListener(this);
		account_and_security.setOnClickListener(this);
		message_1.setOnClickListener(this);
		refresh.setOnClickListener(this);
		logout.setOnClickListener(this);
		// default_2 matches isDefault starting true; if only one of them changed, the first tap
		// would show the wrong image.
		is_default.setImageResource(R.drawable.default_2);
		is_default.setOnTouchListener(new SlideOnTouchListener());
		is_default2.setImageResource(R.drawable.default_2);
		is_default2.setOnTouchListener(new SlideOnTouchListener());
		shared = getApplicationContext().getSharedPreferences("userInfo",
				MODE_PRIVATE);
		editor = shared.edit();	
		m_mainHandler = new Handler();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_return_tv:
			Intent data = new Intent();  
			// Returns result code 10 with an empty Intent to whichever activity started this one
			// for a result.
			setResult(10, data);  
			finish();
			break;
		case R.id.refresh:
			app_cache.setText("0.0");
			Toast.makeText(getApplicationContext(), "清理完成", Toast.LENGTH_SHORT).show();
			break;
		case R.id.personal_data:
			// A new task object is made on every click because an AsyncTask instance can be
			// executed only once.
			CheckNewestVersionAsyncTask version=new CheckNewestVersionAsyncTask(SetActivity.this, m_mainHandler);
			version.execute();
			
			break;
		case R.id.logout:
			final Dialog dialog=new Dialog(SetActivity.this,R.style.Theme_dialog);
			View delete_view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_view2, null);
			TextView tv_content=(TextView) delete_view.findViewById(R.id.tv_content);
			FrameLayout delete_cancel=(FrameLayout) delete_view.findViewById(R.id.delete_cancel);
			FrameLayout delete_confirm=(FrameLayout) delete_view.findViewById(R.id.delete_confirm);
			tv_content.setText("你确定要退出吗");
			delete_cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			delete_confirm.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The keys are overwritten with empty strings rather than removed, so later
					// getString("id", "") reads, as in ShopAddressActivity, get an empty value;
					// commit stores them synchronously before the row is hidden.
					editor.putString("id", "");
					editor.putString("mobileno","");
					editor.putString("scores", "");
					editor.putString("sex", "");
					editor.putString("username", "");
					editor.putString("ulevel", "");
					editor.putString("headurl", "");
					editor.commit();
					dialog.dismiss();
					logout_re.setVisibility(View.GONE);
				}
			});
			dialog.setContentView(delete_view);  
			dialog.show();
			break;
		}
	}

	/**
	 * Turns a press and release on either toggle into a state change. A vertical move over 50
	 * pixels is ignored, a horizontal move over 40 sets the state by direction, and a move under
	 * 20 both ways flips it. A horizontal move between 20 and 40 changes nothing.
	 */
	private class SlideOnTouchListener implements OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.is_default:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = event.getX();
					y2 = event.getY();
					// Example: DOWN at (100, 10) and UP at (50, 20) give a vertical difference of
					// 10, under 50. x1 - x2 = 50 is over 40, so this counts as a left swipe:
					// default_1 is shown and isDefault becomes false.
					if ((y1 - y2) > 50) {// 上下滑动，不处理

					} else if ((y2 - y1) > 50) {

					} else if ((x1 - x2) > 40) {// 向左滑
						is_default.setImageResource(R.drawable.default_1);
						isDefault = false;
					} else if ((x2 - x1) > 40) {// 向右滑
						is_default.setImageResource(R.drawable.default_2);
						isDefault = true;
					} else if (((x1 - x2) < 20) && ((x2 - x1) < 20)) {
						// Reached when the finger moved under 20 pixels both ways; this is treated
						// as a tap that flips the current state.
						if (isDefault) {
							is_default.setImageResource(R.drawable.default_1);
							isDefault = false;
						} else {
							is_default.setImageResource(R.drawable.default_2);
							isDefault = true;
						}
					}
				}
				break;
			// Same thresholds as the first toggle, applied to is_default2 and isDefault2.
			case R.id.is_default2:
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					x1 = event.getX();
					y1 = event.getY();
				}
				if (event.getAction() == MotionEvent.ACTION_UP) {
					x2 = event.getX();
					y2 = event.getY();
					if ((y1 - y2) > 50) {// 上下滑动，不处理

					} else if ((y2 - y1) > 50) {

					} else if ((x1 - x2) > 40) {// 向左滑
						is_default2.setImageResource(R.drawable.default_1);
						isDefault2 = false;
					} else if ((x2 - x1) > 40) {// 向右滑
						is_default2.setImageResource(R.drawable.default_2);
						isDefault2 = true;
					} else if (((x1 - x2) < 20) && ((x2 - x1) < 20)) {
						if (isDefault2) {
							is_default2.setImageResource(R.drawable.default_1);
							isDefault2 = false;
						} else {
							is_default2.setImageResource(R.drawable.default_2);
							isDefault2 = true;
						}
					}
				}
				break;
			}
			// Returning true consumes ACTION_DOWN, which the view needs in order to receive the
			// matching ACTION_UP.
			return true;
		}
	}
}
