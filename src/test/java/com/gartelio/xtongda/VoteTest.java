package com.gartelio.xtongda;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.content.VoteActivity;
import com.gartelio.xtongda.content.VoteDetailActivity;
import com.gartelio.xtongda.content.VoteDetailActivity2;
import com.gartelio.xtongda.content.VoteDetailActivity3;
import com.gartelio.xtongda.widget.mywidget.VoteWidget;
import com.gartelio.xtongda.widget.mywidget.VoteWidget2;
import com.gartelio.xtongda.widget.view.SaundProgressBar;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Votes: the open and ended lists, casting a ballot on the vote form (VoteWidget), the results (VoteWidget2). */
public class VoteTest extends AppTestBase {

    @Test
    public void theListsShowOpenAndEndedVotes() throws Exception {
        signIn();
        VoteActivity votes = openVotes();
        View open = row(votes, 0);
        assertEquals("年会活动投票", text(open, R.id.vote_item_subject));
        assertEquals("Wang Wu", text(open, R.id.vote_item_user));
        assertEquals("未投票", text(open, R.id.vote_item_state));

        votes.findViewById(R.id.all_daily).performClick();
        waitFor(() -> rows(votes) == 1 && "办公用品采购".equals(text(row(votes, 0), R.id.vote_item_subject)));
        assertEquals("2人参与", text(row(votes, 0), R.id.vote_item_state));
    }

    @Test
    public void aBallotWithSingleMultipleAndTextAnswersIsCast() throws Exception {
        signIn();
        VoteActivity votes = openVotes();
        row(votes, 0).performClick();
        ShadowActivity.IntentForResult request = shadowOf(votes).getNextStartedActivityForResult();
        VoteDetailActivity form = Robolectric.buildActivity(VoteDetailActivity.class, request.intent).setup().get();
        LinearLayout questions = (LinearLayout) form.findViewById(R.id.layout);
        waitFor(() -> questions.getChildCount() == 4);
        assertEquals("Wang Wu", text(form.getWindow().getDecorView(), R.id.name));
        assertEquals(View.VISIBLE, form.findViewById(R.id.layoutliu).getVisibility());

        VoteWidget single = (VoteWidget) questions.getChildAt(0);
        ListView options = (ListView) single.findViewById(R.id.lv_listview);
        shadowOf(options).performItemClick(0);
        shadowOf(options).performItemClick(1);
        assertFalse(checked(options, 0));
        assertTrue(checked(options, 1));
        ListView days = (ListView) questions.getChildAt(1).findViewById(R.id.lv_listview);
        shadowOf(days).performItemClick(0);
        shadowOf(days).performItemClick(1);
        assertTrue(checked(days, 0) && checked(days, 1));
        View text = questions.getChildAt(2);
        assertEquals(View.GONE, text.findViewById(R.id.lv_listview).getVisibility());
        ((EditText) text.findViewById(R.id.ed_text)).setText("准备抽奖");
        ((EditText) form.findViewById(R.id.ed_text1)).setText("王经理");
        questions.getChildAt(3).findViewById(R.id.vote_tv).performClick();

        waitFor(() -> VoteDetailActivity2.class == startedClass(form));
        JSONObject ballot = server.store().where("voteBallots", "voteId", "1").get(1);
        assertEquals("1", ballot.getString("uid"));
        assertEquals("2,4,5,", ballot.getString("options"));
        assertEquals("3,准备抽奖|", ballot.getString("voteCon"));
        assertEquals("王经理", ballot.getString("userName"));

        // the results, with the voters of an item of this named vote
        VoteDetailActivity2 results = Robolectric.buildActivity(VoteDetailActivity2.class,
                shadowOf(form).getNextStartedActivity()).setup().get();
        LinearLayout shown = (LinearLayout) results.findViewById(R.id.layout);
        waitFor(() -> shown.getChildCount() == 3);
        ListView counts = (ListView) ((VoteWidget2) shown.getChildAt(0)).findViewById(R.id.lv_listview);
        View travel = item(counts, 1);
        assertEquals("旅游", text(travel, R.id.vote_done_text1));
        assertEquals("2票", text(travel, R.id.count1));
        SaundProgressBar bar = (SaundProgressBar) travel.findViewById(R.id.regularprogressbar1);
        assertEquals(2, bar.getMax());
        assertEquals(2, bar.getProgress());
        assertEquals("1票", text(item((ListView) shown.getChildAt(1).findViewById(R.id.lv_listview), 0), R.id.count1));
        ListView answers = (ListView) shown.getChildAt(2).findViewById(R.id.lv_listview);
        assertEquals("准备抽奖", text(item(answers, 1), R.id.vote_done_text1));
        shadowOf(counts).performItemClick(1);
        Intent who = shadowOf(results.getApplication()).getNextStartedActivity();
        VoteDetailActivity3 voters = Robolectric.buildActivity(VoteDetailActivity3.class, who).setup().get();
        assertEquals("旅游", ((TextView) voters.findViewById(R.id.textTitleName)).getText().toString());
        ListView names = (ListView) voters.findViewById(R.id.vote_user_list);
        assertEquals("Wang Wu", names.getAdapter().getItem(0));
        assertEquals("王经理", names.getAdapter().getItem(1));

        // back on the list the vote counts as done and opens its results
        shadowOf(votes).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        waitFor(() -> "已投票".equals(text(row(votes, 0), R.id.vote_item_state)));
        row(votes, 0).performClick();
        assertEquals(VoteDetailActivity2.class, startedClass(votes));
    }

