package com.gartelio.xtongda.widget.AIWidget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.widget.AIWidget.model.VoiceBean;

import java.util.List;

/**
 * 语音审批的流程卡片：播报的文字、语音按钮、同意/不同意按钮和审批结果；按钮交给 TongListener 去接事件
 */
public class IeaveVoiceAdapter extends RecyclerView.Adapter<IeaveVoiceAdapter.Holder> {
    private final Context context;
    private final List<VoiceBean.ObjBean> list;
    private TongListener tongListener;

    public interface TongListener {
        void gettongyi(Button tongyi);

        void getbutongyi(Button butongyi);

        void getimage(Button speakButton, TextView question, TextView result, TextView tip);
    }

    public IeaveVoiceAdapter(Context context, List<VoiceBean.ObjBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setTongListener(TongListener tongListener) {
        this.tongListener = tongListener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_ai_voice, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.question.setText(list.get(position).getPreSet());
        if (tongListener != null) {
            tongListener.gettongyi(holder.agree);
            tongListener.getbutongyi(holder.disagree);
            tongListener.getimage(holder.speak, holder.question, holder.result, holder.tip);
        }
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView question, result, tip;
        final Button speak, agree, disagree;

        Holder(View v) {
            super(v);
            question = (TextView) v.findViewById(R.id.text_question);
            result = (TextView) v.findViewById(R.id.text_result);
            tip = (TextView) v.findViewById(R.id.text_tip);
            speak = (Button) v.findViewById(R.id.bt_speak);
            agree = (Button) v.findViewById(R.id.bt_agree);
            disagree = (Button) v.findViewById(R.id.bt_disagree);
        }
    }
}
