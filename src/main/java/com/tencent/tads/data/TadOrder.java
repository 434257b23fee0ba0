/*
 * A serializable ad order holding identifiers, display text, resource URLs, time limits, video and
 * share data, and lists of third-party exposure and click report URLs. The no-arg constructor
 * stamps createTime. The copy constructor builds a separate order from another one, copying the
 * persisted fields into fresh lists and leaving most per-request transient state at its defaults.
 * isSameOrder compares seq, oid and cid, and toString builds a comma-separated log line.
 */
package com.tencent.tads.data;

import com.tencent.ads.data.ReportClickItem;
import com.tencent.ads.data.ReportItem;
import com.tencent.ads.data.AdShareInfo;
import com.tencent.ads.service.AdConfig;
import com.tencent.tads.utility.DeviceUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 广告订单实体
 * 记录了广告订单的基本信息及曝光点击等数据
 */
public class TadOrder implements Serializable {
	private static final long serialVersionUID = -1178440929417172058L;
	/**
	 * Transient fields are not written during serialization. After deserialization they read
	 * false, null or 0, because field initializers do not run on that path.
	 */
	public transient boolean isExposured;
	public transient boolean isPv;
	public long createTime;
	public transient String loadId;
	public transient String reqId;
	public transient String serverData;
	
	public String oid;
	public String cid;
	public String soid;
	public String loc;
	public transient int loid;
	public transient String channel;

	public String text;
	/**
	 * The copy constructor overwrites this default label with the source's icon, even when that
	 * value is null.
	 */
	public String icon = "广告";
	public String beginDate;
	public String endDate;
	public String monitorUrl;
	public String resourceUrl0;
	public String resourceUrl1;
	public String title;
	public String abstractStr;
	public String url;
	public String pingData;
	public String clickData;
    public int volume;
    public int openUrlType;
    public String navTitle;

    /* 频控 */
	public int pvType = AdConfig.getInstance().getPvType();

    public int h5TimeLife;
    public int seq = 1; // 广告sequence
    /**
     * Because index is transient, it reads 0 rather than 1 after deserialization. The copy
     * constructor does not copy it, so a copy always starts at 1.
     */
    public transient int index = 1;
    public int timelife;

    public int subType;
    public int openSchemeType; // 启动scheme类型
    public String thumbnails;//缩略图

	/* 视频相关 */
    public String videoVid;
    public String splashVid;
    public int videoTimeLife; // 视频播放生命周期
    /**
     * -1 is the starting value for both pvLimit and pvFcs; the copy constructor carries over
     * whatever the source holds.
     */
    public int pvLimit = -1;
    public int pvFcs = -1;

    /* 分享相关 */
    public AdShareInfo shareInfo = null;

    /* 落地方式与信息流方向 */
    public int openType;
    public int flowDirection;

    /* 第三方曝光与点击上报 */
    public ArrayList<ReportItem> reportUrlOtherList;
    public ArrayList<ReportItem> reportUrlSdkList;
    public ArrayList<ReportClickItem> clickReportUrlOtherList;

    /* MMA 曝光与点击上报 */
    public ArrayList<String> mmaClkApiList;
    public ArrayList<String> mmaClkSdkList;
    public ArrayList<String> mmaExpApiList;
    public ArrayList<String> mmaExpSdkList;
	
	public TadOrder() {
		// createTime is the construction moment in epoch milliseconds.
		createTime = System.currentTimeMillis();
	}
	
