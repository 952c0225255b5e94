/*
 * Lets the user pick CET-4 or CET-6 and opens MainActivity with a "cetlevel" extra of "cet4" or
 * "cet6".
 */
package com.jaldania.cet46.activity;

import android.content.Intent;
import android.view.View;

import com.jaldania.cet46.MainActivity;
import com.jaldania.cet46.R;
import com.jaldania.cet46.base.BaseActivity;
import com.jaldania.cet46.utils.UIUtils;

public class CetLevelChooseActivity extends BaseActivity {

	@Override
	protected void init() {
		super.init();
		setContentView(R.layout.activity_cet_level_choose);
	}

	@Override
	protected void initView() {
		super.initView();

		View tv_cet4 = findViewById(R.id.tv_cet4);
		tv_cet4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIUtils.startActivity(new Intent(CetLevelChooseActivity.this, MainActivity.class).putExtra("cetlevel", "cet4"));
				// Finishing removes the chooser, so going back from MainActivity does not return
				// here.
				finish();
			}
		});
		View tv_cet6 = findViewById(R.id.tv_cet6);
		tv_cet6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				UIUtils.startActivity(new Intent(CetLevelChooseActivity.this, MainActivity.class).putExtra("cetlevel", "cet6"));
				finish();
			}
		});
	}

}
