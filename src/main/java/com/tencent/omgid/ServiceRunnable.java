/*
 * Fetches the ids from the server through a handshake. It GETs a random value ("rand"), GETs a
 * verification URL carrying both the encoded and the raw value, then POSTs the encrypted request
 * with the value as the s= parameter. The reply is parsed, its ids are stored, and the listener is
 * told. processMsgVerifyFromServer and fetchOmgEntityFormServer call each other again whenever the
 * server answers ret 101 with a fresh rand. This recursion is bounded by the shared retryNum
 * reaching 3. The fields verify, serverRandNum and retryNum carry state between the two methods
 * and are reset by dispatch. Network and parse failures go to DeviceInfoUtil.reportError with a
 * numeric code.
 */
package com.tencent.omgid;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.omgid.entity.OmgIdEntity;
import com.tencent.omgid.encoding.EncodingUtil;
import com.tencent.omgid.request.RequestBuilder;
import com.tencent.omgid.store.EntityStore;
import com.tencent.omgid.deviceinfo.DeviceInfoUtil;
import com.tencent.omgid.exception.IllegalParamException;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 向服务端请求OMGID的任务
 */
public class ServiceRunnable implements Runnable {
	
	/**
	 * run acts only on REQUEST_TYPE; any other type is logged and ignored.
	 */
	public static final int REQUEST_TYPE = 1;
	public static final int CHECK_TYPE = 2;
	public final int conTimeout = 30 * 1000;
	public static final String MSG_HOST_URL = "https://idservice.example";
	/**
	 * Becomes true only when a processType 2 verification returns ret 0; dispatch reads it before
	 * sending the POST.
	 */
	public boolean verify = false;
	
	private Context mContext = null;
	private int mType = 0;
	/**
	 * Bodies of at least this many bytes are gzip-compressed: 600 bytes would be compressed, 511
	 * would not.
	 */
	private int ZIP_VARIANT = 512;
	/**
	 * Counts ret-101 re-handshakes across both methods; the cap of 3 is what ends the mutual
	 * recursion.
	 */
	private int retryNum = 0;
	/**
	 * Holds the latest rand from the server; it is appended to the POST URL as s=.
	 */
	public String serverRandNum;
	public final int readMsgTimeout = 20 * 1000;
	public final int readOmgTimeout = 30 * 1000;
	
	public ServiceRunnable(Context context, int type) {
		mContext = context;
		mType = type;
	}

	private void dispatch(boolean retryMsg) {
		// With no listener registered, no network request is made at all.
		OmgIdListener listener = ApkInstaller.listener;
		if (listener != null) {
			// Reset first so a reused runnable does not carry over an earlier verification or
			// retry count.
			verify = false;
			serverRandNum = "";
			retryNum = 0;
			//先发送验证消息
			processMsgVerifyFromServer(3, "https://idservice.example", 1);
			// Even when the handshake fails, the listener still receives whatever ids are already
			// stored.
			if (verify == false) {
				ApkInstaller.notifyEntities(false);
				return;
			}
			fetchOmgEntityFormServer(retryMsg);
		}

	}

