/*
 * Stand-in for the SDK's server (sign-in, billing, logs, H5 pages) and the channel framework's
 * server, neither of which is part of this project or rebuilt here. This stand-in keeps
 * accounts, SMS codes, real-name state, sessions and orders only from what it is sent, and answers
 * in the format the SDK reads. It listens on 127.0.0.1 (a free port) inside the test JVM; see the Java API below.
 *
 * SDK requests are GETs with URL-encoded query parameters; SDK answers carry "ret" (int), "msg"
 * and, on success, "data". Framework requests are form POSTs and get {"code","msg","data"}.
 *
 * RULES
 * 0. A request carrying "sign": unknown app_id, or sign != md5hex(k1=v1&k2=v2... (all other
 *    parameters sorted by key, values as sent) + appKey) -> {"ret":-1,"msg":"签名错误"}.
 * 1. /sdk/conf.php: unknown app_id -> ret 1 "应用不存在" (checked before the sign); else ret 0
 *    with data = a copy of config().
 * 2. Users get ids "10001", "10002", ... A user's JSON: {user_id, user_name, session_id,
 *    user_phone, is_idauth, is_bindphone (phone non-empty ? 1 : 0)}. Every login or register
 *    issues a new random hex session id; every session is remembered, and the last one issued.
 * 3. /user/register.php type=account (name, password): name empty or used as a name or bound
 *    phone -> 1 "账号已存在"; password not 6..32 long -> 1 "密码长度应为6~32位"; else 0 + user.
 *    type=phone (phone, password, code): code != last "register" code for phone -> 1 "验证码错误";
 *    phone used as a name or bound phone -> 1 "该手机号已注册"; password not 6..32 -> 1 as above;
 *    else a user named by the phone with that phone bound, code consumed, 0 + user.
 * 4. /user/login.php (name, password): user whose name or bound phone is name, else 1 "账号不存在";
 *    wrong password -> 1 "密码错误"; else 0 + user (new session).
 * 5. /user/send_code.php (phone, type): phone not 1 + 10 digits -> 1 "手机号格式不正确".
 *    register: phone used -> 1 "该手机号已注册"; reset_passwd / unbind_phone: no user with that
 *    phone (reset_passwd also accepts it as a name) -> 1 "该手机号未绑定账号"; bind_phone: phone
 *    already bound -> 1 "该手机号已被绑定"; other type -> 1 "类型错误". Else a random 6-digit code
 *    is kept for (phone, type), put in the outbox, printed "[sms] <phone> <code>"; 0 "发送成功".
 * 6. /user/update.php by type; code != last code for (phone, type) -> 1 "验证码错误"; consumed on
 *    success. reset_passwd: password not 6..32 -> 1; no user with that phone -> 1
 *    "该手机号未绑定账号"; else sets it, 0 "修改成功". bind_phone: user_id unknown -> 1 "用户不存在";
 *    phone bound -> 1 "该手机号已被绑定"; else 0, data {"data": phone}. unbind_phone: user unknown
 *    -> 1 "用户不存在"; bound phone != phone -> 1 "手机号与绑定的不一致"; else cleared, 0 "解绑成功".
 * 7. /user/id_auth.php, form A (user_id, real_name, id_number, signed) or form B (id, name,
 *    codeId, phone, appId): the answer always has ret/msg and code/message with equal values
 *    (a bad sign too: -1 "签名错误").
 *    Unknown user -> 1 "用户不存在"; name not 2..5 CJK chars (U+4E00..U+9FA5) -> 1 "姓名格式不正确";
 *    id not 17 digits + digit/X/x with a real, not future birth date yyyyMMdd at 6..13 -> 1
 *    "身份证号码不正确"; else verified, 0 "实名认证成功". Age = whole years since that birth date.
 * 8. /pay/checkindulge.php (user_id, amount): unknown user -> 1 "用户不存在"; unverified -> 0;
 *    age < 8 -> -4001; age < 16 and amount > 50 -> -4001; age < 18 and amount > 100 -> -4001
 *    (messages in checkIndulge); else 0.
 * 9. /log/event.php: recorded, ret 0. /log/alive.php (data JSON with user_id): unknown/empty user
 *    -> 0; unverified -> -4002; verified and age < 18 -> -4001; else 0.
 * 10. /pay/open.php (user_id, amount, cp_order_id, product_name, pay_type 5 alipay / 6 wechat):
 *    order kept as pending (a paid one stays paid); answers the "收银台" HTML page whose "确认支付"
 *    requests /pay/confirm.php?cp_order_id=... then calls jsPay.payResult(true, "支付成功"), and
 *    whose "取消支付" calls jsPay.payResult(false, "支付已取消"). /pay/confirm.php (cp_order_id):
 *    known order -> paid, 0 "支付成功"; else 1 "订单不存在".
 * 11. /pay/commonapi/check.php (game_order_id): paid -> 0 "支付成功"; pending -> 1 "订单未支付";
 *    unknown -> 2 "订单不存在".
 * 12. /api/user/refreshToken: no session issued -> {"code":1001,"message":"未登录"}; last
 *    session's user banned (by name or id) -> {"code":1006,"message":"账号已被封禁，请联系客服"};
 *    else a new session (now the last) in header Authorization, {"code":0,"message":"ok"}.
 * 13. /api/activity/getActivity -> {"code":0,"content":activities()}.
 * 14. / -> H5 personal centre; its script shows the #/route title and calls
 *    jsContent.reloadWebViewTitle(title); buttons call closeWebview(), logout(), relogin().
 * 15. /download/<name>.apk -> 200 KB of a repeating byte pattern. Any other path -> 404.
 * 16. POST /partner/login/check (session_id): known session -> code 0, data {user_id, token,
 *    username}, the user id remembered as issued; else {"code":1,"msg":"登录校验失败"}.
 *    POST /partner/order/create (uid, price, product_id): uid not issued by a login check ->
 *    {"code":1,"msg":"用户未登录"}; else the order is kept with that uid, price and product, code 0,
 *    data {"orderId":"DC"+yyyyMMddHHmmss+4-digit counter, "payType": setChannelPayType value,
 *    "uid", "price", "product_id" as kept}.
 * 17. setDown(true) (an outage): every request is answered HTTP 503 until setDown(false).
 */
