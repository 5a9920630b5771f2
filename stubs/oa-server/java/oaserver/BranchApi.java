// Office server stand-in for tests and runs: branch organisations (hierarchical settings of departments).
package oaserver;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A department of "depts" is a branch when its classifyOrg is "1"; classifyOrgAdmin holds the uids of its
 * administrators ("1,3,"). The department lists (/department/getChDeptfq) show both fields.
 */
public final class BranchApi {
    private BranchApi() {
    }

    static void register(OaServer s) {
        s.route("/hierarchical/setClassifyOrgByDeptId", BranchApi::setBranch);
    }

    /** Params deptIds ("2,5,"), classifyOrgAdmin (uids), classifyOrg "1" (make branches) or "0" (undo); administrators only. */
    static Object setBranch(Request r) {
        if (!"1".equals(r.user.getString("userPriv"))) return Reply.fail("没有权限");
        String flag = r.param("classifyOrg", "");
        if (!flag.equals("0") && !flag.equals("1")) return Reply.fail("classifyOrg 应为 0 或 1");
        String admins = r.param("classifyOrgAdmin", "");
        if (flag.equals("1") && admins.replace(",", "").trim().isEmpty()) return Reply.fail("请选择管理员");
        List<JSONObject> depts = new ArrayList<JSONObject>();
        for (String id : r.param("deptIds", "").split(",")) {
            if (id.trim().isEmpty()) continue;
            JSONObject d = r.store.dept(id.trim());
            if (d == null || !r.session.companyId.equals(d.getString("companyId"))) return Reply.fail("部门不存在");
            depts.add(d);
        }
        if (depts.isEmpty()) return Reply.fail("请选择部门");
        for (JSONObject d : depts) {
            d.put("classifyOrg", flag);
            d.put("classifyOrgAdmin", flag.equals("1") ? admins : "");
        }
        return Reply.ok();
    }
}
