/*
 * Builds the HttpRequest objects the app sends to its backends, plus a few plain page addresses.
 * Each builder creates an HttpRequest.Builder and sets a HttpTag for the response, an HTTP method,
 * and sometimes a LOGIN_TYPE or an explicit cookie. It then sets a URL made of a host constant and
 * a path, adds parameters and returns builder.build(). Every method picks its test or online
 * address by reading the shared static flag useTestServer when it runs. Some builders also read
 * app state at call time: the current city and location city from the system AppConfig singleton,
 * the cookie from UserManager, and the install time from the config-package AppConfig. The private
 * newBuilder helper packs the tag, method and host steps that the later builders reuse.
 */
package com.tencent.qqcar.http;

import android.text.TextUtils;
import android.util.Base64;

import com.tencent.qqcar.config.AppConstants;
import com.tencent.qqcar.http.HttpRequest.LOGIN_TYPE;
import com.tencent.qqcar.http.HttpRequest.METHOD;
import com.tencent.qqcar.http.HttpTagDispatch.HttpTag;
import com.tencent.qqcar.manager.UserManager;
import com.tencent.qqcar.model.CarCity;
import com.tencent.qqcar.model.CarConditionFilter;
import com.tencent.qqcar.model.DateItem;
import com.tencent.qqcar.model.FindCarRequestParam;
import com.tencent.qqcar.model.KoubeiCreateModel;
import com.tencent.qqcar.model.Location;
import com.tencent.qqcar.model.NewEnergyFindCarRequestParam;
import com.tencent.qqcar.model.ShopEnterCardModel;
import com.tencent.qqcar.system.AppConfig;
import com.tencent.qqcar.utils.StringUtils;

import java.io.UnsupportedEncodingException;

/**
 * 构造所有与服务器交互的请求
 */
public class ApiRequests {

    /**
     * The one switch between test and online hosts. It is public, static and not final, and it
     * starts as true, so every address built here points at a test host until something sets it to
     * false. Each method reads it at the moment it is called, so a request or string built earlier
     * keeps the host it was given.
     */
    public static boolean useTestServer = true;

    /**
     * Plain HTTP hosts of the main API, chosen by useTestServer in most builders. getUploadPicUrl
     * writes the same host strings out as literals, so a host change must be repeated there.
     */
    private static final String SERVER_MCT_ONLINE = "http://api.vehicle.example";
    private static final String SERVER_MCT_TEST = "http://test-api.vehicle.example";
    // The same hosts over TLS, for the WeChat sign-in requests that carry its code and tokens.
    private static final String SERVER_MCT_ONLINE_HTTPS = "https://api.vehicle.example";
    private static final String SERVER_MCT_TEST_HTTPS = "https://test-api.vehicle.example";

    /**
     * Second host pair, used by the dealer builders whose paths are not index.php mod/act queries:
     * createDealerListRequest, createDealerMapRangeRequest, createModelDealerPriceRequest,
     * createModelDealerListRequest, createKoubeiDealerListRequest, createCarEnquiryRequest and
     * createReportDealerRequest. newBuilder never uses this pair, so those builders must set their
     * URL by hand.
     */
    private static final String SERVER_AWDF_ONLINE="http://dealer.vehicle.example";
    private static final String SERVER_AWDF_TEST="http://test-dealer.vehicle.example";

    /**
     * Private, so the class is never instantiated. Every member is static and is reached as
     * ApiRequests.someMethod(...).
     */
    private ApiRequests(){
            
    }

    /**
     * 创建获取消息模块请求。
     * @return 获取请求
     */
    public static HttpRequest createNoticeModuleListRequest(){
        // Takes no arguments. The request is fixed apart from the host, and it differs from the
        // anonymous list builders only by LOGIN_TYPE.DEFAULT, which the HttpRequest layer acts on.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.MSG_NOTICE_MODULE_LIST);
        builder.setMethod(METHOD.GET);
        builder.setLoginType(LOGIN_TYPE.DEFAULT);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=notice&act=moduleList");
        builder.setUrl(sb.toString());
        return builder.build();
    }
    
    /**
     * 创建点赞请求。
     * @param uploaderId
     *            点赞对象ID
     * @return 点赞请求
     */
    public static HttpRequest createLikeRequest(String uploaderId) {
        // Unlike the neighbouring carshow follow and order builders, no login type is set here.
        // The id is added whatever its value, with no empty check.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.LIVE_PRAISE);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=carshow&act=like");
        builder.setUrl(sb.toString());
        builder.addCommonParam("id", uploaderId);
        return builder.build();
    }

    /**
     * 获取运营卡持有人信息请求对象
     *
     * @param id
     *            运营卡号
     * @return 获取运营卡持有人信息请求对象
     */
    public static HttpRequest createOperatorCardRequest(String id) {
        // Uses LOGIN_TYPE.WEIXIN, as most entercard builders for the shop card flow do.
        // createShopInfoByTypeRequest is the exception and uses LOGIN_TYPE.QQ for the same
        // shopinfo action. The card number travels under the plain key id.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SHOP_CLAIM_CARD);
        builder.setMethod(METHOD.GET);
        builder.setLoginType(LOGIN_TYPE.WEIXIN);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=entercard&act=getOperatorCard");
        builder.setUrl(sb.toString());
        builder.addCommonParam("id", id);
        return builder.build();
    }

    /**
     * 获取领取的服务卡的具体信息请求对象。
     *
     * @param operatorId
     *            卡领取id
     * @return 获取服务卡列表信息请求对象
     */
    public static HttpRequest createShopClaimListRequest(String operatorId) {
        // The key here is operator_id with an underscore, while createEnterCardCreateRequest sends
        // operatorid without one. Copy the spelling per endpoint rather than sharing one constant
        // between them.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SHOP_CLAIM_LIST);
        builder.setMethod(METHOD.GET);
        builder.setLoginType(LOGIN_TYPE.WEIXIN);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=entercard&act=distList");
        builder.setUrl(sb.toString());
        builder.addCommonParam("operator_id", operatorId);
        return builder.build();
    }

    /**
     * 车系在售车型请求对象。
     *
     * @param serialId
     *            车系ID
     * @return 获取在售车型请求对象
     */
    public static HttpRequest createModelListRequest(String serialId) {
        // Shares the MODEL_LIST tag with createModelListBySerialRequest and
        // createDealerModelListRequest, so the tag alone does not tell a handler which of the
        // three endpoints answered.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.MODEL_LIST);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=modelAll");
        builder.setUrl(sb.toString());
        // serialid is attached only when non-empty. With null or "" the modelAll action is asked
        // with no series filter at all.
        if (!TextUtils.isEmpty(serialId)) {
            builder.addCommonParam("serialid", serialId);
        }
        return builder.build();
    }

