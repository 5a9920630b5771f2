/*
 * Mutable, Serializable record of one vote item: eight String fields and one boolean, each exposed
 * through an unchecked getter and setter.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;

public class VoteItemBean implements Serializable {
    private String anonymous;
    private String edText;
    private String itemId;
    private String itemName;
    private String sum;
    /**
     * voteCount and sum are text, so any arithmetic on them needs parsing first, and
     * Integer.parseInt throws NumberFormatException on null or non-digit input.
     */
    private String voteCount;
    /**
     * Nothing ties this to VoteBean2.voteId; each copy is set on its own.
     */
    private String voteId;
    /**
     * The one primitive field: it reads false until setVoteSelect(true) is called, and its getter
     * uses the boolean isVoteSelect form.
     */
    private boolean voteSelect;
    private String voteUser;

    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public String getEdText() {
        return edText;
    }

    public void setEdText(String edText) {
        this.edText = edText;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public boolean isVoteSelect() {
        return voteSelect;
    }

    public void setVoteSelect(boolean voteSelect) {
        this.voteSelect = voteSelect;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public String getVoteCount() {
        return voteCount;
    }

    public String getVoteId() {
        return voteId;
    }

    public String getVoteUser() {
        return voteUser;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setVoteCount(String voteCount) {
        this.voteCount = voteCount;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public void setVoteUser(String voteUser) {
        this.voteUser = voteUser;
    }
}