	/**
	 * 请求OmgEntity数据
	 */
	private void fetchOmgEntityFormServer(boolean retryMsg) {
		int omg = DeviceInfoUtil.verifyId(mContext, 0);

		int bus = DeviceInfoUtil.verifyId(mContext, 1);

		RequestBuilder requestData = new RequestBuilder(mContext, retryMsg);
		JSONObject args = requestData.build(omg, bus);
		String req = args.toString();
		DeviceInfoUtil.logInfo("request data:" + req);
		String resp = null;
		try {
			// The body is encrypted here; send2Server may gzip the encrypted bytes as well.
			byte[] msg = DeviceInfoUtil.encryptToBytes(req);
			resp = send2Server(3, (MSG_HOST_URL + "/?s=" + this.serverRandNum),
					msg);// retryTimes设置为3
			if (DeviceInfoUtil.isNotEmpty(resp)) {
				JSONObject json = new JSONObject(resp);
				int ret = json.optInt("ret",-1);
				String serverRand = json.optString("rand");//服务端定义随机数为rand
				// ret 101 with a new rand asks for a fresh handshake. Type 3 re-verifies and, on
				// ret 0, calls this method again with retryMsg true, so the current call returns.
				// For example, a first POST answered with ret 101 and rand "r" sets retryNum to 1,
				// verifies with k=encoded and s=r, then POSTs again with s=r.
				if (ret == 101 && retryNum < 3
						&& !TextUtils.isEmpty(serverRand)) {
					try {
						this.serverRandNum = serverRand;
						this.retryNum++;
						// Whitespace and line breaks are removed because the encoded value is
						// placed in the query string.
						String encodedServerRand = EncodingUtil.encode(serverRand.getBytes("utf-8"))
								.trim().replace("\t","").replace("\n", "").replace("\r", "");
						if (!TextUtils.isEmpty(encodedServerRand)) {
							String url = (MSG_HOST_URL + "/?k=" + encodedServerRand);
							processMsgVerifyFromServer(3, (url + "&" + "s="
									+ serverRand), 3);
							return;
						}
					} catch (UnsupportedEncodingException e) {
						
					}
				}
			}

			// Also reached for ret 101 once the retry cap is hit or rand is empty; the parser then
			// throws because ret is not 0, landing in the catch below. A null or empty response
			// makes the parser return null without throwing, so the listener is still notified
			// with true.
			parserOmgIdEntity(resp);
			// Passing true records the visit time, which makes isDataStale false for the rest of
			// the UTC+8 day.
			ApkInstaller.notifyEntities(true);

		} catch (Exception e) {
			String msg = "生成Json异常003";
			if (e != null) {
				msg = msg + " msg=" + e.getMessage();
			} 
			DeviceInfoUtil.reportError(new IllegalParamException(
					803,msg));
			// After an error the listener still receives the stored ids, but the visit time stays
			// unchanged, so a later registration can retry.
			ApkInstaller.notifyEntities(false);
		}

	}

	
	/**
	 * 消息验证。
	 * 
	 * @param retryTimes
	 *            请求无应答时的最多请求次数。
	 * @param url
	 *            消息验证url。通过GET方式返回消息认证随机数。
	 * @param processType
	 *            1：获取随机数；2：验证随机数；3：验证后重新请求OmgEntity。
	 */
	private void processMsgVerifyFromServer(int retryTimes, String url, int processType) {

		String response = null;
		HttpURLConnection conn = null;
		int retCode = 0;
		int count = 0;
		// Repeats while the body is empty, up to retryTimes attempts. Each attempt clears retCode
		// and response so a failed attempt's values are never used. For example, with 3 allowed,
		// two timeouts followed by a reply take three attempts.
		do {
			//返回状态码
			retCode = 0;
			response = null;
			conn = null;
			DeviceInfoUtil.logInfo("processMsgVerifyFromServer");
			try {
				URL uRl = new URL(url);
				conn = (HttpURLConnection) uRl
						.openConnection();
				conn.setConnectTimeout(conTimeout);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("Accept-Encoding",
						"gzip, deflate");
				conn.setReadTimeout(readMsgTimeout);
				conn.setUseCaches(false);
				conn.setRequestProperty("Connection",
						"Keep-Alive");
				conn.connect();
				retCode = conn.getResponseCode();
				response = DeviceInfoUtil.readResponse(conn, "utf-8");
			} catch (java.net.SocketTimeoutException te) {
				DeviceInfoUtil.reportError(new IllegalParamException(
						806,"请求无应答(超时)"));
			} catch (Exception e) {
				String msg = "消息握手网络请求异常";
				if (e != null) {
					msg = msg + " msg=" + e.getMessage();
				} 
				DeviceInfoUtil.reportError(new IllegalParamException(
						800, msg));
			} finally {
				if (conn != null)
					conn.disconnect();
			}
			count ++;
		} while (TextUtils.isEmpty(response) && count < retryTimes);

		try {
			if (!TextUtils.isEmpty(response)) {
				// A body with a non-200 status is reported as 800. An empty body after every
				// attempt returns with no report beyond those already made inside the loop.
				if (retCode == 200) {
					JSONObject json = new JSONObject(response);
					String serverRand = json.optString("rand");
					if (processType == 1) {
						if (TextUtils.isEmpty(serverRand)) {
							DeviceInfoUtil
									.reportError(new IllegalParamException(
											802,"消息随机数异常"));
							return;
						} else {
							this.serverRandNum = serverRand;
							String encodedServerRand = EncodingUtil.encode(serverRand.getBytes("utf-8"))
									.trim().replace("\t","").replace("\n", "").replace("\r", "");
							if (!TextUtils.isEmpty(encodedServerRand)) {
								// This is the type 2 verification request, carrying the encoded
								// value as k and the raw value as s.
								url = (url + "/?k=" + encodedServerRand);
								processMsgVerifyFromServer(3, (url + "&" + "s="
										+ serverRand), 2);
							} else {
								return;
							}
						}
					} 
					else if (processType == 2 || processType == 3) {
						// optInt without a default returns 0 when "ret" is absent, so a 200 reply
						// with no ret counts as success.
						int ret = json.optInt("ret");
						if (ret == 0) {
							if (processType == 2) {
								verify = true;
							} else {
								//此处重新请求心跳
								fetchOmgEntityFormServer(true);
							}
							return;
						} else if (ret == 101 && !TextUtils.isEmpty(serverRand)
								&& retryNum < 3) {
							retryNum ++;
							this.serverRandNum = serverRand;
							String encodedServerRand = EncodingUtil.encode(serverRand.getBytes("utf-8"))
									.trim().replace("\t","").replace("\n", "").replace("\r", "");
							if (!TextUtils.isEmpty(encodedServerRand)) {
								url = (MSG_HOST_URL + "/?k=" + encodedServerRand);
								processMsgVerifyFromServer(3, (url + "&" + "s="
										+ serverRand), processType);
							} else {
								return;
							}
						} else {
							DeviceInfoUtil
							.reportError(new IllegalParamException(801,
									"消息鉴权失败 ret=" + ret));
							return;
						}
						
					}
				} else {
					DeviceInfoUtil.reportError(new IllegalParamException(800,
							"消息握手网络异常 retCode=" + retCode));
				}
			} 
		} catch (JSONException ex) {
			// The processType is appended to the message, so a JSON error in type 2 reports
			// "生成Json异常002".
			String msg = "生成Json异常00";
			if (ex != null) {
				msg = msg + processType + " msg=" + ex.getMessage();
			} else {
				msg = msg + processType;
			}
			DeviceInfoUtil.reportError(new IllegalParamException(
					803,msg));
		} catch (Exception e) {
			String msg = "其他异常";
			if (e != null) {
				msg = msg + " msg=" + e.getMessage();
			}
			DeviceInfoUtil.reportError(new IllegalParamException(
					813,msg));
		}
	}


