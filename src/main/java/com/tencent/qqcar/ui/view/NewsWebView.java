/*
 * Renders news articles and price-quote pages as HTML and turns taps on custom links inside them
 * into app screens. buildDetailHtml or buildPriceHtml fills the state that NewsWebViewClient reads
 * later when a link is intercepted: imageUrls, the video flag and model, priceDetail and cityId.
 * Article items become video, image and text blocks, which are spliced into the newscont.html
 * template. Once a page with an embedded video finishes loading, its getVideo() script is run. The
 * bridge's onLoadVideo passes page calls on to the registered OnLoadVideoListener.
 */
package com.tencent.qqcar.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.tencent.qqcar.jsbridge.JsBridgeBase;
import com.tencent.qqcar.jsbridge.JsPromptClient;
import com.tencent.qqcar.jsbridge.JsWebViewClient;
import com.tencent.qqcar.manager.NewsPriceHtmlBuilder;
import com.tencent.qqcar.manager.ResponseParser;
import com.tencent.qqcar.model.CarKeyword;
import com.tencent.qqcar.model.Dealer;
import com.tencent.qqcar.model.NewsDetail;
import com.tencent.qqcar.model.NewsDetailItem;
import com.tencent.qqcar.model.NewsPriceCarModel;
import com.tencent.qqcar.model.NewsPriceDetail;
import com.tencent.qqcar.model.NewsPriceSeller;
import com.tencent.qqcar.model.VideoModel;
import com.tencent.qqcar.model.VideoNewsDetailItem;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.system.StatReporter;
import com.tencent.qqcar.ui.AskPriceActivity;
import com.tencent.qqcar.ui.MapLocationActivity;
import com.tencent.qqcar.ui.NewsImageDetailActivity;
import com.tencent.qqcar.ui.SerialDetailActivity;
import com.tencent.qqcar.utils.DeviceUtils;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.NoProguard;
import com.tencent.qqcar.utils.TemplateLoader;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class NewsWebView extends WebViewEx{

    /**
     * Stored by initSettings and used to load the template and start activities. Phone links cast
     * it to Activity, so it must be an Activity for them to work.
     */
    private Context context;
    //有视频
    private boolean videoLoaded;
    /**
     * Video of that first legal item. buildDetailHtml does not clear it, so every check also
     * requires videoLoaded.
     */
    private VideoModel videoModel;

    /**
     * Set only by buildPriceHtml. Its seller and model list feed the dealer-map and ask-price
     * links, and whether it is present decides if phone taps are reported.
     */
    private NewsPriceDetail priceDetail;

    //图片列表
    public ArrayList<String> imageUrls;
    /**
     * Set by buildPriceHtml and sent as city_id to the ask-price screen.
     */
    private String cityId;

    /**
     * Rebuilt from the price seller on each dealer-map tap and kept between taps, so a tap without
     * a seller reopens the map with the previous dealer.
     */
    private Dealer dealer;

    /**
     * For video
     */
    public interface OnLoadVideoListener {
        /**
         * Receives the JSON string the page passed to the bridge's onLoadVideo, unchanged.
         */
        public void onLoadVideo2(String json);
    }
    public OnLoadVideoListener onLoadVideoListener = null;

    /**
     * Each constructor resets the video flag, creates the image list and installs both clients.
     */
    public NewsWebView(Context context) {
        super(context);
        videoLoaded = false;
        imageUrls = new ArrayList<String>();
        initSettings(context);
    }

    public NewsWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoLoaded = false;
        imageUrls = new ArrayList<String>();
        initSettings(context);
    }

    public NewsWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        videoLoaded = false;
        imageUrls = new ArrayList<String>();
        initSettings(context);
    }

    /**
     * Returns an empty string for a null or illegal model. Otherwise it builds a video div: the
     * cover image tagged with the vid and id img_<vid>, a fallback image on load error, and the
     * description as a text block when it is non-empty. Model strings are HTML-escaped.
     */
    private String buildVideoHtml(VideoModel model){
        StringBuilder builder = new StringBuilder();
        if(model != null && model.isLegal()){
            builder.append("<div class=\"video\">");
            builder.append("<img data-vid=\"")
                    .append(escapeHtml(model.getVid())).append("\" src=\"")
                    .append(escapeHtml(model.getImg())).append("\"")
                    .append("id=\"img_").append(escapeHtml(model.getVid())).append("\"")
                    .append(" onerror = \"this.src='./images/default_img.png'\"")
                    .append("/>");
            if (!TextUtils.isEmpty(model.getDesc())) {
                builder.append(buildTextHtml(model.getDesc()));
            }
            builder.append("</div>");
        }
        return builder.toString();
    }

    //<div class="text" style="text-align:justify;text-justify:distribute-all-lines;text-align-last:justify">...</div>
    private String buildTextHtml(String data){
        // The text is HTML-escaped, so markup in the source shows up literally instead of being
        // rendered.
        StringBuilder builder = new StringBuilder();
        builder.append("<div class=\"text\" style=\"text-align:justify;text-justify:distribute-all-lines;text-align-last:justify\">")
                .append(escapeHtml(data))
                .append("</div>");

            return builder.toString();
    }

    //<div class="imgCont"><img src="" onerror = "this.src='./images/default_img.png'"></div>
    private String buildImageHtml(String url, int index){
        StringBuilder builder = new StringBuilder();
        builder.append("<div class=\"imgCont\">")
                .append("<img src=\"")
                .append(escapeHtml(url)).append("\"")
                .append("id=\"img_").append(index).append("\"")
                .append(" onerror = \"this.src='./images/default_img.png'\"")
                .append("onclick=\"location.href='qqcar://").append(index).append("'\"")
                .append("/>")

                .append("</div>");
        return builder.toString();
    }

    /**
     * null passes through as null; other strings have HTML special characters replaced with
     * entities by TextUtils.htmlEncode.
     */
    private static String escapeHtml(String s) {
        return s == null ? null : TextUtils.htmlEncode(s);
    }

    private void initSettings(Context context){
        this.context = context;

        // The chrome client and the page client each get their own NewsInterface bound to this
        // view.
        setWebChromeClient(new NewsChromeClient(new NewsInterface(this)));
        setWebViewClient(new NewsWebViewClient(new NewsInterface(this)));
    }

    /**
     * 构造html页面
     */
    public String buildDetailHtml(NewsDetail model) {
        // Cleared before the null check, so even a null model leaves no image list or video flag
        // from an earlier article.
        imageUrls.clear();
        videoLoaded = false;
        StringBuilder htmlBuilder = new StringBuilder();
        if(model == null){
            return null;
        }

        String titleBar;

        StringBuilder keywordBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(model.getCommonKeyword())) {
            List<CarKeyword> keywordList = ResponseParser.parseCarKeywords(model.getCommonKeyword());
            if (keywordList != null && keywordList.size() > 0) {
                keywordBuilder.append("<span >相关车型&nbsp;&nbsp;&nbsp;</span>");
                for (CarKeyword carKeyword : keywordList) {
                    if (carKeyword == null || TextUtils.isEmpty(carKeyword.getId())) {
                        continue;
                    }
                    String tmpLink = String.format("<a class=\"finance_kw_line_dashed\" href=\"%sdetail?id=%s&name=%s\">%s</a>&nbsp;&nbsp;&nbsp;",
                            "qqcarkeywords://",
                            Uri.encode(carKeyword.getId()),
                            Uri.encode(carKeyword.getWord()),
                            escapeHtml(carKeyword.getWord()));
                    keywordBuilder.append(tmpLink);
                }
            }
        }

        // Source in a span followed directly by the time, both escaped.
        titleBar =String.format("<span >%s</span>%s",
                escapeHtml(model.getSource()),
                escapeHtml(model.getTime()));


        StringBuffer mBuff = new StringBuffer();
        if(model.getContent() != null && model.getContent().size() > 0){
            ArrayList<NewsDetailItem> detailItems = model.getContent();
            int size = detailItems.size();
            // Items are dispatched on type, which may be a name or a numeric code: video or 3, img
            // or 2, text or 1. null items and other types add nothing.
            for (int i=0; i<size; i++) {
                NewsDetailItem data = detailItems.get(i);
                if(data == null){
                    continue;
                }
                String type = data.getType();
                String value = data.getValue();

                // Only the first video item carrying a legal model is embedded, and its model is
                // kept for the getVideo() call after loading.
                if((TextUtils.equals(type, "video") ||
                        TextUtils.equals(type, "3"))
                        && !videoLoaded){
                    if(data instanceof VideoNewsDetailItem){
                        VideoNewsDetailItem itemVideo = (VideoNewsDetailItem)data;
                        if(itemVideo.getVideo() != null && itemVideo.getVideo().isLegal()){
                            videoLoaded = true;
                            videoModel = itemVideo.getVideo();
                            mBuff.append(buildVideoHtml(itemVideo.getVideo()));
                        }
                    }
                }

                if(TextUtils.equals(type, "img") ||
                        TextUtils.equals(type, "2")){
                    // The index is read before the add, so it equals the position of the new
                    // entry.
                    mBuff.append(buildImageHtml(value, imageUrls.size()));
                    imageUrls.add(value);
                }
                if(TextUtils.equals(type, "text") ||
                        TextUtils.equals(type, "1")){
                    if (value == null) {
                        continue;
                    }
                    if (value.contains("　　")) {
                        String[] paragraphs = value.split("　　");
                        for (String paragraph : paragraphs){
                            mBuff.append(buildTextHtml(paragraph));
                        }
                    } else {
                        mBuff.append(buildTextHtml(value));
                    }
                }
            }
        }
        htmlBuilder.append(mBuff.toString());


        // If the template is null or empty, the method logs and returns that value instead of
        // HTML.
        String template = TemplateLoader.getInstance().getPrimary(context, "newscont.html");
        if (!TextUtils.isEmpty(template)) {
            // Fills the four placeholders; a null title becomes an empty string.
            return template.replace("{{template_title}}", model.getTitle() == null ? "" : escapeHtml(model.getTitle()))
                    .replace("{{template_titlebar}}", titleBar)
                    .replace("{{template_related_serials}}", keywordBuilder)
                    .replace("{{template_content}}", htmlBuilder.toString());
        } else{
            LogUtil.logDebug("WebView template loading fail");
        }
        return template;
    }

    /**
     * 构造html页面
     */
    public String buildPriceHtml(NewsPriceDetail detail, String title, String cityId) {
        // Kept for the link handler, which uses them for the phone, dealer-map and ask-price
        // links. imageUrls is handed to NewsPriceHtmlBuilder, and image taps resolve against that
        // same list.
        this.cityId = cityId;
        this.priceDetail = detail;
        return new NewsPriceHtmlBuilder().buildHtml(context, detail, imageUrls, title);
    }

    class NewsWebViewClient extends JsWebViewClient{
        public NewsWebViewClient(Object object){
            super(object);
        }

        @Override
        public void onPageFinished(WebView view, String url){
            super.onPageFinished(view, url);
            // Runs the page's getVideo() after loading, only when buildDetailHtml embedded a legal
            // video.
            if(videoLoaded && videoModel != null && videoModel.isLegal()){
                loadUrl("javascript:getVideo()");
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon){
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            // Every app scheme below is consumed by returning true, whether or not an action
            // follows; other URLs go to JsWebViewClient.
            if(!TextUtils.isEmpty(url) && url.startsWith("qqcar://")){
                try{
                    String data = url.substring("qqcar://".length());
                    if(!TextUtils.isEmpty(data) && context != null){
                        int index = Integer.parseInt(data);
                        Intent intent = new Intent(context, NewsImageDetailActivity.class);
                        intent.putStringArrayListExtra("tencent.intent.data.urls", imageUrls);
                        intent.putExtra("tencent.intent.data.index", index);
                        context.startActivity(intent);
                    }
                }catch (Exception e) {
                    LogUtil.handleException(e);
                }
                return true;
            } else if (url.startsWith("tel:")) {
                // The tap is reported only on price pages.
                if (priceDetail != null) {
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_news_hangqing_detail_phone_click");
                }
                // Strips "tel:" and turns commas into dashes, e.g. "tel:400,123" becomes
                // "400-123"; the full url is passed as well.
                String num = url.replace("tel:", "").replace(",", "-");
                DeviceUtils.showCallDialog((Activity) context, num, url);
                return true;
            } else if (url.startsWith("qqcarkeywords://")) {
                if (context != null) {
                    // id and name are read back as the query parameters of the link built in
                    // buildDetailHtml.
                    Uri uri = Uri.parse(url);
                    String modelId = uri.getQueryParameter("id");
                    String modelName = uri.getQueryParameter("name");
                    Intent intents = new Intent();
                    intents.setClass(context, SerialDetailActivity.class);
                    intents.putExtra("serial_id", modelId);
                    intents.putExtra("serial_name", modelName);
                    intents.putExtra("serial_from", 10);
                    context.startActivity(intents);
                }
                return true;
            } else if (url.startsWith("qqcarpricedealermap://")) {
                //navigate to map
                try {
                    // Reported before any check, so the tap is counted even when nothing opens.
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_news_hangqing_detail_dealer_click");
                    if (priceDetail != null && priceDetail.getSeller() != null) {
                        NewsPriceSeller seller = priceDetail.getSeller();
                        dealer = new Dealer();
                        dealer.setDealer_name(seller.getName());
                        dealer.setAddress(seller.getAddress());
                        try {
                            // Unparseable coordinates are logged and the map still opens with lat
                            // and lng left unset.
                            dealer.setLat(Double.parseDouble(seller.getLatitude()));
                            dealer.setLng(Double.parseDouble(seller.getLongitude()));
                        } catch (Exception e) {
                            LogUtil.handleException(e);
                        }
                    }
                    if (dealer != null) {
                        Intent intent = new Intent(context, MapLocationActivity.class);
                        intent.putExtra("map_location_dealer_info", dealer);
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
                return true;
            } else if (url.startsWith("qqcarpriceaskprice://")) {
                //ask on line price
                try {
                    // Requires a seller and at least one car model. The first model supplies the
                    // model id, guide price and name, and its decrease is sent as price.
                    StatReporter.trackEvent(CarApplication.getInstance(), "qqcar_news_hangqing_detail_askprice_click");
                    if (priceDetail != null && priceDetail.getSeller() != null
                            && priceDetail.getModelList() != null && priceDetail.getModelList().size() > 0) {
                        Intent intent = new Intent(context, AskPriceActivity.class);
                        intent.putExtra("serial_id", priceDetail.getSerialid());
                        intent.putExtra("serial_name", priceDetail.getSerialname());
                        NewsPriceSeller seller = priceDetail.getSeller();
                        NewsPriceCarModel carModel = priceDetail.getModelList().get(0);
                        intent.putExtra("model_id", carModel.getId());
                        intent.putExtra("model_price", carModel.getGuideprice());
                        intent.putExtra("model_name", carModel.getName());
                        intent.putExtra("askprice_from", 1);
                        intent.putExtra("city_id", cityId);
                        intent.putExtra("dealer_id", seller.getId());
                        intent.putExtra("dealer_type", String.valueOf(seller.getType()));
                        intent.putExtra("dealer_name", seller.getName());
                        intent.putExtra("dealer_addr", seller.getAddress());
                        intent.putExtra("price", carModel.getDecrease());
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    LogUtil.handleException(e);
                }
                return true;
            } else{
                return super.shouldOverrideUrlLoading(view, url);
            }

        }
    }

    /**
     * Adds nothing to JsPromptClient; it only passes the bridge object through.
     */
    static class NewsChromeClient extends JsPromptClient{

        public NewsChromeClient(Object bridge) {
            super(bridge);
        }
    }

    class NewsInterface extends JsBridgeBase implements NoProguard{

        public NewsInterface(WebView webView){
            super(webView);
        }

        @JavascriptInterface
        public void onLoadVideo(String json){
            if (onLoadVideoListener != null) {
                onLoadVideoListener.onLoadVideo2(json);
            }
        }

        @Override
        public boolean getGestureQuit() {
            return false;
        }

        @Override
        public void setGestureQuit(boolean gestureQuit) {

        }
    }

    public boolean disableSearchBoxBridge(){
        // True exactly when the current article embedded a legal video, the same condition that
        // triggers getVideo().
        return videoLoaded && videoModel != null && videoModel.isLegal();
    }

    public VideoModel getVideoModel(){
        // May still hold an earlier article's video when videoLoaded is false.
        return videoModel;
    }

    public void setOnLoadVideoListener(OnLoadVideoListener listener) {
        this.onLoadVideoListener = listener;
    }
}
