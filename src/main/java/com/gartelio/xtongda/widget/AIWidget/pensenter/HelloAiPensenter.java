/*
 * Picks a one-line greeting for an assistant widget and hands it to a HelloAiInterface through
 * setGreet. The greeting depends on the user's birthday, stored temperature and weather, a
 * caller-supplied recommendation list, lunar or solar holidays, the weekday or the hour. setGreet
 * acts only when the stored "dataes" value equals today's date. It saves a "typees" marker in Cfg,
 * so that later calls on the same day skip categories already used. A location lookup can also
 * start a weather request whose result is kept in fields.
 */
package com.gartelio.xtongda.widget.AIWidget.pensenter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gartelio.xtongda.BaseActivity;
import com.gartelio.xtongda.R;
import com.gartelio.xtongda.http.RequestListener;
import com.gartelio.xtongda.http.RequestParams;
import com.gartelio.xtongda.model.WeatherBean;
import com.gartelio.xtongda.model.WenHouBean;
import com.gartelio.xtongda.utils.Cfg;
import com.gartelio.xtongda.utils.DateUtils;
import com.gartelio.xtongda.utils.SolarTermsUtil;
import com.gartelio.xtongda.widget.AIWidget.model.HelloLunarBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Keep the constructor and setGreet on the thread that owns the context. getWidgetData casts that
 * context to BaseActivity, so it must be one.
 */
public class HelloAiPensenter {
    Context context;
    HelloAiInterface mInterface;

    /**
     * Filled only by the weather request's success callback. temp and weather are copied from it
     * when it parses to a non-null bean.
     */
    private WeatherBean mData;
    private String temp;
    private String weather;


    List<WenHouBean> wenHouBean = new ArrayList<>();
    private String greeting;
    private String greeting1;
    private String data;
    private String data1;
    private String[] stringArray;
    /**
     * Birthday reduced to its last five characters ("MM-dd" for a "yyyy-MM-dd" value), compared
     * against the same slice of today's date.
     */
    private String brithdays;
    /**
     * Last parsed stored temperature. It keeps its previous value, 0 at first, when the stored
     * string is empty, because setGreet parses only non-empty strings.
     */
    private int temps;

    /**
     * Nine slots filled in setGreetMsg, several of them with the saved user name. setBrithdayGreet
     * draws nextInt(9), which matches this length.
     */
    String[] BrithdayList = new String[9];
    /**
     * Read only by QingMingGreet. No HolidayList entry maps to these lines, so getHoliday never
     * returns one of them.
     */
    String[] QingMingList = {"踏泥祭天忆思亲，春雨浸染心肠", "清明节气杏花天，诗酒清吟祭华年", "禾田青青遮望眼，幸福人间四月天"};
    String[] WuYiList = {"今天是你的节日，劳动者", "勤奋成大器，劳动最光荣，用你勤劳的双手，装扮美丽的人生路", "劳动最光荣，劳动最忠诚，劳动有保证，五一节快乐！"};
    String[] DuanWuList = {"仲夏端午，烹鹜角黍，端午节快乐", "高风亮节颂屈原，您亦不差丝毫", "送你一个粽子，含量成分：100%纯关心。"};
    String[] ChunJieList = {"新年快乐！小卓AI祝您身体健康，万事如意！", "新春快乐！小卓AI祝您新的一年发大财！", "新年佳节到，吉祥围你绕。"};
    String[] GuoQingList = {"愿我们的祖国繁荣昌盛，愿我们的合作愉悦共赢", "祖国的富强离不开您的辛勤劳作，国庆节快乐", "五星红旗迎风飘扬，问候声音多么嘹亮。国庆快乐！", "众志成城，谱写华夏新篇章，有你，有我"};
    String[] ZhongQiuList = {"中秋佳节到，祝您和家人团团圆圆！", "花好月圆团圆日，幸福美满一家人，祝您中秋节快乐。", "家人永远是您坚实的后盾，多回家看看。"};
    String[] YuanDanList = {"喜迎佳节庆新春，鬓眉舒展喜自来，元旦快乐！", "颛帝以孟夏正月为元，其实正朔元旦之春", "告别旧年的愁绪烦闷，从今天开始 Let's Go！"};

    String[] RainList = {"天公不作美，出门记得带伞，路上注意安全！",
            "雨天路滑，请注意安全！", "今天有雨，最近天气变化多，出门前多找我问问天气哦！"};

