package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.AttendActivity;
import com.gartelio.xtongda.content.AttendApprovalActivity;
import com.gartelio.xtongda.content.AttendLeavelActivity;
import com.gartelio.xtongda.content.AttendOutApplyActivity;
import com.gartelio.xtongda.content.AttendSignInActivity;
import com.gartelio.xtongda.content.WorkFlowWebActivity;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The attendance home and the request screens that hand their form to the workflow. */
public class AttendFlowTest extends AppTestBase {

    private static String hm(int minutes) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutes);
        return new SimpleDateFormat("HH:mm:ss").format(c.getTime());
    }

    @Test
    public void homeShowsTodaysSlotsAndOpensASlotOnlyInItsWindow() throws Exception {
        signIn();
        JSONObject group = server.store().find("attendSets", "sid", "1");
        group.put("atime1", hm(0));
        group.put("atime2", hm(180));
        // A margin left empty in the group editor is saved as "00".
        group.put("worktimeF", "00");
        final AttendActivity home = Robolectric.buildActivity(AttendActivity.class).setup().get();
        final ViewGroup slots = (ViewGroup) home.findViewById(R.id.attend_sign_fixgrid);
        waitFor(() -> slots.getChildCount() == 2);
        assertTrue(((TextView) home.findViewById(R.id.attend_type)).getText().toString().endsWith("总部考勤组"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.qingjiaLayout).getVisibility());
        assertEquals("上班:(" + group.getString("atime1").substring(0, 5) + ")",
                ((TextView) slots.getChildAt(0).findViewById(R.id.tv_attend_time)).getText().toString());

        slots.getChildAt(1).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("不在签到时间范围内"));
        slots.getChildAt(0).performClick();
        Intent signIn = shadowOf(home).getNextStartedActivity();
        assertEquals(AttendSignInActivity.class.getName(), signIn.getComponent().getClassName());
        assertEquals("1", signIn.getStringExtra("aflag"));
    }

    @Test
    public void applyForLeaveStartsItsFlowAndListsIt() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttendLeavelActivity.class).putExtra("title", "请假");
        final AttendLeavelActivity leave = Robolectric.buildActivity(AttendLeavelActivity.class, intent).setup().get();
        waitFor(() -> leave.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);

        leave.findViewById(R.id.textTitleRight).performClick();
        waitFor(() -> startedClass(leave) == WorkFlowWebActivity.class);
        Intent flow = shadowOf(leave).getNextStartedActivity();
        assertTrue(flow.getStringExtra("url").contains("runId=1"));
        assertEquals("请假申请", flow.getStringExtra("title"));
        shadowOf(leave).receiveResult(flow, Activity.RESULT_OK, null);
        final ListView list = ((PullToRefreshListView) leave.findViewById(R.id.plistview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        // The network is down for one pull; once it is back, the next pull loads the new request.
        PullToRefreshListView pull = (PullToRefreshListView) leave.findViewById(R.id.plistview);
        Cfg.saveStr(RuntimeEnvironment.getApplication(), "regUrl", "http://127.0.0.1:1");
        pull.setRefreshing(true);
        waitFor(() -> !DialogUtil.getInstance().isDialogShow());
        Cfg.saveStr(RuntimeEnvironment.getApplication(), "regUrl", server.url());
        server.store().table("attendApplies").add(server.store().table("attendApplies").getJSONObject(0).clone());
        pull.setRefreshing(true);
        waitFor(() -> list.getAdapter().getCount() == 4);
    }

    @Test
    public void approveOutingsAsAdmin() throws Exception {
        signIn();
        AttendOutApplyActivity out = Robolectric.buildActivity(AttendOutApplyActivity.class).setup().get();
        out.findViewById(R.id.textTitleRight).performClick();
        waitFor(() -> server.store().table("attendApplies").size() == 1);

        final AttendApprovalActivity approve = Robolectric.buildActivity(AttendApprovalActivity.class).setup().get();
        waitFor(() -> approve.findViewById(R.id.tv_nodata).getVisibility() == View.VISIBLE);
        approve.findViewById(R.id.textView2).performClick();
        final ListView list = ((PullToRefreshListView) approve.findViewById(R.id.listview)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        shadowOf(list).performItemClick(1);
        assertEquals(WorkFlowWebActivity.class.getName(),
                shadowOf(approve).getNextStartedActivity().getComponent().getClassName());
    }
}
