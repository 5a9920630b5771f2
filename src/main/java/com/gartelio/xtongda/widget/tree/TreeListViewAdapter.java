package com.gartelio.xtongda.widget.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 树形列表：数据类用 @TreeNodeId（int）、@TreeNodePid（int，上级的 id）和 @TreeNodeLabel（显示对象）标注字段。
 * 层级小于 defaultExpandLevel 的节点默认展开；点击节点切换展开状态，再交给 OnTreeNodeClickListener。
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * 当前显示的节点（展开的部分，按树的先序）
     */
    protected List<Node> mNodes = new ArrayList<Node>();
    private List<Node> mAllNodes = new ArrayList<Node>();
    private final int defaultExpandLevel;
    /**
     * 用户改变过展开状态的节点 id 及状态，重新设置数据后保留
     */
    private final Map<Integer, Boolean> expandState = new HashMap<Integer, Boolean>();
    private OnTreeNodeClickListener onTreeNodeClickListener;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.defaultExpandLevel = defaultExpandLevel;
        buildTree(datas);
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 0 || position >= mNodes.size()) {
                    return;
                }
                Node node = mNodes.get(position);
                if (!node.isLeaf()) {
                    node.setExpand(!node.isExpand());
                    expandState.put(node.getId(), node.isExpand());
                    refreshVisible();
                    notifyDataSetChanged();
                }
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
    }

    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * 换成新的数据，保留用户改过的展开状态
     */
    public void setTreeData(List<T> datas) {
        try {
            buildTree(datas);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        notifyDataSetChanged();
    }

    private void buildTree(List<T> datas) throws IllegalAccessException {
        mAllNodes = new ArrayList<Node>();
        Map<Integer, Node> byId = new HashMap<Integer, Node>();
        if (datas != null) {
            for (T t : datas) {
                Node node = toNode(t);
                mAllNodes.add(node);
                byId.put(node.getId(), node);
            }
        }
        for (Node node : mAllNodes) {
            Node parent = node.getpId() == node.getId() ? null : byId.get(node.getpId());
            if (parent != null && !isAncestor(node, parent)) {
                node.setParent(parent);
                parent.getChildren().add(node);
            }
        }
        for (Node node : mAllNodes) {
            Boolean state = expandState.get(node.getId());
            node.setExpand(state != null ? state : node.getLevel() < defaultExpandLevel);
        }
        refreshVisible();
    }

    private static boolean isAncestor(Node node, Node of) {
        for (Node p = of; p != null; p = p.getParent()) {
            if (p == node) {
                return true;
            }
        }
        return false;
    }

    private Node toNode(T t) throws IllegalAccessException {
        int id = 0;
        int pId = 0;
        Object label = null;
        for (Class<?> c = t.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getAnnotation(TreeNodeId.class) != null) {
                    f.setAccessible(true);
                    id = f.getInt(t);
                } else if (f.getAnnotation(TreeNodePid.class) != null) {
                    f.setAccessible(true);
                    pId = f.getInt(t);
                } else if (f.getAnnotation(TreeNodeLabel.class) != null) {
                    f.setAccessible(true);
                    label = f.get(t);
                }
            }
        }
        return new Node(id, pId, label);
    }

    private void refreshVisible() {
        List<Node> visible = new ArrayList<Node>();
        Set<Node> seen = new HashSet<Node>();
        for (Node node : mAllNodes) {
            if (node.getParent() == null) {
                addVisible(node, visible, seen);
            }
        }
        mNodes = visible;
    }

    private void addVisible(Node node, List<Node> out, Set<Node> seen) {
        if (!seen.add(node)) {
            return;
        }
        out.add(node);
        if (node.isExpand()) {
            for (Node child : node.getChildren()) {
                addVisible(child, out, seen);
            }
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        int indent = (int) (node.getLevel() * 20 * mContext.getResources().getDisplayMetrics().density);
        convertView.setPadding(indent, convertView.getPaddingTop(), convertView.getPaddingRight(),
                convertView.getPaddingBottom());
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
