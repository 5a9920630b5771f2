// Office server stand-in for tests and runs: votes.
package oaserver;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Tables: "votes" (voteId, companyId, parentId "0" for a vote, else the vote it is a question of; subject, content,
 * type "0" single / "1" multiple / "2" text, anonymity "0" anonymous / "1" named, beginDate, endDate, uid),
 * "voteItems" (itemId, voteId, itemName) and "voteBallots" (voteId, uid, userName, options "itemId,...",
 * voteCon "questionId,text|..."). A vote is open until the end of its endDate.
 */
public final class VoteApi {
    private VoteApi() {
    }

    static void register(OaServer s) {
        s.route("/vote/manage/searchVoteTitleList", r -> list(r, true));
        s.route("/vote/manage/getVoteTitleCount", r -> list(r, false));
        s.route("/vote/manage/getVoteDataByVoteId", VoteApi::detail);
        s.route("/vote/manage/addVoteTitle", VoteApi::cast);
    }

    private static boolean open(JSONObject vote) {
        return Store.str(vote, "endDate").compareTo(new SimpleDateFormat("yyyy-MM-dd").format(new Date())) >= 0;
    }

    private static JSONObject ballot(Request r, String voteId) {
        for (JSONObject b : r.store.where("voteBallots", "voteId", voteId)) {
            if (r.user.getString("uid").equals(b.getString("uid"))) return b;
        }
        return null;
    }

    private static JSONObject vote(Request r, String voteId) {
        JSONObject v = r.store.find("votes", "voteId", voteId == null ? "" : voteId);
        return v != null && r.session.companyId.equals(v.getString("companyId")) ? v : null;
    }

    /** Params page, pageSize; obj = the open votes (open true) or the ended ones, newest first. */
    static Object list(Request r, boolean open) {
        List<JSONObject> votes = new ArrayList<JSONObject>();
        for (JSONObject v : r.store.where("votes", "companyId", r.session.companyId)) {
            if ("0".equals(v.getString("parentId")) && open(v) == open) votes.add(0, v);
        }
        int size = Math.max(1, r.intParam("pageSize", 10));
        int from = (Math.max(1, r.intParam("page", 1)) - 1) * size;
        JSONArray out = new JSONArray();
        for (int i = from; i < Math.min(votes.size(), from + size); i++) {
            JSONObject v = votes.get(i);
            JSONObject o = head(r, v);
            o.put("have", ballot(r, v.getString("voteId")) == null ? "false" : "true");
            out.add(o);
        }
        return Reply.ok("obj", out);
    }

    /** The fields of a vote shown in lists and at the top of its page. */
    private static JSONObject head(Request r, JSONObject v) {
        JSONObject u = r.store.user(v.getString("uid"));
        return Reply.obj("voteId", v.getString("voteId"), "subject", Store.str(v, "subject"),
                "content", Store.str(v, "content"), "type", Store.str(v, "type"), "anonymity", Store.str(v, "anonymity"),
                "sum", String.valueOf(r.store.where("voteBallots", "voteId", v.getString("voteId")).size()),
                "beginDate", Store.str(v, "beginDate"), "endDate", Store.str(v, "endDate"), "sendTime", Store.str(v, "beginDate"),
                "uid", v.getString("uid"), "userName", Store.str(u, "userName"), "fromName", Store.str(u, "userName"),
                "avatar", Store.str(u, "avatar"));
    }

    /** Param voteId; object = the vote with its items and results, and its further questions (voteTitleList). */
    static Object detail(Request r) {
        JSONObject v = vote(r, r.param("voteId"));
        if (v == null || !"0".equals(v.getString("parentId"))) return Reply.fail("投票不存在");
        List<JSONObject> ballots = r.store.where("voteBallots", "voteId", v.getString("voteId"));
        JSONObject o = head(r, v);
        o.put("voteItemList", items(r, v, v, ballots));
        JSONArray questions = new JSONArray();
        for (JSONObject q : r.store.where("votes", "parentId", v.getString("voteId"))) {
            questions.add(Reply.obj("voteId", q.getString("voteId"), "parentId", v.getString("voteId"),
                    "subject", Store.str(q, "subject"), "content", Store.str(q, "content"), "type", Store.str(q, "type"),
                    "sum", o.getString("sum"), "voteItemList", items(r, v, q, ballots)));
        }
        o.put("voteTitleList", questions);
        return Reply.ok("object", o);
    }

