/*
 * Hosts a workflow form page in a WebView and connects it to native features. Page script calls
 * the @JavascriptInterface methods registered as "Android"; most of them only store their
 * arguments and post a Message, so the handler does the view work on the main thread. Native code
 * answers by loading javascript: URLs such as ready(), timeclickjs, callJS or the upload callback
 * the page named. onCreate reads the launch intent, picks the "work" or "form" header, and loads
 * the URL through setData, or first creates a run through getRunIdFrom. The countersign popup
 * gathers text, mentions, images, files, voice and signatures; onActivityResult routes results
 * back by request code, and SendEmail uploads them.
 */
package com.gartelio.xtongda.content;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.PaintDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.gaosubo.permissiongen.PermissionGen;
import com.gaosubo.permissiongen.annotation.PermissionSuccess;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.SNSImgsAdapter;
import com.gartelio.xtongda.adapter.SpinnerAdapter;
import com.gartelio.xtongda.adapter.TypeListesAdapter;
import com.gartelio.xtongda.fragment.FormatFragment;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.inferface.MySendItemClick;
import com.gartelio.xtongda.model.Attachment;
import com.gartelio.xtongda.model.JSBean;
import com.gartelio.xtongda.model.OpinionBean;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter.SelectDataImpl;
import com.gartelio.xtongda.qianzhang.popact.PopDjSignActivity;
import com.gartelio.xtongda.tbs.FileDisplayActivity;
import com.gartelio.xtongda.tbs.Md5Tool;
import com.gartelio.xtongda.tbs.SuperFileView2;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DBHelper;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.DownloadHelper;
import com.gartelio.xtongda.utils.EmotionInputDetector;
import com.gartelio.xtongda.utils.GlideLoader;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.MediaRecordLay;
import com.gartelio.xtongda.utils.MsgEditText;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.utils.OnMultiClickListener;
import com.gartelio.xtongda.utils.PhotoUtils;
import com.gartelio.xtongda.utils.ReSpinner;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.activity.FileManagerActivity;
import com.gartelio.xtongda.widget.draglistview.DragSortListView;
import com.gartelio.xtongda.widget.pickerview.SelectTime;
import com.gartelio.xtongda.widget.pickerview.view.TimePickerView;
import com.lcw.library.imagepicker.ImagePicker;
import com.jalnelor.chatdemo.app.ChatConst;
import com.jalnelor.chatdemo.http.RequestDate;
import com.jalnelor.chatdemo.http.RequestFileListener;
import com.jalnelor.chatdemo.http.XutilsTool;
import com.jalnelor.chatdemo.ui.widget.audioview.MediaPlayerManager;
import com.jalnelor.chatdemo.utils.FileNameDecode;
import com.jalnelor.chatdemo.utils.ImageTools;
import com.jalnelor.chatdemo.utils.MIME;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnMultiCompressListener;

