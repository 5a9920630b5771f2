/*
 * Callback through which BusinessPensenter delivers the option lists for a business-trip form, one
 * method per list, each called with a freshly built list.
 */
package com.gartelio.xtongda.widget.AIWidget.pensenter;

import com.gartelio.xtongda.widget.AIWidget.model.BusinessAddressModel;
import com.gartelio.xtongda.widget.AIWidget.model.BusinessTimeModel;
import com.gartelio.xtongda.widget.AIWidget.model.BusinessTypeModel;
import com.gartelio.xtongda.widget.AIWidget.model.BusinessWhyModel;

import java.util.List;

/**
 * 出差
 */

public interface BusinessDateInterface {

    void setBusinessTime(List<BusinessTimeModel> timeList);
    void setBusinessType(List<BusinessTypeModel>typeList);
    void setBusinessReason(List<BusinessWhyModel> typeList);
    /**
     * Called by getBusinessAddress with the address list.
     */
    void setBusinessReasons(List<BusinessAddressModel> typeList);
}
