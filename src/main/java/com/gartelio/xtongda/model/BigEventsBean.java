/*
 * Holds one event record as eleven string fields. Each field has a getter and a setter that store
 * and return the value unchanged. Nothing is computed or validated, so any field the caller never
 * sets stays null.
 */
package com.gartelio.xtongda.model;

public class BigEventsBean {
    /**
     * compareYear is kept as text. No year parsing or comparison happens in this class, so any
     * arithmetic on it is left to callers.
     */
    private String compareYear;
    private String content;
    /**
     * crTime and startTime are both raw strings that this class never parses, so their format is
     * whatever the setter was given.
     */
    private String crTime;
    private String tag;
    private String title;
    private String type;
    private String uuid;
    private String codeName;
    private String codeNo;
    private String startTime;
    /**
     * right is an ordinary string field like the others, with getRight and setRight as its only
     * accessors.
     */
    private String right;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getCompareYear() {
        return compareYear;
    }

    public void setCompareYear(String compareYear) {
        this.compareYear = compareYear;
    }

    public String getRight() {
        return right;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * From here on the getters and setters come in separate blocks. Each one still maps to the
     * single field of the same name.
     */
    public String getCodeName() {
        return codeName;
    }

    public String getCodeNo() {
        return codeNo;
    }

    public String getContent() {
        return content;
    }

    public String getCrTime() {
        return crTime;
    }

    public String getTag() {
        return tag;
    }

    public String getTitle() {
        return title;
    }

    public void setCodeName(String codeName) {
        this.codeName = codeName;
    }

    public void setCodeNo(String codeNo) {
        this.codeNo = codeNo;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCrTime(String crTime) {
        this.crTime = crTime;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
