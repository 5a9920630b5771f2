/*
 * Downloads one file into a subfolder chosen by the "location_folder" extra, shows progress, then
 * opens the file with an external viewer. onCreate reads the extras and asks PermissionGen for
 * write-storage access under request code 100. PermissionGen routes the result through
 * onRequestPermissionsResult to DownLoad on success or to PermissionERROR on failure, and
 * onActivityResult can also start DownLoad for the same code. DownLoad builds the target path,
 * rejects names that resolve outside the folder, and hands the transfer to XutilsTool. It keeps
 * the returned Cancelable so the back key and onDestroy can stop the transfer, and on success it
 * passes the file to IntentUri and finishes.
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
import android.util.Log;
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
import com.gartelio.xtongda.utils.Info;
import com.jalnelor.chatdemo.utils.MIME;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;

public class DownloadActivity3 extends Activity {

    private String url;
    private String location_folder;
    private String filename;
    private String Second_PATH;
    private String SecondFolder;
    private String filepath;
    private String mime;
    private ProgressBar mProgressBar;
    private TextView mTextView;
    /**
     * Stays null until DownLoad starts the transfer, which is why the back-key and destroy paths
     * check it before cancelling.
     */
    Callback.Cancelable cancelable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not finish the activity, so the download is stopped only
        // through the back key or destruction.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_download3);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        location_folder = intent.getStringExtra("location_folder");
        filename = intent.getStringExtra("filename");
        mime = intent.getStringExtra("mime");
        mProgressBar = (ProgressBar) findViewById(R.id.down_pb);
        mTextView = (TextView) findViewById(R.id.tv);
        // Request code 100 ties this request to the @PermissionSuccess and @PermissionFail methods
        // below; the download starts only once the permission result is reported.
        PermissionGen.needPermission(this, 100,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards the system result to PermissionGen so it can call the annotated method whose
        // request code matches.
        PermissionGen.onRequestPermissionsResult(this, requestCode,
                permissions, grantResults);


    }

    @PermissionSuccess(requestCode = 100)
    public void DownLoad() {
        // Any value other than "reader", for example "down" or "updata", saves into the Download
        // subfolder.
        if (location_folder.equals("reader")) {
            SecondFolder = "CaChe";
        } else {
            SecondFolder = "Download";
        }
        Second_PATH = Info.PATH + SecondFolder + File.separator;
        File file = new File(Second_PATH);
        if (!file.exists()) {
            // mkdir creates only the last directory level, and its boolean result is not checked.
            file.mkdir();
        }
        // File.toString drops a trailing separator, hence the explicit "/"; filename comes
        // straight from the intent and may contain path segments.
        filepath = file + "/" + filename;
        // Stops before any network work if the name escapes the folder; for example, a filename of
        // "../x" canonicalises to a sibling of the folder and fails the prefix check.
        if (!isInsideFolder(file, new File(filepath))) {
            Toast.makeText(DownloadActivity3.this, R.string.down_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Log.e("liuyading", url);
        Log.e("liuyading", filepath);
        cancelable = XutilsTool.DownLoadFile(url, filepath, new RequestDate(
                new RequestFileListener() {

                    @Override
                    public void progress(long total, long current) {

                        mProgressBar.setMax((int) total);
                        mProgressBar.setProgress((int) current);
                        // Percentage from byte counts, e.g. 300 of 1200 gives 300*100/1200 = 25;
                        // multiplying before dividing keeps integer division from truncating to 0.
                        int i = (int) ((current * 100) / total);
                        mTextView.setText(getString(R.string.loading_has_beencompleted) + i + "%");
                    }

                    @Override
                    public void onSuccess(Object object) {

                        if (location_folder.equals("reader")) {

                        }
                        // Only the "down" case announces completion, but every successful download
                        // is then opened and the screen closed.
                        if (location_folder.equals("down")) {
                            Toast.makeText(DownloadActivity3.this, getString(R.string.file_down), Toast.LENGTH_SHORT).show();
                        }
                        IntentUri(getFile(filepath), mime);
                        finish();
                    }

                    @Override
                    public void onFailure(Object object) {
                        //下载失败
                        Toast.makeText(DownloadActivity3.this, R.string.down_error, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reuses code 100. On Android M and later with the storage permission granted it starts
        // the download; below M, or without the permission, it shows a toast and closes.
        if (requestCode == 100) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                DownLoad();
            } else {
                Toast.makeText(this, getString(R.string.rc_permission_grant_needed), Toast.LENGTH_SHORT).show();
                PermissionERROR();
            }
        }
    }
    @PermissionFail(requestCode = 100)
    private void PermissionERROR() {
        finish();
    }

    /**
     * [辅助方法] 检测Intent是否可以被某个应用接收
     */
    private boolean isIntentHandlerAvailable(Intent intent) {
        PackageManager pm = getPackageManager();
        // MATCH_DEFAULT_ONLY limits the query to activities that accept implicit intents; an empty
        // list means startActivity would throw ActivityNotFoundException.
        return pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For "updata" the key is reported as unhandled and super is skipped, so back neither
            // cancels the transfer nor runs the default back handling.
            if (location_folder.equals("updata")) {
                return false;
            }
            // Otherwise the transfer is cancelled before the default handling closes the screen.
            if (cancelable != null) {
                cancelable.cancel();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also covers exits that bypass the back key, such as finish() from a callback or the
        // system destroying the activity.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }

    public static File getFile(String path) {
        File file = new File(path);
        return file;
    }

    private static boolean isInsideFolder(File folder, File target) {
        try {
            // The appended separator stops a sibling such as "Download2" from matching the
            // "Download" prefix; canonical paths resolve ".." before the comparison.
            String base = folder.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            // If either path cannot be resolved, the target counts as outside, so DownLoad refuses
            // the file.
            return false;
        }
    }


    public void IntentUri(File file, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Uri uri = FileProvider.getUriForFile(this, "com.gartelio.xtongda.fileprovider", file);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, MIME.getMIMEType(type));
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), MIME.getMIMEType(type));
        }
        // Checking first avoids ActivityNotFoundException when no installed app handles the type;
        // the user gets the error toast instead.
        if (isIntentHandlerAvailable(intent)){
            startActivity(intent);
        }else {
            Toast.makeText(this, R.string.down_error, Toast.LENGTH_SHORT).show();
        }
    }
}
