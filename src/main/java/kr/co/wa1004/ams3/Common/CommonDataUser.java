/*
 * Holds user values as static strings with one getter and one setter each, so all callers in the
 * process share a single copy, and each value stays until it is overwritten or the process ends.
 * Nothing is validated: setters accept null, and getters return the last value set, or null before
 * any set. getTI is the exception that substitutes a default, and getML is the only instance
 * method, so it needs an object even though the field it reads is static.
 */
package kr.co.wa1004.ams3.Common;

public class CommonDataUser {

    static private String userTI;
    static private String userTA;
    static private String userML;
    static private String userPK;
    static private String userAD;
    static private String userBC;
    static private String userBQ;
    static private String userBT;
    static private String userBR;
    static private String userCC;
    static private String userCN;
    static private String userCP;
    static private String userCT;
    static private String userDI;
    static private String userEC;
    static private String userEI;
    static private String userEN;
    static private String userGR;
    static private String userKI;
    static private String userKM;
    static private String userKN;
    static private String userLI;
    static private String userMI;
    static private String userPC;
    static private String userPH;
    static private String userPM;
    static private String userPU;
    static private String userPY;
    static private String userRA;
    static private String userRD;
    static private String userRM;
    static private String userRN;
    static private String userTY;
    static private String userWN;
    static private String userWM;
    static private String userZC;
    static private String userWD;
    /**
     * The entered ID and password are kept exactly as given in these static fields until a setter
     * replaces them.
     */
    static private String InputID;
    static private String InputPW;

    public static String getTI() {
        // A null or empty value is replaced by "123" and written back, so after setTI("") the next
        // getTI() returns "123" and the field then holds it.
        if ((userTI == null) ||  userTI.length() == 0) {
            userTI = "123";
        }
        return userTI;
    }

    public static void setTI(String value) {
        userTI = value;
    }

    public static String getTA() {
        return userTA;
    }

    public static void setTA(String value) {
        userTA = value;
    }

    /**
     * Unlike the others, it must be called on an instance, e.g. new CommonDataUser().getML();
     * setML stays static and writes the same shared field.
     */
    public String getML() {
        return userML;
    }


    public static void setML(String value) {
        userML = value;
    }

    public static String getPK() {
        return userPK;
    }


    public static void setPK(String value) {
            userPK = value;
    }

    public static String getAD() {
        return userAD;
    }


    public static void setAD(String value) {
        userAD = value;
    }

    public static String getBC() {
        return userBC;
    }

    public static void setBC(String value) {
        userBC = value;
    }

    public static String getBQ() {
        return userBQ;
    }

    public static void setBQ(String value) {
        userBQ = value;
    }

    public static String getBT() {
        return userBT;
    }

    public static void setBT(String value) {
        userBT = value;
    }

    public static String getBR() {
        return userBR;
    }

    public static void setBR(String value) {
        userBR = value;
    }

    public static String getCC() {
        return userCC;
    }

    public static void setCC(String value) {
        userCC = value;
    }

    public static String getCN() {
        return userCN;
    }

    public static void setCN(String value) {
        userCN = value;
    }

    public static String getCP() {
        return userCP;
    }

    public static void setCP(String value) {
        userCP = value;
    }

    public static String getCT() {
        return userCT;
    }

    public static void setCT(String value) {
        userCT = value;
    }

    public static String getDI() {
        return userDI;
    }

    public static void setDI(String value) {
        userDI = value;
    }

    public static String getEC() {
        return userEC;
    }

    public static void setEC(String value) {
        userEC = value;
    }

    public static void setEI(String value) { userEI = value; }

    public static String getEN() {
        return userEN;
    }

    public static String getEI() { return userEI; }

    public static void setEN(String value) {
        userEN = value;
    }

    public static String getGR() {
        return userGR;
    }

    public static void setGR(String value) {
        userGR = value;
    }

    public static String getKI() {
        return userKI;
    }

    public static void setKI(String value) {
        userKI = value;
    }

    public static String getKM() {
        return userKM;
    }

    public static void setKM(String value) {
        userKM = value;
    }

    public static String getKN() {
        return userKN;
    }

    public static void setKN(String value) {
        userKN = value;
    }

    public static String getLI() {
        return userLI;
    }

    public static void setLI(String value) {
        userLI = value;
    }

    public static String getMI() {
        return userMI;
    }

    public static void setMI(String value) {
        userMI = value;
    }

    public static String getPC() {
        return userPC;
    }

    public static void setPC(String value) {
        userPC = value;
    }

    public static String getPH() {
        return userPH;
    }

    public static void setPH(String value) {
        userPH = value;
    }

    public static String getPM() {
        return userPM;
    }

    public static void setPM(String value) {
        userPM = value;
    }

    public static String getPU() {
        return userPU;
    }

    public static void setPU(String value) {
        userPU = value;
    }

    public static String getPY() {
        return userPY;
    }

    public static void setPY(String value) {
        userPY = value;
    }

    public static String getRA() {
        return userRA;
    }

    public static void setRA(String value) {
        userRA = value;
    }

    public static String getRD() {
        return userRD;
    }

    public static void setRD(String value) {
        userRD = value;
    }

    public static String getRM() {
        return userRM;
    }

    public static void setRM(String value) {
        userRM = value;
    }

    public static String getRN() {
        return userRN;
    }

    public static void setRN(String value) {
        userRN = value;
    }

    public static String getTY() {
        return userTY;
    }

    public static void setTY(String value) {
        userTY = value;
    }

    public static String getWN() {
        return userWN;
    }

    public static void setWN(String value) {
        userWN = value;
    }

    public static String getWM() {
        return userWM;
    }

    public static void setWM(String value) {
        userWM = value;
    }

    public static String getZC() {
        return userZC;
    }

    public static void setZC(String value) {
        userZC = value;
    }

    public static String getWD() {
        return userWD;
    }

    public static void setWD(String value) {
        userWD = value;
    }

    public static String getInputID() {
        return InputID;
    }

    public static void setInputID(String value) {
        InputID = value;
    }

    public static String getInputPW() {
        return InputPW;
    }

    public static void setInputPW(String value) {
        InputPW = value;
    }


}
