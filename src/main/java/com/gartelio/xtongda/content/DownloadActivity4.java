/*
 * Downloads a file named by the intent extras into a "CaChe" or "Download" subfolder, shows
 * progress, and opens the file with an external viewer when done. onCreate reads the extras, fixes
 * the target folder from ChatConst.PATH and starts DownLoad at once, with no permission request.
 * DownLoad URL-decodes the filename, rejects paths that resolve outside the folder, and starts the
 * transfer through XutilsTool with the session id appended to the URL. The returned Cancelable is
 * shared with onKeyDown and onDestroy, which stop the transfer. The success callback hands the
 * path to IntentUri before finishing.
 */
package com.gartelio.xtongda.content;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestFileListener;
import com.gartelio.xtongda.http.XutilsTool;
import com.gartelio.xtongda.utils.Cfg;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.utils.FileNameDecode;
import com.jalnelor.chatdemo.utils.FileUtil;
import com.jalnelor.chatdemo.utils.MIME;
import com.jalnelor.chatdemo.utils.UtilsTool;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.xutils.common.Callback;

public class DownloadActivity4 extends Activity {
    private String url;
    private String location_folder;
    private String filename;
    private ProgressBar mProgressBar;
    private TextView mTextView;
    private String mime;
    private String Second_PATH;//地址
    private String SecondFolder;
    private String filepath;

    /**
     * Set by DownLoad; onDestroy checks it for null before cancelling.
     */
    Callback.Cancelable cancelable = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_download4);
        //接受传递过来的参数
        Intent intent = getIntent();
        url = intent.getStringExtra("url");//下载的地址URL
        location_folder = intent.getStringExtra("location_folder");
        filename = intent.getStringExtra("filename");
        mime = intent.getStringExtra("mime");
        if (location_folder.equals("reader")) {
            SecondFolder = "CaChe";
        } else {
            SecondFolder = "Download";
        }
        // Computed once here; DownLoad relies on it being set before it runs.
        Second_PATH = ChatConst.PATH + SecondFolder + File.separator;

        mProgressBar = (ProgressBar) findViewById(R.id.down_pb);
        mTextView = (TextView) findViewById(R.id.tv);
        // Shows 0% before the first progress callback arrives.
        mTextView.setText(getResources().getString(R.string.downing)+0+"%");
        DownLoad(url);
    }

    public void DownLoad(String url) {

        File file = new File(Second_PATH);
        if (!file.exists()) {
            // mkdir creates only the last directory level, and its result is not checked.
            file.mkdir();
        }
        String filename_decode = null;//解析的文件名
        try {
            // Decodes percent escapes and turns '+' into a space, e.g. "a%20b+c.pdf" becomes "a b
            // c.pdf"; UTF-8 is always supported, so the catch is not expected to run.
            filename_decode = URLDecoder.decode(filename, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        filepath = file + "/" + filename_decode;
        // The check runs on the decoded name, because an escaped "..%2F" only becomes "../" after
        // decoding.
        if (!isInsideFolder(file, new File(filepath))) {
            Toast.makeText(DownloadActivity4.this, getString(R.string.down_fail), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        Log.e("liuisiuius", url);
        Log.e("liuisiuius======", filepath);
        // The value stored under "JSESSIONID" is appended as an extra query parameter, joined with
        // "&" after whatever FileNameDecode.Decode returns for the URL.
        cancelable = XutilsTool.DownLoadFile(FileNameDecode.Decode(url) + "&JSESSIONID1=" + Cfg.loadStr(DownloadActivity4.this, "JSESSIONID", ""),
                filepath, new RequestDate(new RequestFileListener() {
                    @Override
                    public void progress(long total, long current) {
                        mProgressBar.setMax((int) total);
                        mProgressBar.setProgress((int) current);
                        // Integer percent, e.g. 512 of 2048 bytes gives 512*100/2048 = 25; the
                        // text shows the number with no percent sign.
                        int i = (int) ((current * 100) / total);
                        mTextView.setText(getResources().getString(R.string.downing) + i );
                    }

                    @Override
                    public void onSuccess(Object object) {
                        if (location_folder.equals("reader")) {

                        }
                        // Only the "down" case shows a completion toast; every success then opens
                        // the file and closes the screen.
                        if (location_folder.equals("down")) {
                            Toast.makeText(DownloadActivity4.this, getString(R.string.down_ok), Toast.LENGTH_SHORT).show();
                        }
                        IntentUri(filepath, mime);
                        finish();
                    }

                    @Override
                    public void onFailure(Object object) {
                        Toast.makeText(DownloadActivity4.this, getString(R.string.down_fail), Toast.LENGTH_SHORT).show();
                        //下载失败
                        finish();
                    }

                }));

    }

    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    //打开文件

    public void IntentUri(String path, String type) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority is the UtilsTool.getAppInfo result plus ".fileprovider" and must match
            // a provider declared in the manifest, or getUriForFile throws
            // IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(DownloadActivity4.this, UtilsTool.getAppInfo(DownloadActivity4.this) + ".fileprovider", new File(path));
            //判断版本是否在7.0以上
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Lets the receiving app read the content Uri, which it could not open otherwise.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, MIME.getMIMEType(type));
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(path)), MIME.getMIMEType(type));
        }
        // The viewer starts only when FileUtil.isIntentHandlerAvailable reports a handler;
        // otherwise the failure toast is shown.
        if (FileUtil.isIntentHandlerAvailable(this, intent)) {
            startActivity(intent);
        } else {
            Toast.makeText(this, R.string.down_fail, Toast.LENGTH_SHORT).show();
        }
    }


    //点击返回键取消下载
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //      按下的如果是BACK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // For "updata" the key is reported as unhandled and super is skipped, so back neither
            // cancels the transfer nor runs the default back handling.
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

        // Stops the transfer on every exit path, including finish() from the download callbacks.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
}