    @Test
    public void aBallotWithAnUnansweredQuestionIsNotSent() throws Exception {
        signIn();
        VoteDetailActivity form = Robolectric.buildActivity(VoteDetailActivity.class,
                new Intent().putExtra("voteId", "1")).setup().get();
        LinearLayout questions = (LinearLayout) form.findViewById(R.id.layout);
        waitFor(() -> questions.getChildCount() == 4);
        shadowOf((ListView) questions.getChildAt(0).findViewById(R.id.lv_listview)).performItemClick(2);
        questions.getChildAt(3).findViewById(R.id.vote_tv).performClick();
        assertEquals(form.getString(R.string.vote_tip), ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertEquals(1, server.store().where("voteBallots", "voteId", "1").size());
    }

    @Test
    public void anEndedAnonymousVoteShowsCountsButNoVoters() throws Exception {
        signIn();
        VoteActivity votes = openVotes();
        votes.findViewById(R.id.all_daily).performClick();
        waitFor(() -> "办公用品采购".equals(text(row(votes, 0), R.id.vote_item_subject)));
        row(votes, 0).performClick();
        VoteDetailActivity2 results = Robolectric.buildActivity(VoteDetailActivity2.class,
                shadowOf(votes).getNextStartedActivity()).setup().get();
        LinearLayout shown = (LinearLayout) results.findViewById(R.id.layout);
        waitFor(() -> shown.getChildCount() == 1);
        ListView counts = (ListView) shown.getChildAt(0).findViewById(R.id.lv_listview);
        assertEquals("2票", text(item(counts, 0), R.id.count1));
        assertEquals("0票", text(item(counts, 1), R.id.count1));
        shadowOf(counts).performItemClick(0);
        VoteDetailActivity3 voters = Robolectric.buildActivity(VoteDetailActivity3.class,
                shadowOf(results.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals(voters.getString(R.string.vote_anonymous),
                ((TextView) voters.findViewById(R.id.vote_user_tip)).getText().toString());
        assertEquals(View.GONE, voters.findViewById(R.id.vote_user_list).getVisibility());
    }

    // ---- helpers ----

    private static VoteActivity openVotes() throws Exception {
        VoteActivity votes = Robolectric.buildActivity(VoteActivity.class,
                new Intent().putExtra("title", "投票")).setup().get();
        waitFor(() -> rows(votes) == 1);
        return votes;
    }

    private static ListAdapter data(Activity a) {
        ListAdapter adapter = ((PullToRefreshListView) a.findViewById(R.id.daily_listview)).getRefreshableView().getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private static int rows(Activity a) {
        return data(a) == null ? 0 : data(a).getCount();
    }

    private static View row(Activity a, int i) {
        return data(a).getView(i, null, ((PullToRefreshListView) a.findViewById(R.id.daily_listview)).getRefreshableView());
    }

    private static View item(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    private static boolean checked(ListView list, int i) {
        return ((RadioButton) item(list, i).findViewById(R.id.radiobutton)).isChecked();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
