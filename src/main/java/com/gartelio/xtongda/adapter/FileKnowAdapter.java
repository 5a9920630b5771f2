/*
 * Shows folders and files of a knowledge list as swipeable rows and deletes one after the user
 * confirms. fillValues sets the icon, name, time and attachment marker, and decides per row
 * whether swiping is allowed. Clicking ll_email_del opens a confirm dialog through exitt. For type
 * "5", isDelete first asks the server for the delete permission and then calls delete; other types
 * go straight to delete. delete calls the folder or file delete URL, removes the item captured at
 * request time and calls ShowNoData.showNo once the list is empty. setList swaps the list without
 * refreshing, so the caller must call notifyDataSetChanged.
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
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.FileKnowBean;
import com.gartelio.xtongda.model.FileKnowsBean;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.widget.swipe.BaseSwipeAdapter;
import com.gartelio.xtongda.widget.swipe.ZSwipeItem;

import java.util.List;

/*
*文件中的公共知识库
* */
public class FileKnowAdapter extends BaseSwipeAdapter {
    private Activity mContext;
    /**
     * Can be replaced through setList; delete removes items from whichever list is current.
     */
    private List<FileKnowBean> knowBeen;
    /**
     * These row view fields are overwritten on every fillValues call and only hold the row bound
     * last.
     */
    LinearLayout ll_email_del;
    ImageView iv_know_icon, iv_know_arrow, attarchView;
    TextView tv_know_name, tv_know_time;
    /**
     * The value "5" selects the permission check before deleting and the stricter swipe rules in
     * fillValues.
     */
    String getType;
    ZSwipeItem zSwipeItem;
    /**
     * Called by delete when the list becomes empty, so it must be non-null if deletes can empty
     * the list.
     */
    ShowNoData mInterFace;
    /**
     * Set from isDelete's response and kept between calls. A DEL_USER value other than 0 or 1
     * leaves the previous answer in place.
     */
    Boolean delPrive = false;

    public FileKnowAdapter(Activity context, List<FileKnowBean> knowBeen, String type, ShowNoData mInterFace) {
        this.knowBeen = knowBeen;
        this.mContext = context;
        this.getType = type;
        this.mInterFace=mInterFace;
    }

    public void setList(List<FileKnowBean> knowBeen){
        // Does not call notifyDataSetChanged.
        this.knowBeen=knowBeen;
    }

    @Override
    public int getCount() {
        return knowBeen.size();
    }

    @Override
    public Object getItem(int position) {
        // Unlike EmailAdapter, this returns the bean itself.
        return knowBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = mContext.getLayoutInflater().inflate(R.layout.item_file_know_list, parent, false);
        return v;
    }

