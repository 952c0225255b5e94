/*
 * Exercises the share dialog opened from the answer card, first with no client apps and then with
 * both clientInstalled flags raised. openShareDialog builds an AnswerCardActivity, taps its right
 * header area and returns the newest dialog, failing at once if that dialog is not showing.
 */
package com.jaldania.cet46;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.jaldania.cet46.activity.AnswerCardActivity;
import com.jaldania.cet46.application.JaldaniaWeiboActivity;
import com.jaldania.cet46.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ShareTest extends AppTestBase {

    static Dialog openShareDialog() {
        AnswerCardActivity card = Robolectric.buildActivity(AnswerCardActivity.class).setup().get();
        click(card, R.id.hint_right_layout);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void withoutTheClientAppsEachButtonGivesItsMessage() throws Exception {
        Dialog dialog = openShareDialog();
        // The first two buttons give the same not-installed toast. The reset between them proves
        // the second toast is new and not left over from the first.
        dialog.findViewById(R.id.pengyouquan).performClick();
        assertEquals("您未安装微信或您的微信版本太低", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        dialog.findViewById(R.id.weixin).performClick();
        assertEquals("您未安装微信或您的微信版本太低", ShadowToast.getTextOfLatestToast());

        // The third button starts JaldaniaWeiboActivity, which itself reports that the client
        // cannot share.
        dialog.findViewById(R.id.weibo).performClick();
        startNext(JaldaniaWeiboActivity.class);
        assertEquals("微博客户端不支持 SDK 分享或微博客户端未安装或微博客户端是非官方版本。", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anInstalledClientsAnswerReachesTheShareListener() throws Exception {
        // Both flags are set before the dialog is built, since the rest of this test expects the
        // success toasts instead of the messages from the previous test.
        com.tencent.mm.sdk.openapi.e.clientInstalled = true;
        com.sina.weibo.sdk.api.a.i.clientInstalled = true;
        Dialog dialog = openShareDialog();
        dialog.findViewById(R.id.weixin).performClick();
        // The answer arrives in WXEntryActivity, which shows the success toast, finishes itself,
        // and leaves the dialog closed.
        WXEntryActivity entry = startNext(WXEntryActivity.class);
        assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(entry.isFinishing());
        assertFalse(dialog.isShowing());

        ShadowToast.reset();
        dialog = openShareDialog();
        dialog.findViewById(R.id.weibo).performClick();
        // JaldaniaWeiboActivity starts the client during setup. The intent it leaves behind is
        // passed back through newIntent, the way the client's answer would arrive, and this gives
        // the success toast and finishes the activity.
        Intent open = shadowOf(app()).getNextStartedActivity();
        ActivityController<JaldaniaWeiboActivity> weibo = Robolectric.buildActivity(JaldaniaWeiboActivity.class, open).setup();
        Intent answer = shadowOf(app()).getNextStartedActivity();
        weibo.newIntent(answer);
        assertEquals("分享成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(weibo.get().isFinishing());
    }
}
