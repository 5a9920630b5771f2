/*
 * Backs a swipeable list of network-disk entries: generateView inflates each row, and fillValues
 * binds a folder or file from one DropBoxBean according to its type code. A confirmed delete sends
 * a request through the hosting activity, which must be a BaseActivity. Folders and files go to
 * different delete endpoints with differently shaped path parameters. On a "true" flag the bean is
 * removed in place from the caller's list and the list is redrawn; otherwise the server's message
 * is shown.
 */
package com.gartelio.xtongda.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.DropBoxBean;
import com.gartelio.xtongda.utils.Info;
import com.gartelio.xtongda.utils.MyDialogTool;
import com.gartelio.xtongda.widget.swipe.BaseSwipeAdapter;
import com.gartelio.xtongda.widget.swipe.ZSwipeItem;

import java.util.List;

public class DropBoxAdapter extends BaseSwipeAdapter {
	private Activity mContext;
	private List<DropBoxBean> dropBoxBeen;
	private TextView tv_know_name, tv_know_time;
	private LinearLayout layout;
	/**
	 * Set once at construction: true shows the delete panel on every row, and false hides it on
	 * every row.
	 */
	private Boolean deletPrive;
	private ImageView iv_know_icon, iv_know_arrow;

	public DropBoxAdapter(Activity context, List<DropBoxBean> been, Boolean b) {
		dropBoxBeen = been;
		mContext = context;
		deletPrive = b;
	}

	@Override
	public int getCount() {
		return dropBoxBeen.size() == 0 ? 0 : dropBoxBeen.size();
	}

	@Override
	public Object getItem(int i) {
		return i;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getSwipeLayoutResourceId(int i) {
		return R.id.swipe;
	}

	@Override
	public View generateView(int i, ViewGroup viewGroup) {
		View v = mContext.getLayoutInflater().inflate(R.layout.item_dropbox_list, viewGroup, false);
		return v;
	}

	@Override
	public void fillValues(final int position, final View convertView) {

		final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe);
		iv_know_arrow = (ImageView) convertView.findViewById(R.id.iv_know_arrow);
		iv_know_icon = (ImageView) convertView.findViewById(R.id.iv_know_icon);
		tv_know_name = (TextView) convertView.findViewById(R.id.tv_know_name);
		tv_know_time = (TextView) convertView.findViewById(R.id.tv_know_time);
		layout = (LinearLayout) convertView.findViewById(R.id.ll_email_del);
		if (deletPrive) {
			layout.setVisibility(View.VISIBLE);
		} else {
			layout.setVisibility(View.GONE);
		}

		// The type code "DIR" marks a folder; every other code is treated as a file.
		if (dropBoxBeen.get(position).getType().equals("DIR")) {
			iv_know_icon.setBackgroundResource(R.mipmap.file_folder);
			tv_know_name.setText(dropBoxBeen.get(position).getNeName());
			tv_know_time.setVisibility(View.GONE);
		} else {
			// File icons are chosen by exact match on the type code, and only TXT also accepts
			// lowercase, so "pdf" or "XLS" get the generic file icon.
			if (dropBoxBeen.get(position).getType().equals("TXT")
					|| dropBoxBeen.get(position).getType().equals("txt")) {
				iv_know_icon.setBackgroundResource(R.mipmap.file);
			} else if (dropBoxBeen.get(position).getType().equals("JPG")
					|| dropBoxBeen.get(position).getType().equals("PNG")
					|| dropBoxBeen.get(position).getType().equals("JPEG")
					|| dropBoxBeen.get(position).getType().equals("GIF")) {
				iv_know_icon.setBackgroundResource(R.mipmap.filemanager_img);
			} else if (dropBoxBeen.get(position).getType().equals("PDF")) {
				iv_know_icon.setBackgroundResource(R.mipmap.filemanager_pdf);
			} else if (dropBoxBeen.get(position).getType().equals("DOC")
					|| dropBoxBeen.get(position).getType().equals("DOCX")) {
				iv_know_icon.setBackgroundResource(R.mipmap.filemanager_word);
			} else if (dropBoxBeen.get(position).getType().equals("XLSX")) {
				iv_know_icon.setBackgroundResource(R.mipmap.filemanager_excel);
			} else {
				iv_know_icon.setBackgroundResource(R.mipmap.file);
			}
			// The time view is hidden for files as it is for folders. Its text is still set, so
			// showing the view would display the entry's time.
			tv_know_time.setVisibility(View.GONE);
			tv_know_name.setText(dropBoxBeen.get(position).getNeName());
			tv_know_time.setText(dropBoxBeen.get(position).getTime());
		}

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Deletion waits for the user to confirm, and cancelling leaves the row and its
				// swipe state unchanged.
				MyDialogTool.showCustomDialog(mContext, "你确定要删除吗？", new MyDialogTool.DialogCallBack() {
					@Override
					public void setOnConfrimListener() {
						delete(position, swipeItem);
					}

					@Override
					public void setOnCancelListener() {
					}
				});

			}
		});
	}

	/**
	 * 删除
	 */
	public void delete(final int position, final ZSwipeItem swipeItem) {
		RequestParams params = new RequestParams();
		// Captured before the request, so the reply removes this bean and not whatever holds the
		// index when the reply arrives.
		final DropBoxBean bean = dropBoxBeen.get(position);
		String url = "";
		// A folder is deleted by a single path string and a file by a one-element path[] array.
		// Both send the disk id as an Integer, so a non-numeric id throws before any request is
		// made.
		if (dropBoxBeen.get(position).getType().equals("DIR")) {
			url = Info.DropBoxDeleteDoc;
			params.put("path", dropBoxBeen.get(position).getPath());
			params.put("diskId", Integer.valueOf(dropBoxBeen.get(position).getDiskId()));
		} else {
			url = Info.DropBoxDeleteFile;
			params.put("path[]", new String[]{dropBoxBeen.get(position).getPath()});
			params.put("diskId", Integer.valueOf(dropBoxBeen.get(position).getDiskId()));
		}

		((BaseActivity) mContext).RequestGet(url, params, new RequestListener() {
			@Override
			public void onSuccess(Object object) {
				JSONObject dataJson = JSON.parseObject(object.toString());
				String flag = dataJson.getString("flag");
				if (flag.equals("true")) {
					dropBoxBeen.remove(bean);
					swipeItem.close();
					notifyDataSetChanged();
				} else {
					// On any flag other than "true", the reply's msg field becomes the toast text
					// and the row stays.
					Toast.makeText(mContext, JSON.parseObject(object.toString()).getString("msg"), Toast.LENGTH_SHORT).show();
				}
				// Runs after both branches, so the row closes whatever the flag.
				swipeItem.close();
			}

			@Override
			public void onFailure(Object object) {
				// A failed request only closes the row, with no message and no change to the list.
				swipeItem.close();
			}
		});
	}

}
