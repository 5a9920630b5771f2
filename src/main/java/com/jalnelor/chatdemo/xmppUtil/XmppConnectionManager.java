package com.jalnelor.chatdemo.xmppUtil;

import com.jalnelor.chatdemo.app.ChatConst;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * 唯一的 XMPP 连接。getConnection() 不返回 null：还没有连接时返回一个未连接的对象。
 * 每次 connect() 都换一个新的连接对象（smack 断开后会清掉连接上的监听）。
 */
public class XmppConnectionManager {
    /** 发出心跳（PingIQ）时的广播 action；包 id 和次数存在 Cfg 的 "iq_id"、"iq_dataCount" */
    public static final String IQ_ID = "com.jalnelor.chatdemo.IQ_ID";

    private static XmppConnectionManager instance;
    private XMPPConnection connection;

    static {
        // 不在本机开 SOCKS5 代理端口
        SmackConfiguration.setLocalSocks5ProxyEnabled(false);
    }

    private XmppConnectionManager() {
    }

    public static synchronized XmppConnectionManager getInstance() {
        if (instance == null) {
            instance = new XmppConnectionManager();
        }
        return instance;
    }

    public synchronized XMPPConnection getConnection() {
        if (connection == null) {
            connection = newConnection();
        }
        return connection;
    }

    public synchronized boolean isAuthenticated() {
        return connection != null && connection.isConnected() && connection.isAuthenticated();
    }

    /**
     * 断开旧连接，按 ChatConst.XMPP_HOSTOUT / XMPP_PORT 建新连接并连上。
     * 连上后 ChatConst.XMPP_HOST 改为服务器报出的域名。
     */
    public XMPPConnection connect() throws XMPPException {
        XMPPConnection conn;
        synchronized (this) {
            disconnect();
            conn = newConnection();
            connection = conn;
        }
        conn.connect();
        // connect() 返回时 TLS 可能还没谈完；等服务器报出登录方式（最多约 10 秒）后才能登录、注册
        for (int i = 0; i < 100 && conn.isConnected() && !conn.getSASLAuthentication().hasNonAnonymousAuthentication(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        if (conn.getServiceName() != null && conn.getServiceName().length() > 0) {
            ChatConst.XMPP_HOST = conn.getServiceName();
        }
        return conn;
    }

    public synchronized void disconnect() {
        if (connection != null && connection.isConnected()) {
            try {
                connection.disconnect();
            } catch (Exception e) {
                // 连接已经坏了，丢掉即可
            }
        }
    }

    private XMPPConnection newConnection() {
        ConnectionConfiguration config = new ConnectionConfiguration(ChatConst.XMPP_HOSTOUT, ChatConst.XMPP_PORT, ChatConst.XMPP_HOST);
        // 服务器提供 TLS 时使用（有的服务器只在 TLS 之后才允许登录）；单位自己的服务器多为自签名证书
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.enabled);
        config.setSelfSignedCertificateEnabled(true);
        config.setVerifyRootCAEnabled(false);
        config.setNotMatchingDomainCheckEnabled(false);
        config.setReconnectionAllowed(false);
        config.setSendPresence(true);
        config.setRosterLoadedAtLogin(false);
        return new XMPPConnection(config);
    }
}
