/*
 * Holds three String fields, likeUId, likeUserName and likeUserrAvatar, with plain accessors; it
 * is Serializable because every field is a String.
 */
package com.gartelio.xtongda.model;

import java.io.Serializable;

public class LikesBean implements Serializable {
    private String likeUId;
    private String likeUserName;
    private String likeUserrAvatar;

    public String getLikeUId() {
        return likeUId;
    }

    public String getLikeUserName() {
        return likeUserName;
    }

    /**
     * The accessors keep the field's spelling, so callers must use getLikeUserrAvatar and
     * setLikeUserrAvatar.
     */
    public String getLikeUserrAvatar() {
        return likeUserrAvatar;
    }

    public void setLikeUId(String likeUId) {
        this.likeUId = likeUId;
    }

    public void setLikeUserName(String likeUserName) {
        this.likeUserName = likeUserName;
    }

    public void setLikeUserrAvatar(String likeUserrAvatar) {
        this.likeUserrAvatar = likeUserrAvatar;
    }
}
