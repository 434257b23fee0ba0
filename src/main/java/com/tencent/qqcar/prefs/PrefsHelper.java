package com.tencent.qqcar.prefs;

public class PrefsHelper {
}
