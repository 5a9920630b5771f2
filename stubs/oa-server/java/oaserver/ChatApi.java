// Office server stand-in for tests and runs: the chat's side (history, rooms, settings), friends and the knowledge portal.
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat's paths and the knowledge portal lists. Chat ids: the client sends companyId + "pq" + uid
 * (and "...@xoa"); records keep plain uids, rooms their JID. Tables: "imMessages" (uuid, time in
 * seconds, msg_type, from_uid, to_uid, of_to, type, content, file, companyId), "imRooms" (room_id,
 * rname, rset_uid, rmember_uid, rout_uid, roomStatus, rinvite), "imPrivs" (list_id, uid, of_to,
 * msg_free), "imFriends" (frdId, uid who asks, fuid asked, message, pass 0 waiting / 1 yes / 2 no),
 * "institutions" (seed: the rules of the portal).
 */
public final class ChatApi {
    private ChatApi() {
    }

    static void register(OaServer s) {
        s.route("/im/putMessage", ChatApi::putMessage);
        s.route("/im/getImList", ChatApi::conversations);
        s.route("/im/showMessageList", ChatApi::history);
        s.route("/im/deleteMessage", ChatApi::deleteMessage);
        s.route("/im/getSingleRoom", ChatApi::room);
        s.route("/im/getPersonToRoom", ChatApi::invite);
        s.route("/im/getOutPerson", ChatApi::out);
        s.route("/im/roomRever", r -> owner(r, room -> room.put("roomStatus", 0)));
        s.route("/im/openInvite", r -> owner(r, room -> room.put("rinvite", r.param("check", "0"))));
        s.route("/im/updateRoomName", ChatApi::rename);
        s.route("/im/getPriv", ChatApi::priv);
        s.route("/im/updateMsgFree", ChatApi::msgFree);
        s.route("/user/getOnlineCount", r -> Reply.ok("obj", r.store.sessionCount()));
        s.route("/imfriends/getfriendsList", ChatApi::friends);
        s.route("/imfriends/addFriend", ChatApi::addFriend);
        s.route("/imfriends/getWyzFriends", ChatApi::waiting);
        s.route("/imfriends/geImfriendsById", ChatApi::request);
        s.route("/imfriends/updatePass", ChatApi::answer);
        s.route("/newFileContent/Ph/serachTopTenFile", ChatApi::topTen);
        s.route("/InstitutionContent/findContentWhere", ChatApi::institutions);
    }

    static final JSONObject OK = Reply.obj("status", "ok");
    static final JSONObject FAILED = Reply.obj("status", "false");

    /** "1001pq2@xoa/res" or "1001pq2" -> "2"; a room JID stays as it is. */
    static String plain(String id) {
        if (id == null) return "";
        if (id.contains("@gsrooms")) return id;
        String s = id.contains("@") ? id.substring(0, id.indexOf('@')) : id;
        return s.contains("pq") ? s.substring(s.lastIndexOf("pq") + 2) : s;
    }

    static String me(Request r) {
        return r.session.uid;
    }

    static String name(Store st, String uid) {
        return Store.str(st.user(uid), "userName");
    }

    // ---- messages ----

