/*
 * Runnable that shows the given dialog; any exception thrown by show() is passed to LogUtil
 * instead of propagating.
 */
package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.utils.LogUtil;

class ReserveDialog$2 implements Runnable {
	final com.tencent.qqcar.ui.view.ReserveDialog dialog;
	
	ReserveDialog$2(com.tencent.qqcar.ui.view.ReserveDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			dialog.show();
		} catch(Exception e) {
			LogUtil.handleException(e);
		}
	}
}
