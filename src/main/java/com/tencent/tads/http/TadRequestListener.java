/*
 * Times a network request for TadMonitor. onStart records the start time and the current network
 * type; the onReceived variants log the ad type, network type and elapsed milliseconds; onFailed
 * logs -1 as the time. Results are only valid when onStart ran first on the same instance.
 */
package com.tencent.tads.http;

import com.tencent.tads.report.TadMonitor;
import com.tencent.tads.utility.TadUtil;

/**
 * 请求监听器
 */
public class TadRequestListener implements TadHttpListener {

    private long startTag;
	public static final String REQ_LVIEW = "lv";
    public static final String REQ_VIDEO = "vi";
    public static final String REQ_IMAGE = "im";

	private String adtyString = REQ_LVIEW;
	private String netString;

	public TadRequestListener() {
	}

	/**
	 * adty is logged as given; the REQ_ constants are the expected values.
	 */
	public TadRequestListener(String adty) {
        this.adtyString = adty;
        if (REQ_VIDEO.equals(adty)) { // 视频请求的网络类型默认记为 wifi
            // This holds only until onStart runs, because onStart overwrites netString with the
            // live status.
            netString = "wifi";
        }
	}

    @Override
    public void onStart() {
        startTag = System.currentTimeMillis();
        netString = TadUtil.getNetStatus();
    }

	@Override
	public void onReceived(String json) {
        long time = System.currentTimeMillis() - startTag;
		TadMonitor.getInstance().reqNetLog(adtyString, netString, time);
    }

    /**
     * Not part of the listener interface; lets callers that handle the response elsewhere still
     * log the time since onStart.
     */
    public void onReceived() {
        long time = System.currentTimeMillis() - startTag;
        TadMonitor.getInstance().reqNetLog(adtyString, netString, time);
    }

    /**
     * For callers that measured the duration themselves; startTag is ignored.
     */
    public void onReceived(long time) {
        TadMonitor.getInstance().reqNetLog(adtyString, netString, time);
    }

	@Override
	public void onFailed() {
		TadMonitor.getInstance().reqNetLog(adtyString, netString, -1);
	}
}
