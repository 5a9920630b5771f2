/*
 * Shows a flat list of TreeNode entries as an indented tree of departments and people. The list is
 * held by reference and there is no setter, so callers that change it must notify the adapter
 * themselves. Department rows show a fixed icon, and any node with an avatar address gets a
 * circular avatar. The icon's left padding is 16 times the node's level plus two, so level 0
 * starts at 32 and level 1 at 48.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.TreeNode;
import com.gartelio.xtongda.utils.UtilsTool;

import java.util.List;

public class TreeAdapter extends BaseAdapter {
    /**
     * Pixels of left padding per tree level, passed straight to setPadding.
     */
    private int indentionBase = 16;
    Context mContext;
    List<TreeNode> mList;
    LayoutInflater inflate ;

    public TreeAdapter(Context context,List<TreeNode> list){
        this.mContext  = context;
        this.mList = list;
        inflate = LayoutInflater.from(context);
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
        // The position doubles as the row id, so ids change when the list order changes.
        return position;
    }

    private final class ViewHolder{
        CheckBox cb;
        ImageView icon;
        TextView label;
        ImageView image;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null){
            convertView = inflate.inflate(R.layout.list_item2, parent, false);
            holder = new ViewHolder();
            holder.cb = convertView.findViewById(R.id.cb_select_tree);
            holder.label = convertView.findViewById(R.id.id_treenode_label);
            holder.icon = convertView.findViewById(R.id.icon);
            holder.image = convertView.findViewById(R.id.id_treenode_avatar);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        TreeNode node = mList.get(position);

        // Department rows show the icon and hide the avatar. People rows keep the icon's space but
        // hide it.
        if("dep".equals(node.getType())){
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(R.mipmap.tree_ec);
            holder.image.setVisibility(View.GONE);
        }else if("people".equals(node.getType())){
            holder.icon.setVisibility(View.INVISIBLE);
            holder.image.setVisibility(View.INVISIBLE);
        }
        // This check runs after the type branch and decides the avatar's final visibility: a
        // non-empty address shows and loads it, and an empty one removes it from the layout.
        if(TextUtils.isEmpty(node.getAvater())){
            holder.image.setVisibility(View.GONE);
        }else{
            holder.image.setVisibility(View.VISIBLE);
            UtilsTool.imageload_Circle(mContext,holder.image,node.getAvater(),node.getName(),String.valueOf(node.getmId()));
        }
        // 根据lever设置缩进
         holder.icon.setPadding(indentionBase * (node.getLever()+2), holder.icon.getPaddingTop(), holder.icon.getPaddingRight(), holder.icon.getPaddingBottom());
        holder.label.setText(node.getName());
        return convertView;
    }

}
