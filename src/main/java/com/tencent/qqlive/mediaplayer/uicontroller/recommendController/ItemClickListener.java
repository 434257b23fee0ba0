/*
 * Turns a click on a grid cell into message 10 on the grid's event handler, then reports a
 * finish_recommend_click event with the requested vid, the item's algorithm info and the rtype.
 */
package com.tencent.qqlive.mediaplayer.uicontroller.recommendController;

import android.os.Message;
import android.view.View;

import com.tencent.qqlive.mediaplayer.report.ReportHelper;

/** 列表表格上对小格子的点击响应 */
class ItemClickListener implements View.OnClickListener {
	final RecommendGridView recommendView;

	ItemClickListener(RecommendGridView recommendView) {
		super();
		this.recommendView = recommendView;
	}

	@Override
	public void onClick(View v) {
		try {
			// The cell's view id is the absolute item index set in buildGrid, so it indexes the
			// whole cover list directly.
			String target_vid = recommendView.recommendInfo.getCoverItemsList().get(v.getId()).getVid();
			/* 将点击的vid发送给处理函数 */
			Message msg = new Message();
			// obj carries the vid as a String.
			msg.what = 10;
			msg.obj = target_vid;
			recommendView.eventHandler.sendMessage(msg);

			// 添加上报统计
			ReportHelper.reportEvent ("finish_recommend_click",
					"vid", recommendView.recommendInfo.getRequestVid (),
					"rlist", recommendView.recommendInfo.getCoverItemsList().get (v.getId ()).getAlgInfo (),
					"rtype", recommendView.recommendInfo.getRtype ());
		} catch (Exception e) {
			// Any failure, such as an id past the list end or a null handler, is printed and the
			// click is dropped.
			e.printStackTrace();
		}
	}
}
