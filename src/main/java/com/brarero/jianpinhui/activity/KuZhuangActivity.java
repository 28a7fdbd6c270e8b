/*
 * Shows a grid for the trousers category whose adapter always reports six cells, each a fresh
 * baopin_gridview layout with no goods data bound. Tapping the back text finishes the activity.
 */
package com.brarero.jianpinhui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.brarero.jianpinhui.R;

/**
 * 裤装
 * 
 */
public class KuZhuangActivity extends Activity implements View.OnClickListener {
	private TextView back_return_tv;
	private GridView kuzhuang_gridview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kuzhuang_view);
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		kuzhuang_gridview = (GridView) findViewById(R.id.kuzhuang_gridview);
		back_return_tv.setOnClickListener(this);
		kuzhuang_gridview.setAdapter(new KuZhuangAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_return_tv:
			finish();
			break;
		default:
			break;
		}
	}

	public class KuZhuangAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The count is fixed at six and is not tied to any list.
			return 6;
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
		public View getView(int position, View view, ViewGroup parent) {
			// The passed-in view is replaced with a newly inflated cell. The cell is returned as
			// laid out, so it shows the layout's default contents.
			view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.baopin_gridview, null);
			return view;
		}

	}
}
