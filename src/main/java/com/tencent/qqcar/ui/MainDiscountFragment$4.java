/*
 * Starts the fragment's slide animation on its animated view. As with any view call, it has to run
 * on the UI thread.
 */
package com.tencent.qqcar.ui;

class MainDiscountFragment$4 implements Runnable {
    final MainDiscountFragment fragment;

    MainDiscountFragment$4(MainDiscountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.animatedView.startAnimation(this.fragment.slideAnimation);
    }
}
