/*
 * Holds the advertising id, and the record type used for OMGID (type 0) and business ID (type 1)
 * entries as EntityStore stores them.
 */
package com.tencent.omgid.entity;

import android.text.TextUtils;

/**
 * 服务端返回的OMGID数据：广告ID和OMGID(0)、业务ID(1)两条记录。
 */
public class OmgIdEntity {

	public String adId = "";

	/**
	 * 一条ID记录。
	 */
	public static class OmgIdRecord {
		public String id;
		/** 服务端给的随机数 */
		public int ra;
		/** 生成时间 */
		public long tm;
		/** 0: OMGID, 1: 业务ID */
		public int type;

		public OmgIdRecord(String id, int ra, long tm, int type) {
			this.id = id;
			this.ra = ra;
			this.tm = tm;
			this.type = type;
		}

		public String getId() {
			return id;
		}

		/**
		 * 带校验位的ID长36位。
		 */
		public boolean isValid() {
			// The trimmed length must be at least 36, so a 35-character id is invalid, as is a
			// null or empty one.
			return !TextUtils.isEmpty(id) && id.trim().length() >= 36;
		}
	}
}