	private  String send2Server(int retryTimes, String urlString,
			byte[] data) throws IOException {

		URL url = null;
		HttpURLConnection httpURLConnection = null;
		DataOutputStream dos = null;
		InputStream inputStream = null;
		String rt = null;
		ByteArrayOutputStream bos = null;
		int curCount = 0;
		// Each attempt opens a fresh connection, and the loop stops at the first non-empty result.
		// Failures in new URL, openConnection or connect happen outside the inner try, so they
		// propagate as IOException to fetchOmgEntityFormServer, which reports 803.
		do {
			DeviceInfoUtil.logInfo("send2Server");
			url = new URL(urlString);
			httpURLConnection = (HttpURLConnection) url
					.openConnection();
			httpURLConnection.setDoOutput(true);
			httpURLConnection.setDoInput(true);
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setRequestProperty("Connection",
					"Close");
			httpURLConnection.setUseCaches(false);
			boolean enableZip = false;
			// The Content-Encoding header tells the server which of the two transforms were
			// applied to the body.
			if (data.length >= ZIP_VARIANT) {
				enableZip = true;
				httpURLConnection
						.setRequestProperty("Content-Encoding", "gzip,rc4");
			} else {
				httpURLConnection.setRequestProperty("Content-Encoding", "rc4");
			}
			
			httpURLConnection.setConnectTimeout(conTimeout);
			httpURLConnection.setReadTimeout(readOmgTimeout);
			httpURLConnection.setInstanceFollowRedirects(true);
			httpURLConnection.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded");
			httpURLConnection.connect();
			dos = null;
			inputStream = null;
			bos = null;
			try {
				if (data != null) {
					dos = new DataOutputStream(
							httpURLConnection.getOutputStream());
					if (enableZip) {
						dos.write(DeviceInfoUtil.gzipCompress(data));
						if (dos != null) {
							dos.flush();
						}
					} else {
						dos.write(data);
						if (dos != null) {
							dos.flush();
						}
					}
				}
				bos = new ByteArrayOutputStream();
				String contentEncoding = httpURLConnection.getContentEncoding();
				// The reply is gunzipped when the server's Content-Encoding contains gzip. It is
				// then RC4-decrypted when the header contains rc4; otherwise the bytes are decoded
				// with the platform default charset.
				if (contentEncoding != null && contentEncoding.contains("gzip")) {
					inputStream = new GZIPInputStream(
							httpURLConnection.getInputStream());
				}
				if (inputStream == null) {
					inputStream = httpURLConnection.getInputStream();
				}
				byte[] b = new byte[2048];
				int length = 0;
				while ((length = inputStream.read(b)) != -1) {
					bos.write(b, 0, length);
				}
				bos.flush();
				if (inputStream != null)
					inputStream.close();
				if (dos != null)
					dos.close();
				if (httpURLConnection != null)
					httpURLConnection.disconnect();
				// 响应按Content-Encoding决定是否需要rc4解密
				if (contentEncoding != null && contentEncoding.contains("rc4")) {
					rt = new String(EncodingUtil.decryptRc4(bos.toByteArray()), "utf-8");
				}
				else {
					rt = new String(bos.toByteArray());
				}
				DeviceInfoUtil.logInfo("result=" + rt);
			} catch (java.net.SocketTimeoutException te) {
				DeviceInfoUtil.reportError(new IllegalParamException(
						806,"请求无应答(超时)"));
			} catch (Exception e) {
				String msg = "OMG 网络请求异常";
				if (e != null) {
					msg = msg + " msg=" + e.getMessage();
				} 
				DeviceInfoUtil.reportError(new IllegalParamException(
						800, msg));
			} finally {
				if (inputStream != null) {
					inputStream.close();
				}
				if (dos != null) {
					dos.close();
				}
				if (bos != null) {
					bos.close();
				}
				if (null != httpURLConnection) {
					httpURLConnection.disconnect();
					httpURLConnection = null;
				}
			}
			curCount++;
			if (!TextUtils.isEmpty(rt))
				break;
		} while (curCount < retryTimes);

		return rt;
	}
	
