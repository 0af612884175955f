/*
 * Holds the method, url, params and listener of a sent request so it can be sent again;
 * asyncExecute resends through SHttpUtils without adding common parameters or signing again, and
 * does nothing for method codes other than GET and POST.
 */
package com.s.core.http;

import java.util.Map;

public class SRequest {

    public int method;

    public String url;

    public Map<String, String> params;

    public SRequestListener listener;

    public SRequest() {
    }

    public SRequest(int method, String url, Map<String, String> params, SRequestListener listener) {
        this.method = method;
        this.url = url;
        this.params = params;
        this.listener = listener;
    }

    /**
     * Asynchronous execution request
     */
    public void asyncExecute() {
        switch (this.method) {
            case SHttpUtils.GET:
                SHttpUtils.doGetRequest(url, params, listener);
                break;
            case SHttpUtils.POST:
                SHttpUtils.doPostRequest(url, params, listener);
                break;
        }
    }

    public void clearListener() {
        this.listener = null;
    }
}
