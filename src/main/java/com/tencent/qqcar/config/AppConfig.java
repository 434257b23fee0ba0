/*
 * Stores and reads the app's persistent settings and cached objects: login records for two account
 * types, the push token, several city records, start and update records, search history, drafts,
 * and assorted shown or clicked flags. Every method builds a fresh PreferenceHelper over a named
 * preference file and reads or writes one or a few keys in it; structured objects go through
 * ResponseParser as JSON text. Most getters fall back to a default when nothing is stored. Most
 * JSON paths catch any exception, log it through LogUtil, and return null, false or an empty value
 * instead of throwing. The only state the methods share is what they have stored, so a save must
 * come before the matching get for it to see the data.
 */
package com.tencent.qqcar.config;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.tencent.qqcar.manager.PreferenceHelper;
import com.tencent.qqcar.manager.ResponseParser;
import com.tencent.qqcar.model.AppVersion;
import com.tencent.qqcar.model.BBSTopic;
import com.tencent.qqcar.model.Brand;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.DataVersion;
import com.tencent.qqcar.model.DiscountVersion;
import com.tencent.qqcar.model.DownloadInfo;
import com.tencent.qqcar.model.EnquiryUser;
import com.tencent.qqcar.model.FindRecord;
import com.tencent.qqcar.model.HotSearchList;
import com.tencent.qqcar.model.QQUserInfo;
import com.tencent.qqcar.model.RedDot;
import com.tencent.qqcar.model.ShopEnterCardModel;
import com.tencent.qqcar.model.Splash;
import com.tencent.qqcar.model.WeiXinUserInfo;
import com.tencent.qqcar.model.WeixinOAuth;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.CrashHandler;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only constants and static methods. Most SP_ constants name preference files, but SP_IMEI,
 * SP_INSTALL_TIME, SP_HOME_LIVE_RED_DOT and SP_LOGIN_SHORTCUT are used as keys inside other files.
 */
public class AppConfig {


    /**
     * File holding the data_version JSON that getDataVersion and saveDataVersion read and write.
     */
    private static final String SP_COOKIE_CONFIG = "sp_config";
    /**
     * Shared by the start code and the update interval, so both live in one file.
     */
    private static final String SP_START_FROM_CONFIG = "start_from_config";

    /**
     * Holds three city records side by side: the chosen city with plain keys, plus the located and
     * uc cities, whose keys mostly carry loc_ and uc_ prefixes.
     */
    private static final String SP_CITY_CONFIG = "city_config";

    private static final String SP_APP_UPDATE_CONFIG = "app_update_config";
    private static final String SP_DEVICE_CONFIG = "device_config";
    //推送的config
    private static final String SP_PUSH_CONFIG = "push_config";
    //陈列厅上传信息持久化
    private static final String SP_CREATE_SHOP_CONFIG = "shop_create_config";
    //voc预约的持久化
    private static final String SP_VOC_ENQUIRY_CONFIG = "enquiry_config";

    private static final String SP_HISTORY_CONFIG = "history_config";

    /**
     * Holds both account types' login records, the WeChat OAuth record and the last user type.
     */
    private static final String SP_USER_CONFIG = "user_config";

    /**
     * Keyed by user id, each value being that user's message-center timestamp.
     */
    private static final String SP_SYS_MSG = "sp_msg_center_config";

    //桌面快捷方式
    private static final String SP_LOGIN_SHORTCUT = "shortcut_exist";

    private static final String SP_HOT_SEARCH_CONFIG = "hot_search_config";

    /**
     * Catch-all file for single flags, the install time and the home red-dot JSON.
     */
    private static final String SP_COMMON_CONFIG = "sp_common_config";
    //安装时间点
    private static final String SP_INSTALL_TIME = "install_time";
    //首页小红点
    private static final String SP_HOME_LIVE_RED_DOT = "home_live_red_dot_data";
    //经销商折扣的持久化标记
    private static final String SP_DISCOUNT_VERSION_CONFIG = "sp_dicount_version_config";

    //设备imei
    private static final String SP_IMEI = "imei";

    //搜索条件缓存
    private static final String SP_FIND_CONDITION_CONFIG = "find_condition_config";

    //看资讯的持久化记录
    private static final String SP_NEWS_READED_CONFIG = "sp_news_readed_config";

    /**
     * Holds the speech-popup flag and the buy-car-help update time.
     */
    private static final String SP_BBS_CONFIG = "bbs_config";

    /**
     * 保存论坛记录时间的存储
     */
    private static final String SP_BBS_MINE_CONFIG = "bbs_mine_config";

    /**
     * 保存促销展示记录
     */
    private static final String SP_PROMOTION_CONFIG = "sp_promotion_config";

    /**
     * Holds the hot topic list as JSON under the key tags.
     */
    private static final String SP_HOT_BBS_TAG_CONFIG = "hot_bbs_tag_config";

    /**
     * Overwrites the key with an empty string instead of removing it, so getWeixinOAuth falls back
     * to a fresh object whenever that value does not parse to one.
     */
    public static void clearWeixinOAuth(){
        PreferenceHelper spHelper = new PreferenceHelper(SP_USER_CONFIG);
        spHelper.putString("weixin_oauth_info","");
    }

