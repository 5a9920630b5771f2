package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.inferface.MySendItemClick;
import com.gartelio.xtongda.utils.UtilsTool;

import java.io.File;
import java.util.List;

/**
 * 签到备注页的照片格：已拍的照片（可删除），不满 9 张时最后一格为添加
 */
public class AttendOutSendAdapter extends BaseAdapter {
    private static final int MAX = 9;
    private Context mContext;
    private List<File> mList;
    private MySendItemClick click;

    public AttendOutSendAdapter(Context context, List<File> list, MySendItemClick click) {
        this.mContext = context;
        this.mList = list;
        this.click = click;
    }

    @Override
    public int getCount() {
        return mList.size() < MAX ? mList.size() + 1 : MAX;
    }

    @Override
    public Object getItem(int position) {
        return position < mList.size() ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_attend_photo, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.attend_photo_iv);
        ImageView delete = (ImageView) convertView.findViewById(R.id.attend_photo_del);
        if (position < mList.size()) {
            UtilsTool.imageload(mContext, image, mList.get(position).getAbsolutePath());
            delete.setVisibility(View.VISIBLE);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mList.remove(position);
                    click.DelitemClick();
                }
            });
        } else {
            Glide.clear(image); // a photo load started earlier on this recycled cell would land over the add image
            image.setImageResource(R.mipmap.attend_photo_add);
            delete.setVisibility(View.GONE);
        }
        return convertView;
    }
}
