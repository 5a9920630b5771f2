package com.jalnelor.chatdemo.ui.activity;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.db.ChatDbManager;
import com.jalnelor.chatdemo.db.ChatMessageBean;
import com.jalnelor.chatdemo.db.ChatMessageBeanDao;
import com.jalnelor.chatdemo.ui.BaseActivity;
import com.jalnelor.chatdemo.ui.activity_tool.ImageViewActivity;
import com.jalnelor.chatdemo.utils.CustomToast;
import com.jalnelor.chatdemo.utils.FileNameDecode;
import com.jalnelor.chatdemo.utils.FileUtil;
import com.jalnelor.chatdemo.utils.SpecialUrlHelp;
import com.jalnelor.chatdemo.utils.TimeUtil;
import com.jalnelor.chatdemo.utils.UtilsTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The pictures (types 2, 3) and files (types 8, 9) sent in one conversation (extra "jid"), newest
 * first, on two tabs. A picture opens the picture viewer, a file opens or downloads.
 */
public class ImageAndFileActivity extends BaseActivity {

    private final List<ChatMessageBean> images = new ArrayList<>();
    private final List<ChatMessageBean> files = new ArrayList<>();
    private GridView imageGrid;
    private ListView fileList;
    private TextView tabImage, tabFile, empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_image_file);
        ((TextView) findViewById(R.id.textTitleName)).setText(R.string.chat_image_and_file);
        tabImage = (TextView) findViewById(R.id.chat_tab_image);
        tabFile = (TextView) findViewById(R.id.chat_tab_file);
        empty = (TextView) findViewById(R.id.chat_media_empty);
        imageGrid = (GridView) findViewById(R.id.chat_image_grid);
        fileList = (ListView) findViewById(R.id.chat_file_list);
        load(conversationOf(getIntent().getStringExtra("jid")));

        imageGrid.setAdapter(new ImageAdapter());
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> urls = new ArrayList<>();
                for (ChatMessageBean bean : images) {
                    urls.add(fullImage(bean));
                }
                Intent intent = new Intent(ImageAndFileActivity.this, ImageViewActivity.class);
                intent.putStringArrayListExtra("images", urls);
                intent.putExtra("clickedIndex", position);
                startActivity(intent);
            }
        });
        fileList.setAdapter(new FileAdapter());
        fileList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openFile(files.get(position));
            }
        });
        tabImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(true);
            }
        });
        tabFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTab(false);
            }
        });
        showTab(true);
    }

    /** A one-to-one jid comes with the XMPP host; messages are stored under the bare id. */
    private static String conversationOf(String jid) {
        String suffix = "@" + ChatConst.XMPP_HOST;
        if (jid != null && jid.endsWith(suffix)) {
            return jid.substring(0, jid.length() - suffix.length());
        }
        return jid;
    }

    private void load(String conversation) {
        if (TextUtils.isEmpty(conversation)) {
            return;
        }
        List rows = new ChatDbManager().getAbstractDao().queryBuilder()
                .where(ChatMessageBeanDao.Properties.UserName.eq(conversation)).build().list();
        for (Object row : rows) {
            ChatMessageBean bean = (ChatMessageBean) row;
            if (bean.getType() == 2 || bean.getType() == 3) {
                images.add(bean);
            } else if (bean.getType() == 8 || bean.getType() == 9) {
                files.add(bean);
            }
        }
        Comparator<ChatMessageBean> newestFirst = new Comparator<ChatMessageBean>() {
            @Override
            public int compare(ChatMessageBean a, ChatMessageBean b) {
                long ta = a.getTime() == null ? 0 : a.getTime();
                long tb = b.getTime() == null ? 0 : b.getTime();
                return Long.compare(tb, ta);
            }
        };
        Collections.sort(images, newestFirst);
        Collections.sort(files, newestFirst);
    }

    private void showTab(boolean image) {
        tabImage.setSelected(image);
        tabFile.setSelected(!image);
        imageGrid.setVisibility(image ? View.VISIBLE : View.GONE);
        fileList.setVisibility(image ? View.GONE : View.VISIBLE);
        empty.setVisibility((image ? images : files).isEmpty() ? View.VISIBLE : View.GONE);
    }

    private String thumbnail(ChatMessageBean bean) {
        if (!TextUtils.isEmpty(bean.getImageLocal()) && FileUtil.chackfile(bean.getImageLocal())) {
            return bean.getImageLocal();
        }
        String url = TextUtils.isEmpty(bean.getImageIconUrl()) ? bean.getImageUrl() : bean.getImageIconUrl();
        if (!TextUtils.isEmpty(url) && url.startsWith("AID=")) {
            url = SpecialUrlHelp.changeMyFileUrl(this, ChatConst.myflag, url);
        }
        return url;
    }

    /** The same choice as the chat: the local copy, else the original, else the thumbnail. */
    private String fullImage(ChatMessageBean bean) {
        String url;
        if (!TextUtils.isEmpty(bean.getImageLocal()) && FileUtil.chackfile(bean.getImageLocal())) {
            url = bean.getImageLocal();
        } else if (!TextUtils.isEmpty(bean.getImageUrl())) {
            url = bean.getImageUrl();
        } else {
            url = bean.getImageIconUrl();
        }
        if (!TextUtils.isEmpty(url) && url.contains("AID=")) {
            url = SpecialUrlHelp.changeMyFileUrl(this, ChatConst.myflag, url);
            if (url.contains("&FILESIZE=")) {
                String[] parts = url.split("&FILESIZE=");
                url = FileNameDecode.Decode1(parts[0]) + "&FILESIZE=" + parts[1];
            } else {
                url = FileNameDecode.Decode1(url);
            }
        }
        return url;
    }

    /** imageLocal is the local path or, once on the server, its "AID=" address; imageUrl the name. */
    private void openFile(ChatMessageBean bean) {
        String path = bean.getImageLocal();
        String name = bean.getImageUrl() == null ? "" : bean.getImageUrl();
        String mime = name.substring(name.lastIndexOf(".") + 1);
        if (TextUtils.isEmpty(path)) {
            CustomToast.showToast(this, R.string.down_fail);
            return;
        }
        if (!path.startsWith("AID=")) {
            FileUtil.OpenSystemService(this, path, mime);
        } else if (FileUtil.findPhotoFromSDCard(ChatConst.PATH + "CaChe", name)) {
            FileUtil.OpenSystemService(this, ChatConst.PATH + "CaChe/" + name, mime);
        } else {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this, "com.gartelio.xtongda.content.DownloadActivity2"));
            intent.putExtra("url", ChatConst.host + "/download?" + path);
            intent.putExtra("filename", name);
            intent.putExtra("mime", mime);
            intent.putExtra("location_folder", "reader");
            startActivity(intent);
        }
    }

    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public ChatMessageBean getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ImageAndFileActivity.this).inflate(R.layout.item_chat_image_cell, parent, false);
            }
            UtilsTool.imageload(ImageAndFileActivity.this, (ImageView) convertView, thumbnail(images.get(position)),
                    R.drawable.rc_ic_bubble_right_file);
            return convertView;
        }
    }

    private class FileAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public ChatMessageBean getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ImageAndFileActivity.this).inflate(R.layout.item_chat_history, parent, false);
            }
            ChatMessageBean bean = files.get(position);
            String name = bean.getImageUrl() == null ? "" : bean.getImageUrl();
            ((TextView) convertView.findViewById(R.id.chat_history_name)).setText(name);
            ((TextView) convertView.findViewById(R.id.chat_history_time)).setText(
                    bean.getTime() == null ? "" : TimeUtil.getTime(bean.getTime(), null));
            ((TextView) convertView.findViewById(R.id.chat_history_content)).setText(bean.getImageIconUrl());
            return convertView;
        }
    }
}
