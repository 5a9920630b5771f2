/*
 * Backs an expandable message list grouped by type. Each group header is a MessageBean in the
 * parent list, and its children are the list stored in the child map under that header's
 * getType(). setParentData and setChildData must both be called before the list asks for counts or
 * views, because every lookup goes through both. Group rows show an icon built from the saved
 * "regUrl" prefix plus the header's image path, the name and the child count. Their arrow and
 * colours switch with the expanded state, and a tap on the read tag goes to the MessageItem
 * callback. remove drops a group and its children together.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.MessageBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.swipe.ZSwipeItem;

import java.util.HashMap;
import java.util.List;

/**
 * 按类型分组的消息 ExpandableListView 适配器
 */
public class MessageExpListViewAdapter extends BaseExpandableListAdapter {
    /**
     * Group headers; each one's type is the key into listDataChild.
     */
    private List<MessageBean> listDataHeader;
    private Context mContext;
    /**
     * Every header's type must have an entry here, because getChild, getChildrenCount and
     * getGroupView call methods on the map's result directly.
     */
    private HashMap<String, List<MessageBean>> listDataChild;
    /**
     * One field is shared by all group binds, so it only holds the holder of the group bound last.
     * The click listener captures groupPosition instead.
     */
    private ViewGroupHolder groupHolder;
    private MessageItem messageItem;

    public MessageExpListViewAdapter(Context mContext, MessageItem messageItem) {
        this.mContext = mContext;
        this.messageItem = messageItem;
    }

    public void setChildData(HashMap<String, List<MessageBean>> listDataChild) {
        this.listDataChild = listDataChild;
    }

    public void setParentData(List<MessageBean> listDataHeader) {
        this.listDataHeader = listDataHeader;
    }

