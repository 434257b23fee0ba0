/*
 * Keeps one process-wide set of front/background listeners, held only through weak references, so
 * registering does not keep a listener alive. Callers report each transition by calling
 * onSwitchFront or onSwitchBackground, which pass the given Context to every listener that has not
 * yet been collected. register first drops references the garbage collector has put on the shared
 * ReferenceQueue, then skips a listener that is already present, so a live listener appears at
 * most once. isAppOnForeground is a separate check of whether this app's package owns the top task
 * and a foreground-importance process.
 */
package com.tencent.tads.base;

import android.app.ActivityManager;
import android.content.Context;

import com.tencent.ads.utility.SLog;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class AppSwitchObserver {

	public interface IFrontBackgroundSwitchListener {
		void onSwitchFront(Context context);
		void onSwitchBackground(Context context);
	}
	
	
	
	/**
	 * The garbage collector puts each listener's WeakReference on this queue once the listener is
	 * collected, and register drains it to prune the list.
	 */
	protected static ReferenceQueue<IFrontBackgroundSwitchListener> mListenerReferenceQueue;
	/**
	 * A ConcurrentLinkedQueue lets dispatch iterate while other threads register or unregister,
	 * without ConcurrentModificationException.
	 */
	protected static ConcurrentLinkedQueue<WeakReference<IFrontBackgroundSwitchListener>> mWeakListenerArrayList;

	
	static {
		mListenerReferenceQueue = new ReferenceQueue<IFrontBackgroundSwitchListener>();
		mWeakListenerArrayList = new ConcurrentLinkedQueue<WeakReference<IFrontBackgroundSwitchListener>>();
	}

	public static void register(IFrontBackgroundSwitchListener l) {
		if (l != null) {
			// drop references whose listeners were already collected
			while (true) {
				// poll returns null once nothing is pending, which ends the loop.
				Reference<? extends IFrontBackgroundSwitchListener> releaseListener = mListenerReferenceQueue.poll();
				if (releaseListener != null) {
					// WeakReference does not override equals, so remove drops exactly the
					// reference that was enqueued.
					mWeakListenerArrayList.remove(releaseListener);
				} else {
					break;
				}
			}

			IFrontBackgroundSwitchListener listener;
			for (WeakReference<IFrontBackgroundSwitchListener> weakListener : mWeakListenerArrayList) {
				listener = weakListener.get();
				// This is an identity comparison; a cleared reference yields null, which never
				// equals the non-null l.
				if (listener == l) {
					return;
				}
			}

			// Creating the reference with the queue is what lets the purge above find it after
			// collection.
			WeakReference<IFrontBackgroundSwitchListener> weakListener = new WeakReference<IFrontBackgroundSwitchListener>(l, mListenerReferenceQueue);
			mWeakListenerArrayList.add(weakListener);
		}
	}

	public static void unregister(IFrontBackgroundSwitchListener l) {
		if (l != null) {
			// Only the first matching entry is removed. Cleared entries stay until a later
			// register purges them.
			for (WeakReference<IFrontBackgroundSwitchListener> weakListener : mWeakListenerArrayList) {
				IFrontBackgroundSwitchListener listener = weakListener.get();
				if (listener == l) {
					mWeakListenerArrayList.remove(weakListener);
					break;
				}
			}
		}
	}

	public static void onSwitchFront(Context c) {
		for (WeakReference<IFrontBackgroundSwitchListener> weakListener : mWeakListenerArrayList) {
			// Entries whose listener was collected yield null and are skipped here, not removed.
			IFrontBackgroundSwitchListener listener = weakListener.get();
			if (listener != null) {
				listener.onSwitchFront(c);
			}
		}
	}

	public static void onSwitchBackground(Context c) {
		for (WeakReference<IFrontBackgroundSwitchListener> weakListener : mWeakListenerArrayList) {
			IFrontBackgroundSwitchListener listener = weakListener.get();
			if (listener != null) {
				listener.onSwitchBackground(c);
			}
		}
	}
	
	public static boolean isAppOnForeground(Context context) {
		try {
			if(context != null) {
				ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
				if(activityManager != null) {
					String packageName = context.getPackageName();
					// Only entry 0, the most recent task, is examined.
					List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(10);
					if (runningTaskInfos != null && runningTaskInfos.size() > 0) {
						if (packageName.equals(runningTaskInfos.get(0).topActivity.getPackageName())) {
							List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
							if (appProcesses != null) {
								for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
									// The process name must equal the package name, so only the
									// process named after the package counts.
									if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
										return true;
									}
								}
							}
						}
					}			
				}
			}
		}catch (Throwable e) {
			// Any Throwable is caught here, including a null topActivity or a denied system call,
			// and the method then returns false.
			SLog.v( "AppSwitchObserver", (e.getStackTrace().toString()));
		}
		return false;
	}
}
