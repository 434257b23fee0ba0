/*
 * Handles the HTTP result of every key request from one VkeyInfoProcess, reading and changing its
 * counters directly. If the reply is a clock error (em 85, type -3), it refreshes the cached
 * server values and resends, up to three times in a row. Status "o" stores each returned clip key,
 * then either asks for the next batch or builds the clip XML and posts success. Any other status
 * posts the server's error. A transport failure alternates hosts for up to three resends before
 * posting a failure. Once the listener reports cancellation, neither callback posts anything.
 */
package com.tencent.qqlive.mediaplayer.vkeyinfo;

import android.os.Message;

import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.http.StringResponseHandler;
import com.tencent.qqlive.mediaplayer.sysinfo.ExceptionCodes;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.NetworkHelper;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

class VkeyResponseHandler extends StringResponseHandler {
    final VkeyInfoProcess owner;

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        Logger.log("VkeyInfoProcess.java",0,Logger.LEVEL_DEBUG,"MediaPlayerMgr", "VKey callback canceled: " + owner.listener.isCanceled());
        Logger.log("VkeyInfoProcess.java",679,Logger.LEVEL_DEBUG,"MediaPlayerMgr", "[getvbkey]return = " + responseString);
        // When the listener is canceled, the reply is dropped and no message is posted.
        if (!owner.listener.isCanceled()) {
            // Any HTTP success restores the host retry budget, even if the body later fails to
            // parse.
            owner.hostRetryCount = 0; // clear count when response ok

            if (null != responseString) {
                try {
                    // After three consecutive clock-error retries, this check is skipped. A
                    // further em 85 then goes through the ordinary path and ends in the error
                    // branch.
                    if(owner.timeRetryCount < 3 ) {
                        String realStr = NetworkHelper.extractJson(responseString);
                        JSONObject obj = new JSONObject(realStr);
                        String status = "";
                        if(obj.has("s")) {
                            status = obj.getString("s");
                        }
                        Message resultMsg = new Message();
                        boolean isErrCode85 = false;
                        // em and type must both be present, and a status of "o" never counts as a
                        // clock error.
                        if(!"o".equals(status) && obj.has("em") && obj.has("type")) {
                            int tempErrCode = obj.getInt("em");
                            int tempTypeCode = obj.getInt("type");
                            if(tempErrCode == 85 && tempTypeCode == -3) {
                                isErrCode85 = true;
                            }
                        }

                       // CGI返回错误码85（时间错误）时，更新时间参数后重试
                       if(isErrCode85) {
                            // The new rand and svrtime become the urlKey and expireTime that
                            // buildRequestParams signs with on the resend.
                            if(obj.has("rand")) {
                                MediaPlayerConfig.ConfigCacheKeys.urlKey = obj.getString("rand");
                            }
                            if(obj.has("svrtime")) {
                                MediaPlayerConfig.ConfigCacheKeys.expireTime = obj.getLong("svrtime");
                            }
                            owner.timeRetryCount += 1;
                            Logger.log("VkeyInfoProcess.java",679,Logger.LEVEL_WARN,"MediaPlayerMgr","[getvbkey] isErrCode85 time is wrong, retry :"+ owner.timeRetryCount);
                           // Resends the same batch, because segmentOffset has not moved yet.
                           owner.requestVkeys();
                            return;
                       }
                    }
                    // Cleared so that a later clock error starts again with three retries.
                    owner.timeRetryCount = 0;
                    // segmentOffset advances by one batch before the status is checked, using the
                    // same bound as the request. For example, with 10 clips, a batch size of 4 and
                    // an offset of 5: 6 > 5, so the offset becomes 9.
                    owner.segmentOffset = (owner.mediaInfo.getClipList().size() - MediaPlayerConfig.PlayerConfig.java_cgi_fenpian_size) > owner.segmentOffset ? owner.segmentOffset
                            + MediaPlayerConfig.PlayerConfig.java_cgi_fenpian_size
                            : owner.mediaInfo.getClipList().size();
                    String realStr = NetworkHelper.extractJson(responseString);
                    JSONObject obj = new JSONObject(realStr);
                    String status = "";
                    if(obj.has("s")) {
                        status = obj.getString("s");
                    }
                    Message resultMsg = new Message();
                    if ("o".equals(status)) {
                        JSONArray viArray = null;
                        JSONArray ciArray = null;
                        // Only the first vi entry's clip list is read.
                        viArray = obj.getJSONObject("vl").getJSONArray("vi");
                        if (null != viArray) {
                            ciArray = obj.getJSONObject("vl")
                                    .getJSONArray("vi").getJSONObject(0).getJSONObject("cl").getJSONArray("ci");
                        }

                        if (null != ciArray) {
                            // Each ci entry's 1-based idx picks the clip to update, and
                            // fetchedCount rises once per entry whether or not the entry carried a
                            // key.
                            for (int i = 0; i < ciArray.length(); ++i) {
                                if (ciArray.getJSONObject(i).has("idx")) {
                                    owner.mediaInfo.getClipList().get(
                                            ciArray.getJSONObject(i).getInt("idx") - 1)
                                            .setIndex(ciArray.getJSONObject(i).getInt("idx"));
                                }
                                if (ciArray.getJSONObject(i).has("key")) {
                                    owner.mediaInfo.getClipList().get(
                                            ciArray.getJSONObject(i).getInt("idx") - 1)
                                            .setVkey(ciArray.getJSONObject(i).getString("key"));
                                }
                                ++owner.fetchedCount;
                            }
                        }

                        // keys still missing: request the next batch
                        if (owner.fetchedCount != owner.mediaInfo.getClipList().size()
                                && owner.mediaInfo.getDownloadType() == MediaInfo.DOWNLOAD_TYPE_CLIPS) {
                            // Only clip-download mode loops for more batches; other download types
                            // finish after one reply even if some clips still lack keys.
                            owner.sendVkeyRequest();
                            return;
                        }
                        owner.buildClipXml();
                        resultMsg.arg1 = owner.msgTag;
                        resultMsg.obj = owner.mediaInfo;
                        resultMsg.what = 1;

                    } else {
                         // em is read unconditionally here, so a reply without it throws and
                         // reaches the catch below, which uses arg2 40000.
                         owner.mediaInfo.setErrCode(obj.getInt("em"));
                        if(obj.has("msg")) {
                           owner.mediaInfo.setErrMsg(obj.getString("msg"));
                        }
                        if(obj.has("exinfo")) {
                           owner.mediaInfo.setExInfo(obj.getString("exinfo"));
                        }
                        if(obj.has("exmsg")) {
                           owner.mediaInfo.setExMsg(obj.getString("exmsg"));
                        }
                        resultMsg.arg1 = owner.msgTag;
                        resultMsg.obj = owner.mediaInfo;
                        resultMsg.what = 0;
                        resultMsg.arg2 = 10006;
                    }
                    // For download type 8 with media status 0, no message is posted at all.
                    if (!((owner.mediaInfo.getDownloadType() == 8)
                            &&(owner.mediaInfo.getStatus() == 0))) {
                       owner.handler.sendMessage(resultMsg);
                    }

                } catch (Exception e) {
                    // Any parse or lookup failure is reported in a new MediaInfo holding the
                    // mapped error code, with arg2 40000.
                    Message resultMsg = new Message();
                    MediaInfo wmInfo = new MediaInfo();
                    int errcode = ExceptionCodes.getErrorCode(e);

                    wmInfo.setErrCode(errcode);
                    resultMsg.what = 0;
                    resultMsg.arg1 = owner.msgTag;
                    resultMsg.arg2 = 40000;
                    resultMsg.obj = wmInfo;
                     owner.handler.sendMessage(resultMsg);
                }
            }
        }
    }

    VkeyResponseHandler(VkeyInfoProcess owner, String encoding) {
        super(encoding);
        this.owner = owner;
    }

    @Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        Logger.log("VkeyInfoProcess.java",0,Logger.LEVEL_DEBUG,"MediaPlayerMgr", "VKey callback canceled: " + owner.listener.isCanceled());
        if (!owner.listener.isCanceled()) {
             Logger.log("VkeyInfoProcess.java",679,Logger.LEVEL_WARN,"MediaPlayerMgr", "[getvkey]return = statusCode" + statusCode + "; responseString "
                    + responseString + "; throwable"
                    + (null == throwable ? "" : throwable.toString()));
            // Counts 0, 1 and 2 allow a resend, so there are three in total, going to the backup,
            // primary and backup hosts in turn.
            if (owner.hostRetryCount <= 2) {
                owner.useBackupHost = !owner.useBackupHost;
                Logger.log("VkeyInfoProcess.java",0,Logger.LEVEL_WARN,"MediaPlayerMgr", " change host, retry");
                ++owner.hostRetryCount;
                // requestVkeys resends from the current segmentOffset.
                owner.requestVkeys();
                return;
            }
            
            int errcode = ExceptionCodes.getErrorCode(throwable);
            String errmsg = "";
            if (throwable != null) {
                // When throwable is null, the error message stays empty.
                errmsg = throwable.toString();
            }
            MediaInfo minfo = new MediaInfo();
            minfo.setErrCode(errcode);
            minfo.setErrMsg(errmsg);
            
            Message resultMsg = new Message();
            resultMsg.obj = minfo;
            resultMsg.what = 0;
            // This failure carries errTag as arg1, not msgTag.
            resultMsg.arg1 = owner.errTag;
            resultMsg.arg2 = 10001;
            owner.handler.sendMessage(resultMsg);
        }
    }

}
