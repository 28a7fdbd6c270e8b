package com.brarero.jianpinhui.app;

import android.app.Application;

public class JianPinHuiApplication extends Application {
	
	private static JianPinHuiApplication instance;

	public static JianPinHuiApplication getInstance() {
		if (instance == null) {
			instance = new JianPinHuiApplication();
		}
		return instance;
	}
	
	@Override
	public void onCreate() {
		instance=this;
		super.onCreate();
	}
}
