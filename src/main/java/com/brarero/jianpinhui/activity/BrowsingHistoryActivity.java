/*
 * Shows a grid of nine cells and two header controls. Each cell inflates the same layout and binds
 * no data. The back control finishes the activity. The delete control opens a dialog whose cancel
 * and confirm buttons each show a short toast and then dismiss the dialog.
 */
package com.brarero.jianpinhui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.brarero.jianpinhui.R;

/**
 * 商品最近看过的商品列表
 */
public class BrowsingHistoryActivity extends Activity implements View.OnClickListener
{
	private TextView back_return_tv;
	private TextView browsing_delete;
	private GridView kuzhuang_gridview;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.browsinghistory_view);
		
		back_return_tv = (TextView) findViewById(R.id.back_return_tv);
		browsing_delete = (TextView) findViewById(R.id.browsing_delete);
		kuzhuang_gridview = (GridView) findViewById(R.id.browsing_gridview);
		kuzhuang_gridview.setAdapter(new BrowsingAdapter());
		
		back_return_tv.setOnClickListener(this);
		browsing_delete.setOnClickListener(this);
	}
	
	
	/**
	 * The count is fixed at 9 whatever the data. getItem returns null, so nothing can be read back
	 * from a cell. getView inflates a new view on every call and ignores convertView.
	 */
	public class BrowsingAdapter extends BaseAdapter
	{

		@Override
		public int getCount() 
		{
			return 9;
		}

		@Override
		public Object getItem(int position) 
		{
			return null;
		}

		@Override
		public long getItemId(int position) 
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.baopin_gridview, null);
			return view;
		}
	
	}


	@Override
	public void onClick(View v) 
	{
		// One listener serves both header controls, so each case must match an id that was given
		// this listener in onCreate.
		switch (v.getId()) 
		{
		case R.id.back_return_tv:
			finish();
			break;

		case R.id.browsing_delete:
			// The dialog is a local variable that both button listeners capture, so each listener
			// can close the dialog that opened it.
			Dialog dialog = new Dialog(BrowsingHistoryActivity.this, R.style.Theme_dialog);
			View view_dialog = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_view2, null);
			FrameLayout delete_cancel = (FrameLayout) view_dialog.findViewById(R.id.delete_cancel);
			FrameLayout delete_confirm = (FrameLayout) view_dialog.findViewById(R.id.delete_confirm);
			delete_cancel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) {
					Toast.makeText(getApplicationContext(), "取消", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			});
			delete_confirm.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v) 
				{
					Toast.makeText(getApplicationContext(), "确定", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}
			});
			dialog.setContentView(view_dialog);
			dialog.show();
			break;
		default:
			break;
		}
	}
}
