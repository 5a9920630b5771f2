/*
 * Shows one folder of a network disk as a list and lets the user open, preview, download and
 * upload its entries, starting a new instance of itself for each subfolder. The folder path, disk
 * id and permission flags arrive as intent extras. getKnowData fetches the listing and rebuilds
 * the adapter; a successful upload, a failed upload, or a returned intent with a result extra
 * calls it again to refresh. Tapping a file builds a download URL carrying the stored user and
 * session ids and opens an action sheet. The title-bar create button opens a menu whose file
 * branch goes through PhotoUtils, whose result callback fills attachList and then calls
 * createFile. The camera needs request code 100, and codes 1, 3, 4 and 5 are handed back to
 * PhotoUtils in onActivityResult.
 */
package com.gartelio.xtongda.content;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.DropBoxAdapter;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.DropBoxBean;
import com.gartelio.xtongda.tbs.FileDisplayActivity;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.ContainsImgFormatUtil;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.gartelio.xtongda.widget.activity.DownloadActivity;
import com.jalnelor.chatdemo.utils.FileNameDecode;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each instance covers exactly one folder; going into a subfolder starts a new instance instead of
 * reloading this one, so going back returns to the parent's existing listing.
 */
public class DropBoxActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns null for views that
        // are not yet inflated.
        setContentView(R.layout.activity_drop_box);
        initView();
    }

    private TextView nodata;
    private ListView listview;
    private TextView title, titleRight;
    private DropBoxAdapter adapter;
    /**
     * Permissions for the current folder, read from intent extras: newPrive shows the create
     * button, ShowPrive gates loading the listing and deletePrive is handed to the adapter.
     */
    private boolean newPrive, ShowPrive, deletePrive, downPrive;
    /**
     * Entries of the last successful listing, replaced on each refresh; it stays null until the
     * first response, and click positions index into it directly because the adapter is built on
     * this same list.
     */
    private List<DropBoxBean> dropBoxBeen;
    /**
     * Disk id from the intent, defaulting to 0; sent with list, download and upload requests and
     * passed unchanged to subfolders and the create screen.
     */
    private int diskId;
    /**
     * Holds the create menu from showWindow so its item handlers can dismiss it; the two bottom
     * sheets use their own local variables of the same name instead.
     */
    private PopupWindow mPopupWindow;
    /**
     * Files from the most recent PhotoUtils result, each a map with fileName and filePath; cleared
     * before each new batch so createFile uploads only that batch.
     */
    private ArrayList<Map<String, String>> attachList = new ArrayList<>();
    private PhotoUtils photoUtils;
    private View popupWindow_view;
    /**
     * Path of the folder shown here, from the path extra; reused for refreshing, for uploads and
     * as the parent path for new folders.
     */
    private String getPath = "";

    /**
     * 初始化界面控件
     */

    private void initView() {
        listview = (ListView) findViewById(R.id.listview);
        nodata = (TextView) findViewById(R.id.nodata);
        title = (TextView) findViewById(R.id.textTitleName);
        titleRight = (TextView) findViewById(R.id.textTitleRight);
        title.setText(getIntent().getStringExtra("title"));
        newPrive = getIntent().getBooleanExtra("newPrive", false);
        deletePrive = getIntent().getBooleanExtra("deletePrive", false);
        // showPrive defaults to true, unlike the other flags, so an intent without it still loads
        // the listing.
        ShowPrive = getIntent().getBooleanExtra("showPrive", true);
        downPrive = getIntent().getBooleanExtra("downPrive", false);
        diskId = getIntent().getIntExtra("diskId", 0);
        // Only users with create permission see the title-bar button, which opens the create menu
        // through onClickListener.
        if (newPrive) {
            titleRight.setVisibility(View.VISIBLE);
            titleRight.setText(R.string.email_create);
            titleRight.setOnClickListener(onClickListener);
        } else {
            titleRight.setVisibility(View.GONE);
        }
        getPath = getIntent().getStringExtra("path");
        // photoUtils is built here, before any click can reach showWindow, which hands this field
        // to showPopd.
        setPortraitChangeListener();
        // Without view permission no request is made and the placeholder is shown instead of the
        // list.
        if(ShowPrive){
            listview.setVisibility(View.VISIBLE);
            nodata.setVisibility(View.GONE);
            getKnowData(getPath);
        }else{
            ShowToast("您没有查看权限！");
            listview.setVisibility(View.GONE);
            nodata.setVisibility(View.VISIBLE);
        }
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Entries typed DIR are folders; any other type is treated as a file, and the same
                // type string serves as its mime type and for the image check.
                if (dropBoxBeen.get(position).getType().equals("DIR")) {

                    Intent intent = new Intent(DropBoxActivity.this, DropBoxActivity.class);

                    DropBoxBean bean = dropBoxBeen.get(position);

                    // The child screen takes its permissions from the entry itself: its show,
                    // make, update and download flags become showPrive, newPrive, deletePrive and
                    // downPrive there, while diskId is carried over.
                    intent.putExtra("path", bean.getPath());
                    intent.putExtra("title", bean.getNeName());
                    intent.putExtra("showPrive", bean.getShowPriv());
                    intent.putExtra("newPrive", bean.getMakePriv());
                    intent.putExtra("deletePrive", bean.getUpdatePriv());
                    intent.putExtra("downPrive", bean.getDownloadPriv());
                    intent.putExtra("diskId", diskId);
                    startActivity(intent);
                } else {
                    DropBoxBean bean = dropBoxBeen.get(position);
                    List<Attachment> list = new ArrayList<>();
                    String JSESSIONID = Cfg.loadStr(DropBoxActivity.this, "JSESSIONID", "");
                    // The URL joins the saved server base and the download endpoint, with path and
                    // file name encoded by Uri.encode, then the stored user id and session id. For
                    // example path a/b and name x y.txt become path=a%2Fb and fileName=x%20y.txt.
                    String url = Cfg.loadStr(getApplicationContext(), "regUrl", "") + Info.DropBoxLoadFile + "?path="
                            + Uri.encode(bean.getPath()) + "&fileName=" + Uri.encode(bean.getNeName()) + "&diskId=" + diskId
                            + "&userId=" + Cfg.loadStr(DropBoxActivity.this, "uid", "")
                            + "&JSESSIONID1=" + JSESSIONID;
                    Attachment attachment = new Attachment();
                    attachment.setFile_real_path(url);
                    // Is_image is 1 only when the type is in the image-format list; preview picks
                    // the image viewer from this flag.
                    if (ContainsImgFormatUtil.newInstance().contains(bean.getType()))
                        attachment.setIs_image("1");
                    else
                        attachment.setIs_image("0");
                    attachment.setSize(bean.getSize());
                    attachment.setFile_mimetype(bean.getType());
                    attachment.setAttachName(bean.getNeName());
                    list.add(attachment);
                    // The list holds this single attachment, so position 0 selects it; the bean's
                    // view and download flags are passed as the strings true or false.
                    showpopes(bean, list, list.get(0), 0, bean.getShowPriv() ? "true" : "false"
                            , bean.getDownloadPriv() ? "true" : "false");
                }
            }
        });
    }

    /**
     * 附件选择Popwindows
     */
    public void showpopes(final DropBoxBean bean, final List<Attachment> fileBeans,
                          final Attachment fileBean, final int position, String Show, String down) {
        // Builds a bottom action sheet for one file from pop_file; the forward action and its
        // separator are hidden for every file here.
        View v = View.inflate(DropBoxActivity.this, R.layout.pop_file, null);
        // Created focusable, and outside touches dismiss it; the dismiss listener restores the
        // window alpha however the sheet is closed.
        final PopupWindow mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);// 设置动画
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {// recover
                backgroundAlpha(1f);
            }
        });
        // Dims the activity to half opacity while the sheet is open.
        backgroundAlpha(0.5f);// 0.0-1.0
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));// 设置背景透明
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        Button preview = (Button) v.findViewById(R.id.pop_file_preview);
        Button forward = (Button) v.findViewById(R.id.pop_file_forward);
        Button send = (Button) v.findViewById(R.id.pop_file_download);
        Button wps = (Button) v.findViewById(R.id.pop_file_wps);
        Button cancel = (Button) v.findViewById(R.id.pop_file_cancel);
        v.findViewById(R.id.line2).setVisibility(View.GONE);
        forward.setVisibility(View.GONE);

        // The download button is hidden when either the download or the view flag is false, so it
        // shows only when both are true.
        if (down.equals("false")) {
            send.setVisibility(View.GONE);
        }
        if (Show.equals("false")) {
            send.setVisibility(View.GONE);
        }

        preview.setOnClickListener(new OnClickListener() {//预览
            public void onClick(View v) {
                // Permission is checked again from the bean on click because the preview button
                // stays visible even without view permission.
                if (!bean.getShowPriv()) {
                    ShowToast("您无查看权限");
                    return;
                }
                // Types containing mp3, exe, swf, mp4 or MP4 go to any app that can open the URL
                // rather than the in-app viewers; the match is a substring test, so a type such as
                // mp4a also takes this branch.
                if (fileBean.getFile_mimetype().contains("mp3") || fileBean.getFile_mimetype().contains("exe") || fileBean.getFile_mimetype().contains("swf") ||
                        fileBean.getFile_mimetype().contains("mp4") || fileBean.getFile_mimetype().contains("MP4")) { // 不需要进行预览
                    Uri uri = Uri.parse(fileBean.getFile_real_path());
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } else {
                    // Images go to ShowPic with the one-element list and position 0; that branch
                    // leaves the sheet open, while the document viewer branch dismisses it.
                    if (fileBean.getIs_image().equals("1")) {
                        ShowPic(fileBeans, position);
                    } else {
                        FileDisplayActivity.show(DropBoxActivity.this, fileBean.getFile_real_path(), fileBean.getFile_mimetype(), fileBean.getAttachName(), fileBean.getSize());
                        mPopupWindow.dismiss();
                    }
                }
            }
        });

        wps.setOnClickListener(new OnClickListener() {//wps

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DropBoxActivity.this, DownloadActivity.class);
                // The URL is passed through FileNameDecode before DownloadActivity gets it, with
                // the target folder named down; this action does not dismiss the sheet.
                intent.putExtra("url", FileNameDecode.Decode(fileBean.getFile_real_path()));
                intent.putExtra("filename", fileBean.getAttachName());
                intent.putExtra("mime", fileBean.getFile_mimetype());
                intent.putExtra("size", fileBean.getSize());
                intent.putExtra("location_folder", "down");
                startActivity(intent);
            }
        });

        send.setOnClickListener(new OnClickListener() {//下载

            @Override
            public void onClick(View v) {
                if (!bean.getDownloadPriv()) {
                    ShowToast("您无下载权限");
                    return;
                }
                // The file is handed to attachshow with mode down; the explicit alpha reset
                // repeats what the dismiss listener also does.
                attachshow(fileBean, "down");
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

        cancel.setOnClickListener(new OnClickListener() {// cancel

            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

    }

    /**
     * 获取云盘数据信息
     */
    public void getKnowData(final String path) {
        String PATH = "";
        try {
            // UTF-8 is a charset every Java platform must support, so this catch is not expected
            // to run; the encoded path is what the list request sends.
            PATH = URLEncoder.encode(path, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("path", PATH);
        params.put("orderType", "1");
        params.put("orderBy", "0");
        params.put("diskId", String.valueOf(diskId));
        // The progress dialog is dismissed in both callbacks, so a failed request also clears it.
        DialogUtil.getInstance().showProgressDialog(DropBoxActivity.this);
        RequestGet(Info.DropBoxOtherList, params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                JSONObject jsonObject = JSON.parseObject(object.toString());
                // A true flag means the entries are in object.myNetdiskList; otherwise the
                // server's msg is shown and the previous list and adapter stay as they were.
                if (jsonObject.getBoolean("flag")) {
                    dropBoxBeen = new ArrayList<>();
                    dropBoxBeen = JSON.parseArray(jsonObject.getJSONObject("object")
                            .getJSONArray("myNetdiskList").toString(), DropBoxBean.class);
                    for (int i=0;i<dropBoxBeen.size();i++){
                        // The response-level catalogPath is copied onto each entry as its root
                        // path, so code holding a bean can read it from there.
                        dropBoxBeen.get(i).setRootPath(jsonObject.getJSONObject("object").getString("catalogPath"));
                    }
                    // An empty folder shows the placeholder and keeps the old adapter, which is
                    // hidden along with the list.
                    if (dropBoxBeen.size() == 0) {
                        nodata.setVisibility(View.VISIBLE);
                        listview.setVisibility(View.GONE);
                    } else {
                        nodata.setVisibility(View.GONE);
                        listview.setVisibility(View.VISIBLE);
                        // A new adapter is built on each non-empty refresh, on the same list
                        // object as dropBoxBeen, so click positions match it.
                        adapter = new DropBoxAdapter(DropBoxActivity.this, dropBoxBeen, deletePrive);
                        listview.setAdapter(adapter);
                    }
                } else {
                    ShowToast(jsonObject.getString("msg"));
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object e) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Shared listener for the title-bar create button, attached only when newPrive is true.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showWindow(v);
        }
    };

    /**
     * 创建文件夹
     * 创建文件
     */
    @SuppressLint("InflateParams")
    private void showWindow(View anchorView) {
        popupWindow_view = View.inflate(DropBoxActivity.this, R.layout.pop_dropbox_create, null);
        LinearLayout cFolder = (LinearLayout) popupWindow_view.findViewById(R.id.ll_konw_cfolder);
        LinearLayout cFile = (LinearLayout) popupWindow_view.findViewById(R.id.ll_know_cfile);
        // 创建一个PopuWidow对象,width ,height
        mPopupWindow = new PopupWindow(popupWindow_view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        // 使其聚集获取点击事件
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);//
        // 设置允许在外点击消失
        ColorDrawable dw = new ColorDrawable(0x00000000);
        mPopupWindow.setBackgroundDrawable(dw);
        // The create menu drops down under the title-bar button, offset 5 pixels right and down.
        mPopupWindow.showAsDropDown(anchorView, 5, 5);

        cFolder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New folders are made in DropBoxCreateDocuActivity with this folder as parent;
                // request code 1 brings the result to onActivityResult, which refreshes when the
                // returned intent has a result extra and also forwards code 1 to PhotoUtils.
                Intent intent = new Intent(DropBoxActivity.this, DropBoxCreateDocuActivity.class);
                intent.putExtra("title",getString(R.string.dropbox_new));
                intent.putExtra("path",getPath);
                intent.putExtra("fileType","dropbox");
                intent.putExtra("diskId",diskId);
                startActivityForResult(intent,1);
                mPopupWindow.dismiss();
            }
        });

        cFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creating a file goes through the file-source sheet; the photoUtils field is
                // passed in, so the callback set up in setPortraitChangeListener receives whatever
                // is picked.
                showPopd(photoUtils);
                mPopupWindow.dismiss();
            }
        });
    }

    public void showPopd(final PhotoUtils photoUtils) {
        // The keyboard is closed first so it does not cover the bottom sheet.
        CloseKeyBoard();// 关闭键盘
        View v = View.inflate(DropBoxActivity.this, R.layout.item_addfile, null);

        final PopupWindow mPopupWindow = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);

        mPopupWindow.setFocusable(true);

        mPopupWindow.setAnimationStyle(R.style.AnimBottom);// 设置动画
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {// backgroundalpha

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });

        backgroundAlpha(0.5f);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        mPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
        LinearLayout photoFile = (LinearLayout) v.findViewById(R.id.photo_file);
        LinearLayout playPhotoFile = (LinearLayout) v.findViewById(R.id.play_photo_file);
        LinearLayout addPhotoFile = (LinearLayout) v.findViewById(R.id.file_add);
        // Submit only closes the sheet; uploads start from the PhotoUtils result callback, not
        // from this button.
        btnSubmit.setOnClickListener(new OnClickListener() { // submit

            @Override
            public void onClick(View v) {

                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });
        photoFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                // Gallery selection goes straight to PhotoUtils, which reports picks through
                // onPhotoResult.
                photoUtils.selectActivity(DropBoxActivity.this);
            }
        });
        playPhotoFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                // The camera is not opened directly: PermissionGen requests CAMERA with code 100
                // and, once granted, calls takePicture, the method annotated with that code.
                PermissionGen.needPermission(DropBoxActivity.this,100,
                        Manifest.permission.CAMERA);

            }
        });
        addPhotoFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
                photoUtils.selectFileActivity(DropBoxActivity.this);
            }
        });

    }

    /**
     * 图片获取
     */
    @PermissionSuccess(requestCode = 100)
    private void takePicture(){
        // Reached through the PermissionGen callback for code 100, or from onActivityResult when
        // CAMERA is found granted.
        photoUtils.takePicture(DropBoxActivity.this);
    }

    /**
     * 提交
     */
    public void createFile() {
        RequestParams params = new RequestParams();
        //图片原文件
        File[] pictures = new File[attachList.size()];
        // Each picked file becomes one File from its filePath entry, in attachList order; an empty
        // list sends an empty array.
        for (int i = 0; i < attachList.size(); i++)
            pictures[i] = new File(attachList.get(i).get("filePath").toString());
        params.put("file", pictures);
        // Unlike the list request, the path is put here without URLEncoder, as the raw folder
        // path.
        params.put("path", getPath);
        params.put("diskId", String.valueOf(diskId));
        params.put("time",String.valueOf(System.currentTimeMillis()));
        RequestPost_UpLoadFile(Info.DropBoxCreateFile, params, new RequestListener() {
            @Override
            public void onSuccess(Object object) {
                JSONObject jsonObject = JSON.parseObject(object.toString());
                // Here the flag is compared as a string, so only the literal true refreshes the
                // listing; any other value shows the server message.
                if (jsonObject.getString("flag").equals("true")) {
                    getKnowData(getPath);
                } else {
                    ShowToast(JSON.parseObject(object.toString()).getString("msg"));
                }
            }

            @Override
            public void onFailure(Object e) {
                // Even after a network failure the listing is reloaded, following the error toast.
                ShowToast(getString(R.string.net_error));
                getKnowData(getPath);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK stops here, so neither the camera retry, the refresh nor
        // PhotoUtils sees it.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 100) {
            // For code 100 the camera is opened only on Android 6.0 or later with CAMERA granted;
            // on older versions this check is false and the permission toast is shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePicture();
            } else {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            }
        }
        //文件时返回列表显示
        if (data != null && data.hasExtra("result")) {
            // Any returned intent carrying a result extra triggers a fresh listing, whatever the
            // request code.
            getKnowData(getPath);
        }
        // Codes 1, 3, 4 and 5 are forwarded so PhotoUtils can finish its pick or capture and call
        // onPhotoResult; code 1 is also the folder-creation request code, so that result reaches
        // both paths.
        switch (requestCode) {
            case 1:
            case 3:
            case 4:
            case 5:
                photoUtils.onActivityResult(DropBoxActivity.this, requestCode, resultCode, data);
                break;
        }
    }

    private void setPortraitChangeListener() {
        // The listener turns each PhotoUtils result into an upload of the picked files.
        photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map map) {
                // A null or empty result leaves attachList and the server untouched.
                if (map == null || map.size() == 0) {
                    return;
                }
                if (attachList.size() != 0) {
                    attachList.clear();
                }
                // Only the map's values are used, each taken as a full file path; the keys are
                // ignored. After the loop createFile uploads the whole batch.
                for (Object value : map.values()) {
                    Map<String, String> fileMap1 = new HashMap<>();
                    // The file name is the text after the last slash, so /sdcard/DCIM/a.jpg gives
                    // a.jpg; with no slash lastIndexOf returns -1 and the whole string is kept.
                    String filename = value.toString().substring(value.toString().lastIndexOf("/") + 1);
                    fileMap1.put("fileName", filename);
                    fileMap1.put("filePath", value.toString());
                    attachList.add(fileMap1);
                }
                // 文件上传
                createFile();
            }
            // A cancelled pick does nothing, leaving attachList holding the previous batch.
            @Override
            public void onPhotoCancel() {
            }
        });
    }

    public void setBoxTitle(TextView titleTV, String path) {
        // Sets the view to the path itself, not the entry name, when a loaded entry has exactly
        // that path; dropBoxBeen must already be loaded, and with several matches the same text is
        // set once per match.
        for (int i = 0; i < dropBoxBeen.size(); i++) {
            if (path.equals(dropBoxBeen.get(i).getPath())) {
                titleTV.setText(path);
            }
        }
    }

}