    String[] SnowList = {"雪天道路湿滑，出行请注意安全！",
            "雪天出行，请注意防寒保暖！", "雪花飘飘，天气有点冷，别忘了加件衣服哦！"};
    String[] SandStorm = {"今天沙尘暴，请注意出行安全，出门佩戴口罩。"};
    String[] FloatingDust = {"今天浮尘，请注意出行安全，出门佩戴口罩。"};
    String[] SandBlowing = {"今天扬沙，请注意出行安全，出门佩戴口罩。"};
    String[] SevereSandstorm = {"今天强沙尘暴，请注意出行安全，出门佩戴口罩。"};
    String[] HazeList = {"雾霾天能见度低，出行请注意安全！", "今天空气质量不好，出行请做好防范措施！",
            "雾气蒙蒙，能见度不佳，不宜户外锻炼，注意交通安全！"};

    String[] Temp28List = {"天气炎热，吃块西瓜解暑吧！", "今天天气很热，还是呆在空调房里吧！", "我快热死了，但有你陪我工作，感觉凉爽多了。"};

    String[] Temp10List = {"天气有点冷，别忘了加件衣服哦！", "我快冻感冒了，你也注意点吧！", "感觉很冷，我帮你倒杯热茶吧！"};

    String[] Time6List = {"夜很深了，我已经睡了一觉了，你也早点休息吧!", "人生路上多磨难，遇事要往宽处看，烦恼忧愁放一边，道声晚安。", "老板，我不能陪你加班了，明天见。"};

    String[] Time9List = {"早上好，吃早饭了吗？吃饱更有精力工作哦。", "早上好，今天天气不错，一起做锻炼吧。", "一天之际在于晨，早起的鸟儿有虫吃！"};

    String[] Time12List = {"上午好，机会留给有准备的人，充满信心迎接今天的挑战吧！", "上午好，鼓足干劲，力争上游！", "今天的工作内容很多吧，您辛苦了"};
    String[] Time18List = {"老板，累了吧，来杯下午茶吧。", "下午好，工作尚未完成，同志仍需努力。", "下午好，工作累不累？来杯咖啡吧。"};
    String[] Time20List = {"下班了吗？回家的路上注意安全哦。", "忙碌了一天，一定收获满满吧！", "晚上好，忙碌了一天，犒劳一下自己吧！"};
    String[] Time24List = {"晚上好，这么晚了还在工作吗？要注意休息好明天才有精力哦", "老板，辛苦了，忙完多陪陪家人吧！", "我困了，身体是革命的本钱，你也要劳逸结合呀！"};
    String[] TimeWeekList = {"今天您休息吧？出去走走吧。", "周末读读书吧，放松下心情", "周末请我来顿烛光晚餐吧。"};
    /**
     * Holiday name to candidate lines. getHoliday returns a random element of the array whose key
     * equals the matched holiday name.
     */
    Map<String, String[]> HelloMap = new HashMap<>();
    /**
     * Entries pair a date key with a holiday name. Lunar keys are Chinese month and day text;
     * solar keys are month number followed by day number with no separator.
     */
    List<HelloLunarBean> HolidayList = new ArrayList<>();
    /**
     * Recommendation strings from the caller. A non-empty list makes the "typees" = "2" branch
     * possible.
     */
    ArrayList<String> stringArrayList = new ArrayList<>();
    /**
     * Starts at 0 and is set to 1 only when setGreetTempOrWeather shows a weather or temperature
     * line. The random branches in setGreet read it right after startLocation to decide whether to
     * also show a time greeting.
     */
    int random = 0;

    /**
     * The list is kept by reference, so later changes the caller makes to it are seen by setGreet.
     */
    public HelloAiPensenter(Context context, HelloAiInterface weatherWidget, ArrayList<String> recommendStrList) {
        this.context = context;
        this.mInterface = weatherWidget;
        this.stringArrayList = recommendStrList;

        // Runs once here, so the user name inside the birthday lines is fixed when the presenter
        // is built.
        setGreetMsg();

    }


