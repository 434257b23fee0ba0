/*
 * Saves one ask-dealer record as a named task: execute passes the model captured at construction
 * to AskDealerManager.saveAskDealer, so the save runs wherever the task is run rather than inside
 * the adapter call, under a thread name equal to the adapter's simple class name.
 */
package com.tencent.qqcar.ui.adapter;

import com.tencent.qqcar.manager.AskDealerManager;
import com.tencent.qqcar.manager.task.NamedRunnable;
import com.tencent.qqcar.model.AskDealerModel;

/** 后台保存询问经销商记录 */
class DiscountToDetailsAdapter$5$1 extends NamedRunnable {
    final /* synthetic */ DiscountToDetailsAdapterListener listener;
    final /* synthetic */ AskDealerModel tempAskDealerModel;

    DiscountToDetailsAdapter$5$1(DiscountToDetailsAdapterListener listener, AskDealerModel model) {
        super();
        this.listener = listener;
        this.tempAskDealerModel = model;
    }

    @Override
    public void execute() {
        AskDealerManager.getInstance().saveAskDealer(this.tempAskDealerModel);
    }

    @Override
    public String getThreadName() {
        return DiscountToDetailsAdapter.class.getSimpleName();
    }
}
