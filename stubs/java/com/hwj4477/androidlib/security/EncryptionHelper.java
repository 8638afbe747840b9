// Replacement for hwj4477 androidlib (not served by any registry): MD5 and SHA-1 digests of a string as lower-case hex.
package com.hwj4477.androidlib.security;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptionHelper {
	public static String getMD5(String text) throws NoSuchAlgorithmException {
		return digest("MD5", text);
	}

	public static String getSha1(String text) throws NoSuchAlgorithmException {
		return digest("SHA-1", text);
	}

	private static String digest(String algorithm, String text) throws NoSuchAlgorithmException {
		byte[] hash = MessageDigest.getInstance(algorithm).digest(text.getBytes(StandardCharsets.UTF_8));
		StringBuilder sb = new StringBuilder();
		for (byte b : hash) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
