// Stand-in for the iResearch daily-active-user SDK: the stages of one report.
package cn.com.iresearch.dau;

public interface IRDauCallBack {
    void preReport();

    void reportFail(String errStr);

    void reportSuccess();
}
