/*
 * Holds four Strings with plain accessors; Right and isRightExpose are kept as text rather than
 * booleans, so callers compare strings.
 */
package com.gartelio.xtongda.model;

public class JSBean {
    private String title;
    private String Right;//是否选中了打对勾的
    private String myMethod;

    private String isRightExpose;//是否显示分类可以多选那个选项框

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIsRightExpose() {
        return isRightExpose;
    }

    public void setIsRightExpose(String isRightExpose) {
        this.isRightExpose = isRightExpose;
    }

    public String getRight() {
        return Right;
    }

    public String getMyMethod() {
        return myMethod;
    }

    /**
     * The field is named Right with a capital R, so this setter can assign it without this.,
     * because the parameter right differs in case.
     */
    public void setRight(String right) {
        Right = right;
    }

    public void setMyMethod(String myMethod) {
        this.myMethod = myMethod;
    }
}
