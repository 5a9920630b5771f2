/*
 * Shows the signed-in user's schedule as a list divided by date, fetched from the server, and
 * syncs entries both ways with the device calendar. On each start, getJson() fetches the schedule
 * and stores it flat in the static mListItems: one single-key map per date, then one map per
 * entry. It also builds Item rows for the adapter from at most the first seven dates.
 * onSynchroniza() lets the user pick a direction. sendScyData() uploads device events not found in
 * mListItems, and ToCalendarAsync writes server entries into the device calendar. Both sync paths
 * read mListItems, so they depend on an earlier fetch having filled it.
 */
package com.gartelio.xtongda.fragment;

import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseFragment;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.ScheduleAdapter;
import com.gartelio.xtongda.content.ScheduleActivity;
import com.gartelio.xtongda.content.ScheduleNewActivity;
import com.gartelio.xtongda.http.RequestDate;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.CalenderModel;
import com.gartelio.xtongda.model.ScheBean;
import com.gartelio.xtongda.model.ScheMegBean;
import com.gartelio.xtongda.utils.CalanderTools;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.MyDialogTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class ScheduleListFragment extends BaseFragment {
	private ListView sectionListView;
	/**
	 * Rows last built by initlist; the fetch callback scans them to find today's section header.
	 */
	private List<Item> items;
	private ScheduleAdapter scheduleAdapter;
	/**
	 * A map holding only the "calData" key marks a date; every other map is one entry of that
	 * date. The sync loops skip maps of size 1 by this rule.
	 */
	private static LinkedList<Map<String, Object>> mListItems;

	/** 当前日期 */
	private String curr_data;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View mView = inflater.inflate(R.layout.fragment_schedule_list,
				container, false);
		sectionListView = (ListView) mView.findViewById(R.id.lv_listview);
		// The yyyy-MM-dd form lets curr_data be compared as a plain string with each section
		// title, which comes from calData.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date d = new Date();
		curr_data = sdf.format(d);
		return mView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Refetches every time the fragment starts, so the list is rebuilt after returning from
		// another screen.
		getJson();
	}

	public void getJson() {
		DialogUtil.getInstance().showProgressDialog(getContext());
		//得到用户id
		final RequestParams jsonParams = new RequestParams();
		jsonParams.put("userId", Cfg.loadStr(getActivity(), "userId", ""));
		// The list is replaced before the request is sent, so it stays empty (not null) until the
		// success callback fills it. The null check in setOnPhoneListener therefore only catches
		// the case where no fetch has run yet.
		mListItems = new LinkedList<Map<String, Object>>();

		RequestGet(Info.Schedule + "/getscheduleBycId", jsonParams, new RequestListener() {
			@Override
			public void onSuccess(Object response) {
				JSONObject jsonObject = JSON.parseObject(response.toString());
				// The "obj" array is used twice: bound to ScheBean objects for the displayed rows,
				// and walked by hand below to fill mListItems.
				String json = jsonObject.getJSONArray("obj").toString();
				List<ScheBean> list_schedule = JSON.parseArray(json, ScheBean.class);

				JSONArray jsonArray = jsonObject.getJSONArray("obj");
				int size = jsonArray.size();
				for (int i = 0; i < size; i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String cal_date = (String) jsonObject2.get("calData");

					Map<String, Object> listItem = new HashMap<String, Object>();
					listItem.put("calData", cal_date);
					mListItems.add(listItem);

					JSONArray jsonArray2 = (JSONArray) jsonObject2.get("calMessage");
					int size2 = jsonArray2.size();
					for (int j = 0; j < size2; j++) {
						JSONObject jsonObject3 = jsonArray2.getJSONObject(j);
						String calId = jsonObject3.getString("calId");
						String calLevel = jsonObject3.getString("calLevel");
						String calTime = jsonObject3.getString("calTime");
						String content = jsonObject3.getString("content");
						String endTime = jsonObject3.getString("endTime");
						String etim = jsonObject3.getString("etim");
						String stim = jsonObject3.getString("stim");
						String taker = jsonObject3.getString("taker");

						Map<String, Object> listItem2 = new HashMap<String, Object>();
						listItem2.put("calId", calId);
						listItem2.put("calLevel", calLevel);
						listItem2.put("cal_date2", cal_date);
						// Appending "000" to the string makes the value a thousand times larger,
						// e.g. "1700000000" becomes "1700000000000"; endTime gets the same
						// treatment.
						listItem2.put("calTime", calTime + "000");
						listItem2.put("content", content);
						listItem2.put("endTime", endTime + "000");
						listItem2.put("etim", etim);
						listItem2.put("stim", stim);
						listItem2.put("taker", taker);

						mListItems.add(listItem2);
					}
				}
				// Math.min keeps subList in range when fewer than seven dates arrive. Only these
				// dates are shown, but mListItems holds every date, so sync can cover entries that
				// are not on screen.
				scheduleAdapter = new ScheduleAdapter(getActivity(), initlist(list_schedule.subList(0, Math.min(7, list_schedule.size()))));
				sectionListView.setAdapter(scheduleAdapter);
				sectionListView.setOnItemClickListener(itemClickListener);
				// The loop does not break, so if several headers match today, the last one is
				// scrolled to.
				for (int i = 0; i < items.size(); i++) {
					Item row = items.get(i);
					if (row.type == Item.SECTION && curr_data.equals(row.title)) {
						sectionListView.setSelection(i);
					}
				}
				scheduleAdapter.notifyDataSetInvalidated();
				// 关闭进度对话框
				DialogUtil.getInstance().dismissProgressDialog();
			}

			@Override
			public void onFailure(Object response) {
				// 关闭进度对话框
				DialogUtil.getInstance().dismissProgressDialog();
			}
		});
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Section rows carry a null message, so the type check must come before message is
			// read. The content check excludes rows without content, such as the placeholder that
			// initlist adds for empty dates.
			Item item = (Item) parent.getAdapter().getItem(position);
			if (item.type == Item.ITEM && item.message.getContent() != null) {
				Intent intent = new Intent(getActivity(), ScheduleNewActivity.class);
				intent.putExtra("schedule", item.message);
				intent.putExtra("flag", 1);
				((ScheduleActivity) getActivity()).startActivityForResult(intent, 22);
			}
		}
	};

	/**
	 * Each date yields a SECTION row titled with calData, followed by one ITEM per entry. A date
	 * with no entries gets one ITEM holding a new empty bean. Example: date A with 2 entries and
	 * date B with none give A, item, item, B, placeholder, which is 5 rows.
	 */
	private List<Item> initlist(List<ScheBean> list_schedule) {
		items = new ArrayList<Item>();
		for (int i = 0; i < list_schedule.size(); i++) {
			Item item = new Item(Item.SECTION, list_schedule.get(i).getCalData(), null);
			items.add(item);
			if (list_schedule.get(i).getCalMessage().size() == 0) {
				ScheMegBean bean = new ScheMegBean();
				item = new Item(Item.ITEM, null, bean);
				items.add(item);
			} else {
				for (int j = 0; j < list_schedule.get(i).getCalMessage()
						.size(); j++) {
					item = new Item(Item.ITEM, null, list_schedule.get(i)
							.getCalMessage().get(j));
					items.add(item);
				}
			}

		}
		return items;
	}

	/**
	 * The OA choice uploads device events; the phone choice copies server entries into the device
	 * calendar in the background.
	 */
	public void onSynchroniza() {
		MyDialogTool.showCustomDialog(getActivity(), new MyDialogTool.SchduleCallBack() {

			@Override
			public void setOnOaListener() {
				sendScyData();
			}

			@Override
			public void setOnPhoneListener() {
				if (mListItems == null) {
					Toast.makeText(getActivity(), R.string.sycFaile,
							Toast.LENGTH_SHORT).show();
					return;
				}
				new ToCalendarAsync().execute();
			}
		});
	}

	// 发送手机日程信息到OA
	public void sendScyData() {
		// Each device event not skipped by the date comparison is searched for in mListItems by
		// content, stim and etim. Each unmatched event adds one '*'-terminated field to six
		// parallel strings. Example: two unmatched events give content "a*b*" and type "1*1*".
		List<CalenderModel> list = CalanderTools.getAllEvents(getActivity());

		String cet_content = "", cet_endTime = "", cet_calTime = "", cet_type = "", cet_level = "", cet_taker = "";
		// 是否同步过。
		boolean isSync = false;
		for (int k = 0; k < list.size(); k++) {
			// Reset for each device event, so a match found for an earlier event is not carried
			// over.
			isSync = false;
			CalenderModel phone = list.get(k);
			if (DateUtils.dateCompare(DateUtils.getSystemDate(),
					phone.getCalData())) {
				continue;
			}

			for (int i = 0; i < mListItems.size(); i++) {
				Map<String, Object> map = mListItems.get(i);
				// Date markers have no "cal_date2", "content" or time keys.
				if (map.size() == 1) {
					continue;
				}
				// 比较时间
				if (DateUtils.dateCompare(map.get("cal_date2").toString(),
						phone.getStim())) {
					if (phone.getContent().equals(map.get("content"))
							&& phone.getStim().equals(map.get("stim"))
							&& phone.getEtim().equals(map.get("etim"))) {
						isSync = true;
						break;
					}
					// Only reached when this entry did not match, so a later entry can still set
					// the flag and break.
					isSync = false;
				}
			}

			if (!isSync) {
				cet_content += phone.getContent() + "*";
				cet_endTime += DateUtils.getStringToDate(phone.getEtim(), 11)
						+ "*";
				cet_calTime += DateUtils.getStringToDate(phone.getStim(), 11)
						+ "*";
				cet_type += "1" + "*";
				cet_level += "1" + "*";
				cet_taker += Cfg.loadStr(getActivity(), "userId", "") + "*";
			}

		}

		// An empty content string means every event was already present, so no request is sent.
		if (!TextUtils.isEmpty(cet_content)) {
			getJson(cet_content, cet_endTime, cet_calTime, cet_type, cet_level,
					cet_taker);
		} else {
			ShowToast(getString(R.string.noSyc));
		}
	}

	/**
	 * Posts the joined strings; "userId" receives the taker string, which holds one user id per
	 * event. If the response has flag true, it shows a toast and calls the no-argument getJson to
	 * reload both the rows and mListItems.
	 */
	public void getJson(String cet_content, String cet_endTime,
						String cet_calTime, String cet_type, String cet_level, String cet_taker) {
		DialogUtil.getInstance().showProgressDialog(getActivity());
		RequestParams jsonParams = new RequestParams();
		jsonParams.put("calLevel", cet_level);
		jsonParams.put("calType", cet_type);
		jsonParams.put("content", cet_content);
		jsonParams.put("endTime", cet_endTime);
		jsonParams.put("calTime", cet_calTime);
		jsonParams.put("userId", cet_taker);

		RequestPost_Host(Info.Schedule + "/addMCalender", jsonParams,
				new RequestDate(new RequestListener() {
					@Override
					public void onSuccess(Object response) {
						// 关闭进度对话框
						DialogUtil.getInstance().dismissProgressDialog();
						JSONObject jsonObject = JSON.parseObject(response
								.toString());
						if (jsonObject != null) {
							if (jsonObject.getBoolean("flag")) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("obj");
								ShowToast(getString(R.string.sycSu));
								getJson();

							}
						}
					}

					@Override
					public void onFailure(Object response) {
						// 关闭进度对话框
						DialogUtil.getInstance().dismissProgressDialog();
					}
				}));
	}

	/**
	 * One list row: SECTION rows use title and ITEM rows use message; the other field is null.
	 */
	public class Item {
		public static final int SECTION = 1;
		public static final int ITEM = 0;
		public final int type;
		public final String title;
		public final ScheMegBean message;

		public Item(int type, String title, ScheMegBean message) {
			this.type = type;
			this.title = title;
			this.message = message;
		}
	}

	/** 日程表同步 */
	private class ToCalendarAsync extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			// 是否有日程在已有手机日程中缺失并被添加
			boolean isAdded = false;
			// Each entry not skipped by the date comparison or by missing start or end times is
			// added to the device calendar, unless an event with the same date, content, stim and
			// etim already exists.
			for (int j = 0; j < mListItems.size(); j++) {
				if (mListItems.get(j).size() == 1)
					continue;
				// 日程日期
				String cal_date = mListItems.get(j).get("cal_date2").toString();
				if (DateUtils
						.dateCompare(DateUtils.getSystemDate(), cal_date)) {
					continue;
				}
				String stim = (String) mListItems.get(j).get("stim");
				// 结束时间
				String etim = (String) mListItems.get(j).get("etim");
				if (TextUtils.isEmpty(stim)) {
					continue;
				}
				// 开始时间毫秒值
				long long_stime = DateUtils.getStringToDate(stim, 13);
				if (TextUtils.isEmpty(etim)) {
					continue;
				}
				// 结束时间毫秒值
				long long_etime = DateUtils.getStringToDate(etim, 13);
				// 获取标题
				String title = mListItems.get(j).get("content").toString();
				List<CalenderModel> list = new ArrayList<CalenderModel>();
				// Device events are re-read for every entry, so an event added earlier in this
				// loop is seen when later entries are compared.
				list = CalanderTools.getAllEvents(getActivity());
				if (list.size() != 0) {
					boolean isSync = false;
					for (int i = 0; i < list.size(); i++) {
						CalenderModel phone = list.get(i);
						// 比较时间
						if (DateUtils.dateCompare(cal_date, phone.getCalData())
								&& phone.getContent().equals(title)
								&& phone.getStim().equals(
								mListItems.get(j).get("stim"))
								&& phone.getEtim().equals(
								mListItems.get(j).get("etim"))) {
							isSync = true;
							break;
						}
					}
					if (!isSync) {
						CalanderTools.addEvent(getActivity(), title,
								long_stime, long_etime, null);
						isAdded = true;
					}
				} else {
					CalanderTools.addEvent(getActivity(), title, long_stime,
							long_etime, null);
					isAdded = true;
				}
			}
			// The string only tells onPostExecute whether at least one event was added.
			return isAdded ? "OK" : "zero";
		}

		@Override
		protected void onPostExecute(String result) {
			// "zero" means nothing was added and only a toast is shown. Otherwise a dialog offers
			// to open the calendar app.
			if (result.equals("zero")) {
				ShowToast(getString(R.string.noOA));
			} else {
				MyDialogTool.showCustomDialog(getActivity(),
						getString(R.string.sycTip), new MyDialogTool.DialogCallBack() {

							@Override
							public void setOnConfrimListener() {
								try {
									Intent intent = new Intent();
									long startMillis = System
											.currentTimeMillis();
									// Builds the calendar content URI with "time" and the current
									// milliseconds appended. ACTION_VIEW on it opens the calendar
									// at that moment, and a missing handler is reported by a
									// toast.
									Uri.Builder builder = CalendarContract.CONTENT_URI
											.buildUpon();
									builder.appendPath("time");
									ContentUris.appendId(builder, startMillis);
									intent = new Intent(Intent.ACTION_VIEW)
											.setData(builder.build());
									startActivity(intent);
								} catch (ActivityNotFoundException e) {
									ShowToast(getString(R.string.sycTip2));
								}
							}

							@Override
							public void setOnCancelListener() {

							}
						});
			}
		}
	}
}
