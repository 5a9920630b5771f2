/*
 * Adapts a list of plan entries to rows showing name, end date, progress and a status icon,
 * limited to the first five entries. The type passed in selects which entries are drawn; entries
 * of another type still take a row but render blank. Rows are recycled through a ViewHolder kept
 * in each view's tag.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.PlanFillingBean;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class PlanFillingAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Backing list; it must not be null, since getCount reads its size.
     */
    private List<PlanFillingBean.ObjBean> workFlows;

    public PlanFillingAdapter(Activity context, List<PlanFillingBean.ObjBean> workFlows, int type) {
        this.mContext = context;
        this.workFlows = workFlows;
        this.type = type;
    }

    /**
     * Entries whose getType equals this value are drawn. With six entries where two of the first
     * five have another type, three filled rows and two blank rows appear.
     */
    private int type;

    @Override
    public int getCount() {
        // Caps the row count at five: eight entries give 5, three give 3, and none give 0.
        if (workFlows.size() >= 5) {
            return 5;
        } else if (workFlows.size() == 0) {
            return 0;
        } else {
            return workFlows.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Positions map straight to list indices, which stay in range because getCount never
        // exceeds the list size.
        return workFlows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout once and stores its looked-up views in the tag; a recycled
        // row reads them back.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_item_workflow_list, null);
            holder = new ViewHolder();
            holder.from_nameText = (TextView) convertView.findViewById(R.id.from_nameText);
            holder.tv_no = (TextView) convertView.findViewById(R.id.tv_no);
            holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
            holder.userName = (TextView) convertView.findViewById(R.id.userName);
            holder.read_flag_imageview = (ImageView) convertView.findViewById(R.id.read_flag_imageview);
            holder.image = (CircleImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A row whose type differs is returned with its text and icon cleared.
        if (workFlows.get(position).getType() == type) {
            holder.from_nameText.setText(workFlows.get(position).getName());
            // getPlanEndDate is taken as epoch milliseconds and formatted in the device's default
            // time zone.
            String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(workFlows.get(position).getPlanEndDate()));
            holder.contentText.setText("截止:" + date);
            // getTaskPrecess must not be null; an empty value blanks the progress text, otherwise
            // a value of 50 shows as 完成比:50%.
            if (!workFlows.get(position).getTaskPrecess().equals("")) {
                holder.userName.setText("完成比:" + workFlows.get(position).getTaskPrecess() + "%");
            } else {
                holder.userName.setText("");
            }
            holder.tv_no.setVisibility(View.GONE);

            // Status codes 0, 1, 2, 4, 5, 6, 7, 8 and 9 each load plan_<code>. Any other code
            // clears the icon, and getStatus must not be null.
            if (workFlows.get(position).getStatus().equals("0")) {
                UtilsTool.imageload(mContext, holder.image, R.mipmap.plan_0);
            } else if (workFlows.get(position).getStatus().equals("1")) {
                UtilsTool.imageload(mContext, holder.image, R.mipmap.plan_1);
            } else if (workFlows.get(position).getStatus().equals("2")) {
                UtilsTool.imageload(mContext, holder.image, R.mipmap.plan_2);
            } else if (workFlows.get(position).getStatus().equals("4")) {
                UtilsTool.imageload(mContext, holder.image, R.mipmap.plan_4);
            } else if (workFlows.get(position).getStatus().equals("7")) {
                UtilsTool.imageload(mContext, holder.image, R.mipmap.plan_7);
            } else if (workFlows.get(position).getStatus().equals("5")) {
                UtilsTool.imageload(mContext, holder.image, R.mipmap.plan_5);
            } else if (workFlows.get(position).getStatus().equals("6")) {
                UtilsTool.imageload(mContext, holder.image, R.mipmap.plan_6);
            } else if (workFlows.get(position).getStatus().equals("9")) {
                UtilsTool.imageload(mContext, holder.image, R.mipmap.plan_9);
            } else if (workFlows.get(position).getStatus().equals("8")) {
                UtilsTool.imageload(mContext, holder.image, R.mipmap.plan_8);
            } else {
                holder.image.setImageDrawable(null);
            }
        } else {
            // Needed because a recycled view may still hold another entry's text and icon.
            holder.from_nameText.setText("");
            holder.contentText.setText("");
            holder.userName.setText("");
            holder.image.setImageDrawable(null);
        }
        return convertView;
    }

    /**
     * Caches the row's views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView from_nameText;
        TextView contentText;
        TextView userName;
        ImageView read_flag_imageview;
        CircleImageView image;
        TextView tv_no;
    }

}
