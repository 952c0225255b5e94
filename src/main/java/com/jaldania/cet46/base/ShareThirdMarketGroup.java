/*
 * Shows a row of share buttons and turns a tap on each into an outgoing share. init stores the
 * activity and builds the api object from the app id that WXEntryActivity supplies.
 * bindClickListener then gives each button its own listener, and each listener captures the url,
 * title, description, image url and bitmap. The two WX buttons build the same webpage message and
 * send it through api, differing only in req.c_2. The weibo button stores its request in the
 * static weiboRequest and starts JaldaniaWeiboActivity.
 */
package com.jaldania.cet46.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.jaldania.cet46.R;
import com.jaldania.cet46.application.JaldaniaWeiboActivity;
import com.jaldania.cet46.utils.UIUtils;
import com.jaldania.cet46.wxapi.WXEntryActivity;
import com.sina.weibo.sdk.a.b_2;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.a.k;
import com.sina.weibo.sdk.api.h;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.j;
import com.tencent.mm.sdk.openapi.n;

public class ShareThirdMarketGroup extends RelativeLayout {

	e api;
	Activity mActivity;
	ImageView pengyouquan;
	ImageView weixin;
	ImageView weibo;
	ImageView addother;
	ImageView qqzone;
	private Bundle shareParams;
	/**
	 * Static, so each weibo tap replaces the request seen by every instance. It is set before the
	 * activity starts and is not put in the Intent.
	 */
	public static k weiboRequest;

	/**
	 * Static, so setOnShareListener on any instance replaces the listener for all of them. Only
	 * the weixin button calls onStart.
	 */
	public static OnShareListener shareListener;

	public interface OnShareListener {
		public void onStart(String plantForm);

		public void onComplete();

		public void onError();

		public void onCancel();
	}

	public ShareThirdMarketGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.share_thrid_market, null);
		pengyouquan = (ImageView) layout.findViewById(R.id.pengyouquan);
		weixin = (ImageView) layout.findViewById(R.id.weixin);
		weibo = (ImageView) layout.findViewById(R.id.weibo);
		// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. The layout was inflated with
		// no parent, so these params are applied only here.
		addView(layout, new LinearLayout.LayoutParams(-1, -2));
	}

	/**
	 * Decodes the resource and delegates. If decoding yields null, each WX thumbnail step fails
	 * inside its try block and the message is sent without a thumbnail.
	 */
	public void bindClickListener(final String url, final String title, final String description, final int logoResId,
			final String appType, final String imgUrl) {
		Bitmap logoBmp = BitmapFactory.decodeResource(this.getResources(), logoResId);
		bindClickListener(url, title, description, logoBmp, appType, imgUrl);
	}

	public void bindClickListener(final String url, final String title, final String description, final Bitmap icon,
			final String appType, final String imgUrl) {
		final Bitmap bmpWeixin = icon;
		final Bitmap bmpWeiBo = bmpWeixin;

		pengyouquan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				// The image url is appended with no separator, e.g. description "Read" and imgUrl
				// "u" give "Readu".
				msg.description = description + imgUrl;
				try {
					// Scaled to 100 by 100 whatever the source aspect ratio. Any failure is only
					// printed, so the share still goes ahead.
					msg.setThumbImage(Bitmap.createScaledBitmap(bmpWeixin, 100, 100, true));
				} catch (Exception e) {
					e.printStackTrace();
				}
				j req = new j();
				req.a = String.valueOf(System.currentTimeMillis());
				req.b = msg;
				// share to timeline
				req.c_2 = 1;
				// api is set only in init, so a tap before init throws NullPointerException here.
				if (api.a()) {
					api.a(req);

				} else {
					UIUtils.showToastSafe("您未安装微信或您的微信版本太低", Toast.LENGTH_SHORT);
				}
			}
		});
		weixin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = url;
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = title;
				msg.description = description +imgUrl;
				try {
					msg.setThumbImage(Bitmap.createScaledBitmap(bmpWeixin, 100, 100, true));
				} catch (Exception e) {
					e.printStackTrace();
				}
				j req = new j();
				req.a = String.valueOf(System.currentTimeMillis());
				req.b = msg;
				// share to a chat session
				req.c_2 = 0;
				if (api.a()) {
					api.a(req);

					if (shareListener != null) {
						shareListener.onStart("wx");
					}
				} else {
					UIUtils.showToastSafe("您未安装微信或您的微信版本太低", Toast.LENGTH_SHORT);
				}
			}
		});

		weibo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				try {

					h weiboMessage = new h();
					TextObject textObject = new TextObject();
					// url, description and image url are joined with no separators.
					textObject.g = url + description + imgUrl;
					weiboMessage.a = textObject;
					ImageObject imageObject = new ImageObject();
					imageObject.a(bmpWeiBo);
					weiboMessage.b = imageObject;

					weiboRequest = new k();
					weiboRequest.a = String.valueOf(System.currentTimeMillis());
					weiboRequest.b = weiboMessage;

					// mActivity is set only in init. A NullPointerException from here is not a
					// b_2, so this catch does not handle it and it propagates.
					mActivity.startActivity(new Intent(mActivity, JaldaniaWeiboActivity.class));

				} catch (b_2 e) {

					// 1 equals Toast.LENGTH_LONG.
					UIUtils.showToastSafe(e.getMessage(), 1);

				}
			}
		});

	}

	/**
	 * Must run before any button is tapped, because every handler reads api and the weibo handler
	 * reads mActivity. It registers the app id with the new api object.
	 */
	public void init(Activity activity) {
		mActivity = activity;
		this.api = n.a(mActivity, WXEntryActivity.getWXAppId(), false);
		this.api.a(WXEntryActivity.getWXAppId());
	}

	public void setOnShareListener(OnShareListener onShareListener) {
		shareListener = onShareListener;
	}

}
