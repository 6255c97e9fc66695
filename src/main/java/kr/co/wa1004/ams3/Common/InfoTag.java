/*
 * Mutable holder for a tag's description, with every field public. It holds product and company
 * names, header, filter and partition bytes, partition sizes, company, item, distribution and
 * serial numbers, and a tag ID and password. Init resets every field to empty or zero for reuse.
 */
package kr.co.wa1004.ams3.Common;

public class InfoTag {

    public void Init(){

        this.mStrProductName = "";
        this.mStrCompanyName = "";
        this.mByteHeader = 0;
        this.mByteFilter = 0;
        this.mBytePartition = 0;
        this.mPartitionSizeCP = 0;
        this.mPartitionSizeItem = 0;
        this.mCompany = 0;
        this.mItem = 0;
        this.mDistribution = 0;

        this.mStrTagID = "";
        this.mStrTagPW = "";
        this.mSerial = 0;
    }

    public String mStrProductName = "";
    public String mStrCompanyName = "";
    public byte mByteHeader;
    public byte mByteFilter;
    public byte mBytePartition;
    public int mPartitionSizeCP;			// company prefix
    public int mPartitionSizeItem;			// item reference
    public long mCompany;
    public long mItem;
    public long mDistribution;
    public String mStrTagID = "";
    public String mStrTagPW = "";
    public long mSerial;
}
