/*
 * Logs a user in with a phone number and password, and links to registration, password reset and
 * use without an account. On the login button, getMobile and getPassword check the fields in turn,
 * each showing a toast and returning null to stop the attempt; only then is the waiting dialog
 * shown and AccountManager.login called with the parsed number and the MD5 hash of the password.
 * The callback closes the dialog on both success and failure.
 */
package com.jaldania.cet46.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldania.cet46.MainActivity;
import com.jaldania.cet46.R;
import com.jaldania.cet46.base.BaseActivity;
import com.jaldania.cet46.data.PaperListInfo;
import com.jaldania.cet46.dialog.DialogWaiting;
import com.jaldania.cet46.manager.AccountManager;
import com.jaldania.cet46.utils.CommUtils;
import com.jaldania.cet46.utils.MD5Encoder;
import com.jaldania.cet46.utils.Trace;
import com.jaldania.cet46.utils.UIUtils;

public class LoginActivity extends BaseActivity {

	private final static String TAG = "LoginActivity";
	private EditText et_login_phone, et_login_password;
	private Button bt_login;
	private TextView tv_register, tv_forget_password, tv_free_use;
	
	/* 提交时，获取手机号码 */
	final Long getMobile() {
		final String mobile = et_login_phone.getText().toString();
		if (mobile == null || mobile.length() < getResources().getInteger(R.integer.mobile_min_len)) {
			UIUtils.showToastSafe(String.format("手机号不能少于%d位！", getResources().getInteger(R.integer.mobile_min_len)));
			return null;
		}

		final boolean isValidNum = CommUtils.isValidMobile(mobile);
		if (!isValidNum){
			UIUtils.showToastSafe("请输入正确的手机号码！");
			return null;
		}

		try {
			Long phone_number = Long.parseLong(mobile);
			return phone_number;
		} catch (Exception e) {
			e.printStackTrace();
			UIUtils.showToastSafe("手机号码异常，请检查输入！");
			return null;
		}
	}

	/* 提交时，获取密码 */
	final String getPassword() {
		final String psw = et_login_password.getText().toString();
		if (psw == null) {
			UIUtils.showToastSafe("密码不能为空！");
			return null;
		} else if (psw.length() < getResources().getInteger(R.integer.password_min_len)) {
			UIUtils.showToastSafe(String.format("密码不能少于%d个字符！", getResources().getInteger(R.integer.password_min_len)));
			return null;
		}

		String password_result;
		try {
			// Only this hash is passed to login; the plain password never leaves this method.
			password_result = MD5Encoder.encode(psw);
			return password_result;
		} catch (Exception e) {
			e.printStackTrace();
			UIUtils.showToastSafe("密码异常");
			return null;
		}
	}

	@Override
	protected void init() {
		super.init();
		setContentView(R.layout.activity_login);

		dialogWaiting = new DialogWaiting(this);
	}

	@Override
	protected void initView() {
		super.initView();

		et_login_phone = (EditText) findViewById(R.id.et_login_phone);
		et_login_password = (EditText) findViewById(R.id.et_login_password);
		bt_login = (Button) findViewById(R.id.bt_login);
		tv_register = (TextView) findViewById(R.id.tv_register);
		tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
		tv_free_use = (TextView) findViewById(R.id.tv_free_use);
		if (tv_free_use != null)
			tv_free_use.getPaint().setFlags(
					Paint.UNDERLINE_TEXT_FLAG);

		bt_login.setOnClickListener(onClickListener);
		tv_register.setOnClickListener(onClickListener);
		tv_forget_password.setOnClickListener(onClickListener);
		tv_free_use.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.tv_register:
					startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
					break;
				case R.id.tv_forget_password:
					// 此处重置密码和注册页面是同一个，直接复用
					RegisterActivity.mobile = null;
					RegisterActivity.verifyCode = null;
					startActivity(new Intent(LoginActivity.this, RegisterActivity.class).putExtra("forgetpassword", true));
					break;
				case R.id.tv_free_use:
					startActivity(new Intent(LoginActivity.this, MainActivity.class));
					finish();
					break;
				case R.id.bt_login:
					final Long mobile = getMobile();
					if (mobile == null) return;
					final String password = getPassword();
					if (password == null) return;
					dialogWaiting.show();
					AccountManager.getInstance().login(mobile, password, new AccountManager.OnResultListener() {
						@Override
						public void onResult(boolean success, String message) {
							if (success) {
								// On success the flag tells MainActivity to hide its menu items,
								// and both paper lists are requested to refresh before
								// MainActivity opens; this screen is not finished here.
								MainActivity.s_menu_hide_must = true; // 必须隐藏菜单项
								PaperListInfo.needPaperListUpdate(4);
								PaperListInfo.needPaperListUpdate(6);
								startActivity(new Intent(LoginActivity.this, MainActivity.class));
							} else {
								UIUtils.showToastSafe(message);
							}
							// Runs for both outcomes, so the waiting dialog never stays open after
							// a reply.
							dialogWaiting.dismiss();
						}
					});
					break;
				default:
					break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Trace.d(TAG, "onKeyDown, KEYCODE_BACK");
			// Back closes the login screen directly and consumes the key.
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Created in init and shown only while a login request is in flight.
	 */
	DialogWaiting dialogWaiting;
}
