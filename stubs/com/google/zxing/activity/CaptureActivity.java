// Stand-in for the QR scanner screen: it needs a camera, which this build has not. It answers
// the caller with whatever "qr_scan_result" its starting intent carries.
package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String result = getIntent().getStringExtra("qr_scan_result");
        if (result != null) {
            setResult(RESULT_OK, new Intent().putExtra("qr_scan_result", result));
            finish();
        }
    }
}
