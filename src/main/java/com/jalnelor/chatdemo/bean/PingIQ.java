package com.jalnelor.chatdemo.bean;

import com.jalnelor.chatdemo.app.ChatConst;

import org.jivesoftware.smack.packet.IQ;

/**
 * XEP-0199 心跳：向服务器发 ping，服务器回 result。
 */
public class PingIQ extends IQ {

    public PingIQ() {
        setType(IQ.Type.GET);
        setTo(ChatConst.XMPP_HOST);
    }

    @Override
    public String getChildElementXML() {
        return "<ping xmlns=\"urn:xmpp:ping\"/>";
    }
}
