package com.tencent.qqlive.mediaplayer.videoad;

/**
 * Posts the held-back onPostrollAdPrepared with the total duration to the listener, if one is set.
 */
class PostrollProgressTask implements Runnable
{
	final VideoPostrollAdImpl postrollAdImpl;

	PostrollProgressTask(VideoPostrollAdImpl videopostrollAdImpl) {
		postrollAdImpl = videopostrollAdImpl;
	}


	@Override
	public void run()
	{
		if (postrollAdImpl.listener != null)
		{
			postrollAdImpl.listener.onPostrollAdPrepared(postrollAdImpl.totalDuration);
		}
	}
}
