/*
 * Draws a transparent overlay with a caption and a row of clickable ad options, each showing an
 * image, a text strip under it and a play icon on top. All sizes are written against a reference
 * screen width and scaled to the real screen by updateUIParams, which fills shared fields that
 * createCaption, createAdOptions and the AdOptionView constructor and refresh all read. So
 * updateUIParams must run before anything is built or refreshed. With two or fewer options every
 * option size is enlarged by 1.2. A click on an option reports its index to the registered
 * AdSelectorListener.
 */
package com.tencent.ads.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ads.data.AdItem;
import com.tencent.ads.utility.SLog;
import com.tencent.ads.utility.Utils;

import java.util.ArrayList;

class AdSelectorView extends RelativeLayout {
    private static final String TAG = "ADSELECTOR";

    /**
     * Applied when the option count is at most MAGNIFY_THRESHOLD, so one or two options are drawn
     * 20% larger to fill the space.
     */
    private static final double MAGNIFY_RATIO = 1.2;
    private static final int MAGNIFY_THRESHOLD = 2;

    /**
     * Reference widths that the portrait and landscape constants below were designed against; each
     * constant is scaled by real width / this value.
     */
    private static final int WIDTH_NORMALIZER_PORT = 1080;
    private static final int WIDTH_NORMALIZER_LAND = 1920;
    private static final String ADSELECTOR_CAPTION = "选择喜欢的广告播放吧";

    /**
     * Fixed view ids that RelativeLayout rules refer to. Option layouts take ids 90000 + index, so
     * RIGHT_OF can point at the previous option.
     */
    private static final int CAPTION_TEXTVIEW_ID = 80000;
    private static final int AD_OPTION_IMAGE_ID = 100000;
    private static final int AD_OPTION_LAYOUT_ID_BASE = 90000;

    private static final int CAPTION_TEXT_COLOR = Color.WHITE;
    private static final int AD_OPTION_TEXT_COLOR = Color.BLACK;
    private static final int AD_OPTION_BACKGROUND_COLOR = 0xFFF3F4F4;
    // All UI parameters in below shall be of the dimension of WIDTH_NORMALIZER.

    // UI parameters for portrait.
    private static final int CAPTION_TOP_MARGIN_PORT = 98;
    private static final int CAPTION_BOTTOM_MARGIN_PORT = 39;
    private static final int AD_OPTION_WIDTH_PORT = 338;
    private static final int AD_OPTION_HEIGHT_PORT = 262;
    private static final int AD_OPTION_IMAGE_WIDTH_PORT = 338;
    private static final int AD_OPTION_IMAGE_HEIGHT_PORT = 190;
    private static final int AD_OPTION_SIDE_MARGIN_PORT = 8;
    private static final int AD_OPTION_TEXT_FONT_SIZE_DP_PORT = 12;          // There is no pixel for text, so use dp instead.
    private static final int AD_OPTION_TEXT_LEFT_MARGIN_PORT = 12;

    // UI parameters for landscape.
    private static final int CAPTION_TOP_MARGIN_LAND = 160;
    private static final int CAPTION_BOTTOM_MARGIN_LAND = 108;
    private static final int AD_OPTION_WIDTH_LAND = 600;
    private static final int AD_OPTION_HEIGHT_LAND = 410;
    private static final int AD_OPTION_IMAGE_WIDTH_LAND = 600;
    private static final int AD_OPTION_IMAGE_HEIGHT_LAND = 338;
    private static final int AD_OPTION_SIDE_MARGIN_LAND = 13;
    private static final int AD_OPTION_TEXT_FONT_SIZE_DP_LAND = 12;         // There is no pixel for text, so use dp instead.
    private static final int AD_OPTION_TEXT_LEFT_MARGIN_LAND = 12;

    private static final int AD_PLAY_TOP_MARGIN_PORT = 55;
    private static final int AD_PLAY_SIZE_PORT = 108;
    private static final int AD_PLAY_TOP_MARGIN_LAND = 140;
    private static final int AD_PLAY_SIZE_LAND = 108;

