/*
 * Parses a JSON array string once in the constructor and shows each object as a statistic detail
 * row, choosing the row layout by a type code. getView reuses inflated rows through a holder kept
 * in the view's tag, and fills an avatar and up to three text lines from the object at that
 * position. For type "0" each row shows the person named in its own record. For other types the
 * avatar shows the signed-in user, whose avatar, name and uid are read from settings saved through
 * Cfg. For type "1", records with an "hour" key show a start, an end and a reason, and other
 * records show a date line and a place.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.view.CircleImageView;

public class StatisticDetailsAdapter extends BaseAdapter{
    private JSONArray data;
    private LayoutInflater inflater;
    private Context mContext;
    private String type;
    private String host = "";

    public StatisticDetailsAdapter(Context context, String data,String type){
        this.mContext=context;
        this.inflater = LayoutInflater.from(context);
        // The array is built only here and has no setter, so showing new data means building a new
        // adapter.
        this.data = JSON.parseArray(data.toString());
        this.type = type;
        host = Cfg.loadStr(context, "regUrl", "");
    }

    @Override
    public int getCount() {
        // A null parse result counts as an empty list, so the list shows no rows instead of
        // failing.
        return data==null?0:data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ViewHolder{
        private TextView textView1,textView2,textView3;
        private CircleImageView icon;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView==null){
            viewHolder = new ViewHolder();
            convertView=inflater.inflate(R.layout.item_statistic_lv,parent,false);
            viewHolder.textView1 = (TextView) convertView.findViewById(R.id.tv_chitem_textView1);
            viewHolder.textView2 = (TextView) convertView.findViewById(R.id.tv_chitem_textView2);
            viewHolder.textView3 = (TextView) convertView.findViewById(R.id.tv_chitem_textView5);
            viewHolder.icon = (CircleImageView) convertView.findViewById(R.id.cb_chitem_iv);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        JSONObject jsonObject=data.getJSONObject(position);
        // Both views are made visible again on every bind because a type "1" row may have hidden
        // the third line, and the view can be reused for another position.
        viewHolder.icon.setVisibility(View.VISIBLE);
        viewHolder.textView3.setVisibility(View.VISIBLE);
        if (type.equals("0")) {
            UtilsTool.imageload_Circle(mContext,viewHolder.icon,jsonObject.getString("avatar"),jsonObject.getString("name"),jsonObject.getString("uid"));
        }else {
            // Every row of these types gets the same avatar, taken from saved settings rather than
            // from the record.
            String avatar = Cfg.loadStr(mContext, "avatar","");
            String uid = Cfg.loadStr(mContext, "uid","");
            String userName = Cfg.loadStr(mContext, "userName","");
            UtilsTool.imageload_Circle(mContext,viewHolder.icon,avatar,userName,uid);
        }
        if (type.equalsIgnoreCase("0")){
            viewHolder.textView1.setText(jsonObject.getString("name").toString() + " (" + jsonObject.getString("dept") + ")");
            // "content" is optional, and the second line is hidden when the key is absent so a
            // reused row does not keep older text.
            if(jsonObject.containsKey("content")){
                viewHolder.textView2.setVisibility(View.VISIBLE);
                viewHolder.textView2.setText(jsonObject.getString("content").toString());
            }else{
                viewHolder.textView2.setVisibility(View.GONE);
            }
            viewHolder.textView3.setText(jsonObject.getString("str"));

        }else if(type.equalsIgnoreCase("1")){
            if(jsonObject.containsKey("hour")){
                viewHolder.textView1.setText(mContext.getString(R.string.staBeg)+jsonObject.getString("strat"));
                viewHolder.textView2.setVisibility(View.VISIBLE);
                viewHolder.textView2.setText(mContext.getString(R.string.staEnd)+jsonObject.getString("end"));
                // The reason line falls back to the noWrite string when "str" is null or empty.
                viewHolder.textView3.setText(mContext.getString(R.string.reason)+((!TextUtils.isEmpty(jsonObject.getString("str")))?jsonObject.getString("str"):mContext.getString(R.string.noWrite)));
            }else{
                // Week and time are added only when present, so date "D", week "Mon" and time
                // "08:30" give "D(Mon) 08:30", and with neither the line is just "D".
                String week = jsonObject.getString("week") ==null ?  "" :"(" + jsonObject.getString("week") + ")";
                String time = jsonObject.getString("time")  == null ? "" :  " "+  jsonObject.getString("time");
                viewHolder.textView1.setText(jsonObject.getString("date") + week + time);
                // The third line reads "address" when the record has that key and "str" otherwise.
                String address = "str";
                if (jsonObject.containsKey("address")){
                    address = "address";
                }
                viewHolder.textView3.setText(jsonObject.getString(address) );
                // When the chosen value is missing or only blanks, the third line is hidden
                // instead of showing as an empty gap.
                if(TextUtils.isEmpty(viewHolder.textView3.getText().toString().trim())){
                    viewHolder.textView3.setVisibility(View.GONE);
                }
            }
        }

        return convertView;
    }

}
