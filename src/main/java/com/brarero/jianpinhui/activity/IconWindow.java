/*
 * Bottom sheet for choosing where a new avatar comes from. It spans the screen width, sits at the
 * bottom and dims what is behind it. Taking or picking a photo finishes with result code 1 and a
 * data extra naming the choice. Cancel finishes without setting a result.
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
 * 选择头像来源的底部窗口
 * */
public class IconWindow extends Activity implements OnClickListener {
	private TextView take_photo, pick_photo, icon_cancel;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.iconwindow_view);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Multiplying by 1.0 keeps the full display width, and the cast drops any fraction.
		lp.width = (int) (display.getWidth() * 1.0);
		lp.alpha = 1.0f;
		lp.dimAmount = 0.6f;
		getWindow().setAttributes(lp);
		getWindow().setGravity(Gravity.BOTTOM);

		take_photo = (TextView) findViewById(R.id.take_photo);
		pick_photo = (TextView) findViewById(R.id.pick_photo);
		icon_cancel = (TextView) findViewById(R.id.icon_cancel);
		take_photo.setOnClickListener(this);
		pick_photo.setOnClickListener(this);
		icon_cancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.take_photo:
			BackIcon("take_photo");
			break;
		case R.id.pick_photo:
			BackIcon("pick_photo");
			break;
		case R.id.icon_cancel:
			finish();
			break;
		}
	}

	private void BackIcon(String from) {
		Intent i = new Intent();
		i.putExtra("data", from);
		// The caller receives code 1 with "take_photo" or "pick_photo". After a cancel it gets the
		// default RESULT_CANCELED.
		setResult(1, i);
		finish();
	}
}
