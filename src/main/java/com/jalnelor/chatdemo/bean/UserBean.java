package com.jalnelor.chatdemo.bean;

/**
 * 通讯录中的人员（ACache "addressbook" 中的记录），字段与 OA 的人员相同。
 */
public class UserBean extends com.gartelio.xtongda.model.UserBean {
}
