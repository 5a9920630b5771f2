/*
 * Collects a countersign opinion: a text box with an emoji panel and @-mentions of colleagues, a
 * recorded voice clip that can be replayed, a handwritten signature image, and picked photos or
 * video. Clicks in onClick launch the signature pad, the media picker, the video player or voice
 * playback, and onActivityResult feeds their results back into the views. Typing "@" at the end of
 * the text opens the person chooser, whose selection returns under request 210 and is appended as
 * names. The fields animView, res and animationRes are shared by the playback click, its
 * completion listener and stop_voice, so a running animation is reset before another starts or
 * when playback ends.
 */
package com.gartelio.xtongda.content;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.UserBean;
import com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter.SelectDataImpl;
import com.gartelio.xtongda.qianzhang.popact.PopDjSignActivity;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.GlideLoader;
import com.lcw.library.imagepicker.ImagePicker;
import com.jalnelor.chatdemo.ui.adapter.CommonFragmentPagerAdapter;
import com.jalnelor.chatdemo.ui.fragment.ChatEmotionFragment;
import com.jalnelor.chatdemo.ui.view.EmotionInputDetector;
import com.jalnelor.chatdemo.ui.view.NoScrollViewPager;
import com.jalnelor.chatdemo.ui.widget.audioview.MediaPlayerManager;
import com.jalnelor.chatdemo.ui.widget.audioview.MediaRecordButton;
import com.jalnelor.chatdemo.utils.GlobalOnItemClickManagerUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 类描述：会签意见界面
 */
public class JointlySignActivity extends BaseActivity implements View.OnClickListener, EmotionInputDetector.SendMessage {
    private TextView bTitleRight,textTitleName;
    private Button sign_qian, sign_yuyin, sign_sp, sign_bq;
    //语音录制
    MediaRecordButton voiceBtn;
    /**
     * Path of the last recording, set by sendVoice and played by the text_yuyin click; it stays
     * null until a recording is made.
     */
    String voicePath;
    /**
     * Built in onCreate; it ties the input box, emoji button, emoji pager and record button
     * together and reports back through the SendMessage callbacks this class implements.
     */
    private  EmotionInputDetector mDetector;
    //表情面板的布局
    private LinearLayout emotionLayout;
   //表情的容器
    private NoScrollViewPager viewpager;
    private CommonFragmentPagerAdapter adapter;
    private ArrayList<Fragment> fragments;
    private ChatEmotionFragment chatEmotionFragment;

    private ImageView text_qian, text_yuyin, text_sp;
     //语音播放动画
    private ImageView animView;
    
   private EditText text_sign;
    /**
     * Request code shared by both ImagePicker launches; its result replaces the media list and
     * closes this screen.
     */
    private  static  final int REQUEST_SELECT_IMAGES_CODE = 0x01;
    private LinearLayout file_add, photo_file, play_photo_file;
    private GridView attachGridView;

