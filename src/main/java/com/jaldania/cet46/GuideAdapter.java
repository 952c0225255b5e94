/*
 * Serves the guide pages from the owning GuideActivity's imageViewList, adding and removing the
 * same ImageView instances instead of creating new ones.
 */
package com.jaldania.cet46;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

class GuideAdapter extends PagerAdapter {
	
    final GuideActivity activity;
	
	GuideAdapter(GuideActivity activity) {
		this.activity = activity;
	}


	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The view itself is returned as the page key, so identity comparison is enough, and
		// destroyItem can cast it back.
		return view == object;
	}

	@Override
	public int getCount() {
		return activity.imageViewList.size();
	}
	
	/**
	 * 根据位置 取出一个图片
	 */
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = activity.imageViewList.get(position);
		//把图片加到容器中
		container.addView(image);
		return image;
	}
	
	/**
	 * 销毁该位置的页面
	 */
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View)object);
	}
}
