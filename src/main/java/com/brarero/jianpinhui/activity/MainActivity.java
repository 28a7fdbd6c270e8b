/*
 * Hosts the app's four-tab home screen: the bottom bar swaps one fragment into fragment_view and
 * reconfigures the shared title bar, and a side menu toggled from the title bar opens category,
 * offer, invite, settings and VIP screens. On creation it finds all views, selects the first tab,
 * restores the saved province and user id from the "userInfo" preferences, and fetches the cart
 * count when a user id is stored; it also warns when offline and starts a version check. The cart
 * count comes back through a signed HTTP POST, is parsed in jiexi or Jiexi, and reaches the static
 * setShoppingcartNum, which shows or hides the badge. Views held in static fields are shared
 * through the class, so init has to run before anything that touches them.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.async.CheckNewestVersionAsyncTask;
import com.brarero.jianpinhui.fragment.Tab1Fragment;
import com.brarero.jianpinhui.fragment.Tab2Fragment;
import com.brarero.jianpinhui.fragment.Tab3Fragment;
import com.brarero.jianpinhui.fragment.Tab4Fragment;
import com.brarero.jianpinhui.interfacepackage.SetHomeInterface;
import com.brarero.jianpinhui.util.UrlHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements OnClickListener,SetHomeInterface {
	/**
	 * Bottom-bar containers, icons and labels; OnTabSelected and setHome repaint all four together
	 * so that exactly one tab appears highlighted.
	 */
	private FrameLayout tab_1, tab_2, tab_3, tab_4; 
	private ImageView toolbar_tabone, toolbar_tabtwo, toolbar_tabthree, toolbar_tabfour;
	private TextView toolbar_tabone_tv, toolbar_tabtwo_tv, toolbar_tabthree_tv, toolbar_tabfour_tv; 
	/**
	 * Static so that the static setShoppingcartNum and every instance reach the same views; each
	 * call to init reassigns them to the views of the activity that ran it.
	 */
	private static ImageView main_site,main_memu,jiantou;
	private ImageView news,iv_bottom;
	private static TextView title_tv,title_place;
	private static RelativeLayout test;
	/**
	 * Badge over the cart tab; setShoppingcartNum hides it when the count is zero.
	 */
	private static FrameLayout cart_num;
	private static TextView cart_num_tv;
	/**
	 * Each fragment is created on its tab's first selection and the same instance is reused on
	 * later selections.
	 */
	private Tab1Fragment tab1Fragment;
	private Tab2Fragment tab2Fragment;
	private Tab3Fragment tab3Fragment;
	private Tab4Fragment tab4Fragment;
	
	private LinearLayout dredge_vip,user_site;//开通 VIP 账号安全
	private LinearLayout menu_panel;
	private TextView user_name,user_phone,pl;
	private RelativeLayout re_women_clothes,re_women_clothes_2,
	re_women_clothes_3,re_boy,re_girl,re_youhui,re_youhui_2,re_yaoqing;
	/**
	 * Filled only from the ChooseProvinceActivity result (request code 11); of these two, only the
	 * name is persisted.
	 */
	private String province_code;
	private String province_name;
	/**
	 * Backed by the "userInfo" preferences; the editor is used to save the chosen province.
	 */
	private SharedPreferences shared;
	private SharedPreferences.Editor editor;
	/**
	 * Read from preference key "id"; an empty string means no user is stored, and then no cart
	 * request is sent.
	 */
	private String userid;
	private Handler m_mainHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// init must come first: the block below writes into title_place and may trigger a badge
		// update, and both views are looked up in init.
		init();
		shared = getApplicationContext().getSharedPreferences("userInfo", MODE_PRIVATE);
		editor = shared.edit();
		
		String province = shared.getString("province", "");
		userid = shared.getString("id", "");
		// An empty saved province leaves the title's layout text in place.
		if(!province.equals("")){
			title_place.setText(province);
		}
		if(!userid.equals("")){
			getCartDate(shared.getString("id", ""));
		}
		
		//判断网络连接
		boolean isConnect = isNetworkAvailable(this);
		// Being offline only shows a toast; startup continues and the version check is still
		// launched.
		if(!isConnect){
			Toast.makeText(getApplicationContext(), "当前没有可用网络！", Toast.LENGTH_LONG).show();
		}
		 // Created here on the main thread and passed to the version check task together with this
		 // activity.
		 m_mainHandler = new Handler();
		new CheckNewestVersionAsyncTask(this, m_mainHandler).execute();
		
	}

	public void init() {
		// FLAG_TRANSLUCENT_STATUS exists from API 19 on, so older devices keep the default status
		// bar.
		if (Build.VERSION.SDK_INT >= 19) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		test = (RelativeLayout) findViewById(R.id.test);
		main_memu=(ImageView)findViewById(R.id.main_memu);
		title_tv=(TextView)findViewById(R.id.title_tv);
		title_place=(TextView)findViewById(R.id.title_place);
		jiantou=(ImageView)findViewById(R.id.jiantou);
		main_site=(ImageView)findViewById(R.id.main_site);
		news=(ImageView)findViewById(R.id.news);
		cart_num = (FrameLayout) findViewById(R.id.cart_num);
		cart_num_tv = (TextView) findViewById(R.id.cart_num_tv);
		
		// These two views, like the menu rows below, are routed through the id switch in
		// onClick(View); the tabs use their own listeners.
		main_site.setOnClickListener(this);
		news.setOnClickListener(this);
		
		tab_1 = (FrameLayout) findViewById(R.id.tab_1);
		toolbar_tabone = (ImageView) findViewById(R.id.toolbar_tabone);
		toolbar_tabone_tv = (TextView) findViewById(R.id.toolbar_tabone_tv);
		// Each tab passes a string key that has to match one of the branches in OnTabSelected
		// exactly; an unmatched key only closes the menu.
		tab_1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OnTabSelected("tab_one");
			}
		});

		toolbar_tabtwo = (ImageView) findViewById(R.id.toolbar_tabtwo);
		toolbar_tabtwo_tv = (TextView) findViewById(R.id.toolbar_tabtwo_tv);
		tab_2 = (FrameLayout) findViewById(R.id.tab_2);
		tab_2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OnTabSelected("tab_two");
			}
		});
		
		tab_3 = (FrameLayout) findViewById(R.id.tab_3);
		toolbar_tabthree = (ImageView) findViewById(R.id.toolbar_tabthree);
		toolbar_tabthree_tv = (TextView) findViewById(R.id.toolbar_tabthree_tv);
		tab_3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OnTabSelected("tab_three");
			}
		});
		
		tab_4 = (FrameLayout) findViewById(R.id.tab_4);
		toolbar_tabfour = (ImageView) findViewById(R.id.toolbar_tabfour);
		toolbar_tabfour_tv = (TextView) findViewById(R.id.toolbar_tabfour_tv);
		tab_4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				OnTabSelected("tab_four");
			}
		});
		// 侧边菜单
		menu_panel = (LinearLayout) findViewById(R.id.menu_panel);
		iv_bottom = (ImageView) findViewById(R.id.iv_bottom);
		re_women_clothes = (RelativeLayout) findViewById(R.id.re_women_clothes);
		re_women_clothes_2 = (RelativeLayout) findViewById(R.id.re_women_clothes_2);
		re_women_clothes_3 = (RelativeLayout) findViewById(R.id.re_women_clothes_3);
		re_boy = (RelativeLayout) findViewById(R.id.re_boy);
		re_girl = (RelativeLayout) findViewById(R.id.re_girl);
		re_youhui = (RelativeLayout) findViewById(R.id.re_youhui);
		re_youhui_2 = (RelativeLayout) findViewById(R.id.re_youhui_2);
		re_yaoqing = (RelativeLayout) findViewById(R.id.re_yaoqing);
		user_site = (LinearLayout) findViewById(R.id.user_site);
		dredge_vip = (LinearLayout) findViewById(R.id.dredge_vip);
		title_place.setOnClickListener(this);
		iv_bottom.setOnClickListener(this);
		re_women_clothes.setOnClickListener(this);
		re_women_clothes_2.setOnClickListener(this);
		re_women_clothes_3.setOnClickListener(this);
		re_boy.setOnClickListener(this);
		re_girl.setOnClickListener(this);
		re_youhui.setOnClickListener(this);
		re_youhui_2.setOnClickListener(this);
		re_yaoqing.setOnClickListener(this);
		user_site.setOnClickListener(this);
		dredge_vip.setOnClickListener(this);
		// Toggles the side menu between VISIBLE and GONE; selecting any tab also closes it.
		main_memu.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// 打开/关闭侧边菜单
				if (menu_panel.getVisibility() == View.VISIBLE) {
					menu_panel.setVisibility(View.GONE);
				} else {
					menu_panel.setVisibility(View.VISIBLE);
				}
			}
		});
		// Shows the home tab and its header at startup; it relies on every view above already
		// being found.
		OnTabSelected("tab_one");
	}

	void OnTabSelected(String string) {
		// Closes the side menu first, then the matching branch creates its fragment if needed,
		// sets which header parts show, swaps the fragment in, and colours the chosen tab red and
		// the other three black. For example, "tab_four" hides the whole test header container and
		// shows only main_site.
		menu_panel.setVisibility(View.GONE);
		if (string.equals("tab_one")) {
			if (tab1Fragment == null) {
				tab1Fragment = new Tab1Fragment();

			}
			
			test.setVisibility(View.VISIBLE);
			main_memu.setVisibility(View.VISIBLE);
			title_place.setVisibility(View.VISIBLE);
			jiantou.setVisibility(View.VISIBLE);
			title_tv.setVisibility(View.VISIBLE);
			title_tv.setText("剪品会");
			title_tv.setTextColor(getResources().getColor(R.color.red));
			main_site.setVisibility(View.GONE);
			changeFragment(tab1Fragment);
			toolbar_tabone.setImageResource(R.drawable.home);
			toolbar_tabtwo.setImageResource(R.drawable.new_2);
			toolbar_tabthree.setImageResource(R.drawable.shopping_cart_1);
			toolbar_tabfour.setImageResource(R.drawable.my_1);
			toolbar_tabone_tv.setTextColor(getResources().getColor(R.color.red));
			toolbar_tabtwo_tv.setTextColor(Color.BLACK);
			toolbar_tabthree_tv.setTextColor(Color.BLACK);
			toolbar_tabfour_tv.setTextColor(Color.BLACK);
		} else if (string.equals("tab_two")) {
			if (tab2Fragment == null) {
				tab2Fragment = new Tab2Fragment();
			}
			test.setVisibility(View.VISIBLE);
			main_memu.setVisibility(View.GONE);
			title_tv.setVisibility(View.VISIBLE);
			title_tv.setText("上新");
			title_tv.setTextColor(getResources().getColor(R.color.red));
			title_place.setVisibility(View.VISIBLE);
			jiantou.setVisibility(View.GONE);
			main_site.setVisibility(View.GONE);
			changeFragment(tab2Fragment);
			toolbar_tabone.setImageResource(R.drawable.home_1);
			toolbar_tabtwo.setImageResource(R.drawable.new_1);
			toolbar_tabthree.setImageResource(R.drawable.shopping_cart_1);
			toolbar_tabfour.setImageResource(R.drawable.my_1);
			toolbar_tabone_tv.setTextColor(Color.BLACK);
			toolbar_tabtwo_tv.setTextColor(getResources().getColor(R.color.red));
			toolbar_tabthree_tv.setTextColor(Color.BLACK);
			toolbar_tabfour_tv.setTextColor(Color.BLACK);
		} else if (string.equals("tab_three")) {
			if (tab3Fragment == null) {
				// Unlike the other tabs, this fragment is built with a reference to this activity.
				tab3Fragment = new Tab3Fragment(this);
			}
			test.setVisibility(View.VISIBLE);
			main_memu.setVisibility(View.GONE);
			title_tv.setVisibility(View.VISIBLE);
			title_tv.setText("购物车");
			title_tv.setTextColor(Color.BLACK);
			title_place.setVisibility(View.GONE);
			jiantou.setVisibility(View.GONE);
			main_site.setVisibility(View.GONE);
			changeFragment(tab3Fragment);
			toolbar_tabone.setImageResource(R.drawable.home_1);
			toolbar_tabtwo.setImageResource(R.drawable.new_2);
			toolbar_tabthree.setImageResource(R.drawable.shopping_cart);
			toolbar_tabfour.setImageResource(R.drawable.my_1);
			toolbar_tabone_tv.setTextColor(Color.BLACK);
			toolbar_tabtwo_tv.setTextColor(Color.BLACK);
			toolbar_tabthree_tv.setTextColor(getResources().getColor(R.color.red));
			toolbar_tabfour_tv.setTextColor(Color.BLACK);
		} else if (string.equals("tab_four")) {
			if (tab4Fragment == null) {
				tab4Fragment = new Tab4Fragment();
			}
			// Only the fourth tab hides the test header container; the other three make it visible
			// again.
			test.setVisibility(View.GONE);
			main_memu.setVisibility(View.GONE);
			title_tv.setVisibility(View.VISIBLE);
			title_tv.setText("我的");
			title_tv.setTextColor(Color.BLACK);
			title_place.setVisibility(View.GONE);
			jiantou.setVisibility(View.GONE);
			main_site.setVisibility(View.VISIBLE);
			changeFragment(tab4Fragment);
			toolbar_tabone.setImageResource(R.drawable.home_1);
			toolbar_tabtwo.setImageResource(R.drawable.new_2);
			toolbar_tabthree.setImageResource(R.drawable.shopping_cart_1);
			toolbar_tabfour.setImageResource(R.drawable.my);
			toolbar_tabone_tv.setTextColor(Color.BLACK);
			toolbar_tabtwo_tv.setTextColor(Color.BLACK);
			toolbar_tabthree_tv.setTextColor(Color.BLACK);
			toolbar_tabfour_tv.setTextColor(getResources().getColor(R.color.red));
		}
	}
	private void changeFragment(Fragment targetFragment){
		// Skipping a fragment that is already added means tapping the current tab again commits
		// nothing; otherwise replace removes whatever occupies fragment_view. Every tab uses the
		// same tag, "fragment".
		if(!targetFragment.isAdded()){
			getSupportFragmentManager().beginTransaction().replace(R.id.fragment_view, targetFragment, "fragment").setTransition(
		             FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
		}
	}
	@Override
	public void onClick(View view) {
		// Dispatches by view id; ids not listed fall through to the empty default case.
		switch (view.getId()) {
		case R.id.title_place:
			Intent in11=new Intent();
			in11.setClass(getApplicationContext(),
					ChooseProvinceActivity.class);
			// Request code 11 pairs with the province branch in onActivityResult, which also
			// requires result code 11.
			startActivityForResult(in11,11);
			break;
		case R.id.news:
			Toast.makeText(getApplicationContext(), "消息", Toast.LENGTH_SHORT).show();
			break;
		case R.id.main_site:
			Intent in19=new Intent();
			in19.setClass(getApplicationContext(),
					SetActivity.class);
			startActivity(in19);
			break;
		case R.id.iv_bottom:

			Toast.makeText(getApplicationContext(), "asdasdasdasd", Toast.LENGTH_SHORT).show();
			break;
		case R.id.re_women_clothes:// 女装
			Intent in = new Intent();
			in.setClass(getApplicationContext(),
					NvZhuangActivity.class);
			startActivity(in);
			break;
		case R.id.re_women_clothes_2:// 女装
			Intent in2 = new Intent();
			in2.setClass(getApplicationContext(),
					NvQunActivity.class);
			startActivity(in2);
		break;
		case R.id.re_women_clothes_3:// 女装
			Intent in3 = new Intent();
			in3.setClass(getApplicationContext(),
					KuZhuangActivity.class);
			startActivity(in3);
		break;
		case R.id.re_boy:
			Intent in4 = new Intent();
			in4.setClass(getApplicationContext(),
					NanTongActivity.class);
			startActivity(in4);
		break;
		case R.id.re_girl:
			Intent in5 = new Intent();
			in5.setClass(getApplicationContext(),
					NvTongActivity.class);
			startActivity(in5);
		break;
		case R.id.re_youhui:
			Intent in6 = new Intent();
			in6.setClass(getApplicationContext(),
					YouHuiJiHuiActivity.class);
			startActivity(in6);
		break;
		case R.id.re_youhui_2:
			Intent in7 = new Intent();
			in7.setClass(getApplicationContext(),
					YouHuiActivity.class);
			startActivity(in7);
		break;
		case R.id.re_yaoqing:
			Intent in8 = new Intent();
			in8.setClass(getApplicationContext(),
					InvintFriendActivity.class);
			startActivity(in8);
		break;
		case R.id.user_site:
			Intent in9 = new Intent();
			in9.setClass(getApplicationContext(),
					SetActivity.class);
			// Opened for result with request code 10, for which onActivityResult has no branch;
			// main_site opens the same screen without a result.
			startActivityForResult(in9,10);
		break;
		case R.id.dredge_vip:// 开通会员
			Intent in10 = new Intent();
			in10.setClass(getApplicationContext(),
					OpenVipActivity.class);
			startActivity(in10);
		break;

		default:
		break;
		}

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes have to be 8. The user id is re-read from preferences rather than taken from
		// the Intent, and then the cart tab is shown.
		if(requestCode==8&&resultCode==8){
			String userid = shared.getString("id", "");
			this.userid = userid;
			OnTabSelected("tab_three");
		} else if (requestCode == 11 && resultCode == 11) {
			// Only the name is displayed and saved under "province", which onCreate reads at the
			// next launch; commit writes it synchronously.
			province_name = data.getStringExtra("province_name");
			province_code = data.getStringExtra("province_code");
			title_place.setText(province_name);
			editor.putString("province", province_name);
			editor.commit();
		}
	}
	//获取购物车的数量
	private void getCartDate(String user_id) {
		// Builds the body as JSON, e.g. user id "42" gives {"userid":"42"}, signs it with
		// UrlHelper.CreateSign, and posts four form fields (key, body, requestdate, sign) to the
		// cart endpoint.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userid", user_id);
		Gson gson = new Gson();
		String json = gson.toJson(map);// json字符串
		HttpUtils http = new HttpUtils();
		RequestParams params = new RequestParams();
		// The same timestamp string goes into both requestdate and the signature, so it has to
		// come from a single call.
		String DateString = UrlHelper.GetDateString();
		params.addBodyParameter("key", "151001");
		params.addBodyParameter("body", json);
		params.addBodyParameter("requestdate", DateString);
		String secret = UrlHelper.CreateSign(json, DateString);
		params.addBodyParameter("sign", secret);
		String path = AppConstant.website + AppConstant.GetmyShoppingCart;
		http.send(HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(getApplicationContext(), "获取数据失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				jiexi(responseInfo.result);
			}
		});
	}

	private void jiexi(String json) {
		// Expects {"success":true,"data":{"num":N}}; e.g. num 3 sets the badge to "3". A missing
		// num reads as 0 and hides the badge. When success is false or absent, the data string is
		// shown as a toast.
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				Boolean success = jsonObject.optBoolean("success");
				if (success) {
					// getJSONObject throws if data is missing or not an object; the catch below
					// only prints the trace, so the badge keeps its old value.
					JSONObject data_jsonObject = jsonObject.getJSONObject("data");
					long num = data_jsonObject.optLong("num");
					setShoppingcartNum(num);
				} else {
					String data = jsonObject.optString("data");
					Toast.makeText(getApplicationContext(), data, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getApplicationContext(), "未获取到数据", Toast.LENGTH_SHORT).show();
		}
	}
	/*
	 * 获取购物车数量
	 */
	public void GetCartNum(String userid) {
		// Uses the same signing scheme as getCartDate, but the body key is "id" and the endpoint
		// is GetCartNum; its reply is parsed by Jiexi.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("id", userid);
		Gson gson = new Gson();
		String json = gson.toJson(map);// json字符串
		String path = AppConstant.website + AppConstant.GetCartNum;
		HttpUtils http = new HttpUtils();
		String DateString = UrlHelper.GetDateString();
		RequestParams params = new RequestParams();
		params.addBodyParameter("key", "151001");
		params.addBodyParameter("body", json);
		params.addBodyParameter("requestdate", DateString);
		String secret = UrlHelper.CreateSign(json, DateString);
		params.addBodyParameter("sign", secret);
		http.send(HttpMethod.POST, path, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Toast.makeText(MainActivity.this, "请求数据失败", Toast.LENGTH_SHORT)
						.show();
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Jiexi(arg0.result);
				
			}
		});

	}

	public void Jiexi(String json) {
		if (json != null) {
			try {
				JSONObject jsonObject = new JSONObject(json);
				Boolean success = jsonObject.optBoolean("success");
				if (success) {
					// Here data holds the count itself, e.g. {"success":true,"data":5} gives "5";
					// a missing data field reads as 0 and hides the badge.
					long num = jsonObject.optLong("data");
					setShoppingcartNum(num);
				} else {
					String data = jsonObject.optString("data");
					Toast.makeText(MainActivity.this, data, Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(MainActivity.this, "未获取到数据", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	protected void onRestart() {
		super.onRestart();
	// Reads the id from preferences again rather than from the field, so a user id saved while
	// this screen was stopped is picked up and the badge is refreshed.
	if(!shared.getString("id", "").equals("")){
				getCartDate(shared.getString("id", ""));
			}
		}

	public static void setShoppingcartNum(long num){
		// Must run only after init has set the static views. Zero hides the badge; any other
		// value, negative ones included, is shown as text, e.g. 12 becomes "12".
		if(num == 0){
			cart_num.setVisibility(android.view.View.GONE);
		}else{
			cart_num.setVisibility(android.view.View.VISIBLE);
			cart_num_tv.setText(num+"");
		}
	}
	/**
	 * 检测当的网络（WLAN、3G/2G）状态  
	 * @param activity Activity  
	 * @return true 表示网络可用
	 */
	public boolean isNetworkAvailable(Activity activity)    
	{    
	   boolean isConnect = false; 
	    // Returns true as soon as any interface reports CONNECTED and logs each interface's state
	    // and type to standard output; a missing manager or an empty array gives false.
	    Context context = activity.getApplicationContext();    
	    // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）    
	    ConnectivityManager connectivityManager = (ConnectivityManager) context    
	           .getSystemService(Context.CONNECTIVITY_SERVICE);    
	    if (connectivityManager == null) {    
	    	isConnect = false;    
	    } else {    
	        // 获取网络连接信息  
	        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
	        if (networkInfo == null || networkInfo.length <= 0) {    
	        	isConnect = false;
	        } else {    
	        	for (int i = 0; i < networkInfo.length; i++) {    
	        		System.out.println(i + "===状态===" + networkInfo[i].getState());    
	        		System.out.println(i + "===类型===" + networkInfo[i].getTypeName());    
	        		// 判断当前网络状态是否为连接状态    
	        		if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
	        			return true;    
	        		}    
	        	}    
	        }      
	    }
	    return isConnect;
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=false;
		// Back needs two presses within 2000 ms. For example, a press at 10000 ms shows the hint
		// and stores 10000; a second press at 11500 (gap 1500) finishes the activity and exits the
		// process, while one at 12500 (gap 2500) shows the hint again and resets the stored time.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(!isopen)
			{
				if ((System.currentTimeMillis() - mExitTime) > 2000) 
				{
					Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show(); 
					mExitTime = System.currentTimeMillis(); 
				} 
				else 
				{	
					finish(); 
					System.exit(0);
					super.onBackPressed();
				} 
			}
			// The back key is always reported as consumed, even while isopen is true and nothing
			// else happens.
			flag=true;
		} else {
			flag=super.onKeyDown(keyCode, event);
		}
	 return flag;
	}

	 /**
	  * Time of the last hint press; it starts at 0, so the first back press always shows the hint.
	  */
	 private long mExitTime;
	 /**
	  * While true, back presses are swallowed without a hint or an exit.
	  */
	 private boolean isopen=false;
	@Override
	public void setHome() {
		// Replaces fragment_view with tab1Fragment unconditionally, unlike changeFragment. That
		// fragment exists because init selects the home tab. The header and tab colours are
		// restored as in the tab_one branch, but test, main_site, title_tv visibility and the side
		// menu are left as they are.
		getSupportFragmentManager().beginTransaction().replace(R.id.fragment_view, tab1Fragment, "fragment").setTransition(
	             FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
		main_memu.setVisibility(View.VISIBLE);
		title_place.setVisibility(View.VISIBLE);
		jiantou.setVisibility(View.VISIBLE);
		title_tv.setText("剪品会");
		title_tv.setTextColor(getResources().getColor(R.color.red));
		toolbar_tabone.setImageResource(R.drawable.home);
		toolbar_tabtwo.setImageResource(R.drawable.new_2);
		toolbar_tabthree.setImageResource(R.drawable.shopping_cart_1);
		toolbar_tabfour.setImageResource(R.drawable.my_1);
		toolbar_tabone_tv.setTextColor(getResources().getColor(R.color.red));
		toolbar_tabtwo_tv.setTextColor(Color.BLACK);
		toolbar_tabthree_tv.setTextColor(Color.BLACK);
		toolbar_tabfour_tv.setTextColor(Color.BLACK);
		
	}

	
}