   private LinearLayout layout_qian;
    /**
     * Selected media paths: they arrive with the starting intent, are preselected in the photo
     * picker, the first entry is what the video button plays, and a new pick is handed back to the
     * caller.
     */
    private ArrayList<String> mImagePaths;
    /**
     * People picked for an @-mention; the list is passed to the chooser and emptied after their
     * names are appended, so each mention starts from an empty list.
     */
    private List<UserBean> userBeanPeo11=new ArrayList<UserBean>();
    SelectDataImpl data1;
    /**
     * Start offset of the latest edit, recorded in beforeTextChanged and read in afterTextChanged
     * to find the text typed at the end.
     */
    private  int num;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jointly_sign);
        bTitleRight=(TextView)findViewById(R.id.textTitleRight);
        textTitleName=(TextView)findViewById(R.id.textTitleName);
        //签章
        sign_qian=(Button)findViewById(R.id.sign_qian);
        //录音
        voiceBtn = (MediaRecordButton) findViewById(R.id.sign_yuyin);
        //视频
        sign_sp=(Button)findViewById(R.id.sign_sp);
        //表情
        sign_bq=(Button)findViewById(R.id.sign_bq);
        //表情面板布局
        emotionLayout=(LinearLayout) findViewById(R.id.emotion_layout);
        //表情容器
        viewpager=(NoScrollViewPager) findViewById(R.id.viewpager);

        text_qian=(ImageView)findViewById(R.id.text_qian);
        text_yuyin=(ImageView)findViewById(R.id.text_yuyin);
        text_sp=(ImageView)findViewById(R.id.text_sp);
        //意见输入框
        text_sign=(EditText)findViewById(R.id.text_sign);
        // Every edit of the opinion box runs the @ check in textWatcher.
        text_sign.addTextChangedListener(textWatcher);
        attachGridView = (GridView) findViewById(R.id.linearLayout7);
        photo_file = (LinearLayout) findViewById(R.id.photo_file);
        play_photo_file = (LinearLayout) findViewById(R.id.play_photo_file);
        file_add = (LinearLayout) findViewById(R.id.file_add);
        layout_qian=(LinearLayout)findViewById(R.id.layout_qian);
        photo_file.setOnClickListener(this);
        play_photo_file.setOnClickListener(this);
        file_add.setOnClickListener(this);
        text_yuyin.setOnClickListener(this);
        layout_qian.setOnClickListener(this);
        sign_qian.setOnClickListener(this);
        sign_sp.setOnClickListener(this);
        text_sp.setOnClickListener(this);
        sign_bq.setOnClickListener(this);

        //表情初始化
        fragments=new ArrayList<>();
        chatEmotionFragment=new ChatEmotionFragment();
        fragments.add(chatEmotionFragment);
        adapter=new CommonFragmentPagerAdapter(getSupportFragmentManager(),fragments);
        viewpager.setAdapter(adapter);
        viewpager.setCurrentItem(0);

        // Built after the pager is set up, so the detector receives a pager that already has its
        // emoji page.
        mDetector=EmotionInputDetector.with(this,this)
                .setEmotionView(emotionLayout)
                .setViewPager(viewpager)
                .bindToEditTexts(text_sign)
                .bindToEmotionButtons(sign_bq)
                .bindToVoiceText(voiceBtn)
                .build();
        // Hooks the shared emoji item-click handler to the same opinion box.
        GlobalOnItemClickManagerUtils globalOnItemClickManager = GlobalOnItemClickManagerUtils.getInstance(this);
        globalOnItemClickManager.attachToEditText(text_sign);

        bTitleRight.setVisibility(View.VISIBLE);
        textTitleName.setText("会签意见");
        bTitleRight.setText("保存");
        // May be null when the caller passed no list; the video button checks for that before
        // reading the first entry.
        mImagePaths = getIntent().getStringArrayListExtra("mImagePaths");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Both the attachment tile and the sign button open the handwriting pad; its result
            // comes back as request 501, and the image itself is read from Cfg key DJpng64 rather
            // than from the result intent.
            case R.id.file_add:
            case R.id.sign_qian:
                Intent intent1 = new Intent();
                intent1.setClass(this, PopDjSignActivity.class);
                intent1.putExtra("type", "SIGN_AUTO");

                intent1.putExtra("width", "100");
                intent1.putExtra("height", "100");

                startActivityForResult(intent1, 501);

                break;
            case R.id.sign_sp:

                // Video only, single pick; the result replaces mImagePaths and ends this screen.
                ImagePicker.getInstance().setTitle("标题").showCamera(false). showImage(false).showVideo(true).
                        filterGif(false).setMaxCount(1).setSingleType(true).setImageLoader(new GlideLoader()).start(this, REQUEST_SELECT_IMAGES_CODE);
                break;
            case R.id.photo_file:
                // Photos and videos, up to 9, with the current list preselected.
                ImagePicker.getInstance().setTitle("标题").showCamera(false). showImage(true).showVideo(true).
                        filterGif(false).setMaxCount(9).setSingleType(false).setImagePaths(mImagePaths).setImageLoader(new GlideLoader()).start(this, REQUEST_SELECT_IMAGES_CODE);
                break;


            case R.id.text_sp:
                // Plays the first path, which after a video pick is the chosen video.
                if (mImagePaths != null && mImagePaths.size() != 0) {
                    Intent intent = new Intent(JointlySignActivity.this, VideoViewTestActivity.class);
                    intent.putExtra("path", mImagePaths.get(0));
                    startActivity(intent);
                }
                break;
            case R.id.text_yuyin:{
                // Resets a running playback first: the previous still icon is restored and the
                // player released, so a second tap starts the clip over from a reset state.
                if (animView != null) {
                    animView.setImageResource(res);
                    animView = null;
                    MediaPlayerManager.getManager(this).release();
                }
                // voice_right is cast to AnimationDrawable below, so it has to be an
                // animation-list drawable; icon_voice_right3 is the still frame put back when
                // playback ends.
                animationRes = R.drawable.voice_right;
                res = R.drawable.icon_voice_right3;
                animView = text_yuyin;

                animView.setImageResource(animationRes);

                AnimationDrawable anim = (AnimationDrawable) text_yuyin
                        .getDrawable();
                anim.start();
                // When the clip finishes, the still frame is restored and the shared animView
                // cleared, so stop_voice or a later tap find nothing to reset.
                MediaPlayerManager.getManager(this).playSound(voicePath, new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (animView != null && res != 0) {
                            animView.setImageResource(res);
                        }
                        animView = null;
                        MediaPlayerManager.getManager(JointlySignActivity.this).stop();
                    }
                });

                break;
            }
        }
    }


    /**
     * Mention, intent and text callbacks from the detector do nothing on this screen; the @ flow
     * is driven by textWatcher instead.
     */
    @Override
    public void sendatName(String user_name, int start, int length) {
      }

    @Override
    public void intent_last() {
      }

    @Override
    public void sendText(String text) {
            }

    @Override
    public void sendVoice(float seconds, String filePath) {
          // Called by the detector when recording finishes; only the path is kept and the duration
          // is dropped.
          this.voicePath=filePath;
    }

    /**
     * Same reset as the start of the playback click: still frame back, animView cleared, player
     * released.
     */
    @Override
    public void stop_voice() {
        if (animView != null) {
            animView.setImageResource(res);
            animView = null;
            MediaPlayerManager.getManager(this).release();
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);


        // Any cancelled or failed result is ignored, including those from the signature pad and
        // the chooser.
        if (resultCode != RESULT_OK) {
            return;
        }
        // A media pick ends this screen at once, returning the new list under mImagePaths; the
        // switch below has no branch for this code.
        if (requestCode == REQUEST_SELECT_IMAGES_CODE && resultCode == RESULT_OK) {
            mImagePaths = intent.getStringArrayListExtra("selectItems");
            Intent mIntent = new Intent();
            mIntent.putExtra("mImagePaths", mImagePaths);
            setResult(RESULT_OK, mIntent);
            finish();

        }
        switch (requestCode){
            case 210:
                // The chooser either returns the people as a JSON list in the user extra, or
                // leaves them in the SelectDataImpl singleton map, whose values are added to the
                // list.
                if (intent!=null&&intent.hasExtra("user")) {
                    userBeanPeo11 = JSONArray.parseArray(intent.getSerializableExtra("user").toString(), UserBean.class);
                } else {
                    if (userBeanPeo11 != null && userBeanPeo11.size() > 0) {
                        userBeanPeo11.clear();
                    }
                    data1=SelectDataImpl.getSelectIntence();
                    for(Map.Entry objectEntry:data1.getMapData().entrySet()){
                        ((List) userBeanPeo11).add(objectEntry.getValue());

                    }
                }
                if (userBeanPeo11.size() > 0) {
                    // Each name is followed by @ and each id by a comma, then the last character
                    // is cut: names A and B give A@B@, then A@B.
                    StringBuilder uName = new StringBuilder();
                    StringBuilder uId = new StringBuilder();
                    for (int i = 0; i < userBeanPeo11.size(); i++) {
                        uName.append(userBeanPeo11
                                .get(i).getUserName() + "@");
                        uId.append(userBeanPeo11.get(i)
                                .getUserId() + ",");
                    }
                    String userName = uName.substring(0,
                            uName.length() - 1).toString();
                    String userId = uId.substring(0,
                            uId.length() - 1).toString();
                    //追加到输入框
                    text_sign.setText(text_sign.getText().toString()  +userName);
                    // Cursor moves to the end so typing continues after the names.
                    text_sign.setSelection(text_sign.getText().toString().length());
                    userBeanPeo11.clear();
                }


                break;
            case 501:
                // The signature pad leaves its image as Base64 text under DJpng64; an empty value
                // is reported as failed handwriting.
                String settings = Cfg.loadStr(this, "DJpng64", "");

                Bitmap bitmap = base64ToBitmap(settings);
                if (!TextUtils.isEmpty(settings)) {
                text_qian.setImageBitmap(bitmap);

                } else {

                    ShowToast("手写失败");
                }


                break;

        }




    }
    /**
     * Decodes Base64 with the default flags into raw bytes and lets BitmapFactory build the image;
     * BitmapFactory returns null when the bytes are not a decodable image.
     */
    public static Bitmap base64ToBitmap(String base64Data) {
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        userBeanPeo11.clear();
    }

    /**
     * Detects an @ typed at the end: beforeTextChanged stores the edit start, and afterTextChanged
     * compares everything from there to the end with @. Typing @ after "ok" gives start 2 and
     * substring(2) equal to @, so the chooser opens; an @ typed mid-text is followed by the rest
     * of the text and does not match.
     */
    TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            num=start;
        }
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
        @Override
        public void afterTextChanged(Editable s) {
            String subStr = String.valueOf(s).substring(num);
            if (subStr.equals("@")) {
                Intent intent8 = new Intent(JointlySignActivity.this,
                        ChoosePeoActivity.class);
                intent8.putExtra("request", 1);
                intent8.putExtra("userBeanPeo", (Serializable) userBeanPeo11);
                // The chooser's result comes back as request 210.
                startActivityForResult(intent8, 210);
            }
        }
    };

    /**
     * Animation drawable and still frame for the playback view; res stays 0 until the first play,
     * and the completion listener skips restoring while it is 0.
     */
    int animationRes = 0;
    int res = 0;
}
