/*
 * Shows a flat list of TreeNode entries as an indented tree of departments and people, like
 * TreeAdapter but with its own row layout. Department icons reflect whether the node is expanded.
 * The list is held by reference with no setter, so callers that change a node's expand state or
 * the list itself must notify the adapter so the icons redraw. Avatars load only for nodes with an
 * avatar address.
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

public class TreeDeptAdapter extends BaseAdapter {
    /**
     * Pixels of left padding per tree level.
     */
    private int indentionBase = 20;
    Context mContext;
    List<TreeNode> mList;
    LayoutInflater inflate ;

    public TreeDeptAdapter(Context context, List<TreeNode> list){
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
        // The position doubles as the row id.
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
            convertView = inflate.inflate(R.layout.list_item3, parent, false);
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

        /*** 部门展开图标 **/
        if("dep".equals(node.getType())){
            holder.icon.setVisibility(View.VISIBLE);
            // The icon is chosen from the node's expand flag on every bind, so it follows the
            // state as of the last refresh.
            if (node.getExpand()){
                holder.icon.setImageResource(R.mipmap.tree_ex);
            }else{
                holder.icon.setImageResource(R.mipmap.tree_ec);
            }
            holder.image.setVisibility(View.GONE);
        }else if("people".equals(node.getType())){
            // People rows keep the icon's space but hide it, which keeps their names lined up
            // under the department names.
            holder.icon.setVisibility(View.INVISIBLE);
            holder.image.setVisibility(View.INVISIBLE);
        }
        // This check runs after the type branch and overrides its avatar setting: a non-empty
        // address shows and loads the image, and an empty one removes it.
        if(TextUtils.isEmpty(node.getAvater())){
            holder.image.setVisibility(View.GONE);
        }else{
            holder.image.setVisibility(View.VISIBLE);
            UtilsTool.imageload_Circle(mContext,holder.image,node.getAvater(),node.getName(),String.valueOf(node.getmId()));
        }
         // Left padding is 20 times the level plus two, so level 0 gets 40 pixels and level 2 gets
         // 80.
         holder.icon.setPadding(indentionBase * (node.getLever()+2), holder.icon.getPaddingTop(), holder.icon.getPaddingRight(), holder.icon.getPaddingBottom());
        holder.label.setText(node.getName());
        return convertView;
    }
}
