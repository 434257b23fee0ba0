/*
 * GuidClient fetches a GUID on its own only in POSITIVE mode.
 */
package com.tencent.oma.push.guid;

/**
 * GUID SDK的运行模式：POSITIVE时主动向服务端申请GUID，PASSIVE时只读取已有的GUID。
 */
public enum Mode {
	POSITIVE,
	PASSIVE
}