    /**
     * Scaled pixel sizes, recomputed by updateUIParams and read when views are built or refreshed.
     */
    private int displayWidth;
    private int captionTopMargin;
    private int captionBottomMargin;
    private int adOptionWidth;
    private int adOptionHeight;
    private int adOptionImageWidth;
    private int adOptionImageHeight;
    private int adOptionSideMargin;
    private int adOptionFontSizeDp;
    private int adOptionTextLeftMargin;
    private int adPlayTopMargin;
    private int adPlaySize;

    /**
     * Options in display order; the list index equals the index passed to the listener.
     */
    private final ArrayList<AdOptionView> mAdOptionList = new ArrayList<AdOptionView>();

    private TextView mCaptionTextView;

    private AdSelectorListener mListener = null;

    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private int durationMillis;
    private int curOrientation;
    
    AdSelectorView(Context context, int orientation) {
        super(context);
        curOrientation = orientation;
        // Sizes must exist before createCaption reads the caption margins. There are no options
        // yet, so no magnification is applied.
        updateUIParams(curOrientation, false);
        createCaption();
        setBackgroundColor(Color.TRANSPARENT);
    }

    int getDuration() {
        return durationMillis;
    }

    void onOrientationChanged(int orientation) {
        curOrientation = orientation;
        // Reuses the option-count rule from createAdOptions so an orientation change keeps the
        // same enlargement.
        updateUIParams(orientation, mAdOptionList.size() <= MAGNIFY_THRESHOLD);
        refresh();
    }

    /**
     * Posting to the view's queue runs the change on the UI thread, so callers on other threads
     * can use it.
     */
    void postSetVisibility(final int visibility) {
        post(new Runnable() {
            public void run() {
                setVisibility(visibility);
            }
        });
    }

    /**
     * Replaces the options rather than appending; the caption is kept.
     */
    void setAdItems(AdItem[] adItems) {
        removeAllAdOptions();
        createAdOptions(adItems);
    }

    void setAdSelectorListener(AdSelectorListener l) {
        mListener = l;
    }

    void setCaption(String caption) {
        mCaptionTextView.setText(caption);
    }

    void setDuration(int durationMillis) {
        this.durationMillis = durationMillis;
    }

    /**
     * Adds one option per item, each below the caption and to the right of the one before, giving
     * a single left-to-right row.
     */
    private void createAdOptions(AdItem[] adItems) {
        if (mAdOptionList.size() != 0) {
            SLog.w(TAG, "Ad options already exist!");
            removeAllAdOptions();
        }
        // Sizes are recomputed before any AdOptionView is built, because its constructor reads
        // them. Example: portrait, 720 px wide, two items: width 338*720/1080 = 225, then 225*1.2
        // = 270.
        updateUIParams(curOrientation, adItems.length <= MAGNIFY_THRESHOLD);

        // One play-icon bitmap is loaded and shared by all options.
        Bitmap ad_play = Utils.bitmapFromAssets(super.getContext(), "images/ad_play.png");
        ArrayList<AdOptionView> option_list = new ArrayList<AdOptionView>(adItems.length);

        for (int i = 0; i < adItems.length; ++i) {
            Bitmap image = adItems[i].getAdSelectorImage();
            String text = adItems[i].getAdSelectorText();
            final AdOptionView adOptionView = new AdOptionView(
                super.getContext(), image, text, ad_play
            );
            // The id must follow the index so the next option's RIGHT_OF rule, which uses id - 1,
            // finds this one.
            int adOptionViewId = AD_OPTION_LAYOUT_ID_BASE + i;
            adOptionView.setId(adOptionViewId);
            adOptionView.setBackgroundColor(AD_OPTION_BACKGROUND_COLOR);

            RelativeLayout.LayoutParams lp = 
            new RelativeLayout.LayoutParams(adOptionWidth, adOptionHeight);
            lp.leftMargin = adOptionSideMargin;
            lp.rightMargin = adOptionSideMargin;
            lp.addRule(RelativeLayout.BELOW, CAPTION_TEXTVIEW_ID);
            // The first option has no RIGHT_OF rule and sits at the left edge.
            if (i >= 1) {
                lp.addRule(RelativeLayout.RIGHT_OF, adOptionViewId - 1);
            }

            // Each listener keeps its own index, so a click reports the position of the matching
            // AdItem.
            adOptionView.setOnClickListener(new AdOptionOnClickListener(i));
            addView(adOptionView, lp);
            option_list.add(adOptionView);
        }
        // Options are collected in a local list and added to mAdOptionList only after the loop
        // finishes.
        mAdOptionList.addAll(option_list);
    }

