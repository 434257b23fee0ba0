package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.utils.LogUtil;

class ReserveDialog$1 implements Runnable {
	final com.tencent.qqcar.ui.view.ReserveDialog this$0;
	
	ReserveDialog$1(com.tencent.qqcar.ui.view.ReserveDialog dialog) {
		this.this$0 = dialog;
	}

	@Override
	public void run() {
		// Dismisses only while showing; any exception is logged and swallowed, not rethrown.
		try {
			if(this$0.isShowing()) {
				this$0.dismiss();
			}
		} catch(Exception e) {
			LogUtil.handleException(e);
		}
	}
}
