package com.tencent.qqcar.job.image;

public interface DownloadMonitor {
}
