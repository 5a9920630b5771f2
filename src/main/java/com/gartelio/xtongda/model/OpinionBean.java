package com.gartelio.xtongda.model;

/**
 * A saved opinion phrase of /flowOpinion/selectFlowOpinion.
 */
public class OpinionBean {
    private int opinionId;
    private String opinionContent;

    public int getOpinionId() {
        return opinionId;
    }

    public void setOpinionId(int opinionId) {
        this.opinionId = opinionId;
    }

    public String getOpinionContent() {
        return opinionContent;
    }

    public void setOpinionContent(String opinionContent) {
        this.opinionContent = opinionContent;
    }
}
