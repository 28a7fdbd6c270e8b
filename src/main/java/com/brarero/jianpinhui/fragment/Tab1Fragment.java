package com.brarero.jianpinhui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brarero.jianpinhui.R;

/**
 * 首页：首页、女装、童装、今日特卖、精选 五个子页面
 */
public class Tab1Fragment extends Fragment implements View.OnClickListener {
	/**
	 * tabs and fragments share indices 0 to 4, so tabs[i] selects fragments[i]; showTab walks both
	 * with one loop and needs equal lengths.
	 */
	private TextView[] tabs;
	private Fragment[] fragments;
	/**
	 * Kept across view re-creation, so the last chosen sub-page is shown again.
	 */
	private int index = 0;// 当前子页面

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.tab1_fragment, null);
		tabs = new TextView[] {
				(TextView) mainView.findViewById(R.id.home_tab_sy),
				(TextView) mainView.findViewById(R.id.home_tab_nz),
				(TextView) mainView.findViewById(R.id.home_tab_tz),
				(TextView) mainView.findViewById(R.id.home_tab_tm),
				(TextView) mainView.findViewById(R.id.home_tab_jx) };
		// Sub-pages are built once per Tab1Fragment instance, not per view, so their state
		// outlives this view.
		if (fragments == null) {
			fragments = new Fragment[] { new HomeTab1Fragment(),
					new HomeTab2Fragment(), new HomeTab3Fragment(),
					new HomeTab4Fragment(), new HomeTab5Fragment() };
		}
		for (int i = 0; i < tabs.length; i++) {
			tabs[i].setOnClickListener(this);
		}
		showTab(index);
		return mainView;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			// A click on the tab already shown does nothing.
			if (tabs[i] == v && i != index) {
				showTab(i);
			}
		}
	}

	/**
	 * The sub pages are kept by getFragmentManager() (support-v4 r7 has no
	 * getChildFragmentManager) in the container home_tab_view of this view. A page that is still
	 * added after this view was created again is detached and attached, so its view is created
	 * again inside the new container.
	 */
	private void showTab(int position) {
		index = position;
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.length; i++) {
			if (fragments[i].isAdded()) {
				ft.detach(fragments[i]);
			}
			// The chosen tab is red and all others black.
			tabs[i].setTextColor(i == position ? getResources().getColor(
					R.color.red) : Color.BLACK);
		}
		if (fragments[position].isAdded() || fragments[position].isDetached()) {
			ft.attach(fragments[position]);
		} else {
			// Only a page shown for the first time is added into home_tab_view.
			ft.add(R.id.home_tab_view, fragments[position]);
		}
		ft.commit();
	}
}
