package com.tencent.qqcar.listener;

public interface OnBrandSelectedListener {
}
