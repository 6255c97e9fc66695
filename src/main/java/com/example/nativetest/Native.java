/*
 * Declares native string functions backed by the NativeTest library, which is loaded when the
 * class is first initialized.
 */
package com.example.nativetest;

public class Native {

	static {
		System.loadLibrary("NativeTest");
	}

	public native String getNativeMsg();

	public native String get_Seed_Public_Encrypt(String data, String keystr,
			int random, int len);

	public native String get_RSA_Public_Encrypt(Object assets, String data,
			int len);

}
