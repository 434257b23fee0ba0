/*
 * Static helpers that turn app content (ads, news, shop, mall, calculator, live lists and push
 * payloads) into Intents and start the matching screens. Most web pages go to
 * CommonWebPageActivity, carrying a WebViewEntity built with WebViewEntity.Builder under the
 * web_entity extra. handlePushMessage parses a push JSON on a pool thread, maps its type text to a
 * mode, starts the screen for that mode, and then posts a stat event carrying the push type
 * through CarApplication. Callers coming from outside the main screen pass isFromMain false so
 * each launched Intent gets FLAG_ACTIVITY_NEW_TASK.
 */
package com.tencent.qqcar.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.manager.NewsHistoryManager;
import com.tencent.qqcar.manager.ResponseParser;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.TaskHelper;
import com.tencent.qqcar.model.Ad;
import com.tencent.qqcar.model.EventArgs;
import com.tencent.qqcar.model.News;
import com.tencent.qqcar.model.NewsPushData;
import com.tencent.qqcar.model.PushDiscount;
import com.tencent.qqcar.model.ShareModel;
import com.tencent.qqcar.model.WebViewEntity;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.system.UrlRouter;
import com.tencent.qqcar.ui.CommonWebPageActivity;
import com.tencent.qqcar.ui.DiscountActivity;
import com.tencent.qqcar.ui.DiscountDetailsActivity;
import com.tencent.qqcar.ui.ImageTextDetailActivity;
import com.tencent.qqcar.ui.LiveDetailsActivity;
import com.tencent.qqcar.ui.LiveListActivity;
import com.tencent.qqcar.ui.LoginActivity;
import com.tencent.qqcar.ui.NewsDetailsActivity;
import com.tencent.qqcar.ui.SerialDetailActivity;
import com.tencent.qqcar.ui.ShopHomeActivity;
import com.tencent.qqcar.ui.ShopWebCustomActivity;
import com.tencent.qqcar.ui.UCarHomeActivity;
import com.tencent.qqcar.ui.VideoAlbumListActivity;
import com.tencent.qqcar.ui.YaoHaoActivity;
import com.tencent.qqcar.utils.AppHelper;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.util.Properties;

import org.json.JSONObject;

/**
 * 页面跳转的辅助类
 * 
 */
public class NavigationHelper {

    /**
     * Only static methods are offered, so no instance is ever created.
     */
    private NavigationHelper() {
    }

    /**
     * 打开广告
     */
    public static void openAd(Context context, Ad adItem) {
        if (context == null || adItem == null) {
            return;
        }
        
        // Links with the app's own qqcar prefix are routed inside the app by UrlRouter; any other
        // link opens in the common web page, sharing the ad with the launcher icon and showing a
        // progress bar while loading.
        if (adItem.getAdUrl().startsWith("qqcar")) {
            UrlRouter.getInstance().handleUrl(adItem.getAdUrl());
        } else {
            WebViewEntity.Builder builder = new WebViewEntity.Builder();
            builder.setShareAd(adItem, R.mipmap.ic_launcher);
            builder.setUrl(adItem.getAdUrl());
            builder.setLoadingType(WebViewEntity.LoadingType.PROGRESSBAR);
            NavigationHelper.openWebEntity(context, builder.build());
        }
    }
    
    /**
     * 打开详情页面
     */
    public static void openNews(Context context, News newsItem) {
        if (context == null || newsItem == null) {
            return;
        }
        
        // 如果配置了url则打开web页面
        if (!TextUtils.isEmpty(newsItem.getUrl())) {
            // Returns before the history step, so news opened by URL is not saved to the reading
            // history.
            openWebPageFrom(context, newsItem.getUrl(), "", WebViewEntity.FromType.FROM_KUAIBAO);
            return;
        }
        
        // 保存新闻到历史记录
        NewsHistoryManager.getInstance().addHistory(newsItem);
        Intent intent = null;
        // Type 1 opens the image-text detail and 101 the video album list; every other type opens
        // the article detail, which also gets the from extra.
        if (newsItem.getType() == 1) {
            intent = new Intent(context, ImageTextDetailActivity.class);
            intent.putExtra("tencent.intent.extra.news_id", newsItem.getNewsId());
        } else if (newsItem.getType() == 101) {
            intent = new Intent(context, VideoAlbumListActivity.class);
            intent.putExtra("tencent.intent.extra.news_id", newsItem.getNewsId());
        } else {
            intent = new Intent(context, NewsDetailsActivity.class);
            intent.putExtra("tencent.intent.extra.news_id", newsItem.getNewsId()); // articleId
            intent.putExtra("tencent.intent.extra.from", "new_from_home"); // from
        }
        context.startActivity(intent);
    }
    
