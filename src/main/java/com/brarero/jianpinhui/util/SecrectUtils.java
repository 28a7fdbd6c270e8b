package com.brarero.jianpinhui.util;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SecrectUtils {

	/**
	 * MD5 加密
	 * 
	 * @param data 明文（UTF-8）
	 * @return 小写十六进制摘要
	 */
	public static String encryptMD5(String data) throws IOException {
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : bytes) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
	}
}
