/*
 * Declares nineteen integer error codes as constants of an interface, so classes implementing it
 * can use the names unqualified.
 */
package happy.room;

/**
 * 描述：错误码
 */
public interface ErrorCodes {
    /**
     * Each value has 0xFE in its top byte, so as a Java int it is negative; the low bits fall into
     * groups, for example 0x10, 0x20 to 0x23 and 0x30 to 0x35.
     */
    public static final int ERROR_CODE_1 = 0xFE000001;
    public static final int ERROR_CODE_2 = 0xFE000002;
    public static final int ERROR_CODE_3 = 0xFE000010;
    public static final int ERROR_CODE_4 = 0xFE000020;
    public static final int ERROR_CODE_5 = 0xFE000021;
    public static final int ERROR_CODE_6 = 0xFE000022;
    public static final int ERROR_CODE_7 = 0xFE000023;
    public static final int ERROR_CODE_8 = 0xFE000030;
    public static final int ERROR_CODE_9 = 0xFE000031;
    public static final int ERROR_CODE_10 = 0xFE000032;
    public static final int ERROR_CODE_11 = 0xFE000033;
    public static final int ERROR_CODE_12 = 0xFE000034;
    public static final int ERROR_CODE_13 = 0xFE000035;
    public static final int ERROR_CODE_14 = 0xFE000040;
    public static final int ERROR_CODE_15 = 0xFE000041;
    public static final int ERROR_CODE_16 = 0xFE000042;
    public static final int ERROR_CODE_17 = 0xFE000049;
    public static final int ERROR_CODE_18 = 0xFE000050;
    public static final int ERROR_CODE_19 = 0xFE000060;

}
