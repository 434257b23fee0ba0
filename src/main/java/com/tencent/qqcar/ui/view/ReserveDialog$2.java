package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.utils.LogUtil;

class ReserveDialog$2 implements Runnable {
	final com.tencent.qqcar.ui.view.ReserveDialog this$0;
	
	ReserveDialog$2(com.tencent.qqcar.ui.view.ReserveDialog dialog) {
		this.this$0 = dialog;
	}

	@Override
	public void run() {
		// Shows without checking state; exceptions are logged and swallowed, not propagated.
		try {
			this$0.show();
		} catch(Exception e) {
			LogUtil.handleException(e);
		}
	}
}
