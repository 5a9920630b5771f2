/*
 * Fills a swipeable list of NoteBean rows with trimmed content, formatted edit time and a colour
 * scheme picked by the note's colour code. The delete panel sends the note id to
 * "/Notes/deleteByPrimaryKey" through the hosting NoteActivity and closes the swipe at once,
 * without waiting for the reply. When the reply's flag is true, the bean is removed from the
 * shared list, the list refreshes and a success toast shows; otherwise a failure toast shows.
 */
package com.gartelio.xtongda.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.NoteActivity;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.NoteBean;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.widget.swipe.BaseSwipeAdapter;
import com.gartelio.xtongda.widget.swipe.ZSwipeItem;

import java.util.List;

public class NoteAdapter extends BaseSwipeAdapter {

    private List<NoteBean> mList;
    private Activity mContext;

    /**
     * mContext must be a NoteActivity, because deleteNote casts it to send the request.
     */
    public NoteAdapter(List<NoteBean> mList, Activity mContext) {
        super();
        this.mList = mList;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.note_swipe;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(R.layout.item_note, parent, false);
    }

    @SuppressLint("NewApi")
    @Override
    public void fillValues(final int position, View convertView) {
        // The swipe id comes from getSwipeLayoutResourceId, so the lookup and the id given to the
        // base class stay the same.
        final ZSwipeItem swipeLayout = (ZSwipeItem) convertView.findViewById(getSwipeLayoutResourceId(position));
        LinearLayout mDelete = (LinearLayout) convertView.findViewById(R.id.note_delete);
        mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note id and position are read when the tap happens, and the swipe closes
                // right away whatever the server answers.
                deleteNote(mList.get(position).getNoteId(), position);
                swipeLayout.close();
            }
        });
        TextView note_item_content = (TextView) convertView.findViewById(R.id.note_item_content);
        TextView note_item_time = (TextView) convertView.findViewById(R.id.note_item_time);
        View view1 = convertView.findViewById(R.id.view1);
        RelativeLayout relativeLayout = (RelativeLayout) convertView.findViewById(R.id.note_rl);

        note_item_content.setText(mList.get(position).getContent().trim());
        // editTime is treated as seconds, and appending "000" turns it into milliseconds for
        // formatDate, for example "123" becomes "123000".
        note_item_time.setText(DateUtils.formatDate(mList.get(position).getEditTime() + "000"));
        // Only codes "0" to "5" set backgrounds. Any other code sets nothing, so a recycled row
        // keeps the previous note's colours, and a null code throws NullPointerException in the
        // switch.
        switch (mList.get(position).getColor()) {
            case "0":
                relativeLayout.setBackgroundResource(R.drawable.note_round_color0_item);
                view1.setBackgroundResource(R.drawable.note_round_left);
                break;
            case "1":
                relativeLayout.setBackgroundResource(R.drawable.note_round_color1_item);
                view1.setBackgroundResource(R.drawable.note_round_left1);
                break;
            case "2":
                relativeLayout.setBackgroundResource(R.drawable.note_round_color2_item);
                view1.setBackgroundResource(R.drawable.note_round_left3);
                break;
            case "3":
                relativeLayout.setBackgroundResource(R.drawable.note_round_color3_item);
                view1.setBackgroundResource(R.drawable.note_round_left4);
                break;
            case "4":
                relativeLayout.setBackgroundResource(R.drawable.note_round_color4_item);
                view1.setBackgroundResource(R.drawable.note_round_left5);
                break;
            case "5":
                relativeLayout.setBackgroundResource(R.drawable.note_round_color5_item);
                view1.setBackgroundResource(R.drawable.note_round_left6);
                break;
        }
    }

    private void deleteNote(String noteId, final int position) {
        // The bean is captured so the reply removes that object even if the list has shifted since
        // the tap.
        final NoteBean item = mList.get(position);
        RequestParams params = new RequestParams();
        params.put("noteId", noteId);
        ((NoteActivity) mContext).RequestGet("/Notes/deleteByPrimaryKey", params, new RequestListener() {
            @Override
            public void onSuccess(Object json) {
                com.alibaba.fastjson.JSONObject object = JSON.parseObject(json.toString());
                boolean flag = object.getBoolean("flag");
                if (flag) {
                    mList.remove(item);
                    notifyDataSetChanged();
                    Toast.makeText(mContext, R.string.delete_success, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, R.string.delete_fail, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Object error) {

            }
        });
    }
}
