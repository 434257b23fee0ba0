/*
 * Turns a push-notification JSON payload into navigation to the screen that its type field names,
 * and then queues a statistics report. execute trims and lower-cases type and switches on it. Each
 * case records a push_type label in a Properties object and builds intents from fields such as id,
 * url, name, op_type or videoid. Some cases reparse the payload into a model with ResponseParser
 * or Gson. After the switch, the Properties go to a PushStatisticsRunnable in RunnablePool, so a
 * report is queued whenever type is present, including unknown types and cases that broke off
 * early. When isFromMain is false, every intent started here gets FLAG_ACTIVITY_NEW_TASK. Any
 * exception is logged and ends the run, with no report.
 */
package com.tencent.qqcar.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tencent.qqcar.model.WebViewEntity;
import com.tencent.qqcar.R;
import com.tencent.qqcar.http.ApiRequests;
import com.tencent.qqcar.manager.ResponseParser;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.manager.task.RunnablePool;
import com.tencent.qqcar.model.NewsPushData;
import com.tencent.qqcar.model.PushDiscount;
import com.tencent.qqcar.model.WebViewEntity.FromType;
import com.tencent.qqcar.model.WebViewEntity.LoadingType;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.ui.CommonWebPageActivity;
import com.tencent.qqcar.ui.DiscountActivity;
import com.tencent.qqcar.ui.DiscountDetailsActivity;
import com.tencent.qqcar.ui.ImageTextDetailActivity;
import com.tencent.qqcar.ui.LoginActivity;
import com.tencent.qqcar.ui.NewsDetailsActivity;
import com.tencent.qqcar.ui.SerialDetailActivity;
import com.tencent.qqcar.ui.SerialLiveDetailsActivity;
import com.tencent.qqcar.ui.ShopHomeActivity;
import com.tencent.qqcar.ui.ShopWebCustomActivity;
import com.tencent.qqcar.ui.UCarHomeActivity;
import com.tencent.qqcar.ui.VideoAlbumListActivity;
import com.tencent.qqcar.ui.YaoHaoActivity;

import java.util.Properties;

import org.json.JSONObject;

final class PushJsonRunnable extends NamedRunnable {
    /**
     * Raw payload. It is parsed as a JSONObject in execute and, for the discount and news types,
     * parsed again into a model class.
     */
    final String json;
    /**
     * False adds FLAG_ACTIVITY_NEW_TASK to every intent this task starts, including both login and
     * target intents in the shop case. Android needs that flag when an activity is started from a
     * context that is not an activity.
     */
    final boolean isFromMain;
    /**
     * Builds and starts every intent, and also supplies the string resources for titles and the
     * live push label.
     */
    final Context context;

    PushJsonRunnable(String json, boolean isFromMain, Context context) {
        super();
        this.json = json;
        this.isFromMain = isFromMain;
        this.context = context;
    }

    /**
     * Returns the integer in mode, or 1 when mode is null, empty, not all digits after trimming,
     * or too big for an int. For example, " 3 " gives 3 and "2a" gives 1. "99999999999" passes
     * isDigitsOnly, but parseInt throws, so the catch logs it and returns the untouched 1.
     */
    private int getModeByInt(String mode) {
        int result = 1;
        try {
            if(!TextUtils.isEmpty(mode) && TextUtils.isDigitsOnly(mode.trim())) {
                result = Integer.parseInt(mode.trim());
            }

            return result;
        }
        catch(Exception e) {
            LogUtil.logException(e);
            return result;
        }
    }