    public static void saveWeixinOAuth(WeixinOAuth obj){
        // A null argument is ignored; the whole try block is the body of this if.
        if ( obj != null)
        try{
            PreferenceHelper spHelper = new PreferenceHelper(SP_USER_CONFIG);
            // Stamps the caller's object with the current time before serializing, so both the
            // stored JSON and the passed object carry the save time.
            obj.setSaveTime(System.currentTimeMillis());
            spHelper.putString("weixin_oauth_info", ResponseParser.toJson2( obj));
        }catch (Exception e){
            LogUtil.handleException(e);
        }
    }

    public static WeixinOAuth getWeixinOAuth(){
        WeixinOAuth result = null;
        try{
            PreferenceHelper spHelper = new PreferenceHelper(SP_USER_CONFIG);
            String spStr = spHelper.getString("weixin_oauth_info","");
            result = ResponseParser.parseObject(spStr,WeixinOAuth.class);
        }catch (Exception e){
            LogUtil.handleException(e);
        }
        // Never returns null: a missing, empty or unparsable record yields a new WeixinOAuth, so
        // callers must test its fields rather than the reference.
        if ( null == result)
            result = new WeixinOAuth();
        return result;
    }

    public static void saveWeiXinUserInfo(WeiXinUserInfo mInfo) {
        // Records without an openid are dropped silently; the WeChat cookie sync runs only after
        // the JSON has been written.
        if ( mInfo != null && !TextUtils.isEmpty(mInfo.getOpenid())){
            PreferenceHelper spHelper = new PreferenceHelper(SP_USER_CONFIG);
            spHelper.putString("weixin_info", ResponseParser.toJson2( mInfo));
            DeviceUtils.syncWeixinCookies();
        }
    }


    /**
     * Returns null when parsing throws; for an empty or missing record the result is whatever
     * ResponseParser.parseObject gives.
     */
    public static WeiXinUserInfo getWeiXinUserInfo(){
        try{
            PreferenceHelper spHelper = new PreferenceHelper(SP_USER_CONFIG);
            String spStr = spHelper.getString("weixin_info","");
            WeiXinUserInfo weixinInfo = ResponseParser.parseObject(spStr,WeiXinUserInfo.class);
            return weixinInfo;
        }catch (Exception e){
            LogUtil.handleException(e);
        }
        return null;
    }

    /**
     * Clears both the user info and the OAuth record, whereas clearWeixinOAuth clears only the
     * latter.
     */
    public static void clearWeixinInfo(){
        PreferenceHelper spHelper = new PreferenceHelper(SP_USER_CONFIG);
        spHelper.putString("weixin_info","");
        spHelper.putString("weixin_oauth_info","");
    }

    public static void clearQQUserInfo(){
        PreferenceHelper spHelper = new PreferenceHelper(SP_USER_CONFIG);
        spHelper.putString("qq_info","");
    }

    /**
     * The token and its isCommit flag are written together so they stay paired.
     */
    public static void  savePushToken(String token, boolean isCommitServer){
        PreferenceHelper sp = new PreferenceHelper(SP_PUSH_CONFIG);
        sp.putString("token",token);
        sp.putBoolean("isCommit",isCommitServer);
    }

    /**
     * Empty string when no token has been saved.
     */
    public static String getPushToken(){
        PreferenceHelper sp = new PreferenceHelper(SP_PUSH_CONFIG);
        return sp.getString("token","");
    }

    public static void saveQQUserInfo(QQUserInfo mInfo) {
        // A QQ record must carry a uin; after storing it the cookies are synced and the uin is
        // handed to CrashHandler as the user id.
        if ( mInfo != null && !TextUtils.isEmpty(mInfo.getUin())){
            PreferenceHelper spHelper = new PreferenceHelper(SP_USER_CONFIG);
            spHelper.putString("qq_info",ResponseParser.toJson2( mInfo));
            DeviceUtils.syncCookies();
            CrashHandler.getInstance().setUserId(mInfo.getUin());
        }
    }

    /**
     * Same fallback as getWeiXinUserInfo: null on any exception.
     */
    public static QQUserInfo getQQUserInfo(){
            try{
                PreferenceHelper spHelper = new PreferenceHelper(SP_USER_CONFIG);
                String spStr = spHelper.getString("qq_info","");
                QQUserInfo info = ResponseParser.parseObject(spStr,QQUserInfo.class);
                return info;
            }catch (Exception e){
                LogUtil.handleException(e);
            }
        return null;
    }


    /**
     * Stored under the SP_IMEI key in the device file, next to the shortcut flag.
     */
    public static void saveImei(String imei){
        PreferenceHelper prefsHelper = new PreferenceHelper(SP_DEVICE_CONFIG);
        prefsHelper.putString(SP_IMEI,imei);
    }

    /**
     * Empty string until saveImei has run.
     */
    public static String getImei(){
        PreferenceHelper helper = new PreferenceHelper(SP_DEVICE_CONFIG);
        return helper.getString(SP_IMEI,"");
    }

