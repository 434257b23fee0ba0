/*
 * Static HTTP helpers for ad reporting and configuration, built on HttpURLConnection. createUrl
 * appends URL-encoded query parameters and an optional encoded user-data parameter. doPing uses
 * createUrl to send a report event by GET through doGetPing, or sends the event's JSON through
 * doPostPing instead. getXmlConfig POSTs a request body, stores response headers in AdConfig,
 * checks the body's MD5 against a header and parses it into a DOM, sending a feedback ping with a
 * code when this fails. httpGetXml builds a GET URL from an AdHttpRequest, retries the connection
 * up to three more times and parses the XML response; most errors end as false or null.
 */
package com.tencent.ads.network;

import android.text.TextUtils;

import com.tencent.ads.data.AdHttpRequest;
import com.tencent.ads.service.AdConfig;
import com.tencent.ads.service.AdPing;
import com.tencent.ads.service.AdStore;
import com.tencent.tads.service.ReportEvent;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * 跟联网有关的service
 *
 */

public class InternetService {

    private static final String TAG = "InternetService";

    /**
     * Private constructor: the class only offers static methods.
     */
    private InternetService() {

    }

    public static String createUrl(String url, Map<String, String> dataMap, boolean needEncryptData, String reqId) {
        if (url == null) {
            return url;
        }
        if (dataMap == null) {
            return url;
        }
        // For this one host, the "ty" entry is removed from the caller's map itself, so the caller
        // sees the change after the call.
        if (dataMap != null && url != null && url.contains("livep.l.qq.com")) {
            if (dataMap.containsKey("ty")) {
                dataMap.remove("ty");
            }
        }

        if (!url.contains("?")) {
            // 加问号
            url = url + "?";
        }
        if (!(url.endsWith("?") || url.endsWith("&"))) {
            url = url + "&";
        }
        String params = "";
        Map.Entry<String, String> entry = null;
        String key = "";
        String value = "";
        // An exception while iterating stops adding pairs, but the pairs collected so far are
        // still appended.
        try {
            entry = null;
            for (Iterator<Map.Entry<String, String>> it = dataMap
                    .entrySet().iterator(); it.hasNext();) {
                entry = it.next();
                if (entry == null) {
                    continue;
                }
                key = entry.getKey();
                value = "";
                // A null value becomes an empty one (key=), and an encoding failure also leaves it
                // empty rather than dropping the key.
                try {
                    value = entry.getValue() == null ? "" : URLEncoder
                            .encode(entry.getValue(), "UTF-8").replace("+",
                                    "%20");
                } catch (Exception e) {
                }
                // Keys already present after '?' or '&' in the URL are not added again, so the
                // URL's existing value wins over the map's; the check uses the URL as it stood
                // before this loop.
                if (!url.contains("&" + key + "=") && !url.contains("?" + key + "=")) {
                    params = params + key + "=" + value + "&";
                }
            }
        } catch (Exception e) {
        }

        url = url + params;
        // data= follows the collected pairs, which each end with '&', so no separator is needed;
        // if the user data can't be encoded, the parameter is sent empty.
        if (needEncryptData) {
            String data = "";
            try {
                data = URLEncoder.encode(Utils.getUserData(reqId), "UTF-8").replace("+", "%20");
            } catch (Exception e) {
            }
            url = url + "data=" + data;
        }

        SLog.v(TAG, "createUrl-->" + url);
        // Removes the separator left by the last pair when no data parameter was appended.
        if (url.endsWith("&")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * Sends a GET with redirects followed and 30 s connect and read timeouts. No network, an
     * exception, or a status of 400 or above returns false. The connection is disconnected once
     * opened, including on the success return.
     */
    public static boolean doGetPing(String url) {
        if (!SystemUtil.isNetworkAvailable()) {
            return false;
        }

        HttpURLConnection connection = null;

        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            int status = connection.getResponseCode();
            // getResponseCode gives -1 for a response that is not valid HTTP, which the lower
            // bound counts as failure; 0 to 399 counts as success.
            if (status > -1 && status < 400) {
                SLog.d(TAG, "ping " + url + " succeed");
                return true;
            } else {
                SLog.d(TAG, "ping " + url + " failed");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            SLog.d(TAG, "ping " + url + " failed");
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 上报事件
     *
     * @param event
     */
    public static boolean doPing(ReportEvent event) {
        if (event == null) {
            return false;
        }
        SLog.d(TAG, "start ping, url:" + event.getUrl());
        // An event with non-empty JSON is POSTed to its URL as it stands, and its data map and
        // encryption flag are not used.
        if (!TextUtils.isEmpty(event.getJson())) {
            return doPostPing(event.getUrl(), event.getJson());
        }
        String url = createUrl(event.getUrl(), event.getData(), event.isNeedEncryptData(), event.reqId);
        boolean result = doGetPing(url);

        // Only the GET path stores the fully built URL back into the event; if that event is built
        // again, createUrl skips keys already in that query.
        if (!result) {
            // 上报失败的话，设置到event中
            event.setUrl(url);
        }

        return result;
    }

    /**
     * POST方式上报
     *
     * @param urlString
     * @return
     */
    public static boolean doPostPing(String urlString, String data) {
        // POSTs data as UTF-8 JSON, attaching the stored login cookie when one exists, with the
        // same timeouts and success range as doGetPing. A null data throws inside the try and ends
        // as false.
        SLog.d(TAG, "doPostPing: " + data);
        if (!SystemUtil.isNetworkAvailable()) {
            return false;
        }

        HttpURLConnection connection = null;
        DataOutputStream out = null;

        try {
            connection = (HttpURLConnection) new URL(urlString).openConnection();
            connection.setInstanceFollowRedirects(true);
            String cookie = AdStore.getInstance().getLoginCookie();
            if (!TextUtils.isEmpty(cookie)) {
                connection.setRequestProperty("Cookie", cookie);
            }

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setConnectTimeout(30 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            out = new DataOutputStream(connection.getOutputStream());
            out.write(data.getBytes("UTF-8"));
            // The body has already been written, and getOutputStream opened the connection, so
            // this call has no further effect.
            connection.connect();

            int status = connection.getResponseCode();
            if (status > -1 && status < 400) {
                SLog.d(TAG, "ping " + urlString + data + " succeed");
                return true;
            } else {
                SLog.d(TAG, "ping " + urlString + data + " failed");
            }
        } catch (Throwable e) {
            e.printStackTrace();
            SLog.d(TAG, "ping " + urlString + data + " failed");
        } finally {
            // The connection is disconnected before the output stream is closed; errors from
            // either are only printed.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
                connection = null;
            }
            if (out != null) {
                try {
                    out.close();
                    out = null;
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }
        return false;
    }

    /**
     * 对url进行编码
     *
     * @param urlString
     * @return
     */
    public static String encodeUrl(String urlString) {
        try {
            URL url = new URL(urlString);
            URI uri = new URI(url.getProtocol(), url.getUserInfo(),
                    url.getHost(), url.getPort(), url.getPath(),
                    url.getQuery(), url.getRef());
            return uri.toURL().toString();
        } catch (Exception e) {
            e.printStackTrace();
            return urlString;
        }
    }

    public static Properties getProperties(String url) {
        URL fileURL;
        // Reads a properties file from the URL. The stream is closed even when loading fails, and
        // any failure, including a malformed URL, gives null rather than an empty Properties.
        Properties properties = new Properties();
        try {
            fileURL = new URL(url);
            InputStream in = fileURL.openStream();
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return properties;
    }

    /**
     * 通过urlConnection取xml配置
     * <P>
     * 目前取配置都走这个函数
     *
     * @return
     */
    public static Document getXmlConfig(String configUrl, String data) {
        // 获取更新文件
        HttpURLConnection connection = null;
        Document doc = null;
        String soid = "";
        // Code sent with the failure ping. It stays 402 for general errors, becomes 401 when the
        // MD5 check fails and 403 on a socket timeout; the success path returns before the ping.
        int feedbackCode = 402;
        try {
            SLog.d(TAG, "configurl: " + configUrl);
            connection = (HttpURLConnection) new URL(configUrl).openConnection();
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(60 * 1000);
            connection.setReadTimeout(60 * 1000);
            connection.setRequestMethod("POST");

            connection.setRequestProperty("Content-Type", "application/json");
            connection.setUseCaches(false);
            connection.setDoOutput(true);
            // A null data fails here and is handled as a general error with code 402.
            DataOutputStream out = new DataOutputStream(connection.getOutputStream());
            out.write(data.getBytes("UTF-8"));
            out.close();
            connection.connect();

            String md5 = connection.getHeaderField("sdk-xml-check");
            // Both headers are stored in AdConfig before the body is read or checked, so they are
            // kept even when verification fails.
            soid = connection.getHeaderField("soid");
            AdConfig.getInstance().setSoid(soid);

            String version = connection.getHeaderField("sdk-xml-id-version");
            AdConfig.getInstance().setVersion(version);

            // 将服务器返回的字符串转换成xml输入流
            String xmlString = Utils.inputStream2String(connection.getInputStream());
            SLog.d(TAG, "config xml: " + xmlString);
            String md5after = Utils.toMd5(xmlString);
            // A missing check header makes md5 null, and equalsIgnoreCase(null) is false, so that
            // response counts as failed verification; letter case of the hex digest is ignored.
            if (!md5after.equalsIgnoreCase(md5)) { // 下载的配置文件不完整
                feedbackCode = 401; // 请求成功但是校验失败
            } else {
                InputStream inputStream = Utils.string2InputStreamUtf(xmlString);
                DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
                // 不解析外部实体
                try {
                    // Turns off external general and parameter entities. A factory that rejects a
                    // feature throws, which is ignored, and entity expansion is disabled either
                    // way.
                    builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                    builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                } catch (Exception e) {
                }
                builderFactory.setExpandEntityReferences(false);
                DocumentBuilder db = builderFactory.newDocumentBuilder();
                // If the string can't be turned into a stream, null is returned from this branch
                // without a feedback ping.
                if (inputStream != null) {
                    SLog.d(TAG, "get config xml succeed.");
                    doc = db.parse(inputStream);
                }
                // 参数正常是不上报的
                return doc;
            }

        } catch (SocketTimeoutException e) {
            feedbackCode = 403;
        } catch (Throwable e) {
        } finally {
            // Runs on the success return too, so an opened connection is disconnected on every
            // path.
            if (connection != null) {
                connection.disconnect();
            }
        }

        // soid is still empty when the request failed before the headers were read.
        AdPing.doFeedbackPing(soid, feedbackCode);

        return null;

    }

    /**
     * http get请求
     *
     * @param adHttpRequest
     * @return
     */
    public static Document httpGetXml(AdHttpRequest adHttpRequest) {

        if (adHttpRequest == null) {
            return null;
        }

        String urlstr = adHttpRequest.getUrl();
        String ua = adHttpRequest.getUa();
        boolean needRetryParam = adHttpRequest.isNeedRetryParam();
        int timeout = 0;
        // A positive per-request timeout is used as milliseconds. Otherwise the configured value
        // is taken as seconds and doubled on 3G: 1.5 gives 1500 ms, or 3000 ms on 3G.
        if (adHttpRequest.getTimeout() > 0) {
            timeout = adHttpRequest.getTimeout();
        } else {
            timeout = (int) (AdConfig.getInstance().getPerTimeout() * 1000);
            if (SystemUtil.is3G()) {
                timeout *= 2;
            }
        }

        urlstr = createUrl(urlstr, adHttpRequest.getDataMap(),
                adHttpRequest.isNeedEncryptData(), adHttpRequest.getReqId());

        Document doc = null;

        SLog.d(TAG, "httpGetXml url: " + urlstr);

        HttpURLConnection connection = null;
        InputStream urlInputStream = null;
        try {
            URL url = new URL(urlstr);
            // 设置重试标志，0表示第一次联网，>0为重试次数
            int retryCount = 0;
            // 是否继续尝试联网
            boolean isContinue = true;
            // Up to four attempts are made, the first plus three retries, and only opening the
            // response stream is retried. After the last failure urlInputStream stays null,
            // nothing is parsed, and null is returned.
            while (isContinue) {
                try {
                    String retryUrl = urlstr;
                    // Each retry URL is built from urlstr, not from the previous retry URL, so the
                    // suffix is &rt=1, then &rt=2, then &rt=3 without piling up. Without
                    // needRetryParam, the same URL is requested each time.
                    if (retryCount > 0 && needRetryParam) {
                        retryUrl = new StringBuilder(urlstr)
                                .append("&rt=")
                                .append(retryCount).toString();
                        url = new URL(retryUrl);
                    }

                    connection = (HttpURLConnection) url.openConnection();
                    connection.setInstanceFollowRedirects(true);
                    // The caller's ua is appended directly after the platform http.agent property,
                    // with no separator between them.
                    if (!TextUtils.isEmpty(ua)) {
                        connection.setRequestProperty(
                                "User-Agent",
                                new StringBuilder(
                                        String.valueOf(System.getProperty("http.agent")))
                                        .append(ua).toString());
                    }
                    connection.setRequestMethod("GET");
                    connection.setRequestProperty("Accept", "application/xml");
                    connection.setConnectTimeout(timeout);
                    connection.setReadTimeout(timeout);
                    urlInputStream = connection.getInputStream();
                    // 成功
                    isContinue = false;
                } catch (Throwable e) {
                    // 失败，最多重试3次
                    if (retryCount < 3) {
                        retryCount++;
                    } else {
                        isContinue = false;
                    }
                }
            }
            // Parser settings match those in getXmlConfig: external entities off when supported
            // and entity expansion disabled.
            DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
            // 不解析外部实体
            try {
                builderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                builderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
            }
            builderFactory.setExpandEntityReferences(false);
            DocumentBuilder builder = builderFactory.newDocumentBuilder();
            if (urlInputStream != null) {
                doc = builder.parse(urlInputStream);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Disconnect errors are printed and do not change the returned document.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }
        }

        return doc;
    }

}
