// Stand-in for the sign-in/billing servers: the SDK backend, the aggregator host's backend and the MQTT broker.
package stubserver;

import com.sun.net.httpserver.*;
import io.moquette.broker.Server;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.*;
import org.json.*;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.time.*;
import java.time.format.DateTimeFormatter;
import java.util.*;

/** 内存里的测试服务端：HTTP 127.0.0.1:18960 + MQTT 127.0.0.1:18961 */
public class StubServer {
    public static volatile boolean forceMobile;
    private static final String BASE = "http://127.0.0.1:18960/";
    private static HttpServer http;
    private static Server mqtt;
    private static final Map<String, User> users = new HashMap<String, User>();
    private static final Map<String, String> codes = new HashMap<String, String>();
    private static final Map<String, Boolean> orders = new HashMap<String, Boolean>();
    private static final Map<String, List<String>> bodies = new HashMap<String, List<String>>();
    private static final Map<String, JSONObject> answers = new HashMap<String, JSONObject>();
    private static int seq;

    static class User {
        String id, account, password, token, mobile = "", realName = "";
    }

    public static synchronized void start() throws Exception {
        if (http != null) return;
        Properties p = new Properties();
        p.setProperty("host", "127.0.0.1");
        p.setProperty("port", "18961");
        p.setProperty("websocket_port", "disabled");
        p.setProperty("allow_anonymous", "true");
        p.setProperty("persistence_enabled", "false");
        p.setProperty("telemetry_enabled", "false");
        mqtt = new Server();
        mqtt.startServer(p);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 18960), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) {
                try {
                    handleExchange(ex);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    ex.close();
                }
            }
        });
        http.start();
    }

    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        mqtt.stopServer();
        http = null;
    }

    public static synchronized void reset() {
        users.clear();
        codes.clear();
        orders.clear();
        bodies.clear();
        answers.clear();
        forceMobile = false;
    }

    public static synchronized void markPaid(String orderId) {
        if (orders.containsKey(orderId)) orders.put(orderId, true);
    }

    /** 最近发给该手机的验证码，测试像用户读短信一样读它 */
    public static synchronized String code(String mobile) {
        return codes.get(mobile);
    }

    public static synchronized List<String> received(String path) {
        List<String> l = bodies.get(path.replaceFirst("^/", ""));
        return l == null ? new ArrayList<String>() : new ArrayList<String>(l);
    }

    /** 最近一次对该路径的应答 */
    public static synchronized JSONObject answered(String path) {
        return answers.get(path);
    }

    public static void publish(String topic, String message) {
        mqtt.internalPublish(MqttMessageBuilders.publish().topicName(topic).qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.copiedBuffer(message.getBytes())).build(), "stub-server");
    }

    private static void handleExchange(HttpExchange ex) throws Exception {
        String path = ex.getRequestURI().getPath().substring(1);
        Scanner sc = new Scanner(ex.getRequestBody(), "UTF-8").useDelimiter("\\A");
        String body = sc.hasNext() ? sc.next() : "";
        boolean host = path.startsWith("host/");
        JSONObject out;
        synchronized (StubServer.class) {
            List<String> l = bodies.get(path);
            if (l == null) bodies.put(path, l = new ArrayList<String>());
            l.add(body);
            try {
                out = host ? host(path.substring(5), form(body)) : sdk(path, new JSONObject(body));
            } catch (Exception e) {
                out = host ? hostFail(e.toString()) : fail(e.toString());
            }
            answers.put(path, out);
        }
        System.out.println("[StubServer] " + path + " " + body + " -> " + out);
        byte[] res = out.toString().getBytes("UTF-8");
        ex.sendResponseHeaders(200, res.length);
        ex.getResponseBody().write(res);
    }

    private static Map<String, String> form(String body) throws Exception {
        Map<String, String> m = new HashMap<String, String>();
        for (String kv : body.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
        }
        return m;
    }

    private static JSONObject fail(String why) throws Exception {
        return new JSONObject().put("status", "fail").put("errmsg", why);
    }

    private static User find(String field, String value) {
        for (User u : users.values()) {
            if (value.equals("account".equals(field) ? u.account : u.token)) return u;
        }
        return null;
    }

    private static User newUser(String account, String password) {
        User u = new User();
        u.id = String.valueOf(10000 + users.size() + 1);
        u.account = account;
        u.password = password;
        u.token = UUID.randomUUID().toString().replace("-", "");
        users.put(u.id, u);
        return u;
    }

    private static JSONObject action(String type, boolean force) throws Exception {
        return new JSONObject().put("type", type).put("force", force ? "1" : "0");
    }

    /** SDK 后台：JSON 请求，status/errmsg 应答 */
    private static JSONObject sdk(String path, JSONObject q) throws Exception {
        JSONObject ok = new JSONObject().put("status", "ok").put("errmsg", "");
        if (path.equals("sdk/init")) {
            if (q.optString("appId").isEmpty()) return fail("appId is empty");
            return ok.put("callbackImmediately", false).put("customerServicePhone", "400-000-0000")
                    .put("gameUrl", BASE + "game").put("mqttUrl", "tcp://127.0.0.1:18961").put("wechatAppId", "")
                    .put("privacyPolicyUrl", BASE + "privacy").put("userAgreementUrl", BASE + "agreement");
        }
        if (path.equals("sdk/login")) {
            String type = q.optString("loginType");
            User u;
            boolean register = false;
            if (type.equals("account")) {
                String account = q.optString("account"), password = q.optString("password");
                if (account.isEmpty() || password.isEmpty()) return fail("empty account or password");
                u = find("account", account);
                if (u == null) {
                    u = newUser(account, password);
                    register = true;
                } else if (!u.password.equals(password)) return fail("wrong password");
            } else if (type.equals("token")) {
                u = q.optString("token").isEmpty() ? null : find("token", q.optString("token"));
                if (u == null) return fail("bad token");
            } else if (type.equals("oauth")) {
                String gameId = q.optString("gameId"), openId = q.optString("openId");
                if (gameId.isEmpty() || openId.isEmpty() || q.optString("sdkUserId").isEmpty()
                        || q.optString("oauthToken").isEmpty()) return fail("oauth ids are empty");
                String account = "oauth_" + gameId + "_" + openId;
                u = find("account", account);
                if (u == null) {
                    u = newUser(account, UUID.randomUUID().toString());
                    register = true;
                }
            } else return fail("unknown loginType " + type);
            JSONArray actions = new JSONArray();
            if (u.mobile.isEmpty()) actions.put(action("mobile", forceMobile));
            if (u.realName.isEmpty()) actions.put(action("real_name", false));
            actions.put(action("subscribe", false));
            return ok.put("register", register).put("actions", actions).put("user", new JSONObject().put("id", u.id)
                    .put("account", u.account).put("token", u.token).put("mobile", u.mobile));
        }
        if (path.equals("sdk/code")) {
            String mobile = q.optString("mobile");
            String code = String.valueOf(100000 + new Random().nextInt(900000));
            codes.put(mobile, code);
            System.out.println("[StubServer] SMS code for " + mobile + ": " + code);
            return ok;
        }
        if (path.equals("sdk/role") || path.equals("sdk/report") || path.equals("sdk/ad")) return ok;
        User u = users.get(q.optString("userId"));
        if (u == null || !u.token.equals(q.optString("token"))) return fail("unknown user or token");
        if (path.equals("sdk/password")) {
            if (!u.password.equals(q.optString("oldPassword"))) return fail("wrong old password");
            if (q.optString("newPassword").isEmpty()) return fail("empty password");
            u.password = q.optString("newPassword");
            return ok;
        }
        if (path.equals("sdk/phone")) {
            String mobile = q.optString("mobile"), code = codes.get(mobile);
            if (code == null || !code.equals(q.optString("code"))) return fail("wrong code");
            codes.remove(mobile);
            u.mobile = mobile;
            return ok;
        }
        if (path.equals("sdk/realname")) {
            String name = q.optString("name"), id = q.optString("idNumber");
            if (name.isEmpty() || id.length() != 18) return fail("bad name or id number");
            LocalDate birth = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            u.realName = name;
            return ok.put("age", Period.between(birth, LocalDate.now()).getYears());
        }
        if (path.equals("sdk/order/create")) {
            if (q.optString("itemId").isEmpty() || !(q.optDouble("amount", 0) > 0)) return fail("bad item or amount");
            String orderId = "WY" + System.currentTimeMillis() + (++seq);
            orders.put(orderId, false);
            return ok.put("orderId", orderId).put("payUrl", BASE + "pay?orderId=" + orderId);
        }
        if (path.equals("sdk/order/check")) {
            Boolean paid = orders.get(q.optString("orderId"));
            if (paid == null) return fail("unknown order");
            return paid ? ok : ok.put("status", "unpaid").put("errmsg", "order not paid");
        }
        return fail("unknown path " + path);
    }

    private static JSONObject hostFail(String why) throws Exception {
        return new JSONObject().put("code", 1).put("msg", why);
    }

    /** 宿主后台：表单请求，code/msg/data 应答 */
    private static JSONObject host(String path, Map<String, String> f) throws Exception {
        JSONObject data;
        if (path.equals("authlogin")) {
            User u = users.get(f.get("uid"));
            if (u == null || !u.token.equals(f.get("userToken"))) return hostFail("token check failed");
            data = new JSONObject().put("user_id", u.id).put("token", u.token).put("username", u.account);
        } else if (path.equals("order")) {
            if (f.get("product_id") == null || f.get("price") == null) return hostFail("no product or price");
            data = new JSONObject().put("orderId", "H" + System.currentTimeMillis() + (++seq)).put("payType", 1);
        } else return hostFail("unknown path " + path);
        return new JSONObject().put("code", 0).put("msg", "").put("data", data);
    }
}
