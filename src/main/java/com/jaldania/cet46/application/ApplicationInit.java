/*
 * Measures the screen once when constructed and keeps its width and height in static fields that
 * any code can read afterwards; setNetMode then switches the shared network parameters to release
 * mode.
 */
package com.jaldania.cet46.application;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.WindowManager;

import com.jaldania.cet46.net.NetMode;
import com.jaldania.cet46.net.NetParams;
import com.jaldania.cet46.utils.Trace;

public class ApplicationInit {
	private static final String TAG = "ApplicationInit";
	public static int screenW, screenH;
	private Context mContext = null;
	private static final String RELEASE_DAT = "/release.dat";

	public ApplicationInit(Context context) {
		mContext = context;
		WindowManager mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		// Display.getSize doesn't exist below API level 13, so the older getWidth and getHeight
		// calls are used there instead.
		if (Build.VERSION.SDK_INT < 13) {
			screenW = mWindowManager.getDefaultDisplay().getWidth();
			screenH = mWindowManager.getDefaultDisplay().getHeight();
		} else {
			Point p = new Point();
			mWindowManager.getDefaultDisplay().getSize(p);
			screenW = p.x;
			screenH = p.y;
		}
		Trace.v(TAG, "screen w:" + screenW + ", h:" + screenH);
	}

	public void setNetMode() {
		NetParams.updateNetMode(NetMode.MODE_RELEASE);
	}
}
