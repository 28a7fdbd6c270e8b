package com.brarero.jianpinhui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** 展开全部行、自身不滚动的 ListView（放在 ScrollView 里用） */
public class AllListView extends ListView {

	public AllListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