    //Holiday
    private void setGreetMsg() {
        // Lunar keys are meant to equal DateUtils.getLunarMouth() + getLunarDay() exactly, since
        // getHoliday compares whole strings.
        HolidayList.add(new HelloLunarBean("正月初一", "春节"));//春节
        HolidayList.add(new HelloLunarBean("五月初五", "端午节"));//端午节
        HolidayList.add(new HelloLunarBean("八月十五", "中秋节"));//中秋节
        // Solar key built like getHoliday's DATA: month 1, day 1 gives "1" + "1" = "11"; likewise
        // "51" and "101".
        HolidayList.add(new HelloLunarBean("11", "元旦"));
        HolidayList.add(new HelloLunarBean("51", "劳动节"));
        HolidayList.add(new HelloLunarBean("101", "国庆节"));


        // An unset name gives "", leaving those birthday lines beginning with the Chinese comma or
        // containing an empty slot.
        String name = Cfg.loadStr(context, "userName", "");


        BrithdayList[0] = name + "，生日快乐，祝您身体健康，家庭幸福美满。";
        BrithdayList[1] = "您好，祝您生日快乐，越活越年轻";
        BrithdayList[2] = name + "，岁月静好，年华无伤，祝您生日快乐。";
        BrithdayList[3] = "愿你被这世界温柔相待，" + name + "，生日快乐";
        BrithdayList[4] = "在许多年前的今天，您来到了这个五彩缤纷的世界，生日快乐";
        BrithdayList[5] = "今天，您是世界的焦点，是您享受着万众瞩目的日子，生日快乐";
        BrithdayList[6] = "您的快乐与岁月无关，沧海桑田后依旧乘风破浪，生日快乐";
        BrithdayList[7] = "岁月的年轮在今天画上美美的句号，生日快乐";
        BrithdayList[8] = "故事易写，年岁难唱，愿您一如少年少彷徨，生日快乐";

        // Keys must match the holiday names in HolidayList exactly, or getHoliday finds the
        // holiday but returns "".
        HelloMap.put("劳动节", WuYiList);
        HelloMap.put("端午节", DuanWuList);
        HelloMap.put("春节", ChunJieList);
        HelloMap.put("国庆节", GuoQingList);
        HelloMap.put("中秋节", ZhongQiuList);
        HelloMap.put("元旦", YuanDanList);


    }


