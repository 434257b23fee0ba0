package com.tencent.qqlive.mediaplayer.api;

import java.util.ArrayList;

/**
 * What the video info server (getvinfo) says about one video: its title, the definitions it can
 * be played in, duration, pay and preview state. The player hands it to OnNetVideoInfoListener.
 */
public class TVK_NetVideoInfo {

    /**
     * One definition (format) of the video: its key ("msd", "sd", "hd", "shd", "fhd", "mp4") and
     * its display name.
     */
    public static class DefnInfo {
        private String mDefn;
        private String mDefnName;
        private int mVip;

        public String getmDefn() {
            return mDefn;
        }

        public void setmDefn(String defn) {
            mDefn = defn;
        }

        public String getmDefnName() {
            return mDefnName;
        }

        public void setmDefnName(String defnName) {
            mDefnName = defnName;
        }

        /**
         * A non-zero vip flag means only vip users may play this definition.
         */
        public boolean isVip() {
            return mVip != 0;
        }

        public void setVip(int vip) {
            mVip = vip;
        }

        public void setVip(boolean vip) {
            mVip = vip ? 1 : 0;
        }
    }

    /**
     * A video recommended at the end of playback; a click on it reopens the player with its vid.
     */
    public static class RecommadInfo {
        private String mVid;
        private String mTitle;

        public String getVid() {
            return mVid;
        }

        public void setVid(String vid) {
            mVid = vid;
        }

        public String getTitle() {
            return mTitle;
        }

        public void setTitle(String title) {
            mTitle = title;
        }
    }

    private String mTitle;
    private DefnInfo mCurDefinition;
    private ArrayList<DefnInfo> mDefinitionList = new ArrayList<DefnInfo>();
    private long mPlayTime;
    private long mPrePlayTime;
    private int mDanmuState;
    private int mNeedPay;
    private int mPay;
    private int mPrePlayCountPerDay;
    private int mRestPrePlayCount;
    private int mRetCode;
    private int mSubErrType;
    private String mErrInfo;
    private int mIretdetailcode;
    private int mState;
    private int mChargeState;
    private int mDuration;
    private long mFileSize;
    private int mExem;
    private String mLnk;
    private String mPLString;
    private int mPLType;

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String title) {
        mTitle = title;
    }

    public DefnInfo getCurDefinition() {
        return mCurDefinition;
    }

    public void setCurDefinition(DefnInfo curDefinition) {
        mCurDefinition = curDefinition;
    }

    public ArrayList<DefnInfo> getDefinitionList() {
        return mDefinitionList;
    }

    public void setDefinitionList(ArrayList<DefnInfo> definitionList) {
        mDefinitionList = definitionList;
    }

    /**
     * Adds a definition unless one with the same key is listed already.
     */
    public void addDefinition(DefnInfo defnInfo) {
        if (defnInfo == null) {
            return;
        }
        for (DefnInfo item : mDefinitionList) {
            if (item.getmDefn() != null && item.getmDefn().equalsIgnoreCase(defnInfo.getmDefn())) {
                return;
            }
        }
        mDefinitionList.add(defnInfo);
    }

    /** Position, in seconds, the user last played to. */
    public long getPlayTime() {
        return mPlayTime;
    }

    public void setPlayTime(long playTime) {
        mPlayTime = playTime;
    }

    /** Seconds a user without permission may preview; -1 when no preview is allowed. */
    public long getPrePlayTime() {
        return mPrePlayTime;
    }

    public void setPrePlayTime(long prePlayTime) {
        mPrePlayTime = prePlayTime;
    }

    public int getDanmuState() {
        return mDanmuState;
    }

    public void setDanmuState(int danmuState) {
        mDanmuState = danmuState;
    }

    public boolean isNeedPay() {
        return mNeedPay != 0;
    }

    public void setNeedPay(int needPay) {
        mNeedPay = needPay;
    }

    public boolean isPay() {
        return mPay != 0;
    }

    public void setPay(int pay) {
        mPay = pay;
    }

    public int getPrePlayCountPerDay() {
        return mPrePlayCountPerDay;
    }

    public void setPrePlayCountPerDay(int prePlayCountPerDay) {
        mPrePlayCountPerDay = prePlayCountPerDay;
    }

    public int getRestPrePlayCount() {
        return mRestPrePlayCount;
    }

    public void setRestPrePlayCount(int restPrePlayCount) {
        mRestPrePlayCount = restPrePlayCount;
    }

    public int getRetCode() {
        return mRetCode;
    }

    public void setRetCode(int retCode) {
        mRetCode = retCode;
    }

    public int getSubErrType() {
        return mSubErrType;
    }

    public void setSubErrType(int subErrType) {
        mSubErrType = subErrType;
    }

    public String getErrInfo() {
        return mErrInfo;
    }

    public void setErrInfo(String errInfo) {
        mErrInfo = errInfo;
    }

    public int getIretdetailcode() {
        return mIretdetailcode;
    }

    public void setIretdetailcode(int iretdetailcode) {
        mIretdetailcode = iretdetailcode;
    }

    /** The server's video state; 2 is playable, 8 is preview only. */
    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    public int getChargeState() {
        return mChargeState;
    }

    public void setChargeState(int chargeState) {
        mChargeState = chargeState;
    }

    /** Duration in seconds. */
    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public long getFileSize() {
        return mFileSize;
    }

    public void setFileSize(long fileSize) {
        mFileSize = fileSize;
    }

    public int getmExem() {
        return mExem;
    }

    public void setmExem(int exem) {
        mExem = exem;
    }

    public String getmLnk() {
        return mLnk;
    }

    public void setmLnk(String lnk) {
        mLnk = lnk;
    }

    public String getmPLString() {
        return mPLString;
    }

    public void setmPLString(String plString) {
        mPLString = plString;
    }

    public int getmPLType() {
        return mPLType;
    }

    public void setmPLType(int plType) {
        mPLType = plType;
    }
}
