/*
 * Drives the account tab: it inflates the tab layout, binds its views, and reads the "userInfo"
 * SharedPreferences to choose between the logged-out layout and the logged-in layout with phone,
 * level and points. Login state is the stored "id" string, and an empty value means nobody is
 * logged in. Every registered view sends its clicks to one onClick switch, and most entries show a
 * toast and open LoginActivity when that id is empty. The entries that need a refresh on return
 * use request codes 8, 9, 10 and 12. onActivityResult matches those codes to update the header,
 * reload the avatar, or restore the logged-out layout.
 */
package com.brarero.jianpinhui.fragment;

import com.brarero.jianpinhui.app.AppConstant;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.activity.GuanYuActivity;
import com.brarero.jianpinhui.activity.LoginActivity;
import com.brarero.jianpinhui.activity.MainActivity;
import com.brarero.jianpinhui.activity.MyCollectionActivity;
import com.brarero.jianpinhui.activity.MyOrderActivity;
import com.brarero.jianpinhui.activity.MySizeActivity;
import com.brarero.jianpinhui.activity.PersonalDataActivity;
import com.brarero.jianpinhui.activity.SetActivity;
import com.brarero.jianpinhui.activity.ShopAddressActivity;
import com.brarero.jianpinhui.activity.YouHuiQuanActivity;
import com.brarero.jianpinhui.app.JianPinHuiApp;
import com.brarero.jianpinhui.util.ShareUtils;

/**
 * Registers itself as the click listener for every view bound in initView, so each click reaches
 * the single switch in onClick.
 */
public class Tab4Fragment extends Fragment implements View.OnClickListener {
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Cached copy of the stored "id", where an empty string means logged out. It is reread in
	 * onCreateView, onStart and after a successful login, and the main_site and login_touxiang
	 * cases test this copy instead of rereading the preferences.
	 */
	private String id;
	private ImageView main_site; // 设置
	private FrameLayout login;// 登录
	private ImageView login_touxiang;// 登录后没有头像
	private LinearLayout login_success;// 登录后界面
	private ImageView user_hp;// 头像
	private FrameLayout tab_hp; // 头像
	private FrameLayout tab_people; // 用户界面
	private TextView integral; // 积分
	private TextView signin;// 签到
	private FrameLayout my_order;// 全部订单
	private FrameLayout my_collection; // 我的收藏
	private FrameLayout my_size; // 我的尺码
	private FrameLayout no_payment; // 未付款
	private FrameLayout no_sendout; // 未发货
	private FrameLayout no_receiving; // 未收货
	private FrameLayout no_evaluate; // 未评价
	private RelativeLayout shipping_address; // 收货地址
	private RelativeLayout coupon; // 优惠券
	private RelativeLayout bankcard; // 银行卡
	private RelativeLayout aboutprep; // 关于剪品会
	private RelativeLayout suggest; // 意见反馈
	private RelativeLayout sharefriend; // 分享给朋友
	private TextView phone_text; // 手机号
	private TextView user_level; // 用户等级
	/**
	 * Private "userInfo" preferences, opened in onCreateView, so onStart and every click handler
	 * depend on onCreateView having run first.
	 */
	private SharedPreferences shared;// 用来初始申明SharedPreferences
	private SharedPreferences.Editor editor;

	/**
	 * Root of the inflated tab layout; initView looks up every child through it.
	 */
	private View mainView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Must come before initView, because initView finds every child view through mainView.
		mainView = inflater.inflate(R.layout.tab_4, null);
		initView();
		shared = getActivity()
				.getSharedPreferences("userInfo", getActivity().MODE_PRIVATE);// 初始化用户信息
		editor = shared.edit();
		// ImageLoader is the library's process-wide singleton, so this configures the shared
		// instance used by every displayImage call below.
		imageLoader.init(ImageLoaderConfiguration
				.createDefault(getActivity()));
		// The avatar path comes from the stored "headurl" and is appended as the headpic query
		// parameter of the server's picture endpoint.
		String url = AppConstant.website + "userservice/showPic.do?headpic="+shared.getString("headurl", "");
		imageLoader.displayImage(url, user_hp, JianPinHuiApp.options);
		id = shared.getString("id", "");

