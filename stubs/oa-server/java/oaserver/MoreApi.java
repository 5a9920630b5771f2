// Office server stand-in for tests and runs: the settings screen's update check and the app package.
package oaserver;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * /sys/getAPPMessage and the package itself. Setting "appRelease": {softVersionAndroidNO (the newest
 * Android version), filePath (where the package lies, relative to the server address)}.
 */
public final class MoreApi {
    private MoreApi() {
    }

    static void register(OaServer s) {
        s.route("/sys/getAPPMessage", MoreApi::appMessage);
        String path = Store.str(s.store().setting("appRelease"), "filePath");
        if (!path.isEmpty()) s.openRoute("/" + path, MoreApi::appPackage);
    }

    /** object = {softVersionAndroidNO, filePath}; flag false when no release is published. */
    static Object appMessage(Request r) {
        JSONObject rel = r.store.setting("appRelease");
        if (Store.str(rel, "softVersionAndroidNO").isEmpty()) return Reply.fail("暂无版本信息");
        return Reply.ok("object", Reply.obj("softVersionAndroidNO", Store.str(rel, "softVersionAndroidNO"),
                "filePath", Store.str(rel, "filePath")));
    }

    /** The package of the published version (the stand-in's package is a marker naming that version). */
    static Object appPackage(Request r) {
        String version = Store.str(r.store.setting("appRelease"), "softVersionAndroidNO");
        return Reply.bytes(200, "application/vnd.android.package-archive",
                ("XTongDa " + version).getBytes(StandardCharsets.UTF_8));
    }
}
