/*
 * Stand-in for the game's platform server (not rebuilt: a game's server). A small HTTP server on
 * 127.0.0.1, on the port of the platform_url setting, that takes the SDK's form-encoded POSTs and
 * answers each mid with {"error_code", "error_msg", "data"} worked out from its input and from what
 * it holds in memory: users (a guest per device id, email and password pairs added by an upgrade,
 * third-party ids bound to users), orders, and the helper documents of helper_documents.json.
 * Each request is written to the log (tag "stub") as "Platform: <mid> {params}".
 */
package host;

import android.util.Log;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformServer implements HttpHandler {

    /** Every request received, oldest first, for the tests to read. */
    public static final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<Map<String, String>>());

    /** Orders by order id: their fields and status unpaid or paid. */
    public static final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());

    private static HttpServer server;

    static class User {
        String uid;
        String sid;
        String token;
        String nickname;
        String email;
        String password;
        final Map<String, String> binds = new TreeMap<String, String>();
    }

    private final Map<String, User> users = new HashMap<String, User>();
    private final Map<String, String> guests = new HashMap<String, String>();
    private int logins = 0;

    private static class Refused extends Exception {
        final int code;
        final JSONObject data;

        Refused(int code, String message, JSONObject data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** Starts the server on the port of the platform URL, with no users, orders or requests. */
    public static synchronized void start(String platformURL) throws Exception {
        stop();
        requests.clear();
        orders.clear();
        URI uri = URI.create(platformURL);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        server.createContext("/", new PlatformServer());
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The requests of that mid received so far. */
    public static List<Map<String, String>> received(String mid) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        synchronized (requests) {
            for (Map<String, String> request : requests) {
                if (mid.equals(request.get("mid"))) {
                    list.add(request);
                }
            }
        }
        return list;
    }

    @Override
    public void handle(HttpExchange exchange) {
        try {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            Map<String, String> params = new TreeMap<String, String>();
            for (String pair : body.toString("UTF-8").split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            requests.add(params);
            Log.i("stub", "Platform: " + params.get("mid") + " " + params);

            JSONObject reply = new JSONObject();
            try {
                JSONObject data;
                synchronized (this) {
                    data = answer(params.get("mid"), params);
                }
                reply.put("error_code", 0).put("error_msg", "").put("data", data);
            } catch (Refused refused) {
                reply.put("error_code", refused.code).put("error_msg", refused.getMessage()).put("data", refused.data);
            }
            byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
            exchange.close();
        }
    }

    private static String need(Map<String, String> params, String key) throws Refused {
        String value = params.get(key);
        if (value == null || value.isEmpty()) {
            throw new Refused(2, "missing " + key, new JSONObject());
        }
        return value;
    }

    private User newUser(String nickname) {
        User user = new User();
        user.uid = String.valueOf(100001 + users.size());
        user.nickname = nickname;
        users.put(user.uid, user);
        return user;
    }

    /** The user whose uid and sid the request carries. */
    private User session(Map<String, String> params) throws Refused {
        User user = users.get(params.get("uid"));
        if (user == null || user.sid == null || !user.sid.equals(params.get("sid"))) {
            throw new Refused(3, "not logged in", new JSONObject());
        }
        return user;
    }

    private User boundUser(String tpType, String tpId) {
        for (User user : users.values()) {
            for (Map.Entry<String, String> bind : user.binds.entrySet()) {
                if ((tpType.isEmpty() || bind.getKey().equals(tpType)) && bind.getValue().equals(tpId)) {
                    return user;
                }
            }
        }
        return null;
    }

    /** A new session for the user, answered as the SDK's XinydUser data. */
    private JSONObject login(User user, String tpType, String tpId) throws JSONException {
        logins++;
        user.sid = "sid" + user.uid + "x" + logins;
        user.token = Integer.toHexString((user.sid + user.uid).hashCode());
        return new JSONObject().put("uid", user.uid).put("sid", user.sid).put("token", user.token)
                .put("tp_type", tpType).put("tp_id", tpId)
                .put("tp_data", new JSONObject().put("nickname", user.nickname));
    }

    private JSONObject answer(String mid, Map<String, String> params) throws Exception {
        String mid0 = mid == null ? "" : mid;
        switch (mid0) {
            case "get_game_package_info":
                return new JSONObject().put("package_name", need(params, "package_name")).put("game_id", params.get("game_id"));
            case "guest_login": {
                String device = need(params, "device_id");
                User user = users.get(guests.get(device));
                if (user == null) {
                    user = newUser("Guest" + (users.size() + 100001));
                    guests.put(device, user.uid);
                }
                return login(user, "guest", device);
            }
            case "email_login": {
                String email = need(params, "email");
                for (User user : users.values()) {
                    if (email.equals(user.email) && user.password.equals(params.get("password"))) {
                        return login(user, "email", email);
                    }
                }
                throw new Refused(10, "wrong email or password", new JSONObject());
            }
            case "anony_upgrade": {
                User user = session(params);
                String email = need(params, "email");
                String password = need(params, "password");
                for (User other : users.values()) {
                    if (other != user && email.equals(other.email)) {
                        throw new Refused(11, "the email belongs to another user", new JSONObject().put("email", email));
                    }
                }
                user.email = email;
                user.password = password;
                return new JSONObject().put("uid", user.uid).put("email", email);
            }
            case "tp_login": {
                String tpType = need(params, "tp_type");
                String tpId = need(params, "tp_id");
                User user = boundUser(tpType, tpId);
                if (user == null) {
                    user = newUser(params.get("tp_name"));
                    user.binds.put(tpType, tpId);
                }
                return login(user, tpType, tpId);
            }
            case "tp_bind": {
                User user = session(params);
                String tpType = need(params, "tp_type");
                String tpId = need(params, "tp_id");
                User owner = boundUser(tpType, tpId);
                if (owner != null && owner != user) {
                    throw new Refused(20, "the account is bound to another user",
                            new JSONObject().put("uid", owner.uid).put("tp_type", tpType).put("tp_id", tpId));
                }
                user.binds.put(tpType, tpId);
                return new JSONObject().put("uid", user.uid).put("tp_type", tpType).put("tp_id", tpId).put("tp_name", params.get("tp_name"));
            }
            case "tp_unbind": {
                User user = session(params);
                if (user.binds.remove(need(params, "tp_type")) == null) {
                    throw new Refused(21, params.get("tp_type") + " is not bound", new JSONObject());
                }
                return new JSONObject().put("uid", user.uid);
            }
            case "get_bind_info":
                return new JSONObject().put("bind_tp", new JSONArray(session(params).binds.keySet()));
            case "get_tp_user_game_info": {
                String tpId = need(params, "tp_id");
                String tpType = params.get("tp_type") == null ? "" : params.get("tp_type");
                User user = boundUser(tpType, tpId);
                if (user == null) {
                    throw new Refused(30, "no user has that account", new JSONObject().put("tp_id", tpId));
                }
                return new JSONObject().put("uid", user.uid).put("nickname", user.nickname).put("binds", new JSONObject(user.binds));
            }
            case "create_order": {
                String giftbag = params.get("giftbag_id");
                if (giftbag == null || giftbag.isEmpty()) {
                    throw new Refused(40, "no such giftbag", new JSONObject());
                }
                String orderId = "ORD" + (orders.size() + 1);
                Map<String, String> order = new TreeMap<String, String>(params);
                order.put("product_id", giftbag);
                order.put("status", "unpaid");
                orders.put(orderId, order);
                return new JSONObject().put("order_id", orderId).put("product_id", giftbag);
            }
            case "verify_order": {
                String orderId = need(params, "order_id");
                Map<String, String> order = orders.get(orderId);
                JSONObject purchase = new JSONObject(need(params, "purchase_data"));
                if (order == null || !order.get("product_id").equals(purchase.optString("productId"))
                        || !orderId.equals(purchase.optString("developerPayload"))) {
                    throw new Refused(41, "the purchase does not match the order", new JSONObject());
                }
                order.put("status", "paid");
                return new JSONObject().put("order_id", orderId).put("status", "paid");
            }
            case "get_helper_documents": {
                InputStream in = PlatformServer.class.getResourceAsStream("/helper_documents.json");
                JSONObject all = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                JSONObject helper = all.optJSONObject(String.valueOf(params.get("helper_type")));
                if (helper == null) {
                    throw new Refused(50, "unknown helper type", new JSONObject());
                }
                return helper;
            }
            case "record_reg_id":
                return new JSONObject().put("reg_id", need(params, "reg_id"));
            case "record_push_data":
                return new JSONObject().put("notice_id", need(params, "notice_id"));
            case "report_message":
                return new JSONObject().put("message", need(params, "message"));
            case "upload_game_log":
                return new JSONObject().put("player_id", need(params, "player_id")).put("length", params.get("content").length());
            case "track_event":
                return new JSONObject().put("event", need(params, "event")).put("track_game_id", params.get("track_game_id"));
            case "after_login":
                return new JSONObject().put("tp_type", need(params, "tp_type"));
            default:
                throw new Refused(99, "unknown mid " + mid0, new JSONObject());
        }
    }
}
