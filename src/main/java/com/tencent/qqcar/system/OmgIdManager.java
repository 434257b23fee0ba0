/*
 * Holds a client from an id SDK and the two ids it reports. Creating the singleton posts a pool
 * task that builds the client from the statistics guid, the mid, and the account and open id from
 * StatReporter. Until that task finishes the client field is null, so both getters return "" and
 * refreshOmgId does nothing. Once the client exists, refreshOmgId registers a listener whose
 * callback copies both ids into the fields that the getters return.
 */
package com.tencent.qqcar.system;

import com.tencent.oma.push.guid.GuidConfig;
import com.tencent.oma.push.guid.Mode;
import com.tencent.omgid.ApkInstaller;
import com.tencent.omgid.OmgIdListener;
import com.tencent.omgid.exception.ErrorListener;
import com.tencent.omgid.exception.IllegalParamException;
import com.tencent.qqcar.config.SdkConstants;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.stat.StatConfig;

import java.util.Properties;

/**
 * OMGID管理类
 *
 */
public class OmgIdManager {

    /**
     * Written on the pool thread in initOmgId and read by the public methods on other threads; it
     * stays null if building it throws.
     */
    private ApkInstaller omgIdClient;

    private String omgId;
    private String omgIdExtra;

    private static class OmgIdHolder {
        /**
         * The first getInstance call runs the constructor and posts the client build; if that
         * first call is refreshOmgId, it can find the client still null and return.
         */
        public static OmgIdManager instance = new OmgIdManager();
    }

    public static OmgIdManager getInstance() {
        return OmgIdHolder.instance;
    }

    private OmgIdManager() {
        initOmgId();
    }

    /**
     * 上报错误信息
     *
     */
    private void reportError(IllegalParamException exception) {

        if (exception != null) {
            Properties properties = new Properties();
            properties.put("err_code", exception.getErrorCode());
            properties.put("err_msg", StringUtils.safeString(exception.getMessage()));

            StatReporter.trackEvent(CarApplication.getInstance(), "boss_omgid_error", properties);
        }
    }

    /**
     * 初始化OMGID
     *
     */
    private void initOmgId() {
        NamedRunnable omgIdRunnable = new NamedRunnable() {

            @Override
            public String getThreadName() {
                return OmgIdManager.class.getSimpleName();
            }

            @Override
            public void execute() {

                try {
                    GuidConfig.setRunningMode(Mode.POSITIVE);
                    String guid =  StatReporter.getGuid(CarApplication.getInstance());
                    String midString = StatConfig.getMid(CarApplication.getInstance());
                    // getGuid can throw the guid SDK's exception; the catch below then logs it and
                    // leaves omgIdClient null.
                    omgIdClient = ApkInstaller.getInstance(CarApplication.getInstance(), SdkConstants.OMGID_APP_ID, midString, guid, StatReporter.getAccount2(), StatReporter.getOpenId());
                    omgIdClient.setErrorListener(new ErrorListener() {
                        @Override
                        public void onError(IllegalParamException exception) {
                            if (exception == null) {
                                return;
                            }
                            // SDK parameter errors are sent on as a statistics event carrying the
                            // error code and message.
                            OmgIdManager.this.reportError(exception);
                        }
                    });
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            }
        };
        TaskHelper.postToPool(omgIdRunnable);
    }

    /**
     * 获取OMGID
     *
     */
    public String getOmgId() {
        if (omgIdClient == null) {
            return "";
        }
        return StringUtils.safeString(omgId);
    }

    /**
     * 刷新OMGID
     *
     */
    public void refreshOmgId() {
        // The ids are filled only by the listener registered here, so they stay unset until this
        // runs after the client has been built.
        if (omgIdClient == null) {
            return;
        }

        omgIdClient.registerListener(new OmgIdListener() {
            @Override
            public void onIdsReady(int errorCode, String message, String detail) {
                LogUtil.logError("", "OmgIDInitResult: [" + "errorCode = " + errorCode + "" +
                        message + "" + detail + "]");
                // Both ids are read from the client whatever errorCode says, so after a failure
                // they hold whatever the client returns.
                omgId = omgIdClient.getOmgId();
                omgIdExtra = omgIdClient.getBusinessId();
            }
        });
    }

    /**
     * 获取辅助OMGID
     *
     */
    public String getSecondaryOmgId() {
        if (omgIdClient == null) {
            return "";
        }
        return StringUtils.safeString(omgIdExtra);
    }
}
