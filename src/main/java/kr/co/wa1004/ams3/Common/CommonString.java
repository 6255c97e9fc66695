/*
 * Pads a string on the left or right with one character, one at a time, until it reaches the
 * target length. For example, Lpad of 7 with 0 to length 3 gives 007. Longer strings come back
 * unchanged.
 */
package kr.co.wa1004.ams3.Common;

public class CommonString {

    public static String Lpad(String strOrigin, char cPad, int iTotalLen)
    {
        for(;;)
        {
            if (strOrigin.length() >= iTotalLen) break;
            strOrigin = cPad + strOrigin;
        }

        return strOrigin;
    }

    public static String Rpad(String strOrigin, char cPad, int iTotalLen)
    {
        for(;;)
        {
            if (strOrigin.length() >= iTotalLen) break;
            strOrigin = strOrigin + cPad;
        }

        return strOrigin;
    }
}