@SuppressLint({"JavascriptInterface"})
public class WorkFlowWebActivity extends BaseActivity implements View.OnClickListener, FormatFragment.DataLinster,
        FormatFragment.ViewUpLinster, EmotionInputDetector.SendMessage {
    private static final String MASK_STR = "@";
    // Request code handed to ImagePicker; onActivityResult acts on it only together with
    // RESULT_OK. The other request codes this activity starts or matches are 3, 4, 5, 100, 210,
    // 220, 501, 520, 527 and 666, so this value has to stay distinct from all of them or two
    // result branches would run for one return.
    private static final int REQUEST_SELECT_IMAGES_CODE = 1;
    // Unit selectors for FormetFileSize, which divides the byte count by 1, 1024, 1048576 or
    // 1073741824 for the B, KB, MB and GB constants respectively. upFile uses the MB selector for
    // its per-file size limit; any other value makes FormetFileSize return 0.
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_GB = 4;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    // Head of every opinion list shown in the countersign spinner. The first entry sits at
    // position 0 and SpinnerSelectedListener does not append it to the input; the other three are
    // appended like saved opinions. Each list built from this array is followed by the server's
    // saved opinions and a trailing entry that opens the opinion editor.
    private static final String[] commonOpinions = new String[]{"常用意见", "收到", "收到谢谢", "同意办理"};
    // Listener name the page passed to handWriteMobile; it is echoed back as the second argument
    // of the page's DjSign call when the signature activity returns under request code 501.
    String Djposition;
    private RelativeLayout FormLayout;
    private TextView WorkRight;
    private TextView WorkTitle;
    private SNSImgsAdapter adapter;
    private TypeListesAdapter adapter1;
    private ArrayAdapter<String> adapters;
    private String allowBack;
    private ImageView animView;
    private TextView bTitleRight;
    // btnTypes and objIds are kept from getfaceVal and sent back, together with the face_tokens
    // extra, in the getSorce call that onActivityResult makes whenever any activity returns
    // resultCode 3000.
    private String btnTypes;
    private List<String> companyName;
    private Button dakai;
    SelectDataImpl data1;
    private long deadline;
    private String djPngBase64s;
    private String eeurl;
    // Size in megabytes of the file most recently measured in upFile; a file is added to the
    // upload only while this value is below 30.
    private double fileSizeMb;
    // Countersign choice sent by SendEmail: "0", "1" or "2" for the three option rows of the
    // popup. Every popup opening resets it to "0" and each row's click listener overwrites it with
    // its own value.
    private String feedType;
    // Location of the body document, set from handler case 12 and read by getFilePathAndShowFile:
    // a value containing "http" is downloaded into the cache first, anything else is opened
    // directly as a local file. The lowercase filepath field below is the local download target
    // that DownLoad builds.
    String filePath;
    private String filepath;
    private String flowId;
    private String flowPrcs;
    private String flowStep;
    private int getspinner;
    // The part of url before its first "?". It is compared with regUrl plus a workflow form path
    // to decide whether the opinion bar and the countersign popup apply; when url has no query it
    // stays null and every such check is skipped.
    private String hui;
    // Column id from playaudio, passed to the page's dialogue22 once the downloaded clip has
    // finished playing.
    private String ids;
    private ImageView image_qian;
    private ImageView image_shiping;
    private String isRightExpose;
    private TextView jointlysign;
    private ImageView jointlysigns;
    private LinearLayout layou_yuyin;
    private LinearLayout layout_qian;
    private DragSortListView listviewes;
    private SQLiteDatabase mDatabase;
    protected Button mDeleteBtn;
    private EmotionInputDetector mDetector;
    private GridView mGridView;
    private DBHelper mHelper;
    // Attachment state of the countersign popup. mImagePathes is the list shown in mGridView (file
    // paths, recorded voice paths and base64 signature strings); at submit it is split into
    // mImagePath, uploaded as files, and mImagePathe, sent as signData text. mImagePaths holds the
    // raw image picker result. All four are emptied when the popup is cancelled or dismissed.
    private ArrayList<String> mImagePath;
    private ArrayList<String> mImagePathe;
    private ArrayList<String> mImagePathes;
    private ArrayList<String> mImagePaths;
    protected TextView mInsertBtn;
    protected Button mQueryBtn;
    private SuperFileView2 mSuperFileView;
    protected Button mUpdateBtn;
    // mimetype, name and size describe the body document shown by mSuperFileView; handler case 12
    // fills them from bodyUrl, and they are read back when the file is displayed or downloaded.
    String mimetype;
    String name;
    private int num;
    // Set by InitUrl: "1" shows the body document in mSuperFileView, "2" loads bodyUrl into the
    // second WebView; handler case 12 ignores any other value.
    private String bodyViewType;
    private String objIds;
    // Two separate copies of the saved opinions. objectBean backs the draggable list in the
    // opinion editor popup and is filled by SetSpinner; objectBeans feeds the countersign spinner
    // and is filled by SetSpinners. When the editor closes, its dismiss listener rebuilds the
    // spinner from objectBean, so edits made there show up at once.
    private List<OpinionBean> objectBean;
    private List<OpinionBean> objectBeans;
    // Created once by setTimeListener and reused by every date picker that handler case 11 opens.
    private SelectTime.OnOKListener onOKListener;
    private LinearLayout opinion;
    private ProgressBar pb_load;
    private PhotoUtils photoUtils;
    private LinearLayout photo_file;
    private LinearLayout pick;
    private LinearLayout play_photo_file;
    // Holds the popup created most recently: either the countersign popup or the opinion editor
    // popup that SpinnerSelectedListener opens over it. Every dismiss() on this field, in
    // SendEmail, the cancel dialog or the opinion list, targets whichever of the two was assigned
    // last.
    private PopupWindow popupWindow;
    int pos;
    private String prcsId;
    private TextView process;
    // File-type restriction from addImage's second argument. showPopd refuses gallery and camera
    // for 2 and 3 and files for 1, and shows the folder option only for 3; upFile posts to
    // Info.UpFileWork when it is 0 and to Info.UpFile for every other value.
    private int sendFileType;
    private RelativeLayout signLayout;
    private String signlock;
    String size;
    private ReSpinner spinner;
    private List<String> strArray;
    private MsgEditText text_sign;
    private TextView tishi;
    private String title;
    private TextView tv_form;
    private TextView tv_format;
    private TextView tv_time;
    private String url;
    private String bodyUrl;
    private View view;
    private MediaRecordLay voice;
    String voicePath;
    private RelativeLayout webLayout;
    private WebView webView;
    private WebView webViews;
    private LinearLayout xr;
    // Right-hand title text and the name of a page JS function, both supplied by rightTitle.
    // Tapping the right title loads javascript: plus that name plus "()", so with the empty
    // default the page receives the bare "()".
    private String rightTitleName = "";
    private String transmitMethod = "";
    // Document id handed to FormatFragment through getData; onCreate replaces this default with
    // the "id" extra whenever the intent carries one.
    public String gongwenId = "334";
    // Makes onPageFinished call ready() on the first finished page load only; onDestroy sets it
    // back to true.
    private Boolean isFirst = true;
    private List<Attachment> fileBeans = new ArrayList<>();
    private String runId = "";
    // "status" extra of a "form" launch, returned to FormatFragment through getStatus.
    private String statusFlag = "";
    // Name of the page function that receives upload results. upFile calls it with comma-ended URL
    // and name lists and an image flag; when the name is imgupload3 every result uses a /download
    // URL, even for images that would otherwise use /xs.
    private String addFileName = "";
    // Set once the page reports "end" through rightTitle. From then on, a back press while the
    // WebView still has history finishes the activity with zhuanjiao "ce" instead of navigating
    // back.
    private Boolean isHaveTitle = false;
    // Users chosen for mentions. It is passed to ChoosePeoActivity as the starting selection,
    // refilled from the picker result or from the SelectDataImpl singleton, turned into an @ span
    // in text_sign, and then cleared.
    private List<UserBean> userBeanPeo11 = new ArrayList<>();
    private String defaultCode = "1";
    // res is the image that stop_voice puts back on animView when playback ends.
    int animationRes = 0;
    int res = 0;
    // Separate from isFirst: lets handler case 12 call mSuperFileView.show() only the first time a
    // type "1" body is opened; later openings only refresh path, type and name and make the view
    // visible.
    private boolean isfirst = true;
    // Moves an item within adapter1 without contacting the server. SetSpinner installs its own
    // drop listener on the editor list, which also sends the exchange request before moving the
    // row.
    private DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if (from != to) {
                OpinionBean item = (OpinionBean) WorkFlowWebActivity.this.adapter1.getItem(from);
                WorkFlowWebActivity.this.adapter1.remove(from);
                WorkFlowWebActivity.this.adapter1.insert(item, to);
            }
        }
    };
    // Installed by SetSpinner on the editor list; a swipe removal only drops the row from adapter1
    // and sends nothing to the server.
    private DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            WorkFlowWebActivity.this.adapter1.remove(which);
        }
    };
    private String placeholderCode = "123";
    // Receives the work posted by the @JavascriptInterface methods and by getRunIdFrom so that
    // view changes run on the main thread: 1 updates the right title, 3 opens the attachment
    // chooser, 5 previews one file, 8 loads a newly created run, 9 opens the flow chart, 11 opens
    // a date picker and 12 shows the body document. Any other code is ignored.
    @SuppressLint({"HandlerLeak"})
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    JSBean jsb = (JSBean) msg.obj;
                    // An isRightExpose of "end" clears the right title. In "work" mode it also
                    // hides it, shows the success_turn title and sets result 1 with zhuanjiao "ce"
                    // for the caller; isHaveTitle then changes what a back press does.
                    if (jsb.getIsRightExpose().equals("end")) {
                        // The "type" extra has to be present: getStringExtra returns null for a
                        // missing extra, and equals would then throw on the main thread.
                        if (WorkFlowWebActivity.this.getIntent().getStringExtra("type").equals("form")) {
                            WorkFlowWebActivity.this.bTitleRight.setText("");
                        } else {
                            WorkFlowWebActivity.this.WorkRight.setText("");
                            WorkFlowWebActivity.this.WorkRight.setVisibility(View.GONE);
                            WorkFlowWebActivity.this.WorkTitle.setText(R.string.success_turn);
                            Intent it = new Intent();
                            it.putExtra("zhuanjiao", "ce");
                            WorkFlowWebActivity.this.setResult(1, it);
                        }
                        WorkFlowWebActivity.this.isHaveTitle = true;
                        return;
                    } else if (WorkFlowWebActivity.this.getIntent().getStringExtra("type").equals("form")) {
                        WorkFlowWebActivity.this.bTitleRight.setText(jsb.getRight());
                        return;
                    } else {
                        WorkFlowWebActivity.this.WorkRight.setVisibility(View.VISIBLE);
                        WorkFlowWebActivity.this.WorkRight.setText(jsb.getRight());
                        return;
                    }
                case 3:
                    // Keeps the callback name and the file-type restriction for the later upFile
                    // call before opening the chooser popup, since the chosen files come back
                    // asynchronously through photoUtils.
                    WorkFlowWebActivity.this.addFileName = msg.obj.toString();
                    WorkFlowWebActivity.this.sendFileType = msg.arg1;
                    WorkFlowWebActivity.this.showPopd(WorkFlowWebActivity.this.photoUtils, msg.arg1);
                    return;
                case 5:
                    // Wraps the Attachment built by overLookFile in a one-element list and hands
                    // it to showpop with that element and index 0.
                    Attachment attachment = (Attachment) msg.obj;
                    List<Attachment> fileBeanss = new ArrayList<>();
                    fileBeanss.add(attachment);
                    WorkFlowWebActivity.this.showpop(fileBeanss, fileBeanss.get(0), 0);
                    return;
                case 8:
                    // arg1 carries the run id from getRunIdFrom and obj the URL already rewritten
                    // with it. runId is stored before setData loads the page because later uploads
                    // and SendEmail send it to the server.
                    WorkFlowWebActivity.this.runId = String.valueOf(msg.arg1);
                    WorkFlowWebActivity.this.setData(msg.obj.toString());
                    return;
                case 9:
                    Intent intent = new Intent(WorkFlowWebActivity.this, LookFlowChartActivity.class);
                    intent.putExtra("url1", msg.obj.toString());
                    WorkFlowWebActivity.this.startActivity(intent);
                    return;
                case 11:
                    // "0" gives a date-only picker in yyyy-MM-dd; any other value gives date and
                    // time. setTimeListener runs first so onOKListener exists, and the chosen text
                    // goes to the page's timeclickjs.
                    SelectTime selectTime = new SelectTime(WorkFlowWebActivity.this);
                    WorkFlowWebActivity.this.setTimeListener();
                    if (msg.obj.equals("0")) {
                        selectTime.showTimerPicker(WorkFlowWebActivity.this.tv_time, "yyyy-MM-dd", TimePickerView.Type.YEAR_MONTH_DAY, WorkFlowWebActivity.this.onOKListener);
                        return;
                    } else {
                        selectTime.showTimerPicker(WorkFlowWebActivity.this.tv_time, "yyyy-MM-dd HH:mm:ss", TimePickerView.Type.ALL, WorkFlowWebActivity.this.onOKListener);
                        return;
                    }
                case 12:
                    // bodyViewType and bodyUrl come from InitUrl. For type "1", the two fixed
                    // texts the page sends instead of a URL produce a toast and reveal the dakai
                    // button; a real URL is shown in mSuperFileView. A null bodyUrl does nothing.
                    if (WorkFlowWebActivity.this.bodyViewType.equals("1")) {
                        if (WorkFlowWebActivity.this.bodyUrl != null) {
                            if (WorkFlowWebActivity.this.bodyUrl.equals("该条公文未生成相应绑定的正文文件！")) {
                                Toast.makeText(WorkFlowWebActivity.this, "该条公文未生成相应绑定的正文文件！", Toast.LENGTH_SHORT).show();
                                WorkFlowWebActivity.this.dakai.setVisibility(View.VISIBLE);
                                return;
                            } else if (WorkFlowWebActivity.this.bodyUrl.equals("无正文")) {
                                Toast.makeText(WorkFlowWebActivity.this, "无正文", Toast.LENGTH_SHORT).show();
                                WorkFlowWebActivity.this.dakai.setVisibility(View.VISIBLE);
                                return;
                            } else {
                                WorkFlowWebActivity.this.mSuperFileView.setVisibility(View.VISIBLE);
                                String url = WorkFlowWebActivity.this.bodyUrl;
                                // The URL has to contain ATTACHMENT_NAME=, since split()[1] throws
                                // without it; the text after the marker is URL-decoded into the
                                // display name. Example: ...&ATTACHMENT_NAME=a%20b.docx gives name
                                // "a b.docx", and getExtensionName on the whole URL gives "docx".
                                String name = Uri.decode(url.split("ATTACHMENT_NAME=")[1]);
                                String extension = WorkFlowWebActivity.getExtensionName(url);
                                if (!TextUtils.isEmpty(url)) {
                                    WorkFlowWebActivity.this.setFilePath(url);
                                }
                                if (!TextUtils.isEmpty(extension)) {
                                    WorkFlowWebActivity.this.setmimetype(extension);
                                }
                                if (!TextUtils.isEmpty(name)) {
                                    WorkFlowWebActivity.this.setName(name);
                                }
                                if (!TextUtils.isEmpty(WorkFlowWebActivity.this.size)) {
                                    WorkFlowWebActivity.this.setSize(WorkFlowWebActivity.this.size);
                                }
                                // Only the first opening calls show(); later openings leave the
                                // viewer's content as it was and only make it visible again.
                                if (WorkFlowWebActivity.this.isfirst) {
                                    WorkFlowWebActivity.this.mSuperFileView.show();
                                    WorkFlowWebActivity.this.isfirst = false;
                                    return;
                                }
                                return;
                            }
                        }
                        return;
                    } else if (WorkFlowWebActivity.this.bodyViewType.equals("2") && WorkFlowWebActivity.this.bodyUrl != null) {
                        if (WorkFlowWebActivity.this.bodyUrl.equals("该条公文未生成相应绑定的正文文件！")) {
                            Toast.makeText(WorkFlowWebActivity.this, "该条公文未生成相应绑定的正文文件！", Toast.LENGTH_SHORT).show();
                            WorkFlowWebActivity.this.dakai.setVisibility(View.VISIBLE);
                            return;
                        } else if (WorkFlowWebActivity.this.bodyUrl.equals("无正文")) {
                            Toast.makeText(WorkFlowWebActivity.this, "无正文", Toast.LENGTH_SHORT).show();
                            WorkFlowWebActivity.this.dakai.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            WorkFlowWebActivity.this.webViews.setVisibility(View.VISIBLE);
                            WorkFlowWebActivity.this.webViews.loadUrl(WorkFlowWebActivity.this.bodyUrl);
                            return;
                        }
                    } else {
                        return;
                    }
                default:
                    return;
            }
        }
    };

    @Override
    @RequiresApi(api = 19)
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        // Resizes the window when the soft keyboard opens and keeps the keyboard hidden when the
        // activity first appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        if (getIntent().hasExtra("id")) {
            this.gongwenId = getIntent().getStringExtra("id");
        }
        this.mImagePaths = new ArrayList<>();
        this.mImagePathes = new ArrayList<>();
        this.mImagePath = new ArrayList<>();
        this.mImagePathe = new ArrayList<>();
        this.title = getIntent().getStringExtra("title");
        this.url = getIntent().getStringExtra("url");
        this.flowId = getIntent().getStringExtra("flowId");
        // The writable database opened here is closed again in onDestroy.
        this.mHelper = new DBHelper(this);
        this.mDatabase = this.mHelper.getWritableDatabase();
        this.flowStep = getIntent().getStringExtra("flowStep");
        this.prcsId = getIntent().getStringExtra("prcsId");
        this.flowPrcs = getIntent().getStringExtra("flowPrcs");
        this.signlock = getIntent().getStringExtra("signlock");
        this.view = findViewById(R.id.top);
        this.FormLayout = (RelativeLayout) findViewById(R.id.rlayout);
        this.jointlysign = (TextView) findViewById(R.id.jointlysign);
        this.jointlysigns = (ImageView) findViewById(R.id.jointlysigns);
        this.signLayout = (RelativeLayout) findViewById(R.id.signLayout);
        this.webLayout = (RelativeLayout) findViewById(R.id.webLayout);
        this.webView = (WebView) findViewById(R.id.activity_webview);
        this.webViews = (WebView) findViewById(R.id.activity_webviews);
        this.pb_load = (ProgressBar) findViewById(R.id.pb_load);
        this.tv_time = (TextView) findViewById(R.id.tv_time);
        this.dakai = (Button) findViewById(R.id.openzhengwen);
        this.tishi = (TextView) findViewById(R.id.tishi);
        this.opinion = (LinearLayout) findViewById(R.id.opinion);
        this.process = (TextView) findViewById(R.id.process);
        this.process.setOnClickListener(this);
        this.jointlysign.setOnClickListener(this);
        this.jointlysigns.setOnClickListener(this);
        // Example: url regUrl/workflow/work/workformh5?runId=5 gives hui
        // regUrl/workflow/work/workformh5. onClick and onBackPressed repeat this derivation before
        // using hui, so a URL without "?" leaves the earlier value (or null) in place.
        if (this.url.indexOf("?") != -1) {
            this.hui = this.url.substring(0, this.url.indexOf("?"));
        }
        String regUrl = Cfg.loadStr(getApplicationContext(), "regUrl", "");
        // The opinion bar starts hidden. On either form path, allowBack "0" and "2" prefetch saved
        // opinions through SetSpinners and show the bar, "1" shows it without prefetching, and any
        // other value or a missing flag leaves it hidden.
        this.opinion.setVisibility(View.GONE);
        if (this.hui != null) {
            if (this.hui.equals(regUrl + "/workflow/work/workformh5")) {
                String allowBackFlag = getIntent().getStringExtra("allowBack");
                if (allowBackFlag != null) {
                    if (allowBackFlag.equals("0")) {
                        SetSpinners();
                        this.opinion.setVisibility(View.VISIBLE);
                    } else if (allowBackFlag.equals("1")) {
                        this.opinion.setVisibility(View.VISIBLE);
                    } else if (allowBackFlag.equals("2")) {
                        SetSpinners();
                        this.opinion.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.opinion.setVisibility(View.GONE);
                }
            } else if (this.hui.equals(regUrl + "/workflow/work/workformh5PreView")) {
                String allowBackFlag = getIntent().getStringExtra("allowBack");
                if (allowBackFlag != null) {
                    if (allowBackFlag.equals("0")) {
                        SetSpinners();
                        this.opinion.setVisibility(View.VISIBLE);
                    } else if (allowBackFlag.equals("1")) {
                        this.opinion.setVisibility(View.VISIBLE);
                    } else if (allowBackFlag.equals("2")) {
                        SetSpinners();
                        this.opinion.setVisibility(View.VISIBLE);
                    }
                } else {
                    this.opinion.setVisibility(View.GONE);
                }
            } else {
                this.opinion.setVisibility(View.GONE);
            }
        }
        this.mSuperFileView = (SuperFileView2) findViewById(R.id.mSuperFileView);
        // "work" uses the plain title bar and routes right-title taps through onClick; "form" uses
        // the tabbed bar, puts FormatFragment into signLayout and wires the tab buttons. Any other
        // type sets neither, leaving WorkRight and bTitleRight null.
        if (getIntent().getStringExtra("type").equals("work")) {
            this.view.setVisibility(View.VISIBLE);
            this.FormLayout.setVisibility(View.GONE);
            this.WorkRight = (TextView) findViewById(R.id.textTitleRight);
            this.WorkTitle = (TextView) findViewById(R.id.textTitleName);
            this.WorkRight.setOnClickListener(this);
            this.WorkTitle.setText(this.title);
        } else if (getIntent().getStringExtra("type").equals("form")) {
            this.view.setVisibility(View.GONE);
            this.FormLayout.setVisibility(View.VISIBLE);
            this.bTitleRight = (TextView) findViewById(R.id.bTextTitleRight);
            this.statusFlag = getIntent().getStringExtra("status");
            // FormatFragment reads gongwenId and statusFlag back through getData and getStatus;
            // both are already set at this point.
            android.app.FragmentManager fm = getFragmentManager();
            FormatFragment form = new FormatFragment();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.signLayout, form);
            transaction.commit();
            this.tv_form = (TextView) findViewById(R.id.tv_form);
            this.tv_format = (TextView) findViewById(R.id.tv_format);
            this.tv_form.setBackgroundResource(R.drawable.apphub_top_left_focused);
            this.tv_form.setOnClickListener(this);
            this.tv_format.setOnClickListener(this);
            this.dakai.setOnClickListener(this);
            // The form header's right title goes through OnMultiClickListener instead of the
            // Utils.isFastClick check that the work header uses in onClick; both end in the same
            // javascript call.
            this.bTitleRight.setOnClickListener(new OnMultiClickListener() {
                @Override
                public void onMultiClick(View v) {
                    WorkFlowWebActivity.this.webView.loadUrl("javascript:" + WorkFlowWebActivity.this.transmitMethod + "()");
                }
            });
        }
        // "no" means no run exists yet: getRunIdFrom creates one and handler case 8 loads the
        // page. A null or empty runId, or any other value, loads url directly.
        this.runId = getIntent().getStringExtra("runId");
        if (TextUtils.isEmpty(this.runId) || !this.runId.equals("no")) {
            setData(this.url);
        } else {
            getRunIdFrom(this.url);
        }
    }

    // Typed text is not handled here; SendEmail reads the countersign input directly from
    // text_sign.
    @Override
    public void sendText(String text) {
    }

    // Called by EmotionInputDetector with a finished recording. The path joins mImagePathes and a
    // new adapter rebinds mGridView; tapping a grid item plays it when its extension is "aac".
    // Example: /x/1700.aac gives "aac".
    @Override
    public void sendVoice(float seconds, String filePath) {
        this.voicePath = filePath;
        this.mImagePathes.add(filePath);
        this.adapter = new SNSImgsAdapter(this, this.mImagePathes, new MySendItemClick() {
            @Override
            public void DelitemClick() {
                WorkFlowWebActivity.this.adapter.notifyDataSetChanged();
            }
        });
        this.mGridView.setAdapter(this.adapter);
        this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int positon, long l) {
                String type = WorkFlowWebActivity.this.mImagePathes.get(positon).substring(WorkFlowWebActivity.this.mImagePathes.get(positon).lastIndexOf(".") + 1);
                UtilsTool.getDrawable(type);
                if (type.equals("aac")) {
                    // Releasing first stops any clip still playing, so only one plays at a time.
                    MediaPlayerManager.getManager(WorkFlowWebActivity.this).release();
                    MediaPlayerManager.getManager(WorkFlowWebActivity.this).playSound(WorkFlowWebActivity.this.mImagePathes.get(positon), new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            MediaPlayerManager.getManager(WorkFlowWebActivity.this).stop();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void sendatName(String content, int length, int end) {
    }

    // Restores the animated icon to res and releases the player; when no icon is animating nothing
    // happens.
    @Override
    public void stop_voice() {
        if (this.animView != null) {
            this.animView.setImageResource(this.res);
            this.animView = null;
            MediaPlayerManager.getManager(this).release();
        }
    }

    // Loads the saved opinions into objectBeans only. The countersign popup copies objectBeans
    // into its spinner when it opens, so server opinions appear only if this request finished
    // earlier; every popup dismissal repeats it to refresh the list.
    private void SetSpinners() {
        RequestGet("/flowOpinion/selectFlowOpinion", new RequestParams(), new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = JSON.parseObject(response.toString()).getJSONArray("object");
                WorkFlowWebActivity.this.objectBeans = JSON.parseArray(jsonArray.toString(), OpinionBean.class);
            }

            @Override
            public void onFailure(Object response) {
            }
        });
    }

    // Loads saved opinions into objectBean and binds them to the draggable list of the opinion
    // editor popup. The request is asynchronous, so SpinnerSelectedListener can call this before
    // it assigns listviewes; the field is read only when the response arrives. Also reruns after a
    // deletion and after OpinionActivity returns under 527.
    private void SetSpinner() {
        RequestGet("/flowOpinion/selectFlowOpinion", new RequestParams(), new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONArray jsonArray = JSON.parseObject(response.toString()).getJSONArray("object");
                WorkFlowWebActivity.this.objectBean = JSON.parseArray(jsonArray.toString(), OpinionBean.class);
                WorkFlowWebActivity.this.adapter1 = new TypeListesAdapter(WorkFlowWebActivity.this, WorkFlowWebActivity.this.objectBean);
                WorkFlowWebActivity.this.listviewes.setDragEnabled(true);
                WorkFlowWebActivity.this.listviewes.setAdapter(WorkFlowWebActivity.this.adapter1);
                WorkFlowWebActivity.this.adapter1.setOpinionAdaper(new TypeListesAdapter.OpinionAdaper() {
                    @Override
                    public void shan(int position) {
                        // Delete button of a row: setOpinionShan deletes on the server and reloads
                        // the list.
                        WorkFlowWebActivity.this.setOpinionShan(position);
                    }

                    @Override
                    public void bian(int position) {
                        // Edit button: OpinionActivity receives the current text under "bian", and
                        // its return under request code 527 reloads the list through SetSpinner.
                        Intent intent = new Intent(WorkFlowWebActivity.this, OpinionActivity.class);
                        intent.putExtra("bian", WorkFlowWebActivity.this.objectBean.get(position).getOpinionContent());
                        WorkFlowWebActivity.this.startActivityForResult(intent, 527);
                    }
                });
                WorkFlowWebActivity.this.listviewes.setDropListener(new DragSortListView.DropListener() {
                    @Override
                    public void drop(int from, int to) {
                        // A real move first asks the server to exchange the two opinions' ids,
                        // then moves the row locally by remove and insert. Example: rows A, B, C
                        // dropped from 0 to 2 become B, C, A. Dropping on the same position does
                        // nothing.
                        if (from != to) {
                            WorkFlowWebActivity.this.SetSpinners(WorkFlowWebActivity.this.objectBean.get(from).getOpinionId(), WorkFlowWebActivity.this.objectBean.get(to).getOpinionId());
                            OpinionBean item = (OpinionBean) WorkFlowWebActivity.this.adapter1.getItem(from);
                            WorkFlowWebActivity.this.adapter1.remove(from);
                            WorkFlowWebActivity.this.adapter1.insert(item, to);
                        }
                    }
                });
                WorkFlowWebActivity.this.listviewes.setRemoveListener(WorkFlowWebActivity.this.onRemove);
                WorkFlowWebActivity.this.listviewes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Tapping an opinion appends its text to the countersign input, moves the
                        // cursor to the end and closes the popup held in popupWindow.
                        String opinionContent = WorkFlowWebActivity.this.objectBean.get(position).getOpinionContent();
                        WorkFlowWebActivity.this.text_sign.setText(WorkFlowWebActivity.this.text_sign.getText().toString() + opinionContent);
                        WorkFlowWebActivity.this.text_sign.setSelection(WorkFlowWebActivity.this.text_sign.getText().toString().length());
                        WorkFlowWebActivity.this.popupWindow.dismiss();
                    }
                });
                WorkFlowWebActivity.this.listviewes.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        // Returning false leaves the long press unconsumed.
                        return false;
                    }
                });
            }

            @Override
            public void onFailure(Object response) {
            }
        });
    }

    // Sends the ids of the dragged and the target opinion to /flowOpinion/exchange; the response
    // is parsed but not used, and failures are ignored.
    private void SetSpinners(int selectId, int targetId) {
        RequestParams params = new RequestParams();
        params.put("opinionId1", Integer.valueOf(selectId));
        params.put("opinionId2", Integer.valueOf(targetId));
        RequestGet("/flowOpinion/exchange", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSON.parseObject(response.toString());
            }

            @Override
            public void onFailure(Object response) {
            }
        });
    }

    // Deletes the opinion at position in objectBean, then on success clears objectBean and
    // rebuilds the editor list through SetSpinner; on failure the list stays as it was.
    private void setOpinionShan(int position) {
        RequestParams params = new RequestParams();
        params.put("opinionId", Integer.valueOf(this.objectBean.get(position).getOpinionId()));
        RequestGet("/flowOpinion/delFlowOpinion", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSON.parseObject(response.toString());
                Toast.makeText(WorkFlowWebActivity.this, "删除成功", Toast.LENGTH_SHORT).show();
                if (WorkFlowWebActivity.this.objectBean != null) {
                    WorkFlowWebActivity.this.objectBean.clear();
                }
                WorkFlowWebActivity.this.SetSpinner();
            }

            @Override
            public void onFailure(Object response) {
            }
        });
    }

    // Adds the language and opflag=1 to the query. Example: ...workformh5?runId=5 becomes
    // ...workformh5?runId=5&lang=X&opflag=1, and a URL without "?" gets "?&lang=X&opflag=1". Both
    // WebViews receive the same settings, bridge and clients, but only webView loads here;
    // webViews is loaded later by handler case 12.
    public void setData(String newUrl) {
        if (newUrl.contains("?")) {
            newUrl = newUrl + "&lang=" + getCurrentLang(Cfg.loadStr(getApplicationContext(), "lang", "")) + "&opflag=1";
        } else {
            newUrl = newUrl + "?&lang=" + getCurrentLang(Cfg.loadStr(getApplicationContext(), "lang", "")) + "&opflag=1";
        }
        Log.e("url1111", newUrl);
        WebSettings webS = this.webView.getSettings();
        webS.getTextSize();
        webS.setTextSize(WebSettings.TextSize.NORMAL);
        webS.setJavaScriptEnabled(true);
        webS.setJavaScriptCanOpenWindowsAutomatically(true);
        webS.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webS.setSupportZoom(true);
        webS.setBuiltInZoomControls(true);
        webS.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webS.setUseWideViewPort(true);
        webS.setLoadWithOverviewMode(true);
        webS.setDisplayZoomControls(false);
        webS.setNeedInitialFocus(false);
        webS.setSupportMultipleWindows(false);
        // Registers this activity as window.Android so page script can reach the
        // @JavascriptInterface methods.
        this.webView.addJavascriptInterface(this, "Android");
        this.webView.setWebViewClient(new MyWebViewClient());
        this.webView.setWebChromeClient(new MyWebChromeClient());
        // Recreates photoUtils; it has to exist before showPopd opens or before request codes 3,
        // 4, 5 and 100 return, since those paths call into it.
        setPortraitChangeListener();
        this.webView.setInitialScale(25);
        // Sets the session cookie before the first request so the page loads with the stored
        // JSESSIONID; synCookies skips any host other than regUrl's.
        synCookies(this, newUrl);
        this.webView.loadUrl(newUrl);
        WebSettings webViewS = this.webViews.getSettings();
        webS.getTextSize();
        webViewS.setTextSize(WebSettings.TextSize.NORMAL);
        webViewS.setJavaScriptEnabled(true);
        webViewS.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewS.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webViewS.setSupportZoom(true);
        webViewS.setBuiltInZoomControls(true);
        webViewS.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webViewS.setUseWideViewPort(true);
        webViewS.setLoadWithOverviewMode(true);
        webViewS.setDisplayZoomControls(false);
        webViewS.setNeedInitialFocus(false);
        webViewS.setSupportMultipleWindows(false);
        this.webViews.addJavascriptInterface(this, "Android");
        this.webViews.setWebViewClient(new MyWebViewClient());
        this.webViews.setWebChromeClient(new MyWebChromeClient());
        setPortraitChangeListener();
        this.webViews.setInitialScale(25);
    }

    // Builds the picker callback once; every later call keeps the first instance, and each chosen
    // time string is passed to the page's timeclickjs.
    public void setTimeListener() {
        if (this.onOKListener == null) {
            this.onOKListener = new SelectTime.OnOKListener() {
                @Override
                public void getData(String time) {
                    WorkFlowWebActivity.this.webView.loadUrl("javascript:timeclickjs('" + time + "')");
                }
            };
        }
    }

    @Override
    @JavascriptInterface
    public void onClick(View v) {
        // One listener serves the header buttons, both countersign buttons, the process toggle and
        // the form and body tabs; onCreate installs it on each.
        switch (v.getId()) {
            case R.id.bTextTitleRight:
            case R.id.textTitleRight:
                // isFastClick returns true when the call is allowed, so right-title taps less than
                // a second after the previous check are dropped.
                if (Utils.isFastClick()) {
                    this.webView.loadUrl("javascript:" + this.transmitMethod + "()");
                    return;
                }
                return;
            // Repeats the onCreate path check: on the form page, allowBack "0" or "2" opens the
            // countersign popup, "1" shows a refusal toast and no flag hides the opinion bar; on
            // the preview page the bar stays visible but countersigning is refused.
            case R.id.jointlysign: {
                String allowBackFlag = getIntent().getStringExtra("allowBack");
                if (this.url.indexOf("?") != -1) {
                    this.hui = this.url.substring(0, this.url.indexOf("?"));
                }
                String regUrl = Cfg.loadStr(getApplicationContext(), "regUrl", "");
                if (this.hui != null) {
                    if (this.hui.equals(regUrl + "/workflow/work/workformh5")) {
                        if (allowBackFlag != null) {
                            if (allowBackFlag.equals("0")) {
                                // The popup is focusable through its third constructor argument,
                                // so its text input can take the keyboard; it slides in at the
                                // bottom of the root view.
                                View contentView = View.inflate(getApplicationContext(), R.layout.pop_huiqian, null);
                                this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                                this.popupWindow.setAnimationStyle(R.style.AnimBottom);
                                this.popupWindow.setOutsideTouchable(false);
                                this.popupWindow.setBackgroundDrawable(new PaintDrawable());
                                this.popupWindow.showAtLocation(this.view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                // Full opacity also clears FLAG_DIM_BEHIND, undoing dimming the
                                // opinion editor popup may have left on the window.
                                setWindowAlpha(1.0f);
                                this.spinner = (ReSpinner) contentView.findViewById(R.id.tv_value);
                                // limit the height of the spinner's dropdown through its hidden popup
                                try {
                                    Field field = Spinner.class.getDeclaredField("mPopup");
                                    field.setAccessible(true);
                                    // If the spinner runs in dialog mode or the field does not
                                    // exist, the cast or lookup throws and the empty catches leave
                                    // the default dropdown height.
                                    ListPopupWindow window = (ListPopupWindow) field.get(this.spinner);
                                    window.setHeight(700);
                                } catch (NoClassDefFoundError e) {
                                } catch (ClassCastException e2) {
                                } catch (NoSuchFieldException e3) {
                                } catch (IllegalAccessException e4) {
                                }
                                TextView comments = (TextView) contentView.findViewById(R.id.Comments);
                                TextView qx = (TextView) contentView.findViewById(R.id.qx);
                                // These fields are reassigned each time a popup opens, so
                                // sendVoice, SendEmail and onActivityResult work with the widgets
                                // of the latest popup.
                                this.text_sign = (MsgEditText) contentView.findViewById(R.id.text_sign);
                                this.mGridView = (GridView) contentView.findViewById(R.id.newsay_gv);
                                this.photo_file = (LinearLayout) contentView.findViewById(R.id.photo_file);
                                this.play_photo_file = (LinearLayout) contentView.findViewById(R.id.play_photo_file);
                                this.layout_qian = (LinearLayout) contentView.findViewById(R.id.file_add);
                                this.pick = (LinearLayout) contentView.findViewById(R.id.pick);
                                this.voice = (MediaRecordLay) contentView.findViewById(R.id.voice);
                                final TextView textview_bs_lv = (TextView) contentView.findViewById(R.id.yiyue2);
                                final TextView textview_bs_nv = (TextView) contentView.findViewById(R.id.ty2);
                                final TextView submit = (TextView) contentView.findViewById(R.id.bty2);
                                final RelativeLayout rlayout_bs = (RelativeLayout) contentView.findViewById(R.id.yiyue);
                                final RelativeLayout rlayout_bs1 = (RelativeLayout) contentView.findViewById(R.id.ty);
                                final RelativeLayout rlayout_bs2 = (RelativeLayout) contentView.findViewById(R.id.bty);
                                final ImageView image_bs = (ImageView) contentView.findViewById(R.id.yiyue1);
                                final ImageView image_bs1 = (ImageView) contentView.findViewById(R.id.ty1);
                                final ImageView image_bs2 = (ImageView) contentView.findViewById(R.id.bty1);
                                image_bs.setBackgroundResource(R.mipmap.yiyue1);
                                image_bs1.setBackgroundResource(R.mipmap.ty);
                                image_bs2.setBackgroundResource(R.mipmap.bty);
                                textview_bs_lv.setTextColor(getResources().getColor(R.color.yy));
                                textview_bs_nv.setTextColor(getResources().getColor(R.color.black));
                                submit.setTextColor(getResources().getColor(R.color.black));
                                // Every opening starts with the first option selected. Each row's
                                // listener highlights its own label and icon, resets the other two
                                // and writes its own value into feedType.
                                this.feedType = "0";
                                rlayout_bs.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        textview_bs_lv.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.yy));
                                        textview_bs_nv.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        submit.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        image_bs.setBackgroundResource(R.mipmap.yiyue1);
                                        image_bs1.setBackgroundResource(R.mipmap.ty);
                                        image_bs2.setBackgroundResource(R.mipmap.bty);
                                        WorkFlowWebActivity.this.feedType = "0";
                                    }
                                });
                                rlayout_bs1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        textview_bs_lv.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        textview_bs_nv.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.ty));
                                        submit.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        image_bs.setBackgroundResource(R.mipmap.yiyue);
                                        image_bs1.setBackgroundResource(R.mipmap.ty1);
                                        image_bs2.setBackgroundResource(R.mipmap.bty);
                                        WorkFlowWebActivity.this.feedType = "1";
                                    }
                                });
                                rlayout_bs2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        textview_bs_lv.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        textview_bs_nv.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        submit.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.red));
                                        image_bs.setBackgroundResource(R.mipmap.yiyue);
                                        image_bs1.setBackgroundResource(R.mipmap.ty);
                                        image_bs2.setBackgroundResource(R.mipmap.bty1);
                                        WorkFlowWebActivity.this.feedType = "2";
                                    }
                                });
                                this.voice.setDialogManager(this);
                                // Binds the voice button to EmotionInputDetector, which reports
                                // each finished recording back through sendVoice.
                                this.mDetector = EmotionInputDetector.with(this, this).bindToVoiceText(this.voice).build();
                                this.voice.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View view) {
                                        // Asks for storage, phone-state and audio permissions
                                        // under request code 300; returning false leaves the long
                                        // press unconsumed.
                                        WorkFlowWebActivity.this.voice.requestPermissions(WorkFlowWebActivity.this, 300, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"});
                                        return false;
                                    }
                                });
                                // Opens the user picker with the current selection; its result
                                // under request code 220 inserts mentions with an empty prefix.
                                this.pick.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(WorkFlowWebActivity.this, ChoosePeoActivity.class);
                                        intent.putExtra("request", 1);
                                        intent.putExtra("userBeanPeo", (Serializable) WorkFlowWebActivity.this.userBeanPeo11);
                                        WorkFlowWebActivity.this.startActivityForResult(intent, 220);
                                    }
                                });
                                this.photo_file.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Picks up to nine images, without camera or videos; the
                                        // result arrives under REQUEST_SELECT_IMAGES_CODE.
                                        ImagePicker.getInstance().setTitle("标题").showCamera(false).showImage(true).showVideo(false).filterGif(false).setMaxCount(9).setSingleType(false).setImageLoader(new GlideLoader()).start(WorkFlowWebActivity.this, REQUEST_SELECT_IMAGES_CODE);
                                    }
                                });
                                this.play_photo_file.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // File manager limited to nine files; request code 666
                                        // returns a HashSet of paths under "file".
                                        Intent intent = new Intent(WorkFlowWebActivity.this, FileManagerActivity.class);
                                        intent.putExtra("fileSize", 9);
                                        WorkFlowWebActivity.this.startActivityForResult(intent, 666);
                                    }
                                });
                                this.layout_qian.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Opens handwriting at 640 by 360; on return under 520 the
                                        // stored DJpng64 base64 text is added to the attachments.
                                        Intent intent = new Intent();
                                        intent.setClass(WorkFlowWebActivity.this, PopDjSignActivity.class);
                                        intent.putExtra("type", "SIGN_AUTO");
                                        intent.putExtra("width", "640");
                                        intent.putExtra("height", "360");
                                        WorkFlowWebActivity.this.startActivityForResult(intent, 520);
                                    }
                                });
                                qx.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Confirming the dialog empties all four lists and closes
                                        // the popup; the dismiss listener then runs as well and
                                        // refetches opinions.
                                        MyDialogTool.showCustomDialog(WorkFlowWebActivity.this, "是否取消输入会签意见？", new MyDialogTool.DialogCallBack() {
                                            @Override
                                            public void setOnConfrimListener() {
                                                WorkFlowWebActivity.this.mImagePaths.clear();
                                                WorkFlowWebActivity.this.mImagePathes.clear();
                                                WorkFlowWebActivity.this.mImagePath.clear();
                                                WorkFlowWebActivity.this.mImagePathe.clear();
                                                WorkFlowWebActivity.this.popupWindow.dismiss();
                                            }

                                            @Override
                                            public void setOnCancelListener() {
                                            }
                                        });
                                    }
                                });
                                // Runs on every dismissal, including after a successful submit:
                                // clears the attachments and objectBeans and starts SetSpinners so
                                // the next opening sees a fresh opinion list.
                                this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        WorkFlowWebActivity.this.mImagePaths.clear();
                                        WorkFlowWebActivity.this.mImagePathes.clear();
                                        WorkFlowWebActivity.this.mImagePath.clear();
                                        WorkFlowWebActivity.this.mImagePathe.clear();
                                        if (WorkFlowWebActivity.this.objectBeans != null) {
                                            WorkFlowWebActivity.this.objectBeans.clear();
                                        }
                                        WorkFlowWebActivity.this.SetSpinners();
                                    }
                                });
                                comments.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        WorkFlowWebActivity.this.mImagePath.clear();
                                        WorkFlowWebActivity.this.mImagePathe.clear();
                                        for (int i = 0; i < WorkFlowWebActivity.this.mImagePathes.size(); i++) {
                                            if (MIME.getMIMEType(WorkFlowWebActivity.this.mImagePathes.get(i).substring(WorkFlowWebActivity.this.mImagePathes.get(i).lastIndexOf(".") + 1)).equals("*/*")) {
                                                WorkFlowWebActivity.this.mImagePathe.add(WorkFlowWebActivity.this.mImagePathes.get(i));
                                            } else {
                                                WorkFlowWebActivity.this.mImagePath.add(WorkFlowWebActivity.this.mImagePathes.get(i));
                                            }
                                        }
                                        WorkFlowWebActivity.this.SendEmail();
                                    }
                                });
                                this.text_sign.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        // count == 1 means one character was inserted; when the
                                        // text then ends with @, the user picker opens and returns
                                        // under 210. Example: typing @ after "hi" gives "hi@" and
                                        // opens it; pasting "@x" inserts two characters and does
                                        // not.
                                        if (count == 1) {
                                            if (s.charAt(s.length() - 1) == "@".charAt(0)) {
                                                Intent intent = new Intent(WorkFlowWebActivity.this, ChoosePeoActivity.class);
                                                intent.putExtra("request", 1);
                                                intent.putExtra("userBeanPeo", (Serializable) WorkFlowWebActivity.this.userBeanPeo11);
                                                WorkFlowWebActivity.this.startActivityForResult(intent, 210);
                                            }
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });
                                // Spinner entries are the four fixed opinions, each saved opinion
                                // from objectBeans, then the editor entry. Example: two saved
                                // opinions give seven entries, with the editor entry at index 6.
                                this.strArray = new ArrayList<>();
                                this.strArray.clear();
                                this.strArray.addAll(Arrays.asList(commonOpinions));
                                if (!(this.objectBeans == null || this.objectBeans.size() == 0)) {
                                    for (int i = 0; i < this.objectBeans.size(); i++) {
                                        this.strArray.add(this.objectBeans.get(i).getOpinionContent());
                                    }
                                }
                                this.strArray.add("设置常用意见");
                                SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_text, this.strArray);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                this.spinner.setAdapter(adapter);
                                this.spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
                                this.spinner.setVisibility(View.VISIBLE);
                            } else if (allowBackFlag.equals("1")) {
                                // Flag "1" leaves the opinion bar as onCreate showed it but
                                // refuses countersigning.
                                Toast.makeText(this, "本步骤禁止会签", Toast.LENGTH_SHORT).show();
                            } else if (allowBackFlag.equals("2")) {
                                // Flag "2" builds the same popup as flag "0", with its own copies
                                // of the views and listeners.
                                View contentView = View.inflate(getApplicationContext(), R.layout.pop_huiqian, null);
                                this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                                this.popupWindow.setAnimationStyle(R.style.AnimBottom);
                                this.popupWindow.setOutsideTouchable(false);
                                this.popupWindow.setBackgroundDrawable(new PaintDrawable());
                                this.popupWindow.showAtLocation(this.view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                setWindowAlpha(1.0f);
                                this.spinner = (ReSpinner) contentView.findViewById(R.id.tv_value);
                                // limit the height of the spinner's dropdown through its hidden popup
                                try {
                                    Field field2 = Spinner.class.getDeclaredField("mPopup");
                                    field2.setAccessible(true);
                                    ((ListPopupWindow) field2.get(this.spinner)).setHeight(700);
                                } catch (NoClassDefFoundError e5) {
                                } catch (ClassCastException e6) {
                                } catch (NoSuchFieldException e7) {
                                } catch (IllegalAccessException e8) {
                                }
                                TextView comments = (TextView) contentView.findViewById(R.id.Comments);
                                TextView qx = (TextView) contentView.findViewById(R.id.qx);
                                this.text_sign = (MsgEditText) contentView.findViewById(R.id.text_sign);
                                this.mGridView = (GridView) contentView.findViewById(R.id.newsay_gv);
                                this.photo_file = (LinearLayout) contentView.findViewById(R.id.photo_file);
                                this.play_photo_file = (LinearLayout) contentView.findViewById(R.id.play_photo_file);
                                this.layout_qian = (LinearLayout) contentView.findViewById(R.id.file_add);
                                this.pick = (LinearLayout) contentView.findViewById(R.id.pick);
                                this.voice = (MediaRecordLay) contentView.findViewById(R.id.voice);
                                final TextView textview_bs_lv2 = (TextView) contentView.findViewById(R.id.yiyue2);
                                final TextView textview_bs_nv2 = (TextView) contentView.findViewById(R.id.ty2);
                                final TextView submit2 = (TextView) contentView.findViewById(R.id.bty2);
                                RelativeLayout rlayout_bs = (RelativeLayout) contentView.findViewById(R.id.yiyue);
                                RelativeLayout rlayout_bs1 = (RelativeLayout) contentView.findViewById(R.id.ty);
                                final RelativeLayout rlayout_bs5 = (RelativeLayout) contentView.findViewById(R.id.bty);
                                final ImageView image_bs = (ImageView) contentView.findViewById(R.id.yiyue1);
                                final ImageView image_bs1 = (ImageView) contentView.findViewById(R.id.ty1);
                                final ImageView image_bs3 = (ImageView) contentView.findViewById(R.id.bty1);
                                image_bs.setBackgroundResource(R.mipmap.yiyue1);
                                image_bs1.setBackgroundResource(R.mipmap.ty);
                                image_bs3.setBackgroundResource(R.mipmap.bty);
                                textview_bs_lv2.setTextColor(getResources().getColor(R.color.yy));
                                textview_bs_nv2.setTextColor(getResources().getColor(R.color.black));
                                submit2.setTextColor(getResources().getColor(R.color.black));
                                this.feedType = "0";
                                rlayout_bs.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        textview_bs_lv2.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.yy));
                                        textview_bs_nv2.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        submit2.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        image_bs.setBackgroundResource(R.mipmap.yiyue1);
                                        image_bs1.setBackgroundResource(R.mipmap.ty);
                                        image_bs3.setBackgroundResource(R.mipmap.bty);
                                        WorkFlowWebActivity.this.feedType = "0";
                                    }
                                });
                                rlayout_bs1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        textview_bs_lv2.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        textview_bs_nv2.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.ty));
                                        submit2.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        image_bs.setBackgroundResource(R.mipmap.yiyue);
                                        image_bs1.setBackgroundResource(R.mipmap.ty1);
                                        image_bs3.setBackgroundResource(R.mipmap.bty);
                                        WorkFlowWebActivity.this.feedType = "1";
                                    }
                                });
                                rlayout_bs5.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        textview_bs_lv2.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        textview_bs_nv2.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        submit2.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.red));
                                        image_bs.setBackgroundResource(R.mipmap.yiyue);
                                        image_bs1.setBackgroundResource(R.mipmap.ty);
                                        image_bs3.setBackgroundResource(R.mipmap.bty1);
                                        WorkFlowWebActivity.this.feedType = "2";
                                    }
                                });
                                this.voice.setDialogManager(this);
                                this.mDetector = EmotionInputDetector.with(this, this).bindToVoiceText(this.voice).build();
                                this.voice.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View view) {
                                        WorkFlowWebActivity.this.voice.requestPermissions(WorkFlowWebActivity.this, 300, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"});
                                        return false;
                                    }
                                });
                                this.pick.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(WorkFlowWebActivity.this, ChoosePeoActivity.class);
                                        intent.putExtra("request", 1);
                                        intent.putExtra("userBeanPeo", (Serializable) WorkFlowWebActivity.this.userBeanPeo11);
                                        WorkFlowWebActivity.this.startActivityForResult(intent, 220);
                                    }
                                });
                                this.photo_file.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ImagePicker.getInstance().setTitle("标题").showCamera(false).showImage(true).showVideo(false).filterGif(false).setMaxCount(9).setSingleType(false).setImageLoader(new GlideLoader()).start(WorkFlowWebActivity.this, REQUEST_SELECT_IMAGES_CODE);
                                    }
                                });
                                this.play_photo_file.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(WorkFlowWebActivity.this, FileManagerActivity.class);
                                        intent.putExtra("fileSize", 9);
                                        WorkFlowWebActivity.this.startActivityForResult(intent, 666);
                                    }
                                });
                                this.layout_qian.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent();
                                        intent.setClass(WorkFlowWebActivity.this, PopDjSignActivity.class);
                                        intent.putExtra("type", "SIGN_AUTO");
                                        intent.putExtra("width", "640");
                                        intent.putExtra("height", "360");
                                        WorkFlowWebActivity.this.startActivityForResult(intent, 520);
                                    }
                                });
                                qx.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyDialogTool.showCustomDialog(WorkFlowWebActivity.this, "是否取消输入会签意见？", new MyDialogTool.DialogCallBack() {
                                            @Override
                                            public void setOnConfrimListener() {
                                                WorkFlowWebActivity.this.mImagePaths.clear();
                                                WorkFlowWebActivity.this.mImagePathes.clear();
                                                WorkFlowWebActivity.this.mImagePath.clear();
                                                WorkFlowWebActivity.this.mImagePathe.clear();
                                                WorkFlowWebActivity.this.popupWindow.dismiss();
                                            }

                                            @Override
                                            public void setOnCancelListener() {
                                            }
                                        });
                                    }
                                });
                                this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        WorkFlowWebActivity.this.mImagePaths.clear();
                                        WorkFlowWebActivity.this.mImagePathes.clear();
                                        WorkFlowWebActivity.this.mImagePath.clear();
                                        WorkFlowWebActivity.this.mImagePathe.clear();
                                        if (WorkFlowWebActivity.this.objectBeans != null) {
                                            WorkFlowWebActivity.this.objectBeans.clear();
                                        }
                                        WorkFlowWebActivity.this.SetSpinners();
                                    }
                                });
                                comments.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        WorkFlowWebActivity.this.mImagePath.clear();
                                        WorkFlowWebActivity.this.mImagePathe.clear();
                                        for (int i = 0; i < WorkFlowWebActivity.this.mImagePathes.size(); i++) {
                                            if (MIME.getMIMEType(WorkFlowWebActivity.this.mImagePathes.get(i).substring(WorkFlowWebActivity.this.mImagePathes.get(i).lastIndexOf(".") + 1)).equals("*/*")) {
                                                WorkFlowWebActivity.this.mImagePathe.add(WorkFlowWebActivity.this.mImagePathes.get(i));
                                            } else {
                                                WorkFlowWebActivity.this.mImagePath.add(WorkFlowWebActivity.this.mImagePathes.get(i));
                                            }
                                        }
                                        WorkFlowWebActivity.this.SendEmail();
                                    }
                                });
                                this.text_sign.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        if (count == 1) {
                                            if (s.charAt(s.length() - 1) == "@".charAt(0)) {
                                                Intent intent = new Intent(WorkFlowWebActivity.this, ChoosePeoActivity.class);
                                                intent.putExtra("request", 1);
                                                intent.putExtra("userBeanPeo", (Serializable) WorkFlowWebActivity.this.userBeanPeo11);
                                                WorkFlowWebActivity.this.startActivityForResult(intent, 210);
                                            }
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });
                                this.strArray = new ArrayList<>();
                                this.strArray.clear();
                                this.strArray.addAll(Arrays.asList(commonOpinions));
                                if (!(this.objectBeans == null || this.objectBeans.size() == 0)) {
                                    for (int i = 0; i < this.objectBeans.size(); i++) {
                                        this.strArray.add(this.objectBeans.get(i).getOpinionContent());
                                    }
                                }
                                this.strArray.add("设置常用意见");
                                SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_text, this.strArray);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                this.spinner.setAdapter(adapter);
                                this.spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
                                this.spinner.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // Without an allowBack extra the opinion bar is hidden.
                            this.opinion.setVisibility(View.GONE);
                        }
                    } else if (this.hui.equals(regUrl + "/workflow/work/workformh5PreView")) {
                        // The preview page keeps the opinion bar visible but refuses
                        // countersigning.
                        this.opinion.setVisibility(View.VISIBLE);
                        Toast.makeText(this, "查看表单时禁止会签", Toast.LENGTH_SHORT).show();
                    } else {
                        this.opinion.setVisibility(View.GONE);
                    }
                }
                return;
            }
            // The image button next to jointlysign runs the same checks and builds the same popup.
            case R.id.jointlysigns: {
                String allowBackFlag = getIntent().getStringExtra("allowBack");
                if (this.url.indexOf("?") != -1) {
                    this.hui = this.url.substring(0, this.url.indexOf("?"));
                }
                String regUrl = Cfg.loadStr(getApplicationContext(), "regUrl", "");
                if (this.hui != null) {
                    if (this.hui.equals(regUrl + "/workflow/work/workformh5")) {
                        if (allowBackFlag != null) {
                            if (allowBackFlag.equals("0")) {
                                View contentView = View.inflate(getApplicationContext(), R.layout.pop_huiqian, null);
                                this.popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                                this.popupWindow.setAnimationStyle(R.style.AnimBottom);
                                this.popupWindow.setOutsideTouchable(false);
                                this.popupWindow.setBackgroundDrawable(new PaintDrawable());
                                this.popupWindow.showAtLocation(this.view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                setWindowAlpha(1.0f);
                                this.spinner = (ReSpinner) contentView.findViewById(R.id.tv_value);
                                // limit the height of the spinner's dropdown through its hidden popup
                                try {
                                    Field field3 = Spinner.class.getDeclaredField("mPopup");
                                    field3.setAccessible(true);
                                    ((ListPopupWindow) field3.get(this.spinner)).setHeight(700);
                                } catch (NoClassDefFoundError e9) {
                                } catch (ClassCastException e10) {
                                } catch (NoSuchFieldException e11) {
                                } catch (IllegalAccessException e12) {
                                }
                                TextView comments2 = (TextView) contentView.findViewById(R.id.Comments);
                                TextView cancelBack = (TextView) contentView.findViewById(R.id.qx);
                                this.text_sign = (MsgEditText) contentView.findViewById(R.id.text_sign);
                                this.mGridView = (GridView) contentView.findViewById(R.id.newsay_gv);
                                this.photo_file = (LinearLayout) contentView.findViewById(R.id.photo_file);
                                this.play_photo_file = (LinearLayout) contentView.findViewById(R.id.play_photo_file);
                                this.layout_qian = (LinearLayout) contentView.findViewById(R.id.file_add);
                                this.pick = (LinearLayout) contentView.findViewById(R.id.pick);
                                this.voice = (MediaRecordLay) contentView.findViewById(R.id.voice);
                                final TextView textview_bs_lv3 = (TextView) contentView.findViewById(R.id.yiyue2);
                                final TextView textview_bs_nv3 = (TextView) contentView.findViewById(R.id.ty2);
                                final TextView txtview_bs = (TextView) contentView.findViewById(R.id.bty2);
                                final RelativeLayout rlayout_bs3 = (RelativeLayout) contentView.findViewById(R.id.yiyue);
                                final RelativeLayout rlayout_bs4 = (RelativeLayout) contentView.findViewById(R.id.ty);
                                final RelativeLayout rlayout_bss = (RelativeLayout) contentView.findViewById(R.id.bty);
                                final ImageView img_view_bs3 = (ImageView) contentView.findViewById(R.id.yiyue1);
                                final ImageView img_view_bs4 = (ImageView) contentView.findViewById(R.id.ty1);
                                final ImageView img_viewbss = (ImageView) contentView.findViewById(R.id.bty1);
                                img_view_bs3.setBackgroundResource(R.mipmap.yiyue1);
                                img_view_bs4.setBackgroundResource(R.mipmap.ty);
                                img_viewbss.setBackgroundResource(R.mipmap.bty);
                                textview_bs_lv3.setTextColor(getResources().getColor(R.color.yy));
                                textview_bs_nv3.setTextColor(getResources().getColor(R.color.black));
                                txtview_bs.setTextColor(getResources().getColor(R.color.black));
                                this.feedType = "0";
                                rlayout_bs3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        textview_bs_lv3.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.yy));
                                        textview_bs_nv3.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        txtview_bs.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        img_view_bs3.setBackgroundResource(R.mipmap.yiyue1);
                                        img_view_bs4.setBackgroundResource(R.mipmap.ty);
                                        img_viewbss.setBackgroundResource(R.mipmap.bty);
                                        WorkFlowWebActivity.this.feedType = "0";
                                    }
                                });
                                rlayout_bs4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        textview_bs_lv3.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        textview_bs_nv3.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.ty));
                                        txtview_bs.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        img_view_bs3.setBackgroundResource(R.mipmap.yiyue);
                                        img_view_bs4.setBackgroundResource(R.mipmap.ty1);
                                        img_viewbss.setBackgroundResource(R.mipmap.bty);
                                        WorkFlowWebActivity.this.feedType = "1";
                                    }
                                });
                                rlayout_bss.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        textview_bs_lv3.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        textview_bs_nv3.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        txtview_bs.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.red));
                                        img_view_bs3.setBackgroundResource(R.mipmap.yiyue);
                                        img_view_bs4.setBackgroundResource(R.mipmap.ty);
                                        img_viewbss.setBackgroundResource(R.mipmap.bty1);
                                        WorkFlowWebActivity.this.feedType = "2";
                                    }
                                });
                                this.voice.setDialogManager(this);
                                this.mDetector = EmotionInputDetector.with(this, this).bindToVoiceText(this.voice).build();
                                this.voice.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View view) {
                                        WorkFlowWebActivity.this.voice.requestPermissions(WorkFlowWebActivity.this, 300, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"});
                                        return false;
                                    }
                                });
                                this.pick.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(WorkFlowWebActivity.this, ChoosePeoActivity.class);
                                        intent.putExtra("request", 1);
                                        intent.putExtra("userBeanPeo", (Serializable) WorkFlowWebActivity.this.userBeanPeo11);
                                        WorkFlowWebActivity.this.startActivityForResult(intent, 220);
                                    }
                                });
                                this.photo_file.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ImagePicker.getInstance().setTitle("标题").showCamera(false).showImage(true).showVideo(false).filterGif(false).setMaxCount(9).setSingleType(false).setImageLoader(new GlideLoader()).start(WorkFlowWebActivity.this, REQUEST_SELECT_IMAGES_CODE);
                                    }
                                });
                                this.play_photo_file.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(WorkFlowWebActivity.this, FileManagerActivity.class);
                                        intent.putExtra("fileSize", 9);
                                        WorkFlowWebActivity.this.startActivityForResult(intent, 666);
                                    }
                                });
                                this.layout_qian.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent();
                                        intent.setClass(WorkFlowWebActivity.this, PopDjSignActivity.class);
                                        intent.putExtra("type", "SIGN_AUTO");
                                        intent.putExtra("width", "640");
                                        intent.putExtra("height", "360");
                                        WorkFlowWebActivity.this.startActivityForResult(intent, 520);
                                    }
                                });
                                cancelBack.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyDialogTool.showCustomDialog(WorkFlowWebActivity.this, "是否取消输入会签意见？", new MyDialogTool.DialogCallBack() {
                                            @Override
                                            public void setOnConfrimListener() {
                                                WorkFlowWebActivity.this.mImagePaths.clear();
                                                WorkFlowWebActivity.this.mImagePathes.clear();
                                                WorkFlowWebActivity.this.mImagePath.clear();
                                                WorkFlowWebActivity.this.mImagePathe.clear();
                                                WorkFlowWebActivity.this.popupWindow.dismiss();
                                            }

                                            @Override
                                            public void setOnCancelListener() {
                                            }
                                        });
                                    }
                                });
                                this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        WorkFlowWebActivity.this.mImagePaths.clear();
                                        WorkFlowWebActivity.this.mImagePathes.clear();
                                        WorkFlowWebActivity.this.mImagePath.clear();
                                        WorkFlowWebActivity.this.mImagePathe.clear();
                                        if (WorkFlowWebActivity.this.objectBeans != null) {
                                            WorkFlowWebActivity.this.objectBeans.clear();
                                        }
                                        WorkFlowWebActivity.this.SetSpinners();
                                    }
                                });
                                comments2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        WorkFlowWebActivity.this.mImagePath.clear();
                                        WorkFlowWebActivity.this.mImagePathe.clear();
                                        for (int i = 0; i < WorkFlowWebActivity.this.mImagePathes.size(); i++) {
                                            if (MIME.getMIMEType(WorkFlowWebActivity.this.mImagePathes.get(i).substring(WorkFlowWebActivity.this.mImagePathes.get(i).lastIndexOf(".") + 1)).equals("*/*")) {
                                                WorkFlowWebActivity.this.mImagePathe.add(WorkFlowWebActivity.this.mImagePathes.get(i));
                                            } else {
                                                WorkFlowWebActivity.this.mImagePath.add(WorkFlowWebActivity.this.mImagePathes.get(i));
                                            }
                                        }
                                        WorkFlowWebActivity.this.SendEmail();
                                    }
                                });
                                this.text_sign.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        if (count == 1) {
                                            if (s.charAt(s.length() - 1) == "@".charAt(0)) {
                                                Intent intent = new Intent(WorkFlowWebActivity.this, ChoosePeoActivity.class);
                                                intent.putExtra("request", 1);
                                                intent.putExtra("userBeanPeo", (Serializable) WorkFlowWebActivity.this.userBeanPeo11);
                                                WorkFlowWebActivity.this.startActivityForResult(intent, 210);
                                            }
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });
                                this.strArray = new ArrayList<>();
                                this.strArray.clear();
                                this.strArray.addAll(Arrays.asList(commonOpinions));
                                if (!(this.objectBeans == null || this.objectBeans.size() == 0)) {
                                    for (int i = 0; i < this.objectBeans.size(); i++) {
                                        this.strArray.add(this.objectBeans.get(i).getOpinionContent());
                                    }
                                }
                                this.strArray.add("设置常用意见");
                                SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_text, this.strArray);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                this.spinner.setAdapter(adapter);
                                this.spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
                                this.spinner.setVisibility(View.VISIBLE);
                            } else if (allowBackFlag.equals("1")) {
                                Toast.makeText(this, "本步骤禁止会签", Toast.LENGTH_SHORT).show();
                            } else if (allowBackFlag.equals("2")) {
                                View convertView = View.inflate(getApplicationContext(), R.layout.pop_huiqian, null);
                                this.popupWindow = new PopupWindow(convertView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                                this.popupWindow.setAnimationStyle(R.style.AnimBottom);
                                this.popupWindow.setOutsideTouchable(false);
                                this.popupWindow.setBackgroundDrawable(new PaintDrawable());
                                this.popupWindow.showAtLocation(this.view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                                setWindowAlpha(1.0f);
                                this.spinner = (ReSpinner) convertView.findViewById(R.id.tv_value);
                                // limit the height of the spinner's dropdown through its hidden popup
                                try {
                                    Field field4 = Spinner.class.getDeclaredField("mPopup");
                                    field4.setAccessible(true);
                                    ((ListPopupWindow) field4.get(this.spinner)).setHeight(700);
                                } catch (NoClassDefFoundError e13) {
                                } catch (ClassCastException e14) {
                                } catch (NoSuchFieldException e15) {
                                } catch (IllegalAccessException e16) {
                                }
                                TextView comments2 = (TextView) convertView.findViewById(R.id.Comments);
                                TextView cancelBack = (TextView) convertView.findViewById(R.id.qx);
                                this.text_sign = (MsgEditText) convertView.findViewById(R.id.text_sign);
                                this.mGridView = (GridView) convertView.findViewById(R.id.newsay_gv);
                                this.photo_file = (LinearLayout) convertView.findViewById(R.id.photo_file);
                                this.play_photo_file = (LinearLayout) convertView.findViewById(R.id.play_photo_file);
                                this.layout_qian = (LinearLayout) convertView.findViewById(R.id.file_add);
                                this.pick = (LinearLayout) convertView.findViewById(R.id.pick);
                                this.voice = (MediaRecordLay) convertView.findViewById(R.id.voice);
                                final TextView textview_bs_lv4 = (TextView) convertView.findViewById(R.id.yiyue2);
                                final TextView textview_bs_nv4 = (TextView) convertView.findViewById(R.id.ty2);
                                final TextView txtview_bs2 = (TextView) convertView.findViewById(R.id.bty2);
                                final RelativeLayout rlayout_bss4 = (RelativeLayout) convertView.findViewById(R.id.yiyue);
                                RelativeLayout rlayout_bss2 = (RelativeLayout) convertView.findViewById(R.id.ty);
                                RelativeLayout rlayout_bss3 = (RelativeLayout) convertView.findViewById(R.id.bty);
                                final ImageView img_viewbss3 = (ImageView) convertView.findViewById(R.id.yiyue1);
                                final ImageView img_viewbss4 = (ImageView) convertView.findViewById(R.id.ty1);
                                final ImageView img_viewbss2 = (ImageView) convertView.findViewById(R.id.bty1);
                                img_viewbss3.setBackgroundResource(R.mipmap.yiyue1);
                                img_viewbss4.setBackgroundResource(R.mipmap.ty);
                                img_viewbss2.setBackgroundResource(R.mipmap.bty);
                                textview_bs_lv4.setTextColor(getResources().getColor(R.color.yy));
                                textview_bs_nv4.setTextColor(getResources().getColor(R.color.black));
                                txtview_bs2.setTextColor(getResources().getColor(R.color.black));
                                this.feedType = "0";
                                rlayout_bss4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        textview_bs_lv4.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.yy));
                                        textview_bs_nv4.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        txtview_bs2.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        img_viewbss3.setBackgroundResource(R.mipmap.yiyue1);
                                        img_viewbss4.setBackgroundResource(R.mipmap.ty);
                                        img_viewbss2.setBackgroundResource(R.mipmap.bty);
                                        WorkFlowWebActivity.this.feedType = "0";
                                    }
                                });
                                rlayout_bss2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        textview_bs_lv4.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        textview_bs_nv4.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.ty));
                                        txtview_bs2.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        img_viewbss3.setBackgroundResource(R.mipmap.yiyue);
                                        img_viewbss4.setBackgroundResource(R.mipmap.ty1);
                                        img_viewbss2.setBackgroundResource(R.mipmap.bty);
                                        WorkFlowWebActivity.this.feedType = "1";
                                    }
                                });
                                rlayout_bss3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        textview_bs_lv4.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        textview_bs_nv4.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.black));
                                        txtview_bs2.setTextColor(WorkFlowWebActivity.this.getResources().getColor(R.color.red));
                                        img_viewbss3.setBackgroundResource(R.mipmap.yiyue);
                                        img_viewbss4.setBackgroundResource(R.mipmap.ty);
                                        img_viewbss2.setBackgroundResource(R.mipmap.bty1);
                                        WorkFlowWebActivity.this.feedType = "2";
                                    }
                                });
                                this.voice.setDialogManager(this);
                                this.mDetector = EmotionInputDetector.with(this, this).bindToVoiceText(this.voice).build();
                                this.voice.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View view) {
                                        WorkFlowWebActivity.this.voice.requestPermissions(WorkFlowWebActivity.this, 300, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.RECORD_AUDIO"});
                                        return false;
                                    }
                                });
                                this.pick.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(WorkFlowWebActivity.this, ChoosePeoActivity.class);
                                        intent.putExtra("request", 1);
                                        intent.putExtra("userBeanPeo", (Serializable) WorkFlowWebActivity.this.userBeanPeo11);
                                        WorkFlowWebActivity.this.startActivityForResult(intent, 220);
                                    }
                                });
                                this.photo_file.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ImagePicker.getInstance().setTitle("标题").showCamera(false).showImage(true).showVideo(false).filterGif(false).setMaxCount(9).setSingleType(false).setImageLoader(new GlideLoader()).start(WorkFlowWebActivity.this, REQUEST_SELECT_IMAGES_CODE);
                                    }
                                });
                                this.play_photo_file.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(WorkFlowWebActivity.this, FileManagerActivity.class);
                                        intent.putExtra("fileSize", 9);
                                        WorkFlowWebActivity.this.startActivityForResult(intent, 666);
                                    }
                                });
                                this.layout_qian.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent();
                                        intent.setClass(WorkFlowWebActivity.this, PopDjSignActivity.class);
                                        intent.putExtra("type", "SIGN_AUTO");
                                        intent.putExtra("width", "640");
                                        intent.putExtra("height", "360");
                                        WorkFlowWebActivity.this.startActivityForResult(intent, 520);
                                    }
                                });
                                cancelBack.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        MyDialogTool.showCustomDialog(WorkFlowWebActivity.this, "是否取消输入会签意见？", new MyDialogTool.DialogCallBack() {
                                            @Override
                                            public void setOnConfrimListener() {
                                                WorkFlowWebActivity.this.mImagePaths.clear();
                                                WorkFlowWebActivity.this.mImagePathes.clear();
                                                WorkFlowWebActivity.this.mImagePath.clear();
                                                WorkFlowWebActivity.this.mImagePathe.clear();
                                                WorkFlowWebActivity.this.popupWindow.dismiss();
                                            }

                                            @Override
                                            public void setOnCancelListener() {
                                            }
                                        });
                                    }
                                });
                                this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                                    @Override
                                    public void onDismiss() {
                                        WorkFlowWebActivity.this.mImagePaths.clear();
                                        WorkFlowWebActivity.this.mImagePathes.clear();
                                        WorkFlowWebActivity.this.mImagePath.clear();
                                        WorkFlowWebActivity.this.mImagePathe.clear();
                                        if (WorkFlowWebActivity.this.objectBeans != null) {
                                            WorkFlowWebActivity.this.objectBeans.clear();
                                        }
                                        WorkFlowWebActivity.this.SetSpinners();
                                    }
                                });
                                comments2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        WorkFlowWebActivity.this.mImagePath.clear();
                                        WorkFlowWebActivity.this.mImagePathe.clear();
                                        for (int i = 0; i < WorkFlowWebActivity.this.mImagePathes.size(); i++) {
                                            if (MIME.getMIMEType(WorkFlowWebActivity.this.mImagePathes.get(i).substring(WorkFlowWebActivity.this.mImagePathes.get(i).lastIndexOf(".") + 1)).equals("*/*")) {
                                                WorkFlowWebActivity.this.mImagePathe.add(WorkFlowWebActivity.this.mImagePathes.get(i));
                                            } else {
                                                WorkFlowWebActivity.this.mImagePath.add(WorkFlowWebActivity.this.mImagePathes.get(i));
                                            }
                                        }
                                        WorkFlowWebActivity.this.SendEmail();
                                    }
                                });
                                this.text_sign.addTextChangedListener(new TextWatcher() {
                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        if (count == 1) {
                                            if (s.charAt(s.length() - 1) == "@".charAt(0)) {
                                                Intent intent = new Intent(WorkFlowWebActivity.this, ChoosePeoActivity.class);
                                                intent.putExtra("request", 1);
                                                intent.putExtra("userBeanPeo", (Serializable) WorkFlowWebActivity.this.userBeanPeo11);
                                                WorkFlowWebActivity.this.startActivityForResult(intent, 210);
                                            }
                                        }
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });
                                this.strArray = new ArrayList<>();
                                this.strArray.clear();
                                this.strArray.addAll(Arrays.asList(commonOpinions));
                                if (!(this.objectBeans == null || this.objectBeans.size() == 0)) {
                                    for (int i = 0; i < this.objectBeans.size(); i++) {
                                        this.strArray.add(this.objectBeans.get(i).getOpinionContent());
                                    }
                                }
                                this.strArray.add("设置常用意见");
                                SpinnerAdapter adapter = new SpinnerAdapter(this, R.layout.spinner_text, this.strArray);
                                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                                this.spinner.setAdapter(adapter);
                                this.spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
                                this.spinner.setVisibility(View.VISIBLE);
                            }
                        } else {
                            this.opinion.setVisibility(View.GONE);
                        }
                    } else if (this.hui.equals(regUrl + "/workflow/work/workformh5PreView")) {
                        this.opinion.setVisibility(View.VISIBLE);
                        Toast.makeText(this, "查看表单时禁止会签", Toast.LENGTH_SHORT).show();
                    } else {
                        this.opinion.setVisibility(View.GONE);
                    }
                }
                return;
            }
            case R.id.process:
                // The label flips between two fixed texts on each tap, and the page's process()
                // receives the text for the section being moved to; a label matching neither does
                // nothing.
                if (this.process.getText().toString().equals("↑回到顶部")) {
                    this.process.setText("↓流程操作区");
                    this.webView.loadUrl("javascript:process('" + "↑流程操作区" + "')");
                    return;
                } else if (this.process.getText().toString().equals("↓流程操作区")) {
                    this.process.setText("↑回到顶部");
                    this.webView.loadUrl("javascript:process('" + "↓流程操作区" + "')");
                    return;
                } else {
                    return;
                }
            // Form tab: highlights itself, shows the form WebView and the opinion bar, and hides
            // the body views, the dakai button and the hint.
            case R.id.tv_form:
                setTextColor();
                this.tv_form.setTextColor(getResources().getColor(R.color.textcolor1));
                this.tv_form.setBackgroundResource(R.drawable.apphub_top_left_focused);
                this.webLayout.setVisibility(View.VISIBLE);
                this.webView.setVisibility(View.VISIBLE);
                this.webViews.setVisibility(View.GONE);
                this.signLayout.setVisibility(View.GONE);
                this.dakai.setVisibility(View.GONE);
                this.tishi.setVisibility(View.GONE);
                this.bTitleRight.setVisibility(View.VISIBLE);
                this.mSuperFileView.setVisibility(View.GONE);
                this.opinion.setVisibility(View.VISIBLE);
                return;
            // Body tab: hides both WebViews, registers the callback mSuperFileView uses to fetch
            // its file, and asks the page for the body through documentInitUrl(), which answers
            // through InitUrl and handler case 12.
            case R.id.tv_format:
                setTextColor();
                this.tv_format.setTextColor(getResources().getColor(R.color.textcolor1));
                this.tv_format.setBackgroundResource(R.drawable.apphub_top_right_focused);
                this.webLayout.setVisibility(View.VISIBLE);
                this.webView.setVisibility(View.GONE);
                this.webViews.setVisibility(View.GONE);
                this.signLayout.setVisibility(View.GONE);
                this.bTitleRight.setVisibility(View.INVISIBLE);
                this.mSuperFileView = (SuperFileView2) findViewById(R.id.mSuperFileView);
                this.mSuperFileView.setOnGetFilePathListener(new SuperFileView2.OnGetFilePathListener() {
                    @Override
                    public void onGetFilePath(SuperFileView2 mSuperFileView2) {
                        WorkFlowWebActivity.this.getFilePathAndShowFile(mSuperFileView2);
                    }
                });
                this.webView.loadUrl("javascript:documentInitUrl()");
                this.dakai.setVisibility(View.GONE);
                this.opinion.setVisibility(View.GONE);
                return;
            default:
                return;
        }
    }

    // Posts the countersign to Info.workflow as a multipart upload: files from mImagePath, run and
    // step ids, feedType, the input text, mentioned user ids from text_sign and mImagePathe as
    // text. A progress dialog stays up until the request succeeds or fails.
    private void SendEmail() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        params.put("module", "workflow");
        if (this.mImagePath != null) {
            File[] files = new File[this.mImagePath.size()];
            for (int i = 0; i < this.mImagePath.size(); i++) {
                files[i] = new File(this.mImagePath.get(i).toString());
            }
            params.put("file", files);
        }
        params.put("runId", this.runId);
        params.put("prcsId", this.prcsId);
        params.put("flowPrcs", this.flowPrcs);
        if (this.feedType != null) {
            params.put("feedType", this.feedType);
        }
        if (this.text_sign.getText().toString() != null) {
            params.put("content", this.text_sign.getText().toString());
        } else {
            params.put("content", "");
        }
        if (this.text_sign.getUserIdString() != null) {
            params.put("toId", this.text_sign.getUserIdString());
        }
        if (this.mImagePathe != null) {
            // String.valueOf on the list gives its bracketed form; example: two signatures A and B
            // are sent as "[A, B]".
            params.put("signData", String.valueOf(this.mImagePathe));
        } else {
            params.put("signData", "");
        }
        RequestPost_UpLoadFile(Info.workflow, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                JSON.parseObject(response.toString());
                Toast.makeText(WorkFlowWebActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                // After success the page's callJS receives prcsId, signlock, flowPrcs and runId,
                // then the popup is dismissed, which also clears the attachment lists.
                WorkFlowWebActivity.this.webView.loadUrl("javascript:callJS('" + WorkFlowWebActivity.this.prcsId + "','" + WorkFlowWebActivity.this.signlock + "','" + WorkFlowWebActivity.this.flowPrcs + "','" + WorkFlowWebActivity.this.runId + "')");
                WorkFlowWebActivity.this.popupWindow.dismiss();
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
                WorkFlowWebActivity.this.ShowToast(WorkFlowWebActivity.this.getString(R.string.sendfailed));
                Toast.makeText(WorkFlowWebActivity.this, "发送报错", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // Values outside 0 to 1 are ignored; exactly 1 clears FLAG_DIM_BEHIND, anything lower sets it.
    private void setWindowAlpha(float v) {
        if (v >= 0.0f && v <= 1.0f) {
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.alpha = v;
            if (v == 1.0f) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            getWindow().setAttributes(layoutParams);
        }
    }

    // The file name is the text after ATTACHMENT_NAME=, so split()[1] throws without it, and the
    // type is its extension; DownloadActivity4 receives both plus the URL and target folder.
    private void attachshows(String urls, String path) {
        String name = urls.split("ATTACHMENT_NAME=")[1];
        String mime = getExtensionName(urls);
        Intent intent = new Intent(this, DownloadActivity4.class);
        intent.putExtra("url", urls);
        intent.putExtra("mime", mime);
        intent.putExtra("location_folder", path);
        intent.putExtra("filename", name);
        startActivity(intent);
    }

    // Returns the text after the last dot, or the input unchanged when there is no dot or the dot
    // is last. Examples: a.docx gives docx, readme gives readme, a. gives a., and null gives null.
    public static String getExtensionName(String filename) {
        if (filename == null || filename.length() <= 0) {
            return filename;
        }
        int dot = filename.lastIndexOf('.');
        if (dot <= -1 || dot >= filename.length() - 1) {
            return filename;
        }
        return filename.substring(dot + 1);
    }

    // Stores the body URL and view type and leaves the view work to handler case 12 on the main
    // thread.
    @JavascriptInterface
    public void InitUrl(String url, String id) {
        this.bodyUrl = url;
        this.bodyViewType = id;
        Message msg = new Message();
        msg.what = 12;
        this.handler.sendMessage(msg);
    }

    // filePath has to be set, which handler case 12 does, before mSuperFileView asks; any value
    // containing http is downloaded to the cache first.
    private void getFilePathAndShowFile(SuperFileView2 mSuperFileView2) {
        if (getFilePath().contains("http")) {
            DownLoad(mSuperFileView2);
            return;
        }
        mSuperFileView2.displayFile(new File(getFilePath()), getmimetype(), getName());
    }

    // Info.PATH plus CaChe is created with mkdir, which makes only the last directory. File drops
    // a trailing separator when printed, so the "/" before the name is needed.
    public void DownLoad(SuperFileView2 mSuperFileView2) {
        String dirPath = Info.PATH + "CaChe" + File.separator;
        File filess = new File(dirPath);
        if (!filess.exists()) {
            filess.mkdir();
        }
        this.filepath = filess + "/" + getName();
        excute(mSuperFileView2);
    }

    // Decodes the URL, appends the stored JSESSIONID as JSESSIONID1 and downloads to filepath with
    // the expected size; success displays the file, failure shows a toast. The progress dialog
    // stays up until one of the two runs.
    private void excute(final SuperFileView2 mSuperFileView2) {
        String url = getFilePath();
        DialogUtil.getInstance().showProgressDialog(this);
        DownloadHelper.download(FileNameDecode.Decode(url) + "&JSESSIONID1=" + Cfg.loadStr(mContext, "JSESSIONID", ""), this.filepath, getSize(), new DownloadHelper.OnDownloadListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onProgress(float progress, String total) {
            }

            @Override
            public void onSuccess(File file) {
                DialogUtil.getInstance().dismissProgressDialog();
                mSuperFileView2.displayFile(WorkFlowWebActivity.getFile(WorkFlowWebActivity.this.filepath), WorkFlowWebActivity.this.getmimetype(), WorkFlowWebActivity.this.getName());
            }

            @Override
            public void onFail(File file, String msg) {
                DialogUtil.getInstance().dismissProgressDialog();
                Toast.makeText(WorkFlowWebActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static File getFile(String paths) {
        return new File(paths);
    }

    // Opens FileDisplayActivity with path, type, name and size placed in the extras as
    // Serializable values.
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

    public void setFilePath(String path) {
        this.filePath = path;
    }

    private String getFilePath() {
        return this.filePath;
    }

    // The directory does not depend on url; getCacheFile names each file by the Md5Tool hash of
    // its url plus the url's extension.
    private File getCacheDir(String url) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/007/");
    }

    private File getCacheFile(String url) {
        return new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/007/" + getFileName(url));
    }

    private String getFileName(String url) {
        return Md5Tool.hashKey(url) + "." + getFileType(url);
    }

    // Unlike getExtensionName, this returns an empty string when there is no dot. Example: a/b.pdf
    // gives pdf, a/b gives an empty string.
    private String getFileType(String paramString) {
        if (TextUtils.isEmpty(paramString)) {
            return "";
        }
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            return "";
        }
        return paramString.substring(i + 1);
    }

    public void setmimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    private String getmimetype() {
        return this.mimetype;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSize(String size) {
        this.size = size;
    }

    private String getSize() {
        return this.size;
    }

    private String getName() {
        return this.name;
    }

    // Resets both tabs to their plain look; the tab handlers then highlight the one that was
    // tapped.
    public void setTextColor() {
        this.tv_form.setTextColor(getResources().getColor(R.color.title_button_white));
        this.tv_form.setBackgroundResource(R.drawable.apphub_top_left);
        this.tv_format.setTextColor(getResources().getColor(R.color.title_button_white));
        this.tv_format.setBackgroundResource(R.drawable.apphub_top_right);
    }

    // Keeps the three values for later right-title taps and posts them to handler case 1, which
    // updates the header on the main thread.
    @JavascriptInterface
    public void rightTitle(String str, String isRightExpose, String transmitMethod) {
        this.isRightExpose = isRightExpose;
        this.rightTitleName = str;
        this.transmitMethod = transmitMethod;
        Message message = new Message();
        message.what = 1;
        JSBean jsb = new JSBean();
        jsb.setMyMethod(this.transmitMethod);
        jsb.setRight(this.rightTitleName);
        jsb.setIsRightExpose(this.isRightExpose);
        message.obj = jsb;
        this.handler.sendMessage(message);
    }

    // Hides the progress bar only when it is activated, then calls AppManager's no-argument
    // finishActivity.
    @JavascriptInterface
    public void finishWebActivity() {
        if (this.pb_load.isActivated()) {
            this.pb_load.setVisibility(View.GONE);
        }
        AppManager.getAppManager().finishActivity();
    }

    // Only the type and id are kept; the name and otype arguments are not used.
    @JavascriptInterface
    public void getfaceVal(String type, String id, String name, String otype) {
        this.btnTypes = type;
        this.objIds = id;
    }

    @Override
    public void back(View view) {
        onBackPressed();
    }

    // With no history the page's close() runs and the activity finishes with zhuanjiao "11"; if
    // the page already reported "end" it finishes with "ce"; otherwise it goes back, calls ready()
    // and recomputes the opinion bar as onCreate does.
    @Override
    public void onBackPressed() {
        if (!this.webView.canGoBack()) {
            this.webView.loadUrl("javascript:close()");
            Intent it = new Intent();
            it.putExtra("zhuanjiao", "11");
            setResult(1, it);
            AppManager.getAppManager().finishActivity(this);
        } else if (this.isHaveTitle.booleanValue()) {
            this.webView.loadUrl("javascript:close()");
            Intent it2 = new Intent();
            it2.putExtra("zhuanjiao", "ce");
            setResult(1, it2);
            AppManager.getAppManager().finishActivity(this);
        } else if (this.webView.canGoBack()) {
            this.webView.goBack();
            this.webView.loadUrl("javascript:ready()");
            if (this.url.indexOf("?") != -1) {
                this.hui = this.url.substring(0, this.url.indexOf("?"));
            }
            String regUrl = Cfg.loadStr(getApplicationContext(), "regUrl", "");
            this.opinion.setVisibility(View.GONE);
            if (this.hui != null) {
                if (this.hui.equals(regUrl + "/workflow/work/workformh5")) {
                    String allowBackFlag = getIntent().getStringExtra("allowBack");
                    if (allowBackFlag != null) {
                        if (allowBackFlag.equals("0")) {
                            SetSpinners();
                            this.opinion.setVisibility(View.VISIBLE);
                            return;
                        } else if (allowBackFlag.equals("1")) {
                            this.opinion.setVisibility(View.VISIBLE);
                            return;
                        } else if (allowBackFlag.equals("2")) {
                            SetSpinners();
                            this.opinion.setVisibility(View.VISIBLE);
                            return;
                        } else {
                            return;
                        }
                    }
                    this.opinion.setVisibility(View.GONE);
                } else if (this.hui.equals(regUrl + "/workflow/work/workformh5PreView")) {
                    String allowBackFlag = getIntent().getStringExtra("allowBack");
                    if (allowBackFlag != null) {
                        if (allowBackFlag.equals("0")) {
                            SetSpinners();
                            this.opinion.setVisibility(View.VISIBLE);
                        } else if (allowBackFlag.equals("1")) {
                            this.opinion.setVisibility(View.VISIBLE);
                        } else if (allowBackFlag.equals("2")) {
                            SetSpinners();
                            this.opinion.setVisibility(View.VISIBLE);
                        }
                    } else {
                        this.opinion.setVisibility(View.GONE);
                    }
                } else {
                    this.opinion.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode 3000 is checked before any request code and ends handling; data must then be
        // non-null.
        if (resultCode == 3000) {
            this.webView.loadUrl("javascript:getSorce('" + data.getStringExtra("face_tokens") + "','" + this.btnTypes + "','" + this.objIds + "')");
            return;
        }
        if (requestCode == 100) {
            // The picture is taken only on API 23 or later with CAMERA granted; in every other
            // case the permission message appears.
            if (Build.VERSION.SDK_INT < 23 || checkSelfPermission("android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                ShowToast(getString(R.string.rc_permission_grant_needed));
            } else {
                takePicture();
            }
        }
        // Both the request code and RESULT_OK are required; a null or empty selection does
        // nothing.
        if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == RESULT_OK) {
            this.mImagePaths = data.getStringArrayListExtra("selectItems");
            if (!(this.mImagePaths == null || this.mImagePaths.size() == 0)) {
                List<File> list1 = new ArrayList<>();
                List<File> list = new ArrayList<>();
                // videos are added as they are, images go through compression first
                for (String path : this.mImagePaths) {
                    // The extension is taken from the last path segment. Example: /sd/v/clip.mp4
                    // gives mp4 and goes to list1; /sd/p/a.jpg goes to list for compression.
                    String ailse = path.substring(path.lastIndexOf("/") + 1);
                    if (ailse.substring(ailse.lastIndexOf(".") + 1).equals("mp4")) {
                        list1.add(new File(path));
                    } else {
                        list.add(new File(path));
                    }
                }
                // Each video path is added directly and the grid is rebound once per video.
                for (int i = 0; i < list1.size(); i++) {
                    this.mImagePathes.add(list1.get(i).toString());
                    this.adapter = new SNSImgsAdapter(this, this.mImagePathes, new MySendItemClick() {
                        @Override
                        public void DelitemClick() {
                            WorkFlowWebActivity.this.adapter.notifyDataSetChanged();
                        }
                    });
                    this.mGridView.setAdapter(this.adapter);
                    this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                        }
                    });
                }
                // Images go through Luban at gear 3; the progress dialog opens in onStart and
                // closes in onSuccess, and each resulting path is appended and the grid rebound.
                Luban.get(this).load(list).putGear(3).launch(new OnMultiCompressListener() {
                    @Override
                    public void onStart() {
                        DialogUtil.getInstance().showProgressDialog(WorkFlowWebActivity.this);
                    }

                    @Override
                    public void onSuccess(List<File> fileList) {
                        DialogUtil.getInstance().dismissProgressDialog();
                        for (File file : fileList) {
                            WorkFlowWebActivity.this.mImagePathes.add(file.toString());
                            WorkFlowWebActivity.this.adapter = new SNSImgsAdapter(WorkFlowWebActivity.this, WorkFlowWebActivity.this.mImagePathes, new MySendItemClick() {
                                @Override
                                public void DelitemClick() {
                                    WorkFlowWebActivity.this.adapter.notifyDataSetChanged();
                                }
                            });
                            WorkFlowWebActivity.this.mGridView.setAdapter(WorkFlowWebActivity.this.adapter);
                            WorkFlowWebActivity.this.mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                                }
                            });
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        onSuccess(list); // the uncompressed photos are kept
                    }
                });
            }
        }
        // 210 comes from typing @. Without a "user" extra the selection comes from the
        // SelectDataImpl singleton. Names are joined with " @" and ids with ",", minus the last
        // character. Example: users A(1) and B(2) give "A @B " and "1,2", inserted as an @ span,
        // then the list is cleared.
        if (requestCode == 210) {
            if (data == null || !data.hasExtra("user")) {
                if (this.userBeanPeo11 != null && this.userBeanPeo11.size() > 0) {
                    this.userBeanPeo11.clear();
                }
                this.data1 = SelectDataImpl.getSelectIntence();
                for (Map.Entry entry : this.data1.getMapData().entrySet()) {
                    ((List) this.userBeanPeo11).add(entry.getValue());
                }
            } else {
                this.userBeanPeo11 = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
            }
            if (this.userBeanPeo11.size() > 0) {
                StringBuilder name_user = new StringBuilder();
                StringBuilder id_user = new StringBuilder();
                for (int i2 = 0; i2 < this.userBeanPeo11.size(); i2++) {
                    name_user.append(this.userBeanPeo11.get(i2).getUserName() + " " + "@");
                    id_user.append(this.userBeanPeo11.get(i2).getUserId() + ",");
                }
                String names_user = name_user.substring(0, name_user.length() - 1).toString();
                String ids_user = id_user.substring(0, id_user.length() - 1).toString();
                this.text_sign.addAtSpan("@", names_user, ids_user);
                this.userBeanPeo11.clear();
            }
        } else if (requestCode == 220) {
            if (data == null || !data.hasExtra("user")) {
                if (this.userBeanPeo11 != null && this.userBeanPeo11.size() > 0) {
                    this.userBeanPeo11.clear();
                }
                this.data1 = SelectDataImpl.getSelectIntence();
                for (Map.Entry entry2 : this.data1.getMapData().entrySet()) {
                    ((List) this.userBeanPeo11).add(entry2.getValue());
                }
            } else {
                this.userBeanPeo11 = JSONArray.parseArray(data.getSerializableExtra("user").toString(), UserBean.class);
            }
            if (this.userBeanPeo11.size() > 0) {
                StringBuilder name_user2 = new StringBuilder();
                StringBuilder id_user2 = new StringBuilder();
                for (int i = 0; i < this.userBeanPeo11.size(); i++) {
                    name_user2.append(this.userBeanPeo11.get(i).getUserName() + " " + "@");
                    id_user2.append(this.userBeanPeo11.get(i).getUserId() + ",");
                }
                String names_user = name_user2.substring(0, name_user2.length() - 1).toString();
                String ids_user = id_user2.substring(0, id_user2.length() - 1).toString();
                this.text_sign.addAtSpan("", names_user, ids_user);
                this.userBeanPeo11.clear();
            }
        } else if (requestCode == 520) {
            // The signature activity stores its image in DJpng64; an empty value means no
            // signature was made. The base64 text itself joins the grid and is later sent as
            // signData.
            this.djPngBase64s = Cfg.loadStr(this, "DJpng64", "");
            if (TextUtils.isEmpty(this.djPngBase64s)) {
                ShowToast("手写失败");
                return;
            }
            compressScale(base64ToBitmap(this.djPngBase64s));
            this.mImagePathes.add(this.djPngBase64s);
            this.adapter = new SNSImgsAdapter(this, this.mImagePathes, new MySendItemClick() {
                @Override
                public void DelitemClick() {
                    WorkFlowWebActivity.this.adapter.notifyDataSetChanged();
                }
            });
            this.mGridView.setAdapter(this.adapter);
        } else if (requestCode != 527) {
            if (requestCode != 666) {
                if (requestCode != 501) {
                    switch (requestCode) {
                        case 3:
                        case 4:
                        case 5:
                            this.photoUtils.onActivityResult(this, requestCode, resultCode, data);
                            return;
                        default:
                            return;
                    }
                }
                String DJpng = Cfg.loadStr(this, "DJpng64", "");
                if (TextUtils.isEmpty(DJpng)) {
                    ShowToast("手写失败");
                    return;
                } else {
                    this.webView.loadUrl("javascript:DjSign('" + DJpng + "','" + this.Djposition + "')");
                    return;
                }
            } else if (data != null && data.getExtras() != null) {
                // The file manager returns a HashSet, so duplicates are already removed and the
                // order is not kept.
                for (String paths : (HashSet<String>) data.getExtras().getSerializable("file")) {
                    this.mImagePathes.add(paths);
                }
                this.adapter = new SNSImgsAdapter(this, this.mImagePathes, new MySendItemClick() {
                    @Override
                    public void DelitemClick() {
                        WorkFlowWebActivity.this.adapter.notifyDataSetChanged();
                    }
                });
                this.mGridView.setAdapter(this.adapter);
            }
        } else {
            SetSpinner();
        }
    }

    // Encodes as JPEG at quality 100, re-encodes at 80 when over 1024 KB, reads only the bounds,
    // then decodes with a sample size and passes the bitmap to ImageTools.compressImage. Example:
    // 1920x1080 gives 1920/480 = 4; 1080x1920 gives 1920/800 = 2.4, truncated to 2; a square image
    // keeps 1.
    public static Bitmap compressScale(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 1024) {
            baos.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        Log.i("", w + "---------------" + h);
        int be = 1;
        if (w > h && ((float) w) > 480.0f) {
            be = (int) (((float) newOpts.outWidth) / 480.0f);
        }
        if (w < h && ((float) h) > 800.0f) {
            be = (int) (((float) newOpts.outHeight) / 800.0f);
        }
        // Guards the truncation: a width just over 480, such as 500, would still give 1, but any
        // result of 0 is raised to 1, the smallest valid sample size.
        if (be <= 0) {
            be = 1;
        }
        newOpts.inSampleSize = be;
        return ImageTools.compressImage(BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, newOpts));
    }

    // Flag 0 is Base64.DEFAULT; bytes that do not form an image give a null bitmap.
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, 0);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    // Encodes as PNG at full quality; Base64.DEFAULT wraps lines in the output.
    public static String convertIconToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), 0);
    }

    // FormatFragment callback: returns the document id that onCreate took from the "id" extra or
    // the default.
    @Override
    public String getData() {
        return this.gongwenId;
    }

    @Override
    public String getStatus() {
        return this.statusFlag;
    }

    // Called by FormatFragment to show the right title again after the body tab made it invisible.
    @Override
    public void upView() {
        this.bTitleRight.setVisibility(View.VISIBLE);
    }

    // Compares host names only, ignoring case, scheme and port; a missing regUrl host or a null
    // target returns false.
    private boolean isOwnHost(String target) {
        String host = Uri.parse(Cfg.loadStr(getApplicationContext(), "regUrl", "")).getHost();
        return host != null && target != null && host.equalsIgnoreCase(Uri.parse(target).getHost());
    }

    // Applies the stored JSESSIONID as a cookie for the target URL only when it shares regUrl's
    // host. Runs before the first load and again from MyWebViewClient on each navigation, page
    // start and resource load.
    public void synCookies(Context context, String str) {
        if (!isOwnHost(str)) {
            return;
        }
        CookieSyncManager.createInstance(context);
        CookieManager mCookieManager = CookieManager.getInstance();
        mCookieManager.setAcceptCookie(true);
        mCookieManager.setCookie(str, "JSESSIONID=" + Cfg.loadStr(getApplicationContext(), "JSESSIONID", ""));
        CookieSyncManager.getInstance().sync();
    }

    // arg has to be an integer string, since Integer.valueOf throws otherwise before anything is
    // posted; value is the name of the page callback that upFile later calls.
    @JavascriptInterface
    public void addImage(String value, String arg, String id) {
        Message message = new Message();
        message.what = 3;
        message.obj = value;
        message.arg1 = Integer.valueOf(arg).intValue();
        this.handler.sendMessage(message);
    }

    // The page-supplied URL goes to LookFlowChartActivity as url1 through handler case 9.
    @JavascriptInterface
    public void lookFlowChart(String url) {
        Message message = new Message();
        message.what = 9;
        message.obj = url;
        this.handler.sendMessage(message);
    }

    // Stops any playing clip, then downloads this one from regUrl plus /download? plus the voice
    // query into a file named by the current time in milliseconds.
    @JavascriptInterface
    public void playaudio(String voice, String icolumn) {
        this.ids = icolumn;
        String voice_url = Cfg.loadStr(getApplicationContext(), "regUrl", "") + "/download?" + voice;
        MediaPlayerManager.getManager(this).release();
        downTheVoice(voice_url, ChatConst.voice_dir + System.currentTimeMillis() + ".aac");
    }

    // Downloads and plays only when external storage reports mounted; after playback stops, the
    // page's dialogue22 receives the column id. Download failures are ignored.
    public void downTheVoice(String voice_url, final String path) {
        if (Environment.getExternalStorageState().equals("mounted")) {
            XutilsTool.DownLoadFile(voice_url, path, new RequestDate(new RequestFileListener() {
                @Override
                public void onSuccess(Object object) {
                    MediaPlayerManager.getManager(WorkFlowWebActivity.this).playSound(path, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            MediaPlayerManager.getManager(WorkFlowWebActivity.this).stop();
                            WorkFlowWebActivity.this.webView.loadUrl("javascript:dialogue22('" + WorkFlowWebActivity.this.ids + "')");
                        }
                    });
                }

                @Override
                public void progress(long current, long count) {
                }

                @Override
                public void onFailure(Object object) {
                }
            }));
        }
    }

    @Override
    public String getFileUrl(Attachment file) {
        // Images use the /xs? endpoint and other files /download?; is_image has to be set, as
        // upFile does before calling this.
        return file.getIs_image().equals("1") ? Cfg.loadStr(getApplication(), "regUrl", "") + "/xs?" + file.getAttUrl() : Cfg.loadStr(getApplication(), "regUrl", "") + "/download?" + file.getAttUrl();
    }

    // Camera, gallery and file results arrive here as a path map; each path becomes an Attachment
    // named by its last path segment, replacing fileBeans, and upFile sends them. A null or empty
    // map does nothing.
    private void setPortraitChangeListener() {
        this.photoUtils = new PhotoUtils(new PhotoUtils.OnPhotoResultListener() {
            @Override
            public void onPhotoResult(Map<String, String> map) {
                if (map != null && map.size() != 0) {
                    if (WorkFlowWebActivity.this.fileBeans.size() != 0) {
                        WorkFlowWebActivity.this.fileBeans.clear();
                    }
                    for (String path : map.values()) {
                        String filename = path.substring(path.lastIndexOf("/") + 1);
                        Attachment file = new Attachment();
                        file.setFile_real_path(path);
                        file.setAttachName(filename);
                        WorkFlowWebActivity.this.fileBeans.add(file);
                    }
                    WorkFlowWebActivity.this.upFile();
                }
            }

            @Override
            public void onPhotoCancel() {
            }
        });
    }

    // A missing file is created empty and reported as 0 bytes.
    private static long getFileSize(File file) throws Exception {
        long size = 0;
        if (file.exists()) {
            size = file.length();
        } else {
            file.createNewFile();
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }

    // DecimalFormat "#.00" rounds to two decimals before the text is parsed back. Example:
    // 1,500,000 bytes at SIZETYPE_MB is 1.4305... and gives 1.43; an unknown type gives 0.
    private static double FormetFileSize(long fileS, int sizeType) {
        DecimalFormat df = new DecimalFormat("#.00");
        switch (sizeType) {
            case SIZETYPE_B:
                return Double.valueOf(df.format((double) fileS)).doubleValue();
            case SIZETYPE_KB:
                return Double.valueOf(df.format(((double) fileS) / 1024.0d)).doubleValue();
            case SIZETYPE_MB:
                return Double.valueOf(df.format(((double) fileS) / 1048576.0d)).doubleValue();
            case SIZETYPE_GB:
                return Double.valueOf(df.format(((double) fileS) / 1.073741824E9d)).doubleValue();
            default:
                return 0.0d;
        }
    }

    // Uploads fileBeans with run id, step and company, skipping files of 30 MB or more. Example:
    // 31,457,280 bytes is 30.00 MB and is skipped with a toast. The progress dialog closes when
    // the request ends either way.
    public void upFile() {
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        if (getIntent().getStringExtra("type").equals("work")) {
            params.put("module", "workflow");
        } else {
            params.put("module", "workflow");
        }
        List<File> files = new ArrayList<>();
        for (int i = 0; i < this.fileBeans.size(); i++) {
            File file = new File(this.fileBeans.get(i).getFile_real_path().toString());
            long size = 0;
            try {
                size = getFileSize(file);
                this.fileSizeMb = FormetFileSize(size, SIZETYPE_MB);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("siexas", String.valueOf(size));
            Log.e("siexas", String.valueOf(this.fileSizeMb));
            if (this.fileSizeMb < 30.0d) {
                files.add(file);
            } else {
                Toast.makeText(this.mContext, "你有一个文件限制了大小", Toast.LENGTH_SHORT).show();
            }
        }
        params.put("file", files.toArray(new File[0]));
        params.put("runId", this.runId);
        params.put("flowPrcs", this.flowStep);
        params.put("company", "xoa" + Cfg.loadStr(getApplicationContext(), "companyId", ""));
        RequestPost_UpLoadFile(this.sendFileType == 0 ? Info.UpFileWork : Info.UpFile, params, new RequestListener() {
            @Override
            @RequiresApi(api = 19)
            public void onSuccess(Object response) {
                String is_image = "";
                List<Attachment> list = JSON.parseArray(JSON.parseObject(response.toString()).getJSONArray("obj").toString(), Attachment.class);
                String ids = "";
                String name = "";
                for (int i = 0; i < list.size(); i++) {
                    Attachment file = list.get(i);
                    String ailse = file.getAttachName().toLowerCase();
                    // A name counts as an image when its lower-cased text contains one of the five
                    // image extensions; that flag then picks /xs or /download in getFileUrl.
                    if (ailse.contains(".bmp") || ailse.contains(".jpg") || ailse.contains(".jpeg") || ailse.contains(".png") || ailse.contains(".gif")) {
                        file.setIs_image("1");
                    } else {
                        file.setIs_image("0");
                    }
                    // Builds comma-ended lists, e.g. two files give "u1,u2," and "n1,n2,"; names
                    // have backslashes doubled and apostrophes escaped so they fit the
                    // single-quoted JS string. Example: it's.doc becomes it\'s.doc.
                    ids = (TextUtils.isEmpty(WorkFlowWebActivity.this.addFileName) || !WorkFlowWebActivity.this.addFileName.equals("imgupload3")) ? ids + WorkFlowWebActivity.this.getFileUrl(file) + "," : ids + Cfg.loadStr(WorkFlowWebActivity.this.getApplication(), "regUrl", "") + "/download?" + file.getAttUrl() + ",";
                    name = name + file.getAttachName().replace("\\", "\\\\").replace("'", "\\'") + ",";
                    // After the loop is_image holds the flag of the last file in the list.
                    is_image = file.getIs_image();
                }
                // When the server returned no files, the page callback is not called.
                if (!ids.isEmpty()) {
                    WorkFlowWebActivity.this.webView.evaluateJavascript("javascript:" + WorkFlowWebActivity.this.addFileName + "('" + ids + "','" + name + "','" + is_image + "')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
                DialogUtil.getInstance().dismissProgressDialog();
            }

            @Override
            public void onFailure(Object response) {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    // Builds an Attachment for preview: the image flag comes from the name's extension, and the
    // type is the text after the last dot, e.g. report.final.pdf gives pdf, or ".png" when there
    // is no dot. Handler case 5 then shows it.
    @JavascriptInterface
    public void overLookFile(String fileurl, String arg) {
        LogUtil.i("info_fileurl", fileurl);
        LogUtil.i("info_filename", arg);
        Attachment file = new Attachment();
        file.setAttachName(arg);
        file.setFile_real_path(fileurl);
        String ailse = file.getAttachName();
        if (ailse.contains(".bmp") || ailse.contains(".jpg") || ailse.contains(".jpeg") || ailse.contains(".png") || ailse.contains(".gif")) {
            file.setIs_image("1");
        } else {
            file.setIs_image("0");
        }
        if (file.getAttachName().contains(".")) {
            String[] strs = file.getAttachName().split("\\.");
            file.setFile_mimetype(strs[strs.length - 1]);
        } else {
            file.setFile_mimetype(".png");
        }
        Message message = new Message();
        message.obj = file;
        message.what = 5;
        this.handler.sendMessage(message);
    }

    // Starts ReadInfoActivity directly with the page's run, step and title; runId goes as an int
    // extra.
    @JavascriptInterface
    public void overLookCirculation(String title, int runid, String flowprocess, String prcsid) {
        Intent intent = new Intent(this, ReadInfoActivity.class);
        intent.putExtra("runId", runid);
        intent.putExtra("prcsId", prcsid);
        intent.putExtra("flowPrcs", flowprocess);
        intent.putExtra("runName", title);
        startActivity(intent);
    }

    // Bottom chooser whose options depend on type: 1 refuses files, 2 and 3 refuse gallery and
    // camera, and 3 adds a folder option that calls Folderselection(). The background is dimmed to
    // 0.5 until the popup is dismissed.
    public void showPopd(final PhotoUtils photoUtils, final int type) {
        CloseKeyBoard();
        View popview = View.inflate(this, R.layout.item_addfile, null);
        final PopupWindow mPopupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.AnimBottom);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WorkFlowWebActivity.this.backgroundAlpha(1.0f);
            }
        });
        backgroundAlpha(0.5f);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
        mPopupWindow.showAtLocation(popview, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        Button btSubmit = (Button) popview.findViewById(R.id.btnSubmit);
        LinearLayout layout_take = (LinearLayout) popview.findViewById(R.id.photo_file);
        LinearLayout layout_take1 = (LinearLayout) popview.findViewById(R.id.play_photo_file);
        LinearLayout layout_take2 = (LinearLayout) popview.findViewById(R.id.file_add);
        LinearLayout layout_take3 = (LinearLayout) popview.findViewById(R.id.file_adds);
        if (type == 3) {
            layout_take3.setVisibility(View.VISIBLE);
        } else {
            layout_take3.setVisibility(View.GONE);
        }
        btSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                WorkFlowWebActivity.this.backgroundAlpha(1.0f);
            }
        });
        layout_take.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                WorkFlowWebActivity.this.backgroundAlpha(1.0f);
                if (type == 2 || type == 3) {
                    WorkFlowWebActivity.this.ShowToast("不能上传该类型的文件");
                } else {
                    photoUtils.selectActivity(WorkFlowWebActivity.this);
                }
            }
        });
        layout_take1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                WorkFlowWebActivity.this.backgroundAlpha(1.0f);
                if (type == 2 || type == 3) {
                    WorkFlowWebActivity.this.ShowToast("不能上传该类型的文件");
                } else {
                    // Camera permission under request code 100 leads to takePicture through
                    // @PermissionSuccess; onActivityResult with request code 100 also calls it
                    // when the permission is granted.
                    PermissionGen.needPermission(WorkFlowWebActivity.this, 100, "android.permission.CAMERA");
                }
            }
        });
        layout_take2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                WorkFlowWebActivity.this.backgroundAlpha(1.0f);
                if (type == 1) {
                    WorkFlowWebActivity.this.ShowToast("不支持上传文件");
                } else {
                    photoUtils.selectFileActivity(WorkFlowWebActivity.this);
                }
            }
        });
        layout_take3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPopupWindow.dismiss();
                WorkFlowWebActivity.this.backgroundAlpha(1.0f);
                WorkFlowWebActivity.this.webView.loadUrl("javascript:Folderselection()");
            }
        });
    }

    @PermissionSuccess(requestCode = 100)
    private void takePicture() {
        this.photoUtils.takePicture(this);
    }

    // Creates a run at step 1 for the flow and loads the page with its id. Example:
    // ...?flowId=7&runId=no becomes ...?flowId=7&runId=42; a URL without &runId= gets it appended.
    // runId has to be numeric for Integer.valueOf. On failure the page is not loaded.
    public void getRunIdFrom(final String url) {
        RequestParams params = new RequestParams();
        params.put("flowId", getIntent().getStringExtra("flowId"));
        params.put("runId", "");
        params.put("prcsId", "1");
        params.put("flowStep", "1");
        RequestGet("/workflow/work/workfastAdd", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                String newUrl;
                String runId = JSON.parseObject(response.toString()).getJSONObject("object").getJSONObject("flowRun").getString("runId");
                if (url.contains("&runId=")) {
                    newUrl = url.replace("&runId=no", "&runId=" + runId);
                } else {
                    newUrl = url + "&runId=" + runId;
                }
                Message msg = new Message();
                msg.what = 8;
                msg.obj = newUrl;
                msg.arg1 = Integer.valueOf(runId).intValue();
                WorkFlowWebActivity.this.handler.sendMessage(msg);
            }

            @Override
            public void onFailure(Object response) {
            }
        });
    }

    // "0" requests a date-only picker, anything else date and time, through handler case 11.
    @JavascriptInterface
    public void setSelectTime(String hasTime) {
        Message msg = new Message();
        msg.what = 11;
        msg.obj = hasTime;
        this.handler.sendMessage(msg);
    }

    // urls is relative to regUrl and opens in WebActivity with the given title.
    @JavascriptInterface
    public void formInfoUrlLink(String urls, String title) {
        Log.i("info=", urls);
        String regUrl = Cfg.loadStr(this, "regUrl", "");
        Intent intent = new Intent();
        intent.putExtra("url", regUrl + urls);
        intent.setClass(this, WebActivity.class);
        intent.putExtra("title", title);
        startActivity(intent);
    }

    // Remembers the listener for the later DjSign call and opens handwriting at the page's width
    // and height; the result arrives under 501.
    @JavascriptInterface
    public void handWriteMobile(String listener, String widths, String heights) {
        this.Djposition = listener;
        Intent it = new Intent();
        it.setClass(this, PopDjSignActivity.class);
        it.putExtra("type", "SIGN_AUTO");
        it.putExtra("width", widths);
        it.putExtra("height", heights);
        startActivityForResult(it, 501);
    }

    // Clearing DJpng64 stops a later screen from reusing this signature, because results 501 and
    // 520 treat any stored value as a new one. Also stops the file view and closes the database.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.mImagePaths != null) {
            this.mImagePaths.clear();
        }
        if (this.mSuperFileView != null) {
            this.mSuperFileView.onStopDisplay();
        }
        this.isFirst = true;
        Cfg.saveStr(this, "DJpng64", "");
        if (this.mDatabase != null) {
            this.mDatabase.close();
        }
    }

    @Override
    public void intent_last() {
    }

    // Pages on other hosts open in an external app; links on regUrl's host, or with a non-http
    // scheme, load in place with the session cookie and a Referer, and the progress bar shows
    // between page start and finish.
    class MyWebViewClient extends WebViewClient {
        MyWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String str) {
            // Any http or https URL whose host differs from regUrl's goes to ACTION_VIEW; with no
            // app to handle it, it is only logged. Either way this WebView does not load it.
            if (str.startsWith("http") && !WorkFlowWebActivity.this.isOwnHost(str)) {
                try {
                    WorkFlowWebActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(str)));
                } catch (ActivityNotFoundException e) {
                    Log.e("WorkFlowWebActivity", "no activity for " + str);
                }
                return true;
            }
            if (!TextUtils.isEmpty(Cfg.loadStr(WorkFlowWebActivity.this.getApplicationContext(), "JSESSIONID", ""))) {
                WorkFlowWebActivity.this.synCookies(WorkFlowWebActivity.this, str);
            }
            Map<String, String> extraHeaders = new HashMap<>();
            // Referer carries the page URL the link was clicked on.
            extraHeaders.put("Referer", view.getUrl());
            view.loadUrl(str, extraHeaders);
            if (!view.getUrl().equals("workflow/work/workformh5")) {
                WorkFlowWebActivity.this.opinion.setVisibility(View.GONE);
            }
            return true;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // A load error hides the progress bar and shows a toast.
            super.onReceivedError(view, errorCode, description, failingUrl);
            WorkFlowWebActivity.this.pb_load.setVisibility(View.GONE);
            Toast.makeText(WorkFlowWebActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPageStarted(WebView view, String s, Bitmap o) {
            super.onPageStarted(view, s, o);
            WorkFlowWebActivity.this.synCookies(WorkFlowWebActivity.this, s);
            WorkFlowWebActivity.this.pb_load.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String s) {
            super.onPageFinished(view, s);
            WorkFlowWebActivity.this.pb_load.setVisibility(View.GONE);
            // ready() goes to the main WebView after the first finished load only.
            if (WorkFlowWebActivity.this.isFirst.booleanValue()) {
                WorkFlowWebActivity.this.webView.loadUrl("javascript:ready()");
                WorkFlowWebActivity.this.isFirst = false;
            }
        }

        @Override
        public void onLoadResource(WebView view, String s) {
            // Cookie sync for every resource, limited to regUrl's host by synCookies.
            WorkFlowWebActivity.this.synCookies(WorkFlowWebActivity.this, s);
            super.onLoadResource(view, s);
        }
    }

    // Creates child windows, shows page alerts as native dialogs and reports load progress to the
    // window.
    class MyWebChromeClient extends WebChromeClient {
        MyWebChromeClient() {
        }

        @Override
        @SuppressLint({"SetJavaScriptEnabled"})
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The child WebView gets the main settings plus multiple-window support and the
            // bridge, and is added inside the opener; onCloseWindow removes a closed child from
            // webView.
            WebView newWebView = new WebView(WorkFlowWebActivity.this);
            newWebView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            newWebView.getSettings().setJavaScriptEnabled(true);
            newWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            newWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            newWebView.getSettings().setSupportMultipleWindows(true);
            newWebView.getSettings().setSupportZoom(true);
            newWebView.getSettings().setBuiltInZoomControls(true);
            newWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            newWebView.getSettings().setUseWideViewPort(true);
            newWebView.getSettings().setLoadWithOverviewMode(true);
            newWebView.getSettings().setDisplayZoomControls(false);
            newWebView.addJavascriptInterface(WorkFlowWebActivity.this, "Android");
            newWebView.setWebViewClient(new WebViewClient());
            newWebView.setWebChromeClient(new MyWebChromeClient());
            newWebView.setInitialScale(25);
            view.addView(newWebView);
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(view);
            resultMsg.sendToTarget();
            view.setWebViewClient(new MyWebViewClient());
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The dialog cannot be cancelled, so the page's alert finishes only through the
            // positive button's confirm().
            AlertDialog.Builder b2 = new AlertDialog.Builder(WorkFlowWebActivity.this).setMessage(message).setPositiveButton(R.string.text_right, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            b2.setCancelable(false);
            b2.create();
            b2.show();
            return true;
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            WorkFlowWebActivity.this.webView.removeView(window);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Multiplies 0 to 100 progress by 100, so 37 becomes 3700.
            WorkFlowWebActivity.this.getWindow().setFeatureInt(2, newProgress * 100);
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    }

    // Appends chosen opinions to the countersign input and opens the opinion editor for the
    // trailing entry.
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        SpinnerSelectedListener() {
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
            String chosenOpinion = WorkFlowWebActivity.this.strArray.get(position);
            // Spinner reports position 0 when an adapter is set, so the header entry is excluded,
            // as is the editor entry.
            if (!(chosenOpinion.equals("设置常用意见") || chosenOpinion.equals("常用意见"))) {
                WorkFlowWebActivity.this.text_sign.setText(WorkFlowWebActivity.this.text_sign.getText().toString() + chosenOpinion);
                WorkFlowWebActivity.this.text_sign.setSelection(WorkFlowWebActivity.this.text_sign.getText().toString().length());
            }
            if (chosenOpinion.equals("设置常用意见")) {
                // Starts loading the editor list before the popup is built, then dims the window
                // to 0.5 while the editor is open.
                WorkFlowWebActivity.this.SetSpinner();
                View v = View.inflate(WorkFlowWebActivity.this, R.layout.pop_cyy, null);
                WorkFlowWebActivity.this.popupWindow = new PopupWindow(v, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
                WorkFlowWebActivity.this.popupWindow.setAnimationStyle(R.style.AnimBottom);
                WorkFlowWebActivity.this.popupWindow.setOutsideTouchable(false);
                WorkFlowWebActivity.this.popupWindow.setBackgroundDrawable(new PaintDrawable());
                WorkFlowWebActivity.this.popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
                final WindowManager.LayoutParams lp = WorkFlowWebActivity.this.getWindow().getAttributes();
                lp.alpha = 0.5f;
                WorkFlowWebActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                WorkFlowWebActivity.this.getWindow().setAttributes(lp);
                WorkFlowWebActivity.this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // On close, resets alpha and rebuilds the spinner from objectBean, the
                        // editor's latest list, with a fresh listener.
                        lp.alpha = 1.0f;
                        WorkFlowWebActivity.this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                        WorkFlowWebActivity.this.getWindow().setAttributes(lp);
                        WorkFlowWebActivity.this.strArray = new ArrayList<>();
                        WorkFlowWebActivity.this.strArray.clear();
                        WorkFlowWebActivity.this.strArray.addAll(Arrays.asList(WorkFlowWebActivity.commonOpinions));
                        if (!(WorkFlowWebActivity.this.objectBean == null || WorkFlowWebActivity.this.objectBean.size() == 0)) {
                            for (int i = 0; i < WorkFlowWebActivity.this.objectBean.size(); i++) {
                                WorkFlowWebActivity.this.strArray.add(WorkFlowWebActivity.this.objectBean.get(i).getOpinionContent());
                            }
                        }
                        WorkFlowWebActivity.this.strArray.add("设置常用意见");
                        SpinnerAdapter adapter = new SpinnerAdapter(WorkFlowWebActivity.this, R.layout.spinner_text, WorkFlowWebActivity.this.strArray);
                        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        WorkFlowWebActivity.this.spinner.setAdapter(adapter);
                        WorkFlowWebActivity.this.spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
                    }
                });
                WorkFlowWebActivity.this.listviewes = (DragSortListView) v.findViewById(R.id.listview);
                TextView CancellBack = (TextView) v.findViewById(R.id.cancel);
                ((EditText) v.findViewById(R.id.ed_cha)).setVisibility(View.GONE);
                CancellBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WorkFlowWebActivity.this.popupWindow.dismiss();
                    }
                });
                WorkFlowWebActivity.this.mInsertBtn = (TextView) v.findViewById(R.id.insert_btn);
                WorkFlowWebActivity.this.mInsertBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // "bian1" opens OpinionActivity for a new opinion; its return under 527
                        // reloads the list.
                        Intent intent = new Intent(WorkFlowWebActivity.this, OpinionActivity.class);
                        intent.putExtra("bian", "bian1");
                        WorkFlowWebActivity.this.startActivityForResult(intent, 527);
                    }
                });
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
        }
    }

    // lastClickTime is static, shared by every caller in the process.
    public static class Utils {
        private static final int MIN_CLICK_DELAY_TIME = 1000;
        private static long lastClickTime;

        /**
         * Returns true when at least 1000 ms have passed since the previous call, and records
         * every call. Example: calls at 0, 400, 1200 and 2300 ms give true, false, false, true,
         * since 1200 is only 800 after 400.
         */
        public static boolean isFastClick() {
            boolean flag = true;
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastClickTime < 1000) {
                flag = false;
            }
            lastClickTime = currentTime;
            return flag;
        }
    }
}
