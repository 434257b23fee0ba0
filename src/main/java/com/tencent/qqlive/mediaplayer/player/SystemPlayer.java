/*
 * Plays a URL through Android's MediaPlayer behind the IPlayerBase interface and keeps its own
 * PlayerState machine that every public call checks first. Open, start, seek, stop and release
 * requests become messages to an EventHandler on a per-open HandlerThread (what 1 open, 2 start, 4
 * seek, 5 stop, 6 reset and release), so they run in order off the caller's thread. start() itself
 * must run on the main thread and reposts itself there through eventHandler. A 400 ms progress
 * timer drives checkBufferingEvent, which infers buffering from a stalled position and reports it
 * to callbackHandler as messages 21 (begin) and 22 (end); other timers bound preparing, buffering
 * and stopping. Listener and timer-task objects receive this instance and work on its
 * package-private fields, so those fields are shared across the caller, work, main and timer
 * threads.
 */
package com.tencent.qqlive.mediaplayer.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.SurfaceHolder;

import com.tencent.qqlive.mediaplayer.common.PlayerWorker;
import com.tencent.qqlive.mediaplayer.config.MediaPlayerConfig;
import com.tencent.qqlive.mediaplayer.logic.PlayerInfo;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView;
import com.tencent.qqlive.mediaplayer.renderview.TVK_PlayerVideoView_Scroll;
import com.tencent.qqlive.mediaplayer.sysinfo.Logger;
import com.tencent.qqlive.mediaplayer.sysinfo.MediaUtils;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Timer;

/**
 * The expected order is the constructor, then openPlayerByUrl, then start() once the state is
 * PREPARED, with stop() or a what-6 message ending the session.
 */
public class SystemPlayer implements IPlayerBase {
	private final static String TAG = "MediaPlayerMgr";
	private final static String SOURCEFILENAME = "SystemMediaPlayer.java";
    
	/**
	 * The player's own state, read before nearly every MediaPlayer call; it is written from the
	 * caller, main and work threads without a lock.
	 */
	IPlayerBase.PlayerState state;
	IVideoViewBase videoView = null;

	/**
	 * Created in the constructor, released and nulled by handleResetAndRelease2, and recreated by
	 * openPlayerByUrl when null.
	 */
	MediaPlayer mediaPlayer = null;
	/**
	 * Receives buffering messages 21 and 22 and the forwarded release codes; it is nulled after a
	 * release, so later events are dropped.
	 */
	Handler callbackHandler = null;

	private Context context = null;	
	
	
	private String url; 
	/**
	 * Set from starttime in openPlayerByUrl or from a by-time seekTo before prepare; it is
	 * reported as the position while PREPARED.
	 */
	int startPosition = 0;
	/**
	 * Taken from the seek argument of openPlayerByUrl; checkBufferingEvent ends playback once the
	 * position is within tailOffset + 100 ms of the duration.
	 */
	long tailOffset = 0;
				
	/**
	 * Every setOption pair is kept here, but only keys 4 and 6 change behaviour in this class.
	 */
	private SparseArray<String> extraParams;
	
	private HandlerThread workThread = null;
	/**
	 * Queue on workThread that serialises the open, start, seek, stop and release work; it is null
	 * before the first open and after a release.
	 */
	EventHandler workHandler = null;
	/**
	 * Bound to the main looper and used only to post StartPlaybackRunnable, so its handleMessage
	 * switch is not reached through posts.
	 */
	Handler eventHandler = null;
	
	/**
	 * Cached duration in ms, fetched lazily while it is 0 or below and reset to 0 by each open.
	 */
	int duration = 0;
	int currentPosition = 0;
	/**
	 * The value getCurrentPosition last returned; it replaces a cached position that runs past the
	 * duration.
	 */
	private int lastPosition = 0;
	long bufferPosition = 0;
	int lastErrorCode = 0;
	/**
	 * Counts progress-timer ticks so that checkBufferingEvent only evaluates every fourth one.
	 */
	int checkCounter = 0;
	
	/**
	 * Static, so every instance shares it; getCurrentPosition reports it while the player is in a
	 * seeking state.
	 */
	private static long seekPosition = 0;
	
	boolean hasStartPosition = false;
	
	/**
	 * stop() blocks on this object in async-stop mode; handleStop2 and the EventHandler signal it.
	 */
	PlayerWorker stopController = null;
	volatile boolean released = false;
	
	boolean muted = false;
	private boolean looping = false;

	/**
	 * Each timer field is guarded by its own lock object, and the cancel methods also synchronise
	 * on the instance.
	 */
	Object preparingTimerLock = new Object();
	private Object playStatusTimerLock = new Object();
	Object bufferTimeoutLock = new Object();
	private Object bufferingEventLock = new Object();
	private Object stopTimerLock = new Object();
	
	private Timer playStatusTimer = null;
	Timer preparingTimer = null;
	Timer bufferTimeoutTimer = null;
	private Timer bufferingEventTimer = null;
	private Timer stopTimer = null;
	
	
	/**
	 * isBuffering starts false on open and start(); checkBufferingEvent only proceeds past its
	 * early checks once it is set or the position is negative.
	 */
	boolean isBuffering = false;
	/**
	 * startPending and surfacePending record that start() or updateVideoView found the surface not
	 * ready and registered viewCallBack to wait for it.
	 */
	boolean startPending = false;
	boolean surfacePending = false;
	int videoWidth = 0;
	int videoHeight = 0;
	int bufferPercent = 0;
	
	private boolean checkBufferDisabled = false;
	/**
	 * Defaults are 12 s for a buffering timeout, 10 s for the play-status check and 15 s for
	 * preparing; option key 4 overrides the first two together.
	 */
	private int bufferTimeoutMs = 12 * 1000;
	private int playStatusIntervalMs = 10 * 1000;
	private int preparingTimeoutMs = 15 * 1000;
	
	long seekPendingPosition = 0;
	/**
	 * True from a buffering-begin message 21 until a matching 22 or cancelBufferTimeoutTimer;
	 * while it is true, seeks only update seekPendingPosition.
	 */
	boolean bufferingInProgress = false;
	
	/**
	 * Both are static and so shared by all instances; ignoreBufferCheck, when set, makes the next
	 * stall detection be skipped once.
	 */
	static boolean ignoreBufferCheck = false;
	static long lastBufferPosition = 0;
	
