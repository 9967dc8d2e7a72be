/*
 * MD5 helpers for strings and files, plus a random six-digit code. md5 and fileMd5 both give 32
 * lowercase hex characters, each built by its own hex encoder; md5Bytes gives the 16 raw digest
 * bytes. Null string input gives null, and a path that is not a regular file gives null.
 */
package app.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Md5Utils {

	/**
	 * 返回字符串的md5 string形式
	 */
	public static String md5(String sData){
		String sRet = "";
		if(sData == null) return null;
		try {			
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII text hashes the same only
			// where that charset matches.
			messageDigest.update(sData.getBytes());
			byte[] digest = messageDigest.digest();
			StringBuffer digestBuffer = new StringBuffer();
			int digestLength = digest.length;
			for (int i = 0; i < digestLength; i++) {
				// The mask turns the signed byte into 0..255, e.g. byte -1 becomes 255 and then
				// "ff".
				int tmp = digest[i] & 0x000000ff;
				String hex = Integer.toHexString(tmp);
				// Pads single-digit values, e.g. 10 gives "a" and is written as "0a", so every
				// byte takes exactly two characters.
				if (hex.length() == 1) {
					digestBuffer.append("0");
				}
				digestBuffer.append(hex);
			}
			sRet = digestBuffer.toString();			
		} catch (NoSuchAlgorithmException e) {
			// A missing MD5 algorithm gives "", not null, unlike a null input.
			sRet = "";
			e.printStackTrace();
		}
		return sRet;
	}
	/**
	 * 返回字符串的md5 byte[]形式
	 */
	public static byte[] md5Bytes(String sData) {
		byte[] digest = null;
		// Null input gives null; otherwise the result has 16 bytes.
		if(sData == null) return digest;
		try {	
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(sData.getBytes());
			digest = messageDigest.digest();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		
		return digest;
	}
	
	/***
	 * 生成6位随机数字串
	 */
	public static String randomCode(){
		// Each of the six digits is drawn from 0 to 9 independently, so leading zeros are kept,
		// e.g. "042917".
		Random random = new Random();
		String sRand="";
		for(int i = 0; i < 6; i++){
		    String rand=String.valueOf(random.nextInt(10));
		    sRand+=rand;
		}
		return sRand;
	}
	/**
	 * 获取文件的md5码
	 */
	public static String fileMd5(File file) {
		// Directories and paths that do not exist return null before any stream is opened.
		if (!file.isFile()) {
			return null;
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		// Reads in 2048-byte chunks and feeds only the first len bytes of each read, so a short
		// final chunk isn't padded with stale buffer data.
		byte buffer[] = new byte[2048];
		int len;
		try {
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
			// Returning inside try still runs the finally block, so the stream is closed on
			// success too.
			return toHex(digest.digest());

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after one of the caught exceptions.
		return null;
	}

	static char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
	/**
	 * Encodes exactly 16 bytes, the MD5 digest length, as 32 hex characters.
	 */
	private static String toHex(byte[] digest) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0, j = 0, k = 0; i < 16; i++) {
			j = digest[i];
			// The mask after the unsigned shift keeps only the high nibble, e.g. byte 0xAB (-85)
			// gives 0xa then 0xb, written "ab".
			k = j >>> 4 & 0xf;
			sb.append(hexDigits[k]);
			k = j & 0xf;
			sb.append(hexDigits[k]);
		}
		return sb.toString();
	}
}
