/*
 * Decodes item and company numbers from a tag identifier of at least twelve bytes whose fields are
 * packed at bit level. Byte 1 carries a 3-bit filter value and a 3-bit partition, and these decide
 * where the fields sit. getproductitem, getitemcode and getcompanycode each first re-derive both
 * into the shared fields partition and filtervalue, then cut their field out with masks and
 * shifts. readInt (four bytes) or toLong (eight bytes) joins the pieces big-endian, and the result
 * becomes a decimal string, zero-padded for item codes. The other helpers convert between ints,
 * longs, doubles and byte arrays, format a byte as hex, and pause the thread.
 */
package kr.co.wa1004.ams3.Data;

import java.nio.ByteBuffer;

public class Bitprocess {
    private final static boolean D = false;
    private final static String TAG = "TAG";


    /**
     * Overwritten at the start of every decode method from byte 1 of its input and read only
     * within that call; between calls they hold the last decoded filter and partition.
     */
    private byte filtervalue = 0;
    private byte partition = 0;
    public Bitprocess() {
        super();
    }

    /**
     * Plain name/status holder; as a non-static inner class it can only be created through a
     * Bitprocess instance.
     */
    public class Order {
        private String orderName;
        private String orderStatus;

        public String getOrderName() {
            return orderName;
        }

        public void setOrderName(String aOrderName) {
            orderName = aOrderName;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String aOrderStatus) {
            orderStatus = aOrderStatus;
        }
    }



    /**
     * Reads indexes 0 to 11, so getdata needs at least twelve bytes. Returns the 20-bit item field
     * for any filter, trimmed further only for partitions 5 and 3.
     */
    public String getproductitem(byte[] getdata)
    {
        String epctemp="";

        // <<3 drops the top three filter bits, >>5 brings the next three partition bits down, and
        // &7 removes the sign extension. For byte 0x34 (0011 0100) this gives partition 5 and
        // filter 1.
        partition = (byte)(getdata[1] << 3);
        partition = (byte)(partition >> 5);
        partition = (byte)(partition & 0x7);
        filtervalue = (byte)(getdata[1] >> 5);
        filtervalue = (byte)(filtervalue & 0x7);
        // toBinaryString turns partition 5 into "101" and partition 3 into "11", which the string
        // tests below rely on.
        String itemnum = Integer.toBinaryString(partition);
        String filter = Integer.toBinaryString(filtervalue);

        for(int i=0; i<12; i++)
        {
            epctemp = epctemp+(ByteToHexString(getdata[i]));
        }
        byte[] bitem = new byte[4];
        byte[] returnvalue = new byte[9];
        returnvalue[0] = getdata[0];
        returnvalue[1] = (byte)(getdata[1]  >> 5);
        returnvalue[2] = (byte)(getdata[1] >> 2);
        for(int i=0; i<4; i++)
            returnvalue[2+i]=(byte)(getdata[2+i] >> 2);
        returnvalue[7] = (byte)((getdata[6] << 2) + (getdata[7] >> 6));
        returnvalue[8] = (byte)((getdata[7] << 2) + (getdata[8] >> 6));

        for(int i=0; i<4; i++)
            bitem[i] = getdata[i+4];

        // Keeps the low two bits of getdata[4], all of getdata[5] and [6], and the top two bits of
        // getdata[7]. Because bitem[0]'s sign bit is cleared, the >>6 never sign-extends. For
        // example, 00 12 34 C0 gives 0x48D3 = 18643.
        bitem[0] = (byte)(bitem[0] & 0x03);
        bitem[3] = (byte)(bitem[3] >> 6);
        bitem[3] =(byte)(bitem[3] << 6);

        // readInt joins the four masked bytes big-endian, and >>6 drops the six low bits that
        // belong to the next field, leaving 20 bits.
        int itemcode = readInt(bitem);
        itemcode = itemcode >> 6;

        // Shifting left and then right keeps the low 23 bits for partition 5 and the low 14 for
        // partition 3.
        if(itemnum.equals("101"))
        {
            itemcode = itemcode << 9;
            itemcode = itemcode >> 9;
        }
        else if(itemnum.equals("11"))
        {
            itemcode = itemcode << 18;
            itemcode = itemcode >>> 18;
        }
        // Three- to five-digit codes are padded to six digits, so 18643 becomes "018643". One-,
        // two- and six-or-more-digit results pass through unchanged, so 0 stays "0".
        String result = Integer.toString( itemcode );
        if(result.length()==5)
            result = "0"+result;
        else if(result.length()==4)
            result = "00"+result;
        else if(result.length()==3)
            result = "000"+result;

        return result;

    }


