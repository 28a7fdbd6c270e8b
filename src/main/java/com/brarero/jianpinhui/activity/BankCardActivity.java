/*
 * Bank card screen: the back link closes it, and the next button opens BankCardNextActivity with a
 * plain startActivity, so no result comes back here.
 */
package com.brarero.jianpinhui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brarero.jianpinhui.R;

public class BankCardActivity extends Activity implements View.OnClickListener {

	private TextView back_return_tv;

	private FrameLayout backcard_next;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bankcard_view);
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		backcard_next = (FrameLayout) findViewById(R.id.backcard_next);
		back_return_tv.setOnClickListener(this);
		backcard_next.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_return_tv:
			finish();
			break;
		case R.id.backcard_next:
			Intent in = new Intent();
			in.setClass(getApplicationContext(), BankCardNextActivity.class);
			// Started without a request code, so this screen stays under the next one on the back
			// stack and is shown again when that one closes.
			startActivity(in);
			break;
		default:
			break;
		}
	}

}
