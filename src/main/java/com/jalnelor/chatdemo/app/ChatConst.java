package com.jalnelor.chatdemo.app;

import com.gartelio.xtongda.utils.Info;

/**
 * 聊天模块的全局参数。登录成功后由 LoginActivity 填写 uid、companyId、username、host、avatar 和 XMPP 地址。
 */
public class ChatConst {
    /** OA 服务器地址（regUrl），/im/* 接口都发到这里 */
    public static String host = "";
    /** 单位号加 "pq"，例如 "1pq"，放在用户 uid 前面组成聊天账号 */
    public static String companyId = "";
    /** 自己的聊天账号：companyId + uid，例如 "1pq42"，也是 XMPP 用户名 */
    public static String uid = "";
    public static String username = "";
    /** 自己头像的完整地址，没有头像时为空 */
    public static String avatar = "";
    public static String databaseName = "xoa";
    /** XMPP 服务器的地址（登录返回的 gimHost，否则取 regUrl 的主机名） */
    public static String XMPP_HOSTOUT = "";
    public static int XMPP_PORT = 5222;
    /** XMPP 域名，用在 "账号@域名" 中；连接成功后改为服务器报出的域名 */
    public static String XMPP_HOST = "xoa";
    /** 群聊服务的前缀：群的 JID 为 "群号@gsrooms.域名" */
    public static final String ROOM_SERVICE = "gsrooms.";
    /** 聊天广播的签名级权限（见清单）：接收方只收持有它的应用，即本应用发出的广播 */
    public static final String BROADCAST_PERMISSION = "com.gartelio.xtongda.permission.CHAT_BROADCAST";
    /** 当前打开的会话（单聊为对方账号，群聊为群 JID），没有打开时为空 */
    public static String nowIMTalkName = "";
    /** 服务器类别，0 为本系统 */
    public static int myflag = 0;
    /** 企业号，随图片消息一起上传 */
    public static String eid = "";
    /** 群通知的发送者前缀 */
    public static String specialid = "";
    /** 高德静态地图的 key，没有时位置消息只显示占位图 */
    public static String AMAP_STATIC_MAP = "";
    /** 文件存放目录（与 OA 部分相同） */
    public static String PATH = Info.PATH;
    /** 语音消息下载目录 */
    public static String voice_dir = PATH + "voice/";
}
