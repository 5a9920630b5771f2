package com.gartelio.xtongda.tbs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestFileListener;
import com.gartelio.xtongda.http.XutilsTool;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;

import org.xutils.common.Callback;

import java.io.File;

/**
 * 应用内文件预览：网络文件先下载到应用缓存目录，再交给 SuperFileView2 显示
 */
public class FileDisplayActivity extends BaseActivity {

    private SuperFileView2 mSuperFileView;
    private String filePath;
    private String mimetype;
    private String name;
    private Callback.Cancelable cancelable;

    public static void show(Context mContext, String path, String mimetype, String name, String size) {
        Intent intent = new Intent(mContext, FileDisplayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("path", path);
        bundle.putSerializable("mimetype", mimetype);
        bundle.putSerializable("name", name);
        bundle.putSerializable("size", size);
        intent.putExtras(bundle);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_display);
        Intent intent = getIntent();
        filePath = intent.getStringExtra("path");
        mimetype = intent.getStringExtra("mimetype");
        name = intent.getStringExtra("name");
        TextView title = (TextView) findViewById(R.id.textTitleName);
        title.setText(TextUtils.isEmpty(name) ? getString(R.string.file_display_title) : name);
        mSuperFileView = (SuperFileView2) findViewById(R.id.mSuperFileView);
        mSuperFileView.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
            @Override
            public void onGetFilePath(SuperFileView2 mSuperFileView2) {
                getFilePathAndShowFile(mSuperFileView2);
            }
        });
        mSuperFileView.show();
    }

    private void getFilePathAndShowFile(SuperFileView2 mSuperFileView2) {
        if (TextUtils.isEmpty(filePath)) {
            mSuperFileView2.displayFile(null, mimetype, name);
            return;
        }
        if (filePath.startsWith("http://") || filePath.startsWith("https://")) {
            downLoad(mSuperFileView2);
            return;
        }
        mSuperFileView2.displayFile(new File(filePath), mimetype, name);
    }

    /**
     * 缓存文件名取地址的摘要，同一地址再次预览时不再下载
     */
    private void downLoad(final SuperFileView2 mSuperFileView2) {
        File dir = new File(getCacheDir(), "CaChe");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String ext = getFileType(name);
        if (!ext.matches("[A-Za-z0-9]{1,10}")) {
            ext = "";
        }
        final File file = new File(dir, Md5Tool.hashKey(filePath) + (TextUtils.isEmpty(ext) ? "" : "." + ext));
        if (file.exists() && file.length() > 0) {
            mSuperFileView2.displayFile(file, mimetype, name);
            return;
        }
        String url = filePath + (filePath.contains("?") ? "&" : "?") + "JSESSIONID1=" + Cfg.loadStr(this, "JSESSIONID", "");
        DialogUtil.getInstance().showProgressDialog(this);
        cancelable = XutilsTool.DownLoadFile(url, file.getAbsolutePath(), new RequestDate(new RequestFileListener() {
            @Override
            public void progress(long total, long current) {
            }

            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                if (!isFinishing()) {
                    mSuperFileView2.displayFile(file, mimetype, name);
                }
            }

            @Override
            public void onFailure(Object error) {
                DialogUtil.getInstance().dismissProgressDialog();
                file.delete();
                ShowToast(getString(R.string.file_display_down_fail));
                finish();
            }
        }));
    }

    private static String getFileType(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int i = fileName.lastIndexOf('.');
        if (i <= -1 || i >= fileName.length() - 1) {
            return "";
        }
        return fileName.substring(i + 1);
    }

    @Override
    protected void onDestroy() {
        if (cancelable != null) {
            cancelable.cancel();
        }
        if (mSuperFileView != null) {
            mSuperFileView.onStopDisplay();
        }
        super.onDestroy();
    }
}
