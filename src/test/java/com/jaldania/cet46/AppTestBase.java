/*
 * Base for every test class here: it starts the stub server once per class, resets the app's
 * static state before each test, and offers helpers that drive views, wait on the main looper and
 * follow started activities. A click idles the main looper right away, while anything that needs a
 * server reply goes through waitFor, which idles and polls until a condition holds or fifteen
 * seconds pass. startNext then builds the activity of the last started intent, so a test moves
 * from screen to screen in the order the app starts them.
 */
package com.jaldania.cet46;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldania.cet46.base.BaseActivity;
import com.jaldania.cet46.base.BaseApplication;
import com.jaldania.cet46.base.ShareThirdMarketGroup;
import com.jaldania.cet46.data.AccountInfo;
import com.jaldania.cet46.data.AppInfo;
import com.jaldania.cet46.data.PreferenceApp;
import com.jaldania.cet46.data.PreferenceBase;
import com.jaldania.cet46.manager.AccountManager;
import com.jaldania.cet46.manager.PaperManager;
import com.jaldania.cet46.manager.PaymentManager;
import com.jaldania.cet46.manager.UpdateManager;
import com.jaldania.cet46.manager.VersionManager;
import com.jaldania.cet46.net.RequestSend;
import com.jaldania.cet46.utils.MD5Encoder;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import stub.CetServer;

/**
 * Runs the app under Robolectric against the stub server of stubs/server. The app keeps its state in
 * singletons and static fields, which outlive Robolectric's per-test application, so each test starts
 * them afresh. The JDK's own TLS serves both the app and the server in this one JVM.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

    /**
     * Runs once per class; MainScreenTest stops and restarts the server inside a test, so start
     * must also work after stop.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        CetServer.start();
    }

    @AfterClass
    public static void stopServer() {
        CetServer.stop();
    }

    /**
     * The fields are private statics, so they are reached by reflection. Each singleton's instance
     * is nulled so it is not reused in the next test; a static left out of this list keeps its
     * value from the previous test.
     */
    @Before
    public void resetAppState() throws Exception {
        setStatic(PreferenceApp.class, "instance", null);
        setStatic(PreferenceApp.class, "mPreferences", null);
        setStatic(PreferenceBase.class, "instance", null);
        setStatic(PreferenceBase.class, "mPreferences", null);
        setStatic(AccountManager.class, "instance", null);
        setStatic(PaperManager.class, "instance", null);
        setStatic(PaperManager.class, "sUpdating", false);
        // paperModel is public, so it is set directly back to the answer model.
        PaperManager.paperModel = PaperManager.PAPER_MODEL_ANSWER;
        setStatic(PaymentManager.class, "instance", null);
        setStatic(PaymentManager.class, "sCoupon", null);
        setStatic(PaymentManager.class, "sPackageList", null);
        setStatic(VersionManager.class, "instance", null);
        setStatic(VersionManager.class, "isVersionInfoUpdated", false);
        setStatic(RequestSend.class, "instance", null);
        setStatic(RequestSend.class, "mbSessionUpdating", false);
        setStatic(AccountInfo.class, "mSessionId", "");
        setStatic(AppInfo.class, "mServerTime", 0L);
        setStatic(AppInfo.class, "mServerTick", 0L);
        setStatic(UpdateManager.class, "isDialogOpen", false);
        setStatic(BaseActivity.class, "mForegroundActivity", null);
        ((List<?>) getStatic(BaseActivity.class, "mActivities")).clear();
        MainActivity.s_menu_hide_must = false;
        ShareThirdMarketGroup.shareListener = null;
        // Both clientInstalled flags start false, so each test begins with neither client marked
        // as installed.
        com.tencent.mm.sdk.openapi.e.clientInstalled = false;
        com.sina.weibo.sdk.api.a.i.clientInstalled = false;
        // ImageLoader is destroyed and initialised again with the context of this test's
        // application.
        ImageLoader.getInstance().destroy();
        ImageLoader.getInstance().init(com.nostra13.universalimageloader.core.ImageLoaderConfiguration
                .createDefault(BaseApplication.getContext()));
        // Every test starts on WIFI; tests that need another network call setNetwork themselves.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    /** Registers the mobile with the code the server "sent", and logs it in, through AccountManager. */
    protected static void registerAndLogin(long mobile, String password) throws Exception {
        // Register and login both get the hashed password, never the plain one.
        String md5 = MD5Encoder.encode(password);
        // The callbacks are null, so each step is detected by its effect instead: the code
        // appearing on the server, the uid becoming non-zero, then AccountInfo reporting alive.
        AccountManager.getInstance().getVerifyCode(mobile, true, null);
        waitFor(() -> CetServer.verifyCode(mobile, true) != null);
        AccountManager.getInstance().register(mobile, md5, CetServer.verifyCode(mobile, true), null);
        waitFor(() -> AccountInfo.getUid() != 0L);
        AccountManager.getInstance().login(mobile, md5, null);
        waitFor(AccountInfo::getAlive);
    }

    protected static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static Object getStatic(Class<?> clazz, String name) throws Exception {
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    /** WIFI, mobile, or -1 for no network at all. */
    protected static void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Application.CONNECTIVITY_SERVICE);
        // A negative type gives null, which leaves no active network. Any other type gives a
        // connected network of that type with LTE as its subtype.
        NetworkInfo info = type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    protected static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds, letting the server's replies arrive. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each pass idles the looper so posted replies run, checks the condition, then sleeps 20
        // ms so the server's threads can work. After 15000 ms the condition is checked once more,
        // and a false result fails with "timed out".
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    protected static void waitForToast(final String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /** Starts the activity of the last started intent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T startNext(Class<T> expected) throws Exception {
        // getNextStartedActivity takes the intent off Robolectric's queue, so each started
        // activity can be taken only once.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        assertTrue(intent.getComponent().getClassName(), expected.getName().equals(intent.getComponent().getClassName()));
        // setup runs create, start and resume, with the same intent the app started.
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("no view " + id, view != null);
        // The looper is idled at once, so work posted by the click has run before the caller's
        // next line.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest DialogPublic on screen. */
    protected static Dialog publicDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the newest shown dialog back, taking the first one still showing that has
        // a tvDialogContent view; other dialogs, such as list pickers, are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.tvDialogContent) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no message dialog on screen");
    }

    protected static String dialogText() {
        return ((TextView) publicDialog().findViewById(R.id.tvDialogContent)).getText().toString();
    }

    /** Taps the OK button of the latest DialogPublic. */
    protected static void confirmDialog() {
        publicDialog().findViewById(R.id.btDocumentSearch).performClick();
        // Idles after the tap so the action posted by the button has run.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
