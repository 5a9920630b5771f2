package com.gartelio.xtongda.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.aip.asrwakeup3.core.recog.MyRecognizer;
import com.baidu.aip.asrwakeup3.core.recog.RecogResult;
import com.baidu.aip.asrwakeup3.core.recog.listener.ChainRecogListener;
import com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog;
import com.baidu.voicerecognition.android.ui.DigitalDialogInput;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.MyApplication;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.AiWidgetActivity;
import com.gartelio.xtongda.content.AivoiceActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.fragment.ApplicationFragment;
import com.gartelio.xtongda.fragment.CommunicateFragment;
import com.gartelio.xtongda.fragment.MoreFragment;
import com.gartelio.xtongda.fragment.SNSFragment;
import com.gartelio.xtongda.fragment.TodayFragment;
import com.gartelio.xtongda.model.TangshiBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.widget.AIWidget.BaiduAiConfig;
import com.gartelio.xtongda.widget.AIWidget.pensenter.HelloAiInterface;
import com.gartelio.xtongda.widget.AIWidget.pensenter.HelloAiPensenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

/**
 * The main screen: a bottom bar of tabs (today, apps, communication, SNS, more), each showing its
 * page in the content area.
 */
public class MainTabActivity extends BaseActivity implements HelloAiInterface {
    /** Request code of the AI dialogue's recognition dialog. */
    private static final int AI_DIALOGUE = 7;
    private static final int[] TAB_IDS = {R.id.tab_today, R.id.tab_apps, R.id.tab_communicate, R.id.tab_sns, R.id.tab_more};
    private final Fragment[] pages = new Fragment[TAB_IDS.length];
    private RadioGroup tabs;
    private long exitTime = 0;
    private MyRecognizer recognizer;
    private final ChainRecogListener dialogueListener = new ChainRecogListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab);
        tabs = (RadioGroup) findViewById(R.id.main_tabs);
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < TAB_IDS.length; i++) {
                    if (TAB_IDS[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        tabs.check(R.id.tab_today);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (recognizer != null) {
            recognizer.release();
        }
        super.onDestroy();
    }

    /** The day's recommended lines posted by the login; the AI card's greeting is chosen with them. */
    @Subscribe(sticky = true)
    public void onRecommendLines(ArrayList<String> recommend) {
        new HelloAiPensenter(this, this, recommend).setGreet();
    }

    /** Keeps the greeting that the AI card shows and speaks. */
    @Override
    public void setGreet(String textMessage) {
        Cfg.saveStr(this, "helloAi", textMessage);
    }

    private MyRecognizer recognizer() {
        if (recognizer == null) {
            recognizer = new MyRecognizer(this, dialogueListener);
        }
        return recognizer;
    }

    /** Voice wake-up (AI setting "rouse" on): listens once; hearing the assistant's name starts the dialogue. */
    public void start() {
        dialogueListener.addListener(new ChainRecogListener() {
            @Override
            public void onAsrFinalResult(String[] results, RecogResult recogResult) {
                dialogueListener.removeListener(this);
                if (results.length > 0 && results[0].contains(getString(R.string.ai_wake_word))) {
                    starts();
                }
            }

            @Override
            public void onAsrFinishError(int errorCode, int subErrorCode, String descMessage, RecogResult recogResult) {
                dialogueListener.removeListener(this);
            }
        });
        recognizer().start(new HashMap<String, Object>());
    }

    /** The AI dialogue: opens the recognition dialog; what is said picks the AI screen (see onActivityResult). */
    public void starts() {
        BaiduASRDigitalDialog.setInput(new DigitalDialogInput(recognizer(), dialogueListener, new HashMap<String, Object>()));
        startActivityForResult(new Intent(this, BaiduASRDigitalDialog.class), AI_DIALOGUE);
    }

    /** Reads out a poem picked at random from the poems shipped with the app. */
    public void GetDuShi() {
        InputStream in = getResources().openRawResource(R.raw.tangshi);
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        TangshiBean poems = JSON.parseObject(scanner.hasNext() ? scanner.next() : "{}", TangshiBean.class);
        scanner.close();
        List<TangshiBean.FatherBean.DesBean> all = new ArrayList<>();
        if (poems != null && poems.getFather() != null) {
            for (TangshiBean.FatherBean group : poems.getFather()) {
                if (group.getDes() != null) {
                    all.addAll(group.getDes());
                }
            }
        }
        if (all.isEmpty()) {
            return;
        }
        TangshiBean.FatherBean.DesBean poem = all.get(new Random().nextInt(all.size()));
        String author = poem.getDetail_author() == null || poem.getDetail_author().isEmpty() ? "" : poem.getDetail_author().get(0);
        new BaiduAiConfig(this).getSynthesizer().speak(poem.getTitle() + "，" + author + "。" + poem.getDetail_text());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        snsResult(requestCode, resultCode, data);
        if (requestCode == AI_DIALOGUE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> results = data.getStringArrayListExtra("results");
            String said = results == null || results.isEmpty() ? "" : results.get(0);
            if (said.contains(getString(R.string.ai_cmd_punch))) {
                startActivity(new Intent(this, AiWidgetActivity.class).putExtra("type", "punch"));
            } else if (said.contains(getString(R.string.ai_cmd_leave))) {
                startActivity(new Intent(this, AiWidgetActivity.class).putExtra("type", "leave"));
            } else if (said.contains(getString(R.string.ai_cmd_approve))) {
                startActivity(new Intent(this, AivoiceActivity.class).putExtra("type", "voice"));
            } else if (said.contains(getString(R.string.ai_cmd_poem))) {
                GetDuShi();
            } else {
                new BaiduAiConfig(this).getSynthesizer().speak(getString(R.string.ai_not_understood));
            }
        }
    }

    /** Counts the unread reminders of every group: the Today tab's badge (via the watchers) and the app icon's. */
    public void getMessageCount() {
        RequestParams params = new RequestParams();
        params.put("userId", Cfg.loadStr(this, "userId", ""));
        RequestGet(Info.Message, params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                JSONObject data = JSON.parseObject(response.toString()).getJSONObject("data");
                int count = 0;
                if (data != null) {
                    for (Object group : data.values()) {
                        if (group instanceof JSONArray) {
                            count += ((JSONArray) group).size();
                        }
                    }
                }
                MyApplication.SubscriptCount = count;
                ShortcutBadger.applyCount(getApplicationContext(), count);
                MyApplication.getInstance().watched.notifyWatcher(count);
            }

            @Override
            public void onFailure(Object response) {
            }
        });
    }

    /** The page of each tab. */
    private Fragment newPage(int index) {
        switch (index) {
            case 0:
                return new TodayFragment();
            case 1:
                return new ApplicationFragment();
            case 2:
                return new CommunicateFragment();
            case 3:
                return new SNSFragment();
            case 4:
                return new MoreFragment();
            default:
                return null;
        }
    }

    /**
     * The SNS page starts its screens through this activity: 1 a new post, 2 a post's details, 3 a comment.
     */
    private void snsResult(int requestCode, int resultCode, Intent data) {
        SNSFragment sns = (SNSFragment) pages[3];
        if (sns == null || resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            sns.refeshData();
        } else if (requestCode == 2 && data != null) {
            sns.upDateComAndLike(data);
        } else if (requestCode == 3 && data != null) {
            sns.updateCommentNum(data);
        }
    }

    private void showTab(int index) {
        if (pages[index] == null) {
            pages[index] = newPage(index);
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment page : pages) {
            if (page != null && page.isAdded()) {
                transaction.hide(page);
            }
        }
        Fragment page = pages[index];
        if (page != null) {
            if (page.isAdded()) {
                transaction.show(page);
            } else {
                transaction.add(R.id.main_content, page);
            }
        }
        transaction.commitNowAllowingStateLoss();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), getString(R.string.text_exit), Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                AppManager.getAppManager().AppExit(this);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
