/*
 * The constructor accepts any int as type, not only ITEM, SECTION or THIRD; type and text are
 * final, while userBean can be reassigned.
 */
package com.gartelio.xtongda.model;

//主体
public class Item {
    public static final int ITEM = 0;
    public static final int SECTION = 1;
    public static final int THIRD = 2;
    public final int type;
    public final String text;

    public UserBean userBean;

    public Item(int type, String text, UserBean userBean) {
        this.type = type;
        this.text = text;
        this.userBean = userBean;
    }
}
