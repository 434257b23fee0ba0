package com.tencent.qqcar.model;

/**
 * 缓存数据: cached data with the time it was fetched, so that readers can tell how old it is.
 */
public class CacheModel<T> {

    private long updateTime;
    private T data;

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
