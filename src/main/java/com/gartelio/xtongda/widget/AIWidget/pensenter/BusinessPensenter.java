/*
 * Supplies fixed option lists for a business-trip form. Each get method builds a new list of
 * hard-coded entries, stores it in its field, and at once passes that same list object to the
 * BusinessDateInterface callback given at construction. The methods are independent and may be
 * called in any order or repeatedly, and each call replaces its field with a new list. Every entry
 * carries the code "0", so entries differ only by their text. A null callback makes any get method
 * throw NullPointerException.
 */
package com.gartelio.xtongda.widget.AIWidget.pensenter;

import android.content.Context;

import com.gartelio.xtongda.widget.AIWidget.model.BusinessAddressModel;
import com.gartelio.xtongda.widget.AIWidget.model.BusinessTimeModel;
import com.gartelio.xtongda.widget.AIWidget.model.BusinessTypeModel;
import com.gartelio.xtongda.widget.AIWidget.model.BusinessWhyModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 出差
 */

public class BusinessPensenter {
    Context mContext;
    List<BusinessTypeModel> mBusinessTypeList;
    List<BusinessTimeModel> mBusinessTimeList;
    List<BusinessWhyModel> mBusinessWhyList;
    List<BusinessAddressModel> mBusinessAddressList;
    /**
     * Receiver for every list; it is set once in the constructor and called synchronously at the
     * end of each get method.
     */
    BusinessDateInterface mBusinessDateInterFace;

    public BusinessPensenter(Context context, BusinessDateInterface businessDateInterFace) {
        this.mContext = context;
        mBusinessDateInterFace= businessDateInterFace;
    }
    /**
     * Five company entries, the last being a catch-all choice, delivered through setBusinessType.
     */
    public void getBusinessType(){
        //存放公司名
        mBusinessTypeList=new ArrayList<>();
        mBusinessTypeList.add(new BusinessTypeModel("示例单位01","0"));
        mBusinessTypeList.add(new BusinessTypeModel("示例单位02","0"));
        mBusinessTypeList.add(new BusinessTypeModel("示例单位03","0"));
        mBusinessTypeList.add(new BusinessTypeModel("示例单位04","0"));
        mBusinessTypeList.add(new BusinessTypeModel("其他单位","0"));
        mBusinessDateInterFace.setBusinessType(mBusinessTypeList);
    }
    /**
     * Seven slots: morning, afternoon or whole day for each of the next two days, plus an
     * other-time choice.
     */
    public void getBusinessTime(){
        //存放出差时间
        mBusinessTimeList=new ArrayList<>();
        mBusinessTimeList.add(new BusinessTimeModel("明天上午","0"));
        mBusinessTimeList.add(new BusinessTimeModel("明天下午","0"));
        mBusinessTimeList.add(new BusinessTimeModel("明天全天","0"));
        mBusinessTimeList.add(new BusinessTimeModel("后天上午","0"));
        mBusinessTimeList.add(new BusinessTimeModel("后天下午","0"));
        mBusinessTimeList.add(new BusinessTimeModel("后天全天","0"));
        mBusinessTimeList.add(new BusinessTimeModel("其他时间","0"));
        mBusinessDateInterFace.setBusinessTime(mBusinessTimeList);
    }
    /**
     * Address entries end with a none-of-the-above choice and go out through setBusinessReasons,
     * not setBusinessReason.
     */
    public void getBusinessAddress(){
        //存放出差地点
        mBusinessAddressList=new ArrayList<>();
        mBusinessAddressList.add(new BusinessAddressModel("示例市一区示例路1号","0"));
        mBusinessAddressList.add(new BusinessAddressModel("示例市二区示例路1号","0"));
        mBusinessAddressList.add(new BusinessAddressModel("示例市三区示例路1号","0"));
        mBusinessAddressList.add(new BusinessAddressModel("示例市四区示例路1号","0"));
        mBusinessAddressList.add(new BusinessAddressModel("以上都不是","0"));
        mBusinessDateInterFace.setBusinessReasons(mBusinessAddressList);
    }
    /**
     * Reason entries go to setBusinessReason, and the last entry is a none-of-the-above choice.
     */
    public void getBusinessWhy(){
        //存放出差原因
        mBusinessWhyList=new ArrayList<>();
        mBusinessWhyList.add(new BusinessWhyModel("工作","0"));
        mBusinessWhyList.add(new BusinessWhyModel("了解需求,需要马上处理","0"));
        mBusinessWhyList.add(new BusinessWhyModel("随便看看","0"));
        mBusinessWhyList.add(new BusinessWhyModel("临时有事，需要处理","0"));
        mBusinessWhyList.add(new BusinessWhyModel("以上都不是","0"));
        mBusinessDateInterFace.setBusinessReason(mBusinessWhyList);

    }
}
