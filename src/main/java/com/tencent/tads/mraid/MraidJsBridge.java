/*
 * Connects an MRAID ad's JavaScript to native code in two directions. Methods marked @JsMethod are
 * called from the page; most forward straight to the Handler, and some first parse a JSON argument
 * and answer bad input with an error event sent back to the page. The fire* methods go the other
 * way and build mraidview.fireEvent calls to inject into the web view. Everything injected passes
 * through injectJavaScript, which drops scripts until the page has called mraidLoaded, so native
 * events sent earlier are lost instead of queued.
 */
package com.tencent.tads.mraid;

import com.tencent.tads.jsbridge.JsMethod;
import com.tencent.tads.jsbridge.MraidBridge;
import com.tencent.tads.jsbridge.SharePanelHost;

import org.json.JSONException;
import org.json.JSONObject;

public class MraidJsBridge extends MraidBridge {

    private final Handler handler;

    /**
     * Gate for all native-to-page scripts; only mraidLoaded turns it on, and nothing here turns it
     * off.
     */
    private boolean mraidReady = false;

    public MraidJsBridge(String iface, Handler handler) {
        // The base class receives the handler before the null check, so a null handler still
        // reaches super before the exception.
        super(iface, handler);
        if (handler == null) {
            throw new IllegalArgumentException("handler null");
        }
        this.handler = handler;
    }

    @JsMethod
    public void close() {
        handler.mraidClose();
    }

    @JsMethod
    public void createCalendarEvent(String eventJSON) {
        try {
            JSONObject eventObj = new JSONObject(eventJSON);

            // description, summary and location default to empty strings, but start and end are
            // required, and a missing one ends the call with an error event instead of creating an
            // event.
            String description = eventObj.has("description") ? eventObj.getString("description") : "";
            String summary = eventObj.has("summary") ? eventObj.getString("summary") : "";
            String location = eventObj.has("location") ? eventObj.getString("location") : "";
            String start = eventObj.has("start") ? eventObj.getString("start") : null;
            String end = eventObj.has("end") ? eventObj.getString("end") : null;

            if (start == null) {
                sendErrorMessage("Missing start time", "createCalendarEvent");
                return;
            }
            if (end == null) {
                sendErrorMessage("Missing end time", "createCalendarEvent");
                return;
            }

            handler.mraidCreateCalendarEvent(description, summary, location, start, end);
        } catch (JSONException e) {
            sendErrorMessage("Error occured when parsing calendar event properties", "createCalendarEvent");
        }
    }

    public void fireApplicationBecomeActive() {
        injectJavaScript("window.mraidview.fireEvent('applicationBecomeActive');");
    }

    public void fireApplicationResignActive() {
        injectJavaScript("window.mraidview.fireEvent('applicationResignActive');");
    }

    public void fireLandingPageDismiss() {
        injectJavaScript("window.mraidview.fireEvent('landingPageDismiss');");
    }

    public void firePropertyEvent(String key, String value) {
        // JSONObject.quote turns key and value into escaped JavaScript string literals, so quotes
        // or newlines in them cannot break the script.
        String script = "window.mraidview.fireEvent('property', {" + JSONObject.quote(key) + ":"
                + JSONObject.quote(value) + "});";
        injectJavaScript(script);
    }

    public void fireReadyEvent() {
        injectJavaScript("window.mraidview.fireEvent('ready');");
    }

    /**
     * The "sizeChange" event listener will receive two parameters, width and height. Example:
     * mraid.addEventListener('sizeChange', function(width, height) {
           // look at new ad width and height here
        } );
     */
    public void fireSizeChange(int width, int height) {
        // For width 320 and height 50 the page receives fireEvent('sizeChange', 320, 50).
        String script = "window.mraidview.fireEvent('sizeChange', " + width + ", " + height + ");";
        injectJavaScript(script);
    }

    public void fireStateChange(String state) {
        String script = "window.mraidview.fireEvent('stateChange', " + JSONObject.quote(state) + ");";
        injectJavaScript(script);
    }

    public void fireVideoDurationChange(int duration) {
        String script = "window.mraidview.fireEvent('durationChange', " + duration + ");";
        injectJavaScript(script);
    }

    public void fireViewableChange(boolean viewable) {
        String script = "window.mraidview.fireEvent('viewableChange', " + viewable + ");";
        injectJavaScript(script);
    }

    @JsMethod
    public int getAndroidVersion() {
        return handler.mraidGetAndroidVersion();
    }

    @JsMethod
    public void getParams(String callback) {
        handler.adGetParams(callback);
    }

    @JsMethod
    public float getProgress() {
        return handler.adGetProgress();
    }

    @JsMethod
    public void getUrlsForVids(String[] vids, String callback) {
        handler.adGetUrlsForVids(vids, callback);
    }

    protected void injectJavaScript(final String js) {
        // Scripts sent before mraidLoaded are dropped, not saved for later; this applies to error
        // events too.
        if (mraidReady) {
            webView.injectJavaScript(js);
        }
    }

    @JsMethod
    public void expand(String propJSON, String url) {
        try {
            JSONObject propObj = new JSONObject(propJSON);
            
            // Each of the four keys is required; a missing key or a value of the wrong type throws
            // JSONException, so the page gets an error event and the handler is not called.
            int width = propObj.getInt("width");
            int height = propObj.getInt("height");
            boolean useCustomClose = propObj.getBoolean("useCustomClose");
            boolean isModal = propObj.getBoolean("isModal");

            handler.mraidExpand(width, height, useCustomClose, isModal, url);
        } catch (JSONException e) {
            sendErrorMessage("Error occured when parsing expandProperties", "expand");
        }
    }

