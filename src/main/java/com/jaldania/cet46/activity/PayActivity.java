/*
 * Sells exam packages. The package list arrives as JSON in an intent extra and becomes radio
 * buttons. An optional coupon check sets a discount. Submitting then creates an Alipay order or a
 * Yeepay order, depending on which payment radio button is checked. The displayed price is the
 * selected package's price minus the current discount, recomputed after every selection and coupon
 * check. A Yeepay order that returns a pay URL continues in WebViewActivity.
 */
package com.jaldania.cet46.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.d.a.b_2;
import com.jaldania.cet46.Constants;
import com.jaldania.cet46.R;
import com.jaldania.cet46.base.BackTitleActivity;
import com.jaldania.cet46.base.BaseApplication;
import com.jaldania.cet46.dialog.DialogWaiting;
import com.jaldania.cet46.manager.PaymentManager;
import com.jaldania.cet46.net.NetParams;
import com.jaldania.cet46.net.param.PackagePojo;
import com.jaldania.cet46.net.param.PackageQueryReply;
import com.jaldania.cet46.utils.MathUtils;
import com.jaldania.cet46.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Buys a package of the "packageType" level from the "packageInfo" list, with an optional coupon,
 * through Yeepay's pay page or an Alipay order.
 */
public class PayActivity extends BackTitleActivity {

	/**
	 * Starts empty, so a missing extra, or a reply without packages, leaves nothing to choose and
	 * no price shown.
	 */
	private List<PackagePojo> packages = new ArrayList<PackagePojo>();
	private PackagePojo selectPackage;
	/**
	 * couponId and discount are set together in checkCoupon. A failed check resets both to 0,
	 * which also drops a discount from an earlier valid code.
	 */
	private long couponId = 0;
	private double discount = 0;

	private RadioGroup rg_pay_package;
	private EditText et_pay_coupon;
	private TextView tv_pay_price;
	private DialogWaiting dialogWaiting;

	@Override
	protected void init() {
		super.init();
		setContentView(R.layout.activity_pay);
		dialogWaiting = new DialogWaiting(this);
		b_2.a(BaseApplication.getContext(), Constants.EVENT_PAY_START);

		String packageInfo = getIntent().getStringExtra(Constants.PACKAGE_INFO);
		if (packageInfo != null) {
			PackageQueryReply reply = JSON.parseObject(packageInfo, PackageQueryReply.class);
			if (reply.getPackages() != null) {
				packages = reply.getPackages();
			}
		}
	}

	@Override
	protected void initView() {
		super.initView();
		setTitle(getIntent().getIntExtra(Constants.PACKAGE_TYPE, Constants.PACKAGE_CET4) == Constants.PACKAGE_CET6
				? "购买六级试卷" : "购买四级试卷");

		rg_pay_package = (RadioGroup) findViewById(R.id.rg_pay_package);
		et_pay_coupon = (EditText) findViewById(R.id.et_pay_coupon);
		tv_pay_price = (TextView) findViewById(R.id.tv_pay_price);

		for (int i = 0; i < packages.size(); i++) {
			RadioButton rb = new RadioButton(this);
			// Radio ids are the list index plus 1, for example the third package gets id 3. The
			// listener subtracts 1 to read packages.get(2).
			rb.setId(i + 1);
			rb.setText(packages.get(i).getTitle() + "  ￥" + packages.get(i).getPrice());
			rg_pay_package.addView(rb);
		}
		rg_pay_package.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				selectPackage = packages.get(checkedId - 1);
				updatePrice();
			}
		});
		if (packages.size() > 0) {
			// Checking id 1 triggers the change listener, so the first package is selected and its
			// price shown without user action.
			rg_pay_package.check(1);
		}

		findViewById(R.id.bt_pay_coupon).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkCoupon();
			}
		});
		findViewById(R.id.bt_pay_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitOrder();
			}
		});
	}

	/**
	 * The price minus the discount goes through MathUtils.sub, for example 30.0 minus 5.5 gives
	 * 24.5. selectPackage must be set before this is called.
	 */
	final double getPayment() {
		return MathUtils.sub(selectPackage.getPrice(), discount);
	}

	final void updatePrice() {
		// Without a selected package, the price text is emptied rather than computed.
		tv_pay_price.setText(selectPackage == null ? "" : "应付金额：￥" + getPayment());
	}

	final void checkCoupon() {
		String coupon = et_pay_coupon.getText().toString().trim();
		if (coupon.length() == 0) {
			UIUtils.showToastSafe("请输入优惠码！");
			return;
		}
		b_2.a(BaseApplication.getContext(), Constants.EVENT_PAY_VERIFY);
		dialogWaiting.show();
		PaymentManager.getInstance().checkCoupon(coupon, new PaymentManager.OnCouponInfoListener() {
			@Override
			public void onResult(boolean success, long id, double value, String message) {
				dialogWaiting.dismiss();
				couponId = success ? id : 0;
				discount = success ? value : 0;
				updatePrice();
				UIUtils.showToastSafe(success ? "优惠码有效，优惠￥" + value : message);
			}
		});
	}

	/**
	 * The order carries the selected package id, couponId (0 without a valid coupon) and the
	 * discounted amount from getPayment.
	 */
	final void submitOrder() {
		if (selectPackage == null) {
			UIUtils.showToastSafe("请选择套餐！");
			return;
		}
		b_2.a(BaseApplication.getContext(), Constants.EVENT_PAY_SUBMIT);
		dialogWaiting.show();
		// The payment route depends only on the rb_pay_alipay button: if it is checked the order
		// goes to Alipay, otherwise to Yeepay.
		if (((RadioButton) findViewById(R.id.rb_pay_alipay)).isChecked()) {
			PaymentManager.getInstance().createJaldaniaAlipayOrder(selectPackage.getId(), couponId, getPayment(),
					new PaymentManager.OnAlipayOrderListener() {
						@Override
						public void onResult(boolean success, String message) {
							// The dialog is dismissed before the outcome is handled; either way
							// the server message is shown as a toast.
							dialogWaiting.dismiss();
							b_2.a(BaseApplication.getContext(), success ? Constants.EVENT_PAY_IN_PROCESS
									: Constants.EVENT_PAY_SUBMIT_FAILED);
							UIUtils.showToastSafe(message);
						}
					});
		} else {
			PaymentManager.getInstance().createJaldaniaYeepayOrder(selectPackage.getId(), couponId, getPayment(),
					NetParams.USER_AGENT, new PaymentManager.OnYeepayOrderListener() {
						@Override
						public void onResult(boolean success, String payUrl, String notice, String message) {
							dialogWaiting.dismiss();
							// A reported success without a pay URL is handled as a failure and
							// shows the message instead of opening a page.
							if (success && payUrl != null) {
								b_2.a(BaseApplication.getContext(), Constants.EVENT_PAY_IN_PROCESS);
								startActivity(new Intent(PayActivity.this, WebViewActivity.class)
										.putExtra("title", "易宝支付").putExtra("url", payUrl));
							} else {
								b_2.a(BaseApplication.getContext(), Constants.EVENT_PAY_SUBMIT_FAILED);
								UIUtils.showToastSafe(message);
							}
						}
					});
		}
	}
}
