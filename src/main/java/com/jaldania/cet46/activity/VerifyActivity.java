/*
 * Activates paper access for one level with a prepaid card. The card number and code are
 * length-checked, then sent through PaymentManager behind a waiting dialog. On success that
 * level's paper list is marked for update and the screen closes.
 */
package com.jaldania.cet46.activity;

import android.view.View;
import android.widget.EditText;

import com.d.a.b_2;
import com.jaldania.cet46.Constants;
import com.jaldania.cet46.R;
import com.jaldania.cet46.base.BackTitleActivity;
import com.jaldania.cet46.base.BaseApplication;
import com.jaldania.cet46.data.PaperListInfo;
import com.jaldania.cet46.dialog.DialogWaiting;
import com.jaldania.cet46.manager.PaymentManager;
import com.jaldania.cet46.utils.UIUtils;

/**
 * Activates the "packageType" level with a card number and its verify code.
 */
public class VerifyActivity extends BackTitleActivity {

	private int packageType;
	private EditText et_verify_card, et_verify_code;
	private DialogWaiting dialogWaiting;

	@Override
	protected void init() {
		super.init();
		setContentView(R.layout.activity_verify);
		// Without the extra, the level defaults to CET-4. The same value picks the title and is
		// sent with the card.
		packageType = getIntent().getIntExtra(Constants.PACKAGE_TYPE, Constants.PACKAGE_CET4);
		dialogWaiting = new DialogWaiting(this);
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle(packageType == Constants.PACKAGE_CET6 ? "激活六级试卷" : "激活四级试卷");

		et_verify_card = (EditText) findViewById(R.id.et_verify_card);
		et_verify_code = (EditText) findViewById(R.id.et_verify_code);
		findViewById(R.id.bt_verify_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendCardPay();
			}
		});
	}

	final void sendCardPay() {
		String card = et_verify_card.getText().toString().trim();
		String code = et_verify_code.getText().toString().trim();
		// Both inputs are trimmed first, so spaces around them do not count toward the exact
		// lengths required.
		if (card.length() != Constants.CARD_CODE_LENGTH) {
			UIUtils.showToastSafe(String.format("请输入%d位卡号！", Constants.CARD_CODE_LENGTH));
			return;
		}
		if (code.length() != Constants.VERIFY_CODE_LENGTH) {
			UIUtils.showToastSafe(String.format("请输入%d位验证码！", Constants.VERIFY_CODE_LENGTH));
			return;
		}
		b_2.a(BaseApplication.getContext(), Constants.EVENT_ACTIVATE_VERIFY);
		dialogWaiting.show();
		PaymentManager.getInstance().sendCardPay(card, packageType, code, new PaymentManager.OnCardPayListner() {
			@Override
			public void onResult(Boolean isOK, String msg) {
				dialogWaiting.dismiss();
				// On failure the server message is shown and the fields stay filled for another
				// try.
				if (isOK) {
					UIUtils.showToastSafe("激活成功");
					// Only the level that was activated is marked for a paper-list update, before
					// the screen closes.
					PaperListInfo.needPaperListUpdate(packageType);
					finish();
				} else {
					UIUtils.showToastSafe(msg);
				}
			}
		});
	}
}
