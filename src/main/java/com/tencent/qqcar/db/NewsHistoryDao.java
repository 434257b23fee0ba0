package com.tencent.qqcar.db;

public class NewsHistoryDao {
}
