/*
 * Callback pair for a request outcome, which SHttpUtils delivers on the main thread.
 */
package com.s.core.http;

public interface SRequestListener {

    void onSuccess(String response);

    void onFailure(int responseCode, String errorMessage);

}
