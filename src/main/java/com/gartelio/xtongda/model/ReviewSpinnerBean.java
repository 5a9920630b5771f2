package com.gartelio.xtongda.model;

/**
 * 计划点评卡片的类别下拉数据
 */
public class ReviewSpinnerBean {

    public static class ObjectBean {
    }
}
