/*
 * Carries the category list that a categories request returns under the JSON key "data". The field
 * has a different name from that key, so the SerializedName mapping is what fills it.
 */
package com.mycompany.mytvmia.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ResponseCategories implements Serializable {
    private static final long serialVersionUID = 3742843651460760474L;

    @Expose
    @SerializedName("data")
    private final List<Category> categories;


    public ResponseCategories(List<Category> pCategories) {
        this.categories = pCategories;
    }

    public List<Category> getCategories() {
        return categories;
    }
}
