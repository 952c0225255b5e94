/*
 * Shows a three-page swipeable introduction with indicator dots and a highlighted dot that slides
 * with the pages. initView fills imageViewList through initData, and GuideAdapter reads that list
 * to supply the pages. After the first layout, the dot spacing is stored in basicWidth, which
 * onPageScrolled uses to move the highlight. The start button appears on the last page and leads
 * to the level chooser.
 */
package com.jaldania.cet46;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaldania.cet46.activity.CetLevelChooseActivity;
import com.jaldania.cet46.data.AppInfo;
import com.jaldania.cet46.utils.DisplayUtils;

import java.util.ArrayList;

public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	private Button btn_guide_start_experience;
	LinearLayout ll_guide_point_group;
	View select_point;
	int basicWidth;
	ArrayList<ImageView> imageViewList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 引导页已看过，直接进入主界面
		if (AppInfo.isAppFirstOpen()) {
			startActivity(new Intent(this, MainActivity.class));
			finish();
			return;
		}
		//去掉标题
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.activity_guide);
		initView();
	}

	private void initView() {
		ViewPager vp_guide_pager = (ViewPager) findViewById(R.id.vp_guide_pager);
		btn_guide_start_experience = (Button) findViewById(R.id.btn_guide_start_experience);
		ll_guide_point_group = (LinearLayout) findViewById(R.id.ll_guide_point_group);
		select_point = findViewById(R.id.select_point);

		btn_guide_start_experience.setOnClickListener(this);

		// This must run after ll_guide_point_group is found, since the dots are added to it. It
		// must also run before the adapter is set, because getCount reads imageViewList.
		initData();
		GuideAdapter guideAdapter = new GuideAdapter(this);
		vp_guide_pager.setAdapter(guideAdapter);
		vp_guide_pager.setOnPageChangeListener(this);

		/**
		 * 监听layout的改变
		 */
		select_point.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			
			@Override
			public void onGlobalLayout() {
				// The listener removes itself on its first call, so the spacing is measured once.
				// It reads child 1, which exists because initData adds three dots.
				select_point.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				basicWidth = ll_guide_point_group.getChildAt(1).getLeft() -
						ll_guide_point_group.getChildAt(0).getLeft();
				System.out.println("点之间的宽度为：" + basicWidth);
			}
		});

	}

	private void initData() {
		// 1.准备图片
		int ids[] = new int[] { R.drawable.guide_image1, R.drawable.guide_image2, R.drawable.guide_image3 };
		imageViewList = new ArrayList<ImageView>();
		for(int i = 0; i < ids.length; i++) {
			ImageView image = new ImageView(this);
			image.setBackgroundResource(ids[i]);
			imageViewList.add(image);

			//2.准备点
			View point = new View(this);
			point.setBackgroundResource(R.drawable.point_normal);
			//创建布局参数对象
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtils.dip2px(20.0f), DisplayUtils.dip2px(20.0f));
			// Only dots after the first get a margin, so neighbours' left edges sit one dot width
			// plus one margin apart, 20dp each.
			if(i != 0) {
				params.leftMargin = DisplayUtils.dip2px(20.0f);
			}
			//设置给点设置参数
			point.setLayoutParams(params);
			//给线性布局添加点
			ll_guide_point_group.addView(point);
		}
	}

	/**
	* 当页面滑动过程中回调的方法
	*/
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		 // With basicWidth 80, position 1 and offset 0.5, the margin is 80 × 1.5 = 120px. Before
		 // layout, basicWidth is 0 and the dot stays at the left.
		 int leftMargin = (int) (basicWidth * (position + positionOffset));
		 //RelativeLayout.LayoutParams 是因为是设置在RelativeLayout父类的，所以按照规则设定
		 RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) select_point.getLayoutParams();
		 params.leftMargin = leftMargin;
		 select_point.setLayoutParams(params);

	}

	@Override
	public void onPageSelected(int position) {
		// With three images, only index 2 shows the button.
		if(position == imageViewList.size() - 1) {
			btn_guide_start_experience.setVisibility(View.VISIBLE);
		} else {
			btn_guide_start_experience.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onClick(View view) {
		//跳转到级别选择页面
		AppInfo.setAlreadyFirstOpen();
		Intent intent = new Intent(this, CetLevelChooseActivity.class);
		startActivity(intent);
		finish();
	}
}
