/*
 * Static helpers that each inflate a layout into a fresh AlertDialog, show it and wire its views
 * so that a click closes the dialog and reports to a caller-supplied callback. The variants differ
 * in layout, button labels, cancelability and whether a list, phone/SMS, schedule or editable-text
 * choice is offered. Most set the content after show(); showFlowDialog uses setView before show
 * instead. No state is kept between calls; each dialog and its listeners live only in the locals
 * of one call.
 */
package com.gartelio.xtongda.utils;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gartelio.xtongda.R;

/**
 * 自定义对话框 Mydialog
 *
 */
@SuppressLint({ "InflateParams", "NewApi" })
public class MyDialogTool {
	/**
	 * 自定义对话框
	 *
	 */
	public static void showCustomDialog(Context context, String title,
			final DialogCallBack mcallBack) {
		// The left view confirms and the right view cancels; each click dismisses first and then
		// calls mcallBack, which must not be null. Back-key dismissal reports to neither method.
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		// 填充对话框布局
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.view_mydialog, null);
		TextView left = (TextView) contentView
				.findViewById(R.id.view_dialog_left);
		TextView right = (TextView) contentView
				.findViewById(R.id.view_dialog_right);
		TextView txt_title = (TextView) contentView
				.findViewById(R.id.view_dialog_title);
		txt_title.setText(title);
		// Declared final so the click listeners can capture and dismiss it.
		final AlertDialog mDialog = build.create();
		// Content is set after show(): AlertDialog installs its own layout when first shown, which
		// would replace a view set before.
		mDialog.show();
		mDialog.setContentView(contentView);
		mDialog.setCancelable(true);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				mcallBack.setOnConfrimListener();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				mcallBack.setOnCancelListener();
			}
		});
	}

	/**
	 * 自定义对话框
	 *
	 */
	public static void showCustomDialog(Context context, String title,
			Boolean flag, final DialogCallBack mcallBack) {
		// Same as above, except that cancelability comes from flag; a null Boolean would throw
		// when unboxed for setCancelable.
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		// 填充对话框布局
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.view_mydialog, null);
		TextView left = (TextView) contentView
				.findViewById(R.id.view_dialog_left);
		TextView right = (TextView) contentView
				.findViewById(R.id.view_dialog_right);
		TextView txt_title = (TextView) contentView
				.findViewById(R.id.view_dialog_title);
		txt_title.setText(title);
		final AlertDialog mDialog = build.create();
		mDialog.show();
		mDialog.setContentView(contentView);
		mDialog.setCancelable(flag);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				mcallBack.setOnConfrimListener();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				mcallBack.setOnCancelListener();
			}
		});
	}

	/**
	 * 自定义对话框(可设置左右的显示文字内容)
	 *
	 */
	public static void showCustomDialog(Context context, String title,
			String left_txt, String right_txt, final DialogCallBack mcallBack) {
		// Labels come from left_txt and right_txt, and the dialog is never cancelable, so only the
		// two views close it.
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.view_mydialog, null);
		TextView left = (TextView) contentView
				.findViewById(R.id.view_dialog_left);
		TextView right = (TextView) contentView
				.findViewById(R.id.view_dialog_right);
		TextView txt_title = (TextView) contentView
				.findViewById(R.id.view_dialog_title);
		txt_title.setText(title);
		right.setText(right_txt);
		left.setText(left_txt);
		final AlertDialog mDialog = build.create();
		mDialog.show();
		mDialog.setContentView(contentView);
		mDialog.setCancelable(false);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				mcallBack.setOnConfrimListener();
			}
		});
		right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				mcallBack.setOnCancelListener();
			}
		});
	}

	/**
	 * 自定义对话框(给对话框添加listview)
	 *
	 */
	@SuppressLint("NewApi")
	public static void showCustomDialog(Context context, String title,
			String[] menu_text, final AdapterView.OnItemClickListener onItemClickListener) {
		// The two-button row is hidden, and a full-width ListView showing menu_text, one row per
		// entry, is added to my_dialog_ll instead.
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		// 填充对话框布局
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.view_mydialog, null);
		LinearLayout ma = (LinearLayout) contentView
				.findViewById(R.id.my_dialog_ll);
		TextView txt_title = (TextView) contentView
				.findViewById(R.id.view_dialog_title);
		// Pixel padding: 5 above and 15 below the title.
		txt_title.setPadding(0, 5, 0, 15);
		txt_title.setText(title);
		contentView.findViewById(R.id.button_set_ll).setVisibility(View.GONE);
		ListView mlistview = new ListView(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mlistview.setAdapter(new ArrayAdapter<String>(context,
				android.R.layout.simple_list_item_1, menu_text));
		mlistview.setLayoutParams(layoutParams);
		// select_item marks the pressed row, and im_box becomes the container background.
		mlistview.setSelector(R.drawable.select_item);
		ma.setBackgroundResource(R.drawable.im_box);
		ma.addView(mlistview);
		final AlertDialog mDialog = build.create();
		mDialog.show();
		mDialog.setContentView(contentView);
		mDialog.setCancelable(true);
		mlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
				// The caller's listener runs before dismiss, with position indexing menu_text,
				// e.g. 0 for menu_text[0].
				onItemClickListener.onItemClick(arg0, arg1, position, id);
				mDialog.dismiss();
			}
		});
	}

	/**
	 * 单按钮对话框
	 *
	 */
	@SuppressLint("CutPasteId")
	public static void showSigleDialog(Context context, String title,
			String text, boolean flag) {
		// Only the left view stays, relabeled with text and restyled as a single button; the right
		// view and the divider line are hidden.
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		// 填充对话框布局
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.view_mydialog, null);
		TextView confirm = (TextView) contentView
				.findViewById(R.id.view_dialog_left);
		TextView txt_title = (TextView) contentView
				.findViewById(R.id.view_dialog_title);
		contentView.findViewById(R.id.view_dialog_right)
				.setVisibility(View.GONE);
		contentView.findViewById(R.id.veiw_dialog_line).setVisibility(
				View.GONE);
		txt_title.setText(title);
		confirm.setText(text);
		confirm.setBackgroundResource(R.drawable.dialog_sign_selector);
		final AlertDialog mDialog = build.create();
		mDialog.show();
		mDialog.setContentView(contentView);
		mDialog.setCancelable(flag);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A click only dismisses; nothing is reported back.
				mDialog.dismiss();
			}
		});
	}

	/**
	 * 单按钮对话框
	 */
	public static void showSigleDialog(Context context, String title,
			boolean flag, final DialogCallBack callBack) {
		// As above, but labeled with text_right and reporting the click through
		// setOnConfrimListener; setOnCancelListener is never called here.
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		// 填充对话框布局
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.view_mydialog, null);
		TextView confirm = (TextView) contentView
				.findViewById(R.id.view_dialog_left);
		TextView txt_title = (TextView) contentView
				.findViewById(R.id.view_dialog_title);
		contentView.findViewById(R.id.view_dialog_right)
				.setVisibility(View.GONE);
		contentView.findViewById(R.id.veiw_dialog_line).setVisibility(
				View.GONE);
		txt_title.setText(title);
		confirm.setText(R.string.text_right);
		confirm.setBackgroundResource(R.drawable.dialog_sign_selector);
		final AlertDialog mDialog = build.create();
		mDialog.show();
		mDialog.setContentView(contentView);
		mDialog.setCancelable(flag);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				callBack.setOnConfrimListener();
			}
		});
	}

	/**
	 * 电话/短信选择对话框
	 */
	public static void showCustomDialog(Context context, Boolean flag,
			final MyDialogCallBack mcallBack) {
		// Phone, SMS and cancel each dismiss and then call the matching MyDialogCallBack method;
		// dismissing with back calls none of them.
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_contact, null);
		TextView phone = (TextView) contentView
				.findViewById(R.id.select_phone);
		TextView sms = (TextView) contentView.findViewById(R.id.select_sms);
		TextView cancel = (TextView) contentView
				.findViewById(R.id.daily_cancel);
		final AlertDialog dialog = build.create();
		dialog.show();
		dialog.setContentView(contentView);
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				mcallBack.setOnPhoneListener();
			}
		});
		sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				mcallBack.setOnSmsListener();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				mcallBack.setOnCancelListener();
			}
		});
	}

	// Used only by the phone/SMS chooser; one method is called per click.
	public interface MyDialogCallBack {
		public void setOnPhoneListener();

		public void setOnSmsListener();

		public void setOnCancelListener();
	}

	/**
	 * 日程选择
	 */
	public static void showCustomDialog(Context context,
			final SchduleCallBack schduleCallBack) {
		// Each of the two choices dismisses and then calls its SchduleCallBack method; back
		// dismissal reports neither.
		AlertDialog.Builder build = new AlertDialog.Builder(context);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.dialog_schedule, null);
		TextView oa = (TextView) contentView.findViewById(R.id.sycOa);
		TextView phone = (TextView) contentView.findViewById(R.id.sycPhone);
		final AlertDialog dialog = build.create();
		dialog.show();
		dialog.setContentView(contentView);
		oa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				schduleCallBack.setOnOaListener();
			}
		});
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				schduleCallBack.setOnPhoneListener();
			}
		});

	}

	public interface SchduleCallBack {
		public void setOnPhoneListener();

		public void setOnOaListener();
	}

	// Confirm is button2 and cancel is button1 in view_workflowdialog; text pre-fills the field.
	public static void showFlowDialog(Context context, String text,
			String flag, final DialogCallBack2 mcallBack) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		View contentView = LayoutInflater.from(context).inflate(
				R.layout.view_workflowdialog, null);
		Button yes = (Button) contentView.findViewById(R.id.button2);
		Button cancel = (Button) contentView.findViewById(R.id.button1);
		final EditText edit = (EditText) contentView
				.findViewById(R.id.flow_edit);
		edit.setText(text);
		final AlertDialog mDialog = builder.create();
		// Unlike the other helpers, the view is given with setView before show, so the AlertDialog
		// places it inside its own frame.
		mDialog.setView(contentView);
		// Not cancelable: only the two buttons close it.
		mDialog.setCancelable(false);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				// Reads the field at click time, so any edits made in the dialog are passed on.
				mcallBack.setOnConfrimListener(edit.getText().toString());
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mDialog.dismiss();
				mcallBack.setOnCancelListener();
			}
		});
		mDialog.show();
		// flag "1" makes the field editable and, 200 ms after show, focuses it and opens the soft
		// keyboard; any other value leaves it read-only. flag must not be null.
		if (flag.equals("1")) {
			// new Handler() binds to the calling thread's Looper, so this method must be called on
			// a thread that has one, such as the UI thread.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					edit.setFocusable(true);
					edit.setFocusableInTouchMode(true);
					edit.requestFocus();
					InputMethodManager inputManager = (InputMethodManager) edit
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					inputManager.showSoftInput(edit, 0);
				}
			}, 200);
		} else {
			// Both flags are cleared, so the field can neither take focus nor be edited by touch.
			edit.setFocusable(false);
			edit.setFocusableInTouchMode(false);
		}
	}

	// Confirm receives the edited text; cancel receives nothing.
	public interface DialogCallBack2 {
		public void setOnCancelListener();

		public void setOnConfrimListener(String text);
	}

	/* 自定义对话框回调函数 */
	public interface DialogCallBack {
		/**
		 * 点击提交后需要执行的函数
		 */
		public void setOnConfrimListener();

		/**
		 * 点击取消后需要执行的函数
		 */
		public void setOnCancelListener();
	}

}
