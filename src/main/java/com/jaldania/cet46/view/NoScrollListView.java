/*
 * A ListView that measures itself to the summed height of its rows, so that inside a ScrollView
 * all items are laid out and only the outer view scrolls.
 */
package com.jaldania.cet46.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * 不滚动的ListView，在ScrollView中使用
 * */
public class NoScrollListView extends ListView {
	
	public NoScrollListView(Context context) {
		super(context);
	}
	
	public NoScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The shift keeps the size within the spec's 30 size bits, since the top two hold the
		// mode; AT_MOST with this bound lets ListView add up every row's height instead of using
		// the parent's limit.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
