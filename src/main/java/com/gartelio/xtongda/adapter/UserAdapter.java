/*
 * Supplies rows for the tree list run by TreeListViewAdapter, whose nodes carry a DeptBean as
 * their name object. A bean with no uid is a department: its name and the node's expand icon go in
 * the first layout. A bean with a uid is a person: the name and a loaded circular avatar go in the
 * second layout. Exactly one of the two layouts is visible on each row, which is why both are set
 * on every bind.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.DeptBean;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.tree.Node;
import com.gartelio.xtongda.widget.tree.TreeListViewAdapter;
import com.gartelio.xtongda.widget.view.CircleImageView;

import java.util.List;

public class UserAdapter<T> extends TreeListViewAdapter<T> {

    /**
     * All arguments go unchanged to the base adapter, which declares the reflection exceptions
     * passed on here.
     */
    public UserAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel) throws IllegalArgumentException, IllegalAccessException {
        super(mTree, context, datas, defaultExpandLevel);
    }

    @Override
    public View getConvertView(Node node, int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_list_circl, parent, false);

            viewHolder.layout1 = convertView
                    .findViewById(R.id.ll_treenode_linear);

            viewHolder.layout2 = convertView
                    .findViewById(R.id.ll_treenode_linear2);
                viewHolder.icon = convertView
                        .findViewById(R.id.iv_treenode_icon);
                viewHolder.pname = convertView.findViewById(R.id.tv_treenode_pname);
            viewHolder.avatar = convertView
                    .findViewById(R.id.id_treenode_avatar);
            viewHolder.label = convertView
                    .findViewById(R.id.id_treenode_label);


            viewHolder.tv1 =convertView.findViewById(R.id.id_treenode_tv1);
            viewHolder.tv2 =convertView.findViewById(R.id.id_treenode_tv2);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Assumes every node's name object is a DeptBean, so any other type fails with
        // ClassCastException.
        DeptBean deptBean = (DeptBean) node.getName();
        // A null uid marks a department row and a present uid marks a person.
        if(deptBean.getUid()==null){
            viewHolder.layout1.setVisibility(View.VISIBLE);
            viewHolder.layout2.setVisibility(View.GONE);

            viewHolder.pname.setText(deptBean.getDeptName());
            // An icon value of -1 means the node has none. The view is made invisible rather than
            // gone, so department names stay aligned.
            if (node.getIcon() == -1) {
                viewHolder.icon.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.icon.setVisibility(View.VISIBLE);
                viewHolder.icon.setImageResource(node.getIcon());
            }
        }else {
            viewHolder.layout1.setVisibility(View.GONE);
            viewHolder.layout2.setVisibility(View.VISIBLE);
             // The person's label is also read from getDeptName.
             viewHolder.label.setText(deptBean.getDeptName());
            UtilsTool.imageload_Circle(mContext,viewHolder.avatar,deptBean.getAvatar(),deptBean.getDeptName(),deptBean.getUid());
        }

        return convertView;
    }

    /**
     * Holds the views of one row, found once when it is inflated.
     */
    private final class ViewHolder {
        ImageView icon;
        CircleImageView avatar;
        TextView label,pname,tv1,tv2;
        LinearLayout layout1,layout2;
    }

}
