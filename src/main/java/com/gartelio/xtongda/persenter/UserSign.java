package com.gartelio.xtongda.persenter;

/**
 * 一个工作状态：文字和图标（code 为图标资源 id）
 */
public class UserSign {
    private String signName;
    private int code;

    public UserSign(String signName, int code) {
        this.signName = signName;
        this.code = code;
    }

    public String getSignName() {
        return signName;
    }

    public int getCode() {
        return code;
    }
}
