/*
 * Parses records laid out as a two-byte tag, a three-digit decimal length and that many EUC-KR
 * value bytes, read one after another by a cursor into a string map. Two parsers decrypt SEED
 * ciphertext with a caller's key before parsing. One of them, parseBodyDatadiagio, first reads a
 * plaintext prefix up to an ML record. The other two parsers work on plain text, and one of these
 * numbers the tags listed in a fixed repeat table. Status is written into the same map under TC
 * and TM, so a parsed record named TC or TM shares those keys. The repeat table is filled once in
 * the constructor and only read after that.
 */
package kr.co.wa1004.ams3.Common;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import kr.co.wa1004.ams3.Seed.SEED;

public class CommonHashMapData {

	private int		index = 0;
	/**
	 * Tags that may occur more than once in a body. Only the keys matter, since every value is
	 * true. It is read only through chkRepeatTag, which parseBodyNoSeedArray uses to decide
	 * whether to number a tag.
	 */
	HashMap<String, Boolean> tblRepeatTag = null;
	
	/**
	 * A tag missing from this table is stored under its bare name by parseBodyNoSeedArray, so a
	 * later record with the same tag overwrites the earlier one.
	 */
	public CommonHashMapData() {
		this.tblRepeatTag = new HashMap<String, Boolean>();
		
		tblRepeatTag.put("RN", true);
		tblRepeatTag.put("TY", true);
		tblRepeatTag.put("RA", true);
		tblRepeatTag.put("BR", true);
		tblRepeatTag.put("EC", true);
		tblRepeatTag.put("RM", true);
		tblRepeatTag.put("CN", true);
		tblRepeatTag.put("GR", true);
		tblRepeatTag.put("AD", true);
		tblRepeatTag.put("BC", true);
		tblRepeatTag.put("CT", true);
		tblRepeatTag.put("ZC", true);
		tblRepeatTag.put("PH", true);
		tblRepeatTag.put("WN", true);
		tblRepeatTag.put("WM", true);
		tblRepeatTag.put("KM", true);
		tblRepeatTag.put("CP", true);
		tblRepeatTag.put("BT", true);
		tblRepeatTag.put("PM", true);
		tblRepeatTag.put("PT", true);
		tblRepeatTag.put("VO", true);
		tblRepeatTag.put("US", true);
		tblRepeatTag.put("XT", true);
		tblRepeatTag.put("TN", true);
		tblRepeatTag.put("RS", true);
		tblRepeatTag.put("RC", true);
		tblRepeatTag.put("CC", true);
		tblRepeatTag.put("PC", true);
		tblRepeatTag.put("PU", true);
		tblRepeatTag.put("PY", true);
		tblRepeatTag.put("SL", true);
		tblRepeatTag.put("RD", true);
		tblRepeatTag.put("WD", true);
		tblRepeatTag.put("TG", true);
		tblRepeatTag.put("SN", true);
		
	}