    /** A question's items with their counts and voters; for a text question, the answers given. */
    private static JSONArray items(Request r, JSONObject vote, JSONObject question, List<JSONObject> ballots) {
        String qid = question.getString("voteId");
        String sum = String.valueOf(ballots.size());
        String anonymous = Store.str(vote, "anonymity");
        boolean named = !"0".equals(anonymous);
        JSONArray out = new JSONArray();
        if ("2".equals(question.getString("type"))) {
            for (JSONObject b : ballots) {
                for (String answer : Store.str(b, "voteCon").split("\\|")) {
                    int comma = answer.indexOf(',');
                    if (comma > 0 && answer.substring(0, comma).equals(qid) && comma + 1 < answer.length()) {
                        out.add(Reply.obj("itemId", "", "voteId", qid, "itemName", answer.substring(comma + 1),
                                "voteCount", "1", "sum", sum, "anonymous", anonymous,
                                "voteUser", named ? voter(r, b) : ""));
                    }
                }
            }
            return out;
        }
        for (JSONObject item : r.store.where("voteItems", "voteId", qid)) {
            List<String> users = new ArrayList<String>();
            for (JSONObject b : ballots) {
                if (options(b.getString("options")).contains(item.getString("itemId"))) users.add(voter(r, b));
            }
            out.add(Reply.obj("itemId", item.getString("itemId"), "voteId", qid, "itemName", Store.str(item, "itemName"),
                    "voteCount", String.valueOf(users.size()), "sum", sum, "anonymous", anonymous,
                    "voteUser", named ? String.join(",", users) : ""));
        }
        return out;
    }

    private static String voter(Request r, JSONObject ballot) {
        String typed = Store.str(ballot, "userName");
        return typed.isEmpty() ? Store.str(r.store.user(ballot.getString("uid")), "userName") : typed;
    }

    private static Set<String> options(String options) {
        Set<String> out = new LinkedHashSet<String>();
        for (String s : (options == null ? "" : options).split(",")) {
            if (!s.trim().isEmpty()) out.add(s.trim());
        }
        return out;
    }

    /** Params voteId, options (chosen item ids), voteCon ("questionId,text|" per text question), userName. */
    static Object cast(Request r) {
        JSONObject v = vote(r, r.param("voteId"));
        if (v == null || !"0".equals(v.getString("parentId"))) return Reply.fail("投票不存在");
        if (!open(v)) return Reply.fail("投票已结束");
        if (ballot(r, v.getString("voteId")) != null) return Reply.fail("您已经投过票了");
        Set<String> chosen = options(r.param("options"));
        List<JSONObject> questions = new ArrayList<JSONObject>(Arrays.asList(v));
        questions.addAll(r.store.where("votes", "parentId", v.getString("voteId")));
        int known = 0;
        for (JSONObject q : questions) {
            String type = Store.str(q, "type");
            if (!type.equals("0") && !type.equals("1")) continue;
            int picked = 0;
            for (JSONObject item : r.store.where("voteItems", "voteId", q.getString("voteId"))) {
                if (chosen.contains(item.getString("itemId"))) picked++;
            }
            List<JSONObject> items = r.store.where("voteItems", "voteId", q.getString("voteId"));
            if (!items.isEmpty() && picked == 0) return Reply.fail("请选择：" + Store.str(q, "subject"));
            if (type.equals("0") && picked > 1) return Reply.fail("单选题只能选一项：" + Store.str(q, "subject"));
            known += picked;
        }
        if (known != chosen.size()) return Reply.fail("选项不属于此投票");
        r.store.table("voteBallots").add(Reply.obj("voteId", v.getString("voteId"), "uid", r.user.getString("uid"),
                "userName", r.param("userName", ""), "options", r.param("options", ""), "voteCon", r.param("voteCon", "")));
        return Reply.ok();
    }
}
