// Stand-in for the XG push SDK: the base of the app's push receiver. It turns the SDK's two
// broadcasts into the callbacks:
//   ACTION_PUSH_MESSAGE with extras "title", "content", "custom_content": onTextMessage;
//   ACTION_FEEDBACK with "TPUSH.FEEDBACK" (the type below) and "TPUSH.ERRORCODE": registration
//   ("token", "account"), unregistration, tags ("tagName"), and notifications shown or clicked
//   ("msgId", "title", "content", "custom_content", "action").
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_PUSH_MESSAGE = "com.tencent.android.tpush.action.PUSH_MESSAGE";
    public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

    public static final int SUCCESS = 0;

    static final int TYPE_REGISTER = 1;
    static final int TYPE_UNREGISTER = 2;
    static final int TYPE_SET_TAG = 3;
    static final int TYPE_DEL_TAG = 4;
    static final int TYPE_NOTIFACTION_CLICKED = 5;
    static final int TYPE_NOTIFACTION_SHOWED = 6;

    static final String EXTRA_TYPE = "TPUSH.FEEDBACK";
    static final String EXTRA_ERROR_CODE = "TPUSH.ERRORCODE";
    static final String EXTRA_TOKEN = "token";
    static final String EXTRA_ACCOUNT = "account";
    static final String EXTRA_TAG = "tagName";
    static final String EXTRA_MSG_ID = "msgId";
    static final String EXTRA_TITLE = "title";
    static final String EXTRA_CONTENT = "content";
    static final String EXTRA_CUSTOM_CONTENT = "custom_content";
    static final String EXTRA_ACTION = "action";

    /**
     * setPackage limits feedback broadcasts to this app's package. XGPushManager here always sends
     * them with error code 0, so registration and unregistration never report a failure, unlike
     * the SDK, which passes on the push server's error codes.
     */
    static Intent feedback(Context context, int type, int errorCode) {
        Intent intent = new Intent(ACTION_FEEDBACK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_ERROR_CODE, errorCode);
        return intent;
    }

    static XGPushClickedResult clickedOf(Intent intent) {
        return new XGPushClickedResult(intent.getLongExtra(EXTRA_MSG_ID, 0L),
                intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT),
                intent.getStringExtra(EXTRA_CUSTOM_CONTENT),
                intent.getLongExtra(EXTRA_ACTION, XGPushClickedResult.NOTIFACTION_CLICKED_TYPE));
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (context == null || intent == null || intent.getAction() == null) {
            return;
        }
        if (ACTION_PUSH_MESSAGE.equals(intent.getAction())) {
            onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_TITLE),
                    intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
            return;
        }
        if (!ACTION_FEEDBACK.equals(intent.getAction())) {
            return;
        }
        int errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, SUCCESS);
        switch (intent.getIntExtra(EXTRA_TYPE, -1)) {
            case TYPE_REGISTER:
                onRegisterResult(context, errorCode, new XGPushRegisterResult(
                        intent.getStringExtra(EXTRA_TOKEN), intent.getStringExtra(EXTRA_ACCOUNT)));
                break;
            case TYPE_UNREGISTER:
                onUnregisterResult(context, errorCode);
                break;
            case TYPE_SET_TAG:
                onSetTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG));
                break;
            case TYPE_DEL_TAG:
                onDeleteTagResult(context, errorCode, intent.getStringExtra(EXTRA_TAG));
                break;
            case TYPE_NOTIFACTION_CLICKED:
                onNotifactionClickedResult(context, clickedOf(intent));
                break;
            case TYPE_NOTIFACTION_SHOWED:
                onNotifactionShowedResult(context, new XGPushShowedResult(
                        intent.getLongExtra(EXTRA_MSG_ID, 0L), intent.getStringExtra(EXTRA_TITLE),
                        intent.getStringExtra(EXTRA_CONTENT), intent.getStringExtra(EXTRA_CUSTOM_CONTENT)));
                break;
            default:
                break;
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
