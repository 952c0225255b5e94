/*
 * Static helpers for code that holds no activity reference: inflating, colours and toasts use
 * BaseApplication's context, and startActivity prefers the foreground BaseActivity.
 */
package com.jaldania.cet46.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.jaldania.cet46.base.BaseActivity;
import com.jaldania.cet46.base.BaseApplication;

/**
 * UI helpers on the application context. Toasts may be shown from any thread; they are posted to
 * the main thread when called elsewhere.
 */
public class UIUtils {

	public static Context getContext() {
		return BaseApplication.getContext();
	}

	public static View inflate(int resId) {
		// The view is inflated with no parent, so the layout parameters of its XML root apply only
		// once it is added to a parent.
		return View.inflate(getContext(), resId, null);
	}

	public static int getColor(int resId) {
		return getContext().getResources().getColor(resId);
	}

	public static int sp2px(int sp) {
		return DisplayUtils.sp2px(sp);
	}

	/**
	 * Starts from the foreground activity when there is one, otherwise from the application
	 * context in a new task.
	 */
	public static void startActivity(Intent intent) {
		BaseActivity activity = BaseActivity.getForegroundActivity();
		if (activity != null) {
			activity.startActivity(intent);
		} else {
			// NEW_TASK is needed when starting from a non-activity context. The flag is added to
			// the caller's own intent, which is changed in place.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			getContext().startActivity(intent);
		}
	}

	public static void showToastSafe(String text) {
		showToastSafe(text, Toast.LENGTH_SHORT);
	}

	public static void showToastSafe(final String text, final int duration) {
		// The current thread id is compared with the main thread id stored by BaseApplication; on
		// the main thread the toast shows at once.
		if (android.os.Process.myTid() == BaseApplication.getMainThreadId()) {
			Toast.makeText(getContext(), text, duration).show();
		} else {
			// From any other thread the toast is posted to the main handler and shows once the
			// main thread reaches it.
			Handler handler = BaseApplication.getMainHandler();
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), text, duration).show();
				}
			});
		}
	}
}
