// Office server stand-in for tests and runs: login, logout, companies, password, language.
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/** Paths for login, session and own profile, and /login/multilingual. */
public final class SessionApi {
    public static final String LOGIN_FAILED_CODE = "1001";
    public static final String LOGIN_FAILED_MSG = "用户名或密码错误";

    private SessionApi() {
    }

    static void register(OaServer s) {
        s.openRoute("/login", SessionApi::login);
        s.openRoute("/getCompanyAll", SessionApi::companies);
        s.openRoute("/editPwd", SessionApi::editPwd);
        s.route("/logOut", SessionApi::logOut);
        s.route("/login/multilingual", SessionApi::multilingual);
    }

    /** Params username, password, loginId (company id), locales; the rest is ignored. */
    static Object login(Request r) {
        Store st = r.store;
        JSONObject u = st.userByLogin(r.param("loginId"), r.param("username"));
        String password = r.param("password", "");
        if (u == null || !password.equals(Store.str(u, "password"))) {
            return Reply.obj("flag", "false", "code", LOGIN_FAILED_CODE, "msg", LOGIN_FAILED_MSG);
        }
        String lang = r.param("locales", Store.str(u, "lang"));
        if (!lang.isEmpty()) u.put("lang", lang);
        Store.Session session = st.newSession(u, lang);
        JSONObject company = st.company(u.getString("companyId"));
        JSONObject rec = st.userRecord(u);
        rec.put("isFriends", u.containsKey("isFriends") ? Store.str(u, "isFriends") : "0");
        rec.put("companyName", Store.str(company, "name"));
        rec.put("interfaceTitle", Store.str(company, "interfaceTitle"));
        rec.put("gimHost", Store.str(st.setting("gim"), "host"));
        rec.put("gimPort", Store.str(st.setting("gim"), "port"));
        rec.put("appPropulsionId", Store.str(company, "appPropulsionId"));
        return Reply.json(Reply.obj("flag", "true", "token", session.token, "msg", "", "object", rec))
                .header("Set-Cookie", "JSESSIONID1=" + session.token + "; Path=/");
    }

    /** obj = [{oid, name, isOrg, version}], oid being the loginId of /login. */
    static Object companies(Request r) {
        JSONArray list = new JSONArray();
        for (Object o : r.store.table("companies")) {
            JSONObject c = (JSONObject) o;
            list.add(Reply.obj("oid", Store.str(c, "id"), "name", Store.str(c, "name"),
                    "isOrg", Store.str(c, "isOrg"), "version", Store.str(c, "version")));
        }
        return Reply.ok("obj", list);
    }

    /** No session: params userId (or login name), password (old), newPwd. */
    static Object editPwd(Request r) {
        String who = r.param("userId", "");
        String old = r.param("password", "");
        String neu = r.param("newPwd", "");
        if (neu.isEmpty()) return Reply.fail("新密码不能为空");
        for (Object o : r.store.table("users")) {
            JSONObject u = (JSONObject) o;
            boolean named = who.equals(u.getString("userId")) || who.equals(u.getString("byname"))
                    || who.equals(u.getString("uid"));
            if (named && old.equals(Store.str(u, "password"))) {
                u.put("password", neu);
                return Reply.ok("msg", "修改成功");
            }
        }
        return Reply.fail("原密码错误");
    }

    static Object logOut(Request r) {
        r.store.endSession(r.session.token);
        return Reply.ok();
    }

    /** Param locales (or lang): zh_CN | en_US | zh_TW, kept on the session and the user. */
    static Object multilingual(Request r) {
        String lang = r.param("locales", r.param("lang", ""));
        if (lang.isEmpty()) return Reply.fail("locales missing");
        r.session.lang = lang;
        r.user.put("lang", lang);
        return Reply.ok();
    }
}
