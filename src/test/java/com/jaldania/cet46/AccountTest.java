/*
 * Exercises registration, password reset, password change, login and logout through the screens,
 * with the stub server supplying the verify codes that the tests read back from
 * CetServer.verifyCode. Most tests first create an account with registerAndLogin and then log it
 * out, so the screens start in the guest state with a known account on the server. The last test
 * calls AccountManager directly to check the messages it gives for calls made in the wrong state.
 */
package com.jaldania.cet46;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.jaldania.cet46.activity.ChangePasswordActivity;
import com.jaldania.cet46.activity.LoginActivity;
import com.jaldania.cet46.activity.RegisterActivity;
import com.jaldania.cet46.data.AccountInfo;
import com.jaldania.cet46.manager.AccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stub.CetServer;

public class AccountTest extends AppTestBase {

    /**
     * Only fills the fields and clicks. Input checks answer at once with a toast, as the asserts
     * right after some calls show, but server replies need waitFor.
     */
    static void login(LoginActivity login, String phone, String password) throws Exception {
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_password, password);
        click(login, R.id.bt_login);
    }

    /**
     * Passes a null callback; completion is detected instead by the mobile dropping back to
     * AccountInfo.NULL_MOBILE.
     */
    static void logout() throws Exception {
        AccountManager.getInstance().logout(null);
        waitFor(() -> AccountInfo.NULL_MOBILE.equals(AccountInfo.getMobile()));
    }

    static String menuRole(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_menu_role)).getText().toString();
    }

    @Test
    public void aNewMobileRegistersWithTheSentCodeAndLogsIn() throws Exception {
        // Registers the first mobile so that asking for a code for it later meets the
        // already-registered case.
        registerAndLogin(13900000001L, "taken1");
        logout();

        MainActivity main = MainScreenTest.openMain("cet4");
        click(main, R.id.tv_menu_register);
        RegisterActivity register = startNext(RegisterActivity.class);
        type(register, R.id.et_register_phone, "13900000001");
        click(register, R.id.bt_register_get_code);
        waitForToast("该手机号已注册");

        type(register, R.id.et_register_phone, "13900000002");
        click(register, R.id.bt_register_get_code);
        waitForToast("验证码已发出，请查收");
        // true selects the code sent for registration, as in registerAndLogin; the reset test
        // reads its code with false.
        String code = CetServer.verifyCode(13900000002L, true);
        // Types a code sure to differ from the sent one: 0000, unless the sent code is itself
        // 0000, then 1111.
        type(register, R.id.et_register_code, code.equals("0000") ? "1111" : "0000");
        click(register, R.id.bt_register_check);
        waitForToast("验证码错误");
        // The password fields stay hidden until the code has checked out.
        assertEquals(View.GONE, register.findViewById(R.id.ll_register_password).getVisibility());
        type(register, R.id.et_register_code, code);
        click(register, R.id.bt_register_check);
        waitForToast("验证码正确");
        assertEquals(View.VISIBLE, register.findViewById(R.id.ll_register_password).getVisibility());

        type(register, R.id.et_register_password, "abc");
        type(register, R.id.et_register_password_again, "abc");
        click(register, R.id.bt_register_submit);
        // A three-character password is refused before any request, so the toast is already there
        // without waiting.
        assertEquals("密码不能少于6个字符！", ShadowToast.getTextOfLatestToast());
        type(register, R.id.et_register_password, "abcdef");
        type(register, R.id.et_register_password_again, "abcdef");
        click(register, R.id.bt_register_submit);
        waitForToast("用户注册成功");
        assertTrue(register.isFinishing());

        LoginActivity login = startNext(LoginActivity.class);
        // The last letter differs from the registered password, so the login is refused.
        login(login, "13900000002", "abcdeg");
        waitForToast("手机号或密码错误");
        login(login, "13900000002", "abcdef");
        waitFor(AccountInfo::getAlive);
        // A successful login starts MainActivity again, and the menu of the earlier main instance
        // must already show the mobile.
        Intent back = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        assertTrue(MainActivity.s_menu_hide_must);
        assertEquals("13900000002", menuRole(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_menu_change_password).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_menu_register).getVisibility());
    }

    @Test
    public void aForgottenPasswordIsResetWithANewCode() throws Exception {
        registerAndLogin(13900000003L, "oldpass");
        logout();

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_forget_password);
        RegisterActivity reset = startNext(RegisterActivity.class);
        assertEquals("找回密码", ((TextView) reset.findViewById(R.id.hint_title)).getText());
        type(reset, R.id.et_register_phone, "13900000003");
        click(reset, R.id.bt_register_get_code);
        // Waits because the code exists only after the server has handled the request; false reads
        // the code kept for a reset rather than for a registration.
        waitFor(() -> CetServer.verifyCode(13900000003L, false) != null);
        type(reset, R.id.et_register_code, CetServer.verifyCode(13900000003L, false));
        click(reset, R.id.bt_register_check);
        waitForToast("验证码正确");
        type(reset, R.id.et_register_password, "newpass");
        type(reset, R.id.et_register_password_again, "newpass");
        click(reset, R.id.bt_register_submit);
        waitForToast("重置密码成功");

        // The login screen opened before the reset is reused, now with the new password.
        login(login, "13900000003", "newpass");
        waitFor(AccountInfo::getAlive);
    }

    @Test
    public void aChangedPasswordIsUsedByTheAutoLoginOnResume() throws Exception {
        registerAndLogin(13900000004L, "before1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.rl_menu_change_password);
        ChangePasswordActivity change = startNext(ChangePasswordActivity.class);
        type(change, R.id.et_old_password, "wrong12");
        type(change, R.id.et_new_password, "after12");
        type(change, R.id.et_new_password_again, "after12");
        click(change, R.id.bt_change_password);
        waitForToast("原密码错误");
        type(change, R.id.et_old_password, "before1");
        click(change, R.id.bt_change_password);
        waitForToast("密码已修改");
        // A changed password leaves the account off line until something logs in again.
        assertTrue(change.isFinishing());
        assertFalse(AccountInfo.getAlive());

        // Pausing and resuming the main screen brings a login that must use the new password for
        // the mobile to reappear with alive set.
        controller.pause().resume();
        waitFor(() -> "13900000004".equals(menuRole(controller.get())) && AccountInfo.getAlive());
    }

    @Test
    public void loginFromTheMenuAndLogoutAfterConfirmation() throws Exception {
        registerAndLogin(13900000005L, "secret5");
        logout();

        MainActivity main = MainScreenTest.openMain("cet4");
        assertEquals("游客", menuRole(main));
        click(main, R.id.bt_menu_login);
        LoginActivity login = startNext(LoginActivity.class);
        // Ten digits trip the eleven-digit check and the empty password the six-character check,
        // both before any request.
        login(login, "1390000000", "secret5");
        assertEquals("手机号不能少于11位！", ShadowToast.getTextOfLatestToast());
        login(login, "13900000005", "");
        assertEquals("密码不能少于6个字符！", ShadowToast.getTextOfLatestToast());
        login(login, "13900000005", "secret5");
        waitFor(() -> "13900000005".equals(menuRole(main)));
        assertEquals("退出", ((TextView) main.findViewById(R.id.bt_menu_login)).getText().toString());

        click(main, R.id.bt_menu_login);
        assertEquals("退出登录后，您将无法继续答题。\n确定退出吗？", dialogText());
        confirmDialog();
        // Confirming the logout finishes the main screen and clears the stored mobile.
        waitFor(main::isFinishing);
        assertFalse(AccountInfo.getAlive());
        assertEquals(AccountInfo.NULL_MOBILE, AccountInfo.getMobile());
    }

    @Test
    public void accountActionsAreRefusedInTheWrongState() throws Exception {
        // One-element arrays let the lambdas store their result; each callback writes ok and msg
        // joined, for example false followed by the message.
        final String[] result = new String[1];
        AccountManager accounts = AccountManager.getInstance();
        accounts.modifyPassword("a", "b", (ok, msg) -> result[0] = ok + msg);
        assertEquals("false当前状态为 STATUS_OFF_LINE, 不能修改密码", result[0]);

        final String[] firstLogin = new String[1];
        // This first login stays in flight, so the second login and the register call meet the
        // in-login state. Its result is waited for afterwards so the later steps don't overlap it,
        // and it must leave the manager off line.
        accounts.login(13900000009L, "x", (ok, msg) -> firstLogin[0] = ok + msg);
        accounts.login(13900000009L, "x", (ok, msg) -> result[0] = ok + msg);
        assertEquals("false正在登录 ...", result[0]);
        accounts.register(13900000009L, "x", "0000", (ok, msg) -> result[0] = ok + msg);
        assertEquals("false当前状态为 STATUS_IN_LOGIN, 不能注册", result[0]);
        waitFor(() -> firstLogin[0] != null);
        assertFalse(accounts.isOnLine());

        registerAndLogin(13900000006L, "secret6");
        accounts.getVerifyCode(13900000007L, true, (ok, code, msg) -> result[0] = ok + msg);
        assertEquals("false当前状态为 STATUS_ON_LINE, 不能获取验证码", result[0]);
        // Once on line, login answers true at once, whatever the password.
        accounts.login(13900000006L, "whatever", (ok, msg) -> result[0] = ok + msg);
        assertEquals("true用户已登录", result[0]);
    }
}
