/*
 * Renders one favourites group as a card with an icon, a title and a grid of the group's child
 * items, plus a fold button for groups with five or more children. The constructor inflates the
 * views in getView and then fills them in setWidgetData; a group with no children hides its inner
 * layout. The open flag and the adapter's list mode ("" or "flag") move together: the fold click
 * toggles both, then hands the child list back to the adapter. A tap on a grid item passes that
 * item's url, name and children to the AppOnClickListener given at construction.
 */
package com.gartelio.xtongda.widget.mywidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.FavorBean;
import com.gartelio.xtongda.model.FavorBeanList;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.UtilsTool;
import com.gartelio.xtongda.widget.mywidget.adapter.AppHubFavGridAdapter;

import java.util.List;

public class AppHubFavFragmentWidget extends LinearLayout {

    public TextView groupTitle;
    public ImageView app_image;
    public ImageView fold;
    public GridView gv;
    private RelativeLayout layout;
    public View widget;
    public FavorBeanList favorBeanList;
    public AppHubFavGridAdapter ga;
    public AppOnClickListener appOnClickListener;
    public int position;
    /**
     * Tracks whether the fold is expanded; it is only changed when the group has five or more
     * children.
     */
    boolean open = false;

    public AppHubFavFragmentWidget(Context context, FavorBeanList favorBeanList, AppOnClickListener appOnClickListener, int position) {
        super(context);
        this.favorBeanList = favorBeanList;
        this.appOnClickListener = appOnClickListener;
        this.position = position;
        getView();
        setWidgetData(position);
    }

    public void getView() {
        widget = LayoutInflater.from(getContext()).inflate(R.layout.widget_item_fav_tab_list, null);
        groupTitle = (TextView) widget.findViewById(R.id.group_title);
        app_image = (ImageView) widget.findViewById(R.id.app_image);
        gv = (GridView) widget.findViewById(R.id.fav_list_gv);
        fold = (ImageView) widget.findViewById(R.id.fold);
        layout = (RelativeLayout) widget.findViewById(R.id.layout);
        addView(widget);
    }

    /**
     * Relies on setWidgetData having created ga; the constructor guarantees this.
     */
    public void setGridList(List<FavorBean> list) {
        ga.setmList(list);
    }

    public void setWidgetData(int position) {
        // The image URL is the stored prefix plus a fixed path; for example, img "mail" gives
        // "<regUrl>/img/menu/mail.png".
        UtilsTool.imageload(getContext(), app_image, Cfg.loadStr(getContext(), "regUrl", "") + "/img/menu/" + favorBeanList.getImg() + ".png");
        ga = new AppHubFavGridAdapter(getContext(), favorBeanList.getChild(), "flag");
        // Hides the whole inner layout when the group has no children, but the title and adapter
        // are still set up below.
        if (favorBeanList.getChild().size() == 0) {
            layout.setVisibility(GONE);
        }
        if (position == 0) {
            if (favorBeanList.getChild().size() >= 5) {
                ga.setListData("");
                fold.setVisibility(VISIBLE);
                fold.setImageResource(R.mipmap.tree_ex);
                open = true;
            }
        }

        // After this block, a group with five or more children always starts collapsed: the
        // tree_ec icon is shown, the list mode is "flag" and open is false. Smaller groups hide
        // the fold button.
        if (favorBeanList.getChild().size() >= 5) {

            fold.setVisibility(VISIBLE);
            fold.setImageResource(R.mipmap.tree_ec);
            ga.setListData("flag");
            open = false;
        } else {
            fold.setVisibility(GONE);
            ga.setListData("flag");

        }

        groupTitle.setText(favorBeanList.getName());
        gv.setSelector(new ColorDrawable(0));
        gv.setAdapter(ga);
        gv.setOnItemClickListener(onItemClickListener);
        fold.setOnClickListener(onClickListener);

    }

    /**
     * Toggles between expanded (tree_ex, mode "") and collapsed (tree_ec, mode "flag"). With fewer
     * than five children neither branch runs, and only the list is handed back.
     */
    View.OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            AppHubFavGridAdapter adapter = (AppHubFavGridAdapter) gv.getAdapter();
            if (open == false && favorBeanList.getChild().size() >= 5) {
                fold.setImageResource(R.mipmap.tree_ex);
                open = true;
                adapter.setListData("");
            } else if (open == true && favorBeanList.getChild().size() >= 5) {
                fold.setImageResource(R.mipmap.tree_ec);
                open = false;
                adapter.setListData("flag");
            }
            // Re-supplies the child list after the mode change, in both branches and in the
            // no-change case.
            adapter.setmList(favorBeanList.getChild());
        }
    };

    /**
     * grid列表点击事件
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The item comes from the adapter, so position i follows the adapter's current items
            // rather than favorBeanList directly.
            FavorBean favorBean = (FavorBean) adapterView.getAdapter().getItem(i);
            appOnClickListener.getData(favorBean.getUrl(), favorBean.getName(), favorBean.getChild());
        }
    };

    /**
     * Receives a tapped item's url, name and its own child list.
     */
    public interface AppOnClickListener {

        public void getData(String url, String Name, List<FavorBean> list);

    }
}
