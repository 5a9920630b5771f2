/*
 * Shows a private file list of folders and files as swipeable rows and deletes the one whose
 * ll_email_del is clicked, with no confirm step. fillValues treats a row with no fileType as a
 * folder and writes that back into the bean. It then sets the icon, name, time and attachment
 * marker and enables swiping except on a sortId "0" folder. For type "5", isDelete asks
 * Info.IsDeleteFile whether data.delPriv allows the delete before calling delete. delete removes
 * the captured item on success and calls ShowNoData.showNo when the list empties. setList replaces
 * the list without refreshing.
 */
package com.gartelio.xtongda.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.FileKnowBean;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.widget.swipe.BaseSwipeAdapter;
import com.gartelio.xtongda.widget.swipe.ZSwipeItem;

import java.util.List;

/**
 * 私有文件adapter
 */
public class FilePrivateAdapter extends BaseSwipeAdapter {
    private Activity mContext;
    /**
     * Held by reference; delete removes from it, and fillValues may change its beans' fileType.
     */
    private List<FileKnowBean> knowBeen;
    /**
     * These row view fields are overwritten on each fillValues call and only hold the row bound
     * last.
     */
    LinearLayout ll_email_del;
    ImageView iv_know_icon, iv_know_arrow, attarchView;
    TextView tv_know_name, tv_know_time;
    /**
     * The value "5" adds the server permission check before a delete.
     */
    String getType;
    ZSwipeItem zSwipeItem;
    /**
     * Called by delete when the list becomes empty, so it must be non-null then.
     */
    ShowNoData mInterFace;
    Boolean delPrive = false;

    public FilePrivateAdapter(Activity context, List<FileKnowBean> knowBeen, String type, ShowNoData mInterFace) {
        this.knowBeen = knowBeen;
        this.mContext = context;
        this.getType = type;
        this.mInterFace = mInterFace;
    }

    public void setList(List<FileKnowBean> knowBeen) {
        // Does not refresh; the caller must call notifyDataSetChanged.
        this.knowBeen = knowBeen;
    }

    @Override
    public int getCount() {
        return knowBeen.size();
    }

    @Override
    public Object getItem(int position) {
        return knowBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = mContext.getLayoutInflater().inflate(R.layout.item_file_private_list, parent, false);
        return v;
    }

