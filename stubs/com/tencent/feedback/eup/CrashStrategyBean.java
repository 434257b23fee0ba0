// Stand-in for the crash report (feedback) SDK: how many reports are kept and sent.
package com.tencent.feedback.eup;

public class CrashStrategyBean {
    private boolean merged = true;
    private boolean storeCrashSdcard;
    private int crashSdcardMaxSize = 5000;
    private int maxStoredNum = 10;
    private int maxUploadNumGprs = 1;
    private int maxUploadNumWifi = 3;

    public boolean isMerged() {
        return merged;
    }

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    public boolean isStoreCrashSdcard() {
        return storeCrashSdcard;
    }

    public void setStoreCrashSdcard(boolean storeCrashSdcard) {
        this.storeCrashSdcard = storeCrashSdcard;
    }

    public int getCrashSdcardMaxSize() {
        return crashSdcardMaxSize;
    }

    public void setCrashSdcardMaxSize(int crashSdcardMaxSize) {
        this.crashSdcardMaxSize = crashSdcardMaxSize;
    }

    public int getMaxStoredNum() {
        return maxStoredNum;
    }

    public void setMaxStoredNum(int maxStoredNum) {
        this.maxStoredNum = maxStoredNum;
    }

    public int getMaxUploadNum_GPRS() {
        return maxUploadNumGprs;
    }

    public void setMaxUploadNum_GPRS(int maxUploadNum) {
        this.maxUploadNumGprs = maxUploadNum;
    }

    public int getMaxUploadNum_Wifi() {
        return maxUploadNumWifi;
    }

    public void setMaxUploadNum_Wifi(int maxUploadNum) {
        this.maxUploadNumWifi = maxUploadNum;
    }
}
