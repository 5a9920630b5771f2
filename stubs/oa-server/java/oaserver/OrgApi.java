// Office server stand-in for tests and runs: organisation, address book, profiles, roles, posts, unit, organisations.
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Organisation and own-profile paths. Everything is scoped to the session's company.
 * Departments ("depts") form a tree by deptParent ("0" = top); users carry deptId, userPriv (role),
 * deptIdOther / userPrivOther (comma lists), jobId (post). Roles are the seed table "privs", posts "jobs";
 * the unit record of a company ("units") is made from the company on first use.
 */
public final class OrgApi {
    private OrgApi() {
    }

    static void register(OaServer s) {
        s.route("/getChDeptBai", OrgApi::orgLevel);
        s.route("/department/getChDept", OrgApi::deptTree);
        s.route("/department/getChDeptfq", OrgApi::subDepts);
        s.route("/department/getAlldept", OrgApi::allDepts);
        s.route("/department/getDeptById", OrgApi::deptById);
        s.route("/department/addDept", OrgApi::saveDept);
        s.route("/department/editDept", OrgApi::saveDept);
        s.route("/department/deletedept", OrgApi::deleteDept);
        s.route("/user/findUserByuid", r -> userBy(r, "uid", r.param("uid", "")));
        s.route("/user/findUserByuserId", r -> userBy(r, "userId", r.param("userId", "")));
        s.route("/user/edit", r -> editProfile(s, r));
        s.route("/user/getUserAndDept", OrgApi::addressBook);
        s.route("/getUserAndDeptAndroid", OrgApi::addressBook);
        s.route("/syspara/queryOrgScope", OrgApi::orgScope);
        s.route("/user/getBySearchBaiOrg", OrgApi::search);
        s.route("/user/getBySearchBaiOrgYDD", OrgApi::search);
        s.route("/user/getBySearchBai", OrgApi::search);
        s.route("/user/getBySearch", OrgApi::search);
        s.route("/user/addUser", OrgApi::saveUser);
        s.route("/user/editUser", OrgApi::saveUser);
        s.route("/user/deleteUser", OrgApi::deleteUsers);
        s.route("/user/clearPassword", OrgApi::clearPassword);
        s.route("/userPriv/getAllPriv", OrgApi::privs);
        s.route("/getAllUserPriv", OrgApi::privDetails);
        s.route("/userPriv/addUser", OrgApi::savePriv);
        s.route("/userPriv/updateUser", OrgApi::savePriv);
        s.route("/userPriv/deletePriv", OrgApi::deletePriv);
        s.route("/position/selectUserJob", OrgApi::jobs);
        s.route("/sys/showUnitManage", OrgApi::unit);
        s.route("/sys/updateUnit", OrgApi::updateUnit);
        s.route("/sys/checkOrgManage", r -> isAdmin(r) ? Reply.ok() : Reply.fail("没有权限"));
        s.route("/sys/addOrgManage", OrgApi::saveOrg);
        s.route("/sys/editOrgManage", OrgApi::saveOrg);
    }

    // ---- helpers ----

    private static String company(Request r) {
        return r.session.companyId;
    }

    private static boolean isAdmin(Request r) {
        return "1".equals(Store.str(r.user, "userPriv"));
    }

    /** A param, with the client's "null" for an unset value read as "". */
    private static String p(Request r, String name) {
        String v = r.param(name, "");
        return "null".equals(v) ? "" : v.trim();
    }

    private static List<JSONObject> depts(Request r) {
        return r.store.where("depts", "companyId", company(r));
    }

    private static List<JSONObject> users(Request r) {
        return r.store.where("users", "companyId", company(r));
    }

    private static JSONObject dept(Request r, String deptId) {
        for (JSONObject d : depts(r)) if (deptId.equals(d.getString("deptId"))) return d;
        return null;
    }

    private static JSONObject user(Request r, String field, String value) {
        for (JSONObject u : users(r)) if (value.equals(u.getString(field))) return u;
        return null;
    }