		Log.d("jph", "用户ID"+id);
		// Only the logged-in case changes visibility here; when logged out, the login views keep
		// whatever visibility the layout gives them.
		if (!id.equals("")) {
			login_touxiang.setVisibility(View.GONE);
			login.setVisibility(View.GONE);
			login_success.setVisibility(View.VISIBLE);
			phone_text.setText(shared.getString("mobileno", ""));
			user_level.setText(shared.getString("ulevel", ""));
			integral.setText("积分:" + shared.getString("scores", ""));
		}
		return mainView;
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; a view with no matching case does nothing.
		switch (v.getId()) {
			case R.id.main_site:
				// Uses the cached id. When logged out, login is started with code 12 so that
				// onActivityResult can open settings as soon as login succeeds.
				if (id.equals("")) {
					Toast.makeText(getActivity(), "您尚未登录,请先登录", Toast.LENGTH_SHORT)
							.show();
					Intent intent = new Intent();
					intent.setClass(getActivity(), LoginActivity.class);
					startActivityForResult(intent, 12);
				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(), SetActivity.class);
					// Request code 10 makes onActivityResult check, on return from settings,
					// whether the user logged out there.
					startActivityForResult(intent, 10);
				}
				
				break;
			case R.id.login:
				Intent intent = new Intent();
				intent.setClass(getActivity(), LoginActivity.class);
				// Code 8 is the plain login request; a result code of 8 from LoginActivity
				// switches the header to the logged-in layout.
				startActivityForResult(intent, 8);
				break;
			case R.id.login_touxiang:
				// The avatar placeholder acts only when logged out, and then it works like the
				// login button.
				if (id.equals("")) {
					Toast.makeText(getActivity(), "您尚未登录,请先登录",
							Toast.LENGTH_SHORT).show();
					Intent intent3 = new Intent();
					intent3.setClass(getActivity(), LoginActivity.class);
					startActivityForResult(intent3, 8);
				}
				
