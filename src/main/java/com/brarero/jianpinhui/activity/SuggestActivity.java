/*
 * Shows a feedback screen with a grid of five fixed problem categories and a submit button. The
 * adapter builds every cell from constants, giving the first cell the select_type background and
 * the other four the update background. The submit button only shows a fixed toast, and the back
 * text view finishes the activity; nothing from the grid is read or sent.
 */
package com.brarero.jianpinhui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.view.MyGridView;

/**
 * 意见建议页面
 * 
 * */
public class SuggestActivity extends Activity implements View.OnClickListener{

	private TextView back_return_tv;
	private MyGridView suggest_gridview;
	private TextView suggest_submit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.suggest_view);

		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		suggest_gridview = (MyGridView) findViewById(R.id.suggest_gridview);
		suggest_submit = (TextView) findViewById(R.id.suggest_submit);

		suggest_gridview.setAdapter(new SuggestAdapter());
		
		back_return_tv.setOnClickListener(this);
		suggest_submit.setOnClickListener(this);
	}
	
	/**
	 * Always reports five cells; getItem returns null, so callers get labels only through the
	 * views from getView.
	 */
	public class SuggestAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so each call inflates a fresh cell with no parent.
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.suggest_gridview, null);
			FrameLayout fra_back = (FrameLayout) view.findViewById(R.id.fra_back);
			TextView suggest_neirong = (TextView) view.findViewById(R.id.suggest_neirong);
			// Only position 0 ("软件问题") gets the select_type background, and no click handling here
			// changes it, so the first category always looks chosen; positions 1 to 4 share the
			// update background.
			if (position == 0) {
				suggest_neirong.setText("软件问题");
				fra_back.setBackgroundResource(R.drawable.select_type);
			} else if (position == 1) {
				suggest_neirong.setText("物流问题");
				fra_back.setBackgroundResource(R.drawable.update);
			} else if (position == 2) {
				suggest_neirong.setText("商品问题");
				fra_back.setBackgroundResource(R.drawable.update);
			} else if (position == 3) {
				suggest_neirong.setText("退换货问题");
				fra_back.setBackgroundResource(R.drawable.update);
			} else if (position == 4) {
				suggest_neirong.setText("其他问题");
				fra_back.setBackgroundResource(R.drawable.update);
			}
			return view;
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_return_tv:		//返回
			finish();
			break;
			
		// Submitting shows a fixed toast only; no category or text is collected or sent.
		case R.id.suggest_submit:		//提交
			Toast.makeText(getApplicationContext(), "asdasdasd", Toast.LENGTH_SHORT).show();
			break;
		}
	}
}