    /**
     * Params flag, uuid, from_uid, to_uid, of_from, of_to, content, type, stime, msg_type, voice_time,
     * file (flag 3). {status: ok} (files also file_url, file_name, file_size in bytes, thumbnail_url).
     */
    static Object putMessage(Request r) {
        String type = r.param("type", "");
        String uuid = r.param("uuid", "");
        boolean group = "1".equals(r.param("msg_type"));
        String to = plain(group ? r.param("of_to", r.param("to_uid")) : r.param("to_uid"));
        if (uuid.isEmpty() || type.isEmpty() || to.isEmpty() || !me(r).equals(plain(r.param("from_uid")))
                || r.store.find("imMessages", "uuid", uuid) != null) {
            return FAILED;
        }
        JSONObject room = group ? r.store.find("imRooms", "room_id", to) : null;
        if (group ? room == null || !members(room).contains(me(r)) : r.store.user(to) == null) return FAILED;
        JSONObject m = Reply.obj("uuid", uuid, "time", r.param("stime", seconds()), "msg_type", group ? "1" : "0",
                "from_uid", me(r), "to_uid", to, "of_from", r.param("of_from", ""), "of_to", r.param("of_to", ""),
                "type", type, "content", r.param("content", ""), "voice_time", r.param("voice_time", "0"),
                "companyId", r.session.companyId);
        JSONObject answer = Reply.obj();
        answer.putAll(OK);
        if ("3".equals(r.param("flag"))) {
            Request.Upload u = r.file("file");
            if (u == null) return FAILED;
            JSONObject att = FileApi.save(r, u, "im");
            JSONObject file = Reply.obj("file_url", att.getString("attUrl"), "file_name", att.getString("attachName"),
                    "file_size", String.valueOf(u.data.length), "thumbnail_url", "img".equals(type) ? att.getString("attUrl") : "",
                    "thumbnail_width", "200", "thumbnail_height", "200", "voice_time", r.param("voice_time", "0"));
            m.put("file", file);
            answer.putAll(file);
        } else if ("text".equals(type) && m.getString("content").trim().isEmpty()) {
            return FAILED;
        }
        r.store.table("imMessages").add(m);
        return answer;
    }

    /** A message as the client reads it (the names and photo added). */
    static JSONObject record(Store st, JSONObject m) {
        JSONObject o = Reply.obj();
        o.putAll(m);
        o.put("formUserName", name(st, m.getString("from_uid")));
        JSONObject room = "1".equals(m.getString("msg_type")) ? st.find("imRooms", "room_id", m.getString("to_uid")) : null;
        o.put("toUserName", room != null ? Store.str(room, "rname") : name(st, m.getString("to_uid")));
        o.put("photo", "");
        if (o.get("file") == null) o.put("file", Reply.obj());
        return o;
    }

    /** The conversation a message belongs to, seen by uid: the other person or the room; null if not uid's. */
    static String conversation(Store st, JSONObject m, String uid) {
        if ("1".equals(m.getString("msg_type"))) {
            JSONObject room = st.find("imRooms", "room_id", m.getString("to_uid"));
            return room != null && members(room).contains(uid) ? m.getString("to_uid") : null;
        }
        if (uid.equals(m.getString("from_uid"))) return m.getString("to_uid");
        return uid.equals(m.getString("to_uid")) ? m.getString("from_uid") : null;
    }

    /** Bare array: the latest message of each of the session user's conversations, newest first. */
    static Object conversations(Request r) {
        Map<String, JSONObject> latest = new LinkedHashMap<String, JSONObject>();
        for (JSONObject m : newestFirst(r.store, r.session.companyId)) {
            String c = conversation(r.store, m, me(r));
            if (c != null && !latest.containsKey(c)) latest.put(c, record(r.store, m));
        }
        return new JSONArray(new ArrayList<Object>(latest.values()));
    }

    /** Params msg_type, to_uid (single) or of_to (room), last_time (s or ms): bare array of the 20 before, newest first. */
    static Object history(Request r) {
        boolean group = "1".equals(r.param("msg_type"));
        String other = plain(group ? r.param("of_to") : r.param("to_uid"));
        if (group) {
            JSONObject room = r.store.find("imRooms", "room_id", other);
            if (room == null || !members(room).contains(me(r))) return FAILED;
        }
        double before = Double.MAX_VALUE;
        String last = r.param("last_time", "");
        try {
            before = last.contains(".") || last.length() <= 10 ? Double.parseDouble(last) : Long.parseLong(last) / 1000.0;
        } catch (NumberFormatException ignored) {
            // no bound
        }
        JSONArray out = new JSONArray();
        for (JSONObject m : newestFirst(r.store, r.session.companyId)) {
            if (out.size() < 20 && other.equals(conversation(r.store, m, me(r))) && group == "1".equals(m.getString("msg_type"))
                    && Double.parseDouble(m.getString("time")) < before) {
                out.add(record(r.store, m));
            }
        }
        return out;
    }

