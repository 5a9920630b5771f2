/*
 * Shows meetings in a swipeable list and turns each meeting's start-time string into a
 * month/day/weekday line, a year and a clock time. Row views are inflated once and reused through
 * a ViewHolder stored as the view's tag. The delete button and the edit arrow both compare the
 * meeting's user name with the "userName" value saved through Cfg. On a match, delete sends a
 * server request, while edit opens MeetingApplysActivity with the meeting's fields as extras.
 * getView and getWeek read the year, month and day from fixed character positions 0–3, 5–6 and 8–9
 * of the start time.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.MeetingApplysActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.MettBena;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.widget.swipe.ZSwipeItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MeetingsAdapter extends BaseAdapter {
    /**
     * Held by reference from the constructor, so delete's removal changes the caller's list too,
     * and notifyDataSetChanged redraws from it.
     */
    private List<MettBena> mettingBeen;
    /**
     * Must be a BaseActivity, since delete casts it to send requests; it is also used to start the
     * edit screen and show toasts.
     */
    private Context context;

    public MeetingsAdapter(Context context, ArrayList<MettBena> mettingBeen) {
        this.mettingBeen = mettingBeen;
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return mettingBeen.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so a row's id shifts when an earlier meeting is removed.
        return position;
    }

    @Override
    public int getCount() {
        return mettingBeen.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Finding the child views happens only for a new row; a recycled row gets its holder back
        // from the tag set here.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mettings, parent, false);

            holder.time_sj = (TextView) convertView.findViewById(R.id.time_sj);
            holder.year_sj = (TextView) convertView.findViewById(R.id.year_sj);
            holder.from_nameText = (TextView) convertView.findViewById(R.id.from_nameText);
            holder.name_hy = (TextView) convertView.findViewById(R.id.name_hy);
            holder.send_timeText = (TextView) convertView.findViewById(R.id.send_timeText);
            holder.contentText = (TextView) convertView.findViewById(R.id.contentText);
            holder.swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe);
            holder.ll_email_del = (LinearLayout) convertView.findViewById(R.id.ll_email_del);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name_hyzt = (TextView) convertView.findViewById(R.id.name_hyzt);
            holder.arrow = (TextView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Characters 4 and 7 are skipped as separators; parseInt drops leading zeros, so a month
        // field "03" is shown as 3. A start time shorter than 10 characters, or with non-digits in
        // these places, throws.
        String week = getWeek(mettingBeen.get(position).getStartTime());
        int year = Integer.parseInt(mettingBeen.get(position).getStartTime().substring(0, 4));
        int month = Integer.parseInt(mettingBeen.get(position).getStartTime().substring(5, 7));
        int day = Integer.parseInt(mettingBeen.get(position).getStartTime().substring(8, 10));
        // Gives month + "月" + day + "日", two spaces, then the weekday name from getWeek.
        holder.time_sj.setText(month + "月" + day + "日  " + week);
        holder.year_sj.setText(year + "");
        holder.from_nameText.setText("会议号：" + mettingBeen.get(position).getVideoConfId());
        holder.name_hy.setText(mettingBeen.get(position).getMeetName());
        // Only the H:M:S part is shown here; if no such part is found, the text is just the label.
        String time = getTime(mettingBeen.get(position).getStartTime());
        holder.send_timeText.setText("入会时间：" + time);
        holder.contentText.setText("发起人：" + mettingBeen.get(position).getUserName());
        // An empty subject hides the subject row. Because rows are recycled, the else branch must
        // set VISIBLE again.
        if (mettingBeen.get(position).getSubject().equals("")) {
            holder.name_hyzt.setVisibility(View.GONE);
        } else {
            holder.name_hyzt.setVisibility(View.VISIBLE);
            holder.name_hyzt.setText("会议主题：" + mettingBeen.get(position).getSubject());
        }

        // Listeners are set again on every bind, so a recycled row acts on its current position
        // and holder. The saved user name is read at click time, not at bind time.
        holder.ll_email_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = Cfg.loadStr(context, "userName", "");
                // Only the meeting's initiator, matched by exact user-name equality, may delete.
                if (mettingBeen.get(position).getUserName().equals(userName)) {
                    delete(position, holder.swipeItem);
                } else {
                    Toast.makeText(context, "你没有删除权限", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // 编辑
        holder.arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userName = Cfg.loadStr(context, "userName", "");
                // Same owner check as delete. The "pos" extra carries the meeting's sid, not its
                // list position, while "uid" carries the user name and "uidid" the uid.
                if (mettingBeen.get(position).getUserName().equals(userName)) {
                    Intent intent = new Intent(context, MeetingApplysActivity.class);
                    intent.putExtra("cj", "2");
                    intent.putExtra("meetName", mettingBeen.get(position).getMeetName());
                    intent.putExtra("startTime", mettingBeen.get(position).getStartTime());
                    intent.putExtra("subject", mettingBeen.get(position).getSubject());
                    intent.putExtra("mobileno", mettingBeen.get(position).getMobileNo());
                    intent.putExtra("attendee", mettingBeen.get(position).getAttendeeName());
                    intent.putExtra("uid", mettingBeen.get(position).getUserName());
                    intent.putExtra("uidid", mettingBeen.get(position).getUid());
                    intent.putExtra("attendeeid", mettingBeen.get(position).getAttendee());
                    intent.putExtra("pos", mettingBeen.get(position).getSid());
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "你没有编辑权限", Toast.LENGTH_SHORT).show();
                }

            }
        });

        return convertView;
    }

    class ViewHolder {
        TextView time_sj;
        TextView year_sj;
        TextView from_nameText;
        TextView name_hy;
        TextView send_timeText;
        TextView contentText;
        ZSwipeItem swipeItem;
        LinearLayout ll_email_del;
        ImageView image;
        TextView name_hyzt;
        TextView arrow;
    }

    /**
     * Asks the server to delete by sid. The local list is changed only when the response's "flag"
     * is the string "true". The meeting at the position is kept and removed, so the list may
     * change while the request is running.
     */
    public void delete(final int position, final ZSwipeItem swipeItem) {
        RequestParams params = new RequestParams();
        // The meeting object is captured now so the callback removes this exact meeting even if
        // positions shift before the response.
        final MettBena meeting = mettingBeen.get(position);
        params.put("sid", Integer.valueOf(meeting.getSid()));
        //删除
        ((BaseActivity) context).RequestGet("/meeting/delMeetingById", params, new RequestListener() {
            @Override
            public void onSuccess(Object obj) {
                try {
                    JSONObject jsonObject = new JSONObject(obj.toString());
                    // A missing "flag" key throws JSONException, which is only logged, so the
                    // swipe item stays open and nothing is removed.
                    if (jsonObject.getString("flag").equals("true")) {
                        // Removal is by object, not by index, so a shifted position cannot remove
                        // the wrong meeting.
                        mettingBeen.remove(meeting);
                        swipeItem.close();
                        notifyDataSetChanged();
                    } else {
                        // The server refused: the meeting stays and the user sees the delfail
                        // message.
                        swipeItem.close();
                        Toast.makeText(context, context.getString(R.string.delfail), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Object error) {
                // On a request failure the item is closed without any message.
                swipeItem.close();
            }
        });
    }

    /**
     * 获取时分秒
     */
    public String getTime(String timeThree) {
        // The pattern is three groups of 1–2 digits joined by colons. Every match is appended with
        // no separator, so "09:30:00" gives "09:30:00", and a string with no match gives "".
        String regEx = "(\\d{1,2}):(\\d{1,2}):(\\d{1,2})";
        String time = "";
        Pattern pattern = Pattern.compile(regEx);
        Matcher m = pattern.matcher(timeThree);
        while (m.find()) {
            time = time + m.group();
        }
        return time;
    }

    /**
     * 获取星期
     */
    public String getWeek(String dateday) {
        int year = Integer.parseInt(dateday.substring(0, 4));
        int month = Integer.parseInt(dateday.substring(5, 7));
        int day = Integer.parseInt(dateday.substring(8, 10));
        String tweek = "";
        // The Calendar starts at the current moment in the default time zone. Only year, month and
        // day are overwritten, which is enough to fix the weekday.
        Calendar cd = Calendar.getInstance();
        cd.set(Calendar.YEAR, year);
        // Calendar months are zero-based, so month 3 becomes index 2.
        cd.set(Calendar.MONTH, month - 1);
        cd.set(Calendar.DAY_OF_MONTH, day);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which the cases below turn into
        // Chinese weekday names.
        int number = cd.get(Calendar.DAY_OF_WEEK);
        switch (number) {
            case 1:
                tweek = "星期日";
                break;
            case 2:
                tweek = "星期一";
                break;
            case 3:
                tweek = "星期二";
                break;
            case 4:
                tweek = "星期三";
                break;
            case 5:
                tweek = "星期四";
                break;
            case 6:
                tweek = "星期五";
                break;
            case 7:
                tweek = "星期六";
                break;
            default:
                break;
        }
        return tweek;
    }
}
