/*
 * Shows the signed-in user's profile card and a menu of rows that each open a settings or utility
 * screen. onCreateView reuses one inflated view, and initView fills the name, role and avatar from
 * values saved through Cfg. initView also routes every row's click to onClick, which picks the
 * target screen by view id. Two rows start their screens for a result: the profile editor with
 * request code 1 and the scanner with REQUEST_CODE.
 */
package com.gartelio.xtongda.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.client.android.CaptureActivity2;
import com.gartelio.xtongda.BaseFragment;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.activity.SetMyAddressActivity;
import com.gartelio.xtongda.content.FindNewpassActivity;
import com.gartelio.xtongda.content.LanguageSettingActivity;
import com.gartelio.xtongda.content.MineDirectoryActivity;
import com.gartelio.xtongda.content.MoreAboutWeActivity;
import com.gartelio.xtongda.content.MyMessageActivity;
import com.gartelio.xtongda.content.SettingActivity;
import com.gartelio.xtongda.content.TraceActivity;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.UtilsTool;

public class MoreFragment extends BaseFragment implements View.OnClickListener {
    private final int REQUEST_CODE = 100;
    private Context mContext;
    LinearLayout language_setting, setting, about, more_foot, more_phone
            , more_scanner, edit_password, web_setting;
    private int jumpCode = -1;
    private TextView more_edit;
    private ImageView avatar;
    private TextView name;
    private TextView role;
    private View view;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = mContext;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated only once. On later calls the cached view is detached from its
        // old parent before being returned, since it cannot be added to a new container while it
        // still has one.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_more2, container, false);
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        initView();
        return view;
    }

    private void initView() {
        avatar = view.findViewById(R.id.avatar);
        name = (TextView) view.findViewById(R.id.name);
        role = (TextView) view.findViewById(R.id.role);
        setting = (LinearLayout) view.findViewById(R.id.setting);
        more_edit = (TextView) view.findViewById(R.id.info_edit);
        more_scanner = (LinearLayout) view.findViewById(R.id.more_scanner);
        more_phone = (LinearLayout) view.findViewById(R.id.more_phone);
        more_foot = (LinearLayout) view.findViewById(R.id.more_foot);
        // language_setting is looked up again below from R.id.language_setting, and that later
        // lookup is the one kept.
        language_setting = (LinearLayout) view.findViewById(R.id.setting);
        edit_password = (LinearLayout) view.findViewById(R.id.editpsw);
        web_setting = (LinearLayout) view.findViewById(R.id.web_setting);
        language_setting = (LinearLayout) view.findViewById(R.id.language_setting);
        about = (LinearLayout) view.findViewById(R.id.about);
        // Role and name text come from values saved under "userPrivName" and "userName"; a missing
        // value shows as blank.
        role.setText(Cfg.loadStr(mContext, "userPrivName", ""));
        name.setText(Cfg.loadStr(mContext, "userName", ""));
        setAvatar();
        setting.setOnClickListener(this);
        more_edit.setOnClickListener(this);
        more_scanner.setOnClickListener(this);
        more_phone.setOnClickListener(this);
        more_foot.setOnClickListener(this);
        language_setting.setOnClickListener(this);
        edit_password.setOnClickListener(this);
        web_setting.setOnClickListener(this);
        language_setting.setOnClickListener(this);
        about.setOnClickListener(this);
    }


    /**
     * Passes the saved avatar address, user name and uid to UtilsTool.imageload_Circle, which
     * draws into the avatar view, then sets the name text again.
     */
    public void setAvatar() {
        String avatarUrl = Cfg.loadStr(mContext, "avatar", "");
        String userName = Cfg.loadStr(mContext, "uid", "");
        String userName1 = Cfg.loadStr(mContext, "userName", "");
        UtilsTool.imageload_Circle(mContext, avatar, avatarUrl, userName1, userName);
        name.setText(Cfg.loadStr(mContext, "userName", ""));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                startActivity(new Intent(mContext, SettingActivity.class));

                break;
            case R.id.info_edit:
                Intent intent = new Intent(mContext, MyMessageActivity.class);
                // The profile editor gets flag "0" and the saved uid, and is started for a result
                // with request code 1.
                intent.putExtra("flag", "0");
                intent.putExtra("uid", Cfg.loadStr(mContext, "uid", ""));
                startActivityForResult(intent, 1);

                break;
            case R.id.more_scanner:

                // jumpCode is set to 0 before the scanner opens with its default ISBN activity
                // enabled and request code REQUEST_CODE.
                jumpCode = 0;
                Intent intent1 = new Intent(getActivity(), CaptureActivity2.class);
                intent1.putExtra("use_defualt_isbn_activity", true);
                startActivityForResult(intent1, REQUEST_CODE);

                break;
            case R.id.more_phone:
                startActivity(new Intent(mContext, MineDirectoryActivity.class));
                break;
            case R.id.more_foot:
                startActivity(new Intent(mContext, TraceActivity.class));

                break;

            case R.id.editpsw:
                Intent intent2 = new Intent(mContext, FindNewpassActivity.class);
                // The password screen is reused here and gets its title from the edit_psw string
                // resource.
                intent2.putExtra("title", getResources().getString(R.string.edit_psw));
                startActivity(intent2);
                break;
            case R.id.web_setting:
                Intent intent3 = new Intent(mContext, SetMyAddressActivity.class);
                // The address screen receives "changeUrl" as both the key and the value.
                intent3.putExtra("changeUrl", "changeUrl");
                startActivity(intent3);
                break;
            case R.id.language_setting:
                Intent intent4 = new Intent(mContext, LanguageSettingActivity.class);
                // The language screen is started in a new task and receives flag "setLang".
                intent4.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent4.putExtra("flag", "setLang");
                startActivity(intent4);
                break;
            case R.id.about:

                startActivity(new Intent(mContext, MoreAboutWeActivity.class));
                break;
        }

    }


}
