/*
 * Creates a payment order on the server and reports the outcome to a listener. The constructor
 * shows a progress dialog and posts the order parameters; a successful reply goes straight to the
 * listener, a refusal is shown in a blocking dialog whose button reports the failure, and a
 * transport failure is reported at once and toasted.
 */
package com.s.plugin.platform.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.s.core.common.SLog;
import com.s.core.common.SProgressDialogHandler;
import com.s.core.common.SUtils;
import com.s.core.entity.SError;
import com.s.core.http.SHttpUtils;
import com.s.core.http.SRequestListener;
import com.s.core.language.SLanguage;
import com.s.plugin.platform.entity.SPayOrder;

import java.util.Map;

/**
 * 创建订单处理器
 */

public final class SPayOrderHandler extends SProgressDialogHandler {
    private SCreatePayOrderListener listener;

    public SPayOrderHandler(Context context, Map<String, String> params, SCreatePayOrderListener listener) {
        super(context);
        this.listener = listener;
        showProgressDialog(SLanguage.getInstance().getLocalizedString("loading"));
        SHttpUtils.requestWithPath(this.getContext(), SHttpUtils.POST, "order", params, new SRequestListener() {
            @Override
            public void onSuccess(String data) {
                dismissProgressDialog();
                SPayOrder order = new SPayOrder(data);
                if (order.success) {
                    listener.onCreatePayOrderSuccess(order);
                } else {
                    doCreatePayOrderFailure(order);
                }
            }

            @Override
            public void onFailure(int statusCode, String message) {
                dismissProgressDialog();
                if (listener != null) {
                    // A transport failure is reported with the PAY_CLOSED code and the message
                    // "timeout"; the real error text only reaches the user in the toast.
                    listener.onCreatePayOrderFailure(new SError(SPayOrder.PAY_CLOSED, "timeout"));
                }
                SUtils.showToast(getContext(), message);
            }
        });
    }

    /**
     * The failure is reported only when the user taps the button, carrying the server's code and
     * message, or a fixed text when the message is null; a closed-payment refusal labels the
     * button continue_the_game.
     */
    private void doCreatePayOrderFailure(final SPayOrder order) {
        String _btnText = SLanguage.getInstance().getLocalizedString("confirm");
        if (SPayOrder.PAY_CLOSED == order.code) {
            SLog.e("充值关闭");
            _btnText = SLanguage.getInstance().getLocalizedString("continue_the_game");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
        builder.setTitle(order.title);
        builder.setMessage(order.message);
        builder.setCancelable(false);
        builder.setPositiveButton(_btnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onCreatePayOrderFailure(new SError(order.code, order.message != null ? order.message : "充值关闭"));
                }
            }
        });
        builder.show();
    }
}