    static List<JSONObject> newestFirst(Store st, String companyId) {
        List<JSONObject> list = st.where("imMessages", "companyId", companyId);
        list.sort((a, b) -> Double.compare(Double.parseDouble(b.getString("time")), Double.parseDouble(a.getString("time"))));
        return list;
    }

    /** Param deleteuuid: the sender takes a message back off the server. */
    static Object deleteMessage(Request r) {
        JSONObject m = r.store.find("imMessages", "uuid", r.param("deleteuuid", ""));
        if (m == null || !me(r).equals(m.getString("from_uid"))) return FAILED;
        r.store.table("imMessages").remove(m);
        return OK;
    }

    static String seconds() {
        long ms = System.currentTimeMillis();
        return ms / 1000 + "." + String.format("%03d", ms % 1000);
    }

    // ---- rooms ----

    static List<String> members(JSONObject room) {
        return ids(Store.str(room, "rmember_uid"));
    }

    static List<String> ids(String csv) {
        List<String> out = new ArrayList<String>();
        for (String s : csv.split(",")) if (!s.trim().isEmpty() && !out.contains(s.trim())) out.add(s.trim());
        return out;
    }

    static JSONObject roomOf(Request r) {
        return r.store.find("imRooms", "room_id", r.param("room_id", ""));
    }

    /** Param room_id: RoomPeopleBean {rname, rset_uid, rmember_uid (creator first), rout_uid, roomStatus}. */
    static Object room(Request r) {
        JSONObject room = roomOf(r);
        if (room == null) return FAILED;
        return Reply.obj("rname", Store.str(room, "rname"), "rset_uid", room.getString("rset_uid"),
                "rmember_uid", room.getString("rmember_uid"), "rout_uid", Store.str(room, "rout_uid"),
                "roomStatus", room.getIntValue("roomStatus"));
    }

    /** Params room_id, invite_uid (plain uids): a new room is created with the session user as owner. */
    static Object invite(Request r) {
        List<String> uids = ids(r.param("invite_uid", ""));
        JSONObject room = roomOf(r);
        if (uids.isEmpty() || r.param("room_id", "").isEmpty()) return FAILED;
        if (room == null) {
            room = Reply.obj("room_id", r.param("room_id"), "rname", "", "rset_uid", me(r), "rmember_uid", me(r),
                    "rout_uid", "", "roomStatus", 0, "rinvite", "0", "companyId", r.session.companyId);
            r.store.table("imRooms").add(room);
        } else if (!me(r).equals(room.getString("rset_uid"))
                && !(members(room).contains(me(r)) && "1".equals(room.getString("rinvite")))) {
            return FAILED;
        }
        List<String> members = members(room);
        List<String> out = ids(Store.str(room, "rout_uid"));
        for (String u : uids) {
            if (!members.contains(u) && r.store.user(u) != null) members.add(u);
            out.remove(u);
        }
        room.put("rmember_uid", String.join(",", members));
        room.put("rout_uid", String.join(",", out));
        return OK;
    }

    /** Params room_id, opt: 1 takes delete_uid (plain uids) out (the owner, or a member leaving), 2 dissolves (owner). */
    static Object out(Request r) {
        JSONObject room = roomOf(r);
        if (room == null) return FAILED;
        boolean owner = me(r).equals(room.getString("rset_uid"));
        if ("2".equals(r.param("opt"))) {
            if (!owner) return FAILED;
            room.put("roomStatus", -1);
            return OK;
        }
        List<String> gone = ids(r.param("delete_uid", ""));
        if (gone.isEmpty() || gone.contains(room.getString("rset_uid")) || !(owner || gone.equals(Arrays.asList(me(r))))) {
            return FAILED;
        }
        List<String> members = members(room);
        members.removeAll(gone);
        room.put("rmember_uid", String.join(",", members));
        room.put("rout_uid", String.join(",", gone));
        return OK;
    }