    /**
     * Gives the same item field as getproductitem, but only for filter 1 or 2 with partition 5 or
     * 3. Any other combination leaves itemcode at 0 and returns "0". Needs at least twelve bytes.
     */
    public String getitemcode(byte[] getdata)
    {
        String epctemp="";
        int companycode = 0;
        int itemcode = 0;
        int readbit = 0;
        partition = (byte)(getdata[1] << 3);
        partition = (byte)(partition >> 5);
        partition = (byte)(partition & 0x7);
        filtervalue = (byte)(getdata[1] >> 5);
        filtervalue = (byte)(filtervalue & 0x7);
        String itemnum = Integer.toBinaryString(partition);
        String filter = Integer.toBinaryString(filtervalue);
        for(int i=0; i<12; i++)
        {
            epctemp = epctemp+(ByteToHexString(getdata[i]));
        }
        byte[] bitem = new byte[8];
        byte[] pitem = new byte[8];
        // parseInt reads the binary string as decimal, which is why partition 5 matches case 101
        // and partition 3 matches case 11.
        int plen = Integer.parseInt(itemnum);
        if(filter.equals("1"))
        {

            switch(plen)
            {
                case 101:

                {
                    for(int i=0; i<4; i++)
                    {
                        pitem[i]=getdata[i+1];
                    }
                    // Keeps the low two bits of byte 1, bytes 2 and 3, and the top six bits of
                    // byte 4; the cleared top bits keep the int positive, so >>2 leaves a 24-bit
                    // value.
                    pitem[0] = (byte)(pitem[0] & 0x03);
                    pitem[3] = (byte)(pitem[3] & 0xFC);

                    int m = readInt(pitem);
                    m = m >> 2;
                    companycode = m ;
                    for(int i=0; i<4; i++)
                        bitem[i] = getdata[i+4];

                    // Same 20-bit cut as in getproductitem; readInt reads only the first four of
                    // the eight array slots.
                    bitem[0] = (byte)(bitem[0] & 0x03);
                    bitem[3] = (byte)(bitem[3] >> 6);
                    bitem[3] =(byte)(bitem[3] << 6);
                    readbit = readInt(bitem);
                    readbit = readbit >> 6;

                    itemcode = readbit;
                }
                break;

                case 11:

                {
                    // The low four bits of byte 5, byte 6 and the top two bits of byte 7 give 14
                    // bits after >>6. These are the same bits getproductitem keeps with its 14-bit
                    // mask.
                    bitem[0] = 0;
                    bitem[1] = (byte)(getdata[5] & 0x0F);
                    bitem[2] = getdata[6];
                    bitem[3] = (byte)(getdata[7] & 0xC0);
                    readbit = readInt(bitem);
                    readbit = readbit >> 6;

                    itemcode = readbit;
                }
                break;


            }


        }
        else if(filter.equals("10"))
        {

            // Filter 2 decodes exactly like filter 1.
            switch(plen)
            {

                case 101:

                {
                    for(int i=0; i<4; i++)
                    {
                        pitem[i]=getdata[i+1];
                    }
                    pitem[0] = (byte)(pitem[0] & 0x03);
                    pitem[3] = (byte)(pitem[3] & 0xFC);

                    int m = readInt(pitem);
                    m = m >> 2;
                    companycode = m;
                    for(int i=0; i<4; i++)
                        bitem[i] = getdata[i+4];

                    bitem[0] = (byte)(bitem[0] & 0x03);
                    bitem[3] = (byte)(bitem[3] >> 6);
                    bitem[3] =(byte)(bitem[3] << 6);
                    readbit = readInt(bitem);
                    readbit = readbit >> 6;

                    itemcode = readbit;
                }
                break;

                case 11:

                {
                    bitem[0] = 0;
                    bitem[1] = (byte)(getdata[5] & 0x0F);
                    bitem[2] = getdata[6];
                    bitem[3] = (byte)(getdata[7] & 0xC0);
                    readbit = readInt(bitem);
                    readbit = readbit >> 6;

                    itemcode = readbit;
                }
                break;



            }


        }
        // Same six-digit padding rule as getproductitem.
        String result = Integer.toString(itemcode);
        if(result.length()==5)
            result = "0"+result;
        else if(result.length()==4)
            result = "00"+result;
        else if(result.length()==3)
            result = "000"+result;



        return result;

    }


