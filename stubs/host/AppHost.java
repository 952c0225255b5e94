/*
 * The app's host here: runs the real BaseApplication and the manifest's launcher activity under
 * Robolectric (NATIVE graphics) against the stub server of stubs/server, then applies the steps of
 * -Dsteps in order, as a device would deliver them, and after the start and after each step prints
 * the texts the screen shows and saves a PNG of it under target/host/. It plays the device's part
 * only (starting, pausing and finishing activities, playing media): it asserts nothing, and the test
 * command leaves it out.
 *
 * Steps, separated by ';', name views by id, id#n for the n-th on screen:
 *                           tap:<view id>  long:<view id>  type:<view id>=<text>
 *                           swipe:<pager id>=left|right  item:<list or grid id>=<position>  back
 *                           network:wifi|mobile|none
 * type:et_register_code={sms} types the code the stub server last sent to the mobile on screen.
 * Run: mvn -q test -Dtest=AppHost -Dsteps="tap:btn_guide_start_experience;tap:tv_cet4"
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stub.CetServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AppHost {
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final File out = new File("target/host");
    private String lastToast;
    private int shot;

    @Test
    public void run() throws Exception {
        CetServer.start();
        out.mkdirs();
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(60000, 100));
        network("wifi");
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(launch);
        show("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                apply(step.trim());
                show(step.trim());
            }
        }
        CetServer.stop();
    }

    private void apply(String step) {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.contains(":") ? step.substring(step.indexOf(':') + 1) : "";
        String name = arg.contains("=") ? arg.substring(0, arg.indexOf('=')) : arg;
        String value = arg.contains("=") ? arg.substring(arg.indexOf('=') + 1) : "";
        switch (verb) {
            case "tap":
                tap(find(name));
                break;
            case "long":
                find(name).performLongClick();
                break;
            // setText puts the whole text in at once with no key events, so key listeners see
            // nothing, while text watchers and input filters run as they would for typed text.
            case "type":
                ((EditText) find(name)).setText("{sms}".equals(value) ? sms() : value);
                break;
            case "swipe":
                ViewPager pager = (ViewPager) find(name);
                // Jumps straight to the page with no drag or animation, unlike a finger's swipe;
                // past either end ViewPager clamps the index, so right on page 0 stays on 0.
                pager.setCurrentItem(pager.getCurrentItem() + ("left".equals(value) ? 1 : -1), false);
                break;
            case "item":
                AdapterView<?> list = (AdapterView<?>) find(name);
                int position = Integer.parseInt(value);
                // A position off screen has no child and the step is dropped, where a device user
                // would scroll to it first; with rows 5 to 9 shown, position 7 is child 2.
                View item = list.getChildAt(position - list.getFirstVisiblePosition());
                if (item != null && list instanceof AbsListView && !item.hasOnClickListeners()) {
                    list.performItemClick(item, position, list.getItemIdAtPosition(position));
                } else if (item != null) {
                    item.performClick();
                }
                break;
            case "back":
                back();
                break;
            case "network":
                network(arg);
                break;
            default:
                System.out.println("unknown step: " + step);
        }
        settle();
    }

    /** The code the stub server last "sent" by SMS to the mobile on screen, as its user reads it. */
    private String sms() {
        long mobile = Long.parseLong(((EditText) find("et_register_phone")).getText().toString());
        String code = CetServer.verifyCode(mobile, true);
        return code != null ? code : CetServer.verifyCode(mobile, false);
    }

    private void network(String type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Application.CONNECTIVITY_SERVICE);
        NetworkInfo info = "none".equals(type) ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                "wifi".equals(type) ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE,
                TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED);
        // No connectivity broadcast or network callback follows, as it would on a device; a screen
        // sees the change only when it next asks.
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /** The topmost dialog still on screen. */
    private Dialog dialog() {
        Dialog top = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            top = dialog.isShowing() ? dialog : top;
        }
        return top;
    }

    /** The n-th view on screen with the id, written id#n (from 1); the first without #n. */
    private View find(String idName) {
        int nth = idName.contains("#") ? Integer.parseInt(idName.substring(idName.indexOf('#') + 1)) : 1;
        String name = idName.contains("#") ? idName.substring(0, idName.indexOf('#')) : idName;
        Application app = RuntimeEnvironment.getApplication();
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        List<View> found = new ArrayList<>();
        collect(topWindow(), id, found);
        if (found.size() < nth) {
            throw new IllegalArgumentException("no view " + idName + " on this screen");
        }
        return found.get(nth - 1);
    }

    private void collect(View view, int id, List<View> found) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    /** A tap goes to the view, or to the nearest clickable view holding it. */
    private void tap(View view) {
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // performClick calls the listener with no touch events and no enabled check, so a disabled
        // button still reacts here, unlike under a finger.
        view.performClick();
    }

    /** The key goes to the top window, as a device delivers it. */
    private void back() {
        View window = topWindow();
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    /** The decor view of the shown dialog, else of the top activity. */
    private View topWindow() {
        Dialog dialog = dialog();
        return dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private void start(Intent intent) throws Exception {
        Class<? extends Activity> clazz = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // singleTask and singleTop activities come back instead of a new instance.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get().getClass() == clazz && (clazz.getSimpleName().equals("MainActivity")
                    || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0)) {
                if (i == stack.size() - 1) {
                    stack.get(i).pause();
                }
                while (stack.size() - 1 > i) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                stack.get(i).newIntent(intent).stop().restart().start().resume();
                return;
            }
        }
        if (!stack.isEmpty() && !top().isFinishing()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        stack.add(Robolectric.buildActivity(clazz, intent).setup());
    }

    /** Lets replies arrive, then starts and finishes activities as the system would. */
    private void settle() {
        // Ends after 60 rounds with no new activity, each 20 ms of looper time and a 25 ms sleep,
        // so at least 1.5 s of real time, while a device keeps waiting for a slow reply.
        for (int round = 0; round < 60; round++) {
            // Advancing the clock and drawing a frame lets layout, scrolling and animations run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (!stack.isEmpty()) {
                View decor = top().getWindow().getDecorView();
                if (decor.getWidth() > 0) {
                    decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
                }
            }
            try {
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // An implicit intent is only printed, even one a device would resolve to one of
                // this app's own activities.
                if (next != null && next.getComponent() != null
                        && next.getComponent().getPackageName().equals(RuntimeEnvironment.getApplication().getPackageName())) {
                    start(next);
                    round = 0;
                } else if (next != null) {
                    System.out.println("(outside the app) " + next);
                }
                for (int i = stack.size() - 1; i >= 0; i--) {
                    // A finished activity's setResult value is not passed on, so the activity
                    // below gets no onActivityResult call, unlike on a device.
                    if (stack.get(i).get().isFinishing()) {
                        boolean wasTop = i == stack.size() - 1;
                        stack.remove(i).pause().stop().destroy();
                        if (wasTop && !stack.isEmpty()) {
                            stack.get(stack.size() - 1).restart().start().resume();
                        }
                    }
                }
                if (stack.isEmpty()) {
                    System.out.println("(the app has closed)");
                    return;
                }
                Thread.sleep(25);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The device's renderer: draws each shown web view, whose content Robolectric can't render. */
    private void renderWebViews(View view) {
        if (view instanceof WebView && view.isShown()) {
            view.draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                renderWebViews(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private void show(String title) throws Exception {
        settle();
        if (!stack.isEmpty()) {
            renderWebViews(top().getWindow().getDecorView());
            settle();
        }
        System.out.println("==== " + title + " -> " + (stack.isEmpty() ? "(none)" : top().getClass().getSimpleName()));
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null && !toast.equals(lastToast)) {
            System.out.println("[toast] " + toast);
        }
        lastToast = toast;
        if (stack.isEmpty()) {
            return;
        }
        View screen = top().getWindow().getDecorView();
        printTexts(screen, "");
        Dialog dialog = dialog();
        if (dialog != null) {
            System.out.println("[dialog]");
            printTexts(dialog.getWindow().getDecorView(), "  ");
        }
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screen.draw(canvas);
        if (dialog != null) {
            View window = dialog.getWindow().getDecorView();
            // The dialog is always centered over a fixed dim of 120 of 255; a device places it by
            // its window's gravity and dims by its window's dim amount.
            canvas.drawARGB(120, 0, 0, 0);
            canvas.translate((screen.getWidth() - window.getWidth()) / 2f, (screen.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File file = new File(out, String.format("%02d.png", shot++));
        try (FileOutputStream fos = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("[png] " + file.getPath());
    }

    private void printTexts(View view, String indent) {
        if (!view.isShown() || (!(view instanceof WebView) && !view.getGlobalVisibleRect(new Rect()))) {
            return;
        }
        if (view instanceof WebView) {
            ShadowWebView.LoadData data = shadowOf((WebView) view).getLastLoadData();
            ShadowWebView.LoadDataWithBaseURL base = shadowOf((WebView) view).getLastLoadDataWithBaseURL();
            String html = data != null ? data.data : base != null ? base.data : ((WebView) view).getUrl();
            if (html != null) {
                String text = html.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
                System.out.println(indent + "[web] " + (text.length() > 160 ? text.substring(0, 160) + "…" : text));
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Only resource ids carry a package byte; ids set in code name no resource.
            int id = view.getId();
            String idName = id != View.NO_ID && (id >>> 24) != 0 ? view.getResources().getResourceEntryName(id) : "";
            if (text.length() > 0 || hint != null) {
                System.out.println(indent + (idName.isEmpty() ? "" : idName + ": ") + text
                        + (text.length() == 0 && hint != null ? "[" + hint + "]" : ""));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
