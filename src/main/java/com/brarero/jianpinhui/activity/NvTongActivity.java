/*
 * Sets up the 女童 screen from nvtong_view, with a back button, four filter containers and a grid
 * fed by NvTongAdapter. Only the back button reacts to clicks, and it closes the activity.
 */
package com.brarero.jianpinhui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.brarero.jianpinhui.R;

/**
 * 女童
 * 
 */
public class NvTongActivity extends Activity implements View.OnClickListener {
	private TextView back_return_tv;
	private FrameLayout youhuo, goods_price, zhekou, shaixuan;
	private GridView nvtong_gridview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nvtong_view);
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		youhuo = (FrameLayout) findViewById(R.id.youhuo);
		goods_price = (FrameLayout) findViewById(R.id.goods_price);
		zhekou = (FrameLayout) findViewById(R.id.zhekou);
		shaixuan = (FrameLayout) findViewById(R.id.shaixuan);
		nvtong_gridview = (GridView) findViewById(R.id.nvtong_gridview);
		back_return_tv.setOnClickListener(this);
		// The grid's six cells all come from the adapter below.
		nvtong_gridview.setAdapter(new NvTongAdapter());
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

	/**
	 * Always reports six cells, each inflated from baopin_gridview with nothing bound. getItemId
	 * returns the position, and getItem returns null.
	 */
	public class NvTongAdapter extends BaseAdapter {

		@Override
		public int getCount() {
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
			// Any recycled view is discarded and a new cell is inflated. With a null parent, the
			// layout params of the XML root are not applied.
			view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.baopin_gridview, null);
			return view;
		}

	}
}
