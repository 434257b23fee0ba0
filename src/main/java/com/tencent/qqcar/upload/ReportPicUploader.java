/*
 * Uploads one report picture synchronously on the calling thread and routes the outcome to a
 * ReportCallback. reportPic sends the file at UploadPic.outPath as a multipart form field to one
 * of two hosts and waits for the reply. It passes a successful body to parseReportResponse, which
 * maps the server retcode to success or an HttpCode error. When the file does not exist, or the
 * server reports an invalid cookie, neither callback is invoked.
 */
package com.tencent.qqcar.upload;

import com.tencent.qqcar.http.HttpCode;
import com.tencent.qqcar.http.HttpManager;
import com.tencent.qqcar.manager.ResponseParser;
import com.tencent.qqcar.model.ReportPic;
import com.tencent.qqcar.model.State;
import com.tencent.qqcar.utils.LogUtil;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ReportPicUploader {
    /**
     * Static switch read on every call at the URL step, so changing it affects every later upload.
     */
    public static boolean useTestHost = true;
    public static void reportPic(UploadPic uploadPic,ReportCallback reportCallback){
        Request nextRequest = null;
        Response response = null;
        try {
            MultipartBody multipartBody = null;
            MediaType mediaType = null;
            File file = new File(uploadPic.getOutPath());
            // The choice rests only on the path suffix "png". Every other path is sent as
            // image/jpeg.
            String contentType = uploadPic.getOutPath().endsWith("png") ? "image/png" : "image/jpeg";
            mediaType = MediaType.parse(contentType);
            if(file.exists()){
                // Keeps the leading slash: "/sdcard/pics/a.jpg" yields "/a.jpg" as the form file
                // name.
                String filename = file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf("/"));//拿到文件的本地名字等会上传的时候当取的key

                //通过OkHttp构建即将上传到服务器的MultipartBody
                multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("image", filename, RequestBody.create(mediaType, file))
                        .build();
                //构建请求
                Request.Builder builder = new Request.Builder();
                String url = useTestHost ? "https://test-api.example/api/image/upload" : "https://api.example/api/image/upload";
                builder.url(url + "?imageType=report&format=jsonapp");
                builder.post(multipartBody);
                // The source path rides on the request as its tag, so callbacks can tell from the
                // Request which picture the result belongs to.
                builder.tag(uploadPic.getSrcPath());
                nextRequest = builder.build();
                // Blocks this thread until the server replies. The response is closed in the
                // finally block, after its body has been read.
                response = HttpManager.getInstance().getClient().newCall(nextRequest).execute();

                if(response != null && response.isSuccessful()){//上传成功
                    parseReportResponse(nextRequest,reportCallback,response.body().string());
                }
                else{
                    // A non-2xx status is reported as a server error, with the enum ordinal used
                    // as the State code.
                    notifyError(nextRequest, reportCallback, HttpCode.ERROR_SERVER_ERROR, new State(HttpCode.ERROR_SERVER_ERROR.ordinal(), "Internal Server Error"));
                }
            }
        } catch (Exception e) {
            LogUtil.handleException(e);
            // Any exception, including one thrown before the request is built, ends here. In that
            // case nextRequest is still null when it is passed to onError.
            notifyError(nextRequest, reportCallback, HttpCode.ERROR_SERVER_ERROR, new State(HttpCode.ERROR_SERVER_ERROR.ordinal(), "Internal Server Error"));
        } finally {
            if (response != null) {
                response.close();
            }
        }
    }
    /**
     * Retcodes 0 and -10000 both count as success, but only if a ReportPic can be parsed from the
     * "data" field. -100 maps to ERROR_TOO_FREQUENTLY. Any other code maps to ERROR_COMMON_ERROR
     * and carries the server's own State.
     */
    private static void parseReportResponse(final Request nextRequest, final ReportCallback reportCallback, final String json) {
        LogUtil.logDebug("ReportDealerActivity", "Json:" + json);
        final State state = ResponseParser.parseState(json);
        int retcode = state.getRetcode();
        if(state.isCookieInvalid()){
            return;
        }

        switch (retcode){
            case 0:
            case -10000:
                final Object reportPic = ResponseParser.parseNestedObject(json,ReportPic.class,"data");
                if(reportPic != null){
                    notifySuccess(nextRequest,reportCallback,reportPic);
                }else{
                    notifyError(nextRequest, reportCallback, HttpCode.ERROR_DATA_PARSE_ERROR, new State(HttpCode.ERROR_DATA_PARSE_ERROR.ordinal(), "Data Parser Error"));
                }
                break;
            case -100:
                notifyError(nextRequest, reportCallback, HttpCode.ERROR_TOO_FREQUENTLY, state);
                break;
            default:
                notifyError(nextRequest, reportCallback, HttpCode.ERROR_COMMON_ERROR, state);
                break;
        }
    }
    /**
     * A null callback is tolerated, and the error is then dropped.
     */
    private static void notifyError(final Request request, final ReportCallback reportCallback, final HttpCode code, final State state) {
        if(reportCallback != null){
            reportCallback.onError(request, code,state);
        }
    }
    private static void notifySuccess(final Request request, final ReportCallback reportCallback, final Object obj) {

        reportCallback.onSuccess(request,obj);
    }
}