    /**
     * 根据保存的启动版本号判断启动类型
     * @return 0 无记录，1 当前版本高于记录版本，2 其他
     */
    public static int getStartFlag(){
        int resultCode = ConfigUtils.START_FROM_NEW_INSTALL;
        PreferenceHelper preferencesHelper = new PreferenceHelper(SP_START_FROM_CONFIG);
        int startCode = preferencesHelper.getInt("start_code",0);
        // A stored code of 0, the default for a missing key, means a fresh install. Otherwise a
        // current version code at or below the stored one is a normal start, and a higher one is
        // an update. Example: stored 120 and current 121 give START_FROM_UPDATE; current 120 gives
        // START_FROM_NORMAL.
        if ( 0 == startCode){
            resultCode = ConfigUtils.START_FROM_NEW_INSTALL;
        }else{
            int versionCode = DeviceUtils.getVersionCode();
            if ( versionCode <= startCode){
                resultCode = ConfigUtils.START_FROM_NORMAL;
            }else{
                resultCode = ConfigUtils.START_FROM_UPDATE;
            }
        }
        return resultCode;
    }

    /**
     * Until this stores a nonzero code, getStartFlag keeps reporting a new install; storing 0
     * returns it to that state.
     */
    public static void saveStartCode(int startCode){
        PreferenceHelper preferencesHelper = new PreferenceHelper(SP_START_FROM_CONFIG);
        preferencesHelper.putInt("start_code",startCode);
    }

    /**
     * Defaults to 0 when never saved.
     */
    public static long getUpdateInterval(){
        PreferenceHelper preferencesHelper = new PreferenceHelper(SP_START_FROM_CONFIG);
        long updateTime = preferencesHelper.getLong("sp_update_interval",0);
        return updateTime;
    }

    public static void saveUpdateInterval(long interval){
        PreferenceHelper preferencesHelper = new PreferenceHelper(SP_START_FROM_CONFIG);
        preferencesHelper.putLong("sp_update_interval",interval);
    }


    /**
     * Returns 0 until saveInstallTime runs; getMsgCenterTime uses this value as its per-user
     * default.
     */
    public static long getInstallTime(){
        PreferenceHelper preferencesHelper = new PreferenceHelper(SP_COMMON_CONFIG);
        return preferencesHelper.getLong(SP_INSTALL_TIME,0);
    }

    public static void saveInstallTime(long time){
        PreferenceHelper preferencesHelper = new PreferenceHelper(SP_COMMON_CONFIG);
        preferencesHelper.putLong(SP_INSTALL_TIME,time);
    }

    /**
     * Missing keys give empty strings and false flags, so a never-saved city comes back as a
     * CarCity with empty ids rather than null.
     */
    public static CarCity getCityInfo(){
        PreferenceHelper devicePrefHelper = new PreferenceHelper(SP_CITY_CONFIG);
        String cityId = devicePrefHelper.getString("city_id","");
        String cityName = devicePrefHelper.getString("city_name","");
        String provinceId = devicePrefHelper.getString("provence_id","");
        boolean isDiscount = devicePrefHelper.getBoolean("is_discount", false);
        boolean isUsedcar = devicePrefHelper.getBoolean("is_usedcar",false);
        return new CarCity(cityId, cityName, provinceId, isDiscount, isUsedcar);
    }

    /**
     * city must not be null, since its getters are called without a check; writes the same five
     * keys getCityInfo reads.
     */
    public static void saveCityInfo(CarCity city){
        PreferenceHelper devicePrefHelper = new PreferenceHelper(SP_CITY_CONFIG);
        devicePrefHelper.putString("city_id",city.getCityid());
        devicePrefHelper.putString("city_name",city.getCityname());
        devicePrefHelper.putString("provence_id",city.getProvinceid());
        devicePrefHelper.putBoolean("is_discount",city.isDiscount());
        devicePrefHelper.putBoolean("is_usedcar",city.isUsedCar());
    }

    /**
     * Fields missing from storage come back as empty strings and false, as in getCityInfo.
     */
    public static CarCity getLocationCity(){
        PreferenceHelper devicePrefHelper = new PreferenceHelper(SP_CITY_CONFIG);
        String cityId = devicePrefHelper.getString("","");
        String cityName = devicePrefHelper.getString("loc_city_name","");
        String provinceId = devicePrefHelper.getString("loc_provence_id","");
        boolean isDiscount = devicePrefHelper.getBoolean("loc_isdiscount", false);
        boolean isUsedcar = devicePrefHelper.getBoolean("loc_is_usedcar",false);
        return new CarCity(cityId, cityName, provinceId, isDiscount, isUsedcar);
    }

    /**
     * city must not be null; writes the keys getLocationCity reads, so the two must change
     * together.
     */
    public static void saveLocationCity(CarCity city){
        PreferenceHelper devicePrefHelper = new PreferenceHelper(SP_CITY_CONFIG);
        devicePrefHelper.putString("",city.getCityid());
        devicePrefHelper.putString("loc_city_name",city.getCityname());
        devicePrefHelper.putString("loc_provence_id",city.getProvinceid());
        devicePrefHelper.putBoolean("loc_isdiscount",city.isDiscount());
        devicePrefHelper.putBoolean("loc_is_usedcar",city.isUsedCar());
    }


