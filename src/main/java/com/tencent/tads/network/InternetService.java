/*
 * Static HTTP helpers: fetching and parsing XML by GET with retries, sending report pings by GET
 * or JSON POST, and fetching a checksum-checked XML config by POST. createUrl builds the query
 * strings that httpGetXml and doPing send, appending map entries not already present and
 * optionally an encoded data parameter. Both XML paths parse through a DocumentBuilderFactory with
 * external entities switched off by disableExternalEntities. Network and parse failures are caught
 * and turn into null or false results. The class keeps no state and has only a private
 * constructor.
 */
package com.tencent.tads.network;

import android.text.TextUtils;

import com.tencent.ads.data.AdHttpRequest;
import com.tencent.ads.service.AdConfig;
import com.tencent.tads.service.AdPing;
import com.tencent.tads.service.AdStore;
import com.tencent.tads.service.ReportEvent;
import com.tencent.ads.utility.SLog;
import com.tencent.tads.utility.SystemUtil;
import com.tencent.ads.utility.Utils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class InternetService {

    private static final String TAG = "InternetService";

    private InternetService() {
    }

    /**
     * 请求失败时最多重试3次
     * 如果请求设置了timeout，则取该timeout
     * 否则取配置中的perTimeout，3g网络下取2倍
     *
     * @param httpReq
     * @return
     */
    public static Document httpGetXml(AdHttpRequest httpReq) {
        // Stays null when httpReq is null, when every attempt fails, or when parsing throws.
        Document document = null;
        if (httpReq == null) {
            return document;
        }
        URL url;
        String updateUrl = httpReq.getUrl();
        String ua = httpReq.getUa();
        String cookie = httpReq.getCookie();
        boolean isNeedRetryParam = httpReq.isNeedRetryParam();
        HttpURLConnection urlConnection = null;
        InputStream inputStream = null;
        boolean retry = true;
        int timeOutSeconds = 0;
        // The value is in milliseconds, as setConnectTimeout and setReadTimeout expect: a
        // request's own timeout is used as given, otherwise the configured per-request timeout is
        // scaled by 1000, e.g. 2 becomes 2000 ms, and 4000 ms on 3G.
        if (httpReq.getTimeout() > 0)
            timeOutSeconds = httpReq.getTimeout();
        else {
            timeOutSeconds = (int) (AdConfig.getInstance().getPerTimeout() * 1000);
            if (SystemUtil.is3G())
                timeOutSeconds = 2 * timeOutSeconds;
        }
        String newUrl = "";
        int retryNum = 0;
        // Each failure raises retryNum until it reaches maxNum, so a request gets up to four
        // attempts, the first plus three retries; the fourth failure ends the loop with
        // inputStream still null.
        int maxNum = 3;
        // The query string is built once and reused by every attempt.
        newUrl = createUrl(updateUrl, httpReq.getDataMap(), httpReq.isNeedEncryptData());
        SLog.d(TAG, "httpGetXml url: " + newUrl);
        try {
            url = new URL(newUrl);
            while (retry) {

                try {
                    // With isNeedRetryParam set, retries carry the attempt number, e.g. the second
                    // attempt requests newUrl + "&rt=1" and the fourth "&rt=3"; otherwise every
                    // attempt uses the same URL.
                    if (retryNum > 0 && isNeedRetryParam)
                        url = new URL(newUrl + "&rt=" + retryNum);
                    // Each attempt opens a fresh connection; when ua is non-empty the User-Agent
                    // is the system http.agent property with ua appended directly, no separator
                    // added.
                    urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setInstanceFollowRedirects(true);
                    if (!TextUtils.isEmpty(ua))
                        urlConnection.setRequestProperty("User-Agent",
                                System.getProperty("http.agent") + ua);
                    if (!TextUtils.isEmpty(cookie))
                        urlConnection.setRequestProperty("Cookie", cookie);
                    urlConnection.setRequestMethod("GET");
                    urlConnection.setRequestProperty("Accept", "application/xml");
                    urlConnection.setConnectTimeout(timeOutSeconds);
                    urlConnection.setReadTimeout(timeOutSeconds);
                    // getInputStream sends the request and throws for statuses of 400 and above,
                    // so those responses are retried like network failures; reaching the next line
                    // means a readable body.
                    inputStream = urlConnection.getInputStream();
                    retry = false;
                } catch (Throwable e) {
                    // The failed connection is released before the next attempt opens a new one.
                    if (urlConnection != null)
                        urlConnection.disconnect();
                    if (retryNum < maxNum) {
                        ++retryNum;
                    } else {
                        retry = false;
                    }
                }
            }

            // Parsing setup runs even when every attempt failed; the null check below then leaves
            // document null.
            DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
            disableExternalEntities(domFactory);
            DocumentBuilder db = domFactory.newDocumentBuilder();
            if (inputStream != null) {
                document = db.parse(inputStream);
            }

        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Runs on success and failure alike; only the last connection can still be open here,
            // since failed ones were disconnected in the loop.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (urlConnection != null)
                urlConnection.disconnect();
        }
        return document;
    }

    /**
     * Returns whether the report reached the server. Reports flagged isPostDp3 POST their JSON and
     * return false without a request when it is null; the rest have their data map merged into the
     * URL by createUrl and go out by GET.
     */
    public static boolean doPing(ReportEvent report) {
        if (report == null)
            return false;

        SLog.d(TAG, "start ping, url:" + report.getUrl());

        if (report.isPostDp3()) {
            if (report.getJson() != null) {
                return doPostPing(report.getUrl(), report.getJson());
            }
        } else {
            String newUrl = createUrl(report.getUrl(), report.getData(),
                    report.isNeedEncryptData());
            // On failure the report keeps the full built URL; because createUrl skips keys already
            // in a URL, passing it through createUrl again does not repeat the map's keys.
            if (!doGetPing(newUrl)) {
                report.setUrl(newUrl);
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false without opening a connection when the device reports no network; otherwise
     * sends one GET with 30-second timeouts, following redirects, and any exception also yields
     * false.
     */
    public static boolean doGetPing(String url) {
        if (!SystemUtil.isNetworkAvailable())
            return false;
        HttpURLConnection conn = null;
        boolean pingResult = false;
        int timeout = 30 * 1000;
        try {
            URL newUrl = new URL(url);
            conn = (HttpURLConnection) newUrl.openConnection();
            conn.setInstanceFollowRedirects(true);
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            int resCode = conn.getResponseCode();
            // Codes 0 to 399 count as success, so a redirect left unfollowed still passes;
            // getResponseCode gives -1 for a response that is not valid HTTP, which fails here, as
            // do 4xx and 5xx.
            if (resCode > -1 && resCode < 400) {
                pingResult = true;
                SLog.d(TAG, "ping " + url + " succeed");
            } else {
                SLog.d(TAG, "ping " + url + " failed");
            }

        } catch (Throwable e) {
            e.printStackTrace();
            pingResult = false;
            SLog.d(TAG, "ping " + url + " failed");
        } finally {
            if (conn != null)
                conn.disconnect();
        }
        return pingResult;
    }

    /**
     * Posts value as a UTF-8 JSON body with the same timeouts and success range as doGetPing,
     * adding the login cookie from AdStore when one is stored; a null value throws inside the try
     * and yields false.
     */
    public static boolean doPostPing(String url, String value) {
        SLog.d(TAG, "doPostPing: " + value);
        if (!SystemUtil.isNetworkAvailable())
            return false;
        HttpURLConnection conn = null;
        DataOutputStream out = null;
        boolean pingResult = false;
        int timeout = 30 * 1000;
        try {
            URL newUrl = new URL(url);
            conn = (HttpURLConnection) newUrl.openConnection();
            conn.setInstanceFollowRedirects(true);
            String cookies = AdStore.getInstance().getLoginCookie();
            if (!TextUtils.isEmpty(cookies))
                conn.setRequestProperty("Cookie", cookies);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setUseCaches(false);
            conn.setDoOutput(true);

            // getOutputStream opens the connection, so the body is written before the status is
            // read and the later connect() has no further effect.
            out = new DataOutputStream(conn.getOutputStream());
            out.write(value.getBytes("UTF-8"));
            conn.connect();
            int resCode = conn.getResponseCode();
            if (resCode > -1 && resCode < 400) {
                pingResult = true;
                SLog.d(TAG, "ping " + url + value + " succeed");
            } else {
                SLog.d(TAG, "ping " + url + value + " failed");
            }

        } catch (Throwable e) {
            e.printStackTrace();
            pingResult = false;
            SLog.d(TAG, "ping " + url + value + " failed");
        } finally {
            if (conn != null)
                conn.disconnect();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return pingResult;
    }

    public static String createUrl(String url, Map<String, String> ping, boolean needEncrytData) {
        // A null url or map returns url untouched, so no data parameter is added even when
        // needEncrytData is set.
        if (url == null || ping == null)
            return url;

        Set<Entry<String, String>> entrys = null;
        // For URLs containing this host string the ty key is removed from the caller's own map,
        // not a copy, so the caller sees it gone afterwards.
        if (ping != null && url != null && url.contains("livep.l.qq.com")) {
            if (ping.containsKey("ty"))
                ping.remove("ty");
        }

        if (!url.contains("?"))
            url += "?";
        if (!url.endsWith("?") && !url.endsWith("&"))
            url += "&";

        String tempStr = "";
        try {
            if (ping != null && !ping.isEmpty()) {
                entrys = ping.entrySet();
                for (Entry<String, String> item : entrys) {
                    if (item == null)
                        continue;
                    String key = item.getKey();
                    String value = "";
                    // URLEncoder writes spaces as '+', rewritten to %20; a literal '+' is already
                    // %2B, so the replace leaves it alone. A null value or an encoding failure
                    // gives "key="; keys are not encoded.
                    try {
                        value = item.getValue() == null ? "" : URLEncoder.encode(item.getValue(),
                                "UTF-8").replace("+", "%20");
                    } catch (Exception ex) {
                    }
                    // The test runs against url as it was before this loop, since new pairs
                    // collect in tempStr.
                    if (!url.contains("&" + key + "=") && !url.contains("?" + key + "=")) {
                        tempStr += key + "=" + value + "&";
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        url += tempStr;
        // data follows the '&' left by the pairs, so it is the last parameter and the final trim
        // leaves it alone; if reading or encoding the user data fails, the URL ends in "data=".
        if (needEncrytData) {
            String value = "";
            try {
                String data = Utils.getUserData();
                value = URLEncoder.encode(data, "UTF-8").replace("+", "%20");
            } catch (Exception ex) {
            }
            url += "data=" + value;
        }
        SLog.v(TAG, "createUrl-->" + url);
        if (url.endsWith("&"))
            url = url.substring(0, url.length() - 1);

        return url;
    }

    /**
     * Rebuilds url through the multi-argument URI constructor, which quotes characters not legal
     * in each component, e.g. a space in the path becomes %20; on any failure the input string is
     * returned unchanged.
     */
    public static String encodeUrl(String url) {
        try {
            URL localUrl = new URL(url);
            URI uri = new URI(localUrl.getProtocol(), localUrl.getUserInfo(), localUrl.getHost(),
                    localUrl.getPort(), localUrl.getPath(), localUrl.getQuery(),
                    localUrl.getRef());
            localUrl = uri.toURL();
            url = localUrl.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * The stream is closed even when load fails, and any failure returns null rather than an empty
     * Properties, so callers must check for null.
     */
    public static Properties getProperties(String urlPath) {
        Properties p = new Properties();
        try {
            URL configURL = new URL(urlPath);
            InputStream in = configURL.openStream();
            try {
                p.load(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            p = null;
        }
        return p;
    }

    /**
     * Posts content as UTF-8 JSON with 60-second timeouts, stores the soid and sdk-xml-id-version
     * headers in AdConfig, and parses the body only when its MD5 equals the sdk-xml-check header,
     * ignoring case. Otherwise it returns null after AdPing.doFeedbackPing with soid and a code:
     * 401 on mismatch, 403 on socket timeout, 402 on anything else.
     */
    public static Document getXmlConfig(String configurl, String content) {
        Document document = null;
        URL url;
        // Stays empty until the soid header is read, so failures before that report with the empty
        // value.
        String soid = "";
        HttpURLConnection httpUrlConnection = null;
        try {
            SLog.d(TAG, "configurl: " + configurl);
            url = new URL(configurl);
            URLConnection rulConnection = url.openConnection();
            httpUrlConnection = (HttpURLConnection) rulConnection;
            httpUrlConnection.setInstanceFollowRedirects(true);
            httpUrlConnection.setConnectTimeout(60 * 1000);
            httpUrlConnection.setReadTimeout(60 * 1000);
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setRequestProperty("Content-Type", "application/json");
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setDoOutput(true);

            // 下面实现post method的设置和提交
            DataOutputStream out = new DataOutputStream(httpUrlConnection.getOutputStream());
            out.write(content.getBytes("UTF-8"));
            out.close();
            httpUrlConnection.connect();
            // Header reads wait for the response, so they follow the written and closed body; both
            // headers reach AdConfig whether or not the checksum matches, and a missing one passes
            // null.
            String sdkxmlcheck = httpUrlConnection.getHeaderField("sdk-xml-check");
            soid = httpUrlConnection.getHeaderField("soid");
            AdConfig.getInstance().setSoid(soid);
            String sdkxmlidversion = httpUrlConnection.getHeaderField("sdk-xml-id-version");
            AdConfig.getInstance().setVersion(sdkxmlidversion);
            InputStream inputStream = httpUrlConnection.getInputStream();
            // The body is read whole into a string so it can be hashed and then re-wrapped as a
            // stream for the parser.
            String configstr = Utils.inputStream2String(inputStream);
            inputStream.close();
            SLog.d(TAG, "config xml: " + configstr);
            String md5str = Utils.toMd5(configstr);
            // A missing sdk-xml-check header makes this compare against null and fail, which is
            // handled as a mismatch.
            if (md5str.equalsIgnoreCase(sdkxmlcheck)) {
                InputStream configinputStream = Utils.string2InputStream(configstr);
                DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
                disableExternalEntities(domFactory);
                DocumentBuilder builder = domFactory.newDocumentBuilder();
                // 使系统提供的默认的文档构建器解析输入流,从中得到Document对象.
                if (configinputStream != null) {
                    SLog.d(TAG, "get config xml succeed.");
                    document = builder.parse(configinputStream);
                }
            } else {
                AdPing.doFeedbackPing(soid, 401);
            }

        } catch (SocketTimeoutException e) {
            AdPing.doFeedbackPing(soid, 403);
        } catch (Throwable e) {
            AdPing.doFeedbackPing(soid, 402);
        } finally {
            if (httpUrlConnection != null) {
                httpUrlConnection.disconnect();
            }
        }
        return document;
    }

    // 禁止解析外部实体，解析器不支持对应特性时忽略
    private static void disableExternalEntities(DocumentBuilderFactory domFactory) {
        // Each setFeature has its own try, so a parser that rejects the first feature still gets
        // the second switched off.
        try {
            domFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        } catch (Throwable e) {
        }
        try {
            domFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (Throwable e) {
        }
    }

}
