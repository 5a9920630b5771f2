// Office server stand-in for tests and runs: the in-memory store, seeded from seed.json.
package oaserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * All data of the stand-in. Every array at the top of the seed file is a table (a live list of
 * JSON records: "companies", "depts", "users", "menu", ...), every object a setting ("weather",
 * "video", ...). Later areas add their own tables to the seed, or create them empty with
 * {@link #table(String)}. The server runs each handler while holding this object's lock.
 */
public final class Store {
    /** The fields of the client's UserBean, all sent as strings ("" when unset). */
    public static final String[] USER_FIELDS = {
            "uid", "userId", "userName", "byname", "userNo", "avatar", "avatar128", "sex", "deptId", "deptName",
            "deptNo", "deptIdOther", "deptOtherName", "userPriv", "userPrivName", "userPrivOther",
            "userPrivOtherName", "dutyType", "dutyTypeName", "jobName", "postName", "myStatus", "birthday",
            "oicqNo", "telNoDept", "mobilNo", "email", "addHome", "type", "name", "dname", "background"};

    private final Map<String, JSONArray> tables = new LinkedHashMap<String, JSONArray>();
    private final Map<String, JSONObject> settings = new LinkedHashMap<String, JSONObject>();
    private final Map<String, Session> sessions = new LinkedHashMap<String, Session>();

    /** A logged-in session; its token is both the login answer's token and the cookie value. */
    public static final class Session {
        public final String token;
        public final String uid;
        public final String companyId;
        public String lang;

        Session(String token, String uid, String companyId, String lang) {
            this.token = token;
            this.uid = uid;
            this.companyId = companyId;
            this.lang = lang;
        }
    }

    public static Store load(String seedPath) {
        try {
            return fromJson(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException("cannot read seed " + Paths.get(seedPath).toAbsolutePath(), e);
        }
    }

    public static Store fromJson(String seedJson) {
        Store s = new Store();
        JSONObject seed = JSON.parseObject(seedJson, Feature.OrderedField);
        for (Map.Entry<String, Object> e : seed.entrySet()) {
            if (e.getValue() instanceof JSONArray) s.tables.put(e.getKey(), (JSONArray) e.getValue());
            else if (e.getValue() instanceof JSONObject) s.settings.put(e.getKey(), (JSONObject) e.getValue());
        }
        return s;
    }

    // ---- tables ----

    /** The live list of a table's records (created empty when missing). */
    public synchronized JSONArray table(String name) {
        JSONArray t = tables.get(name);
        if (t == null) tables.put(name, t = new JSONArray());
        return t;
    }

    /** The records of a table whose field equals the value (compared as strings). */
    public synchronized List<JSONObject> where(String table, String field, Object value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        String want = String.valueOf(value);
        for (Object o : table(table)) {
            JSONObject r = (JSONObject) o;
            if (want.equals(r.getString(field))) out.add(r);
        }
        return out;
    }

    /** The first record whose field equals the value, or null. */
    public synchronized JSONObject find(String table, String field, Object value) {
        List<JSONObject> l = where(table, field, value);
        return l.isEmpty() ? null : l.get(0);
    }

    /** One more than the largest numeric value of that field in the table, as a string. */
    public synchronized String nextId(String table, String field) {
        long max = 0;
        for (Object o : table(table)) {
            try {
                max = Math.max(max, Long.parseLong(((JSONObject) o).getString(field)));
            } catch (NumberFormatException | NullPointerException ignored) {
                // not numeric
            }
        }
        return String.valueOf(max + 1);
    }

    /** A setting object of the seed (created empty when missing). */
    public synchronized JSONObject setting(String name) {
        JSONObject s = settings.get(name);
        if (s == null) settings.put(name, s = new JSONObject(true));
        return s;
    }

    // ---- organisation ----

    public JSONObject company(String id) {
        return find("companies", "id", id);
    }

    public JSONObject dept(String deptId) {
        return find("depts", "deptId", deptId);
    }

    public JSONObject user(String uid) {
        return find("users", "uid", uid);
    }

    /** The user of that company whose login name (byname) or userId is name, or null. */
    public synchronized JSONObject userByLogin(String companyId, String name) {
        if (companyId == null || name == null) return null;
        for (JSONObject u : where("users", "companyId", companyId)) {
            if (name.equals(u.getString("byname")) || name.equals(u.getString("userId"))) return u;
        }
        return null;
    }

    /** A user as the client reads it (UserBean fields, strings, "" when unset, name when unset the userName; no password). */
    public synchronized JSONObject userRecord(JSONObject u) {
        JSONObject r = new JSONObject(true);
        for (String f : USER_FIELDS) {
            String v = u.getString(f);
            r.put(f, v == null ? "" : v);
        }
        if (r.getString("name").isEmpty()) r.put("name", str(u, "userName"));
        JSONObject d = dept(u.getString("deptId"));
        if (d != null) {
            if (r.getString("deptName").isEmpty()) r.put("deptName", str(d, "deptName"));
            if (r.getString("deptNo").isEmpty()) r.put("deptNo", str(d, "deptNo"));
        }
        return r;
    }

    /** A field as a string, "" when missing. */
    public static String str(JSONObject o, String field) {
        String v = o == null ? null : o.getString(field);
        return v == null ? "" : v;
    }

    // ---- sessions ----

    public synchronized Session newSession(JSONObject user, String lang) {
        String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
        Session s = new Session(token, user.getString("uid"), user.getString("companyId"), lang);
        sessions.put(token, s);
        return s;
    }

    /** The live session of that token, or null. */
    public synchronized Session session(String token) {
        return token == null ? null : sessions.get(token);
    }

    public synchronized int sessionCount() {
        return sessions.size();
    }

    public synchronized void endSession(String token) {
        if (token != null) sessions.remove(token);
    }
}
