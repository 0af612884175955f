/*
 * Handles the reply to one Lua error report and keeps SLuaErrorDataHelper's stored copy in step,
 * naming that record to the helper by the payload string itself, so dataStr must be the same
 * string that was stored.
 */
package com.s.core.analytics;

import android.content.Context;

import com.s.core.common.SLog;
import com.s.core.entity.SHttpEntityBase;
import com.s.core.helper.SLuaErrorDataHelper;
import com.s.core.http.SRequestListener;

class LuaErrorRequestListener implements SRequestListener {

    /**
     * Used only to obtain the SLuaErrorDataHelper instance in each callback.
     */
    final Context context;
    final String dataStr;

    LuaErrorRequestListener(Context context, String dataStr) {
        this.context = context;
        this.dataStr = dataStr;
    }

    @Override
    public void onSuccess(String ret) {
        SHttpEntityBase entity = new SHttpEntityBase(ret);
        if (entity.success) {
            SLog.i("reportData clientevent2 提交成功");
        } else {
            SLog.e("reportData clientevent2 提交失败，error is " + entity.message);
        }
        SLuaErrorDataHelper.getInstance(context).delete(dataStr);
    }

    @Override
    public void onFailure(int code, String message) {
        SLog.e("reportData clientevent2 提交失败，error is " + message);
        SLuaErrorDataHelper.getInstance(context).update(dataStr);
    }
}
