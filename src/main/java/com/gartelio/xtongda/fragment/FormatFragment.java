/*
 * Shows a server document in a DJContentView and lets the user browse it, hand-sign it, stamp a
 * seal on it and upload the edited file back. getFile fetches the document's metadata (download
 * path, seal list, permission string). DownLoadMyFile stores the document under the public sign
 * folder, and only after that succeeds does init build the view, on the container's first
 * pre-draw. Toolbar clicks switch the view's action mode. Handwriting opens PopWriteActivity,
 * whose result onActivityResult pastes in as a note, and choosing a seal downloads its image
 * before adding it. Saving writes the file, uploads it, releases the view and asks the host to
 * refresh; the host activity must implement both listener interfaces because onAttach casts it to
 * each.
 */
package com.gartelio.xtongda.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dianju.showpdf.DJContentView;
import com.gartelio.xtongda.MyApplication;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.SealListAdapter;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestFileListener;
import com.gartelio.xtongda.http.RequestJsonCallBack;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.http.XutilsTool;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.qianzhang.PopWriteActivity;
import com.gartelio.xtongda.qianzhang.utils.ClfUtil;
import com.gartelio.xtongda.qianzhang.utils.CommonUtil;
import com.gartelio.xtongda.qianzhang.utils.Constant;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.net.HttpCookie;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

/**
 * contentView is null until init's pre-draw callback runs, and it is set back to null after save,
 * onDestroy or back; the methods below share it together with filePath, atturl and sealList.
 */
@SuppressLint("InflateParams")
public class FormatFragment extends Fragment implements View.OnClickListener {
    /**
     * Inflated once and reused across onCreateView calls, so the fragment keeps its widget tree
     * when it is recreated.
     */
    private View view;
    private SealListAdapter adapter; //印章列表
    private LinearLayout layoutBrowse;    //浏览
    private LinearLayout layoutHandWrite; //手写
    private LinearLayout layoutPublicSign; //公章
    private LinearLayout layoutAddSeal;   //印章
    private LinearLayout contentLayout;   //pdf盛放的容器
    private LinearLayout buttonLayout;

    /**
     * Null until getFile's success callback parses it; the addSeal click calls size() on it.
     */
    private List<Attachment> sealList; //添加印章返回的结果集
    /**
     * Both listeners are assigned in onAttach from the host activity.
     */
    DataLinster dataLinster;              //数据接口
    ViewUpLinster viewUpLinster;          //视图刷新
    private TextView nodata;
    private RelativeLayout layout;
    private Button save;

    private static final String SDPATH = Info.PHOTO_DIR;
    /**
     * Built in getFile just before the download starts, so the download target, the file opened in
     * init and the save target are the same path.
     */
    private String filePath = "";     //文件路径接收网络返回
    private String filePathPublic = Info.Sign;   //下载文件公共路径
    /**
     * Taken from the server's mainAipFileName and checked with isInsideFolder before it is used in
     * a path.
     */
    private String apiName;         //文件名

    // 电子签章相关
    String pfxPath = SDPATH + "/123456.pfx";
    /**
     * Passed with pfxPath to every addSeal call made in DownLoad.
     */
    String pfxPwd = "123456";

    //控件
    public DJContentView contentView;
    //控件只初始化一次的标记
    private boolean isListener = true;
    //处理类型
    String autoHandleType = "";
    //服务器路径
    private String atturl = "";
    //是否有盖章的权限
    private Boolean isSeal = false;
    /**
     * Set only to true, when the permission string contains "2006". It gates both the handwriting
     * and the public_sign buttons, while isSeal ("2005") gates adding a seal.
     */
    private Boolean isSignature = false;
    // 印章本地存放路径
    private String sealPath = Info.Sign + File.separator;
    /**
     * Recreated each time the seal picker opens; the item click dismisses it.
     */
    private PopupWindow popupWindow;

    /**
     * 所需要使用的外部参数
     */
    private EditText editArea;
    private Button btnCancel;
    private Button btnOk;
    /**
     * Assigned in initExternalView and used by the ok and cancel branches to hide the soft
     * keyboard.
     */
    InputMethodManager imm;

