/*
 * Holds one error's description: a message plus numeric type, subtype, category, level, source,
 * detail and extra code, each set and read through plain accessors. Numeric fields start at 0 and
 * the message starts at null.
 */
package com.tencent.qqlive.mediaplayer.logic;

public class ErrorInfo {
	/**
	 * These codes are public static but not final, so an assignment anywhere changes the value
	 * that every later reader sees.
	 */
	public static int ERROR_CODE_10001 = 10001;
	public static int ERROR_CODE_10002 = 10002;
	public static int ERROR_CODE_10003 = 10003;
	public static int ERROR_CODE_10009 = 10009;
	private int type;
	private String message;
	private int category;
	private int extraCode;
	private int subtype;
	private int level;
	private int source;
	private int detail;

	public String getMessage() {
		return this.message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return this.type;
	}

	public void setExtraCode(int code) {
		this.extraCode = code;
	}

	public int getExtraCode() {
		return this.extraCode;
	}

	public void setSubtype(int subtype) {
		this.subtype = subtype;
	}

	public int getSubtype() {
		return this.subtype;
	}

	public int getCategory() {
		return this.category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	public int getLevel() {
		return this.level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getSource() {
		return this.source;
	}

	public void setSource(int source) {
		this.source = source;
	}

	public int getDetail() {
		return this.detail;
	}

	public void setDetail(int detail) {
		this.detail = detail;
	}
}
