package com.mycompany.mytvmia.model;

/**
 * The logged-in subscriber: its id and the access token the server issued.
 */
public class User {
    /**
     * Both fields stay null until set, and nothing here checks them.
     */
    private String id;
    private String accessToken;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
