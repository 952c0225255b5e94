/*
 * Drives the about screen and the engineer mode reached from it. openAbout reaches the about
 * screen through the main menu, and each test then follows the started intents with startNext.
 * chooseNetMode picks an item in the engineer mode's net mode list dialog and leaves it to the
 * test to press either button. The net mode test checks that a confirmed choice changes the static
 * login URL and AppInfo's net mode, while a cancelled one leaves both as they were.
 */
package com.jaldania.cet46;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldania.cet46.activity.AboutActivity;
import com.jaldania.cet46.activity.WebViewActivity;
import com.jaldania.cet46.data.AppInfo;
import com.jaldania.cet46.engineer.EngineerLogActivity;
import com.jaldania.cet46.engineer.EngineerMainActivity;
import com.jaldania.cet46.net.NetParams;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class AboutTest extends AppTestBase {

    /**
     * Depends on MainScreenTest.openMain having waited for the paper grid, so the menu is ready
     * before the click.
     */
    static AboutActivity openAbout() throws Exception {
        MainActivity main = MainScreenTest.openMain("cet4");
        click(main, R.id.rl_menu_about);
        return startNext(AboutActivity.class);
    }

    @Test
    public void showsTheVersionAndBothInfoPagesAndALongPressOpensEngineerMode() throws Exception {
        AboutActivity about = openAbout();
        assertEquals("当前版本：1.0.2", ((TextView) about.findViewById(R.id.tv_about_version)).getText());

        click(about, R.id.rl_about_cet46);
        WebViewActivity cet = startNext(WebViewActivity.class);
        assertEquals("cet4/6级", ((TextView) cet.findViewById(R.id.hint_title)).getText());
        assertEquals("http://www.app.example/cet/about/cet.html", ((WebView) cet.findViewById(R.id.wv_web)).getUrl());
        click(about, R.id.rl_about_jaldania);
        WebViewActivity us = startNext(WebViewActivity.class);
        assertEquals("http://www.app.example/cet/about/us.html", ((WebView) us.findViewById(R.id.wv_web)).getUrl());

        // The long press on the version label must start EngineerMainActivity next, or startNext
        // fails its class check.
        about.findViewById(R.id.tv_about_version).performLongClick();
        startNext(EngineerMainActivity.class);
    }

    /**
     * Clicks the row to show the list dialog, then clicks item which through the list itself,
     * building that item's view from the adapter so no laid-out row is needed. The dialog is
     * returned still open, so the caller chooses its button.
     */
    static AlertDialog chooseNetMode(View item, int which) {
        item.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(which, null, list), which, which);
        return dialog;
    }

    @Test
    public void engineerModeAppliesTheChosenNetModeDropsACancelledOneAndOpensOneGroupAtATime() throws Exception {
        EngineerMainActivity engineer = org.robolectric.Robolectric.buildActivity(EngineerMainActivity.class).setup().get();
        LinearLayout rows = engineer.findViewById(R.id.ll_engineer_main);
        // Child 1 of the rows is the net mode row and child 2 opens the log screen; the test
        // depends on this order.
        View netMode = rows.getChildAt(1);

        chooseNetMode(netMode, 1).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so work posted by the button click has run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://beta.service.example:6006/edu/login", NetParams.URL_LOGIN);
        assertEquals(1, AppInfo.getNetMode());
        assertEquals("预发布模式", ((TextView) netMode.findViewById(R.id.more_item_summary)).getText());

        // Item 0 is chosen and then cancelled, so the URL and mode must still be those of item 1.
        chooseNetMode(netMode, 0).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://beta.service.example:6006/edu/login", NetParams.URL_LOGIN);
        assertEquals(1, AppInfo.getNetMode());

        rows.getChildAt(2).performClick();
        EngineerLogActivity log = startNext(EngineerLogActivity.class);
        ExpandableListView groups = log.findViewById(R.id.elv_expand);
        // Expanding group 1 must collapse group 0, as only one group stays open at a time.
        groups.expandGroup(0);
        groups.expandGroup(1);
        assertFalse(groups.isGroupExpanded(0));
        assertTrue(groups.isGroupExpanded(1));
    }
}
