/*
 * Two-outcome callback for an asynchronous check: success or rejection.
 */
package com.mycompany.mytvmia.utils;

public interface ResultListener {
    void onSuccess();
    void onFailure();
}
