/*
 * Starts pickers for files, album images and videos, and camera capture with
 * startActivityForResult, then turns each returned result into a map of file paths for the
 * listener given in the constructor. onActivityResult dispatches on the request-code constants,
 * ignoring any result that is not RESULT_OK. Camera capture depends on shared state: takePicture
 * sets FileName and builds the output Uri from it, and the camera branch later finds the photo by
 * that same name, so one instance must handle both calls. Album images and photos are compressed
 * with Luban under a progress dialog, and if compression fails the original files are reported
 * instead.
 */
package com.gartelio.xtongda.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.gaosubo.rongPic.PictureSelectorActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.widget.activity.FileManagerActivity;
import com.lcw.library.imagepicker.ImagePicker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;
import me.shaohui.advancedluban.OnMultiCompressListener;

public class PhotoUtils {
    private final String tag = PhotoUtils.class.getSimpleName();
    /**
     * Request codes that onActivityResult dispatches on; a request started with any other code is
     * ignored there.
     */
    public static final int FILE_RESULT_CODE = 3;
    public static final int FILE_RESULT_PHOTO = 4;
    public static final int FILE_RESULT_CAMERA = 5;

    public static final int FILE_RESULT_CUT = 7;
    public static final int SEL_PIC_KITKAT = 6;

    /**
     * Receives every result; when it is null onActivityResult returns without doing anything.
     */
    private OnPhotoResultListener onPhotoResultListener;
    /**
     * Output Uri of the last capture from takePicture(Activity, int), kept so the next call can
     * delete that file first.
     */
    private Uri mUri;
    /**
     * Name of the photo being captured, a millisecond timestamp plus .jpg; the camera branch of
     * onActivityResult looks the file up by this name.
     */
    public String FileName;
    /**
     * Paths returned by the album picker for the latest FILE_RESULT_PHOTO result.
     */
    private ArrayList<String> list;

    /**
     * A cut listener is stored as a plain result listener; the FILE_RESULT_CUT branch casts it
     * back, so results with that code need this constructor.
     */
    public PhotoUtils(OnPhotoCUTListener onPhotoCUTListener) {
        this.onPhotoResultListener = onPhotoCUTListener;
    }

    public PhotoUtils(OnPhotoResultListener onPhotoResultListener) {
        this.onPhotoResultListener = onPhotoResultListener;
    }

    /**
     * Opens the file manager allowing up to 9 files; the selection comes back as FILE_RESULT_CODE.
     */
    public void selectFileActivity(Activity activity) {
        selectFileActivity(activity, 9);
    }

    public void selectFileActivity(Activity activity, int size) {
        Intent intent = new Intent(activity, FileManagerActivity.class);
        intent.putExtra("fileSize", size);
        activity.startActivityForResult(intent, FILE_RESULT_CODE);
    }

    /**
     * Delegates to the two-argument selectActivity, which opens ImagePicker, not to the
     * three-argument PictureSelectorActivity variant.
     */
    public void selectActivity(Activity activity) {
        selectActivity(activity, 9);
    }

    /**
     * Opens PictureSelectorActivity with the caller's request code; onActivityResult handles it
     * only if that code is one of the constants above.
     */
    public void selectActivity(Activity activity, int size, int requestCode) {
        Intent intent = new Intent(activity, PictureSelectorActivity.class);
        intent.putExtra("size", size);
        activity.startActivityForResult(intent, requestCode);
    }


