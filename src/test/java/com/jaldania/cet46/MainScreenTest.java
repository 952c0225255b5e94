/*
 * Checks the main screen: its paper grid for a level, the refresh button, the side menu and its
 * level switch, the double back press exit, and a refresh with the server stopped. openMain is
 * shared with the other test classes; it starts MainActivity with the cetlevel extra and waits
 * until that level's paper list has loaded and the grid shows it. renderFrames advances the clock
 * while drawing, so the menu's animations progress.
 */
package com.jaldania.cet46;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.jaldania.cet46.manager.PaperManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stub.CetServer;

public class MainScreenTest extends AppTestBase {

    static MainActivity openMain(String level) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app(), MainActivity.class).putExtra("cetlevel", level)).setup().get();
        // Any level other than cet6 maps to 4, so the wait reads the level 4 list.
        final int clazz = "cet6".equals(level) ? 6 : 4;
        waitFor(() -> PaperManager.getInstance().getLocalPaperList(clazz) != null
                && ((GridView) main.findViewById(R.id.gv_paper)).getChildCount() == 2);
        return main;
    }

    /** Draws the window for a while, as the device's frames do, so that scrolling animations run. */
    static void renderFrames(MainActivity main) {
        View decor = main.getWindow().getDecorView();
        // The canvas matches the decor's size, so the whole window is drawn on each frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 60 frames of 20 ms give 1.2 seconds of animation time.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            decor.draw(canvas);
        }
    }

    @Test
    public void listsTheLevelsPapersRefreshesAndSwitchesLevelThroughTheMenu() throws Exception {
        MainActivity main = openMain("cet4");
        GridView grid = main.findViewById(R.id.gv_paper);
        assertEquals("四级模拟题（一）", ((TextView) grid.getChildAt(0).findViewById(R.id.tv_paper_text)).getText());
        assertEquals(View.GONE, grid.getChildAt(0).findViewById(R.id.iv_paper_icon_lock).getVisibility());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.iv_paper_icon_lock).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_pay).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_active_verify).getVisibility());

        View update = main.findViewById(R.id.bt_title_update);
        update.performClick();
        // The refresh button spins while the request runs, and its animation is cleared when the
        // reply arrives.
        assertNotNull(update.getAnimation());
        waitFor(() -> update.getAnimation() == null);

        // The parent of the content fragment is the view the menu scales down; a scale below 1
        // means the menu is open.
        View content = (View) main.findViewById(R.id.ll_content_fragment).getParent();
        click(main, R.id.rl_title_toggle);
        renderFrames(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_transparent).getVisibility());
        assertTrue(content.getScaleX() < 1f);

        // Choosing cet6 closes the menu, brings the scale back to 1 and disables the cet6 entry.
        click(main, R.id.rl_menu_cet6);
        renderFrames(main);
        assertEquals(View.GONE, main.findViewById(R.id.bt_transparent).getVisibility());
        assertEquals(1f, content.getScaleX(), 0.001f);
        assertEquals("英语六级", ((TextView) main.findViewById(R.id.tv_title_text)).getText().toString());
        assertFalse(main.findViewById(R.id.rl_menu_cet6).isEnabled());
        waitFor(() -> ((GridView) main.findViewById(R.id.gv_paper)).getChildCount() == 2);
        TextView first = ((GridView) main.findViewById(R.id.gv_paper)).getChildAt(0).findViewById(R.id.tv_pager_text);
        assertEquals("六级模拟题（一）", first.getText());
    }

    @Test
    public void backTwiceWithinASecondExits() throws Exception {
        MainActivity main = openMain("cet4");
        // The first back press only shows the toast; a second one within a second finishes the
        // screen.
        main.onBackPressed();
        assertEquals("连按2次返回键退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void refreshWithTheServerDownEndsInTheNetworkMessage() throws Exception {
        MainActivity main = openMain("cet4");
        // The server is restarted in finally, so the later tests of the class still reach it.
        CetServer.stop();
        try {
            // Earlier toasts are reset so that waitForToast can only match one from this refresh.
            ShadowToast.reset();
            click(main, R.id.bt_title_update);
            waitForToast("没有可用网络，请稍后再试");
            // The spin animation must also be cleared when the request fails.
            assertNull(main.findViewById(R.id.bt_title_update).getAnimation());
        } finally {
            CetServer.start();
        }
    }
}
