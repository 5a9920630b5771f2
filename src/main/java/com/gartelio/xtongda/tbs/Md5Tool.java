package com.gartelio.xtongda.tbs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 文件缓存名：地址的MD5摘要
 */
public class Md5Tool {

    private Md5Tool() {
    }

    /**
     * @return 32位小写16进制摘要；MD5不可用时退回到hashCode
     */
    public static String hashKey(String key) {
        if (key == null) {
            key = "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(key.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                String hex = Integer.toHexString(b & 0xff);
                if (hex.length() == 1) {
                    sb.append('0');
                }
                sb.append(hex);
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            return String.valueOf(key.hashCode());
        }
    }
}
