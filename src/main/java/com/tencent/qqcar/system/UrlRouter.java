package com.tencent.qqcar.system;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.qqcar.helper.NavigationHelper;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.model.WebViewEntity;
import com.tencent.qqcar.ui.BBSListFromTopicActivity;
import com.tencent.qqcar.ui.BrandActivity;
import com.tencent.qqcar.ui.CarIdentifyActivity;
import com.tencent.qqcar.ui.CheckInActivity;
import com.tencent.qqcar.ui.CommonWebPageActivity;
import com.tencent.qqcar.ui.CompareActivity;
import com.tencent.qqcar.ui.DealerListActivity;
import com.tencent.qqcar.ui.DiscountActivity;
import com.tencent.qqcar.ui.HotListActivity;
import com.tencent.qqcar.ui.ImageTextDetailActivity;
import com.tencent.qqcar.ui.KouBeiCreateFirstActivity;
import com.tencent.qqcar.ui.LiveDetailsActivity;
import com.tencent.qqcar.ui.LiveOrderListActivity;
import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.NewCarListActivity;
import com.tencent.qqcar.ui.NewEnergyActivity;
import com.tencent.qqcar.ui.NewsDetailsActivity;
import com.tencent.qqcar.ui.SerialVideoActivity;
import com.tencent.qqcar.ui.UCarHomeActivity;
import com.tencent.qqcar.ui.YaoHaoActivity;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;

/**
 * 处理url的路由器
 */
public class UrlRouter {

    /**
     * Every route uses this as the Context for its Intents and as the activity that starts them;
     * while it is null, both handlers return without navigating.
     */
    private MainActivity mainActivity;

    /**
     * Uses the holder idiom: the JVM creates the instance once, when SingletonHolder is first
     * loaded by the first call here, and class initialisation makes that creation thread-safe.
     */
    public static UrlRouter getInstance(){
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        public static UrlRouter instance = new UrlRouter();
    }