    /**
     * The local initial values serve as fallbacks, so unsaved fields are empty strings and false.
     */
    public static CarCity getUcCity() {
        String cityId="",cityName="",provinceId="";
        boolean isDiscount=false,isUsedcar=false;
        PreferenceHelper devicePrefHelper = new PreferenceHelper(SP_CITY_CONFIG);
        cityId = devicePrefHelper.getString("uc_city_id", cityId);
        cityName = devicePrefHelper.getString("uc_city_name", cityName);
        provinceId = devicePrefHelper.getString("uc_provence_id", provinceId);
        isDiscount = devicePrefHelper.getBoolean("uc_isdiscount", isDiscount);
        isUsedcar = devicePrefHelper.getBoolean("uc_is_usedcar", isUsedcar);
        return new CarCity(cityId, cityName, provinceId, isDiscount, isUsedcar);
    }

    /**
     * city must not be null; writes the uc_ keys getUcCity reads.
     */
    public static void saveUcCity(CarCity city) {
        PreferenceHelper devicePrefHelper = new PreferenceHelper(SP_CITY_CONFIG);
        devicePrefHelper.putString("uc_city_id", city.getCityid());
        devicePrefHelper.putString("uc_city_name", city.getCityname());
        devicePrefHelper.putString("uc_provence_id", city.getProvinceid());
        devicePrefHelper.putBoolean("uc_isdiscount", city.isDiscount());
        devicePrefHelper.putBoolean("uc_is_usedcar", city.isUsedCar());
    }


    /**
     * Defaults to AppConstants.USER_TYPE_GUEST when nothing is stored.
     */
    public static int getLastUserType() {
        PreferenceHelper sp_userConfig = new PreferenceHelper(SP_USER_CONFIG);
        return sp_userConfig.getInt("last_user_type", AppConstants.USER_TYPE_GUEST);
    }

    public static void saveLastUserType(int lastUserType) {
        PreferenceHelper sp_userConfig = new PreferenceHelper(SP_USER_CONFIG);
        sp_userConfig.putInt("last_user_type", lastUserType);
    }

    /**
     * Name and phone default to empty strings; sex defaults to "1".
     */
    public static EnquiryUser getEnquiryUser(){
        PreferenceHelper enquiryHelper = new PreferenceHelper(SP_VOC_ENQUIRY_CONFIG);
        String name = enquiryHelper.getString("enquiry_name", "");
        String phone = enquiryHelper.getString("enquiry_phone", "");
        String sex = enquiryHelper.getString("enquiry_sex", "1");
        return new EnquiryUser(name, phone, sex);
    }

    /**
     * Overwrites all three fields at once, so a partial update needs the current values from
     * getEnquiryUser.
     */
    public static void saveEnquiryUser(String name, String phone, String sex){
        PreferenceHelper enquiryHelper = new PreferenceHelper(SP_VOC_ENQUIRY_CONFIG);
        enquiryHelper.putString("enquiry_name", name);
        enquiryHelper.putString("enquiry_phone", phone);
        enquiryHelper.putString("enquiry_sex", sex);
    }

    public static DataVersion getDataVersion(){
        DataVersion resultObj = null;
        try {
            PreferenceHelper preferencesHelper = new PreferenceHelper(SP_COOKIE_CONFIG);
            String objStr = preferencesHelper.getString("data_version", "");
            // On the first call, with nothing stored, this builds a default version: every list
            // version at 0, a splash version of "0" and the installed app's version name and code.
            // It stores that default and returns it, so later calls parse the stored copy.
            if ( TextUtils.isEmpty(objStr) ){
                resultObj = new DataVersion();
                resultObj.setBrandList(0);
                resultObj.setCityList(0);
                resultObj.setSearchConfig(0);
                Splash splash = new Splash("0");
                resultObj.setSplash(splash);
                AppVersion appVersion = new AppVersion(DeviceUtils.getVersionName(),DeviceUtils.getVersionCode());
                resultObj.setQqautoVersion(appVersion);
                String jsonStr = ResponseParser.toJson2(resultObj);
                preferencesHelper.putString("data_version", jsonStr);
                return resultObj;
            }
            // Returns null if parsing throws. If an exception occurs in the default branch after
            // the object is built, that object is returned unsaved.
            resultObj = ResponseParser.parseObject(objStr, DataVersion.class);
        }catch (Exception e){
            LogUtil.handleException(e);
        }
        return resultObj;
    }

    /**
     * Synchronized on the AppConfig class, so concurrent saves run one at a time. Returns true
     * only once the JSON has been handed to the helper, and false for null input or a serializing
     * failure.
     */
    public static synchronized boolean saveDataVersion(DataVersion obj){
        boolean resultCode = false;
        if ( null != obj){
            try {
                String jsonStr = ResponseParser.toJson2(obj);
                PreferenceHelper preferencesHelper = new PreferenceHelper(SP_COOKIE_CONFIG);
                preferencesHelper.putString("data_version", jsonStr);
                resultCode = true;
            }catch (Exception e){
                LogUtil.handleException(e);
            }
        }
        return resultCode;
    }

