package com.gartelio.xtongda.adapter;

import android.content.Context;

import com.gartelio.xtongda.model.NewApprovaleBean;
import com.gartelio.xtongda.model.NoticeApprovalBean;

import java.util.List;

/**
 * One row per user, as the news approvers' list shows them. The radio button mirrors each bean's getSelect value.
 */
public class NoticeApprovalAdapter extends NewsApprovalAdapter {

    @SuppressWarnings("unchecked")
    public NoticeApprovalAdapter(Context context, List<NoticeApprovalBean.ObjBean> list) {
        // the rows are only read, so the notice rows serve as the news rows they extend
        super(context, (List<NewApprovaleBean.Obj1Bean>) (List<? extends NewApprovaleBean.Obj1Bean>) list);
    }
}
