/*
 * Holds the table names, column-name constants and CREATE TABLE statements for three tables: news,
 * attention and compare. Each statement is built by concatenating its nested class's column
 * constants, so renaming a constant changes both the created schema and every query in NewsDao
 * that uses it.
 */
package com.tencent.qqcar.db;

import android.provider.BaseColumns;

public class TableDefine {

	public static final String DB_NAME_PREFIX = "qqcar_";

	public static final int DB_VERSION = 3;

	public static final String DB_TABLE_NEWS = "newslist";

	/**
	 * The news id is declared LONG PRIMARY KEY, so SQLite gives it numeric affinity and rejects a
	 * second row with the same id. This is why NewsDao checks for the id before inserting in its
	 * upsert paths.
	 */
	public static final String SQL_CREATE_TABLE_NEWS = "CREATE TABLE " + DB_TABLE_NEWS + "(" + NewsColumns.COLUMN_ID + " LONG PRIMARY KEY,"
	        + NewsColumns.COLUMN_TITLE + " TEXT, " + NewsColumns.COLUMN_CONTENT + " TEXT, " + NewsColumns.COLUMN_SUMMARY + " TEXT, " 
	        + NewsColumns.COLUMN_SOURCE + " TEXT, " + NewsColumns.COLUMN_URL + " TEXT, " + NewsColumns.COLUMN_SHARE_URL + " TEXT, " 
	        + NewsColumns.COLUMN_COMMENT_COUNT + " INTEGER, "
	        + NewsColumns.COLUMN_CAR_INFO + " TEXT, " + NewsColumns.COLUMN_JSON + " TEXT, " + NewsColumns.COLUMN_PIC_URL + " TEXT" +
	        " ); ";

	/**
	 * Implementing BaseColumns adds the standard _ID and _COUNT names, but the news table uses its
	 * own id column rather than _id.
	 */
	public static final class NewsColumns implements BaseColumns {
		public static final String COLUMN_ID = "id";

		public static final String COLUMN_TITLE = "title";
		
		public static final String COLUMN_CONTENT = "content";
		
		public static final String COLUMN_SUMMARY = "summary";
		
		public static final String COLUMN_SOURCE = "source";
		
		public static final String COLUMN_URL = "url";
		
		public static final String COLUMN_SHARE_URL = "share_url";
		
		public static final String COLUMN_COMMENT_COUNT = "comment_count";
		
		public static final String COLUMN_CAR_INFO = "car_info";
		
		public static final String COLUMN_JSON = "json";
		
		public static final String COLUMN_PIC_URL = "picture_url";
	}


	public static final String DB_TABLE_ATTENTION = "attention";
	
	/**
	 * Attention rows are keyed by a text serial id. is_submit and is_deleted default to 0, so an
	 * insert that omits them stores 0 in both.
	 */
	public static final String SQL_CREATE_TABLE_ATTENTION = "CREATE TABLE " + DB_TABLE_ATTENTION + "(" + AttentionColumns.COLUMN_ID + " TEXT PRIMARY KEY," 
	+ AttentionColumns.COLUMN_NAME + " TEXT, " + AttentionColumns.COLUMN_LEVEL + " TEXT, " + AttentionColumns.COLUMN_PIC + " TEXT, " 
	+ AttentionColumns.COLUMN_PRICE + " TEXT, " + AttentionColumns.COLUMN_REDUCED + " INTEGER, " + AttentionColumns.COLUMN_HOT + " INTEGER, " 
	+ AttentionColumns.COLUMN_GOLD + " INTEGER, " + AttentionColumns.COLUMN_FAVOR_INFO + " TEXT, " + AttentionColumns.COLUMN_IS_SUBMIT + " INTEGER DEFAULT 0, "
	+ AttentionColumns.COLUMN_IS_DELETED + " INTEGER DEFAULT 0 " + " ); ";


	public static final class AttentionColumns implements BaseColumns {

		public static final String COLUMN_ID = "serialId";

		public static final String COLUMN_NAME = "serialName";
		
		public static final String COLUMN_LEVEL = "level";

		public static final String COLUMN_PIC = "serialPic";

		public static final String COLUMN_PRICE = "serialPrice";

		public static final String COLUMN_REDUCED = "isReduced";

		public static final String COLUMN_HOT = "isHot";

		public static final String COLUMN_GOLD = "isGold";

		public static final String COLUMN_FAVOR_INFO = "favorable_info";

		// 是否已上传服务器
		public static final String COLUMN_IS_SUBMIT = "is_submit";
		
		// 是否已删除
		public static final String COLUMN_IS_DELETED = "is_deleted";
		

	}
	
	
	public static final String DB_TABLE_COMPARE = "compare";
	
	
	/**
	 * Compare rows are keyed by a text model id; orderId is the only INTEGER column.
	 */
	public static final String SQL_CREATE_TABLE_COMPARE = "CREATE TABLE " + DB_TABLE_COMPARE + "(" + CompareColumns.COLUMN_ID + " TEXT PRIMARY KEY,"
		+ CompareColumns.COLUMN_NAME + " TEXT, " + CompareColumns.COLUMN_PIC + " TEXT, "
		+ CompareColumns.COLUMN_SERIALID +" TEXT, "
		+ CompareColumns.COLUMN_SERIALNAME +" TEXT, "
		+ CompareColumns.COLUMN_BRAND +" TEXT, "
		+ CompareColumns.COLUMN_GEARBOX +" TEXT, "
		+ CompareColumns.COLUMN_COMPACITY +" TEXT, "
		+ CompareColumns.COLUMN_ORDER +" INTEGER"
		+ " ); ";


	public static final class CompareColumns implements BaseColumns {

		public static final String COLUMN_ID = "modelId";

		public static final String COLUMN_NAME = "modelName";
			
		public static final String COLUMN_PIC = "modelPic";

		/**
		 * serialId and serialName use the same strings as AttentionColumns.COLUMN_ID and
		 * COLUMN_NAME, so both tables name these fields alike.
		 */
		public static final String COLUMN_SERIALID = "serialId";
		
		public static final String COLUMN_SERIALNAME = "serialName";
		
		public static final String COLUMN_BRAND = "brandName";
		
		public static final String COLUMN_GEARBOX= "gearbox";
		
		public static final String COLUMN_COMPACITY = "capacity";
		
		public static final String COLUMN_ORDER = "orderId";
		
		
	}

	

}