    /**
     * Centred at the top; the options are laid out below it through the CAPTION_TEXTVIEW_ID rule.
     */
    private void createCaption() {
        TextView tv = new TextView(super.getContext());
        tv.setId(CAPTION_TEXTVIEW_ID);
        tv.setText(ADSELECTOR_CAPTION);
        tv.setTextColor(CAPTION_TEXT_COLOR);

        RelativeLayout.LayoutParams lp = 
        new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.WRAP_CONTENT, 
            RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lp.topMargin = captionTopMargin;
        lp.bottomMargin = captionBottomMargin;

        addView(tv, lp);
        mCaptionTextView = tv;
    }

    /**
     * Multiplies before dividing so integer division truncates only once. Example: 600 * 1080 /
     * 1920 = 337.5, truncated to 337.
     */
    private int normalizeDimensionWidth(int dim, int displayWidth, int widthNormalizer) {
        return dim * displayWidth / widthNormalizer;
    }

    /**
     * Writes the current sizes into the layout params that the caption and options already hold,
     * then asks for a new layout pass so the changed params take effect.
     */
    private void refresh() {
        RelativeLayout.LayoutParams lp = 
        (RelativeLayout.LayoutParams)mCaptionTextView.getLayoutParams();
        lp.topMargin = captionTopMargin;
        lp.bottomMargin = captionBottomMargin;

        for (int i = 0; i < mAdOptionList.size(); ++i) {
            lp = (RelativeLayout.LayoutParams)mAdOptionList.get(i).getLayoutParams();
            lp.width = adOptionWidth;
            lp.height = adOptionHeight;
            lp.leftMargin = adOptionSideMargin;
            lp.rightMargin = adOptionSideMargin;
            // Each option also resizes its inner image, text and play icon.
            mAdOptionList.get(i).refresh();
        }
        requestLayout();
    }

    /**
     * Removes only the option views; the caption stays attached.
     */
    private void removeAllAdOptions() {
        for (int i = 0; i < mAdOptionList.size(); ++i) {
            removeView(mAdOptionList.get(i));
        }
        mAdOptionList.clear();
    }

