/*
 * Hashes a password with MD5 and returns the digest as 32 lowercase hex characters, encoding the
 * input with the platform default charset.
 */
package com.gartelio.xtongda.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 对密码string加密
 *
 */
public class MD5Util {
	
	/**
	 * MD5加密密码
	 * 
	 * @param password 明文
	 * @return 32位16进制的摘要，算法不可用时返回空串
	 */
	public static String md5Password(String password) {

		StringBuffer buffer = new StringBuffer();
		try {
			/*
			 * 1.指定加密算法
			 */
			MessageDigest digest = MessageDigest.getInstance("md5");
			/*
			 * 2.将需要加密的字符串转成byte数组
			 * 3.加密
			 */
			byte[] bytes = digest.digest(password.getBytes());
			//3.将加密之后的byte数组变成一个32位的16进制数
			for (byte b : bytes) {
				// Masking turns a negative byte into the range 0–255: -1 becomes 255, printed "ff"
				// rather than "ffffffff".
				int number = b & 0xff;
				String hexString = Integer.toHexString(number);
				// Pads a single hex digit, so 10 becomes "0a" and every byte yields exactly two
				// characters.
				if(hexString.length()==1) {
					buffer.append("0");
				}
				buffer.append(hexString);
			}
		
			//4.输出加密之后的结果，也就是buffer中的值
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return buffer.toString();
		
	}
}
