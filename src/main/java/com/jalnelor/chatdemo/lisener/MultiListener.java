package com.jalnelor.chatdemo.lisener;

import android.content.Context;

import com.jalnelor.chatdemo.service.MsfService;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * 一个群的消息监听：收到的群消息交给 MsfService 保存并广播。
 */
public class MultiListener implements PacketListener {
    private final String room;
    private final Context context;

    public MultiListener(String room, Context context) {
        this.room = room;
        this.context = context;
    }

    @Override
    public void processPacket(Packet packet) {
        if (packet instanceof Message) {
            MsfService.receive(context, (Message) packet, room);
        }
    }
}
