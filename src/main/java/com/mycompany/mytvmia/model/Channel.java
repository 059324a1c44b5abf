/*
 * Holds one channel as Gson reads it from the service's JSON: an id and a name that can be changed
 * later, and a stream URL fixed when the object is built. The picture address is not stored but
 * built from the id.
 */
package com.mycompany.mytvmia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Channel implements Serializable {
    private static final long serialVersionUID = 7499244415133472901L;

    @Expose
    @SerializedName("chanId")
    private String chanId;
    @Expose
    @SerializedName("chanName")
    private String chanName;
    @Expose
    @SerializedName("chanUrl")
    private final String chanUrl;


    public Channel(String pChanId, String pChanName, String pChanUrl) {
        this.chanId = pChanId;
        this.chanName = pChanName;
        this.chanUrl = pChanUrl;
    }

    public String getId() {
        return chanId;
    }

    public void setId(String chanId) {
        this.chanId = chanId;
    }

    public String getName() {
        return chanName;
    }

    public void setName(String pChanName) {
        this.chanName = pChanName;
    }

    public String getUrl() {
        return chanUrl;
    }

    /**
     * The address is rebuilt on each call by putting the current id between a fixed prefix and
     * "_1.png", so id "42" gives an address ending in "42_1.png" and a null id gives one ending in
     * "null_1.png".
     */
    public String getPicture() {
        return "http://media.streamhost.example/apps/Images/" + chanId + "_1.png";
    }
}
