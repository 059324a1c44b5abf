/*
 * Wraps the channel list that a channels response carries under the "chans" key; getChannels
 * returns the same list object the constructor was given.
 */
package com.mycompany.mytvmia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Data implements Serializable {
    private static final long serialVersionUID = 2748375861171625737L;

    @Expose
    @SerializedName("chans")
    private final List<Channel> chans;

    public Data(List<Channel> pChans) {
        this.chans = pChans;
    }

    public List<Channel> getChannels() {
        return chans;
    }
}
