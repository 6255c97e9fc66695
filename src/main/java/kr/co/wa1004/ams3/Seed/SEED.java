package kr.co.wa1004.ams3.Seed;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

/**
 * The SEED block cipher (RFC 4269, 128-bit key, 16-byte blocks), worked by BouncyCastle's
 * SEEDEngine. The int[] that callers pass from SeedRoundKey to SeedEncrypt and SeedDecrypt holds
 * the 16 key bytes, four to an int.
 */
public class SEED {

	private static final int BLOCK = 16;

	public static void SeedRoundKey(int[] pdwRoundKey, byte[] pbUserKey) {
		for (int i = 0; i < 4; i++) {
			pdwRoundKey[i] = ((pbUserKey[i * 4] & 0xFF) << 24) | ((pbUserKey[i * 4 + 1] & 0xFF) << 16)
					| ((pbUserKey[i * 4 + 2] & 0xFF) << 8) | (pbUserKey[i * 4 + 3] & 0xFF);
		}
	}

	/**
	 * Encrypts one 16-byte block of pbData into pbCipher.
	 */
	public static void SeedEncrypt(byte[] pbData, int[] pdwRoundKey, byte[] pbCipher) {
		engine(true, pdwRoundKey).processBlock(pbData, 0, pbCipher, 0);
	}

	/**
	 * Decrypts hex cipher text block by block into pbData, which holds strHex.length() / 2 bytes.
	 */
	public static void SeedDecrypt(String strHex, int[] pdwRoundKey, byte[] pbData) {
		SEEDEngine engine = engine(false, pdwRoundKey);
		byte[] cipher = Hex.decode(strHex);
		for (int off = 0; off + BLOCK <= cipher.length && off + BLOCK <= pbData.length; off += BLOCK) {
			engine.processBlock(cipher, off, pbData, off);
		}
	}

	private static SEEDEngine engine(boolean forEncryption, int[] pdwRoundKey) {
		byte[] key = new byte[BLOCK];
		for (int i = 0; i < BLOCK; i++) {
			key[i] = (byte) (pdwRoundKey[i / 4] >>> (24 - (i % 4) * 8));
		}
		SEEDEngine engine = new SEEDEngine();
		engine.init(forEncryption, new KeyParameter(key));
		return engine;
	}
}
