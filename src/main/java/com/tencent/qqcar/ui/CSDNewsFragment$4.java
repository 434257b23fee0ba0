/*
 * Runnable bound to a CSDNewsFragment. It shows the text extracted from the fragment's news list,
 * or posts message 258 when the list is empty or yields empty text.
 */
package com.tencent.qqcar.ui;

import android.text.TextUtils;

import java.util.ArrayList;

class CSDNewsFragment$4
	implements Runnable
{
	final CSDNewsFragment fragment;

	CSDNewsFragment$4(final CSDNewsFragment outer) {
		this.fragment = outer;
	}

	@Override
	public void run() 
	{
		ArrayList list = this.fragment.getNewsList();
		
		if (list.size() > 0)
		{
			String message = this.fragment.extractText(list);
			if (!TextUtils.isEmpty(message))
			{
				this.fragment.showText(message);
				return;
			}
			this.fragment.postMessage(258);
			return;
		}
		this.fragment.postMessage(258);	
	}
}
