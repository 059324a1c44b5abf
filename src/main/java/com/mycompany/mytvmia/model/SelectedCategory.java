/*
 * Pairs a chosen category with the channels response loaded for it. CatsActivity sets the response
 * and saves the pair through ApplicationSettingsManager.
 */
package com.mycompany.mytvmia.model;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class SelectedCategory implements Serializable {

    @Expose
    private Category selectedCat;
    /**
     * This field has no Expose annotation, so a Gson built with
     * excludeFieldsWithoutExposeAnnotation leaves it out.
     */
    private ResponseChannels selectedCatChans;

    public Category getSelectedCat() {
        return selectedCat;
    }

    public void setSelectedCat(Category selectedCat) {
        this.selectedCat = selectedCat;
    }

    public ResponseChannels getSelectedCatChans() {
        return selectedCatChans;
    }

    public void setSelectedCatChans(ResponseChannels selectedCatChans) {
        this.selectedCatChans = selectedCatChans;
    }
}
