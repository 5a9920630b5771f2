/*
 * Lets the user choose a status sign made of a text and an icon. The incoming "signs" extra has
 * the form "text/icon", e.g. "认真办公中/3.png", and an empty part falls back to the first entry of the
 * list filled by showSign or to built-in defaults. A grid tap copies the tapped entry's text and
 * icon and sets code to its one-based position plus ".png". The right title button returns
 * "text/code" in the "sign" extra with RESULT_OK.
 */
package com.gartelio.xtongda.content;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.adapter.UserSignGridAdapter;
import com.gartelio.xtongda.persenter.IUserSignView;
import com.gartelio.xtongda.persenter.UserSign;
import com.gartelio.xtongda.persenter.UserSignPersenterImpl;

import java.util.ArrayList;
import java.util.List;

public class UserSignEditActivity extends BaseActivity implements IUserSignView {
    GridView mGridView;
    EditText mSignEdit;
    ImageView mSignImage;
    List<UserSign> mSignList;
    UserSignGridAdapter mAdapter;
    UserSignPersenterImpl mUserSignPersenter;
    TextView mTitle;
    TextView mTextRight;
    /**
     * Icon file name sent back, e.g. "3.png"; its number is the one-based grid position.
     */
    String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_usersign);
        initView();
    }

    private void initView() {
        mSignList = new ArrayList<UserSign>();
        mTitle = (TextView) findViewById(R.id.textTitleName);
        mTitle.setText(getResources().getString(R.string.Workstar));
        mTextRight = (TextView) findViewById(R.id.textTitleRight);
        mTextRight.setText(getResources().getString(R.string.text_right));
        mGridView = (GridView) findViewById(R.id.usersign_grid);
        mSignEdit = (EditText) findViewById(R.id.edit_sign);
        mSignImage = (ImageView) findViewById(R.id.icon_sign);
        mUserSignPersenter = new UserSignPersenterImpl(this);
        // mSignList is filled through showSign; the adapter and the lookups below read the same
        // list.
        mUserSignPersenter.onStart();
        mAdapter = new UserSignGridAdapter(this, mSignList);
        mGridView.setAdapter(mAdapter);
        try {
            String str = getIntent().getStringExtra("signs");
            // A null extra or a value without "/" throws here. The catch then sets code to "1.png"
            // when it is still unset and shows the network error.
            String[] strs = str.split("/");
            if (!TextUtils.isEmpty(strs[0])) {
                mSignEdit.setText(strs[0]);
            } else {
                if (mSignList != null && mSignList.size() > 0) {
                    mSignEdit.setText(mSignList.get(0).getSignName());
                } else {
                    mSignEdit.setText("认真办公中");
                }
            }
            if (!TextUtils.isEmpty(strs[1])) {
                String icon = strs[1];
                String[] imgs = icon.split("\\.");
                // The number before the dot picks the list entry, e.g. "3.png" gives 3 and index
                // 2.
                int i = Integer.parseInt(imgs[0]);
                code = strs[1];
                mSignImage.setImageResource(mSignList.get(i - 1).getCode());
            } else {
                if (mSignList != null && mSignList.size() > 0) {
                    mSignImage.setImageResource(mSignList.get(0).getCode());
                } else {
                    mSignImage.setImageResource(R.mipmap.icon_sign1);
                }
                code = "1.png";
            }
        } catch (Exception e) {
            if (code == null) {
                code = "1.png";
            }
            ShowToast(getResources().getString(R.string.net_error));
        }
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserSign userSign = (UserSign) parent.getAdapter().getItem(position);
                mSignEdit.setText(userSign.getSignName());
                mSignImage.setImageResource(userSign.getCode());
                // Position 0 gives "1.png", the same mapping the incoming icon is read with.
                code = position + 1 + ".png";
            }
        });
        mTextRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                // Returns the edited text and the icon name joined by "/".
                intent.putExtra("sign", mSignEdit.getText().toString() + "/" + code);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void showEdit(String msg) {

    }

    @Override
    public void showSign(List<UserSign> userSign) {
        // Appends without clearing, so repeated calls add duplicate entries.
        mSignList.addAll(userSign);
    }

}
