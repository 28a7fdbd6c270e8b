/*
 * One carousel page: newInstance puts the picture URL in the fragment arguments. onCreateView
 * reads it back, tags the ImageView with it and loads it through the shared ImageLoader with the
 * app-wide options.
 */
package com.brarero.jianpinhui.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.app.JianPinHuiApp;
import com.nostra13.universalimageloader.core.ImageLoader;

/** 轮播图的一页：显示一张图片 */
public class CarouselPageFragment extends Fragment {

	public static CarouselPageFragment newInstance(String url) {
		CarouselPageFragment fragment = new CarouselPageFragment();
		// The URL is kept in the arguments rather than a field, so a fragment the system recreates
		// can still read it.
		Bundle args = new Bundle();
		args.putString("url", url);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.carousel_page, container, false);
		ImageView carousel_image = (ImageView) view.findViewById(R.id.carousel_image);
		String url = getArguments().getString("url");
		carousel_image.setTag(url);
		ImageLoader.getInstance().displayImage(url, carousel_image, JianPinHuiApp.options);
		return view;
	}
}