    @Override
    public MessageBean getChild(int groupPosition, int childPosition) {
        // Two-step lookup: the header at groupPosition gives the type, the type gives the child
        // list, and childPosition indexes it.
        return listDataChild.get(listDataHeader.get(groupPosition).getType()).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are positions within the group, and hasStableIds returns false to match.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition).getType()).size();
    }

    /**
     * Returns the map's own list, so a caller's changes affect what the adapter shows after a
     * refresh.
     */
    public List<MessageBean> getChildrenList(int groupPosition) {
        return listDataChild.get(listDataHeader.get(groupPosition).getType());
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderValues holder;
        if (convertView == null) {
            // Inflated with a null parent, so the root's XML layout parameters are not resolved
            // against the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_center, null);
            // 子元素
            holder = new ViewHolderValues();
            holder.relat_messageValues = (RelativeLayout) convertView.findViewById(R.id.relat_messageValues);
            holder.tv_message_comefrom = (TextView) convertView.findViewById(R.id.tv_message_comefrom);
            holder.tv_message_theme = (TextView) convertView.findViewById(R.id.tv_message_theme);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.iv_message_accessory = (ImageView) convertView.findViewById(R.id.iv_message_accessory);
            holder.civ_message_headPic = (ImageView) convertView.findViewById(R.id.civ_message_headPic);
            holder.swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe);
            holder.dealLayout = (LinearLayout) convertView.findViewById(R.id.dealLayout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolderValues) convertView.getTag();
        }
        // 设置子项内容
        MessageBean messageBean = getChild(groupPosition, childPosition);
        UtilsTool.imageload_Circle(mContext, holder.civ_message_headPic, messageBean.getAvater(), messageBean.getUserName(), messageBean.getUid());
        holder.tv_message_comefrom.setText(messageBean.getUserName());
        // A null content shows the noSubject text; an empty non-null content still gets the
        // msgSubject prefix with nothing after it.
        if (messageBean.getContent() == null) {
            holder.tv_message_theme.setText(mContext.getString(R.string.noSubject));
        } else {
            holder.tv_message_theme.setText(mContext.getString(R.string.msgSubject) + messageBean.getContent());
        }

        // A missing or empty send time clears the date, otherwise a recycled row would keep its
        // old date.
        if (messageBean.getSendTimeStr() != null && !messageBean.getSendTimeStr().isEmpty()) {
            String whichDay = DateUtils.getWhichDay(messageBean.getSendTimeStr(), mContext);
            holder.tv_date.setText(whichDay);
        } else {
            holder.tv_date.setText("");
        }


        // Any non-null value other than "0" counts as having an attachment. INVISIBLE keeps the
        // icon's space so the layout doesn't shift.
        if (messageBean.getIsAttach() != null && !messageBean.getIsAttach().equals("0")) {
            holder.iv_message_accessory.setVisibility(View.VISIBLE);
        } else {
            holder.iv_message_accessory.setVisibility(View.INVISIBLE);
        }
        // The action layout is always hidden in this list, even on recycled rows.
        holder.dealLayout.setVisibility(View.GONE);

        return convertView;
    }

    class ViewHolderValues {
        private RelativeLayout relat_messageValues;
        private TextView tv_message_comefrom;
        private TextView tv_message_theme;
        private TextView tv_date;
        private ImageView iv_message_accessory;
        private LinearLayout dealLayout;
        private ImageView civ_message_headPic;
        private ZSwipeItem swipeItem;
        private ImageView read_tag;
    }


    @Override
    public Object getGroup(int groupPosition) {
        return listDataHeader.get(groupPosition);
    }

    public List<MessageBean> getGroupList() {
        return listDataHeader;
    }

    @Override
    public int getGroupCount() {
        return listDataHeader.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // 父元素
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_message_title, null);
            groupHolder = new ViewGroupHolder();
            groupHolder.iv_email = (ImageView) convertView.findViewById(R.id.civ_titlePic);// 标题图像
            groupHolder.down_email = (ImageView) convertView.findViewById(R.id.down);// 展开和收缩
            groupHolder.tv_email_count = (TextView) convertView.findViewById(R.id.tv_messageCounts);// 子项数量
            groupHolder.tv_email = (TextView) convertView.findViewById(R.id.tv_messageType);// 分组名称
            groupHolder.rlayout = (RelativeLayout) convertView.findViewById(R.id.rlayout);
            groupHolder.read_tag = (ImageView) convertView.findViewById(R.id.read_tag);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (ViewGroupHolder) convertView.getTag();
        }
        // Collapsed rows get the up arrow, a gray count badge and a white background; expanded
        // rows get the down arrow, a red badge and the title colour.
        if (!isExpanded) {
            groupHolder.down_email.setImageResource(R.mipmap.message_up);
            groupHolder.tv_email_count.setBackgroundResource(R.drawable.bg_round_gray_num);
            groupHolder.rlayout.setBackgroundResource(R.color.white);
        } else {
            groupHolder.down_email.setImageResource(R.mipmap.message_down);
            groupHolder.tv_email_count.setBackgroundResource(R.drawable.bg_round_red_num);
            groupHolder.rlayout.setBackgroundResource(R.color.message_bg_title);
        }
        String regUrl = Cfg.loadStr(mContext, "regUrl", "");
        // 设置分组图片的url
        UtilsTool.imageload(mContext, groupHolder.iv_email, regUrl + listDataHeader.get(groupPosition).getImg());
        // 设置分组名称
        groupHolder.tv_email.setText(listDataHeader.get(groupPosition).getName());
        // 设置分组下的子项数量
        groupHolder.tv_email_count.setText(String.valueOf(getChildrenCount(groupPosition)));

        listDataHeader.get(groupPosition).getType();

        // The read tag is always visible, and its listener is set again on each bind.
        groupHolder.read_tag.setVisibility(View.VISIBLE);
        groupHolder.read_tag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type and num are read from the header list when the tap happens, not when the
                // row was bound.
                messageItem.onItemClick(listDataHeader.get(groupPosition).getType(), groupPosition,
                        listDataHeader.get(groupPosition).getNum());
            }
        });
        return convertView;
    }

    /**
     * 适配器的父元素组holder
     */
    class ViewGroupHolder {
        private ImageView iv_email;// 标题图像
        private ImageView down_email;// 展开和收缩
        private TextView tv_email;// 分组名称
        private TextView tv_email_count;// 子项数量
        private RelativeLayout rlayout;
        private ImageView read_tag;

    }


    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 删除分组及其子项
     */
    public void remove(int i) {
        // The child entry must be removed first, while the header at i still gives its type; after
        // the header is removed, i points at the next group. Other headers with the same type lose
        // their children too.
        listDataChild.remove(listDataHeader.get(i).getType());
        listDataHeader.remove(i);
        notifyDataSetChanged();
    }

    /**
     * 分组点击回调
     */
    public interface MessageItem {
        /**
         * Receives the tapped group's type, its position and the header's num value.
         */
        void onItemClick(String type, int groupPosition, int num);
    }
}
