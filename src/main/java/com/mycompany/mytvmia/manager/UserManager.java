/*
 * Holds the signed-in User both in memory and in a private SharedPreferences file as Gson JSON.
 * One shared instance is built lazily from the first caller's context, and the stored user is read
 * once at construction. setUser changes the in-memory object and writes it back, while the getters
 * read only the field.
 */
package com.mycompany.mytvmia.manager;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.mycompany.mytvmia.model.User;

public class UserManager {

    private static final String TAG = "UserManager";

    private static final String USER_VALUE = "user_value";
    private static volatile UserManager INSTANCE = null;

    private final SharedPreferences userPreferences;
    private final Gson gson = new GsonBuilder().create();
    private User user;

    private UserManager(Context context) {
        userPreferences = context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        user = reloadUser();
    }

    public static UserManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (UserManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new UserManager(context);
                }
            }
        }
        return INSTANCE;
    }

    private void saveUser(User user) {
        SharedPreferences.Editor edit = userPreferences.edit();
        edit.putString(USER_VALUE, gson.toJson(user));
        edit.apply();
    }

    private User reloadUser() {
        User user;
        String json = userPreferences.getString(USER_VALUE, "");
        try {
            user = gson.fromJson(json, User.class);
        } catch (JsonSyntaxException ignored) {
            user = null;
        }
        return user;
    }

    public User getUser() {
        return user;
    }

    /**
     * Reuses the existing User so its other fields are kept, and creates one only when none was
     * loaded.
     */
    public void setUser(String userId, String accessToken) {
        if (user == null) {
            user = new User();
        }
        user.setId(userId);
        user.setAccessToken(accessToken);
        saveUser(user);
    }

    /**
     * Returns the empty string instead of throwing when no user is loaded, because the null
     * dereference is caught.
     */
    public String getAccessToken() {
        try {
            return getUser().getAccessToken();
        } catch (Exception ignored) {
            return "";
        }
    }
}
