/*
 * Shows a comma-separated list of image URLs in a full-screen pager, opening at the "position"
 * extra, with a long-press option to save the shown image to the camera folder. onCreate splits
 * the "picurl" extra into imageArray and, when the "flag" extra is 0, splits "filename" into
 * matching names. It then asks for write permission under code 200, and success runs initViews,
 * which inflates one page per URL and wires the page listener. index tracks the page on screen and
 * is what the save and forward actions read to pick the URL and file name. Each save starts a
 * download whose handle is kept in cancelable for onDestroy.
 */
package com.gartelio.xtongda.widget.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionFail;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.EmailWriteActivity;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestFileListener;
import com.gartelio.xtongda.http.XutilsTool;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DisplayUtil;
import com.gartelio.xtongda.utils.ImageTools;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.UtilsTool;
import com.jalnelor.chatdemo.utils.FileNameDecode;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;

public class ImageActivity extends Activity {
    /**
     * Number of URLs, and so the number of pages built by getWebImageViews.
     */
    private int count;
    private String picurl;
    private int position;
    private String[] imageArray;
    private ViewPager viewPager;
    private TextView page;
    private String sdCardDir;
    /**
     * Save names aligned with imageArray by position; stays null unless flag is 0, in which case
     * saves fall back to timestamp names.
     */
    private String[] nameArray;
    /**
     * Destination path of the latest save started by AndroidSave, which can differ from the
     * displayed path once ChooseUniqueFilename has run.
     */
    private String filename;
    /**
     * Handle of the most recent download; a newer save overwrites it, so only the last one is
     * cancelled in onDestroy.
     */
    private Callback.Cancelable cancelable = null;
    private int flag;
    /**
     * Index of the page on screen, starting at position and updated on each page selection.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_image);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Intent intent = getIntent();
        flag = intent.getIntExtra("flag",1);
        position = intent.getIntExtra("position", 0);
        index=position;
        Cfg.loadStr(this, "JSESSIONID", "");
        picurl = intent.getStringExtra("picurl");
        // The picurl extra is required because split runs on it directly; "a.jpg,b.jpg" yields two
        // pages, and a URL containing a comma would be cut in two.
        imageArray = picurl.split(",");
        count = imageArray.length;
        if(flag ==0){
            String picname = intent.getStringExtra("filename");
            // With flag 0 the filename extra is required and is read as one name per URL in the
            // same order.
            nameArray = picname.split(",");
        }
        PermissionGen.needPermission(ImageActivity.this, 200, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @PermissionFail(requestCode = 200)
    private void PermissionERROR() {
        finish();
    }

    @PermissionSuccess(requestCode = 200)
    private void initViews() {
        page = (TextView) this.findViewById(R.id.text_page);
        // The counter is 1-based, so position 1 of 5 shows "2/5", and it is hidden when there is
        // only one image.
        if(imageArray.length<=1){
            page.setVisibility(View.GONE);
        }else{
            page.setVisibility(View.VISIBLE);
            page.setText((position + 1) + "/" + imageArray.length);
        }
        viewPager = (ViewPager) this.findViewById(R.id.gestureimage_viewpager);
        // 20 pixels of gap between neighbouring pages.
        viewPager.setPageMargin(20);
        viewPager.setAdapter(new ImagePagerAdapter(getWebImageViews()));
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float arg1,
                    int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                index = position;
                page.setText((position + 1) + "/" + imageArray.length);
            }
        });
    }

    /**
     * Serves a fixed list of pre-inflated page views; instantiateItem returns the view itself,
     * which is why isViewFromObject can compare by identity.
     */
    private class ImagePagerAdapter extends PagerAdapter {
        private List<View> views;

        public ImagePagerAdapter(List<View> views) {
            this.views = views;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                Object object) {
            // Removed views stay in the list, so a page scrolled back into range is re-added
            // rather than rebuilt.
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public Object instantiateItem(View container, int position) {
            PhotoView viewImageView_page = (PhotoView) views.get(position).findViewById(R.id.gestureimageview);
            ((ViewPager) container).addView(views.get(position), 0);
            // Listeners are attached each time a page is added; a tap closes the viewer and a long
            // press opens the save popup.
            viewImageView_page.setOnPhotoTapListener(onPhotoTapListener);
            viewImageView_page.setOnViewTapListener(onViewTapListener);
            viewImageView_page.setOnLongClickListener(longClickListener);
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    OnViewTapListener onViewTapListener = new OnViewTapListener() {
        @Override
        public void onViewTap(View view, float x, float y) {
            finish();
        }
    };
    OnPhotoTapListener onPhotoTapListener = new OnPhotoTapListener() {
        @Override
        public void onPhotoTap(ImageView view, float x, float y) {
            finish();
        }
    };
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            showpop();
            // Returning false leaves the long press unconsumed.
            return false;
        }
    };

