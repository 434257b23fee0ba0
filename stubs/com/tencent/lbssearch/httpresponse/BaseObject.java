// Stand-in for the Tencent LBS search SDK: the common part of every answer of the search service.
package com.tencent.lbssearch.httpresponse;

public class BaseObject {
    public int status = -1;
    public String message;

    public boolean isStatusOk() {
        return status == 0;
    }
}
