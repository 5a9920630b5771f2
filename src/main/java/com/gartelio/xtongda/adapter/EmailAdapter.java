/*
 * Binds a list of EmailBean items to swipeable rows and deletes a mail on the server when a row's
 * ll_email_del view is clicked. generateView inflates item_email_list, and fillValues fills in
 * time, sender, subject, stripped content, the attachment icon, the read marker and a round
 * avatar. What it shows depends on mtype. delete picks the endpoint and parameters from mtype and
 * sends a GET through the hosting BaseActivity. When the server answers flag "true", it removes
 * the mail from the shared list and refreshes the rows.
 */
package com.gartelio.xtongda.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.EmailBean;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.OutHtml;
import com.gartelio.xtongda.widget.swipe.BaseSwipeAdapter;
import com.gartelio.xtongda.widget.swipe.ZSwipeItem;
import com.jalnelor.chatdemo.utils.UtilsTool;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮件的adapter
 */
public class EmailAdapter extends BaseSwipeAdapter {
    /**
     * Host activity, used to inflate rows and load images; delete casts it to BaseActivity, so it
     * must be one.
     */
    private Activity mContext;
    /**
     * Held by reference, not copied: a successful delete removes items from the caller's own list.
     */
    private List<EmailBean> emailBeans;
    private ImageView attachView;
    private LinearLayout ll_email_del;
    /**
     * Like the other view fields, this is overwritten on each fillValues call, so it only ever
     * holds the views of the row bound last.
     */
    private TextView from_nameText;
    private ImageView read_flag_imageview;
    private TextView send_timeText;
    private TextView subjectText;
    private TextView contentText;
    private ImageView image;
    /**
     * One of "inbox", "outbox", "recycle" or "drafts" as compared below; it drives the read
     * marker, the avatar choice and the delete request.
     */
    private String mtype;

    public EmailAdapter(Activity mContext, List<EmailBean> emailList, String type) {
        this.mContext = mContext;
        this.emailBeans = emailList;
        this.mtype = type;
    }

    @Override
    public int getCount() {
        // Both branches return the size, so an empty list simply yields 0.
        return emailBeans.size() == 0 ? 0 : emailBeans.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position rather than the bean.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = mContext.getLayoutInflater().inflate(R.layout.item_email_list, parent, false);
        return v;
    }