    @SuppressLint("InflateParams")
    private List<View> getWebImageViews() {
        List<View> views = new ArrayList<View>();
        PhotoView[] webImageViews = new PhotoView[count];
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < webImageViews.length; i++) {
            View view = inflater.inflate(R.layout.item_image_viewpager, null);
            webImageViews[i] = (PhotoView) view.findViewById(R.id.gestureimageview);
            UtilsTool.imageloadees(ImageActivity.this, webImageViews[i], FileNameDecode.Decode1(imageArray[i]));
            views.add(view);
        }
        return views;
    }

    /**
     * Reuses the shared pop_file layout and hides preview, forward, the wps button and all three
     * separators, leaving the save and cancel buttons.
     */
    private void showpop() {
        // 一个自定义的布局，作为显示的内容
        View contentView = View.inflate(ImageActivity.this,R.layout.pop_file,null);
        final PopupWindow mPopupWindow= new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);// 取得焦点
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        // 设置允许在外点击消失
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        // The window is dimmed to half opacity while the popup is open; poponDismissListener
        // restores it on every dismissal, including taps outside.
        backgroundAlpha(0.5f);
        // 设置透明背景
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        // 显示PopupWindow
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        View pop_file_preview = contentView.findViewById(R.id.pop_file_preview);
        View line1 = contentView.findViewById(R.id.line1);
        pop_file_preview.setVisibility(View.GONE);
        line1.setVisibility(View.GONE);
        Button pop_file_forward = (Button) contentView.findViewById(R.id.pop_file_forward);
        Button pop_file_download = (Button) contentView.findViewById(R.id.pop_file_download);
        pop_file_download.setText("保存到手机相册");
        pop_file_download.setPadding(0,DisplayUtil.dip2px(ImageActivity.this,5),0,DisplayUtil.dip2px(ImageActivity.this,10));
        Button pop_file_cancel = (Button) contentView.findViewById(R.id.pop_file_cancel);
        Button pop_file_wps = (Button) contentView.findViewById(R.id.pop_file_wps);
        pop_file_wps.setVisibility(View.GONE);
        pop_file_forward.setVisibility(View.GONE);
        View line2=contentView.findViewById(R.id.line2);
        line2.setVisibility(View.GONE);
        pop_file_forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ImageActivity.this, EmailWriteActivity.class)
                        .putExtra("chooseintent", 4)
                        .putExtra("fileName","img-"+System.currentTimeMillis()+".jpg")
                        .putExtra("filePath", imageArray[index]));
            }
        });
        pop_file_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidSave();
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
    private void AndroidSave(){
        // Xiaomi devices save into DCIM/Camera, all others into DCIM.
        if(Build.BRAND.equals("Xiaomi")){
            sdCardDir = Environment.getExternalStorageDirectory().getPath()+"/DCIM/Camera/";
        }else{
            sdCardDir = Environment.getExternalStorageDirectory().getPath()+"/DCIM/";
        }
        String filePath;
        // Only the last path segment of the supplied name is used; with no names, or when that
        // segment is empty, "." or "..", a name like img-<millis>.jpg is used and written to as
        // is.
        String name = nameArray == null ? null : baseName(nameArray[index]);
        if (name == null) {
            filePath = sdCardDir + File.separator + "img-" + System.currentTimeMillis()+ ".jpg";
            filename = filePath;
        } else {
            filePath = sdCardDir + File.separator + name;
            // A name without a dot gets an empty extension and the whole path as stem; for
            // "photo.png" the stem is the path up to "photo" and the extension is ".png", and
            // ImageTools.ChooseUniqueFilename builds the destination from the two.
            int dot = name.lastIndexOf(".") < 0 ? filePath.length() : filePath.lastIndexOf(".");
            String hz = filePath.substring(dot,filePath.length());
            String qz = filePath.substring(0,dot);
            filename = ImageTools.ChooseUniqueFilename(qz, hz);
        }
        // fileNamePath keeps the path from before ChooseUniqueFilename, so that is what the
        // success toast shows, while savedFile points at the actual destination handed to
        // nofityGallery.
        final String fileNamePath = filePath;
        final File savedFile = new File(filename);
        cancelable = XutilsTool.DownLoadFile(FileNameDecode.Decode1(imageArray[index]), filename, new RequestDate(new RequestFileListener() {

            @Override
            public void progress(long total, long current) {
            }

            @Override
            public void onSuccess(Object t) {
                Toast.makeText(ImageActivity.this,ImageActivity.this.getString(R.string.pictures_saved_successfully)+"\""+fileNamePath+"\"",Toast.LENGTH_SHORT).show();
                nofityGallery(savedFile);
            }

            @Override
            public void onFailure(Object t) {
                Toast.makeText(ImageActivity.this,ImageActivity.this.getString(R.string.pictures_saved_failed),Toast.LENGTH_SHORT).show();
            }
        }));
    }

    /**
     * Adds a MediaStore images row whose DATA column is the saved file's path, then sends a media
     * scanner broadcast for the returned URI so gallery apps pick the image up.
     */
    public void nofityGallery(File file){
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.toString());
        Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        //通知相册更新
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        sendBroadcast(mediaScanIntent);
    }

    /**
     * Follows the same naming steps as AndroidSave, but saves into the Download folder under
     * Info.PATH and skips the gallery update; it runs from onActivityResult when code 100 comes
     * back with permission granted.
     */
    private void attachSave(){
        File sdCardDir = new File(Info.PATH + File.separator + "Download" + File.separator);
        String savePath;
        String filePath;
        String name = nameArray == null ? null : baseName(nameArray[index]);
        if (name == null) {
            savePath = sdCardDir + File.separator + "img-" + System.currentTimeMillis()+ ".jpg";
            filePath = savePath;
        } else {
            filePath = sdCardDir + File.separator + name;
            String hz = filePath.substring(filePath.lastIndexOf("."),filePath.length());
            String qz = filePath.substring(0,filePath.lastIndexOf("."));
            savePath = ImageTools.ChooseUniqueFilename(qz, hz);
        }
        final String fileNamePath = filePath;
        cancelable = XutilsTool.DownLoadFile(FileNameDecode.Decode1(imageArray[index]), savePath, new RequestDate(new RequestFileListener() {

            @Override
            public void progress(long total, long current) {
            }

            @Override
            public void onSuccess(Object t) {
                Toast.makeText(ImageActivity.this,ImageActivity.this.getString(R.string.pictures_saved_successfully)+"\""+fileNamePath+"\"",Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Object t) {
                Toast.makeText(ImageActivity.this,ImageActivity.this.getString(R.string.pictures_saved_failed),Toast.LENGTH_SHORT).show();
            }
        }));
    }
    /**
     * Returns the last path segment of name, so "sub/x.png" gives "x.png", and null for an empty
     * segment, "." or ".."; directory parts of a supplied name are thus dropped before the save
     * path is built.
     */
    private static String baseName(String name) {
        String base = new File(name).getName();
        if (base.isEmpty() || base.equals(".") || base.equals("..")) {
            return null;
        }
        return base;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionGen.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 100:
            case 200:
                // Both codes re-check read permission, only on M or later; code 100 runs
                // attachSave and code 200 builds the viewer, and on denial only code 200 closes
                // the screen since without it there is nothing to show.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                        && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    if (requestCode == 100) {
                        attachSave();
                    }else {
                        initViews();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.rc_permission_grant_needed), Toast.LENGTH_SHORT).show();
                    if (requestCode == 200) {
                        finish();
                    }
                }
                break;
        }
    }

    /**
     * 设置popupwindow添加阴影
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // popupwindow消失的时候，取消阴影
            backgroundAlpha(1.0f);
        }
    }

    /**
     * activity销毁时，取消正在进行的下载请求
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancelable stays null until a save has started, hence the check.
        if (cancelable != null) {
            cancelable.cancel();
        }
    }
}
