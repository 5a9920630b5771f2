/*
 * Builds a review card with a dropdown of category labels taken from the JSON "object" array, and
 * a list of "data_info" entries filtered to the chosen category's numeric type. The constructor
 * first lets ReviewtWidget fill the icon and title. It then calls setData(), which fills the
 * dropdown, restores the saved selection into type and builds the filtered list. Picking another
 * label stores its index, updates type and rebuilds the list from the same JSON. The more link and
 * each row open PlancheckWebActivity with a URL that starts with the stored "regUrl" value.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.content.EmailWriteActivity;
import com.gartelio.xtongda.content.PlancheckWebActivity;
import com.gartelio.xtongda.model.EmailBean;
import com.gartelio.xtongda.model.PlanRevivewBean;
import com.gartelio.xtongda.model.PlanRevivewesBean;
import com.gartelio.xtongda.model.ReviewSpinnerBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.widget.mywidget.adapter.PlanReviewAdapter;

import java.util.ArrayList;
import java.util.List;

public class PlanReviewWidget extends ReviewtWidget implements AdapterView.OnItemClickListener {
    /**
     * Widget config passed to the constructor; setData() and every dropdown change read this same
     * snapshot, so the list is never refetched here.
     */
    private JSONObject object;
    private PlanReviewAdapter planReviewAdapter;
    private Activity activity;
    public PlanFillingAdapter planFillingAdapter;
    /**
     * All parsed "data_info" entries, replaced by a fresh parse each time the list is rebuilt.
     */
    private List<PlanRevivewBean> planFillingBean;
    private boolean isFirst = true;
    public List<EmailBean> emailBean;
    private List<ReviewSpinnerBean.ObjectBean> reviewSpinnerBeans;
    /**
     * Current category, 1 to 7; it picks both the more-link URL and which data_info entries are
     * listed. It stays 0 when setData() finds no dropdown labels. It keeps its previous value when
     * a label matches none of the seven texts.
     */
    private int type;
    /**
     * Filtered rows behind the adapter; cleared and refilled in place. The row click listeners
     * read this same list to turn a position into a URL.
     */
    private List<PlanRevivewesBean> planFillingesBean = new ArrayList<>();
    private PlanRevivewesBean planRevivewesBean = new PlanRevivewesBean();
    /**
     * Dropdown labels, one per element of the "object" array via toString(), indexed by spinner
     * position.
     */
    private String[] spinnerItems;

    /**
     * setData(object) must come first: it is the inherited version that loads the icon and title.
     * setData() then fills the dropdown and list.
     */
    public PlanReviewWidget(Activity context, JSONObject list) {
        super(context);
        activity = context;
        object = list;
        setData(object);
        setData();
        // Hiding tvNew here overrides whatever visibility the inherited setData(JSONObject) just
        // gave it.
        tvNew.setVisibility(GONE);
        tvMore.setVisibility(VISIBLE);
        tvMore.setOnClickListener(mOnClickListener);
        tvNew.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(getContext(), EmailWriteActivity.class);
                ((Activity) getContext()).startActivityForResult(i, 99);
            }
        });
    }


    /**
     * Opens the full list page for the current type. Each of the seven types maps to a title and a
     * path under /plcPlan, appended to the stored "regUrl" value. For any other type, such as 0
     * when no dropdown was built, no extras are added and the activity is still started with
     * request code 99.
     */
    View.OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String regurl = Cfg.loadStr(getContext(), "regUrl", "");
            Intent i = new Intent(getContext(), PlancheckWebActivity.class);
            if (type == 1) {
                i.putExtra("title", "关键任务审批");
                i.putExtra("type", "work");
                i.putExtra("url", regurl + "/plcPlan/mTargetApprovalMore");
            } else if (type == 2) {
                i.putExtra("title", "子任务审批");
                i.putExtra("type", "work");
                i.putExtra("url", regurl + "/plcPlan/mTaskApprovalMore");
            } else if (type == 3) {
                i.putExtra("title", "关键任务考核");
                i.putExtra("type", "work");
                i.putExtra("url", regurl + "/plcPlan/mTargetAssessmentMore");
            } else if (type == 4) {
                i.putExtra("title", "任务考核");
                i.putExtra("type", "work");
                i.putExtra("url", regurl + "/plcPlan/mTaskAssessmentMore");
            } else if (type == 5) {
                i.putExtra("title", "分配确认");
                i.putExtra("type", "work");
                i.putExtra("url", regurl + "/plcPlan/mAssessmentMore");
            } else if (type == 6) {
                i.putExtra("title", "考核审核");
                i.putExtra("type", "work");
                i.putExtra("url", regurl + "/plcPlan/mAssessmentCheckMore");
            } else if (type == 7) {
                i.putExtra("title", "关键任务审批(二级)");
                i.putExtra("type", "work");
                i.putExtra("url", regurl + "/plcPlan/mSecondTargetApprovalMore");
            }
            ((Activity) getContext()).startActivityForResult(i, 99);

        }
    };


    /**
     * Rebuilds both parts of the card from object. The dropdown is shown only when "object" is a
     * non-empty array. The list shows the entries whose getType() equals type. The dropdown part
     * runs first because it settles type, which the list filter then uses.
     */
    public void setData() {
        if (object.getJSONArray("object") != null && object.getJSONArray("object").size() != 0) {
            JSONArray array = object.getJSONArray("object");
            spinnerItems = new String[array.size()];
            for (int i = 0; i < array.size(); i++) {
                spinnerItems[i] = array.get(i).toString();
            }

            // getDropDownView is overridden so each open-list row is inflated from
            // simple_list_item_1 and given its text straight from spinnerItems by position.
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(activity, R.layout.spinner_layout, spinnerItems) {
                @Override
                public View getDropDownView(int position, View convertView, ViewGroup parent) {
                    LayoutInflater inflater = LayoutInflater.from(activity);
                    View view = inflater.inflate(R.layout.simple_list_item_1, parent, false);
                    TextView tv = (TextView) view.findViewById(android.R.id.text1);
                    tv.setText(spinnerItems[position]);
                    return view;
                }
            };
            // 设置下拉列表的样式
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            respinner.setAdapter(adapter);
            // This is the index saved by SpinnerSelectedListener. It must parse as an int; an index
            // at or beyond the label count is treated like index 0.
            int selectionPosition = Integer.parseInt(Cfg.loadStr(activity, "selection", "0"));
            // Index 0 and out-of-range indexes both give type 1 without calling setSelection. For
            // example, a saved "3" with five labels selects the fourth label and maps its text to
            // a type. A saved "3" with three labels falls to type 1. The mapping goes by label
            // text, not by position.
            if (selectionPosition != 0 && selectionPosition < spinnerItems.length) {
                respinner.setSelection(selectionPosition, true);

                String s = spinnerItems[selectionPosition];
                if (s.equals("关键任务审批")) {
                    type = 1;
                } else if (s.equals("子任务审批")) {
                    type = 2;
                } else if (s.equals("关键任务考核")) {
                    type = 3;
                } else if (s.equals("任务考核")) {
                    type = 4;
                } else if (s.equals("分配确认")) {
                    type = 5;
                } else if (s.equals("考核审核")) {
                    type = 6;
                } else if (s.equals("关键任务审批(二级)")) {
                    type = 7;
                }
            } else {
                type = 1;
            }
            // From here on, user changes go through SpinnerSelectedListener, which saves the index
            // and refilters.
            respinner.setOnItemSelectedListener(new SpinnerSelectedListener());
            respinner.setVisibility(VISIBLE);
        } else {
            respinner.setVisibility(GONE);
        }


        /**
         *
         *
         列表数据加载
         */
        if (object.getJSONArray("data_info") != null && object.getJSONArray("data_info").size() != 0) {
            listView.setVisibility(VISIBLE);
            tvNodata.setVisibility(GONE);
            // data_info is reparsed from its string form on each rebuild. planFillingesBean is
            // cleared first so that repeated calls don't stack up rows.
            planFillingBean = JSON.parseArray(object.getString("data_info"), PlanRevivewBean.class);
            planFillingesBean.clear();
            if (planFillingBean.size() != 0 && planFillingBean != null) {
                for (int i = 0; i < planFillingBean.size(); i++) {
                    // Only name, sendTime, typeNme and url are copied into each row bean. For
                    // example, with type 2 only type-2 entries are kept, in their original order,
                    // and type 1 and 3 entries are skipped.
                    planRevivewesBean = new PlanRevivewesBean();
                    if (planFillingBean.get(i).getType() == type) {
                        planRevivewesBean.setName(planFillingBean.get(i).getName());
                        planRevivewesBean.setSendTime(planFillingBean.get(i).getSendTime());
                        planRevivewesBean.setTypeNme(planFillingBean.get(i).getTypeNme());
                        planRevivewesBean.setUrl(planFillingBean.get(i).getUrl());
                        planFillingesBean.add(planRevivewesBean);
                    }
                }
                if (planFillingesBean.size() != 0 && planFillingesBean != null) {
                    listView.setVisibility(VISIBLE);
                    tvNodata.setVisibility(GONE);
                    // A new adapter is created on each rebuild, and it is also given type.
                    planReviewAdapter = new PlanReviewAdapter(activity, planFillingesBean, type);
                    listView.setAdapter(planReviewAdapter);
                    // A row tap opens PlancheckWebActivity at the regUrl value plus that row's
                    // url. position indexes planFillingesBean, the same list the adapter shows.
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            String regurl = Cfg.loadStr(getContext(), "regUrl", "");
                            Cfg.loadStr(activity, "targetOrItem", "target");
                            Intent i = new Intent(getContext(), PlancheckWebActivity.class);
                            i.putExtra("title", "计划审核");
                            i.putExtra("type", "work");
                            i.putExtra("url", regurl + planFillingesBean.get(position).getUrl());
                            ((Activity) getContext()).startActivityForResult(i, 99);

                        }
                    });

                } else {
                    // data_info has entries but none match the current type, so the empty
                    // placeholder is shown instead of the list.
                    listView.setVisibility(GONE);
                    tvNodata.setVisibility(VISIBLE);
                }

            } else {
                listView.setVisibility(GONE);
                tvNodata.setVisibility(VISIBLE);
            }
        } else {
            listView.setVisibility(GONE);
            tvNodata.setVisibility(VISIBLE);
        }

    }

    /**
     * Same navigation as the row listener set in setData(); it resolves position against the
     * filtered planFillingesBean.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String regurl = Cfg.loadStr(getContext(), "regUrl", "");
        Cfg.loadStr(activity, "targetOrItem", "target");
        Intent i = new Intent(getContext(), PlancheckWebActivity.class);
        i.putExtra("title", "计划审核");
        i.putExtra("type", "work");
        i.putExtra("url", regurl + planFillingesBean.get(position).getUrl());
        ((Activity) getContext()).startActivityForResult(i, 99);

    }



    /**
     * Handles dropdown changes. It saves the chosen position under "selection" so the next
     * setData() can restore it, maps the label text to type, then repeats setData()'s list rebuild
     * from the same object.
     */
    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view,
                                   int position, long id) {
            String s = spinnerItems[position];
            Log.e("type1212", s);
            // The index is saved before the label is mapped. A label outside the seven still has
            // its index stored, while type keeps its old value.
            Cfg.saveStr(activity, "selection", String.valueOf(position));
            if (s.equals("关键任务审批")) {
                type = 1;
            } else if (s.equals("子任务审批")) {
                type = 2;
            } else if (s.equals("关键任务考核")) {
                type = 3;
            } else if (s.equals("任务考核")) {
                type = 4;
            } else if (s.equals("分配确认")) {
                type = 5;
            } else if (s.equals("考核审核")) {
                type = 6;
            } else if (s.equals("关键任务审批(二级)")) {
                type = 7;
            }
            /**
             * 列表刷新
             */
            if (object.getJSONArray("data_info") != null && object.getJSONArray("data_info").size() != 0) {
                listView.setVisibility(VISIBLE);
                tvNodata.setVisibility(GONE);
                planFillingBean = JSON.parseArray(object.getString("data_info"), PlanRevivewBean.class);
                if (planFillingBean.size() != 0 && planFillingBean != null) {
                    // Cleared in place before refilling, so the new contents are what the adapter
                    // and row listener built just below see.
                    planFillingesBean.clear();
                    for (int i = 0; i < planFillingBean.size(); i++) {
                        planRevivewesBean = new PlanRevivewesBean();
                        if (planFillingBean.get(i).getType() == type) {
                            planRevivewesBean.setName(planFillingBean.get(i).getName());
                            planRevivewesBean.setSendTime(planFillingBean.get(i).getSendTime());
                            planRevivewesBean.setTypeNme(planFillingBean.get(i).getTypeNme());
                            planRevivewesBean.setUrl(planFillingBean.get(i).getUrl());
                            planFillingesBean.add(planRevivewesBean);
                        }
                    }
                    if (planFillingesBean.size() != 0 && planFillingesBean != null) {
                        listView.setVisibility(VISIBLE);
                        tvNodata.setVisibility(GONE);
                        planReviewAdapter = new PlanReviewAdapter(activity, planFillingesBean, type);
                        listView.setAdapter(planReviewAdapter);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                String regurl = Cfg.loadStr(getContext(), "regUrl", "");
                                Cfg.loadStr(activity, "targetOrItem", "target");
                                Intent i = new Intent(getContext(), PlancheckWebActivity.class);
                                i.putExtra("title", "计划审核");
                                i.putExtra("type", "work");
                                i.putExtra("url", regurl + planFillingesBean.get(position).getUrl());
                                ((Activity) getContext()).startActivityForResult(i, 99);

                            }
                        });

                    } else {
                        listView.setVisibility(GONE);
                        tvNodata.setVisibility(VISIBLE);
                    }

                } else {
                    listView.setVisibility(GONE);
                    tvNodata.setVisibility(VISIBLE);
                }
            } else {
                listView.setVisibility(GONE);
                tvNodata.setVisibility(VISIBLE);
            }
        }

        /**
         * Nothing selected leaves type and the current list as they are.
         */
        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }
    }
}