    /**
     * Reads up to gdata[5], so it needs at least six bytes. Returns the company number as unpadded
     * decimal, or "0" when the filter is not 1 or 2 or the partition is not 5 or 3.
     */
    public String getcompanycode(byte[] gdata)
    {
        long itemcode = 0;
        byte[] bitem = {0,0,0,0,0,0,0,0};
        partition = (byte)(gdata[1] << 3);
        partition = (byte)(partition >> 5);
        partition = (byte)(partition & 0x7);
        filtervalue = (byte)(gdata[1] >> 5);
        filtervalue = (byte)(filtervalue & 0x7);
        String itemnum = Integer.toBinaryString(partition);
        String filter = Integer.toBinaryString(filtervalue);

        int plen = Integer.parseInt(itemnum);
        if(filter.equals("1"))
        {
            switch(plen)
            {
                case 101:

                {
                    bitem[0] = 0;
                    bitem[1] = 0;
                    bitem[2] = 0;
                    bitem[3] = 0;
                    bitem[4]=gdata[1];
                    bitem[5]=gdata[2];
                    bitem[6]=gdata[3];
                    bitem[7]=gdata[4];
                    itemcode = toLong(bitem);
                    // After masking, the low two bits of byte 1 through the top six bits of byte 4
                    // remain, and >>2 leaves 24 bits. For bytes 34 12 34 58 this gives 0x00123458
                    // >> 2 = 298262.
                    bitem[4] = (byte)(bitem[4] & 0x03);
                    bitem[7] = (byte)(bitem[7] & 0xFC);
                    itemcode = toLong(bitem);
                    itemcode = itemcode >> 2;
                }
                break;

                case 11:

                {
                    bitem[0] = 0;
                    bitem[1] = 0;
                    bitem[2] = 0;
                    bitem[3]=gdata[1];
                    bitem[4]=gdata[2];
                    bitem[5]=gdata[3];
                    bitem[6]=gdata[4];
                    bitem[7]=gdata[5];
                    // Places bytes 1 to 5 at the low end of the long and keeps the low two bits of
                    // byte 1 and the top four bits of byte 5; >>4 then leaves a 30-bit value.
                    bitem[3] = (byte)(bitem[3] & 0x03);
                    bitem[7] = (byte)(bitem[7] & 0xF0);
                    itemcode = toLong(bitem);
                    itemcode = itemcode >> 4;
                }
                break;

            }


        }
        else if(filter.equals("10"))
        {

            switch(plen)
            {
                case 101:

                {
                    bitem[0] = 0;
                    bitem[1] = 0;
                    bitem[2] = 0;
                    bitem[3] = 0;
                    bitem[4]=gdata[1];
                    bitem[5]=gdata[2];
                    bitem[6]=gdata[3];
                    bitem[7]=gdata[4];
                    itemcode = toLong(bitem);
                    bitem[4] = (byte)(bitem[4] & 0x03);
                    bitem[7] = (byte)(bitem[7] & 0xFC);
                    itemcode = toLong(bitem);
                    itemcode = itemcode >> 2;
                }
                break;

                case 11:

                {
                    bitem[0] = 0;
                    bitem[1] = 0;
                    bitem[2] = 0;
                    bitem[3]=gdata[1];
                    bitem[4]=gdata[2];
                    bitem[5]=gdata[3];
                    bitem[6]=gdata[4];
                    bitem[7]=gdata[5];
                    bitem[3] = (byte)(bitem[3] & 0x03);
                    bitem[7] = (byte)(bitem[7] & 0xF0);
                    itemcode = toLong(bitem);
                    itemcode = itemcode >> 4;
                }
                break;

            }


        }
        String result = Long.toString(itemcode);
        return result;

    }

