package com.gartelio.xtongda.content;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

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
        Bitmap bitmap = strJson == null || strJson.isEmpty() ? null : createBitmap(strJson, 8);
        if (bitmap == null) {
            ShowToast(getString(R.string.meeting_qrcode_none));
        } else {
            ((ImageView) findViewById(R.id.qrcode_image)).setImageBitmap(bitmap);
        }
    }

    /** The QR code of the text (error level M, a 4-module margin), scale pixels a module; null when it can't be encoded. */
    private static Bitmap createBitmap(String text, int scale) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hints.put(EncodeHintType.MARGIN, 4);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0, hints);
        } catch (WriterException e) {
            return null;
        }
        int size = matrix.getWidth();
        int[] pixels = new int[size * scale * size * scale];
        for (int y = 0; y < size * scale; y++) {
            for (int x = 0; x < size * scale; x++) {
                pixels[y * size * scale + x] = matrix.get(x / scale, y / scale) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, size * scale, size * scale, Bitmap.Config.ARGB_8888);
    }
}
