/*
 * Holds one vote record as String fields plus two lists, one of VoteBean2 and one of VoteItemBean,
 * each read and written through a getter and setter with no checks. Unset members read as null,
 * and both list setters keep the caller's list reference.
 */
package com.gartelio.xtongda.model;

import java.util.List;

/**
 * Declares no equals or hashCode, so two VoteBean objects with the same voteId compare unequal
 * unless they are the same instance.
 */
public class VoteBean {
    /**
     * count, voteCount and sum are all Strings, so any numeric use needs parsing by the caller,
     * and an unset one is null rather than 0.
     */
    private String count;
    public String getCount() {
        return count;
    }
    public void setCount(String count) {
        this.count = count;
    }
    private String viewPriv;

    public String getViewPriv() {
        return viewPriv;
    }

    public void setViewPriv(String viewPriv) {
        this.viewPriv = viewPriv;
    }
    private String anonymity;

    public String getAnonymity() {
        return anonymity;
    }

    public void setAnonymity(String anonymity) {
        this.anonymity = anonymity;
    }
    private String voteCount;

    public String getVoteCount() {
        return voteCount;
    }

    public void setVoteCount(String voteCount) {
        this.voteCount = voteCount;
    }

    /**
     * Null until set; it is separate from voteItemList below, and neither list is derived from the
     * other.
     */
    private List<VoteBean2> voteTitleList;

    public List<VoteBean2> getVoteTitleList() {
        return voteTitleList;
    }

    public void setVoteTitleList(List<VoteBean2> voteTitleList) {
        this.voteTitleList = voteTitleList;
    }

    private String sum;
    public String getSum(){
        return sum;
    }
    public void setSum(String sum) {
        this.sum = sum;
    }
    private String content;

    public void setContent(String content) {
        this.content = content;
    }
    public String getContent(){
        return content;
    }
    private String avatar;
    private String endDate;
    private String have;
    /**
     * have and right are Strings too, not booleans, and nothing here checks their text.
     */
    private String right;
    private String sendTime;
    private String subject;
    private String type;
    /**
     * Stored beside userName with no link between them; setting one leaves the other unchanged.
     */
    private String uid;
    private String userName;
    private String voteId;
    /**
     * Stored as given, and getVoteItemList returns that same list, so edits through either
     * reference show in both.
     */
    private List<VoteItemBean> voteItemList;

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setHave(String have) {
        this.have = have;
    }

    public void setRight(String right) {
        this.right = right;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setVoteId(String voteId) {
        this.voteId = voteId;
    }

    public void setVoteItemList(List<VoteItemBean> voteItemList) {
        this.voteItemList = voteItemList;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getHave() {
        return have;
    }

    public String getRight() {
        return right;
    }

    public String getSendTime() {
        return sendTime;
    }

    public String getSubject() {
        return subject;
    }

    public String getType() {
        return type;
    }

    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

    public String getVoteId() {
        return voteId;
    }

    public List<VoteItemBean> getVoteItemList() {
        return voteItemList;
    }

}
