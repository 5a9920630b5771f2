/*
 * Lists OpinionBean entries by their content text. Each row has two buttons, and a click on either
 * is forwarded with that row's position to an OpinionAdaper callback set through setOpinionAdaper.
 * remove and insert edit the held list in place and refresh, which rebinds every row and its
 * listeners. The callback must be set before any button is clicked, because the listeners call it
 * directly.
 */
package com.gartelio.xtongda.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.inferface.MySendItemClick;
import com.gartelio.xtongda.model.OpinionBean;
import com.gartelio.xtongda.utils.DBHelper;

import java.util.List;

public class TypeListesAdapter extends BaseAdapter{

    private List<OpinionBean> typeName;
    private Context mContext;
    private MySendItemClick itemClick;
    private SQLiteDatabase mDatabase;
    private DBHelper mHelper;
    public OpinionAdaper opinionAdaper;


    public TypeListesAdapter(Context context, List<OpinionBean> list){
        this.typeName = list;
        this.mContext = context;
        mHelper = new DBHelper(mContext);
        // The database is opened for writing and closed at once, so the adapter keeps no open
        // handle for later use.
        mDatabase = mHelper.getWritableDatabase();
        mDatabase.close();
    }
    @Override
    public int getCount() {
        return typeName.size();
    }

    @Override
    public Object getItem(int position) {
        return typeName.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder{
        TextView file_name,shan_name,bian_name;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if(convertView==null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_file_forms, null);
            holder.file_name = convertView.findViewById(R.id.file_name);
            holder.shan_name = convertView.findViewById(R.id.shan_name);
            holder.bian_name = convertView.findViewById(R.id.bian_name);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.file_name.setText(typeName.get(position).getOpinionContent());

        // Listeners are set again on every bind and capture the current position, so a reused row
        // reports the position it now shows.
        holder.shan_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Calls the callback without a null check, so setOpinionAdaper must have been called
              // first.
              opinionAdaper.shan(position);
            }
        });
        holder.bian_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               opinionAdaper.bian(position);
            }
        });
        return convertView;
    }

    //接口回调
    public void setOpinionAdaper(OpinionAdaper opinionAdaper) {
        this.opinionAdaper = opinionAdaper;
    }

    /**
     * Receives the position of the row whose first or second button was clicked.
     */
    public interface OpinionAdaper {
        public void shan(int position);
        public void bian(int position);
    }


    /**
     * Later items move down by one index, and the refresh rebinds their listeners to the new
     * positions.
     */
    public void remove(int position){
        typeName.remove(position);
        notifyDataSetChanged();
    }

    /**
     * The index must lie from 0 to the current size, as List.add requires.
     */
    public void insert(OpinionBean bean,int position){
        typeName.add(position,bean);
        notifyDataSetChanged();
    }

}
