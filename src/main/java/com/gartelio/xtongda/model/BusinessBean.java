/*
 * Holds one workflow item as plain strings: flow and step identifiers, creator and department
 * names, record time, flags and a reason. Every getter returns exactly what its setter stored. No
 * field has an initial value, so each reads null until it is set.
 */
package com.gartelio.xtongda.model;

public class BusinessBean {

	/**
	 * allow is a string, not a boolean, so callers compare its text rather than testing it as true
	 * or false.
	 */
	private String allow ;
	private String createrName ;
	private String deptName ;
	private String flowId ;
	private String flowPrcs ;
	private String outId ;
	private String prcsId ;
	private String prcsName ;
	private String step ;
    private String recordTime;
    /**
     * realPrcsId is a separate field beside prcsId. Setting one never updates the other.
     */
    private String realPrcsId ;
    private String runId ;

    /**
     * opFlag and prFlag share their names with DocumentBean's fields, whose comments list the flag
     * codes. Here they are unchecked strings.
     */
    private String opFlag ;
    private String prFlag ;

    public String getOpFlag() {
        return opFlag;
    }

    public void setOpFlag(String opFlag) {
        this.opFlag = opFlag;
    }

    public String getPrFlag() {
        return prFlag;
    }

    public void setPrFlag(String prFlag) {
        this.prFlag = prFlag;
    }

    public String getRealPrcsId() {
        return realPrcsId;
    }

    public void setRealPrcsId(String realPrcsId) {
        this.realPrcsId = realPrcsId;
    }

    public String getRunId() {
        return runId;
    }

    public void setRunId(String runId) {
        this.runId = runId;
    }

    /**
     * reason is declared after its neighbours' accessors but behaves like any other field: it
     * reads null until setReason is called.
     */
    private String reason ;

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getAllow() {
		return allow;
	}
	public String getCreaterName() {
		return createrName;
	}
	public String getDeptName() {
		return deptName;
	}
	public String getFlowId() {
		return flowId;
	}
	public String getFlowPrcs() {
		return flowPrcs;
	}
	public String getOutId() {
		return outId;
	}
	public String getPrcsId() {
		return prcsId;
	}
	public String getPrcsName() {
		return prcsName;
	}
	public String getStep() {
		return step;
	}
	public void setAllow(String allow) {
		this.allow = allow;
	}

	public String getRecordTime() {
		return recordTime;
	}

	public void setRecordTime(String recordTime) {
		this.recordTime = recordTime;
	}

	public void setCreaterName(String createrName) {
		this.createrName = createrName;
	}
	public void setDeptName(String deptName) {
		this.deptName = deptName;
	}
	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}
	public void setFlowPrcs(String flowPrcs) {
		this.flowPrcs = flowPrcs;
	}
	public void setOutId(String outId) {
		this.outId = outId;
	}
	public void setPrcsId(String prcsId) {
		this.prcsId = prcsId;
	}
	public void setPrcsName(String prcsName) {
		this.prcsName = prcsName;
	}
	public void setStep(String step) {
		this.step = step;
	}
	
	
}
