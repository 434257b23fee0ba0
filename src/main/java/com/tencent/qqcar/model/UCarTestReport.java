/*
 * Holds an inspection report (a source-file URL, the tester and the list of detection items),
 * parceled as a string, a nested Parcelable and a typed list, in that order. UCarInfo.isValid
 * relies on isValid here to judge whether the report has enough content.
 */
package com.tencent.qqcar.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqcar.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 车况检测
 */
public class UCarTestReport implements Parcelable {
    /**检测原文件地址**/
    private String inspectUrl;
    /**检测人**/
    private UCarTester tester;
    /**检测项列表**/
    private List<UCarDetection> detections;

    protected UCarTestReport(Parcel in) {
        inspectUrl = in.readString();
        tester = in.readParcelable(UCarTester.class.getClassLoader());
        detections = in.createTypedArrayList(UCarDetection.CREATOR);
    }

    public static final Creator<UCarTestReport> CREATOR = new Creator<UCarTestReport>() {
        @Override
        public UCarTestReport createFromParcel(Parcel in) {
            return new UCarTestReport(in);
        }

        @Override
        public UCarTestReport[] newArray(int size) {
            return new UCarTestReport[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(inspectUrl);
        dest.writeParcelable(tester, flags);
        dest.writeTypedList(detections);
    }

    /**
     * Creates and stores an empty list when the field is null; the returned list is the field
     * itself, so changes made through it stay on this report.
     */
    public List<UCarDetection> getDetections() {
        if (null == detections) {
            detections = new ArrayList<>();
        }
        return detections;
    }

    public String getInspectUrl() {
        return StringUtils.safeString(inspectUrl);
    }

    public UCarTester getTester() {
        return tester;
    }

    /**
     * 验证检测报告是否有效
     */
    public boolean isValid() {
        // Needs a tester with a non-empty name and at least one detection; inspectUrl is not
        // checked, and an empty list made by getDetections still fails.
        return null != tester && tester.isValid()
                && null != detections && detections.size() > 0;
    }

    public void setDetections(List<UCarDetection> detections) {
        this.detections = detections;
    }

    public void setInspectUrl(String inspectUrl) {
        this.inspectUrl = inspectUrl;
    }

    public void setTester(UCarTester tester) {
        this.tester = tester;
    }
}
