/*
 * Turns the raw response text of an HTTP request into a model object, picking the parser by the
 * request's HttpTag. parseResponse reads the tag from the HttpDataRequest and switches over it.
 * Each case hands the text to one ResponseParser method, together with a target class or a Gson
 * TypeToken type and, for wrapped payloads, a field name such as "data". A few cases also pass
 * parameters read back from the same request. HttpTag lists the request kinds, each with an int
 * code, and the nested TypeToken subclasses carry the generic list types that Java would otherwise
 * erase at runtime.
 */
package com.tencent.qqcar.manager.http;

import java.lang.reflect.Type;
import java.util.ArrayList;

import com.google.gson.reflect.TypeToken;
import com.tencent.qqcar.manager.ResponseParser;
import com.tencent.qqcar.model.ActivityDetail;
import com.tencent.qqcar.model.Advisor;
import com.tencent.qqcar.model.AdvisorComment;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CounselorInfo;
import com.tencent.qqcar.model.Discount;
import com.tencent.qqcar.model.HomeDataModel;
import com.tencent.qqcar.model.HomeV2DataModel;
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.model.PreviewImages;
import com.tencent.qqcar.model.SearchTip;
import com.tencent.qqcar.model.CarList;
import com.tencent.qqcar.model.DataVersion;
import com.tencent.qqcar.model.DealerInfo;
import com.tencent.qqcar.model.DiscountDetailResp;
import com.tencent.qqcar.model.DiscountResp;
import com.tencent.qqcar.model.DiscountVersion;
import com.tencent.qqcar.model.EnquiryInfo;
import com.tencent.qqcar.model.ImagesResp;
import com.tencent.qqcar.model.ModelResponseRet;
import com.tencent.qqcar.model.QQInfoResponse;
import com.tencent.qqcar.model.SearchConfig;
import com.tencent.qqcar.model.SearchResult;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.WeiXinOAuthAndUserInfo;
import com.tencent.qqcar.model.WeixinOAuth;
import com.tencent.qqcar.utils.LogUtil;

public class HttpTagDispatch {
	
	/**
	 * Log tag built from the simple class name, so it reads "HttpTagDispatch" in the log output.
	 */
	private static final String TAG = HttpTagDispatch.class.getSimpleName();
	
