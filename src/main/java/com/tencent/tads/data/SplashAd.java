/*
 * A mutable holder for one splash ad: its display times, size, image and logo bitmaps, url,
 * optional video or H5 path, skip time, landing values and linked TadOrder. The three is*
 * predicates work out the ad's kind from these fields alone. They are checked independently, so
 * more than one can be true for the same ad.
 */
package com.tencent.tads.data;

import android.graphics.Bitmap;
import android.text.TextUtils;

public class SplashAd {
	private int timelife;
    private int flowDirection;
    private String title;
    private String desc;
    private int height;
    private int width;
    private int h5TimeLife;
    private int videoTimelife;
    /**
     * The Bitmaps are held directly, so this object keeps their pixel memory alive while it is
     * reachable.
     */
    private Bitmap image;
    private Bitmap logo;
    private String url;
    // Video
    private String videoPath;
    // H5
    private String h5Path;
    
    private int skipTime;
    private String linkToId;
    
    private int landType;
    
    private TadOrder order;
    
	
	public int getVideoTimelife() {
		return videoTimelife;
	}

	public void setVideoTimelife(int videoTimelife) {
		this.videoTimelife = videoTimelife;
	}

	public int getH5Timelife() {
		return h5TimeLife;
	}

	public void setH5Timelife(int h5Timelife) {
		this.h5TimeLife = h5Timelife;
	}

	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getDesc() {
		return desc;
	}
	
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setHeight(int height) {
		this.height = height;
	}
	
	public int getWidth() {
		return width;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}
	
	public Bitmap getLogo() {
		return logo;
	}

	public void setLogo(Bitmap logo) {
		this.logo = logo;
	}

	public int getTimelife() {
		return timelife;
	}

	public void setTimelife(int timelife) {
		this.timelife = timelife;
	}
	
	public int getFlowDirection() {
		return flowDirection;
	}

	public void setFlowDirection(int flowDirection) {
		this.flowDirection = flowDirection;
	}

	public int getSkipTime() {
		return skipTime;
	}

	public void setSkipTime(int skipTime) {
		this.skipTime = skipTime;
	}
	
	public TadOrder getOrder() {
		return order;
	}

	/**
	 * Named setAdOrder, but it sets the field that getOrder returns.
	 */
	public void setAdOrder(TadOrder order) {
		this.order = order;
	}

	public int getLandType() {
		return landType;
	}

	public void setLandType(int landType) {
		this.landType = landType;
	}
	
	public String getLinkToId() {
		return linkToId;
	}

	public void setLinkToId(String linkToId) {
		this.linkToId = linkToId;
	}
	

	public String getVideoPath() {
		return videoPath;
	}

	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}
	
	public String getH5Path() {
		return h5Path;
	}

	public void setH5Path(String h5Path) {
		this.h5Path = h5Path;
	}
    
	public boolean isImageSplash() {
		// For example, width 720 and height 1280 give true; if either is 0 or negative, the result
		// is false.
		return this.width > 0 && this.height > 0;
	}

	public boolean isH5() {
		// A path alone is not enough; h5TimeLife must also be above 0. For example, a path with
		// life 0 gives false.
		return !TextUtils.isEmpty(this.getH5Path()) && this.getH5Timelife() > 0;
	}
	
	public boolean isVideo() {
		// Only a non-empty path is needed here, and videoTimelife is not checked.
		return !TextUtils.isEmpty(this.getVideoPath());
	}
}
