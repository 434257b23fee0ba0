/*
 * Hardware-decoding player built on the base self player. getBufferPercent binds the native
 * decoder to the view's surface and negotiates a decode mode. setVideoView moves the decoder to a
 * new view's surface, pausing and resuming playback around the switch. onEvent turns native event
 * codes into state changes and listener calls. The decodeMode field is shared by both surface
 * paths: it starts as the requested mode and is replaced by the mode the native side accepted,
 * while width and height arrive through events 0 and 3.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.view.Surface;

import com.tencent.qqlive.mediaplayer.playernative.PlayerNative;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView_Scroll;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.SystemInfo;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class NativeHWDecMediaPlayer extends SelfMediaPlayerBase {
	/**
	 * Holds 3 or 2 after getBufferPercent succeeds, and the constructor's value before that;
	 * setVideoView sends native mode 3 for 3 and native mode 1 for any other value.
	 */
	private int decodeMode;
	
	/**
	 * Player that decodes video through the native hardware decoder.
	 * @param ctx
	 * @param playerId
	 * @param dispView
	 * @param callback
	 * @param outPutFmt
	 * @param cbFmt
	 * @param decodeMode requested hardware decode mode
	 */
	public NativeHWDecMediaPlayer(Context ctx, int playerId, IVideoViewBase dispView, PlayerController.DataCallback callback, int outPutFmt, int cbFmt, int decodeMode) {
		super(ctx, playerId, callback, outPutFmt, cbFmt);
		
		// The base constructor does not receive the view, so it is stored here; getBufferPercent
		// returns -7 when it is null and setVideoView skips the surface work.
		this.videoView = dispView;
		this.decodeMode = decodeMode;
	}

	/**
	 * Sets up the native hardware decoder on the view's surface (the base player's decoder set-up
	 * goes by this name, as in HwVideoDecodePlayer). Returns the decode mode, or a negative error.
	 */
	@Override
	public int getBufferPercent() {
		Surface surface;
		int viewWidth=0,viewHeight=0;
		// Local array sharing the field's name; inside this method the field is reached only as
		// this.decodeMode.
		int[] decodeMode;
		int decodeModeRet = 0;
		
		if (videoView == null) {
		    Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "initDecoder view is null ");
			return -7;
		}
		
		try {
			// Only these two view types get a display view chosen (2 or 5); any other
			// IVideoViewBase keeps its current one, and setVideoView repeats the same choice.
			if (videoView instanceof TVK_PlayerVideoView) {
				videoView.chooseDisplayView(2);
			} else if (videoView instanceof TVK_PlayerVideoView_Scroll) {
				videoView.chooseDisplayView(5);
			}
			viewWidth = videoView.getViewWidth();
			viewHeight = videoView.getViewHeight();
			surface = videoView.getSurface();
		}catch (Exception e) {
			Logger.log("MediaPlayerMgr",e);
		    return -3;
		}
		Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "initDecoder width: "+width+", height: "+height+", viewWidth: "+viewWidth+", viewHeight: "+viewHeight);
		if ((surface == null) || (!surface.isValid())){
			 Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "surface is invalid");
		     return -7;
		}
		
		// Without native hardware-decode support the method returns -1 and the base set-up is not
		// run.
		if (PlayerNative.isCanTryHwDec()) {
			// map the requested decode mode (3 or 2) to the native decoder mode (3 or 1), -1 otherwise
			decodeMode = new int[4];
			if(3==this.decodeMode){
				decodeMode[0]=3;
			}else if(2==this.decodeMode){
				decodeMode[0]=1;
			}else{
				decodeMode[0]=-1;
			}
			// Element 1 is fixed at -1 and elements 2 and 3 stay 0; setVideoView sends the same
			// layout.
			decodeMode[1] = -1;
			// The view size fills both size pairs. A native answer of 3 or 1 is mapped back to the
			// caller's numbering: a request of 2 is sent as 1, and an answer of 1 leaves
			// this.decodeMode at 2; if the native side answers 3 instead, the field becomes 3 even
			// though 2 was requested.
			decodeModeRet = this.nativePlayer.setDecoderMode(this.playerId, surface, decodeMode, viewWidth, viewHeight, viewWidth, viewHeight,0,SystemInfo.getSdkLevelCode());
			if(decodeModeRet==-1){
				return -1;
			} else if (decodeModeRet == 3) {
				this.decodeMode = 3;
			} else if (decodeModeRet == 1) {
				this.decodeMode = 2;
			}else{
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "setDecoderMode() unexpected return="+decodeModeRet);
				return -1;
			}
			// width and height come from events 0 and 3 in onEvent; until either has brought
			// non-zero values the fixed size is not set.
			if(width!=0 && height!=0){
				videoView.setFixedSize(width, height);
			}
		} else {
			Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "PlayerNative.isCanTryHwDec() is false!!");
			return -1;
		}
		// The base set-up runs only after the native decoder accepted a mode; its own return value
		// is dropped and the negotiated mode is returned instead.
		super.getBufferPercent();
		return this.decodeMode;
	}
	
   @Override
   public void setVideoView(IVideoViewBase dispView) {
		Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "updateVideoView, dispView is null: "+(dispView==null));

		// The new view is stored first, so the player keeps it (even if null) whether or not the
		// switch below completes.
		this.videoView = dispView;
		boolean needRestart = false;
		Surface surface=null;
		try {
			if ((videoView != null)&&(super.isPlaying())) {
				// the base player's start() pauses, its prepare() starts or resumes
				super.start();
				// needRestart records that playback was paused here; each of the three exits below
				// passes it on, so a pause made here is always undone.
				needRestart = true;
			}
			if (videoView != null) {
				if (videoView instanceof TVK_PlayerVideoView) {
					videoView.chooseDisplayView(2);
				} else if (videoView instanceof TVK_PlayerVideoView_Scroll) {
					videoView.chooseDisplayView(5);
				}
				surface = videoView.getSurface();
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", "About to change display view!! surface is null:"+(surface==null));
				if(width!=0 && height!=0){
					videoView.setFixedSize(width, height);
				}
				// An invalid surface is only logged; a non-null surface still goes on to
				// setDecoderMode.
				if ((surface != null) && (!surface.isValid())) {
					Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", "mVideoSurface is invalid");
				}
			}
		} catch (Exception e) {
			Logger.log("MediaPlayerMgr",e);
			restartAfterSwitch(needRestart);
			return;
		}
		
		// With no view or no surface the decoder stays on its old surface and only the pause is
		// undone.
		if(surface==null) {
			restartAfterSwitch(needRestart);
			return;
		}
	
		
		//switch surface
		this.nativePlayer.setDecoderMode(this.playerId, surface, new int[] {this.decodeMode == 3 ? 3 : 1, -1, 0, 0}, width, height, width, height, 0, SystemInfo.getSdkLevelCode());
		
		
		// Reached after the decoder was pointed at the new surface, sized with the video width and
		// height rather than the view size that getBufferPercent uses. Playback resumes only if it
		// was paused above.
		if ((this.videoView != null) && (needRestart)) {
			try {
				super.prepare();
			} catch (Exception e) {
				Logger.log("MediaPlayerMgr",e);
			}
		}
   }
   
	@Override
	public void onEvent(int what, byte[] bBuffer, long arg1, long arg2)
	{
		// Each handled code is forwarded to the listener under the same code; codes 9, 11, 12, 13
		// and 14 pass bBuffer on and the rest pass null. Codes not listed are dropped without
		// logging.
		switch (what) {
			case 0:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"handle EV_PLAYER_PREPARED");
				// A prepared event outside PREPARING is ignored entirely, including its size and
				// the listener call.
				if (IPlayerBase.PlayerState.PREPARING != state) {
					Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", 
							"handle EV_PLAYER_PREPARED state error : " + state);
					break;
				}
				state = IPlayerBase.PlayerState.PREPARED;
				// arg1 and arg2 carry the video width and height, narrowed to int;
				// getBufferPercent and setVideoView size the view and decoder from them.
				width = (int) arg1;
				height = (int) arg2;
				if (listener != null)
					listener.onDataReceived(0, null, arg1, arg2);
				break;
			case 1:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"handle EV_PLAYER_COMPLETED");
				// Completion, like code 10 below, is skipped when already STOPPED, so a repeated
				// end event does not stop and reset the player twice.
				if (IPlayerBase.PlayerState.STOPPED == state)
			   		break;
				state = IPlayerBase.PlayerState.STOPPED;
				handlePlayEnd();
				if (listener != null)
					listener.onDataReceived(1, null, arg1, arg2);
				break;
			case 2:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"handle EV_PLAYER_SEEK_COMPLETED");
				if (state != IPlayerBase.PlayerState.STARTED_SEEKING && state != IPlayerBase.PlayerState.PAUSED_SEEKING){
					Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr", 
							"handle EV_PLAYER_SEEK_COMPLETED state error : " + state);
					break;
				}
				// A finished seek returns the player to the state it seeked from: STARTED_SEEKING
				// goes to STARTED, PAUSED_SEEKING to PAUSED.
				if(state==IPlayerBase.PlayerState.STARTED_SEEKING)
					state = IPlayerBase.PlayerState.STARTED;
				else if(state==IPlayerBase.PlayerState.PAUSED_SEEKING)
					state = IPlayerBase.PlayerState.PAUSED;
				if (listener != null)
					listener.onDataReceived(2, null, arg1, arg2);
				break;
			case 3:
				// A size change is accepted in any state and updates width and height without
				// touching state.
				width = (int) arg1;
				height = (int) arg2;
				if (listener != null)
					listener.onDataReceived(3, null, arg1, arg2);
				break;
			case 6:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"handle EV_PLAYER_START_BUFFERING ");
				if (listener != null)
					listener.onDataReceived(6, null, arg1, arg2);
				break;
			case 7:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"handle EV_PLAYER_ENDOF_BUFFERING ");
				if (listener != null)
					listener.onDataReceived(7, null, arg1, arg2);
				break;
			case 8:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"handle EV_PLAYER_NOMORE_DATA ");
				if (listener != null)
					listener.onDataReceived(8, null, arg1, arg2);
				break;
			case 9:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
						"handle EV_PLAYER_REDIRECT_ADDR ");
				if (listener != null)
					listener.onDataReceived(9, bBuffer, arg1, arg2);
				break;
			case 10:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"handle EV_PLAYER_PERISSION_TIMEOUT");
				if(IPlayerBase.PlayerState.STOPPED == state)
					break;
				state = IPlayerBase.PlayerState.STOPPED;
				handlePlayEnd();
				if (listener != null)
					listener.onDataReceived(10, null, arg1, arg2);
				break;
			case 50:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
						"handle EV_PLAYER_ERR_UNKNOW ");
				// Unlike codes 1 and 10, this error ends playback in any state, even when already
				// STOPPED; codes 52, 54 and 56 do the same.
				state = IPlayerBase.PlayerState.STOPPED;
				handlePlayEnd();
				if (listener != null)
					listener.onDataReceived(50, null, arg1, arg2);
				break;
			case 51:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
						"handle EV_PLAYER_URL_ERROR ");
				// URL and open errors (51 and 53) are handled only while PREPARING; in any other
				// state they are logged and not forwarded.
				if (state != IPlayerBase.PlayerState.PREPARING) {
					Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", 
							"handle EV_PLAYER_URL_ERROR state error : " + state);
					break;
				}
				state = IPlayerBase.PlayerState.STOPPED;
				handlePlayEnd();
				if (listener != null)
					listener.onDataReceived(51, null, arg1, arg2);
				break;
			case 52:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
						"handle EV_PLAYER_NET_ERROR ");
				state = IPlayerBase.PlayerState.STOPPED;
				handlePlayEnd();
				if (listener != null)
					listener.onDataReceived(52, null, arg1, arg2);
				break;
			case 53:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
						"handle EV_PLAYER_OPEN_FAILED ");
				if (state != IPlayerBase.PlayerState.PREPARING) {
					Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr", 
							"handle EV_PLAYER_OPEN_FAILED state error : " + state);
					break;
				}
				state = IPlayerBase.PlayerState.STOPPED;
				handlePlayEnd();
				if (listener != null)
					listener.onDataReceived(53, null, arg1, arg2);
				break;
			case 54:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
						"handle EV_PLAYER_ERR_TIMEOUT ");
				state = IPlayerBase.PlayerState.STOPPED;
				handlePlayEnd();
				if (listener != null)
					listener.onDataReceived(54, null, arg1, arg2);
				break;
			case 56:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
						"handle EV_PLAYER_STREAM_ERR ");
				this.state = IPlayerBase.PlayerState.STOPPED;
				handlePlayEnd();
				if (listener != null)
					listener.onDataReceived(56, null, arg1, arg2);
				break;
			case 55:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
						"handle EV_PLAYER_HW_DEC_FAIL ");
				// A hardware decode failure stops the decoder and resets the player but leaves
				// state unchanged.
				handlePlayEnd();
				
				// Example: a native code of -5 gives 10005 and 7 gives 10007, so both signs land
				// at 10000 plus the code's magnitude and the sign is lost; the listener gets the
				// shifted value as arg2.
				int arg2i = (int)arg2;
				
				// shift the native error code into the 10000 range
				if(arg2i < 0)
					arg2i = 10000 - arg2i;
				else
					arg2i = arg2i + 10000;

				if (listener != null)
					listener.onDataReceived(55, null, arg1, arg2i);
				break;
			case 15:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"handle EV_PLAYER_SKIP_LOTS_OF_FRAMES ");
				if (listener != null)
					listener.onDataReceived(15, null, arg1, arg2);
				break;
			case 11:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
						"handle EV_PLAYER_SWITCH_URL ");
				if (listener != null)
					listener.onDataReceived(11, bBuffer, arg1, arg2);
				break;
			case 12:
				if (listener != null)
					listener.onDataReceived(12, bBuffer, arg1, arg2);
				break;
				
			case 13:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_DEBUG, "MediaPlayerMgr",
						"handle EV_PLAYER_SUB_FINISH ");
				if (listener != null)
					listener.onDataReceived(13, bBuffer, arg1, arg2);
				break;
			case 14:
				Logger.log("NativeHWDecMediaPlayer.java", 0, Logger.LEVEL_ERROR, "MediaPlayerMgr",
						"handle EV_PLAYER_SUB_ERROR ");
				if (listener != null)
					listener.onDataReceived(14, bBuffer, arg1, arg2);
				break;				
		    default:
		    		break;
		}
	}

	/**
	 * The native player has ended (completed, stopped or failed): the decoder stops and the
	 * player is reset.
	 */
	private void handlePlayEnd() {
		// onEvent calls this for codes 1, 10 and 50 to 56, having set STOPPED first for every one
		// of them except 55.
		stopDecoder();
		resetPlayer();
	}

	/**
	 * Resumes playback that was paused for a view switch.
	 */
	private void restartAfterSwitch(boolean needRestart) {
		// False when setVideoView found nothing playing to pause, and then nothing happens; a
		// failing prepare() is logged, not thrown, so setVideoView's caller never sees it.
		if (needRestart) {
			try {
				super.prepare();
			} catch (Exception e) {
				Logger.log("MediaPlayerMgr",e);
			}
		}
	}
}
