/*
 * Builds the GET requests of the older screens without sending them. Each method makes a request
 * tagged for its reply, pointed at the server address plus a fixed path, and then adds its query
 * parameters. Because every path already holds a '?', the added parameters are joined with '&'. A
 * null parameter is skipped entirely, while an empty one goes into the parameter map but is left
 * out of the URL.
 */
package com.tencent.qqcar.manager;

import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.manager.http.HttpDataRequest;
import com.tencent.qqcar.manager.http.HttpTagDispatch.HttpTag;

/**
 * 旧网络接口的请求: builds the HttpDataRequests of the older screens (home, news list, attention
 * ranking, serial, discount and preview pages). Parameters go in the URL; empty ones are left out.
 */
public class QQCar {

    /**
     * The page size for both paged lists, held as a string because URL parameters are strings.
     */
    private static final String PAGE_SIZE = "20";

    private static volatile QQCar instance;

    private QQCar() {
    }

    public static QQCar getInstance() {
        if (instance == null) {
            synchronized (QQCar.class) {
                if (instance == null) {
                    instance = new QQCar();
                }
            }
        }
        return instance;
    }

    /**
     * Every request starts here, so tag, method and server address are set the same way for all of
     * them.
     */
    private HttpDataRequest newRequest(HttpTag tag, String path) {
        HttpDataRequest request = new HttpDataRequest();
        request.setTag(tag);
        request.setSort("GET");
        request.setUrl(ApiRequests.getServerUrl() + path);
        return request;
    }

    /** 首页数据 */
    public HttpDataRequest getHomeDataRequest(String cityId) {
        HttpDataRequest request = newRequest(HttpTag.HOME_DATA, "/index.php?mod=interface&act=home");
        // Example: cityId "10" gives .../index.php?mod=interface&act=home&cityid=10.
        request.addUrlParam("cityid", cityId);
        return request;
    }

    /**
     * 新闻列表
     *
     * @param ids null for the latest news, otherwise the comma-joined ids of the news wanted
     */
    public HttpDataRequest getNewsListRequest(String ids) {
        HttpDataRequest request = newRequest(HttpTag.NEWS_LIST, "/index.php?mod=news&act=newsList");
        // A null ids is skipped by addUrlParam, so the URL then carries no ids parameter at all.
        request.addUrlParam("ids", ids);
        return request;
    }

    /** 关注排行(按级别), page 1 is the first load */
    public HttpDataRequest getAtentionListRequest(String levelId, int page) {
        // Page 1 is tagged CAR_LIST and later pages CAR_LIST_MORE, so the reply handler can tell a
        // fresh load from an appended page.
        HttpDataRequest request = newRequest(page == 1 ? HttpTag.CAR_LIST : HttpTag.CAR_LIST_MORE,
                "/index.php?mod=interface&act=attentionRankingList");
        request.addUrlParam("levelid", levelId);
        request.addUrlParam("page", String.valueOf(page));
        request.addUrlParam("pagesize", PAGE_SIZE);
        return request;
    }

    /** 车系效果图 of one colour */
    public HttpDataRequest getPreviewImagesRequest(String serialId, String color) {
        HttpDataRequest request = newRequest(HttpTag.SERIAL_PREIMAGES, "/index.php?mod=interface&act=serialPreviewImagesV2");
        request.addUrlParam("serialid", serialId);
        request.addUrlParam("color", color);
        return request;
    }

    /** 车系详情 in one city */
    public HttpDataRequest getCarSeriesRequest(String serialId, String cityId) {
        HttpDataRequest request = newRequest(HttpTag.CAR_SERIES, "/index.php?mod=interface&act=carInfoV3");
        request.addUrlParam("serialid", serialId);
        request.addUrlParam("cityid", cityId);
        return request;
    }

    /** 降价详情 */
    public HttpDataRequest getDiscountDetailRequest(String lowId) {
        HttpDataRequest request = newRequest(HttpTag.DISCOUNT_DETAIL, "/index.php?mod=interface&act=lowpriceDetail");
        request.addUrlParam("id", lowId);
        return request;
    }

    /** 降价列表, page 1 is the first page */
    public HttpDataRequest getPriceDiscountRequest(String cityId, String brandId, String serialId, String sortId, int page) {
        HttpDataRequest request = newRequest(HttpTag.DISCOUNT_PRICE, "/index.php?mod=interface&act=lowprice");
        request.addUrlParam("cityid", cityId);
        request.addUrlParam("brandid", brandId);
        request.addUrlParam("serialid", serialId);
        request.addUrlParam("order", sortId);
        // This endpoint names its paging parameters p and per_page, not page and pagesize as the
        // ranking list does.
        request.addUrlParam("p", String.valueOf(page));
        request.addUrlParam("per_page", PAGE_SIZE);
        return request;
    }
}