    /**
     * Chooses among categories in a fixed order: birthday, weather or temperature, recommendation
     * list, then holiday, then weekday or hour. The "typees" marker ("" then "0", "1", "2")
     * records the last category used, so each call starts past it. No branch handles other marker
     * values, and when "dataes" differs from today nothing is shown.
     */
    @SuppressLint("LongLogTag")
    public void setGreet() {
        //获取当前日期
        String dataee = new SimpleDateFormat
                ("yyyy-MM-dd").format(new Date(System.currentTimeMillis()));
        // Must have at least five characters when non-empty, because the substring below takes the
        // last five; a shorter value throws StringIndexOutOfBoundsException.
        String brithday = Cfg.loadStr(context, "brithday", "");
        Calendar calendar = Calendar.getInstance();
        // Date string in the same yyyy-MM-dd form as dataee. Only an exact match lets any greeting
        // run.
        String dataes = Cfg.loadStr(context, "dataes", "");
        SolarTermsUtil solarTermsUtil = new SolarTermsUtil(calendar);
        String solartermsMsg = solarTermsUtil.getSolartermsMsg();
        String temp1 = Cfg.loadStr(context, "temp", "");
        String weather1 = Cfg.loadStr(context, "weather", "");
        // Integer.parseInt throws NumberFormatException for a non-integer stored temperature such
        // as a decimal, so the caller must store whole numbers.
        if (!temp1.equals("") && temp1 != null) {
            temps = Integer.parseInt(temp1);
        }
        if (!brithday.equals("")) {
            brithdays = brithday.substring(brithday.length() - 5, brithday.length());
        }
        // Today's "MM-dd", compared with brithdays to detect the birthday regardless of year.
        String dataa = dataee.substring(dataee.length() - 5, dataee.length());
        // Empty when no category has been used yet, which is the only state where the birthday
        // check is reached.
        String typees = Cfg.loadStr(context, "typees", "");

        if (dataes.equals(dataee)) {
            if (typees.equals("")) {
                if (!TextUtils.isEmpty(brithdays) && brithdays.equals(dataa)) {
                    //生日
                    Cfg.saveStr(context, "typees", "0");
                    String s = setBrithdayGreet();
                    mInterface.setGreet(s);
                } else {
                    // && binds tighter than ||, so this reads as (temp stored and below 10) or
                    // temps above 28 or any listed weather keyword. It moves the marker to "1"
                    // before showing the weather line.
                    if (!temp1.equals("") && temps < 10 || temps > 28 || weather1.contains("雪") || weather1.contains("雨") || weather1.contains("霾") || weather1.contains("沙尘暴") || weather1.contains("浮尘") || weather1.contains("扬沙") || weather1.contains("强沙尘暴")) {
                        Cfg.saveStr(context, "typees", "1");
                        setGreetTempOrWeather(temp1, weather1);
                    } else if (stringArrayList != null && stringArrayList.size() != 0) {
                        Cfg.saveStr(context, "typees", "2");
                        //问候语
                        stringArray = stringArrayList.toArray(new String[stringArrayList.size()]);
                        // Local random shadows the field; this draw only indexes the
                        // recommendation array.
                        int random = new Random().nextInt(stringArray.length);
                        mInterface.setGreet(stringArray[random]);
                    } else {
                        String greet = getHoliday();
                        if (!TextUtils.isEmpty(greet)) {
                            mInterface.setGreet(greet);
                        } else {
                            //获取天气
                            int random = new Random().nextInt(2);
                            // Coin flip between starting a location and weather request and going
                            // straight to the hour or weekday greeting.
                            if (random == 0) {
                                startLocation();
                                // startLocation only registers a listener and returns, so this
                                // reads the field before any weather reply arrives. A time
                                // greeting follows unless a weather line was already shown by this
                                // presenter.
                                if (this.random == 0) {
                                    getTimeGreet();
                                }
                            } else {
                                //获取时间
                                getTimeGreet();
                            }
                        }
                    }
                }
            } else if (typees.equals("0")) {
                // Same test as the first-call branch, reached after the birthday line ("0") so the
                // birthday is not repeated.
                if (!temp1.equals("") && temps < 10 || temps > 28 || weather1.contains("雪") || weather1.contains("雨") || weather1.contains("霾") || weather1.contains("沙尘暴") || weather1.contains("浮尘") || weather1.contains("扬沙") || weather1.contains("强沙尘暴")) {
                    Cfg.saveStr(context, "typees", "1");
                    setGreetTempOrWeather(temp1, weather1);
                } else if (stringArrayList != null && stringArrayList.size() != 0) {
                    Cfg.saveStr(context, "typees", "2");
                    //问候语
                    stringArray = stringArrayList.toArray(new String[stringArrayList.size()]);
                    int random = new Random().nextInt(stringArray.length);
                    mInterface.setGreet(stringArray[random]);
                } else {
                    String greet = getHoliday();
                    if (!TextUtils.isEmpty(greet)) {
                        mInterface.setGreet(greet);
                    } else {
                        //获取天气
                        int random = new Random().nextInt(2);
                        if (random == 0) {
                            startLocation();
                            if (this.random == 0) {
                                getTimeGreet();
                            }
                        } else {
                            //获取时间
                            getTimeGreet();
                        }
                    }
                }
            } else if (typees.equals("1")) {
                // After a weather line ("1"), only the recommendation list, holiday or time
                // remain. A non-empty list always wins and moves the marker to "2".
                if (stringArrayList != null && stringArrayList.size() != 0) {
                    Cfg.saveStr(context, "typees", "2");
                    //问候语
                    stringArray = stringArrayList.toArray(new String[stringArrayList.size()]);
                    int random = new Random().nextInt(stringArray.length);
                    mInterface.setGreet(stringArray[random]);
                } else {
                    String greet = getHoliday();
                    if (!TextUtils.isEmpty(greet)) {
                        mInterface.setGreet(greet);
                    } else {
                        //获取天气
                        int random = new Random().nextInt(2);
                        if (random == 0) {
                            startLocation();
                            if (this.random == 0) {
                                getTimeGreet();
                            }
                        } else {
                            //获取时间
                            getTimeGreet();
                        }
                    }
                }
            } else if (typees.equals("2")) {
                // Final state: the marker is no longer changed, so every later call today lands
                // here and picks a holiday line or the random location/time path.
                String greet = getHoliday();
                if (!TextUtils.isEmpty(greet)) {
                    mInterface.setGreet(greet);
                } else {
                    //获取天气
                    int random = new Random().nextInt(2);
                    if (random == 0) {
                        startLocation();
                        if (this.random == 0) {
                            getTimeGreet();
                        }
                    } else {
                        //获取时间
                        getTimeGreet();
                    }
                }
            }
        }
    }

