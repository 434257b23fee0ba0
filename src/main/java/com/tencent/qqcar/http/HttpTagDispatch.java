/*
 * Turns the raw text body of a finished HTTP request into a typed result, chosen by the request's
 * tag. HttpTag lists every request kind, each with a fixed integer code. parseByTag reads the tag
 * from the HttpRequest and picks one ResponseParser call for it. That call gets either a model
 * class or a Gson generic Type, often a JSON field name, and for a few tags values read back from
 * the request's common parameters. The result comes back as a plain Object, so the caller must
 * know from the tag which type to cast it to.
 */
package com.tencent.qqcar.http;

import com.google.gson.reflect.TypeToken;
import com.tencent.qqcar.manager.ResponseParser;
import com.tencent.qqcar.model.ActivityDetail;
import com.tencent.qqcar.model.Advisor;
import com.tencent.qqcar.model.AdvisorComment;
import com.tencent.qqcar.model.AdvisorDetailResp;
import com.tencent.qqcar.model.AnchorDetail;
import com.tencent.qqcar.model.Auction;
import com.tencent.qqcar.model.BBSBuyCarHelpModel;
import com.tencent.qqcar.model.BBSCreateArticleResp;
import com.tencent.qqcar.model.BBSMineModel;
import com.tencent.qqcar.model.BBSMineResponse;
import com.tencent.qqcar.model.BBSTopic;
import com.tencent.qqcar.model.Car;
import com.tencent.qqcar.model.CounselorInfo;
import com.tencent.qqcar.model.CarList;
import com.tencent.qqcar.model.DataVersion;
import com.tencent.qqcar.model.DealerHomeData;
import com.tencent.qqcar.model.DealerHomeSerialList;
import com.tencent.qqcar.model.DealerInfo;
import com.tencent.qqcar.model.Discount;
import com.tencent.qqcar.model.DiscountArticle;
import com.tencent.qqcar.model.DiscountDetail;
import com.tencent.qqcar.model.DiscountDetailResp;
import com.tencent.qqcar.model.DiscountResp;
import com.tencent.qqcar.model.DiscountVersion;
import com.tencent.qqcar.model.EnquiryInfo;
import com.tencent.qqcar.model.Favorable;
import com.tencent.qqcar.model.HomeSalesPromotion;
import com.tencent.qqcar.model.HotSearchList;
import com.tencent.qqcar.model.ImageGroup;
import com.tencent.qqcar.model.ImagesResp;
import com.tencent.qqcar.model.InfoNews;
import com.tencent.qqcar.model.KoubeiAddVoteResp;
import com.tencent.qqcar.model.KoubeiDealerListResp;
import com.tencent.qqcar.model.KoubeiDetailModel;
import com.tencent.qqcar.model.KoubeiListResp;
import com.tencent.qqcar.model.LiveAlbum;
import com.tencent.qqcar.model.LiveAnchor;
import com.tencent.qqcar.model.LiveAttentionModel;
import com.tencent.qqcar.model.LiveComment;
import com.tencent.qqcar.model.LiveCommentResponse;
import com.tencent.qqcar.model.LiveHomeData;
import com.tencent.qqcar.model.LiveListData;
import com.tencent.qqcar.model.LivePraise;
import com.tencent.qqcar.model.LiveRankingByAnchor;
import com.tencent.qqcar.model.LiveRecommend;
import com.tencent.qqcar.model.LoginResponse;
import com.tencent.qqcar.model.Lottery;
import com.tencent.qqcar.model.LotteryHomeData;
import com.tencent.qqcar.model.ModelDetail;
import com.tencent.qqcar.model.ModelResponseRet;
import com.tencent.qqcar.model.MsgItemList;
import com.tencent.qqcar.model.MsgModuleList;
import com.tencent.qqcar.model.MyOrderListResp;
import com.tencent.qqcar.model.NewEnergyHomeData;
import com.tencent.qqcar.model.NewEnergySearchConfig;
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.model.NewsCommentListResp;
import com.tencent.qqcar.model.NewsCommentModel;
import com.tencent.qqcar.model.NewsPictureModelList;
import com.tencent.qqcar.model.NewsPriceDetail;
import com.tencent.qqcar.model.NewsPriceModelList;
import com.tencent.qqcar.model.PersonalSwitch;
import com.tencent.qqcar.model.SearchConfig;
import com.tencent.qqcar.model.SearchResult;
import com.tencent.qqcar.model.SearchTip;
import com.tencent.qqcar.model.SerialVideo;
import com.tencent.qqcar.model.SerialsNewsResp;
import com.tencent.qqcar.model.ShopCreateOrUpdateResult;
import com.tencent.qqcar.model.ShopEnterCardModel;
import com.tencent.qqcar.model.ShopVerifyTicket;
import com.tencent.qqcar.model.ShowListInfo;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.model.UCBaseData;
import com.tencent.qqcar.model.UCarList;
import com.tencent.qqcar.model.VideoAlbum;
import com.tencent.qqcar.model.VideoLive;
import com.tencent.qqcar.model.WeiXinOAuthAndUserInfo;
import com.tencent.qqcar.model.WeixinOAuth;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no fields of its own: the only code is the enum and one static method, so it is never
 * instantiated and every call works only on its arguments.
 */