    /**
     * The casts throw ClassCastException if the host does not implement DataLinster and
     * ViewUpLinster. getFile and onClick both call dataLinster, so the fragment cannot work
     * without it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        //将宿主Activity作为接口回调
        dataLinster = (DataLinster) activity;
        viewUpLinster = (ViewUpLinster) activity;
    }

    /**
     * A view can have only one parent, so the cached view is detached from any previous container
     * before it is returned. Each call still reruns initView and getFile, which means the document
     * is fetched again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        if (view == null) {
            view = inflater.inflate(R.layout.activity_openfile, container, false);
        }
//缓存的VIEW需要判断是否已经被加载过,避免切换时的重复加载
        ViewGroup p = (ViewGroup) view.getParent();
        if (p != null) {
            p.removeView(view);
        }
        initView();
        getFile();

        return view;
    }

    /**
     * Every toolbar button routes to onClick, which tells them apart by view id.
     */
    void initView() {
        nodata = (TextView) view.findViewById(R.id.nodata);
        layout = (RelativeLayout) view.findViewById(R.id.layout);
        layoutHandWrite = (LinearLayout) view.findViewById(R.id.btnAutoHandWrite);
        layoutPublicSign = (LinearLayout) view.findViewById(R.id.public_sign);
        layoutAddSeal = (LinearLayout) view.findViewById(R.id.addSeal);
        buttonLayout = (LinearLayout) view.findViewById(R.id.buttonLayout);
        layoutBrowse = (LinearLayout) view.findViewById(R.id.browse);
        save = (Button) view.findViewById(R.id.save);

        layoutHandWrite.setOnClickListener(this);
        layoutPublicSign.setOnClickListener(this);
        layoutAddSeal.setOnClickListener(this);
        layoutBrowse.setOnClickListener(this);
        save.setOnClickListener(this);
    }

