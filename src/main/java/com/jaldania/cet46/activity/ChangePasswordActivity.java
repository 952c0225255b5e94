/*
 * Lets the user change the account password. Both entries are checked on the device, then the old
 * and new passwords go to AccountManager as MD5 digests. Whatever message comes back is shown as a
 * toast, and only a successful change closes the screen.
 */
package com.jaldania.cet46.activity;

import android.view.View;
import android.widget.EditText;

import com.jaldania.cet46.R;
import com.jaldania.cet46.base.BackTitleActivity;
import com.jaldania.cet46.manager.AccountManager;
import com.jaldania.cet46.utils.MD5Encoder;
import com.jaldania.cet46.utils.UIUtils;

/**
 * Changes the password of the account online. On success the screen closes, and the main screen's
 * auto-login logs in again with the new password.
 */
public class ChangePasswordActivity extends BackTitleActivity {

	private EditText et_old_password, et_new_password, et_new_password_again;

	@Override
	protected void init() {
		super.init();
		setContentView(R.layout.activity_change_password);
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle("修改密码");

		et_old_password = (EditText) findViewById(R.id.et_old_password);
		et_new_password = (EditText) findViewById(R.id.et_new_password);
		et_new_password_again = (EditText) findViewById(R.id.et_new_password_again);
		findViewById(R.id.bt_change_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
	}

	/**
	 * Checks run in a fixed order. First, both entries must reach the password_min_len resource
	 * length. Then the second new entry must equal the first exactly, with no trimming. For
	 * example, with a minimum of 6, an old password of "abc12" stops at the first toast and
	 * nothing is sent.
	 */
	final void changePassword() {
		int minLen = getResources().getInteger(R.integer.password_min_len);
		String oldPsw = et_old_password.getText().toString();
		String newPsw = et_new_password.getText().toString();
		if (oldPsw.length() < minLen || newPsw.length() < minLen) {
			UIUtils.showToastSafe(String.format("密码不能少于%d个字符！", minLen));
			return;
		}
		if (!newPsw.equals(et_new_password_again.getText().toString())) {
			UIUtils.showToastSafe("两次输入的新密码不一致！");
			return;
		}
		// The catch covers both encode calls and modifyPassword itself. An exception from any of
		// them shows one generic toast, and no result listener runs.
		try {
			AccountManager.getInstance().modifyPassword(MD5Encoder.encode(oldPsw), MD5Encoder.encode(newPsw),
					new AccountManager.OnResultListener() {
						@Override
						public void onResult(boolean isOK, String msg) {
							UIUtils.showToastSafe(msg);
							// On failure the fields keep their text, so the user can edit and
							// retry without typing everything again.
							if (isOK) {
								finish();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
			UIUtils.showToastSafe("密码异常");
		}
	}
}
