/*
 * Shows one vote inside a LinearLayout. The constructor inflates the vote layout and then fills it
 * from the VoteBean, so getView must run before setData, because setData writes into the views
 * that getView looks up. Tapping an item opens a detail screen, but only for items whose anonymous
 * value is non-null.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.VoteDetailActivity3;
import com.gartelio.xtongda.model.VoteBean;
import com.gartelio.xtongda.model.VoteItemBean;
import com.gartelio.xtongda.widget.mywidget.adapter.VoteWidgetAdapter2;

/**
 * 投票小部件
 */
public class VoteWidget2 extends LinearLayout {
    public View widget;
    private TextView content;
    private TextView content1;
    private EditText editText1;
    /**
     * The vote shown; its item list is handed to the adapter and read by the click listener, and
     * setData changes those items in place.
     */
    private VoteBean voteBean;
    private VoteWidgetAdapter2 adapter;

    private ListView lv_listview;
    private RelativeLayout mLayout1;

    public VoteWidget2(Context context, VoteBean voteBean) {
        super(context);
        this.voteBean = voteBean;
        getView();
        setData();
    }

    public void getView() {
        widget = LayoutInflater.from(getContext()).inflate(R.layout.widget_vote, null);
        content = (TextView) widget.findViewById(R.id.content);
        content1 = (TextView) widget.findViewById(R.id.content1);
        lv_listview = (ListView) widget.findViewById(R.id.lv_listview);
        // The click position is used directly as an index into the vote's item list, the same list
        // that setData passes to the adapter.
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items with a null anonymous value open nothing, so the tap is ignored.
                if (voteBean.getVoteItemList().get(position).getAnonymous() != null) {
                    Intent intent = new Intent(getContext(), VoteDetailActivity3.class);
                    intent.putExtra("VoteItemBean", voteBean.getVoteItemList().get(position).getAnonymous());
                    intent.putExtra("itemname", voteBean.getVoteItemList().get(position).getItemName());
                    intent.putExtra("voteUser", voteBean.getVoteItemList().get(position).getVoteUser());
                    getContext().startActivity(intent);
                }

            }
        });

        // The inflated layout was created without a parent, so it is attached here as a child of
        // this LinearLayout.
        addView(widget);
    }

    public void setData() {
        // Every item is reset to unselected and given the vote-wide sum before the adapter is
        // built, so the adapter receives the list already in this state.
        for (int i = 0; i < voteBean.getVoteItemList().size(); i++) {
            voteBean.getVoteItemList().get(i).setVoteSelect(false);
            voteBean.getVoteItemList().get(i).setSum(voteBean.getSum());
        }
        content.setText(voteBean.getSubject());
        content1.setText(voteBean.getContent());
        adapter = new VoteWidgetAdapter2(getContext(), voteBean.getVoteItemList(), voteBean);
        lv_listview.setAdapter(adapter);
    }
}
