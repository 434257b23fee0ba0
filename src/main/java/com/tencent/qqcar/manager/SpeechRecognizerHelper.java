/*
 * Wraps the iFlytek SpeechRecognizer for dictation and relays its events to a ReplyView.
 * startListening checks the RECORD_AUDIO permission, creates and configures the recognizer on
 * first use, then starts it with one shared listener. That listener forwards volume, start, end
 * and error events, and turns each JSON result into plain text before calling onResult. When
 * permission is missing, HandlePermissionActivity is launched with request code 0, and the owning
 * activity must pass its result to onPermissionResult to retry. release cancels and destroys the
 * recognizer; the next startListening then creates a new one.
 */
package com.tencent.qqcar.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.tencent.qqcar.R;
import com.tencent.qqcar.system.CarApplication;
import com.tencent.qqcar.ui.HandlePermissionActivity;
import com.tencent.qqcar.utils.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * @description 语音识别helper
 *
 */
public class SpeechRecognizerHelper {
    /**
     * Used for the permission check and for launching activities; it is not used to create the
     * recognizer.
     */
    private Activity activity;
    private SpeechRecognizer recognizer;
    private ReplyView callback;
    //语音识别监听器
    private RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int i, byte[] bytes) {
            if (callback != null) {
                callback.onVolumeChanged(i);
            }
        }

        @Override
        public void onBeginOfSpeech() {
            if (callback != null) {
                callback.onBeginOfSpeech();
            }
        }

        @Override
        public void onEndOfSpeech() {
            if (callback != null) {
                callback.onEndOfSpeech();
            }
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            if (recognizerResult != null) {
                handleResult(recognizerResult, isLast);
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            if (callback != null && speechError != null) {
                // Only the readable description reaches the view, not the SpeechError object.
                callback.onError(speechError.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
        }
    };


    public SpeechRecognizerHelper(ReplyView callback, Activity activity) {
        this.callback = callback;
        // The callback is dereferenced at once, so a null callback throws NullPointerException.
        // activity is assigned only after this call, so it is still null while
        // onRecognizerAttached runs.
        this.callback.onRecognizerAttached(this);
        this.activity = activity;
    }

    /**
     * @description 结果返回之后处理结果
     */
    private void handleResult(RecognizerResult result, boolean isLast) {
        if (null == result) {
            return;
        }

        String text = parseResult(result.getResultString());
        if (null != callback) {
            callback.onResult(text, isLast);
        }
    }

    /**
     * @description JSON解析返回内容
     */
    private String parseResult(String json) {
        // Expects an object whose "ws" array holds segments, each with a "cw" array of candidates.
        // Only the first candidate's "w" of each segment is kept, so segments with words "你好" and
        // "。" give "你好。". A parse error stops the loop and returns whatever was collected,
        // possibly an empty string.
        StringBuilder content = new StringBuilder();
        try {
            JSONTokener tokener = new JSONTokener(json);
            JSONObject joResult = new JSONObject(tokener);
            JSONArray words = joResult.getJSONArray("ws");
            for (int i = 0; i < words.length(); i++) {
                JSONObject joWord = words.getJSONObject(i);
                JSONArray items = joWord.getJSONArray("cw");
                JSONObject obj = items.getJSONObject(0);
                String word = obj.getString("w");
                content.append(word);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return content.toString();
    }

    private boolean checkRecordPermission() {
        boolean ret;
        try {
            // Returns true at once when the permission is already granted; otherwise the request
            // is delegated and false stops startListening.
            ret = (ContextCompat.checkSelfPermission(activity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED);

            if (!ret) {
                String[] permissions = {Manifest.permission.RECORD_AUDIO};
                String[] permissionsRationale = {activity.getString(R.string.permission_access_record_audio)};

                Intent intent = new Intent(activity, HandlePermissionActivity.class);
                intent.putExtra("permissions", permissions);
                intent.putExtra("rationales", permissionsRationale);
                // Request code 0 must match the check at the top of onPermissionResult.
                activity.startActivityForResult(intent, 0);
                return false;
            }

        } catch (Exception e) {
            LogUtil.handleException(e);
        }
        // Also reached when the check itself throws, so listening then proceeds as if permission
        // were granted.
        return true;
    }

    /**
     * 配置语音转换器
     */
    private void configureRecognizer() {
        // 清空参数
        recognizer.setParameter("params", null);
        // 设置听写引擎
        recognizer.setParameter("engine_type", "cloud");
        // 设置返回结果格式
        recognizer.setParameter("result_type", "json");

        String lag = "zh_cn";
        // 设置语言
        recognizer.setParameter("language", lag);
        // 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
        recognizer.setParameter("vad_bos", "4000");
        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
        recognizer.setParameter("vad_eos", "2500");
        // 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
        recognizer.setParameter("asr_ptt", "1");
    }

    /**
     * @description 开始
     */
    public void startListening() {
        // 开始前检测权限
        if (checkRecordPermission()) {
            // 尚未创建时才创建
            if (null == recognizer) {
                // Created once against the application context, with no init listener.
                // configureRecognizer must run before the first startListening call.
                recognizer = SpeechRecognizer.createRecognizer(CarApplication.getInstance(), null);
                configureRecognizer();
            }

            // 开始监听
            recognizer.startListening(recognizerListener);
        }
    }

    /**
     * 处理麦克风权限回调
     **/
    public void onPermissionResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                // These extra keys must match what HandlePermissionActivity puts in its result.
                // grant_operate 1 sends the user to this app's system settings page.
                boolean isGrantAllPermissions = data.getBooleanExtra(
                        "grant_result", false);
                int grantOperate = data.getIntExtra(
                        "grant_operate",
                        0);
                if (isGrantAllPermissions) {
                    // The retry runs the permission check again before recording.
                    startListening();
                } else if (grantOperate == 1) {
                    try {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        // NEW_TASK lets the settings screen open as a separate task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.handleException(e);
                    }
                }
            }
        }
    }

    /**
     * @description 停止录音
     */
    public void stopListening() {
        if (null != recognizer) {
            recognizer.stopListening();
        }
    }

    /**
     * @description 销毁recognizer
     */
    public void release() {
        if (null != recognizer) {
            // Cancel, then destroy, then null the field, so a later startListening builds and
            // configures a fresh recognizer.
            recognizer.cancel();
            recognizer.destroy();
            recognizer = null;
        }
    }
}
