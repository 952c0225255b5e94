/*
 * Converts between dp, sp and pixels using the display metrics of the application Context from
 * BaseApplication. Each method returns 0 when that Context is not available.
 */
package com.jaldania.cet46.utils;

import android.content.Context;

import com.jaldania.cet46.base.BaseApplication;

public class DisplayUtils {

	public static int dip2px(float dpValue) {
		Context ctx = BaseApplication.getContext();
		if (ctx == null) {
			return 0;
		}
		final float scale = ctx.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive results to the nearest integer: at
		// density 2.0, 10.3dp gives 20.6 + 0.5 = 21.1, so 21.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int px2dip(float pxValue) {
		Context ctx = BaseApplication.getContext();
		if (ctx == null) {
			return 0;
		}
		final float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int px2sp(float pxValue) {
		Context ctx = BaseApplication.getContext();
		if (ctx == null) {
			return 0;
		}
		// scaledDensity includes the user's font-size setting, so the same pixel value gives a
		// smaller sp when the system font is enlarged.
		final float fontScale = ctx.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int sp2px(float spValue) {
		Context ctx = BaseApplication.getContext();
		if (ctx == null) {
			return 0;
		}
		final float fontScale = ctx.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}
}
