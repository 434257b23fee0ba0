/*
 * String constants naming preference files (the *_CONFIG values) and the keys stored inside them.
 * ConfigUtils passes a file name to PreferenceHelper and then reads or writes the other constants
 * as keys in that file. Keys are grouped by the file they are used with. A new key must not reuse
 * the text of another key in the same group, or the two would share one stored value.
 */
package com.tencent.qqcar.config;

/**
 * @description 预先定义好各种Key
 */
public class Config
{
    /** 来源：竞品 */
    public static final String ORIGIN_FROM_COMPETITION = "resource_Competition";
    /** 搜索关键字搜索 */
    public static final String ORIGIN_FROM_KEYWORDSEARCH = "resource_KeywordSearch";
    /** 新闻基地关键字 */
    public static final String ORIGIN_FROM_NEWSBASEKEY = "resource_NewsBaseKey";
    /** 最近浏览 */
    public static final String ORIGIN_FROM_RECENTBROWSE = "resource_RecentBrowse";
    /** 搜索建议 */
    public static final String ORIGIN_FROM_SEARCHSUGGEST = "resource_SearchSuggest";
    /** 选车 */
    public static final String ORIGIN_FROM_SELECTCAR = "resource_SelectCar";
    
    /** 用户信息存放的key */
    public static final String LOGIN_TYPE = "last_user_type";// 当前登录的类型
    /**
     * Holds a UserInfo serialized to a string by FileUtils; it is set to "" on logout and when a
     * WeChat user is saved.
     */
    public static final String QQ_KEY = "qq_info";// QQ登录者的信息
    /**
     * Holds a serialized WeiXinUserInfo; saving a QQ user or logging out sets it to "".
     */
    public static final String WEIXIN_KEY = "weixin_info";// 微信登录者信息
    /**
     * Holds a serialized WeixinOAuth whose save time is stamped at write time; an empty value
     * makes getWXOauth return a blank WeixinOAuth.
     */
    public static final String WEIXIN_OAUTH_INFO = "weixin_oauth_info";// 微信授权返回信息
    
    /** 用户配置 */
    public static final String USERINFO_CONFIG = "user_config";
    /** 登录配置 */
    public static final String LOGIN_CONFIG = "login_config";
    /** 版本信息配置 */
    public static final String VERSION_CONFIG = "sp_config";
    /** 存放切换背景图的标示 */
    public static final String SWITCH_BACKGROUND = "switch_background";
    /** 存放是否要刷新登录的标示 */
    public static final String REFRESH_LOGIN = "refresh_login";
    /** 预备登陆用户 */
    public static final String PRE_LOGIN_ACCOUNT = "pre_account";
    
    /** 数据版本信息 */
    public static final String VERSION_DATA = "data_version";
    
    /** Key值 */
    public static final String KEY_WORD = "key";
    /** 条件筛选 */
    public static final String CONDITION_CONFIG_IDS = "config";
    /**
     * Integer price bounds of the search filter; readSearchConfig falls back to 0 and 102 when
     * they are unset.
     */
    public static final String CONDITION_LOW_PRICE = "low_price";
    public static final String CONDITION_HIGH_PRICE = "high_price";
    /**
     * Float companions of the price bounds; they are read back with 0 and the screen width as
     * defaults.
     */
    public static final String CONDITION_LOW_PRICE_X = "low_price_x";
    public static final String CONDITION_HIGH_PRICE_X = "high_price_x";
    /**
     * Filter ids that read back as -1 when they have never been saved.
     */
    public static final String CONDITION_LEVEL_ID = "level";
    public static final String CONDITION_COUNTRY_ID = "country";
    public static final String CONDITION_FUEL_ID = "fuel";
    public static final String CONDITION_DRIVER_ID = "driver";
    
    /** 条件筛选 */
    public static final String CONDITION_CONFIG = "condition_config";
    /** 启动配置 */
    public static final String APP_START_CONFIG = "start_from_config";
    /** 上次启动的版本号 */
    public static final String START_CODE = "start_code";
    /** 缓存清除时间 */
    public static final String SP_CLEAN_KEY = "sp_clean_key";
    /** 定位城市 */
    public static final String LOC_CITY_ID = "loc_city_id";
    /**
     * The located city uses LOC_* keys in the same file as the chosen city's CITY_* keys, so
     * writing one record never changes the other.
     */
    public static final String LOC_CITY_NAME = "loc_city_name";
    public static final String LOC_PROVENCE_ID = "loc_provence_id";
    /**
     * One file holds both the located city and the chosen city.
     */
    public static final String CITY_CONFIG = "city_config";
    /** 城市 */
    public static final String CITY_ID = "city_id";
    /**
     * Keys for the city the user has chosen, read back as "" when unset.
     */
    public static final String CITY_NAME = "city_name";
    public static final String PROVENCE_ID = "provence_id";
    /** 设备信息 */
    public static final String DEVICE_CONFIG = "device_config";
    /**
     * Device values in DEVICE_CONFIG; each getter returns "" when the value is unset.
     */
    public static final String IMEI = "imei";
    public static final String MAC = "mac";
    public static final String PRODUCT_TYPE = "product_type";
    
    /** 历史搜索配置 */
    public static final String SEARCH_HISTORY_CONFIG = "history_config";
    
    /** 热门车搜索配置 */
    public static final String HOT_SEARCH_CONFIG = "hot_search_config";
    /**
     * Holds encoded hot-car text; when it is empty it is filled from a bundled asset.
     */
    public static final String HOT_KEY = "hot";
    
    /** 询价 */
    public static final String ENQUIRYINFO_CONFIG = "enquiry_config";
    /** 姓名 */
    public static final String ENQUIRY_NAME = "enquiry_name";
    /** 电话 */
    public static final String ENQUIRY_PHONE = "enquiry_phone";
    /** 性别 */
    public static final String ENQUIRY_SEX = "enquiry_sex";
    
    /** 推送配置 */
    public static final String PUSH_CONFIG = "push_config";
    /** 推送配置-优惠推送 */
    public static final String PUSH_PROMOTE = "promote";
    /** 推送配置-活动推送 */
    public static final String PUSH_ACTIVITY = "activity";
    /** 推送配置-新闻推送 */
    public static final String PUSH_NEWS = "news";
    
    /** 是否是用户选择城市唤出的定位 */
    public static final String IS_USER_CHOOSE = "is_user_choose";
}
