package com.jalnelor.chatdemo.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.jalnelor.chatdemo.R;
import com.jalnelor.chatdemo.utils.GlobalOnItemClickManagerUtils;

/**
 * The emotion page: a grid of emoji. A tap puts the emoji into the text box the screen attached
 * to GlobalOnItemClickManagerUtils; the last cell deletes.
 */
public class ChatEmotionFragment extends Fragment {

    private static final String[] EMOTIONS = {
            "\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0A", "\uD83D\uDE0D", "\uD83D\uDE18", "\uD83D\uDE0E", "\uD83E\uDD14",
            "\uD83D\uDE22", "\uD83D\uDE2D", "\uD83D\uDE21", "\uD83D\uDE31", "\uD83D\uDE34", "\uD83D\uDE37", "\uD83D\uDE4F",
            "\uD83D\uDC4D", "\uD83D\uDC4C", "\uD83D\uDC4F", "\uD83C\uDF39", "\u2764\uFE0F", "\uD83C\uDF89",
            GlobalOnItemClickManagerUtils.DELETE};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_emotion, container, false);
        GridView grid = (GridView) view.findViewById(R.id.chat_emotion_grid);
        grid.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.item_chat_emotion, EMOTIONS) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) super.getView(position, convertView, parent);
                if (GlobalOnItemClickManagerUtils.DELETE.equals(getItem(position))) {
                    cell.setText("\u232B");
                }
                return cell;
            }
        });
        grid.setOnItemClickListener(GlobalOnItemClickManagerUtils.getInstance(getActivity()).getOnItemClickListener());
        return view;
    }
}