public class HttpTagDispatch {

    /**
     * 异步获取数据tag
     */
    public enum HttpTag {

        /**
         * Codes are set by hand and are not the enum ordinals: they start at 1, leave gaps (23,
         * 24, 35, 39 and others are never used), and rise in declaration order with no value
         * repeated; a new constant needs a code not already taken.
         */
        CITY_LIST(1), CAR_SEARCH(2), CAR_LIST(3), CAR_LIST_MORE(4), FIND_CAR_LIST(5), SEARCH_CAR_CONDITION(6),
        ATTENTION_LIST(7), BRAND_LIST(8), SERIAL_LIST(9), QQ_REG_USER(10), UPDATE_USER(11),
        MODEL_LIST(12), CAR_CONFIG_LIST(13), MODEL_DEALER_LIST(14), DISCOUNT_PRICE(15), CAR_SERIES(16),
        DISCOUNT_DETAIL(17), HOT_SEARCH_LIST(18),
        SERIAL_PREIMAGES(19), SERIAL_IMAGES(20), SERIAL_IMAGES_MORE(21), CHECK_DATA_VERSION(22),
        URL_ATTENTION_OPERATE(25), URL_ATTENTION_OPERATE_LOGIN(26), MY_ATTENTIONS(27), CAR_ENQUIRY(28),
        // 活动详情
        ACT_DETAIL(29),
        SIGN_UP(30), NEWS_LIST(31), NEWS_DETAIL(32), GET_WEIXIN_ACCESS_TOKEN_AND_USERINFO(33), REFRESH_WEIXIN_ACCESS_TOKEN(34),
        WEIXIN_REG_USER(36), SAME_LEVEL_PRICE(37), MODEL_DETAIL(38),
        // 顾问列表(首次、加载更多)
        GET_ADVISORS(41), GET_ADVISORS_MORE(42),
        THUMB_IMAGES(44), THUMB_IMAGES_MORE(45), SHARE_TO_QQ_WEIBO(46),
        YAOHAO_CITY_LIST(47), YAOHAO_RESULT(48), HOMEV8_DATA(49),
        // 顾问点评列表、顾问点评、所有顾问列表
        ADVISOR_COMMENTS(50), ADVISOR_COMMENT(51), GET_ADVISORS_LIST(53),
        ASK_FRIEND_START_VOTE(54), ASK_FRIEND_GET_VOTE_RESULT(55), ASK_FRIEND_UPDATE_VOTE_STATUS(56),

        // 优惠活动接口
        DISCOUNT_VERSION(59),

        OPERATE_SERIAL_HISTORY(62), SERIAL_HISTORY_LIST(63),
        OPERATE_DISCOUNT_HISTORY(64), DISCOUNT_HISTORY_LIST(65),
        OPERATE_NEWS_HISTORY(66), NEWS_HISTORY_LIST(67), AUTO_SEARCH(70),
        AUTO_SEARCH_DISCOUNT(71), AUTO_SEARCH_NEWS(72),
        // 4sdm
        DEALER_HOME_DATA(74), DEALER_HOME_MORE_DATA(75), DEALER_SIMPLE_DISCOUNT(76), MODEL_DEALER_PRICE(77), DEALER_DISCOUNT(78),
        INFO_NEWS_TAB(79), VIDEO_LIST(89), HOME_SALES_PROMOTION(90),

        // 二手车
        UC_CAR_LIST(93), UC_CAR_LIST_MORE(94), UC_BASE_DATA(100), UC_HOME(101), UC_SERIES(102), UC_ENQUIRY(103), UC_HOT_SEARCH_LIST(104),

        AUTO_SHOW_LIST(105), AUTO_SHOW_LIST_MORE(106),

        // 提交信鸽token
        UPLOAD_XGTOKEN(107),

        YAOHAO_LIST(108), YAOHAO_DELETE(109), YAOHAO_ADD(110), REPORT_DEALER(111), OFFLINE_ATTENTION(112),

        // 店中店
        SHOP_CREATE_ENTER_CARD(113), SHOP_CHECK_TICKET(114), SHOP_VERIFY_TICKET(115), SHOP_CHECK_CARD_STATUS(116),
        SHOP_ADD_OR_DELETE_CARD(117), SHOP_INFO(118), SHOP_PROVINCE_LIST(119), SHOP_UPDATE_ENTER_CARD(120),
        SHOP_GET_MORE_ENTER_CARD(121),

        // 直播间
        LIVE_DETAIL(122), LIVE_GET_COMMENTS(123), LIVE_SEND_COMMENT(124), LIVE_PRAISE(125), LIVE_REFRESH_NUMBERS(126),

