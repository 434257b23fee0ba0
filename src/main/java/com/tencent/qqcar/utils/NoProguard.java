package com.tencent.qqcar.utils;

/**
 * Marker for classes whose names and members must be kept as they are (gson models and objects
 * handed to JavaScript), so that obfuscation leaves them alone.
 */
public interface NoProguard {
}