    /**
     * Never null: unsaved fields come back as 0 or empty strings, so an empty store gives a
     * version code of 0.
     */
    public static DownloadInfo getAppUpdateInfo(){
        DownloadInfo resultObj = new DownloadInfo();
        PreferenceHelper appUpdatePreHelper = new PreferenceHelper(SP_APP_UPDATE_CONFIG);
        resultObj.setVersionCode(appUpdatePreHelper.getInt("update_vcode", 0));
        resultObj.setVersionName(appUpdatePreHelper.getString("update_vname", ""));
        resultObj.setCompeleteSize(appUpdatePreHelper.getLong("update_cmpsize_long", 0));
        resultObj.setFileLength(appUpdatePreHelper.getLong("update_file_length_long",0));
        resultObj.setMd5(appUpdatePreHelper.getString("update_md5", ""));
        return resultObj;
    }

    /**
     * Null is ignored; writes the five fields getAppUpdateInfo reads, under the same key names.
     */
    public static void saveAppUpdateInfo(DownloadInfo obj){
        if ( null == obj)
            return;
        PreferenceHelper appUpdatePreHelper = new PreferenceHelper(SP_APP_UPDATE_CONFIG);
        appUpdatePreHelper.putInt("update_vcode",obj.getVersionCode());
        appUpdatePreHelper.putString("update_vname",obj.getVersionName());
        appUpdatePreHelper.putLong("update_cmpsize_long",obj.getCompeleteSize());
        appUpdatePreHelper.putString("update_md5",obj.getMd5());
        appUpdatePreHelper.putLong("update_file_length_long",obj.getFileLength());
    }

    /**
     * Empty input returns false without touching the stored value. The text is encoded with
     * FileUtils.encodeString, which getHotSearchList reverses with decodeString, so the two must
     * change together.
     */
    public static boolean saveHotSearch(String hotData){
        boolean result = false;
        if ( !TextUtils.isEmpty(hotData)){
            try {
                PreferenceHelper preferencesHelper = new PreferenceHelper(SP_HOT_SEARCH_CONFIG);
                preferencesHelper.putString("hot", FileUtils.encodeString(hotData));
                result = true;
            }catch (Exception e){
                LogUtil.handleException(e);
            }
        }
        return result;
    }

    /**
     * Returns null when nothing is stored, when decoding yields an empty string, or when parsing
     * throws.
     */
    public static HotSearchList getHotSearchList(){
        HotSearchList resultObj = null;
        try {
            PreferenceHelper preferencesHelper = new PreferenceHelper(SP_HOT_SEARCH_CONFIG);
            String objStr = preferencesHelper.getString("hot", "");
            if (TextUtils.isEmpty(objStr))
                return resultObj;
            objStr = FileUtils.decodeString(objStr);
            if ( TextUtils.isEmpty(objStr))
                return resultObj;
            resultObj = ResponseParser.parseObject(objStr, HotSearchList.class);
        }catch (Exception e){
            LogUtil.handleException(e);
        }
        return resultObj;
    }

    /**
     * Null is ignored; serializing uses toJsonOrEmpty, and failures are logged through the
     * three-argument handleException.
     */
    public static void saveFindRecord(FindRecord obj){
        if ( null != obj){
            try {
                PreferenceHelper preferencesHelper = new PreferenceHelper(SP_FIND_CONDITION_CONFIG);
                preferencesHelper.putString("param", ResponseParser.toJsonOrEmpty(obj));
            }catch (Exception e){
                LogUtil.handleException(e, false, "");
            }
        }
    }

    /**
     * Returns null on an exception; otherwise it returns whatever parseObject yields for the
     * stored or empty text.
     */
    public static FindRecord getFindRecord(){
        FindRecord resultObj = null;
        try {
            PreferenceHelper preferencesHelper = new PreferenceHelper(SP_FIND_CONDITION_CONFIG);
            String objStr = preferencesHelper.getString("param", "");
            resultObj = ResponseParser.parseObject(objStr, FindRecord.class);
        }catch (Exception e){
            LogUtil.handleException(e, false, "");
        }
        return resultObj;
    }

    /**
     * Null when nothing is stored or parsing throws; the JSON sits in the common file under the
     * SP_HOME_LIVE_RED_DOT key.
     */
    public static RedDot getRedDot()
    {
        PreferenceHelper spHelper = new PreferenceHelper(SP_COMMON_CONFIG);
        String jsonStr = spHelper.getString(SP_HOME_LIVE_RED_DOT,"");
        try
        {
            if (!TextUtils.isEmpty(jsonStr))
            {
                return ResponseParser.parseObject(jsonStr, RedDot.class);
            }
        } catch (Exception e)
        {
            LogUtil.handleException(e);
        }
        return null;
    }
    /**
     * True once the JSON has been written; false for null input or an exception.
     */
    public static boolean saveRedDot(RedDot redDot) {
        if (null != redDot)
        {
            try
            {
                PreferenceHelper spHelper = new PreferenceHelper(SP_COMMON_CONFIG);
                String jsonStr = ResponseParser.toJsonOrEmpty(redDot);
                spHelper.putString(SP_HOME_LIVE_RED_DOT, jsonStr);
                return true;
            } catch (Exception e)
            {
                LogUtil.handleException(e);
            }
        }
        return false;
    }

    /**
     * 保存陈列厅草稿
     */
    public static void saveShopDraft(ShopEnterCardModel cardModel) {
        // The model is passed to toJson2 without a null check; any exception before the write
        // leaves the previous draft in place.
        try
        {
            PreferenceHelper spHelper = new PreferenceHelper(SP_CREATE_SHOP_CONFIG);
            String jsonStr = ResponseParser.toJson2(cardModel);
            spHelper.putString("shop_draft_box", jsonStr);
        } catch (Exception e)
        {
            LogUtil.handleException(e);
        }
    }

