package com.tencent.qqcar.ui;

import android.text.TextUtils;

import java.util.ArrayList;

class CSDNewsFragment$4
	implements Runnable
{
	final CSDNewsFragment this$0;

	CSDNewsFragment$4(final CSDNewsFragment outer) {
		this.this$0 = outer;
	}

	@Override
	public void run() 
	{
		// getNewsList must not return null. Message 258 is posted both for an empty list and when
		// no text comes out of it.
		ArrayList list = this.this$0.getNewsList();
		
		if (list.size() > 0)
		{
			String message = this.this$0.extractText(list);
			if (!TextUtils.isEmpty(message))
			{
				this.this$0.showText(message);
				return;
			}
			this.this$0.postMessage(258);
			return;
		}
		this.this$0.postMessage(258);	
	}
}
