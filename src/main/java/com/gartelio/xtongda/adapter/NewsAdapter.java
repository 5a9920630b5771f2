/*
 * Fills a swipeable list of NewsBean rows with title, time, content stripped of HTML, unread
 * marker, attachment marker, sender name and avatar, and a highlight for pinned items.
 * generateView inflates a row and fillValues binds it, storing the found views in fields that are
 * overwritten on each call, so they only refer to the row being filled. A non-empty delete URL
 * turns on the swipe delete panel. Tapping it sends a GET with newsId through the hosting
 * BaseActivity and removes the bean when the reply's flag is "true".
 */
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

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.NewsBean;
import com.gartelio.xtongda.utils.LogUtil;
import com.gartelio.xtongda.utils.OutHtml;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.swipe.BaseSwipeAdapter;
import com.gartelio.xtongda.widget.swipe.ZSwipeItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsAdapter extends BaseSwipeAdapter {

    private List<NewsBean> newsBeen;
    private TextView tv_news_title;
    private ImageView read_flag_imageview;
    private TextView time;
    private TextView type;
    private TextView fuser;
    private Activity mContext;
    private ImageView attachView;
    private ImageView image;
    private LinearLayout layout_del;
    private LinearLayout layout_swipe;
    private RelativeLayout news_layout;
    private TextView from_nameText;
    /**
     * An empty value hides the swipe and delete panels on every row.
     */
    private String delUrl = "";

    /**
     * context must be a BaseActivity, because delete casts it to send the request.
     */
    public NewsAdapter(Activity context, List<NewsBean> data, String url) {
        this.newsBeen = data;
        this.mContext = context;
        this.delUrl = url;

    }

    @Override
    public int getCount() {
        int size = newsBeen.size() == 0 ? 0 : newsBeen.size();
        return size;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position as an Integer, not the NewsBean.
        return position;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        // Inflated against the parent with attach false, so the root's layout params are kept
        // without adding the view.
        View v = mContext.getLayoutInflater().inflate(R.layout.item_public_list, parent, false);
        return v;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        final ZSwipeItem swipem = (ZSwipeItem) convertView.findViewById(R.id.swipe);
        tv_news_title = (TextView) convertView.findViewById(R.id.tv_notice_codetype);
        time = (TextView) convertView.findViewById(R.id.time);
        fuser = (TextView) convertView.findViewById(R.id.fuser);
        image = (ImageView) convertView.findViewById(R.id.image);
        from_nameText = (TextView) convertView.findViewById(R.id.from_nameText);
        read_flag_imageview = (ImageView) convertView.findViewById(R.id.read_flag_imageview);
        attachView = (ImageView) convertView.findViewById(R.id.attachView);
        layout_del = (LinearLayout) convertView.findViewById(R.id.layout_del);
        layout_swipe = (LinearLayout) convertView.findViewById(R.id.layout_swipe);
        news_layout = (RelativeLayout) convertView.findViewById(R.id.notice_layout);

        if (!delUrl.isEmpty()) {
            layout_swipe.setVisibility(View.VISIBLE);
            layout_del.setVisibility(View.VISIBLE);
        } else {
            layout_swipe.setVisibility(View.GONE);
            layout_del.setVisibility(View.GONE);
        }

        // A top value of "1" marks a pinned item with the top color, and every other value uses
        // white. Both branches set a color, so recycled rows are reset.
        if (newsBeen.get(position).getTop().equals("1")) {
            news_layout.setBackgroundColor(mContext.getResources().getColor(R.color.top));
        } else {
            news_layout.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }
        tv_news_title.setText(newsBeen.get(position).getSubject());
        time.setText(newsBeen.get(position).getNewsDateTime());
        newsBeen.get(position).getTypeName();
        String noHtml = newsBeen.get(position).getContent();
        //去掉html
        noHtml = OutHtml.delHTMLTag(noHtml);
        from_nameText.setText(Html.fromHtml(noHtml));
        // "0" means unread and shows the marker.
        if (newsBeen.get(position).getRead().equals("0")) {
            read_flag_imageview.setVisibility(View.VISIBLE);
        } else {
            read_flag_imageview.setVisibility(View.GONE);
        }
        // An empty attachment id hides the attachment marker.
        if (newsBeen.get(position).getAttachmentId().isEmpty()) {
            attachView.setVisibility(View.GONE);
        } else {
            attachView.setVisibility(View.VISIBLE);
        }
        layout_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(position, swipem);
            }
        });


        // The users value is parsed as a JSON object with userName, avatar and uid. If any key is
        // missing, JSONException is only logged, so views not yet set keep whatever a recycled row
        // showed.
        String str_users = newsBeen.get(position).getUsers().toString();

        try {
            JSONObject jsonUsers = new JSONObject(str_users);
            String userName = jsonUsers.getString("userName");
            fuser.setText(userName);
            String avatar = jsonUsers.getString("avatar");
            String uid = jsonUsers.getString("uid");
            UtilsTool.imageload_Circle(mContext, image, avatar, userName, "email");

        } catch (JSONException e) {
            e.printStackTrace();
            LogUtil.e("hpp", "获取数据失败");
        }
    }

    /**
     * The position comes from bind time; the item at that position is kept and removed when the
     * reply arrives.
     */
    public void delete(final int position, final ZSwipeItem swipem) {
        // Removing the captured object rather than an index means that if the list shifts before
        // the reply, a neighbouring item is not removed.
        final NewsBean item = newsBeen.get(position);
        RequestParams params = new RequestParams();
        params.put("newsId", newsBeen.get(position).getNewsId());
        ((BaseActivity) mContext).RequestGet(delUrl, params, new RequestListener() {


            @Override
            public void onSuccess(Object json) {

                try {
                    JSONObject object = new JSONObject(json.toString());
                    String flag = object.getString("flag");
                    // The flag is compared as the string "true". On any other value the swipe
                    // closes and a failure toast shows; a JSON parse error is only printed, and
                    // the swipe stays open.
                    if (flag.equals("true")) {
                        newsBeen.remove(item);
                        swipem.close();
                        notifyDataSetChanged();
                    } else {
                        swipem.close();
                        Toast.makeText(mContext, mContext.getString(R.string.delfail), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Object error) {
                // A request failure only closes the swipe, with no message, and the item stays in
                // the list.
                swipem.close();
            }
        });
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The same swipe container id for every row, matching the id fillValues looks up.
        return R.id.swipe;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