        BBS_CREATE(127), BBS_LIST(128), UPLOAD_USER_SELECTION(129),
        SHOP_WITHDRAW_REGISTER(130), SHOP_CLAIM_CARD(131), SHOP_CLAIM_LIST(132),

        // 彩票
        CHECK_HOME(133), CHECK_LOTTERY(134), CHECK_LOTTERY_HISTORY(135), PERSONAL_SWITCH(136), CHECK_LOTTERY_BIND_QQ(137),

        LIVE_RESERVE(138), LIVE_CANCEL_RESERVE(139),
        SERIAL_VIDEO_LIST(140), BBS_BUY_CAR_HELP(141), BBS_TAG_LIST(143), BBS_SEND_POST(144),
        LIVE_SELECTED_HOME(145), LIVE_ALBUM(146), LIVE_RECOMMEND(147), LIVE_ORDER_LIST(148),

        // 口碑
        KOUBEI_LIST(149), KOUBEI_DEALER_LIST(150), KOUBEI_COMMIT(151), KOUBEI_ADDVOTE(152), KOUBEI_DETAIL(153),

        LIVE_ANCHOR_DETAILS(154), LIVE_ANCHOR_ATTENTION(155), LIVE_ANCHOR_CANCEL_ATTENTION(156), LIVE_RANKING_ANCHOR(157),
        LIVE_LIST(158), LIVE_MYORDER_LIST(159), LIVE_MYATTETIONANCHOR_LIST(160), LIVE_ATTENTION(161), LIVE_MTUI_ATTENTION(162),

        // 新闻评论
        NEWS_COMMENT_LIST(163), NEWS_COMMENT_UP(164), NEWS_COMMENT_PUBLISH(165),

        //消息中心
        MSG_NOTICE_MODULE_LIST(166), MSG_NOTICE_MESSAGE_LIST(167),

        BBS_SEARCH(170), UPLOAD_OWNER(171),

        //用户档案
        USER_PROFILES(172), USER_PROFILES_LIST(173),

        CAR_IDENTIFY(174),

        NEWS_PRICE_LIST(175), NEWS_PICTURE_LIST(176), DEALER_LIST(177), NEWS_PRICE_DETAIL(178),

        //新能源
        NEW_ENERGY_SEARCH_CAR_CONDITION(179), NEW_ENERGY_HOMEPAGE(180), NEW_ENERGY_HOMEPAGE_MORE_NEWS(181),

        // 顾问详情
        ADVISOR_DETAIL(182),
        // 意见反馈
        ADVICE_FEEDBACK(183),
        // 首页拍卖刷新
        HOME_REFRESH_AUCTION(184),
        // 单条降价详情
        LOWPRICE_DETAIL(185);

        /**
         * Holds the hand-set code given to the constructor, kept apart from ordinal(); for example
         * URL_ATTENTION_OPERATE has ordinal 22 but code 25, so reordering the constants changes
         * ordinals while every code stays as written.
         */
        final int nativeInt;

        /**
         * Enum constructors run once per constant when the class loads, so each code is fixed for
         * the life of the process.
         */
        HttpTag(int nativeInt) {
            this.nativeInt = nativeInt;
        }
    }