    /**
     * Picks the reference constants for the orientation and scales each against the real width;
     * with magnify set, option sizes, margins and font size are then multiplied by 1.2.
     */
    private void updateUIParams(int orientation, boolean magnify) {
        int normalizationWidth;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // In landscape the width is taken from Utils.sHeight, while portrait uses
            // Utils.sWidth.
            displayWidth = Utils.sHeight;
            normalizationWidth = WIDTH_NORMALIZER_LAND;
            captionTopMargin = normalizeDimensionWidth(
                    CAPTION_TOP_MARGIN_LAND, displayWidth, normalizationWidth);
            captionBottomMargin = normalizeDimensionWidth(
                    CAPTION_BOTTOM_MARGIN_LAND, displayWidth, normalizationWidth);
            adOptionWidth = normalizeDimensionWidth(
                    AD_OPTION_WIDTH_LAND, displayWidth, normalizationWidth);
            adOptionHeight = normalizeDimensionWidth(
                    AD_OPTION_HEIGHT_LAND, displayWidth, normalizationWidth);
            adOptionImageWidth = normalizeDimensionWidth(
                    AD_OPTION_IMAGE_WIDTH_LAND, displayWidth, normalizationWidth);
            adOptionImageHeight = normalizeDimensionWidth(
                    AD_OPTION_IMAGE_HEIGHT_LAND, displayWidth, normalizationWidth);
            adOptionSideMargin = normalizeDimensionWidth(
                    AD_OPTION_SIDE_MARGIN_LAND, displayWidth, normalizationWidth);
            // The font size is in dp and is not scaled to the screen; only magnification changes
            // it.
            adOptionFontSizeDp = AD_OPTION_TEXT_FONT_SIZE_DP_LAND;
            adOptionTextLeftMargin = normalizeDimensionWidth(
                    AD_OPTION_TEXT_LEFT_MARGIN_LAND, displayWidth, normalizationWidth);
            adPlaySize = normalizeDimensionWidth(
                    AD_PLAY_SIZE_LAND, displayWidth, normalizationWidth);
            adPlayTopMargin = normalizeDimensionWidth(
                    AD_PLAY_TOP_MARGIN_LAND, displayWidth, normalizationWidth);
        }
        else {
            displayWidth = Utils.sWidth;
            normalizationWidth = WIDTH_NORMALIZER_PORT;
            captionTopMargin = normalizeDimensionWidth(
                    CAPTION_TOP_MARGIN_PORT, displayWidth, normalizationWidth);
            captionBottomMargin = normalizeDimensionWidth(
                    CAPTION_BOTTOM_MARGIN_PORT, displayWidth, normalizationWidth);
            adOptionWidth = normalizeDimensionWidth(
                    AD_OPTION_WIDTH_PORT, displayWidth, normalizationWidth);
            adOptionHeight = normalizeDimensionWidth(
                    AD_OPTION_HEIGHT_PORT, displayWidth, normalizationWidth);
            adOptionImageWidth = normalizeDimensionWidth(
                    AD_OPTION_IMAGE_WIDTH_PORT, displayWidth, normalizationWidth);
            adOptionImageHeight = normalizeDimensionWidth(
                    AD_OPTION_IMAGE_HEIGHT_PORT, displayWidth, normalizationWidth);
            adOptionSideMargin = normalizeDimensionWidth(
                    AD_OPTION_SIDE_MARGIN_PORT, displayWidth, normalizationWidth);
            adOptionFontSizeDp = AD_OPTION_TEXT_FONT_SIZE_DP_PORT;
            adOptionTextLeftMargin = normalizeDimensionWidth(
                    AD_OPTION_TEXT_LEFT_MARGIN_PORT, displayWidth, normalizationWidth);
            adPlaySize = normalizeDimensionWidth(
                    AD_PLAY_SIZE_PORT, displayWidth, normalizationWidth);
            adPlayTopMargin = normalizeDimensionWidth(
                    AD_PLAY_TOP_MARGIN_PORT, displayWidth, normalizationWidth);
        }

