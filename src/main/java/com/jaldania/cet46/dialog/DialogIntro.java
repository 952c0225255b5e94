/*
 * An overlay dialog whose root container, layoutDialogImg, closes the dialog when tapped and can
 * take a background resource or an extra content view. setMatchBitmap places an ImageView from the
 * dialog layout exactly over a view of the host activity. It fills that ImageView with the
 * target's drawing-cache snapshot or with a given image, so the element appears on top of the
 * overlay. These helpers look up views, so they work only after the content is set in onCreate.
 * The context must be an Activity, because setMatchLocation casts it.
 */
package com.jaldania.cet46.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaldania.cet46.R;

public class DialogIntro extends Dialog {

	private View content;
	private Context context;
	/**
	 * A value of 0 means no background resource; onCreate then leaves the layout's own background
	 * alone.
	 */
	private int background = 0;

	public DialogIntro(Context context) {
		super(context, R.style.Dialog_Public);
		this.context = context;
	}

	public DialogIntro(Context context, int background) {
		super(context, R.style.Dialog_Public);
		this.context = context;
		this.background = background;
	}

	public DialogIntro(Context context, View content) {
		super(context, R.style.Dialog_Public);
		this.context = context;
		this.content = content;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_intro);
		setContentLayout(content);
		findViewById(R.id.layoutDialogImg).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		if (background != 0) {
			findViewById(R.id.layoutDialogImg).setBackgroundResource(background);
		}
	}

	public void setContentLayout(View layout) {
		if (layout != null) {
			// A null layout is ignored; otherwise the view fills layoutDialogImg, which must be a
			// ViewGroup for the cast to succeed.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			((ViewGroup) findViewById(R.id.layoutDialogImg)).addView(layout, params);
		}
	}

	/*
	 * 在目标视图的位置上显示其截图或指定图片
	 */
	public ImageView setMatchBitmap(View targert, int id, int res_id) {
		final ImageView img = (ImageView) findViewById(id);
		setMatchLocation(targert, img);
		targert.setDrawingCacheEnabled(true);
		targert.buildDrawingCache();
		// The drawing cache is built in both cases, but the snapshot is used only when res_id is
		// 0.
		if (res_id == 0) {
			img.setImageBitmap(targert.getDrawingCache());
		} else {
			img.setImageResource(res_id);
		}
		return img;
	}

	public ImageView setMatchBitmap(View targert, int id, Bitmap bmp) {
		final ImageView img = (ImageView) findViewById(id);
		setMatchLocation(targert, img);
		targert.setDrawingCacheEnabled(true);
		targert.buildDrawingCache();
		// A null bitmap falls back to the target's drawing-cache snapshot.
		if (bmp == null) {
			img.setImageBitmap(targert.getDrawingCache());
		} else {
			img.setImageBitmap(bmp);
		}
		return img;
	}

	public void setMatchBitmap(View targert, int id) {
		// A literal null can only match the Bitmap overload, so this call always uses the
		// snapshot.
		setMatchBitmap(targert, id, null);
	}

	protected void setMatchLocation(View targert, View imageView) {
		Rect frame = new Rect();
		((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		int[] location = new int[2];
		targert.getLocationInWindow(location);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.width = targert.getWidth();
		lp.height = targert.getHeight();
		// Window coordinates are shifted by the top of the visible frame; for example, a target at
		// window y 300 with frame.top 60 gets a topMargin of 240.
		lp.topMargin = location[1] - frame.top;
		lp.leftMargin = location[0];
		((ViewGroup) imageView.getParent()).updateViewLayout(imageView, lp);
	}

	@Override
	public void show() {
		super.show();
		// Runs after super.show so the content exists, then stretches the window to the display
		// width in pixels.
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.width = display.getWidth();
		getWindow().setAttributes(attributes);
	}

}
