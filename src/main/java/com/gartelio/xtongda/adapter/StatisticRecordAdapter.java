/*
 * Lists attendance records from a JSON array that mixes three kinds of object, told apart by which
 * keys they hold. An object with "sname" becomes a header row on the background colour, with its
 * second line hidden. An object with "str" becomes a white row with a date line and a text line.
 * Any other object shows only the date line. setArray swaps in a new array and refreshes the list.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.R;

public class StatisticRecordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context mcontext;

    public StatisticRecordAdapter(Context context,JSONArray array){
        this.mcontext=context;
        this.array = array;
        inflater = LayoutInflater.from(context);
    }

    private JSONArray array;
    private int sum=0;

    @Override
    public int getCount() {
        // Reads the size directly, so the array must not be null.
        return array.size();
    }

    @Override
    public Object getItem(int position) {
        // Rows expose no item object, so callers must read the array to know what a row holds.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder{
        private TextView record1;
        private TextView record2;
    }

    public void setArray(JSONArray array){
        this.array = array;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null){
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_statistic_record,parent,false);
            viewHolder.record1 = (TextView) convertView.findViewById(R.id.statistic_mine_record1);
            viewHolder.record2 = (TextView) convertView.findViewById(R.id.statistic_mine_record2);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject = array.getJSONObject(position);
        // "sname" is checked first, so an object that has both "sname" and "str" is drawn as a
        // header.
        if (jsonObject.containsKey("sname")){
            viewHolder.record1.setText(jsonObject.getString("sname"));
            viewHolder.record2.setVisibility(View.GONE);
            // Each branch sets its own background because a reused view may have come from a row
            // of the other kind.
            convertView.setBackgroundColor(mcontext.getResources().getColor(R.color.backgroundColor));
        }else if(jsonObject.containsKey("str")){
            // With date "D", week "Mon" and time "09:00" the first line reads "D(Mon) 09:00".
            viewHolder.record1.setText(jsonObject.getString("date")+"("+jsonObject.getString("week")+") "+jsonObject.getString("time"));
            viewHolder.record2.setText(jsonObject.getString("str"));
            viewHolder.record2.setVisibility(View.VISIBLE);
             convertView.setBackgroundColor(mcontext.getResources().getColor(R.color.white));
        }else{
           // Without "time" the line ends right after the closing bracket and a space, as in
           // "D(Mon) ".
           if (jsonObject.containsKey("time")){
               viewHolder.record1.setText(jsonObject.getString("date")+"("+jsonObject.getString("week")+") "+jsonObject.getString("time"));
           }else{
               viewHolder.record1.setText(jsonObject.getString("date")+"("+jsonObject.getString("week")+") ");
           }

            viewHolder.record2.setVisibility(View.GONE);
            convertView.setBackgroundColor(mcontext.getResources().getColor(R.color.white));
        }
        return convertView;
    }
}
