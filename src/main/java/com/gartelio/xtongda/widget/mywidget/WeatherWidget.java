package com.gartelio.xtongda.widget.mywidget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartelio.xtongda.R;
import com.gartelio.xtongda.model.WeatherBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.widget.AIWidget.pensenter.HelloAiInterface;
import com.gartelio.xtongda.widget.AIWidget.pensenter.HelloAiPensenter;

/**
 * 天气卡片：登录时存下的天气（或上次显示的 bean），加上小助手的问候
 */
public class WeatherWidget extends LinearLayout implements HelloAiInterface {

    private WeatherBean bean;
    private TextView tvGreet;

    public WeatherWidget(Context context, WeatherBean bean) {
        super(context);
        setOrientation(VERTICAL);
        View widget = LayoutInflater.from(context).inflate(R.layout.widget_layout_weather, this, true);
        if (bean == null) {
            bean = new WeatherBean();
            bean.setTempertureNow(Cfg.loadStr(context, "temp", ""));
            bean.setWeather(Cfg.loadStr(context, "weather", ""));
            bean.setAqi(Cfg.loadStr(context, "api", ""));
            bean.setTempertureOfDay(Cfg.loadStr(context, "TempertureOfDay", ""));
            bean.setLocations(Cfg.loadStr(context, "Locations", ""));
        }
        this.bean = bean;
        ((TextView) widget.findViewById(R.id.weather_temp)).setText(TextUtils.isEmpty(bean.getTempertureNow()) ? "--" : bean.getTempertureNow() + "°");
        ((TextView) widget.findViewById(R.id.weather_text)).setText(join(bean.getLocations(), bean.getWeather(), bean.getTempertureOfDay(), bean.getAqi()));
        ((TextView) widget.findViewById(R.id.weather_date)).setText(DateUtils.getNowDate("MM-dd") + " " + DateUtils.getDayOfWeek(context));
        tvGreet = (TextView) widget.findViewById(R.id.weather_greet);
        new HelloAiPensenter(context, this, null).setGreet();
    }

    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (!TextUtils.isEmpty(p)) {
                sb.append(sb.length() == 0 ? "" : "  ").append(p);
            }
        }
        return sb.toString();
    }

    public WeatherBean getBean() {
        return bean;
    }

    @Override
    public void setGreet(String textMessage) {
        tvGreet.setText(textMessage);
    }
}
