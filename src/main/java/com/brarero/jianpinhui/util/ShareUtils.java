/*
 * Opens the ShareSDK one-key share screen with a title, text, image and link supplied by the
 * caller. The two overloads differ only in whether a local image path is set alongside the image
 * URL. Both initialise the SDK first and reuse the same url for the title link, content link and
 * site link. Both also use details as both the share text and the comment.
 */
package com.brarero.jianpinhui.util;

import android.content.Context;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

public class ShareUtils {

	public static void showShare(Context context, String title, String imgPath,
			String imgUrl, String details, String sitestr, String url) {

		// Initialised on every call before OnekeyShare is built, so callers need no separate setup
		// step.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(title);
		// titleUrl跳转链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(details);
		// imagePath是图片的本地路径
		oks.setImagePath(imgPath);
		// setImageUrl是图片地址
		oks.setImageUrl(imgUrl);
		// url链接
		oks.setUrl(url);
		// comment是对这条分享的评论
		oks.setComment(details);
		// site是分享此内容的网站名称
		oks.setSite(sitestr);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(context);
	}
	/**
	 * Same as the overload above but without setImagePath, so only the remote imgUrl is offered as
	 * the image.
	 */
	public static void showShare(Context context, String title,
			String imgUrl, String details, String sitestr, String url) {

		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// title标题
		oks.setTitle(title);
		// titleUrl跳转链接
		oks.setTitleUrl(url);
		// text是分享文本
		oks.setText(details);
		// setImageUrl是图片地址
		oks.setImageUrl(imgUrl);
		// url链接
		oks.setUrl(url);
		// comment是对这条分享的评论
		oks.setComment(details);
		// site是分享此内容的网站名称
		oks.setSite(sitestr);
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(url);
		// 启动分享GUI
		oks.show(context);
	}

}
