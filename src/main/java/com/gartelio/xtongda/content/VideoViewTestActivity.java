/*
 * Plays a video attachment whose address arrives in the intent extra "path", caching it locally
 * and offering a save popup on long press. onCreate takes the attachment file name from the text
 * after the ATTACHMENT_NAME= marker and plays the cached copy under Info.PATH + "CaChe" if one
 * exists. Otherwise DownLoad fetches the file there first and starts playback from its success
 * callback. The pending cache download is kept in cancelable so that onDestroy can cancel it along
 * with the progress dialog, and the popup's download button stores a second copy in a Download
 * folder through attachSave.
 */
package com.gartelio.xtongda.content;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.MediaController;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestFileListener;
import com.gartelio.xtongda.http.XutilsTool;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.DisplayUtil;
import com.gartelio.xtongda.utils.ImageTools;
import com.gartelio.xtongda.utils.Info;
import com.jalnelor.chatdemo.utils.FileNameDecode;

import java.io.File;

import org.xutils.common.Callback;

public class VideoViewTestActivity extends Activity {
    private VideoView videoView;
    private String path;
    /**
     * Result of splitting path on the ATTACHMENT_NAME= marker; after onCreate, index 1 holds only
     * the bare file name, which attachSave reuses.
     */
    private String[] uuu;
    /**
     * Cache target set by DownLoad before the request starts and read back in its success
     * callback.
     */
    private String filepath;
    private String url2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_view_test);
        videoView = (VideoView) findViewById(R.id.videoView);
        TextView sad = (TextView) findViewById(R.id.textTitleName);
        sad.setText("视频");
        videoView.setOnLongClickListener(longClickListener);
        path = getIntent().getStringExtra("path");
        //视频CaChe
        uuu = path.split("ATTACHMENT_NAME=");
        uuu[1] = attachmentName(uuu[1]);
        // The cached file is built from the cache folder and the file name alone, so two
        // attachments with the same name map to the same cached file.
        if (ImageTools.findPhotoFromSDCard(Info.PATH + "CaChe", uuu[1])) {
            File file = new File(Info.PATH + "CaChe", uuu[1]);
            // From API 24 the file is given to the player as a content URI from the FileProvider
            // authority; older versions use a plain file URI. Apart from that, both branches set
            // up the same listeners and MediaController.
            if (Build.VERSION.SDK_INT >= 24){
                Uri contentUri = FileProvider.getUriForFile(VideoViewTestActivity.this, "com.gartelio.xtongda.fileprovider", file);
                videoView.setVideoURI(contentUri);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        videoView.start();
                    }
                });
                // The completion listener does nothing, so finishing playback neither loops nor
                // closes the screen.
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
                MediaController mMediaController = new MediaController(VideoViewTestActivity.this);
                videoView.setMediaController(mMediaController);
                videoView.requestFocus();
            }else {
                Uri uri = Uri.fromFile(file);
                videoView.setVideoURI(uri);
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        videoView.start();
                    }
                });
                videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                    }
                });
                MediaController mMediaController = new MediaController(VideoViewTestActivity.this);
                videoView.setMediaController(mMediaController);
                videoView.requestFocus();
            }
        } else {
            DownLoad(path);
        }
    }

    //长按
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            showpop();
            // Returning false leaves the long press unconsumed, so other long-click handling on
            // the view can still run.
            return false;
        }
    };

    public void back(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Finishing goes through AppManager instead of the default back behaviour; the back(View)
        // handler routes here too.
        AppManager.getAppManager().finishActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Only the cache download is tracked here; a save started from the popup is never stored
        // in cancelable.
        if (cancelable != null && !cancelable.isCancelled()) {
            cancelable.cancel();
        }
        DialogUtil.getInstance().dismissProgressDialog();
        super.onDestroy();
    }

    public void DownLoad(String path) {
        String path1 = Info.PATH + "CaChe" + File.separator;
        // This local array shadows the uuu field, so the field keeps the value onCreate gave it.
        String[] uuu = path.split("ATTACHMENT_NAME=");
        File fileDir = new File(path1);
        if (!fileDir.exists()) {
            // mkdir creates only the last folder level, so Info.PATH itself must already exist.
            fileDir.mkdir();
        }
        // Trimming the name the same way onCreate does makes this target the exact file the cache
        // check looks for, so a later visit plays it without downloading.
        filepath = fileDir + "/" + attachmentName(uuu[1]);
        DialogUtil.getInstance().showProgressDialog(this, getResources().getString(R.string.loading));
        // The handle replaces any earlier one in cancelable so that onDestroy can stop the
        // transfer if the screen closes mid-download.
        cancelable = XutilsTool.DownLoadFile(path, filepath, new RequestDate(new RequestFileListener() {
            @Override
            public void onSuccess(Object object) {
                DialogUtil.getInstance().dismissProgressDialog();
                if (Build.VERSION.SDK_INT >= 24){
                    Uri contentUri = FileProvider.getUriForFile(VideoViewTestActivity.this, "com.gartelio.xtongda.fileprovider", getFile(filepath));
                    videoView.setVideoURI(contentUri);
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            videoView.start();
                        }
                    });
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                        }
                    });
                    MediaController mMediaController = new MediaController(VideoViewTestActivity.this);
                    videoView.setMediaController(mMediaController);
                    videoView.requestFocus();
                }else {
                    Uri uri = Uri.fromFile(getFile(filepath));
                    videoView.setVideoURI(uri);
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            videoView.start();
                        }
                    });
                    videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                        }
                    });
                    MediaController mMediaController = new MediaController(VideoViewTestActivity.this);
                    videoView.setMediaController(mMediaController);
                    videoView.requestFocus();
                }
            }

            @Override
            public void onFailure(Object msg) {
                DialogUtil.getInstance().dismissProgressDialog();
                // On failure the screen stays open with an empty player; only the dialog is closed
                // and a toast is shown.
                Toast.makeText(VideoViewTestActivity.this, "无法下载该视频", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void progress(long l, long l1) {

            }
        }));
    }

    public static File getFile(String url) {
        File file = new File(url);
        return file;
    }

    /**
     * Keeps only the last path segment: dir/clip.mp4 becomes clip.mp4, and a name without
     * separators is returned as it is.
     */
    private static String attachmentName(String name) {
        return new File(name).getName();
    }

    /**
     * Null until DownLoad runs; it is only set on a cache miss.
     */
    Callback.Cancelable cancelable = null;

    private void showpop() {
        // 一个自定义的布局，作为显示的内容
        View contentView = View.inflate(this, R.layout.pop_file, null);
        // The final true makes the popup focusable so it takes touches and the back key; with
        // outside touch enabled and a background drawable set, a tap outside dismisses it.
        final PopupWindow mPopupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        // The window is dimmed to half opacity while the popup is shown; poponDismissListener
        // restores full opacity however the popup closes.
        backgroundAlpha(0.5f);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        // Preview, WPS, forward and both divider lines are hidden, leaving only download and
        // cancel visible.
        contentView.findViewById(R.id.pop_file_preview).setVisibility(View.GONE);
        contentView.findViewById(R.id.line1).setVisibility(View.GONE);
        Button pop_file_forward = (Button) contentView.findViewById(R.id.pop_file_forward);
        Button pop_file_download = (Button) contentView.findViewById(R.id.pop_file_download);
        pop_file_download.setPadding(0, DisplayUtil.dip2px(this, 5), 0, DisplayUtil.dip2px(this, 10));
        Button pop_file_cancel = (Button) contentView.findViewById(R.id.pop_file_cancel);
        Button mail_detail_wps = (Button) contentView.findViewById(R.id.pop_file_wps);
        mail_detail_wps.setVisibility(View.GONE);
        pop_file_forward.setVisibility(View.GONE);
        contentView.findViewById(R.id.line2).setVisibility(View.GONE);
        pop_file_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(VideoViewTestActivity.this, EmailWriteActivity.class).putExtra("chooseintent", 4).putExtra("fileName", "img-" + System.currentTimeMillis() + ".jpg").putExtra("filePath", path));
            }
        });
        pop_file_download.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Saving starts before the popup closes, and the dismiss fires the listener that
                // restores window opacity.
                attachSave();
                mPopupWindow.dismiss();
            }
        });
        pop_file_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            backgroundAlpha(1f);

        }
    }

    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    /**
     * Builds a target under Info.PATH/Download from the attachment name, passes its base and
     * extension to ImageTools.ChooseUniqueFilename, and downloads into the path that call returns.
     */
    private void attachSave() {

        int lastIndex = 0;
        File imgDir = new File(Info.PATH + File.separator + "Download" + File.separator);
        // Decide file path
        String filePath = "";
        String fileNamePath;
        if (path == null) {
            filePath = imgDir + File.separator + "img-" + System.currentTimeMillis() + ".jpg";
            fileNamePath = filePath;
        } else {
            filePath = imgDir + File.separator + uuu[1];
            // Splits at the last dot: for Download/clip.mp4, fileType is .mp4 and the base
            // Download/clip is passed with it to ChooseUniqueFilename.
            lastIndex = filePath.lastIndexOf(".");
            String fileType = filePath.substring(lastIndex, filePath.length());
            // The toast shows this path as computed before ChooseUniqueFilename, not the path that
            // call returns.
            fileNamePath = filePath;
            filePath = ImageTools.ChooseUniqueFilename(filePath.substring(0, filePath.lastIndexOf(".")), fileType);
        }
        // The save address is FileNameDecode.Decode1 applied to the raw path, whereas DownLoad
        // uses path directly.
        String url = FileNameDecode.Decode1(path);
        XutilsTool.DownLoadFile(url, filePath, new RequestDate(new RequestFileListener() {
            @Override
            public void onSuccess(Object object) {
                Toast.makeText(VideoViewTestActivity.this, getString(R.string.pictures_saved_successfully) + "\"" + fileNamePath + "\"", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Object msg) {
                Toast.makeText(VideoViewTestActivity.this, getString(R.string.pictures_saved_failed), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void progress(long l, long l1) {

            }
        }));
    }
}