    /**
     * Returns a plain Object whose real type depends only on the tag, so callers must cast by tag:
     * for example, CAR_LIST gives a CarList and ADVICE_FEEDBACK gives a Boolean. A tag with no
     * case below, such as ATTENTION_LIST, falls to the default and throws
     * IllegalArgumentException. A null tag is logged without trouble at the second log line but
     * throws NullPointerException at the switch.
     */
    public static Object parseResponse(HttpDataRequest httpRequest, String responseData) {

    	// The "" + prefix turns a null URL into the text "null" instead of passing null to the
    	// logger.
    	LogUtil.logDebug("httpRequest", "" + httpRequest.getUrl());
    	LogUtil.logDebug(TAG, "ResponseData [tag=" + httpRequest.getTag() + ", json=" + responseData + "]");
        HttpTag httpTag = httpRequest.getTag();
        Object object;

        // The switch compares enum constants by identity, not by their nativeInt codes, so
        // renumbering a constant does not change which parser runs.
        switch (httpTag) {
            case NEWS_DETAIL:
                object = ResponseParser.parseNewsDetail(responseData);
                break;
            case NEWS_LIST:
                object = ResponseParser.parseNewsList(responseData);
                break;
            case HOME_DATA:
                object = ResponseParser.parseNestedObject(responseData, HomeDataModel.class, "data");
                break;
            case HOMEV2_DATA:
            	object = ResponseParser.parseNestedObject(responseData, HomeV2DataModel.class, "data");
            	break;
            case HOMEV2_MORE_NEWS:
            	// Reuses AutoSearchNewsListType, so this case yields the same ArrayList<News>
            	// shape as AUTO_SEARCH_NEWS. It goes through parseArrayField with field "data"
            	// rather than parseTypedField with "newsList".
            	object = ResponseParser.parseArrayField(responseData, new AutoSearchNewsListType().getType(), "data");
            	break;
            case CITY_LIST:
                object = ResponseParser.parseCarCityMap(responseData);
                break;
            case BRAND_LIST:
                object = ResponseParser.parseBrandModel(responseData);
                break;
            case SERIAL_LIST:
                // The brandid value is read back from the parameters the request was built with,
                // not from the response text.
                object = ResponseParser.parseManufactureList(responseData, 
                		httpRequest.getParam("brandid"));
                break;
            case CAR_SEARCH:
                // type0 is declared inside the switch block, so it stays in scope for later cases;
                // HOT_SEARCH_LIST reassigns it before use, because it is not definitely assigned
                // when control jumps straight to that case.
                Type type0 = new CarSearchListType().getType();
                object = ResponseParser.parseArrayField(responseData, type0, "data");
                break;
            case SERIAL_PREIMAGES:
                object = ResponseParser.parseNestedObject(responseData, PreviewImages.class, "data");
                break;
            case SERIAL_IMAGES:
            case SERIAL_IMAGES_MORE:
                object = ResponseParser.parseObject(responseData, ImagesResp.class);
                break;
            case CAR_LIST:
            case CAR_LIST_MORE:
                object = ResponseParser.parseObject(responseData, CarList.class);
                break;
            case FIND_CAR_LIST:
                object = ResponseParser.parseObject(responseData, CarList.class);
                break;
            case CAR_SERIES:
                // Needs two values read back from the request, serialid and cityid, besides the
                // response text.
                object = ResponseParser.parseCarInfoAndCache(responseData, 
                		httpRequest.getParam("serialid"),
                		httpRequest.getParam("cityid")
                		);
                break;
            case SEARCH_CAR_CONDITION:
                object = ResponseParser.parseNestedObject(responseData, SearchConfig.class, "data");
                break;
            case MODEL_LIST:
                object = ResponseParser.parseObject(responseData, ModelResponseRet.class);
                break;
            case MODEL_DEALER_LIST:
                object = ResponseParser.parseNestedObject(responseData, DealerInfo.class, "data");
                break;
            case DISCOUNT_PRICE:
                object = ResponseParser.parseNestedObject(responseData, DiscountResp.class, "data");
                break;
            case DISCOUNT_DETAIL:
                object = ResponseParser.parseNestedObject(responseData, DiscountDetailResp.class, "data");
                break;
            case CAR_CONFIG_LIST:
                object = ResponseParser.parseCarConfigMap(responseData);
                break;
            case HOT_SEARCH_LIST:
                type0 = new HotSearchListType().getType();
                // The only list case whose payload sits under "hotSearch" rather than "data".
                object = ResponseParser.parseArrayField(responseData, type0, "hotSearch");
                break;
            case QQ_REG_USER:
            case WEIXIN_REG_USER:
                object = ResponseParser.parseObject(responseData, QQInfoResponse.class);
                break;
            case UPDATE_USER:
                object = ResponseParser.parseObject(responseData, QQInfoResponse.class);
                break;
            case CAR_ENQUIRY:
                object = ResponseParser.parseObject(responseData, EnquiryInfo.class);
                break;
            case CHECK_DATA_VERSION:
            	object = ResponseParser.parseObject(responseData, DataVersion.class);
                break;
            case ADVICE_FEEDBACK:
            	// The response text is ignored and the result is an autoboxed Boolean TRUE, so any
            	// body that reaches this point yields the same result.
            	object = true;
            	break;
            case URL_ATTENTION_OPERATE:
            case URL_ATTENTION_OPERATE_LOGIN:
            	object = ResponseParser.parseObject(responseData, State.class);
            	break;
            case MY_ATTENTIONS:
            	object = ResponseParser.parseObject(responseData, CarList.class);
            	break;
            case SIGN_UP:
                object = ResponseParser.parseObject(responseData, QQInfoResponse.class);
            	break;
            case ACT_DETAIL:
                object = ResponseParser.parseNestedObject(responseData, ActivityDetail.class, "data");
            	break;
            case REFRESH_WEIXIN_ACCESS_TOKEN:
                object = ResponseParser.parseNestedObject(responseData, WeixinOAuth.class, "data");
            	break;
            case GET_WEIXIN_ACCESS_TOKEN_AND_USERINFO:
                object = ResponseParser.parseObject(responseData, WeiXinOAuthAndUserInfo.class);
            	break;
            case GET_ADVISORS:
            case GET_ADVISORS_MORE:
            	// Like type0, type is declared here and reused by later cases in the same switch
            	// block; each of those cases assigns it before passing it on.
            	Type type = new GetAdvisorsListType().getType();
            	object = ResponseParser.parseArrayField(responseData, type, "data");
            	break;
            case THUMB_IMAGES:
            case THUMB_IMAGES_MORE:
            	object = ResponseParser.parseObject(responseData, ImagesResp.class);
            	break;
            case SHARE_TO_QQ_WEIBO:
            	object = ResponseParser.parseState(responseData);
            	break;
            case YAOHAO_CITY_LIST:
            	object = ResponseParser.parseYaoHaoCities(responseData);
            	break;
            case YAOHAO_RESULT:
            	// YAOHAO_RESULT passes null as the first argument to parseYaoHaoResults, with the
            	// text second.
            	object = ResponseParser.parseYaoHaoResults(null, responseData);
            	break;
            case ADVISOR_COMMENTS:
            	type = new AdvisorCommentsListType().getType();
                // The advisor, counselor and auto-search list cases call parseTypedField, while
                // the history lists below call parseArrayField, even with the same "data" field;
                // keep the method paired with each tag when editing a case.
                object = ResponseParser.parseTypedField(responseData, type, "data");
            	break;
            case ADVISOR_COMMENT:
            	object = ResponseParser.parseObject(responseData, State.class);
            	break;
            case ADVISOR_SERIALS:
            	type = new AdvisorSerialsListType().getType();
            	object = ResponseParser.parseTypedField(responseData, type, "data");
            	break;
            case GET_ADVISORS_LIST:
            	type = new AdvisorListType().getType();
            	object = ResponseParser.parseTypedField(responseData, type, "data");
            	break;
            case OPERATE_COUNSELOR:
            	object = ResponseParser.parseObject(responseData, State.class);
            	break;
            case OPERATE_COUNSELOR_LOGIN:
            	object = ResponseParser.parseObject(responseData, State.class);
            	break;
            case COUNSELOR_FROM_SERVER:
            	type = new CounselorListType().getType();
            	object = ResponseParser.parseTypedField(responseData, type, "data");
            	break;
            case ASK_FRIEND_START_VOTE:
            	object = ResponseParser.parseVoteShareInfo(responseData);
            	break;
            case ASK_FRIEND_GET_VOTE_RESULT:
            	object = ResponseParser.parseVoteList(responseData);
            	break;
            case ASK_FRIEND_UPDATE_VOTE_STATUS:
            	object = ResponseParser.parseState(responseData);
            	break;
            case DISCOUNT_VERSION:
           		object = ResponseParser.parseObject(responseData, DiscountVersion.class);
            	break;
            case AUTO_SEARCH:
            	object = ResponseParser.parseObject(responseData, SearchResult.class);
            	break;
            case AUTO_SEARCH_DISCOUNT:
            	type = new AutoSearchDiscountListType().getType();
                object = ResponseParser.parseTypedField(responseData, type, "data");
            	break;
            case AUTO_SEARCH_NEWS:
            	type = new AutoSearchNewsListType().getType();
                // AUTO_SEARCH_NEWS is the one list case keyed on "newsList".
                object = ResponseParser.parseTypedField(responseData, type, "newsList");
            	break;
            case OPERATE_SERIAL_HISTORY:
            	object = ResponseParser.parseObject(responseData, State.class);
            	break;
            case SERIAL_HISTORY_LIST:
            	type = new SerialHistoryListType().getType();
            	object = ResponseParser.parseArrayField(responseData, type, "data");
            	break;
            case OPERATE_DISCOUNT_HISTORY:
            	object = ResponseParser.parseObject(responseData, State.class);
            	break;
            case DISCOUNT_HISTORY_LIST:
            	type = new DiscountHistoryListType().getType();
            	object = ResponseParser.parseArrayField(responseData, type, "data");
            	break;
            case OPERATE_NEWS_HISTORY:
            	object = ResponseParser.parseObject(responseData, State.class);
            	break;
            case NEWS_HISTORY_LIST:
            	type = new NewsHistoryListType().getType();
            	object = ResponseParser.parseArrayField(responseData, type, "data");
            	break;
            default:
                // The message holds the tag's enum name; it is reached for any constant without a
                // case, currently ATTENTION_LIST.
                throw new IllegalArgumentException("Unknown HttpTag for request: " + httpRequest.getTag());
        }

        // Whatever the chosen parser produced is returned unchanged; no case here wraps or checks
        // it.
        return object;
    }
    
