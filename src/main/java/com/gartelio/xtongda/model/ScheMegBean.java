/*
 * Holds one schedule entry as eleven String fields with plain getters and setters; nothing here
 * parses the time fields or checks that a start comes before an end.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * Serializable, and every field is a String, so Java serialization of it needs no other
 * serializable types.
 */
public class ScheMegBean implements Serializable {
	/**
	 * endTime and etim are separate fields with their own accessors, so writing one leaves the
	 * other as it was.
	 */
	private String endTime;// 结束时间
	/**
	 * userId, owner and taker are independent in the same way; no method copies one into another.
	 */
	private String userId;//人员id
	private String calLevel;//事件提醒
	private String calTime;//提醒时间
	private String calType;//日志类型
	private String content;//内容
	private String calId;//id
	private String etim;//结束时间
	private String stim;//开始时间
	private String taker;//接受人
	private String owner;//发布人

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getTaker() {
		return taker;
	}

	public void setTaker(String taker) {
		this.taker = taker;
	}

	public void setEtim(String etim){this.etim=etim;}
	public void setStim(String stim){ this.stim=stim;}
	public String getEtim(){ return etim; }
	public String getStim(){ return stim; }
	public void setCalId(String calId){this.calId=calId;}
	public String getCalId(){return calId;}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime){ this.endTime=endTime; }

	public String getUserId(){
		return  userId;
	}
	public String getCalLevel(){ return calLevel;}
	public String getCalTime(){return calTime;}
	public String getCalType(){return calType;}
	public String getContent(){return content;}
	public void setUserId(String userId){ this.userId=userId;}
	public void setCalLevel(String calLevel){ this.calLevel=calLevel;}
	public void setCalTime(String calTime){ this.calTime=calTime;}
	public void setCalType(String calType){ this.calType=calType;}
	public void setContent(String content){this.content=content;}
}
