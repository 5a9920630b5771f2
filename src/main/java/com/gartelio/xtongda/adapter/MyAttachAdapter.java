/*
 * Binds a list of attachment maps, read by the keys "fileName", "filePath" and "size", to grid
 * cells that show a thumbnail or type icon, the file name, the size and an optional delete icon.
 * getView reuses cells through ViewHolder, picks the display path from xx and edit, and chooses
 * how to fill the thumbnail from the file extension. A tap on the delete icon does not change the
 * list; it only reports the icon's view id and the row position to the MyOnItemClick callback.
 * setEmailList swaps the data and refreshes, while setFlag and delete only change state that later
 * getView calls read.
 */
package com.gartelio.xtongda.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.inferface.MyOnItemClick;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.UtilsTool;
import com.jalnelor.chatdemo.utils.FileNameDecode;

import java.util.ArrayList;
import java.util.Map;

/**
 * 附件列表适配器
 */
public class MyAttachAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Map<String, String>> attachList;
    private LayoutInflater inflater;
    private MyOnItemClick click;
    /**
     * Path mode: only the value "write", combined with a non-empty edit, makes getView use
     * filePath as stored; any other value, including null or empty, sends it through
     * FileNameDecode.Decode1.
     */
    private String xx;
    private String edit;
    private Boolean attachDelete = false;
    /**
     * Any non-empty value hides the file name label in every cell; the empty default shows it.
     */
    private String flag = "";

    public MyAttachAdapter(Context ct, ArrayList<Map<String, String>> items, MyOnItemClick click, Boolean attachDelete, String xx) {
        super();
        context = ct;
        inflater = LayoutInflater.from(ct);
        attachList = items;
        this.click = click;
        this.attachDelete = attachDelete;
        this.xx = xx;
    }

    public MyAttachAdapter(Context ct, ArrayList<Map<String, String>> items, MyOnItemClick click, Boolean attachDelete, String xx, String edit) {
        super();
        context = ct;
        inflater = LayoutInflater.from(ct);
        attachList = items;
        this.click = click;
        this.attachDelete = attachDelete;
        this.xx = xx;
        this.edit = edit;
    }


    public void setFlag(String flag) {
        this.flag = flag;
    }

    /**
     * 设置数据
     *
     * @param emailList
     */
    public void setEmailList(ArrayList<Map<String, String>> emailList) {
        // Keeps the caller's list by reference, so later changes the caller makes to it appear on
        // the next refresh.
        attachList = emailList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return attachList.size();
    }

    @Override
    public Object getItem(int position) {
        return attachList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflated without a parent, so the root's XML layout params are not applied; the
            // thumbnail size is set in code further down.
            convertView = inflater.inflate(R.layout.view_filegrid_item, null);
            vh.attachPhoto = (ImageView) convertView.findViewById(R.id.tv_email_file1);
            vh.attachDelete = (ImageView) convertView.findViewById(R.id.iv_file_del);
            vh.attachName = (TextView) convertView.findViewById(R.id.tv_email_file2);
            vh.size = (TextView) convertView.findViewById(R.id.tv_email_file3);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        String filename = attachList.get(position).get("fileName");
        String path = "";
        if (!TextUtils.isEmpty(xx)) {
            if (xx.equals("write")) {
                if (TextUtils.isEmpty(edit)) {
                    path = FileNameDecode.Decode1(attachList.get(position).get("filePath"));
                } else {
                    path = attachList.get(position).get("filePath");
                }
            } else {
                path = FileNameDecode.Decode1(attachList.get(position).get("filePath"));
            }
        } else {
            path = FileNameDecode.Decode1(attachList.get(position).get("filePath"));
        }
        // Extension is the text after the last dot, for example "report.pdf" gives "pdf"; a name
        // with no dot gives lastIndexOf -1, so the whole name is used, for example "README".
        String ext_names = filename.substring(filename.lastIndexOf(".") + 1);

        // 显示文件大小
        if ((attachList.get(position).get("size") != null) && (!TextUtils.isEmpty(attachList.get(position).get("size")))) {
            // Cleared in the else branch so a recycled cell does not keep the previous row's size.
            vh.size.setText(attachList.get(position).get("size"));
        } else {
            vh.size.setText("");
        }

        // Square thumbnail a quarter of Info.widthPixels wide, for example 1080 gives 270 by 270.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(Info.widthPixels / 4, Info.widthPixels / 4);
        vh.attachPhoto.setLayoutParams(params);
        vh.attachPhoto.setScaleType(ImageView.ScaleType.CENTER_CROP);

        // A return of 1 means the file is an image loaded from path and 0 means there is no
        // specific icon; any other value is used as a drawable resource id. The mp4 test comes
        // before the 0 test, so videos always go through imageloads, whatever icon value
        // getDrawable returns.
        int file_deawble = UtilsTool.getDrawable(ext_names);
        String JSESSIONID = Cfg.loadStr(context, "JSESSIONID", "");
        if (file_deawble == 1) {
            UtilsTool.imageload(context, vh.attachPhoto, path);
        } else if (ext_names.equals("mp4")) {
            UtilsTool.imageloads(context, vh.attachPhoto, path);
        } else if (file_deawble == 0) {
            vh.attachPhoto.setImageResource(R.mipmap.filemanager_default);
        } else {
            vh.attachPhoto.setImageResource(file_deawble);
        }

        if (flag.isEmpty()) {
            vh.attachName.setVisibility(View.VISIBLE);
            vh.attachName.setText(filename);
        } else {
            vh.attachName.setVisibility(View.GONE);
        }


        // The delete icon's own id goes to the callback, so the listener can tell a delete tap
        // from other item clicks it handles.
        final int vid = vh.attachDelete.getId();
        if (attachDelete) {
            vh.attachDelete.setVisibility(View.VISIBLE);
        } else {
            vh.attachDelete.setVisibility(View.GONE);
        }

        // Replaced on every bind, so a recycled cell reports the position it now shows and not the
        // one it first held.
        vh.attachDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                click.onItemClick(vid, position);
            }
        });

        return convertView;
    }

    /**
     * 获取数据的个数
     *
     * @return
     */
    public int getData() {
        return attachList.size();
    }

    /**
     * 设置是否显示删除按钮
     */
    public void delete(boolean b) {
        // Does not call notifyDataSetChanged, so visible cells keep their old icon state until the
        // next refresh.
        attachDelete = b;
    }

    class ViewHolder {
        ImageView attachPhoto;
        ImageView attachDelete;
        TextView attachName;
        TextView size;
    }
}