    /**
     * 创建关注主播请求。
     * @param uploaderId
     *            主播ID
     * @return 关注请求
     */
    public static HttpRequest createAttentionAnchorRequest(String uploaderId) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Hits the same attentionAnchor action as the follow branch of
        // createAnchorAttentionRequest. It differs only by its own LIVE_MTUI_ATTENTION tag and the
        // extra retlist=1 flag set below.
        builder.setTag(HttpTag.LIVE_MTUI_ATTENTION);
        builder.setMethod(METHOD.GET);
        builder.setLoginType(LOGIN_TYPE.DEFAULT);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=carshow&act=attentionAnchor");
        builder.setUrl(sb.toString());
        builder.addCommonParam("uploaderid", uploaderId);
        builder.addCommonParam("retlist", "1");
        return builder.build();
    }

    /**
     * 车辆识别请求。
     * POST /index.php?mod=recogn&act=ocrPic
     */
    public static HttpRequest createOcrPicRequest(String url) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // A POST whose image address is attached with addParam, like the other POST fields in this
        // file, rather than with addCommonParam.
        builder.setMethod(METHOD.POST);
        builder.setTag(HttpTag.CAR_IDENTIFY);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=recogn&act=ocrPic");
        builder.setUrl(sb.toString());
        builder.setEnabled(false);
        builder.addParam("url", url);
        return builder.build();
    }

    /**
     * 上传图片地址
     * POST /index.php?mod=common&act=uploadPic
     */
    public static String getUploadPicUrl() {
        // Returns a bare address string, not a request. The hosts are literals that match
        // SERVER_MCT_TEST and SERVER_MCT_ONLINE, so they have to be kept in step with those
        // constants by hand.
        if (useTestServer) {
            return "http://test-api.vehicle.example/index.php?mod=common&act=uploadPic";
        } else {
            return "http://api.vehicle.example/index.php?mod=common&act=uploadPic";
        }
    }

    /**
     * 创建新闻图片资源请求对象。
     * @param id 新闻id
     * @return 新闻图片资源请求
     */
    public static HttpRequest createNewsImageResourceRequest(String id) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Shares NEWS_DETAIL with createNewsDetailTypeRequest and createPurchaseNewsDetailRequest
        // even though it calls the imgResource action. Code keyed on that tag cannot tell the
        // three apart.
        builder.setTag(HttpTag.NEWS_DETAIL);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=news&act=imgResource");
        builder.setUrl(sb.toString());
        builder.addCommonParam("id", id);
        return builder.build();
    }

    /**
     * 行情详情对象
     * GET /index.php?mod=news&act=hangqingDetail
     * @param id 行情对象id
     */
    public static HttpRequest createNewsPriceDetailRequest(final String id) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.NEWS_PRICE_DETAIL);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=news&act=hangqingDetail");
        builder.setUrl(sb.toString());
        // Added with no empty check, unlike the builders in this file that guard ids with
        // TextUtils.isEmpty.
        builder.addCommonParam("id", id);
        return builder.build();
    }

    /**
     * @param cityId 城市ID
     * 创建新能源请求
     */
    public static HttpRequest createNewEnergyHomepageRequest(String cityId){
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setMethod(METHOD.GET);
        builder.setTag(HttpTag.NEW_ENERGY_HOMEPAGE);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                +"/index.php?mod=newenergy&act=homepage");
        // cityId is added whatever its value, so the caller must supply the city.
        // createNewEnergyMoreNewsRequest, in the same newenergy module, sends no city at all.
        builder.addCommonParam("cityid", cityId);
        return builder.build();
    }

    /**
     * 构造地区列表的请求
     */
    public static HttpRequest createCityListRequest() {
        // Takes no parameters. The region list depends only on which host useTestServer selects.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.CITY_LIST);
        builder.setMethod(METHOD.GET);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=interface&act=citylist");
        return builder.build();
    }

    /**
     * 创建获取我的直播订单列表请求
     */
    public static HttpRequest createMyOrderListRequest(int page){
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.LIVE_MYORDER_LIST);
        builder.setMethod(METHOD.GET);
        builder.setLoginType(LOGIN_TYPE.DEFAULT);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=carshow&act=myOrderList");
        builder.setUrl(sb.toString());
        // status=1 and pagesize=20 are fixed, so page is the only value that changes between
        // calls. page+"" turns it into text, for example 3 becomes "3".
        builder.addCommonParam("status", "1");
        builder.addCommonParam("page", page+"");
        builder.addCommonParam("pagesize", "20");
        return builder.build();
    }

    /**
     * Lists one page of the shop's service cards under LOGIN_TYPE.WEIXIN, with the caller choosing
     * both page and pageSize. Paging parameters are added before setUrl here; other builders in
     * this file do the two steps in either order.
     */
    public static HttpRequest createEnterCardListRequest(int page, int pageSize) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SHOP_GET_MORE_ENTER_CARD);
        builder.setMethod(METHOD.GET);
        builder.setLoginType(LOGIN_TYPE.WEIXIN);
        builder.addCommonParam("page", page+"");
        builder.addCommonParam("pagesize", pageSize+"");
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=entercard&act=list");
        return builder.build();
    }

    /**
     * 搜索车系的请求
     *
     * @param page
     *            需要请求的页数。
     * @param param
     *            请求参数
     * @return 请求
     */
    public static HttpRequest createFindCarListRequest(int page, FindCarRequestParam param) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Page 1 gets CAR_LIST, and any other value, including 0 or a negative number, gets
        // CAR_LIST_MORE. The tag is how a first result set is told apart from a follow-on page.
        builder.setTag(page == 1 ? HttpTag.CAR_LIST : HttpTag.CAR_LIST_MORE);
        builder.setMethod(METHOD.GET);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=search&act=searchCarV3");
        builder.addCommonParam("page",  "" + page);
        builder.addCommonParam("pagesize", "10");
        // The city comes from the app-wide current city when the method runs, not from param. When
        // no city is set, the search goes out without cityid.
        String city = AppConfig.getInstance().getCurrentCityId();
        if (!TextUtils.isEmpty(city)) {
            builder.addCommonParam("cityid", city);
        }
        // A null param gives an unfiltered search carrying only page, pagesize and perhaps cityid.
        // Each filter id string is sent only when non-empty: a brand string "12,34" goes out as
        // brand=12,34, while an empty level string is left off.
        if (param != null) {
            if (!TextUtils.isEmpty(param.getPriceID())) {
                builder.addCommonParam("price", param.getPriceID());
            }
            if (!TextUtils.isEmpty(param.getBrandIds())) {
                builder.addCommonParam("brand", param.getBrandIds());
            }
            if (!TextUtils.isEmpty(param.getLevelIds())) {
                builder.addCommonParam("level", param.getLevelIds());
            }
            if (!TextUtils.isEmpty(param.getCountryIds())) {
                builder.addCommonParam("country", param.getCountryIds());
            }
            if (!TextUtils.isEmpty(param.getTransmissionIds())) {
                builder.addCommonParam("transmission", param.getTransmissionIds());
            }
            if (!TextUtils.isEmpty(param.getSeatNumIds())) {
                builder.addCommonParam("seatnum", param.getSeatNumIds());
            }
            if (!TextUtils.isEmpty(param.getDisplaceIds())) {
                builder.addCommonParam("displace", param.getDisplaceIds());
            }
            if (!TextUtils.isEmpty(param.getFuelIds())) {
                builder.addCommonParam("fuel", param.getFuelIds());
            }
            if (!TextUtils.isEmpty(param.getInletWayIds())) {
                builder.addCommonParam("inletway", param.getInletWayIds());
            }
            if (!TextUtils.isEmpty(param.getDriverIds())) {
                builder.addCommonParam("driver", param.getDriverIds());
            }
            if (!TextUtils.isEmpty(param.getConfigIds())) {
                builder.addCommonParam("config", param.getConfigIds());
            }

            // order is the one field sent whenever param is non-null, with no check, so an order
            // of 0 still goes out as order=0.
            builder.addCommonParam("order",  "" + param.getOrder());
        }
        return builder.build();
    }

    /**
     * 搜索新能源车系的请求
     *
     * @param page
     *            需要请求的页数。
     * @param param
     *            请求参数
     * @return 请求
     */
    public static HttpRequest createNewEnergyFindCarRequest(int page, NewEnergyFindCarRequestParam param) {
        // Follows the same pattern as createFindCarListRequest but calls the newenergy searchCar
        // action. Its keys are page_size, brand_id, fuel_type and battery_life, and it sends no
        // city. The key spellings differ per endpoint and must not be merged.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setMethod(METHOD.GET);
        builder.setEnabled(false);
        builder.setTag(page == 1 ? HttpTag.CAR_LIST : HttpTag.CAR_LIST_MORE);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=newenergy&act=searchCar");
        builder.addCommonParam("page", "" + page);
        builder.addCommonParam("page_size", "10");
        if (param != null) {
            if (!TextUtils.isEmpty(param.getPriceID())) {
                builder.addCommonParam("price", param.getPriceID());
            }
            if (!TextUtils.isEmpty(param.getBrandId())) {
                builder.addCommonParam("brand_id", param.getBrandId());
            }
            if (!TextUtils.isEmpty(param.getFuelId())) {
                builder.addCommonParam("fuel_type", param.getFuelId());
            }
            if (!TextUtils.isEmpty(param.getBatteryLifeId())) {
                builder.addCommonParam("battery_life", param.getBatteryLifeId());
            }
            // Order codes map to sort names: 1 sends sort=price_asc and 2 sends sort=price_desc.
            // Any other value, such as 0, sends no sort parameter.
            if(param.getOrder() == 1){
                builder.addCommonParam("sort", "price_asc");
            }else if(param.getOrder() == 2){
                builder.addCommonParam("sort", "price_desc");
            }

        }
        return builder.build();
    }

    /**
     * 创建获取二手车搜索列表请求对象。
     * @param page 获取的页数。
     * @param filter 搜索条件。
     * @return 获取二手车列表的请求。
     */
    public static HttpRequest createUsedCarSearchRequest(int page, CarConditionFilter filter) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Page 1 gets UC_CAR_LIST and every other page gets UC_CAR_LIST_MORE, the same split the
        // new-car list builders use.
        builder.setTag(page == 1 ? HttpTag.UC_CAR_LIST : HttpTag.UC_CAR_LIST_MORE);
        builder.setMethod(METHOD.GET);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=ucar&act=searchUcar");
        // With a null filter nothing beyond the tag, method and URL is set. Even page and pagesize
        // are added inside this block, so they are missing too.
        if (filter != null) {
            if (!TextUtils.isEmpty(filter.getSeriesText())) {
                builder.addCommonParam("cityid", filter.getSeriesText());
            }

            builder.addCommonParam("page",  "" + page);
            builder.addCommonParam("pagesize", "20");

            // keyword is added with no empty check, unlike the text fields around it.
            builder.addCommonParam("keyword", filter.getBrandText());
            if (!TextUtils.isEmpty(filter.getPriceText())) {
                builder.addCommonParam("sortby", filter.getPriceText());
            }
            // At most one of serialid and brandid is sent. The first is chosen when its text is
            // non-empty and not the string "0": "57" sends serialid=57 and skips brandid, while
            // "0" falls through to the brandid test.
            if (!TextUtils.isEmpty(filter.getGearboxText()) && !"0".equals(filter.getGearboxText())) {
                builder.addCommonParam("serialid", filter.getGearboxText());
            } else if (!TextUtils.isEmpty(filter.getColorText())) {
                builder.addCommonParam("brandid", filter.getColorText());
            }
            if (!TextUtils.isEmpty(filter.getLevelText())) {
                builder.addCommonParam("price", filter.getLevelText());
            }
            // Each selection object below adds its getId() only when it is set. Unselected
            // conditions stay off the query entirely.
            if (filter.getBrand() != null) {
                builder.addCommonParam("age", filter.getBrand().getId());
            }

            if (filter.getSeries() != null) {
                builder.addCommonParam("level", filter.getSeries().getId());
            }
            if (filter.getPrice() != null) {
                builder.addCommonParam("mileage", filter.getPrice().getId());
            }
            if (filter.getLevel() != null) {
                builder.addCommonParam("transmission", filter.getLevel().getId());
            }
            if (filter.getColor() != null) {
                builder.addCommonParam("displace", filter.getColor().getId());
            }
            if (filter.getGearbox() != null) {
                builder.addCommonParam("emission", filter.getGearbox().getId());
            }
            if (filter.getFuel() != null) {
                builder.addCommonParam("color", filter.getFuel().getId());
            }
            if(!TextUtils.isEmpty(filter.getFuelText())){
                builder.addCommonParam("tag", filter.getFuelText());
            }
        }
        return builder.build();
    }

    /**
     * 创建直播预约列表请求
     */
    public static HttpRequest createLiveOrderListRequest(int page,String categoryid) {

        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Fixed values are status=1, orderby=timeAsc and pagesize=20. categoryid is added only
        // when non-empty, so an empty category leaves that filter off. createLiveListRequest calls
        // the same carshow list action with all of these chosen by the caller.
        builder.setTag(HttpTag.LIVE_ORDER_LIST);
        builder.setMethod(METHOD.GET);
        builder.setLoginType(LOGIN_TYPE.DEFAULT);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=carshow&act=list");
        builder.setUrl(sb.toString());
        builder.addCommonParam("status", "1");
        builder.addCommonParam("page", page+"");
        builder.addCommonParam("orderby", "timeAsc");
        builder.addCommonParam("pagesize", "20");
        if (!TextUtils.isEmpty(categoryid)) {
            builder.addCommonParam("categoryid", categoryid);
        }

        return builder.build();
    }

    /**
     * 创建论坛列表搜索请求。
     * @param page
     * @param serialId
     * @param tagId
     * @param resolve
     * @return
     */
    public static HttpRequest createBbsSearchRequest(int page, String serialId , String tagId, String resolve) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Shares BBS_SEARCH with createBbsKeywordSearchRequest, which calls the same search action
        // with a keyword instead of these filters. page and pagesize are always sent. Each of the
        // three filters is dropped when StringUtils.isEmpty reports it empty.
        builder.setTag(HttpTag.BBS_SEARCH);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=community&act=search");
        builder.setUrl(sb.toString());
        builder.addCommonParam("page", String.valueOf(page));
        builder.addCommonParam("pagesize", String.valueOf(20));
        if (!StringUtils.isEmpty(serialId)) { // 车系id
            builder.addCommonParam("serialid", serialId);
        }
        if (!StringUtils.isEmpty(tagId)) { // 标签id
            builder.addCommonParam("tagid", tagId);
        }
        if (!StringUtils.isEmpty(resolve)) {
            builder.addCommonParam("resolve", resolve);
        }
        return builder.build();
    }

    /**
     * 新车列表的请求
     *
     * @param page 需要请求的页数。
     * @return 请求
     */
    public static HttpRequest createNewCarListRequest(DateItem item, int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Uses the same CAR_LIST or CAR_LIST_MORE split on page 1 as the search builders, so these
        // lists share response tags with the series search.
        builder.setTag(page == 1 ? HttpTag.CAR_LIST : HttpTag.CAR_LIST_MORE);
        builder.setMethod(METHOD.GET);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=newcar&act=index");
        // A null item leaves off both year and month. A non-null item sends both as given, with no
        // check on either value.
        if(item != null){
            builder.addCommonParam("year", item.getYear());
            builder.addCommonParam("month", item.getMonth());
        }
        builder.addCommonParam("page",  "" + page);
        builder.addCommonParam("pagesize", "20");
        // The city is read from AppConfig when the method runs; with none set, the list goes out
        // without cityid.
        String city = AppConfig.getInstance().getCurrentCityId();
        if (!TextUtils.isEmpty(city)) {
            builder.addCommonParam("cityid", city);
        }
        return builder.build();
    }

    /**
     * 搜索车系的请求
     *
     * @param param
     *            请求参数
     * @return 请求
     */
    public static HttpRequest createFindCarRequest(FindCarRequestParam param) {
        // Builds the filter-only form of the searchCarV3 call. It sends no page and no order, adds
        // type=1, and uses the FIND_CAR_LIST tag instead of the CAR_LIST pair. The filter block
        // mirrors createFindCarListRequest line for line, so a new filter field belongs in both.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setMethod(METHOD.GET);
        builder.setEnabled(false);
        builder.addCommonParam("type",  "1");
        builder.setTag(HttpTag.FIND_CAR_LIST);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=search&act=searchCarV3");
        String city = AppConfig.getInstance().getCurrentCityId();
        if (!TextUtils.isEmpty(city)) {
            builder.addCommonParam("cityid", city);
        }
        if (param != null) {
            if (!TextUtils.isEmpty(param.getPriceID())) {
                builder.addCommonParam("price", param.getPriceID());
            }
            if (!TextUtils.isEmpty(param.getBrandIds())) {
                builder.addCommonParam("brand", param.getBrandIds());
            }
            if (!TextUtils.isEmpty(param.getLevelIds())) {
                builder.addCommonParam("level", param.getLevelIds());
            }
            if (!TextUtils.isEmpty(param.getCountryIds())) {
                builder.addCommonParam("country", param.getCountryIds());
            }
            if (!TextUtils.isEmpty(param.getTransmissionIds())) {
                builder.addCommonParam("transmission", param.getTransmissionIds());
            }
            if (!TextUtils.isEmpty(param.getSeatNumIds())) {
                builder.addCommonParam("seatnum", param.getSeatNumIds());
            }
            if (!TextUtils.isEmpty(param.getDisplaceIds())) {
                builder.addCommonParam("displace", param.getDisplaceIds());
            }
            if (!TextUtils.isEmpty(param.getFuelIds())) {
                builder.addCommonParam("fuel", param.getFuelIds());
            }
            if (!TextUtils.isEmpty(param.getInletWayIds())) {
                builder.addCommonParam("inletway", param.getInletWayIds());
            }
            if (!TextUtils.isEmpty(param.getDriverIds())) {
                builder.addCommonParam("driver", param.getDriverIds());
            }
            if (!TextUtils.isEmpty(param.getConfigIds())) {
                builder.addCommonParam("config", param.getConfigIds());
            }
        }
        return builder.build();
    }


    /**
     * 创建口碑提交请求。
     * @param model
     * @return
     */
    public static HttpRequest createKoubeiCommitRequest(KoubeiCreateModel model) {
        // model must be non-null, since every field is read from it. Numeric ids go through
        // String.valueOf, and text fields are added as returned by their getters.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.KOUBEI_COMMIT);
        builder.setLoginType(LOGIN_TYPE.DEFAULT);
        builder.setMethod(METHOD.POST);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=comment&act=add");
        builder.addParam("serialid",  String.valueOf(model.getSerialid()));
        builder.addParam("brandid", String.valueOf(model.getBrandid()));
        builder.addParam("modelid", String.valueOf(model.getModelid()));
        builder.addParam("title", model.getTitle());
        builder.addParam("advantage", model.getAdvantage());
        builder.addParam("disadvantage", model.getDisadvantage());
        builder.addParam("content", model.getContent());
        builder.addParam("provinceid", String.valueOf(model.getProvinceid()));
        builder.addParam("cityid", String.valueOf(model.getCityid()));
        builder.addParam("buyDealer", String.valueOf(model.getBuyDealer()));
        // buyTime is held in milliseconds and sent in seconds by integer division. For example,
        // 90061500 ms becomes "90061", and the leftover 500 ms is dropped.
        builder.addParam("buyTime", String.valueOf(model.getBuyTime() / 1000L));
        builder.addParam("buyPrice", model.getBuyPrice());
        // Route and fuel figures are optional: each is sent only when StringUtils.isEmpty says it
        // has content. The required fields above and below are added with no such check.
        if (!StringUtils.isEmpty(model.getBuyRoute())) {
            builder.addParam("buyRoute", model.getBuyRoute());
        }
        if (!StringUtils.isEmpty(model.getBuyOil())) {
            builder.addParam("buyOil", model.getBuyOil());
        }
        builder.addParam("mark", model.getMark());
        builder.addParam("markTitle", model.getMarkTitle());
        if (!StringUtils.isEmpty(model.getImage())) { // 不为空才提交
            builder.addParam("image", model.getImage());
        }
        return builder.build();
    }


    /**
     * 获取经销商列表的请求
     *
     * @param location
     *            地理位置
     * @param brandId
     *            品牌id
     * @return 请求
     */
    public static HttpRequest createDealerListRequest(Location location, String brandId, int page) {
        // List mode of the dealer map endpoint: map=0 with a page number. brandid is added with no
        // empty check.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setMethod(METHOD.GET);
        builder.setTag(HttpTag.DEALER_LIST);
        builder.setUrl((useTestServer ? SERVER_AWDF_TEST : SERVER_AWDF_ONLINE)
                + "/mapi/dealerinfo/dealerMapList");
        builder.addCommonParam("map", "0");
        builder.addCommonParam("brandid",  brandId);
        builder.addCommonParam("page", page+"");
        builder.addCommonParam("pagesize", "20");
        // Coordinates and city are attached only when location is non-null and reports a
        // successful fix. Otherwise the request carries just the brand, paging and map flag.
        // Latitude and longitude are turned into text by string concatenation.
        if(location != null && location.isLocatedSuccess()){
            builder.addCommonParam("mylat",  "" + location.getLatitude());
            builder.addCommonParam("mylng", "" + location.getLongitude());
            builder.addCommonParam("cityid", location.getCityid());
        }
        return builder.build();
    }


    /**
     * 获取经销商列表的请求
     *
     * @param location
     *            地理位置
     * @param brandId
     *            品牌id
     * @param range
     * 		      地图上的范围点
     * @return 请求
     */
    public static HttpRequest createDealerMapRangeRequest(Location location, String brandId, String range) {
        // Map mode of the same endpoint: map=1 plus a caller-built range string. No page parameter
        // is sent. It also shares the DEALER_LIST tag with list mode.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setMethod(METHOD.GET);
        builder.setTag(HttpTag.DEALER_LIST);
        builder.setUrl((useTestServer ? SERVER_AWDF_TEST : SERVER_AWDF_ONLINE)
                + "/mapi/dealerinfo/dealerMapList");
        builder.addCommonParam("map", "1");
        builder.addCommonParam("range",  range);
        builder.addCommonParam("brandid",  brandId);
        builder.addCommonParam("pagesize", "20");
        if(location != null && location.isLocatedSuccess()){
            builder.addCommonParam("mylat",  "" + location.getLatitude());
            builder.addCommonParam("mylng", "" + location.getLongitude());
            builder.addCommonParam("cityid", location.getCityid());
        }
        return builder.build();
    }

    /**
     * 获取创建服务卡请求对象。
     * @param model 服务卡数据模型对象。
     * @return 创建服务卡请求对象。
     */
    public static HttpRequest createEnterCardCreateRequest(ShopEnterCardModel model) {
        // Required fields are added unconditionally. Brand, serial, their names and memo are added
        // only when non-empty. Compared with createEnterCardUpdateRequest, this adds operatorid
        // and shopid and has no id, so other field changes should go into both.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SHOP_CREATE_ENTER_CARD);
        builder.setMethod(METHOD.POST);
        builder.setLoginType(LOGIN_TYPE.WEIXIN);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=entercard&act=create");
        builder.addParam("cardname", model.getCardName());
        builder.addParam("price", model.getPrice());
        // The value comes from the model's seconds getter, so no millisecond conversion happens
        // here. createEnterCardStatusRequest, by contrast, divides by 1000 itself.
        builder.addParam("actstarttime", model.getActstartTimeSecond());
        builder.addParam("stockcount", model.getStockCount());
        if (!StringUtils.isEmpty(model.getBrandId())) {
            builder.addParam("brandid", model.getBrandId());
        }
        if (!StringUtils.isEmpty(model.getSerialId())) {
            builder.addParam("serialid", model.getSerialId());
        }
        builder.addParam("cityid", model.getCityId());
        builder.addParam("provinceid", model.getProvinceId());
        builder.addParam("address", model.getAddress());
        builder.addParam("operatorid", model.getOperatorid());
        builder.addParam("shopid", model.getShopid());
        if (!StringUtils.isEmpty(model.getBrandName())) {
            builder.addParam("brandname", model.getBrandName());
        }
        if (!StringUtils.isEmpty(model.getSerialName())) {
            builder.addParam("serialname", model.getSerialName());
        }
        builder.addParam("cityname", model.getCityName());
        builder.addParam("provincename", model.getProvinceName());

        if (!StringUtils.isEmpty(model.getMemo())) {
            builder.addParam("memo", model.getMemo());
        }

        return builder.build();
    }

    /**
     * 创建搜索建议请求。
     * @param keyword 搜索关键词。
     * @return 搜索建议请求。
     */
    public static HttpRequest createCarSearchRequest(String keyword) {
        // type=2 is what separates this suggestion query from createSerialSearchRequest. That
        // method calls the same search/serial action with type=1 plus paging. It also shares
        // CAR_SEARCH with createUcarSearchHintRequest.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.CAR_SEARCH);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=search&act=serial");
        builder.setUrl(sb.toString());
        builder.addCommonParam("type", "2");
        builder.addCommonParam("keyword", keyword);

        String city = AppConfig.getInstance().getCurrentCityId();
        if (!TextUtils.isEmpty(city)) {
            builder.addCommonParam("cityid", city);
        }

        return builder.build();
    }

    /**
     * 车系搜索请求。
     *
     * @param keyword
     *            搜索关键词。
     * @param page
     *            页数。
     * @return 车系搜索请求。
     */
    public static HttpRequest createSerialSearchRequest(String keyword, int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Page 1 gets CAR_LIST and any other page gets CAR_LIST_MORE. The keyword is added with no
        // empty check.
        builder.setTag(page == 1 ? HttpTag.CAR_LIST : HttpTag.CAR_LIST_MORE);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=search&act=serial");
        builder.setUrl(sb.toString());
        builder.addCommonParam("type",  "1");
        builder.addCommonParam("keyword", keyword);
        builder.addCommonParam("page",  "" + page);
        builder.addCommonParam("pagesize", "20");
        String city = AppConfig.getInstance().getCurrentCityId();
        if (!TextUtils.isEmpty(city)) {
            builder.addCommonParam("cityid", city);
        }
        return builder.build();
    }

    /**
     * 创建获取消息列表请求。
     * @param modulekey 模块标识。
     * @param read 已阅读/未阅读。
     * @param page 页数。
     * @return 消息列表请求。
     */
    public static HttpRequest createNoticeMessageListRequest(String modulekey, int read, int page, int pageSize) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Carries LOGIN_TYPE.DEFAULT, the module key, the read flag as text and paging. It also
        // adds the install time described at the next comment.
        builder.setTag(HttpTag.MSG_NOTICE_MESSAGE_LIST);
        builder.setMethod(METHOD.GET);
        builder.setLoginType(LOGIN_TYPE.DEFAULT);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=notice&act=messageList");
        builder.setUrl(sb.toString());
        builder.addCommonParam("modulekey", modulekey);
        builder.addCommonParam("read", String.valueOf(read));
        builder.addCommonParam("page",  String.valueOf(page));
        // Written out in full because the imported name AppConfig already refers to the system
        // class. getInstallTime is a static on the other AppConfig, in the config package, and its
        // long value is sent as text.
        long time = com.tencent.qqcar.config.AppConfig.getInstallTime();
        builder.addCommonParam("time",  String.valueOf(time));
        builder.addCommonParam("pagesize", String.valueOf(pageSize));
        return builder.build();
    }

    /**
     * 创建搜索建议请求。
     * @param keyword 搜索关键词。
     * @param type 搜索类型。
     * @param brandId 品牌id。
     * @return 搜索建议请求。
     */
    public static HttpRequest createAutoSearchRequest(String keyword, int type, String brandId) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // keyword and type are always sent, with type turned into text by concatenation.
        builder.setTag(HttpTag.AUTO_SEARCH);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=search&act=autoSearch");
        builder.setUrl(sb.toString());
        builder.addCommonParam("keyword", keyword);
        builder.addCommonParam("type",  "" + type);
        // brandid is attached only when type is 1. For any other type the brandId argument is
        // ignored, even when it is non-empty.
        if(type == 1){
            builder.addCommonParam("brandid", brandId);
        }
        String city = AppConfig.getInstance().getCurrentCityId();
        if (!TextUtils.isEmpty(city)) {
            builder.addCommonParam("cityid", city);
        }
        return builder.build();
    }

    /**
     * 获取车系图片请求对象。
     * @param serialId 车系id。
     * @param type 图片类型。
     * @param colorId 颜色id。
     * @param page 页数。
     * @return 车系图片请求。
     */
    public static HttpRequest createSerialImagesRequest(String serialId, int type, String colorId, int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Each filter has its own skip rule: serialid and colorid are dropped when empty, and type
        // and page when negative. Passing -1 for type omits it. page=0 is still sent as page=0
        // and, not being 1, gets SERIAL_IMAGES_MORE.
        builder.setTag(page == 1 ? HttpTag.SERIAL_IMAGES : HttpTag.SERIAL_IMAGES_MORE);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=serialImageList");
        builder.setUrl(sb.toString());
        if (!TextUtils.isEmpty(serialId)) {
            builder.addCommonParam("serialid", serialId);
        }
        if (type >= 0) {
            builder.addCommonParam("type", "" + type);
        }
        if (!TextUtils.isEmpty(colorId)) {
            // "" + colorId leaves a non-null String unchanged; the isEmpty check above has already
            // kept null out.
            builder.addCommonParam("colorid", "" + colorId);
        }
        if (page >= 0) {
            builder.addCommonParam("page", "" + page);
        }
        // pagesize is fixed at 30 for every image list builder in this file, whether series, model
        // or thumbnail.
        builder.addCommonParam("pagesize",  "30");
        return builder.build();
    }

    /**
     * 更新服务卡上下架请求
     * @param id 服务卡id
     * @param actStartTime 活动开始时间(毫秒)
     * @param status 上架/下架状态标记
     * @return 请求对应对象
     */
    public static HttpRequest createEnterCardStatusRequest(String id, long actStartTime, String status) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SHOP_ADD_OR_DELETE_CARD);
        builder.setMethod(METHOD.GET);
        // Uses LOGIN_TYPE.WEIXIN like the rest of the entercard flow. id and status are added with
        // no empty check.
        builder.setLoginType(LOGIN_TYPE.WEIXIN);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=entercard&act=updateStatus");
        builder.addCommonParam("id", id);
        builder.addCommonParam("status", status); // 0-下架, 1-上架
        // status must be non-null, because status.equals is called on it directly. The start time
        // is attached only when status is "1" and actStartTime is positive, so 0 or a negative
        // value sends no actstarttime.
        if (status.equals("1") && actStartTime > 0) { // 上架时，把开始时间带上
            // Integer division truncates: 1234567 ms gives "1234", and anything under 1000 ms
            // gives "0".
            builder.addCommonParam("actstarttime", Long.toString(actStartTime / 1000)); // 单位是秒
        }
        return builder.build();
    }

    /**
     * 获取首页请求对象。
     * @param cityId 城市id。
     * @param serialId 车系id。
     * @return 首页请求对象。
     */
    public static HttpRequest createHomeV8Request(String cityId, String serialId) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.HOMEV8_DATA);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=homeV8");
        builder.setUrl(sb.toString());
        // cityid is added whatever its value, while serialid below is sent only when non-empty.
        builder.addCommonParam("cityid", cityId);

        if(!TextUtils.isEmpty(serialId)){
            builder.addCommonParam("serialid", serialId);
        }

        return builder.build();
    }

    /**
     * 获取车型经销商报价请求对象。
     * @param modelId 车型id。
     * @param cityId 城市id。
     * @param page 页数。
     * @return 车型经销商报价请求。
     */
    public static HttpRequest createModelDealerPriceRequest(String modelId, String cityId, int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Goes to the dealer host and uses its p and per_page paging keys plus format=jsonapp.
        // modelId and cityId are added with no empty check.
        builder.setTag(HttpTag.MODEL_DEALER_PRICE);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_AWDF_TEST : SERVER_AWDF_ONLINE);
        sb.append("/mapi/quote/modelQuoteList");
        builder.setUrl(sb.toString());
        builder.addCommonParam("modelid", modelId);
        builder.addCommonParam("cityid", cityId);
        builder.addCommonParam("p", "" + page);
        builder.addCommonParam("per_page", "20");
        builder.addCommonParam("format", "jsonapp");
        return builder.build();
    }

    /**
     * 获取用户个人主页列表请求对象。
     * @param listtype 列表类型。
     * @param userid 用户id。
     * @param page 页数。
     * @return 用户个人主页列表请求。
     */
    public static HttpRequest createUserProfilesRequest(String listtype, String userid, int page, boolean isList) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // isList picks the tag only: USER_PROFILES_LIST when true, USER_PROFILES when false. The
        // URL and parameters do not depend on it.
        builder.setTag(isList ? HttpTag.USER_PROFILES_LIST : HttpTag.USER_PROFILES);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=community&act=personal");
        builder.setUrl(sb.toString());
        if (!TextUtils.isEmpty(listtype)) {
            builder.addCommonParam("listtype", listtype);
        }
        if (!TextUtils.isEmpty(userid)) {
            builder.addCommonParam("userid", userid);
        }
        // listtype and userid are optional, but page is always sent, and pagesize is fixed at 20.
        builder.addCommonParam("page", "" + page);
        builder.addCommonParam("pagesize", "20");
        return builder.build();
    }

    /**
     * 获取车型详情请求对象。
     * @param serialId 车系Id。
     * @param modelId 车型Id。
     * @param cityId 城市Id。
     * @return 车型详情请求。
     */
    public static HttpRequest createModelDetailRequest(String serialId, String modelId, String cityId) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // All three ids are optional, and each is left off when empty. With all three empty, the
        // modelDetails action is called with no parameters.
        builder.setTag(HttpTag.MODEL_DETAIL);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=modelDetails");
        builder.setUrl(sb.toString());
        if (!TextUtils.isEmpty(modelId)) {
            builder.addCommonParam("modelid", modelId);
        }
        if (!TextUtils.isEmpty(serialId)) {
            builder.addCommonParam("serialid", serialId);
        }
        if (!TextUtils.isEmpty(cityId)) {
            builder.addCommonParam("cityid", cityId);
        }
        return builder.build();
    }

    /**
     * 单条降价详情请求。
     * @param lowId 降价ID。
     * @return 降价详情请求。
     */
    public static HttpRequest createLowPriceDetailRequest(String lowId) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.LOWPRICE_DETAIL);
        builder.setMethod(METHOD.GET);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=dealer&act=lowpriceDetail");
        // id is added unguarded, and format=jsonapp is fixed, like the other dealer-module list
        // builders that use this flag.
        builder.addCommonParam("id", lowId);
        builder.addCommonParam("format", "jsonapp");
        return builder.build();
    }

    /**
     * 获取车系降价详情请求对象。
     * @param cityId 城市id。
     * @param serialId 车系id。
     * @param order 排序类型。
     * @param page 页数。
     * @return 车系降价详情请求。
     */
    public static HttpRequest createDiscountDetailRequest(String cityId, String serialId, String order, int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.DISCOUNT_DETAIL);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=dealer&act=lowpriceDetailList");
        builder.setUrl(sb.toString());
        // cityid, serialid and order are each sent only when non-empty. Paging uses p and
        // per_page=10 with format=jsonapp, unlike the page and pagesize keys most builders here
        // use.
        if (!TextUtils.isEmpty(cityId)) {
            builder.addCommonParam("cityid", cityId);
        }
        if (!TextUtils.isEmpty(serialId)) {
            builder.addCommonParam("serialid", serialId);
        }
        if (!TextUtils.isEmpty(order)) {
            builder.addCommonParam("order", order);
        }
        builder.addCommonParam("p", "" + page);
        builder.addCommonParam("per_page", "10");
        builder.addCommonParam("format", "jsonapp");
        return builder.build();
    }


    /**
     * @param status       直播状态，为空时不传
     * @param type         类型，为空时不传
     * @param order        排序
     * @param categoryId   分类id，为空时不传
     * @param page         页码
     * @param pageSize     每页数量
     * @return 直播列表
     */
    public static HttpRequest createLiveListRequest(String status, String type, String order, String categoryId, int page, int pageSize) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.LIVE_LIST);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=carshow&act=list");
        builder.setUrl(sb.toString());
        // The four string filters are optional and are dropped when empty. page and pageSize are
        // always sent through String.valueOf, for example 2 and 20 become "2" and "20".
        if(!TextUtils.isEmpty(status)){
            builder.addCommonParam("status", status);
        }
        if(!TextUtils.isEmpty(type)) {
            builder.addCommonParam("type", type);
        }
        if(!TextUtils.isEmpty(order)) {
            builder.addCommonParam("orderby", order);
        }
        if(!TextUtils.isEmpty(categoryId)) {
            builder.addCommonParam("categoryid", categoryId);
        }
        builder.addCommonParam("page",  String.valueOf(page));
        builder.addCommonParam("pagesize", String.valueOf(pageSize));
        return builder.build();
    }

    /**
     * 获取经销商主页数据的接口
     * @return
     */
    public static HttpRequest createDealerInfoRequest(String cityId, String dealerId, String type, String page, String pageSize) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Written as "1".equals(type), so a null type does not throw. It then selects
        // DEALER_HOME_MORE_DATA; only the exact string "1" selects DEALER_HOME_DATA. All five
        // string parameters are added unguarded.
        builder.setTag("1".equals(type) ? HttpTag.DEALER_HOME_DATA : HttpTag.DEALER_HOME_MORE_DATA);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=dealer&act=dealerInfo");
        builder.setUrl(sb.toString());
        builder.addCommonParam("cityid", cityId);
        builder.addCommonParam("dealerid", dealerId);
        builder.addCommonParam("type", type);
        builder.addCommonParam("page", page);
        builder.addCommonParam("pagesize", pageSize);
        return builder.build();
    }


    /**
     * 获取经销商降价列表的请求
     *
     * @param cityId
     *            地区id
     * @param brandId
     *            品牌id
     * @return 请求
     */
    public static HttpRequest createDiscountPriceRequest(String cityId, String brandId, String order, String level, String qq, int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.DISCOUNT_PRICE);
        builder.setMethod(METHOD.GET);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=interface&act=lowprice");
        // cityid, order, brandid and level are each optional. p and per_page=20 are always sent.
        if (!TextUtils.isEmpty(cityId)) {
            builder.addCommonParam("cityid", cityId);
        }
        if (!TextUtils.isEmpty(order)) {
            builder.addCommonParam("order", order);
        }
        if (!TextUtils.isEmpty(brandId)){
            builder.addCommonParam("brandid", brandId);
        }
        if (!TextUtils.isEmpty(level)) {
            builder.addCommonParam("level", level);
        }
        builder.addCommonParam("p", "" + page);
        builder.addCommonParam("per_page", "20");
        // qq is added with no empty check, unlike the filters above.
        builder.addCommonParam("qq",  qq);
        return builder.build();
    }

    /**
     * 获取二手车询价请求。
     * @param carId 二手车ID。
     * @param loccityId 定位城市ID。
     * @param uccityId 搜索城市ID。
     * @param mobile 手机号码。
     * @param type 询价方式。
     * @param price 价格。
     * @return 二手车询价请求。
     */
    public static HttpRequest createUcEnquiryRequest(String carId, String loccityId, String uccityId, String mobile, String type, String price) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.UC_ENQUIRY);
        builder.setMethod(METHOD.GET);
        // Every argument is added unguarded. createUcEnquiryBasicRequest calls the same
        // askUcarPrice action with the same keys, minus price.
        builder.setEnabled(false);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=ucar&act=askUcarPrice");
        builder.setUrl(sb.toString());
        builder.addCommonParam("carid", carId);
        builder.addCommonParam("loccityid",  loccityId);
        builder.addCommonParam("uccityid",  uccityId);
        builder.addCommonParam("mobile", mobile);
        builder.addCommonParam("type",  type);
        builder.addCommonParam("price",  price);
        return builder.build();
    }

    /**
     * 获取新车询价的请求
     * click_id为报名方式标识
     * @return 请求
     */
    public static HttpRequest createCarEnquiryRequest(String name, String phone, String city, String serialId, String modelId, String sex, String act_id, int click_id) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.CAR_ENQUIRY);
        builder.setMethod(METHOD.GET);
        builder.setEnabled(false);
        // Sign-up goes to the dealer host's api path, with type fixed to "choose".
        builder.setUrl((useTestServer ? SERVER_AWDF_TEST : SERVER_AWDF_ONLINE)
                + "/api/activity/clueSignup");
        builder.addCommonParam("type", "choose");
        builder.addCommonParam("name",  name);
        builder.addCommonParam("phone",  phone);
        builder.addCommonParam("sex", sex);
        builder.addCommonParam("act_id", act_id);
        builder.addCommonParam("city", city);
        builder.addCommonParam("model_id",  modelId);
        builder.addCommonParam("serial_id",  serialId);
        // click_id is turned into text for sign_type, so for example 2 becomes "2". The other
        // arguments are added unguarded.
        builder.addCommonParam("sign_type", "" + click_id);
        return builder.build();
    }

    /**
     * 举报经销商
     * POST /api/report/reportDealer
     * @return 请求
     */
	public static HttpRequest createReportDealerRequest(String dealerId, String serialId, String modelId, String content, boolean isopt, long time, String price, String discountId, int type,String images) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.REPORT_DEALER);
        builder.setMethod(METHOD.POST);
        builder.setUrl((useTestServer ? SERVER_AWDF_TEST : SERVER_AWDF_ONLINE)
                + "/api/report/reportDealer");
        // dealerid and serialid are always sent, with no empty check.
        builder.addCommonParam("dealerid",  dealerId);
        builder.addCommonParam("serialid", serialId);

        // A cookie is attached only when UserManager reports a login and its cookie is non-empty.
        // Otherwise setCookie is not called at all.
        if (UserManager.getInstance().isLoggedIn()) {
            String cookie = UserManager.getInstance().getCookie();
            if (!TextUtils.isEmpty(cookie)) {
                builder.setCookie(cookie);
            }
        }
        if(!TextUtils.isEmpty(modelId)){
            builder.addCommonParam("modelid", modelId);
        }
        // isopt is sent only when false, as "0". A true value adds nothing.
        if(!isopt){
            builder.addCommonParam("isopt", "0");
        }

        // time is sent only when positive. 0 or a negative value leaves it out.
        if(time > 0){
            builder.addCommonParam("time", time + "");
        }

        builder.addCommonParam("type", type + "");

        // price and discountid are sent only for type 1. Any other type ignores both arguments.
        if(type == 1) {
            builder.addCommonParam("price", price);
            builder.addCommonParam("discountid", discountId);
        }
        if(!TextUtils.isEmpty(images)) {
            builder.addCommonParam("images", images);
        }
        // content is the only field attached with addParam. Every other field in this request goes
        // through addCommonParam.
        builder.addParam("content", content);
        return builder.build();
    }


    /**
     * 批量执行关注/取消关注
     * @param add 需要关注的id(多个以,分隔)
     * @param de 需要取消关注的id(多个以,分隔)
     * @param login 是否为登录态下的操作
     * @return 请求
     */
    public static HttpRequest createAttentionOperateRequest(String add, String de, boolean login) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // login picks only the tag, URL_ATTENTION_OPERATE_LOGIN or URL_ATTENTION_OPERATE. The URL
        // and parameters are the same either way.
        builder.setTag(login ? HttpTag.URL_ATTENTION_OPERATE_LOGIN : HttpTag.URL_ATTENTION_OPERATE);
        builder.setMethod(METHOD.GET);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=interface&act=operateAttention");
        // Both id lists are added whatever their values. The add and remove sides travel together
        // in one request.
        builder.addCommonParam("addIds", add);
        builder.addCommonParam("unIds", de);
        return builder.build();
    }

    /**
     * 操作主播关注
     * @param uploaderid
     *            主播ID
     * @param isAttention 是否关注, true为关注, false为取消关注
     * @return 关注请求
     */
    public static HttpRequest createAnchorAttentionRequest(String uploaderid, boolean isAttention) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setMethod(METHOD.GET);
        builder.setLoginType(LOGIN_TYPE.DEFAULT);
        String url;
        // isAttention picks both the tag and the action: attentionAnchor with
        // LIVE_ANCHOR_ATTENTION, or cancelAttentionAnchor with LIVE_ANCHOR_CANCEL_ATTENTION.
        // uploaderid is sent unguarded in both cases.
        if (isAttention) {
            builder.setTag(HttpTag.LIVE_ANCHOR_ATTENTION);
            url = (useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE) + "/index.php?mod=carshow&act=attentionAnchor";
        } else {
            builder.setTag(HttpTag.LIVE_ANCHOR_CANCEL_ATTENTION);
            url = (useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE) + "/index.php?mod=carshow&act=cancelAttentionAnchor";
        }
        builder.setUrl(url);
        builder.addCommonParam("uploaderid", uploaderid);
        return builder.build();
    }

    /**
     * 注册用户请求
     * @param isQQ 登录方式 QQ(true)、WeChat(false)
     * @return 请求
     */
    public static HttpRequest createRegUserRequest(boolean isQQ, String cookie) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // isQQ changes only the tag. Both login kinds call the same getUserInfo action with the
        // cookie passed in, and no login type is set.
        builder.setTag(isQQ ? HttpTag.QQ_REG_USER : HttpTag.WEIXIN_REG_USER);
        builder.setMethod(METHOD.POST);
        builder.setCookie(cookie);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE) + "/index.php?mod=interface&act=getUserInfo");
        return builder.build();
    }


    /**
     *
     * 获取直播评论列表
     * @param pageFlag 未使用，请求中固定传pageflag=1
     * @param targetId 目标id
     * @param commentId 当前最后一条评论id
     * @param reqnum 请求条数
     * @return
     */
    public static HttpRequest createLiveCommentsRequest(boolean pageFlag,String targetId, String commentId, int reqnum) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.LIVE_GET_COMMENTS);
        builder.setMethod(METHOD.GET);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE) +
                "/index.php?mod=carshow&act=getComment");
        // targetid and commentid are added unguarded, and reqnum is turned into text, for example
        // 20 becomes "20".
        builder.addCommonParam("targetid", targetId);
        builder.addCommonParam("commentid", commentId);
        builder.addCommonParam("pageflag", "1");
        builder.addCommonParam("reqnum", reqnum + "");
        return builder.build();
    }

    /**
     * 获取商城首页Url地址。
     * @return 商城首页Url地址。
     */
    public static String getAutomallUrl() {
        // Returns the shop home address after StringUtils.normalizeUrl. This getter and the two
        // after it use literal host pairs of their own rather than the class constants.
        String url = useTestServer ? "http://test-shop.vehicle.example" : "http://shop.vehicle.example";
        return StringUtils.normalizeUrl(url);
    }

    /**
     * 商城二手车列表
     */
    public static String getUsedCarListUrl() {
        // Same host pair as getAutomallUrl, with the used-car list path and normalizeUrl applied.
        String url = useTestServer ? "http://test-shop.vehicle.example/uc/h5/list" : "http://shop.vehicle.example/uc/h5/list";
        return StringUtils.normalizeUrl(url);
    }

    /**
     * 商城搜索h5
     */
    public static String getSearchH5Url() {
        // Same host pair again, with the search page path and normalizeUrl applied.
        String url = useTestServer ? "http://test-shop.vehicle.example/h5/search" : "http://shop.vehicle.example/h5/search";
        return StringUtils.normalizeUrl(url);
    }

    /**
     * 获取百科详细页。
     * @param articleid 资讯id。
     * @return 页面Url地址。
     */
    public static String buildBaikeArticleUrl(String articleid) {
        // Only the fixed prefix goes through StringUtils.encodeUrl, and articleid is appended
        // afterwards unchanged. For example, "88" makes the address end in articleid=88.
        String url = useTestServer ? "http://test-web.vehicle.example/baike/articleInfo?come_ref=qqcar&articleid=" :
                "http://web.vehicle.example/baike/articleInfo?come_ref=qqcar&articleid=";
        return StringUtils.encodeUrl(url) + articleid;
    }

    /**
     * 获取社区详细页。
     * @param articleid 文章id。
     * @return 页面Url地址。
     */
    public static String buildCommunityArticleUrl(String articleid) {
        // Same construction as buildBaikeArticleUrl for the community page: encodeUrl runs on the
        // prefix, and articleid is appended raw.
        String url = useTestServer ? "http://test-web.vehicle.example/community/index?come_ref=qqcar&articleid=" :
                "http://web.vehicle.example/community/index?come_ref=qqcar&articleid=";
        return StringUtils.encodeUrl(url) + articleid;
    }

    /**
     * 获取百科列表页。
     * @return 页面Url地址。
     */
    public static String getBaikeListUrl() {
        // The whole literal, including its come_ref query, goes through encodeUrl, and nothing is
        // appended.
        String url = useTestServer ? "http://test-web.vehicle.example/baike/list?come_ref=qqcar" :
                "http://web.vehicle.example/baike/list?come_ref=qqcar";
        return StringUtils.encodeUrl(url);
    }

    /**
     * 获取百科对应分类的入口页
     * @return
     */
    public static String getBaikeTypeUrl() {
        // Same list page as getBaikeListUrl with a fixed type=99 added, passed through encodeUrl.
        String url = useTestServer ? "http://test-web.vehicle.example/baike/list?come_ref=qqcar&type=99" :
                "http://web.vehicle.example/baike/list?come_ref=qqcar&type=99";
        return StringUtils.encodeUrl(url);
    }




    /**
     * 获取社区达人页
     * @return
     */
    public static String getCommunityExpertUrl() {
        // A literal expert-page address passed through encodeUrl, with no parameters appended.
        String url = useTestServer ? "http://test-web.vehicle.example/community/expert" :
                "http://web.vehicle.example/community/expert";
        return StringUtils.encodeUrl(url);
    }

    /**
     * 获取车辆贷款计算页面的Url地址。
     * @param modelId 名称的第一部分。
     * @param name 名称的第二部分。
     * @param price 指导价。
     * @param haoNumber cc参数。
     * @return 车辆贷款计算Url地址。
     */
    public static String buildCalcUrl(String modelId, String name, String price, String haoNumber) {
        String url;
        // The test branch points at a page bundled in the app's assets with debug=1, not at a test
        // server. The online branch uses the web host.
        if (useTestServer) {
            url = "file:///android_asset/html/calc.html?debug=1&name=%s&price=%s&cc=%s";
            // The name value is modelId and name joined by one space: "A1" and "Sport" give
            // name=A1 Sport. Both branches pass price and haoNumber to String.format as given.
            url = String.format(url, modelId + " " + name, price, haoNumber);
        } else {
            url = "http://web.vehicle.example/gct/calc?name=%s&price=%s&cc=%s";
            url = String.format(url, modelId + " " + name, price, haoNumber);
        }
        return url;
    }

    /**
     * 获取经销商折扣文章
     * @return
     */
    public static HttpRequest createDealerDiscountArticleRequest(String sid){
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // sid is added unguarded, so its value is always sent.
        builder.setTag(HttpTag.DEALER_DISCOUNT);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=dealer&act=dealerDiscountArticle");
        builder.setUrl(sb.toString());
        builder.addCommonParam("sid", sid);
        return builder.build();
    }

    /**
     * 专题视频列表请求。
     * @param id 专题id。
     * @param page 页码,从1开始。
     * @return 视频列表请求。
     */
    public static HttpRequest createVideoListRequest(String id, int page) {
        // Sends id and page but no pagesize, so the page size is left entirely to the endpoint.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.VIDEO_LIST);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=news&act=getSpecialVideoList");
        builder.setUrl(sb.toString());
        builder.addCommonParam("id", id);
        builder.addCommonParam("page", "" + page);
        return builder.build();
    }
    /**
     * 创建直播发表评论请求。
     * @param targetid 目标Id。
     * @param content 评论内容。
     * @return 直播发表评论请求。
     */
    public static HttpRequest createLiveSendCommentRequest( String targetid, String content) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Posting a comment is a GET here, with content as a common parameter. clientip is read
        // from AppConfig's network address when the request is built.
        builder.setTag(HttpTag.LIVE_SEND_COMMENT);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=carshow&act=comment");
        builder.setUrl(sb.toString());
        builder.addCommonParam("targetid", targetid);
        builder.addCommonParam("content", content);
        builder.addCommonParam("clientip", AppConfig.getInstance().getNetworkAddress());
        return builder.build();
    }

    /**
     * 获取首页营销栏信息。
     *
     * @return
     */
    public static HttpRequest createSalesPromotionRequest() {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.HOME_SALES_PROMOTION);
        builder.setMethod(METHOD.GET);
        // picsize is the screen density bucket from AppConfig. createCheckDataVersionRequest sends
        // the same value.
        builder.addCommonParam("picsize", AppConfig.getInstance().getScreenDensityBucket());
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=getOperationData");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 更多资讯的get请求
     *
     * @param page
     *            需要请求的页数。
     * @return 请求
     */
    public static HttpRequest createNewEnergyMoreNewsRequest(int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Sends only paging, with no city or other filter.
        builder.setMethod(METHOD.GET);
        builder.setTag(HttpTag.NEW_ENERGY_HOMEPAGE_MORE_NEWS);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=newenergy&act=news");
        builder.addCommonParam("page", String.valueOf(page));
        builder.addCommonParam("pagesize", String.valueOf(20)); // 请求数量
        return builder.build();
    }

    /**
     * 主播排行榜
     * @param page      页码
     * @param pageSize  数量
     * @return
     */
    public static HttpRequest createLiveRankingAnchorRequest(int page, int pageSize) {
        // page and pageSize are both caller-chosen and sent through String.valueOf.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.LIVE_RANKING_ANCHOR);
        builder.setMethod(METHOD.GET);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=carshow&act=anchorList");
        builder.addCommonParam("page", String.valueOf(page));
        builder.addCommonParam("pagesize", String.valueOf(pageSize));
        return builder.build();
    }

    /**
     * 获取更新服务卡信息。
     *
     * @param model 服务卡信息。
     * @return 更新服务卡信息请求。
     */
    public static HttpRequest createEnterCardUpdateRequest(ShopEnterCardModel model) {
            // Sends the same fields as createEnterCardCreateRequest plus the card id, and without
            // operatorid and shopid. The optional fields follow the same non-empty rule.
            HttpRequest.Builder builder = new HttpRequest.Builder();
            builder.setTag(HttpTag.SHOP_UPDATE_ENTER_CARD);
            builder.setMethod(METHOD.POST);
            builder.setLoginType(LOGIN_TYPE.WEIXIN);
            builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                    + "/index.php?mod=entercard&act=update");
            builder.addParam("id", model.getId());
            builder.addParam("cardname", model.getCardName());
            builder.addParam("price", model.getPrice());
            builder.addParam("actstarttime", model.getActstartTimeSecond());
            builder.addParam("stockcount", model.getStockCount());
            if (!StringUtils.isEmpty(model.getBrandId())) {
                builder.addParam("brandid", model.getBrandId());
            }
            if (!StringUtils.isEmpty(model.getSerialId())) {
                builder.addParam("serialid", model.getSerialId());
            }
            builder.addParam("cityid", model.getCityId());
            builder.addParam("provinceid", model.getProvinceId());
            builder.addParam("address", model.getAddress());
            if (!StringUtils.isEmpty(model.getBrandName())) {
                builder.addParam("brandname", model.getBrandName());
            }
            if (!StringUtils.isEmpty(model.getSerialName())) {
                builder.addParam("serialname", model.getSerialName());
            }
            builder.addParam("cityname", model.getCityName());
            builder.addParam("provincename", model.getProvinceName());
            if (!StringUtils.isEmpty(model.getMemo())) {
                builder.addParam("memo", model.getMemo());
            }
            return builder.build();
        }

    /**
     * 获取车系列表对象。
     * @return 车系列表请求对象。
     */
    public static HttpRequest createSerialListRequest(String brandid) {

        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SERIAL_LIST);
        builder.setMethod(METHOD.GET);
        // brandid is optional. The current city, when set, is added after the URL.
        if (!TextUtils.isEmpty(brandid)) {
            builder.addCommonParam("brandid", brandid);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=serialList");
        builder.setUrl(sb.toString());
        String city = AppConfig.getInstance().getCurrentCityId();
        if (!TextUtils.isEmpty(city)) {
            builder.addCommonParam("cityid", city);
        }
        return builder.build();
    }

    /**
     * 创建搜索降价优惠的请求
     *
     * @param keyword
     *            搜索关键词。
     * @param page
     *            页数。
     * @return 降价优惠搜索请求。
     */
    public static HttpRequest createAutoSearchDiscountRequest(String keyword, int page) {
        // Keyword search of discounts with fixed pagesize=20. The current city is added when set.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.AUTO_SEARCH_DISCOUNT);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=search&act=autoSearchDiscounts");
        builder.setUrl(sb.toString());
        builder.addCommonParam("keyword", keyword);
        builder.addCommonParam("page",  "" + page);
        builder.addCommonParam("pagesize", "20");
        String city = AppConfig.getInstance().getCurrentCityId();
        if (!TextUtils.isEmpty(city)) {
            builder.addCommonParam("cityid", city);
        }
        return builder.build();
    }

    /**
     * 获取论坛列表请求对象
     * @param post_filed 排序方式，为"tag"时按标签
     * @param page 页码
     * @param tagId 标签id
     * @return 论坛列表请求
     */
    public static HttpRequest createBbsListRequest(String post_filed,int page, String tagId) {

        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.BBS_LIST);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=community&act=list");
        builder.setUrl(sb.toString());

        // bbsid comes from AppConstants.DEFAULT_VALUE_ONE, the same constant the post builders
        // send as bbsId.
        builder.addCommonParam("bbsid", AppConstants.DEFAULT_VALUE_ONE);
        // tagid is sent only when post_filed is exactly "tag" and tagId is non-empty. For any
        // other ordering, tagId is ignored.
        if ("tag".equals(post_filed) && !StringUtils.isEmpty(tagId)) { // 按分类
            builder.addCommonParam("tagid", tagId);
        }
        // order is always sent with post_filed, whatever its value.
        builder.addCommonParam("order", post_filed);
        builder.addCommonParam("page", String.valueOf(page));
        builder.addCommonParam("pagesize", String.valueOf(20));
        return builder.build();
    }

    /**
     * 获取车型图片请求对象。
     * @param modelId 车型id。
     * @param type 图片类型。
     * @param colorId 颜色id。
     * @param page 页数。
     * @return 车型图片请求。
     */
    public static HttpRequest createModelImagesRequest(String modelId, int type, String colorId, int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Calls the model image action but reuses the series tags SERIAL_IMAGES and
        // SERIAL_IMAGES_MORE. Page 1 gets the first and any other page gets the more tag.
        builder.setTag(page == 1 ? HttpTag.SERIAL_IMAGES : HttpTag.SERIAL_IMAGES_MORE);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=modelImageList");
        builder.setUrl(sb.toString());
        // Same skip rules as createSerialImagesRequest: empty ids are dropped, and negative type
        // or page values are dropped.
        if (!TextUtils.isEmpty(modelId)) {
            builder.addCommonParam("modelid", modelId);
        }
        if (type >= 0) {
            builder.addCommonParam("type", "" + type);
        }
        if (!TextUtils.isEmpty(colorId)) {
            builder.addCommonParam("colorid", "" + colorId);
        }
        if (page >= 0) {
            builder.addCommonParam("page", "" + page);
        }
        builder.addCommonParam("pagesize",  "30");
        return builder.build();
    }


    /**
     * 获取专题文章列表请求
     *
     * @param ids
     * @return
     */
    public static HttpRequest createInfoNewsTabRequest(String ids, String catalog) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.INFO_NEWS_TAB);
        builder.setMethod(METHOD.GET);
        // ids and catalog are each optional. With both empty, the newsList action is called with
        // no parameters.
        if (!TextUtils.isEmpty(ids)) {
            builder.addCommonParam("ids", ids);
        }
        if (!TextUtils.isEmpty(catalog)) {
            builder.addCommonParam("catalog", catalog);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=news&act=newsList");
        builder.setUrl(sb.toString());
        return builder.build();
    }



    /**
     * 更新用户信息接口  POST /index.php?mod=interface&act=updateUser
     * @param key       字段名称
     * @param value     字段具体内容
     * @param cookie    cookie串
     * @return
     */
    public static HttpRequest createUpdateUserRequest(String key, String value, String cookie) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.UPDATE_USER);
        builder.setMethod(METHOD.POST);
        // The caller's key becomes the parameter name, so key "nickname" with value "abc" sends
        // nickname=abc. The cookie is set explicitly and no login type is used.
        builder.addCommonParam(key, value);
        builder.setCookie(cookie);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE) + "/index.php?mod=interface&act=updateUser");
        return builder.build();
    }

    /**
     * 获取二手车直接询价及手机号询价的请求。
     * @param carId 二手车ID。
     * @param loccityId 定位城市ID。
     * @param uccityId 搜索城市ID。
     * @param mobile 手机号码。
     * @param type 询价方式。
     * @return 二手车询价请求。
     */
    public static HttpRequest createUcEnquiryBasicRequest(String carId, String loccityId, String uccityId, String mobile, String type) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.UC_ENQUIRY);
        builder.setMethod(METHOD.GET);
        // Same action and keys as createUcEnquiryRequest minus price. It is used for the direct
        // and phone-number enquiry forms.
        builder.setEnabled(false);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=ucar&act=askUcarPrice");
        builder.setUrl(sb.toString());
        builder.addCommonParam("carid", carId);
        builder.addCommonParam("loccityid", loccityId);
        builder.addCommonParam("uccityid", uccityId);
        builder.addCommonParam("mobile", mobile);
        builder.addCommonParam("type", type);
        return builder.build();
    }

    /**
     * GET /index.php?mod=history&act=operateAttentionOffline
     *@param id
     *@param type 0-取消关注 1-关注
     *@param cityid 城市Id
     */
    public static HttpRequest createOfflineAttentionRequest(String id,String cityid , boolean type){
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.OFFLINE_ATTENTION);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=history&act=operateAttentionOffline");
        builder.setUrl(sb.toString());
        builder.addCommonParam("id", id);
        builder.addCommonParam("cityid", cityid);
        // The boolean becomes "1" for true and "0" for false. id and cityid are added unguarded.
        builder.addCommonParam("type", type?"1":"0");
        return builder.build();
    }

    /**
     * 获取搜车条件请求对象。
     * @return 搜车条件请求。
     */
    public static HttpRequest createSearchCarConditionRequest() {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // No parameters. It returns the search condition set of the serialConditionV2 action.
        builder.setTag(HttpTag.SEARCH_CAR_CONDITION);
        builder.setMethod(METHOD.GET);
        builder.setEnabled(false);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=search&act=serialConditionV2");
        return builder.build();
    }

    /**
     * 获取车系车型列表对象。
     * @param serialid 车系id。
     * @return 车系车型列表请求对象。
     */
    public static HttpRequest createModelListBySerialRequest(String serialid) {

        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.MODEL_LIST);
        builder.setMethod(METHOD.GET);
        // serialid is optional. This calls the modelList action, which differs from the modelAll
        // action that createModelListRequest uses under the same MODEL_LIST tag.
        if (!TextUtils.isEmpty(serialid)) {
            builder.addCommonParam("serialid", serialid);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=modelList");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 创建搜索建议新闻请求
     *
     * @param keyword
     *            搜索关键词。
     * @param page
     *            页数。
     * @return 新闻搜索请求。
     */
    public static HttpRequest createAutoSearchNewsRequest(String keyword, int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // News keyword search with fixed pagesize=20 and the current city when set.
        builder.setTag(HttpTag.AUTO_SEARCH_NEWS);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=search&act=autoSearchNews");
        builder.setUrl(sb.toString());
        builder.addCommonParam("keyword", keyword);
        builder.addCommonParam("page",  "" + page);
        builder.addCommonParam("pagesize", "20");
        String city = AppConfig.getInstance().getCurrentCityId();
        if (!TextUtils.isEmpty(city)) {
            builder.addCommonParam("cityid", city);
        }
        return builder.build();
    }

    /**
     * 获取车系缩略图请求对象。
     * @param serialId 车系id。
     * @param type 图片类型。
     * @param colorId 颜色id。
     * @param page 页数。
     * @return 车系图片请求。
     */
    public static HttpRequest createThumbImagesRequest(String serialId, int type, String colorId, int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Same endpoint and skip rules as createSerialImagesRequest, but tagged THUMB_IMAGES for
        // page 1 and THUMB_IMAGES_MORE otherwise.
        builder.setTag(page == 1 ? HttpTag.THUMB_IMAGES : HttpTag.THUMB_IMAGES_MORE);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=serialImageList");
        builder.setUrl(sb.toString());
        if (!TextUtils.isEmpty(serialId)) {
            builder.addCommonParam("serialid", serialId);
        }
        if (type >= 0) {
            builder.addCommonParam("type", "" + type);
        }
        if (!TextUtils.isEmpty(colorId)) {
            builder.addCommonParam("colorid", "" + colorId);
        }
        if (page >= 0) {
            builder.addCommonParam("page", "" + page);
        }
        builder.addCommonParam("pagesize",  "30");
        return builder.build();
    }

    /**
     * Fetches a news detail by id and type, both added unguarded, under the NEWS_DETAIL tag it
     * shares with two other detail builders.
     */
    public static HttpRequest createNewsDetailTypeRequest(String id, String type) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.NEWS_DETAIL);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=news&act=newsDetail");
        builder.setUrl(sb.toString());
        builder.addCommonParam("id", id);

        builder.addCommonParam("type", type);
        return builder.build();
    }

    /**
     * 创建摇号添加提醒请求。
     * @param applyname 报名名称。
     * @param applyid 报名id。
     * @param cityid 城市id。
     * @return 摇号添加提醒请求。
     */
    public static HttpRequest createYaohaoAddRequest(String applyname, String applyid, String cityid) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.YAOHAO_ADD);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=yaohao&act=submitYaoHaoSearch");
        builder.setUrl(sb.toString());
        // applyname, applyid and cityid are all added with no empty check.
        builder.addCommonParam("applyname", applyname);
        builder.addCommonParam("applyid", applyid);
        builder.addCommonParam("cityid", cityid);
        return builder.build();
    }

    /**
     * 获取新能源搜车条件的请求
     *
     * @return 新能源搜车条件
     */
    public static HttpRequest createNewEnergySearchConditionRequest() {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // No parameters. It is the new-energy counterpart of createSearchCarConditionRequest.
        builder.setTag(HttpTag.NEW_ENERGY_SEARCH_CAR_CONDITION);
        builder.setMethod(METHOD.GET);
        builder.setEnabled(false);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=newenergy&act=serialCondition");
        return builder.build();
    }

    /**
     * 获取车型配置列表对象。
     * @param modelid 车型id。
     * @return 车型配置列表请求对象。
     */
    public static HttpRequest createCarConfigListRequest(String modelid) {

        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.CAR_CONFIG_LIST);
        builder.setMethod(METHOD.GET);
        // modelid is optional, and the current city is added after the URL when set.
        if (!TextUtils.isEmpty(modelid)) {
            builder.addCommonParam("modelid", modelid);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=modelInfo");
        builder.setUrl(sb.toString());
        String cityid = AppConfig.getInstance().getCurrentCityId();
        if (!TextUtils.isEmpty(cityid)) {
            builder.addCommonParam("cityid", cityid);
        }
        return builder.build();
    }

    /**
     * 搜索关注排行的接口
     * GET /index.php?mod=interface&act=attentionRankingList
     * @param levelid 级别
     */
    public static HttpRequest createAttentionRankingRequest(String levelid,int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Page 1 gets CAR_LIST and any other page gets CAR_LIST_MORE, shared with the search
        // lists.
        builder.setTag(page == 1 ? HttpTag.CAR_LIST : HttpTag.CAR_LIST_MORE);
        builder.setMethod(METHOD.GET);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=interface&act=attentionRankingList");
        builder.addCommonParam("page",  "" + page);
        // "" + levelid turns a null levelid into the text "null", because Java string
        // concatenation renders null that way.
        builder.addCommonParam("levelid", "" + levelid);
        builder.addCommonParam("pagesize", "20");
        String city = AppConfig.getInstance().getCurrentCityId();
        if (!TextUtils.isEmpty(city)) {
            builder.addCommonParam("cityid", city);
        }
        return builder.build();
    }

    /**
     * 获取车型图片缩略图请求对象。
     * @param modelid 车型id。
     * @param type 图片类型。
     * @param colorId 颜色id。
     * @param page 页数。
     * @return 车型图片请求。
     */
    public static HttpRequest createThumbImagesByModelRequest(String modelid, int type, String colorId, int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Same endpoint and skip rules as createModelImagesRequest, but tagged THUMB_IMAGES or
        // THUMB_IMAGES_MORE.
        builder.setTag(page == 1 ? HttpTag.THUMB_IMAGES : HttpTag.THUMB_IMAGES_MORE);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=modelImageList");
        builder.setUrl(sb.toString());
        if (!TextUtils.isEmpty(modelid)) {
            builder.addCommonParam("modelid", modelid);
        }
        if (type >= 0) {
            builder.addCommonParam("type", "" + type);
        }
        if (!TextUtils.isEmpty(colorId)) {
            builder.addCommonParam("colorid", "" + colorId);
        }
        if (page >= 0) {
            builder.addCommonParam("page", "" + page);
        }
        builder.addCommonParam("pagesize",  "30");
        return builder.build();
    }

    /**
     * 获取车系详情数据请求对象。
     * @param serialid 车系id。
     * @param cityid 城市id。
     * @return 车系详情数据请求对象。
     */
    public static HttpRequest createCarSeriesRequest(String serialid, String cityid) {

        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.CAR_SERIES);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=carInfoV3");
        builder.setUrl(sb.toString());
        // serialid and cityid are both added unguarded.
        builder.addCommonParam("serialid", serialid);
        builder.addCommonParam("cityid", cityid);

        // ucityid is added only when AppConfig has a location city and that city reports
        // isValidUsedCar. Otherwise the used-car city is left off.
        CarCity carCity=AppConfig.getInstance().getLocationCity();
        if(carCity!=null){
            if(carCity.isValidUsedCar()){
                builder.addCommonParam("ucityid",carCity.getCityid());
            }
        }

        return builder.build();
    }

    /**
     * 分享到腾讯微博
     * GET /index.php?mod=share&act=weibo
     * @param content
     * @param picurl
     * @param cookie
     * @return
     */
    public static HttpRequest createShareToWeiboRequest(String content, String picurl, String cookie) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SHARE_TO_QQ_WEIBO);
        builder.setMethod(METHOD.GET);
        // The cookie is set explicitly rather than through a login type. content and picurl are
        // added unguarded.
        builder.setCookie(cookie);
        builder.setUrl((useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE)
                + "/index.php?mod=share&act=weibo");
        builder.addCommonParam("content",content);
        builder.addCommonParam("picurl",picurl);
        return builder.build();
    }

    /**
     * 获取品牌列表对象。
     * @return 品牌列表请求对象。
     */
    public static HttpRequest createBrandListRequest() {

        // No parameters. It returns the brand list of the chosen host.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setMethod(METHOD.GET);
        builder.setTag(HttpTag.BRAND_LIST);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=brandList");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 获取车系预览图列表请求对象。
     * @param serialid 车系id。
     * @return 车系预览图列表请求对象。
     */
    public static HttpRequest createSerialPreviewImagesRequest(String serialid) {

        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SERIAL_PREIMAGES);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=serialPreviewImagesV2");
        builder.setUrl(sb.toString());
        // serialid is optional. createModelPreviewImageRequest and createUcarImagesRequest reuse
        // this SERIAL_PREIMAGES tag.
        if (!TextUtils.isEmpty(serialid)) {
            builder.addCommonParam("serialid", serialid);
        }
        return builder.build();
    }

    /**
     * Requests a page of series news from the purchases module with a fixed page size. serialid is
     * added only when non-empty, and the parameters are set before the URL.
     */
    public static HttpRequest createNewsListRequest(String serialid,int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.NEWS_LIST);
        builder.setMethod(METHOD.GET);
        builder.addCommonParam("page", String.valueOf(page));
        builder.addCommonParam("pagesize", String.valueOf(20)); // 请求数量
        if (!TextUtils.isEmpty(serialid)) {
            builder.addCommonParam("serialid", serialid); // 车系ID
        }
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=purchases&act=serialNewsListV2");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 获取车系经销商列表请求对象。
     * @param cityid 城市id。
     * @param serialid 车系id。
     * @return 车系经销商列表请求对象。
     */
    public static HttpRequest createModelDealerListRequest(String cityid, String serialid) {

        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.MODEL_DEALER_LIST);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        // Uses the dealer host with p=1 and per_page=50 fixed. There is no page argument, so only
        // the first page of up to 50 dealers is ever requested.
        sb.append(useTestServer ? SERVER_AWDF_TEST : SERVER_AWDF_ONLINE);
        sb.append("/mapi/dealerinfo/dealerList");
        builder.setUrl(sb.toString());
        if (!TextUtils.isEmpty(cityid)) {
            builder.addCommonParam("cityid", cityid);
        }
        if (!TextUtils.isEmpty(serialid)) {
            builder.addCommonParam("serialid", serialid);
        }
        builder.addCommonParam("p", "1");
        builder.addCommonParam("per_page", "50");
        return builder.build();
    }

    /**
     * 获取口碑经销商选择列表请求
     * @param modelid
     * @param cityid
     * @param serialid
     * @return
     */
    public static HttpRequest createKoubeiDealerListRequest(String modelid, String cityid,String serialid){
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.KOUBEI_DEALER_LIST);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        // Uses the dealer host's api path, with all three ids added unguarded.
        sb.append(useTestServer ? SERVER_AWDF_TEST : SERVER_AWDF_ONLINE);
        sb.append("/api/dealerinfo/dealerSelect");
        builder.setUrl(sb.toString());
        builder.addCommonParam("modelid", modelid);
        builder.addCommonParam("cityid", cityid);
        builder.addCommonParam("serialid", serialid);
        return builder.build();
    }

    /**
     * 检查数据版本请求对象。
     * @return 检查数据版本请求对象。
     */
    public static HttpRequest createCheckDataVersionRequest() {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.CHECK_DATA_VERSION);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=checkDataVersion");
        builder.setUrl(sb.toString());
        // type=1 is fixed, and picsize is the screen density bucket, as in
        // createSalesPromotionRequest.
        builder.addCommonParam("type",  "1");
        builder.addCommonParam("picsize", AppConfig.getInstance().getScreenDensityBucket());
        return builder.build();
    }

    /**
     * 获取车型预览图请求对象。
     * @param modelid 车型id
     * @return
     */
    public static HttpRequest createModelPreviewImageRequest(String modelid){
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SERIAL_PREIMAGES);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=modelPreviewImage");
        builder.setUrl(sb.toString());
        // modelid is optional, and the request reuses the series preview tag SERIAL_PREIMAGES.
        if(!TextUtils.isEmpty(modelid)){
            builder.addCommonParam("modelid", modelid);
        }
        return builder.build();
    }

    /**
     * 车系视频列表请求对象。
     * @param serialId 车系ID。
     * @param page 页码。
     * @return 视频列表请求。
     */
    public static HttpRequest createSerialVideoListRequest(String serialId, int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SERIAL_VIDEO_LIST);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=videoList");
        builder.setUrl(sb.toString());
        // serialid is optional. pagesize is fixed at 16, unlike the 20 or 30 used elsewhere.
        if (!TextUtils.isEmpty(serialId)) {
            builder.addCommonParam("serialid", serialId);
        }
        builder.addCommonParam("page", "" + page);
        builder.addCommonParam("pagesize", "16");
        return builder.build();
    }

    /**
     * 获取同级别对比价格列表。
     * @param cityid 城市Id。
     * @param serialid 车系Id。
     * @return 同级别对比价格列表。
     */
    public static HttpRequest createSameLevelPriceRequest(String cityid, String serialid) {

        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SAME_LEVEL_PRICE);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=competitionList");
        builder.setUrl(sb.toString());
        // cityid and serialid are each optional for the competition list.
        if (!TextUtils.isEmpty(cityid)) {
            builder.addCommonParam("cityid", cityid);
        }
        if (!TextUtils.isEmpty(serialid)) {
            builder.addCommonParam("serialid", serialid);
        }
        return builder.build();
    }

    /**
     * 创建新闻回复请求。
     * @param targetId 目标id。
     * @param commentId 回复id。
     * @param content 回复内容。
     * @return 新闻回复请求。
     */
    public static HttpRequest createNewsCommentPublishRequest(String targetId, String commentId, String content) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.NEWS_COMMENT_PUBLISH);
        builder.setMethod(METHOD.POST);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=news&act=commentPublish");
        builder.setUrl(sb.toString());
        // targetid is always sent. commentid is added only when non-empty, which turns the post
        // into a reply to that comment.
        builder.addCommonParam("targetid", targetId);
        if (!StringUtils.isEmpty(commentId)) {
            builder.addCommonParam("commentid", commentId); // 回复评论ID
        }
        // content is attached with addParam, while the ids above use addCommonParam.
        builder.addParam("content", content);
        return builder.build();
    }

    /**
     * 在线调查问卷页面Url。
     * @return 在线调查问卷页面Url。
     */
    public static String getCarliveSurveyUrl() {
        // Literal web-host address with come_ref, passed through StringUtils.normalizeUrl like the
        // shop addresses.
        String url = useTestServer ? "http://test-web.vehicle.example/carlive/survey?come_ref=qqcar" :
                "http://web.vehicle.example/carlive/survey?come_ref=qqcar";
        return StringUtils.normalizeUrl(url);
    }

    /**
     * 创建热门搜索车型列表请求对象。
     * @return 热门搜索车型列表请求。
     */
    public static HttpRequest createHotSearchListRequest() {

        // No parameters; it returns the hot search list.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.HOT_SEARCH_LIST);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=search&act=hotlist");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 口碑列表
     * @param serialid 车系id
     * @param page 第几页
     * @return
     */
    public static HttpRequest createKoubeiListRequest(String serialid, int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.KOUBEI_LIST);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=comment&act=list");
        builder.setUrl(sb.toString());
        // serialid is optional, page is always sent, and pagesize is fixed at 10.
        if(!TextUtils.isEmpty(serialid)) {
            builder.addCommonParam("serialid", serialid);
        }
        builder.addCommonParam("page", String.valueOf(page));
        builder.addCommonParam("pagesize", String.valueOf(10));
        return builder.build();
    }

    /**
     * 创建热门搜索二手车列表对象。
     *
     * @param cityId 城市Id。
     * @return 热门搜索二手车列表请求。
     */
    public static HttpRequest createUcHotSearchListRequest(String cityId) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.UC_HOT_SEARCH_LIST);
        builder.setMethod(METHOD.GET);
        // cityid is optional for the used-car hot list.
        if (!TextUtils.isEmpty(cityId)) {
            builder.addCommonParam("cityid", cityId);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=ucar&act=hotlist");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 同步车系浏览历史
     * GET /index.php?mod=history&act=operateSerialHistory
     */
    public static HttpRequest createOperateSerialHistoryRequest(String addIds, String unIds) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.OPERATE_SERIAL_HISTORY);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=history&act=operateSerialHistory");
        builder.setUrl(sb.toString());
        // Both id lists are added whatever their values, just as in the other history sync
        // builders.
        builder.addCommonParam("addids", addIds);
        builder.addCommonParam("unids", unIds);
        return builder.build();
    }

    /**
     * 车主认证上传
     * POST /index.php?mod=verify&act=upload
     * @param modelid    车型id
     * @param cartypeid  车辆类型id
     * @param picUrl     图片地址
     */
    public static HttpRequest createUploadOwnerRequest(String modelid, String cartypeid, String picUrl) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.UPLOAD_OWNER);
        builder.setMethod(METHOD.POST);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=verify&act=upload");
        builder.setUrl(sb.toString());
        // A POST with three form fields through addParam and no login type or cookie.
        builder.addParam("modelid", modelid);
        builder.addParam("cartypeid", cartypeid);
        builder.addParam("picUrl", picUrl);
        return builder.build();
    }

    /**
     * Fetches the attention list, adding the current city from AppConfig when one is set.
     */
    public static HttpRequest createMyAttentionsRequest() {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.MY_ATTENTIONS);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=attentionList");
        builder.setUrl(sb.toString());
        String city = AppConfig.getInstance().getCurrentCityId();
        if (!TextUtils.isEmpty(city)) {
            builder.addCommonParam("cityid", city);
        }
        return builder.build();
    }

    /*GET /index.php?mod=purchases&act=newsDetail
     * id          资讯ID
     */
    public static HttpRequest createPurchaseNewsDetailRequest(String id) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.NEWS_DETAIL);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=purchases&act=newsDetail");
        builder.setUrl(sb.toString());
        // id is added unguarded, under the NEWS_DETAIL tag shared with two other detail builders.
        builder.addCommonParam("id", id);
        return builder.build();
    }

    /**
     * 主播详情
     * @param uploaderid    主播ID
     * @param page          页码，第一页时附带主播信息
     * @return
     */
    public static HttpRequest createLiveAnchorDetailsRequest(String uploaderid, int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.LIVE_ANCHOR_DETAILS);
        builder.setMethod(METHOD.GET);
        builder.setLoginType(LOGIN_TYPE.DEFAULT);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=carshow&act=anchorInfo");
        builder.setUrl(sb.toString());
        // withinfo is "1" for page 1 or below and "0" for later pages. For example, page 2 sends
        // withinfo=0.
        builder.addCommonParam("withinfo", page > 1 ? "0" : "1");
        builder.addCommonParam("uploaderid", uploaderid);
        builder.addCommonParam("page", page + "");
        builder.addCommonParam("pagesize", "20");
        return builder.build();
    }

    /**
     * 同步优惠浏览历史
     * @param addids 需要添加的id(多个以,分隔)
     * @param unids 需要删除的id(多个以,分隔)
     * @return 请求
     */
    public static HttpRequest createOperateDiscountHistoryRequest(String addids, String unids) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.OPERATE_DISCOUNT_HISTORY);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=history&act=operateDiscountHistory");
        builder.setUrl(sb.toString());
        // addids and unids are sent whatever their values.
        builder.addCommonParam("addids", addids);
        builder.addCommonParam("unids", unids);
        return builder.build();
    }

    /**
     * GET /index.php?mod=history&act=serialHistoryList 车系浏览历史
     * @return
     */
    public static HttpRequest createSerialHistoryListRequest() {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SERIAL_HISTORY_LIST);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=history&act=serialHistoryList");
        builder.setUrl(sb.toString());
        // The current city is added when set, and there is no paging.
        String city = AppConfig.getInstance().getCurrentCityId();
        if (!TextUtils.isEmpty(city)) {
            builder.addCommonParam("cityid", city);
        }
        return builder.build();
    }

    /**
     * POST /index.php?mod=weixin&act=refresh_token
     *刷新微信的access_token
     *@param refresh_token refresh_token
     */
    public static HttpRequest createRefreshWeixinTokenRequest(final String refresh_token) {

        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.REFRESH_WEIXIN_ACCESS_TOKEN);
        builder.setMethod(METHOD.POST);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST_HTTPS : SERVER_MCT_ONLINE_HTTPS);
        sb.append("/index.php?mod=weixin&act=refresh_token");
        builder.setUrl(sb.toString());
        // This is the only builder here that sets a retry count. createWeixinUserinfoRequest uses
        // the same HTTPS host without one.
        builder.setRetryCount(3);
        builder.addCommonParam("refresh_token", refresh_token);
        return builder.build();
    }

    /**
     * 创建新闻评论列表请求
     *
     * @param targetId 目标（新闻id）。
     * @param page 页数。
     * @return 评论列表请求。
     */
    public static HttpRequest createNewsCommentListRequest(String targetId, int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.NEWS_COMMENT_LIST);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=news&act=commentList");
        builder.setUrl(sb.toString());
        // reqnum is fixed at 100, and page is sent as given.
        builder.addCommonParam("targetid", targetId);
        builder.addCommonParam("reqnum", String.valueOf(100)); // 请求评论数量
        builder.addCommonParam("page", String.valueOf(page));
        // pageflag is "0" on page 1 and "1" on any other page. For example, page 3 sends
        // pageflag=1 and page=3.
        builder.addCommonParam("pageflag", page == 1 ? "0" : "1");
        return builder.build();
    }

    /**
     * 同步资讯浏览历史
     * GET /index.php?mod=history&act=operateNewsHistory
     * @param addids 需要添加的资讯id，逗号隔开
     * @param unids 需要删除的资讯id，逗号隔开
     */
    public static HttpRequest createOperateNewsHistoryRequest(String addids, String unids) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.OPERATE_NEWS_HISTORY);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=history&act=operateNewsHistory");
        builder.setUrl(sb.toString());
        // Same add and remove pattern as the other history sync builders, with both keys always
        // present.
        builder.addCommonParam("addids", addids);
        builder.addCommonParam("unids", unids);
        return builder.build();
    }

    /**
     * /index.php?mod=history&act=discountHistoryList 关注优惠历史
     * @return
     */
    public static HttpRequest createDiscountHistoryListRequest() {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // No parameters and no city, unlike createSerialHistoryListRequest.
        builder.setTag(HttpTag.DISCOUNT_HISTORY_LIST);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=history&act=discountHistoryList");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * POST /index.php?mod=weixin&act=getWeixinUserinfo
     * 获取微信的access_token和userinfo
     *@param code code
     */
    public static HttpRequest createWeixinUserinfoRequest(final String code) {

        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.GET_WEIXIN_ACCESS_TOKEN_AND_USERINFO);
        builder.setMethod(METHOD.POST);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST_HTTPS : SERVER_MCT_ONLINE_HTTPS);
        sb.append("/index.php?mod=weixin&act=getWeixinUserinfo");
        builder.setUrl(sb.toString());
        // The code is sent as a common parameter of this POST, over the HTTPS host pair.
        builder.addCommonParam("code", code);
        return builder.build();
    }

    /**
     * 创建论坛关键词搜索请求。
     * @param keyword
     * @param page
     * @return
     */
    public static HttpRequest createBbsKeywordSearchRequest(String keyword, int page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.BBS_SEARCH);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=community&act=search");
        builder.setUrl(sb.toString());
        // Keyword form of the community search. It shares BBS_SEARCH with the filtered
        // createBbsSearchRequest.
        builder.addCommonParam("keyword", keyword);
        builder.addCommonParam("page", String.valueOf(page));
        builder.addCommonParam("pagesize", String.valueOf(20));
        return builder.build();
    }

    /**
     * 获取经销商在售车型列表。
     * @param dealerId 经销商id。
     * @param serialId 车系id。
     * @return 经销商在售车型列表请求对象。
     */
    public static HttpRequest createDealerModelListRequest(String dealerId, String serialId) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.MODEL_LIST);
        builder.setMethod(METHOD.GET);
        // serialid and dealerid are each optional, under the MODEL_LIST tag shared with two
        // model-list builders.
        if (!TextUtils.isEmpty(serialId)) {
            builder.addCommonParam("serialid", serialId);
        }
        if (!TextUtils.isEmpty(dealerId)) {
            builder.addCommonParam("dealerid", dealerId);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=dealer&act=getDealerModels");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * GET请求 /index.php?mod=history&act=newsHistoryList
     * @return
     */
    public static HttpRequest createNewsHistoryListRequest() {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // No parameters; it returns the news browsing history list.
        builder.setTag(HttpTag.NEWS_HISTORY_LIST);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=history&act=newsHistoryList");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 摇号删除关注的区域。
     * @param applyid 报名id。
     * @return 摇号删除关注的区域请求。
     */
    public static HttpRequest createYaohaoDeleteRequest(String applyid) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.YAOHAO_DELETE);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=yaohao&act=deleteYaoHao");
        builder.setUrl(sb.toString());
        // applyid is added unguarded.
        builder.addCommonParam("applyid", applyid);
        return builder.build();
    }

    /**
     * 获取二手车详情数据请求对象。
     * @param id 二手车id。
     * @param cityid 城市id。
     * @return 二手车详情数据请求对象。
     */
    public static HttpRequest createUcSeriesRequest(String id, String cityid) {

        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.UC_SERIES);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=ucar&act=ucarInfo");
        builder.setUrl(sb.toString());
        // id and cityid are both added unguarded.
        builder.addCommonParam("id", id);
        builder.addCommonParam("cityid", cityid);
        return builder.build();
    }

    /**
     * 获取报名城市列表 GET /index.php?mod=yaohao&act=yaoHaoCity。
     * @return 报名城市列表请求。
     */
    public static HttpRequest createYaohaoCityListRequest() {
        // No parameters; it returns the lottery city list.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.YAOHAO_CITY_LIST);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=yaohao&act=yaoHaoCity");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 获取摇号查询列表。
     * @return 摇号查询列表请求。
     */
    public static HttpRequest createYaohaoListRequest() {
        // No parameters. It calls the V2 search action.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.YAOHAO_LIST);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=yaohao&act=yaoHaoSearchV2");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 获取经销商简单折扣活动。
     * @param dealerId 经销商id。
     * @return 经销商简单折扣活动请求。
     */
    public static HttpRequest createDealerSimpleDiscountRequest(String dealerId) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.DEALER_SIMPLE_DISCOUNT);
        builder.setMethod(METHOD.GET);
        // dealerid is optional. With it empty, the action is called with no parameters.
        if (!TextUtils.isEmpty(dealerId)) {
            builder.addCommonParam("dealerid", dealerId);
        }
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=dealer&act=getDealerDiscountInfos");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 创建论坛发帖请求
     * @param content
     * @return
     */
    public static HttpRequest createBbsCreateRequest(String content, String tags) {
        // Sends content as given, with no encoding. createBbsSendPostRequest Base64-encodes it
        // first, and getCreateArticleRequest expects it already encoded. All three post to the
        // same community create action.
        StringBuilder sb = new StringBuilder();
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.BBS_CREATE);
        builder.setMethod(METHOD.POST);
        builder.setLoginType(LOGIN_TYPE.DEFAULT);
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=community&act=create");
        builder.setUrl(sb.toString());

        // The form key is bbsId with a capital I, while createBbsListRequest sends bbsid. Each
        // endpoint keeps its own spelling.
        builder.addParam("bbsId", AppConstants.DEFAULT_VALUE_ONE);
        if(!TextUtils.isEmpty(tags)) {
            builder.addParam("tags", tags);
        }
        builder.addParam("content", content); // 内容

        return builder.build();
    }

    /**
     * 创建论坛发文请求
     * @param content 已以Base64编码的内容
     * @param type 文章类型
     * @return 发文请求
     */
    public static HttpRequest getCreateArticleRequest(String content, String type) {
        // Built through newBuilder, so it always uses the main API host. type and content are
        // added unguarded.
        HttpRequest.Builder builder = newBuilder(HttpTag.BBS_CREATE, METHOD.POST, "/index.php?mod=community&act=create");
        builder.setLoginType(LOGIN_TYPE.DEFAULT);
        builder.addParam("bbsId", AppConstants.DEFAULT_VALUE_ONE);
        builder.addParam("type", type);
        builder.addParam("content", content);
        return builder.build();
    }

    /**
     * 直播首页数据。
     * @return 直播首页数据请求。
     */
    public static HttpRequest createLiveSelectedHomeRequest(){
        // No parameters; it returns the live home data.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.LIVE_SELECTED_HOME);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=carshow&act=homeV2");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 抽奖绑定QQ号。
     * @param uin QQ号。
     * @param hit_detail 中奖信息。
     * @return 抽奖绑定QQ号请求。
     */
    public static HttpRequest createLotteryBindQqRequest(String uin, String hit_detail) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.CHECK_LOTTERY_BIND_QQ);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=lottery&act=bindqq");
        builder.setUrl(sb.toString());
        // The key is hitdetail with no underscore, even though the argument is named hit_detail.
        builder.addCommonParam("uin", uin);
        builder.addCommonParam("hitdetail", hit_detail);

        return builder.build();
    }

    /**
     * 抽奖中奖记录。
     * @return 中奖记录请求。
     */
    public static HttpRequest createLotteryHistoryRequest(){
        // No parameters; it returns the prize list.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.CHECK_LOTTERY_HISTORY);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=lottery&act=prizeList");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 直播分类列表。
     * @return 直播分类列表请求对象。
     */
    public static HttpRequest createLiveAlbumRequest(){
        // No parameters; it returns the live category list.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.LIVE_ALBUM);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=carshow&act=categoryList");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     *
     * 获取二手车首页数据
     *
     * @param cityId        城市id。
     * @return
     */
    public static HttpRequest createUcHomeRequest(String cityId) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.UC_HOME);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=ucar&act=Home");
        builder.setUrl(sb.toString());
        // cityId is added with no empty check.
        builder.addCommonParam("cityid", cityId);
        return builder.build();
    }

    /**
     * 发表帖子请求。
     * @param content 内容。
     * @param tags 标签。
     * @return HttpRequest 发表帖子请求。
     */
    public static HttpRequest createBbsSendPostRequest(String content, String tags){
        StringBuilder sb = new StringBuilder();
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.BBS_SEND_POST);
        builder.setMethod(METHOD.POST);
        builder.setLoginType(LOGIN_TYPE.DEFAULT);
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=community&act=create");
        builder.setUrl(sb.toString());

        // bbsId is fixed from AppConstants.DEFAULT_VALUE_ONE, just as in createBbsCreateRequest.
        builder.addParam("bbsId", AppConstants.DEFAULT_VALUE_ONE);

        // Null or empty content leaves the content parameter off entirely, and only non-empty
        // content is encoded.
        if(!TextUtils.isEmpty(content)) {
            String base64 ="";
            // 内容以不换行的Base64编码提交
            try {
                // The UTF-8 bytes are Base64-encoded, so for example "hi" becomes "aGk=".
                base64 = Base64.encodeToString(content.getBytes("UTF-8"), Base64.NO_WRAP);
            } catch (UnsupportedEncodingException e) {
                // The fallback uses getBytes() with the platform default charset instead of UTF-8.
                base64 = Base64.encodeToString(content.getBytes(), Base64.NO_WRAP);
            }
            builder.addParam("content", base64); // 内容
        }

        // tags is optional and is added after the content.
        if(!TextUtils.isEmpty(tags)) {
            builder.addParam("tags", tags);
        }

        return builder.build();
    }

    /**
     * 获取服务卡基本信息。
     * @return 服务卡基本信息请求。
     */
    public static HttpRequest createShopInfoRequest(){
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SHOP_INFO);
        builder.setMethod(METHOD.GET);
        // Uses the same shopinfo action as createShopInfoByTypeRequest, but with LOGIN_TYPE.WEIXIN
        // and no type.
        builder.setLoginType(LOGIN_TYPE.WEIXIN);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=entercard&act=shopinfo");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 获取二手车图片列表。
     *
     * @param serialid 二手车id。
     * @return 二手车图片列表请求。
     */
    public static HttpRequest createUcarImagesRequest(String serialid) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SERIAL_PREIMAGES);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=ucar&act=ucarImages");
        builder.setUrl(sb.toString());
        // The argument named serialid is sent under the key id, and only when non-empty.
        if(!TextUtils.isEmpty(serialid)){
            builder.addCommonParam("id", serialid);
        }
        return builder.build();
    }

    /**
     * 获取口碑详情请求
     * @param serialid
     * @param commentid
     * @return
     */
    public static HttpRequest createKoubeiDetailRequest(String serialid, String commentid){
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.KOUBEI_DETAIL);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=comment&act=detail");
        builder.setUrl(sb.toString());
        // serialid and commentid are each optional for the koubei detail.
        if(!TextUtils.isEmpty(serialid)) {
            builder.addCommonParam("serialid", serialid);
        }
        if(!TextUtils.isEmpty(commentid)) {
            builder.addCommonParam("commentid", commentid);
        }
        return builder.build();
    }

    /**
     * 获取服务卡激活省列表。
     * @return 省列表请求。
     */
    public static HttpRequest createShopProvinceListRequest(){
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SHOP_PROVINCE_LIST);
        builder.setMethod(METHOD.GET);
        // The province list of the interface module is fetched under LOGIN_TYPE.WEIXIN for the
        // shop flow.
        builder.setLoginType(LOGIN_TYPE.WEIXIN);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=provincelist");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 二手车搜索提示词
     * @param keyword
     * @return
     */
    public static HttpRequest createUcarSearchHintRequest(String keyword) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // Reuses the CAR_SEARCH tag of createCarSearchRequest for the used-car hint action.
        // keyword is added unguarded.
        builder.setTag(HttpTag.CAR_SEARCH);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=ucar&act=searchUcarHint");
        builder.setUrl(sb.toString());
        builder.addCommonParam("keyword", keyword);
        return builder.build();
    }

    /**
     * 口碑点赞请求
     * @param serialid
     * @param commentid
     * @return
     */
    public static HttpRequest createKoubeiAddVoteRequest(String serialid, String commentid) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.KOUBEI_ADDVOTE);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=comment&act=addVote");
        builder.setUrl(sb.toString());
        // serialid and commentid are each optional, as in createKoubeiDetailRequest.
        if(!TextUtils.isEmpty(serialid)) {
            builder.addCommonParam("serialid", serialid);
        }
        if(!TextUtils.isEmpty(commentid)) {
            builder.addCommonParam("commentid", commentid);
        }
        return builder.build();
    }

    /**
     * 申请提现注册请求。
     * @return 申请提现注册请求。
     */
    public static HttpRequest createShopWithdrawRegisterRequest(){
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SHOP_WITHDRAW_REGISTER);
        builder.setMethod(METHOD.GET);
        // No parameters. It is sent under LOGIN_TYPE.WEIXIN.
        builder.setLoginType(LOGIN_TYPE.WEIXIN);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=entercard&act=withdrawRegister");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 直播预约。
     * @param id 直播id。
     * @return 直播预约请求对象。
     */
    public static HttpRequest createLiveReserveRequest(String id) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.LIVE_RESERVE);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=carshow&act=order");
        builder.setUrl(sb.toString());
        // The live id goes out under the key pid. createLiveCancelReserveRequest uses the same
        // key.
        builder.addCommonParam("pid", id);
        return builder.build();
    }

    /**
     * 创建新闻评论点赞请求对象。
     * @param targetid 目标id。
     * @param commentid 评论id。
     * @return 评论点赞请求对象。
     */
    public static HttpRequest createNewsCommentUpRequest(String targetid, String commentid) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.NEWS_COMMENT_UP);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=news&act=commentUp");
        builder.setUrl(sb.toString());
        // targetid and commentid are both added unguarded.
        builder.addCommonParam("targetid", targetid);
        builder.addCommonParam("commentid", commentid);
        return builder.build();
    }

    /**
     * 获取抽奖信息请求。
     * @return 抽奖信息请求。
     */
    public static HttpRequest createCheckHomeRequest(){
        // No parameters; it calls the lotteryInfo action.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.CHECK_HOME);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=lottery&act=lotteryInfo");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 直播取消预约。
     * @param id 直播id。
     * @return 直播取消预约请求对象。
     */
    public static HttpRequest createLiveCancelReserveRequest(String id) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.LIVE_CANCEL_RESERVE);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=carshow&act=cancelOrder");
        builder.setUrl(sb.toString());
        // Cancels a reservation using the same pid key as createLiveReserveRequest.
        builder.addCommonParam("pid", id);
        return builder.build();
    }
    /**
     * 创建行情列表请求。
     * @param citiId 城市Id。
     * @return 行情列表请求。
     */
    public static HttpRequest createNewsPriceListRequest(String citiId, String page) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setMethod(METHOD.GET);
        builder.setTag(HttpTag.NEWS_PRICE_LIST);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=news&act=hangqingList");
        builder.setUrl(sb.toString());
        // Here page is a String, and it is sent only when non-empty, while cityid is optional too.
        if (!TextUtils.isEmpty(citiId)) {
            builder.addCommonParam("cityid", citiId);
        }
        if(!TextUtils.isEmpty(page)) {
            builder.addCommonParam("page", page);
        }
        builder.addCommonParam("pagesize", String.valueOf(20)); // 请求数量
        return builder.build();
    }

    /**
     * 参加抽奖请求。
     * @return 参加抽奖请求。
     */
    public static HttpRequest createCheckLotteryRequest(){
        HttpRequest.Builder builder = new HttpRequest.Builder();
        // No parameters; it calls the lottery join action.
        builder.setTag(HttpTag.CHECK_LOTTERY);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=lottery&act=join");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 上传xg信鸽token。
     * @param token 信鸽token。
     * @return
     */
    public static HttpRequest createUploadXgTokenRequest(String token) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.UPLOAD_XGTOKEN);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=xinge&act=updateXGToken");
        builder.setUrl(sb.toString());
        // token is added unguarded.
        builder.addCommonParam("token", token);
        return builder.build();
    }

    /**
     *  创建图片列表
     * @param page
     * @param tagid
     * @return
     */
    public static HttpRequest createNewsPictureListRequest(String page, String tagid){

        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setMethod(METHOD.GET);
        builder.setTag(HttpTag.NEWS_PICTURE_LIST);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=news&act=imgList");
        builder.setUrl(sb.toString());
        // page is a String sent only when non-empty. tagid is optional, and pagesize is fixed at
        // 20.
        if (!TextUtils.isEmpty(page)) {
            builder.addCommonParam("page", page);
        }
        builder.addCommonParam("pagesize", String.valueOf(20)); // 请求数量
        if (!TextUtils.isEmpty(tagid)) {
            builder.addCommonParam("tagid", tagid);
        }

        return builder.build();
    }

    /**
     * GET /index.php?mod=entercard&act=canUpdate
     * @param id 服务卡id
     * @return
     */
    public static HttpRequest createShopCheckCardStatusRequest(String id) {

        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SHOP_CHECK_CARD_STATUS);
        builder.setMethod(METHOD.GET);
        // id is sent under LOGIN_TYPE.WEIXIN.
        builder.setLoginType(LOGIN_TYPE.WEIXIN);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=entercard&act=canUpdate");
        builder.setUrl(sb.toString());
        builder.addCommonParam("id", id);
        return builder.build();
    }

    /**
    * GET /index.php?mod=interface&act=personalSwitch
    * @return
    */
    public static HttpRequest createPersonalSwitchRequest() {

        // No parameters; it returns the personalSwitch data.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.PERSONAL_SWITCH);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=interface&act=personalSwitch");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 查询券号。
     * @param couponNumber 券号。
     * @return 查询券号请求。
     */
    public static HttpRequest createShopCheckTicketRequest(String couponNumber){
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SHOP_CHECK_TICKET);
        builder.setMethod(METHOD.GET);
        // couponnumber is added unguarded under LOGIN_TYPE.WEIXIN. createShopVerifyTicketRequest
        // sends the same key to chargeShopNumber.
        builder.setLoginType(LOGIN_TYPE.WEIXIN);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=entercard&act=checkShopNumber");
        builder.setUrl(sb.toString());
        builder.addCommonParam("couponnumber", couponNumber);
        return builder.build();
    }

    /**
     * 获取论坛tag列表请求对象
     * @return 论坛分类标签请求
     */
    public static HttpRequest createBbsTagListRequest() {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.BBS_TAG_LIST);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=community&act=tagList");

        builder.setUrl(sb.toString());
        // view=create is fixed, so every call asks for the tag list with that view.
        builder.addCommonParam("view", "create");
        return builder.build();
    }

    /**
     * 核销券号。
     * @param couponNumber 券号。
     * @return 核销券号请求。
     */
    public static HttpRequest createShopVerifyTicketRequest(String couponNumber){
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SHOP_VERIFY_TICKET);
        builder.setMethod(METHOD.GET);
        // Same key and login type as createShopCheckTicketRequest, but it calls the
        // chargeShopNumber action.
        builder.setLoginType(LOGIN_TYPE.WEIXIN);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=entercard&act=chargeShopNumber");
        builder.setUrl(sb.toString());
        builder.addCommonParam("couponnumber", couponNumber);
        return builder.build();
    }

    /**
     * 获取直播推荐数据请求。
     * @return 直播推荐数据请求。
     */
    public static HttpRequest createLiveRecommendRequest(){
        // No parameters; it returns the live recommendations.
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.LIVE_RECOMMEND);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=carshow&act=recommend");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 获取服务卡基本信息。
     * @return 服务卡基本信息请求。
     */
    public static HttpRequest createShopInfoByTypeRequest(String type){
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.SHOP_INFO);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=entercard&act=shopinfo");
        builder.setUrl(sb.toString());
        // type is optional. The login type is set last and is LOGIN_TYPE.QQ, unlike
        // createShopInfoRequest, which hits the same action under WEIXIN.
        if(!TextUtils.isEmpty(type)){
            builder.addCommonParam("type", type);
        }
        builder.setLoginType(LOGIN_TYPE.QQ);
        return builder.build();
    }

    /**
     * 获取我的关注的主播列表
     * @return 请求
     */
    public static HttpRequest createMyAttentionAnchorListRequest() {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.LIVE_MYATTETIONANCHOR_LIST);
        builder.setMethod(METHOD.GET);
        // No parameters. It relies on LOGIN_TYPE.DEFAULT to identify the user.
        builder.setLoginType(LOGIN_TYPE.DEFAULT);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=carshow&act=myAttentionAnchor");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * 直播详情。
     * @param id 直播id。
     * @return 直播详情请求对象。
     */
    public static HttpRequest createLiveDetailRequest(String id) {

        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.LIVE_DETAIL);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=carshow&act=getLiveInfo");
        builder.setUrl(sb.toString());
        // id is always sent, and the current city is added when set.
        builder.addCommonParam("id", id);
        String city = AppConfig.getInstance().getCurrentCityId();
        if (!TextUtils.isEmpty(city)) {
            builder.addCommonParam("cityid", city);
        }
        return builder.build();
    }

    /**
     * Fetches live shows of followed anchors with LOGIN_TYPE.DEFAULT and no parameters.
     */
    public static HttpRequest createLiveAttentionRequest() {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.LIVE_ATTENTION);
        builder.setMethod(METHOD.GET);
        builder.setLoginType(LOGIN_TYPE.DEFAULT);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=carshow&act=attentionAnchorLive");
        builder.setUrl(sb.toString());
        return builder.build();
    }

    /**
     * Calls the same getLiveInfo action as createLiveDetailRequest, adding type=num and sending no
     * city.
     */
    public static HttpRequest createLiveRefreshNumbersRequest(String id) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(HttpTag.LIVE_REFRESH_NUMBERS);
        builder.setMethod(METHOD.GET);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append("/index.php?mod=carshow&act=getLiveInfo");
        builder.setUrl(sb.toString());
        builder.addCommonParam("id", id);
        builder.addCommonParam("type", "num");
        return builder.build();
    }

    /**
     * The API server the requests go to (the test server while useTestServer is set).
     */
    public static String getServerUrl() {
        // Picks the main API host by the current value of useTestServer. buildQuestionUrl and
        // getAuctionHelpUrl use it.
        return useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE;
    }

    /**
     * 论坛问题详情页(H5)的地址
     */
    public static String buildQuestionUrl(String questionId) {
        // questionId is appended as given, so "7" makes the address end in id=7.
        return getServerUrl() + "/index.php?mod=community&act=detailPage&id=" + questionId;
    }

    /**
     * Packs the tag, method and main-API host steps, then returns the builder unbuilt so callers
     * can add a login type and parameters before build(). It always uses the plain HTTP main host,
     * so dealer or HTTPS endpoints cannot use it.
     */
    private static HttpRequest.Builder newBuilder(HttpTag tag, METHOD method, String path) {
        HttpRequest.Builder builder = new HttpRequest.Builder();
        builder.setTag(tag);
        builder.setMethod(method);
        StringBuilder sb = new StringBuilder();
        sb.append(useTestServer ? SERVER_MCT_TEST : SERVER_MCT_ONLINE);
        sb.append(path);
        builder.setUrl(sb.toString());
        return builder;
    }

    /**
     * 按顾问ID取顾问列表请求。
     * @param ids 顾问ID, 以逗号分隔
     * @return 请求对象
     */
    public static HttpRequest getAdvisorsRequest(String ids) {
        HttpRequest.Builder builder = newBuilder(HttpTag.GET_ADVISORS_LIST, METHOD.GET,
                "/index.php?mod=counselor&act=listByIds");
        // ids is passed through StringUtils.nullToEmpty before it is added, as lastId is in
        // getAdvisorComments.
        builder.addCommonParam("ids", StringUtils.nullToEmpty(ids));
        return builder.build();
    }

    /**
     * 车商的顾问列表请求。
     * @param pageIndex 页码, 1为首页
     */
    public static HttpRequest createDealerAdvisorsRequest(String dealerId, String cityId, int pageIndex) {
        // pageIndex above 1 gets GET_ADVISORS_MORE, while 1, 0 or a negative value gets
        // GET_ADVISORS. This differs from the page == 1 test used elsewhere, where page 0 counts
        // as more.
        HttpRequest.Builder builder = newBuilder(pageIndex > 1 ? HttpTag.GET_ADVISORS_MORE : HttpTag.GET_ADVISORS,
                METHOD.GET, "/index.php?mod=counselor&act=dealerList");
        builder.addCommonParam("dealerid", dealerId);
        builder.addCommonParam("cityid", cityId);
        builder.addCommonParam("page", String.valueOf(pageIndex));
        return builder.build();
    }

    /**
     * 车系的顾问列表请求。
     * @param pageIndex 页码, 1为首页
     */
    public static HttpRequest createSerialAdvisorsRequest(String serialId, String cityId, int pageIndex) {
        // Same tag rule and keys as createDealerAdvisorsRequest, but it filters by series.
        HttpRequest.Builder builder = newBuilder(pageIndex > 1 ? HttpTag.GET_ADVISORS_MORE : HttpTag.GET_ADVISORS,
                METHOD.GET, "/index.php?mod=counselor&act=serialList");
        builder.addCommonParam("serialid", serialId);
        builder.addCommonParam("cityid", cityId);
        builder.addCommonParam("page", String.valueOf(pageIndex));
        return builder.build();
    }

    /**
     * 顾问详情请求, 带第一页点评。
     */
    public static HttpRequest getAdvisorDetail(String advisorId) {
        HttpRequest.Builder builder = newBuilder(HttpTag.ADVISOR_DETAIL, METHOD.GET,
                "/index.php?mod=counselor&act=detail");
        // advisorId is added unguarded.
        builder.addCommonParam("id", advisorId);
        return builder.build();
    }

    /**
     * 顾问点评列表请求。
     * @param lastId 已加载的最后一条点评ID, 没有时为""
     * @param page 页码
     */
    public static HttpRequest getAdvisorComments(String advisorId, String lastId, int page) {
        HttpRequest.Builder builder = newBuilder(HttpTag.ADVISOR_COMMENTS, METHOD.GET,
                "/index.php?mod=counselor&act=comments");
        builder.addCommonParam("id", advisorId);
        // lastId is passed through StringUtils.nullToEmpty, and page is turned into text.
        builder.addCommonParam("lastid", StringUtils.nullToEmpty(lastId));
        builder.addCommonParam("page", String.valueOf(page));
        return builder.build();
    }

    /**
     * 点评顾问请求。
     * @param rating 星级
     */
    public static HttpRequest createAdvisorCommentRequest(String advisorId, String content, String serialId,
            String serialName, String rating) {
        HttpRequest.Builder builder = newBuilder(HttpTag.ADVISOR_COMMENT, METHOD.POST,
                "/index.php?mod=counselor&act=comment");
        // The advisor id is a common parameter. The comment fields that follow go through addParam
        // under LOGIN_TYPE.DEFAULT.
        builder.setLoginType(LOGIN_TYPE.DEFAULT);
        builder.addCommonParam("id", advisorId);
        builder.addParam("content", content);
        builder.addParam("serialid", serialId);
        builder.addParam("serialname", serialName);
        builder.addParam("rating", rating);
        return builder.build();
    }

    /**
     * 活动详情请求。
     */
    public static HttpRequest createActivityDetailRequest(String activityId) {
        HttpRequest.Builder builder = newBuilder(HttpTag.ACT_DETAIL, METHOD.GET,
                "/index.php?mod=activity&act=detail");
        builder.addCommonParam("id", activityId);
        return builder.build();
    }

    /**
     * 活动报名请求。
     * @param sex "0"男, "1"女
     */
    public static HttpRequest buildSignUpRequest(String name, String mobile, String sex, String activityId) {
        HttpRequest.Builder builder = newBuilder(HttpTag.SIGN_UP, METHOD.POST,
                "/index.php?mod=activity&act=signUp");
        // The activity id is a common parameter, while name, mobile and sex are added with
        // addParam.
        builder.addCommonParam("id", activityId);
        builder.addParam("name", name);
        builder.addParam("mobile", mobile);
        builder.addParam("sex", sex);
        return builder.build();
    }

    /**
     * 意见反馈请求。
     */
    public static HttpRequest submitAdvice(String content) {
        // No login type is set, so the feedback goes out without LOGIN_TYPE.DEFAULT.
        HttpRequest.Builder builder = newBuilder(HttpTag.ADVICE_FEEDBACK, METHOD.POST,
                "/index.php?mod=feedback&act=add");
        builder.addParam("content", content);
        return builder.build();
    }

    /**
     * 刷新首页拍卖信息请求。
     * @param screenWidth 屏幕宽度, 服务器按它给出图片尺寸
     */
    public static HttpRequest createRefreshRequest(String auctionId, int screenWidth) {
        HttpRequest.Builder builder = newBuilder(HttpTag.HOME_REFRESH_AUCTION, METHOD.GET,
                "/index.php?mod=auction&act=refresh");
        builder.addCommonParam("id", auctionId);
        // screenWidth is sent as text, for example 1080 becomes "1080".
        builder.addCommonParam("width", String.valueOf(screenWidth));
        return builder.build();
    }

    /**
     * 拍卖帮助页地址。
     */
    public static String getAuctionHelpUrl() {
        // Appends a fixed help path to getServerUrl().
        return getServerUrl() + "/auction/help.html";
    }

    /**
     * 车展列表请求。
     */
    public static HttpRequest createAutoShowListRequest() {
        // Builds directly from newBuilder, with no parameters or login type.
        return newBuilder(HttpTag.AUTO_SHOW_LIST, METHOD.GET, "/index.php?mod=autoshow&act=list").build();
    }

    /**
     * 买车帮问题列表请求。
     */
    public static HttpRequest getBuyCarHelpRequest() {
        // Builds from newBuilder alone, with no parameters.
        return newBuilder(HttpTag.BBS_BUY_CAR_HELP, METHOD.GET, "/index.php?mod=bbs&act=buyCarHelp").build();
    }

    /**
     * 求好友投票列表请求。
     */
    public static HttpRequest getVoteListUrl(int pageIndex, int pageSize) {
        HttpRequest.Builder builder = newBuilder(HttpTag.ASK_FRIEND_GET_VOTE_RESULT, METHOD.GET,
                "/index.php?mod=vote&act=list");
        // Sent under LOGIN_TYPE.DEFAULT, with page and page size turned into text.
        builder.setLoginType(LOGIN_TYPE.DEFAULT);
        builder.addCommonParam("page", String.valueOf(pageIndex));
        builder.addCommonParam("pagesize", String.valueOf(pageSize));
        return builder.build();
    }

    /**
     * 发起求好友投票请求。
     * @param serialIds 参与投票的车系ID, 以逗号分隔
     */
    public static HttpRequest getStartVoteUrl(String serialIds) {
        HttpRequest.Builder builder = newBuilder(HttpTag.ASK_FRIEND_START_VOTE, METHOD.POST,
                "/index.php?mod=vote&act=start");
        builder.setLoginType(LOGIN_TYPE.DEFAULT);
        // sids is passed through StringUtils.nullToEmpty and added with addParam.
        builder.addParam("sids", StringUtils.nullToEmpty(serialIds));
        return builder.build();
    }

    /**
     * 更新投票的查看状态请求。
     * @param status 1为已查看
     */
    public static HttpRequest getUpdateVoteStatusUrl(String voteId, int status) {
        HttpRequest.Builder builder = newBuilder(HttpTag.ASK_FRIEND_UPDATE_VOTE_STATUS, METHOD.GET,
                "/index.php?mod=vote&act=updateStatus");
        builder.setLoginType(LOGIN_TYPE.DEFAULT);
        // The vote id is added unguarded, and status is turned into text, for example 1 becomes
        // "1".
        builder.addCommonParam("id", voteId);
        builder.addCommonParam("status", String.valueOf(status));
        return builder.build();
    }
}
