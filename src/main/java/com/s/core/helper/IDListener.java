package com.s.core.helper;

/** Receives the advertising ids; supported is false where the device has no id provider. */
public interface IDListener {
    void onResult(boolean supported, String oaid, String vaid, String aaid);
}
