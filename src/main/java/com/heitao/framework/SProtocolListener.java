/*
 * Callback that SpadeSDK's protocol dialog runs when the user accepts.
 */
package com.heitao.framework;

public interface SProtocolListener {
    void onAccepted();
}
