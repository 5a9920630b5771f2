/*
 * Shows a JSON array of statistic items, one row per object, with a name, a count followed by its
 * unit, and a coloured marker. setArray replaces the whole array and refreshes the list. getView
 * reuses rows through a holder kept in the view's tag.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.R;

public class StatisticMineAdapter extends BaseAdapter {

    private LayoutInflater inflater;

    public StatisticMineAdapter(Context context,JSONArray array){
        this.array = array;
        inflater = LayoutInflater.from(context);
    }

    private JSONArray array;


    @Override
    public int getCount() {
        // Reads the size directly, so the array given to the constructor or to setArray must not
        // be null.
        return array.size();
    }

    @Override
    public Object getItem(int position) {
        return array.getJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder{
        private TextView icon;
        private TextView name;
        private TextView time;
    }

    public void setArray(JSONArray array){
        this.array = array;
        // Replaces the array by reference and asks the list to redraw every row.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_statistic_mine,parent,false);
            viewHolder.icon = (TextView) convertView.findViewById(R.id.statistic_mine_icon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.statistic_mine_name);
            viewHolder.time = (TextView) convertView.findViewById(R.id.statistic_mine_time);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }

        JSONObject jsonObject = array.getJSONObject(position);
        viewHolder.name.setText(jsonObject.getString("sname"));
        // Count and unit are joined with no separator, so num "3" and type "days" show as "3days".
        viewHolder.time.setText(jsonObject.getString("num")+jsonObject.getString("type"));
        // State "0" gets one colour and any other state gets the other. Every bind sets a colour,
        // so a reused row never keeps the previous row's marker.
        if (jsonObject.getString("state").equals("0")){
            viewHolder.icon.setBackgroundColor(Color.parseColor("#FAB35F"));
        }else {
            viewHolder.icon.setBackgroundColor(Color.parseColor("#7A87C4"));
        }

        return convertView;
    }

}
