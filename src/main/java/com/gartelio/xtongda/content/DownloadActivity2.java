/*
 * Downloads a file given by Intent extras into a subfolder of Info.PATH, shows progress, then
 * opens it with a viewer app. onCreate reads the extras and asks for write storage permission;
 * PermissionGen then calls DownLoad on success or PermissionERROR on failure, both tied by request
 * code 100. DownLoad picks the folder, rejects a file name that resolves outside it, and starts
 * the xUtils download. Its callbacks update the progress bar, open the file with IntentUri and
 * finish. The cancelable handle is shared with the back key and onDestroy.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionFail;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestFileListener;
import com.gartelio.xtongda.http.XutilsTool;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;
import com.jalnelor.chatdemo.utils.FileNameDecode;
import com.jalnelor.chatdemo.utils.MIME;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;

/**
 * 下载文件
 */
public class DownloadActivity2 extends Activity {

    private ProgressBar mProgressBar;
    private TextView mTextView;
    /**
     * url, location_folder, filename and mime come from extras; location_folder values checked
     * here are "reader", "down" and "updata".
     */
    private String url, location_folder, filename, filepath, mime, SecondFolder, Second_PATH;
    /**
     * Null until DownLoad starts a download.
     */
    Callback.Cancelable cancelable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the activity from finishing when touched outside its window.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_view_down);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        location_folder = intent.getStringExtra("location_folder");
        filename = intent.getStringExtra("filename");
        mime = intent.getStringExtra("mime");
        mProgressBar = (ProgressBar) findViewById(R.id.down_pb);
        mTextView = (TextView) findViewById(R.id.tv);
        // Request code 100 links this request to the @PermissionSuccess and @PermissionFail
        // methods.
        PermissionGen.needPermission(DownloadActivity2.this, 100,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the result to PermissionGen, which calls the method annotated for the matching
        // request code.
        PermissionGen.onRequestPermissionsResult(DownloadActivity2.this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void DownLoad() {
        // 判断需要存放的二级目录
        if (location_folder.equals("reader")) {
            SecondFolder = "CaChe";
        } else {
            SecondFolder = "Download";
        }
        Second_PATH = Info.PATH + SecondFolder + File.separator;
        // 新建目录
        File f = new File(Second_PATH);
        if (!f.exists()) {
            // mkdir creates only the last folder level, so Info.PATH must already exist.
            f.mkdir();
        }
        // 存放的路径
        filepath = f + "/" + filename;
        // Rejects names such as "../x" whose canonical path leaves the folder, showing an error
        // and finishing before any request.
        if (!isInsideFolder(f, new File(filepath))) {
            Toast.makeText(DownloadActivity2.this,
                    R.string.down_error,
                    Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // The URL is decoded by FileNameDecode, then the stored JSESSIONID preference is appended
        // as JSESSIONID1.
        cancelable = XutilsTool.DownLoadFile(FileNameDecode.Decode(url) + "&JSESSIONID1=" + Cfg.loadStr(DownloadActivity2.this, "JSESSIONID", ""), filepath,
                new RequestDate(new RequestFileListener() {

                    @Override
                    public void progress(long total, long current) {
                        // 加载进度
                        mProgressBar.setMax((int) total);
                        mProgressBar.setProgress((int) current);
                        // 更新百分比
                        int progress = (int) (current * 100 / total);
                        mTextView.setText(getString(R.string.loading_has_beencompleted) + progress + "%");
                    }

                    @Override
                    public void onSuccess(Object result) {
                        // Only "down" shows a completion toast; every successful download is then
                        // opened and the activity finishes.
                        if (location_folder.equals("reader")) {

                        } else if (location_folder.equals("down")) {
                            Toast.makeText(DownloadActivity2.this,
                                    getString(R.string.file_down),
                                    Toast.LENGTH_SHORT).show();
                        }

                        IntentUri(getFile(filepath), mime);
                        finish();
                    }

                    @Override
                    public void onFailure(Object result) {
                        // 提示下载失败的消息
                        Toast.makeText(DownloadActivity2.this,
                                R.string.down_error,
                                Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }));
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For code 100, the download starts only on API 23 and up with READ_EXTERNAL_STORAGE
        // granted; below API 23 it always takes the toast-and-finish branch.
        switch (requestCode) {
            case 100:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    DownLoad();
                } else {
                    Toast.makeText(this, getString(R.string.rc_permission_grant_needed), Toast.LENGTH_SHORT).show();
                    PermissionERROR();
                }
                break;

        }
    }

    @PermissionFail(requestCode = 100)
    private void PermissionERROR() {
        finish();
    }

    /**
     * True when at least one activity can handle the intent.
     */
    private boolean isIntentHandlerAvailable(Intent mediaIntent) {
        return getPackageManager().queryIntentActivities(mediaIntent,
                PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For "updata" the method returns without cancelling or calling super, so the download
            // keeps running.
            if (location_folder.equals("updata")) {
                return false;
            }
            cancelable.cancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /* 销毁该Activity的时候,取消掉Xutils的网络加载. **/
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    public static File getFile(String strPath) {
        File f = new File(strPath);
        return f;
    }

    /**
     * Appending the separator stops a sibling like "/p/Download2/a" from matching base
     * "/p/Download/"; an IOException counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public void IntentUri(File file, String Mime) {
        Intent intent = new Intent(
                android.content.Intent.ACTION_VIEW);
        // On API 24 and up the file is shared as a FileProvider content URI with a read grant;
        // older versions pass a file URI.
        if (Build.VERSION.SDK_INT >= 24) {
            Uri uri = FileProvider.getUriForFile(this, "com.gartelio.xtongda.fileprovider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, MIME.getMIMEType(Mime));
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file),
                    MIME.getMIMEType(Mime));
        }
        // Shows an error toast instead of starting the intent when no app can open this MIME type.
        if (isIntentHandlerAvailable(intent)) {
            startActivity(intent);
        } else {
            Toast.makeText(this,
                    R.string.down_error,
                    Toast.LENGTH_SHORT).show();
        }
    }
}
