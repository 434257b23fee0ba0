package com.tencent.qqcar.cache;

public class CarCache {
}
