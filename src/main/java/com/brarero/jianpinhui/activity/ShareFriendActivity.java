/*
 * Shows a share panel as a window pinned to the bottom of the screen. onCreate sizes the window to
 * 40% of the display height and the full width, and dims the content behind it. Each of the eight
 * share tiles shows a short toast naming that tile, and the cancel row closes the activity.
 */
package com.brarero.jianpinhui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.brarero.jianpinhui.R;

public class ShareFriendActivity extends Activity implements OnClickListener{
	private FrameLayout share_weixin,share_qq,share_email,share_weibo,share_pengyouquan,share_lianjie,share_note,share_kongjian;
	private RelativeLayout cancel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sharefriend_view);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Example: on a 1920 by 1080 display the window is 768 pixels high and 1080 wide; the int
		// cast drops any fraction.
		lp.height = (int) (display.getHeight() * .4);
		lp.width = (int) (display.getWidth() * 1.0);
		lp.alpha = 1.0f;
		// alpha 1.0 keeps the panel fully opaque while dimAmount 0.6 darkens what lies behind it.
		lp.dimAmount = 0.6f;
		getWindow().setAttributes(lp);
		// BOTTOM anchors the shortened window to the lower edge instead of centering it.
		getWindow().setGravity(Gravity.BOTTOM);
		
		share_weixin=(FrameLayout) findViewById(R.id.share_weixin);
		share_qq=(FrameLayout) findViewById(R.id.share_qq);
		share_email=(FrameLayout) findViewById(R.id.share_email);
		share_weibo=(FrameLayout) findViewById(R.id.share_weibo);
		share_pengyouquan=(FrameLayout) findViewById(R.id.share_pengyouquan);
		share_lianjie=(FrameLayout) findViewById(R.id.share_lianjie);
		share_note=(FrameLayout) findViewById(R.id.share_note);
		share_kongjian=(FrameLayout) findViewById(R.id.share_kongjian);
		
		// cancel is a RelativeLayout, unlike the FrameLayout tiles; each cast must match the type
		// in sharefriend_view or it throws ClassCastException.
		cancel=(RelativeLayout) findViewById(R.id.cancel);
		
		share_weixin.setOnClickListener(this);
		share_qq.setOnClickListener(this);
		share_email.setOnClickListener(this);
		share_weibo.setOnClickListener(this);
		share_pengyouquan.setOnClickListener(this);
		share_lianjie.setOnClickListener(this);
		share_note.setOnClickListener(this);
		share_kongjian.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// The toast text is the tile's id name, and only cancel ends the activity.
		switch (v.getId()) {
		case R.id.share_weixin:
			Toast.makeText(getApplicationContext(), "share_weixin", Toast.LENGTH_SHORT).show();
			break;
		case R.id.share_qq:
			Toast.makeText(getApplicationContext(), "share_qq", Toast.LENGTH_SHORT).show();
			break;
		case R.id.share_email:
			Toast.makeText(getApplicationContext(), "share_email", Toast.LENGTH_SHORT).show();
			break;
		case R.id.share_weibo:
			Toast.makeText(getApplicationContext(), "share_weibo", Toast.LENGTH_SHORT).show();
			break;
		case R.id.share_pengyouquan:
			Toast.makeText(getApplicationContext(), "share_pengyouquan", Toast.LENGTH_SHORT).show();
			break;
		case R.id.share_lianjie:
			Toast.makeText(getApplicationContext(), "share_lianjie", Toast.LENGTH_SHORT).show();
			break;
		case R.id.share_note:
			Toast.makeText(getApplicationContext(), "share_note", Toast.LENGTH_SHORT).show();
			break;
		case R.id.share_kongjian:
			Toast.makeText(getApplicationContext(), "share_kongjian", Toast.LENGTH_SHORT).show();
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}

}
