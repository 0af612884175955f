package com.s.core.ui;

public interface SCertificateListener {
    /** result is the real-name status the server gives: 1 a minor, 2 an adult. */
    void onSuccess(String result);
}
