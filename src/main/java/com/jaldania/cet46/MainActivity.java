/*
 * Runs the main screen, which shows either a CET-4 or a CET-6 fragment in one content container
 * beside a sliding side menu for switching level, account actions, password change and the about
 * page. The init, initView and initData overrides set the layout, bind the views and then pick the
 * first fragment; change2Cet4 and change2Cet6 need both the bound views and fragmentManager.
 * Account state reaches the menu through updateSlidingMenu, which runs after view binding, on
 * every resume and when a Handler registered with AccountManager receives a login-success message.
 * The static currentMainActivity lets the logout callback finish whichever instance is live, and
 * the static s_menu_hide_must lets other code ask for the menu to be closed on the next resume.
 */
package com.jaldania.cet46;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldania.cet46.activity.AboutActivity;
import com.jaldania.cet46.activity.ChangePasswordActivity;
import com.jaldania.cet46.activity.LoginActivity;
import com.jaldania.cet46.activity.RegisterActivity;
import com.jaldania.cet46.base.BaseActivity;
import com.jaldania.cet46.data.AccountInfo;
import com.jaldania.cet46.dialog.DialogPublic;
import com.jaldania.cet46.fragment.Cet4Fragment;
import com.jaldania.cet46.fragment.Cet6Fragment;
import com.jaldania.cet46.manager.AccountManager;
import com.jaldania.cet46.manager.PaperManager;
import com.jaldania.cet46.manager.UpdateManager;
import com.jaldania.cet46.manager.VersionManager;
import com.jaldania.cet46.utils.Trace;
import com.jaldania.cet46.utils.UIUtils;
import com.jaldania.cet46.view.SlidingMenu;

public class MainActivity extends BaseActivity {  // 主界面
    private final static String TAG = "MainActivity";
    // 双击返回键退出
    private long lastBackTime = 0;

    // 当前窗口
    static MainActivity currentMainActivity = null;

    /**
     * Both fragments are created once in initData and reused, so switching levels swaps the same
     * instances into the container rather than rebuilding them.
     */
    Cet4Fragment cet4;
    Cet6Fragment cet6;
    /**
     * Tags passed to replace, so the fragment manager can look up whichever fragment is currently
     * shown by tag.
     */
    private final static String MAIN_CET4 = "main_cet4";
    private final static String MAIN_CET6 = "main_cet6";

    // 左右滑动侧栏
    SlidingMenu sm_menu;

    // FragMentManage 与 FragmentTransaction
    private FragmentManager fragmentManager;
    /**
     * Reassigned on every switch, because a committed transaction cannot be committed again.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * Read by the update button to choose level 4 or 6. initData normalises it: an intent extra
     * other than "cet6" ends as "cet4", because change2Cet4 rewrites it.
     */
    String cetlevel = "cet4";

    // =============================================================================================
    // 主界面控件
    // Toggle按钮群组
    private RelativeLayout rl_title_toggle;
    // 更新按钮
    Animation animation;
    // 主界面标题
    private TextView tv_title_text;
    // 透明遮盖
    Button bt_transparent;

