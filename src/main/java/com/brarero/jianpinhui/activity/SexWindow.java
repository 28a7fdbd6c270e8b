/*
 * Bottom sheet for picking a sex, laid out like the avatar sheet: full screen width, anchored to
 * the bottom, dimming the screen behind. A choice finishes with result code 2 and the chosen label
 * in the data extra. Cancel finishes without a result.
 */
package com.brarero.jianpinhui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.brarero.jianpinhui.R;

/*
 * 选择性别的底部窗口
 * */
public class SexWindow extends Activity implements OnClickListener {
	private TextView sex_man, sex_woman, sex_cancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sexwindow_view);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int) (display.getWidth() * 1.0);
		lp.alpha = 1.0f;
		lp.dimAmount = 0.6f;
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.BOTTOM);

		sex_man = (TextView) findViewById(R.id.sex_man);
		sex_woman = (TextView) findViewById(R.id.sex_woman);
		sex_cancel = (TextView) findViewById(R.id.sex_cancel);
		sex_man.setOnClickListener(this);
		sex_woman.setOnClickListener(this);
		sex_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sex_man:
			BackSex("男");
			break;
		case R.id.sex_woman:
			BackSex("女");
			break;
		case R.id.sex_cancel:
			finish();
			break;
		}
	}

	private void BackSex(String sex) {
		Intent i = new Intent();
		i.putExtra("data", sex);
		// Code 2 carries "男" or "女", which differ from the "M" and "F" values LoginActivity stores
		// under sex.
		setResult(2, i);
		finish();
	}
}
