/*
 * Shows roles in a swipe list, each row a map read through the keys "pno", "pname" and "count".
 * Row buttons report the position to RoleDataItemCallBack: delete, edit, which also shows the
 * dialog given to the constructor, and permissions. getEditPosition is part of the callback but is
 * not called here, so the host keeps the edit position itself.
 */
package com.gartelio.xtongda.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.widget.swipe.BaseSwipeAdapter;

import java.util.List;
import java.util.Map;

public class RoleAdapter extends BaseSwipeAdapter {
    private RoleDataItemCallBack roleDataItemCallBack;
    /**
     * Overwritten by each fillValues call; they refer only to the row filled last.
     */
    private TextView number,name,count;
    private Activity mContext;
    /**
     * Each map must hold non-null "pno", "pname" and "count" values, or toString below throws
     * NullPointerException.
     */
    private List<Map<String,Object>> data;
    private AlertDialog dialog;


    public interface RoleDataItemCallBack {
        /**
         * 获取编辑数据结果的回调方法
         *
         */
        void getEditDataCB(int position);
        void getEditDataquanxian(int position);

        /**
         * 获取编辑的位置的回调的方法
         *
         * @return 编辑的位置
         */
        int getEditPosition();
        void getDeletePosition(int position);
    }

    public RoleAdapter(Activity mContext,List<Map<String,Object>> data,AlertDialog dialog,RoleDataItemCallBack roleDataItemCallBack) {
        this.mContext = mContext;
        this.data = data;
        this.dialog = dialog;
        this.roleDataItemCallBack = roleDataItemCallBack;
    }

    @Override
    public int getCount() {
        // Both branches return the size, so an empty list gives 0.
        return data.size() == 0 ? 0 : data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row's map.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = mContext.getLayoutInflater().inflate(R.layout.item_rolelview_list, parent, false);
        return v;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Id of the swipe layout inside each row, used by the base adapter to find it.
        return R.id.rolelist;
    }

    @Override
    public void fillValues(final int position, View convertView) {
        convertView.findViewById(R.id.rolelist_del).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only reports the position; removing the row and refreshing are left to
                        // the callback.
                        roleDataItemCallBack.getDeletePosition(position);
                     }
                }
        );
        convertView.findViewById(R.id.xrole_operate).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The callback runs before the dialog shows, so the host can fill it with
                        // this row's data first.
                        roleDataItemCallBack.getEditDataCB(position);
                        dialog.show();
                    }
                });
        convertView.findViewById(R.id.quanxian).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the position is passed; the host looks up the role itself.
                        roleDataItemCallBack.getEditDataquanxian(position);
                    }
                });



        number = (TextView) convertView.findViewById(R.id.xrole_number);
        name = (TextView) convertView.findViewById(R.id.xrole_name);
        count = (TextView) convertView.findViewById(R.id.xrole_count);
        // Values are shown through toString, so any object type works, for example an Integer
        // count of 5 shows as "5".
        number.setText(data.get(position).get("pno").toString());
        name.setText(data.get(position).get("pname").toString());
        count.setText(data.get(position).get("count").toString());
    }
}