    public boolean isMraidReady() {
        return mraidReady;
    }

    @JsMethod
    public void mraidLoaded() {
        // The flag is set before the handler is told, so a handler that fires events right away
        // already gets them injected.
        mraidReady = true;
        handler.mraidLoaded();
    }

    @JsMethod
    public void open(String url) {
        handler.mraidOpen(url);
    }

    @JsMethod
    public void pauseVideo() {
        handler.adPauseVideo();
    }

    @JsMethod
    public void playVideo(String url) {
        handler.mraidPlayVideo(url);
    }

    @JsMethod
    public void removeRichAd() {
        handler.adRemoveRichAd();
    }

    @JsMethod
    public void resize(String propJSON) {
        try {
            JSONObject propObj = new JSONObject(propJSON);
            
            int width = propObj.getInt("width");
            int height = propObj.getInt("height");
            // All six properties are required; missing any of them sends the resize error event
            // and the handler is not called.
            String customClosePosition = propObj.getString("customClosePosition");
            int offsetX = propObj.getInt("offsetX");
            int offsetY = propObj.getInt("offsetY");
            boolean allowOffscreen = propObj.getBoolean("allowOffscreen");

            handler.mraidResize(width, height, offsetX, offsetY, customClosePosition, allowOffscreen);
        } catch (JSONException e) {
            sendErrorMessage("Error occured when parsing resizeProperties", "resize");
        }
    }

    @JsMethod
    public void resumeVideo() {
        handler.adResumeVideo();
    }

    @JsMethod
    public void richMediaArea(String areaJSON) {
        try {
            JSONObject areaObj = new JSONObject(areaJSON);
            
            // Each coordinate stays 0 when its value can't be parsed as a float, e.g. "abc"; a
            // missing key, though, throws JSONException and fails the whole call.
            float x = 0, y = 0, w = 0, h = 0;

            try {
                String s = areaObj.getString("x");
                // Values are read as strings and then parsed, so both "12.5" and a JSON number
                // 12.5 give 12.5.
                x = Float.valueOf(s);
            } catch (NumberFormatException e){
                
            }
            
            try {
                String s = areaObj.getString("y");
                y = Float.valueOf(s);
            } catch (NumberFormatException e){
                
            }
            
            try {
                String s = areaObj.getString("w");
                w = Float.valueOf(s);
            } catch (NumberFormatException e){
                
            }
            
            try {
                String s = areaObj.getString("h");
                h = Float.valueOf(s);
            } catch (NumberFormatException e){
                
            }
            
            handler.richMediaArea(x, y, w, h);
        } catch (JSONException e) {
            sendErrorMessage("Error occured when parsing richMediaAreaProperties", "richMediaArea");
        }
    }

    @JsMethod
    public void richMediaViewPing() {
        handler.richMediaViewPing();
    }

    public void sendErrorMessage(String message, String action) {
        // Goes through injectJavaScript, so errors raised before the page is ready never reach it.
        injectJavaScript("mraidview.fireErrorEvent(" + JSONObject.quote(message) + ","
                + JSONObject.quote(action) + ");");
    }

    @JsMethod
    public void setObjectViewable(int objectId, boolean viewable) {
        handler.adSetObjectViewable(objectId, viewable);
    }

    @JsMethod
    public void setOrientationProperties(String orientJSON) {
        try {
            JSONObject orientObj = new JSONObject(orientJSON);
            
            // Both properties are required; a missing one sends the orientation error event
            // instead of calling the handler.
            boolean allowOrientationChange = orientObj.getBoolean("allowOrientationChange");
            String forceOrientation = orientObj.getString("forceOrientation");

            handler.mraidSetOrientationProperties(allowOrientationChange, forceOrientation);
        } catch (JSONException e) {
            sendErrorMessage("Error occured when parsing orientationProperties", "setOrientationProperties");
        }
    }

    @JsMethod
    public void stageReady() {
        handler.stageReady();
    }

    @JsMethod
    public void storePicture(String url) {
        handler.mraidStorePicture(url);
    }

    @JsMethod
    public void useCustomClose(boolean useCustomClose) {
        // The boolean is autoboxed to match the Handler's Boolean parameter.
        handler.mraidUseCustomClose(useCustomClose);
    }

    @JsMethod
    public void viewMore(String url) {
        handler.adViewMore(url);
    }

    /**
     * Native side of every bridge call; it also extends SharePanelHost, so one object serves both
     * roles.
     */
    public interface Handler extends SharePanelHost {
        void adGetParams(String param);

        void adPauseVideo();

        void adRemoveRichAd();

        void adResumeVideo();

        void adSetObjectViewable(int id, boolean viewable);

        void adViewMore(String url);

        float adGetProgress();

        void adGetUrlsForVids(String[] vids, String callback);

        void mraidClose();

        void mraidCreateCalendarEvent(String description, String summary,
                String location, String start, String end);

        void mraidExpand(int width, int height, boolean useCustomClose, boolean isModal, String url);

        void mraidLoaded();

        void mraidOpen(String url);

        void mraidPlayVideo(String url);

        void mraidResize(int width, int height, int offsetX, int offsetY,
                String customClosePosition, boolean allowOffscreen);

        void mraidSetOrientationProperties(boolean allowOrientationChange,
                String forceOrientation);

        void mraidStorePicture(String url);

        void mraidUseCustomClose(Boolean useCustomClose);

        int mraidGetAndroidVersion();

        void richMediaArea(float x, float y, float w, float h);

        void richMediaViewPing();

        void stageReady();
    }
}
