/*
 * Shows the order built from a cart request and pays for it through the Alipay SDK. onCreate sends
 * the JSON passed in the launching Intent to the cart-update endpoint, and jiexi turns the reply
 * into shoppingCartModel before UpdataView fills the screen. Picking an address returns through
 * onActivityResult to UpdateOrderAddress, whose reply jiexi_addre hands back to jiexi. The pay
 * button posts to the pre-payment endpoint, jiexi_pay stores the merchant fields, and pay signs an
 * order string and runs PayTask on a worker thread that reports to mHandler. shoppingCartModel and
 * notExceedRemian are shared by the network callbacks and gate both click actions.
 */
package com.brarero.jianpinhui.activity;

import com.brarero.jianpinhui.app.AppConstant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.alipay.sdk.pay.PayResult;
import com.alipay.sdk.pay.SignUtils;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.brarero.jianpinhui.R;
import com.brarero.jianpinhui.app.JianPinHuiApp;
import com.brarero.jianpinhui.model.AddrModel;
import com.brarero.jianpinhui.model.ShoppingCartModel;
import com.brarero.jianpinhui.model.TempitemsModel;
import com.brarero.jianpinhui.util.UrlHelper;
import com.brarero.jianpinhui.view.AllListView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

//订单详情界面

public class OrderDetailsActivity extends Activity implements View.OnClickListener{

	/**
	 * Raw request body taken from the Intent extra "json"; GetData sends it to the server as it
	 * stands.
	 */
	private String json;//json数据
	/**
	 * Cleared only by jiexi when the server answers success false. The success branch never sets
	 * it back, so once cleared, the address and pay clicks show exceedRemainMas for the rest of
	 * this activity.
	 */
	private boolean notExceedRemian=true;//标记商品是否超过库存
	private String exceedRemainMas;//商品超过库存发出的message
	
	private TextView back_return_tv;//返回键
	private TextView shouhuoren_name;//收货人姓名
	private TextView shouhuoren_phone;//收货人手机号码
	private TextView receiving_address;//收货人地址
	private LinearLayout order_address;//选择地址
	private AllListView order_listView;//显示订单商品
	private TextView order_freight;//运费
	private TextView order_realprice;//优惠券价格
	private TextView orderprice_amount; //金额小计
	private TextView order_goods_pay;//实付款

	private FrameLayout order_pay;//提交订单
	
	
	private ShoppingCartModel shoppingCartModel;//购物车数据
	
	/**
	 * These merchant fields stay empty until jiexi_pay copies them from the pre-payment reply;
	 * getOrderInfo and sign read them afterwards.
	 */
	private String appid;//商户app标识
	public String PARTNER="";      // 商户PID
	public String SELLER="";       // 商户收款账号
	public String RSA_PRIVATE="";  // 商户私钥
	/**
	 * pay turns this into text by string concatenation, so a value of 12.5 goes into the order
	 * string as "12.5".
	 */
	private double total_fee;      //总金额
	private String tradepayno;     //订单编号
	private String subject ;       //商品名称
	private String body;           //商品详情
	
	private AddrModel addrModel; //地址
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    
    
    
	
