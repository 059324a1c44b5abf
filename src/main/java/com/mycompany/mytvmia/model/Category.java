package com.mycompany.mytvmia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mycompany.mytvmia.BuildConfig;

import java.io.Serializable;

/**
 * Gson model of one category, as listed under "data" in a category response.
 */
public class Category implements Serializable {
    private static final long serialVersionUID = 5108234417792066214L;

    @Expose
    @SerializedName("catId")
    private final String catId;
    @Expose
    @SerializedName("catName")
    private final String catName;

    public Category(String pCatId, String pCatName) {
        this.catId = pCatId;
        this.catName = pCatName;
    }

    public String getCatId() {
        return catId;
    }

    public String getCatName() {
        return catName;
    }

    /**
     * The image address is built from the id, as for channels.
     */
    public String getPicture() {
        // With a catId of "12" this gives APP_IMG_URL + "12_1.png". A null catId gives
        // "null_1.png", because string concatenation turns null into "null".
        return BuildConfig.APP_IMG_URL + catId + "_1.png";
    }
}
