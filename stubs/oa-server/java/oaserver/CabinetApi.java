// Office server stand-in for tests and runs: file cabinets (public, personal, shared) and the netdisk.
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Paths for cabinets and netdisk.
 *
 * <p>Cabinets: table "fileSorts" (folders: sortId, companyId, sortType "5" public / "4" personal,
 * sortParent ("0" = top), sortName, sortNo, owner (uid), newUser, delUser, manageUser, shareUser: uid
 * lists "1,3", "*" = everyone) and table "fileContents" (files: contentId, sortId, uid, creater,
 * createrName, subject, contentNo, content, sendTime, seTime, attachmentId, attachmentName). A public
 * folder's rights are its lists; a personal folder's owner has every right, users in shareUser of it or
 * of a folder above see it, and manageUser of the chain may edit its files. Personal files at the top
 * have sortId "0".
 *
 * <p>Netdisk: table "netdisks" (diskId, companyId, neName, path (root, "/shared"), users, downloadUsers,
 * manageUsers: uid lists) and table "netdiskFiles" (diskId, path, type "DIR" or upper-case extension,
 * time, and the bytes as "data" or the seed's "text"). manageUsers may create, upload and delete.
 */
public final class CabinetApi {
    private static final int PAGE = 10;

    private CabinetApi() {
    }

    static void register(OaServer s) {
        s.route("/newFilePub/getAndoridAllPrivateFile", CabinetApi::publicFolder);
        s.route("/newFilePri/queryPriSort", CabinetApi::personalTop);
        s.route("/newFileContent/ph/querySortAndCon", CabinetApi::folderArray);
        s.route("/newFileContent/getFileContentBySortId", CabinetApi::folderContents);
        s.route("/newFilePri/getShareFileSort", CabinetApi::sharedWithMe);
        s.route("/newFileContent/queryFile", CabinetApi::searchFolder);
        s.route("/newFileContent/Ph/serachAll", CabinetApi::searchAll);
        s.route("/newFileContent/getContentById", CabinetApi::folderRights);
        s.route("/newFileContent/getFilePubContent", CabinetApi::fileDetail);
        s.route("/newFilePub/delPubSort", CabinetApi::deleteFolder);
        s.route("/newFileContent/batchDeleteConId", CabinetApi::deleteFiles);
        s.route("/newFileContent/saveContent", CabinetApi::saveFile);
        s.route("/newFileContent/updFilePubContent", CabinetApi::updateFile);
        s.route("/newFilePri/getFileCheck", CabinetApi::folderCheck);
        s.route("/newFilePri/addPriSort", CabinetApi::addFolder);
        s.route("/newFilePub/addPubSort", CabinetApi::addFolder);
        s.route("/netdisk/rootNetdisk", CabinetApi::disks);
        s.route("/netdisk/queryNetdisk", CabinetApi::diskFolder);
        s.openRoute("/netdisk/download", CabinetApi::diskDownload);
        s.route("/netdisk/mkDirectory", CabinetApi::diskMkdir);
        s.route("/netdisk/uploadFile", CabinetApi::diskUpload);
        s.route("/netdisk/deleteFile", CabinetApi::diskDeleteFiles);
        s.route("/netdisk/deleteFolder", CabinetApi::diskDeleteFolder);
    }

    // ---- cabinets: rights ----

    static String uid(Request r) {
        return Store.str(r.user, "uid");
    }

    static boolean listed(String list, String uid) {
        for (String u : list.split(",")) {
            if (u.trim().equals("*") || u.trim().equals(uid)) return true;
        }
        return false;
    }

    /** A folder of the session's company, or null. */
    static JSONObject sort(Request r, String sortId) {
        JSONObject s = r.store.find("fileSorts", "sortId", sortId);
        return s != null && r.session.companyId.equals(s.getString("companyId")) ? s : null;
    }

    static boolean personal(JSONObject sort) {
        return "4".equals(sort.getString("sortType"));
    }

    /** A right ("view", "newUser", "delUser", "manageUser") of the session user on a folder. */
    static boolean may(Request r, JSONObject sort, String right) {
        String uid = uid(r);
        if (!personal(sort)) return right.equals("view") || listed(Store.str(sort, right), uid);
        if (uid.equals(sort.getString("owner"))) return true;
        if (right.equals("newUser") || right.equals("delUser")) return false;
        String field = right.equals("view") ? "shareUser" : right;
        for (JSONObject s = sort; s != null; s = sort(r, s.getString("sortParent"))) {
            if (listed(Store.str(s, field), uid)) return true;
        }
        return false;
    }

    /** May the session user change or delete this file. */
    static boolean mayChange(Request r, JSONObject file, String right) {
        JSONObject sort = sort(r, file.getString("sortId"));
        if (sort == null) return "0".equals(file.getString("sortId")) && uid(r).equals(file.getString("uid"));
        return may(r, sort, right) || (!personal(sort) && uid(r).equals(file.getString("uid")));
    }

    static JSONObject rights(Request r, JSONObject sort) {
        return Reply.obj("DEL_USER", may(r, sort, "delUser") ? 1 : 0, "NEW_USER", may(r, sort, "newUser") ? 1 : 0,
                "MANAGE_USER", may(r, sort, "manageUser") ? 1 : 0);
    }

    // ---- cabinets: records as the client reads them ----

    static JSONObject folderBean(Request r, JSONObject sort) {
        return Reply.obj("fileType", "folder", "sortId", sort.getString("sortId"),
                "sortParent", sort.getString("sortParent"), "sortName", sort.getString("sortName"),
                "sortNo", Store.str(sort, "sortNo"), "sortType", sort.getString("sortType"),
                "delPriv", may(r, sort, "delUser"), "updatePriv", may(r, sort, "manageUser"),
                "attributes", rights(r, sort));
    }

    static JSONObject fileBean(Request r, JSONObject f) {
        JSONObject sort = sort(r, f.getString("sortId"));
        JSONObject b = Reply.obj("fileType", "file", "contentId", f.getString("contentId"),
                "sortId", f.getString("sortId"), "sortType", sort == null ? "4" : sort.getString("sortType"));
        for (String k : new String[]{"subject", "contentNo", "content", "creater", "createrName", "sendTime", "seTime"}) {
            b.put(k, Store.str(f, k));
        }
        b.put("updatePriv", mayChange(r, f, "manageUser"));
        b.put("attachmentList", attachments(r, f));
        return b;
    }

    /** Attachment records of "aid@ym_attachId," ids and "name*" names (those of /upload when stored). */
    static JSONArray attachments(Request r, JSONObject f) {
        JSONArray out = new JSONArray();
        String[] ids = Store.str(f, "attachmentId").split(",");
        String[] names = Store.str(f, "attachmentName").split("\\*");
        for (int i = 0; i < ids.length; i++) {
            String id = ids[i].trim();
            if (id.isEmpty() || !id.contains("@")) continue;
            String aid = id.substring(0, id.indexOf('@'));
            JSONObject a = r.store.find("attachments", "aid", aid);
            String name = a != null ? a.getString("attachName") : i < names.length ? names[i] : id;
            String ym = id.substring(id.indexOf('@') + 1).split("_")[0];
            String attachId = id.contains("_") ? id.substring(id.indexOf('_') + 1) : "";
            out.add(Reply.obj("aid", aid, "ym", ym, "attachId", attachId, "attachName", name,
                    "attUrl", a != null ? a.getString("attUrl") : "AID=" + aid + "&MODULE=file_folder&YM=" + ym
                            + "&ATTACHMENT_ID=" + attachId + "&ATTACHMENT_NAME=" + encode(name),
                    "size", a != null ? Store.str(a, "size") : ""));
        }
        return out;
    }

    static List<JSONObject> subFolders(Request r, String sortId, String sortType) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject s : r.store.where("fileSorts", "sortParent", sortId)) {
            if (r.session.companyId.equals(s.getString("companyId")) && sortType.equals(s.getString("sortType"))
                    && may(r, s, "view")) {
                out.add(s);
            }
        }
        return out;
    }

    /** Files of a folder (sortId "0": the user's own personal top files), oldest first. */
    static List<JSONObject> files(Request r, String sortId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject f : r.store.where("fileContents", "sortId", sortId)) {
            if (!"0".equals(sortId) || uid(r).equals(f.getString("uid"))) out.add(f);
        }
        return out;
    }

    /** Sub-folders then files of a folder the user may see, as FileKnowBeans (null when it may not);
     * "0" holds only my personal top files. */
    static JSONArray contents(Request r, String sortId) {
        JSONArray out = new JSONArray();
        if (!"0".equals(sortId)) {
            JSONObject sort = sort(r, sortId);
            if (sort == null || !may(r, sort, "view")) return null;
            for (JSONObject s : subFolders(r, sortId, sort.getString("sortType"))) out.add(folderBean(r, s));
        }
        for (JSONObject f : files(r, sortId)) out.add(fileBean(r, f));
        return out;
    }

    static JSONObject floder(String key, JSONArray list) {
        return list == null ? Reply.obj("status", false, "msg", "无权查看") : Reply.obj("status", true, key, list);
    }

    // ---- cabinets: listing and search ----

    /** Public cabinet page: object.folder (first page only matters) and object.file, 10 files a page. */
    static Object publicFolder(Request r) {
        String sortId = r.param("sortId", "0");
        JSONObject sort = "0".equals(sortId) ? null : sort(r, sortId);
        if (!"0".equals(sortId) && (sort == null || personal(sort))) return Reply.fail("文件夹不存在");
        JSONArray folders = new JSONArray();
        for (JSONObject s : subFolders(r, sortId, "5")) {
            folders.add(Reply.obj("sortId", s.getString("sortId"), "sortParent", s.getString("sortParent"),
                    "sortName", s.getString("sortName"), "downloadPriv", "1",
                    "newPriv", may(r, s, "newUser") ? "1" : "0", "managerPriv", may(r, s, "manageUser") ? "1" : "0",
                    "deletePriv", may(r, s, "delUser") ? "1" : "0"));
        }
        List<JSONObject> all = "0".equals(sortId) ? new ArrayList<JSONObject>() : files(r, sortId);
        int page = Math.max(1, r.intParam("page", 1));
        JSONArray files = new JSONArray();
        for (int i = (page - 1) * PAGE; i < Math.min(all.size(), page * PAGE); i++) files.add(fileBean(r, all.get(i)));
        return Reply.ok("object", Reply.obj("folder", folders, "file", files), "total", all.size());
    }

    /** Top folders of my personal cabinet, and the "0" folder of my top files when there are any. */
    static Object personalTop(Request r) {
        JSONArray list = new JSONArray();
        if (!files(r, "0").isEmpty()) {
            list.add(Reply.obj("fileType", "folder", "sortId", "0", "sortParent", "0", "sortName", "根目录", "sortType", "4",
                    "attributes", Reply.obj("DEL_USER", 0, "NEW_USER", 1, "MANAGE_USER", 1)));
        }
        for (JSONObject s : subFolders(r, r.param("sortParent", "0"), "4")) {
            if (uid(r).equals(s.getString("owner"))) list.add(folderBean(r, s));
        }
        return floder("datas", list);
    }

    /** Bare array of a folder's sub-folders and files (empty when it may not be seen). */
    static Object folderArray(Request r) {
        JSONArray list = contents(r, r.param("sortId", "0"));
        return list == null ? new JSONArray() : list;
    }

    static Object folderContents(Request r) {
        return floder("datas", contents(r, r.param("sortId", "0")));
    }

    /** Other users' personal folders whose shareUser names me. */
    static Object sharedWithMe(Request r) {
        JSONArray list = new JSONArray();
        for (JSONObject s : r.store.where("fileSorts", "sortType", "4")) {
            if (r.session.companyId.equals(s.getString("companyId")) && !uid(r).equals(s.getString("owner"))
                    && listed(Store.str(s, "shareUser"), uid(r))) {
                list.add(folderBean(r, s));
            }
        }
        return floder("setData", list);
    }

    /** Files of one folder whose subject contains subjectName. */
    static Object searchFolder(Request r) {
        String word = r.param("subjectName", "");
        JSONArray list = contents(r, r.param("sortId", "0"));
        if (list == null) return floder("datas", null);
        JSONArray out = new JSONArray();
        for (Object o : list) {
            JSONObject b = (JSONObject) o;
            if ("file".equals(b.getString("fileType")) && b.getString("subject").contains(word)) out.add(b);
        }
        return floder("datas", out);
    }

    /** Bare array: folders whose name and files whose subject contain subject; serachType 1 = my personal
     * cabinet, else the public one; limit caps the count. */
    static Object searchAll(Request r) {
        boolean mine = "1".equals(r.param("serachType"));
        String word = r.param("subject", "");
        int limit = r.intParam("limit", Integer.MAX_VALUE);
        JSONArray out = new JSONArray();
        for (Object o : r.store.table("fileSorts")) {
            JSONObject s = (JSONObject) o;
            if (out.size() < limit && inCabinet(r, s, mine) && s.getString("sortName").contains(word)) out.add(folderBean(r, s));
        }
        for (Object o : r.store.table("fileContents")) {
            JSONObject f = (JSONObject) o;
            JSONObject s = sort(r, f.getString("sortId"));
            boolean in = s == null ? mine && files(r, "0").contains(f) : inCabinet(r, s, mine);
            if (out.size() < limit && in && Store.str(f, "subject").contains(word)) out.add(fileBean(r, f));
        }
        return out;
    }

    static boolean inCabinet(Request r, JSONObject s, boolean mine) {
        if (!r.session.companyId.equals(s.getString("companyId")) || personal(s) != mine) return false;
        return mine ? uid(r).equals(s.getString("owner")) : true;
    }

    /** A folder with the session user's rights: object.attributes {DEL_USER, NEW_USER, MANAGE_USER}. */
    static Object folderRights(Request r) {
        JSONObject sort = sort(r, r.param("sortId", ""));
        if (sort == null || !may(r, sort, "view")) {
            return Reply.fail("文件夹不存在", "object", Reply.obj("attributes", Reply.obj("DEL_USER", 0, "NEW_USER", 0, "MANAGE_USER", 0)));
        }
        JSONObject o = folderBean(r, sort);
        o.put("sortId", Integer.parseInt(sort.getString("sortId")));
        o.put("sortParent", Integer.parseInt(sort.getString("sortParent")));
        return Reply.ok("status", true, "object", o);
    }

    /** data = one file by contentId ({} when it is not there or may not be seen). */
    static Object fileDetail(Request r) {
        JSONObject f = r.store.find("fileContents", "contentId", r.param("contentId", ""));
        JSONObject sort = f == null ? null : sort(r, f.getString("sortId"));
        boolean seen = f != null && (sort == null ? uid(r).equals(f.getString("uid")) : may(r, sort, "view"));
        return seen ? Reply.ok("data", fileBean(r, f)) : Reply.fail("文件不存在", "data", Reply.obj());
    }

    // ---- cabinets: changes ----

    /** Deletes a folder with everything below it, when the user has the delete right. */
    static Object deleteFolder(Request r) {
        JSONObject sort = sort(r, r.param("sortId", ""));
        if (sort == null) return Reply.fail("文件夹不存在");
        if (!may(r, sort, "delUser")) return Reply.fail("没有删除权限");
        removeSort(r.store, sort.getString("sortId"));
        return Reply.ok("msg", "删除成功");
    }

    static void removeSort(Store st, String sortId) {
        for (JSONObject child : st.where("fileSorts", "sortParent", sortId)) removeSort(st, child.getString("sortId"));
        st.table("fileContents").removeAll(st.where("fileContents", "sortId", sortId));
        st.table("fileSorts").removeAll(st.where("fileSorts", "sortId", sortId));
    }

    /** fileId[] = contentIds; all or none are deleted. */
    static Object deleteFiles(Request r) {
        List<JSONObject> gone = new ArrayList<JSONObject>();
        for (String id : r.params("fileId[]")) {
            JSONObject f = r.store.find("fileContents", "contentId", id);
            if (f == null) return Reply.fail("文件不存在");
            if (!mayChange(r, f, "delUser")) return Reply.fail("没有删除权限");
            gone.add(f);
        }
        if (gone.isEmpty()) return Reply.fail("没有选择文件");
        r.store.table("fileContents").removeAll(gone);
        return Reply.ok("msg", "删除成功");
    }

    static Object saveFile(Request r) {
        String sortId = r.param("sortId", "");
        JSONObject sort = sort(r, sortId);
        if (sort == null ? !"0".equals(sortId) : !may(r, sort, "newUser")) return Reply.fail("没有新建权限");
        if (r.param("subject", "").trim().isEmpty()) return Reply.fail("标题不能为空");
        JSONObject f = Reply.obj("contentId", r.store.nextId("fileContents", "contentId"), "sortId", sortId,
                "uid", uid(r), "creater", Store.str(r.user, "userId"), "createrName", Store.str(r.user, "userName"),
                "sendTime", now(), "seTime", "");
        fill(r, f);
        r.store.table("fileContents").add(f);
        return Reply.ok("contentId", f.getString("contentId"));
    }

    static Object updateFile(Request r) {
        JSONObject f = r.store.find("fileContents", "contentId", r.param("contentId", ""));
        if (f == null) return Reply.fail("文件不存在");
        if (!mayChange(r, f, "manageUser")) return Reply.fail("没有编辑权限");
        if (r.param("subject", "").trim().isEmpty()) return Reply.fail("标题不能为空");
        fill(r, f);
        f.put("seTime", now());
        return Reply.ok();
    }

    static void fill(Request r, JSONObject f) {
        for (String k : new String[]{"subject", "contentNo", "content", "attachmentId", "attachmentName"}) {
            if (r.param(k) != null) f.put(k, r.param(k).trim());
        }
    }

    static boolean folderExists(Request r) {
        for (JSONObject s : r.store.where("fileSorts", "sortParent", r.param("sortParent", "0"))) {
            if (r.session.companyId.equals(s.getString("companyId")) && s.getString("sortType").equals(r.param("sortType"))
                    && s.getString("sortName").equals(r.param("sortName", "").trim())
                    && (!personal(s) || uid(r).equals(s.getString("owner")))) {
                return true;
            }
        }
        return false;
    }

    /** status false when a folder of that name is already there. */
    static Object folderCheck(Request r) {
        return Reply.obj("status", !folderExists(r));
    }

    /** Bare "1" when created, "0" when refused (no right, no name, a duplicate). */
    static Object addFolder(Request r) {
        String type = r.param("sortType", r.path.startsWith("/newFilePri") ? "4" : "5");
        String parentId = r.param("sortParent", "0");
        String name = r.param("sortName", "").trim();
        JSONObject parent = "0".equals(parentId) ? null : sort(r, parentId);
        boolean allowed = parent == null ? "0".equals(parentId) && ("4".equals(type) || "1".equals(Store.str(r.user, "userPriv")))
                : type.equals(parent.getString("sortType")) && may(r, parent, "newUser");
        if (!allowed || name.isEmpty() || folderExists(r)) return "0";
        JSONObject s = Reply.obj("sortId", r.store.nextId("fileSorts", "sortId"), "companyId", r.session.companyId,
                "sortType", type, "sortParent", parentId, "sortName", name, "sortNo", r.param("sortNo", ""),
                "owner", uid(r));
        for (String k : new String[]{"newUser", "delUser", "manageUser"}) {
            s.put(k, parent != null && !"4".equals(type) ? Store.str(parent, k) : uid(r));
        }
        s.put("shareUser", "");
        r.store.table("fileSorts").add(s);
        return "1";
    }

    // ---- netdisk ----

    static JSONObject disk(Request r) {
        JSONObject d = r.store.find("netdisks", "diskId", r.param("diskId", ""));
        return d != null && r.session.companyId.equals(d.getString("companyId")) && listed(Store.str(d, "users"), uid(r)) ? d : null;
    }

    static JSONObject entry(Request r, JSONObject disk, String path, String type, String size, String time) {
        String uid = uid(r);
        boolean manage = listed(Store.str(disk, "manageUsers"), uid);
        return Reply.obj("diskId", Integer.parseInt(disk.getString("diskId")), "neName", path.substring(path.lastIndexOf('/') + 1),
                "path", path, "type", type, "size", size, "time", time, "showPriv", true,
                "downloadPriv", listed(Store.str(disk, "downloadUsers"), uid), "makePriv", manage, "updatePriv", manage);
    }

    static Object disks(Request r) {
        JSONArray list = new JSONArray();
        for (Object o : r.store.table("netdisks")) {
            JSONObject d = (JSONObject) o;
            if (r.session.companyId.equals(d.getString("companyId")) && listed(Store.str(d, "users"), uid(r))) {
                JSONObject e = entry(r, d, d.getString("path"), "DIR", "", "");
                e.put("neName", d.getString("neName"));
                list.add(e);
            }
        }
        return Reply.ok("object", Reply.obj("myNetdiskList", list));
    }

    static JSONObject item(Request r, JSONObject disk, String path) {
        for (JSONObject f : r.store.where("netdiskFiles", "path", path)) {
            if (disk.getString("diskId").equals(f.getString("diskId"))) return f;
        }
        return null;
    }

    /** The folder a path names ("" = the disk's root; a file's path = its folder), or null when outside. */
    static String folder(Request r, JSONObject disk, String path) {
        String root = disk.getString("path");
        String p = path == null ? "" : path.trim();
        if (p.contains("%")) p = decode(p);
        if (p.isEmpty()) return root;
        if (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        if (p.contains("/..") || !(p.equals(root) || p.startsWith(root + "/"))) return null;
        JSONObject f = item(r, disk, p);
        if (f != null && !"DIR".equals(f.getString("type"))) return p.substring(0, p.lastIndexOf('/'));
        return p.equals(root) || f != null ? p : null;
    }

    static byte[] bytes(JSONObject f) {
        Object d = f.get("data");
        return d instanceof byte[] ? (byte[]) d : Store.str(f, "text").getBytes(StandardCharsets.UTF_8);
    }

    /** object.catalogPath (the disk's root), object.myNetdiskList (folders first, then by name). */
    static Object diskFolder(Request r) {
        JSONObject disk = disk(r);
        String dir = disk == null ? null : folder(r, disk, r.param("path"));
        if (dir == null) return Reply.obj("flag", false, "msg", "目录不存在");
        List<JSONObject> items = new ArrayList<JSONObject>();
        for (JSONObject f : r.store.where("netdiskFiles", "diskId", disk.getString("diskId"))) {
            String p = f.getString("path");
            if (p.startsWith(dir + "/") && p.indexOf('/', dir.length() + 1) < 0) items.add(f);
        }
        items.sort(Comparator.comparing((JSONObject f) -> !"DIR".equals(f.getString("type"))).thenComparing(f -> f.getString("path")));
        JSONArray list = new JSONArray();
        for (JSONObject f : items) {
            String type = f.getString("type");
            list.add(entry(r, disk, f.getString("path"), type, "DIR".equals(type) ? "" : size(bytes(f).length), Store.str(f, "time")));
        }
        return Reply.obj("flag", true, "msg", "", "object", Reply.obj("catalogPath", disk.getString("path"), "myNetdiskList", list));
    }

    /** The file's bytes; the session comes from the cookie or the JSESSIONID1 parameter. */
    static Object diskDownload(Request r) {
        if (r.session == null) {
            r.session = r.store.session(r.param("JSESSIONID1"));
            r.user = r.session == null ? null : r.store.user(r.session.uid);
            if (r.user == null) return Reply.status(403);
        }
        JSONObject disk = disk(r);
        JSONObject f = disk == null ? null : item(r, disk, decode(r.param("path", "")));
        if (f == null || "DIR".equals(f.getString("type"))) return Reply.status(404);
        String name = f.getString("path").substring(f.getString("path").lastIndexOf('/') + 1);
        String type = URLConnection.guessContentTypeFromName(name);
        return Reply.bytes(200, type == null ? "application/octet-stream" : type, bytes(f))
                .header("Content-Disposition", "attachment; filename*=UTF-8''" + encode(name));
    }

    static Object diskMkdir(Request r) {
        JSONObject disk = disk(r);
        String dir = disk == null ? null : folder(r, disk, r.param("path"));
        String name = r.param("directoryName", "").trim();
        if (dir == null) return Reply.fail("目录不存在");
        if (!listed(Store.str(disk, "manageUsers"), uid(r))) return Reply.fail("没有新建权限");
        if (name.isEmpty() || name.contains("/") || name.equals("..")) return Reply.fail("文件夹名称无效");
        if (item(r, disk, dir + "/" + name) != null) return Reply.fail("该文件夹已经存在");
        r.store.table("netdiskFiles").add(Reply.obj("diskId", disk.getString("diskId"), "path", dir + "/" + name,
                "type", "DIR", "time", now()));
        return Reply.ok("msg", "新建成功");
    }

    /** file parts go into the folder of path (a file of the same name is replaced). */
    static Object diskUpload(Request r) {
        JSONObject disk = disk(r);
        String dir = disk == null ? null : folder(r, disk, r.param("path"));
        if (dir == null) return Reply.fail("目录不存在");
        if (!listed(Store.str(disk, "manageUsers"), uid(r))) return Reply.fail("没有上传权限");
        if (r.files("file").isEmpty()) return Reply.fail("没有上传文件");
        for (Request.Upload u : r.files("file")) {
            String name = u.filename.substring(Math.max(u.filename.lastIndexOf('/'), u.filename.lastIndexOf('\\')) + 1);
            if (name.isEmpty() || name.equals("..")) return Reply.fail("文件名无效");
            JSONObject old = item(r, disk, dir + "/" + name);
            if (old != null) r.store.table("netdiskFiles").remove(old);
            String ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toUpperCase() : "";
            r.store.table("netdiskFiles").add(Reply.obj("diskId", disk.getString("diskId"), "path", dir + "/" + name,
                    "type", ext, "time", now(), "data", u.data));
        }
        return Reply.ok("msg", "上传成功");
    }

    static Object diskDeleteFiles(Request r) {
        JSONObject disk = disk(r);
        if (disk == null) return Reply.fail("网盘不存在");
        if (!listed(Store.str(disk, "manageUsers"), uid(r))) return Reply.fail("没有删除权限");
        List<JSONObject> gone = new ArrayList<JSONObject>();
        for (String p : r.params("path[]")) {
            JSONObject f = item(r, disk, p);
            if (f == null || "DIR".equals(f.getString("type"))) return Reply.fail("文件不存在");
            gone.add(f);
        }
        if (gone.isEmpty()) return Reply.fail("没有选择文件");
        r.store.table("netdiskFiles").removeAll(gone);
        return Reply.ok("msg", "删除成功");
    }

    static Object diskDeleteFolder(Request r) {
        JSONObject disk = disk(r);
        String path = r.param("path", "");
        JSONObject f = disk == null ? null : item(r, disk, path);
        if (f == null || !"DIR".equals(f.getString("type"))) return Reply.fail("文件夹不存在");
        if (!listed(Store.str(disk, "manageUsers"), uid(r))) return Reply.fail("没有删除权限");
        List<JSONObject> gone = new ArrayList<JSONObject>(Arrays.asList(f));
        for (JSONObject g : r.store.where("netdiskFiles", "diskId", disk.getString("diskId"))) {
            if (g.getString("path").startsWith(path + "/")) gone.add(g);
        }
        r.store.table("netdiskFiles").removeAll(gone);
        return Reply.ok("msg", "删除成功");
    }

    // ---- helpers ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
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

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
