/*
 * RelativeLayout that inflates view_news_comment into itself and keeps a reference to the
 * comment_layout child found in it.
 */
package com.tencent.qqcar.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.tencent.qqcar.R;

/**
*
* class comment: 评论Layout
*/
public class CommentView extends RelativeLayout {

	/**
	 * Null until initView runs, and still null afterwards if the inflated layout has no view with
	 * that id.
	 */
	private RelativeLayout commentLayout = null;
	
    public CommentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CommentView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context con) {
        LayoutInflater.from(con).inflate(R.layout.view_news_comment, this, true);
        
        commentLayout = (RelativeLayout) findViewById(R.id.comment_layout);
    }

    
}
