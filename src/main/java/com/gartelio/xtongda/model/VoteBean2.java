/*
 * Mutable holder for one vote: six String fields and a list of VoteItemBean entries, each read and
 * written through a plain getter and setter with no checks. It implements Serializable, and
 * VoteItemBean does too, so the items serialize with it as long as the list object itself is
 * serializable.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;
import java.util.List;

public class VoteBean2 implements Serializable {
    private String content;
    private String parentId;
    private String subject;
    private String sum;
    private String type;

    private String voteId;
    /**
     * Stays null until setVoteItemList is called; the getter hands back the same list object, so
     * edits through it change this bean.
     */
    private List<VoteItemBean> voteItemList;

    public List<VoteItemBean> getVoteItemList() {
        return voteItemList;
    }

    public void setVoteItemList(List<VoteItemBean> voteItemList) {
        this.voteItemList = voteItemList;
    }

    public String getContent() {
        return content;
    }

    public String getSum() {
        return sum;
    }

    public String getParentId() {
        return parentId;
    }

    public String getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }


    public String getVoteId() {
        return voteId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }
}
