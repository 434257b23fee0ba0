/*
 * Turns a finite set of pages into an endlessly scrolling pager; subclasses supply only the page
 * count and a way to build a page. With more than one page, the pager reports Integer.MAX_VALUE
 * positions, and each position wraps to a real index by modulo. instantiateItem builds the page,
 * tags it with that index, and routes its clicks through onClick to the registered listener.
 */
package com.tencent.qqcar.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqcar.R;
import com.tencent.qqcar.listener.ViewIndexListener;

public abstract class LoopPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private ViewIndexListener listener;

    public abstract View createView(int position, View recycledView, ViewGroup container);

    public abstract int getItemCount();

    public int getRealPosition(int position) {
        if (getItemCount() > 0) {
            return position % getItemCount();
        }
        return 0;
    }

    public void setOnPageItemClickListener(ViewIndexListener l) {
        listener = l;
    }

    /**
     * Starting at count times 1000 lands on real index 0 with room to swipe both ways: 3 pages
     * give 3000, and 3000 % 3 is 0.
     */
    public int getStartPosition() {
        if (getItemCount() > 1) {
            return getItemCount() * 1000;
        } else return 0;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public final int getCount() {
        // Zero or one page is not looped, so a single page cannot be swiped past.
        if (getItemCount() > 1) {
            return Integer.MAX_VALUE;
        } else {
            return getItemCount();
        }
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int itemCount = getItemCount();
        if (itemCount > 0) {
            position = position % itemCount;
            // Guards against a negative remainder, because Java's % keeps the sign of the
            // dividend.
            if (position < 0) {
                position += itemCount;
            }
            // A recycled view is never passed in; a null result is returned to the pager without
            // being added.
            View view = createView(position, null, container);
            if (view != null) {
                view.setTag(R.string.tag_pos, position);
                view.setOnClickListener(this);
                container.addView(view);
            }
            return view;
        }
        return null;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final void onClick(View v) {
        int realPosition = (Integer) v.getTag(R.string.tag_pos);
        // Ignores a click whose stored index is outside the current page count.
        if (listener != null && realPosition >= 0 && realPosition < getItemCount()) {
            listener.onItemSelected(v, realPosition);
        }
    }
}
