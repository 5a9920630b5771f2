/*
 * Lists files for a file manager; each row shows the name, size, last-modified time and an icon
 * for the file at the same index in the path list. The icon comes from UtilsTool.getDrawable on
 * the lower-cased extension. A result of 1 passes the path to the image loader, 0 shows a default
 * icon, and the apk icon id reads the icon from the archive. Any other value is used directly as a
 * drawable resource. Rows are reused through a ViewHolder that tags itself onto its view.
 */
package com.gartelio.xtongda.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.FileUtil;
import com.gartelio.xtongda.utils.ImageTools;
import com.gartelio.xtongda.utils.UtilsTool;

import java.io.File;
import java.util.List;

/**
 * 文件管理
 */
@SuppressLint("DefaultLocale")
public class MineDirectoryAdapter extends BaseAdapter {

    /**
     * items and path are parallel lists. getCount counts items while getView reads path, so path
     * needs at least as many entries.
     */
    private List<String> items = null;
    private List<String> path = null;

    private Context context;

    public MineDirectoryAdapter(Context context, List<String> items, List<String> path) {
        this.context = context;
        this.items = items;
        this.path = path;
    }

    @Override
    public int getCount() {
        // Both branches return items.size().
        if (items.size() == 0)
            return 0;
        else
            return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_filemanager_list, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        File file = new File(path.get(position).toString());
        String fileName = file.getName();
        // Takes the text after the last dot, so "Report.PDF" gives "pdf". With no dot, lastIndexOf
        // gives -1 and the whole name is used, so "README" gives "readme".
        String substring = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
        String type = substring.toLowerCase();
        holder.tv_fileName.setText(file.getName().toString());
        holder.tv_fileSize.setText(FileUtil.prettyBytes(file.length()));
        // Passes lastModified milliseconds to formatDate as a string; a file that doesn't exist
        // gives 0.
        holder.tv_fileStyle.setText(DateUtils.formatDate(file.lastModified() + ""));
        int id = UtilsTool.getDrawable(type);
        if (id == 1) {// 图片
            UtilsTool.imageload(context, holder.iv_fileImage, path.get(position));
        } else if (id == 0) {// 未知类型
            holder.iv_fileImage.setImageResource(R.mipmap.filemanager_default);
        } else if (id == R.mipmap.apkicon) {
            // The archive is read again on every bind of this row.
            holder.iv_fileImage.setImageBitmap(apkInfo(file.getPath()));
        } else {
            holder.iv_fileImage.setImageResource(id);
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_fileName;// 文件名
        TextView tv_fileSize;// 文件大小
        TextView tv_fileStyle;// 修改时间
        ImageView iv_fileImage;// 文件图片

        public ViewHolder(View view) {
            tv_fileName = (TextView) view.findViewById(R.id.tv_fileName);
            tv_fileSize = (TextView) view.findViewById(R.id.tv_fileSize);
            tv_fileStyle = (TextView) view.findViewById(R.id.tv_fileStyle);
            iv_fileImage = (ImageView) view.findViewById(R.id.iv_fileImage);
            // 将ViewHolder存入View
            view.setTag(this);
        }
    }

    /**
     * 获取安装包图标
     */
    @SuppressLint("NewApi")
    public Bitmap apkInfo(String apkPath) {
        PackageManager pm = context.getPackageManager();
        // Returns null when the file can't be parsed as a package; the bundled apk icon is then
        // used instead.
        PackageInfo info = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
        Bitmap drawToBitmap = null;
        if (info != null) {
            ApplicationInfo appInfo = info.applicationInfo;
            // The icon is loaded from these source paths, so they must point at the archive file
            // for a package that isn't installed.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            drawToBitmap = ImageTools.drawableToBitmap(pm.getApplicationIcon(appInfo));
        } else {
            drawToBitmap = ImageTools.drawableToBitmap(context.getResources().getDrawable(
                    R.mipmap.apkicon));
        }
        return drawToBitmap;
    }

}