    /**
     * Disabling the CET-4 row makes a second tap on the level already shown do nothing, while the
     * CET-6 row stays usable; the container is then replaced with the cet4 fragment.
     */
    final void change2Cet4() {
        cetlevel = "cet4";

        // 更新标题
        tv_title_text.setText("英语四级");

        // 四级被禁用
        rl_menu_cet4.setEnabled(false);
        rl_menu_cet6.setEnabled(true);

        // 更新内容
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.ll_content_fragment, cet4, MAIN_CET4);
        fragmentTransaction.commit();
    }

    /**
     * Mirror of change2Cet4 for CET-6: the title, which menu row is disabled, the fragment and its
     * tag all flip together.
     */
    final void change2Cet6() {
        cetlevel = "cet6";

        // 更新标题
        tv_title_text.setText("英语六级");

        // 六级被禁用
        rl_menu_cet4.setEnabled(true);
        rl_menu_cet6.setEnabled(false);

        // 更新内容
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.ll_content_fragment, cet6, MAIN_CET6);
        fragmentTransaction.commit();
    }

    // 侧滑菜单控件
    // 个人身份
    private TextView tv_menu_role;
    // 英语四级
    private RelativeLayout rl_menu_cet4;
    // 英语六级
    private RelativeLayout rl_menu_cet6;
    // 修改密码（菜单项目）
    private RelativeLayout rl_menu_change_password;
    // 修改密码（下边框）
    private RelativeLayout rl_menu_line_change_password;
    // 关于我们
    private RelativeLayout rl_menu_about;
    // 登录（可修改为退出）
    private Button bt_menu_login;
    // 注册（可能不可见）
    private TextView tv_menu_register;

    /**
     * Online users see the change-password row and its divider, a logout label and their mobile
     * number, with register hidden. Guests get the reverse: a login label, a register link and a
     * guest role.
     */
    final void updateSlidingMenu() {
        if (AccountManager.getInstance().isOnLine()) {
            rl_menu_change_password.setVisibility(View.VISIBLE);
            rl_menu_line_change_password.setVisibility(View.VISIBLE);

            bt_menu_login.setText("退出");

            tv_menu_register.setVisibility(View.GONE);

            tv_menu_role.setText(AccountInfo.getMobile().toString());

        } else {
            rl_menu_change_password.setVisibility(View.GONE);
            rl_menu_line_change_password.setVisibility(View.GONE);

            bt_menu_login.setText("登录");

            tv_menu_register.setVisibility(View.VISIBLE);

            tv_menu_role.setText("游客");
        }
    }

    // 如果已经切换到侧滑界面，此时关闭侧滑界面
    public static boolean s_menu_hide_must = false;

    // =============================================================================================
    // UI 绑定
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // One listener serves every clickable view bound in initView and dispatches on the
            // view id.
            switch (v.getId()) {

                // 按钮群组
                case R.id.rl_title_toggle:
                    sm_menu.openMenu();
                    break;

                // 更新按钮
                case R.id.bt_title_update:
                    // The spin starts before the request, and both callbacks clear it on success
                    // and on failure, so it stops once a result arrives.
                    findViewById(R.id.bt_title_update).startAnimation(animation);

                    if (cetlevel.equals("cet4")) {
                        // Level 4 fetches the CET-4 list; on success only the cet4 fragment is
                        // refreshed, otherwise the returned message is shown.
                        PaperManager.getInstance().getPeerPaperList(4, new PaperManager.OnResultListener() {
                            @Override
                            public void onResult(Boolean result, String message) {
                                if (result) {
                                    cet4.notifyDataSetChanged();
                                } else {
                                    UIUtils.showToastSafe(message, Toast.LENGTH_SHORT);
                                }

                                findViewById(R.id.bt_title_update).clearAnimation();
                            }
                        });
                    } else {
                        PaperManager.getInstance().getPeerPaperList(6, new PaperManager.OnResultListener() {
                            @Override
                            public void onResult(Boolean result, String message) {
                                if (result) {
                                    cet6.notifyDataSetChanged();
                                } else {
                                    UIUtils.showToastSafe(message, Toast.LENGTH_SHORT);
                                }

                                findViewById(R.id.bt_title_update).clearAnimation();
                            }
                        });
                    }
                    break;

                // 透明遮盖
                case R.id.bt_transparent:
                    sm_menu.closeMenu();
                    break;

                // 侧滑菜单点击
                case R.id.rl_menu_cet4:
                    // The row sits inside the menu, so the menu is open here; toggling closes it
                    // before the content is swapped.
                    sm_menu.toggle();
                    change2Cet4();
                    break;

                case R.id.rl_menu_cet6:
                    sm_menu.toggle();
                    change2Cet6();
                    break;

                case R.id.rl_menu_change_password:
                    UIUtils.startActivity(new Intent(MainActivity.this, ChangePasswordActivity.class));
                    break;

                case R.id.rl_menu_about:
                    UIUtils.startActivity(new Intent(MainActivity.this, AboutActivity.class));
                    break;

                case R.id.bt_menu_login:
                    if (AccountManager.getInstance().isOnLine()) {
                        // Logout only runs after confirmation in this dialog; its OK handler is
                        // attached after show.
                        final DialogPublic dp = new DialogPublic(MainActivity.this, "退出登录", "退出登录后，您将无法继续答题。\n确定退出吗？");
                        dp.show();
                        dp.setOKButtonTitle("确定", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AccountManager.getInstance().logout(new AccountManager.OnResultListener() {
                                    @Override
                                    public void onResult(boolean result, String message) {
                                        if (result) {
                                            // Finishes through the static reference rather than
                                            // this instance; the null check covers an activity
                                            // already destroyed, since onDestroy clears it.
                                            if (MainActivity.currentMainActivity != null) {
                                                MainActivity.currentMainActivity.finish();
                                            }
                                        } else {
                                            UIUtils.showToastSafe(message);
                                        }
                                    }
                                });
                                // The dialog is dismissed as soon as logout is started, without
                                // waiting for its result.
                                dp.dismiss();
                            }
                        });
                    } else {
                        // While logged out, the same button opens the login screen instead.
                        UIUtils.startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    }

                    break;

                case R.id.tv_menu_register:
                    UIUtils.startActivity(new Intent(MainActivity.this, RegisterActivity.class));
                    break;

                // Taps on the content container are only logged.
                case R.id.ll_content_fragment:
                    Trace.d(TAG, "ll_content_fragment onClicked");
                    break;
            }
        }
    };


    // =============================================================================================
    // Handler 机制

    private Handler handler;
    private Integer handlerKey;

    /**
     * The handler only reacts to MESSAGE_LOGIN_OK, refreshing the menu. The key returned by
     * registerHandler is kept so deleteHandler can deregister exactly this handler.
     */
    protected void createHandler() {
        Trace.d(TAG, "createHandler");
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {

                    // 登录成功
                    case AccountManager.MESSAGE_LOGIN_OK:
                        Trace.d(TAG, "receive MESSAGE_LOGIN_OK");
                        updateSlidingMenu();
                        break;

                    default:
                        break;
                }
            }
        };

        handlerKey = AccountManager.getInstance().registerHandler(handler);
    }

    /**
     * The null guard makes repeat calls no-ops. Pending login messages are removed so the menu is
     * not touched after the handler is released.
     */
    protected void deleteHandler() {
        if (handler != null) {
            Trace.d(TAG, "deleteHandler");
            AccountManager.getInstance().deregisterHandler(handlerKey);
            handler.removeMessages(AccountManager.MESSAGE_LOGIN_OK);
            handler = null;
            handlerKey = null;
        }
    }

    // =============================================================================================

    @Override
    protected void init() {
        super.init();
        // The layout must be set here so the findViewById calls in initView find their views.
        setContentView(R.layout.activity_main);
        // The "cetlevel" extra replaces the default only when present.
        if (getIntent().getStringExtra("cetlevel") != null) {
            cetlevel = getIntent().getStringExtra("cetlevel");
        }
    }

    @Override
    protected void initData() {
        // The update-button spin is loaded here, and both fragments exist before the change call
        // replaces the container with one of them.
        animation = AnimationUtils.loadAnimation(this, R.anim.rotate_image_view);
        cet4 = new Cet4Fragment();
        cet6 = new Cet6Fragment();
        fragmentManager = getSupportFragmentManager();
        if (cetlevel.equals("cet6")) {
            change2Cet6();
        } else {
            change2Cet4();
        }
    }

    @Override
    protected void initView() {
        super.initView();
        sm_menu = (SlidingMenu) findViewById(R.id.sm_menu);

        rl_title_toggle = (RelativeLayout) findViewById(R.id.rl_title_toggle);
        bt_menu_login = (Button) findViewById(R.id.bt_menu_login);
        bt_transparent = (Button) findViewById(R.id.bt_transparent);
        tv_title_text = (TextView) findViewById(R.id.tv_title_text);

        tv_menu_role = (TextView) findViewById(R.id.tv_menu_role);
        rl_menu_cet4 = (RelativeLayout) findViewById(R.id.rl_menu_cet4);
        rl_menu_cet6 = (RelativeLayout) findViewById(R.id.rl_menu_cet6);
        rl_menu_change_password = (RelativeLayout) findViewById(R.id.rl_menu_change_password);
        rl_menu_line_change_password = (RelativeLayout) findViewById(R.id.rl_menu_line_change_password);
        rl_menu_about = (RelativeLayout) findViewById(R.id.rl_menu_about);
        tv_menu_register = (TextView) findViewById(R.id.tv_menu_register);

        ll_fragment = (LinearLayout) findViewById(R.id.ll_content_fragment);

        // Every view shares onClickListener. bt_transparent is included so that a tap on it closes
        // the menu.
        rl_title_toggle.setOnClickListener(onClickListener);
        findViewById(R.id.bt_title_update).setOnClickListener(onClickListener);
        bt_menu_login.setOnClickListener(onClickListener);
        rl_menu_cet4.setOnClickListener(onClickListener);
        rl_menu_cet6.setOnClickListener(onClickListener);
        rl_menu_change_password.setOnClickListener(onClickListener);
        rl_menu_about.setOnClickListener(onClickListener);
        tv_menu_register.setOnClickListener(onClickListener);

        ll_fragment.setOnClickListener(onClickListener);

        bt_transparent.setOnClickListener(onClickListener);

        // 透明按钮的显示和隐藏
        sm_menu.setOnMenuStateChangedListener(new SlidingMenu.OnMenuStateChangedListener() {
            @Override
            public void onMenuStateChanged(Boolean isOpened) {
                if (isOpened) {
                    bt_transparent.setVisibility(View.VISIBLE);
                } else {
                    bt_transparent.setVisibility(View.GONE);
                }
            }
        });

        // Sets the menu to the account state that holds once the views are bound.
        updateSlidingMenu();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Trace.d(TAG, "onCreate");
        // Registered in onCreate and deregistered in onDestroy, so each instance holds at most one
        // registration.
        createHandler();

        // Published so the logout callback can finish this instance.
        currentMainActivity = this;

        // 自动更新
        updateManager = new UpdateManager(this);
        // An optional update is offered once, at creation, only when an update is wanted but not
        // forced. A forced update is checked again in onResume, so leaving and returning shows it
        // again.
        if (!VersionManager.getInstance().isAppMustUpdate() && VersionManager.getInstance().isAppNeedUpdate()) {
            updateManager.notifyAppUpdate();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Trace.d(TAG, "onDestroy");
        deleteHandler();
        currentMainActivity = null;
    }

    // 强制更新
    private UpdateManager updateManager;

    @Override
    protected void onResume() {
        Trace.d(TAG, "onResume");

        // The flag is consumed once: the menu closes and the flag resets, so later resumes leave
        // the menu alone.
        if (s_menu_hide_must) {
            sm_menu.closeMenu();
            s_menu_hide_must = false;
        }

        // Refreshes the menu on every resume, so returning from the login or register screens
        // shows the current account state.
        updateSlidingMenu();

        // 自动登录
        if (!AccountManager.getInstance().isOnLine()) {
            // No listener is passed; the menu only changes if a login message later reaches the
            // handler.
            AccountManager.getInstance().autoLogin(null);
        }

        // 强制更新
        if (VersionManager.getInstance().isAppMustUpdate()) {
            updateManager.notifyAppUpdate();
        }

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Trace.d(TAG, "onBackPressed");
        // Example: presses at 5000 ms and 5600 ms give a space of 600, so the app exits. Presses
        // at 5000 and 6200 give 1200, so a toast appears and lastBackTime becomes 6200. On the
        // first press lastBackTime is 0, so the space is large and only the toast shows.
        long curTime = System.currentTimeMillis();
        long space = curTime - lastBackTime;

        // A zero or negative space, from an equal or earlier clock reading, counts as a first
        // press.
        if (space > 0 && space < 1000) {
            // After the default back handling, the activity is paused and finished, and exitApp
            // from the base class ends the app.
            super.onBackPressed();
            onPause();
            finish();
            exitApp();
        } else {
            lastBackTime = curTime;
            UIUtils.showToastSafe("连按2次返回键退出");
        }
    }

    /**
     * Bound in initView and given the shared click listener, which only logs its taps.
     */
    private LinearLayout ll_fragment;

}
