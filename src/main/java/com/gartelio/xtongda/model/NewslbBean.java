/*
 * Holds a list of NEWSBean entries, each a flat record of code fields with plain getters and
 * setters and no logic; callers fill it through setNEWS and read it back through getNEWS.
 */
package com.gartelio.xtongda.model;

import java.util.List;

public class NewslbBean {
	/**
	 * Null until setNEWS is called, and getNEWS returns it as is, so callers must check for null
	 * before iterating.
	 */
	private List<NEWSBean> NEWS;
	public List<NEWSBean> getNEWS() {
		return NEWS;
	}
	/**
	 * Keeps the caller's list by reference rather than copying it, so later changes to that list
	 * show through getNEWS.
	 */
	public void setNEWS(List<NEWSBean> nEWS) {
		NEWS = nEWS;
	}
	/**
	 * Static nested, so it can be built without a NewslbBean instance; it does nothing beyond
	 * storing and returning each field.
	 */
	public static class NEWSBean {
		private String codeExt;

		private String codeFlag;

		/**
		 * The only int field: left unset it reads as 0, while every String field here reads as
		 * null.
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

		public void setCodeExt(String codeExt){
			this.codeExt = codeExt;
		}
		public String getCodeExt(){
			return this.codeExt;
		}
		public void setCodeFlag(String codeFlag){
			this.codeFlag = codeFlag;
		}
		public String getCodeFlag(){
			return this.codeFlag;
		}
		public void setCodeId(int codeId){
			this.codeId = codeId;
		}
		public int getCodeId(){
			return this.codeId;
		}
		public void setCodeName(String codeName){
			this.codeName = codeName;
		}
		public String getCodeName(){
			return this.codeName;
		}
		public void setCodeName2(String codeName2){
			this.codeName2 = codeName2;
		}
		public String getCodeName2(){
			return this.codeName2;
		}
		public void setCodeNo(String codeNo){
			this.codeNo = codeNo;
		}
		public String getCodeNo(){
			return this.codeNo;
		}
		public void setCodeOrder(String codeOrder){
			this.codeOrder = codeOrder;
		}
		public String getCodeOrder(){
			return this.codeOrder;
		}
		public void setIsCan(String isCan){
			this.isCan = isCan;
		}
		public String getIsCan(){
			return this.isCan;
		}
		public void setIsIphone(String isIphone){
			this.isIphone = isIphone;
		}
		public String getIsIphone(){
			return this.isIphone;
		}
		public void setIsRemind(String isRemind){
			this.isRemind = isRemind;
		}
		public String getIsRemind(){
			return this.isRemind;
		}
		public void setParentNo(String parentNo){
			this.parentNo = parentNo;
		}
		public String getParentNo(){
			return this.parentNo;
		}

	}
}
