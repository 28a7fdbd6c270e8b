/*
 * Shows the about page with a version line from Common.getVerName and closes when the back text is
 * tapped.
 */
package com.brarero.jianpinhui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.util.Common;

/*
 * 关于剪品会
 * */
public class GuanYuActivity extends Activity implements OnClickListener {
	private TextView back_return_tv;
	private TextView version_tv;	//版本号

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guanyu_view);
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		version_tv = (TextView) findViewById(R.id.version_tv);
		// The label is "版本 " followed by whatever getVerName returns for this activity's context.
		version_tv.setText("版本 " + Common.getVerName(this));
		back_return_tv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back text is the only view registered with this listener.
		case R.id.back_return_tv:
			finish();
			break;
		}
	}
}