	/**
	 * This constructor does not chain to the no-arg constructor, so createTime comes only from the
	 * source. With a null source every field keeps its initializer value and createTime stays 0.
	 * The fields isExposured, isPv, loadId, reqId, serverData and index are not copied.
	 */
	public TadOrder(TadOrder order) {
		if(order != null) {
			this.oid = order.oid;
			this.cid = order.cid;
			this.soid = order.soid;
			this.loc = order.loc;
			this.loid = order.loid;
			this.channel = order.channel;
			this.monitorUrl = order.monitorUrl;
			this.beginDate = order.beginDate;
			this.endDate = order.endDate;
			this.resourceUrl0 = order.resourceUrl0;
			this.resourceUrl1 = order.resourceUrl1;
			this.url = order.url;
			this.title = order.title;
			this.navTitle = order.navTitle;
			this.abstractStr = order.abstractStr;
			this.text = order.text;
			this.icon = order.icon;
			this.thumbnails = order.thumbnails;
            this.splashVid = order.splashVid;
			this.videoVid = order.videoVid;
			this.pingData = order.pingData;
			this.clickData = order.clickData;
			this.subType = order.subType;
			this.openSchemeType = order.openSchemeType;
			this.timelife = order.timelife;
			this.h5TimeLife = order.h5TimeLife;
			this.seq = order.seq;
			this.volume = order.volume;
			this.openUrlType = order.openUrlType;
			this.videoTimeLife = order.videoTimeLife;
			this.pvLimit = order.pvLimit;
			this.pvFcs = order.pvFcs;
			this.pvType = order.pvType;
			this.createTime = order.createTime;
			this.openType = order.openType;
			this.flowDirection = order.flowDirection;
			// Each of the three report lists becomes a new ArrayList holding the same element
			// objects. Adding or removing entries is therefore independent, but calling setPinged
			// on a shared ReportItem shows in both orders.
			this.reportUrlOtherList = order.reportUrlOtherList == null ? null
					: new ArrayList<ReportItem>(order.reportUrlOtherList);
			this.reportUrlSdkList = order.reportUrlSdkList == null ? null
					: new ArrayList<ReportItem>(order.reportUrlSdkList);
			this.clickReportUrlOtherList = order.clickReportUrlOtherList == null ? null
					: new ArrayList<ReportClickItem>(order.clickReportUrlOtherList);

            AdShareInfo info = order.shareInfo;
            if(info == null) {
                this.shareInfo = null;
            } else {
                // shareInfo is rebuilt from its logo, title, subtitle and url, so the copy does
                // not hold the source's AdShareInfo instance.
                this.shareInfo = new AdShareInfo(info.getLogo(), info.getTitle(), info.getSubtitle(), info.getUrl());
            }

            // Each of the four string lists goes into a new list, and null stays null. Strings are
            // immutable, so the copied lists are fully independent.
            if(order.mmaExpApiList == null) {
                this.mmaExpApiList = null;
            } else {
                this.mmaExpApiList = new ArrayList<String>();
                this.mmaExpApiList.addAll(order.mmaExpApiList);
            }
            if(order.mmaExpSdkList == null) {
                this.mmaExpSdkList = null;
            } else {
                this.mmaExpSdkList = new ArrayList<String>();
                this.mmaExpSdkList.addAll(order.mmaExpSdkList);
            }
            if(order.mmaClkApiList == null) {
                this.mmaClkApiList = null;
            } else {
                this.mmaClkApiList = new ArrayList<String>();
                this.mmaClkApiList.addAll(order.mmaClkApiList);
            }
            if(order.mmaClkSdkList == null) {
                this.mmaClkSdkList = null;
            } else {
                this.mmaClkSdkList = new ArrayList<String>();
                this.mmaClkSdkList.addAll(order.mmaClkSdkList);
            }
		}
	}

	public String getOid() {
		return oid;
	}