				break;
			case R.id.tab_hp:
				Intent inten4 = new Intent();
				inten4.setClass(getActivity(), PersonalDataActivity.class);
				// Code 9 makes onActivityResult reload the avatar and name when personal data is
				// closed.
				startActivityForResult(inten4, 9);
				break;
			case R.id.tab_people:
				Intent intent5 = new Intent();
				intent5.setClass(getActivity(), PersonalDataActivity.class);
				// The same screen opened with startActivity gets no result, so the header is not
				// refreshed on return from this path.
				startActivity(intent5);
				break;
			case R.id.my_order:
				// This case and those below reread "id" from the preferences instead of using the
				// cached field, so they see the current stored login state.
				String order = shared.getString("id", "");
				if (order.equals("")) {
					Toast.makeText(getActivity(), "您尚未登录,请先登录",
							Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent();
					intent1.setClass(getActivity(), LoginActivity.class);
					startActivityForResult(intent1, 8);
				} else {
					Intent intent1 = new Intent();
					intent1.setClass(getActivity(), MyOrderActivity.class);
					// The "type" extra selects which order list MyOrderActivity shows: "quanbu"
					// here, and "fukuan", "fahuo" and "shouhuo" for the unpaid, unshipped and
					// unreceived entries below.
					intent1.putExtra("type", "quanbu");
					startActivity(intent1);
				}
				
				break;
			case R.id.my_collection:
				String collection = shared.getString("id", "");
				if (collection.equals("")) {
					Toast.makeText(getActivity(), "您尚未登录,请先登录",
							Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent();
					intent1.setClass(getActivity(), LoginActivity.class);
					startActivityForResult(intent1, 8);
				} else {
					Intent intent1 = new Intent();
					intent1.setClass(getActivity(), MyCollectionActivity.class);
					startActivity(intent1);
				}
				
				break;
			case R.id.my_size:
				String size = shared.getString("id", "");
				if (size.equals("")) {
					Toast.makeText(getActivity(), "您尚未登录,请先登录",
							Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent();
					intent1.setClass(getActivity(), LoginActivity.class);
					startActivityForResult(intent1, 8);
				} else {
					Intent intent1 = new Intent();
					intent1.setClass(getActivity(), MySizeActivity.class);
					startActivity(intent1);
				}
				
				break;
			case R.id.no_payment:
				String no_payment = shared.getString("id", "");
				if (no_payment.equals("")) {
					Toast.makeText(getActivity(), "您尚未登录,请先登录",
							Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent();
					intent1.setClass(getActivity(), LoginActivity.class);
					startActivityForResult(intent1, 8);
				} else {
					Intent intent6 = new Intent();
					intent6.setClass(getActivity(), MyOrderActivity.class);
					intent6.putExtra("type", "fukuan");
					startActivity(intent6);
					
				}
				
				break;
			case R.id.no_sendout:
				String no_sendout = shared.getString("id", "");
				if (no_sendout.equals("")) {
					Toast.makeText(getActivity(), "您尚未登录,请先登录",
							Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent();
					intent1.setClass(getActivity(), LoginActivity.class);
					startActivityForResult(intent1, 8);
				} else {
					Intent intent7 = new Intent();
					intent7.setClass(getActivity(), MyOrderActivity.class);
					intent7.putExtra("type", "fahuo");
					startActivity(intent7);
				}
				
				break;
			case R.id.no_receiving:
				String receiving = shared.getString("id", "");
				if (receiving.equals("")) {
					Toast.makeText(getActivity(), "您尚未登录,请先登录",
							Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent();
					intent1.setClass(getActivity(), LoginActivity.class);
					startActivityForResult(intent1, 8);
				} else {
					Intent intent8 = new Intent();
					intent8.setClass(getActivity(), MyOrderActivity.class);
					intent8.putExtra("type", "shouhuo");
					startActivity(intent8);
				}
				
				break;
			case R.id.coupon:
				String coupon = shared.getString("id", "");
				if (coupon.equals("")) {
					Toast.makeText(getActivity(), "您尚未登录,请先登录",
							Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent();
					intent1.setClass(getActivity(), LoginActivity.class);
					startActivityForResult(intent1, 8);
				} else {
					Intent intent2 = new Intent();
					intent2.setClass(getActivity(), YouHuiQuanActivity.class);
					startActivity(intent2);
				}
				
				break;
			case R.id.shipping_address://收货地址
				String address = shared.getString("id", "");
				if (address.equals("")) {
					Toast.makeText(getActivity(), "您尚未登录,请先登录",
							Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent();
					intent1.setClass(getActivity(), LoginActivity.class);
					startActivityForResult(intent1, 8);
				} else {
					Intent intent9 = new Intent();
					intent9.setClass(getActivity(), ShopAddressActivity.class);
					startActivity(intent9);
				}
				
				break;
			case R.id.aboutprep:
				String about = shared.getString("id", "");
				if (about.equals("")) {
					Toast.makeText(getActivity(), "您尚未登录,请先登录",
							Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent();
					intent1.setClass(getActivity(), LoginActivity.class);
					startActivityForResult(intent1, 8);
				} else {
					Intent guanyu = new Intent();
					guanyu.setClass(getActivity(), GuanYuActivity.class);
					startActivity(guanyu);
				}
				
				break;
			case R.id.sharefriend:
				String share = shared.getString("id", "");
				if (share.equals("")) {
					Toast.makeText(getActivity(), "您尚未登录,请先登录",
							Toast.LENGTH_SHORT).show();
					Intent intent1 = new Intent();
					intent1.setClass(getActivity(), LoginActivity.class);
					startActivityForResult(intent1, 8);
				}else{
					// Shares through the application context with a fixed description, icon URL on
					// the app's server, tagline, title and landing link.
					ShareUtils.showShare(getActivity().getApplicationContext(),
							"剪品会一家专门做服装特卖的APP",
							AppConstant.website + "actsrvice/showActPic.do?pic=/jianpinhuiicon.png",
							"只卖品质，不买品牌，追求极致性价比！", "剪品会",
							"http://www.share-app.example/app.html");
				}
				
				break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login from 登录 (8) or from the settings icon (12); a cancelled login returns another
		// result code and leaves the logged-out layout as is.
		if ((requestCode == 8 || requestCode == 12) && resultCode == 8) { // 登录成功 更新用户界面
			// Profile values come from the returned Intent rather than the preferences, so a
			// result code of 8 requires LoginActivity to return non-null data carrying these
			// extras.
			phone_text.setText(data.getStringExtra("mobileno"));
			user_level.setText(data.getStringExtra("ulevel"));
			integral.setText("积分:" + data.getStringExtra("scores"));
			login_touxiang.setVisibility(View.GONE);
			login.setVisibility(View.GONE);
			login_success.setVisibility(View.VISIBLE);
			
			// 获取头像
			String url = AppConstant.website + "userservice/showPic.do?headpic="+shared.getString("headurl", "");
			
			// The avatar is still built from the stored "headurl", which relies on the login
			// screen having saved it before returning.
			imageLoader.displayImage(url, user_hp, JianPinHuiApp.options);
			
			// Refreshes the cached id so the main_site and login_touxiang cases treat the user as
			// logged in from now on.
			id = shared.getString("id", "");

		}
		//个人信息activity返回时 重新加载头像 和 修改用户名
		if (requestCode == 9) {
			String url = AppConstant.website + "userservice/showPic.do?headpic="+shared.getString("headurl", "");
			imageLoader.displayImage(url, user_hp, JianPinHuiApp.options);
			// The header line now shows the stored "username", whereas a login fills the same view
			// with "mobileno".
			phone_text.setText(shared.getString("username", ""));
		}
		
		//重置角标, 登出
		if (requestCode == 10) {
			// An empty stored id after settings means the user logged out there. The logged-out
			// layout is then restored and MainActivity's cart badge count is reset to 0 through
			// its static setter.
			String shopnum = shared.getString("id", "");
			if (shopnum.equals(""))
			{
				login_touxiang.setVisibility(View.VISIBLE);
				login.setVisibility(View.VISIBLE);
				login_success.setVisibility(View.GONE);
				MainActivity.setShoppingcartNum(0L);
			}
		}
		// Runs after the login block above has already switched the header, and then continues to
		// settings, which the user asked for before logging in. This new request uses code 10, so
		// the logout check applies on return.
		if (requestCode == 12 && resultCode == 8) {
			Intent set = new Intent();
			set.setClass(getActivity(), SetActivity.class);
			startActivityForResult(set, 10);
		}
		
	}

	/**
	 * Looks up every child through mainView, so it must run after inflation. Each cast must match
	 * the view type declared in tab_4, or findViewById's result fails with a ClassCastException.
	 */
	private void initView() {
		main_site = (ImageView) mainView.findViewById(R.id.main_site);
		login = (FrameLayout) mainView.findViewById(R.id.login);
		login_touxiang = (ImageView) mainView
				.findViewById(R.id.login_touxiang);
		login_success = (LinearLayout) mainView
				.findViewById(R.id.login_success);
		user_hp = (ImageView) mainView.findViewById(R.id.user_hp);
		tab_hp = (FrameLayout) mainView.findViewById(R.id.tab_hp);
		tab_people = (FrameLayout) mainView.findViewById(R.id.tab_people);
		integral = (TextView) mainView.findViewById(R.id.integral);
		signin = (TextView) mainView.findViewById(R.id.signin);
		my_order = (FrameLayout) mainView.findViewById(R.id.my_order);
		my_collection = (FrameLayout) mainView
				.findViewById(R.id.my_collection);
		my_size = (FrameLayout) mainView.findViewById(R.id.my_size);
		no_payment = (FrameLayout) mainView.findViewById(R.id.no_payment);
		no_sendout = (FrameLayout) mainView.findViewById(R.id.no_sendout);
		no_receiving = (FrameLayout) mainView.findViewById(R.id.no_receiving);
		shipping_address = (RelativeLayout) mainView
				.findViewById(R.id.shipping_address);
		coupon = (RelativeLayout) mainView.findViewById(R.id.coupon);
		aboutprep = (RelativeLayout) mainView.findViewById(R.id.aboutprep);
		sharefriend = (RelativeLayout) mainView.findViewById(R.id.sharefriend);
		phone_text = (TextView) mainView.findViewById(R.id.phone_text);
		user_level = (TextView) mainView.findViewById(R.id.user_level);

		/*-------点击事件-------*/
		main_site.setOnClickListener(this);
		login.setOnClickListener(this); // 登录
		login_touxiang.setOnClickListener(this);
		tab_hp.setOnClickListener(this);
		tab_people.setOnClickListener(this);
		integral.setOnClickListener(this);
		signin.setOnClickListener(this);
		my_order.setOnClickListener(this);
		my_collection.setOnClickListener(this);
		my_size.setOnClickListener(this);
		no_payment.setOnClickListener(this);
		no_sendout.setOnClickListener(this);
		no_receiving.setOnClickListener(this);
		coupon.setOnClickListener(this);
		shipping_address.setOnClickListener(this);
		aboutprep.setOnClickListener(this);
		sharefriend.setOnClickListener(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Rereads the login id each time the fragment starts, so the cached value follows logins
		// and logouts made on other screens. This works because Android calls onCreateView, which
		// opens shared, before onStart.
		id = shared.getString("id", "");
	}
}
