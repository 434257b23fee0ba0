/*
 * Models one ad order parsed from an item node of the ad service's XML reply. fromNode reads each
 * field through XmlParser, turning non-numeric numbers into 0 and flags into true only for the
 * text "1". It builds the main report item, the download item and the share info only when their
 * key node has text. The object is Serializable so offline ads can be stored whole; the two
 * Bitmaps are transient and are filled later through setters. resetPingState and the date checks
 * serve replaying a stored offline ad.
 */
package com.tencent.ads.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.tencent.ads.utility.Utils;
import com.tencent.ads.utility.XmlParser;

import org.w3c.dom.Node;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 一支广告（订单）：订单号oid、广告视频vid、时长、点击与上报地址、富媒体、下载和分享信息等。
 * 由广告服务应答里的一个item节点解析而来（见fromNode）。离线广告会整个保存下来。
 */
public class AdItem implements Serializable {
    private static final long serialVersionUID = 1L;

    private long oid;
    private String vid;
    private int duration;
    /**
     * Starts as an empty string, and fromNode passes the parsed value through nonNull, so getType
     * never returns null.
     */
    private String type = "";
    /**
     * Never read from the XML; it stays 0 until setLcount is called.
     */
    private int lcount;
    /**
     * Never below 1 after fromNode, because the parsed weight is clamped there.
     */
    private int weight = 1;
    private String md5;
    private long fileSize;
    /**
     * Always non-null; fromNode appends one entry per urlList/url node in document order.
     */
    private ArrayList<String> urlList = new ArrayList<String>();
    private String clickUrl;
    private String clickTextDesc;
    private String openUrlType;
    private boolean fullScreenClickable;
    /**
     * Not parsed; it only changes through setClicked.
     */
    private boolean clicked;
    private boolean trueview;
    private boolean blurBgAd;
    private boolean richMediaAd;
    private String richMediaUrl;
    private boolean useSafeInterface;
    private String controlParams;
    private String adSelectorImgUrl;
    private String adSelectorText;
    private String pauseImgUrl;
    /** 离线广告投放的日期，yyyyMMdd */
    private String date;
    private ReportItem reportItem;
    private ReportItem[] reportUrlOther;
    private ReportItem[] reportSdkItem;
    private ReportClickItem[] reportClickItems;
    private DownloadItem downloadItem;
    private AdShareInfo shareInfo;
    private AdVideoItem adVideoItem;

    /**
     * Transient, so these are null again after an offline ad is deserialized and must be reloaded
     * from adSelectorImgUrl and pauseImgUrl.
     */
    private transient Bitmap adSelectorImage;
    private transient Bitmap pauseAdImage;

