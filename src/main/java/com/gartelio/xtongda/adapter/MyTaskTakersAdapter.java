/*
 * Shows a list of Attachment items as cells that each carry a thumbnail or file-type icon and an
 * optional delete icon. getView picks the picture from the extension of the attachment name. A
 * delete tap removes the item at the bound position from the list and hands the changed list to
 * WorkReportCallBackReplay.setDate before refreshing. setDelet only stores a flag that later binds
 * read.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.inferface.WorkReportCallBackReplay;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.utils.UtilsTool;

import java.util.List;

public class MyTaskTakersAdapter extends BaseAdapter {

    List<Attachment> mList;
    WorkReportCallBackReplay mCallBack;
    Context mContext;
    /**
     * Shared field reassigned at the start of every getView, so it only refers to the cell
     * currently being bound.
     */
    ViewHolder holder = null;
    Boolean isDelet = false;

    /**
     * The list is kept by reference; deletes made here change the caller's list.
     */
    public MyTaskTakersAdapter(List<Attachment> mList, Context context, WorkReportCallBackReplay callBack) {
        this.mContext = context;
        this.mList = mList;
        this.mCallBack = callBack;
    }

    public void setDelet(Boolean isDelet) {
        // No refresh here; the delete icons appear or vanish on the next bind.
        this.isDelet = isDelet;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mytask_circle, null);
            holder.circle = (ImageView) convertView.findViewById(R.id.iv_mytask_circle);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_del);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (isDelet) {
            holder.imageView.setVisibility(View.VISIBLE);
        } else {
            holder.imageView.setVisibility(View.GONE);
        }
        if (mList.size() != 0) {
            String attachName = mList.get(position).getAttachName();
            String file_real_path = mList.get(position).getFile_real_path();

            //文件后缀名
            String ext_name = attachName.substring(attachName.lastIndexOf(".") + 1);

            int fileDeawble = UtilsTool.getDrawable(ext_name);
            // A value of 1 loads the image from file_real_path and 0 shows the default icon; any
            // other value is used as a drawable resource id.
            if (fileDeawble == 1) {

                UtilsTool.imageload(mContext, holder.circle, file_real_path);

            } else if (fileDeawble == 0) {
                holder.circle.setImageResource(R.mipmap.filemanager_default);
            } else {
                holder.circle.setImageResource(fileDeawble);
            }
        }


        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Removes by the position captured at bind time, then passes that same list to the
                // callback so the owner sees the removal.
                mList.remove(position);
                mCallBack.setDate(mList);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * 获取该数组的个数
     *
     * @return
     */
    public int getData() {
        return mList.size();
    }

    class ViewHolder {
        ImageView imageView;
        ImageView circle;
        TextView name;
    }
}
