/*
 * SlidingDrawer subclass that only forwards the two XML constructors and adds no behaviour of its
 * own. It is usable only from layouts, because there is no constructor without attributes.
 */
package com.jaldania.cet46.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

/**
 * Drawer of long passages: tapping or dragging its handle opens and closes the content. The layout
 * names the handle and content views with android:handle and android:content.
 */
public class MultiDirectionSlidingDrawer extends SlidingDrawer {

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
