/*
 * Hashes a string with MD5 and returns the 16-byte digest as 32 lowercase hex characters, or null
 * if hashing throws.
 */
package cn.tallerix.jieyan.util;

import java.security.MessageDigest;

public final class Md5Util {

	/**
	 * 字符集字符数组
	 */
	private static final char[] charSet =
	{
			'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c',
			'd', 'e', 'f'
	};

	/**
	 * 获取字符串的md5摘要
	 * 
	 * @param str
	 *            字符串
	 * @return MD5值字符串
	 */
	public final static String md5(String str) {
		try {
			byte[] bs = str.getBytes();
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(bs);
			bs = digest.digest();
			// 128bit的信息摘要，每个字节对应两个十六进制字符
			char[] encs = new char[bs.length * 2];
			int index = 0;

			/*
			 * 将数组的元素一个个取出，对每一个数字取8位表示 相当于取4位的二进制表示
			 * 例如第1个元素是233，二进制形式为1110 1001，那么0-3为1001，4-7为1110
			 */
			for (byte b : bs) {
				// Masking turns a signed byte into 0–255. For example, -23 becomes 233, which is
				// 0xe9, so it writes 'e' then '9'.
				int value = b & 0xff;

				// 取高4位，用此值从字符集数组中取结果字符，并赋值给对应摘要字符串
				encs[index++] = charSet[value >>> 4 & 0x0f];
				encs[index++] = charSet[value & 0x0f];
			}

			return new String(encs);
		} catch (Exception e) {
			e.printStackTrace();
			// Callers get null instead of an exception and must check for it.
			return null;
		}
	}
}
