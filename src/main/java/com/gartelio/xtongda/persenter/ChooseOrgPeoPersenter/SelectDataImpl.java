package com.gartelio.xtongda.persenter.ChooseOrgPeoPersenter;

import com.gartelio.xtongda.model.UserBean;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 选人界面之间共用的已选人员（key 为 userId，按选择顺序）
 */
public class SelectDataImpl {
    private static SelectDataImpl instance;
    private final Map<String, UserBean> mapData = new LinkedHashMap<String, UserBean>();

    private SelectDataImpl() {
    }

    public static synchronized SelectDataImpl getSelectIntence() {
        if (instance == null) {
            instance = new SelectDataImpl();
        }
        return instance;
    }

    public Map<String, UserBean> getMapData() {
        return mapData;
    }

    /**
     * 清空已选人员
     */
    public void removeMap() {
        mapData.clear();
    }

    /**
     * 清空并释放共用实例，下次 getSelectIntence 得到新的
     */
    public void deleteMap() {
        mapData.clear();
        synchronized (SelectDataImpl.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
