/*
 * An SRequest with a cache id and a retry count, as stored by SRequestCacheManager; the copying
 * constructor leaves the listener unset, so one must be attached before executing.
 */
package com.s.core.http;

public class SRequestCache extends SRequest {

    /**
     * request cache id
     */
    public String id;
    /**
     * retry times
     */
    public int retryTimes;

    public SRequestCache() {
    }

    public SRequestCache(String id, SRequest request) {
        this.id = id;
        this.method = request.method;
        this.url = request.url;
        this.params = request.params;
    }

    public void setListener(SRequestListener listener) {
        this.listener = listener;
    }

}
