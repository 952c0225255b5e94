/*
 * Keeps a static list of live BaseActivity instances, adding each in onCreate and removing it in
 * onDestroy. This lets the app reach the newest activity or the foreground one, or close them all
 * at once. onResume and onPause set and clear the foreground reference. onCreate calls the init,
 * initView and initData hooks in that order for subclasses to override.
 */
package com.jaldania.cet46.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.d.a.b_2;
import com.jaldania.cet46.utils.Trace;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class BaseActivity extends FragmentActivity {
	private static final String TAG = "BaseActivity";
	private static final List<BaseActivity> mActivities = new LinkedList<BaseActivity>();
	private static BaseActivity mForegroundActivity = null;

	public static void finishAll() {
		synchronized (mActivities) {
			Trace.d(TAG, "finishAll, activity count = " + mActivities.size());
			for (BaseActivity activity : mActivities)
				activity.finish();
			mActivities.clear();
		}
	}

	/**
	 * The excluded activity is taken out before finishAll clears the list and is appended again
	 * after, so it remains as the only entry; if it wasn't listed, it isn't added.
	 */
	public static void finishAll(BaseActivity excludeActivity) {
		synchronized (mActivities) {
			boolean contained = false;
			for (BaseActivity activity : mActivities) {
				if (activity == excludeActivity) {
					contained = true;
					mActivities.remove(excludeActivity);
					break;
				}
			}
			// The lock is reentrant: this thread already holds mActivities, so the nested
			// synchronized block in finishAll doesn't block.
			finishAll();
			if (contained)
				mActivities.add(excludeActivity);
		}
	}

	public static BaseActivity getCurrentActivity() {
		List<BaseActivity> mActivitiesTemp = null;
		synchronized (mActivities) {
			mActivitiesTemp = new ArrayList<BaseActivity>(mActivities);
		}
		// Works on a copy so another thread can't change the list between the size check and get;
		// the last entry is the most recently created activity not yet destroyed.
		return mActivitiesTemp.size() > 0 ? mActivitiesTemp.get(mActivitiesTemp.size() - 1) : null;
	}

	public static BaseActivity getForegroundActivity() {
		return mForegroundActivity;
	}

	public static boolean hasActivity() {
		return mActivities.size() > 0;
	}

	public void exitApp() {
		finishAll();
		b_2.d(BaseApplication.getContext());

		android.os.Process.killProcess(android.os.Process.myPid());
	}

	protected void init() {

	}

	protected void initData() {

	}

	protected void initView() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		synchronized (mActivities) {
			mActivities.add(this);
		}
		init();
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		synchronized (mActivities) {
			mActivities.remove(this);
		}
	}

	@Override
	protected void onPause() {
		mForegroundActivity = null;
		super.onPause();
		b_2.a(this);
		Trace.d(TAG, "onPause: " + getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		mForegroundActivity = this;
		super.onResume();
		b_2.b(this);
		Trace.d(TAG, "onResume: " + getClass().getSimpleName());
	}
}
