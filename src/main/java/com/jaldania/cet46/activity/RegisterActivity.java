/*
 * Runs a three-step phone flow that registers an account or, with the forgetpassword extra, resets
 * its password: request a verify code, check it, then submit a password. The mobile number and the
 * checked code are kept in static fields, so they survive between steps and across reopenings of
 * the screen. The same flag picks the title, the submit label, the boolean sent with the code
 * requests, and whether register or resetPassword is called. On success the user is sent to
 * LoginActivity.
 */
package com.jaldania.cet46.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.d.a.b_2;
import com.jaldania.cet46.Constants;
import com.jaldania.cet46.R;
import com.jaldania.cet46.base.BackTitleActivity;
import com.jaldania.cet46.base.BaseApplication;
import com.jaldania.cet46.manager.AccountManager;
import com.jaldania.cet46.utils.CommUtils;
import com.jaldania.cet46.utils.MD5Encoder;
import com.jaldania.cet46.utils.UIUtils;

/**
 * Registers a new mobile, or with the "forgetpassword" extra resets its password, in three steps:
 * get a verify code, check it, set the password.
 */
public class RegisterActivity extends BackTitleActivity {

	// 各步骤之间保存的手机号和验证码
	public static Long mobile;
	/**
	 * Set only after a successful code check and cleared after a successful submit, so
	 * submitPassword refuses to run until a check has passed.
	 */
	public static String verifyCode;

	private boolean isForgetPassword;
	private EditText et_register_phone, et_register_code, et_register_password, et_register_password_again;

	/* 读取并检查手机号 */
	final Long getMobile() {
		final String phone = et_register_phone.getText().toString();
		if (phone.length() < getResources().getInteger(R.integer.mobile_min_len)) {
			UIUtils.showToastSafe(String.format("手机号不能少于%d位！", getResources().getInteger(R.integer.mobile_min_len)));
			return null;
		}
		if (!CommUtils.isValidMobile(phone)) {
			UIUtils.showToastSafe("请输入正确的手机号码！");
			return null;
		}
		return Long.parseLong(phone);
	}

	@Override
	protected void init() {
		super.init();
		setContentView(R.layout.activity_register);
		isForgetPassword = getIntent().getBooleanExtra("forgetpassword", false);
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle(isForgetPassword ? "找回密码" : "注册");

		et_register_phone = (EditText) findViewById(R.id.et_register_phone);
		et_register_code = (EditText) findViewById(R.id.et_register_code);
		et_register_password = (EditText) findViewById(R.id.et_register_password);
		et_register_password_again = (EditText) findViewById(R.id.et_register_password_again);
		// Prefills the phone number stored from an earlier step.
		if (mobile != null) {
			et_register_phone.setText(String.valueOf(mobile));
		}
		((Button) findViewById(R.id.bt_register_submit)).setText(isForgetPassword ? "重置密码" : "注册");

		// All three buttons share one listener, which dispatches on the view id.
		findViewById(R.id.bt_register_get_code).setOnClickListener(onClickListener);
		findViewById(R.id.bt_register_check).setOnClickListener(onClickListener);
		findViewById(R.id.bt_register_submit).setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_register_get_code:
				getVerifyCode();
				break;
			case R.id.bt_register_check:
				checkVerifyCode();
				break;
			case R.id.bt_register_submit:
				submitPassword();
				break;
			default:
				break;
			}
		}
	};

	// 第一步：获取验证码
	final void getVerifyCode() {
		final Long phone = getMobile();
		if (phone == null) return;
		b_2.a(BaseApplication.getContext(), Constants.EVENT_REG_GET_VCODE);
		// The boolean is true for registration and false for a password reset.
		AccountManager.getInstance().getVerifyCode(phone, !isForgetPassword, new AccountManager.OnResultCodeListener() {
			@Override
			public void onResult(boolean isOK, int resultCode, String msg) {
				if (isOK) {
					// The number is stored only after the server accepts it, so a rejected number
					// leaves the stored one unchanged.
					mobile = phone;
				}
				UIUtils.showToastSafe(msg);
			}
		});
	}

	// 第二步：验证验证码
	final void checkVerifyCode() {
		final Long phone = getMobile();
		if (phone == null) return;
		final String code = et_register_code.getText().toString();
		// The code must have exactly VERIFY_CODE_LENGTH characters, not just at least that many.
		if (code.length() != Constants.VERIFY_CODE_LENGTH) {
			UIUtils.showToastSafe(String.format("请输入%d位验证码！", Constants.VERIFY_CODE_LENGTH));
			return;
		}
		b_2.a(BaseApplication.getContext(), Constants.EVENT_REG_CHECK_VCODE);
		AccountManager.getInstance().checkVerifyCode(phone, !isForgetPassword, code, new AccountManager.OnResultListener() {
			@Override
			public void onResult(boolean isOK, String msg) {
				if (isOK) {
					mobile = phone;
					verifyCode = code;
					// The password section is revealed only after a passing check.
					findViewById(R.id.ll_register_password).setVisibility(View.VISIBLE);
				}
				UIUtils.showToastSafe(msg);
			}
		});
	}

	// 第三步：设置密码，注册或重置
	final void submitPassword() {
		// The stored mobile and code are submitted, not the fields. Editing the phone field after
		// the check therefore does not change what is sent.
		if (mobile == null || verifyCode == null) {
			UIUtils.showToastSafe("请先验证手机号！");
			return;
		}
		final String psw = et_register_password.getText().toString();
		if (psw.length() < getResources().getInteger(R.integer.password_min_len)) {
			UIUtils.showToastSafe(String.format("密码不能少于%d个字符！", getResources().getInteger(R.integer.password_min_len)));
			return;
		}
		if (!psw.equals(et_register_password_again.getText().toString())) {
			UIUtils.showToastSafe("两次输入的密码不一致！");
			return;
		}
		String password;
		try {
			// Only the MD5 digest of the password is sent; an encoding failure stops here with a
			// toast.
			password = MD5Encoder.encode(psw);
		} catch (Exception e) {
			e.printStackTrace();
			UIUtils.showToastSafe("密码异常");
			return;
		}
		b_2.a(BaseApplication.getContext(), Constants.EVENT_REG_PASSWORD);
		AccountManager.OnResultListener listener = new AccountManager.OnResultListener() {
			@Override
			public void onResult(boolean isOK, String msg) {
				UIUtils.showToastSafe(msg);
				if (isOK) {
					// Clearing verifyCode forces a new check before another submit, while mobile
					// stays for prefilling. CLEAR_TOP with SINGLE_TOP reuses a LoginActivity
					// already in the back stack instead of stacking a second one.
					verifyCode = null;
					// 完成后去登录
					startActivity(new Intent(RegisterActivity.this, LoginActivity.class)
							.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
					finish();
				}
			}
		};
		// Both paths share one listener, so success handling is identical for registration and
		// reset.
		if (isForgetPassword) {
			AccountManager.getInstance().resetPassword(mobile, password, verifyCode, listener);
		} else {
			AccountManager.getInstance().register(mobile, password, verifyCode, listener);
		}
	}
}
