/*
 * Holds one calendar entry's id, content, date text and start and end time strings. Each is
 * explicitly initialised to null and exposed through a getter and setter.
 */
package com.gartelio.xtongda.model;

public class CalenderModel {
	private String calData=null;
	private String content=null;
	private String calId = null;
	/**
	 * etim and stim are independent strings. Nothing here checks their format or that the start
	 * comes before the end.
	 */
	private String etim = null;
	private String stim = null;

	public String getCalData() {
		return calData;
	}

	public String getContent() {
		return content;
	}

	public String getCalId() {
		return calId;
	}

	public String getEtim() {
		return etim;
	}

	public String getStim() {
		return stim;
	}

	public void setCalData(String calData) {
		this.calData = calData;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCalId(String calId) {
		this.calId = calId;
	}

	public void setEtim(String etim) {
		this.etim = etim;
	}

	public void setStim(String stim) {
		this.stim = stim;
	}
}
