/*
 * Builds request strings for bottle and box lookups and parses length-prefixed responses into a
 * map. Each field is a two-letter tag, a zero-padded three-digit length and the value. The box
 * requests read the terminal and app IDs from AppStorage. The private constructor writes those IDs
 * when this class initializes, so it overwrites any values stored there earlier.
 */
package com.telnodor.util;

import android.annotation.SuppressLint;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

@SuppressLint("SimpleDateFormat")
public class OisMessageHandler {

	private static final OisMessageHandler mInstance = new OisMessageHandler();
	private OisMessageHandler() {
		AppStorage.getInstance().setTermID("TERMINAL_ID");
		AppStorage.getInstance().setAppID("APP_ID_PLACEHOLD");
	}
	public static OisMessageHandler getInstance() { return mInstance; }

	private String bottleUrl = "http://rfid.nts.go.kr/OIS/IF_CP_004.jsp";
	private String boxUrl = "http://rfid.nts.go.kr/OIS/IF_TM_009.jsp";
	private String bottleHisUrl = "http://rfid.nts.go.kr/OIS/IF_TM_006.jsp";
	
	public String getBottleUrlString() { return bottleUrl; }
	public String getBottleHistoryUrlString() { return bottleHisUrl; }
	public String getBoxUrlString() { return boxUrl; }
	
	public String getBottleReqComm() {
		String bottleTermID = "BOTTLE_TERM_";
		String reqComm = "TI012" + bottleTermID;
		return reqComm;
	}
	
	public String getBoxReqComm() {
		// The length comes from the stored terminal ID, e.g. ID ABCD1234 gives TI008ABCD1234. A
		// length above 999 prints four digits.
		String reqComm = String.format("TI%03d", AppStorage.getInstance().getTermID().length()) + AppStorage.getInstance().getTermID();
		System.out.println("[reqComm]" + reqComm);
		return reqComm;
	}
	
	public String getBottleSeedKey() {
		return "SEED_KEY_PLACEHO";
	}
	
	public String getBoxSeedKey() {
		SimpleDateFormat sdf = new SimpleDateFormat( "yyyyMMddHHmmss" );
		String currentDateandTime = sdf.format(new Date());

		// The key is sixteen characters: 99 followed by the fourteen-digit local timestamp, so it
		// changes every second.
		String PK = "99" + currentDateandTime;
		System.out.println("SeedKey = " + PK);

		return PK;
	}
	
	public String getBottleReqBody(String tagID) {
		String reqBody = String.format("LI%03d", tagID.length()) + tagID;
		System.out.println("[reqBody]" + reqBody);
		return reqBody;
	}
	
	public String getBoxReqBody(String tagID) {
		// Concatenates the app ID field, a fixed TQ0011 segment and the tag field. App ID APP1 and
		// tag E200 give TA004APP1TQ0011LI004E200.
		String reqBody = String.format("TA%03d", AppStorage.getInstance().getAppID().length()) 
				+ AppStorage.getInstance().getAppID()
				+ String.format("TQ0011LI%03d", tagID.length()) 
				+ tagID;
		System.out.println("[reqBody]" + reqBody);
		return reqBody;
	}
	
	/**
	 * Decodes EUC-KR fields keyed by tag and adds CT with the WG count. WG keys are numbered, and
	 * TD, WN and WR take the current WG number, so WG003abcTD002xy yields WG1=abc, TD1=xy and
	 * CT=1. A repeated key overwrites the earlier value, and a non-numeric length throws
	 * NumberFormatException.
	 */
	public HashMap<String,String> parseResponse(byte[] strByte) throws UnsupportedEncodingException {
		HashMap<String,String> hm = new HashMap<String,String>();
		
		int s;  
		int lenStream = strByte.length;
		
		s = 0;
		int WGcount=0;
		int indexNum = 0;
		
		System.out.println("************************");
		System.out.println(new String(strByte, "euc-kr") );
		System.out.println("************************");
		
		while ( s < lenStream ) {  
			
			if ( s + 2 > lenStream ) break;
			String index = new String(Arrays.copyOfRange(strByte,s,s+2),"euc-kr") ;
			s+=2; 
			
			if(index.trim().length() == 0)	continue;
			
			System.out.println("index : " + index);
			
			int Len;
			
			// ML nests a second length: its value is the byte count of the encrypted message that
			// follows. For example, ML002 then 05 reads the next five bytes into ENC_MESSAGE.
			if(index.equals("ML")) {
				if ( s + 3 > lenStream ) break;
				Len = Integer.parseInt(new String(Arrays.copyOfRange(strByte,s,s+3)).trim());
				s += 3;
				if ( Len < 0 || Len > lenStream - s ) break;
				
				if ( Len > 0 ) {
					int enc_len;
					String enc_length = new String(Arrays.copyOfRange(strByte,s,s+Len),"euc-kr");
					s+=Len;
					enc_len = Integer.parseInt( enc_length.trim() );
					if ( enc_len < 0 || enc_len > lenStream - s ) break;
					
					if ( enc_len > 0 ) {
						// Enc Message Length 만큼 다시 읽어서 메시지 생성
						String msg = new String(Arrays.copyOfRange(strByte,s,s+enc_len),"euc-kr");
						
						System.out.println("[" + Integer.toString(indexNum++) + "][" + index + "] " + msg);
						hm.put("ENC_MESSAGE", msg);
						s+=enc_len;
					}
				}
				
				continue;
			}
			
			if ( s + 3 > lenStream ) break;
			String subStr = new String(Arrays.copyOfRange(strByte,s,s+3),"euc-kr").trim();
			System.out.println("parseInt = " + subStr);
			Len = Integer.parseInt(subStr);
			s += 3;  
			// A zero length records nothing and moves on. A length past the end stops parsing, and
			// the fields read so far are still returned.
			if ( Len < 0 || Len > lenStream - s ) break;
			
			if(Len > 0) {
				String msg = new String(Arrays.copyOfRange(strByte,s,s+Len),"euc-kr");
				
				if(index.equals("WG")) {
					WGcount++;
					index = index + WGcount;
				}
				
				if(index.equals("TD") || index.equals("WN") || index.equals("WR")) {
					index = index + WGcount;
				}
				
				System.out.println("[" + Integer.toString(indexNum++) + "][" + index + "] " + msg);
				hm.put(index, msg);
				s+=Len;  
			} 
		}
		
		hm.put("CT", ""+WGcount);
		return hm;
	}
	
}
