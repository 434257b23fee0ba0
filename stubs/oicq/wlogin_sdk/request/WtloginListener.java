// Stand-in for the QQ sign-in SDK (wtlogin): the callbacks of WtloginHelper; each does nothing
// unless overridden.
package oicq.wlogin_sdk.request;

import oicq.wlogin_sdk.tools.ErrMsg;

/**
 * WtloginHelper calls these inside the requesting call, before it returns E_PENDING; OnException
 * reports a rejected quick-login answer.
 */
public class WtloginListener {

    public void OnGetStWithPasswd(String userAccount, long dwSrcAppid, int dwMainSigMap,
                                  long dwSubDstAppid, String userPasswd, WUserSigInfo userSigInfo,
                                  int ret, ErrMsg errMsg) {
    }

    public void OnGetStWithoutPasswd(String userAccount, long dwSrcAppid, long dwDstAppid,
                                     int dwMainSigMap, long dwSubDstAppid, WUserSigInfo userSigInfo,
                                     int ret, ErrMsg errMsg) {
    }

    public void onQuickLogin(String userAccount, WtloginHelper.QuickLoginParam quickLoginParam,
                             int ret, ErrMsg errMsg) {
    }

    public void OnException(ErrMsg errMsg, int cmd, WUserSigInfo userSigInfo) {
    }
}