    private static String parentOf(JSONObject d) {
        String p = Store.str(d, "deptParent");
        return p.isEmpty() ? "0" : p;
    }

    private static List<JSONObject> childDepts(Request r, String parent) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject d : depts(r)) if (parent.equals(parentOf(d))) out.add(d);
        return out;
    }

    private static List<JSONObject> deptUsers(Request r, String deptId) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject u : users(r)) {
            String d = Store.str(u, "deptId");
            if (deptId.equals(d.isEmpty() ? "0" : d)) out.add(u);
        }
        return out;
    }

    private static String deptNo(JSONObject d) {
        String no = Store.str(d, "deptNo");
        while (no.length() < 3) no = "0" + no;
        return no;
    }

    private static List<String> ids(String list) {
        List<String> out = new ArrayList<String>();
        for (String s : list.split(",")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static JSONObject find(Request r, String table, String field, String value) {
        for (JSONObject o : r.store.where(table, field, value)) {
            if (!o.containsKey("companyId") || company(r).equals(o.getString("companyId"))) return o;
        }
        return null;
    }

    /** A department row: {type "dep", deptId, deptName, deptNo, isHaveCh, classifyOrg, classifyOrgAdmin, ...}. */
    private static JSONObject deptRow(Request r, JSONObject d) {
        String id = d.getString("deptId");
        boolean has = !childDepts(r, id).isEmpty() || !deptUsers(r, id).isEmpty();
        return Reply.obj("type", "dep", "deptId", id, "deptName", Store.str(d, "deptName"), "deptNo", deptNo(d),
                "deptParent", parentOf(d), "parentId", parentOf(d), "isHaveCh", has ? "1" : "0",
                "classifyOrg", Store.str(d, "classifyOrg").isEmpty() ? "0" : Store.str(d, "classifyOrg"),
                "classifyOrgAdmin", Store.str(d, "classifyOrgAdmin"));
    }

    /** The user as the client reads it, with the names of department, roles and post worked out. */
    static JSONObject userOut(Request r, JSONObject u) {
        JSONObject o = r.store.userRecord(u);
        JSONObject priv = find(r, "privs", "userPriv", Store.str(u, "userPriv"));
        if (priv != null) o.put("userPrivName", Store.str(priv, "privName"));
        List<String> names = new ArrayList<String>();
        List<String> deptIds = ids(Store.str(u, "deptIdOther"));
        for (String id : deptIds) names.add(Store.str(dept(r, id), "deptName"));
        o.put("deptIdOther", deptIds.isEmpty() ? "" : String.join(",", deptIds) + ",");
        o.put("deptOtherName", names.isEmpty() ? "" : String.join(",", names) + ",");
        names.clear();
        List<String> privIds = ids(Store.str(u, "userPrivOther"));
        for (String id : privIds) names.add(Store.str(find(r, "privs", "userPriv", id), "privName"));
        o.put("userPrivOther", privIds.isEmpty() ? "" : String.join(",", privIds) + ",");
        o.put("userPrivOtherName", names.isEmpty() ? "" : String.join(",", names) + ",");
        JSONObject job = find(r, "jobs", "jobId", Store.str(u, "jobId"));
        if (job != null) o.put("jobName", Store.str(job, "jobName"));
        if (o.getString("postName").isEmpty()) o.put("postName", o.getString("jobName"));
        o.put("jobId", Store.str(u, "jobId"));
        return o;
    }

    private static JSONArray userList(Request r, List<JSONObject> users, String type) {
        JSONArray out = new JSONArray();
        for (JSONObject u : users) {
            JSONObject o = userOut(r, u);
            if (type != null) o.put("type", type);
            out.add(o);
        }
        return out;
    }

    // ---- organisation tree ----

    /** deptId ("" = top): the sub-departments (type "dep") then the people of that level; totleNum = all people. */
    static Object orgLevel(Request r) {
        String id = r.param("deptId", "0");
        JSONArray out = new JSONArray();
        for (JSONObject d : childDepts(r, id)) {
            JSONObject row = userOut(r, new JSONObject());
            row.putAll(deptRow(r, d));
            out.add(row);
        }
        out.addAll(userList(r, deptUsers(r, id), "people"));
        return Reply.ok("obj", out, "totleNum", users(r).size());
    }

    /** deptId ("" = top): departments and people of that level, as DeptBean rows; attributes.claNum. */
    static Object deptTree(Request r) {
        String id = r.param("deptId", "0");
        JSONArray out = new JSONArray();
        for (JSONObject d : childDepts(r, id)) out.add(deptRow(r, d));
        for (JSONObject u : "0".equals(id) ? new ArrayList<JSONObject>() : deptUsers(r, id)) {
            out.add(Reply.obj("type", "people", "uid", Store.str(u, "uid"), "userName", Store.str(u, "userName"),
                    "username", Store.str(u, "userName"), "avatar", Store.str(u, "avatar"), "deptId", id,
                    "classifyOrg", "0", "classifyOrgAdmin", ""));
        }
        return Reply.ok("obj", out, "attributes", Reply.obj("claNum", out.size()));
    }

    /** deptId ("0" = top): sub-departments only, each with its own sub-departments as child. */
    static Object subDepts(Request r) {
        String id = r.param("deptId", "0");
        JSONArray out = new JSONArray();
        for (JSONObject d : childDepts(r, id)) {
            JSONObject row = deptRow(r, d);
            JSONArray child = new JSONArray();
            for (JSONObject c : childDepts(r, d.getString("deptId"))) child.add(deptRow(r, c));
            if (!child.isEmpty()) row.put("child", child);
            out.add(row);
        }
        return Reply.ok("obj", out, "totleNum", String.valueOf(out.size()));
    }

    static Object allDepts(Request r) {
        JSONArray out = new JSONArray();
        for (JSONObject d : depts(r)) out.add(Reply.obj("deptId", d.getString("deptId"), "deptName", Store.str(d, "deptName")));
        return Reply.ok("obj", out);
    }

    /** "names&ids" of a userId list, or "" when empty. */
    private static String people(Request r, String userIds) {
        List<String> names = new ArrayList<String>();
        List<String> list = ids(userIds);
        for (String id : list) names.add(Store.str(user(r, "userId", id), "userName"));
        return list.isEmpty() ? "" : String.join(",", names) + "&" + String.join(",", list);
    }

    static Object deptById(Request r) {
        JSONObject d = dept(r, r.param("deptId", ""));
        if (d == null) return Reply.fail("部门不存在");
        JSONObject parent = dept(r, parentOf(d));
        List<String> admins = new ArrayList<String>();
        for (String uid : ids(Store.str(d, "classifyOrgAdmin"))) admins.add(Store.str(user(r, "uid", uid), "userName"));
        JSONObject o = Reply.obj("deptId", d.getString("deptId"), "deptNo", deptNo(d), "deptName", Store.str(d, "deptName"),
                "deptParent", parentOf(d), "deptParentName", Store.str(parent, "deptName"),
                "manager", people(r, Store.str(d, "manager")), "assistantId", people(r, Store.str(d, "assistantId")),
                "leader1", people(r, Store.str(d, "leader1")), "leader2", people(r, Store.str(d, "leader2")),
                "classifyOrgAdminName", String.join(",", admins), "telNo", Store.str(d, "telNo"),
                "faxNo", Store.str(d, "faxNo"), "deptAddress", Store.str(d, "deptAddress"));
        return Reply.ok("object", o, "classifyOrgAdmin", Store.str(d, "classifyOrgAdmin"));
    }

    /** addDept, or editDept with deptId: a name is required, the number is unique among siblings. */
    static Object saveDept(Request r) {
        boolean edit = r.path.endsWith("editDept");
        String name = p(r, "deptName");
        String no = p(r, "deptNo");
        String parent = p(r, "deptParent").isEmpty() ? "0" : p(r, "deptParent");
        JSONObject d = edit ? dept(r, p(r, "deptId")) : null;
        if (edit && d == null) return Reply.fail("部门不存在");
        if (name.isEmpty()) return Reply.fail("部门名称不能为空");
        if (no.isEmpty() || no.length() > 3) return Reply.fail("部门编号应为1到3位");
        if (!"0".equals(parent) && dept(r, parent) == null) return Reply.fail("上级部门不存在");
        for (String up = parent; d != null && !"0".equals(up); up = parentOf(dept(r, up))) {
            if (up.equals(d.getString("deptId"))) return Reply.fail("上级部门不能是本部门或其下级部门");
        }
        for (JSONObject s : childDepts(r, parent)) {
            if (s != d && no.equals(Store.str(s, "deptNo"))) return Reply.fail("部门编号已存在");
        }
        if (d == null) {
            d = Reply.obj("deptId", r.store.nextId("depts", "deptId"), "companyId", company(r));
            r.store.table("depts").add(d);
        }
        d.put("deptName", name);
        d.put("deptNo", no);
        d.put("deptParent", parent);
        for (String f : new String[]{"telNo", "faxNo", "deptAddress", "manager", "assistantId", "leader1", "leader2"}) {
            d.put(f, p(r, f));
        }
        if (r.param("classifyOrgAdmin") != null) d.put("classifyOrgAdmin", p(r, "classifyOrgAdmin"));
        return Reply.ok("msg", "保存成功");
    }

    static Object deleteDept(Request r) {
        JSONObject d = dept(r, r.param("deptId", ""));
        if (d == null) return Reply.fail("部门不存在");
        String id = d.getString("deptId");
        if (!childDepts(r, id).isEmpty() || !deptUsers(r, id).isEmpty()) return Reply.fail("该部门下还有下级部门或人员，不能删除");
        r.store.table("depts").remove(d);
        return Reply.ok("msg", "删除成功");
    }

    // ---- people ----

    static Object userBy(Request r, String field, String value) {
        JSONObject u = user(r, field, value);
        return u == null ? Reply.fail("用户不存在") : Reply.ok("object", userOut(r, u));
    }

    /** Own profile (multipart): uid must be the session user; imgFile replaces the avatar, served at /img/user/. */
    static Object editProfile(OaServer s, Request r) {
        if (!Store.str(r.user, "uid").equals(p(r, "uid"))) return Reply.fail("只能修改本人资料");
        if (p(r, "userName").isEmpty()) return Reply.fail("姓名不能为空");
        for (String f : new String[]{"userName", "sex", "birthday", "email", "mobilNo", "oicqNo", "telNoDept", "myStatus"}) {
            if (r.param(f) != null) r.user.put(f, p(r, f));
        }
        Request.Upload img = r.file("imgFile");
        if (img != null && img.data.length > 0) {
            String name = r.user.getString("uid") + "_" + System.currentTimeMillis() + ".jpg";
            r.store.table("avatars").add(Reply.obj("name", name, "data", Base64.getEncoder().encodeToString(img.data)));
            final byte[] data = img.data;
            s.route("/img/user/" + name, q -> Reply.bytes(200, "image/jpeg", data));
            r.user.put("avatar", name);
        }
        return Reply.ok("msg", "保存成功", "object", userOut(r, r.user));
    }

    static Object addressBook(Request r) {
        return Reply.ok("obj", userList(r, users(r), null));
    }

    static Object orgScope(Request r) {
        JSONObject scope = r.store.setting("orgScope");
        return Reply.ok("object", Reply.obj("paraValue", Store.str(scope, "paraValue").isEmpty() ? "0" : Store.str(scope, "paraValue")));
    }

    /** Param search: people whose name or login name contains it (any case). */
    static Object search(Request r) {
        String q = p(r, "search").toLowerCase();
        List<JSONObject> found = new ArrayList<JSONObject>();
        for (JSONObject u : users(r)) {
            if (Store.str(u, "userName").toLowerCase().contains(q) || Store.str(u, "byname").toLowerCase().contains(q)
                    || Store.str(u, "userId").toLowerCase().contains(q)) {
                found.add(u);
            }
        }
        return Reply.ok("obj", userList(r, found, "people"));
    }

    /** addUser, or editUser with uid: name and a login name unique in the company are required. */
    static Object saveUser(Request r) {
        boolean edit = r.path.endsWith("editUser");
        JSONObject u = edit ? user(r, "uid", p(r, "uid")) : null;
        if (edit && u == null) return Reply.fail("用户不存在");
        String byname = p(r, "byname");
        if (p(r, "userName").isEmpty() || byname.isEmpty()) return Reply.fail("姓名和用户名不能为空");
        JSONObject same = user(r, "byname", byname);
        if (same != null && same != u) return Reply.fail("用户名已存在");
        if (!p(r, "deptId").isEmpty() && dept(r, p(r, "deptId")) == null) return Reply.fail("部门不存在");
        if (u == null) {
            u = Reply.obj("uid", r.store.nextId("users", "uid"), "companyId", company(r), "password", "",
                    "avatar", "0", "myStatus", "", "lang", "zh_CN");
            r.store.table("users").add(u);
        }
        u.put("userId", byname);
        for (String f : new String[]{"userName", "byname", "mobilNo", "sex", "deptId", "userPriv", "jobId", "deptIdOther",
                "userPrivOther", "userNo", "dutyType"}) {
            if (r.param(f) != null || !u.containsKey(f)) u.put(f, p(r, f));
        }
        return Reply.ok("msg", "保存成功");
    }

    static Object deleteUsers(Request r) {
        List<String> uids = ids(p(r, "uids"));
        if (uids.contains(Store.str(r.user, "uid"))) return Reply.fail("不能删除当前登录用户");
        for (String uid : uids) {
            JSONObject u = user(r, "uid", uid);
            if (u != null) r.store.table("users").remove(u);
        }
        return Reply.ok("msg", "删除成功");
    }

    /** The password of each of uids becomes empty. */
    static Object clearPassword(Request r) {
        for (String uid : ids(p(r, "uids"))) {
            JSONObject u = user(r, "uid", uid);
            if (u != null) u.put("password", "");
        }
        return Reply.ok();
    }

    // ---- roles and posts ----

    private static List<JSONObject> privList(Request r) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (Object o : r.store.table("privs")) {
            JSONObject p = (JSONObject) o;
            if (!p.containsKey("companyId") || company(r).equals(p.getString("companyId"))) out.add(p);
        }
        return out;
    }

    static Object privs(Request r) {
        JSONArray out = new JSONArray();
        for (JSONObject p : privList(r)) out.add(Reply.obj("userPriv", p.getString("userPriv"), "privName", Store.str(p, "privName")));
        return Reply.ok("obj", out);
    }

    /** Roles with number, module ids and showCount = how many people hold the role. */
    static Object privDetails(Request r) {
        JSONArray out = new JSONArray();
        for (JSONObject p : privList(r)) {
            int count = 0;
            for (JSONObject u : users(r)) if (p.getString("userPriv").equals(Store.str(u, "userPriv"))) count++;
            out.add(Reply.obj("userPriv", p.getString("userPriv"), "privName", Store.str(p, "privName"),
                    "privNo", Store.str(p, "privNo").isEmpty() ? "0" : Store.str(p, "privNo"), "privType", "0",
                    "funcIdStr", Store.str(p, "funcIdStr"), "showCount", String.valueOf(count)));
        }
        return Reply.ok("obj", out);
    }

    /** addUser (privNo, privName, funcIdStr) or updateUser (with userPriv); number and name are required. */
    static Object savePriv(Request r) {
        if (!isAdmin(r)) return Reply.fail("没有权限");
        boolean edit = r.path.endsWith("updateUser");
        JSONObject p = edit ? find(r, "privs", "userPriv", p(r, "userPriv")) : null;
        if (edit && p == null) return Reply.fail("角色不存在");
        String no = p(r, "privNo");
        if (p(r, "privName").isEmpty() || !no.matches("\\d+")) return Reply.fail("请填写角色序号和名称");
        if (p == null) {
            p = Reply.obj("userPriv", r.store.nextId("privs", "userPriv"), "companyId", company(r));
            r.store.table("privs").add(p);
        }
        p.put("privNo", no);
        p.put("privName", p(r, "privName"));
        if (r.param("funcIdStr") != null) p.put("funcIdStr", p(r, "funcIdStr"));
        return Reply.ok("msg", "保存成功");
    }

    static Object deletePriv(Request r) {
        if (!isAdmin(r)) return Reply.fail("没有权限");
        JSONObject p = find(r, "privs", "userPriv", p(r, "userPriv"));
        if (p == null) return Reply.fail("角色不存在");
        for (JSONObject u : users(r)) {
            if (p.getString("userPriv").equals(Store.str(u, "userPriv"))) return Reply.fail("该角色下还有人员，不能删除");
        }
        r.store.table("privs").remove(p);
        return Reply.ok("msg", "删除成功");
    }

    static Object jobs(Request r) {
        JSONArray out = new JSONArray();
        for (Object o : r.store.table("jobs")) {
            JSONObject j = (JSONObject) o;
            if (dept(r, Store.str(j, "deptId")) != null) {
                out.add(Reply.obj("jobId", j.getString("jobId"), "jobName", Store.str(j, "jobName"), "deptId", j.getString("deptId")));
            }
        }
        return Reply.ok("obj", out);
    }

    // ---- unit and organisations ----

    private static JSONObject unitOf(Request r) {
        JSONObject u = r.store.find("units", "companyId", company(r));
        if (u == null) {
            u = Reply.obj("companyId", company(r), "unitName", Store.str(r.store.company(company(r)), "name"));
            r.store.table("units").add(u);
        }
        return u;
    }

    private static final String[] UNIT_FIELDS = {"unitName", "telNo", "faxNo", "postNo", "address", "url", "email",
            "bankName", "bankNo", "content", "taxNumber"};

    static Object unit(Request r) {
        JSONObject u = unitOf(r);
        JSONObject o = Reply.obj();
        for (String f : UNIT_FIELDS) o.put(f, Store.str(u, f));
        return Reply.ok("object", o);
    }

    /** The unit name is required; it is also the company's name. */
    static Object updateUnit(Request r) {
        if (!isAdmin(r)) return Reply.fail("没有权限");
        if (p(r, "unitName").isEmpty()) return Reply.fail("单位名称不能为空");
        JSONObject u = unitOf(r);
        for (String f : UNIT_FIELDS) if (r.param(f) != null) u.put(f, p(r, f));
        r.store.company(company(r)).put("name", u.getString("unitName"));
        return Reply.ok("object", Reply.obj("unitName", u.getString("unitName")));
    }

    /** addOrgManage or editOrgManage (oid): the organisations listed by /getCompanyAll. */
    static Object saveOrg(Request r) {
        if (!isAdmin(r)) return Reply.fail("没有权限");
        String name = p(r, "name");
        if (name.isEmpty()) return Reply.fail("名称不能为空");
        JSONObject c;
        if (r.path.endsWith("editOrgManage")) {
            c = r.store.company(p(r, "oid"));
            if (c == null) return Reply.fail("组织不存在");
        } else {
            Set<String> names = new LinkedHashSet<String>();
            for (Object o : r.store.table("companies")) names.add(Store.str((JSONObject) o, "name"));
            if (names.contains(name)) return Reply.fail("名称已存在");
            c = Reply.obj("id", r.store.nextId("companies", "id"), "version", p(r, "version"));
            r.store.table("companies").add(c);
        }
        c.put("name", name);
        c.put("isOrg", "1".equals(p(r, "isOrg")) ? "1" : "0");
        return Reply.ok("msg", "保存成功");
    }
}
