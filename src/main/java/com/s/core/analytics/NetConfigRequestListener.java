/*
 * Handles the reply to one network-config report; once the server answers, with success or not,
 * the SNetConfig record is removed through SNetworkConfigHelper.
 */
package com.s.core.analytics;

import android.content.Context;

import com.s.core.common.SLog;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.entity.SNetConfig;
import com.s.core.helper.SNetworkConfigHelper;
import com.s.core.http.SRequestListener;

class NetConfigRequestListener implements SRequestListener {

    final Context context;
    /**
     * The record that was sent; onSuccess shadows this name with the parsed reply, hence
     * this.entity at the delete.
     */
    final SNetConfig entity;

    NetConfigRequestListener(Context context, SNetConfig entity) {
        this.context = context;
        this.entity = entity;
    }

    @Override
    public void onSuccess(String ret) {
        SHttpEntityBase entity = new SHttpEntityBase(ret);
        if (entity.success) {
            SLog.i("reportData clientevent 提交成功");
        } else {
            SLog.e("reportData clientevent 提交失败，error is " + entity.message);
        }
        SNetworkConfigHelper.getInstance(context).delete(this.entity);
    }

    @Override
    public void onFailure(int code, String message) {
        // A transport failure only logs, so the record stays stored.
        SLog.e("reportData clientevent 提交失败，error is " + message);
    }
}
