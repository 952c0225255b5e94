/*
 * Stand-in for the app's backend, which can't be had: a small working server over HTTPS at
 * service.example:8009 (the tests point that name at 127.0.0.1 through stubs/hosts and trust
 * stubs/server/keystore.p12). It serves every URL of NetParams that the app requests, in the app's
 * wire format: POST <url>?versionCode=N[&JSESSIONID=s] with the request as JSON in the form field
 * "param", and the reply as JSON. State is kept in memory, seeded from stubs/server/seed.json;
 * files under stubs/server/files are served at /files/. Verify codes are "sent" by writing them
 * to the log, its SMS stand-in. Purchases stay gated: nothing marks a paper bought, card pay always
 * refuses and no payment completes.
 *
 * Run alone: mvn -q test-compile exec:java -Dexec.mainClass=stub.CetServer -Dexec.classpathScope=test
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class CetServer {
    public static final int PORT = 8009;
    private static final String HOME = System.getProperty("stub.home", "stubs/server");
    private static final int RESULT_SESSION_TIMEOUT = -1;
    private static final int RESULT_KICK_OUT = -7;

    private static HttpsServer server;
    private static JSONObject seed;
    private static final SecureRandom random = new SecureRandom();

    // Accounts: uid -> {uid, mobile, password}; sessions: id -> uid; sessions ended by a later login.
    private static final Map<Long, JSONObject> users = new HashMap<>();
    private static final Map<String, Long> sessions = new HashMap<>();
    private static final Set<String> kickedSessions = new HashSet<>();
    private static final Map<Long, String> regCodes = new HashMap<>();
    private static final Map<Long, String> resetCodes = new HashMap<>();
    private static long nextUid = 10001;
    private static long nextTradeNo = 20260001;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("CetServer listening on https://service.example:" + PORT);
    }

    /** Starts the server with a fresh state from the seed; a running one is stopped first. */
    public static synchronized void start() throws Exception {
        stop();
        seed = JSON.parseObject(new String(Files.readAllBytes(new File(HOME, "seed.json").toPath()),
                StandardCharsets.UTF_8));
        users.clear();
        sessions.clear();
        kickedSessions.clear();
        regCodes.clear();
        resetCodes.clear();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(HOME, "keystore.p12"))) {
            keyStore.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/edu/", CetServer::handleApi);
        server.createContext("/files/", CetServer::handleFile);
        server.createContext("/pay/", CetServer::handlePayPage);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The verify code last sent to a mobile, for registering or for resetting: a test's own call. */
    public static synchronized String verifyCode(long mobile, boolean register) {
        return (register ? regCodes : resetCodes).get(mobile);
    }

    /** Ends every session as if it had expired: a test's own call. */
    public static synchronized void expireSessions() {
        sessions.clear();
    }

    /** Makes the newest version a forced update or not: a test's own call. */
    public static synchronized void setForcedUpdate(boolean forced) {
        seed.getJSONObject("version").put("appMustInstall", forced);
    }

    private static void handleApi(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String param = parseForm(body).get("param");
            JSONObject request = param == null ? new JSONObject() : JSON.parseObject(param);
            synchronized (CetServer.class) {
                reply = dispatch(exchange.getRequestURI().getPath(), query.get("JSESSIONID"), request);
                reply.put("versionCode", seed.getJSONObject("version").getIntValue("appCode"));
                reply.put("reqId", request.get("reqId"));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = refuse("请求参数错误");
        }
        send(exchange, 200, "application/json; charset=UTF-8", JSON.toJSONBytes(reply));
    }

    private static JSONObject dispatch(String path, String sessionId, JSONObject request) {
        Long uid = null;
        if (sessionId != null) {
            if (kickedSessions.contains(sessionId)) {
                return result(RESULT_KICK_OUT, "您的账号已在其他设备登录");
            }
            uid = sessions.get(sessionId);
            if (uid == null) {
                return result(RESULT_SESSION_TIMEOUT, "会话已过期");
            }
        }
        switch (path) {
            case "/edu/reg/regcode":
                return sendCode(request.getLong("mobile"), true);
            case "/edu/resetpwd/code":
                return sendCode(request.getLong("mobile"), false);
            case "/edu/reg/checkregcode":
                return checkCode(regCodes, request.getLong("mobile"), request.getString("vcode"));
            case "/edu/resetpwd/checkresetcode":
                return checkCode(resetCodes, request.getLong("mobile"), request.getString("vcode"));
            case "/edu/reg/reguser":
                return register(request);
            case "/edu/resetpwd/pwd":
                return resetPassword(request);
            case "/edu/login":
                return login(request);
            case "/edu/paper/list":
                return paperList(request.getIntValue("clazz"));
            case "/edu/page/query":
                return pageQuery(request.getLongValue("paperId"));
            case "/edu/app/version":
                JSONObject version = ok("");
                version.putAll(seed.getJSONObject("version"));
                return version;
            default:
                break;
        }
        // Everything below needs a logged-in user.
        if (uid == null) {
            return refuse("请先登录");
        }
        switch (path) {
            case "/edu/logout":
                sessions.remove(sessionId);
                return ok("已退出");
            case "/edu/resetpwd/reset":
                return modifyPassword(uid, request);
            case "/edu/package/query":
                return packageQuery(request.getIntValue("clazz"));
            case "/edu/coupon/checkout":
                return couponCheckout(request.getString("coupon"));
            case "/edu/order/create":
                return createOrder(request, true);
            case "/edu/order/alipayCreate":
                return createOrder(request, false);
            case "/edu/card/pay":
                return refuse("卡号或验证码无效");
            default:
                return refuse("未知的请求");
        }
    }

    private static JSONObject findUserByMobile(Long mobile) {
        for (JSONObject user : users.values()) {
            if (user.getLong("mobile").equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private static JSONObject sendCode(Long mobile, boolean register) {
        if (mobile == null) {
            return refuse("请输入手机号");
        }
        boolean exists = findUserByMobile(mobile) != null;
        if (register && exists) {
            return refuse("该手机号已注册");
        }
        if (!register && !exists) {
            return refuse("该手机号未注册");
        }
        String code = String.format("%04d", random.nextInt(10000));
        (register ? regCodes : resetCodes).put(mobile, code);
        System.out.println("[SMS] to " + mobile + ": 验证码 " + code);
        return ok("验证码已发送");
    }

    private static JSONObject checkCode(Map<Long, String> codes, Long mobile, String vcode) {
        if (mobile == null || vcode == null || !vcode.equals(codes.get(mobile))) {
            return refuse("验证码错误");
        }
        return ok("验证码正确");
    }

    private static JSONObject register(JSONObject request) {
        Long mobile = request.getLong("mobile");
        String password = request.getString("password");
        if (!checkCode(regCodes, mobile, request.getString("vcode")).getInteger("replyCode").equals(0)) {
            return refuse("验证码错误");
        }
        if (findUserByMobile(mobile) != null) {
            return refuse("该手机号已注册");
        }
        if (password == null || password.isEmpty()) {
            return refuse("请设置密码");
        }
        JSONObject user = new JSONObject();
        user.put("uid", nextUid++);
        user.put("mobile", mobile);
        user.put("password", password);
        users.put(user.getLong("uid"), user);
        regCodes.remove(mobile);
        JSONObject reply = ok("注册成功");
        reply.put("uid", user.getLong("uid"));
        return reply;
    }

    // The client sends the mobile as uid when resetting.
    private static JSONObject resetPassword(JSONObject request) {
        Long mobile = request.getLong("uid");
        JSONObject user = findUserByMobile(mobile);
        if (user == null || !checkCode(resetCodes, mobile, request.getString("vcode")).getInteger("replyCode").equals(0)) {
            return refuse("验证码错误");
        }
        String password = request.getString("newPwd");
        if (password == null || password.isEmpty()) {
            return refuse("请设置密码");
        }
        user.put("password", password);
        resetCodes.remove(mobile);
        return ok("重置密码成功");
    }

    // Login sends the mobile as uid; relogin sends the uid.
    private static JSONObject login(JSONObject request) {
        Long id = request.getLong("uid");
        JSONObject user = id == null ? null : users.containsKey(id) ? users.get(id) : findUserByMobile(id);
        if (user == null || !user.getString("password").equals(request.getString("password"))) {
            return refuse("手机号或密码错误");
        }
        Long uid = user.getLong("uid");
        // A login elsewhere ends the older session.
        for (Map.Entry<String, Long> entry : new HashMap<>(sessions).entrySet()) {
            if (entry.getValue().equals(uid)) {
                sessions.remove(entry.getKey());
                kickedSessions.add(entry.getKey());
            }
        }
        String session = UUID.randomUUID().toString().replace("-", "");
        sessions.put(session, uid);
        JSONObject reply = ok("登录成功");
        reply.put("uid", uid);
        reply.put("session", session);
        return reply;
    }

    private static JSONObject modifyPassword(Long uid, JSONObject request) {
        JSONObject user = users.get(uid);
        if (!user.getString("password").equals(request.getString("oldPwd"))) {
            return refuse("原密码错误");
        }
        String password = request.getString("newPwd");
        if (password == null || password.isEmpty()) {
            return refuse("请设置新密码");
        }
        user.put("password", password);
        return ok("密码已修改");
    }

    private static JSONObject paperList(int clazz) {
        JSONArray list = new JSONArray();
        for (Object o : seed.getJSONArray("papers")) {
            JSONObject paper = (JSONObject) o;
            if (paper.getIntValue("clazz") == clazz) {
                JSONObject pojo = new JSONObject(new HashMap<>(paper));
                pojo.remove("content");
                pojo.put("isEnabled", true);
                // Nothing marks a paper bought here, so isBuy is 0 for guests and users alike.
                pojo.put("isBuy", 0);
                list.add(pojo);
            }
        }
        JSONObject reply = ok("");
        reply.put("list", list);
        return reply;
    }

    private static JSONObject pageQuery(long paperId) {
        for (Object o : seed.getJSONArray("papers")) {
            JSONObject paper = (JSONObject) o;
            if (paper.getLongValue("id") != paperId) {
                continue;
            }
            // Only free papers are served: none is ever bought here.
            if (!paper.getBooleanValue("isFree")) {
                return refuse("请购买后再答题");
            }
            JSONObject content = seed.getJSONObject("contents").getJSONObject(paper.getString("content"));
            JSONObject reply = ok("");
            JSONArray pages = new JSONArray();
            for (Object p : content.getJSONArray("pages")) {
                JSONObject page = new JSONObject(new HashMap<>((JSONObject) p));
                page.put("paperId", paperId);
                page.put("clazz", paper.get("clazz"));
                pages.add(page);
            }
            JSONArray questions = new JSONArray();
            for (Object q : content.getJSONArray("questions")) {
                JSONObject question = new JSONObject(new HashMap<>((JSONObject) q));
                question.put("paperId", paperId);
                questions.add(question);
            }
            reply.put("pages", pages);
            reply.put("questions", questions);
            reply.put("answers", content.getJSONArray("answers"));
            return reply;
        }
        return refuse("试卷不存在");
    }

    private static JSONObject packageQuery(int clazz) {
        JSONArray packages = new JSONArray();
        for (Object o : seed.getJSONArray("packages")) {
            if (((JSONObject) o).getIntValue("clazz") == clazz) {
                packages.add(o);
            }
        }
        JSONObject reply = ok("");
        reply.put("packages", packages);
        return reply;
    }

    private static JSONObject findCoupon(String key, Object value) {
        for (Object o : seed.getJSONArray("coupons")) {
            JSONObject coupon = (JSONObject) o;
            if (value != null && String.valueOf(value).equals(coupon.getString(key))) {
                return coupon;
            }
        }
        return null;
    }

    private static JSONObject couponCheckout(String code) {
        JSONObject coupon = findCoupon("code", code);
        if (coupon == null) {
            return refuse("优惠码无效");
        }
        JSONObject reply = ok("优惠码有效");
        reply.put("coupon_id", coupon.getLong("id"));
        reply.put("discount", coupon.getDouble("discount"));
        return reply;
    }

    // The payment is the server's own figure: the package price less the coupon's discount.
    private static JSONObject createOrder(JSONObject request, boolean yeepay) {
        JSONObject pkg = null;
        for (Object o : seed.getJSONArray("packages")) {
            if (((JSONObject) o).getLongValue("id") == request.getLongValue("package_id")) {
                pkg = (JSONObject) o;
            }
        }
        if (pkg == null) {
            return refuse("套餐不存在");
        }
        JSONObject coupon = findCoupon("id", request.get("coupon_id"));
        double payment = pkg.getDoubleValue("price") - (coupon == null ? 0 : coupon.getDoubleValue("discount"));
        long tradeNo = nextTradeNo++;
        JSONObject reply = ok("订单已创建");
        reply.put("trade_no", tradeNo);
        reply.put("title", pkg.getString("title"));
        reply.put("payment", Math.max(payment, 0));
        reply.put("notice", "请在30分钟内完成支付");
        if (yeepay) {
            reply.put("payUrl", "https://service.example:" + PORT + "/pay/yeepay?trade_no=" + tradeNo);
        }
        return reply;
    }

    private static void handlePayPage(HttpExchange exchange) throws IOException {
        String html = "<html><head><meta charset=\"utf-8\"></head><body><h3>支付</h3>"
                + "<p>支付服务在此环境中不可用，订单未支付。</p></body></html>";
        send(exchange, 200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
    }

    private static void handleFile(HttpExchange exchange) throws IOException {
        String name = new File(exchange.getRequestURI().getPath()).getName();
        File file = new File(new File(HOME, "files"), name);
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String form) {
        Map<String, String> map = new HashMap<>();
        if (form == null || form.isEmpty()) {
            return map;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static JSONObject result(int resultCode, String message) {
        JSONObject reply = new JSONObject();
        reply.put("resultCode", resultCode);
        reply.put("replyCode", resultCode);
        reply.put("message", message);
        reply.put("serverTime", System.currentTimeMillis());
        return reply;
    }

    private static JSONObject ok(String message) {
        JSONObject reply = result(0, message);
        reply.put("replyCode", 0);
        return reply;
    }

    private static JSONObject refuse(String message) {
        JSONObject reply = result(0, message);
        reply.put("replyCode", 1);
        return reply;
    }
}
