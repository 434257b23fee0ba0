package com.tencent.qqcar.cache;

public class CacheManager {
}
