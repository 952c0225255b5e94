/*
 * A ViewGroup subclass whose three constructors and measure step defer to ViewGroup and whose
 * layout step is empty.
 */
package com.jaldania.cet46.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class MySlidingDrawer extends ViewGroup {
	
	public MySlidingDrawer(Context context) {
		super(context);
	}
	
	public MySlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MySlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		// ViewGroup does not override onMeasure, so this sizes the view from the specs and its
		// suggested minimum size without measuring any child.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
