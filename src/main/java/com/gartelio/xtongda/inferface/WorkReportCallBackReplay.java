/*
 * Callback that hands a list of Attachment objects to its implementer.
 */
package com.gartelio.xtongda.inferface;

import com.gartelio.xtongda.model.Attachment;

import java.util.List;

public interface WorkReportCallBackReplay {
    public void setDate(List<Attachment> list);
}
