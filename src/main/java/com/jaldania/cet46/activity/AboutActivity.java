/*
 * Shows the app's about screen: the current version from VersionManager, two rows that open
 * WebViewActivity with a page title and address, and a hidden long-press on the version text that
 * opens the engineering screen. The views that initView looks up come from the layout set in init,
 * and both rows share one click listener that routes by view id.
 */
package com.jaldania.cet46.activity;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldania.cet46.R;
import com.jaldania.cet46.base.BackTitleActivity;
import com.jaldania.cet46.engineer.EngineerMainActivity;
import com.jaldania.cet46.manager.VersionManager;
import com.jaldania.cet46.utils.Trace;
import com.jaldania.cet46.utils.UIUtils;

public class AboutActivity extends BackTitleActivity {

	private final String TAG = "AboutActivity";

	private RelativeLayout rl_about_cet46, rl_about_jaldania;

	@Override
	protected void init() {
		super.init();
		setContentView(R.layout.activity_about);
	}

	@Override
	protected void initView() {
		super.initView();

		setTitle("关于");

		rl_about_cet46 = (RelativeLayout) findViewById(R.id.rl_about_cet46);
		rl_about_jaldania = (RelativeLayout) findViewById(R.id.rl_about_jaldania);

		TextView tv_about_version = (TextView) findViewById(R.id.tv_about_version);

		String versionText = "当前版本：" + VersionManager.getInstance().getVersionName();
		tv_about_version.setText(versionText);
		// A long press, not a tap, is what opens the engineering screen, so a normal tap on the
		// version text does nothing.
		tv_about_version.setOnLongClickListener(new OnLongClickListenerImpl());

		rl_about_cet46.setOnClickListener(onClickListener);
		rl_about_jaldania.setOnClickListener(onClickListener);
	}

	/**
	 * Each case passes "title" and "url" extras that WebViewActivity reads; a new row needs its
	 * own case here as well as its listener in initView.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_about_cet46:
				startActivity(new Intent(AboutActivity.this, WebViewActivity.class)
						.putExtra("title", "cet4/6级")
						.putExtra("url", "http://www.app.example/cet/about/cet.html"));
				break;
			case R.id.rl_about_jaldania:
				startActivity(new Intent(AboutActivity.this, WebViewActivity.class)
						.putExtra("title", "示例科技")
						.putExtra("url", "http://www.app.example/cet/about/us.html"));
				break;
			default:
				break;
			}
		}
	};

	// 长按进入工程模式
	private class OnLongClickListenerImpl implements View.OnLongClickListener {
		@Override
		public boolean onLongClick(View view) {
			Trace.d(TAG, "onLongClicked");
			UIUtils.startActivity(new Intent(AboutActivity.this, EngineerMainActivity.class));
			// Returning true consumes the long press, so no ordinary click is fired afterwards.
			return true;
		}
	}

}
