package com.tencent.qqcar.app;

public class AppForegroundState {
}
