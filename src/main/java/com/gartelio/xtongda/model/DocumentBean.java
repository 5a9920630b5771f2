/*
 * Carries one document-flow record: its ids, flow and step values, title, creator, times, read and
 * open flags, avatar URL and table name. Apart from workLevel, every field is a string that stays
 * null until it is set. Getters hand back exactly what the setters stored. Several fields are
 * declared after the methods that use them, which Java allows for instance fields. Default
 * serialization works because every field is an int or a String.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;

public class DocumentBean implements Serializable {
	/**
	 * workLevel is a primitive int, so an unset level reads as 0 rather than null.
	 */
	private int workLevel;
	private String prcsId;
	/**
	 * flowProcess is separate from flowPrcs. Each has its own accessors, and neither updates the
	 * other.
	 */
	private String flowProcess;
	private String id;
	private String uid;
	private String avatar; //圖片url
	/**
	 * Both flags hold their codes as text, for example "1" rather than 1, and nothing here checks
	 * that they fall in the listed ranges. Per its note, an empty opFlag has its own meaning
	 * (viewable but not openable), so callers should not treat it as missing.
	 */
	private String prFlag; //公文传阅标识:1:未读 2:已阅
	private String opFlag; //公文传阅标识:1：可以打开；2：阅读；3：笔记；4：强制结束；空则表示可以查看信息，但无权打开
	private String printDate;
	private String flowId;
	private String runId;
	private String flowPrcs;
	private String prcsName;

	public String getPrcsId() {
		return prcsId;
	}

	public void setPrcsId(String prcsId) {
		this.prcsId = prcsId;
	}

	public String getFlowProcess() {
		return flowProcess;
	}

	public void setFlowProcess(String flowProcess) {
		this.flowProcess = flowProcess;
	}

	public int getWorkLevel() {
		return workLevel;
	}

	public void setWorkLevel(int workLevel) {
		this.workLevel = workLevel;
	}

	/**
	 * branchCount is declared just below this getter. Inside a method a field may be used before
	 * its declaration.
	 */
	public String getBranchCount() {
		return branchCount;
	}

	public void setBranchCount(String branchCount) {
		this.branchCount = branchCount;
	}

	private String branchCount;
	private String createTime;

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}




	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}




	public String getOpFlag() {
		return opFlag;
	}

	public void setOpFlag(String opFlag) {
		this.opFlag = opFlag;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getFlowRunName() {
		return flowRunName;
	}

	public void setFlowRunName(String flowRunName) {
		this.flowRunName = flowRunName;
	}

	private String flowRunName;
	private String prcsTime;

	public String getPrcsTime() {
		return prcsTime;
	}

	public void setPrcsTime(String prcsTime) {
		this.prcsTime = prcsTime;
	}

	private String realPrcsId;

	public String getPrFlag() {
		return prFlag;
	}

	public void setPrFlag(String prFlag) {
		this.prFlag = prFlag;
	}

	/**
	 * tableName is stored as given, with no checks on its content.
	 */
	private String tableName;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	private String title ;
	private String step ;
	private String codeName ;

	/**
	 * runId is declared near the top of the class; only its setter and getter sit here.
	 */
	public void setRunId(String runId) {
		this.runId = runId;
	}


	public String getRunId() {
		return runId;
	}

	public String getRealPrcsId() {
		return realPrcsId;
	}

	public void setRealPrcsId(String realPrcsId) {
		this.realPrcsId = realPrcsId;
	}

	public String getPrintDate() {
		return printDate;
	}

	public void setPrintDate(String printDate) {
		this.printDate = printDate;
	}

	public String getCodeName() {
		return codeName;
	}
	public String getCreaterName() {
		return createrName;
	}
	public String getFlowId() {
		return flowId;
	}
	public String getFlowPrcs() {
		return flowPrcs;
	}
	public String getPrcsName() {
		return prcsName;
	}
	public String getStep() {
		return step;
	}
	public String getTitle() {
		return title;
	}
	public void setCodeName(String codeName) {
		this.codeName = codeName;
	}
	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}
	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}
	public void setFlowPrcs(String flowPrcs) {
		this.flowPrcs = flowPrcs;
	}
	public void setPrcsName(String prcsName) {
		this.prcsName = prcsName;
	}
	public void setStep(String step) {
		this.step = step;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * createrName is declared last, but getCreaterName and setCreaterName above already use it.
	 * Its spelling matches BusinessBean's field of the same name.
	 */
	private String createrName ;

}
