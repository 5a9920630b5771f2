package com.gartelio.xtongda.adapter;

import android.app.Activity;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.NoticeBean;
import com.gartelio.xtongda.utils.OutHtml;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.swipe.ZSwipeItem;
import com.gartelio.xtongda.widget.swipe.BaseSwipeAdapter;

import java.util.List;

/**
 * Swipeable notice list, rows as the news list draws them. Deleting is offered only when a delete
 * URL was given (the management list).
 */
public class NoticeAdapter extends BaseSwipeAdapter {
    private final List<NoticeBean> noticeBeans;
    private final Activity mContext;
    private final String delUrl;

    public NoticeAdapter(Activity context, List<NoticeBean> data, String url) {
        this.noticeBeans = data;
        this.mContext = context;
        this.delUrl = url;
    }

    @Override
    public int getCount() {
        return noticeBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return noticeBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        return mContext.getLayoutInflater().inflate(R.layout.item_public_list, parent, false);
    }

    @Override
    public void fillValues(final int position, View convertView) {
        final ZSwipeItem swipe = (ZSwipeItem) convertView.findViewById(R.id.swipe);
        NoticeBean bean = noticeBeans.get(position);
        int del = delUrl.isEmpty() ? View.GONE : View.VISIBLE;
        convertView.findViewById(R.id.layout_swipe).setVisibility(del);
        convertView.findViewById(R.id.layout_del).setVisibility(del);
        ((RelativeLayout) convertView.findViewById(R.id.notice_layout)).setBackgroundColor(mContext.getResources()
                .getColor("1".equals(bean.getTop()) ? R.color.top : R.color.white));
        ((TextView) convertView.findViewById(R.id.tv_notice_codetype)).setText(bean.getSubject());
        ((TextView) convertView.findViewById(R.id.time)).setText(bean.getNotifyDateTime());
        String text = bean.getContent() == null ? "" : OutHtml.delHTMLTag(bean.getContent());
        ((TextView) convertView.findViewById(R.id.from_nameText)).setText(Html.fromHtml(text));
        convertView.findViewById(R.id.read_flag_imageview).setVisibility("0".equals(bean.getRead()) ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.attachView).setVisibility(
                bean.getAttachmentId() == null || bean.getAttachmentId().isEmpty() ? View.GONE : View.VISIBLE);
        TextView fuser = (TextView) convertView.findViewById(R.id.fuser);
        String name = bean.getName();
        if (bean.getUsers() != null && bean.getUsers().startsWith("{")) {
            JSONObject users = JSON.parseObject(bean.getUsers());
            name = users.getString("userName");
            UtilsTool.imageload_Circle(mContext, (ImageView) convertView.findViewById(R.id.image),
                    users.getString("avatar"), name, "email");
        } else {
            ImageView image = (ImageView) convertView.findViewById(R.id.image);
            // A load started for the notice this row showed before would still land on it.
            com.bumptech.glide.Glide.clear(image);
            image.setImageDrawable(null);
        }
        fuser.setText(name);
        convertView.findViewById(R.id.layout_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(position, swipe);
            }
        });
    }

    private void delete(final int position, final ZSwipeItem swipe) {
        RequestParams params = new RequestParams();
        final NoticeBean target = noticeBeans.get(position);
        params.put("notifyId", target.getNotifyId());
        ((BaseActivity) mContext).RequestGet(delUrl, params, new RequestListener() {
            @Override
            public void onSuccess(Object json) {
                swipe.close();
                if ("true".equals(JSON.parseObject(json.toString()).getString("flag"))) {
                    noticeBeans.remove(target);
                    notifyDataSetChanged();
                } else {
                    Toast.makeText(mContext, mContext.getString(R.string.delfail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object error) {
                swipe.close();
            }
        });
    }
}