	/**
	 * Request kinds, each carrying an int code. The codes run from 1 to 72 with gaps at 24, 35, 37
	 * to 39, 43, 68 and 69, and no two constants share one. Adding a constant without a matching
	 * case in parseResponse makes that request throw at dispatch.
	 */
	public static enum HttpTag {

        // 取城市列表
        CITY_LIST(1),
        // 搜索车型数据列表
        CAR_SEARCH(2),
        // 首次加载车型数据列表
        CAR_LIST(3),
        // 加载更多车型数据列表
        CAR_LIST_MORE(4),
        // 找车车型列表
        FIND_CAR_LIST(5),
        // 车型首页 动态获取筛选条件
        SEARCH_CAR_CONDITION(6),
        // 取我的关注车系列表信息
        ATTENTION_LIST(7),
        // 品牌列表
        BRAND_LIST(8),
        // 车系列表
        SERIAL_LIST(9),
        // QQ注册用户
        QQ_REG_USER(10),
        // 更新用户信息
        UPDATE_USER(11),
        // 车型列表
        MODEL_LIST(12),
        // 车型更多配置
        CAR_CONFIG_LIST(13),
        // 车系对应4S店列表
        MODEL_DEALER_LIST(14),
        // 车型降价
        DISCOUNT_PRICE(15),
        // 车系接口（单个车系）
        CAR_SERIES(16),
        // 降价详情
        DISCOUNT_DETAIL(17),
        // 热门车系
        HOT_SEARCH_LIST(18),
        // 车系效果图
        SERIAL_PREIMAGES(19),
        // 效果图后台数据
        SERIAL_IMAGES(20),
        // 效果图后台数据
        SERIAL_IMAGES_MORE(21),
        // 检查数据版本
        CHECK_DATA_VERSION(22),
        // 意见反馈
        ADVICE_FEEDBACK(23),
        // 关注
        URL_ATTENTION_OPERATE(25),
        // 登陆后关注
        URL_ATTENTION_OPERATE_LOGIN(26),
        // 车系关注列表
        MY_ATTENTIONS(27),
        // 提交询价信息
        CAR_ENQUIRY(28),
        // 活动详情
        ACT_DETAIL(29),
        // 活动报名
        SIGN_UP(30),
        // 新闻列表
        NEWS_LIST(31),
        // 新闻详情
        NEWS_DETAIL(32),
        // 取得微信access token和用户信息
        GET_WEIXIN_ACCESS_TOKEN_AND_USERINFO(33),
        // 刷新微信access token
        REFRESH_WEIXIN_ACCESS_TOKEN(34),
        // 微信注册用户
        WEIXIN_REG_USER(36),
        // 获得首页首次显示的数据
        HOME_DATA(40),
        // 顾问列表(首次)
        GET_ADVISORS(41),
        // 顾问列表(加载更多)
        GET_ADVISORS_MORE(42),
        // 缩略图效果图(首次)
        THUMB_IMAGES(44),
        // 缩略图效果图(加载更多)
        THUMB_IMAGES_MORE(45),
        // 分享到腾讯微博
        SHARE_TO_QQ_WEIBO(46),
        // 摇号城市列表
        YAOHAO_CITY_LIST(47),
        // 摇号列表
        YAOHAO_RESULT(48),
        // 首页V2
        HOMEV2_DATA(49),
        // 顾问点评列表
        ADVISOR_COMMENTS(50),
        // 顾问点评
        ADVISOR_COMMENT(51),
        // 顾问车系
        ADVISOR_SERIALS(52),
        // 所有顾问列表
        GET_ADVISORS_LIST(53),
        // 求好友发起投票
        ASK_FRIEND_START_VOTE(54),
        // 求好友得到投票结果
        ASK_FRIEND_GET_VOTE_RESULT(55),
        // 求好友更新观看投票结果状态
        ASK_FRIEND_UPDATE_VOTE_STATUS(56),
        // 首页V2更多热门新闻
        HOMEV2_MORE_NEWS(57),
        // 顾问关注用户(第三方登录前)
        OPERATE_COUNSELOR(58),
        // 验证最新降价数据版本
        DISCOUNT_VERSION(59),
        // 顾问关注用户 - 操作(第三方登录后)
        OPERATE_COUNSELOR_LOGIN(60),
        // 顾问关注用户 - 取得顾问列表(第三方登录后)
        COUNSELOR_FROM_SERVER(61),
        // 车系浏览记录 - 操作
        OPERATE_SERIAL_HISTORY(62),
        // 车系浏览记录 - 取得列表
        SERIAL_HISTORY_LIST(63),
        // 降价浏览记录 - 操作
        OPERATE_DISCOUNT_HISTORY(64),
        // 降价浏览记录 - 取得列表
        DISCOUNT_HISTORY_LIST(65),
        // 新闻浏览记录 - 操作
        OPERATE_NEWS_HISTORY(66),
        // 新闻浏览记录 - 取得列表
        NEWS_HISTORY_LIST(67),
        // 自动搜索接口
        AUTO_SEARCH(70),
        // 自动搜索降价
        AUTO_SEARCH_DISCOUNT(71),
        //自动搜索新闻
        AUTO_SEARCH_NEWS(72);
		