    /**
     * Returns null on an exception; otherwise whatever parseObject yields, which after
     * clearShopDraft is the stored empty model.
     */
    public static ShopEnterCardModel getShopDraft()
    {

        try
        {
            PreferenceHelper spHelper = new PreferenceHelper(SP_CREATE_SHOP_CONFIG);
            String spStr = spHelper.getString("shop_draft_box", "");
            ShopEnterCardModel cardModel = ResponseParser.parseObject(spStr, ShopEnterCardModel.class);
            return cardModel;
        } catch (Exception e)
        {
            LogUtil.handleException(e);
        }

        return null;
    }

    /**
     * Stores the JSON of a new empty model instead of removing the key, so a later getShopDraft
     * parses an empty draft.
     */
    public static void clearShopDraft()
    {
        try
        {
            PreferenceHelper spHelper = new PreferenceHelper(SP_CREATE_SHOP_CONFIG);
            ShopEnterCardModel cardModel = new ShopEnterCardModel();
            spHelper.putString("shop_draft_box", ResponseParser.toJson2(cardModel));
        } catch (Exception e)
        {
            LogUtil.handleException(e);
        }
    }

    /**
     * Kept in the shop-creation file beside the draft; returns true only after the write.
     */
    public static boolean saveUsedBrand(Brand brand){
        boolean result = false;
        if ( null != brand){
            try{
                PreferenceHelper helper = new PreferenceHelper(SP_CREATE_SHOP_CONFIG);
                String jsonStr = ResponseParser.toJsonOrEmpty(brand);
                helper.putString("shop_used_brand",jsonStr);
                result = true;
            }catch (Exception e){
                LogUtil.handleException(e);
            }
        }
        return result;
    }
    /**
     * Null when nothing is stored or parsing throws.
     */
    public static Brand getUsedBrand(){
        Brand resultObj = null;
        try{
            PreferenceHelper helper = new PreferenceHelper(SP_CREATE_SHOP_CONFIG);
            String jsonStr = helper.getString("shop_used_brand","");
            if ( !TextUtils.isEmpty(jsonStr))
                resultObj = ResponseParser.parseObject(jsonStr,Brand.class);
        }catch (Exception e){
            LogUtil.handleException(e);
        }
        return resultObj;
    }

    /**
     * Writes an empty JSON list under key instead of removing it; returns false only if
     * serializing or writing throws.
     */
    public static boolean clearSearchHistory(String key){
        try{
            PreferenceHelper helper = new PreferenceHelper(SP_HISTORY_CONFIG);
            List<String> strList = new ArrayList<String>();
            String writeStr = ResponseParser.toJson2(strList);
            helper.putString(key, writeStr);
        }catch (Exception e){
            LogUtil.handleException(e);
            return false;
        }
        return true;
    }

    /**
     * This method, addDefaultSearchHistory and getSearchHistory all pass the same default key, so
     * they act on one shared list.
     */
    public static boolean clearDefaultSearchHistory(){
        return clearSearchHistory("");
    }

    public static boolean addDefaultSearchHistory(String item){
        return addSearchHistory(item,"");
    }

    /**
     * 添加搜索记录
     * @return 是否保存成功
     */
    public static boolean addSearchHistory(String item, String key){
        boolean resultCode = false;
        // Empty items are refused and return false.
        if ( TextUtils.isEmpty(item))
            return resultCode;
        try{
            PreferenceHelper spHelper = new PreferenceHelper(SP_HISTORY_CONFIG);
            // Never null, because getSearchHistoryByKey falls back to an empty list.
            List<String> strList = getSearchHistoryByKey(key);
            // Removing an existing copy first keeps the list free of duplicates and moves a
            // repeated item to the front.
            if (strList.contains(item)) {
                strList.remove(item);
            }
            // Caps the list at six: a full list drops its last entry before the new one goes to
            // the front. Example: [a,b,c,d,e,f] plus x gives [x,a,b,c,d,e]; [a,b,c] plus b gives
            // [b,a,c].
            if (strList.size() >= 6) {
                strList.remove(5);
            }
            strList.add(0,item);
            String strContact = ResponseParser.toJson2(strList);
            spHelper.putString(key, strContact);
            resultCode = true;
        }catch (Exception e){
            LogUtil.handleException(e);
        }
        return resultCode;
    }

    public static List<String> getSearchHistory(){
        return getSearchHistoryByKey("");
    }

    /**
     * Parses the JSON string list stored under key. A missing or unparsable value, or a null parse
     * result, becomes a new empty list, so callers never get null.
     */
    public static List<String> getSearchHistoryByKey(String key){
        List<String> resultList = null;
        try{
            PreferenceHelper preferences = new PreferenceHelper(SP_HISTORY_CONFIG);
            String jsonStr = preferences.getString(key, "");
            resultList = (List<String>) ResponseParser.parseType(jsonStr, new TypeToken<List<String>>() {
            }.getType());
        }catch (Exception e){
            LogUtil.handleException(e);
        }
        if ( null == resultList){
            resultList = new ArrayList<String>();
        }
        return resultList;
    }