    /**
     * Uniform pick from the nine birthday lines built in setGreetMsg.
     */
    public String setBrithdayGreet() {
        int random = new Random().nextInt(9);
        String brithdayGreet = BrithdayList[random];
        return brithdayGreet;
    }

    /**
     * Random line from the three Qingming strings; not called from setGreet.
     */
    public String QingMingGreet() {
        int random = new Random().nextInt(3);
        String qingMingGreet = QingMingList[random];
        return qingMingGreet;
    }

    public void getTimeGreet() {
        //先查询是不是周末
        //然后查询时间
        String dayOfWeek = DateUtils.getDayOfWeek();

        // Weekend is detected by comparing DateUtils's day name with the localized Saturday/Sunday
        // resources. Weekends always get a TimeWeekList line whatever the hour.
        if (!TextUtils.isEmpty(dayOfWeek) && (dayOfWeek.equals(context.getString(R.string.Sunday)) || dayOfWeek.equals(context.getString(R.string.Saturday)))) {
            int random = new Random().nextInt(TimeWeekList.length);
            mInterface.setGreet(TimeWeekList[random]);
        } else {
            // "HH" gives 0–23, and every value falls in exactly one half-open range below, for
            // example 13 selects the 12–14 midday list.
            int nowHourTime = Integer.parseInt(DateUtils.getNowDate("HH"));
            if (nowHourTime >= 0 && nowHourTime < 6) {
                int random = new Random().nextInt(Time6List.length);
                mInterface.setGreet(Time6List[random]);
            } else if (nowHourTime >= 6 && nowHourTime < 9) {
                int random = new Random().nextInt(Time9List.length);
                mInterface.setGreet(Time9List[random]);
            } else if (nowHourTime >= 9 && nowHourTime < 12) {
                int random = new Random().nextInt(Time12List.length);
                mInterface.setGreet(Time12List[random]);
            } else if (nowHourTime >= 12 && nowHourTime < 14) {
                // Time1330List is declared after this method; field order does not matter for
                // instance-field access inside methods.
                int random = new Random().nextInt(Time1330List.length);
                mInterface.setGreet(Time1330List[random]);
            } else if (nowHourTime >= 14 && nowHourTime < 18) {
                int random = new Random().nextInt(Time18List.length);
                mInterface.setGreet(Time18List[random]);
            } else if (nowHourTime >= 18 && nowHourTime < 20) {
                int random = new Random().nextInt(Time20List.length);
                mInterface.setGreet(Time20List[random]);
            } else if (nowHourTime >= 20 && nowHourTime < 24) {
                // Both Time9List and Time24List hold three entries, so the index drawn from one
                // fits the other.
                int random = new Random().nextInt(Time9List.length);
                mInterface.setGreet(Time24List[random]);
            }
        }
    }

    String[] Time1330List = {"中午好，吃午餐了吗？要注意营养哦！", "谁知盘中餐，粒粒皆辛苦。就餐时间到！", "中午好，工作再忙也要记得吃饭。"};

    /**
     * Returns a random line for today's holiday, or "" when the date matches no HolidayList key or
     * the matched name has no HelloMap entry.
     */
    public String getHoliday() {
        // Concatenated lunar month and day, compared to keys such as "八月十五".
        String lunarData = DateUtils.getLunarMouth() + DateUtils.getLunarDay();
        Calendar calendar = Calendar.getInstance();
        String data = "";
        // Month from Calendar is zero-based, hence +1; May 1 gives 4+1=5 then 1, producing "51"
        // for 劳动节.
        String DATA = data + (calendar.get(Calendar.MONTH) + 1) + calendar.get(Calendar.DAY_OF_MONTH);
        String holiday = "";
        for (int i = 0; i < HolidayList.size(); i++) {
            if (!TextUtils.isEmpty(lunarData) && lunarData.equals(HolidayList.get(i).getTime())) {
                holiday = HolidayList.get(i).getHoliday();
                break;
            }
        }
        // a solar-calendar match takes precedence over a lunar one
        for (int i = 0; i < HolidayList.size(); i++) {
            if (!TextUtils.isEmpty(DATA) && DATA.equals(HolidayList.get(i).getTime())) {
                holiday = HolidayList.get(i).getHoliday();
                break;
            }

        }

        // HelloMap is scanned by key equality rather than looked up with get, which gives the same
        // result because the keys are unique.
        if (!TextUtils.isEmpty(holiday)) {
            for (Map.Entry<String, String[]> entry : HelloMap.entrySet()) {
                if (holiday.equals(entry.getKey())) {
                    int random = new Random().nextInt(entry.getValue().length);
                    return entry.getValue()[random];
                }
            }
            return "";
        }
        return "";
    }


