package com.tencent.qqcar.manager;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.qqcar.model.NewsDetailItem;
import com.tencent.qqcar.model.NewsPriceCarModel;
import com.tencent.qqcar.model.NewsPriceDetail;
import com.tencent.qqcar.utils.LogUtil;
import com.tencent.qqcar.utils.StringUtils;
import com.tencent.qqcar.utils.TemplateLoader;

import java.util.ArrayList;

/**
 * Description:把报价新闻详情填充到HTML模板中
 */
public class NewsPriceHtmlBuilder {

    public String buildHtml(Context context, NewsPriceDetail detail, ArrayList<String> imageList, String summaryTitle) {
        // The list is cleared before the null check, so callers get an empty list even when null
        // is returned.
        imageList.clear();
        if (detail == null) {
            return null;
        }
        StringBuilder head = new StringBuilder();
        // 添加正文
        {
            StringBuffer buffer = new StringBuffer();
            if (detail.getContent() != null && detail.getContent().size() > 0) {
                ArrayList<NewsDetailItem> list = detail.getContent();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    NewsDetailItem item = list.get(i);
                    if (item != null) {
                        String type = item.getType();
                        String content = item.getValue();
                        // "img" and "2" count as the same type. The index is read before the add,
                        // so it is zero-based: the third image gets img-index 2.
                        if (TextUtils.equals(type, "img") || TextUtils.equals(type, "2")) {
                            buffer.append(wrapImageBlock(content, imageList.size()));
                            imageList.add(content);
                        }
                        if ((TextUtils.equals(type, "text") || TextUtils.equals(type, "1")) && content != null) {
                            if (content.contains("　　")) {
                                String[] subTexts = content.split("　　");
                                for (String subText : subTexts) {
                                    buffer.append(wrapTextBlock(subText));
                                }
                            } else {
                                buffer.append(wrapTextBlock(content));
                            }
                        }
                    }
                }
            }
            head.append(buffer.toString());
        }

