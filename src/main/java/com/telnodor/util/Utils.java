package com.telnodor.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Utils {

	/**
	 * Two lower-case hex digits of the byte, e.g. (byte)0x9C gives "9c".
	 */
	public static String ByteToHexString(byte bValue) {
		return String.format("%02x", bValue & 0xFF);
	}

	/**
	 * Reads the stream to its end and returns every byte read.
	 */
	public static byte[] streamToByteArray(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int nRead;
		while ((nRead = is.read(buffer)) != -1) {
			bos.write(buffer, 0, nRead);
		}
		return bos.toByteArray();
	}
}
