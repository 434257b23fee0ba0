package com.tencent.qqcar.storage;

public class NewsDetailStore {
}
