/*
 * Runnable that dismisses the given dialog only while it is showing; any exception is logged
 * instead of thrown.
 */
package com.tencent.qqcar.ui.view;

import com.tencent.qqcar.utils.LogUtil;

class ReserveDialog$1 implements Runnable {
	final com.tencent.qqcar.ui.view.ReserveDialog dialog;
	
	ReserveDialog$1(com.tencent.qqcar.ui.view.ReserveDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		try {
			if(dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch(Exception e) {
			LogUtil.handleException(e);
		}
	}
}
