/*
 * Pager adapter that builds a CarouselPageFragment for every page from the picture list, mapping
 * the padded page positions back to list indexes.
 */
package com.brarero.jianpinhui.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.brarero.jianpinhui.model.PictureInfo;

/**
 * 首页轮播图的 adapter。为了无限循环，两头各多一页：第 0 页显示最后一张，第 n+1 页显示第一张，
 * 第 p 页显示第 p-1 张。
 */
public class MyfragmentAdapter<T extends PictureInfo> extends FragmentStatePagerAdapter {

	private List<T> datas;

	public MyfragmentAdapter(FragmentManager fm, List<T> datas) {
		super(fm);
		this.datas = datas;
	}

	@Override
	public Fragment getItem(int position) {
		int n = datas.size();
		int index;
		if (position == 0) {
			index = n - 1;
		} else if (position == n + 1) {
			index = 0;
		} else {
			index = position - 1;
		}
		return CarouselPageFragment.newInstance(datas.get(index).getUrl());
	}

	@Override
	public int getCount() {
		int n = datas.size();
		// An empty list gives zero pages, so the pager asks for no page when n is 0, where index n
		// - 1 would be -1. With three pictures there are five pages, showing pictures 2, 0, 1, 2,
		// 0.
		return n > 0 ? n + 2 : 0;
	}
}
