/*
 * Shows Attachment items as square grid cells, with the cell size worked out once in the
 * constructor. getView loads image files and mp4 files into the cell by the extension of
 * file_real_path and leaves every other type empty.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.utils.DisplayUtil;
import com.gartelio.xtongda.utils.UtilsTool;

import java.util.List;

public class NineGridVeiwAdapter extends BaseAdapter {

    private List<Attachment> mList;
    private Context context;
    /**
     * Side length in pixels of every square cell, fixed for the life of the adapter.
     */
    private int widthPixels;

    public NineGridVeiwAdapter(List<Attachment> list, Context mContext,int isDynamic) {
        this.mList = list;
        this.context = mContext;
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        if (isDynamic == 1) {
            // Three columns across the screen width less 92dp. For example, a 1080px screen where
            // dip2px gives 276 for 92dp leaves (1080 - 276) / 3 = 268px per cell; any isDynamic
            // other than 1 uses a fixed 80dp.
            widthPixels = (dm.widthPixels - DisplayUtil.dip2px(mContext, 92)) / 3;
        } else {
            widthPixels = DisplayUtil.dip2px(mContext, 80);
        }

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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sns_gridview, parent, false);
            vh.iv = (ImageView) convertView.findViewById(R.id.sns_item_gv_iv);
            // Size is applied only when the cell is inflated, which is enough because widthPixels
            // never changes.
            LinearLayout.LayoutParams Params = new LinearLayout.LayoutParams(widthPixels, widthPixels);
            vh.iv.setLayoutParams(Params);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        String path = mList.get(position).getFile_real_path();
        // Text after the last dot of the path, for example "a/b.mp4" gives "mp4"; a path with no
        // dot yields the whole path.
        String ext_name = path.substring(path.lastIndexOf(".") + 1);

        // Only images (1) and mp4 files load content. Other types clear the view.
        int file_deawble = UtilsTool.getDrawable(ext_name);
        if (file_deawble == 1) {
            UtilsTool.imageload(context, vh.iv, mList.get(position).getFile_real_path());
        } else if (ext_name.equals("mp4")) {
            UtilsTool.imageloads(context, vh.iv, mList.get(position).getFile_real_path());
        } else {
            vh.iv.setImageDrawable(null);
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView iv;
    }
}
