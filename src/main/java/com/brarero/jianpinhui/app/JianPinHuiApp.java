/*
 * Application object for the whole app. onCreate stores itself in a static field and starts the
 * global image loader, and options holds the display settings that image requests can share.
 */
package com.brarero.jianpinhui.app;

import android.app.Application;

import com.brarero.jianpinhui.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class JianPinHuiApp extends Application {
	
	private static JianPinHuiApp instance;

	/** 图片显示的公共配置 */
	public static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.img_placeholder)
			.showImageForEmptyUri(R.drawable.img_placeholder)
			.showImageOnFail(R.drawable.img_placeholder)
			.cacheInMemory(true).cacheOnDisk(true).build();

	public static JianPinHuiApp getInstance() {
		if (instance == null) {
			instance = new JianPinHuiApp();
		}
		return instance;
	}
	
	@Override
	public void onCreate() {
		// Set before the super call, so getInstance returns the running object from the start of
		// creation onward.
		instance=this;
		super.onCreate();
		// Default configuration; ImageLoader calls elsewhere depend on this init having run.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