    @Override
    public void fillValues(final int position, View v) {
        // get the views
        // fill values
        swipeItem = (ZSwipeItem) v.findViewById(R.id.swipe);
        ll_email_del = (LinearLayout) v.findViewById(R.id.ll_email_del);
        iv_know_arrow = (ImageView) v.findViewById(R.id.iv_know_arrow);
        iv_know_icon = (ImageView) v.findViewById(R.id.iv_know_icon);
        tv_know_name = (TextView) v.findViewById(R.id.tv_know_name);
        tv_know_time = (TextView) v.findViewById(R.id.tv_know_time);
        zSwipeItem = (ZSwipeItem) v.findViewById(R.id.swipe);
        final ZSwipeItem rowSwipe = zSwipeItem;
        // Rows outside type "5" start swipe-enabled. In type "5" only folder rows set the swipe
        // state below.
        if (!getType.equals("5")) {
            zSwipeItem.setSwipeEnabled(true);
        }
        attarchView = (ImageView) v.findViewById(R.id.attachview);
        if (knowBeen.get(position).getFileType().equals("folder")) {
            iv_know_icon.setBackgroundResource(R.mipmap.file_folder);
            tv_know_name.setText(knowBeen.get(position).getSortName());
            tv_know_time.setVisibility(View.GONE);
            // In type "5" every branch disables swipe, whatever getSortParent, DEL_USER or
            // getDelPriv hold. As a result, these folder rows cannot be swiped to delete.
            if (getType.equals("5")) {
                if (!TextUtils.isEmpty(knowBeen.get(position).getSortParent()) && knowBeen.get(position).getSortParent().equals("0")) {
                    if (knowBeen.get(position).getAttributes().getDEL_USER() == 1) { //删除权限
                        zSwipeItem.setSwipeEnabled(false);
                    } else {
                        zSwipeItem.setSwipeEnabled(false);
                    }
                } else {
                    if (knowBeen.get(position).getDelPriv() != null && knowBeen.get(position).getDelPriv() == true) {
                        zSwipeItem.setSwipeEnabled(false);
                    } else {
                        zSwipeItem.setSwipeEnabled(false);
                    }
                }
            } else {
                // A folder whose sortId is "0" cannot be swiped; any other folder shows
                // ll_email_del.
                if (knowBeen.get(position).getSortId().equals("0")) {
                    swipeItem.setSwipeEnabled(false);
                } else {
                    ll_email_del.setVisibility(View.VISIBLE);
                }
            }
        } else if (knowBeen.get(position).getFileType().equals("file")) {
            iv_know_icon.setBackgroundResource(R.mipmap.file);
            tv_know_time.setVisibility(View.VISIBLE);
            tv_know_name.setText(knowBeen.get(position).getSubject());
            // The time shown is seTime when present, falling back to sendTime.
            if (!TextUtils.isEmpty(knowBeen.get(position).getSeTime())) {
                tv_know_time.setText(knowBeen.get(position).getSeTime());
            } else {
                tv_know_time.setText(knowBeen.get(position).getSendTime());
            }
            // The attachment marker shows only for a non-null, non-empty attachment list.
            if (knowBeen.get(position).getAttachmentList() != null && knowBeen.get(position).getAttachmentList().size() > 0)
                attarchView.setVisibility(View.VISIBLE);
            else attarchView.setVisibility(View.GONE);
        }

        ll_email_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting always goes through the confirm dialog first.
                exitt(position, rowSwipe);
            }
        });
    }

    private void exitt(final int position, final ZSwipeItem rowSwipe) {
        // Cancelling does nothing, so the row stays swiped open.
        MyDialogTool.showCustomDialog(mContext, "你真的要删除吗？", new MyDialogTool.DialogCallBack() {
            @Override
            public void setOnConfrimListener() {
                // Type "5" checks the permission with the server first; other types delete at
                // once.
                if (getType.equals("5")) {
                    isDelete(position, rowSwipe);
                } else {
                    delete(position, rowSwipe);
                }
            }

            @Override
            public void setOnCancelListener() {

            }
        });
    }

    /**
     * Shared by all rows. The callbacks receive rowSwipe instead, so they act on the row that was
     * clicked.
     */
    private ZSwipeItem swipeItem;

    /*
    * 判断权限
    * */
    private void isDelete(final int postion, final ZSwipeItem swipeItem) {
        RequestParams params = new RequestParams();
        // Asks getContentById for this folder with sortType "5". The reply is parsed into
        // FileKnowsBean, whose attributes carry the permission values.
        params.put("sortId", knowBeen.get(postion).getSortId());
        params.put("sortType", "5");
        ((BaseActivity) mContext).RequestGet("/newFileContent/getContentById", params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.i("info", obj.toString());
                FileKnowsBean mFileKnowsBean = JSON.parseObject(obj.toString(), FileKnowsBean.class);
                Boolean flag = mFileKnowsBean.isFlag();
                int DEL_USER = mFileKnowsBean.getObject().getAttributes().getDEL_USER();
                // DEL_USER 1 grants the delete and 0 refuses it.
                if (DEL_USER == 0) {
                    delPrive = false;
                } else {
                    if (DEL_USER == 1) {
                        delPrive = true;
                    }
                }
                int NEW_USER = mFileKnowsBean.getObject().getAttributes().getNEW_USER();    //增加权限
                int MANAGE_USER = mFileKnowsBean.getObject().getAttributes().getMANAGE_USER();    //管理权限
                // When flag is false nothing happens, and the row stays open.
                if (flag) {
                    if (delPrive) {
                        delete(postion, swipeItem);
                    } else {
                        // On refusal the rows are refreshed, this row's swipe is disabled and a
                        // delpriv toast is shown.
                        notifyDataSetChanged();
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

    /*
    * 删除文件或文件夹
    * */
    private void delete(final int position, final ZSwipeItem swipeItem) {
        String url = "";
        // Captured so that the success callback removes this bean even if the list has shifted.
        final FileKnowBean item = knowBeen.get(position);
        RequestParams params = new RequestParams();
        // A folder is deleted through FolderdeleteUrl by sortId. A file goes through FiledeleteUrl
        // with a one-element fileId[] array and sortType "5".
        if (knowBeen.get(position).getFileType().equals("folder")) {
            url = Info.FolderdeleteUrl;
            params.put("sortId", knowBeen.get(position).getSortId());
        } else if (knowBeen.get(position).getFileType().equals("file")) {
            url = Info.FiledeleteUrl;
            String[] fileId = new String[1];
            fileId[0] = knowBeen.get(position).getContentId();
            params.put("fileId[]", fileId);
            params.put("sortType", "5");
        }
        ((BaseActivity) mContext).RequestGet(url, params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                LogUtil.i("info", obj.toString());
                if (JSON.parseObject(obj.toString()).getString("flag").equals("true")) {
                    // This removes the item captured at request time. When that empties the
                    // list, showNo lets the host show its empty state.
                    knowBeen.remove(item);
                    swipeItem.close();
                    notifyDataSetChanged();
                    // showNo fires only on the transition to empty; it is not called if other rows
                    // remain.
                    if (knowBeen != null && knowBeen.size() == 0) {
                        mInterFace.showNo();
                    }
                } else {
                    swipeItem.close();
                    // On refusal the server's msg field is shown as the toast text.
                    Toast.makeText(mContext, JSON.parseObject(obj.toString()).getString("msg"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object obj) {
                // On a network failure the swipe item closes, the rows refresh, and the item is
                // kept.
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
     * Implemented by the host so it can switch to its empty view once the last item is deleted.
     */
    public interface ShowNoData {
        void showNo();
    }
}