    /**
     * 打开web页面
     */
    public static void openWebEntity(Context context, WebViewEntity entity) {
        // An entity that fails isValid opens nothing, and no error is reported.
        if (context != null && entity != null && entity.isValid()) {
            Intent intent = new Intent(context, CommonWebPageActivity.class);
            intent.putExtra("web_entity", entity);
            context.startActivity(intent);
        }
    }
    
    /**
     * 打开普通页面
     */
    public static void openWebPage(Context context, String pageUrl) {
        if (context != null && !TextUtils.isEmpty(pageUrl)) {
            // Uses an empty title and the common source type; empty or null URLs and a null
            // context are ignored.
            WebViewEntity.Builder builderNews = new WebViewEntity.Builder()
                    .setUrl(pageUrl)
                    .setTitle("")
                    .setFrom(WebViewEntity.FromType.FROM_COMMON);
            Intent intent = new Intent(context, CommonWebPageActivity.class);
            intent.putExtra("web_entity", builderNews.build());
            context.startActivity(intent);
        }
    }
    
    /**
     * 打开bbs问答详情页面
     */
    public static void openBbsQuestion(Context context, String url, EventArgs eventArgs) {
        // No checks are made here, so context must not be null because getString is called on it
        // before any Intent is built.
        WebViewEntity.Builder builder = new WebViewEntity.Builder()
                .setLoadingType(WebViewEntity.LoadingType.PROGRESSBAR)
                .setFrom(WebViewEntity.FromType.FROM_BBS).setTitle(context.getString(R.string.bbs_question_detail))
                .setEventArgs(eventArgs)
                .setUrl(url);
        Intent intent = new Intent(context, CommonWebPageActivity.class);
        intent.putExtra("web_entity", builder.build());
        context.startActivity(intent);
    }
    
    /**
     * 打开车城页面
     */
    public static void openMall(Context context, String url, String title) {
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        
        WebViewEntity.Builder builder = new WebViewEntity.Builder()
                .setUrl(url)
                .setTitle(title)
                .setLoadingType(WebViewEntity.LoadingType.PROGRESSBAR)
                .setFrom(WebViewEntity.FromType.FROM_MALL);
        
        // The shared content uses the mall title, a bundled icon, a thumbnail image and the page
        // URL itself, so sharing points back to the same mall page.
        ShareModel shareModel = new ShareModel();
        shareModel.setShareTitle(context.getString(R.string.car_mall_title));
        shareModel.setShareImgResId(R.drawable.automall_share_icon);
        shareModel.setShareImage("http://mat1.gtimg.com/auto/images/qqcar/mall_thumbnail.png");
        shareModel.setShareUrl(url);
        builder.setShareModel2(shareModel);
        
        Intent intent = new Intent(context, CommonWebPageActivity.class);
        intent.putExtra("web_entity", builder.build());
        context.startActivity(intent);
    }
    
    /**
     * 打开普通web页面
     */
    public static void openWebPageFrom(Context context, String pageUrl, String title, WebViewEntity.FromType fromType) {
        if (context != null && !TextUtils.isEmpty(pageUrl)) {
            WebViewEntity.Builder builderNews = new WebViewEntity.Builder()
                    .setUrl(pageUrl)
                    .setTitle(title)
                    .setFrom(fromType == null ? WebViewEntity.FromType.FROM_COMMON : fromType);
            Intent intent = new Intent(context, CommonWebPageActivity.class);
            intent.putExtra("web_entity", builderNews.build());
            context.startActivity(intent);
        }
    }
    