	/**
	 * 设置全局Http网络基础参数
	 */
	public static void setHttpProPerty() { 
		// These are JVM-wide system properties, so they affect every HttpURLConnection in the
		// process, not only this class's.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.FROYO) {
			System.setProperty("http.keepAlive", "false");
		} else {
			System.setProperty("http.keepAlive", "true");
			System.setProperty("http.maxConnections", "100");
		}		
	}

	/**
	 * 生成OmgIdEntity
	 */
	public OmgIdEntity parserOmgIdEntity(String jsonStr) throws JSONException {
		// Returns null, without reporting, for a null or empty response or when no application
		// context is set yet.
		if (jsonStr == null)
			return null;
		Context ctx = ApkInstaller.getAppContext();
		if (ctx == null) {
			return null;
		}
		if (!DeviceInfoUtil.isNotEmpty(jsonStr))
			return null;
		
		JSONObject omgObj = new JSONObject(jsonStr);

		int ret = omgObj.optInt("ret",-1);
		// A non-zero ret is reported as 812 and then thrown with ret as its code, so callers take
		// their error path.
		if (ret != 0) {
			DeviceInfoUtil.reportError(new IllegalParamException(
					812,"返回ret=" + ret));
			throw new IllegalParamException(ret,
					"server error");
		}

		OmgIdEntity entity = new OmgIdEntity();
		entity.adId = omgObj.optString("ad", "");

		boolean omgMis = true;

		boolean bizMis = true;

		JSONObject oiObj = omgObj.optJSONObject("oi");
		if (oiObj != null) {
			String oiId = oiObj.optString("id", "");
			int oiRa = oiObj.optInt("ra");
			long tm = oiObj.optLong("tm");

			// An id counts as present once it is non-empty, even if its checksum fails and it is
			// not stored. Missing-id reports therefore reflect the reply, not the store.
			if (!TextUtils.isEmpty(oiId)) {
				omgMis = false;
				OmgIdEntity.OmgIdRecord oiEntity = new OmgIdEntity.OmgIdRecord(oiId, oiRa, tm,
						0);

				// 先验证,再写入
				if (DeviceInfoUtil.verifyChecksum(oiEntity.getId(), 0, false)) {
					EntityStore.from(ctx).put(oiEntity);
				}
			}
		}

		JSONObject ohiObj = omgObj.optJSONObject("ohi");
		if (ohiObj != null) {
			String ohiId = ohiObj.optString("id", "");
			int ohiRa = ohiObj.optInt("ra");
			long tm = ohiObj.optLong("tm");

			if (!TextUtils.isEmpty(ohiId)) {
				bizMis = false;
				OmgIdEntity.OmgIdRecord ohiEntity = new OmgIdEntity.OmgIdRecord(ohiId, ohiRa, tm,
						1);
				if (DeviceInfoUtil.verifyChecksum(ohiEntity.getId(), 1, false)) {
					EntityStore.from(ctx).put(ohiEntity);
				}
			}
		}

		// For example, {"ret":0,"oi":{"id":"x"}} stores slot 0 if its checksum passes and reports
		// 809, because no business id was sent.
		if (omgMis && bizMis) {
			DeviceInfoUtil.reportError(new IllegalParamException(
					811,"返回正常请求(ret=0)无OMGID无业务ID"));
		} else if (omgMis) {
			DeviceInfoUtil.reportError(new IllegalParamException(
					808,"返回正常请求(ret=0)无OMGID"));
		} else if (bizMis) {
			DeviceInfoUtil.reportError(new IllegalParamException(
					809,"返回正常请求(ret=0)无业务ID"));
		}

		// Only adId is set on the returned entity; fetchOmgEntityFormServer ignores the return
		// value and relies on the stored records.
		return entity;
	}

	@Override
	public void run() {

		DeviceInfoUtil.logInfo("request type:" + mType);

		// On the executor thread this runs the whole handshake and fetch synchronously, and
		// recursive retries stay on that thread.
		if (mType == REQUEST_TYPE) {
			// 更新omgid时间
			dispatch(true);
		} else {
			DeviceInfoUtil.logInfo("wrong type:" + mType);
		}

	}
	
}
