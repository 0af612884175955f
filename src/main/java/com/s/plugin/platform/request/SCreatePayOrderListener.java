/*
 * Callback for creating a pay order: the order on success, or an SError.
 */
package com.s.plugin.platform.request;

import com.s.core.entity.SError;
import com.s.plugin.platform.entity.SPayOrder;

public interface SCreatePayOrderListener {
    void onCreatePayOrderSuccess(SPayOrder payOrder);

    void onCreatePayOrderFailure(SError error);
}