    /**
     * 从应答的item节点解析一支广告。
     */
    public static AdItem fromNode(Node node) {
        AdItem item = new AdItem();
        item.oid = parseLong(XmlParser.getNodeTextValue(node, "oid"));
        item.vid = XmlParser.getNodeTextValue(node, "vid");
        item.duration = parseInt(XmlParser.getNodeTextValue(node, "duration"));
        item.type = nonNull(XmlParser.getNodeTextValue(node, "type"));
        // A missing, non-numeric or zero weight becomes 1: for "0", max(0, 1) gives 1, while "5"
        // stays 5.
        item.weight = Math.max(parseInt(XmlParser.getNodeTextValue(node, "weight")), 1);
        item.md5 = XmlParser.getNodeTextValue(node, "md5");
        item.fileSize = parseLong(XmlParser.getNodeTextValue(node, "filesize"));
        for (Node url : XmlParser.getNodes(node, "urlList/url")) {
            item.urlList.add(url.getTextContent());
        }
        item.clickUrl = XmlParser.getNodeTextValue(node, "link");
        item.clickTextDesc = XmlParser.getNodeTextValue(node, "clickTextDesc");
        item.openUrlType = XmlParser.getNodeTextValue(node, "openUrlType");
        // Only the exact text "1" counts as true; "true", "01" or a missing node all give false.
        item.fullScreenClickable = "1".equals(XmlParser.getNodeTextValue(node, "fullScreenClick"));
        item.trueview = "1".equals(XmlParser.getNodeTextValue(node, "trueview"));
        item.blurBgAd = "1".equals(XmlParser.getNodeTextValue(node, "blurBg"));
        item.richMediaUrl = XmlParser.getNodeTextValue(node, "richMediaUrl");
        // Rich media is not a separate flag in the reply; any non-empty richMediaUrl marks the ad
        // as rich media.
        item.richMediaAd = !TextUtils.isEmpty(item.richMediaUrl);
        item.useSafeInterface = "1".equals(XmlParser.getNodeTextValue(node, "safeInterface"));
        item.controlParams = nonNull(XmlParser.getNodeTextValue(node, "controlParams"));
        item.adSelectorImgUrl = XmlParser.getNodeTextValue(node, "selectorImage");
        item.adSelectorText = XmlParser.getNodeTextValue(node, "selectorText");
        item.pauseImgUrl = XmlParser.getNodeTextValue(node, "image");
        item.date = XmlParser.getNodeTextValue(node, "date");
        String reportUrl = XmlParser.getNodeTextValue(node, "reportUrl");
        // Without reportUrl the main report item stays null, unlike the other report arrays below,
        // which are always created, possibly empty.
        if (!TextUtils.isEmpty(reportUrl)) {
            item.reportItem = new ReportItem(reportUrl, parseInt(XmlParser.getNodeTextValue(node, "reportTime")));
        }
        item.reportUrlOther = parseReportItems(node, "reportUrlOther/url");
        item.reportSdkItem = parseReportItems(node, "reportUrlSdk/url");
        List<Node> clicks = XmlParser.getNodes(node, "clickReport/url");
        // The array has one slot per clickReport/url node; an absent reportType or clickType
        // attribute comes back as null from attr and goes through parseInt like any other value.
        item.reportClickItems = new ReportClickItem[clicks.size()];
        for (int i = 0; i < clicks.size(); i++) {
            Node click = clicks.get(i);
            item.reportClickItems[i] = new ReportClickItem(click.getTextContent(),
                    parseInt(attr(click, "reportType")), parseInt(attr(click, "clickType")));
        }
        // The download package name decides whether this is a download ad: with no pname,
        // downloadItem stays null and isDownload returns false.
        String pname = XmlParser.getNodeTextValue(node, "download/pname");
        if (!TextUtils.isEmpty(pname)) {
            DownloadItem download = new DownloadItem();
            // The order id is copied as text, so a missing oid gives the string "0".
            download.oid = String.valueOf(item.oid);
            download.pname = pname;
            download.type = parseInt(XmlParser.getNodeTextValue(node, "download/type"));
            download.versionCode = parseInt(XmlParser.getNodeTextValue(node, "download/versionCode"));
            download.channelId = XmlParser.getNodeTextValue(node, "download/channelId");
            download.appName = XmlParser.getNodeTextValue(node, "download/appName");
            download.appLogoUrl = XmlParser.getNodeTextValue(node, "download/logo");
            download.appDownloadUrl = XmlParser.getNodeTextValue(node, "download/url");
            download.autoDownload = "1".equals(XmlParser.getNodeTextValue(node, "download/autoDownload"));
            download.autoInstall = "1".equals(XmlParser.getNodeTextValue(node, "download/autoInstall"));
            item.downloadItem = download;
        }
        String shareUrl = XmlParser.getNodeTextValue(node, "share/url");
        if (!TextUtils.isEmpty(shareUrl)) {
            // The constructor takes the logo first, then title, subtitle and url, which is why the
            // arguments appear in this order.
            item.shareInfo = new AdShareInfo(XmlParser.getNodeTextValue(node, "share/logo"),
                    XmlParser.getNodeTextValue(node, "share/title"),
                    XmlParser.getNodeTextValue(node, "share/subtitle"), shareUrl);
        }
        return item;
    }

    /**
     * Builds one ReportItem per node at path from the node text and its reportTime attribute; with
     * no matching nodes it returns an empty array, never null.
     */
    private static ReportItem[] parseReportItems(Node node, String path) {
        List<Node> nodes = XmlParser.getNodes(node, path);
        ReportItem[] items = new ReportItem[nodes.size()];
        for (int i = 0; i < nodes.size(); i++) {
            items[i] = new ReportItem(nodes.get(i).getTextContent(), parseInt(attr(nodes.get(i), "reportTime")));
        }
        return items;
    }

    /**
     * Returns null both when the node has no attribute map and when the named attribute is absent.
     */
    private static String attr(Node node, String name) {
        if (node.getAttributes() == null || node.getAttributes().getNamedItem(name) == null) {
            return null;
        }
        return node.getAttributes().getNamedItem(name).getNodeValue();
    }

    /**
     * Any text that Utils.isNumeric rejects becomes 0; accepted text is trimmed before parsing, so
     * " 15 " gives 15.
     */
    private static int parseInt(String s) {
        return Utils.isNumeric(s) ? Integer.parseInt(s.trim()) : 0;
    }