    /**
     * The tag picks the branch; the body goes to ResponseParser unchanged. Nothing here catches
     * exceptions, so anything a parser throws reaches the caller, and whatever a parser returns,
     * null included, is returned as is.
     */
    public static Object parseByTag(HttpRequest request, String response) {
        // Starts as null and every case that does not throw assigns it once before its break.
        Object obj = null;
        // Shared by every case that needs a generic list type; each such case sets it right before
        // use, so a value left from no other case is ever read.
        Type type = null;
        // A switch on an enum throws NullPointerException if getTag() returns null, before any
        // case runs. Case order has no effect on which branch runs, since each label is a distinct
        // constant.
        switch (request.getTag()) {
        case BRAND_LIST:
            obj = ResponseParser.parseBrandModel(response);
            break;
        case CITY_LIST:
            obj = ResponseParser.parseCarCityMap(response);
            break;
        case HOT_SEARCH_LIST:
            // Parses the whole body into HotSearchList, with no field name, unlike the
            // parseNestedObject cases that pass "data".
            obj = ResponseParser.parseObject(response, HotSearchList.class);
            break;
        case HOMEV8_DATA:
            obj = ResponseParser.parseHomeV8Data(response);
            break;
        // The only case that reads "brandid" from the request's common parameters and hands it to
        // the parser alongside the body.
        case SERIAL_LIST:
            // Declared inside the switch block, so its scope runs to the end of the switch even
            // though only this case uses it.
            String brandId = request.getCommonParam("brandid");
            obj = ResponseParser.parseManufactureList(response, brandId);
            break;
        case MODEL_LIST:
            obj = ResponseParser.parseObject(response, ModelResponseRet.class);
            break;
        case CAR_CONFIG_LIST:
            obj = ResponseParser.parseCarConfigMap(response);
            break;
        // These three tags each call parseNestedObject with DealerInfo and "data"; they stay as
        // separate cases, so any one can change parser without touching the others.
        case MODEL_DEALER_LIST:
            obj = ResponseParser.parseNestedObject(response, DealerInfo.class, "data");
            break;
        case MODEL_DEALER_PRICE:
            obj = ResponseParser.parseNestedObject(response, DealerInfo.class, "data");
            break;
        case DEALER_LIST:
        	obj = ResponseParser.parseNestedObject(response, DealerInfo.class, "data");
    			break;
        // Passes "serialid" and "cityid" from the request as well as the body, so the parser gets
        // the request values and does not have to read them from the response.
        case CAR_SERIES:
            String serialId = request.getCommonParam("serialid");
            // Declared here, cityId stays in scope for the later UC_HOME and UC_SERIES cases,
            // which assign it before reading. A jump straight to those labels skips this
            // initializer, so moving this case below them, or dropping their own assignments,
            // stops the code from compiling.
            String cityId = request.getCommonParam("cityid");
            obj = ResponseParser.parseCarInfoAndCache(response, serialId, cityId);
            break;
        case MODEL_DETAIL:
            obj = ResponseParser.parseNestedObject(response, ModelDetail.class, "data");
            break;
        case DISCOUNT_PRICE:
            obj = ResponseParser.parseNestedObject(response, DiscountResp.class, "data");
            break;
        case DISCOUNT_DETAIL:
            // DISCOUNT_DETAIL parses the whole body into DiscountDetailResp, while LOWPRICE_DETAIL
            // below reads only the "data" field into DiscountDetail, so the two detail tags yield
            // different types.
            obj = ResponseParser.parseObject(response, DiscountDetailResp.class);
            break;
        case LOWPRICE_DETAIL:
            obj = ResponseParser.parseNestedObject(response, DiscountDetail.class, "data");
            break;
        // A first page and its "more" page share one case through fall-through, so both results
        // have the same type and the caller can treat them alike; the same pattern covers the
        // images, car list, used-car list and auto show tags.
        case THUMB_IMAGES:
        case THUMB_IMAGES_MORE:
            obj = ResponseParser.parseObject(response, ImagesResp.class);
            break;
        case SERIAL_IMAGES:
        case SERIAL_IMAGES_MORE:
            obj = ResponseParser.parseImageList(response);
            break;
        case SERIAL_PREIMAGES:
            // The anonymous TypeToken subclass keeps the full generic type ArrayList of ImageGroup
            // at runtime, which a plain class literal cannot do because of erasure.
            type = new TypeToken<ArrayList<ImageGroup>>() {}.getType();
            // parseArrayField and parseTypedField both take a Type and a field name; each tag is
            // fixed to one of them, so switching a tag to the other routes its body through a
            // different ResponseParser method.
            obj = ResponseParser.parseArrayField(response, type, "data");
            break;
        case NEWS_LIST:
            obj = ResponseParser.parseObject(response, SerialsNewsResp.class);
            break;
        case NEWS_DETAIL:
            obj = ResponseParser.parseNewsDetail(response);
            break;
        case CAR_ENQUIRY:
            obj = ResponseParser.parseObject(response, EnquiryInfo.class);
            break;
        case SAME_LEVEL_PRICE:
            // Gets a list of Car from the "data" field through parseTypedField, while
            // SERIAL_HISTORY_LIST uses parseArrayField for the same element type.
            type = new TypeToken<ArrayList<Car>>() {}.getType();
            obj = ResponseParser.parseTypedField(response, type, "data");
            break;
        case DEALER_DISCOUNT:
        	obj = ResponseParser.parseNestedObject(response, DiscountArticle.class,"data");
        	break;
        case SIGN_UP:
            obj = ResponseParser.parseObject(response, LoginResponse.class);
            break;
        case CHECK_DATA_VERSION:
            obj = ResponseParser.parseObject(response, DataVersion.class);
            break;
        // Both registration tags fall through to one LoginResponse parse; SIGN_UP and UPDATE_USER
        // give the same type from their own cases.
        case WEIXIN_REG_USER:
        case QQ_REG_USER:
        	obj = ResponseParser.parseObject(response, LoginResponse.class);
        	break;
        case UPDATE_USER:
        	obj = ResponseParser.parseObject(response, LoginResponse.class);
        	break;
        case CAR_LIST:
        case CAR_LIST_MORE:
        case FIND_CAR_LIST:
            obj = ResponseParser.parseObject(response, CarList.class);
            break;
        case CAR_SEARCH:
            // Search suggestions come back as an ArrayList of SearchTip read from the "data"
            // field.
            type = new TypeToken<ArrayList<SearchTip>>() {}.getType();
            obj = ResponseParser.parseArrayField(response, type, "data");
            break;
        case SEARCH_CAR_CONDITION:
        	obj = ResponseParser.parseNestedObject(response, SearchConfig.class,"data");
        	break;
        case GET_WEIXIN_ACCESS_TOKEN_AND_USERINFO:
        	obj = ResponseParser.parseObject(response, WeiXinOAuthAndUserInfo.class);
        	break;
        case REFRESH_WEIXIN_ACCESS_TOKEN:
        	obj = ResponseParser.parseNestedObject(response, WeixinOAuth.class, "data");
        	break;
        case DEALER_HOME_DATA:
        	obj = ResponseParser.parseObject(response, DealerHomeData.class);
        	break;
        case DEALER_HOME_MORE_DATA:
        	obj = ResponseParser.parseObject(response, DealerHomeSerialList.class);
        	break;
        case SHARE_TO_QQ_WEIBO:
        	// Uses parseRetCode, while ASK_FRIEND_UPDATE_VOTE_STATUS uses parseRetCodeDefault; the
        	// two take the same argument, so which one a tag calls is a fixed choice per case.
        	obj = ResponseParser.parseRetCode(response);
        	break;
        // These four tags all end in a plain State object, so callers of any of them cast to the
        // same type.
        case URL_ATTENTION_OPERATE_LOGIN:
        case URL_ATTENTION_OPERATE:
        case YAOHAO_ADD:
        case YAOHAO_DELETE:
        	obj = ResponseParser.parseObject(response, State.class);
        	break;
        case MY_ATTENTIONS:
            obj = ResponseParser.parseObject(response, CarList.class);
            break;
        case YAOHAO_CITY_LIST:
        	obj = ResponseParser.parseYaoHaoCities(response);
        	break;
        case YAOHAO_LIST:
        case YAOHAO_RESULT:
            // The only call that gets the whole HttpRequest, not single parameters, so the parser
            // can read whatever it needs from the request itself.
            obj = ResponseParser.parseYaoHaoResults(request, response);
            break;
        case ACT_DETAIL:
            obj = ResponseParser.parseNestedObject(response, ActivityDetail.class, "data");
            break;
        case GET_ADVISORS:
        case GET_ADVISORS_MORE:
            // Both the first advisor page and the "more" page parse "data" into an ArrayList of
            // Advisor, so results from both can go into the same list.
            type = new TypeToken<ArrayList<Advisor>>(){}.getType();
            obj = ResponseParser.parseTypedField(response, type, "data");
            break;
        case ADVISOR_DETAIL:
            obj = ResponseParser.parseNestedObject(response, AdvisorDetailResp.class, "data");
            break;
        case ADVISOR_COMMENTS:
            type = new TypeToken<ArrayList<AdvisorComment>>(){}.getType();
            obj = ResponseParser.parseTypedField(response, type, "data");
            break;
        // Posting a comment and sending feedback only report the state.
        case ADVISOR_COMMENT:
        case ADVICE_FEEDBACK:
            obj = ResponseParser.parseObject(response, State.class);
            break;
        case GET_ADVISORS_LIST:
            // The full advisor list uses CounselorInfo as its element type, not the Advisor type
            // used for GET_ADVISORS.
            type = new TypeToken<ArrayList<CounselorInfo>>(){}.getType();
            obj = ResponseParser.parseTypedField(response, type, "data");
            break;
        case HOME_REFRESH_AUCTION:
            // Reads only the "data" field into one Auction object for the home page refresh.
            obj = ResponseParser.parseNestedObject(response, Auction.class, "data");
            break;
        case ASK_FRIEND_START_VOTE:
            obj = ResponseParser.parseVoteShareInfo(response);
            break;
        case ASK_FRIEND_GET_VOTE_RESULT:
            obj = ResponseParser.parseVoteList(response);
            break;
        case ASK_FRIEND_UPDATE_VOTE_STATUS:
            // Uses the default-flavoured return-code parser; SHARE_TO_QQ_WEIBO uses parseRetCode
            // instead.
            obj = ResponseParser.parseRetCodeDefault(response);
            break;
        case DISCOUNT_VERSION:
            obj = ResponseParser.parseObject(response, DiscountVersion.class);
            break;
        case AUTO_SEARCH:
            obj = ResponseParser.parseObject(response, SearchResult.class);
            break;
        case AUTO_SEARCH_DISCOUNT:
            // Built from List, not ArrayList, so the Type differs from the ArrayList tokens above
            // even when the element class would be the same.
            type = new TypeToken<List<Discount>>(){}.getType();
            obj = ResponseParser.parseTypedField(response, type, "data");
            break;
        case AUTO_SEARCH_NEWS:
            type = new TypeToken<List<News>>(){}.getType();
            // Reads the "newsList" field, not "data"; NEW_ENERGY_HOMEPAGE_MORE_NEWS parses the
            // same List of News type from "data".
            obj = ResponseParser.parseTypedField(response, type, "newsList");
            break;
        // Writing to any of the three history stores returns only a State, while reading them back
        // uses the list cases below.
        case OPERATE_SERIAL_HISTORY:
        case OPERATE_DISCOUNT_HISTORY:
        case OPERATE_NEWS_HISTORY:
            obj = ResponseParser.parseObject(response, State.class);
            break;
        case SERIAL_HISTORY_LIST:
            // The three history lists each read "data" through parseArrayField with a List of
            // their own element type: Car, Discount and News.
            type = new TypeToken<List<Car>>(){}.getType();
            obj = ResponseParser.parseArrayField(response, type, "data");
            break;
        case DISCOUNT_HISTORY_LIST:
            // AUTO_SEARCH_DISCOUNT builds the same List of Discount type but sends it through
            // parseTypedField, so the two discount lists reach different parser methods.
            type = new TypeToken<List<Discount>>(){}.getType();
            obj = ResponseParser.parseArrayField(response, type, "data");
            break;
        case NEWS_HISTORY_LIST:
            type = new TypeToken<List<News>>(){}.getType();
            obj = ResponseParser.parseArrayField(response, type, "data");
            break;
        case DEALER_SIMPLE_DISCOUNT:
            // Dealer offers come back as a List of Favorable from "data", through parseTypedField.
            type = new TypeToken<List<Favorable>>() {}.getType();
    			obj = ResponseParser.parseTypedField(response, type, "data");
        	break;
        case VIDEO_LIST:
        	obj = ResponseParser.parseNestedObject(response, VideoAlbum.class,"data");
            	break;
        case INFO_NEWS_TAB:
            obj = ResponseParser.parseObject(response, InfoNews.class);
            break;
        case HOME_SALES_PROMOTION:
            obj = ResponseParser.parseObject(response, HomeSalesPromotion.class);
            break;
        case UC_BASE_DATA:
            // Reads used-car base data from the "data" field only.
            obj = ResponseParser.parseNestedObject(response, UCBaseData.class, "data");
            break;
        case UC_HOME:
            // Assigns the cityId declared under CAR_SERIES; the value from that case is never
            // carried over, since only one case runs per call.
            cityId = request.getCommonParam("cityid");
            obj = ResponseParser.parseUCarHomeAndCache(cityId, response);
            break;
        case UC_SERIES:
            // The car id comes from the common parameter "id", not a name tied to the car, and
            // goes to the parser with the city id and the body.
            String carId = request.getCommonParam("id");
            cityId = request.getCommonParam("cityid");
            obj = ResponseParser.parseUCarInfo(carId, cityId, response);
            break;
        case UC_ENQUIRY:
            obj = ResponseParser.parseObject(response, State.class);
            break;
        case UC_CAR_LIST:
        case UC_CAR_LIST_MORE:
            obj = ResponseParser.parseObject(response, UCarList.class);
            break;
        case UC_HOT_SEARCH_LIST:
            // Reads "cityid" inline and passes it first, before the body, the same argument order
            // as parseUCarHomeAndCache.
            obj = ResponseParser.parseHotUsedCars(request.getCommonParam("cityid"), response);
            break;
        case AUTO_SHOW_LIST:
        case AUTO_SHOW_LIST_MORE:
            obj = ResponseParser.parseNestedObject(response, ShowListInfo.class, "data");
            break;
        case UPLOAD_XGTOKEN:
            obj = ResponseParser.parseObject(response, State.class);
            break;
        case REPORT_DEALER:
            obj = ResponseParser.parseObject(response, State.class);
            break;
        case OFFLINE_ATTENTION:
            obj = ResponseParser.parseObject(response, State.class);
            break;
        case SHOP_CREATE_ENTER_CARD:
        case SHOP_UPDATE_ENTER_CARD:
        	// Creating and updating an entry card share one result type, so a caller can handle
        	// both with one code path.
        	obj = ResponseParser.parseObject(response, ShopCreateOrUpdateResult.class);
        	break;
        case SHOP_CHECK_TICKET:
        case SHOP_VERIFY_TICKET:
        	// Checking and verifying a ticket both read "data" into ShopVerifyTicket.
        	obj = ResponseParser.parseNestedObject(response, ShopVerifyTicket.class, "data");
        	break;
        case SHOP_CHECK_CARD_STATUS:
        	obj = ResponseParser.parseObject(response, State.class);
        	break;
        case SHOP_INFO:
        // Withdrawing a registration returns the same shop home result as SHOP_INFO, so the caller
        // can refresh the shop page from either reply.
        case SHOP_WITHDRAW_REGISTER:
        	obj = ResponseParser.parseShopHome(response);
			break;
        case SHOP_PROVINCE_LIST:
        	obj = ResponseParser.parseShopProvinceCities(response);
			break;
        case SHOP_ADD_OR_DELETE_CARD:
        	obj = ResponseParser.parseObject(response, State.class);
			break;
        case SHOP_CLAIM_CARD:
            obj = ResponseParser.parseObject(response, State.class);
            break;
        case SHOP_GET_MORE_ENTER_CARD:
        	// Loads further entry cards through a parser that takes only the body, unlike
        	// SHOP_CLAIM_LIST, which uses a Type and the "data" field.
        	obj = ResponseParser.parseShopEnterCards(response);
			break;
        case LIVE_DETAIL:
        // A full detail load and a refresh of the live numbers both yield a VideoLive from "data",
        // so a refresh can replace the stored object whole.
        case LIVE_REFRESH_NUMBERS:
        	obj = ResponseParser.parseNestedObject(response, VideoLive.class,"data");
        	break;
        case LIVE_GET_COMMENTS:
        	obj = ResponseParser.parseObject(response, LiveCommentResponse.class);
        	break;
        case LIVE_SEND_COMMENT:
        	// Reads the "newComment" field, not "data", so the result is the single comment just
        	// posted.
        	obj = ResponseParser.parseNestedObject(response, LiveComment.class, "newComment");
			break;
        case LIVE_PRAISE:
        	obj = ResponseParser.parseNestedObject(response, LivePraise.class,"data");
        	break;
        case LIVE_SELECTED_HOME:
        	obj = ResponseParser.parseNestedObject(response, LiveHomeData.class, "data");
        	break;
        case LIVE_ALBUM:
        	type = new TypeToken<ArrayList<LiveAlbum>>() {}.getType();
			obj = ResponseParser.parseArrayField(response, type, "data");
			break;
		case BBS_CREATE:
		case BBS_SEND_POST:
			// Creating an article and sending a post share BBSCreateArticleResp, parsed from the
			// whole body.
			obj = ResponseParser.parseObject(response, BBSCreateArticleResp.class);
			break;
		case BBS_LIST:
		case BBS_SEARCH:
			// Listing and searching articles go through one parser, so both results have the same
			// type.
			obj = ResponseParser.parseBBSArticleList(response);
			break;
        case SHOP_CLAIM_LIST:
            type = new TypeToken<List<ShopEnterCardModel>>(){}.getType();
            obj = ResponseParser.parseArrayField(response, type, "data");
            break;
        case CHECK_HOME:
            // Lottery home data and a single lottery result each come from the "data" field; the
            // history case below gives a List of Lottery instead.
            obj = ResponseParser.parseNestedObject(response, LotteryHomeData.class, "data");
            break;
        case CHECK_LOTTERY:
            obj = ResponseParser.parseNestedObject(response, Lottery.class, "data");
            break;
        case CHECK_LOTTERY_BIND_QQ:
            obj = ResponseParser.parseObject(response, State.class);
            break;
        case CHECK_LOTTERY_HISTORY:
            type = new TypeToken<List<Lottery>>(){}.getType();
            obj = ResponseParser.parseTypedField(response, type, "data");
            break;
        case LIVE_RESERVE:
            obj = ResponseParser.parseObject(response, State.class);
            break;
        case LIVE_CANCEL_RESERVE:
            obj = ResponseParser.parseObject(response, State.class);
            break;
        case PERSONAL_SWITCH:
            obj = ResponseParser.parseNestedObject(response, PersonalSwitch.class, "data");
            break;
        case SERIAL_VIDEO_LIST:
            type = new TypeToken<List<SerialVideo>>(){}.getType();
            obj = ResponseParser.parseArrayField(response, type, "data");
            break;
        case LIVE_ORDER_LIST:
        	// Gives a List of VideoLive from "data" through parseArrayField; LIVE_MTUI_ATTENTION
        	// gives the same type from a different field through parseTypedField.
        	type = new TypeToken<List<VideoLive>>() {}.getType();
			obj = ResponseParser.parseArrayField(response, type, "data");
			break;
        case BBS_BUY_CAR_HELP:
            obj = ResponseParser.parseNestedObject(response, BBSBuyCarHelpModel.class, "data");
            break;
        case BBS_TAG_LIST:
            type = new TypeToken<List<BBSTopic>>(){}.getType();
            obj = ResponseParser.parseArrayField(response, type, "data");
            break;
        case KOUBEI_LIST:
           // Parses the whole body into KoubeiListResp, while the other koubei reads below go
           // through the "data" field.
           obj = ResponseParser.parseObject(response, KoubeiListResp.class);
           break;
        case KOUBEI_COMMIT:
        	obj = ResponseParser.parseObject(response, State.class);
			break;
        case KOUBEI_DETAIL:
        	obj = ResponseParser.parseNestedObject(response, KoubeiDetailModel.class, "data");
        	break;
        case KOUBEI_DEALER_LIST:
        	obj = ResponseParser.parseNestedObject(response, KoubeiDealerListResp.class, "data");
        	break;
        case KOUBEI_ADDVOTE:
        	obj = ResponseParser.parseNestedObject(response, KoubeiAddVoteResp.class, "data");
        	break;
        case LIVE_RECOMMEND:
        	obj = ResponseParser.parseNestedObject(response, LiveRecommend.class, "data");
        	break;
        case LIVE_ANCHOR_DETAILS:
        	obj = ResponseParser.parseNestedObject(response, AnchorDetail.class, "data");
        	break;
        case LIVE_ANCHOR_ATTENTION:
        case LIVE_ANCHOR_CANCEL_ATTENTION:
        	obj = ResponseParser.parseObject(response, State.class);
        	break;
        case LIVE_RANKING_ANCHOR:
        	// Ranking and live list replies parse the whole body, not a nested field.
        	obj = ResponseParser.parseObject(response, LiveRankingByAnchor.class);
        	break;
        case LIVE_LIST:
        	obj = ResponseParser.parseObject(response, LiveListData.class);
        	break;
        case LIVE_MYORDER_LIST:
			obj = ResponseParser.parseObject(response, MyOrderListResp.class);
			break;
        case LIVE_MYATTETIONANCHOR_LIST:
        	type = new TypeToken<List<LiveAnchor>>() {}.getType();
			obj = ResponseParser.parseArrayField(response, type, "data");
			break;
        case LIVE_ATTENTION:
        	obj = ResponseParser.parseNestedObject(response, LiveAttentionModel.class, "data");
        	break;
        case LIVE_MTUI_ATTENTION:
        	type = new TypeToken<List<VideoLive>>() {}.getType();
            // Reads the "myAttentionLive" field, not "data", so the same List of VideoLive type is
            // found under a different key than in LIVE_ORDER_LIST.
            obj = ResponseParser.parseTypedField(response, type, "myAttentionLive");
            break;
        case NEWS_COMMENT_LIST:
        	obj = ResponseParser.parseObject(response, NewsCommentListResp.class);
        	break;
        case NEWS_COMMENT_UP:
        	obj = ResponseParser.parseObject(response, State.class);
			break;
        case NEWS_COMMENT_PUBLISH:
        	// Publishing a news comment returns the new comment from "data", while the upvote case
        	// above returns only a State.
        	obj = ResponseParser.parseNestedObject(response, NewsCommentModel.class, "data");
        	break;
        case MSG_NOTICE_MODULE_LIST:
            obj = ResponseParser.parseObject(response, MsgModuleList.class);
            break;
        case MSG_NOTICE_MESSAGE_LIST:
        	obj = ResponseParser.parseObject(response, MsgItemList.class);
        	break;
        case UPLOAD_USER_SELECTION:
        	obj = ResponseParser.parseObject(response, State.class);
        	break;
        case UPLOAD_OWNER:
        	obj = ResponseParser.parseObject(response, State.class);
            break;
        case USER_PROFILES:
            // parseDataField gets only a class and no field name, unlike parseNestedObject; the
            // two profile tags differ only in the class passed.
            obj = ResponseParser.parseDataField(response, BBSMineResponse.class);
            break;
        case USER_PROFILES_LIST:
            obj = ResponseParser.parseDataField(response, BBSMineModel.class);
            break;
        case CAR_IDENTIFY:
            // Car identification uses its own parser, which takes only the body.
            obj = ResponseParser.parseCarIdentifyResult(response);
            break;
        case NEWS_PRICE_LIST:
        	obj = ResponseParser.parseObject(response, NewsPriceModelList.class);
			break;
        case NEWS_PICTURE_LIST:
        	obj = ResponseParser.parseObject(response, NewsPictureModelList.class);
			break;
        case NEWS_PRICE_DETAIL:
        	// News price details come from "data"; the price and picture lists above parse the
        	// whole body into their list models.
        	obj = ResponseParser.parseNestedObject(response, NewsPriceDetail.class, "data");
        	break;
        case NEW_ENERGY_SEARCH_CAR_CONDITION:
            obj = ResponseParser.parseNestedObject(response, NewEnergySearchConfig.class, "data");
            break;
        case NEW_ENERGY_HOMEPAGE:
            obj = ResponseParser.parseObject(response, NewEnergyHomeData.class);
            break;
        case NEW_ENERGY_HOMEPAGE_MORE_NEWS:
            // Same List of News type as AUTO_SEARCH_NEWS, but read from "data" where that case
            // reads "newsList".
            type = new TypeToken<List<News>>(){}.getType();
            obj = ResponseParser.parseTypedField(response, type, "data");
            break;
		// Every HttpTag constant has a case above except ATTENTION_LIST, which lands here. A new
		// constant lands here too until it gets its own case, and the tag then reaches the caller
		// as an IllegalArgumentException.
		default:
            throw new IllegalArgumentException("Unknown HttpTag for request: " + request.getTag());
        }

        // Reached only after a case has assigned obj; the caller casts it to the type set by the
        // tag's case, for example State for YAOHAO_ADD or CarList for MY_ATTENTIONS.
        return obj;
    }
}