    @Override
    public void execute() {
        try {
            Properties properties = new Properties();
            // A malformed payload throws here and lands in the outer catch, so neither navigation
            // nor the statistics task happens.
            JSONObject object = new JSONObject(this.json);
            if(object.has("type") && object.getString("type") != null) {
                // Matching ignores case and surrounding whitespace, so " Serial " selects the
                // serial case. A type that matches no case starts nothing but still reaches the
                // statistics step, with empty Properties.
                switch(object.getString("type").trim().toLowerCase()) {
                    case "discountdetail": {
                        properties.put("push_type", "优惠详情页");
                        // The whole payload is reparsed as PushDiscount. The details screen opens
                        // only if parsing gave an object and isValid passes, and it receives the
                        // city and serial ids from that model.
                        PushDiscount discount = (PushDiscount) ResponseParser.parseType(this.json, PushDiscount.class);
                        if(discount != null) {
                            if(discount.isValid()) {
                                Intent intent = new Intent(this.context, DiscountDetailsActivity.class);
                                intent.putExtra("city_id", discount.getCityId());
                                intent.putExtra("serial_id", discount.getSerialId());
                                if(!this.isFromMain) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }

                                this.context.startActivity(intent);
                            }
                        }
                        break;
                    }
                    case "serial": {
                        properties.put("push_type", "车系详情页");
                        // Without an id nothing starts, but push_type is already recorded, so the
                        // report is still queued after the switch.
                        if(!object.has("id")) {
                            break;
                        }
                        else {
                            String serialId = object.getString("id");
                            Intent intent = new Intent(this.context, SerialDetailActivity.class);
                            intent.putExtra("serial_id", serialId);
                            intent.putExtra("serial_from", 11);
                            if(!this.isFromMain) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }

                            // The serial name is optional and is only passed along when the
                            // payload has it.
                            if(object.has("name")) {
                                intent.putExtra("serial_name", object.getString("name"));
                            }

                            this.context.startActivity(intent);
                            break;
                        }
                    }
                    case "zixun": {
                        properties.put("push_type", "资讯");
                        if(!object.has("id")) {
                            break;
                        }
                        else {
                            // The id check on the raw JSON only decides whether Gson parsing
                            // happens. The parsed model then gets its own null and isValid checks
                            // before its id is trimmed and used.
                            NewsPushData data = new Gson().fromJson(this.json, NewsPushData.class);
                            if(data == null) {
                                break;
                            }
                            else if(!data.isValid()) {
                                break;
                            }
                            else {
                                String newsId = data.getId().trim();
                                Intent intent = new Intent();
                                if(!this.isFromMain) {
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }

                                // Mode 2 opens ImageTextDetailActivity and mode 3 opens
                                // VideoAlbumListActivity. Any other value, including the fallback
                                // 1 from getModeByInt, opens NewsDetailsActivity with an extra
                                // from marker.
                                int mode = this.getModeByInt(data.getMode());
                                if(mode == 2) {
                                    intent.setClass(this.context, ImageTextDetailActivity.class);
                                    intent.putExtra("tencent.intent.extra.news_id", newsId);
                                    this.context.startActivity(intent);
                                }
                                else if(mode == 3) {
                                    intent.setClass(this.context, VideoAlbumListActivity.class);
                                    intent.putExtra("tencent.intent.extra.news_id", newsId);
                                    this.context.startActivity(intent);
                                }
                                else {
                                    intent.setClass(this.context, NewsDetailsActivity.class);
                                    intent.putExtra("tencent.intent.extra.news_id", newsId);
                                    intent.putExtra("tencent.intent.extra.from", "new_from_home");
                                    this.context.startActivity(intent);
                                }

                                break;
                            }
                        }
                    }
                    case "ucar": {
                        properties.put("push_type", "二手车首页");
                        Intent intent = new Intent(this.context, UCarHomeActivity.class);
                        if(!this.isFromMain) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        this.context.startActivity(intent);
                        break;
                    }
                    case "shop": {
                        properties.put("push_type", "我要开店");
                        // op_type 1 or 2 plus a url leads to the custom shop web page. Anything
                        // else falls through to the shop home below. Both paths go through
                        // AppHelper.startLoginRedirectWithMode.
                        if(object.has("op_type") && (object.getInt("op_type") == 1 || object.getInt("op_type") == 2)
                                && object.has("url") && object.getString("url") != null) {
                            // op_type is read again after the condition above proved it is 1 or 2.
                            // A missing id gives a null eid extra because of optString's null
                            // fallback.
                            int opType = object.getInt("op_type");
                            String eid = object.optString("id", null);
                            String url = object.getString("url");
                            Intent loginIntent;
                            Intent targetIntent;
                            // Type 1 passes web_type 4, eid and a title resource to the shop page
                            // and sets no login_mode on the login intent. Type 2 sets login_mode 2
                            // on the login intent and passes only the url to the shop page.
                            if(opType == 1) {
                                loginIntent = new Intent(this.context, LoginActivity.class);
                                if(!this.isFromMain) {
                                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }

                                targetIntent = new Intent(this.context, ShopWebCustomActivity.class);
                                targetIntent.putExtra("web_type", 4);
                                targetIntent.putExtra("param_url", url);
                                targetIntent.putExtra("eid", eid);
                                targetIntent.putExtra("param_title", this.context.getResources().getString(R.string.shop_manage_card_title));
                                if(!this.isFromMain) {
                                    targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }

                                AppHelper.startLoginRedirectWithMode(this.context, loginIntent, targetIntent, 2);
                            }
                            else {
                                loginIntent = new Intent(this.context, LoginActivity.class);
                                loginIntent.putExtra("login_mode", 2);
                                if(!this.isFromMain) {
                                    loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }

                                targetIntent = new Intent(this.context, ShopWebCustomActivity.class);
                                targetIntent.putExtra("param_url", url);
                                if(!this.isFromMain) {
                                    targetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                }

                                AppHelper.startLoginRedirectWithMode(this.context, loginIntent, targetIntent, 2);
                            }

                            break;
                        }

                        // Reached when op_type is absent or is a number other than 1 or 2, or when
                        // url is absent. A non-numeric op_type makes getInt throw inside the
                        // condition, which aborts execute through the outer catch instead.
                        Intent loginIntent = new Intent(this.context, LoginActivity.class);
                        loginIntent.putExtra("login_mode", 2);
                        if(!this.isFromMain) {
                            loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        Intent shopIntent = new Intent(this.context, ShopHomeActivity.class);
                        if(!this.isFromMain) {
                            shopIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        AppHelper.startLoginRedirectWithMode(this.context, loginIntent, shopIntent, 2);
                        break;
                    }
                    case "yaohao": {
                        properties.put("push_type", "摇号查询页");
                        Intent intent = new Intent(this.context, YaoHaoActivity.class);
                        if(!this.isFromMain) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        this.context.startActivity(intent);
                        break;
                    }
                    case "community": {
                        properties.put("push_type", "社区");
                        // Starts empty so that a payload with neither url nor id starts no page.
                        String url = "";
                        // A url field takes priority. Only when url is missing is the id turned
                        // into a question page address by ApiRequests.buildQuestionUrl.
                        if(!object.has("url") || object.getString("url") == null) {
                            if(object.has("id") && object.getString("id") != null) {
                                url = ApiRequests.buildQuestionUrl(object.getString("id"));
                            }
                        }
                        else {
                            url = object.getString("url");
                        }

                        if(!TextUtils.isEmpty(url)) {
                            // The page is built as a forum-type web entity with a fixed
                            // question-detail title and the trimmed url.
                            WebViewEntity.Builder builder = new WebViewEntity.Builder().setFrom(WebViewEntity.FromType.FROM_BBS).setTitle(this.context.getString(R.string.bbs_question_detail)).setUrl(url.trim());
                            Intent intent = new Intent(this.context, CommonWebPageActivity.class);
                            if(!this.isFromMain) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }

                            intent.putExtra("web_entity", builder.build());
                            this.context.startActivity(intent);
                        }
                        break;
                    }
                    case "livedetail": {
                        // This label comes from a string resource, unlike the literal labels in
                        // the other cases.
                        properties.put("push_type", this.context.getResources().getString(R.string.push_type_live));
                        // Without videoid nothing starts, though the report is still queued.
                        if(!object.has("videoid")) {
                            break;
                        }
                        else {
                            String videoId = object.getString("videoid");
                            Intent intent = new Intent(this.context, SerialLiveDetailsActivity.class);
                            intent.putExtra("video_live_id", videoId);
                            if(!this.isFromMain) {
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }

                            this.context.startActivity(intent);
                            break;
                        }
                    }
                    case "web": {
                        properties.put("push_type", "网页");
                        // A missing or empty url ends the case without starting anything.
                        if(!object.has("url")) {
                            break;
                        }

                        String url = object.getString("url");
                        if(TextUtils.isEmpty(url)) {
                            break;
                        }

                        url = url.trim();
                        WebViewEntity.Builder builder = new WebViewEntity.Builder().setUrl(url).setLoadingType(WebViewEntity.LoadingType.PROGRESSBAR).setFrom(WebViewEntity.FromType.FROM_COMMON);
                        Intent intent = new Intent(this.context, CommonWebPageActivity.class);
                        intent.putExtra("web_entity", builder.build());
                        if(!this.isFromMain) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        // The optional title travels as a separate param_title extra beside the
                        // web entity, not inside it.
                        if(object.has("title")) {
                            intent.putExtra("param_title", object.getString("title"));
                        }

                        this.context.startActivity(intent);
                        break;
                    }
                    case "youhui": {
                        properties.put("push_type", "优惠首页");
                        Intent intent = new Intent(this.context, DiscountActivity.class);
                        // setFlags replaces any existing flags with CLEAR_TOP, so activities above
                        // an existing DiscountActivity in the task are cleared. NEW_TASK is added
                        // afterwards with addFlags, so CLEAR_TOP is kept.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        if(!this.isFromMain) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }

                        this.context.startActivity(intent);
                        break;
                    }
                }

                // Queued as a separate task in RunnablePool instead of reporting inline. It runs
                // after whichever case was taken, and also after cases that broke off without
                // starting anything.
                RunnablePool.getInstance().addTaskIntoPool(new PushStatisticsRunnable(this, properties));
            }
        }
        catch(Exception e) {
            LogUtil.logException(e);
        }
    }

    @Override
    public String getThreadName() {
        // A fixed name, the same for every payload.
        return PushJsonRunnable.class.getSimpleName();
    }
}