    private static long parseLong(String s) {
        return Utils.isNumeric(s) ? Long.parseLong(s.trim()) : 0L;
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    public long getOid() {
        return oid;
    }

    public void setOid(long oid) {
        this.oid = oid;
    }

    public String getVid() {
        return vid;
    }

    public int getDuration() {
        return duration;
    }

    public String getType() {
        return type;
    }

    public int getLcount() {
        return lcount;
    }

    public void setLcount(int lcount) {
        this.lcount = lcount;
    }

    public int getWeight() {
        return weight;
    }

    public String getMd5() {
        return md5;
    }

    public long getFileSize() {
        return fileSize;
    }

    public ArrayList<String> getUrlList() {
        return urlList;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public String getClickTextDesc() {
        return clickTextDesc;
    }

    public String getOpenUrlType() {
        return openUrlType;
    }

    public boolean isFullScreenClickable() {
        return fullScreenClickable;
    }

    public boolean isClicked() {
        return clicked;
    }

    public void setClicked(boolean clicked) {
        this.clicked = clicked;
    }

    public boolean isTrueview() {
        return trueview;
    }

    public boolean isBlurBgAd() {
        return blurBgAd;
    }

    public boolean isRichMediaAd() {
        return richMediaAd;
    }

    public String getRichMediaUrl() {
        return richMediaUrl;
    }

    public boolean useSafeInterface() {
        return useSafeInterface;
    }

    public String getControlParams() {
        return controlParams;
    }

    public String getAdSelectorImgUrl() {
        return adSelectorImgUrl;
    }

    public String getAdSelectorText() {
        return adSelectorText;
    }

    public Bitmap getAdSelectorImage() {
        return adSelectorImage;
    }

    public void setAdSelectorImage(Bitmap adSelectorImage) {
        this.adSelectorImage = adSelectorImage;
    }

    public String getPauseImgUrl() {
        return pauseImgUrl;
    }

    public Bitmap getPauseAdImage() {
        return pauseAdImage;
    }

    public void setPauseAdImage(Bitmap pauseAdImage) {
        this.pauseAdImage = pauseAdImage;
    }

    public ReportItem getReportItem() {
        return reportItem;
    }

    public void setReportItem(ReportItem reportItem) {
        this.reportItem = reportItem;
    }

    public ReportItem[] getReportUrlOther() {
        return reportUrlOther;
    }

    public ReportItem[] getReportSdkItem() {
        return reportSdkItem;
    }

    public ReportClickItem[] getReportClickItems() {
        return reportClickItems;
    }

    /**
     * True exactly when fromNode found a non-empty download/pname.
     */
    public boolean isDownload() {
        return downloadItem != null;
    }

    public DownloadItem getDownloadItem() {
        return downloadItem;
    }

    public AdShareInfo getShareInfo() {
        return shareInfo;
    }

    public AdVideoItem getAdVideoItem() {
        return adVideoItem;
    }

    public void setAdVideoItem(AdVideoItem adVideoItem) {
        this.adVideoItem = adVideoItem;
    }

    /**
     * 清除各上报地址的已上报标记，离线广告再次播放时重新上报。
     */
    public void resetPingState() {
        if (reportItem != null) {
            reportItem.setPinged(false);
        }
        resetPinged(reportUrlOther);
        resetPinged(reportSdkItem);
    }

    private static void resetPinged(ReportItem[] items) {
        if (items == null) {
            return;
        }
        for (ReportItem item : items) {
            if (item != null) {
                item.setPinged(false);
            }
        }
    }

    /**
     * Formats the current day in the device's default time zone; Locale.US keeps the digits ASCII
     * so the string compares correctly with the server's yyyyMMdd date.
     */
    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * 离线广告是否当天投放；没有日期的不限。
     */
    public boolean isToday() {
        // An ad without a date counts as today's, so it can play on any day.
        return TextUtils.isEmpty(date) || today().equals(date);
    }

    /**
     * 离线广告的投放日期已过。
     */
    public boolean isExpaired() {
        // Works because fixed-width yyyyMMdd strings sort in the same order as the dates; a dated
        // ad whose day is before today's string is expired, while an undated ad never expires.
        return !TextUtils.isEmpty(date) && date.compareTo(today()) < 0;
    }

    @Override
    public String toString() {
        return "AdItem[oid=" + oid + ", vid=" + vid + ", duration=" + duration + ", type=" + type + "]";
    }
}
