/*
 * Lets the user write a new note or edit an existing one, then sends it to the server when they
 * leave the screen. The intent extra "flag" picks the mode: "3" loads a NoteBean for editing and
 * saves through the update endpoint, and any other value creates a note through the insert
 * endpoint. The field cid holds the chosen background colour as an index into mColors. It starts
 * random, is replaced by the bean's colour when editing, and changes whenever a swatch in the
 * colour popup is picked. Back presses, the title back icon and back(View) all go through
 * SaveData, and the screen closes only once the upload succeeds or an empty new note is abandoned.
 */
package com.gartelio.xtongda.content;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.NoteBean;
import com.gartelio.xtongda.utils.AppManager;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.DialogUtil;

import java.util.Random;

public class NoteNewActivity extends BaseActivity implements View.OnClickListener {

    private EditText mEditText;
    private ImageView mBack, colorIv1, colorIv2, colorIv3, colorIv4, colorIv5, colorIv6;
    private TextView mTitleTV, mColorTV;
    private PopupWindow mPopupWindow;
    private Context mContext;
    /**
     * Six swatch colours; a colour's array index is the value sent to the server as "color", and a
     * stored note's colour string is parsed back into an index here.
     */
    private String[] mColors = {"#ffece1", "#bff5ff", "#daecff", "#ffd3d4", "#d2ffec", "#fff6d5"};
    /**
     * Read from the intent in setData; "3" means edit mode and is checked again in SaveData and
     * upLoadData.
     */
    private String flag;
    private NoteBean bean;
    /**
     * String form of an index into mColors, 0 to 5; this initial "0" is always overwritten by
     * initView.
     */
    private String cid = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_new);
        // Panning keeps the focused editor visible above the soft keyboard instead of resizing the
        // layout.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        initView();
        setData();
        setListener();
    }



    private void initView() {
        mContext=this;
        mEditText = (EditText) findViewById(R.id.newnote_edit);
        mBack = (ImageView) findViewById(R.id.imageTitleBack);
        mTitleTV = (TextView) findViewById(R.id.textTitleName);
        mColorTV = (TextView) findViewById(R.id.textTitleRight);
        // nextInt(6) gives 0 to 5, matching the array length; for example 4 gives background
        // "#d2ffec" and cid "4".
        int number = new Random().nextInt(6);
        mEditText.setBackgroundColor(Color.parseColor(mColors[number]));
        cid =String.valueOf(number);
    }

    private void setData() {
        flag = getIntent().getStringExtra("flag");
        // Edit mode: show the stored content, colour and edit time instead of the random colour
        // set in initView.
        if(flag.equals("3")){
            bean = (NoteBean) getIntent().getSerializableExtra("data");
            mEditText.setText(bean.getContent());
            mEditText.setBackgroundColor(Color.parseColor(mColors[Integer.parseInt(bean.getColor())]));
            // Selection needs a Spannable, so the cursor is moved to the end of the loaded text
            // only when the editor's text is one.
            CharSequence text = mEditText.getText();
            if (text instanceof Spannable) {
                Spannable spanText = (Spannable) text;
                Selection.setSelection(spanText, text.length());
            }
            // Keeping the bean's colour means saving without opening the picker leaves the note's
            // colour unchanged.
            cid =bean.getColor();
            // edit time is stored in seconds; append "000" for milliseconds
            mTitleTV.setText(DateUtils.formatDate(bean.getEditTime()+"000"));
        }else {
            // New-note mode shows the fixed title string instead of a date.
            mTitleTV.setText(getResources().getString(R.string.notetitle));
        }
        mColorTV.setBackgroundResource(R.mipmap.ic_title_color);

    }

    private void setListener() {
        mBack.setOnClickListener(this);
        mColorTV.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        SaveData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageTitleBack:
                SaveData();
                break;
            case R.id.textTitleRight:
                // The popup and its six swatches are rebuilt on every tap, and the swatch clicks
                // come back into this same method.
                View view = View.inflate(this, R.layout.pop_color, null);
                colorIv1 = (ImageView) view.findViewById(R.id.color_iv1);
                colorIv2 = (ImageView) view.findViewById(R.id.color_iv2);
                colorIv3 = (ImageView) view.findViewById(R.id.color_iv3);
                colorIv4 = (ImageView) view.findViewById(R.id.color_iv4);
                colorIv5 = (ImageView) view.findViewById(R.id.color_iv5);
                colorIv6 = (ImageView) view.findViewById(R.id.color_iv6);
                colorIv1.setOnClickListener(this);
                colorIv2.setOnClickListener(this);
                colorIv3.setOnClickListener(this);
                colorIv4.setOnClickListener(this);
                colorIv5.setOnClickListener(this);
                colorIv6.setOnClickListener(this);
                mPopupWindow = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
                // Without a background drawable, older Android versions do not dismiss the popup
                // on outside touches.
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
                // Shown 50 pixels below the colour button in the title bar.
                mPopupWindow.showAsDropDown(findViewById(R.id.textTitleRight), 0, 50);
                break;
            // mPopupWindow is always set here, because the swatches only exist after the
            // textTitleRight case has built the popup; each swatch case sets the background and
            // the matching cid.
            case R.id.color_iv1:
                mEditText.setBackgroundColor(Color.parseColor(mColors[0]));
                cid ="0";
                mPopupWindow.dismiss();
                break;
            case R.id.color_iv2:
                mEditText.setBackgroundColor(Color.parseColor(mColors[1]));
                cid ="1";
                mPopupWindow.dismiss();
                break;
            case R.id.color_iv3:
                mEditText.setBackgroundColor(Color.parseColor(mColors[2]));
                cid ="2";
                mPopupWindow.dismiss();
                break;
            case R.id.color_iv4:
                mEditText.setBackgroundColor(Color.parseColor(mColors[3]));
                cid ="3";
                mPopupWindow.dismiss();
                break;
            case R.id.color_iv5:
                mEditText.setBackgroundColor(Color.parseColor(mColors[4]));
                cid ="4";
                mPopupWindow.dismiss();
                break;
            case R.id.color_iv6:
                mEditText.setBackgroundColor(Color.parseColor(mColors[5]));
                cid ="5";
                mPopupWindow.dismiss();
                break;
        }
    }

    /**
     * In edit mode the note is uploaded even if the text is empty. A new note is uploaded only
     * when it has text; otherwise the screen closes without a request.
     */
    private void SaveData(){
        CloseKeyBoard();
        if(flag.equals("3")){
            upLoadData(mEditText.getText().toString());
        }else {
            if(!mEditText.getText().toString().isEmpty()){
                upLoadData(mEditText.getText().toString());
            }else {
                AppManager.getAppManager().finishActivity();
            }
        }
    }

    @Override
    public void back(View view) {
        SaveData();
    }

    /**
     * Shared by the insert and update requests. The boolean "flag" in the response JSON decides
     * the outcome: on success it clears the editor, returns RESULT_OK and closes the screen. On
     * failure it only dismisses the dialog, so the user stays on the screen and can try again.
     */
    RequestListener listener = new RequestListener() {
        @Override
        public void onSuccess(Object obj) {
            DialogUtil.getInstance().dismissProgressDialog();
            JSONObject jsonObject = JSON.parseObject(obj.toString());
            if (jsonObject.getBoolean("flag")) {
                ShowToast(getString(R.string.sendsuccessSave));
                mEditText.setText("");
                setResult(RESULT_OK);
                AppManager.getAppManager().finishActivity(NoteNewActivity.this);
            } else {
                ShowToast(getString(R.string.recordingfailed));
            }
        }

        @Override
        public void onFailure(Object obj) {
            DialogUtil.getInstance().dismissProgressDialog();
        }
    };

    /**
     * noteId is added only when editing. color comes from cid, showFlag is always "1", and the
     * endpoint is update when flag is "3" and insert otherwise.
     */
    private void upLoadData(String Content){
        DialogUtil.getInstance().showProgressDialog(this);
        RequestParams params = new RequestParams();
        if(flag.equals("3")){
            params.put("noteId", bean.getNoteId());
        }
        params.put("content", Content);
        params.put("color", cid);
        params.put("showFlag", "1");
        if(flag.equals("3")){
            RequestGet("/Notes/updateByPrimaryKey",params,listener);
        }else {
            RequestGet("/Notes/insertNotes",params,listener);
        }

    }

}
