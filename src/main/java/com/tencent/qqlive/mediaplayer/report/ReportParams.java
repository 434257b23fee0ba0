package com.tencent.qqlive.mediaplayer.report;

import java.util.Properties;

/**
 * The key-value fields of one statistics event, kept as text.
 */
public class ReportParams {

    private final Properties properties;

    public ReportParams() {
        properties = new Properties();
    }

    /**
     * Starts with a copy of base (which may be null).
     */
    public ReportParams(Properties base) {
        properties = new Properties();
        if (base != null) {
            properties.putAll(base);
        }
    }

    /**
     * Stores value as text; a null key or value is left out.
     */
    public void put(String key, Object value) {
        if (key != null && value != null) {
            properties.put(key, String.valueOf(value));
        }
    }

    public Properties getProperties() {
        return properties;
    }

    /**
     * A copy of the fields, to hand to the statistics service.
     */
    public Properties build() {
        Properties copy = new Properties();
        copy.putAll(properties);
        return copy;
    }
}
