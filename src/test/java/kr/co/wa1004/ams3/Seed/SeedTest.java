/*
 * Checks the SEED block cipher against the four RFC 4269 vectors under one 32-word round key,
 * encrypting from bytes and decrypting from a hex string. It then checks that CryptoBox turns text
 * into upper-case hex in whole 16-byte blocks and back again, for a multi-block body, a
 * two-character body and Korean text.
 */
package kr.co.wa1004.ams3.Seed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.bouncycastle.util.encoders.Hex;
import org.junit.Test;

public class SeedTest {

    // RFC 4269, appendix B: key, plain text, cipher text.
    static final String[][] VECTORS = {
            {"00000000000000000000000000000000", "000102030405060708090A0B0C0D0E0F", "5EBAC6E0054E166819AFF1CC6D346CDB"},
            {"000102030405060708090A0B0C0D0E0F", "00000000000000000000000000000000", "C11F22F20140505084483597E4370F43"},
            {"4706480851E61BE85D74BFB3FD956185", "83A2F8A288641FB9A4E9A5CC2F131C7D", "EE54D13EBCAE706D226BC3142CD40D4A"},
            {"28DBC3BC49FFD87DCFA509B11D422BE7", "B41E6BE2EBA84A148E2EED84593C5EC7", "9B9B7BFCD1813CB95D0B3618F40F5122"},
    };

    @Test
    public void encryptsAndDecryptsTheRfcVectors() {
        for (String[] v : VECTORS) {
            // SeedRoundKey fills these 32 ints in place; the same schedule then serves both
            // directions.
            int[] roundKey = new int[32];
            SEED.SeedRoundKey(roundKey, Hex.decode(v[0]));
            byte[] cipher = new byte[16];
            SEED.SeedEncrypt(Hex.decode(v[1]), roundKey, cipher);
            assertArrayEquals(Hex.decode(v[2]), cipher);

            byte[] plain = new byte[16];
            // SeedDecrypt takes the cipher text as a hex string, whereas SeedEncrypt takes bytes.
            SEED.SeedDecrypt(v[2], roundKey, plain);
            assertArrayEquals(Hex.decode(v[1]), plain);
        }
    }

    @Test
    public void cryptoBoxRoundTripsABodyOfPartBlocks() {
        String body = "TA016APP_ID_PLACEHOLDTQ0011LI0243036192F48789000000003E9";
        String cipher = CryptoBox.getBoxSeedEncryptionStr(body, "9920261216120000");
        // Each 16-byte block gives 32 hex characters, so the length must be a multiple of 32
        // whatever the body's length.
        assertEquals(0, cipher.length() % 32);
        assertEquals(cipher.toUpperCase(), cipher);
        assertEquals(body, CryptoBox.getBoxSeedDecryptionStr(cipher, "9920261216120000"));

        // A body shorter than a block and Korean text, decrypted after another key was used.
        String shortCipher = CryptoBox.getBoxSeedEncryptionStr("AB", "9920261216120000");
        String koreanCipher = CryptoBox.getBoxSeedEncryptionStr("GN006맑은술", "9920261216120000");
        // Encrypting under another key in between shows that decryption does not depend on
        // anything left over from the last call.
        CryptoBox.getBoxSeedEncryptionStr(body, "1120261216120000");
        assertEquals("AB", CryptoBox.getBoxSeedDecryptionStr(shortCipher, "9920261216120000"));
        assertEquals("GN006맑은술", CryptoBox.getBoxSeedDecryptionStr(koreanCipher, "9920261216120000"));
    }
}