        // Caption margins are left unchanged. Truncation applies after scaling: font 12 * 1.2 =
        // 14.4 becomes 14.
        if (magnify) {
            adOptionWidth = (int)(adOptionWidth * MAGNIFY_RATIO);
            adOptionHeight = (int)(adOptionHeight * MAGNIFY_RATIO);
            adOptionImageWidth = (int)(adOptionImageWidth * MAGNIFY_RATIO);
            adOptionImageHeight = (int)(adOptionImageHeight * MAGNIFY_RATIO);
            adOptionSideMargin = (int)(adOptionSideMargin * MAGNIFY_RATIO);
            adPlayTopMargin = (int)(adPlayTopMargin * MAGNIFY_RATIO);
            adPlaySize = (int)(adPlaySize * MAGNIFY_RATIO);
            adOptionTextLeftMargin = (int)(adOptionTextLeftMargin * MAGNIFY_RATIO);
            adOptionFontSizeDp = (int)(adOptionFontSizeDp * MAGNIFY_RATIO);
        }
    }

    /**
     * Reads mListener when clicked, so a listener set after the options were built still gets
     * clicks; with no listener, clicks are ignored.
     */
    class AdOptionOnClickListener implements OnClickListener {
        private final int optionIndex;

        public AdOptionOnClickListener(int optionIndex) {
            this.optionIndex = optionIndex;
        }

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onAdOptionClicked(optionIndex);
            }
        }
    }

    /**
     * One option tile. It reads the outer view's current sizes when built and keeps its own layout
     * params so refresh can change them in place.
     */
    class AdOptionView extends RelativeLayout {
        private final ImageView adOptionImageView;
        private final RelativeLayout.LayoutParams lpAdOptionImage;

        private final TextView adOptionTextView;
        private final RelativeLayout.LayoutParams lpAdOptionText;

        private final ImageView adOptionPlayView;
        private final RelativeLayout.LayoutParams lpAdOptionPlay;

        AdOptionView(Context context, Bitmap image, String text, Bitmap ad_play) {
            super(context);
            adOptionImageView = new ImageView(context);
            // Every tile reuses the same image id. RelativeLayout rules only look among a view's
            // own children, so the text's BELOW rule finds the image in the same tile.
            adOptionImageView.setId(AD_OPTION_IMAGE_ID);
            adOptionImageView.setImageBitmap(image);
            // FIT_XY stretches the bitmap to the scaled image size without keeping its aspect
            // ratio.
            adOptionImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            lpAdOptionImage = 
            new RelativeLayout.LayoutParams(adOptionImageWidth, adOptionImageHeight);
            lpAdOptionImage.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lpAdOptionImage.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            addView(adOptionImageView, lpAdOptionImage);

            adOptionTextView = new TextView(context);
            adOptionTextView.setText(text);
            adOptionTextView.setTextColor(AD_OPTION_TEXT_COLOR);
            adOptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, adOptionFontSizeDp);
            adOptionTextView.setGravity(Gravity.CENTER_VERTICAL);
            lpAdOptionText =
            new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, 
                RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            lpAdOptionText.leftMargin = adOptionTextLeftMargin;
            // Placed below the image and held to the left, right and bottom edges, the text fills
            // the strip under the image (262 - 190 = 72 reference units in portrait) and is
            // centred vertically in it.
            lpAdOptionText.addRule(RelativeLayout.BELOW, AD_OPTION_IMAGE_ID);
            lpAdOptionText.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            lpAdOptionText.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lpAdOptionText.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            addView(adOptionTextView, lpAdOptionText);

            adOptionPlayView = new ImageView(context);
            adOptionPlayView.setImageBitmap(ad_play);
            adOptionPlayView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A square icon centred horizontally and set adPlayTopMargin down from the tile top,
            // so it sits over the image.
            lpAdOptionPlay =
            new RelativeLayout.LayoutParams(adPlaySize, adPlaySize);
            lpAdOptionPlay.topMargin = adPlayTopMargin;
            lpAdOptionPlay.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            lpAdOptionPlay.addRule(RelativeLayout.CENTER_HORIZONTAL);
            addView(adOptionPlayView, lpAdOptionPlay);
        }

        /**
         * Reads the outer sizes again after updateUIParams; the outer refresh calls requestLayout
         * after this.
         */
        void refresh() {
            lpAdOptionImage.width = adOptionImageWidth;
            lpAdOptionImage.height = adOptionImageHeight;
            adOptionTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, adOptionFontSizeDp);
            lpAdOptionText.leftMargin = adOptionTextLeftMargin;
            lpAdOptionPlay.width = lpAdOptionPlay.height = adPlaySize;
            lpAdOptionPlay.topMargin = adPlayTopMargin;
        }
    }

    /**
     * The index starts at 0 and matches the position in the AdItem array last given to setAdItems.
     */
    interface AdSelectorListener {
        void onAdOptionClicked(int index);
    }
}
