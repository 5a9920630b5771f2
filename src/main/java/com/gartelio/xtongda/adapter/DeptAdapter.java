/*
 * Renders department nodes for a tree list: TreeListViewAdapter supplies the Node objects and the
 * inflater, and getConvertView binds each node's DeptBean, its icon and its action buttons. Clicks
 * are not handled here but are passed to the UserInterface callback with the clicked view's id,
 * the bean and the row position. Two flags shape each row. isEdit is fixed at construction and
 * decides whether one or two action buttons show. isDeptSelect can be changed at any time and
 * decides whether nodes without an icon show a check box.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.inferface.UserInterface;
import com.gartelio.xtongda.model.DeptBean;
import com.gartelio.xtongda.widget.tree.Node;
import com.gartelio.xtongda.widget.tree.TreeListViewAdapter;

import java.util.List;

public class DeptAdapter<T> extends TreeListViewAdapter<T> {
    /**
     * Defaults to false, so check boxes stay hidden until setDeptSelet(true) is called.
     */
    private Boolean isDeptSelect = false;
    private UserInterface click;
    private Boolean isEdit;

    public DeptAdapter(ListView mTree, Context context, List<T> mDatas,
                       int defaultExpandLevel, UserInterface click, Boolean isE) throws IllegalArgumentException,
            IllegalAccessException {
        super(mTree, context, mDatas, defaultExpandLevel);
        this.click = click;
        isEdit = isE;
    }

    public void setListData(List<T> list) {
        // The tree is rebuilt from the new list before the list view is told to redraw.
        setTreeData(list);
        notifyDataSetInvalidated();
    }

    public void setDeptSelet(Boolean dept) {
        isDeptSelect = dept;
    }

    @Override
    public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A new row caches its child views in a ViewHolder stored as the tag, and a recycled row
        // reuses them without another lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_dept_list, parent, false);
            holder.icon = (ImageView) convertView
                    .findViewById(R.id.iv_dept_icon);
            holder.pname = (TextView) convertView.findViewById(R.id.tv_dept_pname);
            holder.tv1 = (TextView) convertView.findViewById(R.id.id_dept_tv1);
            holder.tv2 = (TextView) convertView.findViewById(R.id.id_dept_tv2);
            holder.checkBox1 = (CheckBox) convertView.findViewById(R.id.checkBox1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The node's name holds the DeptBean itself, not a label, so this cast fails if the tree
        // was built from another type.
        final DeptBean deptBean = (DeptBean) node.getName();
        holder.pname.setText(deptBean.getDeptName());
        // Outside edit mode only tv1 shows, labelled as the check action. In edit mode both
        // buttons show and the callback tells them apart by view id.
        if (isEdit == false) {
            holder.tv1.setVisibility(View.VISIBLE);
            holder.tv2.setVisibility(View.GONE);
            holder.tv1.setText(R.string.check_dept);
            holder.tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onItemClick(v.getId(), deptBean, position);
                }
            });
        } else {
            holder.tv1.setVisibility(View.VISIBLE);
            holder.tv2.setVisibility(View.VISIBLE);

            holder.tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onItemClick(v.getId(), deptBean, position);
                }
            });
            holder.tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onItemClick(v.getId(), deptBean, position);
                }
            });
        }

        if (isDeptSelect) {
            // An icon of -1 marks a node with no icon; INVISIBLE rather than GONE keeps the icon's
            // space in the layout.
            if (node.getIcon() == -1) {
                holder.icon.setVisibility(View.INVISIBLE);
                holder.checkBox1.setVisibility(View.VISIBLE);
                // The box reflects the bean's own getDeptClick state, so the checked state follows
                // the data and not the recycled view.
                holder.checkBox1.setChecked(deptBean.getDeptClick());
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(node.getIcon());
                holder.checkBox1.setVisibility(View.GONE);
            }
        } else {
            if (node.getIcon() == -1) {
                holder.icon.setVisibility(View.INVISIBLE);
            } else {
                holder.icon.setVisibility(View.VISIBLE);
                holder.icon.setImageResource(node.getIcon());
            }
        }

        return convertView;
    }

    private final class ViewHolder {
        ImageView icon;
        TextView pname;
        TextView tv1;
        TextView tv2;
        CheckBox checkBox1;
    }
}
