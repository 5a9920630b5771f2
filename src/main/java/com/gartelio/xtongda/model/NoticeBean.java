/*
 * Carries one notice as String fields plus an optional list of Attachment objects, exposed only
 * through getters and setters; nothing here parses, validates or links the fields, so whatever
 * sets them decides their format.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;
import java.util.List;

//通知公告
public class NoticeBean implements Serializable  {
	/**
	 * Every String field here starts as null and is changed only by its own setter; no setter
	 * trims, checks or derives another field.
	 */
	private String read;//已读
	private String users;//阅读人
	private String notifyId;//通知ID
	/**
	 * attachmentId and the attachment list are stored independently; setting one does not fill or
	 * clear the other.
	 */
	private String attachmentId;//附件
	private String typeName;//类型
	private String typeId;//类型标识
	/**
	 * toId and userrange are separate fields with separate setters, so setting one leaves the
	 * other unchanged.
	 */
	private String toId;//接受人
	private String userrange;//接受人
	private String deprange;//行政部门
	private String rolerange;//角色部门
	private String privId;//角色ID
	private String name;//发布人
	private String fromId;//发布人id
	private String sendTime;//发布时间
	private String publish;//发布状态值
	private String subject;//信息标题
	private String notifyDateTime;//时间字符串
	private String content;//信息内容
	private String format;//是否HTML格式
	private String userId;//发布人
	/**
	 * Java serialization of this bean writes this list too, so it only succeeds if the list and
	 * each Attachment in it are serializable.
	 */
	private List<Attachment> attachment;//附件
	/**
	 * Kept as a String, as are publish and read, so callers compare these values as text.
	 */
	private String top;//置顶
	public void setRead(String read) { this.read=read;}
	public String getRead(){return read;}
	public void setUsers(String users) {this.users=users;}
	public String getUsers(){return users; }
	public void setPublish(String publish) { this.publish=publish;}
	public String getPublish(){ return  publish; }
	public  void setTop(String top){ this.top=top; }
	public String getTop(){ return top; }
	public String getUserrange(){return userrange;}

	public String getUserId(){return userId;}

	public  String getDeprange(){return deprange;}

	public String getToId(){return toId;}

	public String getRolerange(){return rolerange;}

	public String getPrivId(){return privId;}

	public void setUserrange(String userrange){this.userrange=userrange;}

	public void setUserId(String userId){this.userId=userId;}

	public void setDeprange(String deprange){this.deprange=deprange;}

	public void setToId(String toId){this.toId=toId;}

	public void setRolerange(String rolerange){this.rolerange=rolerange;}

	public void setPrivId(String privId){this.privId=privId;}
	public String getFromId(){return fromId;}
	public void setFromId(String fromId){this.fromId=fromId;}

	public List<Attachment> getAttachment() {
		return attachment;
	}
	public String getAttachmentId(){ return attachmentId;}
	public void setAttachmentId(String attachmentId){this.attachmentId=attachmentId;}

	/**
	 * Stores the given list by reference without copying, so later changes to it by the caller are
	 * visible through getAttachment.
	 */
	public void setAttachment(List<Attachment> attachment) {
		this.attachment = attachment;
	}

	public void setNotifyDateTime(String notifyDateTime){ this.notifyDateTime=notifyDateTime; }
	public String getNotifyDateTime(){ return notifyDateTime; }

	public void setTypeName(String typeName){this.typeName=typeName;}
	public String getTypeName(){return typeName;}
	public String getNotifyId(){return notifyId;}

	public void setNotifyId(String notifyId) { this.notifyId = notifyId; }
	public String getContent() {
		return content;
	}
	public String getFormat() {
		return format;
	}
	public String getName() {
		return name;
	}
	public String getSendTime() {
		return sendTime;
	}
	public String getSubject() {
		return subject;
	}
	public String getTypeId() {
		return typeId;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
	public void setSubject(String subject) {
		this.subject = subject;
	}
	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}


}
