package com.tencent.qqcar.job.jobqueue.nonPersistentQueue;

import com.tencent.qqcar.job.jobqueue.JobHolder;

import java.util.Collection;
import java.util.Comparator;

/**
 * A job queue that contains two sub job queue internally.
 * All operations are delegated to the sub queues if they can be handled on queue level.
 */
public abstract class MergedQueue implements JobQueue {
	/**
	 * Jobs whose getSetId is S0 go in primaryQueue and S1 jobs go in secondaryQueue. add routes by
	 * this split, and pollMatching moves any head that no longer matches its queue's set.
	 */
	JobQueue primaryQueue;
	JobQueue secondaryQueue;
	final Comparator<JobHolder> primaryComparator;
	final Comparator<JobHolder> secondaryComparator;

	public MergedQueue(int initialCapacity, final Comparator<JobHolder> primaryComparator, final Comparator<JobHolder> secondaryComparator) {
		this.primaryComparator = primaryComparator;
		this.secondaryComparator = secondaryComparator;
		primaryQueue = createQueue(SetId.S0, initialCapacity, primaryComparator);
		secondaryQueue = createQueue(SetId.S1, initialCapacity, primaryComparator);
	}

	@Override
	public int count() {
		return primaryQueue.count() + secondaryQueue.count();
	}

	@Override
	public JobHolder findById(long id) {
		JobHolder result = primaryQueue.findById(id);
		if (result == null) {
			result = secondaryQueue.findById(id);
		}
		return result;
	}

	@Override
	public JobHolder pollMatching(Collection<String> tags) {
		JobHolder primary;
		JobHolder secondary;
		// move misplaced jobs between the queues until both heads are in their proper set
		while (true) {
			// check if primary queue has jobs that belong in secondary
			primary = primaryQueue.pollMatching(tags);
			if (primary != null && getSetId(primary) != SetId.S0) {
				secondaryQueue.add(primary);
				primaryQueue.remove(primary);
				continue;
			}
			// check if secondary queue has a proper job
			secondary = secondaryQueue.pollMatching(tags);
			if (secondary == null || getSetId(secondary) == SetId.S1) {
				break;
			}
			primaryQueue.add(secondary);
			secondaryQueue.remove(secondary);
		}
		final JobHolder result;
		if (primary == null) {
			result = secondary;
		} else if (secondary == null) {
			result = primary;
		} else {
			//both are ok
			result = secondaryComparator.compare(primary, secondary) < 0 ? primary : secondary;
		}
		return result;
	}

	protected abstract SetId getSetId(JobHolder t);

	public SubQueue getSubQueue(SetId setId, long priority, Collection<String> tags) {
		return setId == SetId.S0 ? primaryQueue.getSubQueue(priority, tags) : secondaryQueue.getSubQueue(priority, tags);
	}

	public SubQueue getSubQueue(SetId setId, Collection<String> tags) {
		return setId == SetId.S0 ? primaryQueue.getSubQueue(tags) : secondaryQueue.getSubQueue(tags);
	}

	protected abstract JobQueue createQueue(SetId setId, int initialCapacity, Comparator<JobHolder> comparator);

	@Override
	public boolean add(JobHolder t) {
		final JobQueue subQueue = getSetId(t) == SetId.S0 ? primaryQueue : secondaryQueue;
		return subQueue.add(t);
	}

	@Override
	public boolean remove(JobHolder jobHolder) {
		// The || stops at the first queue that held the job, so it is taken out of at most one
		// queue.
		return secondaryQueue.remove(jobHolder) || primaryQueue.remove(jobHolder);
	}

	public enum SetId {
		S0,
		S1
	}
}
