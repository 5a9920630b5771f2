/*
 * Shows a list of EmailBean items as rows of the widget_item_email_list layout. getView inflates a
 * row only when no recycled view is passed in, keeps the row's child views in a ViewHolder stored
 * as the view's tag, and reuses that tag on later calls. Each row shows the subject, the date, the
 * sender name and avatar read from the bean's users JSON, an attachment icon and an unread marker
 * taken from the first email entry.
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
import com.gartelio.xtongda.model.EmailBean;
import com.gartelio.xtongda.model.EmailIdBean;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.CircleImageView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
* 邮件适配器
* */
public class WidgetEmailAdapter extends BaseAdapter {
    private Activity mContext;
    /**
     * Held by reference, not copied, so every call reads the caller's current list.
     */
    private List<EmailBean> emailBeans;

    public WidgetEmailAdapter(Activity mContext, List<EmailBean> emailBeans) {
        this.mContext = mContext;
        this.emailBeans = emailBeans;
    }

    @Override
    public int getCount() {
        // Both branches yield the list size, so an empty list gives zero rows.
        return emailBeans.size() == 0 ? 0 : emailBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the EmailBean, so a caller that needs the bean
        // must index the list itself.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.widget_item_email_list, null);
            holder = new ViewHolder();
            holder.from_nameText = (TextView) convertView.findViewById(R.id.from_nameText);
            holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
            holder.send_timeText = (TextView) convertView.findViewById(R.id.send_timeText);
            holder.attachView = (ImageView) convertView.findViewById(R.id.attachView);
            holder.read_flag_imageview = (ImageView) convertView.findViewById(R.id.read_flag_imageview);
            holder.avatar = (CircleImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            // A recycled row still shows the data of its previous position, so every view below
            // must be set or reset on each call.
            holder = (ViewHolder) convertView.getTag();
        }
        //设置标题
        if (!emailBeans.get(position).getSubject().isEmpty()) {
            // Only a non-empty subject reaches this line; a null subject throws at the isEmpty
            // test before it.
            holder.from_nameText.setText(emailBeans.get(position).getSubject());
        } else {
            holder.from_nameText.setText(R.string.noSubject);
        }
        //设置时间
        holder.send_timeText.setText(emailBeans.get(position).getProbablyDate());
        String from_name = "";
        try {
            //设置用户信息
            JSONObject jsonObject = new JSONObject(emailBeans.get(position).getUsers().toString());
            from_name = jsonObject.getString("userName");
            String avatar = jsonObject.getString("avatar");
            String uid = jsonObject.getString("uid");
            UtilsTool.imageload_Circle(mContext, holder.avatar, avatar, from_name, uid);
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("hpp", "获取数据失败");
            // Cancels any Glide load still aimed at this recycled avatar and empties it, so the
            // previous row's picture does not stay on screen.
            com.bumptech.glide.Glide.clear(holder.avatar);
            holder.avatar.setImageDrawable(null);
        }
        holder.contentText.setText(from_name);
        //获取附件ID,来判断是否设置附件
        String attachmentId = emailBeans.get(position).getAttachmentId();
        if (TextUtils.isEmpty(attachmentId)) {
            // INVISIBLE keeps the icon's space, so the text stays aligned with or without an
            // attachment. TextUtils.isEmpty treats null the same as an empty string.
            holder.attachView.setVisibility(View.INVISIBLE);
        } else {
            //附件图标
            holder.attachView.setVisibility(View.VISIBLE);
        }
        //设置已读状态
        try {
            // Only the first email entry is checked. An empty or null list, or a null flag, throws
            // and falls to the catch, which hides the marker. "0" means unread.
            String read_flag = emailBeans.get(position).getEmailList().get(0).getReadFlag();
            if (read_flag.equals("0")) {
                //没读
                holder.read_flag_imageview.setVisibility(View.VISIBLE);
            } else {
                //已读
                holder.read_flag_imageview.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            holder.read_flag_imageview.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView from_nameText;
        TextView contentText;
        ImageView read_flag_imageview;
        TextView send_timeText;
        ImageView attachView;
        CircleImageView avatar;
    }
}
