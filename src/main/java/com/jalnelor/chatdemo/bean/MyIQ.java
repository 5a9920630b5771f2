package com.jalnelor.chatdemo.bean;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 退出群聊时发给群的请求：把发送者（from）在该群的身份改为 none（XEP-0045 muc#admin）。
 */
public class MyIQ extends IQ {

    @Override
    public String getChildElementXML() {
        String jid = getFrom() == null ? "" : StringUtils.parseBareAddress(getFrom());
        return "<query xmlns=\"http://jabber.org/protocol/muc#admin\"><item affiliation=\"none\" jid=\""
                + StringUtils.escapeForXML(jid) + "\"/></query>";
    }
}
