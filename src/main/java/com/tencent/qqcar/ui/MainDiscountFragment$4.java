package com.tencent.qqcar.ui;

class MainDiscountFragment$4 implements Runnable {
    final /* synthetic */ MainDiscountFragment this$0;

    MainDiscountFragment$4(MainDiscountFragment this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        // Touches a view, so this must run on the main thread, not on TaskExecutor.
        this.this$0.animatedView.startAnimation(this.this$0.slideAnimation);
    }
}
