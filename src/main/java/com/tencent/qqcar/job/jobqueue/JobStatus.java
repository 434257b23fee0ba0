package com.tencent.qqcar.job.jobqueue;

/**
 * Denotes the status of a task.
 */
public enum JobStatus {
	WAITING_NOT_READY,

	WAITING_READY,

	/**
	 * Constants are listed in declaration order, so ordinal() and compareTo() follow it, and
	 * reordering them changes both.
	 */
	RUNNING, 
	
	UNKNOWN
}
