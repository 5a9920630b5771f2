/*
 * Groups a list of ScheMegBean entries under one calData string; both fields start as null, and
 * the list is stored by reference, not copied.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;
import java.util.List;

public class ScheBean  implements Serializable {
    private String calData;//时间
	private  List<ScheMegBean> calMessage;
	public void setCalData(String calData) { this.calData=calData;}
	public String getCalData() { return  calData; }
	public void setCalMessage(List<ScheMegBean> calMessage) { this.calMessage=calMessage;}
	public List<ScheMegBean> getCalMessage(){ return calMessage;}

}
