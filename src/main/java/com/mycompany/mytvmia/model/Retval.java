/*
 * Holds the result of the token, login and close-session calls: a result code, an access token, a
 * country and an error message. Each field needs its Expose annotation to be read, because
 * ApiClient's Gson skips fields without one; getErrmsg returns errorMsg.
 */
package com.mycompany.mytvmia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Retval implements Serializable {

    @Expose
    @SerializedName("retval")
    private final String retval;
    @Expose
    @SerializedName("access_token")
    private final String accessToken;
    @Expose
    @SerializedName("country")
    private final String country;
    @Expose
    @SerializedName("errorMsg")
    private final String errorMsg;

    public Retval(String pRetval, String pAccessToken, String pCountry, String pErrorMsg) {
        this.retval = pRetval;
        this.accessToken = pAccessToken;
        this.country = pCountry;
        this.errorMsg = pErrorMsg;
    }

    public String getRetval() {
        return retval;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getCountry() {
        return country;
    }

    public String getErrmsg() {
        return errorMsg;
    }
}
