package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qqcar.listener.PageSelectListener;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as to
 * the user's scroll progress.
 * <p>
 * To use the component, simply add it to your view hierarchy. Then in your
 * {@link android.app.Activity} or {@link android.support.v4.app.Fragment} call
 * {@link #setViewPager(ViewPager)} providing it the ViewPager this layout is being used for.
 * <p>
 * The colors can be customized in two ways. The first and simplest is to provide an array of colors
 * via {@link #setSelectedIndicatorColors(int...)}. The
 * alternative is via the {@link TabColorizer} interface which provides you complete control over
 * which color is used for any individual position.
 * <p>
 * The views used as tabs can be customized by calling {@link #setCustomTabView(int, int)},
 * providing the layout ID of your custom layout.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
     * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer {

        /**
         * @return return the color of the indicator used when {@code position} is selected.
         */
        int getIndicatorColor(int position);

    }

    /**
     * Mirrors pager movement into the strip's indicator and scroll position, then forwards every
     * callback to mPageChangeListener. setViewPager installs this as the pager's listener, so
     * outside code should register through setOnPageChangeListener.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        private int mScrollState;

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabCount = mTabStrip.getChildCount();
            // Ignore positions that have no matching tab, so the strip may hold fewer children
            // than the pager has pages without getChildAt going out of range.
            if ((tabCount == 0) || (position < 0) || (position >= tabCount)) {
                return;
            }

            mTabStrip.onViewPagerPageChanged(position, positionOffset);

            View selectedTitle = mTabStrip.getChildAt(position);
            // positionOffset is a fraction and is turned into pixels here. For example, at
            // position 2 with offset 0.5 and a 200px tab, the strip scrolls 100px past tab 2's
            // left edge, gliding in step with the swipe.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        public void onPageScrollStateChanged(int state) {
            mScrollState = state;

            if (mPageChangeListener != null) {
                mPageChangeListener.onPageScrollStateChanged(state);
            }
        }

        public void onPageSelected(int position) {
            // While dragging or settling, onPageScrolled already keeps the indicator and scroll in
            // step, and jumping here would snap ahead of the finger. Only an idle selection needs
            // the direct move.
            if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                mTabStrip.onViewPagerPageChanged(position, 0f);
                scrollToTab(position, 0);
            }
            // Exactly one tab, the one at position, is left in the selected state.
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                mTabStrip.getChildAt(i).setSelected(position == i);
            }
            if (mPageChangeListener != null) {
                mPageChangeListener.onPageSelected(position);
            }
        }

    }

    /**
     * Finds the clicked tab's index by identity; a view not in the strip does nothing. The page
     * changes without animation, and mTabClickListener hears only about clicks, not swipes.
     */
    private class TabViewClickListener implements OnClickListener {
        public void onClick(View v) {
            for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                if (v == mTabStrip.getChildAt(i)) {
                    mViewPager.setCurrentItem(i, false);
                    if (mTabClickListener != null) {
                        mTabClickListener.onPageSelected2(i);
                    }
                    return;
                }
            }
        }
    }

    private boolean mDistributeEvenly;
    private ViewPager.OnPageChangeListener mPageChangeListener;
    private final SlidingTabStrip mTabStrip;
    private int mTabViewLayoutId;
    private int mTabViewTextViewId;
    private ViewPager mViewPager;
    private SparseArray<String> mContentDescriptions = new SparseArray<String>();
    private int   mTitleOffset;
    private PageSelectListener mTabClickListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        float dip = getResources().getDisplayMetrics().density;
        // Part of the previous tab stays visible left of the selected one, e.g. 24dp at density 3
        // is 72px.
        mTitleOffset = (int) (24 * dip);
        mTabStrip = new SlidingTabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * 从adapter中生成导航
     */
    private void populateTabStrip() {
        // Requires the pager to already have an adapter. One tab is built per page, in page order.
        final PagerAdapter adapter = mViewPager.getAdapter();
        final OnClickListener tabClickListener = new TabViewClickListener();
        for (int i = 0; i < adapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;
            // A custom layout is used only when one was set. If the id is not found, the title
            // falls back to the tab view itself when that is a TextView.
            if (mTabViewLayoutId != 0) {
                tabView = LayoutInflater.from(getContext()).inflate(mTabViewLayoutId, mTabStrip,
                        false);
                tabTitleView = (TextView) tabView.findViewById(mTabViewTextViewId);
            }
            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }
            if (mDistributeEvenly) {
                // The cast expects LinearLayout.LayoutParams. The default view sets them, and
                // inflated views get theirs from mTabStrip as the inflate parent. Width 0 with
                // weight 1 splits the strip equally.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            if (tabTitleView != null) {
                tabTitleView.setText(adapter.getPageTitle(i));
            }
            tabView.setOnClickListener(tabClickListener);
            String desc = mContentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }
            mTabStrip.addView(tabView);
            // onPageSelected does not fire for the page already showing, so its tab is marked
            // here.
            if (i == mViewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
    }

    /**
     * Here positionOffset is already in pixels. For example, a tab at left 400 with offset 0 and
     * mTitleOffset 72 scrolls to 328, while the first tab at rest scrolls to 0.
     * HorizontalScrollView clamps the value to its scroll range.
     */
    private void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = mTabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = mTabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= mTitleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Create a default view to be used for tabs. This is called if a custom tab view is not set via
     * {@link #setCustomTabView(int, int)}.
     */
    protected TextView createDefaultTabView(Context context) {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        TypedValue outValue = new TypedValue();
        getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                outValue, true);
        textView.setBackgroundResource(outValue.resourceId);
        textView.setAllCaps(true);

        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);

        return textView;
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     * <p>
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} to achieve similar effects.
     */
    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabStrip.setTabColorizer(tabColorizer);
    }

    /**
     * Set the custom layout to be inflated for the tab views.
     * 
     * @param layoutResId Layout id to be inflated
     * @param textViewId id of the {@link TextView} in the inflated view
     */
    public void setCustomTabView(int layoutResId, int textViewId) {
        mTabViewLayoutId = layoutResId;
        mTabViewTextViewId = textViewId;
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Re-aligns the strip with the pager's current page each time the view is attached.
        if (mViewPager != null) {
            scrollToTab(mViewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Sets the listener to be notified of page changes of the associated view pager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mPageChangeListener = listener;
    }

    /**
     * Sets the listener to be called when a tab is clicked.
     */
    public void setOnTabClickListener(PageSelectListener listener) {
        mTabClickListener = listener;
    }

    /**
     * Set the colors to use for the different indicators (one color per indicator).
     */
    public void setSelectedIndicatorColors(int... colors) {
        mTabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Sets the associated view pager. Note that the assumption here is that the pager content (number
     * of tabs and tab titles) does not change after this call has been made.
     */
    public void setViewPager(ViewPager viewPager) {
        // Old tabs are always cleared, so passing null leaves an empty strip.
        mTabStrip.removeAllViews();

        mViewPager = viewPager;
        if (viewPager != null) {
            // The listener is installed before tabs are built, so page changes from here on reach
            // the strip.
            viewPager.setOnPageChangeListener(new PageChangeListener());
            populateTabStrip();
        }
    }
}
