package com.gartelio.xtongda.content;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.utils.QRCodeUtil;

/**
 * 会议二维码：把传入的 strJson（如 {"mark":"SID_MEETING","sid":"3"}）显示成二维码，供参会人扫码
 */
public class QRCodeGenerateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode_generate);
        ((TextView) findViewById(R.id.textTitleName)).setText(R.string.meeting_qrcode);
        String strJson = getIntent().getStringExtra("strJson");
        Bitmap bitmap = strJson == null || strJson.isEmpty() ? null : QRCodeUtil.createBitmap(strJson, 8);
        if (bitmap == null) {
            ShowToast(getString(R.string.meeting_qrcode_none));
        } else {
            ((ImageView) findViewById(R.id.qrcode_image)).setImageBitmap(bitmap);
        }
    }
}