    /**
     * Must be called before handleUri or handleUrl, or both return without doing anything.
     */
    public void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    /**
     * After this call, links are ignored until setMainActivity is called again.
     */
    public void clearActivity(){
        mainActivity = null;
    }

//  qqcar scheme，根据 page 参数跳转：
//  page=bbs&id=
//  page=baikelist
//  page=baikedetail&id=
//  page=live&id=
//  page=livestat
//  page=bbstag&tagid=&tagname=
    public void handleUri(Uri uri) {

        // An exception from parsing or from starting an activity is passed to
        // LogUtil.handleException, so the caller never sees a routing failure.
        try {

            if(mainActivity == null){
                return;
            }

            if(uri == null){
                return;
            }

            // Any scheme that begins with "qqcar" passes this check. Only the "page" query
            // parameter picks the target, and host and path are not read. A null scheme, another
            // scheme, or a missing or unknown page ends with no navigation.
            if(uri.getScheme() != null &&uri.getScheme().startsWith("qqcar")){
                String page = uri.getQueryParameter("page");
                if ("bbs".equals(page)) {
                    String id = uri.getQueryParameter("id");
                    if(!TextUtils.isEmpty(id)){
                        switchTab(2);
                        NavigationHelper.openBbsQuestion(mainActivity, ApiRequests.buildCommunityArticleUrl(id), null);
                    } else {
                        switchTab(2);
                    }
                } else if ("baikelist".equals(page)) {
                    // The list URL is wrapped in a WebViewEntity, which CommonWebPageActivity
                    // receives under the "web_entity" extra.
                    WebViewEntity.Builder builder = new WebViewEntity.Builder().setUrl(ApiRequests.getBaikeListUrl());
                    Intent intent = new Intent(mainActivity, CommonWebPageActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP means that if a CommonWebPageActivity is already in
                    // the task, the activities above it are removed rather than stacking another
                    // web page on top.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("web_entity", builder.build());
                    mainActivity.startActivity(intent);
                } else if ("baikedetail".equals(page)) {
                    String id = uri.getQueryParameter("id");
                    // With a missing or empty id, the method returns here and nothing opens.
                    if(TextUtils.isEmpty(id)) {
                        return;
                    }
                    WebViewEntity.Builder builder = new WebViewEntity.Builder().setUrl(ApiRequests.buildBaikeArticleUrl(id));
                    Intent intent = new Intent(mainActivity, CommonWebPageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("web_entity", builder.build());
                    mainActivity.startActivity(intent);
                } else if ("live".equals(page)) {
                    String id = uri.getQueryParameter("id");
                    if(TextUtils.isEmpty(id)) {
                        return;
                    }
                    // Uses the same "video_live_id" extra key as the livedetail case in handleUrl,
                    // so both link forms open the same live screen.
                    Intent intent = new Intent(mainActivity, LiveDetailsActivity.class);
                    intent.putExtra("video_live_id", id);
                    mainActivity.startActivity(intent);
                } else if ("livestat".equals(page)) {
                    WebViewEntity.Builder builder = new WebViewEntity.Builder().setUrl(ApiRequests.getCarliveSurveyUrl());
                    Intent intent = new Intent(mainActivity, CommonWebPageActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("web_entity", builder.build());
                    mainActivity.startActivity(intent);
                } else if ("bbstag".equals(page)) {
                    String tagid = uri.getQueryParameter("tagid");
                    String tagname = uri.getQueryParameter("tagname");
                    // Both the tag id and the tag name are required; if either one is empty, no
                    // screen opens.
                    if(TextUtils.isEmpty(tagid) || TextUtils.isEmpty(tagname)) {
                        return;
                    }
                    Intent intent = new Intent(mainActivity, BBSListFromTopicActivity.class);
                    intent.putExtra("topicName", tagname);
                    intent.putExtra("topicId", tagid);
                    mainActivity.startActivity(intent);
                }
            }
        } catch (Exception e){
            LogUtil.handleException(e);
        }
    }

    /**
     * Skips the tab change when no activity is registered or the activity is finishing. Otherwise
     * it passes the index on to MainActivity.selectPage, for example 2 for the community links.
     */
    private void switchTab(int tabIndex){
        if(mainActivity != null && !mainActivity.isFinishing()){
            mainActivity.selectPage(tabIndex);
        }
    }

    //qqcar://xuanche
    // 选车
    //qqcar://live
    // 直播
    //qqcar://youhui
    // 优惠
    //qqcar://automall
    // 商城
    //qqcar://hotranklist
    // 车型榜单
    //qqcar://ucar
    // 二手车
    //qqcar://compare
    // 车型对比
    //qqcar://calculator
    // 购车计算器
    //qqcar://yaohao
    // 摇号
    //qqcar://baike
    // 汽车百科
    //qqcar://newcar
    // 新车列表
    //qqcar://community
    //社区
    //qqcar://news
    // 切换到首页对应tab
    //qqcar://lottery
    // 签到页
    //qqcar://newsdetail?id=&mode=
    //mode 1 新闻详情，2 图文详情，3 车系视频
    //qqcar://livedetail?id=
    //直播详情
    //qqcar://liveorderlist
    // 预约列表
    //qqcar://newkoubei
    // 新版口碑
    //qqcar://caridentify
    // 车辆识别
    //qqcar://map
    //经销商列表
    //qqcar://newenergy
    //新能源
    public void handleUrl(String url) {

        // Same policy as handleUri: any exception is logged and swallowed.
        try {
            if(TextUtils.isEmpty(url)){
                return;
            }

            if(mainActivity == null){
                return;
            }
            // Because SCHEME is a final local variable with a constant value, expressions such as
            // SCHEME + "live" are compile-time constants and can be used as string case labels.
            final String SCHEME = "qqcar://";

            String path = url;
            if (url.contains("?")) {
                path = url.substring(0, url.indexOf("?"));
            }

            // Stays -1 when no path matches, which sends the full original url to the web-page
            // fallback at the end of the next switch.
            int type = -1;
            switch (path) {
                case SCHEME + "xuanche":
                    type = 0;
                    break;
                case SCHEME + "live":
                    type = 1;
                    break;
                case SCHEME + "youhui":
                    type = 2;
                    break;
                case SCHEME + "automall":
                    type = 3;
                    break;
                case SCHEME + "hotranklist":
                    type = 4;
                    break;
                case SCHEME + "ucar":
                    type = 5;
                    break;
                case SCHEME + "compare":
                    type = 6;
                    break;
                case SCHEME + "calculator":
                    type = 7;
                    break;
                case SCHEME + "yaohao":
                    type = 8;
                    break;
                case SCHEME + "baike":
                    type = 9;
                    break;
                case SCHEME + "newcar":
                    type = 10;
                    break;
                case SCHEME + "community":
                    type = 11;
                    break;
                case SCHEME + "news":
                    type = 12;
                    break;
                case SCHEME + "lottery":
                    type = 13;
                    break;
                case SCHEME + "newsdetail":
                    type = 14;
                    break;
                case SCHEME + "livedetail":
                    type = 15;
                    break;
                case SCHEME + "liveorderlist":
                    type = 16;
                    break;
                case SCHEME + "newkoubei":
                    type = 17;
                    break;
                case SCHEME + "caridentify":
                    type = 18;
                    break;
                case SCHEME + "map":
                    type = 19;
                    break;
                case SCHEME + "newenergy":
                    type = 20;
                    break;
                default:
                    break;
            }

            Intent intent;
            Uri uri;
            // Most cases report a StatReporter event before navigating. Cases 11 to 17 and 19 only
            // navigate.
            switch (type) {
                case 0:
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_tab_car_model");
                    intent = new Intent(mainActivity, BrandActivity.class);
                    mainActivity.startActivity(intent);
                    break;
                case 1:
                    // Selects main tab 3, the same tab that case 12 ("news") selects.
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_live_click");
                    switchTab(3);
                    break;
                case 2:
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_tab_car_discnt");
                    intent = new Intent(mainActivity, DiscountActivity.class);
                    mainActivity.startActivity(intent);
                    break;
                case 3:
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_automall_click");
                    NavigationHelper.openMall(mainActivity, ApiRequests.getAutomallUrl(), "");
                    break;
                case 4:
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_attentionlist_button");
                    intent = new Intent(mainActivity, HotListActivity.class);
                    // HotListActivity receives 768 under "tencent.intent.enter.where".
                    intent.putExtra("tencent.intent.enter.where", 768);
                    mainActivity.startActivity(intent);
                    break;
                case 5:
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_home_enter_usedCar");
                    intent = new Intent(mainActivity, UCarHomeActivity.class);
                    mainActivity.startActivity(intent);
                    break;
                case 6:
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_comparision");
                    intent = new Intent(mainActivity, CompareActivity.class);
                    mainActivity.startActivity(intent);
                    break;
                case 7:
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_calculator_click");
                    // Opens the calculator with four empty string arguments.
                    NavigationHelper.openCalculator(mainActivity, "", "", "", "");
                    break;
                case 8:
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_yaohao_click");
                    intent = new Intent(mainActivity, YaoHaoActivity.class);
                    mainActivity.startActivity(intent);
                    break;
                case 9:
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_baike_click");
                    NavigationHelper.openWebPage(mainActivity, ApiRequests.getBaikeListUrl());
                    break;
                case 10:
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_find_car_head_new_click");
                    intent = new Intent(mainActivity, NewCarListActivity.class);
                    mainActivity.startActivity(intent);
                    break;
                case 11:
                    switchTab(2);
                    break;
                case 12:
                    switchTab(3);
                    break;
                case 13:
                    mainActivity.startActivity(new Intent(mainActivity, CheckInActivity.class));
                    break;
                case 14:
                    // Parses the full url again, because the query was stripped from path above.
                    uri = Uri.parse(url);
                    String id = uri.getQueryParameter("id");
                    String mode = uri.getQueryParameter("mode");
                    // Both id and mode are required; if either is missing or empty, the method
                    // returns without navigating.
                    if (TextUtils.isEmpty(mode) || TextUtils.isEmpty(id)) {
                        return;
                    }
                    // 0 新闻，1 图文，2 视频
                    int newsMode;
                    // Turns the link's 1-based mode into the internal index. For example, mode=2
                    // gives newsMode 1, which opens ImageTextDetailActivity with the id. A mode
                    // such as "4" gives -1, and the next switch then does nothing.
                    switch (mode) {
                        case "1":
                            newsMode = 0;
                            break;
                        case "2":
                            newsMode = 1;
                            break;
                        case "3":
                            newsMode = 2;
                            break;
                        default:
                            newsMode = -1;
                            break;
                    }
                    switch (newsMode) {
                        case 1:
                            intent = new Intent(mainActivity, ImageTextDetailActivity.class);
                            intent.putExtra("tencent.intent.extra.news_id", id);
                            mainActivity.startActivity(intent);
                            break;
                        case 0:
                            intent = new Intent(mainActivity, NewsDetailsActivity.class);
                            intent.putExtra("tencent.intent.extra.news_id", id);
                            // Only the news detail screen also receives the "new_from_home" source
                            // extra.
                            intent.putExtra("tencent.intent.extra.from", "new_from_home");
                            mainActivity.startActivity(intent);
                            break;
                        case 2:
                            intent = new Intent(mainActivity, SerialVideoActivity.class);
                            // In video mode the link's id is passed as "serial_id".
                            intent.putExtra("serial_id", id);
                            mainActivity.startActivity(intent);
                            break;
                        default:
                            break;
                    }
                    break;
                case 15:
                    uri = Uri.parse(url);
                    String liveId = uri.getQueryParameter("id");
                    if (TextUtils.isEmpty(liveId)) {
                        return;
                    }
                    // Passes the id under the same "video_live_id" key that handleUri uses for its
                    // "live" page.
                    intent =new Intent(mainActivity, LiveDetailsActivity.class);
                    intent.putExtra("video_live_id", liveId);
                    mainActivity.startActivity(intent);
                    break;
                case 16:
                    Intent intent1 = new Intent(mainActivity, LiveOrderListActivity.class);
                    mainActivity.startActivity(intent1);
                    break;
                case 17:
                    uri = Uri.parse(url);
                    String serialId = uri.getQueryParameter("serialid");
                    String serialName = uri.getQueryParameter("serialname");
                    String brandid = uri.getQueryParameter("brandid");

                    Intent intentKoubei = new Intent(mainActivity, KouBeiCreateFirstActivity.class);
                    // The three extras are added only when serialid, serialname and brandid are
                    // all non-empty. Otherwise KouBeiCreateFirstActivity still opens, but with no
                    // extras.
                    if(!StringUtils.isEmpty(serialId) && !StringUtils.isEmpty(serialName) && !StringUtils.isEmpty(brandid)){
                        intentKoubei.putExtra("serial_id", serialId);
                        intentKoubei.putExtra("serial_name", serialName);
                        intentKoubei.putExtra("brandid", brandid);
                    }
                    mainActivity.startActivity(intentKoubei);
                    break;
                case 18:
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_car_identify_click");
                    mainActivity.startActivity(new Intent(mainActivity, CarIdentifyActivity.class));
                    break;
                case 19:
                    mainActivity.startActivity(new Intent(mainActivity, DealerListActivity.class));
                    break;
                case 20:
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_homepage_newenergy_click");
                    // Started through the activity's own static start method instead of an Intent
                    // built here.
                    NewEnergyActivity.start(mainActivity);
                    break;

                default:
                    NavigationHelper.openWebPage(mainActivity, url);
                    break;
            }
        } catch (Exception e){
            // Logs the failure; the caller gets no signal that routing failed.
            LogUtil.handleException(e);
        }
    }
}
