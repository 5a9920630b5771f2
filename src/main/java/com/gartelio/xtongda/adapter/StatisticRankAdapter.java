/*
 * Renders a ranking of attendance entries from a list of beans passed in through setDate after
 * construction. Each row shows an avatar loaded through UtilsTool, a name, and a time of day
 * formatted by DateUtils as hours, minutes and seconds. The first three positions get medal
 * images. Rows are reused through a holder kept in the view's tag, so every bind sets each field
 * again.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.Attend_Statistic_RankBean;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.CircleImageView;

import java.util.List;

public class StatisticRankAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mcontext;
    /**
     * The constructor takes no data, and the list stays empty until setDate is called.
     */
    public StatisticRankAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.mcontext=context;
    }

    private List<Attend_Statistic_RankBean> attendStatisticRankBeenList;

    @Override
    public int getCount() {
        // A list not yet set counts as zero rows.
        return attendStatisticRankBeenList == null ? 0:attendStatisticRankBeenList.size();
    }

    @Override
    public Object getItem(int position) {
        return attendStatisticRankBeenList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder{
        private ImageView TOP;
        private CircleImageView avatar;
        private TextView name;
        private TextView time;
    }


    /**
     * Keeps a reference to the caller's list rather than a copy, then redraws, so later changes to
     * that list show on the next refresh.
     */
    public void setDate(List<Attend_Statistic_RankBean> attendStatisticRankBeenList){
        this.attendStatisticRankBeenList = attendStatisticRankBeenList;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_statistic_rank,parent,false);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.statistic_rank_avatar);
            viewHolder.name = (TextView) convertView.findViewById(R.id.statistic_rank_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.statistic_rank_time);
            viewHolder.TOP = (ImageView) convertView.findViewById(R.id.statistic_rank_TOP);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Attend_Statistic_RankBean attendStatisticRankBean = attendStatisticRankBeenList.get(position);

        // The name and uid are passed along with the avatar address to the image loader.
        UtilsTool.imageload_Circle(mcontext,viewHolder.avatar,attendStatisticRankBean.getAva(),attendStatisticRankBean.getSname(),attendStatisticRankBean.getUid());
        viewHolder.name.setText(attendStatisticRankBean.getSname());
        if (!TextUtils.isEmpty(attendStatisticRankBean.getAtime())){
            // A value longer than ten digits is already in milliseconds and is passed on unchanged.
            // A seconds value gets three zeros appended, so "1612345678" becomes "1612345678000".
            // An empty time clears the field, so a recycled row shows no earlier time.
            if (attendStatisticRankBean.getAtime().length() > 10){
                viewHolder.time.setText(DateUtils.formatDate(attendStatisticRankBean.getAtime(),"HH:mm:ss"));
            }else{
                viewHolder.time.setText( DateUtils.formatDate(attendStatisticRankBean.getAtime()+"000","HH:mm:ss"));
            }
        } else {
            viewHolder.time.setText("");
        }

        // Medals follow the position in the list, not a rank field, so the caller's order is the
        // ranking: index 0 gets the first medal, 1 the second and 2 the third. The default case
        // hides the image so a reused row loses any earlier medal.
        switch (position){
            case 0:
                viewHolder.TOP.setBackgroundResource(R.mipmap.ic_rank_top1);
                viewHolder.TOP.setVisibility(View.VISIBLE);
                break;
            case 1:
                viewHolder.TOP.setBackgroundResource(R.mipmap.ic_rank_top2);
                viewHolder.TOP.setVisibility(View.VISIBLE);
                break;
            case 2:
                viewHolder.TOP.setBackgroundResource(R.mipmap.ic_rank_top3);
                viewHolder.TOP.setVisibility(View.VISIBLE);
                break;
            default:
                viewHolder.TOP.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

}
