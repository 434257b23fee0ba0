package com.tencent.qqcar.prefs;

public class AppPrefs {
}
