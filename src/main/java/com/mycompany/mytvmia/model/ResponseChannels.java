/*
 * Mirrors a channels response: a status string, an error message, a session id and the channel
 * data, each final and set when Gson parses the body. CatsActivity uses the channels only when the
 * status is "1" and otherwise shows errorMsg as HTML.
 */
package com.mycompany.mytvmia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ResponseChannels implements Serializable {
    private static final long serialVersionUID = 3742843651460760474L;

    @Expose
    @SerializedName("opStatus")
    private final String opStatus;
    @Expose
    @SerializedName("errorMsg")
    private final String errorMsg;
    @Expose
    @SerializedName("sessUid")
    private final String sessUid;
    @Expose
    @SerializedName("data")
    private final Data data;


    public ResponseChannels(String pOpstatus, String pErrorMsg, String pSessUid, Data pData) {
        this.opStatus = pOpstatus;
        this.errorMsg = pErrorMsg;
        this.sessUid = pSessUid;
        this.data = pData;
    }

    public Data getData() {
        return data;
    }

    public String getSessUid() {
        return sessUid;
    }

    public String getOpstatus() {
        return opStatus;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