	public void setOid(String oid) {
		this.oid = oid;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getSoid() {
		return soid;
	}

	public void setSoid(String soid) {
		this.soid = soid;
	}

	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public int getTimelife() {
		return timelife;
	}

	public void setTimelife(int timelife) {
		this.timelife = timelife;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getMonitorUrl() {
		return monitorUrl;
	}

	public void setMonitorUrl(String monitorUrl) {
		this.monitorUrl = monitorUrl;
	}

	public String getResourceUrl0() {
		return resourceUrl0;
	}

	public void setResourceUrl0(String resourceUrl0) {
		this.resourceUrl0 = resourceUrl0;
	}

	public String getResourceUrl1() {
		return resourceUrl1;
	}

	public void setResourceUrl1(String resourceUrl1) {
		this.resourceUrl1 = resourceUrl1;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getOpenUrlType() {
		return openUrlType;
	}

	public void setOpenUrlType(int openUrlType) {
		this.openUrlType = openUrlType;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getNavTitle() {
		return navTitle;
	}

	public void setNavTitle(String navTitle) {
		this.navTitle = navTitle;
	}

	public String getAbstract() {
		return abstractStr;
	}

	public void setAbstract(String abstractStr) {
		this.abstractStr = abstractStr;
	}

	public String getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(String thumbnails) {
		this.thumbnails = thumbnails;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getFlowDirection() {
		return flowDirection;
	}

	public void setFlowDirection(int flowDirection) {
		this.flowDirection = flowDirection;
	}

	public int getVolume() {
		return volume;
	}

	public void setVolume(int volume) {
		this.volume = volume;
	}

	/**
	 * getVid and setVid read and write splashVid, while videoVid has its own accessors.
	 */
	public String getVid() {
		return splashVid;
	}

	public void setVid(String splashVid) {
		this.splashVid = splashVid;
	}

	public int getVideoTimeLife() {
		return videoTimeLife;
	}

	public void setVideoTimeLife(int videoTimeLife) {
		this.videoTimeLife = videoTimeLife;
	}

	public int getH5Timelife() {
		return h5TimeLife;
	}

	public void setH5Timelife(int h5TimeLife) {
		this.h5TimeLife = h5TimeLife;
	}

	public int getPvLimit() {
		return pvLimit;
	}

	public void setPvLimit(int pvLimit) {
		this.pvLimit = pvLimit;
	}

	public ArrayList<ReportItem> getReportUrlOtherList() {
		return reportUrlOtherList;
	}

	public void setReportUrlOtherList(ArrayList<ReportItem> reportUrlOtherList) {
		this.reportUrlOtherList = reportUrlOtherList;
	}

	public ArrayList<ReportItem> getReportUrlSdkList() {
		return reportUrlSdkList;
	}

	public void setReportUrlSdkList(ArrayList<ReportItem> reportUrlSdkList) {
		this.reportUrlSdkList = reportUrlSdkList;
	}

	public ArrayList<ReportClickItem> getClickReportUrlOtherListList() {
		return clickReportUrlOtherList;
	}

	/**
	 * The caller's list is stored as is, so later changes to it show through this order.
	 */
	public void setClickReportUrlOtherListList(ArrayList<ReportClickItem> clickReportUrlOtherList) {
		this.clickReportUrlOtherList = clickReportUrlOtherList;
	}

	public AdShareInfo getShareInfo() {
		return shareInfo;
	}

	public void setShareInfo(AdShareInfo shareInfo) {
		this.shareInfo = shareInfo;
	}

	public int getOpenType() {
		return openType;
	}

	public void setOpenType(int openType) {
		this.openType = openType;
	}

	public String getVideoVid() {
		return videoVid;
	}

	public void setVideoVid(String videoVid) {
		this.videoVid = videoVid;
	}

	public long getCreateTime() {
		return createTime;
	}

    /**
     * A null on either side gives false, and the two strings are compared through
     * DeviceUtils.isStrEqual. All three fields must match: orders with the same oid and cid but
     * seq 1 and seq 2 are not the same order.
     */
    public static boolean isSameOrder(final TadOrder o1, final TadOrder o2) {
        return  o1 != null && o2 != null
                && o1.seq == o2.seq // seq相同
                && DeviceUtils.isStrEqual(o1.oid, o2.oid) // oid相同
                && DeviceUtils.isStrEqual(o1.cid, o2.cid); // cid相同
    }

	@Override
    public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(oid);
		sb.append(",").append(cid);
		sb.append(",").append(loc);
		sb.append(",").append(channel);
		sb.append(",").append(loid);
		sb.append(",").append(serverData).append(",");
		sb.append(pvLimit).append(",");
		sb.append(pvFcs).append(",");
		sb.append(seq).append(",").append(index);
		// volume, splashVid and videoTimeLife are appended only when loid is 0.
		if(loid == 0) sb.append(",").append(volume).append(",").append(splashVid).append(",").append(videoTimeLife);
		sb.append(",").append(loadId).append(",").append(reqId);
		return sb.toString();
	}
	
}
