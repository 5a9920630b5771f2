package com.gartelio.xtongda.model;

import java.io.Serializable;
import java.util.List;

/**
 * One news item as the news paths give it: subject, html content, type, the reader ranges (ids and names
 * of departments, roles and users, comma-ended), read/top flags, its author (users: the author as JSON)
 * and attachments.
 */
public class NewsBean implements Serializable {
    private String newsId;
    private String subject;
    private String content;
    private String newsDateTime;
    private String typeId;
    private String typeName;
    private String read;
    private String top;
    private String attachmentId;
    private String users;
    private String provider;
    private String providerName;
    private String userId;
    private String userrange;
    private String toId;
    private String deprange;
    private String privId;
    private String rolerange;
    private List<Attachment> attachment;

    public String getNewsId() { return newsId; }
    public void setNewsId(String newsId) { this.newsId = newsId; }
    public String getSubject() { return subject; }
    public void setSubject(String subject) { this.subject = subject; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getNewsDateTime() { return newsDateTime; }
    public void setNewsDateTime(String newsDateTime) { this.newsDateTime = newsDateTime; }
    public String getTypeId() { return typeId; }
    public void setTypeId(String typeId) { this.typeId = typeId; }
    public String getTypeName() { return typeName; }
    public void setTypeName(String typeName) { this.typeName = typeName; }
    public String getRead() { return read; }
    public void setRead(String read) { this.read = read; }
    public String getTop() { return top; }
    public void setTop(String top) { this.top = top; }
    public String getAttachmentId() { return attachmentId; }
    public void setAttachmentId(String attachmentId) { this.attachmentId = attachmentId; }
    public String getUsers() { return users; }
    public void setUsers(String users) { this.users = users; }
    public String getProvider() { return provider; }
    public void setProvider(String provider) { this.provider = provider; }
    public String getProviderName() { return providerName; }
    public void setProviderName(String providerName) { this.providerName = providerName; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getUserrange() { return userrange; }
    public void setUserrange(String userrange) { this.userrange = userrange; }
    public String getToId() { return toId; }
    public void setToId(String toId) { this.toId = toId; }
    public String getDeprange() { return deprange; }
    public void setDeprange(String deprange) { this.deprange = deprange; }
    public String getPrivId() { return privId; }
    public void setPrivId(String privId) { this.privId = privId; }
    public String getRolerange() { return rolerange; }
    public void setRolerange(String rolerange) { this.rolerange = rolerange; }
    public List<Attachment> getAttachment() { return attachment; }
    public void setAttachment(List<Attachment> attachment) { this.attachment = attachment; }
}
