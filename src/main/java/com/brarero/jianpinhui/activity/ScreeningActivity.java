/*
 * Shows a bottom-anchored filter panel with two single-choice grids, one for garment categories
 * and one for styles. initdate builds two parallel lists of Style items with the first entry of
 * each selected, and it also sets the default values of classify and styles. Tapping a cell stores
 * its label in the matching field, marks only the Style with the cell's id as selected, and
 * redraws that grid. Confirm returns both labels as extras with result code 1; cancel closes
 * without setting a result.
 */
package com.brarero.jianpinhui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.model.Style;

import java.util.ArrayList;
import java.util.List;

public class ScreeningActivity extends Activity implements View.OnClickListener {
	private TextView screen_cancel;		// 筛选界面取消键
	private TextView screen_ok;			// 筛选界面确定键
	private GridView goods_classify;
	private GridView goods_styles;
	/**
	 * Created at field initialisation, so the cell click listeners can call notifyDataSetChanged
	 * on them.
	 */
	private StylesAdapter stylesAdapter=new StylesAdapter();
	private ClassifyAdapter classifyAdapter=new ClassifyAdapter();
	private List<Style> list_classify;
	private List<Style> list_style;
	
	/**
	 * initdate reads both arrays with the same index, so style_names must be at least as long as
	 * classify_names.
	 */
	private String[] classify_names={"全部","T恤","套头毛衫","针织衫","呢大衣","外套"};
	private String[] style_names={"百搭","韩版","淑女","简约","运动休闲","通勤"};
	
	/**
	 * These hold the label of the currently selected cell in each grid; they start at index 0 and
	 * are returned on confirm.
	 */
	private String classify,styles;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screening_activity);

		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		// For example, a display 1920 pixels high gives a window 1152 pixels high.
		params.height = (int) (display.getHeight() * 0.6); // 高度设置为屏幕的0.6
		params.width = (int) (display.getWidth() * 1.0); // 宽度设置为屏幕
		params.alpha = 1f;
		params.dimAmount = 0.6f;
		this.getWindow().setAttributes(params);
		// Anchors the shortened window to the bottom edge, with the area behind it dimmed by the
		// 0.6 dimAmount.
		this.getWindow().setGravity(Gravity.BOTTOM);
		
		screen_cancel=(TextView)findViewById(R.id.screen_cancel);
		screen_ok=(TextView)findViewById(R.id.screen_ok);
		goods_classify=(GridView) findViewById(R.id.goods_classify);
		goods_styles=(GridView) findViewById(R.id.goods_styles);
		
		
		list_classify= new ArrayList<Style>();
		list_style= new ArrayList<Style>();
		
		screen_cancel.setOnClickListener(this);
		screen_ok.setOnClickListener(this);
		
		// initdate must run before the adapters are attached, because getCount reads the list
		// sizes.
		initdate();
		goods_classify.setAdapter(classifyAdapter);
		goods_styles.setAdapter(stylesAdapter);
	}
	
	

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.screen_cancel:		//取消键
				this.finish();
				break;
			case R.id.screen_ok:		//确定键
				Intent intent=new Intent();
				intent.putExtra("classify", classify);
				intent.putExtra("styles", styles);
				// The caller gets result code 1 with extras "classify" and "styles"; both are
				// always set, because initdate assigns their defaults.
				ScreeningActivity.this.setResult(1, intent);
				this.finish();
				break;
		}
	}
	/**
	 * 数据初始化
	 */
	private void initdate() {
		for (int i = 0; i <classify_names.length; i++) {
			
			// Index 0 starts selected in both lists, and its names become the default classify and
			// styles values.
			if (i==0) {
				Style style=new Style();
				Style style1=new Style();
				style.setId(i);
				style.setSelected(true);
				style.setName(classify_names[i]);
				classify=classify_names[i];
				style1.setId(i);
				style1.setSelected(true);
				style1.setName(style_names[i]);
				styles=style_names[i];
				list_classify.add(style);
				list_style.add(style1);
			}else {
				Style style=new Style();
				Style style1=new Style();
				style.setId(i);
				style.setSelected(false);
				style.setName(classify_names[i]);
				style1.setId(i);
				style1.setSelected(false);
				style1.setName(style_names[i]);
				list_classify.add(style);
				list_style.add(style1);
			}
		}
	}
	
	public class StylesAdapter extends BaseAdapter{


		@Override
		public int getCount() {
			return list_style.size();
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
			View view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.screening_gridview, null);
			final FrameLayout screening_shoose=(FrameLayout)view.findViewById(R.id.screening_shoose);
			final TextView suggest_neirong=(TextView)view.findViewById(R.id.suggest_neirong);
			// The selection flag alone decides the highlight, so redrawing after a click moves the
			// highlight to the tapped cell.
			if (list_style.get(position).isSelected()) {
				screening_shoose.setBackgroundResource(R.drawable.selected_c);
			}else {
				screening_shoose.setBackgroundResource(R.drawable.difference_items);
			}
			screening_shoose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The field takes the tapped cell's label text, so the value returned is
					// exactly the name shown in the cell.
					styles = suggest_neirong.getText().toString();
					// The tag holds the Style id set below; it is read back as text and parsed, so
					// it must stay an integer.
					int tag=Integer.parseInt(screening_shoose.getTag().toString());
					// Clears every other item, so exactly one style stays selected.
					for (int i = 0; i < list_style.size(); i++) {
						if (list_style.get(i).getId()==tag) {
							list_style.get(i).setSelected(true);
						}else {
							list_style.get(i).setSelected(false);
						}
					}
					stylesAdapter.notifyDataSetChanged();
				}
			});
			screening_shoose.setTag(list_style.get(position).getId());
			suggest_neirong.setText(list_style.get(position).getName());
			
			return view;
		}
		
	}
	
	public class ClassifyAdapter extends BaseAdapter{


		@Override
		public int getCount() {
			return list_classify.size();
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
			View view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.screening_gridview, null);
			final FrameLayout screening_shoose=(FrameLayout)view.findViewById(R.id.screening_shoose);
			final TextView suggest_neirong=(TextView)view.findViewById(R.id.suggest_neirong);
			if (list_classify.get(position).isSelected()) {
				// Selected category cells use the select_type drawable, while selected style cells
				// use selected_c.
				screening_shoose.setBackgroundResource(R.drawable.select_type);
			}else {
				screening_shoose.setBackgroundResource(R.drawable.difference_items);
			}
			screening_shoose.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					classify = suggest_neirong.getText().toString();
					// Same id lookup as in the style grid: the tag set below is the Style id.
					int tag=Integer.parseInt(screening_shoose.getTag().toString());
					for (int i = 0; i < list_classify.size(); i++) {
						if (list_classify.get(i).getId()==tag) {
							list_classify.get(i).setSelected(true);
						}else {
							list_classify.get(i).setSelected(false);
						}
					}
					// Redraws every cell of the category grid so the new single selection is
					// shown.
					classifyAdapter.notifyDataSetChanged();
				}
			});
			screening_shoose.setTag(list_classify.get(position).getId());
			suggest_neirong.setText(list_classify.get(position).getName());
			
			return view;
		}
		
	}

}
