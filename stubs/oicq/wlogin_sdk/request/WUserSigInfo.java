// Stand-in for the QQ sign-in SDK (wtlogin): the tickets of a signed-in user, by ticket type.
package oicq.wlogin_sdk.request;

import java.util.HashMap;
import java.util.Map;

public class WUserSigInfo {
    public String uin = "";
    final Map<Integer, byte[]> tickets = new HashMap<>();
}