    /**
     * One handler serves the toolbar and the edit box buttons. A host status of "1" blocks every
     * editing action with the flow_tip toast, but browsing is always allowed.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.browse:
                setTextColor();
                layoutBrowse.setBackgroundColor(getResources().getColor(R.color.textcolor1));
                //浏览模式
                contentView.setCurrAction(0);
                break;
            case R.id.btnAutoHandWrite://手写
                // The permission check comes after the status check, so a locked flow shows
                // flow_tip even to users who have no permission.
                if (dataLinster.getStatus().equals("1")) {
                    Toast.makeText(getActivity(), R.string.flow_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isSignature) {
                    Toast.makeText(getActivity(), "您无权限进行此项操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                setTextColor();
                layoutHandWrite.setBackgroundColor(getResources().getColor(R.color.textcolor1));
                //手写签字模式
                contentView.setCurrAction(13);
                // With action 13 set, externalEvent opens PopWriteActivity on the next finger lift
                // because of this type.
                autoHandleType = "SIGN_AUTO";
                break;
            case R.id.public_sign://公章
                if (dataLinster.getStatus().equals("1")) {
                    Toast.makeText(getActivity(), R.string.flow_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isSignature) {
                    Toast.makeText(getActivity(), "您无权限进行此项操作", Toast.LENGTH_SHORT).show();
                    return;
                }
                setTextColor();
                layoutPublicSign.setBackgroundColor(getResources().getColor(R.color.textcolor1));
                // Unlike handwriting, this branch leaves autoHandleType unchanged.
                contentView.setCurrAction(4);
                break;
            case R.id.addSeal://印章添加
                if (dataLinster.getStatus().equals("1")) {
                    Toast.makeText(getActivity(), R.string.flow_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!isSeal) {
                    Toast.makeText(getActivity(), "您没有盖章的权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                setTextColor();
                layoutAddSeal.setBackgroundColor(getResources().getColor(R.color.textcolor1));
                // The button is already highlighted when this empty-list toast is shown.
                if (sealList.size() == 0) {
                    Toast.makeText(getActivity(), "您当前暂无印章，请到印章管理模块中添加印章", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The clicked button only anchors the popup; it is always shown at the bottom.
                initPopuptWindow(view);
                break;
            case R.id.save://保存
                if (dataLinster.getStatus().equals("1")) {
                    Toast.makeText(getActivity(), R.string.flow_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                setTextColor();
                // saveFile must run before upLoadData so the upload reads the edited file. The
                // view is released only after both steps, and clearing the reference lets
                // onDestroy and back skip a second disposal.
                contentView.saveFile(filePath);
                buttonLayout.setVisibility(View.INVISIBLE);
                // The upload is asynchronous, and its callbacks report success or failure with a
                // toast.
                upLoadData(filePath);
                //释放资源
                contentView.disposeResource();
                contentView = null;
                // Asks the host to refresh once the view has been released.
                viewUpLinster.upView();
                break;
            case R.id.btn_ok:
                // In action 7 the typed text is written into the node the view reports as current.
                // In action 6 a new node name is made, and only its font properties are set here.
                if (contentView.getCurrAction() == 7 && contentView.canEditText) {
                    contentView.setValue(contentView.currNodeName, editArea.getText()
                            .toString());
                    contentView.freshPDF();

                } else if (contentView.getCurrAction() == 6) {
                    String noteName = getRandName("edit");
                    contentView.setValue(noteName, ":PROP:FACENAME:仿宋_GB2312");
                    contentView.setValue(noteName, ":PROP:FONTSIZE:16");
                    contentView.setValue(noteName, ":PROP:FONTBOLD:1");
                }
                // Clears the box, hides the keyboard and unlocks the screen that externalEvent
                // locks while input is pending.
                editArea.setText("");
                imm.hideSoftInputFromWindow(editArea.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                contentView.freshPDF();
                contentView.unLockScreen();
                break;

            // Discards the typed text and puts the view back into action 1 before unlocking.
            case R.id.btn_cancel:
                editArea.setText("");
                imm.hideSoftInputFromWindow(editArea.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);

                contentView.setCurrAction(1);
                contentView.unLockScreen();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the server for the document with the host's id. The progress dialog shown here is
     * dismissed on every exit path, except that when a download starts, DownLoadMyFile's callbacks
     * dismiss it.
     */
    public void getFile() {
        //获取文件需要传递的参数
        RequestParams www = new RequestParams();
        //传递所需参数
        www.put("id", dataLinster.getData());
        //请求接口
        String url = Cfg.loadStr(getActivity(), "regUrl", "") + Info.GetApi;
        DialogUtil.getInstance().showProgressDialog(getActivity());
        XutilsTool.Get(url, www, new RequestDate(new RequestListener() {
            public void onSuccess(Object result) {
                LogUtil.e("hpp", result.toString());
                // 字符串解析
                try {
                    JSONObject json = new JSONObject(result.toString());
                    // 获取ATTURL下载地址
                    atturl = json.getJSONObject("object").getString("aipAttUrl");
                    // The seal list is parsed before the URL check, so it is filled even when
                    // there is no file to show.
                    sealList = JSON.parseArray(json.getJSONObject("object").getJSONArray("sealWithBLOBs").toString(), Attachment.class);
                    // An empty attachment URL means there is nothing to open, so the no-data text
                    // replaces the layout.
                    if (atturl.isEmpty()) {
                        nodata.setVisibility(View.VISIBLE);
                        layout.setVisibility(View.GONE);
                        DialogUtil.getInstance().dismissProgressDialog();
                    } else {
                        nodata.setVisibility(View.GONE);
                        layout.setVisibility(View.VISIBLE);
                        // 判断该文件是否有盖章的权限
                        String priv = json.getJSONObject("object").getString("documentEditPrivDetail");
                        // A plain substring test on the permission string: "2005" enables seals
                        // and "2006" enables signing. Neither flag is cleared anywhere in this
                        // class.
                        if (priv.contains("2005")) {
                            isSeal = true;
                        }
                        if (priv.contains("2006")) {
                            isSignature = true;
                        }
                        // 下载服务器上的文件到本地
                        apiName = json.getJSONObject("object").getString("mainAipFileName");
                        // Rejects a server file name that would resolve outside filePathPublic,
                        // for example "../x.aip", and shows no data instead.
                        if (!isInsideFolder(filePathPublic, apiName)) {
                            nodata.setVisibility(View.VISIBLE);
                            layout.setVisibility(View.GONE);
                            DialogUtil.getInstance().dismissProgressDialog();
                            return;
                        }
                        filePath = filePathPublic + "/" + apiName;
                        // The download URL is regUrl + "/download?" + atturl, and the same atturl
                        // query is reused later for the upload.
                        DownLoadMyFile(Cfg.loadStr(getActivity(), "regUrl", "") + "/download?" + atturl, filePathPublic + "/" + apiName);
                    }
                } catch (JSONException e) {
                    // Any missing key or wrong type in the response ends up here and shows the
                    // no-data view.
                    nodata.setVisibility(View.VISIBLE);
                    layout.setVisibility(View.GONE);
                    e.printStackTrace();
                    DialogUtil.getInstance().dismissProgressDialog();
                }
            }

            // A failed request only closes the dialog; the views keep whatever state they had.
            public void onFailure(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        }));
    }

    /**
     * Makes sure the Download folder under Info.PATH exists; mkdir creates only the last level,
     * and its result is ignored.
     */
    public void DownLoadMyFile(String url, String paths) {
        //创建文件安卓系统内存卡位置
        File file = new File(Info.PATH + "Download" + File.separator);
        if (!file.exists()) {
            file.mkdir();
        }
        XutilsTool.DownLoadFile(url, paths, new RequestDate(new RequestFileListener() {
            public void onSuccess(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
                // The toolbar appears, and the view is created, only once the file is on disk.
                buttonLayout.setVisibility(View.VISIBLE);
                // 初始化控件
                init();
            }

            public void onFailure(Object result) {
                nodata.setVisibility(View.VISIBLE);
                layout.setVisibility(View.GONE);
                DialogUtil.getInstance().dismissProgressDialog();
            }

            public void progress(long current, long count) {
            }
        }));
    }

    /*上传保存后的文件*/

    private void upLoadData(String filefile) {
        // The file goes in as a one-element File[] so UpLoadFile sends it as a multipart part, and
        // company is "xoa" followed by the stored company id.
        DialogUtil.getInstance().showProgressDialog(getActivity());
        RequestParams www = new RequestParams();
        //文件上传需要的参数
        www.put("module", "document");
        //上传的文件路径
        File[] files = new File[1];
        files[0] = new File(filefile);
        www.put("file", files);
        www.put("company", "xoa" + Cfg.loadStr(getActivity(), "companyId", ""));
        // atturl from getFile is appended as the query, tying the upload to the document that was
        // downloaded.
        UpLoadFile(Cfg.loadStr(getActivity(), "regUrl", "") + Info.UpFileCover + "?" + atturl, www, new RequestDate(new RequestFileListener() {
            public void onSuccess(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
                Toast.makeText(getActivity(), R.string.success, Toast.LENGTH_SHORT).show();
            }

            public void onFailure(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
                Toast.makeText(getActivity(), getResources().getString(R.string.upload_file_failed), Toast.LENGTH_SHORT).show();
            }

            public void progress(long current, long count) {

            }
        }));

    }

    /**
     * xutils 文件上传
     */
    public static <T> Callback.Cancelable UpLoadFile(String url, RequestParams params,
                                                     RequestDate requestDate) {
        // Every upload carries the stored JSESSIONID as a Cookie header.
        org.xutils.http.RequestParams request = new org.xutils.http.RequestParams(url);
        request.addHeader("Cookie", new HttpCookie("JSESSIONID", Cfg.loadStr(MyApplication.getContext(),
                "JSESSIONID", "")).toString());
        if (params != null) {
            // A File entry is added by its path, a File[] adds each element as a multipart part,
            // and any other value is cast to String, which throws ClassCastException for other
            // types.
            for (Map.Entry entry : params.JsonParams.entrySet()) {
                if (entry.getValue() instanceof File) {
                    File file = new File(entry.getValue().toString());
                    request.addBodyParameter((String) entry.getKey(), file);
                } else if (entry.getValue() instanceof File[]) {
                    File[] files = (File[]) entry.getValue();
                    for (File file : files) {
                        request.addBodyParameter((String) entry.getKey(), file, "multipart/form-data");
                    }
                } else {
                    request.addBodyParameter((String) entry.getKey(), (String) entry.getValue());
                }
            }
        }
        //打印请求数据
        LogUtil.e("Json_Request", request.toString());
        request.setMultipart(true);
        // Returns xUtils' cancelable handle; results reach requestDate through
        // RequestJsonCallBack.
        return x.http().post(request, new RequestJsonCallBack(requestDate, url, "post", params));

    }

    //下载印章到本地
    public void DownLoad(String url, String paths, final String name) {
        //创建文件安卓系统内存卡位置
        File file = new File(Info.PATH + "Download" + File.separator);
        if (!file.exists()) {
            file.mkdir();
        }
        // This dialog is dismissed in both download callbacks below.
        DialogUtil.getInstance().showProgressDialog(getActivity());
        XutilsTool.DownLoadFile(url, paths, new RequestDate(new RequestFileListener() {
            public void onSuccess(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
                // Checks by exact name in sealPath that the download produced the file before it
                // is handed to addSeal with the certificate path and password.
                if (isExist(sealPath, name)) {
                    contentView.addSeal(sealPath + name, pfxPath, pfxPwd,
                            0);
                } else {
                    Toast.makeText(getActivity(), "该公章不存在", Toast.LENGTH_SHORT).show();
                }
            }

            public void onFailure(Object result) {
                DialogUtil.getInstance().dismissProgressDialog();
                Toast.makeText(getActivity(), getString(R.string.down_error),
                        Toast.LENGTH_SHORT).show();
            }

            public void progress(long current, long count) {
            }
        }));
    }

    /**
     * initExternalView runs first so the ok and cancel buttons are wired. The view is created in a
     * pre-draw callback so the container is laid out; isListener limits creation to the first
     * frame, although the listener stays registered and runs on every frame.
     */
    public void init() {
        initExternalView();
        contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout1);
        ViewTreeObserver vto1 = contentLayout.getViewTreeObserver();
        vto1.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {

                if (isListener) {
                    isListener = false;
                    contentView = new DJContentView(getActivity()); //创建视图

                    contentView.setValue("SET_FONTFILES_PATH", Constant.FONTS_PATH);//设置字体路径

                    // 打开文件
                    int openRes = 0;
                    // Files ending in ".aip" are opened with openTempFile and all others with
                    // openFile; openRes is only logged.
                    if (filePath.endsWith(".aip")) {                //文件后缀是以aip的方式
                        openRes = contentView.openTempFile(filePath);
                    } else {
                        openRes = contentView.openFile(filePath);
                    }
                    LogUtil.e("hpp", "openRes=" + openRes);

                    //登录
                    String loginName = ClfUtil.getSPString(getActivity(), "LOGIN_NAME", "HWSEALDEMO");
                    // Logs in with the stored LOGIN_NAME, falling back to a fixed default. A
                    // result other than "ok" is shown as a toast, but setup continues.
                    String res = CommonUtil.login(getActivity(), contentView, loginName);
                    if (!"ok".equals(res)) {
                        Toast.makeText(getActivity(), res, Toast.LENGTH_LONG).show();
                    }
                    //设置Touch事件
                    contentView.setOnTouchListener(new View.OnTouchListener() {
                        public boolean onTouch(View view, MotionEvent event) {
                            // The touch listener can still fire after save or onDestroy has
                            // cleared contentView, so touches are consumed without action then.
                            if (contentView == null) {
                                return true;
                            }
                            contentView.onTouchEvent(event);
                            // Runs after the view has handled the event and reads the click
                            // position back from the view.
                            externalEvent(event);   //额外添加的事件
                            return true;
                        }
                    });
                    contentLayout.addView(contentView);
                    contentView.setValue("ADD_FORCETYPE_VALUE6", "96");
                    contentView.setValue("PREDEF_TIMEFORMAT", "256");

                    // 音频的播放
                    contentView.setAutoPlayVoice(true);
                    // Pen width and colour come from preferences, with defaults of 10 and black.
                    int defPenWidth = ClfUtil.getSPInt(getActivity(), "penWidth", 10);
                    int defPenColor = ClfUtil.getSPInt(getActivity(), "penColor", Color.BLACK);
                    contentView.setPenAttr(defPenWidth, defPenColor);

                    // Finger writing is turned off unless the stored value is exactly "true"; the
                    // default is "true".
                    String isHandWrite = ClfUtil.getSPString(getActivity(), "isHandWrite", "true");
                    if (!"true".equals(isHandWrite)) {
                        contentView.setUseFingerWrite(false);
                    }

                    // The built-in popup is used only when the stored value is exactly "true"; the
                    // default is "false".
                    String isInternalConrol = ClfUtil.getSPString(getActivity(), "isInternalConrol", "false");
                    if ("true".equals(isInternalConrol)) {
                        contentView.setUseDefaultPopView(true);
                    }


                }

                // Returning true on every frame lets drawing go on.
                return true;
            }

        });
    }

    void externalEvent(MotionEvent event) {
        //屏幕锁定时不处理
        if (contentView.isLockScreen()) {
            return;
        }

        // Masking removes the pointer-index bits, so only the action type is compared with
        // ACTION_UP.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {

            int nodeRX = contentView.getClickNodeX();
            int nodeRY = contentView.getClickNodeY();
            int nodeRWidth = contentView.getClickNodeWidth();
            int nodeRHeight = contentView.getClickNodeHeight();

            // Only action 13 reacts to a finger lift; the branch is then chosen by autoHandleType.
            if (contentView.getCurrAction() == 13) {
                if ("AUTO_HANDLE_COVER".equals(autoHandleType)) {
                    String noteName = getRandName("cover");
				/*控件最小尺寸*/
                    nodeRWidth = (nodeRWidth < 1000) ? 1000 : nodeRWidth;
                    // Small taps get a minimum box, for example a 300x200 node becomes 1000x500
                    // before insertion.
                    nodeRHeight = (nodeRHeight < 500) ? 500 : nodeRHeight;

                    contentView.insertNoteByWH(noteName, 2, contentView.getClickPage(), nodeRX, nodeRY, nodeRWidth, nodeRHeight);
                    contentView.setValue(noteName, ":PROP:ZHEDANGMODE:1");
                    int color = Color.parseColor("#E0E5E4");
                    // parseColor returns an ARGB int whose FF alpha byte makes it negative, and
                    // masking with 0xffffff keeps only the RGB bytes, here 0xE0E5E4.
                    if (color < 0) {
                        color = color & 0xffffff;
                    }
                    contentView.setValue(noteName, ":PROP:BACKCOLOR:" + color); // 背景颜色只用RGB三个字节
                    // Action 7 lets the ok button write text into this note.
                    contentView.setCurrAction(7);//断开操作。可手动编辑
                    contentView.freshPDF();
                } else if ("SIGN_AUTO".equals(autoHandleType)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PopWriteActivity.class);
                    intent.putExtra("type", "SIGN_AUTO");
                    // Request 501 is handled in onActivityResult, which unlocks the screen after
                    // the signature comes back.
                    startActivityForResult(intent, 501);
                    //锁定事件，跳转页面回来后重置允许
                    contentView.lockScreen();
                } else if ("SIGN_AUTO_PFX".equals(autoHandleType)) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), PopWriteActivity.class);
                    intent.putExtra("type", "SIGN_AUTO_PFX");
                    // The screen stays locked until onActivityResult calls unLockScreen.
                    startActivityForResult(intent, 502);
                    //锁定事件，跳转页面回来后重置允许
                    contentView.lockScreen();
                }
            }

        }

    }

    /**
     * Resets all four toolbar items to black so that the caller can highlight one; the save button
     * is not included.
     */
    public void setTextColor() {
        layoutBrowse.setBackgroundColor(getResources().getColor(R.color.textcolor_black));
        layoutHandWrite.setBackgroundColor(getResources().getColor(R.color.textcolor_black));
        layoutPublicSign.setBackgroundColor(getResources().getColor(R.color.textcolor_black));
        layoutAddSeal.setBackgroundColor(getResources().getColor(R.color.textcolor_black));
    }

    /**
     * A focusable popup with a background drawable, so a touch outside it dismisses it; the list
     * shows sealList.
     */
    @SuppressLint("ResourceAsColor")
    public void initPopuptWindow(View view) {
        // 获取自定义布局文件pop_seal.xml的视图
        View popupWindow_view = View.inflate(getActivity(), R.layout.pop_seal,
                null);
        // 创建PopupWindow实例
        popupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // 设置动画效果
        popupWindow.setAnimationStyle(R.style.AnimBottom);
        //点击其他地方消失
        popupWindow.setOutsideTouchable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new PaintDrawable());
        // 在底部显示
        popupWindow.showAtLocation(view,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        ListView lv_group = (ListView) popupWindow_view.findViewById(R.id.listview);
        TextView textTip = (TextView) popupWindow_view.findViewById(R.id.text_tip);
        textTip.setText(R.string.sign_tip);
        adapter = new SealListAdapter(getActivity(), sealList);
        lv_group.setAdapter(adapter);
        lv_group.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                // Dismisses first, then checks that the seal's name stays inside sealPath before
                // building any path from it.
                popupWindow.dismiss();
                //下载印章
                Attachment att = sealList.get(position);
                if (!isInsideFolder(sealPath, att.getName())) {
                    Toast.makeText(getActivity(), getString(R.string.down_error),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // Removing a same-named file first means the isExist check in DownLoad can only
                // pass if the new download actually wrote the file.
                deleteFile(sealPath, att.getName());
                DownLoad(Cfg.loadStr(getActivity(), "regUrl", "") + "/download?" + att.getUrl(), sealPath + att.getName(), att.getName());

            }
        });
    }

    /**
     * Runs from init; the edit area's buttons share onClick with the toolbar.
     */
    void initExternalView() {
        editArea = (EditText) (view.findViewById(R.id.editArea));
        btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        btnOk = (Button) view.findViewById(R.id.btn_ok);

        imm = (InputMethodManager) getActivity().getSystemService(getActivity().INPUT_METHOD_SERVICE);
        btnCancel.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    /**
     * If the view is still alive, it is saved with an empty path and then released; after a save
     * click it is already null and nothing happens here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (contentView != null) {
            contentView.saveFile("");
            contentView.disposeResource();
            contentView = null;
        }

    }


    /**
     * For any request except 7, a null Intent, as from a cancelled PopWriteActivity, returns the
     * view to action 0 and unlocks it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode != 7) {
            if (data == null) {
                contentView.setCurrAction(0);
                contentView.unLockScreen();
                return;
            }
        }

        //手写签名
        if (requestCode == 501) {
            // Only result code 1 with non-empty writeData inserts a note. Other results still
            // unlock the screen and return to action 0.
            if (resultCode == 1) {
                String writeData = data.getStringExtra("writeData");
                if (!TextUtils.isEmpty(writeData)) {
                    //获取一个随机的名称
                    String noteName = getRandName("hand");
                    int noteWidth = contentView.getClickNodeWidth();
                    int noteHeight = contentView.getClickNodeHeight();
                    // The note is at least 5000x5000, for example a 1200x800 click node becomes
                    // 5000x5000, placed at the view's click position and page.
                    noteWidth = (noteWidth < 5000) ? 5000 : noteWidth;
                    noteHeight = (noteHeight < 5000) ? 5000 : noteHeight;
                    contentView.insertNoteByWH(noteName, 2, contentView.getClickPage(),
                            contentView.getClickNodeX(), contentView.getClickNodeY(),
                            noteWidth,
                            noteHeight);
                    contentView.setValue(noteName, ":PROP:FREESIZE:" + 2);

                    contentView.setValue(noteName, ":PROP:HWCHARFORMAT:" + 100 + "," + 300 + "," + 300);
                    // Pastes the returned handwriting data into the new note, and the view is then
                    // redrawn.
                    contentView.pasteNodesToArea(noteName, writeData);
                    contentView.freshPDF();
                }
            }
            contentView.unLockScreen();
            contentView.setCurrAction(0);
        }
    }

    /**
     * Does the same cleanup as onDestroy, and the null check lets a later onDestroy skip it.
     */
    public void back(View view) {
        if (contentView != null) {
            contentView.saveFile("");
            contentView.disposeResource();
            contentView = null;
        }

    }

    /**
     * Appends a 14-digit timestamp to the prefix, for example "hand" followed by the digits; two
     * calls within the same second return the same name.
     */
    public String getRandName(String name) {
        Date date = new Date();
        SimpleDateFormat timeFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return name + timeFormat.format(date);
    }

    //判断文件名解析后是否位于指定目录内
    private static boolean isInsideFolder(String base, String name) {
        // A missing name is treated as outside the folder.
        if (name == null) {
            return false;
        }
        try {
            // Canonical paths resolve ".." and symbolic links. The trailing separator stops a
            // sibling folder from matching: base ".../sign" with name "../sign2/x" gives
            // ".../sign2/x", which starts with ".../sign" but not with ".../sign/".
            String basePath = new File(base).getCanonicalPath();
            String target = new File(base, name).getCanonicalPath();
            return target.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            // If the paths cannot be resolved, the name is rejected.
            return false;
        }
    }

    //删除本地同名文件
    public void deleteFile(String Path, String name) {
        // Deletes every entry in Path whose name matches exactly; the result of delete is ignored.
        File[] files = new File(Path).listFiles();
        for (File f : files) {
            if (f.getName().equals(name)) {
                f.delete();
            }
        }
    }

    //判断本地文件是否存在
    public Boolean isExist(String Path, String name) {
        // A linear scan that returns true at the first exact name match.
        File[] files = new File(Path).listFiles();
        for (File f : files) {
            if (f.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /****************************************
     * 主界面方法调用接口
     ******************************************/

    public interface DataLinster {
        /**
         * The id sent to the server as the "id" parameter in getFile.
         */
        String getData();

        /**
         * "1" blocks every editing action in onClick.
         */
        String getStatus();
    }

    public interface ViewUpLinster {
        /**
         * Called right after the saved file has been uploaded and the view released.
         */
        void upView();
    }
}
