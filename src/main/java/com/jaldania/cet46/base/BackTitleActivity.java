/*
 * Wraps each screen's layout inside a shared title-bar layout and offers setters for the back
 * area, the title, the right-hand button or text, and an extra hint slot. Both setContentView
 * overloads end in the View version. That version inflates the title frame, puts the caller's view
 * into its content frame and installs a default back action. All setters look up views of that
 * frame, so they work only after setContentView has run; before that findViewById returns null and
 * they throw.
 */
package com.jaldania.cet46.base;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.cet46.R;

public class BackTitleActivity extends BaseActivity {
	/**
	 * Result code passed to setResult when the default back action fires; it stays 0
	 * (RESULT_CANCELED) unless a subclass sets it.
	 */
	protected int mResultBackCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Replaces the default back handler, so the result code is no longer set unless the new
	 * listener does it.
	 */
	public void setBackOnClickListener(OnClickListener listener) {
		findViewById(R.id.hint_back_layout).setOnClickListener(listener);
	}

	public void setBackTitleBackgroundColor(int color) {
		((RelativeLayout) findViewById(R.id.main_layout)).setBackgroundColor(color);
	}

	@Override
	public void setContentView(int layoutResID) {
		// The layout root is cast to ViewGroup, so a layout whose root is a plain View fails with
		// ClassCastException; inflating with a null parent also drops the root's layout_
		// attributes.
		setContentView((ViewGroup) LayoutInflater.from(this).inflate(layoutResID, null));
	}

