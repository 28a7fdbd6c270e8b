/*
 * Sets up the 女装 screen from nvzhuang_view, with a back button, four filter containers, an
 * indicator image and a grid filled by NvZhuangAdapter. All six views share this activity as click
 * listener. onClick finishes on back and toggles the in-stock state on youhuo, and ignores taps on
 * the other views.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.brarero.jianpinhui.R;

/**
 * 女装
 */
public class NvZhuangActivity extends Activity implements View.OnClickListener {
	private TextView back_return_tv;
	private FrameLayout youhuo, goods_price, zhekou, shaixuan;
	private GridView nvzhuang_gridview;
	/**
	 * Starts false. Each tap on youhuo flips it and swaps the indicator drawable to match.
	 */
	private boolean inStockOnly = false;
	private ImageView youhuo_active;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nvzhuang_view);
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		youhuo = (FrameLayout) findViewById(R.id.youhuo);
		goods_price = (FrameLayout) findViewById(R.id.goods_price);
		zhekou = (FrameLayout) findViewById(R.id.zhekou);
		shaixuan = (FrameLayout) findViewById(R.id.shaixuan);
		nvzhuang_gridview = (GridView) findViewById(R.id.nvzhuang_gridview);
		youhuo_active = (ImageView) findViewById(R.id.youhuo_active);
		back_return_tv.setOnClickListener(this);
		youhuo.setOnClickListener(this);
		goods_price.setOnClickListener(this);
		zhekou.setOnClickListener(this);
		shaixuan.setOnClickListener(this);
		youhuo_active.setOnClickListener(this);
		nvzhuang_gridview.setAdapter(new NvZhuangAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_return_tv:
			finish();
			break;
		// The flag and the drawable change together: true pairs with "have" and false with
		// "unhave", so the image always reflects the current state. For example, two taps return
		// both to false and "unhave".
		case R.id.youhuo:
			if (inStockOnly) {
				youhuo_active.setBackgroundResource(R.drawable.unhave);
				inStockOnly = false;
			} else {
				youhuo_active.setBackgroundResource(R.drawable.have);
				inStockOnly = true;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Six placeholder cells with no data. Each id is the position and each item is null.
	 */
	public class NvZhuangAdapter extends BaseAdapter {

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
			// The supplied convertView is replaced, so each call inflates a new baopin_gridview
			// cell without a parent.
			view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.baopin_gridview, null);
			return view;
		}

	}
}
