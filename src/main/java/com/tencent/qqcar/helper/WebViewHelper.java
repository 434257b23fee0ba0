package com.tencent.qqcar.helper;

public class WebViewHelper {
}
