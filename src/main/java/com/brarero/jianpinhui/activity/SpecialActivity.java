/*
 * Shows a fixed list of four topic rows, each with a bundled image and a count string, and opens
 * ClassifyActivity when any row is tapped. The adapter supplies the rows from constants, the item
 * listener starts the next screen, and the back text view finishes this one through onClick.
 */
package com.brarero.jianpinhui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brarero.jianpinhui.R;

/**
 * 专题页面
 * 
 * */
public class SpecialActivity extends Activity implements View.OnClickListener{

	private TextView back_return_tv;
	private ListView special_listview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_view);

		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		special_listview = (ListView) findViewById(R.id.special_listview);

		special_listview.setAdapter(new SpecialAdapter());
		// Position and id are ignored, so every row starts ClassifyActivity with the same extras,
		// "actId" set to "10" and an empty "name".
		special_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent in = new Intent();
				in.setClass(getApplicationContext(), ClassifyActivity.class);
				in.putExtra("actId", "10");
				in.putExtra("name", "");
				startActivity(in);
			}
		});
		
		back_return_tv.setOnClickListener(this);
	}
	
	/**
	 * Serves exactly four rows from constants; getItem returns null, so row data must come from
	 * getView and not from the adapter's items.
	 */
	public class SpecialAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return 4;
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
			// convertView is ignored, so a new row is inflated on every call; passing null as the
			// parent means the layout root's own layout params are not applied.
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.special_gridview, null);
			ImageView gooods_image = (ImageView) view.findViewById(R.id.gooods_image);
			TextView special_time = (TextView) view.findViewById(R.id.special_time);
			TextView special_num = (TextView) view.findViewById(R.id.special_num);
			// Positions 0 to 3 each pick a drawable and a count string, for example position 1
			// shows first_4 with "320"; special_time is not set here, so it keeps whatever the
			// layout gives it.
			if (position == 0) {
				gooods_image.setImageResource(R.drawable.first_3);
				special_num.setText("121");
			} else if (position == 1) {
				gooods_image.setImageResource(R.drawable.first_4);
				special_num.setText("320");
			} else if (position == 2) {
				gooods_image.setImageResource(R.drawable.first_1);
				special_num.setText("212");
			} else if (position == 3) {
				gooods_image.setImageResource(R.drawable.first_6);
				special_num.setText("312");
			}
			return view;
		}
		
	}

	@Override
	public void onClick(View v) {
		// Only the back text view's id is handled; a click from any other view does nothing.
		switch (v.getId()) {
		case R.id.back_return_tv:		//返回
			finish();
			break;
		}
	}
}