    /**
     * 打开计算器页面
     * @param brand 品牌名称
     * @param model 车系名称
     * @param price 价格
     */
    public static void openCalculator(Context context, String brand, String model, String price, String areaCode) {
        String calcUrl;
        // Online, the page URL comes from ApiRequests; offline, the calculator page bundled in the
        // app assets is opened instead.
        if (DeviceUtils.isNetworkConnected(context)) {
            calcUrl = ApiRequests.buildCalcUrl(brand, model, price, areaCode);
        } else { // 网络异常加载缓存包中页面
            // Brand and model are joined with one space into the name parameter, e.g. brand X and
            // model Y give name=X Y, with price and area code passed as further query values.
            calcUrl = String.format("file:///android_asset/html/calc.html?debug=1&name=%s&price=%s&cc=%s", 
                    (brand + " " + model), price, areaCode);
        }
        // getResources is called on context, so context must not be null here.
        openWebPageWithTitle(context, calcUrl, 
                context.getResources().getString(R.string.calculator_setting));
    }
    
    /**
     * 打开直播
     */
    public static void openLiveList(Context context, String title, String status, String type, 
            String orderBy, String categoryId, boolean showOrder) {

        if (context == null) {
            return;
        }
        
        Intent intent = new Intent(context, LiveListActivity.class);
        // Only non-empty text parameters are added, so the list screen sees absent extras rather
        // than empty strings; showOrder is always sent.
        if (!TextUtils.isEmpty(type)) {
            intent.putExtra("param_live_list_type", type);
        }
    	if (!TextUtils.isEmpty(title)) {
    		intent.putExtra("param_title", title);
    	}
    	if (!TextUtils.isEmpty(status)) {
    		intent.putExtra("param_live_list_status", status);
    	}
    	if (!TextUtils.isEmpty(orderBy)) {
    		intent.putExtra("param_live_list_orderby", orderBy);
    	}
    	if (!TextUtils.isEmpty(categoryId)) {
    		intent.putExtra("param_live_list_category_id", categoryId);
    	}
    	intent.putExtra("param_live_list_show_order", showOrder);
        context.startActivity(intent);
    }
    
    
    /**
     * 处理推送消息
     * 
     * @param ctx
     * @param json
     * @param isFromMain 是否从主页面跳入,设置为false时将添加intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
     */
    public static void handlePushMessage(final Context ctx, final String json, final boolean isFromMain) {
       
        // A null context or empty JSON returns before any work is queued.
        if (ctx == null || TextUtils.isEmpty(json)) {
            return;
        }
        // Parsing and navigation run on a worker from the pool, so ctx is used off the calling
        // thread; ctx should be an application-wide or otherwise long-lived context.
        TaskHelper.postToPool(new NamedRunnable() {
            
            @Override
            public void execute() {
                try {
                    final Properties props = new Properties();
                    JSONObject jsonObj = new JSONObject(json);
                    // A payload with no type field ends here silently, with no navigation and no
                    // stat event.
                    if (!jsonObj.has("type") || jsonObj.getString("type") == null) {
                        return;
                    }
                    int typeMode = -1;
                    // The type is trimmed and lower-cased before matching, e.g. a type written as
                    // Web with spaces still maps to mode 1; unknown types keep -1 and fall to the
                    // default branch.
                    String type = jsonObj.getString("type").trim().toLowerCase();
                    switch (type) {
                        case "web":
                            typeMode = 1;
                            break;
                        case "ucar":
                            typeMode = 2;
                            break;
                        case "youhui":
                            typeMode = 3;
                            break;
                        case "discountdetail":
                            typeMode = 4;
                            break;
                        case "yaohao":
                            typeMode = 5;
                            break;
                        case "serial":
                            typeMode = 6;
                            break;
                        case "shop":
                            typeMode = 7;
                            break;
                        case "community":
                            typeMode = 8;
                            break;
                        case "livedetail":
                            typeMode = 9;
                            break;
                        case "zixun":
                            typeMode = 0;
                            break;
                        default:
                            break;
                    }
                    // Every known mode sets push_type in props before navigating; an unknown mode
                    // leaves props empty but the stat event is still sent.
                    switch (typeMode) {
                        case 1: {
                            props.put("push_type", "");
                            if (jsonObj.has("url")) {
                                String temp = jsonObj.getString("url");
                                if (!TextUtils.isEmpty(temp)) {
                                    // The URL is trimmed before use, and the push title, when
                                    // present, is sent as its own extra next to the web entity.
                                    String url = temp.trim();
                                    WebViewEntity.Builder builder = new WebViewEntity.Builder()
                                            .setUrl(url)
                                            .setLoadingType(WebViewEntity.LoadingType.PROGRESSBAR)
                                            .setFrom(WebViewEntity.FromType.FROM_COMMON);
                                    Intent intent = new Intent(ctx, CommonWebPageActivity.class);
                                    intent.putExtra("web_entity", builder.build());
                                    // Without an Activity context Android needs
                                    // FLAG_ACTIVITY_NEW_TASK to start an activity, so it is added
                                    // whenever the push did not come from the main screen.
                                    if (!isFromMain) {
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    if (jsonObj.has("title")) {
                                        intent.putExtra("param_title", jsonObj.getString("title"));
                                    }
                                    ctx.startActivity(intent);
                                }
                            }
                            break;
                        }
                        case 2: {
                            props.put("push_type", "");
                            Intent intent = new Intent(ctx, UCarHomeActivity.class);
                            if (!isFromMain) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            ctx.startActivity(intent);
                            break;
                        }
                        case 3: {
                            props.put("push_type", "");
                            Intent intent = new Intent(ctx, DiscountActivity.class);
                            // setFlags replaces all flags, so it must run before addFlags; in the
                            // other order the new-task flag would be wiped.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if (!isFromMain) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            ctx.startActivity(intent);
                            break;
                        }
                        case 4: {
                            props.put("push_type", "");
                            // The whole payload is parsed again into PushDiscount; a parse failure
                            // or an invalid object opens nothing.
                            PushDiscount pushDiscount = ResponseParser.parseObject(json, PushDiscount.class);
                            if (pushDiscount != null && pushDiscount.isValid()) {
                                final Intent intent = new Intent(ctx, DiscountDetailsActivity.class);
                                intent.putExtra("city_id", pushDiscount.getCityId());
                                intent.putExtra("serial_id", pushDiscount.getSerialId());
                                if (!isFromMain) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                ctx.startActivity(intent);
                            }
                            break;
                        }
                        case 5: {
                            props.put("push_type", "");
                            Intent intent = new Intent(ctx, YaoHaoActivity.class);
                            if (!isFromMain) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            ctx.startActivity(intent);
                            break;
                        }
                        case 6: {
                            props.put("push_type", "");
                            if (jsonObj.has("")) {
                                String serialId = jsonObj.getString("");
                                Intent intent = new Intent(ctx, SerialDetailActivity.class);
                                intent.putExtra("serial_id", serialId);
                                // 11 is passed as serial_from with the serial id and, when
                                // present, the serial name.
                                intent.putExtra("serial_from", 11);
                                if (!isFromMain) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                if (jsonObj.has("name")) {
                                    intent.putExtra("serial_name", jsonObj.getString("name"));
                                }
                                ctx.startActivity(intent);
                            }
                            break;
                        }
                        case 7: {
                            props.put("push_type", "");
                            // Modes 1 and 2 need a url field; anything else, including a missing
                            // or other op_type, falls to the shop home branch at the end.
                            if (jsonObj.has("op_type")
                                    && (jsonObj.getInt("op_type") == 1 || jsonObj.getInt("op_type") == 2)
                                    && jsonObj.has("url") && jsonObj.getString("url") != null) {
                                int loginMode = jsonObj.getInt("op_type");
                                String userId = jsonObj.optString("", null);
                                String url = jsonObj.getString("url");
                                
                                // Mode 1 sends the shop card page with web type 4, the URL, the
                                // user value and a title from resources, while mode 2 sets login
                                // mode 2 on the login Intent and sends only the URL.
                                if (loginMode == 1) {
                                    Intent intentLogin = new Intent(ctx, LoginActivity.class);
                                    if (!isFromMain) {
                                        intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    Intent intentRedirect = new Intent(ctx, ShopWebCustomActivity.class);
                                    intentRedirect.putExtra("web_type", 4);
                                    intentRedirect.putExtra("param_url", url);
                                    intentRedirect.putExtra("", userId);
                                    intentRedirect.putExtra("param_title", ctx.getResources().getString(R.string.shop_manage_card_title));
                                    if (!isFromMain) {
                                        intentRedirect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    
                                    //判断登录状态
                                    AppHelper.startLoginRedirectWithMode(ctx, intentLogin, intentRedirect, 2);
                                } else {
                                    Intent intentLogin = new Intent(ctx, LoginActivity.class);
                                    intentLogin.putExtra("login_mode", 2);
                                    if (!isFromMain) {
                                        intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    Intent intentRedirect = new Intent(ctx, ShopWebCustomActivity.class);
                                    intentRedirect.putExtra("param_url", url);
                                    if (!isFromMain) {
                                        intentRedirect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    //判断登录状态
                                    AppHelper.startLoginRedirectWithMode(ctx, intentLogin, intentRedirect, 2);
                                    
                                }
                            } else {
                                // Without a usable op_type and url the target is the shop home
                                // screen, again passed with a login Intent set to login mode 2.
                                Intent intentLogin = new Intent(ctx, LoginActivity.class);
                                intentLogin.putExtra("login_mode", 2);
                                if (!isFromMain) {
                                    intentLogin.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                Intent intentRedirect = new Intent(ctx, ShopHomeActivity.class);
                                if (!isFromMain) {
                                    intentRedirect.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                //判断登录状态
                                AppHelper.startLoginRedirectWithMode(ctx, intentLogin, intentRedirect, 2);
                            }
                            break;
                        }
                        case 8: {
                            props.put("push_type", "");
                            String temp = "";
                            // A direct url field takes priority; otherwise the article URL is
                            // built by ApiRequests, and if both are absent nothing opens.
                            if (jsonObj.has("url") && jsonObj.getString("url") != null) {
                                temp = jsonObj.getString("url");
                            } else if (jsonObj.has("") && jsonObj.getString("") != null) {
                                temp = ApiRequests.buildCommunityArticleUrl(jsonObj.getString(""));
                            }
                            if (!TextUtils.isEmpty(temp)) {
                                String url = temp.trim();
                                // The page-view event name and its from property go into the web
                                // entity through EventArgs, so the page can report the event.
                                EventArgs eventArgs = new EventArgs("qqcar_bbs_detail_pv");
                                Properties pBbsDetail = new Properties();
                                pBbsDetail.put("from", "");
                                eventArgs.setProperties(pBbsDetail);
                                WebViewEntity.Builder builder = new WebViewEntity.Builder()
                                        .setFrom(WebViewEntity.FromType.FROM_BBS)
                                        .setLoadingType(WebViewEntity.LoadingType.PROGRESSBAR)
                                        .setEventArgs(eventArgs)
                                        .setTitle(ctx.getString(R.string.bbs_question_detail)).setUrl(url);
                                Intent intent = new Intent(ctx, CommonWebPageActivity.class);
                                if (!isFromMain) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                intent.putExtra("web_entity", builder.build());
                                ctx.startActivity(intent);
                            }
                            break;
                        }
                        case 9: { // 直播
                            // Only this mode puts a non-empty push_type from resources; the live
                            // screen opens only when videoid is present.
                            props.put("push_type", ctx.getResources().getString(R.string.push_type_live));
                            if (jsonObj.has("videoid")) {
                                String videoLiveId = jsonObj.getString("videoid");
                                Intent intent = new Intent(ctx, LiveDetailsActivity.class);
                                intent.putExtra("video_live_id", videoLiveId);
                                if(!isFromMain) {
                                	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }
                                ctx.startActivity(intent);
                            }
                            break;
                        }
                        case 0: { // 资讯
                        	props.put("push_type", "");
                            if (jsonObj.has("")) {
                                // The whole payload is parsed with Gson into NewsPushData, and an
                                // invalid result opens nothing.
                                NewsPushData temp = (new Gson()).fromJson(json, NewsPushData.class);
                                if (temp != null && temp.isValid()) {
                                    String newsId = temp.getId().trim();
                                	// The Intent is created without a target so the new-task flag
                                	// can be set first; setClass below then picks the screen by
                                	// mode.
                                	Intent intent = new Intent();
                                	if (!isFromMain) {
                                		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    }
                                    // Mode 2 opens the image-text detail and mode 3 the video
                                    // album list; mode 1 and any other value open the article
                                    // detail with the from extra.
                                    switch (getModeByInt(temp.getMode())) {
                                    case 2:
                                        intent.setClass(ctx, ImageTextDetailActivity.class);
                                        intent.putExtra("tencent.intent.extra.news_id", newsId); // 新闻id
                                        break;
                                    case 3:
                                        intent.setClass(ctx, VideoAlbumListActivity.class);
                                        intent.putExtra("tencent.intent.extra.news_id", newsId); // 新闻id
                                        break;
                                    case 1:
                                    default:
                                        intent.setClass(ctx, NewsDetailsActivity.class);
                                        intent.putExtra("tencent.intent.extra.news_id", newsId); // articleId
                                        intent.putExtra("tencent.intent.extra.from", "new_from_home"); // from
                                        break;
                                    }
                                    ctx.startActivity(intent);
                                }
                            }
                            break;
                        }
                        default:
                            break;
                    }
                    // The stat event is posted through CarApplication rather than sent from the
                    // pool thread, after navigation; an exception thrown earlier skips it, because
                    // the catch only logs.
                    CarApplication.getInstance().post(new Runnable() {
                        
                        @Override
                        public void run() {
                            StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_push_notification_handle", props); 
                        }
                    });
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
            }

            private int getModeByInt(String string) {
                try {
                    // Only trimmed, all-digit text is parsed; e.g. a mode of 3 gives 3, and an
                    // empty string or abc gives 1.
                    if (!TextUtils.isEmpty(string) && TextUtils.isDigitsOnly(string.trim())) {
                        return Integer.parseInt(string.trim());
                    }
                } catch (Exception e) {
                    // A digit string too large for an int, e.g. 99999999999, makes parseInt throw,
                    // and the logged exception leads to the fallback of 1.
                    LogUtil.handleException(e);
                }
                return 1;
            }
            
            @Override
            public String getThreadName() {
                // The worker is named after this class, NavigationHelper.
                return NavigationHelper.class.getSimpleName();
            }
        });
    }
    
    /**
     * 打开网页，定制title
     */
    public static void openWebPageWithTitle(Context context, String url, String title) {
        if (context != null && !TextUtils.isEmpty(url)) {
            // Same as openWebPage but the caller sets the title; a null context or empty URL is
            // ignored.
            WebViewEntity.Builder builderNews = new WebViewEntity.Builder()
                    .setUrl(url)
                    .setTitle(title)
                    .setFrom(WebViewEntity.FromType.FROM_COMMON);
            Intent intent = new Intent(context, CommonWebPageActivity.class);
            intent.putExtra("web_entity", builderNews.build());
            context.startActivity(intent);
        }
    }

    /**
     * 打开shop定制页面
     */
    public static void openShopWebPage(Context context, String url, String shopName) {
        // Only the URL is checked, so context must not be null; the title extra is added only when
        // shopName is non-empty.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, ShopWebCustomActivity.class);
            intent.putExtra("param_url", url);
            if (!TextUtils.isEmpty(shopName)) {
                intent.putExtra("param_title", shopName);
            }
            context.startActivity(intent);
        }
    }
}
