/*
 * Downloads one file named by the launching intent and then opens it in another app. onCreate
 * reads the url, location_folder, filename, mime and size extras and asks for storage-write
 * permission under request code 100. PermissionGen then calls DownLoad on a grant or
 * PermissionERROR on a refusal. DownLoad picks and creates the target folder, confines the file
 * path to it, and hands off to excute, whose listener drives the progress bar, shows failures in
 * the text view, and on success calls IntentUri and finishes. location_folder also decides the
 * success toast and whether Back is ignored, so it must not be null.
 */
package com.gartelio.xtongda.widget.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionFail;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DownloadHelper;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.UtilsTool;
import com.jalnelor.chatdemo.utils.FileNameDecode;
import com.jalnelor.chatdemo.utils.MIME;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class DownloadActivity extends Activity {
    private TextView mTextView;
    private ProgressBar mProgressBar;
    private String mime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setFinishOnTouchOutside(false);//设置点击弹框外面不消失
        setContentView(R.layout.activity_view_down);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        location_folder = intent.getStringExtra("location_folder");
        filename = intent.getStringExtra("filename");
        mime = intent.getStringExtra("mime");
        mFileSize = intent.getStringExtra("size");
        mProgressBar = (ProgressBar) findViewById(R.id.down_pb);
        mTextView=findViewById(R.id.tv);
        // The answer comes back through onRequestPermissionsResult, where PermissionGen calls the
        // method annotated for code 100: DownLoad on a grant, PermissionERROR on a refusal.
        PermissionGen.needPermission(DownloadActivity.this, 100,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(DownloadActivity.this, requestCode, permissions, grantResults);
    }

    @PermissionSuccess(requestCode = 100)
    public void DownLoad() {
        // Only "reader" downloads go to the CaChe subfolder; every other value, including "down"
        // and "updata", uses Download. A null location_folder throws here.
        if(location_folder.equals("reader")){
            SecondFolder="CaChe";
        }else{
            SecondFolder="Download";
        }
        Second_PATH = Info.PATH+SecondFolder+File.separator;
        File file = new File(Second_PATH);
        if (!file.exists()) {
            // mkdir creates only the last folder, so Info.PATH itself must already exist for this
            // to succeed.
            file.mkdir();
        }
        if (filename != null) {
            // Keeping only the last name element drops any directory parts sent in the extra, so
            // "a/b/report.pdf" becomes "report.pdf".
            filename = new File(filename).getName();
        }
        filepath = file + "/" + filename;
        // Rejects names that still resolve outside the folder, such as "..", which getName keeps
        // and which resolves to the parent folder.
        if (!isInsideFolder(file, new File(filepath))) {
            Toast.makeText(DownloadActivity.this, R.string.down_error, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        excute();
    }

    /**
     * Compares canonical paths, which resolve ".", ".." and symbolic links. The trailing separator
     * keeps a sibling such as /x/Download2/f from passing as inside /x/Download. Any IOException
     * while resolving counts as outside.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath() + File.separator;
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void excute() {
        // Decodes the url extra and appends the stored JSESSIONID value as the JSESSIONID1 query
        // parameter.
        String path = FileNameDecode.Decode(url);
        path = path + "&JSESSIONID1=" + Cfg.loadStr(this,"JSESSIONID","");
        // filepath and mFileSize must already be set by DownLoad and onCreate; the callbacks below
        // update the progress bar and text view.
        DownloadHelper.download(path, filepath, mFileSize, new DownloadHelper.OnDownloadListener() {
            @Override
            public void onStart() {
                mProgressBar.setProgress(0);
                mProgressBar.setMax(100);
            }

            @Override
            public void onSuccess(File file) {
                location_folder.equals("reader");
                if(location_folder.equals("down")){
                    Toast.makeText(DownloadActivity.this,getString(R.string.file_down),Toast.LENGTH_SHORT).show();
                }
                IntentUri( getFile(filepath), mime);
                finish();
            }

            @Override
            @SuppressLint("StringFormatInvalid")
            public void onFail(File file, String msg) {
                mTextView.setText(String.format(getString(R.string.down_error),msg));
            }
            @Override
            public void onProgress(float progress, String size) {
                double dble = removeB(size);
                double aa = (double)progress;
                int mm = (int) Math.round(aa/dble*100);
                mTextView.setText(getString(R.string.loading_has_beencompleted) + mm + "%");
                mProgressBar.setProgress(Integer.valueOf(mm));
            }
        });
    }
    private String url;
    private String location_folder;
    private String filename;
    private String mFileSize;
    private String mFilePath =null;
    private String filepath;
    private String Second_PATH;
    private String SecondFolder;

    /**
     * Turns size text such as "1.5 MB" into bytes, here 1.5 × 1024 × 1024 = 1572864. Two-letter
     * units are tested before their one-letter forms, and plain "B" comes last, because each
     * two-letter unit contains both its single letter and "B"; stripping the wrong unit would
     * leave a non-number. Empty, null or unit-less text returns 0.0, and a non-numeric remainder
     * makes Double.valueOf throw NumberFormatException.
     */
    private Double removeB(String size){
        double Bn=0.0;
        if(!TextUtils.isEmpty(size)) {
            if (size.contains("GB")) {
                Bn = Double.valueOf(size.replace("GB", "").trim())*1024*1024*1024;
            } else if (size.contains("G")) {
                Bn = Double.valueOf(size.replace("G", "").trim())*1024*1024*1024;
            } else if (size.contains("MB")) {
                Bn = Double.valueOf(size.replace("MB", "").trim())*1024*1024;
            } else if (size.contains("M")) {
                Bn = Double.valueOf(size.replace("M", "").trim())*1024*1024;
            } else if (size.contains("KB")) {
                Bn = Double.valueOf(size.replace("KB", "").trim())*1024;
            } else if (size.contains("K")) {
                Bn = Double.valueOf(size.replace("K", "").trim())*1024;
            } else if (size.contains("B")) {
                Bn = Double.valueOf(size.replace("B", "").trim());
            }
        }
        return Bn;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 100){
            if(Build.VERSION.SDK_INT>=23&& checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE")==PackageManager.PERMISSION_GRANTED){ //已赋予READ_EXTERNAL_STORAGE权限
                DownLoad();
            }else{
                Toast.makeText(DownloadActivity.this, getString(R.string.rc_permission_grant_needed), Toast.LENGTH_SHORT).show();
                PermissionERROR();
            }
        }
    }

    @PermissionFail(requestCode = 100)
    private void PermissionERROR(){
        finish();
    }


    /**
     * True when at least one activity accepts the intent under MATCH_DEFAULT_ONLY; callers check
     * this before startActivity so that no ActivityNotFoundException is thrown.
     */
    private boolean isIntentHandlerAvailable(Intent intent){
        PackageManager packageManager = getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if(location_folder.equals("updata")){
                    return false;
                }else{
                    return super.onKeyDown(keyCode, event);
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public static File getFile(String url) {

        File file = new File(url);

        return file;

    }
    /**
     * If the package checked here is installed and the file name contains one of the listed
     * document or PDF extensions, the file goes to openFile; otherwise a generic ACTION_VIEW
     * intent is built. The extension test is a case-sensitive substring match over the listed
     * spellings, so ".docx" already passes on ".doc".
     */
    public void IntentUri(File file, String mime){
        String wpsType="test";
        if(UtilsTool.checkPackage(this,"cn.wps.moffice_eng")){
            wpsType="wps";
        }
        if(wpsType.equals("wps")){
            if(filename.contains(".doc")||filename.contains(".docx")||filename.contains(".DOC")||filename.contains(".DOCX")||
                    filename.contains(".xls")||filename.contains(".XLS")||filename.contains(".xlsx")||filename.contains(".XLSX")||
                    filename.contains(".ppt")||filename.contains(".PPT")||
                    filename.contains(".pdf")||filename.contains(".PDF")){
                // Passes a path under the CaChe subfolder built from filename, not the file
                // argument.
                openFile(Info.PATH+"CaChe/"+filename);
            }else{
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri contentUri;
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    contentUri = FileProvider.getUriForFile(DownloadActivity.this,"com.gartelio.xtongda.fileprovider",file);
                    intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(intent.FLAG_GRANT_READ_URI_PERMISSION);
                    intent.setDataAndType(contentUri,MIME.getMIMEType(mime));
                }else{
                    intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setDataAndType(Uri.fromFile(file), MIME.getMIMEType(mime));
                }
                if (isIntentHandlerAvailable(intent)) {
                    startActivity(intent);
                }else{
                    Toast.makeText(DownloadActivity.this,R.string.down_error,Toast.LENGTH_SHORT).show();
                }
            }
        }else{
            // Same generic viewer path as above, used whenever the package is absent, whatever the
            // file type.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri contentUri;
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                contentUri = FileProvider.getUriForFile(DownloadActivity.this,"com.gartelio.xtongda.fileprovider",file);
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(contentUri,MIME.getMIMEType(mime));
            }else{
                intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setDataAndType(Uri.fromFile(file), MIME.getMIMEType(mime));
            }
            if (isIntentHandlerAvailable(intent)) {
                startActivity(intent);
            }else{
                Toast.makeText(DownloadActivity.this,R.string.down_error,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the file with an explicit activity in the package checked by IntentUri. The extras
     * bundle passes read-only mode, no close broadcast, this app's package as the caller, and the
     * clear-trace option.
     */
    public void openFile(String url) {
        Intent intent=new Intent();
        Bundle bundle=new Bundle();
        bundle.putString("OpenMode", "ReadOnly");//打开模式
        bundle.putBoolean("SendCloseBroad", false);//  加载文件完成关闭应用发送广播
        bundle.putString("ThirdPackage", "com.gartelio.xtongda");
        bundle.putBoolean("ClearTrace", true);//清除打开记录
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setClassName("cn.wps.moffice_eng","cn.wps.moffice.documentmanager.PreStartActivity2");

        File file = new File(url);
        file.exists();
        Uri contentUri;
        // Same content-versus-file URI choice as in IntentUri. The setFlags call here replaces the
        // earlier flags with the same NEW_TASK value, so the read grant added after it survives.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
            contentUri = FileProvider.getUriForFile(DownloadActivity.this,"com.gartelio.xtongda.fileprovider",file);
            intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri,MIME.getMIMEType(mime));
        }else{
            intent.setFlags(intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), MIME.getMIMEType(mime));
        }
        intent.putExtras(bundle);
        try {
            // If that activity is absent, the exception is caught and an error message is shown.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(DownloadActivity.this,R.string.down_error,Toast.LENGTH_SHORT).show();
        }
    }
}
