/*
 * Pairs userPriv with privName and a Boolean mclick mark, all set and read through plain
 * accessors.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;

public class UserActorBean implements Serializable{
	private String userPriv;

	public void setMclick(Boolean mclick) {
		this.mclick = mclick;
	}

	/**
	 * A Boolean wrapper that starts as null, so unboxing it before setMclick is called throws
	 * NullPointerException.
	 */
	private Boolean mclick;
	private String privName;

	public Boolean getMclick() {
		return mclick;
	}

	public String getUserPriv(){
		return userPriv;
	}
	public String getPrivName(){
		return privName;
	}

	public void setUserPriv(String userPriv){
		this.userPriv=userPriv;
	}
	public void setPrivName(String privName){
		this.privName=privName;
	}



}
