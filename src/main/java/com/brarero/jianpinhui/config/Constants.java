/*
 * Holds app-wide static settings: server and update addresses, two splash wait counts, and the
 * shop page address.
 */
package com.brarero.jianpinhui.config;

public class Constants
{
	public static final String SERVER_ADDRESS="";
	public static final String UPDATESOFTADDRESS = "";

	public static final int SPLASH_WAIT = 2;
	public static final int FIRST_SPLASH_WAIT = 1;

	public static final String SHOP_URL = "http://shop.example/app.html";
}
