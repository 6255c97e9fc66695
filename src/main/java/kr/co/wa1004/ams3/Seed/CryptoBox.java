/*
 * Encrypts text with SEED into an uppercase hex string and decrypts such strings back, building
 * the 32-word round key from the uppercase bytes of the key text. Encryption encodes the text as
 * EUC-KR, splits it into 16-byte blocks and encrypts them in order. Decryption hands the hex
 * string to SEED, trims the bytes, and then decodes them as EUC-KR.
 */
package kr.co.wa1004.ams3.Seed;

import com.telnodor.util.Utils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class CryptoBox {
	/**
	 * Shared by all encryption calls and overwritten on each one; decryption uses its own local
	 * array instead.
	 */
	static int[] pdwRoundKey;   
	public static String getBoxSeedEncryptionStr(String reqBody,String SeedKey){
		String strenc = reqBody;
		String result = "";
		
		byte[] pbData = strenc.getBytes(Charset.forName("EUC-KR"));  		
		byte[] pbCipher  = new byte[16];	 						

		pdwRoundKey = new int [32];					
		byte[] bSeedKey = SeedKey.toUpperCase().getBytes();	

		SEED.SeedRoundKey(pdwRoundKey, bSeedKey);

		// Pad with spaces up to a multiple of the 16-byte block size
		int max=0;
		if (pbData.length%16 != 0) {
			// Example: 20 bytes leave a remainder of 4, so max is 12, which gives 2 blocks and 32
			// cipher bytes. A length that is already a multiple of 16 adds nothing, and empty text
			// gives no blocks and an empty result.
			max=16-(pbData.length%16);  
		}

		for(int i=0; i<max; i++) {
			strenc+=" ";
		}

		byte[][] reData = new byte[(pbData.length + max) / 16][16];
		byte[] reCipher = new byte[pbData.length + max];

		for (int i = 0; i < pbData.length; i++) {
			reData[i / 16][i % 16] = pbData[i];
		}

		int reIndex = 0;
		for (int i = 0; i < reData.length; i++) {

			// pbCipher is reused for every block, so its bytes are copied out before the next
			// block overwrites them.
			SEED.SeedEncrypt(reData[i], pdwRoundKey, pbCipher);

			for (int j = 0; j < pbCipher.length; j++)
				reCipher[reIndex++] = pbCipher[j];
		}

		String buffer;
		for (int j = 0; j < reCipher.length; j++) {
			buffer = Utils.ByteToHexString(reCipher[j]);
			result += buffer.toUpperCase();
		}
		System.out.println("*************************************************");
		System.out.println("encryption: result : "+result);
		System.out.println("*************************************************");
		return result;
	}
	
	
	public static String getBoxSeedDecryptionStr(String reqBody,String SeedKey){
		// Two hex characters make one byte, so 64 input characters give 32 bytes.
		int  iLen       = reqBody.length()/2;
		byte[] bData ; 									
		bData = new byte[iLen]; 		
		String szDecryptBody = "";
		int[] pdwRoundKey = new int [32];
		SEED.SeedRoundKey(pdwRoundKey, SeedKey.toUpperCase().getBytes());
		System.out.println("============================" );
		System.out.println(reqBody);
		System.out.println("============================" );
		SEED.SeedDecrypt(reqBody, pdwRoundKey, bData);
		
		// Keeps the first N bytes, where N is the count of non-zero bytes. When the zeros sit only
		// at the end, this removes the zero fill of the last block.
		int inotnullcount = 0;
		for(int i=0;i<iLen;i++){
			if(bData[i] != 0){
				inotnullcount++;
			}
		}
		
		byte[] bDatatemp = new byte[inotnullcount];
		System.arraycopy(bData, 0, bDatatemp, 0, inotnullcount);		
		
		bData  = bDatatemp;				
		try {
			// If EUC-KR is unsupported, the stack trace is printed and an empty string is
			// returned.
			szDecryptBody = new String(bData,"EUC-KR");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		System.out.println("decryption: result");
		System.out.println(szDecryptBody.length());
		System.out.println("*************************************************");

		return szDecryptBody;
	}
}
