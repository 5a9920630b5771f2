package com.jalnelor.chatdemo.utils;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

/**
 * 表情面板与输入框的连接：attachToEditText 指定输入框，表情格子用 getOnItemClickListener()。
 * 点中的格子的 item（adapter.getItem）是表情的文字，插入到光标处；item 为 DELETE 时删掉光标前的一个字符或表情。
 */
public class GlobalOnItemClickManagerUtils {
    /** 表情面板中删除键的 item */
    public static final String DELETE = "[删除]";

    private static GlobalOnItemClickManagerUtils instance;
    private EditText mEditText;

    public static synchronized GlobalOnItemClickManagerUtils getInstance(Context context) {
        if (instance == null) {
            instance = new GlobalOnItemClickManagerUtils();
        }
        return instance;
    }

    public void attachToEditText(EditText editText) {
        mEditText = editText;
    }

    public AdapterView.OnItemClickListener getOnItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mEditText == null) {
                    return;
                }
                Object item = parent.getAdapter().getItem(position);
                if (item == null) {
                    return;
                }
                String text = item.toString();
                if (DELETE.equals(text)) {
                    int cursor = mEditText.getSelectionStart();
                    if (cursor > 0) {
                        Editable editable = mEditText.getText();
                        String before = editable.subSequence(0, cursor).toString();
                        int from = cursor - 1;
                        if (before.endsWith("]") && before.lastIndexOf('[') >= 0) {
                            from = before.lastIndexOf('[');
                        }
                        editable.delete(from, cursor);
                    }
                } else {
                    int start = Math.max(mEditText.getSelectionStart(), 0);
                    int end = Math.max(mEditText.getSelectionEnd(), 0);
                    mEditText.getText().replace(Math.min(start, end), Math.max(start, end), text);
                }
            }
        };
    }
}