    /**
     * Null or empty lists return false and leave the stored tags untouched.
     */
    public static boolean saveHotBbsTags(List<BBSTopic> tags){
        boolean resultCode = false;
        if ( null != tags ){
            if ( tags.size() <= 0)
                return resultCode;
            try{
                PreferenceHelper preferences = new PreferenceHelper(SP_HOT_BBS_TAG_CONFIG);
                preferences.putString("tags",ResponseParser.toJson2(tags));
                resultCode = true;
            }catch (Exception e){
                LogUtil.handleException(e);
            }
        }
        return resultCode;
    }

    /**
     * Never null: a failed or null parse gives an empty list.
     */
    public static ArrayList<BBSTopic> getHotBbsTags(){
        ArrayList<BBSTopic> topics = null;
        try{
            PreferenceHelper preferences = new PreferenceHelper(SP_HOT_BBS_TAG_CONFIG);
            String jsonStr = preferences.getString("tags", "");
            topics = (ArrayList<BBSTopic>) ResponseParser.parseType(jsonStr, new TypeToken<ArrayList<BBSTopic>>() {
            }.getType());
        }catch (Exception e){
            LogUtil.handleException(e);
        }
        if ( null == topics){
            topics = new ArrayList<BBSTopic>();
        }
        return topics;
    }

    public static void savePushSwitch( boolean switchState)
    {
        PreferenceHelper helper = new PreferenceHelper(SP_COMMON_CONFIG);
        helper.putBoolean("push_switch", switchState);
    }

    /**
     * Defaults to on when never saved.
     */
    public static boolean isPushSwitchOn()
    {
        PreferenceHelper helper = new PreferenceHelper(SP_COMMON_CONFIG);

        return helper.getBoolean("push_switch", true);
    }

    /**
     * One entry per car id; an empty id or a null version returns false without writing.
     */
    public static boolean saveDiscountVersion(String carId, DiscountVersion obj){
        boolean resultCode = false;
        if ( !TextUtils.isEmpty(carId) && null != obj)
            try{
                PreferenceHelper preferences = new PreferenceHelper(SP_DISCOUNT_VERSION_CONFIG);
                String strContact = ResponseParser.toJsonOrEmpty(obj);
                preferences.putString(carId, strContact);
                resultCode = true;
            }catch (Exception e){
                LogUtil.handleException(e);
            }
        return resultCode;
    }

    /**
     * Empty marks are ignored, and isPromotionShown returns false for them.
     */
    public static void markPromotionShown(String recordMark){
        if ( !TextUtils.isEmpty(recordMark))
            new PreferenceHelper(SP_PROMOTION_CONFIG).putBoolean(recordMark, true);
    }
    public static boolean isPromotionShown(String recordMark){
        if ( !TextUtils.isEmpty(recordMark))
            return new PreferenceHelper(SP_PROMOTION_CONFIG).getBoolean(recordMark, false);
        return false;
    }

    /**
     * Null or empty keys are ignored, and isNewsRead reports false for them.
     */
    public static void markNewsRead(String newsKey)
    {
        if (newsKey == null || TextUtils.isEmpty(newsKey))
        {
            return;
        }
        PreferenceHelper helper = new PreferenceHelper(SP_NEWS_READED_CONFIG);
        helper.putBoolean(newsKey, true);
    }

    public static boolean isNewsRead(String newsKey)
    {
        if (newsKey == null || TextUtils.isEmpty(newsKey))
        {
            return false;
        }

        PreferenceHelper helper = new PreferenceHelper(SP_NEWS_READED_CONFIG);
        return helper.getBoolean(newsKey, false);
    }

    /**
     * Drops every read mark at once by calling clear2 on the news file.
     */
    public static void clearNewsRead()
    {
        PreferenceHelper helper = new PreferenceHelper(SP_NEWS_READED_CONFIG);
        helper.clear2();
    }

    public static void  saveBbsSpeechPopupShown(boolean isShowed){
        PreferenceHelper helper = new PreferenceHelper(SP_BBS_CONFIG);
        helper.putBoolean("bbs_is_speech_popub_show", isShowed);
    }

    /**
     * Defaults to false, so the popup counts as not yet shown until saved.
     */
    public static boolean isBbsSpeechPopupShown(){
        PreferenceHelper helper = new PreferenceHelper(SP_BBS_CONFIG);
        boolean isPopup = helper.getBoolean("bbs_is_speech_popub_show", false);
        return isPopup;
    }

    public static void saveShortcutExist(boolean enabled)
    {
        PreferenceHelper sp = new PreferenceHelper(SP_DEVICE_CONFIG);
        sp.putBoolean(SP_LOGIN_SHORTCUT, enabled);
    }

    /**
     * Defaults to false when never saved.
     */
    public static boolean isShortcutExist()
    {
        PreferenceHelper sp = new PreferenceHelper(SP_DEVICE_CONFIG);

        return sp.getBoolean(SP_LOGIN_SHORTCUT, false);
    }

    /**
     * userId is used directly as the key, so each user keeps a separate timestamp.
     */
    public static void saveMsgCenterTime(String userId, long timestamp)
    {
        PreferenceHelper sp = new PreferenceHelper(SP_SYS_MSG);

        sp.putLong(userId, timestamp);
    }

