// Stand-in for the lcw image picker's ImagePickerActivity: a list of the device's pictures (and videos) from MediaStore to tick; returns the paths as "selectItems".
package com.lcw.library.imagepicker.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImagePickerActivity extends Activity {
    private static final int REQUEST_CAMERA = 0x10;

    private ImagePicker config;
    private final List<Media> media = new ArrayList<>();
    private final ArrayList<String> selected = new ArrayList<>();
    private Button confirm;
    private BaseAdapter adapter;
    private String cameraPath;

    private static class Media {
        String path;
        boolean video;
        long date;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = ImagePicker.current();
        if (savedInstanceState != null) {
            selected.addAll(savedInstanceState.getStringArrayList("selected"));
            cameraPath = savedInstanceState.getString("cameraPath");
        } else {
            selected.addAll(config.getImagePaths());
        }
        int pad = dp(10);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
        bar.setPadding(pad, pad / 2, pad, pad / 2);
        TextView title = new TextView(this);
        title.setText(config.getTitle());
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        if (config.isShowCamera()) {
            Button camera = new Button(this);
            camera.setText("拍照");
            camera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    takePicture();
                }
            });
            bar.addView(camera);
        }
        confirm = new Button(this);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(selected);
            }
        });
        bar.addView(confirm);
        root.addView(bar);
        ListView list = new ListView(this);
        TextView empty = new TextView(this);
        empty.setText("没有可选的图片");
        empty.setGravity(Gravity.CENTER);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(empty, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        list.setEmptyView(empty);
        setContentView(root);

        loadMedia();
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return media.size();
            }

            @Override
            public Object getItem(int position) {
                return media.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout row = (LinearLayout) convertView;
                if (row == null) {
                    row = new LinearLayout(ImagePickerActivity.this);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setPadding(dp(8), dp(4), dp(8), dp(4));
                    ImageView thumb = new ImageView(ImagePickerActivity.this);
                    thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    row.addView(thumb, new LinearLayout.LayoutParams(dp(64), dp(64)));
                    TextView name = new TextView(ImagePickerActivity.this);
                    name.setPadding(dp(8), 0, dp(8), 0);
                    row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                    CheckBox box = new CheckBox(ImagePickerActivity.this);
                    box.setClickable(false);
                    box.setFocusable(false);
                    row.addView(box);
                }
                Media m = media.get(position);
                ImageView thumb = (ImageView) row.getChildAt(0);
                if (config.getImageLoader() != null) {
                    config.getImageLoader().loadImage(thumb, m.path);
                }
                ((TextView) row.getChildAt(1)).setText((m.video ? "[视频] " : "") + new File(m.path).getName());
                ((CheckBox) row.getChildAt(2)).setChecked(selected.contains(m.path));
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                toggle(media.get(position));
            }
        });
        updateConfirm();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putStringArrayList("selected", selected);
        outState.putString("cameraPath", cameraPath);
    }

    private void toggle(Media m) {
        if (selected.contains(m.path)) {
            selected.remove(m.path);
        } else if (config.getMaxCount() == 1) {
            selected.clear();
            selected.add(m.path);
        } else if (config.isSingleType() && !selected.isEmpty() && isVideo(selected.get(0)) != m.video) {
            Toast.makeText(this, "图片和视频不能同时选择", Toast.LENGTH_SHORT).show();
        } else if (selected.size() >= config.getMaxCount()) {
            Toast.makeText(this, "最多只能选择" + config.getMaxCount() + "个", Toast.LENGTH_SHORT).show();
        } else {
            selected.add(m.path);
        }
        adapter.notifyDataSetChanged();
        updateConfirm();
    }

    private boolean isVideo(String path) {
        for (Media m : media) {
            if (m.path.equals(path)) {
                return m.video;
            }
        }
        return false;
    }

    private void updateConfirm() {
        confirm.setText("确定(" + selected.size() + "/" + config.getMaxCount() + ")");
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(ImagePicker.EXTRA_SELECT_IMAGES, paths);
        setResult(RESULT_OK, data);
        finish();
    }

    private void loadMedia() {
        media.clear();
        if (config.isShowImage()) {
            query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false);
        }
        if (config.isShowVideo()) {
            query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true);
        }
        Collections.sort(media, new Comparator<Media>() {
            @Override
            public int compare(Media a, Media b) {
                return a.date == b.date ? 0 : (a.date > b.date ? -1 : 1);
            }
        });
    }

    private void query(Uri uri, boolean video) {
        String[] columns = {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATE_ADDED};
        Cursor c = null;
        try {
            c = getContentResolver().query(uri, columns, null, null, null);
            while (c != null && c.moveToNext()) {
                String path = c.getString(0);
                String mime = c.getString(1);
                if (path == null || (config.isFilterGif() && "image/gif".equals(mime))) {
                    continue;
                }
                Media m = new Media();
                m.path = path;
                m.video = video;
                m.date = c.getLong(2);
                media.add(m);
            }
        } catch (SecurityException e) {
            Toast.makeText(this, "没有读取相册的权限", Toast.LENGTH_SHORT).show();
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    private void takePicture() {
        File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        try {
            uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file)
                    : Uri.fromFile(file);
        } catch (IllegalArgumentException e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (intent.resolveActivity(getPackageManager()) == null) {
            Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            return;
        }
        cameraPath = file.getAbsolutePath();
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraPath != null
                && new File(cameraPath).length() > 0) {
            ArrayList<String> paths = new ArrayList<>();
            paths.add(cameraPath);
            finishWith(paths);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
