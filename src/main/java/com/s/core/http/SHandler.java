/*
 * Posts listener callbacks to a Handler bound to the main looper, so the listener passed to
 * SHttpUtils hears results on the main thread although the HTTP client completes calls on its own
 * threads; with a null listener both methods do nothing.
 */
package com.s.core.http;

import android.os.Handler;
import android.os.Looper;

/**
 * Delivers the listener callbacks on the main thread.
 *
 */
public class SHandler extends Handler {

    private final SRequestListener listener;

    public SHandler(SRequestListener listener) {
        super(Looper.getMainLooper());
        this.listener = listener;
    }

    public void onSuccess(final String response) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess(response);
                }
            });
        }
    }

    public void onFailure(final int status, final String errorMessage) {
        if (listener != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(status, errorMessage);
                }
            });
        }
    }

}