	@Override
	public void setContentView(View view) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root_layout = inflater.inflate(R.layout.activity_back_title, null);
		((FrameLayout) root_layout.findViewById(R.id.content_frame)).addView(view);
		super.setContentView(root_layout);
		// Installed on every call, so a listener set earlier with setBackOnClickListener is
		// replaced whenever the content is set again.
		findViewById(R.id.hint_back_layout).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(mResultBackCode);
				finish();
			}
		});
		// The divider starts hidden; call showBackTitleDividerLine(true) afterwards to show it.
		showBackTitleDividerLine(false);
	}

	/**
	 * @description 设置标题栏右侧的按钮
	 * @param res
	 * @param listener
	 */
	public void setCustomBtn(int res, OnClickListener listener) {
		findViewById(R.id.hint_right_layout).setVisibility(View.VISIBLE);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.hint_right_item);
		// Clears any child views of the right-hand item so the drawable background is all that
		// shows there.
		relativeLayout.removeAllViews();
		relativeLayout.setBackgroundResource(res);
		findViewById(R.id.hint_right_layout).setOnClickListener(listener);
	}

	/**
	 * 设置右侧布局的背景图以及背景色
	 * 
	 * @param res
	 * @param listener
	 * @param color
	 */
	public void setCustomBtn(int res, OnClickListener listener, int color) {
		setCustomBtn(res, listener);
		// The color goes on the outer right-hand layout while res stays on the inner item, so both
		// can be seen together.
		findViewById(R.id.hint_right_layout).setBackgroundColor(color);
	}

	public void setCustomBtnVisible(int visibility) {
		findViewById(R.id.hint_right_layout).setVisibility(visibility);
	}

	/**
	 * @param textColor
	 * @param textSize
	 * @param text
	 * @return
	 */
	public View setCustomTextView(int textColor, int textSize, CharSequence text) {
		findViewById(R.id.hint_right_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.hint_right_layout_tv).setVisibility(View.VISIBLE);
		TextView textView = (TextView) findViewById(R.id.hint_right_layout_tv);
		textView.setText(text);
		textView.setTextColor(textColor);
		// setTextSize with a plain number is read as sp, so 14 means 14sp.
		textView.setTextSize(textSize);
		return textView;
	}

	/**
	 * @param textColor
	 * @param text
	 * @param isClickable
	 */
	public void setCustomTextView(int textColor, CharSequence text, Boolean isClickable) {
		findViewById(R.id.hint_right_layout).setVisibility(View.VISIBLE);
		findViewById(R.id.hint_right_layout_tv).setVisibility(View.VISIBLE);
		TextView textView = (TextView) findViewById(R.id.hint_right_layout_tv);
		textView.setText(text);
		textView.setTextColor(textColor);
		// Disabling the outer layout stops its click listener from firing; the Boolean is unboxed,
		// so passing null throws.
		findViewById(R.id.hint_right_layout).setEnabled(isClickable);
	}

	/**
	 * Unlike setHintCustomTextView this doesn't make the hint area visible, so it must already be
	 * shown.
	 */
	public void setHintCustomBtn(int resId, OnClickListener listener) {
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.hint_custom_layout_item);
		relativeLayout.removeAllViews();
		relativeLayout.setBackgroundResource(resId);
		findViewById(R.id.hint_custom_layout).setOnClickListener(listener);
	}

	/**
	 * @description 设置自定义提示区域的文字
	 * @param background
	 * @param textColor
	 * @param textSize
	 * @param text
	 * @param listener
	 * @return
	 */
	public View setHintCustomTextView(int background, int textColor, int textSize, String text, OnClickListener listener) {
		findViewById(R.id.hint_custom_layout).setVisibility(View.VISIBLE);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.hint_custom_layout_item);
		relativeLayout.setBackgroundResource(background);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// A new TextView is built on each call and replaces whatever the item held, so the
		// returned view is current only until the next call.
		TextView textView = new TextView(this);
		textView.setLayoutParams(layoutParams);
		textView.setText(text);
		textView.setTextColor(textColor);
		textView.setTextSize(textSize);
		relativeLayout.removeAllViews();
		relativeLayout.addView(textView);
		findViewById(R.id.hint_custom_layout).setOnClickListener(listener);
		return textView;
	}

	public void setHintText(String hintText) {
		((TextView) findViewById(R.id.hint_item)).setText(hintText);
	}

	public void setLeftTextShow(boolean isTextType, String text, int drawableId, int backgroundColor) {
		findViewById(R.id.hint_back_layout).setBackgroundColor(backgroundColor);
		if (isTextType) {
			((TextView) findViewById(R.id.hint_back_item_text)).setText(text);
			((ImageView) findViewById(R.id.hint_back_item_drawable)).setImageResource(drawableId);
		} else {
			// In image-only mode the text is hidden with GONE; the text branch leaves visibility
			// as it is, so the text stays hidden until made visible again.
			findViewById(R.id.hint_back_item_text).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.hint_back_item_drawable)).setImageResource(drawableId);
		}
	}

	/**
	 * @param title
	 */
	@Override
	public void setTitle(CharSequence title) {
		((TextView) findViewById(R.id.hint_title)).setText(title);
	}

	/**
	 * @param title
	 * @param colorValue
	 *            颜色值
	 */
	public void setTitle(CharSequence title, int colorValue) {
		setTitle(title);
		((TextView) findViewById(R.id.hint_title)).setTextColor(colorValue);
	}

	/**
	 * @param title
	 * @param colorValue
	 *            颜色值
	 */
	public void setTitle(CharSequence title, String colorValue) {
		setTitle(title);
		((TextView) findViewById(R.id.hint_title)).setTextColor(Color.parseColor(colorValue));
	}

	/**
	 * @param title
	 * @param colorValue
	 *            ： 颜色值
	 * @param sizeSp
	 *            ： 标题大小，单位sp
	 */
	public void setTitle(CharSequence title, String colorValue, int sizeSp) {
		setTitle(title, colorValue);
		((TextView) findViewById(R.id.hint_title)).setTextSize(sizeSp);
	}

	public void showBackTitleDividerLine(boolean isShow) {
		findViewById(R.id.divider_line).setVisibility(isShow ? View.VISIBLE : View.GONE);
	}

}
