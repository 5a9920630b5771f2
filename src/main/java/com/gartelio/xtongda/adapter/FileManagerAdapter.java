package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * 本地文件列表。items 与 paths 一一对应；"b1" 行回到根目录，"b2" 行回到上一级。
 * 文件行按 checkPath 是否含有其路径显示勾选，getItem 返回该行的路径。
 */
public class FileManagerAdapter extends BaseAdapter {

    private Context mContext;
    private List<String> items;
    private List<String> paths;
    private Set<String> checkPath;

    public FileManagerAdapter(Context context, List<String> items, List<String> paths, Set<String> checkPath) {
        this.mContext = context;
        this.items = items;
        this.paths = paths;
        this.checkPath = checkPath;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        ImageView icon;
        TextView name;
        CheckBox check;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_filemanager, parent, false);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_file_icon);
            holder.name = (TextView) convertView.findViewById(R.id.tv_file_name);
            holder.check = (CheckBox) convertView.findViewById(R.id.cb_file_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String item = items.get(position);
        String path = paths.get(position);
        if ("b1".equals(item)) {
            holder.icon.setImageResource(R.mipmap.filemanager_folder);
            holder.name.setText(R.string.filemanager_root);
            holder.check.setVisibility(View.GONE);
        } else if ("b2".equals(item)) {
            holder.icon.setImageResource(R.mipmap.filemanager_folder);
            holder.name.setText(R.string.filemanager_up);
            holder.check.setVisibility(View.GONE);
        } else if (new File(path).isDirectory()) {
            holder.icon.setImageResource(R.mipmap.filemanager_folder);
            holder.name.setText(item);
            holder.check.setVisibility(View.GONE);
        } else {
            holder.icon.setImageResource(R.mipmap.filemanager_default);
            holder.name.setText(item);
            holder.check.setVisibility(View.VISIBLE);
            holder.check.setChecked(checkPath.contains(path));
        }
        return convertView;
    }
}