	/**
	 * Reads plaintext records up to an ML record and takes the characters after it as SEED
	 * ciphertext. It decrypts them and parses the decrypted records into the same map until a DN
	 * record or the end. Codes are 001 for an empty body, 002 for fewer bytes than one header, 003
	 * for a non-numeric length, 004 for a string index error and 005 for leftover bytes shorter
	 * than a header. 000 is set only when nothing set TC.
	 */
	public HashMap<String, String> parseBodyDatadiagio(String body, String SeedKeyvalue) {
		
		byte [] bBody = null;
		
        final int idxTag = 2;           // Tag 길이
        final int idxStrLen = 3;        // Body 길이
        int curBody = 0;				// 커서 index
        final int idxHeader = 5;        // Header 길이
		int checkLen;       // 남은 Tag-Len-Body 길이
		int lenBody;        // body Data 길이
		String strSub="";
		HashMap<String, String> returnMap = new HashMap<String, String>();
		
        // Key bytes come from the platform default charset, not EUC-KR, and feed SeedRoundKey
        // below.
        byte[] bSeedKey = SeedKeyvalue.getBytes();
		
		try{
			try {
				// Lengths in the body count EUC-KR bytes, so the cursor walks this byte array and
				// not the string's characters.
				bBody = body.getBytes("EUC-KR");
			} catch (UnsupportedEncodingException e) {
				returnMap.put("TC", "001");
				returnMap.put("TM", e.getMessage());
				e.printStackTrace();
			}		
			
			lenBody = bBody.length;
			checkLen = lenBody - curBody;
	        if (checkLen == 0) 
	        {
	        	returnMap.put("TC", "001");
				returnMap.put("TM", "데이터가 없습니다.");
				return returnMap;
	        }
	        
	        // Fewer than five bytes cannot hold even one two-byte tag plus a three-digit length.
	        if (checkLen < idxHeader) 
	        {
	        	returnMap.put("TC", "002");
	        	returnMap.put("TM", "길이가 작습니다");
	        	return returnMap;
	        }
	        
	        
			// Plaintext pass, one record per iteration. If no ML record appears, the loop stops at
			// the end of the data and the ciphertext string stays empty.
			while(true)
			{
		        String vTag;
		        String vValue = "";
		        byte [] bTemp1;
		        byte [] bTemp2;
		        
				checkLen = lenBody - curBody;
                if (checkLen == 0) break;
                // Leftover bytes that cannot form a header give 005, for example three bytes
                // remaining after the last record.
                if (checkLen < idxHeader) 
                {
                	returnMap.put("TC", "005");
                    returnMap.put("TM", "에러처리");
                    return returnMap;
                } 
                
                bTemp1 = bBody;
                bTemp2 = new byte[idxTag];
                // For the bytes RN005ABCDE the tag is RN, the length text 005 parses to 5 and the
                // value is ABCDE. The cursor moves 0 to 2 to 5 to 10.
                System.arraycopy(bTemp1, curBody, bTemp2, 0, idxTag);
                vTag = new String(bTemp2);
                curBody += idxTag;
                try {
                	bTemp2 = new byte[idxStrLen];
                    System.arraycopy(bTemp1, curBody, bTemp2, 0, idxStrLen);
                    // parseInt accepts a sign, so text such as -01 parses and falls into the
                    // no-value branch. Non-digit text throws NumberFormatException, which returns
                    // 003.
                    int valueLen = Integer.parseInt(new String(bTemp2));
                    curBody += idxStrLen;
                    // A zero or negative length stores nothing, and only the five header bytes are
                    // consumed.
                    if (valueLen <= 0) 
                    {
                    }
                    else 
                    { 
                        // An exact fit, where the length equals the bytes left, also takes this
                        // branch and ends cleanly. A longer declared length stores the shorter
                        // remainder; the cursor then passes the end, so the next check returns
                        // 005.
                        if (lenBody <= curBody + valueLen) 	
                        {       
                    	bTemp2 = new byte[lenBody - curBody];
                        System.arraycopy(bTemp1, curBody, bTemp2, 0, lenBody - curBody);
                        } 
                        else {      
                        	bTemp2 = new byte[valueLen];
                            System.arraycopy(bTemp1, curBody, bTemp2, 0, valueLen);
                        }
                        try {
                            vValue = new String(bTemp2, "EUC-KR");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Log.i("AMS3", "----------------Body : "+"VTAG = "+vTag + " Value=" + vValue);
			          // map 에 데이터 넣음
			          returnMap.put(vTag, vValue);
                        
                        // 읽은 길이 증가
                        curBody += valueLen;
                        
                         Log.i("AMS3", "---------------------TAG : "+vTag);
                        
                	// ML 태그 뒤에는 ML 길이만큼의 암호문이 이어짐
                	if (vTag.equalsIgnoreCase("ML")) {
                		// ML is parsed again from the map, so a non-numeric ML value throws
                		// NumberFormatException and returns 003. The ciphertext bytes are decoded
                		// with the default charset, not EUC-KR.
                		strSub = new String (bTemp1, curBody, Integer.parseInt(returnMap.get("ML").toString()));
                		Log.i("AMS3", "---------------- Cipher : " + strSub);
                		break;
                	}
                    }
                } 
                catch (NumberFormatException ne) 
                { 
                	returnMap.put("TC", "003");
                	returnMap.put("TM", ne.getMessage());
                    return returnMap;
                } 
                catch (StringIndexOutOfBoundsException se) 
                {                  
                	returnMap.put("TC", "004");
                	returnMap.put("TM", se.getMessage());
                	return returnMap;
                }  
			}
	        
	        // 암호문을 SEED로 복호화
	        byte [] bTemp1 = new byte[strSub.length()/2];
	        // SEED derives 32 round-key words from the key, two for each of its 16 rounds. The
	        // buffer above holds one output byte per two ciphertext characters, so 32 characters
	        // give 16 bytes.
	        int pdwRoundKey[] = new int[32];     

		        SEED.SeedRoundKey(pdwRoundKey, bSeedKey);
		        // The decrypted bytes in bTemp1 replace the plaintext body as the source for the
		        // second pass.
		        SEED.SeedDecrypt(strSub,pdwRoundKey,bTemp1);
		        Log.i("AMS3", "----------------Body : "+ bTemp1.length);

	        // 복호화된 데이터를 처음부터 다시 파싱
	        curBody = 0;
	        // The cursor restarts at zero over the whole decrypted buffer. Bytes before a DN
	        // record must parse as records; bytes after it are never read.
	        lenBody = bTemp1.length;

			// Decrypted pass with the same record rules, writing into the same map. A tag found in
			// both parts keeps the decrypted value.
			while(true)
			{
		        String vTag;
		        String vValue = "";
		        byte [] bTemp2;
		        
				checkLen = lenBody - curBody;
				Log.i("AMS3", String.valueOf(checkLen));
				Log.i("AMS3", String.valueOf(lenBody));
				Log.i("AMS3", String.valueOf(curBody));
                if (checkLen == 0) break;
                if (checkLen < idxHeader) {
                	returnMap.put("TC", "005");
                    returnMap.put("TM", "error");
                    return returnMap;
                } 	
                
                bTemp2 = new byte[idxTag];
                
                System.arraycopy(bTemp1, curBody, bTemp2, 0, idxTag);
                vTag = new String(bTemp2);
                curBody += idxTag;
                Log.i("AMS3", vTag);
                

                try {
                	bTemp2 = new byte[idxStrLen];
                    System.arraycopy(bTemp1, curBody, bTemp2, 0, idxStrLen);
                    int valueLen = Integer.parseInt(new String(bTemp2));
                    curBody += idxStrLen;
                    if (valueLen <= 0) {
                    } else { 
                        if (lenBody <= curBody + valueLen) {                            
                        	bTemp2 = new byte[lenBody - curBody];
                            System.arraycopy(bTemp1, curBody, bTemp2, 0, lenBody - curBody);
                        } else {      
                        	bTemp2 = new byte[valueLen];
                            System.arraycopy(bTemp1, curBody, bTemp2, 0, valueLen);
                        }
                        try {
                            vValue = new String(bTemp2, "EUC-KR");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Log.i("AMS3", "----------------Body : "+"VTAG = "+vTag);
                        returnMap.put(vTag, vValue);
                        curBody += valueLen;
                    }
                } catch (NumberFormatException ne) {
                	returnMap.put("TC", "003");
                	returnMap.put("TM", ne.getMessage());
                	return returnMap;
                } catch (StringIndexOutOfBoundsException se) {
                	Log.i("AMS3", vTag);
                	returnMap.put("TC", "004");
                	returnMap.put("TM", se.getMessage());
                	return returnMap;
                }
                // Checked after every record, including a zero-length one, so DN000 also ends the
                // pass.
                if (vTag.equalsIgnoreCase("DN")) {
                	break;
                }
			}
		}  
        finally {
        }
		
		// Success is added only when no error path and no parsed TC record has already set TC.
		if(!returnMap.containsKey("TC")){
			returnMap.put("TC", "000");
			returnMap.put("TM", "SUCCESS");
		}
		
		return returnMap;
	}
	
	
	
	/**
	 * Treats the whole body as SEED ciphertext, decrypts it with the given key and parses the
	 * decrypted records until a DN record or the end. It uses the same status codes as
	 * parseBodyDatadiagio and adds 000 and SUCCESS when TC is still absent.
	 */
	public HashMap<String, String> parseBodyData(String body, String SeedKey) {
		
		byte [] bBody = null;
		
        final int idxTag = 2;           // Tag 길이
        final int idxStrLen = 3;        // Body 길이
        int curBody = 0;				// 커서 index
        final int idxHeader = 5;        // Header 길이
		int checkLen;       // 남은 Tag-Len-Body 길이
		int lenBody;        // body Data 길이
		String strSeedKey = SeedKey;
		String strSub=body;
		HashMap<String, String> returnMap = new HashMap<String, String>();
		
        byte[] bSeedKey = strSeedKey.getBytes();

						String decryptcode = "";

                       
						// One output byte per two input characters, so a 64-character body
						// decrypts into 32 bytes.
						int iLen = strSub.length()/2;
                       byte bData[] = new byte[iLen];
                       // 32 round-key words, two per SEED round over 16 rounds, derived from the
                       // key's default-charset bytes.
                       int pdwRoundKey[] = new int[32];     

                       SEED.SeedRoundKey(pdwRoundKey, bSeedKey);
                       SEED.SeedDecrypt(strSub,pdwRoundKey,bData);
            		
					       try {
							// After the round trip through an EUC-KR string, bData holds
							// re-encoded bytes. Sequences that do not decode are replaced, so its
							// length can differ from iLen.
							decryptcode = new String (bData,"EUC-KR");
							bData = decryptcode.getBytes("EUC-KR");
							
							} catch (UnsupportedEncodingException e1) {
										e1.printStackTrace();
						  }
					       
					       
					       
						try {
							// Another EUC-KR encoding of the same string, so its length matches
							// bData, which the loop reads from.
							bBody = decryptcode.getBytes("EUC-KR");

						} catch (UnsupportedEncodingException e) {
							returnMap.put("TC", "001");
							returnMap.put("TM", e.getMessage());
							e.printStackTrace();
						}
					
						lenBody = bBody.length;
						checkLen = lenBody - curBody;
					    // An empty decrypted result gives 001.
					    if (checkLen == 0) 
					    {
					    	returnMap.put("TC", "001");
							returnMap.put("TM", "본문 내용이 비어 있음");
							return returnMap;
					    }
					    
					    if (checkLen < idxHeader) 
					    {
					    	returnMap.put("TC", "002");
					    	returnMap.put("TM", "본문 내용이 형식에 맞지 않음");
					    	return returnMap;
					    }           
					    
					    
						while(true)
						{
					        String vTag;
					        String vValue = "";
					        byte [] bTemp1;
					        byte [] bTemp2;
					        
						
							checkLen = lenBody - curBody;
						    if (checkLen == 0) break;
						    if (checkLen < idxHeader) 
						    {
						    	returnMap.put("TC", "005");
						    	returnMap.put("TM", "본문 데이터에 잘못된 값이 들어있음");
						        return returnMap;
						    }           

						    // Bounds come from bBody while bytes are read from bData; both are
						    // EUC-KR encodings of decryptcode, so they have the same length.
						    bTemp1 = bData;
						    bTemp2 = new byte[idxTag];
						    System.arraycopy(bTemp1, curBody, bTemp2, 0, idxTag);
						    vTag = new String(bTemp2);
						    curBody += idxTag;
						        
						    try {
						    	bTemp2 = new byte[idxStrLen];
						        System.arraycopy(bTemp1, curBody, bTemp2, 0, idxStrLen);
						        int valueLen = Integer.parseInt(new String(bTemp2));
						        curBody += idxStrLen;
						        if (valueLen <= 0) 
						        {
						            
						        }
						        else 
						        { 
						            // A length that reaches or passes the end is cut to the bytes
						            // left. If it passes the end, the next check returns 005.
						            if (lenBody <= curBody + valueLen) 
						            {
						                bTemp2 = new byte[lenBody - curBody];
						                System.arraycopy(bTemp1, curBody, bTemp2, 0, lenBody - curBody);
						            } 
						            else {
						            	bTemp2 = new byte[valueLen];
						                System.arraycopy(bTemp1, curBody, bTemp2, 0, valueLen);
						            }
						            try {
						                vValue = new String(bTemp2, "EUC-KR");
						            } catch (UnsupportedEncodingException e) {
						                e.printStackTrace();
						            }
						            
						            returnMap.put(vTag, vValue);
						            curBody += valueLen;
						        }
						    } 
						    catch (NumberFormatException ne) 
						    { 
						    	returnMap.put("TC", "003");
						    	returnMap.put("TM", ne.getMessage());
						        return returnMap;
						    } 
						    catch (StringIndexOutOfBoundsException se) 
						    {                  
						    	returnMap.put("TC", "004");
						    	returnMap.put("TM", se.getMessage());
						    	return returnMap;
						    }
						    
						    // A DN record ends parsing even when bytes follow it.
						    if (vTag.equalsIgnoreCase("DN")) {
		                	break;
		                	}
					}
		
		if(!returnMap.containsKey("TC")){
			returnMap.put("TC", "000");
			returnMap.put("TM", "SUCCESS");
		}
		
		return returnMap;
	}
	
	
	

	/**
	 * Parses a plain EUC-KR body with the same record rules and error codes as the other parsers,
	 * but stops only at the end of the data. It never adds a 000 status, so a successful result
	 * has no TC key unless a record carries one. A repeated tag overwrites its earlier value.
	 */
	public HashMap<String, String> parseBodyNoSeed(String body) {
		
		byte [] bBody = null;
		
        final int idxTag = 2;           // Tag 길이
        final int idxStrLen = 3;        // Body 길이
        int curBody = 0;				// 커서 index
        final int idxHeader = 5;        // Header 길이
		int checkLen;       // 남은 Tag-Len-Body 길이
		int lenBody;        // body Data 길이
	
		HashMap<String, String> returnMap = new HashMap<String, String>();
		
		try{
			try {
				bBody = body.getBytes("EUC-KR");
			} catch (UnsupportedEncodingException e) {
				returnMap.put("TC", "001");
				returnMap.put("TM", e.getMessage());
				e.printStackTrace();
			}		
			
			lenBody = bBody.length;
			checkLen = lenBody - curBody;
	        if (checkLen == 0) 
	        {
	        	returnMap.put("TC", "001");
				returnMap.put("TM", "데이터가 없습니다.");
				return returnMap;
	        }
	        
	        if (checkLen < idxHeader) 
	        {
	        	returnMap.put("TC", "002");
	        	returnMap.put("TM", "길이가 작습니다");
	        	return returnMap;
	        }
	        
			while(true)
			{
		        String vTag;
		        String vValue = "";
		        byte [] bTemp1;
		        byte [] bTemp2;
		        
				// Each iteration consumes one record. A cut-off final value leaves the cursor past
				// the end, and the check below then returns 005.
				checkLen = lenBody - curBody;
                if (checkLen == 0) break;
                if (checkLen < idxHeader) 
                {
                	returnMap.put("TC", "005");
                    returnMap.put("TM", "에러처리");
                    return returnMap;
                } 
                
                bTemp1 = bBody;
                bTemp2 = new byte[idxTag];
                System.arraycopy(bTemp1, curBody, bTemp2, 0, idxTag);
                vTag = new String(bTemp2);
                curBody += idxTag;
			        
                try {
                	bTemp2 = new byte[idxStrLen];
                    System.arraycopy(bTemp1, curBody, bTemp2, 0, idxStrLen);
                    int valueLen = Integer.parseInt(new String(bTemp2));
                    curBody += idxStrLen;
                    if (valueLen <= 0) 
                    {
                    }
                    else 
                    { 
                        // The same cut-off rule as the other parsers: the value becomes whatever
                        // bytes remain.
                        if (lenBody <= curBody + valueLen) 
                        {   
                        	bTemp2 = new byte[lenBody - curBody];
                            System.arraycopy(bTemp1, curBody, bTemp2, 0, lenBody - curBody);
                        } 
                        else {      
                        	bTemp2 = new byte[valueLen];
                            System.arraycopy(bTemp1, curBody, bTemp2, 0, valueLen);
                        }
                        try {
                            vValue = new String(bTemp2, "EUC-KR");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // map 에 데이터 넣음
                        returnMap.put(vTag, vValue);

                        // 읽은 길이 증가
                        curBody += valueLen;
                    }
                } 
                catch (NumberFormatException ne) 
                { 
                	returnMap.put("TC", "003");
                	returnMap.put("TM", ne.getMessage());
                    return returnMap;
                } 
                catch (StringIndexOutOfBoundsException se) 
                {                  
                	returnMap.put("TC", "004");
                	returnMap.put("TM", se.getMessage());
                	return returnMap;
                }  
			}
		}
        finally {
        }		
		
		return returnMap;
	}
	
/**
 * Parses a plain EUC-KR body like parseBodyNoSeed, but stores tags from the repeat table under
 * running numbers. It also checks each value length against the remaining bytes before copying. It
 * never adds a 000 status.
 */
public HashMap<String, String> parseBodyNoSeedArray(String body) {
		
		byte [] bBody = null;
		
        final int idxTag = 2;           // Tag 길이
        final int idxStrLen = 3;        // Body 길이
        int curBody = 0;				// 커서 index
        final int idxHeader = 5;        // Header 길이
		int checkLen;       // 남은 Tag-Len-Body 길이
		int lenBody;        // body Data 길이
	
		HashMap<String, String> returnMap = new HashMap<String, String>();
		
		try{
			try {
				bBody = body.getBytes("EUC-KR");
			} catch (UnsupportedEncodingException e) {
				returnMap.put("TC", "001");
				returnMap.put("TM", e.getMessage());
				e.printStackTrace();
			}		
			
			lenBody = bBody.length;
			checkLen = lenBody - curBody;
	        if (checkLen == 0) 
	        {
	        	returnMap.put("TC", "001");
				returnMap.put("TM", "데이터가 없습니다.");
				return returnMap;
	        }
	        
	        if (checkLen < idxHeader) 
	        {
	        	returnMap.put("TC", "002");
	        	returnMap.put("TM", "길이가 작습니다");
	        	return returnMap;
	        }
	        
	        
			while(true)
			{
		        String vTag;
		        String vValue = "";
		        byte [] bTemp1;
		        byte [] bTemp2;
		        // Reset for every record and used only for repeat tags.
		        int iLoop = 0;
		        
				checkLen = lenBody - curBody;
                if (checkLen == 0) break;
                if (checkLen < idxHeader) 
                {
                	returnMap.put("TC", "005");
                    returnMap.put("TM", "에러처리");
                    return returnMap;
                } 
                
                bTemp1 = bBody;
                bTemp2 = new byte[idxTag];
                System.arraycopy(bTemp1, curBody, bTemp2, 0, idxTag);
                vTag = new String(bTemp2);
                curBody += idxTag;
                
                try {
                	// Single tags keep their bare name, so a second occurrence overwrites the
                	// first.
                	if (chkRepeatTag(vTag) == false) {
                		try {
		                	bTemp2 = new byte[idxStrLen];
		                    System.arraycopy(bTemp1, curBody, bTemp2, 0, idxStrLen);
		                    int valueLen = Integer.parseInt(new String(bTemp2));
		                    curBody += idxStrLen;
		                    
		                    // A negative length or one that runs past the end is rejected with 004
		                    // instead of being cut. Zero is allowed and stores an empty value.
		                    if (valueLen < 0 || valueLen > lenBody - curBody) {
		                    	returnMap.put("TC", "004");
		                    	returnMap.put("TM", "에러처리");
		                    	return returnMap;
		                    }
		                    
		                    bTemp2 = new byte[valueLen];
		                    System.arraycopy(bTemp1, curBody, bTemp2, 0, valueLen);
		                    vValue = new String(bTemp2, "EUC-KR");
		                    curBody += valueLen;
		                    returnMap.put(vTag, vValue);
                		}
                        catch (UnsupportedEncodingException ue) {
                        	ue.printStackTrace();
                        }
                 	}
                	else {
                    	// 반복 Tag는 Tag 뒤에 1부터 번호를 붙여 저장
                    	iLoop = 1;
                    	// Finds the first unused number: with RN1 and RN2 already stored, the next
                    	// RN record goes to RN3.
                    	while (returnMap.containsKey(vTag + String.valueOf(iLoop)) == true) {
                    		iLoop++;
                    	}
                    	
                    	try {
                    		bTemp2 = new byte[idxStrLen];
                            System.arraycopy(bTemp1, curBody, bTemp2, 0, idxStrLen);
                            int valueLen = Integer.parseInt(new String(bTemp2));
                            curBody += idxStrLen;
                            
                            if (valueLen < 0 || valueLen > lenBody - curBody) {
                            	returnMap.put("TC", "004");
                            	returnMap.put("TM", "에러처리");
                            	return returnMap;
                            }
                            
                            bTemp2 = new byte[valueLen];
                            System.arraycopy(bTemp1, curBody, bTemp2, 0, valueLen);
                            vValue = new String(bTemp2, "EUC-KR");
                            returnMap.put(vTag + String.valueOf(iLoop), vValue);
                            curBody += valueLen;
                    		
                    	}
                        catch (UnsupportedEncodingException ue) {
                        	ue.printStackTrace();
                        }
                    }
                	
                } 
                catch (NumberFormatException ne) 
                { 
                	returnMap.put("TC", "003");
                	returnMap.put("TM", ne.getMessage());
                    return returnMap;
                } 
                catch (StringIndexOutOfBoundsException se) 
                {                  
                	returnMap.put("TC", "004");
                	returnMap.put("TM", se.getMessage());
                	return returnMap;
                }  
			}
		}
        finally {
        }		
		
		return returnMap;
	}

		
	/**
	 * True only when the tag is a key in the repeat table. The lookup is case-sensitive, so rn is
	 * not treated as RN.
	 */
	public Boolean chkRepeatTag(String sTag)
	{
		Boolean bRet = false;
		
		if (tblRepeatTag.containsKey(sTag) == true) bRet = true;
		
		return bRet;
	}
	
}
