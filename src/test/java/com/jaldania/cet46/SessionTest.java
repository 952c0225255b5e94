/*
 * Checks the session and connectivity handling against the stub server: recovery from expired
 * sessions, going offline after a second login elsewhere, a reply that is not JSON, and the flags
 * of the connectivity receiver. Requests go through PaymentManager or RequestSend, and their
 * callbacks store results in Object arrays that waitFor polls.
 */
package com.jaldania.cet46;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.jaldania.cet46.application.ApplicationReceiver;
import com.jaldania.cet46.data.AccountInfo;
import com.jaldania.cet46.manager.AccountManager;
import com.jaldania.cet46.manager.PaymentManager;
import com.jaldania.cet46.net.NetBase;
import com.jaldania.cet46.net.RequestSend;
import com.jaldania.cet46.net.param.CommReply;
import com.jaldania.cet46.net.param.CommRequest;
import com.jaldania.cet46.utils.MD5Encoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

import stub.CetServer;

public class SessionTest extends AppTestBase {

    @Test
    public void anExpiredSessionLogsInAgainAndReplaysTheParkedRequests() throws Exception {
        registerAndLogin(13600000001L, "session1");
        String oldSession = AccountInfo.getSessionID();
        // Once the server forgets every session, two requests are sent back to back, so both meet
        // the stale session. Both must still yield real results (2 packages, discount 5.0), and
        // this needs a new login, a changed session id and both requests replayed.
        CetServer.expireSessions();

        final Object[] result = new Object[2];
        // The callback stores the value on success and the message on failure, so a failure shows
        // up as a string and fails the numeric assertions.
        PaymentManager.getInstance().getPackages(6, (ok, list, msg) -> result[0] = ok ? list.size() : msg);
        PaymentManager.getInstance().checkCoupon("CET2026", (ok, id, discount, msg) -> result[1] = ok ? discount : msg);
        waitFor(() -> result[0] != null && result[1] != null);
        assertEquals(2, result[0]);
        assertEquals(5.0, result[1]);
        assertNotEquals(oldSession, AccountInfo.getSessionID());
        assertTrue(AccountManager.getInstance().isOnLine());
    }

    @Test
    public void aLoginElsewhereKicksThisAccountOffline() throws Exception {
        registerAndLogin(13600000002L, "session2");
        // A second client logs in as the same account over a raw connection. The body copies the
        // app's login form: the JSON goes in a form field named param, with the password
        // MD5-hashed.
        HttpsURLConnection other = (HttpsURLConnection) new URL("https://service.example:8009/edu/login?versionCode=16").openConnection();
        other.setDoOutput(true);
        try (OutputStream out = other.getOutputStream()) {
            String param = "{\"uid\":13600000002,\"password\":\"" + MD5Encoder.encode("session2") + "\"}";
            out.write(("param=" + URLEncoder.encode(param, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, other.getResponseCode());

        final Object[] result = new Object[1];
        // The result is ignored. The request is made only so that its reply can mark the account
        // as not alive and offline.
        PaymentManager.getInstance().getPackages(6, (ok, list, msg) -> result[0] = msg);
        waitFor(() -> !AccountInfo.getAlive());
        assertFalse(AccountManager.getInstance().isOnLine());
    }

    @Test
    public void aReplyThatIsNotJsonReachesTheListenerAsAFailure() throws Exception {
        final Object[] result = new Object[2];
        // The reply to this empty CommRequest cannot be read as a CommReply. The listener must
        // still receive the net-error code and the result-error message.
        RequestSend.getInstance().exec(new NetBase("https://service.example:8009/pay/order", new CommRequest(), CommReply.class,
                (httpCode, resultCode, info, reply) -> {
                    result[0] = httpCode;
                    result[1] = info;
                }));
        waitFor(() -> result[0] != null);
        assertEquals(NetBase.RESULT_CODE_NET_ERROR, result[0]);
        assertEquals("请求结果异常", result[1]);
    }

    @Test
    public void theNetworkReceiverFollowsConnectivityBroadcasts() throws Exception {
        // The shadow sets what ConnectivityManager reports for each network type; each broadcast
        // makes ApplicationReceiver read it again.
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(ConnectivityManager.class);
        org.robolectric.shadows.ShadowConnectivityManager shadow = org.robolectric.Shadows.shadowOf(cm);
        shadow.setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        shadow.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // With Wi-Fi disconnected and LTE mobile connected, only the GPRS flag becomes true.
        waitFor(() -> ApplicationReceiver.isGPRSConnected);
        assertFalse(ApplicationReceiver.isWifiConnected);

        // With the mobile network removed, no network is connected, so isNetConnected must turn
        // false after the next broadcast.
        shadow.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> !ApplicationReceiver.isNetConnected());
    }
}
