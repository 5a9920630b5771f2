package com.gartelio.xtongda.qianzhang;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import com.dianju.showpdf.DJContentView;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.qianzhang.utils.ClfUtil;
import com.gartelio.xtongda.qianzhang.utils.Constant;

/**
 * The handwriting pad of the document body. "SIGN_AUTO" hands the strokes back as "writeData"
 * for the body to paste; "SIGN_AUTO_PFX" saves them as the seal picture Constant.PNG_PATH.
 * OK answers with result code 1, cancel closes without data.
 */
public class PopWriteActivity extends BaseActivity {
    private DJContentView pad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.popwrite1);
        final String type = getIntent().getStringExtra("type");
        final LinearLayout popLayout = (LinearLayout) findViewById(R.id.popLayout);
        popLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (pad == null) {
                    pad = new DJContentView(PopWriteActivity.this, true, popLayout.getWidth(), popLayout.getHeight(), 0, false, null);
                    pad.setPenAttr(ClfUtil.getSPInt(PopWriteActivity.this, Constant.penWidth, Constant.DEFAULT_PEN_WIDTH),
                            ClfUtil.getSPInt(PopWriteActivity.this, Constant.penColor, Color.BLACK));
                    popLayout.addView(pad);
                }
                return true;
            }
        });
        findViewById(R.id.btnCancel1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.btnClean1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pad != null) {
                    pad.undoAll(true);
                }
            }
        });
        findViewById(R.id.btnOK1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pad == null) {
                    finish();
                    return;
                }
                Intent data = new Intent();
                if (Constant.SIGN_AUTO_PFX.equals(type)) {
                    Bitmap bitmap = pad.getHandWriteBitmap(true, false);
                    if (bitmap != null) {
                        pad.savePng(bitmap, Constant.PNG_PATH);
                    }
                } else {
                    data.putExtra("writeData", pad.getNodes());
                }
                setResult(1, data);
                finish();
            }
        });
    }
}
