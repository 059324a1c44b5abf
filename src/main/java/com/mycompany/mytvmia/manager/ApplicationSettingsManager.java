/*
 * Keeps two app settings, the selected category and a country code, both in memory and in a
 * private SharedPreferences file. One shared instance is built on first request, and its
 * constructor reads both values once. After that, getters answer from the fields, while setters
 * update the field and write the value as Gson JSON with apply, which saves in the background.
 */
package com.mycompany.mytvmia.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.mycompany.mytvmia.model.SelectedCategory;

public class ApplicationSettingsManager {

    private static final String TAG = "ApplicationSettingsManager";

    private static final String APP_SETTINGS_VALUE = "application_settings";
    private static final String COUNTRY_CODE_VALUE = "country_code";

    private static volatile ApplicationSettingsManager INSTANCE = null;
    private final SharedPreferences userPreferences;
    private final Gson gson = new GsonBuilder().create();
    private SelectedCategory mSelectedCategory;
    /**
     * Read at construction and kept in step by setCountryCode, so getCountryCode returns the code
     * just set.
     */
    private String mCountryCode;

    private ApplicationSettingsManager(Context context) {
        userPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        mSelectedCategory = reloadSelectedCategory();
        mCountryCode = reloadCountryCode();
    }

    /**
     * Double-checked locking on the volatile field builds at most one instance. Only the first
     * caller's context is used, and later contexts are ignored.
     */
    public static ApplicationSettingsManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (ApplicationSettingsManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ApplicationSettingsManager(context);
                }
            }
        }
        return INSTANCE;
    }

    private void saveApplicationSettings(SelectedCategory category) {
        SharedPreferences.Editor edit = userPreferences.edit();
        edit.putString(APP_SETTINGS_VALUE, gson.toJson(category));
        edit.apply();
    }

    /**
     * When nothing is stored, the default empty string reaches Gson, which returns null for empty
     * input. Malformed JSON is also turned into null, so callers must handle a missing category.
     */
    private SelectedCategory reloadSelectedCategory() {
        SelectedCategory selectedCategory;
        String json = userPreferences.getString(APP_SETTINGS_VALUE, "");
        try {
            selectedCategory = gson.fromJson(json, SelectedCategory.class);
        } catch (JsonSyntaxException ignored) {
            selectedCategory = null;
        }
        return selectedCategory;
    }

    private String reloadCountryCode() {
        String countryCode;
        String json = userPreferences.getString(COUNTRY_CODE_VALUE, "");
        try {
            countryCode = gson.fromJson(json, String.class);
        } catch (JsonSyntaxException ignored) {
            countryCode = null;
        }
        return countryCode;
    }


    public SelectedCategory getSelectedCategory() {
        return mSelectedCategory;
    }

    public void setSelectedCategory(SelectedCategory selectedCategory) {
        mSelectedCategory = selectedCategory;
        saveApplicationSettings(selectedCategory);
    }

    /**
     * The code goes through Gson like the category does, so GB is stored as the JSON string "GB"
     * with its quotes, and reloadCountryCode parses it back. A null code is stored as the text
     * null and reloads as null.
     */
    public void setCountryCode(String countryCode) {
        mCountryCode = countryCode;
        userPreferences.edit()
                .putString(COUNTRY_CODE_VALUE, gson.toJson(countryCode))
                .apply();
    }

    /**
     * Returns null instead of failing when no category is selected or the selection has no inner
     * category.
     */
    public String getCategoryId() {
        String categoryId;
        if (getSelectedCategory() != null && getSelectedCategory().getSelectedCat() != null) {
            categoryId = getSelectedCategory().getSelectedCat().getCatId();
        } else {
            categoryId = null;
        }
        return categoryId;
    }

    public String getCountryCode() {
        return mCountryCode;
    }
}
