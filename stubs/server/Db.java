// Stand-in back-end state: the seed data plus everything users create, kept in memory.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Records are JSON objects whose keys are the app's entity fields; keys starting with "_" are the
 * server's own and never leave it (see {@link #pub}).
 */
class Db {
    final JsonObject seed;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String[]> sms = new HashMap<>();
    final Map<String, String> lastSms = new HashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final List<JsonObject> cardLog = new ArrayList<>();
    final List<JsonObject> coupons = new ArrayList<>();
    final List<JsonObject> pointLog = new ArrayList<>();
    final List<JsonObject> stepClaims = new ArrayList<>();
    final List<JsonObject> messages = new ArrayList<>();
    final List<JsonObject> repairs = new ArrayList<>();
    final List<JsonObject> complaints = new ArrayList<>();
    final List<JsonObject> evaluations = new ArrayList<>();
    final Map<String, Integer> visits = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    private int seq = 10000;

    Db(Path seedFile) throws IOException {
        seed = JsonParser.parseString(Files.readString(seedFile, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) sb.append(random.nextInt(10));
        return sb.toString();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** The time as the screens that show it unconverted read it; "_t" keeps the seconds that the server compares. */
    static String nowText() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT).format(new Date(now() * 1000));
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static String yuan(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    /** The user whose request sign checks out and whose login is current, else null. */
    JsonObject signedIn(String cid, String ts, String cmdno, String sign) {
        if (cid == null || ts == null || cmdno == null || sign == null) return null;
        JsonObject u = users.get(cid);
        if (u == null || !u.get("_session").getAsBoolean()) return null;
        return md5(cid + ts + cmdno + str(u, "_pw")).equalsIgnoreCase(sign) ? u : null;
    }

    /** Checks md5(prefix + t + hash) for a t near ts (the app may take a fresh time stamp for it). */
    static boolean signNear(String sign, String prefix, String ts, String hash) {
        long t;
        try {
            t = Long.parseLong(ts);
        } catch (NumberFormatException e) {
            return false;
        }
        long span = ts.length() >= 13 ? 120000 : 120;
        for (long d = 0; d <= span; d++) {
            if (md5(prefix + (t + d) + hash).equalsIgnoreCase(sign) || md5(prefix + (t - d) + hash).equalsIgnoreCase(sign)) {
                return true;
            }
        }
        return false;
    }

    JsonObject userByMobile(String mobile) {
        for (JsonObject u : users.values()) {
            if (mobile.equals(str(u, "mobile"))) return u;
        }
        return null;
    }

    /** Sends a code through the stand-in SMS gateway, which logs it. */
    void sendSms(String mobile) {
        String code = digits(4);
        sms.put(mobile, new String[]{code, String.valueOf(now())});
        lastSms.put(mobile, code);
        System.out.println("[sms] to " + mobile + ": verification code " + code);
    }

    /** Uses up the code last sent to mobile; fails when it is wrong or older than ten minutes. */
    void useSms(String mobile, String code) throws Server.Fail {
        String[] sent = sms.get(mobile);
        if (sent == null || !sent[0].equals(code) || now() - Long.parseLong(sent[1]) > 600) {
            throw new Server.Fail("1101", "验证码错误或已过期");
        }
        sms.remove(mobile);
    }

    void message(JsonObject u, String type, String title, String content, JsonObject extra) {
        JsonObject m = new JsonObject();
        m.addProperty("id", nextId());
        m.addProperty("_cid", str(u, "cid"));
        m.addProperty("type", type);
        m.addProperty("title", title);
        m.addProperty("content", content);
        m.addProperty("creationtime", String.valueOf(now()));
        m.addProperty("extra", extra == null ? "{}" : extra.toString());
        m.addProperty("_read", false);
        m.addProperty("_deleted", false);
        messages.add(0, m);
    }

    void addPoints(JsonObject u, double points, String content) {
        u.addProperty("_points", u.get("_points").getAsDouble() + points);
        JsonObject e = new JsonObject();
        e.addProperty("_cid", str(u, "cid"));
        e.addProperty("_t", now());
        e.addProperty("createtime", nowText());
        e.addProperty("prefix", points >= 0 ? "+" : "-");
        e.addProperty("points", Math.abs(points));
        e.addProperty("content", content);
        pointLog.add(0, e);
    }

    void cardMove(JsonObject u, double money, String what) {
        u.addProperty("_money", u.get("_money").getAsDouble() + money);
        JsonObject e = new JsonObject();
        e.addProperty("_cid", str(u, "cid"));
        e.addProperty("money", (money >= 0 ? "+" : "-") + yuan(Math.abs(money)));
        e.addProperty("_t", now());
        e.addProperty("creationtime", nowText());
        e.addProperty("_what", what);
        cardLog.add(0, e);
    }

    /** The seed list under key, e.g. "areas". */
    List<JsonObject> list(String key) {
        List<JsonObject> l = new ArrayList<>();
        JsonElement e = seed.get(key);
        if (e != null) {
            for (JsonElement x : e.getAsJsonArray()) l.add(x.getAsJsonObject());
        }
        return l;
    }

    static JsonObject find(List<JsonObject> l, String key, String value) {
        for (JsonObject o : l) {
            if (value.equals(str(o, key))) return o;
        }
        return null;
    }

    static List<JsonObject> where(List<JsonObject> l, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : l) {
            if (p.test(o)) out.add(o);
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static boolean mine(JsonObject o, JsonObject u) {
        return str(o, "_cid").equals(str(u, "cid"));
    }

    /** A copy without the server's own ("_") keys. */
    static JsonObject pub(JsonObject o) {
        JsonObject c = new JsonObject();
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (!e.getKey().startsWith("_")) c.add(e.getKey(), e.getValue().deepCopy());
        }
        return c;
    }

    static JsonArray pubAll(List<JsonObject> l) {
        JsonArray a = new JsonArray();
        for (JsonObject o : l) a.add(pub(o));
        return a;
    }

    /** content {list: the skip/limit page, total: the count of all}. */
    static JsonObject page(List<JsonObject> all, Server.Req r) {
        int skip = Math.max(0, r.num("skip", 0)), limit = r.num("limit", 20);
        if (limit <= 0) limit = 20;
        JsonObject c = new JsonObject();
        c.add("list", pubAll(all.subList(Math.min(skip, all.size()), Math.min(all.size(), skip + limit))));
        c.addProperty("total", all.size());
        return c;
    }

    static JsonObject one(String key, JsonElement value) {
        JsonObject c = new JsonObject();
        c.add(key, value);
        return c;
    }

    static JsonObject list(List<JsonObject> l) {
        JsonObject c = new JsonObject();
        c.add("list", pubAll(l));
        c.addProperty("total", l.size());
        return c;
    }
}
