// Stand-in for the crash report (feedback) SDK: told when an upload of reports starts and ends.
package com.tencent.feedback.upload;

public interface UploadHandleListener {
    void onUploadStart(int requestKey);

    void onUploadEnd(int requestKey, int responseKey, long sent, long received, boolean result,
                     String exMsg);
}