package com.milero.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.*;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.*;
import java.util.concurrent.*;

public class StubServer {
    public static final String DEFAULT_APP_ID = "10001";
    public static final String DEFAULT_APP_KEY = "demo_key_10001";
    private static final String JSON_TYPE = "application/json; charset=utf-8";
    private static final String HTML_TYPE = "text/html; charset=utf-8";
    private static final DateTimeFormatter BIRTH =
            DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT);
    private static final Set<String> JSON_PATHS = new HashSet<String>(Arrays.asList("/sdk/conf.php",
            "/user/register.php", "/user/login.php", "/user/send_code.php", "/user/update.php",
            "/user/id_auth.php", "/pay/checkindulge.php", "/log/event.php", "/log/alive.php",
            "/pay/confirm.php", "/pay/commonapi/check.php", "/api/user/refreshToken",
            "/api/activity/getActivity", "/partner/login/check", "/partner/order/create"));

    static final class User {
        String id, name, password, phone = "", realName = "", idNumber = "";
        int isIdauth;
    }

    static final class Order {
        String userId, product;
        double amount;
        boolean paid;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> apps = new HashMap<String, String>();
    private final Map<String, Object> config = Collections.synchronizedMap(new LinkedHashMap<String, Object>());
    private final JSONArray activities = new JSONArray();
    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, String> sessions = new HashMap<String, String>(); // session id -> user id
    private final Map<String, String> codes = new HashMap<String, String>();    // phone|type -> code
    private final Map<String, String> outbox = new HashMap<String, String>();   // phone -> last code
    private final Map<String, Order> orders = new HashMap<String, Order>();     // cp_order_id -> order
    private final Set<String> banned = new HashSet<String>();
    private final Set<String> partnerUids = new HashSet<String>();               // issued by login checks
    private final Map<String, Order> partnerOrders = new HashMap<String, Order>(); // orderId -> order
    private final Map<String, List<Map<String, String>>> requests = new HashMap<String, List<Map<String, String>>>();
    private String lastSession;
    private int nextUserId = 10001;
    private int orderCounter;
    private int channelPayType = 1;
    private volatile boolean down;
    private HttpServer server;
    private ExecutorService executor;

    private StubServer() {
        apps.put(DEFAULT_APP_ID, DEFAULT_APP_KEY);
        defaults();
    }

    // ---- Java API

    /** Binds 127.0.0.1 on a free port and starts serving on daemon threads. */
    public static StubServer start() {
        final StubServer s = new StubServer();
        try {
            s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        s.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "StubServer");
                t.setDaemon(true);
                return t;
            }
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange ex) throws IOException {
                s.serve(ex);
            }
        });
        s.server.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The live config served by conf.php (a synchronized map); tests may put values. */
    public Map<String, Object> config() {
        return config;
    }

    /** The live list served by /api/activity/getActivity; lock on it while changing it. */
    public JSONArray activities() {
        return activities;
    }

    /** The last SMS code sent to the phone, or null. */
    public synchronized String lastCode(String phone) {
        return outbox.get(phone);
    }

    /** Bans an account, given by user name or user id. */
    public synchronized void ban(String account) {
        banned.add(account);
    }

    /** An outage: while down, every request is recorded and answered HTTP 503. */
    public void setDown(boolean down) {
        this.down = down;
    }

    public synchronized void setChannelPayType(int payType) {
        channelPayType = payType;
    }

    public synchronized int count(String path) {
        List<Map<String, String>> list = requests.get(path);
        return list == null ? 0 : list.size();
    }

    /** The parameters (query + form body) of every request received on the path, oldest first. */
    public synchronized List<Map<String, String>> requests(String path) {
        List<Map<String, String>> list = requests.get(path);
        return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
    }

    public synchronized boolean isPaid(String cpOrderId) {
        Order o = orders.get(cpOrderId);
        return o != null && o.paid;
    }

    /** Forgets all state; config, pay type and activities back to defaults; apps stay. */
    public synchronized void reset() {
        users.clear();
        sessions.clear();
        codes.clear();
        outbox.clear();
        orders.clear();
        banned.clear();
        partnerUids.clear();
        partnerOrders.clear();
        requests.clear();
        lastSession = null;
        nextUserId = 10001;
        orderCounter = 0;
        channelPayType = 1;
        down = false;
        synchronized (activities) {
            activities.clear();
        }
        defaults();
    }

    private void defaults() {
        synchronized (config) {
            config.clear();
            config.put("id_auth", "0");
            config.put("pay_id_auth", "0");
            config.put("recommend_game", "1");
            config.put("floatview_customer", "1");
            config.put("emulator_register", "1");
            config.put("qq_customer", "");
            config.put("jrtt_report_money_limit", "0");
        }
    }

    // ---- HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new LinkedHashMap<String, String>();
            parseForm(ex.getRequestURI().getRawQuery(), p);
            if ("POST".equalsIgnoreCase(ex.getRequestMethod())) {
                parseForm(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
            }
            synchronized (this) {
                if (!requests.containsKey(path)) {
                    requests.put(path, new ArrayList<Map<String, String>>());
                }
                requests.get(path).add(Collections.unmodifiableMap(p));
            }
            // One request per connection, so no client reuses a connection this server has let go.
            ex.getResponseHeaders().set("Connection", "close");
            if (down) {
                send(ex, 503, "text/plain; charset=utf-8", "Service Unavailable");
            } else {
                route(ex, path, p);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String path, Map<String, String> p) throws IOException {
        if (path.equals("/")) {
            send(ex, 200, HTML_TYPE, h5Page());
        } else if (path.startsWith("/download/") && path.endsWith(".apk")) {
            byte[] apk = new byte[200 * 1024];
            for (int i = 0; i < apk.length; i++) {
                apk[i] = (byte) (i % 251);
            }
            send(ex, 200, "application/vnd.android.package-archive", apk);
        } else if (path.equals("/pay/open.php")) {
            if (signOk(p)) {
                send(ex, 200, HTML_TYPE, payOpen(p));
            } else {
                send(ex, 200, JSON_TYPE, ret(-1, "签名错误").toJSONString());
            }
        } else if (!JSON_PATHS.contains(path)) {
            send(ex, 404, "text/plain; charset=utf-8", "Not Found");
        } else {
            send(ex, 200, JSON_TYPE, answer(ex, path, p).toJSONString());
        }
    }

    private JSONObject answer(HttpExchange ex, String path, Map<String, String> p) {
        if (path.equals("/sdk/conf.php")) return conf(p);
        if (path.equals("/user/id_auth.php")) return idAuth(p);
        if (path.equals("/api/user/refreshToken")) return refreshToken(ex);
        if (path.equals("/partner/login/check")) return partnerLogin(p);
        if (path.equals("/partner/order/create")) return partnerOrder(p);
        if (path.equals("/api/activity/getActivity")) {
            synchronized (activities) {
                return obj("code", 0, "content", JSON.parseArray(activities.toJSONString()));
            }
        }
        if (!signOk(p)) return ret(-1, "签名错误");
        if (path.equals("/user/register.php")) return register(p);
        if (path.equals("/user/login.php")) return login(p);
        if (path.equals("/user/send_code.php")) return sendCode(p);
        if (path.equals("/user/update.php")) return update(p);
        if (path.equals("/pay/checkindulge.php")) return checkIndulge(p);
        if (path.equals("/log/alive.php")) return alive(p);
        if (path.equals("/pay/confirm.php")) return confirm(p);
        if (path.equals("/pay/commonapi/check.php")) return check(p);
        return ret(0, ""); // /log/event.php: recorded above
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) != -1; ) {
            buf.write(chunk, 0, n);
        }
        return buf.toByteArray();
    }

    private static void parseForm(String raw, Map<String, String> into) throws IOException {
        if (raw == null) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
        }
    }

    // ---- helpers

    /** An ordered JSON object from key, value, key, value... */
    private static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    private static JSONObject ret(int ret, String msg) {
        return obj("ret", ret, "msg", msg);
    }

    private static JSONObject ok(Object data) {
        return obj("ret", 0, "msg", "", "data", data);
    }

    private static String str(Map<String, String> p, String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    private static double num(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Rule 0: true when there is no sign, or app_id is known and the sign matches. */
    private synchronized boolean signOk(Map<String, String> p) {
        if (!p.containsKey("sign")) return true;
        String key = apps.get(p.get("app_id"));
        if (key == null) return false;
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(p).entrySet()) {
            if (!"sign".equals(e.getKey())) {
                sb.append(sb.length() > 0 ? "&" : "").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.append(key).toString().getBytes(StandardCharsets.UTF_8));
            return hex(md5).equalsIgnoreCase(p.get("sign"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private String newSession(User u) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        lastSession = hex(b);
        sessions.put(lastSession, u.id);
        return lastSession;
    }

    /** The user whose name or bound phone is the text (byName), or whose bound phone is it. */
    private User find(String text, boolean byName) {
        for (User u : users.values()) {
            if (!text.isEmpty() && (text.equals(u.phone) || byName && text.equals(u.name))) return u;
        }
        return null;
    }

    /** Rule 2: the user JSON with a new session. */
    private JSONObject userJson(User u) {
        return ok(obj("user_id", u.id, "user_name", u.name, "session_id", newSession(u), "user_phone", u.phone,
                "is_idauth", u.isIdauth, "is_bindphone", u.phone.isEmpty() ? 0 : 1));
    }

    private static boolean badPassword(String password) {
        return password.length() < 6 || password.length() > 32;
    }

    /** Whole years from the birth date in the (validated) id number to today. */
    private static int age(User u) {
        return Period.between(LocalDate.parse(u.idNumber.substring(6, 14), BIRTH), LocalDate.now()).getYears();
    }

    // ---- SDK endpoints

    private JSONObject conf(Map<String, String> p) {
        synchronized (this) {
            if (!apps.containsKey(p.get("app_id"))) return ret(1, "应用不存在");
        }
        if (!signOk(p)) return ret(-1, "签名错误");
        synchronized (config) {
            return ok(new JSONObject(new LinkedHashMap<String, Object>(config)));
        }
    }

    private synchronized JSONObject register(Map<String, String> p) {
        String name = str(p, "name"), password = str(p, "password");
        if ("phone".equals(p.get("type"))) {
            String phone = str(p, "phone");
            if (phone.isEmpty() || !str(p, "code").equals(codes.get(phone + "|register"))) return ret(1, "验证码错误");
            if (find(phone, true) != null) return ret(1, "该手机号已注册");
            if (badPassword(password)) return ret(1, "密码长度应为6~32位");
            codes.remove(phone + "|register");
            User u = newUser(phone, password);
            u.phone = phone;
            return userJson(u);
        }
        if (name.isEmpty() || find(name, true) != null) return ret(1, "账号已存在");
        if (badPassword(password)) return ret(1, "密码长度应为6~32位");
        return userJson(newUser(name, password));
    }

    private User newUser(String name, String password) {
        User u = new User();
        u.id = String.valueOf(nextUserId++);
        u.name = name;
        u.password = password;
        users.put(u.id, u);
        return u;
    }

    private synchronized JSONObject login(Map<String, String> p) {
        User u = find(str(p, "name"), true);
        if (u == null) return ret(1, "账号不存在");
        if (!u.password.equals(str(p, "password"))) return ret(1, "密码错误");
        return userJson(u);
    }

    private synchronized JSONObject sendCode(Map<String, String> p) {
        String phone = str(p, "phone"), type = str(p, "type");
        if (!phone.matches("1\\d{10}")) return ret(1, "手机号格式不正确");
        if (type.equals("register")) {
            if (find(phone, true) != null) return ret(1, "该手机号已注册");
        } else if (type.equals("reset_passwd") || type.equals("unbind_phone")) {
            if (find(phone, type.equals("reset_passwd")) == null) return ret(1, "该手机号未绑定账号");
        } else if (type.equals("bind_phone")) {
            if (find(phone, false) != null) return ret(1, "该手机号已被绑定");
        } else {
            return ret(1, "类型错误");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        codes.put(phone + "|" + type, code);
        outbox.put(phone, code);
        System.out.println("[sms] " + phone + " " + code);
        return ret(0, "发送成功");
    }

    private synchronized JSONObject update(Map<String, String> p) {
        String type = str(p, "type"), phone = str(p, "phone"), key = phone + "|" + type;
        if (phone.isEmpty() || !str(p, "code").equals(codes.get(key))) return ret(1, "验证码错误");
        if (type.equals("reset_passwd")) {
            if (badPassword(str(p, "password"))) return ret(1, "密码长度应为6~32位");
            User u = find(phone, true);
            if (u == null) return ret(1, "该手机号未绑定账号");
            u.password = str(p, "password");
            codes.remove(key);
            return ret(0, "修改成功");
        }
        User u = users.get(str(p, "user_id"));
        if (u == null) return ret(1, "用户不存在");
        if (type.equals("bind_phone")) {
            if (find(phone, false) != null) return ret(1, "该手机号已被绑定");
            u.phone = phone;
            codes.remove(key);
            return ok(obj("data", phone));
        }
        if (type.equals("unbind_phone")) {
            if (!phone.equals(u.phone)) return ret(1, "手机号与绑定的不一致");
            u.phone = "";
            codes.remove(key);
            return ret(0, "解绑成功");
        }
        return ret(1, "类型错误");
    }

    private JSONObject idAuth(Map<String, String> p) {
        JSONObject o = idAuthRet(p);
        o.put("code", o.getIntValue("ret"));
        o.put("message", o.getString("msg"));
        return o;
    }

    private synchronized JSONObject idAuthRet(Map<String, String> p) {
        if (!signOk(p)) return ret(-1, "签名错误");
        boolean formA = p.containsKey("user_id");
        User u = users.get(str(p, formA ? "user_id" : "id"));
        String name = str(p, formA ? "real_name" : "name"), id = str(p, formA ? "id_number" : "codeId");
        if (u == null) return ret(1, "用户不存在");
        if (!name.matches("[\\u4e00-\\u9fa5]{2,5}")) return ret(1, "姓名格式不正确");
        try {
            if (!id.matches("\\d{17}[\\dXx]")
                    || LocalDate.parse(id.substring(6, 14), BIRTH).isAfter(LocalDate.now())) {
                return ret(1, "身份证号码不正确");
            }
        } catch (RuntimeException e) {
            return ret(1, "身份证号码不正确");
        }
        u.isIdauth = 1;
        u.realName = name;
        u.idNumber = id;
        return ret(0, "实名认证成功");
    }

    private synchronized JSONObject checkIndulge(Map<String, String> p) {
        User u = users.get(str(p, "user_id"));
        if (u == null) return ret(1, "用户不存在");
        if (u.isIdauth != 1) return ret(0, "");
        double amount = num(str(p, "amount"));
        int age = age(u);
        if (age < 8) return ret(-4001, "根据防沉迷规定，未满8周岁的用户不能充值");
        if (age < 16 && amount > 50) return ret(-4001, "根据防沉迷规定，未满16周岁的用户单次充值不得超过50元");
        if (age < 18 && amount > 100) return ret(-4001, "根据防沉迷规定，未满18周岁的用户单次充值不得超过100元");
        return ret(0, "");
    }

    private synchronized JSONObject alive(Map<String, String> p) {
        String userId = null;
        try {
            JSONObject data = JSON.parseObject(str(p, "data"));
            userId = data == null ? null : data.getString("user_id");
        } catch (RuntimeException notJson) {
            // treated as no user
        }
        User u = userId == null ? null : users.get(userId);
        if (u == null) return ret(0, "");
        if (u.isIdauth != 1) return ret(-4002, "您当前为游客身份，请尽快完成实名认证，否则将无法继续游戏");
        if (age(u) < 18) return ret(-4001, "您已纳入防沉迷系统，今日游戏时间已用完，请注意休息");
        return ret(0, "");
    }

    /** Rule 10: keeps the order pending (a paid one stays paid) and answers the pay page. */
    private synchronized String payOpen(Map<String, String> p) {
        String cpOrderId = str(p, "cp_order_id"), product = str(p, "product_name"), type = str(p, "pay_type");
        Order o = orders.get(cpOrderId);
        if (o == null || !o.paid) {
            o = new Order();
            o.userId = str(p, "user_id");
            o.product = product;
            o.amount = num(str(p, "amount"));
            orders.put(cpOrderId, o);
        }
        String method = type.equals("5") ? "支付宝" : type.equals("6") ? "微信支付" : "其他";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>收银台</title></head>"
                + "<body><h1>收银台</h1>"
                + "<p>商品：<span id=\"product\">" + escape(product) + "</span></p>"
                + "<p>金额：<span id=\"amount\">" + String.format(Locale.ROOT, "¥%.2f", o.amount) + "</span></p>"
                + "<p>支付方式：<span id=\"method\">" + method + "</span></p>"
                + "<button id=\"confirm\" onclick=\"confirmPay()\">确认支付</button> "
                + "<button id=\"cancel\" onclick=\"cancelPay()\">取消支付</button>"
                + "<script>function confirmPay(){var x=new XMLHttpRequest();"
                + "x.open('GET','/pay/confirm.php?cp_order_id='+encodeURIComponent("
                + JSON.toJSONString(cpOrderId).replace("<", "\\u003c") + "));"
                + "x.onloadend=function(){jsPay.payResult(true, \"支付成功\");};x.send();}\n"
                + "function cancelPay(){jsPay.payResult(false, \"支付已取消\");}</script>"
                + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private synchronized JSONObject confirm(Map<String, String> p) {
        Order o = orders.get(str(p, "cp_order_id"));
        if (o == null) return ret(1, "订单不存在");
        o.paid = true;
        return ret(0, "支付成功");
    }

    private synchronized JSONObject check(Map<String, String> p) {
        Order o = orders.get(str(p, "game_order_id"));
        if (o == null) return ret(2, "订单不存在");
        return o.paid ? ret(0, "支付成功") : ret(1, "订单未支付");
    }

    private synchronized JSONObject refreshToken(HttpExchange ex) {
        User u = lastSession == null ? null : users.get(sessions.get(lastSession));
        if (u == null) return obj("code", 1001, "message", "未登录");
        if (banned.contains(u.name) || banned.contains(u.id)) return obj("code", 1006, "message", "账号已被封禁，请联系客服");
        ex.getResponseHeaders().set("Authorization", newSession(u));
        return obj("code", 0, "message", "ok");
    }

    private static String h5Page() {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\"><title>个人中心</title></head>"
                + "<body><h1 id=\"title\">个人中心</h1><p id=\"route\"></p>"
                + "<button onclick=\"jsContent.closeWebview()\">关闭</button> "
                + "<button onclick=\"jsContent.logout()\">退出登录</button> "
                + "<button onclick=\"jsContent.relogin()\">重新登录</button>"
                + "<script>var TITLES={'/phaseAccount':'账号信息','/changepwd':'修改密码','/bindphone':'绑定手机',"
                + "'/modBindPhone':'修改绑定手机','/upgradePhone':'升级账号','/customer':'联系客服'};"
                + "function show(){var r=location.hash.replace(/^#/,'')||'/';var t=TITLES[r]||'个人中心';"
                + "document.title=t;document.getElementById('title').textContent=t;"
                + "document.getElementById('route').textContent=r;"
                + "if(window.jsContent){jsContent.reloadWebViewTitle(t);}}"
                + "window.onhashchange=show;show();</script></body></html>";
    }

    // ---- channel framework

    private synchronized JSONObject partnerLogin(Map<String, String> p) {
        String session = str(p, "session_id");
        User u = users.get(sessions.get(session));
        if (u == null) return obj("code", 1, "msg", "登录校验失败");
        partnerUids.add(u.id);
        return obj("code", 0, "msg", "", "data", obj("user_id", u.id, "token", session, "username", u.name));
    }

    private synchronized JSONObject partnerOrder(Map<String, String> p) {
        if (!partnerUids.contains(str(p, "uid"))) return obj("code", 1, "msg", "用户未登录");
        Order o = new Order();
        o.userId = str(p, "uid");
        o.product = str(p, "product_id");
        o.amount = num(str(p, "price"));
        orderCounter = (orderCounter + 1) % 10000;
        String orderId = "DC" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
                + String.format(Locale.ROOT, "%04d", orderCounter);
        partnerOrders.put(orderId, o);
        return obj("code", 0, "msg", "", "data", obj("orderId", orderId, "payType", channelPayType,
                "uid", o.userId, "price", o.amount, "product_id", o.product));
    }
}
