package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import garmevik.jedigames.platform.util.GarmeVikMD5;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the platform's server (GarmeVikPlatformConst.URL_HOST), which this repo does not
 * hold: a plain in-memory server on 127.0.0.1 (the JDK's HttpServer). It checks each request's
 * sign with the game's app key, issues and checks SMS codes (no SMS is sent: smsCode reads them),
 * keeps accounts, tokens and orders, and answers every login with the data the SDK reads. Errors
 * carry code 1 and a msg. Orders stay unpaid unless markPaid is called.
 */
public class GarmeVikServerStub {

    /** The sample game of src/main/AndroidManifest.xml and its app key. */
    private static final Map<String, String> APP_KEYS = Map.of("1001", "gv_sample_appkey_1001");

    private static GarmeVikServerStub sInstance;

    private static class User {
        String account;
        String userId;
        String phone;
        String password = "";
        String token = "";
    }

    private static class Order {
        String transNo;
        String userId;
        String amount;
        boolean paid;
    }

    private final String host;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, User> users = new HashMap<>();
    // "login_type:code" of a third-party login -> its account
    private final Map<String, String> thirdAccounts = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private int nextUserId = 10001;
    private int requests;

    /**
     * Starts the one server of this JVM and points the SDK at it through the garmevik.host
     * property, which GarmeVikPlatformConst reads once.
     */
    public static synchronized GarmeVikServerStub start() throws IOException {
        if (sInstance == null) {
            sInstance = new GarmeVikServerStub();
            System.setProperty("garmevik.host", sInstance.host);
        }
        return sInstance;
    }

    private GarmeVikServerStub() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        host = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    /** The code last sent to this phone; null when none is pending. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    public synchronized void addAccount(String account, String password) {
        newUser(account, "").password = password;
    }

    public synchronized void markPaid(String transNo) {
        orders.get(transNo).paid = true;
    }

    /** How many requests have reached the server. */
    public synchronized int requestCount() {
        return requests;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        requests++;
        String path = exchange.getRequestURI().getPath();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        String type = "application/json; charset=UTF-8";
        try {
            if (path.startsWith("/pay/")) {
                answer = payPage(orders.get(path.substring("/pay/".length())));
                type = "text/html; charset=UTF-8";
            } else {
                Map<String, String> params = parse(body);
                JSONObject json = signed(params) ? route(path, params) : error("签名错误");
                answer = json == null ? null : json.toString();
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject route(String path, Map<String, String> p) throws JSONException {
        switch (path) {
            case "/api/user/phone_code":
                return phoneCode(p.get("phone"));
            case "/api/login/phone":
                return phoneLogin(p.get("phone"), p.get("password"));
            case "/api/user/login_token":
                return tokenLogin(p.get("account"), p.get("user_id"), p.get("token"));
            case "/api/user/login":
                return accountLogin(p.get("account"), p.get("password"));
            case "/api/user/third_login":
                return thirdLogin(p.get("login_type"), p.get("code"));
            case "/api/user/login_unvs":
                return thirdLogin("unvs", p.get("token"));
            case "/api/user/del":
                return deleteUser(p.get("user_id"));
            case "/api/pay/create":
                return createOrder(p);
            case "/api/pay/orders_call_client":
                return orderStates(p.get("user_id"));
            default:
                return null;
        }
    }

    private JSONObject phoneCode(String phone) throws JSONException {
        if (phone == null || !phone.matches("\\d{11}")) {
            return error("手机号格式错误");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return ok("验证码已发送");
    }

    private JSONObject phoneLogin(String phone, String code) throws JSONException {
        String issued = smsCodes.get(phone);
        if (issued == null || !issued.equals(code)) {
            return error("验证码错误");
        }
        smsCodes.remove(phone);
        User user = users.get(phone);
        return login(user != null ? user : newUser(phone, phone));
    }

    private JSONObject tokenLogin(String account, String userId, String token) throws JSONException {
        User user = users.get(account);
        if (user == null || !user.userId.equals(userId) || user.token.isEmpty() || !user.token.equals(token)) {
            return error("登录已失效，请重新登录");
        }
        return login(user);
    }

    private JSONObject accountLogin(String account, String password) throws JSONException {
        User user = users.get(account);
        if (user == null || user.password.isEmpty() || !user.password.equals(password)) {
            return error("账号或密码错误");
        }
        return login(user);
    }

    private JSONObject thirdLogin(String type, String code) throws JSONException {
        if (code == null || code.isEmpty()) {
            return error("授权失败，请重试");
        }
        User user = users.get(thirdAccounts.get(type + ":" + code));
        if (user == null) {
            user = newUser(type + "_" + nextUserId, "");
            thirdAccounts.put(type + ":" + code, user.account);
        }
        return login(user);
    }

    private JSONObject deleteUser(String userId) throws JSONException {
        User user = userById(userId);
        if (user == null) {
            return error("用户不存在");
        }
        users.remove(user.account);
        return ok("账号已注销");
    }

    private JSONObject createOrder(Map<String, String> p) throws JSONException {
        User user = users.get(p.get("account"));
        if (user == null || user.token.isEmpty() || !user.token.equals(p.get("token"))) {
            return error("登录已失效，请重新登录");
        }
        Order order = new Order();
        order.transNo = "GV" + System.currentTimeMillis() + orders.size();
        order.userId = user.userId;
        order.amount = p.get("amount");
        orders.put(order.transNo, order);
        JSONObject data = new JSONObject().put("trans_no", order.transNo).put("pay_url", host + "/pay/" + order.transNo);
        return ok("下单成功").put("data", data);
    }

    private JSONObject orderStates(String userId) throws JSONException {
        JSONArray states = new JSONArray();
        for (Order order : orders.values()) {
            if (order.userId.equals(userId)) {
                states.put(new JSONObject().put("trans_no", order.transNo).put("status", order.paid ? 1 : 0));
            }
        }
        return ok("").put("data", states);
    }

    private String payPage(Order order) {
        if (order == null) {
            return null;
        }
        return "<html><body>订单 " + order.transNo + "：" + order.amount + " 元，" + (order.paid ? "已支付" : "待支付") + "</body></html>";
    }

    private User newUser(String account, String phone) {
        User user = new User();
        user.account = account;
        user.userId = String.valueOf(nextUserId++);
        user.phone = phone;
        users.put(account, user);
        return user;
    }

    private User userById(String userId) {
        for (User user : users.values()) {
            if (user.userId.equals(userId)) {
                return user;
            }
        }
        return null;
    }

    /** Each login gives a new token; the old one stops working. */
    private JSONObject login(User user) throws JSONException {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        user.token = token.toString();
        JSONObject data = new JSONObject()
                .put("account", user.account)
                .put("user_id", user.userId)
                .put("token", user.token)
                .put("phone", user.phone)
                .put("idcard_num", "")
                .put("idcard_name", "")
                .put("is_idcard", false)
                .put("is_force_idcard", 0)
                .put("show_idcard", 0)
                .put("show_bindphone", user.phone.isEmpty() ? 1 : 0)
                .put("show_check_idcard", 0)
                .put("show_idcard_tip_msg", "");
        return ok("登录成功").put("data", data);
    }

    private boolean signed(Map<String, String> params) {
        String key = APP_KEYS.get(params.get("game_id"));
        String sign = params.remove("sign");
        return key != null && sign != null && sign.equals(GarmeVikMD5.md5(new HashMap<String, Object>(params), key));
    }

    private static Map<String, String> parse(String body) {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static JSONObject ok(String msg) throws JSONException {
        return new JSONObject().put("code", 0).put("msg", msg);
    }

    private static JSONObject error(String msg) throws JSONException {
        return new JSONObject().put("code", 1).put("msg", msg);
    }
}
