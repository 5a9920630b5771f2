/*
 * Shows recent approval workflows fetched from the server as horizontally paged cards, and lets
 * the user approve or reject the card's flow by tapping a button or by answering aloud. toLeave
 * loads the list and wires the adapter callbacks. Button taps, the speak button and recognized
 * speech all go through runid and flowid into setDate, which submits the decision. When the stored
 * "greet" setting is "0", the synthesizer reads the first flow's preset text and then the decision
 * reply, and onSpeechFinish uses count to alternate between opening the recognition dialog and
 * reloading. The hosting activity must be a BaseActivity and must forward its onActivityResult
 * calls here, because LinearLayout receives none itself.
 */
package com.gartelio.xtongda.widget.AIWidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SnapHelper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.recog.listener.ChainRecogListener;
import com.baidu.aip.asrwakeup3.core.recog.listener.IRecogListener;
import com.baidu.aip.asrwakeup3.core.recog.listener.MessageStatusRecogListener;
import com.baidu.aip.asrwakeup3.core.util.MyLogger;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizer;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DigitalDialogInput;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.widget.AIWidget.adapter.IeaveVoiceAdapter;
import com.gartelio.xtongda.widget.AIWidget.model.VoiceBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * VoiceWidget：AI语音小部件
 */
public class VoiceWidget extends LinearLayout implements IRecogListener {
    /**
     * Inflated root of widget_voice_layout, added by getView as this layout's child; the recycler
     * view is looked up inside it.
     */
    public View widget;
    /**
     * Counts finished utterances of the shared synthesizer and is incremented in onSpeechFinish;
     * its value decides whether the next step is listening or reloading.
     */
    public int count = 0;
    private ImageView imagee;
    private RecyclerView recyclerView;
    /**
     * Speech recognizer handed to every DigitalDialogInput; it is created in initView, which runs
     * after getView has already started the first toLeave request.
     */
    public MyRecognizer myRecognizer;
    boolean bobao = true;
    private List<VoiceBean.ObjBean> list = new ArrayList<>();
    /**
     * Views received from the adapter's getimage callback: the question text, the reply text shown
     * after a decision, and the tip that states how many flows were found.
     */
    private TextView questionText, resultText, lius;
    /**
     * Buttons received from the adapter's callbacks; each new card bound overwrites them, so the
     * fields hold the most recent ones the adapter handed over.
     */
    private Button approveButton, rejectButton;
    /**
     * Rebuilt before each launch of the recognition dialog and passed to it statically through
     * BaiduASRDigitalDialog.setInput.
     */
    private DigitalDialogInput input;
    private int approveType;//1表示同意，0表示不同意
    /**
     * Last parsed response from /AI/getRecentWorkFlow; pickFlowOf indexes its list by adapter
     * position, so it must stay the same list the adapter was given.
     */
    private VoiceBean voiceBean;
    /**
     * Set to the first flow on every successful load and overwritten by pickFlowOf when a card's
     * button is tapped, so spoken answers apply to whichever flow was picked last.
     */
    private int runid, flowid;//当前语音数据的runID
    Context mContext;
    private static String TAG = "ActivityUiDialog";
    /**
     * Dispatches recognizer events to every listener added to it; initView adds a
     * MessageStatusRecogListener bound to handler.
     */
    private ChainRecogListener chainRecogListener;
    /**
     * Prefix for the logged dialog result; onActivityResult appends to it on every call and never
     * resets it, so the logged text keeps growing.
     */
    private String message = "对话框的识别结果：";
    private Handler handler = new Handler();
    public BaiduAiConfig config;
    private Boolean enabled = true;
    /**
     * True while the recognition dialog is open: set before each launch and cleared when
     * onActivityResult is called.
     */
    private boolean running = true;//是否正在识别中
    /**
     * Holds the "msg" text of the last /AI/approve response, whether or not it succeeded.
     */
    private String responseMessage;//单条回复语音的返回信息
    private boolean tonges = true;
    IeaveVoiceAdapter ieaveVoiceAdapter;
    private ArrayList results;
    private int firstType = 1;
    private int erci = 2;