    @Override
    public void fillValues(final int position, View v) {
        // get the views
        // fill values
        final ZSwipeItem swipeItem = (ZSwipeItem) v.findViewById(R.id.swipe);
        ll_email_del = (LinearLayout) v.findViewById(R.id.ll_email_del);
        iv_know_arrow = (ImageView) v.findViewById(R.id.iv_know_arrow);
        iv_know_icon = (ImageView) v.findViewById(R.id.iv_know_icon);
        tv_know_name = (TextView) v.findViewById(R.id.tv_know_name);
        tv_know_time = (TextView) v.findViewById(R.id.tv_know_time);
        zSwipeItem = (ZSwipeItem) v.findViewById(R.id.swipe);
        attarchView = (ImageView) v.findViewById(R.id.attachview);
        // Null or empty fileType becomes "folder" on the bean itself, so delete later also sends a
        // folder delete.
        if (TextUtils.isEmpty(knowBeen.get(position).getFileType())) {
            knowBeen.get(position).setFileType("folder");
        }
        // Every row is reset to swipe-enabled first, and a sortId "0" folder then turns it off
        // again.
        swipeItem.setSwipeEnabled(true);
        if (knowBeen.get(position).getFileType().equals("folder")) {
            attarchView.setVisibility(View.GONE);
            iv_know_icon.setBackgroundResource(R.mipmap.file_folder);
            tv_know_name.setText(knowBeen.get(position).getSortName());
            tv_know_time.setVisibility(View.GONE);
            if (knowBeen.get(position).getSortId().equals("0")) {
                swipeItem.setSwipeEnabled(false);
            } else {
                ll_email_del.setVisibility(View.VISIBLE);
            }
        } else if (knowBeen.get(position).getFileType().equals("file")) {
            iv_know_icon.setBackgroundResource(R.mipmap.file);
            tv_know_time.setVisibility(View.VISIBLE);
            tv_know_name.setText(knowBeen.get(position).getSubject());
            // The time shown is seTime when present, else sendTime.
            if (!TextUtils.isEmpty(knowBeen.get(position).getSeTime())) {
                tv_know_time.setText(knowBeen.get(position).getSeTime());
            } else {
                tv_know_time.setText(knowBeen.get(position).getSendTime());
            }
            if (knowBeen.get(position).getAttachmentList() != null && knowBeen.get(position).getAttachmentList().size() > 0)
                attarchView.setVisibility(View.VISIBLE);
            else attarchView.setVisibility(View.GONE);
        }

        ll_email_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No confirmation here: type "5" asks for permission first, and other types delete
                // immediately.
                if (getType.equals("5")) {
                    isDelete(position, swipeItem);
                } else {
                    delete(position, swipeItem);
                }
            }
        });
    }


    private void isDelete(final int postion, final ZSwipeItem swipeItem) {
        // Sends only sortId; the reply must hold a boolean flag and a data object with delPriv.
        String url = Info.IsDeleteFile;
        RequestParams params = new RequestParams();
        params.put("sortId", knowBeen.get(postion).getSortId());
        ((BaseActivity) mContext).RequestGet(url, params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.i("info", obj.toString());
                JSONObject mObject = JSON.parseObject(obj.toString());
                Boolean flag = mObject.getBoolean("flag");
                JSONObject dataObject = mObject.getJSONObject("data");
                Boolean delPrivilege = dataObject.getBoolean("delPriv");
                // When flag is false nothing happens and the row stays open.
                if (flag) {
                    if (delPrivilege) {
                        delete(postion, swipeItem);
                    } else {
                        // On refusal the rows refresh, this row closes and loses swipe, and a
                        // delpriv toast explains why.
                        notifyDataSetChanged();
                        swipeItem.close();
                        swipeItem.setSwipeEnabled(false);
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.delpriv), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Object obj) {
                swipeItem.close();
            }
        });
    }

    private void delete(final int position, final ZSwipeItem swipeItem) {
        // Captured so that success removes this bean even if positions change before the reply.
        final FileKnowBean bean = knowBeen.get(position);
        String url = "";
        RequestParams params = new RequestParams();
        // A folder is deleted by sortId. A file is deleted as a one-element fileId[] array with
        // sortType "4", where FileKnowAdapter sends "5".
        if (knowBeen.get(position).getFileType().equals("folder")) {
            url = Info.FolderdeleteUrl;
            params.put("sortId", knowBeen.get(position).getSortId());
        } else if (knowBeen.get(position).getFileType().equals("file")) {
            url = Info.FiledeleteUrl;
            String[] fileId = new String[1];
            fileId[0] = knowBeen.get(position).getContentId();
            params.put("fileId[]", fileId);
            params.put("sortType", "4");
        }
        ((BaseActivity) mContext).RequestGet(url, params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.i("info", obj.toString());
                if (JSON.parseObject(obj.toString()).getString("flag").equals("true")) {
                    // This removes the item captured at request time. showNo runs when that
                    // empties the list.
                    knowBeen.remove(bean);
                    swipeItem.close();
                    notifyDataSetChanged();
                    // showNo lets the host show its empty state once the last item is gone.
                    if (knowBeen != null && knowBeen.size() == 0) {
                        mInterFace.showNo();
                    }
                } else {
                    swipeItem.close();
                    // On refusal the toast shows the server's msg and the item stays.
                    Toast.makeText(mContext, JSON.parseObject(obj.toString()).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object obj) {
                // On a network failure the swipe closes, the rows refresh, and the list is
                // unchanged.
                swipeItem.close();
                notifyDataSetChanged();
            }
        });
    }


    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    /**
     * Implemented by the host to react when deleting has emptied the list.
     */
    public interface ShowNoData {
        void showNo();
    }
}
