package com.gartelio.xtongda.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * An opinion box in which people picked with "@" show as a coloured "@name" run; the ids of the
 * runs still in the text are sent as the opinion's recipients.
 */
public class MsgEditText extends EditText {

    /** One "@name" run and the user ids it stands for. */
    private static class AtSpan extends ForegroundColorSpan {
        final String userIds;

        AtSpan(String userIds) {
            super(Color.parseColor("#1E88E5"));
            this.userIds = userIds;
        }
    }

    public MsgEditText(Context context) {
        super(context);
    }

    public MsgEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Puts "@" + names at the cursor. maskText is what the user typed to ask for the picker (the
     * "@" just before the cursor); it is replaced by the run.
     */
    public void addAtSpan(String maskText, String names, String userIds) {
        Editable text = getText();
        int end = Math.max(getSelectionEnd(), 0);
        int start = end;
        if (maskText != null && !maskText.isEmpty() && end >= maskText.length()
                && text.subSequence(end - maskText.length(), end).toString().equals(maskText)) {
            start = end - maskText.length();
        }
        String run = "@" + names;
        text.replace(start, end, run);
        text.setSpan(new AtSpan(userIds), start, start + run.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setSelection(start + run.length());
    }

    /** The ids of the "@" runs in the text, comma separated, or null when there are none. */
    public String getUserIdString() {
        AtSpan[] spans = getText().getSpans(0, getText().length(), AtSpan.class);
        if (spans.length == 0) {
            return null;
        }
        StringBuilder ids = new StringBuilder();
        for (AtSpan span : spans) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(span.userIds);
        }
        return ids.toString();
    }
}
