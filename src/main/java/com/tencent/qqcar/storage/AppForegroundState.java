package com.tencent.qqcar.storage;

public class AppForegroundState {
}
