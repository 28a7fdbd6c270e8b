package com.brarero.jianpinhui.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class OtherUtils {

	/** 卖家客服电话 */
	public static final String SELLER_PHONE = "400-000-0000";

	/** 联系卖家：显示客服电话，可直接拨打 */
	public static void callSellerDialog(final Context context) {
		new AlertDialog.Builder(context)
				.setTitle("联系卖家")
				.setMessage("客服电话：" + SELLER_PHONE)
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + SELLER_PHONE));
						context.startActivity(intent);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
