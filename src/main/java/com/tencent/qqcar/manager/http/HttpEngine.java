/*
 * Runs one HTTP request with retries through a shared HttpClient and returns an HttpResult holding
 * a status code, charset and body. Subclasses fill in prepareRequest, buildRequest and
 * setupRequest to create httpRequest; doRequest calls buildRequest, addHeaders, setupRequest in
 * that order, then sends, checks the status in handleResponse and reads the body in readBody. The
 * result, httpCode and gzip flag are shared fields that these steps write one after another, so a
 * new result object is created for every attempt. Cancellation on the request config stops both
 * the retry loop and the body read.
 */
package com.tencent.qqcar.manager.http;

import com.tencent.qqcar.model.HttpResult;
import com.tencent.qqcar.utils.FileUtils;
import com.tencent.qqcar.utils.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.ByteArrayBuffer;

public abstract class HttpEngine {
	/** log tag, 日志的标签 */
	protected String logTag;
	
	/** http 请求 */
	protected HttpRequestBase httpRequest;
	
	/** http请求实体对象 */
	protected BaseHttpRequest requestConfig;
	/**
	 * Optional listener; readBody reports progress to it only when the server gives a positive
	 * content length.
	 */
	protected DownloadMonitor monitor;
	protected InputStream inputStream;
	/**
	 * Cleared when a gzip body fails to decompress, after which addHeaders stops asking for gzip
	 * from this engine.
	 */
	private boolean gzipEnabled;
	private HttpClient httpClient;
	
	protected HttpResult result;
	protected HttpCode httpCode;
	
	private long requestTime;
	protected long responseTime;
	protected long endTime;

	/**
	 * prepareRequest runs inside this constructor, before any subclass constructor body, so
	 * subclass fields assigned there are not yet set when it runs.
	 */
	public HttpEngine(BaseHttpRequest requestConfig){
		logTag = "HttpEngine";
		gzipEnabled = true;
		this.requestConfig = requestConfig;
		prepareRequest();
	}
	
	public HttpResult execute(){
		// Retryable requests get up to 3 attempts, others 1; e.g. failures on attempts 1 and 2 and
		// STATUS_OK on 3 return the third result, while three failures return the last failing
		// result.
		int retryCount = 1;
		if(requestConfig.isRetryable()){
			retryCount = 3;
		}
		
		HttpResult httpResult = new HttpResult();
		
		HttpCode paramCode = this.requestConfig.getCode();
		// A config whose code is not STATUS_OK is never sent; its own error code is returned in a
		// fresh result.
		if (paramCode == HttpCode.STATUS_OK) {
			// 可重试时，失败后最多请求3次
			while (retryCount > 0 && !requestConfig.isCancelled()) {
				httpResult = doRequest();
				if (httpResult == null){
					retryCount --;
					continue;
				}else if (httpResult.getCode() == HttpCode.STATUS_OK) {
					retryCount --;
					break;
				} else {
					retryCount --;
					continue;
				}
			}
		}else{
			// http参数封装出错时，直接返回该错误码
			httpResult.setCode(paramCode);
		}
		
		return httpResult;
	}
	
	protected HttpClient createHttpClient() {
		return HttpClientFactory.getHttpClient();
	}
	
	protected abstract void prepareRequest();
	protected abstract void buildRequest() throws Exception;
	protected abstract void setupRequest() throws Exception;

	public void setDownloadMonitor(DownloadMonitor monitor){
		this.monitor = monitor;
	}
	
	/**
	 * Status 200 and 206 count as success; any other status becomes ERROR_HTTP_ACCESS and the
	 * headers are not read.
	 */
	protected void handleResponse(HttpResponse httpResponse){
		int code = httpResponse.getStatusLine().getStatusCode();
		if(code == HttpStatus.SC_OK
				|| code == HttpStatus.SC_PARTIAL_CONTENT) {
			httpCode = HttpCode.STATUS_OK;
			this.result.setCode(httpCode);
			Header[] headers = httpResponse.getAllHeaders();
			responseTime = System.currentTimeMillis();
            // 先将 gzip 标志清除掉，只有当服务器返回的 response 包中
            // 有 Content-Encoding(gzip)字段时，才重新设置该字段
            this.requestConfig.setGzip(false);
			// The gzip flag was just cleared, so it ends true only if the response carries
			// Content-Encoding gzip; a later retry then sends Accept-Encoding only in that case.
			for(int i=0; i < headers.length; i++){
				Header header = headers[i];
				//chk gzip
				if(header.getName().equals("Content-Encoding") 
						&& header.getValue().equals("gzip")) {
					this.requestConfig.setGzip(true);
				}
				//get charset
				if(header.getName().equals("Content-Type")){
					String values = header.getValue();
					if(values != null){
						// For "text/html; charset=utf-8" the segment " charset=utf-8" gives the
						// charset "utf-8", the text after the first '='.
						for(String value : values.split(";")){
							if(value.contains("charset")){
								value.trim();
								result.setCharset(value.substring(value.indexOf('=')+1));
							}
						}
					}
				}
			}
		} else {
			httpCode = HttpCode.ERROR_HTTP_ACCESS;
			this.result.setCode(httpCode);
		}
	}
	
