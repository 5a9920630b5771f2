package com.gartelio.xtongda.widget.ninegridview;

import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import com.gartelio.xtongda.content.VideoViewTestActivity;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.activity.ImageActivity;

import java.util.List;

/**
 * 九宫格的数据：每个附件一格，图片显示缩略图、mp4 显示首帧；点开图片进大图浏览，点开视频播放
 */
public class NineGridViewAdapter {
    private final Context context;
    private final List<Attachment> imageInfo;

    public NineGridViewAdapter(Context context, List<Attachment> imageInfo) {
        this.context = context;
        this.imageInfo = imageInfo;
    }

    List<Attachment> getImageInfo() {
        return imageInfo;
    }

    ImageView generateImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    void onDisplayImage(ImageView imageView, Attachment attachment) {
        String path = attachment.getFile_real_path();
        String ext = path.substring(path.lastIndexOf(".") + 1);
        if (UtilsTool.getDrawable(ext) == 1) {
            UtilsTool.imageload(context, imageView, path);
        } else if (ext.equals("mp4")) {
            UtilsTool.imageloads(context, imageView, path);
        }
    }

    /**
     * 图片：把所有图片地址以逗号连起来交给大图浏览，位置按图片中的序号；视频：打开播放
     */
    void onImageItemClick(int index) {
        String path = imageInfo.get(index).getFile_real_path();
        if (path.endsWith(".mp4")) {
            Intent intent = new Intent(context, VideoViewTestActivity.class);
            intent.putExtra("path", path);
            context.startActivity(intent);
            return;
        }
        StringBuilder picurl = new StringBuilder();
        int position = 0, images = 0;
        for (int i = 0; i < imageInfo.size(); i++) {
            String p = imageInfo.get(i).getFile_real_path();
            if (UtilsTool.getDrawable(p.substring(p.lastIndexOf(".") + 1)) == 1) {
                if (i == index) {
                    position = images;
                }
                picurl.append(p).append(",");
                images++;
            }
        }
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("picurl", picurl.toString());
        intent.putExtra("position", position);
        context.startActivity(intent);
    }
}
