package com.gartelio.xtongda.model;

import java.io.Serializable;

/**
 * 便签：color 为颜色序号 "0"~"5"，editTime 为秒数
 */
public class NoteBean implements Serializable {
    private String noteId;
    private String content;
    private String color;
    private String editTime;

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getEditTime() {
        return editTime;
    }

    public void setEditTime(String editTime) {
        this.editTime = editTime;
    }
}
