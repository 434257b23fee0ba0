package com.tencent.qqcar.job.image.utils;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out increasing ids for image jobs, so that a job can be found again in its queue.
 */
public class IdGenerator {

    private static final IdGenerator INSTANCE = new IdGenerator();

    private final AtomicLong nextId = new AtomicLong(1);

    public static IdGenerator getInstance() {
        return INSTANCE;
    }

    public long getSuggestId() {
        return nextId.getAndIncrement();
    }
}