    public VoiceWidget(Context context) {
        super(context);
        this.mContext = context;
        // getView runs first so the recycler view exists before initView configures it.
        getView();
        initView();

    }

    private void initView() {
        // A horizontal layout manager plus a PagerSnapHelper makes each swipe stop on exactly one
        // card.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);//布局管理器
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);//设置滚动的方向是水平
        recyclerView.setLayoutManager(linearLayoutManager);

        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(recyclerView);
        //初始化语音控件
        config = new BaiduAiConfig(mContext);
        // Recognizer events go to the chain listener rather than straight to one listener, so more
        // listeners can be added to it later.
        chainRecogListener = new ChainRecogListener();
        myRecognizer = new MyRecognizer(mContext, VoiceWidget.this);
        chainRecogListener.addListener(new MessageStatusRecogListener(handler));
        // 将listener传入识别内核
        myRecognizer.setEventListener(chainRecogListener);
    }

    public void getView() {
        widget = LayoutInflater.from(getContext()).inflate(
                R.layout.widget_voice_layout, null);
        // The config is created here so it already exists when toLeave's callbacks speak through
        // it.
        config = new BaiduAiConfig(mContext);
        recyclerView = widget.findViewById(R.id.recy);


        this.addView(widget);
        // The first data load starts as soon as the layout is attached.
        toLeave();

    }

    private void toLeave() {
        // Requests the first page with at most five recent flows; useFlag is sent as a boolean.
        RequestParams params = new RequestParams();
        params.put("page", "1");
        params.put("pageSize", "5");
        params.put("useFlag", true);
        ((BaseActivity) getContext()).RequestGet("/AI/getRecentWorkFlow", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                voiceBean = JSON.parseObject(response.toString(), VoiceBean.class);
                // A null body, a null list or an empty list all count as "no data" and fall to the
                // toast below.
                if (voiceBean != null && voiceBean.getObj() != null && !voiceBean.getObj().isEmpty()) {
                    //返回了有数据

                    ieaveVoiceAdapter = new IeaveVoiceAdapter(mContext, voiceBean.getObj());
                    recyclerView.setAdapter(ieaveVoiceAdapter);
                    // The first flow is the one the greeting reads out. A tap on a card's
                    // buttons picks that card's flow instead (pickFlowOf).
                    runid = voiceBean.getObj().get(0).getRunId();
                    flowid = voiceBean.getObj().get(0).getFlowId();
                    // The adapter hands each card's buttons and text views back through these
                    // callbacks, and the widget attaches its own click handlers to them.
                    ieaveVoiceAdapter.setTongListener(new IeaveVoiceAdapter.TongListener() {
                        @Override
                        public void gettongyi(Button tongyi) {
                            approveButton = tongyi;
                            //同意
                            tongyi.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // isFastClick returns false when less than 1000 ms have passed
                                    // since the previous tap on any guarded button, so a double
                                    // tap submits only once.
                                    if (!Utils.isFastClick()) {
                                        return;
                                    }
                                    // The buttons are hidden before the request so the same flow
                                    // cannot be submitted twice; setDate's failure path shows them
                                    // again.
                                    approveButton.setVisibility(View.GONE);
                                    rejectButton.setVisibility(View.GONE);
                                    resultText.setVisibility(View.VISIBLE);
                                    approveType = 1;
                                    // The tapped card's flow must be picked before setDate reads
                                    // runid and flowid, otherwise the first flow would be
                                    // submitted.
                                    pickFlowOf(v);
                                    setDate(runid, flowid, approveType);
                                }
                            });
                        }

                        @Override
                        public void getbutongyi(Button butongyi) {
                            rejectButton = butongyi;
                            //不同意
                            butongyi.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!Utils.isFastClick()) {
                                        return;
                                    }
                                    approveButton.setVisibility(View.GONE);
                                    rejectButton.setVisibility(View.GONE);
                                    resultText.setVisibility(View.VISIBLE);
                                    approveType = 0;
                                    // Same steps as the approve handler, with type 0 sent to the
                                    // server as a rejection.
                                    pickFlowOf(v);
                                    setDate(runid, flowid, approveType);
                                }
                            });
                        }


                        @Override
                        public void getimage(Button speakButton, TextView textView, TextView textView1, TextView textViewtip) {

                            questionText = textView;
                            resultText = textView1;
                            lius = textViewtip;
                            // The count comes from the list as it is when the card is bound, for
                            // example "帮您找到3个审批流程" when three flows came back.
                            int size = voiceBean.getObj().size();
                            lius.setText("帮您找到" + size + "个审批流程,请回答同意或者不同意");
                            //语音，点击事件
                            speakButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //打开识别对话框，识别同意或不同意
                                    pickFlowOf(v);
                                    HashMap<String, Object> params = new HashMap<>();

                                    Bundle bundle = new Bundle();

                                    // An empty parameter map is passed, so the dialog runs the
                                    // recognizer with its default settings.
                                    input = new DigitalDialogInput(myRecognizer, chainRecogListener, params);

                                    // The dialog activity reads its input from this static setter,
                                    // so it must be set before the intent is started.
                                    BaiduASRDigitalDialog.setInput(input);
                                    Intent intent = new Intent(mContext, BaiduASRDigitalDialog.class);
                                    running = true;
                                    // Request code 2 is the one onActivityResult checks; the
                                    // context must be an Activity for this cast.
                                    ActivityCompat.startActivityForResult((Activity) mContext, intent, 2, bundle);
                                }
                            });
                        }

                    });
                    //greet为0时播报第一条流程的预设语音
                    final String greet = Cfg.loadStr(mContext, "greet", "1");
                    // Cfg returns "1" when no greet value is stored, so the greeting is spoken
                    // only when the setting was explicitly saved as "0".
                    if (!TextUtils.isEmpty(greet) && greet.equals("0")) {
                        // Reads out the first flow's preset text; its finish triggers
                        // onSpeechFinish, which opens the recognition dialog.
                        config.getSynthesizer().speak(voiceBean.getObj().get(0).getPreSet());

                    }

                    //监听合成状态，播放完之后点击语音
                    SpeechSynthesizer.getInstance().setSpeechSynthesizerListener(new SpeechSynthesizerListener() {
                        @Override
                        public void onSynthesizeStart(String utteranceId) {

                        }

                        @Override
                        public void onSynthesizeDataArrived(String utteranceId, byte[] audioData, int progress, int engineType) {

                        }

                        @Override
                        public void onSynthesizeFinish(String utteranceId) {

                        }

                        @Override
                        public void onSpeechStart(String utteranceId) {

                        }

                        //播放完之后自动点击语音 录音
                        @Override
                        public void onSpeechFinish(String utteranceId) {
                            //奇数次播报结束后开启识别，偶数次重新获取最近数据
                            count++;
                            // count picks what each finished utterance triggers. Odd values 1 to
                            // 17 open the recognition dialog, and even values 2 to 18 reload the
                            // recent flows. So the greeting is followed by listening, the spoken
                            // approval reply by a reload, and that reload's greeting by listening
                            // again. After 18, count returns to 0, so the cycle repeats.
                            if (count == 1) {
                                // 播报结束后开启识别
                                HashMap<String, Object> params = new HashMap<>();
                                // Same dialog launch as the speak button, with request code 2,
                                // started automatically once speech has finished.
                                Bundle bundle = new Bundle();
                                input = new DigitalDialogInput(myRecognizer, chainRecogListener, params);
                                BaiduASRDigitalDialog.setInput(input);
                                Intent intent = new Intent(mContext, BaiduASRDigitalDialog.class);
                                running = true;
                                ActivityCompat.startActivityForResult((Activity) mContext, intent, 2, bundle);
                            } else if (count == 2) {
                                //联网获取最近数据
                                toLeave();
                            } else if (count == 3) {
                                // 播报结束后开启识别
                                HashMap<String, Object> params = new HashMap<>();
                                Bundle bundle = new Bundle();
                                input = new DigitalDialogInput(myRecognizer, chainRecogListener, params);
                                BaiduASRDigitalDialog.setInput(input);
                                Intent intent = new Intent(mContext, BaiduASRDigitalDialog.class);
                                running = true;
                                ActivityCompat.startActivityForResult((Activity) mContext, intent, 2, bundle);
                            } else if (count == 4) {
                                //联网获取最近数据
                                toLeave();
                            } else if (count == 5) {
                                // 播报结束后开启识别
                                HashMap<String, Object> params = new HashMap<>();
                                Bundle bundle = new Bundle();
                                input = new DigitalDialogInput(myRecognizer, chainRecogListener, params);
                                BaiduASRDigitalDialog.setInput(input);
                                Intent intent = new Intent(mContext, BaiduASRDigitalDialog.class);
                                running = true;
                                ActivityCompat.startActivityForResult((Activity) mContext, intent, 2, bundle);
                            } else if (count == 6) {
                                //联网获取最近数据
                                toLeave();
                            } else if (count == 7) {
                                // 播报结束后开启识别
                                HashMap<String, Object> params = new HashMap<>();
                                Bundle bundle = new Bundle();
                                input = new DigitalDialogInput(myRecognizer, chainRecogListener, params);
                                BaiduASRDigitalDialog.setInput(input);
                                Intent intent = new Intent(mContext, BaiduASRDigitalDialog.class);
                                running = true;
                                ActivityCompat.startActivityForResult((Activity) mContext, intent, 2, bundle);
                            } else if (count == 8) {
                                //联网获取最近数据
                                toLeave();

                            } else if (count == 9) {
                                // 播报结束后开启识别
                                HashMap<String, Object> params = new HashMap<>();
                                Bundle bundle = new Bundle();
                                input = new DigitalDialogInput(myRecognizer, chainRecogListener, params);
                                BaiduASRDigitalDialog.setInput(input);
                                Intent intent = new Intent(mContext, BaiduASRDigitalDialog.class);
                                running = true;
                                ActivityCompat.startActivityForResult((Activity) mContext, intent, 2, bundle);
                            } else if (count == 10) {
                                //联网获取最近数据
                                toLeave();

                            } else if (count == 11) {
                                // 播报结束后开启识别
                                HashMap<String, Object> params = new HashMap<>();
                                Bundle bundle = new Bundle();
                                input = new DigitalDialogInput(myRecognizer, chainRecogListener, params);
                                BaiduASRDigitalDialog.setInput(input);
                                Intent intent = new Intent(mContext, BaiduASRDigitalDialog.class);
                                running = true;
                                ActivityCompat.startActivityForResult((Activity) mContext, intent, 2, bundle);
                            } else if (count == 12) {
                                //联网获取最近数据
                                toLeave();

                            } else if (count == 13) {
                                // 播报结束后开启识别
                                HashMap<String, Object> params = new HashMap<>();
                                Bundle bundle = new Bundle();
                                input = new DigitalDialogInput(myRecognizer, chainRecogListener, params);
                                BaiduASRDigitalDialog.setInput(input);
                                Intent intent = new Intent(mContext, BaiduASRDigitalDialog.class);
                                running = true;
                                ActivityCompat.startActivityForResult((Activity) mContext, intent, 2, bundle);
                            } else if (count == 14) {
                                //联网获取最近数据
                                toLeave();

                            } else if (count == 15) {
                                // 播报结束后开启识别
                                HashMap<String, Object> params = new HashMap<>();
                                Bundle bundle = new Bundle();
                                input = new DigitalDialogInput(myRecognizer, chainRecogListener, params);
                                BaiduASRDigitalDialog.setInput(input);
                                Intent intent = new Intent(mContext, BaiduASRDigitalDialog.class);
                                running = true;
                                ActivityCompat.startActivityForResult((Activity) mContext, intent, 2, bundle);
                            } else if (count == 16) {
                                //联网获取最近数据
                                toLeave();

                            } else if (count == 17) {
                                // 播报结束后开启识别
                                HashMap<String, Object> params = new HashMap<>();
                                Bundle bundle = new Bundle();
                                input = new DigitalDialogInput(myRecognizer, chainRecogListener, params);
                                BaiduASRDigitalDialog.setInput(input);
                                Intent intent = new Intent(mContext, BaiduASRDigitalDialog.class);
                                running = true;
                                ActivityCompat.startActivityForResult((Activity) mContext, intent, 2, bundle);
                            } else if (count == 18) {
                                // count is reset before the reload, so the next greeting raises it
                                // to 1 and listening starts again.
                                count = 0;
                                //联网获取最近数据
                                toLeave();
                            }
                        }

                        @Override
                        public void onSpeechProgressChanged(String utteranceId, int progress) {
                        }

                        @Override
                        public void onError(String utteranceId, SpeechError error) {

                        }

                    });

                } else {
                    // A null or empty result and a failed request show the same message.
                    Toast.makeText(mContext, "暂无审批数据", Toast.LENGTH_SHORT).show();

                }
            }

            @Override
            public void onFailure(Object error) {
                // A failed request shows the same toast as an empty result and leaves the current
                // cards and flow ids unchanged.
                Toast.makeText(mContext, "暂无审批数据", Toast.LENGTH_SHORT).show();
            }
        });

    }

    /** The flow of the card that holds the tapped view becomes the one to approve or reject. */
    private void pickFlowOf(View v) {
        // findContainingItemView climbs from the tapped view to its card, and
        // getChildAdapterPosition turns that card into an index into the same list the adapter
        // shows; a tap on the third card gives position 2 and so the third flow.
        VoiceBean.ObjBean flow = voiceBean.getObj().get(recyclerView.getChildAdapterPosition(recyclerView.findContainingItemView(v)));
        runid = flow.getRunId();
        flowid = flow.getFlowId();
    }

    //静态方法防重复点击
    public static class Utils {
        /**
         * Static, so one timestamp is shared by every guarded button in every VoiceWidget; it
         * starts at 0, so the first tap always passes.
         */
        private static long lastClickTime;
        private static final int MIN_CLICK_DELAY_TIME = 1000;//两次点击的最小间隔（毫秒）

        // 距上次点击已超过最小间隔时返回true
        public static boolean isFastClick() {
            boolean flag = false;
            long currentClickTime = System.currentTimeMillis();
            // The timestamp is updated even when the tap is rejected: taps at 0 ms, 600 ms and
            // 1200 ms pass, fail and fail, because each gap is only 600 ms.
            if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
                flag = true;
            }
            lastClickTime = currentClickTime;
            return flag;
        }
    }

    /**
     * 识别对话框返回后记录识别结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cleared for every result, whatever the request code, because the dialog has closed.
        running = false;
        Log.i(TAG, "requestCode" + requestCode);
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // Only the first entry of the "results" list is logged; a null or empty list adds
                // nothing to message.
                ArrayList<String> resultList = data.getStringArrayListExtra("results");
                if (resultList != null && resultList.size() > 0) {
                    message += resultList.get(0);

                }
            } else {
                message = message + "没有结果";
            }
            MyLogger.info(message);

        }
    }

    /**
     * 提交审批结果，同意，不同意
     *
     * @param runid
     * @param flowid
     * @param status
     */
    private void setDate(int runid, int flowid, int status) {

        RequestParams params = new RequestParams();
        // runId and flowId together identify the flow; type 1 approves and 0 rejects.
        params.put("runId", runid);//表示当前的ID
        params.put("type", status);//审批类型，1同意，0不同意
        params.put("flowId", flowid);//表示当前的ID

        ((BaseActivity) getContext()).RequestGet("/AI/approve", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                // The response is expected to be a JSON object with a boolean "flag" and a text
                // "msg".
                JSONObject object = JSON.parseObject(response.toString());
                Boolean flag = object.getBoolean("flag");
                responseMessage = object.getString("msg");
                if (flag == true) {
                    resultText.setText(object.getString("msg"));
                    Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    // With greet "0" the reply is spoken, and onSpeechFinish reloads when speech
                    // ends; otherwise the reload happens here directly, so each success leads to
                    // exactly one reload.
                    final String greet = Cfg.loadStr(mContext, "greet", "1");
                    if (!TextUtils.isEmpty(greet) && greet.equals("0")) {
                        config.getSynthesizer().speak(object.getString("msg"));
                    } else {
                        //联网获取最近数据
                        toLeave();
                    }
                } else {
                    Toast.makeText(mContext, object.getString("msg"), Toast.LENGTH_SHORT).show();
                    // A refused decision is spoken whatever the greet setting, and the buttons
                    // stay hidden.
                    config.getSynthesizer().speak(object.getString("msg"));

                }

            }

            @Override
            public void onFailure(Object error) {
                // On a network failure the buttons come back and the reply text is hidden, so the
                // user can try again.
                approveButton.setVisibility(View.VISIBLE);
                rejectButton.setVisibility(View.VISIBLE);
                resultText.setVisibility(View.GONE);
                Toast.makeText(mContext, R.string.err_msg_upload, Toast.LENGTH_SHORT).show();
            }
        });


    }

    /**
     * 语音识别结果
     *
     * @param results
     * @param recogResult
     */
    @Override
    public void onAsrFinalResult(String[] results, RecogResult recogResult) {
        // Only the first recognition candidate is used.
        String res = "";
        res += results[0];
        // The last character is dropped before matching, so "同意。" becomes "同意" and matches
        // exactly; text with no trailing mark loses a real character, and "行" alone would become
        // empty.
        String substring = res.substring(0, res.length() - 1);
        // Matching is exact equality against fixed phrases, so "我同意" or "同意吧" match neither list
        // and submit nothing.
        if (substring.equals("同意") || substring.equals("可以") || substring.equals("批准") || substring.equals("好的") || substring.equals("行")|| substring.equals("没问题")) {
            //同意
            approveButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            resultText.setVisibility(View.VISIBLE);
            approveType = 1;
            // Uses runid and flowid as last set, either by the most recent load or by the last
            // card tapped.
            setDate(runid, flowid, approveType);
        } else if (substring.equals("不同意") || substring.equals("不可以") || substring.equals("不行") || substring.equals("不批准") || substring.equals("不")|| substring.equals("不统一")) {
            approveButton.setVisibility(View.GONE);
            rejectButton.setVisibility(View.GONE);
            resultText.setVisibility(View.VISIBLE);
            approveType = 0;
            setDate(runid, flowid, approveType);

        }
    }

    /**
     * Only the final result drives a decision; the remaining recognizer callbacks are left empty.
     */
    @Override
    public void onAsrReady() {

    }

    @Override
    public void onAsrBegin() {

    }

    @Override
    public void onAsrEnd() {

    }

    @Override
    public void onAsrPartialResult(String[] results, RecogResult recogResult) {

    }

    @Override
    public void onAsrOnlineNluResult(String nluResult) {

    }

    @Override
    public void onAsrFinish(RecogResult recogResult) {

    }

    /**
     * Recognition errors are ignored, so the buttons stay visible, nothing is submitted, and the
     * user can tap again.
     */
    @Override
    public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {

    }

    @Override
    public void onAsrLongFinish() {

    }

    @Override
    public void onAsrVolume(int volumePercent, int volume) {

    }

    @Override
    public void onAsrAudio(byte[] data, int offset, int length) {

    }

    /**
     * The widget does nothing when the recognizer exits; running is cleared only by
     * onActivityResult.
     */
    @Override
    public void onAsrExit() {

    }

    @Override
    public void onOfflineLoaded() {

    }

    @Override
    public void onOfflineUnLoaded() {

    }
}
