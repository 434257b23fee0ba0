// Stand-in for the QQ sign-in SDK (wtlogin). It holds no sign-in server: it issues the tickets
// itself for an account the QQ app's quick login answer says is signed in, and tickets exist only
// for accounts that were signed in through it in this process, so a sign-in stored before cannot
// be refreshed. Quick login needs the QQ app on the device; it never signs anyone in by itself.
package oicq.wlogin_sdk.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class WtloginHelper {

    /** Return code of a call whose answer comes later through the listener. */
    public static final int E_PENDING = -1001;
    /** Return code when the QQ app that does quick login is not installed. */
    public static final int E_NO_QQ = -1002;

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    private static final String QQ_QUICK_LOGIN_ACTION = "com.tencent.mobileqq.action.QUICK_LOGIN";

    private static final Map<String, WUserSigInfo> signedIn = new HashMap<>();
    private static final Map<String, WloginSimpleInfo> profiles = new HashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static class QuickLoginParam {
        public long appid;
        public long subAppid = 1;
        public int sigMap;
        public WUserSigInfo userSigInfo = new WUserSigInfo();
    }

    private final Context context;
    private WtloginListener listener;
    private int imgType;

    public WtloginHelper(Context context) {
        this.context = context;
    }

    public void SetImgType(int imgType) {
        this.imgType = imgType;
    }

    public void SetListener(WtloginListener listener) {
        this.listener = listener;
    }

    public boolean IsNeedLoginWithPasswd(String userAccount, long appid) {
        synchronized (signedIn) {
            return !signedIn.containsKey(userAccount);
        }
    }

    public boolean IsUserHaveA1(String userAccount, long appid) {
        synchronized (signedIn) {
            return signedIn.containsKey(userAccount);
        }
    }

    public int GetStWithPasswdReserved(String userAccount, long appid, long subAppid, int sigMap,
                                       String passwd, WUserSigInfo userSigInfo) {
        int ret = fillTickets(userAccount, userSigInfo);
        if (listener != null) {
            listener.OnGetStWithPasswd(userAccount, appid, sigMap, subAppid, passwd, userSigInfo,
                    ret, errorOf(ret));
        }
        return E_PENDING;
    }

    public int GetStWithoutPasswd(String userAccount, long srcAppid, long dstAppid, long subAppid,
                                  int sigMap, WUserSigInfo userSigInfo) {
        int ret = fillTickets(userAccount, userSigInfo);
        if (listener != null) {
            listener.OnGetStWithoutPasswd(userAccount, srcAppid, dstAppid, sigMap, subAppid,
                    userSigInfo, ret, errorOf(ret));
        }
        return E_PENDING;
    }

    public boolean GetBasicUserInfo(String userAccount, WloginSimpleInfo info) {
        synchronized (signedIn) {
            WloginSimpleInfo stored = profiles.get(userAccount);
            if (stored == null || info == null) {
                return false;
            }
            info._uin = stored._uin;
            info._nick = stored._nick;
            info._img_url = stored._img_url;
            return true;
        }
    }

    public static byte[] GetTicketSig(WUserSigInfo userSigInfo, int sigType) {
        if (userSigInfo == null) {
            return new byte[0];
        }
        byte[] sig = userSigInfo.tickets.get(sigType);
        return sig == null ? new byte[0] : sig;
    }

    /**
     * Quick login asks the QQ app on the device to sign in; without it nothing happens.
     */
    public int quickLogin(Activity activity, long appid, long subAppid, String appVersion,
                          Bundle extras) {
        if (activity == null || !isQQInstalled(activity)) {
            return E_NO_QQ;
        }
        Intent intent = new Intent(QQ_QUICK_LOGIN_ACTION);
        intent.setPackage(QQ_PACKAGE);
        intent.putExtra("appid", appid);
        intent.putExtra("subappid", subAppid);
        intent.putExtra("appver", appVersion);
        if (extras != null) {
            intent.putExtras(extras);
        }
        try {
            activity.startActivityForResult(intent, 1201);
        } catch (Exception e) {
            return E_NO_QQ;
        }
        return 0;
    }

    /**
     * Reads the answer of the QQ app: the account ("account", its QQ number) and the result code
     * ("ret", 0 when the account signed in). A signed-in account gets the tickets of the param's
     * sigMap and its profile, kept for the later calls, and is reported through onQuickLogin; any
     * other answer is reported as a failure.
     */
    public int onQuickLoginActivityResultData(QuickLoginParam param, Intent data) {
        String account = data == null ? null : data.getStringExtra("account");
        if (account != null && data.getIntExtra("ret", util.E_NO_RET) == 0) {
            WUserSigInfo stored = new WUserSigInfo();
            stored.uin = account;
            for (int type = 1; type != 0; type <<= 1) {
                if ((param.sigMap & type) != 0) {
                    stored.tickets.put(type, Long.toHexString(RANDOM.nextLong()).getBytes(StandardCharsets.US_ASCII));
                }
            }
            WloginSimpleInfo profile = new WloginSimpleInfo();
            profile._uin = Long.parseLong(account);
            // The answer names no nick; the QQ number stands for it, as QQ shows an account without one.
            profile._nick = account.getBytes(StandardCharsets.UTF_8);
            synchronized (signedIn) {
                signedIn.put(account, stored);
                profiles.put(account, profile);
            }
            fillTickets(account, param.userSigInfo);
            if (listener != null) {
                listener.onQuickLogin(account, param, 0, new ErrMsg());
            }
            return E_PENDING;
        }
        if (listener != null) {
            listener.OnException(new ErrMsg(0, "", "quick login answer not accepted"), 0,
                    param == null ? null : param.userSigInfo);
        }
        return account == null ? util.E_NO_RET : util.E_A1_DECRYPT;
    }

    private int fillTickets(String userAccount, WUserSigInfo userSigInfo) {
        synchronized (signedIn) {
            WUserSigInfo stored = signedIn.get(userAccount);
            if (stored == null) {
                return util.E_A1_EXPIRED;
            }
            if (userSigInfo != null) {
                userSigInfo.uin = stored.uin;
                userSigInfo.tickets.putAll(stored.tickets);
            }
            return 0;
        }
    }

    private static ErrMsg errorOf(int ret) {
        return ret == 0 ? new ErrMsg() : new ErrMsg(ret, "", "sign-in expired");
    }

    private static boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
