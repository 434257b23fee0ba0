package com.tencent.qqcar.db;

public class DiscountHistoryDao {
}
