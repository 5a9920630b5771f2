/*
 * Shows modal dialogs built from app layouts and reports which button, row or choice the user
 * tapped through small callback interfaces. Each method inflates a layout, creates an AlertDialog,
 * shows it and then puts the inflated view in as the content. Each button handler closes the
 * dialog before notifying the caller, except the list dialog, which notifies first. Dialogs closed
 * by back or an outside touch call none of the callbacks, since no cancel listener is ever set. No
 * state is kept between calls; every dialog lives only in its own listeners.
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

@SuppressLint({"InflateParams", "NewApi"})
public class MyDialogsTool {

    // Single-button confirm dialog: the right button is hidden, so only the left one can fire a
    // callback, and back or an outside touch closes it without calling either callback method.
    public static void showCustomDialog(Context context, String title, DialogCallBack callBack) {
        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_mydialog, null);
        final TextView tv_confrim = (TextView) view.findViewById(R.id.view_dialog_left);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.view_dialog_right);
        TextView view_title = (TextView) view.findViewById(R.id.view_dialog_title);
        view_title.setText(title);
        tv_cancel.setVisibility(View.GONE);
        final AlertDialog mDialog = myDialog.create();
        // show() must come before setContentView: showing runs the AlertDialog's onCreate, which
        // installs its own layout, so a content view set earlier would be replaced.
        mDialog.show();
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        tv_confrim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a callback that opens
                // another dialog does not find this one still on screen.
                mDialog.dismiss();
                callBack.setOnConfrimListener();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                callBack.setOnCancelListener();
            }
        });
    }

    // Same layout with both buttons visible; setCancelable decides whether back and outside
    // touches close it, and a null Boolean fails when it is unboxed.
    public static void showCustomDialog(Context context, String title,
                                        Boolean setCancelable, DialogCallBack callBack) {
        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_mydialog,
                null);
        final TextView tv_confrim = (TextView) view.findViewById(R.id.view_dialog_left);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.view_dialog_right);
        TextView view_title = (TextView) view.findViewById(R.id.view_dialog_title);
        view_title.setText(title);
        final AlertDialog mDialog = myDialog.create();
        mDialog.show();
        mDialog.setContentView(view);
        mDialog.setCancelable(setCancelable);
        tv_confrim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                callBack.setOnConfrimListener();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                callBack.setOnCancelListener();
            }
        });
    }

    // Two-button dialog with caller-supplied labels, left for confirm and right for cancel; it is
    // not cancelable, so the user must tap one of the two buttons to close it.
    public static void showCustomDialog(Context context, String title,
                                        String leftData, String rightData, DialogCallBack callBack) {
        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_mydialog,
                null);
        final TextView tv_confrim = (TextView) view.findViewById(R.id.view_dialog_left);
        final TextView tv_cancel = (TextView) view.findViewById(R.id.view_dialog_right);
        TextView view_title = (TextView) view.findViewById(R.id.view_dialog_title);
        view_title.setText(title);
        tv_cancel.setText(rightData);
        tv_confrim.setText(leftData);
        final AlertDialog mDialog = myDialog.create();
        mDialog.show();
        mDialog.setContentView(view);
        mDialog.setCancelable(false);
        tv_confrim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                callBack.setOnConfrimListener();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                callBack.setOnCancelListener();
            }
        });
    }

    // List picker: reuses the dialog layout, hides the button row and appends a ListView of the
    // given strings inside my_dialog_ll; tapping the second string, for example, reports position
    // 1 to the caller's listener.
    @SuppressLint("NewApi")
    public static void showCustomDialog(Context ctx,
                                        String title, String[] lists, final AdapterView.OnItemClickListener listener) {
        Context context = ctx;
        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_mydialog,
                null);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.my_dialog_ll);

        TextView view_title = (TextView) view.findViewById(R.id.view_dialog_title);
        // Pads the title 5 above and 15 below in raw pixels, not dp, so the gap varies with screen
        // density.
        view_title.setPadding(0, 5, 0, 15);
        view_title.setText(title);
        view.findViewById(R.id.button_set_ll).setVisibility(View.GONE);
        ListView listView = new ListView(context);
        // Full width and content height let the list size itself to its rows inside the linear
        // layout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, lists));
        listView.setLayoutParams(params);
        listView.setSelector(R.drawable.select_item);
        linearLayout.setBackgroundResource(R.drawable.im_box);
        linearLayout.addView(listView);
        final AlertDialog mDialog = myDialog.create();
        mDialog.show();
        mDialog.setContentView(view);
        mDialog.setCancelable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position,
                                    long id) {
                // Unlike the button dialogs, the caller is notified before the dialog is
                // dismissed.
                listener.onItemClick(arg0, view, position, id);
                mDialog.dismiss();
            }
        });
    }

    // Notice dialog with one button labelled by left; the button only closes the dialog and
    // reports nothing back, while cancealTag decides whether back or an outside touch may also
    // close it.
    public static void showSigleDialog(Context context, String title,
                                       String left, final boolean cancealTag) {
        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_mydialog,
                null);
        final TextView confrim = (TextView) view.findViewById(R.id.view_dialog_left);
        TextView title2 = (TextView) view.findViewById(R.id.view_dialog_title);
        // Hiding the right button and the divider line leaves the left button alone on its row,
        // and it gets its own background selector.
        view.findViewById(R.id.view_dialog_right).setVisibility(View.GONE);
        view.findViewById(R.id.veiw_dialog_line).setVisibility(View.GONE);
        title2.setText(title);
        confrim.setText(left);
        confrim.setBackgroundResource(R.drawable.dialog_sign_selector);
        final AlertDialog mDialog = myDialog.create();
        mDialog.show();
        mDialog.setContentView(view);
        mDialog.setCancelable(cancealTag);
        confrim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

    }
//单提示框

    public static void showSigleDialog(Context context, String title, boolean setCancelable, final DialogCallBack callBack) {
        // Same single-button notice, but the label comes from R.string.text_right and a tap calls
        // only setOnConfrimListener; this dialog never calls setOnCancelListener.
        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_mydialog,
                null);
        final TextView confrim = (TextView) view.findViewById(R.id.view_dialog_left);
        TextView title2 = (TextView) view.findViewById(R.id.view_dialog_title);
        view.findViewById(R.id.view_dialog_right).setVisibility(View.GONE);
        view.findViewById(R.id.veiw_dialog_line).setVisibility(View.GONE);
        title2.setText(title);
        confrim.setText(R.string.text_right);
        confrim.setBackgroundResource(R.drawable.dialog_sign_selector);
        final AlertDialog mDialog = myDialog.create();
        mDialog.show();
        mDialog.setContentView(view);
        mDialog.setCancelable(setCancelable);
        confrim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                callBack.setOnConfrimListener();
            }
        });
    }

    // Three-choice dialog from dialog_contact: each of the phone, SMS and cancel views closes the
    // dialog and then calls the matching MyDialogCallBack method.
    public static void showCustomDialog(Context context,Boolean setCancelable,MyDialogCallBack callBack) {
        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_contact,
                null);
        final TextView phone = (TextView) view.findViewById(R.id.select_phone);
        final TextView sms = (TextView) view.findViewById(R.id.select_sms);
        final TextView cancel = (TextView) view.findViewById(R.id.daily_cancel);
        final AlertDialog mDialog = myDialog.create();
        mDialog.show();
        mDialog.setContentView(view);
        mDialog.setCancelable(setCancelable);
        phone.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                callBack.setOnPhoneListener();
            }
        });

        sms.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                callBack.setOnSmsListener();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                callBack.setOnCancelListener();
            }
        });
    }

    // Two-choice dialog from dialog_schedule; cancelable stays at the AlertDialog default, so back
    // or an outside touch closes it without calling either SchduleCallBack method.
    public static void showCustomDialog(final Context context, final  SchduleCallBack callBack) {
        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_schedule,
                null);
        final TextView oa = (TextView) view.findViewById(R.id.sycOa);
        final TextView phone = (TextView) view.findViewById(R.id.sycPhone);
        final AlertDialog mDialog = myDialog.create();
        mDialog.show();
        mDialog.setContentView(view);
        oa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                callBack.setOnOaListener();
            }
        });
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialog.dismiss();
                callBack.setOnPhoneListener();
            }
        });

    }

    // Callbacks for the button dialogs: confirm is wired to the left view and cancel to the right
    // view.
    public interface DialogCallBack {
        void setOnConfrimListener();

        void setOnCancelListener();
    }

    // Callbacks for the two choices of the schedule dialog.
    public interface SchduleCallBack {
        void setOnOaListener();

        void setOnPhoneListener();

    }
    // Callbacks for the three choices of the contact dialog.
    public interface MyDialogCallBack {
        void setOnPhoneListener();

        void setOnSmsListener();

        void setOnCancelListener();

    }


    // Text-entry dialog: the EditText starts with title and confirm passes its current text,
    // possibly empty, to the callback; focuse must be non-null, where "1" opens the keyboard and
    // any other value makes the field non-focusable.
    public static void showFlowDialog(Context context, String title, String focuse, final DialogCallBack2 callBack) {
        AlertDialog.Builder myDialog = new AlertDialog.Builder(context);
        View view = LayoutInflater.from(context).inflate(R.layout.view_workflowdialog,
                null);
        Button confrim = (Button) view.findViewById(R.id.button2);
        Button cancel = (Button) view.findViewById(R.id.button1);
        final EditText mTitle = (EditText) view.findViewById(R.id.flow_edit);
        mTitle.setText(title);
        final AlertDialog mDialog = myDialog.create();
        // Unlike the other dialogs, the layout goes in with setView before show, so it sits inside
        // the standard AlertDialog frame instead of replacing the whole window content.
        mDialog.setView(view);
        // Not cancelable: back and outside touches are ignored, so one of the two buttons must
        // close it.
        mDialog.setCancelable(false);
        confrim.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                callBack.setOnConfrimListener(mTitle.getText().toString());
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mDialog.dismiss();
                callBack.setOnCancelListener();
            }
        });
        // Shown before the focus handling below, because the keyboard request needs the dialog
        // window to exist.
        mDialog.show();
        //弹出键盘
        if (focuse.equals("1")) {
            // The 200 ms delay gives the newly shown dialog window time to take focus before
            // showSoftInput; new Handler() binds to the calling thread's Looper, so this method
            // must run on a thread that has one, normally the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //设置可获得焦点
                    mTitle.setFocusable(true);
                    mTitle.setFocusableInTouchMode(true);
                    //请求获得焦点
                    mTitle.requestFocus();
                    //调用系统输入法
                    InputMethodManager inputManager = (InputMethodManager) mTitle.getContext()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.showSoftInput(mTitle, 0);
                }
            }, 200);
        } else {
            //设置不可获得焦点
            mTitle.setFocusable(false);
            // Without focus the field still displays its text but cannot be typed into.
            mTitle.setFocusableInTouchMode(false);
        }


    }

    // Callback for the text-entry dialog; setOnConfrimListener receives the EditText contents as a
    // String.
    public interface DialogCallBack2 {
        void setOnConfrimListener(String connect);

        void setOnCancelListener();
    }
}
