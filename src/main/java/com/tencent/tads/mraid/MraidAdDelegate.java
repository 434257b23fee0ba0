/*
 * Holds the callbacks an MRAID ad view reports to: one handler for window and layout events, and
 * one that answers which device features the ad may use. Both start as null until a setter fills
 * them in. setFeatureSupportHandlerAllTrue swaps in a built-in handler that allows every feature,
 * so callers can grant everything without writing their own implementation.
 */
package com.tencent.tads.mraid;

public final class MraidAdDelegate {
    private AdActivityEventHandler adActivityEventHandler = null;
    /**
     * Stays null until a setter runs, so getFeatureSupportHandler can return null.
     */
    private FeatureSupportHandler featureSupportHandler = null;
    /**
     * Shared answer used by setFeatureSupportHandlerAllTrue: each of the five queries returns
     * true.
     */
    private FeatureSupportHandler defaultFeatureSupportHandler = new FeatureSupportHandler() {

        @Override
        public Boolean shouldShouldPlayVideo() {
            return true;
        }

        @Override
        public Boolean shouldSupportPhone() {
            return true;
        }

        @Override
        public Boolean shouldSupportCalendar() {
            return true;
        }

        @Override
        public Boolean shouldSupportSMS() {
            return true;
        }

        @Override
        public Boolean shouldSupportStorePicture() {
            return true;
        }
    };

    public AdActivityEventHandler getAdActivityEventHandler() {
        return adActivityEventHandler;
    }

    public FeatureSupportHandler getFeatureSupportHandler() {
        return featureSupportHandler;
    }

    public void setAdActivityEventHandler(AdActivityEventHandler adActivityEventHandler) {
        this.adActivityEventHandler = adActivityEventHandler;
    }

    public void setFeatureSupportHandler(FeatureSupportHandler featureSupportHandler) {
        this.featureSupportHandler = featureSupportHandler;
    }

    public void setFeatureSupportHandlerAllTrue() {
        // Replaces any handler set earlier, and a later setFeatureSupportHandler call replaces
        // this one.
        this.featureSupportHandler = defaultFeatureSupportHandler;
    }

    public interface AdActivityEventHandler {
        /**
         * The boolean return lets the host report whether it dealt with the new-window request
         * itself.
         */
        boolean onAdOpenNewWindow(MraidAdView mraidAdView, String url);

        void onAdExpanded(MraidAdView mraidAdView, int width, int height);

        void onAdCollapsed(MraidAdView mraidAdView);

        void onAdAttachedToActivity(MraidAdView mraidAdView);

        void onAdDetachedFromActivity(MraidAdView mraidAdView);

        void onAdResized(MraidAdView mraidAdView, int width, int height);
    }

    public interface FeatureSupportHandler {
        public Boolean shouldSupportPhone();
        public Boolean shouldShouldPlayVideo();
        public Boolean shouldSupportCalendar();
        public Boolean shouldSupportSMS();
        public Boolean shouldSupportStorePicture();
    }
}
