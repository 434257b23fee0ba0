/*
 * Creates the two player kinds behind IPlayerBase: createPlayer builds a SystemPlayer and
 * createSelfPlayer a SelfMediaPlayerAdapter, whose constructor may throw, so only that method
 * declares Exception.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.os.Handler;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class PlayerFactory {
	public static IPlayerBase createPlayer(Context ctx, Handler outPlayerMsgHandler, IVideoViewBase dispView) {
		return new SystemPlayer(ctx, outPlayerMsgHandler, dispView);
	}

	public static IPlayerBase createSelfPlayer(Context ctx, Handler outPlayerMsgHandler, IVideoViewBase dispView) throws Exception {
		return new SelfMediaPlayerAdapter(ctx, outPlayerMsgHandler, dispView);
	}
}
