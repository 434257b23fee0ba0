/*
 * Defers a subclass's loading until the fragment is both visible to the user and has a view. A
 * visible hint with a view present calls lazyLoad(false) and marks the load done. onResume calls
 * lazyLoad(true) only if the fragment is visible and not yet loaded. Pausing clears the mark, so
 * each resume while visible loads again.
 */
package com.tencent.qqcar.ui.fragment;

import com.tencent.qqcar.ui.MainActivity;
import com.tencent.qqcar.ui.view.BaseFragment;

public abstract class LazyLoadFragment extends BaseFragment<MainActivity> {
    private boolean hasLazyLoaded = false;

    protected abstract void lazyLoad(boolean userResumeLazyLoad);

    @Override
    public void onPause() {
        super.onPause();
        hasLazyLoaded = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // This covers a hint that arrived before the view existed, and reloads after a pause.
        if (getUserVisibleHint() && !hasLazyLoaded) {
            lazyLoad(true);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null && isVisibleToUser) {
            lazyLoad(false);
            hasLazyLoaded = true;
        } else {
            hasLazyLoaded = false;
        }
    }
}