    /**
     * Fire-and-forget weather request for the located city and district. It updates only mData,
     * temp and weather, and does not call mInterface.
     */
    private void getWidgetData(String cityName, String district) {
        RequestParams params = new RequestParams();
        params.put("cityName", cityName);
        params.put("district", district);
        ((BaseActivity) context).RequestGet("/widget/getWeatherNew", params, new RequestListener() {
            @Override
            public void onSuccess(Object response) {
                // The response text is parsed as JSON and its "object" field is read as a
                // WeatherBean. A missing field leaves mData null, and temp and weather unchanged.
                JSONObject jsonObject = JSON.parseObject(response.toString());
                mData = JSON.parseObject(jsonObject.getString("object"), WeatherBean.class);
                if (mData != null) {
                    temp = mData.getTempertureNow();
                    weather = mData.getWeather();
                }
            }

            @Override
            public void onFailure(Object response) {

            }
        });
    }

    /**
     * Weather keywords are checked before temperature. Rain is tested first, so text with both
     * rain and snow gives a rain line. Each shown line sets this.random to 1.
     */
    private void setGreetTempOrWeather(String temp1, String weather1) {

        if (!TextUtils.isEmpty(weather1) && weather1.contains("雨")) {
            int random = new Random().nextInt(RainList.length);
            mInterface.setGreet(RainList[random]);
            this.random = 1;
        } else if (!TextUtils.isEmpty(weather1) && weather1.contains("雪")) {
            int random = new Random().nextInt(SnowList.length);
            mInterface.setGreet(SnowList[random]);
            this.random = 1;
        } else if (!TextUtils.isEmpty(weather1) && weather1.contains("霾")) {
            int random = new Random().nextInt(HazeList.length);
            mInterface.setGreet(HazeList[random]);
            this.random = 1;
        } else if (!TextUtils.isEmpty(weather1) && weather1.contains("强沙尘暴")) {
            int random = new Random().nextInt(SevereSandstorm.length);
            mInterface.setGreet(SevereSandstorm[random]);
            this.random = 1;
        } else if (!TextUtils.isEmpty(weather1) && weather1.contains("沙尘暴")) {
            int random = new Random().nextInt(SandStorm.length);
            mInterface.setGreet(SandStorm[random]);
            this.random = 1;
        } else if (!TextUtils.isEmpty(weather1) && weather1.contains("浮尘")) {
            int random = new Random().nextInt(FloatingDust.length);
            mInterface.setGreet(FloatingDust[random]);
            this.random = 1;
        } else if (!TextUtils.isEmpty(weather1) && weather1.contains("扬沙")) {
            int random = new Random().nextInt(SandBlowing.length);
            mInterface.setGreet(SandBlowing[random]);
            this.random = 1;
        } else {
            // Only reached when no weather keyword matched. Temperatures from 10 to 28 inclusive
            // show nothing and leave this.random untouched, even though setGreet already saved
            // marker "1".
            if (!TextUtils.isEmpty(temp1)) {
                int tempInt = Integer.parseInt(temp1);
                if (tempInt > 28) {
                    int random = new Random().nextInt(Temp28List.length);
                    mInterface.setGreet(Temp28List[random]);
                    this.random = 1;
                } else if (tempInt < 10) {
                    int random = new Random().nextInt(Temp10List.length);
                    mInterface.setGreet(Temp10List[random]);
                    this.random = 1;
                }
            }
        }

    }

    /**
     * One-shot AMap location request. The listener takes the first fix's city and district,
     * releases the client, then calls getWidgetData.
     */
    private void startLocation() {
        final AMapLocationClient mLocationClient = new AMapLocationClient(context);

        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                String cityName = aMapLocation.getCity();
                String district = aMapLocation.getDistrict();
                // Stopping and destroying inside the callback ends the client after its first fix.
                // The final local is captured so the listener can reach it.
                mLocationClient.stopLocation();
                mLocationClient.onDestroy();
                getWidgetData(cityName, district);
            }
        });
        //初始化AMapLocationClientOption对象
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Requests a single fix and prefers the most recent one, matching the listener's
        // single-use teardown.
        mLocationOption.setOnceLocationLatest(true);
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
    }
}