    @Override
    public void fillValues(final int position, final View v) {
        // Final so that the click listener below closes this row's swipe item even after the
        // fields point at another row.
        final ZSwipeItem swipeItem = (ZSwipeItem) v.findViewById(R.id.swipe);
        ll_email_del = (LinearLayout) v.findViewById(R.id.ll_email_del);
        from_nameText = (TextView) v.findViewById(R.id.from_nameText);
        subjectText = (TextView) v.findViewById(R.id.subjectText);
        image = (ImageView) v.findViewById(R.id.image);
        contentText = (TextView) v.findViewById(R.id.contentText);
        send_timeText = (TextView) v.findViewById(R.id.send_timeText);
        read_flag_imageview = (ImageView) v.findViewById(R.id.read_flag_imageview);
        attachView = (ImageView) v.findViewById(R.id.attachView);
        send_timeText.setText(emailBeans.get(position).getProbablyDate());
        from_nameText.setText(emailBeans.get(position).getUserName());
        try {
            // The unread marker only appears in inbox and recycle, when the first inner entry's
            // readFlag is "0". Any exception, such as an empty getEmailList, hides it.
            if (mtype.equals("recycle") || mtype.equals("inbox")) {
                if (emailBeans.get(position).getEmailList().get(0).getReadFlag().equals("0")) {
                    read_flag_imageview.setVisibility(View.VISIBLE);
                } else {
                    read_flag_imageview.setVisibility(View.GONE);
                }
            } else {
                read_flag_imageview.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            read_flag_imageview.setVisibility(View.GONE);
        }
        // A comma-separated id list, split below to tell a single recipient from several.
        String userId2 = emailBeans.get(position).getToId2();
        if (!emailBeans.get(position).getSubject().isEmpty()) {
            subjectText.setText(emailBeans.get(position).getSubject());
        } else {
            // An empty subject shows the noSubject string resource instead.
            subjectText.setText(R.string.noSubject);
        }
        if (!emailBeans.get(position).getContent().isEmpty()) {
            // Tags are first removed by OutHtml.delHTMLTag, then Html.fromHtml turns what remains
            // into displayable text.
            contentText.setText(Html.fromHtml(OutHtml.delHTMLTag(emailBeans.get(position).getContent())));
        } else {
            contentText.setText(R.string.noContent);
        }
        // TextUtils.isEmpty treats null and "" alike, so either one hides the attachment icon.
        if (TextUtils.isEmpty(emailBeans.get(position).getAttachmentId())) {
            attachView.setVisibility(View.GONE);
        } else {
            attachView.setVisibility(View.VISIBLE);
        }

        ll_email_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured when the row was bound is what gets deleted.
                delete(position, swipeItem);
            }
        });

        try {
            // getUsers must yield a JSON object with both userName and avatar keys. Otherwise a
            // JSONException skips the avatar load and only logs.
            JSONObject object = new JSONObject(emailBeans.get(position).getUsers().toString());
            String nickname = object.getString("userName");
            String avatar = object.getString("avatar");
            // For example, "12,34" splits into 2 entries and an outbox row gets the group icon,
            // while "12" gives 1 entry and the contact's avatar.
            String[] strings = userId2.split(",");
            if (mtype.equals("outbox")) {
                if (strings.length > 1) {
                    // This is the chat library's UtilsTool, loading a drawable resource; the app's
                    // own UtilsTool below takes the avatar and nickname.
                    UtilsTool.imageload_Circle(mContext, image, R.drawable.img_im_group_icon);
                } else {
                    com.gartelio.xtongda.utils.UtilsTool.imageload_Circle(mContext, image, avatar, nickname,"email");
                }
            } else {
                com.gartelio.xtongda.utils.UtilsTool.imageload_Circle(mContext, image, avatar, nickname,"email");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("hpp", "获取数据失败");
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }


    /**
     * logerId is the index into emailBeans at click time.
     */
    public void delete(final int logerId, final ZSwipeItem swipeItem) {
        String url = "";
        RequestParams mRequestParams = new RequestParams();
        // Captured now so that the success callback removes this exact bean by identity, even if
        // indices shift in the meantime.
        final EmailBean deletedBean = emailBeans.get(logerId);
        // Drafts go to deleteDraftsEmail with only bodyId. Every other type goes to deleteEmail,
        // sending mtype as flag and the first entry's deleteFlag.
        if (mtype.equals("drafts")) {
            url = "/deleteDraftsEmail";
        } else {
            url = "/deleteEmail";
            mRequestParams.put("flag", mtype);
            mRequestParams.put("deleteFlag", emailBeans.get(logerId).getEmailList().get(0).getDeleteFlag());
        }
        // Inbox and recycle send the emailId, while outbox sends the bodyId under the same emailID
        // key.
        if (mtype.equals("inbox") || mtype.equals("recycle")) {
            mRequestParams.put("emailID", emailBeans.get(logerId).getEmailList().get(0).getEmailId());
        } else if (mtype.equals("outbox")) {
            mRequestParams.put("emailID", emailBeans.get(logerId).getEmailList().get(0).getBodyId());
        } else if (mtype.equals("drafts")) {
            mRequestParams.put("bodyId", emailBeans.get(logerId).getEmailList().get(0).getBodyId());
        }
        ((BaseActivity) mContext).RequestGet(Info.Email + url, mRequestParams, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject owm = new JSONObject(obj.toString());
                    // This removes the mail that was captured when the request was sent, so other
                    // deletes may change the list while this one is pending.
                    if (owm.getString("flag").equals("true")) {
                        emailBeans.remove(deletedBean);
                        swipeItem.close();
                        notifyDataSetChanged();
                    } else {
                        // When the server refuses, the row stays in place and only a delfail toast
                        // appears.
                        swipeItem.close();
                        Toast.makeText(mContext, mContext.getString(R.string.delfail), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    // An unparsable response changes nothing, and the swipe item is left open.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object obj) {
                // A network failure just closes the swipe item with no message.
                swipeItem.close();
            }
        });
    }
}