        // 添加车型列表
        StringBuilder modelList = new StringBuilder();
        {
            if (detail.getModelList() != null && detail.getModelList().size() > 0) {
                ArrayList<NewsPriceCarModel> list = detail.getModelList();
                int size = list.size();
                for (int i = 0; i < size; i++) {
                    NewsPriceCarModel item = list.get(i);
                    if (item != null) {
                        String operation = "";
                        // Only codes "1" to "3" get a stock-status label. Any other code leaves
                        // the label empty.
                        switch (item.getOperation() == null ? "" : item.getOperation()) {
                            case "1":
                                operation = "现车充足";
                                break;
                            case "2":
                                operation = "少量现车";
                                break;
                            case "3":
                                operation = "提前预定";
                                break;
                            default:
                                break;
                        }
                        // Name, discount and guide price are HTML-escaped. The operation label is
                        // always one of the fixed strings above.
                        modelList.append(String.format("<li><span class=\"mtit\">" +
                                        "%s" +
                                        "</span><p><em>%s</em><span>优惠价：<cite class=\"red\">%s</cite><i>%s</i></span></p></li>"
                                , escapeHtml(item.getName())
                                , operation
                                , escapeHtml(item.getDecrease())
                                , escapeHtml(item.getGuideprice())));
                    }
                }
            }
        }
        // 读入模板文件
        String tempalteString = TemplateLoader.getInstance().getSecondary(context, "newspricedetail.html");
        // Placeholders are replaced one at a time. Article content goes in last, so
        // placeholder-like text inside it is not touched by the earlier steps.
        if (!TextUtils.isEmpty(tempalteString)) {
            // 填充标题
            String filledBody = tempalteString
                    .replace("{{template_title}}", escapeHtml(detail.getTitle()))
                    .replace("{{template_subtitle}}"
                            , String.format("<div class=\"subtitle\"><span></span>促销时间&nbsp;%s</div>"
                                    , escapeHtml(detail.getBeginTime() + " - " + detail.getEndTime())));
            // 填充摘要
            if (StringUtils.isEmpty(detail.getSummary())) {
                // Each placeholder is replaced even when there is no data, so the raw {{...}}
                // marker never reaches the page.
                filledBody = filledBody.replace("{{template_summary}}", "");
            } else {
                // Only the summary itself is escaped. summaryTitle is inserted as given.
                filledBody = filledBody.replace("{{template_summary}}"
                        , String.format("<div class=\"summary\"><span >%s</span>%s</div>", summaryTitle, escapeHtml(detail.getSummary())));
            }
            // 填充车系列表
            if (StringUtils.isEmpty(modelList.toString())) {
                filledBody = filledBody.replace("{{template_modellist}}", "");
            } else {
                filledBody = filledBody.replace("{{template_modellist}}"
                        , String.format("<ul class=\"modellist\">%s</ul>", modelList));
            }
            // 填充btnlist 如果有内容容的话

            String modelDealerReplaceString = "";
            String btnListReplaceString = "";

            if (detail.getSeller() != null) {
                // Type "1" and any unrecognised type both show "4s".
                String typeString = "4s";
                switch (detail.getSeller().getType() == null ? "" : detail.getSeller().getType()) {
                    case "1":
                        typeString = "4s";
                        break;
                    case "2":
                        typeString = "综合";
                        break;
                }
                // The dealer block needs both a name and an address. The button list below needs
                // only a phone number, so either can appear without the other.
                if (!StringUtils.isEmpty(detail.getSeller().getName()) && !StringUtils.isEmpty(detail.getSeller().getAddress())) {
                    modelDealerReplaceString = String.format(
                            "<div class=\"modeldealer\">" +
                                    "<a class=\"call\" href=\"tel:%s\"></a>" +
                                    "<span>" +
                                    "<em>%s</em>%s" +
                                    "</span>" +
                                    "<p>" +
                                    "<a  href=\"qqcarpricedealermap://\">%s</a>" +
                                    "</p></div>",
                            escapeHtml(detail.getSeller().getTel()),
                            typeString,
                            escapeHtml(detail.getSeller().getName()),
                            escapeHtml(detail.getSeller().getAddress())
                    );
                }
                if (!StringUtils.isEmpty(detail.getSeller().getTel())) {
                    btnListReplaceString = String.format("<div style=\"padding-bottom:60px\"></div>" +
                                    "<ul class=\"infoAsk\">" +
                                    "<li class=\"call\">" +
                                    "<a href=\"tel:%s\">" +
                                    "<em>电话咨询</em>" +
                                    "</a>" +
                                    "</li>" +
                                    "<li class=\"ask\">" +
                                    "<a href=\"qqcarpriceaskprice://\">" +
                                    "<em>询问底价</em>" +
                                    "</a>" +
                                    "</li>" +
                                    "</ul>",
                            escapeHtml(detail.getSeller().getTel())
                    );
                }
            }
            // Both placeholders are always replaced. They stay empty strings when there is no
            // seller or the required fields are empty.
            filledBody = filledBody.replace("{{template_modeldealer}}", modelDealerReplaceString)
                    .replace("{{template_bottom}}", btnListReplaceString);
            // 填充正文
            {
                filledBody = filledBody.replace("{{template_content}}", head.toString());
            }
            return filledBody;
        }
        LogUtil.logDebug("WebView template loading fail");
        // The result is returned as read, so a failed template load gives the caller null or an
        // empty string.
        return tempalteString;
    }


    /**
     * Wraps one paragraph. The text is HTML-escaped before it goes into the div.
     */
    private String wrapTextBlock(String content) {
        return "<div class=\"text\" " +
                        "style=\"text-align:justify;text-justify:distribute-all-lines;text-align-last:justify\">" +
                        escapeHtml(content) +
                        "</div>";

    }

    private String wrapImageBlock(String content, int imgIndex) {
        return "<div class=\"img\" img-index=\"" + imgIndex + "\"><img src=\"" + escapeHtml(content) + "\" img-index=\"" + imgIndex + "\" onerror = \"this.src='./images/default_img.png'\"onclick=\"location.href='qqcar://" + imgIndex + "'\"/></div>";
    }

    /**
     * Null passes through unchanged. Otherwise TextUtils.htmlEncode encodes <, >, &, ' and ".
     */
    private static String escapeHtml(String text) {
        return text == null ? null : TextUtils.htmlEncode(text);
    }
}
