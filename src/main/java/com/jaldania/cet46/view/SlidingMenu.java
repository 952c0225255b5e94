/*
 * A horizontal scroller that holds a side menu and a content pane side by side, with scroll
 * position 0 showing the menu and scroll equal to the menu width hiding it. It expects one
 * LinearLayout child whose first child is the menu and second the content; onMeasure sizes them,
 * onLayout scrolls to the closed position, and onScrollChanged scales and fades both panes as the
 * scroll moves. Touch release, openMenu, closeMenu and toggle snap to an end, keep isOpen and
 * report to the listener, which must be set before any of them runs.
 */
package com.jaldania.cet46.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.nineoldandroids.view.ViewHelper;
import com.jaldania.cet46.R;
import com.jaldania.cet46.utils.ScreenUtils;

public class SlidingMenu extends HorizontalScrollView {
	
	/**
	 * Screen width in pixels; the content pane gets this width so it fills the screen when the
	 * menu is closed.
	 */
	private int mScreenWidth;
	
	/**
	 * Pixel width of the strip left visible to the right of an open menu.
	 */
	private int mMenuRightPadding;
	
	private int mMenuWidth;
	private int mHalfMenuWidth;
	
	/**
	 * Set after the first changed layout; from then on onMeasure stops recomputing the pane
	 * widths.
	 */
	private boolean once;

	private ViewGroup mMenu;
	private ViewGroup mContent;

	private boolean isOpen;
	
	private OnMenuStateChangedListener listener;
	
	public SlidingMenu(Context context) {
		this(context, null, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * 读取屏幕宽度和菜单右侧留白
	 * */
	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		//获得屏幕宽度
		mScreenWidth = ScreenUtils.getScreenWidth(context);
		
		// 50dp converted to pixels as the default gap, e.g. 150 px at density 3; a rightPadding
		// attribute, when present, replaces it.
		mMenuRightPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics());
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SlidingMenu, defStyle, 0);
		int n = a.getIndexCount();
		for (int i = 0; i < n; ++i) {
			int attr = a.getIndex(i);
			switch (attr) {
			// 菜单右侧留白，默认50dp
			case R.styleable.SlidingMenu_rightPadding:
				mMenuRightPadding = a.getDimensionPixelSize(attr, mMenuRightPadding);
				break;
			}
		}
		// Recycling returns the TypedArray to the shared pool, so it must not be read after this.
		a.recycle();
	}


	
	/**
	 * 关闭菜单
	 * */
	public void closeMenu(){
		// The listener is told false even when the menu was already closed; only the scroll and
		// isOpen are guarded.
		listener.onMenuStateChanged(false);
		if (isOpen){
			this.smoothScrollTo(mMenuWidth, 0);
			isOpen = false;
		}
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 滚过菜单宽度，隐藏菜单
		if (changed){
			// Whenever the layout changes, the first time included, the view jumps to the menu
			// width so the menu starts hidden.
			this.scrollTo(mMenuWidth, 0);
			once = true;
		}
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Widths go into the children's layout params before super.onMeasure, so they apply in
		// this same pass. Example: a 1080 px screen and 150 px gap give a 930 px menu and a 465 px
		// half used as the snap point.
		if (!once){
			LinearLayout container = (LinearLayout) getChildAt(0);
			mMenu = (ViewGroup) container.getChildAt(0);
			mContent = (ViewGroup) container.getChildAt(1);
			
			// 设置宽度
			mMenuWidth = mScreenWidth - mMenuRightPadding;
			mHalfMenuWidth = mMenuWidth / 2;
			mMenu.getLayoutParams().width = mMenuWidth;
			mContent.getLayoutParams().width = mScreenWidth;
		}
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}


	/**
	 * 滚动发生时
	 * */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		
		// xt is 0 with the menu fully open and 1 with it closed. With a 930 px menu at l = 465, xt
		// = 0.5: the menu scales to 0.85, fades to alpha 0.8 and shifts 325.5 px, while the
		// content scales to 0.9; open, the content sits at 0.8, closed at 1.0.
		float xt = l * 1.0f / mMenuWidth;
		
		float menuScale = 1.0f - 0.3f * xt;
		float contentScale = 0.8f + 0.2f * xt;
		
		ViewHelper.setScaleX(mMenu, menuScale);
		ViewHelper.setScaleY(mMenu, menuScale);
		ViewHelper.setAlpha(mMenu, 0.6f + 0.4f * (1 - xt));			//透明度
		ViewHelper.setTranslationX(mMenu, xt * mMenuWidth * 0.7f);	//位移
		
		// Pivot at the left edge and vertical middle, so the content shrinks toward the side next
		// to the menu.
		ViewHelper.setPivotX(mContent, 0);
		ViewHelper.setPivotY(mContent, mContent.getHeight() / 2);
		ViewHelper.setScaleX(mContent, contentScale);
		ViewHelper.setScaleY(mContent, contentScale);
	}

	
	/**
	 * 处理左右侧滑事件
	 * */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result;
		switch (ev.getAction()) {
		// On release the view snaps: past half the menu width it closes, otherwise it opens; e.g.
		// scrollX 500 against a half of 465 closes. The event is consumed, so
		// HorizontalScrollView's own fling handling does not run.
		case MotionEvent.ACTION_UP:
			//进行判断
			if (getScrollX() > mHalfMenuWidth){
				smoothScrollTo(mMenuWidth, 0);
				isOpen = false;
				listener.onMenuStateChanged(false);
			} else {
				smoothScrollTo(0, 0);
				isOpen = true;
				listener.onMenuStateChanged(true);
			}
			result = true;
			break;
		default:
			// Down and move events go to HorizontalScrollView, which drags the scroll position.
			result = super.onTouchEvent(ev);
			break;
		}
		return result;
	}
	
	
	/**
	 * 打开菜单
	 * */
	public void openMenu(){
		// The listener hears true before the isOpen check, so repeated calls report it each time.
		listener.onMenuStateChanged(true);
		if (!isOpen){
			this.smoothScrollTo(0, 0);
			isOpen = true;
		}
	}
	
	
	public void setOnMenuStateChangedListener(OnMenuStateChangedListener l){
		listener = l;
	}

	/**
	 * 切换菜单
	 * */
	public void toggle(){
		// isOpen is also set on touch release, so toggle follows the last snap, not just the last
		// call.
		if (isOpen){
			closeMenu();
		} else {
			openMenu();
		}
	}

	/**
	 * 菜单打开或关闭回调事件
	 * */
	public interface OnMenuStateChangedListener {
		
		public void onMenuStateChanged(Boolean isOpen);	

	}
}
