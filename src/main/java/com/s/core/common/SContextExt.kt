package com.s.core.common

import android.content.Context

/**
 * Shows a short toast on the main thread.
 */
fun Context.showToast(msg: String) {
    SUtils.showToast(this, msg)
}
