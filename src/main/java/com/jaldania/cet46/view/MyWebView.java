/*
 * WebView with a one-shot draw hook: setOnDrawFinishListener arms it, and the next onDraw fires it
 * after the frame is drawn.
 */
package com.jaldania.cet46.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView that tells its listener, once, when its content has been drawn.
 */
public class MyWebView extends WebView {

	/**
	 * Non-null only between setOnDrawFinishListener and the next onDraw.
	 */
	private OnDisplayFinishListner mListener;

	public MyWebView(Context context) {
		super(context);
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Setting a listener before a draw replaces any earlier one, and the replaced listener never
	 * runs.
	 */
	public void setOnDrawFinishListener(OnDisplayFinishListner listener) {
		mListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mListener != null) {
			// The field is cleared before the call, so a listener that sets a new one from After()
			// arms it for the following draw instead of having it wiped.
			OnDisplayFinishListner listener = mListener;
			mListener = null;
			listener.After();
		}
	}

	public interface OnDisplayFinishListner {
		void After();
	}
}
