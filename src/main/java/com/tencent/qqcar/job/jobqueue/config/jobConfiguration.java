package com.tencent.qqcar.job.jobqueue.config;

/**
 * Settings of a JobManager's consumer threads: how many may run (at least and at most), how many
 * queued jobs each thread is meant to take on before another starts, and how long (seconds) an
 * idle thread is kept.
 */
public class jobConfiguration {

    private int minConsumerCount = 0;
    private int maxConsumerCount = 5;
    private int loadFactor = 3;
    private int consumerKeepAlive = 15;

    public int getMinConsumerCount() {
        return minConsumerCount;
    }

    public int getMaxConsumerCount() {
        return maxConsumerCount;
    }

    public int getLoadFactor() {
        return loadFactor;
    }

    public int getConsumerKeepAlive() {
        return consumerKeepAlive;
    }

    public static final class Builder {

        private final jobConfiguration configuration = new jobConfiguration();

        public Builder minConsumerCount(int count) {
            configuration.minConsumerCount = Math.max(0, count);
            return this;
        }

        public Builder maxConsumerCount(int count) {
            configuration.maxConsumerCount = Math.max(1, count);
            return this;
        }

        public Builder loadFactor(int factor) {
            configuration.loadFactor = Math.max(1, factor);
            return this;
        }

        public Builder consumerKeepAlive(int seconds) {
            configuration.consumerKeepAlive = Math.max(1, seconds);
            return this;
        }

        /**
         * A minimum above the maximum is lowered to it.
         */
        public jobConfiguration build() {
            if (configuration.minConsumerCount > configuration.maxConsumerCount) {
                configuration.minConsumerCount = configuration.maxConsumerCount;
            }
            return configuration;
        }
    }
}
