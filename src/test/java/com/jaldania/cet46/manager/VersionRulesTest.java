/*
 * Checks the update rules of VersionManager, plus NetMode's mapping of values to modes. Before
 * each test, remote version 17 is saved and the fetched flag is set, so no fetch starts unless a
 * test clears the flag. Time moves with idleFor on the main looper, and the interval between
 * optional offers follows that time.
 */
package com.jaldania.cet46.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaldania.cet46.AppTestBase;
import com.jaldania.cet46.data.RemoteVersionInfo;
import com.jaldania.cet46.net.NetMode;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

public class VersionRulesTest extends AppTestBase {

    @Before
    public void savedRemoteVersion() {
        VersionManager.isVersionInfoUpdated = true;
        RemoteVersionInfo.setAppCode(17);
        RemoteVersionInfo.setAppDownloadUrl("https://service.example:8009/files/cet46_update.apk");
    }

    @Test
    public void anOptionalUpdateIsOfferedAtMostOnceIn12Hours() {
        VersionManager versions = VersionManager.getInstance();
        // After 13 hours one optional offer is made, and it restarts the 12-hour wait. At 11 hours
        // nothing is offered, however often the check is asked; 2 more hours (13 in all) bring the
        // offer back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(13));
        assertFalse(versions.isAppMustUpdate());
        assertTrue(versions.isAppNeedUpdate());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(11));
        assertFalse(versions.isAppNeedUpdate());
        assertFalse(versions.isAppNeedUpdate());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertTrue(versions.isAppNeedUpdate());
    }

    @Test
    public void aForcedUpdateIsOfferedEveryTimeAndNoneForTheSameVersion() {
        VersionManager versions = VersionManager.getInstance();
        // A must-install version is offered on every call. With the saved code lowered to 16, both
        // checks are false, so 16 counts as no newer version.
        RemoteVersionInfo.setAppMustInstall(true);
        assertTrue(versions.isAppMustUpdate());
        assertTrue(versions.isAppNeedUpdate());
        assertTrue(versions.isAppNeedUpdate());
        RemoteVersionInfo.setAppCode(16);
        assertFalse(versions.isAppMustUpdate());
        assertFalse(versions.isAppNeedUpdate());
    }

    @Test
    public void aNewSessionFetchesTheVersionInfoAlthoughOneWasSavedBefore() throws Exception {
        // With the flag cleared, the check answers false at once and starts a fetch that sets the
        // flag again.
        VersionManager.isVersionInfoUpdated = false;
        assertFalse(VersionManager.getInstance().isAppNeedUpdate());
        waitFor(() -> VersionManager.isVersionInfoUpdated);
    }

    @Test
    public void netModesMapByValueAndUnknownValuesFallBackToTest() {
        // Values 0 to 2 map to the three modes, and an unknown value such as 5 falls back to test
        // mode. Names are indexed the same way.
        assertEquals(NetMode.MODE_TEST, NetMode.getMode(0));
        assertEquals(NetMode.MODE_PRE_RELEASE, NetMode.getMode(1));
        assertEquals(NetMode.MODE_RELEASE, NetMode.getMode(2));
        assertEquals(NetMode.MODE_TEST, NetMode.getMode(5));
        assertEquals("发布模式", NetMode.getName(2));
        assertArrayEquals(new String[] {"测试模式", "预发布模式", "发布模式"}, NetMode.nameList());
    }
}
