/*
 * Shows plan-filling entries in a list widget with two tabs. The Target tab lists the "data_info"
 * array and the Task tab lists the "object" array of the JSON passed to the constructor. Both
 * arrays are parsed into separate lists up front. A saved "targetOrItem" preference records the
 * last chosen tab, and the first tab shown, the adapter type and the list a row click reads from
 * all follow it. Every launch here uses request code 99; row clicks and the more link open
 * PlancheckWebActivity on a URL built from the stored "regUrl" base.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.EmailWriteActivity;
import com.gartelio.xtongda.content.PlancheckWebActivity;
import com.gartelio.xtongda.model.EmailBean;
import com.gartelio.xtongda.model.PlanFillingBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.Info;

import java.util.List;

/**
 * The views used here (tvMore, tvNew, Target, Task, listView, tvNodata) are not declared in this
 * class, so they come from ListWidget.
 */
public class PlanFillingWidget extends ListWidget implements AdapterView.OnItemClickListener {
    public List<EmailBean> emailBean;
    public PlanFillingAdapter planFillingAdapter;
    /**
     * Rows for the Target tab, parsed from "data_info". The tab handlers check it for null or
     * empty before building an adapter.
     */
    private List<PlanFillingBean.ObjBean> planFillingBean;
    /**
     * Rows for the Task tab, parsed from "object". It is kept alongside the Target list so that
     * switching tabs needs no re-parse.
     */
    private List<PlanFillingBean.ObjBean> planFillingBeans;
    private Activity activity;
    private JSONObject object;
    /**
     * Adapter type passed to PlanFillingAdapter: 6 when showing the Target list, 7 when showing
     * the Task list.
     */
    private int type;
    private boolean isFirst = true;
    /**
     * Handler for the more link. It opens the general execution report page with no id or type
     * appended, unlike a row click.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The base is read on every click with an empty default, so if "regUrl" was never
            // saved the URL is just the path.
            String p = Cfg.loadStr(getContext(), "regUrl", "");
            Intent intent = new Intent(getContext(), PlancheckWebActivity.class);
            intent.putExtra("title", "计划填报");
            intent.putExtra("type", "work");
            intent.putExtra("url", p + "/plcPlan/planExecutionReport");
            ((Activity) getContext()).startActivityForResult(intent, 99);
        }
    };

    /**
     * The activity and JSON must be stored before setData() runs, because that method reads both
     * fields. The one-argument setData overload is then called with the same JSON.
     */
    public PlanFillingWidget(Activity activity, JSONObject object) {
        super(activity);
        this.activity = activity;
        this.object = object;
        setData();
        setData(object);
        tvMore.setOnClickListener(mOnClickListener);
        tvNew.setVisibility(View.GONE);
        Target.setVisibility(View.VISIBLE);
        Task.setVisibility(View.VISIBLE);
        // Task tab: restyles both tabs, records "item", then rebuilds the adapter from the
        // "object" rows.
        Task.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Task.setTextColor(getResources().getColor(R.color.white));
                Task.setBackgroundResource(R.drawable.login_target);
                Target.setTextColor(getResources().getColor(R.color.textcolor1));
                Target.setBackgroundResource(R.drawable.bg_tab_view_today);
                // The preference is written before any row can be tapped, because the row handler
                // reads it to pick which list to index. If it held the other tab's value, a
                // position would be looked up in the wrong list.
                Cfg.saveStr(activity, "targetOrItem", "item");

                // With no Task rows, the list is hidden and the "no data" view shown. Any earlier
                // adapter stays attached but out of sight.
                if (planFillingBeans == null || planFillingBeans.size() == 0) {
                    listView.setVisibility(GONE);
                    tvNodata.setVisibility(VISIBLE);
                } else {
                    type = 7;
                    listView.setVisibility(VISIBLE);
                    tvNodata.setVisibility(GONE);
                    planFillingAdapter = new PlanFillingAdapter(activity, planFillingBeans,type);
                    listView.setAdapter(planFillingAdapter);
                    // This replaces the widget's own onItemClick as the listener. It selects the
                    // list from the preference rather than the tab, and the two agree because the
                    // preference was just saved.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            String p = Cfg.loadStr(getContext(), "regUrl", "");
                            String targetOrItem = Cfg.loadStr(activity,"targetOrItem","target");
                            Intent intent = new Intent(getContext(), PlancheckWebActivity.class);
                            intent.putExtra("title", "计划填报");
                            intent.putExtra("type", "work");
                            // Example: with p = "base", a row with id 12 and type 3 gives "base" +
                            // Info.PlanFiling + "id=12&type=3".
                            if (targetOrItem.equals("target") ){
                                intent.putExtra("url", p + Info.PlanFiling + "id=" + planFillingBean.get(
                                        position).getId() + "&type=" + planFillingBean.get(position)
                                        .getType());
                            }else {
                                intent.putExtra("url", p + Info.PlanFiling + "id=" + planFillingBeans.get(
                                        position).getId() + "&type=" + planFillingBeans.get(position)
                                        .getType());
                            }
                            ((Activity) getContext()).startActivityForResult(intent, 99);
                        }
                    });
                }
            }
        });
        // Target tab: the mirror of the Task handler. It records "target" and builds the adapter
        // from the "data_info" rows with type 6.
        Target.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Task.setTextColor(getResources().getColor(R.color.textcolor1));
                Task.setBackgroundResource(R.drawable.bg_tab_view_today);
                Target.setTextColor(getResources().getColor(R.color.white));
                Target.setBackgroundResource(R.drawable.login_target);
                Cfg.saveStr(activity, "targetOrItem", "target");
                // An empty or missing Target list hides the list and shows the "no data" view
                // instead of building an adapter.
                if (planFillingBean == null || planFillingBean.size() == 0) {
                    listView.setVisibility(GONE);
                    tvNodata.setVisibility(VISIBLE);
                } else {
                    type = 6;
                    listView.setVisibility(VISIBLE);
                    tvNodata.setVisibility(GONE);
                    planFillingAdapter = new PlanFillingAdapter(activity, planFillingBean,type);
                    listView.setAdapter(planFillingAdapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position,
                                                long id) {
                            String p = Cfg.loadStr(getContext(), "regUrl", "");
                            String targetOrItem = Cfg.loadStr(activity,"targetOrItem","target");
                            Intent intent = new Intent(getContext(), PlancheckWebActivity.class);
                            intent.putExtra("title", "计划填报");
                            intent.putExtra("type", "work");
                            if (targetOrItem.equals("target") ) {
                                intent.putExtra("url", p + Info.PlanFiling + "id=" + planFillingBean.get(
                                        position).getId() + "&type=" + planFillingBean.get(position)
                                        .getType());
                            }else {
                                intent.putExtra("url", p + Info.PlanFiling + "id=" + planFillingBeans.get(
                                        position).getId() + "&type=" + planFillingBeans.get(position)
                                        .getType());
                            }
                            ((Activity) getContext()).startActivityForResult(intent, 99);
                        }
                    });
                }
            }
        });
        tvNew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), EmailWriteActivity.class);
                ((Activity) getContext()).startActivityForResult(intent, 99);
            }
        });

    }

    public void setData() {
        // The initial tab follows the saved preference. It defaults to "target" when none has been
        // stored.
        if (Cfg.loadStr(activity, "targetOrItem", "target").equals("target")) {
            // Even when the Target array is missing or empty, both arrays are still parsed, so the
            // Task tab has its rows if the user switches to it.
            if (object.getJSONArray("data_info") == null || object.getJSONArray("data_info")
                    .size() == 0) {

                planFillingBean = JSON.parseArray(object.getString("data_info"),
                        PlanFillingBean.ObjBean.class);
                planFillingBeans = JSON.parseArray(object.getString("object"),
                        PlanFillingBean.ObjBean.class);
                // The Target tab is styled as selected to match the preference, even though it has
                // nothing to list.
                Task.setTextColor(getResources().getColor(R.color.textcolor1));
                Task.setBackgroundResource(R.drawable.bg_tab_view_today);
                Target.setTextColor(getResources().getColor(R.color.white));
                Target.setBackgroundResource(R.drawable.login_target);

                listView.setVisibility(GONE);
                tvNodata.setVisibility(VISIBLE);
            }else {
                listView.setVisibility(VISIBLE);
                tvNodata.setVisibility(GONE);
                // Both lists are parsed from their raw strings with fastjson into ObjBean rows.
                // The Task list is filled here too, for later tab switches.
                planFillingBean = JSON.parseArray(object.getString("data_info"), PlanFillingBean.ObjBean.class);
                planFillingBeans = JSON.parseArray(object.getString("object"), PlanFillingBean.ObjBean.class);
                Task.setTextColor(getResources().getColor(R.color.textcolor1));
                Task.setBackgroundResource(R.drawable.bg_tab_view_today);
                Target.setTextColor(getResources().getColor(R.color.white));
                Target.setBackgroundResource(R.drawable.login_target);

                // The parsed list is checked again before the adapter is built, and an empty
                // result falls back to the "no data" view.
                if (planFillingBean == null || planFillingBean.size() == 0) {
                    listView.setVisibility(GONE);
                    tvNodata.setVisibility(VISIBLE);
                } else {
                    type = 6;
                    listView.setVisibility(VISIBLE);
                    tvNodata.setVisibility(GONE);
                    planFillingAdapter = new PlanFillingAdapter(activity, planFillingBean, type);
                    listView.setAdapter(planFillingAdapter);
                }
                // Row taps go to this widget's onItemClick until a tab click installs its own
                // listener.
                listView.setOnItemClickListener(this);
            }

        } else {

            // Task branch: the same flow keyed on the "object" array, with the Task tab styled as
            // selected.
            if (object.getJSONArray("object") == null || object.getJSONArray("object")
                    .size() == 0) {

                // Both arrays are parsed here as well, so the Target tab still has its rows after
                // a later switch.
                planFillingBean = JSON.parseArray(object.getString("data_info"),
                        PlanFillingBean.ObjBean.class);
                planFillingBeans = JSON.parseArray(object.getString("object"),
                        PlanFillingBean.ObjBean.class);
                Task.setTextColor(getResources().getColor(R.color.white));
                Task.setBackgroundResource(R.drawable.login_target);
                Target.setTextColor(getResources().getColor(R.color.textcolor1));
                Target.setBackgroundResource(R.drawable.bg_tab_view_today);
                listView.setVisibility(GONE);
                tvNodata.setVisibility(VISIBLE);
            }else {
                listView.setVisibility(VISIBLE);
                tvNodata.setVisibility(GONE);
                planFillingBean = JSON.parseArray(object.getString("data_info"), PlanFillingBean.ObjBean.class);
                planFillingBeans = JSON.parseArray(object.getString("object"), PlanFillingBean.ObjBean.class);
                Task.setTextColor(getResources().getColor(R.color.white));
                Task.setBackgroundResource(R.drawable.login_target);
                Target.setTextColor(getResources().getColor(R.color.textcolor1));
                Target.setBackgroundResource(R.drawable.bg_tab_view_today);

                // As on the Target side, the parsed Task list decides between the adapter and the
                // "no data" view.
                if (planFillingBeans == null || planFillingBeans.size() == 0) {
                    listView.setVisibility(GONE);
                    tvNodata.setVisibility(VISIBLE);
                } else {
                    // Type 7 tells the adapter it is rendering the Task rows.
                    type = 7;
                    listView.setVisibility(VISIBLE);
                    tvNodata.setVisibility(GONE);
                    planFillingAdapter = new PlanFillingAdapter(activity, planFillingBeans,type);
                    listView.setAdapter(planFillingAdapter);
                }
                // As in the Target branch, row taps go to this widget's onItemClick until a tab
                // click installs its own listener.
                listView.setOnItemClickListener(this);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base URL is reloaded on each tap, so a changed "regUrl" takes effect without
        // rebuilding the widget.
        String p = Cfg.loadStr(getContext(), "regUrl", "");
        // The position is only meaningful in the list the adapter was built from, and the
        // preference identifies that list, with "target" as the default.
        String targetOrItem = Cfg.loadStr(activity,"targetOrItem","target");
        Intent intent = new Intent(getContext(), PlancheckWebActivity.class);
        intent.putExtra("title", "计划填报");
        intent.putExtra("type", "work");
        // "target" indexes the "data_info" rows. Any other saved value indexes the "object" rows.
        if (targetOrItem.equals("target") ){
        // Only the id and type of the tapped row are sent; the web page loads the rest. With p =
        // "base", id 5 and type 2, the URL is "base" + Info.PlanFiling + "id=5&type=2".
        intent.putExtra("url", p + Info.PlanFiling + "id=" + planFillingBean.get(
                position).getId() + "&type=" + planFillingBean.get(position)
                .getType());
        }else {
            // Same URL shape as the Target case, built from the Task row at this position.
            intent.putExtra("url", p + Info.PlanFiling + "id=" + planFillingBeans.get(
                    position).getId() + "&type=" + planFillingBeans.get(position)
                    .getType());
        }
        ((Activity) getContext()).startActivityForResult(intent, 99);
    }
}