	/**
	 * Message codes for mHandler. pay only ever posts SDK_PAY_FLAG; SDK_CHECK_FLAG is handled but
	 * nothing here sends it.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so
	 * handleMessage runs there and can show Toasts for the result posted from the pay thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj is the raw string returned by PayTask.pay, which PayResult splits into
				// its status and result parts.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(OrderDetailsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					// After a successful payment it opens the order list with type "quanbu" and
					// finishes, so Back does not return to an order that is already paid.
					Intent in=new Intent();
					in.setClass(getApplicationContext(), MyOrderActivity.class);
					in.putExtra("type","quanbu");
					startActivity(in);
					finish();
				} else {
					// "8000"代表支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(OrderDetailsActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值判断为支付失败
						Toast.makeText(OrderDetailsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(OrderDetailsActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// 使用自定义布局参数
		setContentView(R.layout.orderdetails_view); 
		
		// This is null if the extra is missing, and it is passed unchanged to GetData.
		json=getIntent().getStringExtra("json");
		Log.d("jph", "######"+json);
		
		//去掉未使用imageLoader缓存的警告
		imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		
		// Views must be bound before GetData, because the reply handler jiexi writes into them
		// through UpdataView.
		initView();
		
		GetData(json);
	}

	

	//初始化组件
	private void  initView(){
		
		back_return_tv=(TextView)findViewById(R.id.back_return_tv);
		shouhuoren_name=(TextView)findViewById(R.id.shouhuoren_name);
		shouhuoren_phone=(TextView)findViewById(R.id.shouhuoren_phone);
		receiving_address=(TextView)findViewById(R.id.receiving_address);
		order_address=(LinearLayout)findViewById(R.id.order_address);
		order_listView=(AllListView)findViewById(R.id.order_listView);
		order_freight=(TextView)findViewById(R.id.order_freight);
		order_realprice=(TextView)findViewById(R.id.order_realprice);
		orderprice_amount=(TextView)findViewById(R.id.orderprice_amount);
		order_goods_pay=(TextView)findViewById(R.id.order_goods_pay);
		order_pay=(FrameLayout)findViewById(R.id.order_pay);
		
		back_return_tv.setOnClickListener(this);
		order_address.setOnClickListener(this);
		order_pay.setOnClickListener(this);
	}
	
	/**
	 * Needs a built shoppingCartModel, so it is called only at the end of jiexi's success path.
	 * The subtotal and the amount to pay both show the same payment value.
	 */
	private void UpdataView(){
		order_listView.setAdapter(new OrderTempAdapter());
		orderprice_amount.setText("￥"+shoppingCartModel.getPayment());
		order_goods_pay.setText("￥"+shoppingCartModel.getPayment());
		// optString gives an empty string for a missing key, so a reply without mobile and address
		// makes both checks true and shows the reminder.
		if(shoppingCartModel.getReceiverMobile().equals("")&&shoppingCartModel.getReceiverAddress().equals("")){
			Toast.makeText(getApplicationContext(), "您还没有收货地址奥，请记得去添加啊", Toast.LENGTH_SHORT).show();
		}
		shouhuoren_name.setText(shoppingCartModel.getReceiverName());
		shouhuoren_phone.setText(shoppingCartModel.getReceiverMobile());
		receiving_address.setText(shoppingCartModel.getReceiverAddress());		
	}


	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_return_tv: //返回
			finish();
			break;
		case R.id.order_address://选择地址
			// The stock flag is checked before anything else; a reply with too little stock blocks
			// choosing an address.
			if(notExceedRemian){
				Intent in=new Intent();
				in.setClass(getApplicationContext(), AddressListActivity.class);
				// Request code 8 pairs with onActivityResult, which reacts only when both the
				// request and result codes are 8.
				startActivityForResult(in, 8);
			}else{
				Toast.makeText(getApplicationContext(), exceedRemainMas+"请先去修改购物车里的商品哦！", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.order_pay://提交,支付
			if(notExceedRemian){
				
			// A null model means the cart reply has not arrived or failed to parse.
			if(shoppingCartModel==null){
				Toast.makeText(getApplicationContext(), "未获取到数据", Toast.LENGTH_SHORT).show();
			}else if(shoppingCartModel.getReceiverMobile().equals("")&&shoppingCartModel.getReceiverAddress().equals("")){
				Toast.makeText(getApplicationContext(), "请先去添加收货地址", Toast.LENGTH_SHORT).show();
				Intent in=new Intent();
				in.setClass(getApplicationContext(), AddressListActivity.class);
				startActivityForResult(in, 8);
			}else{
				// The pre-payment body carries just the order id, the user id and the fixed pay
				// type "ALIPAY".
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("id", shoppingCartModel.getId());
				map.put("userid", shoppingCartModel.getUserid());
				map.put("paytype", "ALIPAY");
				
				
				Gson gson=new Gson();
				String json=gson.toJson(map);
				String path=AppConstant.website + AppConstant.PayBefore;
				// One timestamp is used for both requestdate and sign, so the signature covers the
				// same date the server receives. GetData and UpdateOrderAddress build the same
				// four-field envelope.
				String DateString = UrlHelper.GetDateString();
				HttpUtils http=new HttpUtils();
				RequestParams params=new RequestParams();
				params.addBodyParameter("key", "YOUR_APP_KEY");
				params.addBodyParameter("body", json);
				params.addBodyParameter("requestdate", DateString);
				params.addBodyParameter("sign", UrlHelper.CreateSign(json, DateString));
				
				http.send(HttpRequest.HttpMethod.POST, path,params,new RequestCallBack<String>()  {

					
					@Override
					public void onFailure(HttpException error, String msg) {
						Toast.makeText(getApplicationContext(), "提交失败",Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						// result.result is the response body as a string.
						jiexi_pay(result.result);
					}
				 });
			}
			 }else{
				 Toast.makeText(getApplicationContext(), exceedRemainMas+",请客官去购物车修改订单", Toast.LENGTH_SHORT).show();
				 Log.d("jph", "exceedRemainMas="+exceedRemainMas);
			 }
			break;
		default:
			break;
		}
		
	}
	   //请求网络获取订单数据
		private void GetData(String json){
			// Posts the cart JSON to the UpdataCart endpoint; on success the reply goes to jiexi.
			String path=AppConstant.website + AppConstant.UpdataCart;
			String DateString = UrlHelper.GetDateString();
			HttpUtils http=new HttpUtils();
			
			RequestParams params=new RequestParams();
			params.addBodyParameter("key", "YOUR_APP_KEY");
			params.addBodyParameter("body", json);
			params.addBodyParameter("requestdate", DateString);
			params.addBodyParameter("sign", UrlHelper.CreateSign(json, DateString));
			
			http.send(HttpRequest.HttpMethod.POST, path,params,new RequestCallBack<String>()  {


				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(getApplicationContext(), "提交失败",Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					jiexi(result.result);
				}
			 });
			
		}
		
		/**
		 * On success it rebuilds shoppingCartModel and its item list from "data". On failure
		 * "data" is the stock message, which it stores for the click handlers.
		 */
		private void jiexi(String json){
			if(json!=null){
				try {
					JSONObject jsonObject=new JSONObject(json);
					// optBoolean gives false when "success" is missing, so such a reply takes the
					// failure branch.
					boolean success= jsonObject.optBoolean("success");
					if(success){
						JSONObject js=jsonObject.getJSONObject("data");
						
						// The field is assigned before parsing finishes. If a later get* call
						// throws, it keeps a partly filled model and UpdataView is skipped.
						shoppingCartModel=new ShoppingCartModel();
						double amount=js.optDouble("ammount");
						// Rounds to one decimal place: 19.96 × 10 = 199.6, which rounds to 200,
						// giving 20.0.
						double ammount_format=Math.round(amount*10)/10.0;
						shoppingCartModel.setAmmount(ammount_format);
						shoppingCartModel.setCounpon(js.optLong("counpon"));
						shoppingCartModel.setCreated(js.optString("created"));
						shoppingCartModel.setFee(js.optDouble("fee"));
						shoppingCartModel.setId(js.optLong("id"));
						// Unlike the opt* reads, getString throws when "modified" is absent, which
						// sends control to the catch block.
						shoppingCartModel.setModified(js.getString("modified"));
						shoppingCartModel.setNum(js.optInt("num"));
						shoppingCartModel.setPayment(js.optDouble("payment"));
						shoppingCartModel.setPlusStock(js.optBoolean("plusStock"));
						shoppingCartModel.setPostfee(js.optDouble("postfee"));
						shoppingCartModel.setReceiverAddress(js.optString("receiverAddress"));
						shoppingCartModel.setReceiverMobile(js.optString("receiverMobile"));
						shoppingCartModel.setReceiverName(js.optString("receiverName"));
						shoppingCartModel.setReceiverState(js.optString("receiverState"));
						shoppingCartModel.setReceiverZip(js.optString("receiverZip"));
						shoppingCartModel.setScores(js.optLong("scores"));
						shoppingCartModel.setStatus(js.optString("status"));
						
						
						// getJSONArray also throws if "tempitems" is missing, while an empty array
						// just gives an empty list.
						JSONArray jsarr=js.getJSONArray("tempitems");
						List<TempitemsModel> listtem=new ArrayList<TempitemsModel>();

						for(int i=0;i<jsarr.length();i++){
							JSONObject js_city = jsarr.optJSONObject(i);
							TempitemsModel tempitemsModel=new TempitemsModel();
							tempitemsModel.setColorcode(js_city.optString("colorcode"));
							tempitemsModel.setColorname(js_city.optString("colorname"));
							tempitemsModel.setCreated(js_city.optString("created"));
							tempitemsModel.setDiscount(js_city.optLong("discount"));
							tempitemsModel.setId(js_city.optLong("id"));
							tempitemsModel.setMarketID(js_city.optLong("marketID"));
							tempitemsModel.setMarketTitle(js_city.optString("marketTitle"));
							tempitemsModel.setNum(js_city.optLong("num"));

							// This reads from js, the order, not js_city, so every pass stores the
							// same rounded order payment. With no items, the unrounded value set
							// above is kept.
							double payment_f=js.optDouble("payment");
							double payment_format=Math.round(payment_f*10)/10.0;
							shoppingCartModel.setPayment(payment_format);

							tempitemsModel.setPrice(js_city.optDouble("price"));
							tempitemsModel.setProcode(js_city.optString("procode"));
							tempitemsModel.setProid(js_city.optLong("proid"));
							tempitemsModel.setProname(js_city.optString("proname"));
							tempitemsModel.setPropic(js_city.optString("propic"));
							
							// A propic containing "//" gets the "/pro" prefix with each "//"
							// collapsed: "/x//y.jpg" becomes "...pic=/pro/x/y.jpg". Any other
							// value is appended as it is.
							if(js_city.optString("propic").contains("//")){
								String url=AppConstant.website + "actsrvice/showActPic.do?pic=/pro"+(js_city.optString("propic")).replace("//", "/");
								tempitemsModel.setImageurl(url);
							}else{
								String url=AppConstant.website + "actsrvice/showActPic.do?pic="+js_city.optString("propic");
								tempitemsModel.setImageurl(url);
							}
							tempitemsModel.setRealAmmount(js_city.optDouble("realAmmount"));
							tempitemsModel.setRealPrice(js_city.optDouble("realPrice"));
							tempitemsModel.setSizecode(js_city.optString("sizecode"));
							tempitemsModel.setSkuid(js_city.optInt("skuid"));
							tempitemsModel.setSkuname(js_city.optString("skuname"));
							tempitemsModel.setSkuoid(js_city.optString("skuoid"));
							tempitemsModel.setStatus(js_city.optString("status"));
							tempitemsModel.setTradecode(js_city.optString("tradecode"));
							// Every parsed item is marked active.
							tempitemsModel.setActive(true);
							listtem.add(tempitemsModel);
						}
						shoppingCartModel.setList(listtem);						
						
						shoppingCartModel.setTradecode(js.optString("tradecode"));
						shoppingCartModel.setUserid(js.optLong("userid"));
						
						UpdataView();
					}else{
						// Failure path: the stock flag is cleared and the message is kept for
						// later clicks.
						notExceedRemian=false;
						//success为true时data是订单数据，为false时data是商品库存不足的message.
						exceedRemainMas=jsonObject.optString("data");
						Toast.makeText(getApplicationContext(), exceedRemainMas+",请客官去购物车修改订单", Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(getApplicationContext(), "未获取到数据", Toast.LENGTH_SHORT).show();
			}
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only a result code of 8 from the address list counts; data is read without a null
			// check in that case.
			if(requestCode==8&&resultCode==8){
				addrModel=(AddrModel) data.getSerializableExtra("addrmodel");
				UpdateOrderAddress(addrModel);
			}
		}
		
		/**
		 * Posts the chosen address together with the order and user ids. AddrModel's province is
		 * sent as receiverState and its district as receiverArea.
		 */
		public void UpdateOrderAddress(AddrModel addrModel){
			if(shoppingCartModel==null){
				Toast.makeText(getApplicationContext(), "未获取到数据", Toast.LENGTH_SHORT).show();
				return;
			}
			Map<String, Object> map=new HashMap<String, Object>();
			map.put("id", shoppingCartModel.getId());
			map.put("userid", shoppingCartModel.getUserid());
			map.put("receiverName", addrModel.getReceiverName());
			map.put("receiverState",addrModel.getReceiverProvince());
			map.put("receiverCity", addrModel.getReceiverCity());
			map.put("receiverArea", addrModel.getReceiverDistrict());
			map.put("receiverAddress",addrModel.getReceiverAddress());
			map.put("receiverZip", addrModel.getReceiverZip());
			map.put("receiverMobile",addrModel.getReceiverMobile());
			
			Gson gson=new Gson();
			String json=gson.toJson(map);
			String path=AppConstant.website + AppConstant.UpdataAddress;
			String DateString = UrlHelper.GetDateString();
			HttpUtils http=new HttpUtils();
			
			RequestParams params=new RequestParams();
			params.addBodyParameter("key", "YOUR_APP_KEY");
			params.addBodyParameter("body", json);
			params.addBodyParameter("requestdate", DateString);
			params.addBodyParameter("sign", UrlHelper.CreateSign(json, DateString));
			
			http.send(HttpRequest.HttpMethod.POST, path,params,new RequestCallBack<String>()  {


				@Override
				public void onFailure(HttpException error, String msg) {
					Toast.makeText(getApplicationContext(), "提交失败",Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(ResponseInfo<String> result) {
					
					jiexi_addre(result.result);
				}
			 });
		
		}
		
		public void jiexi_addre(String json){
			if(json!=null){
				try {
					JSONObject jsonObject=new JSONObject(json);
					boolean success= jsonObject.optBoolean("success");
					if(success){
						Toast.makeText(getApplicationContext(), "修改成功",Toast.LENGTH_SHORT).show();
						// The same reply is parsed again by jiexi, so this endpoint must answer in
						// the cart reply's shape, with "data" holding the order. The model and the
						// list are then rebuilt.
						jiexi(json);
					}else{
						Toast.makeText(getApplicationContext(), jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(getApplicationContext(), "未获取到数据", Toast.LENGTH_SHORT).show();
			}
		}
		
		
		/**
		 * Copies the merchant fields from "data" and only then calls pay, which reads them.
		 */
		private void jiexi_pay(String json){
			if(json!=null){
				try {
					JSONObject jsonObject=new JSONObject(json);
					boolean success= jsonObject.optBoolean("success");
					if(success){
						JSONObject js=jsonObject.getJSONObject("data");
						
						appid=js.optString("appid");
						PARTNER=js.optString("partner");
						SELLER=js.optString("seller_id");
						RSA_PRIVATE=js.optString("secret");
						total_fee=js.optDouble("total_fee");
						tradepayno=js.optString("tradepayno");
						subject=js.optString("subject");
						// Semicolons are removed from subject and body before they go inside the
						// quoted order string.
						subject=subject.replace(";", "");
						body=js.optString("body");
						body=body.replace(";", "");
						
						pay();
					}else{
						Toast.makeText(getApplicationContext(), jsonObject.optString("data"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(getApplicationContext(), "未获取到数据", Toast.LENGTH_SHORT).show();
			}
			
		}
		
		/**
		 * Signs the order string and URL-encodes only the signature. The sign and sign_type pairs
		 * are appended, and PayTask.pay, which blocks, runs on a new thread.
		 */
		public void pay(){
			// 订单
			String orderInfo = getOrderInfo(subject, body, total_fee+"",tradepayno);

			// 对订单做RSA 签名
			String sign = sign(orderInfo);
			try {
				// 仅需对sign 做URL编码
				sign = URLEncoder.encode(sign, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// If encoding fails, the unencoded signature is used; the JDK is required to
				// support UTF-8, so this branch is not expected to run.
				e.printStackTrace();
			}

			// 完整的符合支付宝参数规范的订单信息
			final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

			Runnable payRunnable = new Runnable() {

				@Override
				public void run() {
					// 构造PayTask 对象
					PayTask alipay = new PayTask(OrderDetailsActivity.this);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(payInfo);

					// The blocking call's result goes back to mHandler so it is handled on the
					// main thread.
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = result;
					mHandler.sendMessage(msg);
				}
			};

			// 在子线程中调用支付接口
			Thread payThread = new Thread(payRunnable);
			payThread.start();
		}
		
		/**
		 * Joins quoted key="value" pairs with & in a fixed order. Both notify_url and return_url
		 * point at the PayAfter endpoint.
		 */
		public String getOrderInfo(String subject, String body, String price,String trade_no) {

			// 签约合作者身份ID
			String orderInfo = "partner=" + "\"" + PARTNER + "\"";

			// 签约卖家支付宝账号
			orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

			// 商户网站唯一订单号
			orderInfo += "&out_trade_no=" + "\"" + trade_no + "\"";

			// 商品名称
			orderInfo += "&subject=" + "\"" + subject + "\"";

			// 商品详情
			orderInfo += "&body=" + "\"" + body + "\"";

			// 商品金额
			orderInfo += "&total_fee=" + "\"" + price + "\"";

			// 服务器异步通知页面路径
			orderInfo += "&notify_url=" + "\"" + AppConstant.website + AppConstant.PayAfter + "\"";

			// 服务接口名称， 固定值
			orderInfo += "&service=\"mobile.securitypay.pay\"";

			// 支付类型， 固定值
			orderInfo += "&payment_type=\"1\"";

			// 参数编码， 固定值
			orderInfo += "&_input_charset=\"utf-8\"";

			// 设置未付款交易的超时时间
			orderInfo += "&it_b_pay=\"30m\"";

			// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
			orderInfo += "&return_url=\"" + AppConstant.website + AppConstant.PayAfter + "\"";

			return orderInfo;
		}
		
		/**
		 * get the out_trade_no for an order. 生成商户订单号
		 * 
		 */
		public String getOutTradeNo() {
			// The key is a 10-character MMddHHmmss stamp followed by a random int, which may carry
			// a minus sign, then cut to 15 characters. For example "0312094501" + "123456789"
			// gives "031209450112345".
			SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
					Locale.getDefault());
			Date date = new Date();
			String key = format.format(date);

			Random r = new Random();
			key = key + r.nextInt();
			key = key.substring(0, 15);
			return key;
		}
		
		public String sign(String content) {
			// RSA_PRIVATE is empty until jiexi_pay fills it.
			return SignUtils.sign(content, RSA_PRIVATE);
		}
		
		public String getSignType() {
			return "sign_type=\"RSA\"";
		}
	
	
	/**
	 * Item rows for the order list. getItem and getItemId return fixed values, and getView
	 * inflates a new row on each call instead of reusing convertView.
	 */
	private class OrderTempAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The adapter is attached only after jiexi has set the list, so getList is non-null
			// here.
			return shoppingCartModel.getList().size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.order_listview, null);
			ImageView order_tem_image=(ImageView) view.findViewById(R.id.order_tem_image);
			TextView order_goods_name=(TextView) view.findViewById(R.id.order_goods_name);
			TextView order_goods_color=(TextView) view.findViewById(R.id.order_goods_color);
			TextView order_goods_size=(TextView) view.findViewById(R.id.order_goods_size);
			TextView order_goods_num=(TextView) view.findViewById(R.id.order_goods_num);
			TextView order_goods_price=(TextView) view.findViewById(R.id.order_goods_price);
			
			// The image URL is the one jiexi built from propic.
			imageLoader.displayImage(shoppingCartModel.getList().get(position).getImageurl(), order_tem_image,JianPinHuiApp.options);
			order_goods_name.setText(shoppingCartModel.getList().get(position).getProname());
			order_goods_color.setText(shoppingCartModel.getList().get(position).getColorname());
			order_goods_size.setText(shoppingCartModel.getList().get(position).getSizecode());
			order_goods_num.setText("X"+shoppingCartModel.getList().get(position).getNum());
			// The row shows the item's realAmmount, not its unit price.
			order_goods_price.setText("￥"+shoppingCartModel.getList().get(position).getRealAmmount());
			return view;
		}
		
	}
	
}