		/**
		 * Enum constructors are implicitly private; this one only stores the code given in each
		 * constant's declaration.
		 */
		private HttpTag(int value) {
			this.nativeInt = value;
		}
		
		/**
		 * Package-private and final, so it is set once per constant and readable elsewhere in this
		 * package; nothing in this class reads it.
		 */
		final int nativeInt;

	}

	/**
	 * Each subclass fixes its generic argument in its superclass declaration, so getType() on a
	 * new instance returns the full parameterized type, here ArrayList<SearchTip>, for Gson to
	 * build list elements of the right class. Every call site creates a fresh instance.
	 */
	static class CarSearchListType extends TypeToken<ArrayList<SearchTip>> {}
	static class HotSearchListType extends TypeToken<ArrayList<Car>> {}
	static class GetAdvisorsListType extends TypeToken<ArrayList<Advisor>> {}
	static class AdvisorCommentsListType extends TypeToken<ArrayList<AdvisorComment>> {}
	/**
	 * HotSearchListType, AdvisorSerialsListType and SerialHistoryListType all describe
	 * ArrayList<Car>; they are separate classes, but getType() gives equal types for each.
	 */
	static class AdvisorSerialsListType extends TypeToken<ArrayList<Car>> {}
	/**
	 * AdvisorListType and CounselorListType both describe ArrayList<CounselorInfo>, used by
	 * GET_ADVISORS_LIST and COUNSELOR_FROM_SERVER in turn.
	 */
	static class AdvisorListType extends TypeToken<ArrayList<CounselorInfo>> {}
	static class CounselorListType extends TypeToken<ArrayList<CounselorInfo>> {}
	static class AutoSearchDiscountListType extends TypeToken<ArrayList<Discount>> {}
	/**
	 * Shared by HOMEV2_MORE_NEWS and AUTO_SEARCH_NEWS, so changing its element type changes the
	 * result of both tags.
	 */
	static class AutoSearchNewsListType extends TypeToken<ArrayList<News>> {}
	static class SerialHistoryListType extends TypeToken<ArrayList<Car>> {}
	static class DiscountHistoryListType extends TypeToken<ArrayList<Discount>> {}
	/**
	 * Used only by NEWS_HISTORY_LIST; DiscountHistoryListType and AutoSearchDiscountListType
	 * likewise both describe ArrayList<Discount>.
	 */
	static class NewsHistoryListType extends TypeToken<ArrayList<News>> {}
}
