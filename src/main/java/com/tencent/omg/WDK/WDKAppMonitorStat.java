package com.tencent.omg.WDK;

/**
 * 一次接口调用的吞吐统计：接口名、请求和应答大小、耗时和结果，交给WDKService.reportAppMonitorStat上报。
 */
public class WDKAppMonitorStat {

	public static final int SUCCESS_RESULT_TYPE = 0;
	public static final int FAILURE_RESULT_TYPE = 1;
	public static final int LOGIC_FAILURE_RESULT_TYPE = 2;

	private String interfaceName = "";
	private long reqSize = 0;
	private long respSize = 0;
	private int resultType = SUCCESS_RESULT_TYPE;
	private long millisecondsConsume = 0;
	private int returnCode = 0;
	private int sampling = 1;

	public WDKAppMonitorStat(String interfaceName) {
		this.interfaceName = interfaceName;
	}

	public String getInterfaceName() {
		return interfaceName;
	}

	public long getReqSize() {
		return reqSize;
	}

	public void setReqSize(long reqSize) {
		this.reqSize = reqSize;
	}

	public long getRespSize() {
		return respSize;
	}

	public void setRespSize(long respSize) {
		this.respSize = respSize;
	}

	public int getResultType() {
		return resultType;
	}

	public void setResultType(int resultType) {
		this.resultType = resultType;
	}

	public long getMillisecondsConsume() {
		return millisecondsConsume;
	}

	public void setMillisecondsConsume(long millisecondsConsume) {
		this.millisecondsConsume = millisecondsConsume;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public int getSampling() {
		return sampling;
	}

	public void setSampling(int sampling) {
		this.sampling = sampling;
	}
}