	protected HttpResult doRequest(){
		//1 prepare
		result = new HttpResult();
		HttpResponse httpResponse = null;

		try{
			// buildRequest must come first because addHeaders writes onto the httpRequest it
			// creates, and setupRequest runs after the headers are in place.
			buildRequest();
			addHeaders();
			setupRequest();

			//2 perform the HTTP request
			httpClient = createHttpClient();
			requestTime = System.currentTimeMillis();

			LogUtil.logInfo(logTag, httpRequest.getURI() + "");

			httpResponse = httpClient.execute(httpRequest);

			handleResponse(httpResponse);
			
			if(this.result.getCode() == HttpCode.STATUS_OK){
				readBody(httpResponse);
			} else {
				// On a failed status the request is aborted without reading the body, and the
				// error code from handleResponse is returned.
				httpRequest.abort();
				return result;
			}
		} catch (OutOfMemoryError e) {
			LogUtil.handleThrowable(e);
			httpCode = HttpCode.ERROR_HTTP_ACCESS;
			result.setCode(httpCode);
		} catch (Exception e) {
			// Unknown host and connect or socket timeouts get their own codes; every other
			// exception maps to ERROR_HTTP_ACCESS.
			if(e instanceof UnknownHostException){
				httpCode = HttpCode.ERROR_UNKNOWN_HOST;
			} else if(e instanceof ConnectTimeoutException 
					|| e instanceof SocketTimeoutException){
				httpCode = HttpCode.ERROR_NET_TIMEOUT;
			} else {
				httpCode = HttpCode.ERROR_HTTP_ACCESS;
			}
			result.setCode(httpCode);
		} finally{
			// Runs on success and failure alike: closes the body stream of this attempt and drops
			// expired pooled connections.
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e) {
				LogUtil.handleThrowable(e);
			}
			if(httpClient != null){
				ClientConnectionManager manager = httpClient.getConnectionManager();
				if(manager != null){
					manager.closeExpiredConnections();
				}
			}
		}
		
        return result;
	}
	
	protected void readBody(HttpResponse httpResponse) throws Exception {
		// 3 read body
		int responseLength = 0;
		byte[] raw = new byte[1024 * 4];
		ByteArrayBuffer bab = new ByteArrayBuffer(raw.length);
		inputStream = httpResponse.getEntity().getContent();
		// getContentLength returns -1 when the length is unknown, so progress is then not reported
		// but the body is still read until end of stream.
		int expectSize = (int) httpResponse.getEntity().getContentLength();
		boolean done = false;
		while(!done && !requestConfig.isCancelled()){
			int readingSize = inputStream.read(raw);
			if(readingSize != -1){
				bab.append(raw, 0, readingSize);
				responseLength += readingSize;
				if (monitor != null && expectSize > 0) {
					monitor.onDownloading(expectSize, responseLength);
				}
			}else{
				done = true;
			}
		}
		
		// Leaving the loop without reaching end of stream means the request was cancelled: the
		// connection is aborted, the code becomes USER_CANCELLED and no body is set.
		if(!done){
			httpRequest.abort();
			result.setCode(HttpCode.USER_CANCELLED);
			bab.clear();
		} else {
			// 请求结束的时间
			endTime = System.currentTimeMillis();
			
			//4 return the result 
			byte[] body = bab.toByteArray();
			// The decompressed bytes are stored even when decompression yields null or nothing, so
			// the caller then gets a null or empty body.
			if (requestConfig.isGzip()) {
				byte[] dbgGzipBody = FileUtils.gzipDecompress(body);

				if (dbgGzipBody == null || dbgGzipBody.length <= 0) {
					// 解压失败后不再请求 gzip 压缩
					gzipEnabled = false;
				}
				result.setBody(dbgGzipBody);
			} else {
				result.setBody(body);
			}
		}
	}
	
	protected void addHeaders(){
		// Accept-Encoding is added only when the config asks for gzip and no earlier decompression
		// failed; User-Agent and the config's own headers are always added.
		if(requestConfig.isGzip() && gzipEnabled){
			 httpRequest.addHeader("Accept-Encoding", "gzip,deflate");
		}
		// 更改用户代理
		httpRequest.addHeader("User-Agent", "android");
		if(requestConfig.getHeaders() != null){
			Iterator<String> keys = requestConfig.getHeaders().keySet().iterator();
			while(keys.hasNext()){
				String key = keys.next();
				String value = requestConfig.getHeaders().get(key);
				httpRequest.addHeader(key, value);
			}
		}
	}

	/** 下载进度: the expected size of the body and the bytes received so far */
	public interface DownloadMonitor {
		void onDownloading(int dataSize, int downloadSize);
	}

	/**
	 * Each code carries a fixed number from 1 to 11, read through getNativeInt.
	 */
	public enum HttpCode {
		/**
		 * 请求成功
		 */
		STATUS_OK(1),

		/**
		 * 网络无法连通，可提示用户检查网络
		 */
		ERROR_NO_CONNECT(2),
		
		/**
		 * 网络超时
		 */
		ERROR_NET_TIMEOUT(3),
		
		/**
		 * 请求参数非法
		 */
		ERROR_REQUEST_PARAM(4),

		ERROR_REDIRECT(5),
		
		/**
		 * 用户尚未登录
		 */
		ERROR_NO_REGISTER(6),
		
		/** 用户取消了请求 */
		USER_CANCELLED(7),
		
		/** 网络访问异常 */
		ERROR_HTTP_ACCESS(8),
		
		/** 主机名无法识别 */
		ERROR_UNKNOWN_HOST(9),
		
		/** 系统异常 */
		ERROR_SERVER_EXCEPTION(10),
		
		/**
		 * 数据解析错误
		 */
		ERROR_DATA_PARSE(11);

		final int nativeInt;
		
		HttpCode(int nativeInt){
			this.nativeInt = nativeInt;
		}

		public int getNativeInt() {
			return nativeInt;
		}
	}
}
