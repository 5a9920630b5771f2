/*
 * Shows NoticeBean items in the email row layout. The title is the subject, with the type name and
 * a colon added in front when the type is not blank. The row also shows the bean's name, a date
 * from DateUtils.getWhichDay and an avatar loaded from the users JSON. The attachment icon and the
 * unread marker depend on the attachment id and on getRead being "0".
 */
package com.gartelio.xtongda.widget.mywidget.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.NoticeBean;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 知会适配器
 */
public class WidgetNoticeAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Held by reference; getCount and getView read the caller's list directly.
     */
    private List<NoticeBean> noticeBeans;
    public WidgetNoticeAdapter(Activity mContext,List<NoticeBean> noticeBeans){
        this.mContext = mContext;
        this.noticeBeans = noticeBeans;

    }
    @Override
    public int getCount() {
        return noticeBeans.size()==0?0:noticeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_item_email_list,null);
            holder = new ViewHolder();
            holder.from_nameText = (TextView) convertView.findViewById(R.id.from_nameText);
            holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
            holder.send_timeText = (TextView) convertView.findViewById(R.id.send_timeText);
            holder.attachView = (ImageView) convertView.findViewById(R.id.attachView);
            holder.read_flag_imageview = (ImageView) convertView.findViewById(R.id.read_flag_imageview);
            holder.avatar = (CircleImageView)convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        }else {
            // A recycled row keeps its previous texts and icons until they are overwritten below.
            holder = (ViewHolder) convertView.getTag();
        }
        //设置标题
        String typeName = noticeBeans.get(position).getTypeName();
        // trim runs on the raw value, so a null type name throws here before the blank check.
        if(TextUtils.isEmpty(typeName.trim())){
             // This value is not used afterwards; the blank-type branch shows only the subject.
             typeName =mContext.getString(R.string.notype);
            holder.from_nameText.setText((noticeBeans.get(position).getSubject()));
        }else {
            // A type "HR" with the subject "Meeting" gives "HR:Meeting".
            holder.from_nameText.setText(typeName+":"+noticeBeans.get(position).getSubject());
        }
        //设置内容
        holder.contentText.setText(noticeBeans.get(position).getName());
        //设置时间
        holder.send_timeText.setText(DateUtils.getWhichDay(noticeBeans.get(position).getNotifyDateTime(),mContext));
        //设置用户信息
        try {
            // userName, avatar and uid must all be present. If one is missing, getString throws,
            // the message is logged and the avatar keeps what the recycled row showed.
            JSONObject jsonObject = new JSONObject(noticeBeans.get(position).getUsers().toString());
            String userName = jsonObject.getString("userName");
            String avatar = jsonObject.getString("avatar");
            String uid = jsonObject.getString("uid");
            UtilsTool.imageload_Circle(mContext,holder.avatar,avatar,userName,uid);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("hpp",e.getMessage());
        }
        //过滤附件
        if(noticeBeans.get(position).getAttachmentId().isEmpty()){
            // Reached when the attachment id is empty; a null id throws on isEmpty. INVISIBLE
            // keeps the icon's space so the row stays aligned.
            holder.attachView.setVisibility(View.INVISIBLE);
        }else {
            //附件图标
            holder.attachView.setVisibility(View.VISIBLE);
        }
        // 是否已读过
        if(noticeBeans.get(position).getRead().equals("0")){
            // 未读
            holder.read_flag_imageview.setVisibility(View.VISIBLE);
        }else {
            // 已读
            holder.read_flag_imageview.setVisibility(View.INVISIBLE);
        }
        // The read marker above shows only for a read value of exactly "0"; any other non-null
        // value hides it.
        return  convertView;
    }
    class ViewHolder{
        TextView from_nameText;
        TextView contentText;
        ImageView read_flag_imageview;
        TextView send_timeText;
        ImageView attachView;
        CircleImageView avatar;
    }
}
