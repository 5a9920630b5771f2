/*
 * Renders one vote: subject, content and a list of options. After each tap it reports the vote id
 * and a comma-joined string of the selected item ids to a GetItemDataListener. Type "0" is single
 * choice, while other types toggle options one by one. Type "2" hides the list and hands an edit
 * box to the listener instead. Every option is reset to unselected when the widget is built, so an
 * earlier selection in the same VoteBean is not carried over.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.VoteBean;
import com.gartelio.xtongda.model.VoteItemBean;
import com.gartelio.xtongda.widget.mywidget.adapter.VoteWidgetAdapter;

import java.util.ArrayList;
import java.util.List;

public class VoteWidget extends LinearLayout {
    public View widget;
    private TextView content;
    private TextView content1;
    private ListView lv_listview;
    private VoteBean voteBean;
    /**
     * Receives the selection updates and the edit-box list; it is called without a null check, so
     * it must be non-null.
     */
    private GetItemDataListener itemDataListener;
    private VoteWidgetAdapter adapter;
    RelativeLayout mLayout;
    RelativeLayout mLayout1;
    private EditText editText;
    private EditText editText1;
    private String inputText;
    /**
     * The edit boxes passed to getItemDatas; setData() adds at most one per call.
     */
    private List<EditText> editTexts = new ArrayList<>();


    /**
     * voteBean and the listener are stored before getView() and setData() run, because setData()
     * reads both.
     */
    public VoteWidget(Context context, VoteBean voteBean, GetItemDataListener listener) {
        super(context);
        this.voteBean = voteBean;
        itemDataListener = listener;
        getView();
        setData();
    }

    public void getView() {
        widget = LayoutInflater.from(getContext()).inflate(R.layout.widget_vote, null);
        content = (TextView) widget.findViewById(R.id.content);

        content1 = (TextView) widget.findViewById(R.id.content1);
        lv_listview = (ListView) widget.findViewById(R.id.lv_listview);
        mLayout = (RelativeLayout) widget.findViewById(R.id.layout);
        editText = (EditText) widget.findViewById(R.id.ed_text);
        addView(widget);
    }

    public void setData() {
        if (voteBean.getVoteItemList().size() >= 0) {
            for (int i = 0; i < voteBean.getVoteItemList().size(); i++) {
                voteBean.getVoteItemList().get(i).setVoteSelect(false);
            }
            //标题
            content.setText(voteBean.getSubject());
            //每条信息
            content1.setText(voteBean.getContent());
            //判断是否存在或显示
            mLayout.setVisibility(VISIBLE);
            //存在执行添加适配器
            adapter = new VoteWidgetAdapter(getContext(), voteBean.getVoteItemList());
            lv_listview.setAdapter(adapter);
            //每个listview中点击实现
            lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Single choice: clear every flag, then select the tapped item, so tapping B
                    // after A leaves only B selected. For other types, only the tapped item's flag
                    // flips.
                    if (voteBean.getType().equals("0")) {
                        VoteItemBean itemBean = (VoteItemBean) parent.getAdapter().getItem(position);
                        for (int i = 0; i < voteBean.getVoteItemList().size(); i++) {
                            voteBean.getVoteItemList().get(i).setVoteSelect(false);
                        }
                        itemBean.setVoteSelect(true);
                    } else {
                        VoteItemBean itemBean = (VoteItemBean) parent.getAdapter().getItem(position);
                        itemBean.setVoteSelect(!itemBean.isVoteSelect());
                    }

                    //voteInfo为选中项的id，以逗号拼接
                    String voteInfo = "";
                    for (int i = 0; i < voteBean.getVoteItemList().size(); i++) {
                        if (voteBean.getVoteItemList().get(i).isVoteSelect()) {
                            voteInfo += voteBean.getVoteItemList().get(i).getItemId() + ",";
                        }
                    }
                    // The rows are refreshed to show the new flags, and then the whole current
                    // selection is reported, not just the tapped item.
                    adapter.notifyDataSetChanged();

                    itemDataListener.getItemData(voteBean.getVoteId(), voteInfo);
                }
            });

            //预留编辑框
            if (voteBean.getType().equals("2")) {
                editText.setVisibility(VISIBLE);
                lv_listview.setVisibility(GONE);
                inputText = editText.getText().toString();
                editTexts.add(editText);
                itemDataListener.getItemDatas(editTexts);
            }
        } else {
            mLayout.setVisibility(GONE);
        }
    }

    /**
     * Host callback: getItemData gets the vote id and the selected-id string after each tap, and
     * getItemDatas gets the edit boxes of a type "2" vote.
     */
    public interface GetItemDataListener {
        void getItemData(String vote, String infoID);


        void getItemDatas(List<EditText> editTexts);
    }
}
