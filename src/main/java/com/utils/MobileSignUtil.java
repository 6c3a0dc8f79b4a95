package com.utils;

import java.io.UnsupportedEncodingException;

public class MobileSignUtil {
	/**
	 * The content's bytes in the given charset; an unknown charset is an error.
	 */
	public static byte[] getContentBytes(String content, String charset) {
		// The checked exception is wrapped as unchecked, so callers need no throws clause; the
		// cause is kept.
		try {
			return content.getBytes(charset);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("unknown charset: " + charset, e);
		}
	}
}
