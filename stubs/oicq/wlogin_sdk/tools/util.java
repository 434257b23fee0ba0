// Stand-in for the QQ sign-in SDK (wtlogin): its helper class with the log switch and the
// decision whether an error code means the stored sign-in is no longer valid.
package oicq.wlogin_sdk.tools;

public class util {
    public static boolean LOGCAT_OUT = true;

    /** Sign-in error codes after which the user must sign in again. */
    public static final int E_NO_RET = -1000;
    public static final int E_A1_DECRYPT = 1;
    public static final int E_A1_EXPIRED = 15;
    public static final int E_PASSWD_ERROR = 16;

    public static boolean shouldKick(int ret) {
        return ret == E_A1_DECRYPT || ret == E_A1_EXPIRED || ret == E_PASSWD_ERROR;
    }
}
