// Office server stand-in for tests and runs: attachments (upload, then download or show the stored bytes).
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * /upload stores each file part and answers its attachment record; /download and /xs give the bytes back.
 * Stored files are the table "attachments" (client fields plus "data", the bytes, and "uid").
 */
public final class FileApi {
    private FileApi() {
    }

    static void register(OaServer s) {
        s.route("/upload", FileApi::upload);
        s.route("/download", FileApi::download);
        s.route("/xs", FileApi::download);
    }

    /** Multipart: module, company, file (one or more parts); obj = the attachment records. */
    static Object upload(Request r) {
        JSONArray list = saveAll(r, "file", r.param("module", "file"));
        if (list.isEmpty()) return Reply.fail("没有上传文件");
        return Reply.ok("obj", list);
    }

    /** Stores every file part of that name; returns their attachment records as the client reads them. */
    static JSONArray saveAll(Request r, String part, String module) {
        JSONArray list = new JSONArray();
        for (Request.Upload u : r.files(part)) list.add(save(r, u, module));
        return list;
    }

    /** Stores one uploaded file; returns {aid, ym, attachId, attachName, attUrl, size, is_image}. */
    static JSONObject save(Request r, Request.Upload u, String module) {
        Store st = r.store;
        String aid = st.nextId("attachments", "aid");
        String ym = new SimpleDateFormat("yyMM").format(new Date());
        String attachId = String.valueOf(100000000L + Long.parseLong(aid) * 7919L);
        String name = u.filename.substring(Math.max(u.filename.lastIndexOf('/'), u.filename.lastIndexOf('\\')) + 1);
        String company = r.param("company", "xoa" + (r.session == null ? "" : r.session.companyId));
        JSONObject rec = Reply.obj("aid", aid, "ym", ym, "attachId", attachId, "attachName", name,
                "attUrl", attUrl(aid, module, company, ym, attachId, name), "size", size(u.data.length), "is_image", isImage(name) ? "1" : "0");
        JSONObject row = Reply.obj();
        row.putAll(rec);
        row.put("module", module);
        row.put("uid", r.user == null ? "" : Store.str(r.user, "uid"));
        row.put("data", u.data);
        st.table("attachments").add(row);
        return rec;
    }

    static String attUrl(String aid, String module, String company, String ym, String attachId, String name) {
        return "AID=" + aid + "&MODULE=" + module + "&COMPANY=" + company + "&YM=" + ym
                + "&ATTACHMENT_ID=" + attachId + "&ATTACHMENT_NAME=" + encode(name);
    }

    /** Query AID (and ATTACHMENT_ID when given) of an attUrl; the stored bytes, or 404. */
    static Object download(Request r) {
        JSONObject row = stored(r.store, r.param("AID", ""), r.param("ATTACHMENT_ID"));
        if (row == null) {
            return Reply.status(404);
        }
        String name = row.getString("attachName");
        String type = URLConnection.guessContentTypeFromName(name);
        return Reply.bytes(200, type == null ? "application/octet-stream" : type, row.getBytes("data"))
                .header("Content-Disposition", "attachment; filename*=UTF-8''" + encode(name));
    }

    /** The stored file of that aid and attachId (any, when null): an upload, or a seeded mail's file ("emailFiles", data in base64). */
    static JSONObject stored(Store st, String aid, String attachId) {
        for (String table : new String[]{"attachments", "emailFiles"}) {
            for (JSONObject row : st.where(table, "aid", aid)) {
                if (attachId == null || attachId.equals(row.getString("attachId"))) return row;
            }
        }
        return null;
    }

    static boolean isImage(String name) {
        String n = name.toLowerCase();
        return n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".gif") || n.endsWith(".bmp");
    }

    /** "1.5KB", as the client's size labels. */
    static String size(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        double v = bytes;
        int i = 0;
        while (v >= 1024 && i < units.length - 1) {
            v /= 1024;
            i++;
        }
        return new DecimalFormat("#.##").format(v) + units[i];
    }

    static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }
}
