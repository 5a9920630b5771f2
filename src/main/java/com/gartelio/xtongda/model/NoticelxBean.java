/*
 * Wraps a list of NOTIFYBean records under the field NOTIFY; each record has the same eleven code
 * fields and types as NewslbBean.NEWSBean but is a separate type, so lists of the two cannot be
 * assigned to each other.
 */
package com.gartelio.xtongda.model;

import java.util.List;

public class NoticelxBean {
	/**
	 * Null until setNOTIFY is given a list, which is then kept by reference rather than copied.
	 */
	private List<NOTIFYBean> NOTIFY;
	public List<NOTIFYBean> getNOTIFY() {
		return NOTIFY;
	}
	public void setNOTIFY( List<NOTIFYBean> nOTIFY) {
		NOTIFY = nOTIFY;
	}
	/**
	 * Static nested class, so it is created on its own without an outer NoticelxBean.
	 */
	public static class NOTIFYBean {
		private String codeExt;
		private String codeFlag;
		/**
		 * codeId is the only int field, so an unset record reports 0 for it and null for every
		 * other field.
		 */
		private int codeId;
		private String codeName;
		private String codeName2;
		private String codeNo;
		private String codeOrder;
		private String isCan;
		private String isIphone;
		private String isRemind;
		private String parentNo;
		public void setCodeExt(String codeExt) { this.codeExt=codeExt;}
		public String getCodeExt() { return codeExt;}
		public void setCodeFlag(String codeFlag) { this.codeFlag=codeFlag;}
		public String getCodeFlag() { return codeFlag;}
		public void setCodeId(int codeId) { this.codeId=codeId;}
		public int getCodeId() { return codeId;}
		public void setCodeName(String codeName) { this.codeName=codeName;}
		public String getCodeName() { return codeName;}
		public void setCodeName2(String codeName2) { this.codeName2=codeName2;}
		public String getCodeName2() { return codeName2;}
		public void setCodeNo(String codeNo) { this.codeNo=codeNo;}
		public String getCodeNo() { return  codeNo; }
		public void setCodeOrder(String codeOrder) { this.codeOrder=codeOrder;}
		public String getCodeOrder() { return codeOrder;}
		public void setIsCan(String isCan) { this.isCan=isCan;}
		public String getIsCan() { return isCan;}
		public void setIsIphone(String isIphone) { this.isIphone=isIphone;}
		public String getIsIphone() { return isIphone;}
		public void setIsRemind(String isRemind) { this.isRemind=isRemind;}
		public String getIsRemind() { return isRemind;}
		public void setParentNo(String parentNo) { this.parentNo=parentNo;}
		public String getParentNo() { return parentNo;}
	}
}
