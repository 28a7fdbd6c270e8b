/*
 * Second bank card screen: back closes it, and the confirm button only shows a short toast with
 * the fixed text "backcard_ok". Nothing is read from the screen and nothing is sent.
 */
package com.brarero.jianpinhui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarero.jianpinhui.R;

public class BankCardNextActivity extends Activity implements View.OnClickListener {

	private TextView back_return_tv;

	private FrameLayout backcard_ok;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bankcardnext_view);
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		backcard_ok = (FrameLayout) findViewById(R.id.backcard_ok);
		back_return_tv.setOnClickListener(this);
		backcard_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_return_tv:
			finish();
			break;
		case R.id.backcard_ok:
			Toast.makeText(getApplicationContext(), "backcard_ok",
					Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}

	}

}
