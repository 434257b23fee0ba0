package com.tencent.qqcar.app;

public class AppConstants {
}
