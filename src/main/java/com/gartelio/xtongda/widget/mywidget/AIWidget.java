/*
 * Builds an assistant card from a JSON config object: it inflates a layout, loads the card image
 * from the stored "regUrl" prefix plus the object's "img" field, and shows the "name" field as the
 * title. The constructor calls getView, which looks up the child views, creates the speech config,
 * calls setData and then adds the inflated view. setData also copies the nested "object" fields
 * into Cfg storage and binds every button to this class's onClick. Clicks open activities with a
 * "type" extra, speak the greeting text, or call methods on the host, so the Context passed in
 * must be a MainTabActivity.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.activity.MainTabActivity;
import com.gartelio.xtongda.content.AISettingActivity;
import com.gartelio.xtongda.content.AiWidgetActivity;
import com.gartelio.xtongda.content.AivoiceActivity;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.AIWidget.BaiduAiConfig;

public class AIWidget extends LinearLayout implements View.OnClickListener

{
    TextView bt_shenpi, tvSeting, bt_qingjia;
    TextView bt_duihua, bt_daka, bt_chucai, bt_dushi;
    TextView text_speak;
    Context context;
    public View widget;
    public TextView tvTile;
    public ImageView imageView;
    LinearLayout linearLayout1;
    BaiduAiConfig config;
    private JSONObject object;

    public AIWidget(Context context, JSONObject object) {
        super(context);
        this.context = context;
        this.object = object;
        getView();
    }

    public void getView() {
        widget = LayoutInflater.from(getContext()).inflate(R.layout.widget_layout_ai, null);
        tvTile = (TextView) widget.findViewById(R.id.title);
        linearLayout1 = (LinearLayout) widget.findViewById(R.id.linearLayout1);
        imageView = (ImageView) widget.findViewById(R.id.image);
        bt_shenpi = (TextView) widget.findViewById(R.id.bt_shenpi);
        tvSeting = (TextView) widget.findViewById(R.id.tell_ai);
        bt_qingjia = (TextView) widget.findViewById(R.id.bt_qinjia);
        bt_duihua = (TextView) widget.findViewById(R.id.bt_duihua);
        bt_daka = (TextView) widget.findViewById(R.id.bt_daka);
        bt_dushi = (TextView) widget.findViewById(R.id.bt_dushi);
        text_speak = (TextView) widget.findViewById(R.id.text_speak);
        // Created before setData and before any click, because onClick reaches the synthesizer
        // through this config.
        config = new BaiduAiConfig(context);
        setData();
        addView(widget);
    }

    public void setData() {
        UtilsTool.imageload(getContext(), imageView, Cfg.loadStr(getContext(), "regUrl", "") + object.getString("img"));
        tvTile.setText(object.getString("name"));
        tvTile.setOnClickListener(this);
        JSONObject jsonObject = object.getJSONObject("object");
        if (jsonObject != null) {
            Cfg.saveStr(context, "approval", jsonObject.getString("approval"));
            Cfg.saveStr(context, "greet", jsonObject.getString("greet"));
            Cfg.saveStr(context, "rouse", jsonObject.getString("rouse"));
            // Reads back the "rouse" value just saved above; only the exact string "0" leads to
            // the host's start() call.
            String rouse = Cfg.loadStr(context, "rouse", "1");
            if (!TextUtils.isEmpty(rouse)) {
                // The cast requires the widget's context to be a MainTabActivity; the same holds
                // for the bt_dushi and bt_duihua branches below.
                if (rouse.equals("0")) {
                    ((MainTabActivity) context).start();
                }
            }

        }
        bt_qingjia.setOnClickListener(this);
        bt_daka.setOnClickListener(this);
        bt_shenpi.setOnClickListener(this);
        bt_duihua.setOnClickListener(this);
        linearLayout1.setOnClickListener(this);
        tvSeting.setOnClickListener(this);
        bt_dushi.setOnClickListener(this);
        // The stored "helloAi" text, or an empty string if none is stored, is both shown here and
        // spoken when the title or linearLayout1 is tapped.
        text_speak.setText(Cfg.loadStr(context, "helloAi", ""));
    }

    @Override
    public void onClick(View view) {
        // The title and linearLayout1 share one branch; each other id maps to one action, and the
        // "type" extra tells the shared AiWidgetActivity which mode to open.
        switch (view.getId()) {
            case R.id.tell_ai: {
                context.startActivity(new Intent(context, AISettingActivity.class));
                break;
            }
            case R.id.title:
            case R.id.linearLayout1: {
                // Speaks whatever text_speak currently shows, so it is the "helloAi" value set in
                // setData.
                config.getSynthesizer().speak(text_speak.getText().toString());
                break;
            }
            case R.id.bt_daka: {
                context.startActivity(new Intent(context, AiWidgetActivity.class).putExtra("type", "punch"));
                break;
            }
            case R.id.bt_qinjia: {
                context.startActivity(new Intent(context, AiWidgetActivity.class).putExtra("type", "leave"));

                break;
            }
            case R.id.bt_shenpi: {
                context.startActivity(new Intent(context, AivoiceActivity.class).putExtra("type", "voice"));

                break;
            }

            case R.id.bt_dushi: {
                ((MainTabActivity) context).GetDuShi();
                break;
            }
            case R.id.bt_duihua: {
                // Stops any speech in progress before the host's starts() begins the dialogue.
                config.getSynthesizer().stop();
                ((MainTabActivity) context).starts();
                break;
            }


        }
    }
}