    /**
     * Joins the first four bytes big-endian; &0xFF stops a negative byte from sign-extending over
     * the higher bytes. Any elements past index 3 are ignored.
     */
    public final int readInt(byte[] buff)
    {
        int ch1 = buff[0]&0xFF;
        int ch2 = buff[1]&0xFF;
        int ch3 = buff[2]&0xFF;
        int ch4 = buff[3]&0xFF;
        return ((ch1 << 24) | (ch2 << 16) | (ch3 << 8) | (ch4 << 0));
    }
    /**
     * ByteBuffer reads big-endian by default and takes the first eight bytes; a shorter array
     * throws BufferUnderflowException.
     */
    public static long toLong(byte[] bytes)
    {
        return ByteBuffer.wrap(bytes).getLong();
    }

    /**
     * Writes the most significant byte first, so toLong(longToBytes(v)) returns v.
     */
    public final byte[] longToBytes(long v)
    {
        byte[] writeBuffer = new byte[8];
        writeBuffer[0] = (byte)(v >>> 56);
        writeBuffer[1] = (byte)(v >>> 48);
        writeBuffer[2] = (byte)(v >>> 40);
        writeBuffer[3] = (byte)(v >>> 32);
        writeBuffer[4] = (byte)(v >>> 24);
        writeBuffer[5] = (byte)(v >>> 16);
        writeBuffer[6] = (byte)(v >>> 8);
        writeBuffer[7] = (byte)(v >>> 0);

        return writeBuffer;
    }

    /**
     * Reverses readInt. The signed >>24 may sign-extend, but the byte cast keeps only the low
     * eight bits.
     */
    public final byte[] readByte(int value)
    {
        byte[] data = new byte[4];
        data[0] = (byte)((value & 0xFF000000)>>24);
        data[1] = (byte)((value & 0x00FF0000)>>16);
        data[2] = (byte)((value & 0x0000FF00)>>8);
        data[3] = (byte)(value & 0x000000FF);

        return data;
    }


    public static byte[] toByteArray(double value) { byte[] bytes = new byte[8];
        ByteBuffer.wrap(bytes).putDouble(value);
        return bytes; }
    public static double toDouble(byte[] bytes) {
        return ByteBuffer.wrap(bytes).getDouble();
    }

    public static byte[] toByteArray2(double value) {
        byte[] bytes = new byte[8];
        ByteBuffer.wrap(bytes).putDouble(value);
        return bytes;
    }

    /**
     * Integer.toHexString widens the byte with its sign, so 0xC0 gives "ffffffc0" and substring(6,
     * 8) keeps "c0"; a one-digit result such as "5" becomes "05". Letters come out lowercase.
     */
    public String ByteToHexString(byte bValue){
        String sTmp = Integer.toHexString(bValue);

        if (sTmp.length() == 1)
        {
            sTmp = "0"+sTmp;
        }
        if (sTmp.length() > 2)
        {
            sTmp = sTmp.substring(6, 8);
        }


        return sTmp;
    }
    /**
     * Blocks the calling thread for milli milliseconds. An interrupt ends the sleep early and the
     * method returns without rethrowing; the thrown exception has already cleared the thread's
     * interrupt status.
     */
    public void systemdelay(int milli) {

        try {
            Thread.sleep(milli);
        } catch (InterruptedException e) {
        }
    }
}
