/*
 * Drives the purchase screens against the stub server under Robolectric. openPay registers a fresh
 * account, opens the level-6 main screen, confirms the buy dialog and builds the PayActivity that
 * the dialog launched. Each test uses its own mobile number so that registrations never collide.
 * The last test calls PaymentManager directly; its callbacks write into a shared Object array that
 * waitFor polls, because the replies arrive asynchronously.
 */
package com.jaldania.cet46;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaldania.cet46.activity.PayActivity;
import com.jaldania.cet46.activity.VerifyActivity;
import com.jaldania.cet46.activity.WebViewActivity;
import com.jaldania.cet46.manager.PaperManager;
import com.jaldania.cet46.manager.PaymentManager;
import com.jaldania.cet46.net.param.PackagePojo;
import com.jaldania.cet46.net.param.PaperPojo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PayTest extends AppTestBase {

    /**
     * The dialog text is checked before confirming, so a wrong level fails here rather than as a
     * missing activity. The pay screen starts asynchronously, so its intent is polled for before
     * startNext builds it.
     */
    static PayActivity openPay(long mobile) throws Exception {
        registerAndLogin(mobile, "buyer12");
        MainActivity main = MainScreenTest.openMain("cet6");
        click(main, R.id.bt_pay);
        assertEquals("确认购买六级全真模拟题？", dialogText());
        confirmDialog();
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        return startNext(PayActivity.class);
    }

    static String price(PayActivity pay) {
        return ((TextView) pay.findViewById(R.id.tv_pay_price)).getText().toString();
    }

    @Test
    public void buyingThroughYeepayWithACouponOpensThePayPageAndLeavesPapersLocked() throws Exception {
        PayActivity pay = openPay(13700000001L);
        RadioGroup packages = pay.findViewById(R.id.rg_pay_package);
        // Level 6 shows two package rows, while the manager test sees one for level 4, so the list
        // depends on the level.
        assertEquals(2, packages.getChildCount());
        assertEquals("六级全部试卷  ￥15.0", ((TextView) packages.getChildAt(0)).getText().toString());
        assertEquals("应付金额：￥15.0", price(pay));

        // An unknown code must be rejected before the valid one is accepted. The valid code's 5.0
        // discount turns the 15.0 due into 10.0.
        type(pay, R.id.et_pay_coupon, "NOSUCH");
        click(pay, R.id.bt_pay_coupon);
        waitForToast("验证码验证无效");
        type(pay, R.id.et_pay_coupon, "CET2026");
        click(pay, R.id.bt_pay_coupon);
        waitForToast("优惠码有效，优惠￥5.0");
        assertEquals("应付金额：￥10.0", price(pay));

        // Submitting with the payment type left unchanged opens a WebViewActivity whose URL
        // carries a trade number. Only the URL prefix is compared.
        click(pay, R.id.bt_pay_submit);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        WebViewActivity page = startNext(WebViewActivity.class);
        assertTrue(((WebView) page.findViewById(R.id.wv_web)).getUrl().startsWith("https://service.example:8009/pay/yeepay?trade_no="));

        // Opening the pay page is not a finished payment, so after the level-6 list is refreshed
        // every paper must still read as unbought.
        PaperManager.getInstance().getPeerPaperList(6, null);
        waitFor(() -> !PaperManager.getInstance().isAllPaperBought(6) && PaperManager.getInstance().getLocalPaperList(6) != null);
        for (PaperPojo paper : PaperManager.getInstance().getLocalPaperList(6)) {
            assertEquals(Integer.valueOf(0), paper.getIsBuy());
        }
    }

    @Test
    public void anAlipayOrderEndsInTheOrderMessageForWantOfAKey() throws Exception {
        PayActivity pay = openPay(13700000002L);
        ((RadioGroup) pay.findViewById(R.id.rg_pay_type)).check(R.id.rb_pay_alipay);
        click(pay, R.id.bt_pay_submit);
        waitForToast("订单异常，请重新支付！");
    }

    @Test
    public void cardActivationChecksTheInputAndShowsTheServersRefusal() throws Exception {
        registerAndLogin(13700000003L, "buyer12");
        MainActivity main = MainScreenTest.openMain("cet6");
        click(main, R.id.bt_active_verify);
        Intent intent = shadowOf(app()).peekNextStartedActivity();
        assertEquals(6, intent.getIntExtra("packageType", 0));
        VerifyActivity verify = startNext(VerifyActivity.class);
        // The length checks run locally and in order: a 19-digit card number, then a 4-digit code.
        // Those toasts can therefore be read at once, and only the third click needs waitForToast
        // for the server's refusal.
        type(verify, R.id.et_verify_card, "1234");
        click(verify, R.id.bt_verify_submit);
        assertEquals("请输入19位卡号！", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_verify_card, "1234567890123456789");
        click(verify, R.id.bt_verify_submit);
        assertEquals("请输入4位验证码！", ShadowToast.getTextOfLatestToast());
        type(verify, R.id.et_verify_code, "1234");
        click(verify, R.id.bt_verify_submit);
        waitForToast("卡号或验证码无效");
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_active_verify).getVisibility());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void paymentManagerRules() throws Exception {
        // Each slot is reset to null before it is reused, so that waitFor cannot pass on an
        // earlier reply.
        final Object[] result = new Object[3];
        PaymentManager payments = PaymentManager.getInstance();
        // Before any login, the manager answers with the login-required message instead of a list.
        payments.getPackages(4, (ok, list, msg) -> result[0] = msg);
        waitFor(() -> "请先登录".equals(result[0]));

        registerAndLogin(13700000004L, "buyer12");
        payments.getPackages(4, (ok, list, msg) -> result[1] = list);
        waitFor(() -> result[1] != null);
        assertEquals(1, ((List<?>) result[1]).size());
        assertEquals("四级全部试卷", ((List<PackagePojo>) result[1]).get(0).getTitle());

        result[0] = null;
        // Package 999 does not exist, so ok is false. The callback joins ok and msg so that one
        // string checks both.
        payments.createJaldaniaYeepayOrder(999L, 0, 1.0, "ua", (ok, url, notice, msg) -> result[0] = ok + msg);
        waitFor(() -> result[0] != null);
        assertEquals("false套餐不存在", result[0]);

        result[0] = null;
        // The valid coupon returns id 7 and discount 5.0; an unknown one returns false with id 0.
        payments.checkCoupon("CET2026", (ok, id, discount, msg) -> result[0] = ok + ":" + id + ":" + discount);
        waitFor(() -> result[0] != null);
        assertEquals("true:7:5.0", result[0]);
        result[0] = null;
        payments.checkCoupon("CET2025", (ok, id, discount, msg) -> result[0] = ok + ":" + id + ":" + msg);
        waitFor(() -> result[0] != null);
        assertEquals("false:0:验证码验证无效", result[0]);
    }
}
