/*
 * Shows a flat grid of FavorBeansList entries, with no folding. The constructor inflates the
 * layout and then calls setWidgetData, which builds the adapter in "flag" mode over the list given
 * at construction. A tap on an item passes that item's url and name to the AppOnClickListener,
 * together with the widget's whole list rather than anything belonging to the item.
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
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.FavorBeansList;
import com.gartelio.xtongda.widget.mywidget.adapter.AppHubFavGridAdapters;

import java.util.List;

public class AppHubsFavFragmentWidget extends LinearLayout {

    public TextView groupTitle;
    public ImageView app_image;
    public ImageView fold;
    public GridView gv;
    public View widget;
    public List<FavorBeansList> favorBeanList;
    public AppHubFavGridAdapters ga;
    public AppOnClickListener appOnClickListener;
    public int position;
    boolean open = false;

    public AppHubsFavFragmentWidget(Context context, List<FavorBeansList> favorBeanList, AppOnClickListener appOnClickListener, int position) {
        super(context);
        this.favorBeanList = favorBeanList;
        this.appOnClickListener = appOnClickListener;
        this.position = position;
        getView();
        setWidgetData(position);
    }

    public void getView() {
        widget = LayoutInflater.from(getContext()).inflate(R.layout.widget_item_fav_tab_lists, null);
        groupTitle = (TextView) widget.findViewById(R.id.group_title);
        app_image = (ImageView) widget.findViewById(R.id.app_image);
        gv = (GridView) widget.findViewById(R.id.fav_list_gv);
        fold = (ImageView) widget.findViewById(R.id.fold);
        addView(widget);
    }

    /**
     * Requires ga, which setWidgetData creates during construction.
     */
    public void setGridList(List<FavorBeansList> list) {
        ga.setmList(list);
    }

    public void setWidgetData(int position) {
        // The list is given to the constructor and again through setmList after the mode is set to
        // "flag".
        ga = new AppHubFavGridAdapters(getContext(), favorBeanList, "flag");
        ga.setListData("flag");
        ga.setmList(favorBeanList);
        gv.setSelector(new ColorDrawable(0));
        gv.setAdapter(ga);
        gv.setOnItemClickListener(onItemClickListener);
    }

    /**
     * grid列表点击事件
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            FavorBeansList favorBeansList = (FavorBeansList) adapterView.getAdapter().getItem(i);
            // Passes the full list held by the widget as the third argument, not a per-item child
            // list.
            appOnClickListener.getData(favorBeansList.getUrl(), favorBeansList.getName(),favorBeanList);

        }
    };

    /**
     * Receives a tapped entry's url and name plus the widget's full entry list.
     */
    public interface AppOnClickListener {

        public void getData(String url, String Name, List<FavorBeansList> list);

    }
}
