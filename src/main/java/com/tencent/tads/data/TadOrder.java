package com.tencent.tads.data;

import com.tencent.tads.manager.AdConfigManager;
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
	 * Transient fields return to Java defaults after deserialization and are dropped by the copy
	 * constructor, except loid and channel, which it copies.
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
	public int pvType = AdConfigManager.getInstance().getPvType();

    public int h5TimeLife;
    public int seq = 1; // 广告sequence
    /**
     * Field initializers do not run on deserialization, so a restored order has index 0, not 1.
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
    public int pvLimit = -1;
    public int pvFcs = -1;

    /* 分享相关 */
    public AdShareInfo shareInfo = null;

    /* MMA 曝光与点击上报 */
    public ArrayList<String> mmaClkApiList;
    public ArrayList<String> mmaClkSdkList;
    public ArrayList<String> mmaExpApiList;
    public ArrayList<String> mmaExpSdkList;
	
	public TadOrder() {
		createTime = System.currentTimeMillis();
	}
	
	/**
	 * createTime comes from the source, so a copy keeps the original's age. A null source leaves
	 * createTime at 0, because only the no-arg constructor sets it. index stays 1.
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

            // A new AdShareInfo is built, so the copy does not share the source's instance.
            AdShareInfo info = order.shareInfo;
            if(info == null) {
                this.shareInfo = null;
            } else {
                this.shareInfo = new AdShareInfo(info.getLogo(), info.getTitle(), info.getSubtitle(), info.getUrl());
            }

            // Each list is copied into a new ArrayList, so edits to the copy's lists don't reach
            // the source. Null stays null.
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

    /**
     * Identity is seq plus oid plus cid only; loc, channel and dates are ignored. Either argument
     * null gives false.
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
		// Video fields are appended only when loid is 0.
		if(loid == 0) sb.append(",").append(volume).append(",").append(splashVid).append(",").append(videoTimeLife);
		sb.append(",").append(loadId).append(",").append(reqId);
		return sb.toString();
	}
	
}