    interface RoomChange {
        void apply(JSONObject room);
    }

    /** A change only the room's owner may make. */
    static Object owner(Request r, RoomChange change) {
        JSONObject room = roomOf(r);
        if (room == null || !me(r).equals(room.getString("rset_uid"))) return FAILED;
        change.apply(room);
        return OK;
    }

    /** Params room_id, room_name: any member renames the room. */
    static Object rename(Request r) {
        JSONObject room = roomOf(r);
        String name = r.param("room_name", "").trim();
        if (room == null || name.isEmpty() || !members(room).contains(me(r))) return FAILED;
        room.put("rname", name);
        return OK;
    }

    /** Params of_to, msg_type: the session user's settings of a conversation {list_id, msg_free (, rinvite)}. */
    static Object priv(Request r) {
        String to = r.param("of_to", "");
        JSONObject p = null;
        for (JSONObject o : r.store.where("imPrivs", "uid", me(r))) if (to.equals(o.getString("of_to"))) p = o;
        if (p == null) {
            p = Reply.obj("list_id", r.store.nextId("imPrivs", "list_id"), "uid", me(r), "of_to", to, "msg_free", "0");
            r.store.table("imPrivs").add(p);
        }
        JSONObject answer = Reply.obj("list_id", p.getString("list_id"), "msg_free", p.getString("msg_free"));
        JSONObject room = "1".equals(r.param("msg_type")) ? r.store.find("imRooms", "room_id", to) : null;
        if (room != null) answer.put("rinvite", Store.str(room, "rinvite"));
        return answer;
    }

    /** Params list_id, type ("1" mute, "0" not). */
    static Object msgFree(Request r) {
        JSONObject p = r.store.find("imPrivs", "list_id", r.param("list_id", ""));
        String type = r.param("type", "");
        if (p == null || !me(r).equals(p.getString("uid")) || !(type.equals("0") || type.equals("1"))) return FAILED;
        p.put("msg_free", type);
        return OK;
    }

    // ---- friends ----

    static JSONObject between(Store st, String a, String b) {
        for (Object o : st.table("imFriends")) {
            JSONObject f = (JSONObject) o;
            boolean pair = a.equals(f.getString("uid")) && b.equals(f.getString("fuid"))
                    || b.equals(f.getString("uid")) && a.equals(f.getString("fuid"));
            if (pair && !"2".equals(f.getString("pass"))) return f;
        }
        return null;
    }

    /** obj = the users who are the session user's friends (UserBean, "name" being the name too). */
    static Object friends(Request r) {
        JSONArray out = new JSONArray();
        for (Object o : r.store.table("imFriends")) {
            JSONObject f = (JSONObject) o;
            String other = me(r).equals(f.getString("uid")) ? f.getString("fuid") : me(r).equals(f.getString("fuid")) ? f.getString("uid") : null;
            if (other != null && "1".equals(f.getString("pass")) && r.store.user(other) != null) {
                JSONObject u = r.store.userRecord(r.store.user(other));
                u.put("name", u.getString("userName"));
                out.add(u);
            }
        }
        return Reply.ok("obj", out);
    }

    /** Params fuids ("3,4,"), message: one request to each who is not yet a friend or asked. */
    static Object addFriend(Request r) {
        int made = 0;
        for (String fuid : ids(r.param("fuids", ""))) {
            if (fuid.equals(me(r)) || r.store.user(fuid) == null || between(r.store, me(r), fuid) != null) continue;
            r.store.table("imFriends").add(Reply.obj("frdId", r.store.nextId("imFriends", "frdId"), "uid", me(r), "fuid", fuid,
                    "message", r.param("message", ""), "pass", "0", "time", CabinetApi.now()));
            made++;
        }
        return made > 0 ? Reply.ok() : Reply.fail("已是好友或已申请");
    }

