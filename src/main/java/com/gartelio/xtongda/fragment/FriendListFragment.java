/*
 * Shows the signed-in user's friends in a pull-to-refresh list and opens a chat when one is
 * tapped. onCreateView inflates the layout and calls init, which wires the header and row clicks
 * and then fetches the friend list from the server. The fetch callback replaces userList and
 * either installs a new adapter or swaps the list for the no-data layout. The row click handler
 * later reads from that same userList, while a tap on the header row opens the list of pending
 * replies.
 */
package com.gartelio.xtongda.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseFragment;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.FriendListAdapter;
import com.gartelio.xtongda.content.WaitReplyListActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.UserBean;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalnelor.chatdemo.ui.activity_chat.ChatActivity;
import com.jalnelor.chatdemo.utils.LogUtil;
import com.jalnelor.chatdemo.xmppUtil.UnReadMessageHelp;

import java.util.ArrayList;
import java.util.List;

public class FriendListFragment extends BaseFragment {
    private PullToRefreshListView lv_friend;
    private FriendListAdapter choosePeoAdapter;// 联系人Adapter
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private LinearLayout layout_header;
    private RelativeLayout rl_nodata_layout;
    private List<UserBean> userList = new ArrayList<>();
    private String mParam1;
    private String mParam2;
    private View view;
    private Context context;

    /**
     * Puts both strings into the arguments bundle so they are restored with the fragment; onCreate
     * reads them back into mParam1 and mParam2.
     */
    public static FriendListFragment newInstance(String param1, String param2) {
        FriendListFragment fragment = new FriendListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept because onCreateView, the fetch callback and the header click all build views,
        // adapters or intents from this context.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = LayoutInflater.from(context).inflate(R.layout.fragment_friend_list, null);
        // init has to run after view is set, since every findViewById in it searches this inflated
        // layout.
        init();
        return view;
    }

    private void init() {
        layout_header = view.findViewById(R.id.layout_header);
        layout_header.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, WaitReplyListActivity.class));
            }
        });
        lv_friend = view.findViewById(R.id.lv_friend);
        rl_nodata_layout = view.findViewById(R.id.rl_nodata_layout);
        lv_friend.setOnItemClickListener(itemClickListener);
        getFriendList();
    }

    /**
     * Sends a GET with empty params; the reply's "obj" field is read as a JSON array of UserBean.
     * Success with at least one friend shows the list with a fresh adapter. An empty or absent
     * array, or a failed request, hides the list and shows rl_nodata_layout instead.
     */
    private void getFriendList() {
        RequestParams params = new RequestParams();
        RequestGet("/imfriends/getfriendsList", params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                JSONObject object = JSON.parseObject(obj.toString());
                // userList is replaced here, so later taps index into the latest server result.
                userList = JSON.parseArray(object.getString("obj"), UserBean.class);
                if (userList != null && userList.size() > 0) {
                    lv_friend.setVisibility(View.VISIBLE);
                    rl_nodata_layout.setVisibility(View.GONE);
                    choosePeoAdapter = new FriendListAdapter(context, userList);
                    lv_friend.setAdapter(choosePeoAdapter);
                } else {
                    lv_friend.setVisibility(View.GONE);
                    rl_nodata_layout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Object obj) {
                lv_friend.setVisibility(View.GONE);
                rl_nodata_layout.setVisibility(View.VISIBLE);
            }
        });
    }
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int arg2,
                                long arg3) {
            // Row positions start at 1 because the pull-to-refresh list puts a header row at 0, so
            // subtracting 1 gives the userList index: position 1 gives index 0, position 3 gives
            // index 2.
            UserBean bean = userList.get((arg2 - 1) % userList.size());
            Intent newIntent = new Intent(getContext(), ChatActivity.class);
            // Unread messages are cleared under the friend's user name before the chat opens.
            UnReadMessageHelp.clearData(bean.getUserName());
            // The extra named "userName" carries the user id and "useRealName" carries the user
            // name; chatflag is passed as 1.
            newIntent.putExtra("userName", bean.getUserId());

            newIntent.putExtra("useRealName", bean.getUserName());
            newIntent.putExtra("chatflag",1);
            LogUtil.e("TAG_GSB","userName=="+bean.getUserName()+"  useRealName="+bean.getUserId()+" roomName="+bean.getUserName().split("@")[0]+" ");
            startActivity(newIntent);
        }
    };
}