    public static long getMsgCenterTime(String userId)
    {
        PreferenceHelper sp = new PreferenceHelper(SP_SYS_MSG);
        // A user with no saved time gets the install time, which is itself 0 if never saved.
        // Example: an install time of 1000 with nothing saved for the user returns 1000.
        long installTime = getInstallTime();

        return sp.getLong(userId, installTime);
    }

    public static void saveCheckMemoryLeak(boolean enable){
        new PreferenceHelper(SP_COMMON_CONFIG).putBoolean("check_memory_leak", enable);
    }

    /**
     * Defaults to off.
     */
    public static boolean isCheckMemoryLeak(){
        return new PreferenceHelper(SP_COMMON_CONFIG).getBoolean("check_memory_leak", false);
    }

    public static void saveShopRedDotShown(boolean shown){
        PreferenceHelper preferenceHelper = new PreferenceHelper(SP_COMMON_CONFIG);
        preferenceHelper.putBoolean("is_show_shop_red_dot", shown);
    }

    /**
     * Defaults to false when never saved.
     */
    public static boolean isShopRedDotShown(){
        PreferenceHelper preferenceHelper = new PreferenceHelper(SP_COMMON_CONFIG);
        return preferenceHelper.getBoolean("is_show_shop_red_dot", false);
    }

    public static void saveServerEnvironment(boolean isShown){
        PreferenceHelper preferenceHelper = new PreferenceHelper(SP_COMMON_CONFIG);
        preferenceHelper.putBoolean("com.tencent.qqcar.server_environment", isShown);
    }

    /**
     * Defaults to true when never saved.
     */
    public static boolean isServerEnvironmentOn(){
        PreferenceHelper preferenceHelper = new PreferenceHelper(SP_COMMON_CONFIG);
        return preferenceHelper.getBoolean("com.tencent.qqcar.server_environment", true);
    }

    public static void saveReportDeviceInfo(boolean report){
        PreferenceHelper preferenceHelper = new PreferenceHelper(SP_COMMON_CONFIG);
        preferenceHelper.putBoolean("com.tencent.qqcar.report_device_info", report);
    }

    /**
     * Defaults to false when never saved.
     */
    public static boolean isReportDeviceInfo(){
        PreferenceHelper preferenceHelper = new PreferenceHelper(SP_COMMON_CONFIG);
        return preferenceHelper.getBoolean("com.tencent.qqcar.report_device_info", false);
    }

    /**
     * Only ever sets true; nothing here resets the flag.
     */
    public static void markShopClicked(){
        new PreferenceHelper(SP_COMMON_CONFIG).putBoolean("shop_clicked", true);
    }

    public static boolean isShopClicked()
    {
        return new PreferenceHelper(SP_COMMON_CONFIG).getBoolean("shop_clicked", false);
    }

    /**
     * Empty keys are skipped. Unlike updateBbsMineTime, this creates the entry when it is absent.
     */
    public static void saveBbsMineTime(String uniqueKey, long timeStamp){
        String key = uniqueKey;
        try{
            if ( !TextUtils.isEmpty(key))
                new PreferenceHelper(SP_BBS_MINE_CONFIG).putLong(key, timeStamp);
        }catch (Exception e){
            LogUtil.handleException(e);
        }
    }

    public static void updateBbsMineTime(String uniqueKey, long timeStamp){
        String key = uniqueKey;
        try{
            if ( !TextUtils.isEmpty(key)) {
                PreferenceHelper helper = new PreferenceHelper(SP_BBS_MINE_CONFIG);
                // Writes only keys that already exist, so this never adds an entry; entries are
                // created with saveBbsMineTime.
                if (helper.contains(key))
                    helper.putLong(key, timeStamp);
            }
        }catch (Exception e){
            LogUtil.handleException(e);
        }
    }

    /**
     * Every stored "my posts" time, by the key saveBbsMineTime was given.
     */
    public static java.util.HashMap<String, Long> getBbsMineTimes(){
        java.util.HashMap<String, Long> times = new java.util.HashMap<String, Long>();
        try{
            // Reads the platform preferences file named by SP_BBS_MINE_CONFIG directly so every
            // key can be listed. Only Long values are copied, so entries of other types are
            // skipped, and an exception returns whatever was gathered before it.
            java.util.Map<String, ?> all = CarApplication.getInstance()
                    .getSharedPreferences(SP_BBS_MINE_CONFIG, CarApplication.MODE_PRIVATE).getAll();
            for (java.util.Map.Entry<String, ?> entry : all.entrySet()) {
                if (entry.getValue() instanceof Long) {
                    times.put(entry.getKey(), (Long) entry.getValue());
                }
            }
        }catch (Exception e){
            LogUtil.handleException(e);
        }
        return times;
    }

    /**
     * Defaults to 0 when never saved.
     */
    public static long getBuyCarHelpUpdateTime(){
        return new PreferenceHelper(SP_BBS_CONFIG).getLong("buy_car_help_update_time", 0);
    }

    public static void saveBuyCarHelpUpdateTime(long time){
        new PreferenceHelper(SP_BBS_CONFIG).putLong("buy_car_help_update_time", time);
    }
}
