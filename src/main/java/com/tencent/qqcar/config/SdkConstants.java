package com.tencent.qqcar.config;

public class SdkConstants {
}
