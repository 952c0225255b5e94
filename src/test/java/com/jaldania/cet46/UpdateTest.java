/*
 * Tests the update notices and the APK download against the stub server. optionalAgain turns the
 * server's forced-update switch off after every test, so a forced version never carries over.
 * forcedNotice waits until version 17 and the must-install flag are saved, pauses and resumes the
 * main screen so that the resume raises the notice, and returns the notice after checking its
 * title and text.
 */
package com.jaldania.cet46;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldania.cet46.data.RemoteVersionInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

import stub.CetServer;

public class UpdateTest extends AppTestBase {

    @After
    public void optionalAgain() {
        CetServer.setForcedUpdate(false);
    }

    /** The main screen once the server's forced version has been saved, and its resume's notice. */
    static Dialog forcedNotice() throws Exception {
        CetServer.setForcedUpdate(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> RemoteVersionInfo.getAppCode() == 17 && RemoteVersionInfo.getAppMustInstall());
        main.pause().resume();
        Dialog notice = publicDialog();
        assertEquals("升级新版本", ((TextView) notice.findViewById(R.id.tvDialogTitle)).getText().toString());
        assertEquals("1.0.3\n修复了一些问题，提升了答题体验。", ((TextView) notice.findViewById(R.id.tvDialogContent)).getText().toString());
        return notice;
    }

    @Test
    public void anOptionalUpdateIsOfferedWhenTheMainScreenIsCreated() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first screen only fetches and saves version 17. Idling 13 hours passes the 12-hour
        // minimum between optional offers, so a second screen shows the notice.
        waitFor(() -> RemoteVersionInfo.getAppCode() == 17);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(13));
        Robolectric.buildActivity(MainActivity.class).setup();
        Dialog notice = publicDialog();
        assertEquals("升级新版本", ((TextView) notice.findViewById(R.id.tvDialogTitle)).getText().toString());
        // This button dismisses an optional notice.
        notice.findViewById(R.id.btDocumentSave).performClick();
        assertFalse(notice.isShowing());
    }

    @Test
    public void aForcedUpdateDownloadsWithProgressAndFiresTheInstallIntent() throws Exception {
        forcedNotice();
        confirmDialog();
        // The progress dialog is captured right after confirming, before it can close.
        Dialog progress = ShadowDialog.getLatestDialog();
        ProgressBar bar = progress.findViewById(R.id.progress);
        waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent install = shadowOf(app()).getNextStartedActivity();
        // The finished 22-byte cet46_update.apk is handed off through an ACTION_VIEW intent with
        // the package-archive type, and the progress dialog is closed by then.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        assertEquals("cet46_update.apk", apk.getName());
        assertEquals(22, apk.length());
        assertTrue(bar.getProgress() > 0);
        assertFalse(progress.isShowing());
    }

    @Test
    public void aFailedDownloadSaysSo() throws Exception {
        forcedNotice();
        // Stopping the server after the notice is up makes the download itself fail. The finally
        // block restarts the server for later tests.
        CetServer.stop();
        try {
            confirmDialog();
            waitForToast("下载失败！");
            assertTrue(shadowOf(app()).peekNextStartedActivity() == null);
        } finally {
            CetServer.start();
        }
    }
}
