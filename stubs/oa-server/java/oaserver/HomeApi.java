// Office server stand-in for tests and runs: what the client loads right after login.
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

/** /video/getvideo, /sys/getInterfaceInfo, /widget/getWeatherNew, /showMenu, /getUsuallyMenu. */
public final class HomeApi {
    private HomeApi() {
    }

    static void register(OaServer s) {
        s.route("/video/getvideo", HomeApi::video);
        s.route("/sys/getInterfaceInfo", HomeApi::interfaceInfo);
        s.route("/widget/getWeatherNew", HomeApi::weather);
        s.route("/showMenu", HomeApi::showMenu);
        s.route("/getUsuallyMenu", HomeApi::usuallyMenu);
    }

    /** object = [{companyId (numeric string: video SDK app id), server (secret key)}]. */
    static Object video(Request r) {
        JSONObject v = r.store.setting("video");
        JSONArray list = new JSONArray();
        list.add(Reply.obj("companyId", Store.str(v, "companyId"), "server", Store.str(v, "server")));
        return Reply.ok("object", list);
    }

    /** object = {weatherCity, interfaceTitle, attachment3 (logo) [], attachment4 (login icon) []}. */
    static Object interfaceInfo(Request r) {
        JSONObject c = r.store.company(r.session.companyId);
        JSONArray logo = c != null && c.getJSONArray("attachment3") != null ? c.getJSONArray("attachment3") : new JSONArray();
        JSONArray icon = c != null && c.getJSONArray("attachment4") != null ? c.getJSONArray("attachment4") : new JSONArray();
        return Reply.ok("object", Reply.obj("weatherCity", Store.str(c, "weatherCity"),
                "interfaceTitle", Store.str(c, "interfaceTitle"), "attachment3", logo, "attachment4", icon));
    }

    /** Params cityName, district; object = WeatherBean (aqi a numeric string). */
    static Object weather(Request r) {
        JSONObject c = r.store.company(r.session.companyId);
        String place = r.param("cityName", r.param("district", Store.str(c, "weatherCity")));
        JSONObject w = Reply.obj();
        w.putAll(r.store.setting("weather"));
        w.put("location", place);
        w.put("locations", place);
        for (String f : new String[]{"tempertureNow", "tempertureOfDay", "weather", "aqi", "picture", "weihao"}) {
            if (w.getString(f) == null) w.put(f, f.equals("aqi") ? "0" : "");
        }
        return Reply.ok("object", w);
    }

    /** obj = the menu groups {name, img, child: [{name, name1, url, isShowFunc, child}]} the user may open. */
    static Object showMenu(Request r) {
        return Reply.ok("obj", menu(r));
    }

    /** The whole menu, or, when the user's role has a funcIdStr (menu urls, comma list), only those entries. */
    static JSONArray menu(Request r) {
        String granted = Store.str(r.store.find("privs", "userPriv", Store.str(r.user, "userPriv")), "funcIdStr");
        return granted.isEmpty() ? r.store.table("menu") : allowed(r.store.table("menu"), Arrays.asList(granted.split(",")));
    }

    /** The entries whose url is granted or that keep a granted child below them, each with its granted children. */
    static JSONArray allowed(JSONArray entries, List<String> granted) {
        JSONArray out = new JSONArray();
        for (Object o : entries == null ? new JSONArray() : entries) {
            JSONObject e = (JSONObject) o;
            JSONArray child = allowed(e.getJSONArray("child"), granted);
            if (granted.contains(Store.str(e, "url")) || !child.isEmpty()) {
                JSONObject copy = new JSONObject(new java.util.LinkedHashMap<String, Object>(e));
                copy.put("child", child);
                out.add(copy);
            }
        }
        return out;
    }

    /** obj = the user's favourite entries {name, name1, url}, from the user's "usuallyMenu" urls that the user may open. */
    static Object usuallyMenu(Request r) {
        JSONArray out = new JSONArray();
        JSONArray urls = r.user.getJSONArray("usuallyMenu");
        if (urls != null) {
            for (Object url : urls) {
                JSONObject e = findEntry(menu(r), String.valueOf(url));
                if (e != null) {
                    out.add(Reply.obj("name", Store.str(e, "name"), "name1", Store.str(e, "name1"),
                            "url", Store.str(e, "url")));
                }
            }
        }
        return Reply.ok("obj", out);
    }

    /** The menu entry (any depth) with that url, or null. */
    static JSONObject findEntry(JSONArray entries, String url) {
        if (entries == null) return null;
        for (Object o : entries) {
            JSONObject e = (JSONObject) o;
            if (url.equals(e.getString("url"))) return e;
            JSONObject found = findEntry(e.getJSONArray("child"), url);
            if (found != null) return found;
        }
        return null;
    }
}