	private IVideoViewBase.IVideoViewCallBack viewCallBack = new SurfaceCallback(this);
	/**
	 * Each listener is built once per instance and attached to the MediaPlayer on every open
	 * message.
	 */
	MediaPlayer.OnPreparedListener preparedListener = new PreparedListener(this);
	MediaPlayer.OnCompletionListener completionListener = new CompletionListener(this);
	private MediaPlayer.OnErrorListener errorListener = new ErrorListener(this);
	private MediaPlayer.OnInfoListener infoListener = new InfoListener(this);
	private MediaPlayer.OnSeekCompleteListener seekCompleteListener = new SeekCompleteListener(this);
	private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener = new BufferingUpdateListener(this);
	private MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);


	/**
	 * Ignores the flag.
	 */
	public void setDisplayReady(boolean ready) {
	}

	@Override
	public boolean isOutputMuted() {
		return muted;
	}
	
	/**
	 * Instances are bound to both the work looper and the main looper; only messages sent to
	 * workHandler reach this switch in the shown code.
	 */
	class EventHandler extends Handler {
		
		public EventHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void handleMessage(Message msg) {
			
			// Whenever a message arrives after the state became STOPPED, the stop waiter is
			// signalled before the message is dispatched.
			if (state == PlayerState.STOPPED) {
				stopController.signal();
			}
			switch (msg.what) {
			case 1: // open
				Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "eventHandler OPEN_MSG");
				 
				{
					
					// With no MediaPlayer the open is dropped after logging, and the state stays
					// INITIALIZED.
					if (mediaPlayer == null) {
						Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_ERROR, TAG,
								"openAndPrepared() error, null pointer: ");
						return;
					} else {
						
						Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG,
								"openAndPrepared()");
					}
					
					// Listeners are attached before prepareAsync so that preparation callbacks are
					// delivered to this instance.
					mediaPlayer.setOnPreparedListener(preparedListener);
					mediaPlayer.setOnCompletionListener(completionListener);
					mediaPlayer.setOnErrorListener(errorListener);
					mediaPlayer.setOnInfoListener(infoListener);
					mediaPlayer
							.setOnBufferingUpdateListener(bufferingUpdateListener);
					mediaPlayer.setOnSeekCompleteListener(seekCompleteListener);
					mediaPlayer
							.setOnVideoSizeChangedListener(videoSizeListener);
					
						 {
							Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG,
									"mUrl = " + url);
										
							try {
							  {
								// setDataSource must come before prepareAsync under the
								// MediaPlayer state rules; prepareAsync returns at once and
								// completion arrives through preparedListener.
								mediaPlayer.setDataSource(url);
							  }
								mediaPlayer
										.setAudioStreamType(AudioManager.STREAM_MUSIC);
								mediaPlayer.setScreenOnWhilePlaying(true);
								mediaPlayer.prepareAsync();
								
								// Applies the looping flag last stored by setLoopback.
								mediaPlayer.setLooping(looping);
								
								// The state becomes PREPARING only when every call above returned
								// without throwing.
								state = PlayerState.PREPARING;
		
								// At most one preparing timer exists; it runs PreparingTimeoutTask
								// once, after preparingTimeoutMs.
								synchronized (preparingTimerLock) {
									if (preparingTimer == null) {
										preparingTimer = new Timer(
												"SystemMediaPlayer.startCheckPreparingTimer");
										PreparingTimeoutTask task = new PreparingTimeoutTask(
												SystemPlayer.this);
										preparingTimer.schedule(task,
												preparingTimeoutMs);
									}
								}
	
							} catch (IllegalStateException e) {
								
								// Each failure branch posts a what-6 release carrying a code
								// chosen by exception type (1003 illegal state, 1004 illegal
								// argument, 1005 security, 1012 I/O, 1013 other), with
								// startPosition in arg1 and the PREPARING ordinal in arg2.
								cancelPreparingTimer();
								Logger.logException(TAG, e);
								Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG,
										"OpenPlayerByURL() IllegalStateException: "
												+ e.toString());
								// A null workHandler means a release already ran, so there is no
								// queue to report to.
								if (workHandler == null) {
									return;
								}
								Message errMsg = Message
										.obtain(workHandler);
								errMsg.what = 6;
								errMsg.obj = 1003;
								errMsg.arg1 = startPosition;
								errMsg.arg2 = PlayerState.PREPARING.ordinal();
								errMsg.sendToTarget();
								return;
							} catch (IllegalArgumentException e) {
								Logger.logException(TAG, e);
								Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG,
										"OpenPlayerByURL() IllegalArgumentException: "
												+ e.toString());
								if (workHandler == null) {
									return;
								}
								Message errMsg = Message
										.obtain(workHandler);
								errMsg.what = 6;
								errMsg.obj = 1004;
								errMsg.arg1 = startPosition;
								errMsg.arg2 = PlayerState.PREPARING.ordinal();
								errMsg.sendToTarget();
								return;
							} catch (SecurityException e) {
								
								Logger.logException(TAG, e);
								Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG,
										"OpenPlayerByURL() SecurityException: "
												+ e.toString());
								if (workHandler == null) {
									return;
								}
								Message errMsg = Message
										.obtain(workHandler);
								errMsg.what = 6;
								errMsg.obj = 1005;
								errMsg.arg1 = startPosition;
								errMsg.arg2 = PlayerState.PREPARING.ordinal();
								errMsg.sendToTarget();
								return;
							} catch (IOException e) {
								
								Logger.logException(TAG, e);
								Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG,
										"OpenPlayerByURL() IOException: "
												+ e.toString());
								if (workHandler == null) {
									return;
								}
								Message errMsg = Message
										.obtain(workHandler);
								errMsg.what = 6;
								errMsg.obj = 1012;
								errMsg.arg1 = startPosition;
								errMsg.arg2 = PlayerState.PREPARING.ordinal();
								errMsg.sendToTarget();
								return;
							} catch (Exception e) {
								
								Logger.logException(TAG, e);
								Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG,
										"OpenPlayerByURL() Exception: "
												+ e.toString());
								if (workHandler == null) {
									return;
								}
								Message errMsg = Message
										.obtain(workHandler);
								errMsg.what = 6;
								errMsg.obj = 1013;
								errMsg.arg1 = startPosition;
								errMsg.arg2 = PlayerState.PREPARING.ordinal();
								errMsg.sendToTarget();
								return;
							}
						}
					
				}
				break;
			case 2: // start
				// Runs on the work thread after any open or seek queued earlier; start() has
				// already set the state to STARTED.
				mediaPlayer.start();
				break;
			case 4: // seek
				// arg1 carries the seek value (ms or percent) and arg2 the mode.
				int value = msg.arg1;
				int mode = msg.arg2;

				Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG,
						"system player handleSeek state:" + state + ", value" + value);

				// Seeks are accepted only from the prepared, started, paused or seeking states;
				// any other state drops them with a warning.
				if (state != PlayerState.STARTED && state != PlayerState.PAUSED
						&& state != PlayerState.STARTED_SEEKING
						&& state != PlayerState.PAUSED_SEEKING
						&& state != PlayerState.PREPARED) {
					Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_WARN, TAG, "SeekTo:error state:"
							+ state);
					return;
				}

				// Seeking keeps track of whether playback continues; a seek from PREPARED leaves
				// the state PREPARED.
				if (state == PlayerState.STARTED
						|| state == PlayerState.STARTED_SEEKING) {
					state = PlayerState.STARTED_SEEKING;
				} else if (state == PlayerState.PAUSED
						|| state == PlayerState.PAUSED_SEEKING) {
					state = PlayerState.PAUSED_SEEKING;
				}

				Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG,
						"In SysPlayer SeekTo: value= " + value + " mode= "
								+ mode);
				if (duration == 0) {
					duration = mediaPlayer.getDuration();
				}
				
				// mode 2 seeks by time, mode 4 by percent
				if (!mediaPlayer.isLooping() && 
						((mode == 2 && duration != 0 && (duration - value) < 3 * 1000) ||
						(mode == 4 && value == 100))) {
					// For example, with a duration of 120000 and a time seek to 118500, 1500 <
					// 3000, so no seek is made; a percent seek of 100 is treated the same way.
					Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG,
							"In SysPlayer SeekTo, near to end, value= " + value + " mode= "
									+ mode);
					// A what-6 message with obj 0 resets and releases the player and forwards code
					// 0 to the callback.
					if (workHandler != null) {
						Message errMsg = Message
								.obtain(workHandler);
						errMsg.what = 6;
						errMsg.obj = 0;
						errMsg.sendToTarget();
					}
					return;
				} 
				
				if (mode == 2) {
					// Stored before seeking so that getCurrentPosition reports the target while
					// the state is seeking.
					seekPosition = value;
					mediaPlayer.seekTo(value);
					// While buffering is already in progress, only the pending position moves; no
					// second message 21 is sent and no second timer is started.
					if (bufferingInProgress) {
						seekPendingPosition = value;
						return;
					}
					// With buffer checking off, the seek still happens, but no message 21 is sent
					// and no timeout is armed.
					if (!isBufferCheckAllowed()) {
						return;
					}
					bufferingInProgress = true;
					if (callbackHandler != null) {
						callbackHandler.sendEmptyMessage(21);
					}
				} else if (mode == 4) {
					if (duration == 0) {
						duration = mediaPlayer.getDuration();
					}
					// Converts percent to ms, multiplying first so that small percentages keep
					// their precision; for example, 200000 * 25 / 100 = 50000.
					long posi = duration * value/100;
					seekPosition = posi;
					mediaPlayer.seekTo((int)(posi));
					if (bufferingInProgress) {
						seekPendingPosition = posi;
						return;
					}
					if (!isBufferCheckAllowed()) {
						return;
					}
					bufferingInProgress = true;
					if (callbackHandler != null) {
						callbackHandler.sendEmptyMessage(21);
					}
				} else {
					Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_WARN, TAG,
							"Wrong Seek Mode: " + mode);
					return;
				}

				// Reached only on the paths that just sent message 21, so the timeout pairs with
				// that buffering begin.
				startCheckBufferTimer();
				break;
			case 5: // stop
				handleStop2();
				break;
			case 6: // reset and release
				handleResetAndRelease2(msg);
				break;
			default:
				Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG,
						"eventHandler unknow msg");
				break;
			}
		}
	};

	/**
	 * Runs on the work thread for a what-6 message, or on whichever thread calls handleStop2;
	 * STOPPED is set first so that concurrent getters stop touching the player.
	 */
	private void handleResetAndRelease2(Message msg) {

		state = PlayerState.STOPPED;
		Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "handleResetAndRelease()");

		if (null != msg && null != msg.obj) {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "msg.obj = " + msg.obj);
		}

		if (null != mediaPlayer) {
			// Listeners are cleared and the player's internal handler queue is emptied through
			// reflection; any failure here is swallowed so that release still proceeds.
			try {
				// on these models the player's internal A2DP handler is cleared before release
			    if ("N1W".equalsIgnoreCase(Build.MODEL) || "X909T".equalsIgnoreCase(Build.MODEL) || 
			    		"X909".equalsIgnoreCase(Build.MODEL) || "N1T".equalsIgnoreCase(Build.MODEL)) {
			        mediaPlayer.setOnPreparedListener(null);
	                mediaPlayer.setOnCompletionListener(null);
	                mediaPlayer.setOnErrorListener(null);
	                mediaPlayer.setOnInfoListener(null);
	                mediaPlayer.setOnBufferingUpdateListener(null);
	                mediaPlayer.setOnSeekCompleteListener(null);
	                mediaPlayer.setOnVideoSizeChangedListener(null);
	                
	                Field handleField = mediaPlayer.getClass().getDeclaredField("mA2dpHandler");
	                Handler handler = (Handler) handleField.get(mediaPlayer);
	                handler.removeCallbacksAndMessages(null);
			    }
			} catch (Exception e) {
			}
			// After release, the field is nulled so that the next openPlayerByUrl creates a fresh
			// MediaPlayer.
			mediaPlayer.release();
			mediaPlayer = null;
		}
		checkCounter = 0;
		
		// The four playback timers are cancelled here; the stop timer is left to handleStop2.
		cancelPlayStatusTimer();
		cancelPreparingTimer();
		cancelBufferTimeoutTimer();
        cancelBufferingEventTimer();

		// A release that carries a code is forwarded as what = code with the same args. For
		// example, an IOException on open arrives as what 1012, arg1 startPosition, arg2 the
		// PREPARING ordinal. callbackHandler is then nulled.
		if (msg != null && null != msg.obj && null != callbackHandler) {
			int errorCode = (Integer) msg.obj;
			Message notify = Message.obtain();
			notify.what = errorCode;
			notify.arg1 = msg.arg1;
			notify.arg2 = msg.arg2;
			callbackHandler.sendMessage(notify);
			callbackHandler = null;
		}

		workHandler = null;
		if (workThread != null) {
			// When this runs as a what-6 message, it quits its own looper, so messages still
			// queued behind it are not delivered.
			workThread.quit();
			workThread = null;
		}
		// Flags are reset so that option key 6 and a pending start do not carry over to the next
		// open.
		checkBufferDisabled = false;

		startPending = false;

		if (videoView != null) {
			videoView.removeViewCallBack(viewCallBack);
		}
	}

	/**
	 * Accepts only IDLE or STOPPED and a non-empty url, otherwise it throws. It returns once the
	 * open message is queued, before preparation finishes. starttime is narrowed to int.
	 */
	@Override
	public void openPlayerByUrl(String url, String [] urlSwitch, int nChannel, int mode, long starttime, long seek,
			boolean looping) throws Exception {
		
		if (state != PlayerState.IDLE && state != PlayerState.STOPPED) {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_WARN, TAG,
					"OpenPlayerByURL errPlayerState:" + state);
			throw new Exception("OpenPlayerByURL:player error state: " + state);
		}

		if (TextUtils.isEmpty(url)) {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_WARN, TAG,
					"OpenPlayerByURL url is null");
			throw new Exception("OpenPlayerByURL:emptyURL: " + url);
		}
		
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
		state = PlayerState.INITIALIZED;

		this.url = url;
		startPosition = (int) starttime;
		tailOffset = seek;
		hasStartPosition = startPosition > 0;
		
		// A new work thread is made on each open, replacing any left from before.
		if (workThread != null) {
			workThread.quit();
			workThread = null;
		}
		
		workThread = new HandlerThread("SystemMediaPlayerThread");	
		workThread.start();
		workHandler = new EventHandler(workThread.getLooper());	
			
		// Per-session caches are cleared so that duration and positions are fetched again for the
		// new URL.
		duration = 0;
		currentPosition = 0;
		bufferPosition = 0;
		checkCounter = 0;
		isBuffering = false;
		// A fresh stop waiter is made for each session.
		stopController = new PlayerWorker(0);
		
		if (workHandler != null) {
			Message msg = Message.obtain(workHandler);
			msg.what = 1;
			msg.sendToTarget();
		}
	}

	/**
	 * Subtitle and audio-track selection are not supported, so these return false.
	 */
	public boolean setSubtitle(int feature) {
		return false;
	}

	public boolean setAudioTrack(int key) {
		return false;
	}

	public boolean setExternalSubtitle(String key, String val, int mode) {
		return false;
	}

	/**
	 * Each call appends its pair to extraParams. Key 4 is parsed as ms and sets both the buffer
	 * timeout and the play-status interval; for example, "8000" sets both to 8000, and a
	 * non-number is logged and leaves them unchanged. For key 6, a parsed value of 1 disables
	 * position-based buffer checks and any other value enables them.
	 */
	@Override
	public void setOption(int key, String value) {
		if (null == extraParams) {
			extraParams = new SparseArray<String>();
		}
		extraParams.append(key, value);
		// key 4: buffer timeout, key 6: disable buffer check by position
		if (4 == key) {
			try {
			    Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "setExtraParameters() PLAYER_BASE_KEY_BUFFER_TIMEOUT: " + value);
			    bufferTimeoutMs = Integer.valueOf(value);
			    playStatusIntervalMs = bufferTimeoutMs;
			} catch (Exception e) {
				Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "setExtraParameters() PLAYER_BASE_KEY_BUFFER_TIMEOUT, exception");
			}
		} else if (6 == key) {
			if (MediaUtils.parseInt(value, 2) == 1) {
				checkBufferDisabled = true;
			} else {
				checkBufferDisabled = false;
			}
		}
	}

	/**
	 * Ignored after a stop, with no player or holder, or when the view is not a
	 * TVK_PlayerVideoView; a failure of setDisplay is logged and swallowed.
	 */
	@Override
	public void setDisplay(SurfaceHolder sh) {
		
		if (PlayerState.STOPPED == state) {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "setDisplay in STOPPED, ignore");
			return;
		}

		if (mediaPlayer == null || sh == null) {
			return;
		}
		
		// Only TVK_PlayerVideoView renders through a SurfaceHolder. Other views get a Surface in
		// start() or updateVideoView().
		if (videoView == null || !(videoView instanceof TVK_PlayerVideoView)) {
			return;
		}
		
		try {
			mediaPlayer.setDisplay(sh);
		} catch (Exception e) {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_WARN, TAG, "setDisplay:" + e.toString());
		}
	}

	/**
	 * Safe to call when no timer exists; the field is nulled so the next open can schedule a new
	 * one.
	 */
	final synchronized void cancelPreparingTimer() {
		synchronized (preparingTimerLock) {
			if (preparingTimer != null) {
				preparingTimer.cancel();
				preparingTimer = null;
			}
		}
	}
	
	/**
	 * Also clears bufferingInProgress, so after any cancel a later stall or seek can send message
	 * 21 again.
	 */
	final synchronized void cancelBufferTimeoutTimer() {
		Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "destroyCheckBufferTimer");
		bufferingInProgress = false;
		
		synchronized (bufferTimeoutLock) {
			if (bufferTimeoutTimer != null) {
			    bufferTimeoutTimer.cancel();
			    bufferTimeoutTimer = null;
			}
		}
	}
	
	private synchronized void cancelPlayStatusTimer() {
	    synchronized (playStatusTimerLock) {
            if (playStatusTimer != null) {
                playStatusTimer.cancel();
                playStatusTimer = null;
            }
        }
	}
	
	private synchronized void cancelBufferingEventTimer() {
	    synchronized (bufferingEventLock) {
            if (bufferingEventTimer != null) {
                bufferingEventTimer.purge();
                bufferingEventTimer.cancel();
                bufferingEventTimer = null;
            }
        }
	}
	
	private synchronized void cancelStopTimer() {
	    synchronized (stopTimerLock) {
            if (stopTimer != null) {
                stopTimer.cancel();
                stopTimer = null;
            }
        }
    }

	/**
	 * Before playback or after a stop it returns the cached position unchanged, and in PREPARED it
	 * returns startPosition. Otherwise it reads the player and accepts only 0..duration into the
	 * cache; for example, with a duration of 90000, a reading of 95000 is discarded and the
	 * previous cached value is returned.
	 */
	final long getSystemPosition() {
	    long posi = currentPosition;
		
		if (mediaPlayer == null || state == PlayerState.IDLE 
				|| state == PlayerState.INITIALIZED || state == PlayerState.PREPARING
				|| state == PlayerState.STOPPED) {
			return posi;
		} else if (state == PlayerState.PREPARED) {
		    posi = startPosition;
		} else {
			try {
				int pos = mediaPlayer.getCurrentPosition();
				if (pos >= 0 && pos <= (int)getDuration()) {
					currentPosition = pos;
				}
			} catch (Exception e) {
				Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG,
						"SystemMediaPlayer.getSystemCurrentPosition =" + e.toString());
			}
			posi = currentPosition;
		}
		return posi;
	}

	/** Polled by the buffering event timer; detects buffering start and end from position changes. */
	void checkBufferingEvent() {
		// Refreshes the cache on every tick, even on the ticks that the counter then skips.
		currentPosition = (int) getSystemPosition();
		checkCounter++;
		// only every fourth tick is evaluated
		if (checkCounter % 4 != 0) {
			return;
		}
		checkCounter = 0;
		
		// In seeking states this yields seekPosition, and in PREPARED it yields startPosition,
		// rather than the player's reading.
		long position = getCurrentPosition();
		// Evaluation continues only with a player and when the position is negative or isBuffering
		// is already set.
		if (mediaPlayer == null || !(0L > position || isBuffering)) {
			return;
		}
		if (getDuration() <= 0L) {
			return;
		}
		
		// For example, with a duration of 600000 and a tailOffset of 5000, playback is ended with
		// code 0 once the position reaches 594900 or more.
		if (duration > 0 && tailOffset > 0L && duration - position - tailOffset <= 100L) {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "checkBuffingEvent, skip end, times: " + tailOffset);
			if (workHandler != null) {
				Message endMsg = Message.obtain(workHandler);
				endMsg.what = 6;
				endMsg.obj = 0;
				endMsg.sendToTarget();
			}
			return;
		}
		
		if (!isBuffering && position != startPosition) {
			isBuffering = true;
		}
		if (isBuffering && position > 0L) {
			bufferPosition = position;
		}
		if (!isBufferCheckAllowed()) {
			return;
		}
		
		// Ending an open buffering episode: seeking states leave it open, and STARTED closes it
		// with message 22 once the position has moved. The listed non-playing states fall through
		// below and close it at once, with the position in arg1.
		if (bufferingInProgress) {
			if (state != PlayerState.IDLE && state != PlayerState.INITIALIZED
					&& state != PlayerState.PREPARING && state != PlayerState.PREPARED
					&& state != PlayerState.PAUSED && state != PlayerState.STOPPED) {
				String logMsg;
				if (state != PlayerState.PAUSED_SEEKING && state != PlayerState.STARTED_SEEKING) {
					if (state != PlayerState.STARTED) {
						Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_WARN, TAG,
								"checkBuffing(): We find a unproceeded status " + state);
						return;
					}
					if (lastBufferPosition == position) {
						return;
					}
					cancelBufferTimeoutTimer();
					lastBufferPosition = position;
					bufferingInProgress = false;
					if (callbackHandler != null) {
						callbackHandler.sendEmptyMessage(22);
					}
					logMsg = "checkBuffing(): PLAYER_INFO_ENDOF_BUFFERING is sent because pos is changed.";
				} else {
					logMsg = "checkBuffing(): SEEKING's END_OF_BUFFERING will be sent in onSeekComplete, status "
							+ state;
				}
				Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, logMsg);
				return;
			}
			cancelBufferTimeoutTimer();
			lastBufferPosition = position;
			bufferingInProgress = false;
			if (callbackHandler != null) {
				Message endMsg = new Message();
				endMsg.what = 22;
				endMsg.arg1 = (int) position;
				callbackHandler.sendMessage(endMsg);
			}
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG,
					"checkBuffing(): PLAYER_INFO_ENDOF_BUFFERING is sent in status " + state);
			return;
		}
		
		// When no buffering episode is open, only STARTED can begin one.
		if (state == PlayerState.IDLE || state == PlayerState.INITIALIZED
				|| state == PlayerState.PREPARING || state == PlayerState.PREPARED
				|| state == PlayerState.PAUSED || state == PlayerState.STOPPED
				|| state == PlayerState.PAUSED_SEEKING) {
			return;
		}
		if (state == PlayerState.STARTED_SEEKING) {
			return;
		}
		if (state == PlayerState.STARTED) {
			// A stall needs the same nonzero position on two evaluations 1.6 s apart; for example,
			// 30000 then 30000 sends message 21 and arms the timeout. Any change just records the
			// new value.
			if (lastBufferPosition != position || position == 0L) {
				lastBufferPosition = position;
				return;
			}
			// Consumes a pending ignore flag so that exactly one detected stall is skipped.
			if (ignoreBufferCheck) {
				ignoreBufferCheck = false;
				return;
			}
			if (duration == 0) {
				try {
					duration = mediaPlayer.getDuration();
				} catch (Exception e) {
					Logger.logException(TAG, e);
				}
			}
			// position stalled before the end: buffering started
			if (duration != position) {
				bufferingInProgress = true;
				if (callbackHandler != null) {
					callbackHandler.sendEmptyMessage(21);
				}
				startCheckBufferTimer();
			}
		} else {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_WARN, TAG,
					"checkBuffing(): We find a unproceeded status " + state);
		}
	}

	@Override
	public long getCurrentPosition() {
		if (mediaPlayer != null && state != PlayerState.IDLE 
				&& state != PlayerState.INITIALIZED && state != PlayerState.PREPARING
				&& state != PlayerState.STOPPED) {
			if (state == PlayerState.PREPARED) {
				currentPosition = startPosition;
			} else if (state == PlayerState.STARTED_SEEKING || state == PlayerState.PAUSED_SEEKING) {
				currentPosition = (int) seekPosition;
			}
		}
		
		// For example, with a duration of 60000, a cache of 61000 and a last returned value of
		// 59800, it returns 59800.
		if (currentPosition > duration && duration > 0) {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG,
					"getCurrentPostion, position error , posi: " + currentPosition + ", lastPosi: " + lastPosition + ", duration: " + duration);
			currentPosition = lastPosition;
		}
		
		lastPosition = currentPosition;
		
		return lastPosition;
	}

	/**
	 * These are fixed answers: no buffer position, no decoder name, no bitrate, no subtitles, no
	 * tracks.
	 */
	public long getBufferPosition() {
		return 0;
	}

	public String getDecoderName() {
		return "";
	}
	
	public int getBitrate() {
		return 0;
	}

	public int getSubtitleCount() {
		return 0;
	}

	@Override
	public int getPlayerType() {
		return PlayerInfo.PLAYER_TYPE_SYSTEM;
	}

	/**
	 * The last error the error listener reported (1000 and up), 0 before any.
	 */
	@Override
	public int getLastErrorCode() {
		return lastErrorCode;
	}

	public int getSelectedTrack() {
		return 0;
	}

	public String[] getAudioTracks() {
		return null;
	}

	/**
	 * Queried only in the started, paused and seeking states while the cache is 0 or below. Once
	 * positive, the value stays until openPlayerByUrl resets it; on an exception the cached value
	 * is returned.
	 */
	@Override
	public long getDuration() {
		
		if (mediaPlayer != null && state != PlayerState.IDLE 
				&& state != PlayerState.INITIALIZED && state != PlayerState.PREPARING
				&& state != PlayerState.PREPARED
				&& state != PlayerState.STOPPED && duration <= 0) {
			try {
				duration = mediaPlayer.getDuration();
			} catch (Exception e) {
				Logger.logException(TAG, e);
			}
		}
		return duration;
	}

	@Override
	public int getVideoWidth() {
		// Returns 0 before preparation or after a stop, and otherwise the last size stored in
		// videoWidth.
		if (mediaPlayer == null || state == PlayerState.IDLE 
				|| state == PlayerState.INITIALIZED || state == PlayerState.PREPARING
				|| state == PlayerState.STOPPED) {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "getVideoWidth() is called in improper situation: " + state);
			return 0;
		}

		return videoWidth;
	}

	@Override
	public int getVideoHeight() {
		if (mediaPlayer == null || state == PlayerState.IDLE 
				|| state == PlayerState.INITIALIZED || state == PlayerState.PREPARING
				|| state == PlayerState.STOPPED) {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "getVideoHeight() is called in improper situation: " + state);
			return 0;
		}
		
		return videoHeight;
	}

	@Override
	public boolean isPlaying() {
		if (mediaPlayer == null) {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "isPlaying() is called when mMediaPlayer is null!");
			return false;
		} else {
			// A seek started from STARTED still counts as playing.
			return state == PlayerState.STARTED || state == PlayerState.STARTED_SEEKING;
		}
	}

	@Override
	public boolean isPaused() {
		return (PlayerState.PAUSED == state) || (PlayerState.PAUSED_SEEKING == state);
	}

	/**
	 * In async-stop mode this runs on the work thread, otherwise on stop()'s caller. The release
	 * carries no code, so no callback message is sent before callbackHandler is nulled.
	 */
	private void handleStop2() {
		if (state == PlayerState.STOPPED) {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_WARN, TAG, "Stop:error state: " + state);
		}
		
		state = PlayerState.STOPPED;
		try {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "handleStop()");
			handleResetAndRelease2(null);
			callbackHandler = null;
        } catch (Exception e) {
            Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_ERROR, TAG, "stop_Async exception: ");
        }
		
		// In async mode it cancels the stop timer and signals stopController, which unblocks the
		// waiting stop(); released is set only once per instance.
		if (MediaPlayerConfig.PlayerConfig.sys_player_asyn_stop) {
			cancelStopTimer();
			if (stopController != null) {
				synchronized (stopController) {
					if (!released) {
						Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "handleResetAndRelease.release");
						released = true;
					}
					stopController.signal();
				}
			}
		}
	}
	
	
	/**
	 * Runs NoDataCheckTask once, after playStatusIntervalMs; only one can be pending, and release
	 * cancels it.
	 */
	private void startCheckPlayStatusTimer() {
		synchronized (playStatusTimerLock) {
			if (playStatusTimer == null) {
				playStatusTimer = new Timer("SystemMediaPlayer.startCheckPlayStatusTimer");
				NoDataCheckTask task = new NoDataCheckTask(
						SystemPlayer.this);
				playStatusTimer.schedule(task, playStatusIntervalMs);
			}
		}
	}
	
	/**
	 * Records the position, or startPosition when it reads 0, marks buffering in progress, and
	 * arms BufferingCheckTask once, after bufferTimeoutMs, unless one is already pending.
	 */
	final void startCheckBufferTimer() {
		Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "startCheckBufferTimer");
		seekPendingPosition = getCurrentPosition();
		if (0 == seekPendingPosition) {
			seekPendingPosition = startPosition;
		}
		bufferingInProgress = true;
		
		synchronized (bufferTimeoutLock) {
			if (bufferTimeoutTimer == null) {
				bufferTimeoutTimer = new Timer("SystemMediaPlayer.mCheckBufferTimeoutTimer");
				BufferingCheckTask task = new BufferingCheckTask(
						SystemPlayer.this);
				bufferTimeoutTimer.schedule(task, bufferTimeoutMs);
			}
		}
	}

	/**
	 * Only from STARTED or STARTED_SEEKING. The MediaPlayer is paused on the caller's thread, and
	 * the state changes even if that call throws.
	 */
	@Override
	public void pause() {
		if (state != PlayerState.STARTED && state != PlayerState.STARTED_SEEKING) {
			return;
		}
		
		Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "pause");
        try {
            mediaPlayer.pause();
        } catch (Exception e) {
            Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_ERROR, TAG, "[handlPause] " + e.toString());
        }

		if (state == PlayerState.STARTED_SEEKING) {
			state = PlayerState.PAUSED_SEEKING;
		} else {
			state = PlayerState.PAUSED;
		}	
	}

	/**
	 * Before preparation, only a by-time seek has an effect, and it becomes the start position; a
	 * percent seek is dropped. Later seeks are queued to the work thread, or dropped if a release
	 * has cleared workHandler.
	 */
	@Override
	public void seekTo(int value, int mode) {
		
		if (PlayerState.IDLE == state || PlayerState.INITIALIZED == state
				|| PlayerState.PREPARING == state) {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, 
					"system player seekto state:" + state + ", value" + value);
			// seek by time before prepare becomes the start position
			if (mode == 2) {
				startPosition = value;
			}
			return;
		}
		
		if (workHandler != null) {
			Message crack_Asynmsg = Message.obtain(workHandler);
			crack_Asynmsg.what = 4;
			crack_Asynmsg.arg1 = value;
			crack_Asynmsg.arg2 = mode;
			crack_Asynmsg.sendToTarget();
		}
	}

	/**
	 * All three must permit it: option key 6 not set, the platform id not equal to the listed
	 * value, and the config flag check_buffer_by_position on.
	 */
	final boolean isBufferCheckAllowed() {
		if (checkBufferDisabled) {
			return false;
		}

		if (PlayerInfo.getPlatform().equalsIgnoreCase("210603")) {
			return false;
		}

		if (!MediaPlayerConfig.PlayerConfig.check_buffer_by_position) {
			return false;
		}
		
		return true;
	}

	/**
	 * Display geometry is ignored by this player.
	 */
	public void setDisplayParams(int videoWidth, int videoHeight,
			int visibleWidth, int visibleHeight, int sarNum, int sadDen) {

	}

	public String[] getSubtitleTracks() {
		return null;
	}

	/**
	 * The system player shows no subtitles (it has no subtitle tracks), so there is no text.
	 */
	public String getCurrentSubText() {
		return "";
	}

	public int getFrameRate() {
		return 0;
	}

	public int getDroppedFrames() {
		return 0;
	}

	public int getAudioStatus() {
		return 0;
	}

	/**
	 * Swaps the target view. If the new surface is not ready, it detaches the player's output and
	 * waits through viewCallBack. Otherwise it pauses a running player, attaches the holder or
	 * surface according to the view type, and resumes.
	 */
	@Override
	public void updateVideoView(IVideoViewBase dispView) {
		
		Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "updateVideoView, dispView is null: " + (dispView == null));
		
		if (videoView != null) {
			videoView.removeViewCallBack(viewCallBack);
		}
		videoView = dispView;
		
		if (videoView != null && !videoView.isSurfaceReady()) {
			surfacePending = true;
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_ERROR, TAG, "updateVideoView, surface not ready, so wait, : " + state);
			videoView.addViewCallBack(viewCallBack);
			if (mediaPlayer != null && videoView instanceof TVK_PlayerVideoView) {
				mediaPlayer.setDisplay(null);
			} else if (mediaPlayer != null && videoView instanceof TVK_PlayerVideoView_Scroll) {
				mediaPlayer.setSurface(null);
			}
			return;
		}
		
		// Any state other than paused counts as running here, so playback is paused around the
		// surface swap and restarted after it.
		boolean isRunning = false;
		try {
		    if (videoView != null) {
		    	if (mediaPlayer != null 
		    			&& state != PlayerState.PAUSED
		    			&& state != PlayerState.PAUSED_SEEKING) {
		    		mediaPlayer.pause();
		    		isRunning = true;
		    	}
		    }
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
		
		try {
		    if (videoView != null) {
		    	if (mediaPlayer != null) {
		    		if (videoView instanceof TVK_PlayerVideoView) {
						videoView.chooseDisplayView(2);
						mediaPlayer.setDisplay(videoView.getSurfaceHolder());
						if (videoView.getSurfaceHolder() == null 
								|| videoView.getSurfaceHolder().getSurface() == null
								|| !videoView.getSurfaceHolder().getSurface().isValid()) {
		    				Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_ERROR, TAG, "getSurfaceHolder is invalid");
		    			}
					} else if (videoView instanceof TVK_PlayerVideoView_Scroll) {
						videoView.chooseDisplayView(5);
						mediaPlayer.setSurface(videoView.getSurface());
						if (videoView.getSurface() == null 
								|| !videoView.getSurface().isValid()) {
		    				Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_ERROR, TAG, "surface is invalid");
		    			}
					}

					// Resizing the view is done only on the main thread, and only once a nonzero
					// video size is known.
					if(Looper.myLooper() == Looper.getMainLooper()) {
			    		if (videoWidth > 0 && videoHeight > 0) {
			    			videoView.setFixedSize(videoWidth, videoHeight);
			    		}
			    	}
		    	}			
		    }
		    
		    if(videoView == null) {
		    	mediaPlayer.setDisplay(null);
		    }
		} catch (Exception e) {
			Logger.logException(TAG, e);
		}
		
		if (videoView != null && isRunning) {
				try {
				    if (mediaPlayer != null) {
				        mediaPlayer.start();
				    }
				} catch (Exception e) {
					Logger.logException(TAG, e);
				}
		}
	}

	/**
	 * Does nothing if already stopped. In async mode it arms a one-shot StopCheckTask after 2500
	 * ms, queues message 5 and blocks until stopController is signalled; with no workHandler it
	 * returns without stopping. Otherwise it stops synchronously on the caller's thread.
	 */
	@Override
	public void stop() {
		if (state == PlayerState.STOPPED) {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_WARN, TAG, "Stop:error state: " + state);
			return;
		}
		
		if (MediaPlayerConfig.PlayerConfig.sys_player_asyn_stop) {

			if (workHandler != null) {
				synchronized (stopTimerLock) {
					if (stopTimer == null) {
						stopTimer = new Timer("SystemMediaPlayer.startCheckStopTimer");
						StopCheckTask stopCheckTask = new StopCheckTask(
								SystemPlayer.this);
						stopTimer.schedule(stopCheckTask, 2500);
					}
				}
				
				Message stop_Asynmsg = Message.obtain(workHandler);
				stop_Asynmsg.what = 5;
				stop_Asynmsg.sendToTarget();
				
				stopController.waitSignal();
			}
		} else {
			handleStop2();	
		}
	}

	/**
	 * The flag is also stored, so the next open message applies it to the new player.
	 */
	@Override
	public void setLoopback(boolean isLooping) {
		
		Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "setLoopback : " + isLooping);
		looping = isLooping;
		if (null != mediaPlayer) {
			mediaPlayer.setLooping(looping);
		}
	}

	@Override
	public void start() throws Exception {
		// Calls from other threads are reposted to the main looper, and this call returns before
		// starting.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			eventHandler.post(new StartPlaybackRunnable(this));
		} else {
			// From PREPARED, it waits for the surface if needed, attaches output, queues the
			// player start and arms the timers. From PAUSED or PAUSED_SEEKING it only queues a
			// resume. Other states are ignored.
			if (state == PlayerState.PREPARED) {

				if (videoView != null && !videoView.isSurfaceReady()) {
					startPending = true;
					Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_ERROR, TAG,
							"start, surface not ready, so wait, : " + state);
					videoView.addViewCallBack(viewCallBack);
					return;
				}
								
				if (videoView != null) {
					if (videoView instanceof TVK_PlayerVideoView_Scroll) {
						videoView.chooseDisplayView(4);
					} else {
						videoView.chooseDisplayView(1);
					}
				}
				
					            	
				try {
					if (videoView != null && mediaPlayer != null) {
						Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "start, set display or surface");

						videoView.setFixedSize(videoWidth, videoHeight);
						if (videoView instanceof TVK_PlayerVideoView) {
							mediaPlayer.setDisplay(videoView.getSurfaceHolder());
						} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							if (videoView instanceof TVK_PlayerVideoView_Scroll) {
								mediaPlayer.setSurface(videoView.getSurface());
								if (!videoView.getSurface().isValid()) {
				    				Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_ERROR, TAG, "surface is invalid");
								}
							}
	        			}
					} else {
						Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "start Error");
					}

				} catch (IllegalStateException e) {
					Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_WARN, TAG, "onPrepared(), " + e.toString());
				}
				
				if (workHandler != null) {
					Message start_Asynmsg = Message.obtain(workHandler);
					start_Asynmsg.what = 2;
					start_Asynmsg.sendToTarget();
				}
								
				// Set at once, before the queued MediaPlayer.start() runs on the work thread.
				state = PlayerState.STARTED;
				isBuffering = false;
				
				Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "start(), isAllowCheckBufferByPosition = " + isBufferCheckAllowed());
				
				if (isBufferCheckAllowed()) {
					startCheckPlayStatusTimer();
				}
				
				// The progress timer fires immediately and then every 400 ms; only one is created,
				// and release cancels it.
				synchronized (bufferingEventLock) {
					if (bufferingEventTimer == null) {
						bufferingEventTimer = new Timer("SystemMediaPlayer.startCheckBufferingEventTimer");
						ProgressTask task = new ProgressTask(
								SystemPlayer.this);
						bufferingEventTimer.schedule(task, 0, 400);
					}
				}
				
			
			} else if (state == PlayerState.PAUSED
					|| state == PlayerState.PAUSED_SEEKING) {
				
				Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "Resume");

				if (workHandler != null) {
					Message start_Asynmsg = Message.obtain(workHandler);
					start_Asynmsg.what = 2;
					start_Asynmsg.sendToTarget();
				}
				
				// Resuming a paused seek returns to STARTED_SEEKING so the seek still reads as in
				// flight.
				state = state == PlayerState.PAUSED_SEEKING 
						? PlayerState.STARTED_SEEKING : PlayerState.STARTED;
			} 
		}
	}

	/**
	 * Without a player, it only records the flag and returns false. Unmuting uses stream volume
	 * divided by max volume; for example, 9 / 15 gives 0.6 for both channels. When the stream
	 * volume is 0, the player volume is left as it was. It returns false on any exception.
	 */
	@Override
	public boolean setOutputMute(boolean mute) {
		if (mediaPlayer == null) {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "setOutputMute, player is null");
			muted = mute;
			return false;
		}
		
		try {
			if (mute) {
				mediaPlayer.setVolume(0, 0);
				muted = true;
				Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "setOutputMute, true");
			} else {
				AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
				float volume = (float)audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) 
					/ audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				if (volume != 0) {
					mediaPlayer.setVolume(volume, volume);
				}
				
				muted = false;
				Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "setOutputMute, false, volume: " + volume);
			}
			return true;
		} catch (Exception e) {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_DEBUG, TAG, "setOutputMute, Exception: " + e.toString());
		}
		return false;
	}

	/**
	 * The handler receives all player events and may be null, in which case events are dropped.
	 * The MediaPlayer is created here, and again in openPlayerByUrl() once a release has cleared it.
	 */
	public SystemPlayer(Context ctx, Handler handler,
			IVideoViewBase dispView) {

		if (handler == null) {
			Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_ERROR, TAG, "SystemMediaPlayer handler is null");
		}
		
		// IDLE is one of the two states from which openPlayerByUrl accepts a URL.
		state = PlayerState.IDLE;

		videoView = dispView;
		callbackHandler = handler;
		this.context = ctx;

				
		Looper mainLooper = Looper.getMainLooper();
		if (mainLooper != null) {
			// eventHandler is bound to the main looper so start() can hop back onto the main
			// thread.
			eventHandler = new EventHandler(mainLooper);
		} else {
			Looper myLooper = Looper.myLooper();
			if (myLooper != null) {
				Looper.prepare();
				eventHandler = new EventHandler(myLooper);
				Looper.loop();
			} else {
				Logger.log(SOURCEFILENAME, 0, Logger.LEVEL_ERROR, TAG, "MediaPlayerManager, mEventHandler is NULL");
				eventHandler = null;
			}
		}

		mediaPlayer = new MediaPlayer();
	}

	/**
	 * Returns bufferPercent as last stored, 0 until something writes it.
	 */
	@Override
	public int getBufferPercent() {
		return bufferPercent;
	}
}
