/*
 * Plain JUnit tests, without a Robolectric runner, for tag decoding. They cover
 * CommonData.ParseTag filling an InfoTag from a 24-digit hex tag, Bitprocess reading company and
 * item codes from the tag bytes, and ResUtil mapping reader device and connection types to
 * drawable ids. The expected numbers follow the partition layouts named in the comments, and bad
 * input must give false from ParseTag.
 */
package kr.co.wa1004.ams3.Data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellevio.app.atx.util.ResUtil;
import com.ellevio.lib.transport.types.ConnectType;
import com.ellevio.lib.types.DeviceType;

import java.math.BigInteger;

import kr.co.wa1004.ams3.Common.CommonData;
import kr.co.wa1004.ams3.Common.InfoTag;
import kr.co.wa1004.ams3.R;

import org.junit.Test;

public class TagDecodingTest {

    // SGTIN-96 tags: filter 1 / partition 5 (company 8801234, item 123456, serial 1001),
    // filter 1 / partition 3 (company 880123456, item 9876) and filter 2 / partition 5.
    static final String BOTTLE_TAG = "3036192F48789000000003E9";
    static final String PARTITION3_TAG = "302F4759E409A50000000037";
    static final String BOX_TAG = "3056192D5E7EFC400000004D";

    /**
     * toByteArray drops leading zero bytes and adds a zero sign byte when the top bit is set.
     * Every tag here starts with 0x30, so the result is exactly 12 bytes.
     */
    static byte[] bytes(String tag) {
        return new BigInteger(tag, 16).toByteArray();
    }

    @Test
    public void parseTagSplitsCompanyItemAndSerial() {
        InfoTag info = new InfoTag();
        assertTrue(CommonData.ParseTag(BOTTLE_TAG, info));
        assertEquals(0x30, info.mByteHeader);
        assertEquals(5, info.mBytePartition);
        assertEquals(8801234L, info.mCompany);
        assertEquals(123456L, info.mItem);
        assertEquals(0L, info.mDistribution);
        assertEquals(1001L, info.mSerial);

        // An item over 999999 keeps its millions apart as the distribution digit.
        assertTrue(CommonData.ParseTag("3036192F4BD15540000003EA", info));
        assertEquals(789L, info.mItem);
        assertEquals(1L, info.mDistribution);

        // Partition 6: company 880123 in 20 bits, item 1234567 in 24 bits.
        assertTrue(CommonData.ParseTag("303B5B7EC4B5A1C000000007", info));
        assertEquals(880123L, info.mCompany);
        // ParseTag keeps only the item's last six digits: 1234567 gives item 234567 and
        // distribution 1.
        assertEquals(234567L, info.mItem);
        assertEquals(1L, info.mDistribution);
    }

    @Test
    public void parseTagRefusesBadInput() {
        // Non-hex text, a 4-digit tag and a null InfoTag each give false rather than a filled
        // object.
        assertFalse(CommonData.ParseTag("not hex", new InfoTag()));
        assertFalse(CommonData.ParseTag("3036", new InfoTag()));
        assertFalse(CommonData.ParseTag(BOTTLE_TAG, null));
    }

    @Test
    public void bitprocessDecodesCodesPerFilterAndPartition() {
        // Bitprocess takes the raw 12 bytes, not hex. getitemcode and getproductitem zero-pad the
        // item to six digits, so 9876 comes back as 009876.
        Bitprocess bp = new Bitprocess();
        assertEquals("123456", bp.getitemcode(bytes(BOTTLE_TAG)));
        assertEquals("8801234", bp.getcompanycode(bytes(BOTTLE_TAG)));
        assertEquals("123456", bp.getproductitem(bytes(BOTTLE_TAG)));

        // Item 300000 sets the lowest bit of byte 4; item 9000 sets the top bit of a 14-bit item.
        assertEquals("300000", bp.getitemcode(bytes("3036192F4924F800000003EA")));
        assertEquals("300000", bp.getproductitem(bytes("3036192F4924F800000003EA")));
        assertEquals("009000", bp.getproductitem(bytes("302F4759E408CA0000000037")));

        assertEquals("009876", bp.getitemcode(bytes(PARTITION3_TAG)));
        assertEquals("880123456", bp.getcompanycode(bytes(PARTITION3_TAG)));

        // Filter 2 still decodes with the same partition-5 split as the filter-1 tag.
        assertEquals("654321", bp.getitemcode(bytes(BOX_TAG)));
        assertEquals("8801111", bp.getcompanycode(bytes(BOX_TAG)));

        // Partition 0 is not decoded.
        byte[] partition0 = bytes("3020192D5E7EFC400000004D");
        // An undecoded partition gives the string "0" from both getters.
        assertEquals("0", bp.getitemcode(partition0));
        assertEquals("0", bp.getcompanycode(partition0));
    }

    @Test
    public void resUtilMapsReaderTypesToIcons() {
        // Each reader type and connection type maps to its own drawable id; RFBlaster gets the
        // rfprisma icon.
        assertEquals(R.drawable.atid_ic_product_at188, ResUtil.getProductImage(DeviceType.AT188N));
        assertEquals(R.drawable.atid_ic_product_rfprisma, ResUtil.getProductImage(DeviceType.RFBlaster));
        assertEquals(R.drawable.atid_ic_product_ats100, ResUtil.getProductImage(DeviceType.ATS100));
        assertEquals(R.drawable.atid_ic_connect_type_bluetooth, ResUtil.getConnectTypeImage(ConnectType.Bluetooth));
        assertEquals(R.drawable.atid_ic_connect_type_uart, ResUtil.getConnectTypeImage(ConnectType.UART));
    }
}
