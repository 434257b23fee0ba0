// Stand-in for the QQ sign-in SDK (wtlogin): an error message handed to WtloginListener.
package oicq.wlogin_sdk.tools;

public class ErrMsg {
    private int type;
    private String title = "";
    private String message = "";

    public ErrMsg() {
    }

    public ErrMsg(int type, String title, String message) {
        this.type = type;
        this.title = title;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