    /** A request as the client reads it: {frdId, uid, fuid, message, pass, userName, avatar} of the one who asks. */
    static JSONObject requestRecord(Store st, JSONObject f) {
        JSONObject o = Reply.obj("frdId", f.getString("frdId"), "uid", f.getString("uid"), "fuid", f.getString("fuid"),
                "message", Store.str(f, "message"), "pass", f.getString("pass"), "time", Store.str(f, "time"));
        o.put("userName", name(st, f.getString("uid")));
        o.put("avatar", Store.str(st.user(f.getString("uid")), "avatar"));
        return o;
    }

    /** obj = the requests waiting for the session user's answer. */
    static Object waiting(Request r) {
        JSONArray out = new JSONArray();
        for (JSONObject f : r.store.where("imFriends", "fuid", me(r))) {
            if ("0".equals(f.getString("pass"))) out.add(requestRecord(r.store, f));
        }
        return Reply.ok("obj", out);
    }

    /** Param frdId: object = the request, for the one asked or the one who asks. */
    static Object request(Request r) {
        JSONObject f = r.store.find("imFriends", "frdId", r.param("frdId", ""));
        if (f == null || !(me(r).equals(f.getString("fuid")) || me(r).equals(f.getString("uid")))) return Reply.fail("申请不存在");
        return Reply.ok("object", requestRecord(r.store, f));
    }

    /** Params frdId, pass ("1" yes, "2" no): the one asked answers a waiting request. */
    static Object answer(Request r) {
        JSONObject f = r.store.find("imFriends", "frdId", r.param("frdId", ""));
        String pass = r.param("pass", "");
        if (f == null || !me(r).equals(f.getString("fuid")) || !"0".equals(f.getString("pass"))
                || !(pass.equals("1") || pass.equals("2"))) {
            return Reply.fail("操作失败");
        }
        f.put("pass", pass);
        return Reply.ok();
    }

    // ---- knowledge portal ----

    /** Params limit, serachType (1 my personal cabinet, 2 public): obj = the newest files {sortId, subject}. */
    static Object topTen(Request r) {
        boolean mine = "1".equals(r.param("serachType"));
        List<JSONObject> files = new ArrayList<JSONObject>();
        for (Object o : r.store.table("fileContents")) {
            JSONObject f = (JSONObject) o;
            JSONObject s = CabinetApi.sort(r, f.getString("sortId"));
            if (s == null ? mine && CabinetApi.files(r, "0").contains(f) : CabinetApi.inCabinet(r, s, mine)) files.add(f);
        }
        files.sort((a, b) -> Store.str(b, "sendTime").compareTo(Store.str(a, "sendTime")));
        JSONArray out = new JSONArray();
        for (JSONObject f : files.subList(0, Math.min(files.size(), r.intParam("limit", 10)))) {
            out.add(Reply.obj("sortId", f.getString("sortId"), "subject", Store.str(f, "subject"), "contentId", f.getString("contentId")));
        }
        return Reply.ok("obj", out);
    }

    /** Params instName, keyWords (either matches), limit: obj = the company's approved, valid rules. */
    static Object institutions(Request r) {
        String name = r.param("instName", "");
        String words = r.param("keyWords", "");
        JSONArray out = new JSONArray();
        for (JSONObject i : r.store.where("institutions", "companyId", r.session.companyId)) {
            boolean hit = Store.str(i, "instName").contains(name) || Store.str(i, "keyWords").contains(words);
            if (hit && "1".equals(i.getString("approveStatus")) && "1".equals(i.getString("instStatus"))
                    && out.size() < r.intParam("limit", 10)) {
                out.add(i);
            }
        }
        return Reply.ok("obj", out);
    }
}
