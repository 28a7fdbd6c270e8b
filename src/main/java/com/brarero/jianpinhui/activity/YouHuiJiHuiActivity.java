/*
 * Shows the discount-chances layout as inflated, with no data loaded. The back text is the only
 * view registered with this listener, and tapping it finishes the activity.
 */
package com.brarero.jianpinhui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brarero.jianpinhui.R;

/**
 * 优惠机会页面
 * 
 * */
public class YouHuiJiHuiActivity extends Activity implements View.OnClickListener{

	private TextView back_return_tv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.youhuijihui_view);

		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		
		back_return_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_return_tv:		//返回
			finish();
			break;
		}
	}
}
