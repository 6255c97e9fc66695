/*
 * Checks the message parsers against bodies built in the test. One is
 * OisMessageHandler.parseResponse over EUC-KR bytes; the others are the CommonHashMapData body
 * parsers, with and without SEED, fed cipher text made by CryptoBox with the fixed KEY. Each body
 * is a run of two-letter tags, each followed by a three-digit length and that many characters. The
 * tests check the returned maps: the TC result code, the CT repeat count, the numbering of
 * repeated tags, and that decrypted text never reaches the log.
 */
package kr.co.wa1004.ams3.Common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.telnodor.util.OisMessageHandler;

import java.util.HashMap;

import kr.co.wa1004.ams3.Seed.CryptoBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProtocolParsingTest {

    static final String KEY = "9920261216120000";

    @Test
    public void parseResponseSplitsTheCipherAndNumbersRouteSteps() throws Exception {
        String cipher = CryptoBox.getBoxSeedEncryptionStr("GN004soju", KEY);
        // ML's own length is 002, so its value, the cipher length, must have exactly two digits
        // (10 to 99). The cipher after it comes back under ENC_MESSAGE, and CT is 0 because no tag
        // repeats.
        HashMap<String, String> outer = OisMessageHandler.getInstance().parseResponse(
                ("TM007successML002" + cipher.length() + cipher).getBytes("EUC-KR"));
        assertEquals("success", outer.get("TM"));
        assertEquals(cipher, outer.get("ENC_MESSAGE"));
        assertEquals("0", outer.get("CT"));

        // Lengths count EUC-KR bytes: GN006 covers three Hangul characters of two bytes each. WG,
        // TD, WN and WR each appear twice, so they are stored as WG1 to WR2 with CT 2, and no bare
        // TD key remains.
        HashMap<String, String> history = OisMessageHandler.getInstance().parseResponse(
                "GN006맑은술WG0010TD00820261101WN002AAWR0011WG0014TD00820261110WN002BBWR0012".getBytes("EUC-KR"));
        assertEquals("맑은술", history.get("GN"));
        assertEquals("2", history.get("CT"));
        assertEquals("0", history.get("WG1"));
        assertEquals("20261110", history.get("TD2"));
        assertEquals("BB", history.get("WN2"));
        assertEquals("2", history.get("WR2"));
        assertFalse(history.containsKey("TD"));
    }

    @Test
    public void seedBodiesAreDecryptedAndReadUpToDn() {
        String plain = "GN004SOJUUS004HOMEDN004MART";
        // parseBodyData decrypts with KEY before reading tags, and the parser adds TC 000 next to
        // the decoded tags on success.
        HashMap<String, String> body = new CommonHashMapData().parseBodyData(CryptoBox.getBoxSeedEncryptionStr(plain, KEY), KEY);
        assertEquals("000", body.get("TC"));
        assertEquals("HOME", body.get("US"));
        assertEquals("MART", body.get("DN"));

        String cipher = CryptoBox.getBoxSeedEncryptionStr(plain, KEY);
        // Here ML's length is three digits, so the cipher length is padded with %03d. The
        // decrypted tags end up in the same map as the plain TI.
        HashMap<String, String> diagio = new CommonHashMapData().parseBodyDatadiagio("TI003ABCML003" + String.format("%03d", cipher.length()) + cipher, KEY);
        assertEquals("000", diagio.get("TC"));
        assertEquals("ABC", diagio.get("TI"));
        assertEquals("SOJU", diagio.get("GN"));
        assertEquals("MART", diagio.get("DN"));
        // Every ShadowLog entry is scanned, so no log line may contain a decrypted value.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            assertFalse(item.msg, item.msg.contains("SOJU") || item.msg.contains("MART"));
        }
    }

    @Test
    public void repeatedTagsAreNumbered() {
        // As in the response test, TI006 covers three Hangul characters. RN appears twice and is
        // numbered RN1 and RN2, while TM, seen once, keeps its bare name.
        HashMap<String, String> map = new CommonHashMapData().parseBodyNoSeedArray("TI006맑은술RN002R1TM002okRN002R2");
        assertEquals("맑은술", map.get("TI"));
        assertEquals("R1", map.get("RN1"));
        assertEquals("R2", map.get("RN2"));
        assertEquals("ok", map.get("TM"));
    }

    @Test
    public void emptyShortAndMalformedBodiesGiveErrorCodes() {
        CommonHashMapData parser = new CommonHashMapData();
        // Codes as pinned here: 001 for empty input, 002 for input cut off inside a tag header,
        // and 003 for a length that is not numeric, including after decryption. 005 comes from the
        // array parser when the text left after the last value is too short for a tag header.
        assertEquals("001", parser.parseBodyNoSeed("").get("TC"));
        assertEquals("002", parser.parseBodyNoSeed("TI0").get("TC"));
        assertEquals("003", parser.parseBodyNoSeed("TIx01A").get("TC"));
        assertEquals("005", parser.parseBodyNoSeedArray("TI001ART").get("TC"));
        assertEquals("001", parser.parseBodyData("", KEY).get("TC"));
        assertEquals("003", parser.parseBodyData(CryptoBox.getBoxSeedEncryptionStr("GN0x3abc", KEY), KEY).get("TC"));
        assertEquals("002", parser.parseBodyDatadiagio("TI0", KEY).get("TC"));
    }
}