    /**
     * Camera capture with a caller-chosen request code; onActivityResult processes the photo only
     * when that code is FILE_RESULT_CAMERA.
     */
    public void takePicture(Activity activity, int requestCode) {
        if (FileUtil.checkSDCardAvailable()) {
            try {
                // Deletes the previous capture's file before mUri is replaced, so repeated
                // captures do not leave earlier files behind.
                clearCropFile(mUri);
                // FileName must be set before buildUri, which appends it to the output path; a
                // clock of 1234567 ms, for example, gives 1234567.jpg.
                FileName = System.currentTimeMillis() + ".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                mUri = buildUri(activity);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mUri);
                // If no camera app handles ACTION_IMAGE_CAPTURE, the method returns quietly
                // without any message.
                if (!isIntentAvailable(activity, intent)) {
                    return;
                }
                activity.startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                // Any exception is only logged, and the caller gets no result.
                LogUtil.e(tag, e.getMessage());
            }
        } else {
            Toast.makeText(activity, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 清除拍照未保存的图像
     */
    public boolean clearCropFile(Uri mUri) {
        // Returns true only when a file existed at the Uri's path and was deleted; a null Uri, a
        // missing file or a failed delete all give false.
        if (mUri == null) {
            return false;
        }
        File file = new File(mUri.getPath());
        if (file.exists()) {
            boolean deleted = file.delete();
            if (deleted) {
                Log.i(tag, "Cached crop file cleared.");
            } else
                Log.e(tag, "Failed to clear cached crop file.");
            return deleted;
        } else
            Log.w(tag, "Trying to clear cached crop file but it does not exist.");
        return false;
    }

    public void selectActivity(final Activity activity, int size) {
        // Opens the ImagePicker album with images and videos, GIFs included, the camera button
        // hidden and up to size items of mixed types; results arrive as FILE_RESULT_PHOTO.
        ImagePicker.getInstance()
                .setTitle("标题")//设置标题
                .showCamera(false)//设置是否显示拍照按钮
                .showImage(true)//设置是否展示图片
                .showVideo(true)//设置是否展示视频
                .filterGif(false)//设置是否过滤gif图片
                .setMaxCount(size)//设置最大选择图片数目
                .setSingleType(false)//设置是否只能选择单一类型
                .setImageLoader(new GlideLoader())//设置自定义图片加载器
                .start(activity, FILE_RESULT_PHOTO); // 打开相册

    }

    /**
     * Same capture as the two-argument version, but it uses FILE_RESULT_CAMERA and neither deletes
     * the previous file nor updates mUri.
     */
    public void takePicture(final Activity activity) {

        if (ImageTools.checkSDCardAvailable()) {
            try {
                FileName = System.currentTimeMillis() + ".jpg";
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, buildUri(activity));
                if (!isIntentAvailable(activity, intent)) {
                    return;
                }
                activity.startActivityForResult(intent, FILE_RESULT_CAMERA);
            } catch (Exception e) {
                LogUtil.e(tag, e.getMessage());
            }
        } else {
            Toast.makeText(activity, R.string.no_sdcard, Toast.LENGTH_SHORT).show();
        }
    }


    public void onActivityResult(final Activity activity, int requestCode, int resultCode,
                                 Intent data) {
        if (onPhotoResultListener == null) {
            LogUtil.e(tag, "onPhotoResultListener is not null");
            return;
        }
        // A cancelled picker returns here; onPhotoCancel is not called for it.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // result is final because the compression callbacks fill it later; result1 carries only
        // the videos.
        final Map<String, String> result = new HashMap<String, String>();
        Map<String, String> result1 = new HashMap<String, String>();
        switch (requestCode) {
            case FILE_RESULT_CODE:
                if (data != null) {
                    if (data.getExtras() != null) {
                        // Expects the extras to hold a HashSet of path strings under the key file;
                        // each path maps to itself.
                        HashSet<String> lists = (HashSet<String>) data.getExtras().getSerializable(
                                "file");
                        for (String str : lists) {
                            result.put(str, str);
                        }
                        onPhotoResultListener.onPhotoResult(result);
                    }
                }
                break;
            case FILE_RESULT_PHOTO:
                if (data != null) {
                    list = data.getStringArrayListExtra("selectItems");
                    final ArrayList<File> mList = new ArrayList<File>();
                    ArrayList<File> mList1 = new ArrayList<File>();
                    // Splits by the text after the last dot of the file name: /a/b.mp4 gives mp4
                    // and goes to mList1, /a/c.jpg goes to mList; a name without a dot is taken
                    // whole, so it counts as an image, as does MP4, since the match is
                    // case-sensitive.
                    for (String str : list) {
                        String s1 = str.substring(str.lastIndexOf("/") + 1);
                        String suffix = s1.substring(s1.lastIndexOf(".") + 1);
                        if (suffix.equals("mp4")) {
                            mList1.add(new File(str));
                        } else {
                            mList.add(new File(str));
                        }
                    }
                    for (File file : mList1) {
                        result1.put(file.toString(), file.toString());
                    }
                    // Videos are reported at once, uncompressed and before the images, so the
                    // listener is called twice for this code, the first time with an empty map
                    // when no video was picked.
                    onPhotoResultListener.onPhotoResult(result1);
                    // putGear(3) sets Luban's compression level; the images are reported only once
                    // compression ends.
                    Luban.get(activity)
                            .load(mList)
                            .putGear(3)
                            .launch(new OnMultiCompressListener() {
                                @Override
                                public void onStart() {
                                    // 压缩开始前调用，可以在方法内启动 loading UI
                                    DialogUtil.getInstance().showProgressDialog(activity);
                                }

                                @Override
                                public void onSuccess(List<File> list) {
                                    // 压缩成功后调用，返回压缩后的图片文件
                                    DialogUtil.getInstance().dismissProgressDialog();
                                    for (File file : list) {
                                        result.put(file.toString(), file.toString());
                                    }
                                    onPhotoResultListener.onPhotoResult(result);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // 当压缩过程出现问题时调用
                                    DialogUtil.getInstance().dismissProgressDialog();
                                    // On failure the original, uncompressed image paths are
                                    // reported, so the caller still receives every picked image.
                                    for (File file : mList) {
                                        result.put(file.toString(), file.toString());
                                    }
                                    onPhotoResultListener.onPhotoResult(result);
                                }
                            });
                } else {
                    // With no data the listener is still called, with an empty map.
                    list = new ArrayList<String>();
                    for (String file : list) {
                        result.put(file.toString(), file.toString());
                    }
                    onPhotoResultListener.onPhotoResult(result);
                }
                break;
            // Requires the listener to be an OnPhotoCUTListener, or the cast throws
            // ClassCastException; the path passed is fixed and does not come from data.
            case FILE_RESULT_CUT:
                ((OnPhotoCUTListener) onPhotoResultListener).onPhotoCUT(Info.PATH + File.separator + "Download" + File.separator + "chat_bg.g");
                break;
            case FILE_RESULT_CAMERA:
                // Looks for the photo under Info.PHOTO_DIR, where buildUri points on its SD-card
                // branch; if no file is there the listener is not called.
                if (new File(Info.PHOTO_DIR, FileName).exists()) {
                    final File file = new File(Info.PHOTO_DIR, FileName);
                    Luban.get(activity)
                            .load(file)
                            .putGear(3)
                            .launch(new OnCompressListener() {

                                @Override
                                public void onStart() {
                                    DialogUtil.getInstance().showProgressDialog(activity);
                                }

                                @Override
                                public void onSuccess(File file) {
                                    DialogUtil.getInstance().dismissProgressDialog();
                                    // The single camera path is reported under the key filePath:
                                    // the compressed file on success, the original on error.
                                    result.put("filePath", file.toString());
                                    onPhotoResultListener.onPhotoResult(result);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // 当压缩过程出现问题时调用
                                    DialogUtil.getInstance().dismissProgressDialog();
                                    result.put("filePath", file.toString());
                                    onPhotoResultListener.onPhotoResult(result);
                                }
                            });
                }
                break;
            default:
                break;
        }
    }

    /**
     * 裁剪图片的接口
     *
     */
    public interface OnPhotoCUTListener extends OnPhotoResultListener {
        /**
         * Receives the path for a FILE_RESULT_CUT result.
         */
        void onPhotoCUT(String path);
    }

    public interface OnPhotoResultListener {
        /**
         * Values are file paths; keys repeat those paths, except for the camera result, which uses
         * the key filePath.
         */
        void onPhotoResult(Map<String, String> uri);

        void onPhotoCancel();
    }

    /**
     * Builds the capture Uri from FileName: from Android 7 on a FileProvider content Uri, because
     * passing file Uris to another app throws there; earlier a file Uri under Info.PHOTO_DIR;
     * without an SD card a file Uri in the app cache directory.
     */
    private Uri buildUri(Activity activity) {
        if (ImageTools.checkSDCardAvailable()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                return FileProvider.getUriForFile(activity, "com.gartelio.xtongda.fileprovider", new File(Info.PHOTO_DIR + "/" + FileName));
            }
            return Uri.fromFile(new File(Info.PHOTO_DIR))
                    .buildUpon().appendPath(FileName).build();
        }
        return Uri.fromFile(new File(activity.getCacheDir() + "/xoa//CaChe/"))
                .buildUpon().appendPath(FileName).build();
    }

    protected boolean isIntentAvailable(Activity activity, Intent intent) {
        final PackageManager packageManager = activity.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        // True when at least one activity can handle the intent with the default category.
        return list.size() > 0;
    }
}
