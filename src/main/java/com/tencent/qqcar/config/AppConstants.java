package com.tencent.qqcar.config;

import com.tencent.qqcar.utils.DeviceUtils;

/**
 * 应用程序常量
 */
public class AppConstants {
    /**
     * 入库打包编号
     */
    public static int APP_BUILD_CODE = 638050201;
    //游客访问
    public static int USER_TYPE_GUEST = 0;
    //汽车头条用户访问
    public static int USER_TYPE_MEMBER = 1;
    //陈列厅商家
    public static int USER_TYPE_SHOP = 2;

    /**
     * UserAgent值
     */
    public static final String USER_AGENT = "qqcar/" + DeviceUtils.getVersionName();

    public static String DEFAULT_VALUE_ONE = "1";

    /**
     * 空字符串
     */
    public static String EMPTY_VALUE = "";

    public static String EMPTY_TAG_TEXT = "";

    /**
     * 图片质量编码
     */
    public static final String[] IMAGE_QUALITY_CODES    = {"2","5","6","4"};

    /**
     * 图片宽度
     */
    public static final String[] IMAGE_WIDTHS = {"200", "300", "640", "1080"};

    public static String PLACEHOLDER_PATH   =   "";

    public static String PLACEHOLDER_NAME   =   "";

    public static String PLACEHOLDER_TEXT   =   "";

    /**
     * 启动页图片存储路径
     */
    public static final String SPLASH_IMAGE_PATH = CachePaths.getBaseDir() + "splash.jpg";

    /**
     * 状态开关取值
     */
    public static final String[] SWITCH_STATES = {"0", "1", "2"};

    /**
     *AppLink使用
     */
    //协议://域名序列
    public static String BBS_DETAIL_URL = "car://bbsdetail";
    public static String BBS_TAG_URL = "car://bbstag";
    public static String BBS_ASK_URL = "car://bbsask";
    //字段序列
    public static String EXTRA_USER_ID = "userid";
    public static String EXTRA_CAR_ID = "carid";
    public static String EXTRA_CAR_NAME = "carname";
    public static String EXTRA_TAG_ID = "tagid";
    public static String EXTRA_TAG_NAME = "tagname";
    public static String EMPTY_EXTRA = "";

    /**
     * 登录类型: none, QQ and WeChat. The WeChat value is the loginType its cookie carries.
     */
    public static final int LOGIN_TYPE_NULL = 0;
    public static final int LOGIN_TYPE_QQ = 1;
    public static final int LOGIN_TYPE_WEIXIN = 3;
    public static final int LOGIN_QQ = LOGIN_TYPE_QQ;
    public static final int LOGIN_WEIXIN = LOGIN_TYPE_WEIXIN;

    /**
     * 微信开放平台的应用id
     */
    public static final String WEIXIN_APP_ID = "wx0000000000000000";

    /**
     * 论坛发帖类型: a buy-car-help article, and a question.
     */
    public static final String BBS_POST_TYPE = "2";
    public static final String CREATE_QUESTION_PARAM = "1";

    /**
     * 缓存有效时间 (ms): data newer than this is used without asking the server again.
     */
    public static final long CACHE_MIN_TIME = 10 * 60 * 1000L;
    public static final long HOME_CACHE_MIN_TIME = 5 * 60 * 1000L;

}
